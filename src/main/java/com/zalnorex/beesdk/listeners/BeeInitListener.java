/*
 * Callback receiving a result code and message when initialisation finishes.
 */
package com.zalnorex.beesdk.listeners;

public interface BeeInitListener {
    void onInitFinished(int code, String msg);
}
