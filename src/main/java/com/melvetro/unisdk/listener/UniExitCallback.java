package com.melvetro.unisdk.listener;

/**
 * 退出回调 (held by UniListenerManager; the exit result itself is shown by the channel's quit dialog).
 */
public interface UniExitCallback {
}
