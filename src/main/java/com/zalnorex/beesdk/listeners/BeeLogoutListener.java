/*
 * Callback receiving a result code and message when logout finishes.
 */
package com.zalnorex.beesdk.listeners;

public interface BeeLogoutListener {
    void onLogoutFinished(int code, String msg);
}
