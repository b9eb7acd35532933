/*
 * Receives the logout result as a message and a code.
 */
package com.melvetro.unisdk.listener;

public interface UniLogoutCallback {
    void OnLogoutCallback(String msg, int code);
}
