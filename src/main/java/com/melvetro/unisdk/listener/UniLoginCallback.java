/*
 * Receives the login result; the example game parses msg as JSON.
 */
package com.melvetro.unisdk.listener;

public interface UniLoginCallback {
    void OnLoginCallback(String msg, int code);
}
