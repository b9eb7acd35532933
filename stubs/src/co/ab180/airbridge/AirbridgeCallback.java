// Stand-in for Airbridge's AirbridgeCallback (the Airbridge SDK is served only from its maker's repository):
// the result callback of the device-info queries that AirbridgeTracker subclasses.
package co.ab180.airbridge;

public interface AirbridgeCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable cause);

    abstract class SimpleCallback<T> implements AirbridgeCallback<T> {
    }
}
