/*
 * Payment callbacks: order created with its id, then paid or failed.
 */
package com.zalnorex.beesdk.listeners;

public interface BeePayListener {
    void onGetOrderSuccess(int code, String data, String beeOrderId);

    void onPaySuccess(String data);

    void onPayFail();
}
