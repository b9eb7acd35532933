// Stand-in for the game's channel framework (sdk.base): the callback object the game hands to
// ChannelSdk.init.
package sdk.base;

public interface SdkCallback {
}
