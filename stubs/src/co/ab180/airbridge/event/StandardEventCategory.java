// Stand-in for Airbridge's StandardEventCategory (the Airbridge SDK is served only from its maker's
// repository): the standard events BeeEventLogic tracks.
package co.ab180.airbridge.event;

public enum StandardEventCategory {
    SIGN_UP, SIGN_IN, SIGN_OUT
}
