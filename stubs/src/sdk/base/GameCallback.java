// Stand-in for the game's channel framework (sdk.base): the game's side of the channel, which
// receives the channel's events by name with a JSON (or empty) payload.
package sdk.base;

public interface GameCallback extends SdkCallback {
    void sendEvent(String eventName, String payload);
}
