package com.melvetro.unisdk.listener;

/**
 * 提供给广播使用
 */
public interface UniGameBroadcastListener {

    /**
     * 接收广播
     *
     * @param msg m
     * @param arg1 arg1
     */
    void onReceive(String msg,String arg1);
}
