/*
 * Receives the SDK init result as a message and a code.
 */
package com.melvetro.unisdk.listener;

public interface UniInitCallback {
    void OnInitCallback(String msg, int code);
}
