/*
 * Receives pay results, and separately the order id once one is issued.
 */
package com.melvetro.unisdk.listener;

public interface UniPayCallback {
    void OnPayCallback(String msg, int code);
    void OnGetOrderIdSuccess(String msg, int code, String orderId);
}
