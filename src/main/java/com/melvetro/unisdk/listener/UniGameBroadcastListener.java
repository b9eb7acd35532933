package com.melvetro.unisdk.listener;

/**
 * 提供给广播使用
 */
public interface UniGameBroadcastListener {

    /**
     * 接收广播
     *
     * @param type type
     * @param data data
     */
    void onReceive(String type,String data);
}
