/*
 * Base class that each channel adapter extends to plug an underlying SDK into the unified layer.
 * Its abstract methods cover init, login, logout, pay, exit, the floating button, lifecycle
 * forwarding, game events and account or role data. Its method names and the pay argument list
 * match the calls made by the Runnable tasks in this package. The last five methods have empty
 * bodies, so an adapter overrides only the ones it supports, and the rest do nothing when called.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.UniGameData;

import java.util.List;
import java.util.Map;

/**
 * 包装模板
 */
public abstract class UniSdkPlatformTemplate {

    /**
     * Like most members this is abstract, so a subclass that leaves any of them out will not
     * compile, and even hooks a channel has no use for must be given a body, possibly an empty
     * one.
     */
    public abstract String getChannelId();

    /**
     * SDK各平台初始化入口
     *
     * @param activity
     */
    public abstract void init(Activity activity);

    /**
     * 底层SDK登录入口
     *
     * @param data
     */
    public abstract void login(UniGameData data);

    /**
     * 底层SDK快速登陆入口
     * @param data
     */
    public abstract void fastLogin(UniGameData data);

    /**
     * 底层SDK检查快速登陆入口
     */
    public abstract boolean hasFastLogin();

    /**
     * 底层SDK登出入口
     */
    public abstract void logout(UniGameData data);

    /**
     * 底层SDK支付入口
     */
    public abstract void pay(int payType, String orderId, String productId, String productName, String productDesc, String price, String currency, String extra, int count, UniGameData data);

    /**
     * 底层SDK显示浮点入口
     */
    public abstract void showFloatBtn();

    /**
     * 底层SDK隐藏浮点入口
     */
    public abstract void hideFloatBtn();

    /**
     * 底层SDK退出sdk入口
     *
     * @param data
     */
    public abstract void exit(UniGameData data);

    /**
     * This is a separate hook from exit even though it takes the same UniGameData, so an adapter
     * must implement both, even if one of them is empty.
     */
    public abstract void onExitGame(UniGameData data);

    /**
     * 底层SDK检查版本入口
     */
    public abstract void checkVersion();

    /**
     * 打开绑定账号入口
     */
    public abstract void bingAccount();

    /**
     * Unlike the other lifecycle hooks, which take only an Activity, Intent, Configuration or
     * Bundle, this one also receives the current UniGameData.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, UniGameData gameData);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * The lifecycle hooks return nothing, so an adapter cannot report a failure from them to its
     * caller.
     */
    public abstract void onPauseGame(Activity activity);

    public abstract void onResumeGame(Activity activity);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestartGame(Activity activity);

    public abstract void onStartGame(Activity activity);

    public abstract void onStopGame(Activity activity);

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * 底层SDK打开主页回调入口
     *
     * @param data
     */
    public abstract void onOpenMainPage(UniGameData data);

    /**
     * 底层SDK进入游戏回调入口
     *
     * @param data
     */
    public abstract void onEnterGameEvent(UniGameData data);

    /**
     * 底层SDK创建角色回调接口
     *
     * @param data
     */
    public abstract void onCreatRoleEvent(UniGameData data);

    /**
     * 底层SDK进入LoginView回调接口
     */
    public abstract void onEnterLoginViewEvent();

    public abstract void onLevelUpEvent(UniGameData data);

    public abstract void onGameCheckVersionBegin();

    public abstract void onGameCheckVersionEnd(boolean isUpdate);

    public abstract void onCreateGame(Activity context);

    /**
     * This returns a boxed Boolean, so an implementation may return null, and a caller that
     * unboxes the value would then throw a NullPointerException.
     */
    public abstract Boolean isGuest();

    public abstract String getGameDataAccountId();

    /**
     * This takes no arguments, so what gets logged is decided entirely inside the adapter.
     */
    public abstract void logEvent();

    public abstract void setLogStatus(boolean islog);

    /**
     * The game-data setters take every value as a String, including role level and creation time,
     * so any conversion is left to each adapter.
     */
    public abstract void setGameDataAccountId(String accountId);

    public abstract void setGameDataServerId(String serverId);

    public abstract void setGameDataServerName(String serverName);

    public abstract void setGameDataRoleId(String roleId);

    public abstract void setGameDataRoleName(String roleName);

    public abstract void setGameDataRoleLevel(String roleLevel);

    public abstract void setGameDataRoleCreateTime(String roleCreateTime);

    public abstract void setMeanList(List<Integer> mean);

    public abstract void setLoginPlatform(int platformId);

    public abstract void setScreenDirction(int direction);

    public abstract void setHeightRate(double heightRate);

    /**
     * @param activity
     * @param eventName 普通事件名称
     * @param values    事件的内容
     */
    public void trackInAppEvent(Activity activity, String eventName, Map<String, Object> values) {
    }

    /**
     * 权限请求结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 设置AppsFlyer的CustomerUserID
     *
     * @param customerUserId
     */
    public void setAppsFlyerCustomerUserId(String customerUserId) {
    }

    /**
     * 设置自动生成AppsFlyer的CustomerUserID
     *
     * @param autoCustomerUserId
     */
    public void setAutoAppsFlyerCustomId(boolean autoCustomerUserId) {
    }

    /**
     * 显示url webview
     *
     * @param context Current Context
     * @param url     WebView url
     */
    public void showUrlWebView(Context context, String url) {
    }
}
