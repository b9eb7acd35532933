// Stand-in for the game's channel framework (sdk.base): the base class a channel glue such as
// sdk.unisdk.UniSdkChannel extends; only the members UniSdkChannel overrides.
package sdk.base;

import android.app.Activity;

import java.util.Map;

public abstract class ChannelSdk {
    public abstract void init(Activity activity, SdkCallback callback);

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void enterGame();

    public abstract void trackEvent(Activity activity, String eventName, Map<String, Object> eventParams);

    public abstract String getChannelId2();

    public abstract int getChannelType();
}
