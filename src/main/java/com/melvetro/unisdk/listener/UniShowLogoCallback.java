/*
 * Receives the logo display result as a message and a code.
 */
package com.melvetro.unisdk.listener;

public interface UniShowLogoCallback {
    void onShowLogoCallback(String msg, int code);
}
