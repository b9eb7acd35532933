/*
 * Callback receiving a result code and message when login finishes.
 */
package com.zalnorex.beesdk.listeners;

public interface BeeLoginListener {
    void onLoginFinished(int code, String msg);
}
