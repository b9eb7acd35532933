// Stand-in for Airbridge's AirbridgeConfig (the Airbridge SDK is served only from its maker's repository):
// the app name and SDK token that AirbridgeTracker.init passes.
package co.ab180.airbridge;

public class AirbridgeConfig {
    final String appName;
    final String appToken;

    AirbridgeConfig(String appName, String appToken) {
        this.appName = appName;
        this.appToken = appToken;
    }

    public static class Builder {
        private final String appName;
        private final String appToken;

        public Builder(String appName, String appToken) {
            this.appName = appName;
            this.appToken = appToken;
        }

        public AirbridgeConfig build() {
            return new AirbridgeConfig(appName, appToken);
        }
    }
}
