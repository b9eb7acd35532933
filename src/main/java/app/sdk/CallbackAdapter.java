/*
 * Implements SdkListener and only holds the SdkHost it was built with.
 */
package app.sdk;

public final class CallbackAdapter implements SdkListener {
    public final SdkHost sdkHost;

    public CallbackAdapter(SdkHost sdkHost) {
        this.sdkHost=sdkHost;
    }
}
