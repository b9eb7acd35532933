/*
 * Entry facade that the game calls. Almost every method forwards to the PlatformProxy singleton. A
 * few also send a report through ReportManager, or register callbacks in the UniListenerManager
 * singleton before the platform call. The manager itself holds the login uid and the activity and
 * context given to showLogo. init only starts fetching the device ID and hands the listeners over
 * in a callback object. login stores its callback before asking the platform to log in.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniBeeBroadcastListener;
import com.melvetro.unisdk.listener.UniGameBroadcastListener;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.report.ReportManager;
import com.melvetro.unisdk.utils.UniSdkCommonUtils;
import com.melvetro.unisdk.utils.UniSdkLog;

import java.util.List;
import java.util.Map;

/**
 * Sdk 管理类
 */
public class UniSdkManager {
    static String TAG="UniSdkManager";
    /**
     * _ctx and _act are set together in setActivity, which only showLogo calls here, so getContext
     * returns null until showLogo has run.
     */
    private Context _ctx = null;
    private Activity _act = null;
    private static UniSdkManager _instance = null;
    /**
     * Starts empty. BeeToUniSdkImpl.pay treats empty or null as logged out, so setUniUid must
     * receive the login uid before payments are forwarded.
     */
    private String _uniUid = "";

    /**
     * 初始化是否成功
     */
    public static boolean initSuccess=false;
    /**
     * Static field that is assigned only when getInstance first creates the manager, so it stays
     * null until then.
     */
    public static UniListenerManager _listenerMgr = null;
    /**
     * Starts as portrait; setScreenDirction forwards its value to the proxy without updating this
     * field.
     */
    public int screenDirction = Configuration.ORIENTATION_PORTRAIT;

    /**
     * SDK manger 获取单例
     *
     * @return 返回SDKManger 实例
     */
    public static UniSdkManager getInstance() {
        // The first call creates the manager and also captures the listener manager singleton.
        if (_instance == null) {
            _instance = new UniSdkManager();
            _listenerMgr = UniListenerManager.getInstance();
        }
        return _instance;
    }

    /**
     * 获取上下文
     *
     * @return 返回activity的上下文
     */
    public Context getContext() {
        return _ctx;
    }
    /**
     * The same activity becomes both the activity and the context.
     */
    final void setActivity(Activity act) {
        _act = act;
        _ctx = act;
    }

    /**
     * 初始化 input Activity
     *
     * @param activity aa
     * @param initListener 初始化回调
     * @param logoutListener 注销回调
     * @param payListener 支付回调
     */
    public void init(Activity activity, UniInitCallback initListener, UniLogoutCallback logoutListener, UniPayCallback payListener) {
        // The three listeners are not registered here. Together with this manager and the
        // activity, they go into an InitAfterDeviceIdCallback that is passed to
        // UniSdkCommonUtils.initDeviceId, and init does nothing more itself.
        UniSdkLog.d(TAG,"openapi init");

        //获取设备ID后再继续初始化
        UniSdkCommonUtils.initDeviceId(activity, new InitAfterDeviceIdCallback(this,activity,initListener, logoutListener, payListener));
    }

    /**
     * 退出游戏
     * @param data data 游戏数据
     */
    public void exitgame(UniGameData data) {
        PlatformProxy.getInstance().exit(data);
    }

    /**
     * 游戏退出事件
     * @param data data 游戏数据
     */
    public void onExitGame(UniGameData data) {
        PlatformProxy.getInstance().onExitGame(data);
    }

    /**
     * 日志事件接口(app)
     */
    public void logEvent() {
        PlatformProxy.getInstance().logEvent();
    }

    /**
     * 进入登录界面事件
     */
    public void onEnterLoginViewEvent() {
        PlatformProxy.getInstance().onEnterLoginViewEvent();
    }

    /**
     * 进入游戏事件
     *
     * 通知平台并上报进入游戏
     */
    public void onEnterGameEvent(UniGameData data) {
         // The platform is notified before the report, so if the proxy call throws, no enter-game
         // report is sent.
         PlatformProxy.getInstance().onEnterGameEvent(data);
        ReportManager.getInstance().reportEnterGame(data);
    }

    /**
     * 创建角色事件
     *
     * 通知平台并上报创建角色
     * @param data data
     *
     */
    public void onCreatRoleEvent(UniGameData data) {
        // Same order as enter-game: platform first, then the create-role report.
        PlatformProxy.getInstance().onCreatRoleEvent(data);
        ReportManager.getInstance().reportCreateRole(data);
    }

    /**
     * 角色升级事件
     *
     *  @param data data
     */
    public void onLevelUpEvent(UniGameData data) {
        // Level-ups go only to the platform; nothing is reported.
        PlatformProxy.getInstance().onLevelUpEvent(data);
    }

    /**
     * 注销
     *  @param data data
     */
    public void logout(UniGameData data) {
        PlatformProxy.getInstance().logout(data);
    }

    /**
     * 登录界面
     *
     * @param callback callback
     *
     */
    public void login(UniLoginCallback callback) {
        UniSdkLog.d(TAG,"UniSdkManager : login");
        // The callback is stored before the platform login starts, so a result delivered during
        // that call already finds it. It also replaces any earlier login callback.
        UniListenerManager.getInstance().setLoginListener(callback);
        // No game data is passed; BeeToUniSdkImpl.login ignores its argument anyway.
        PlatformProxy.getInstance().login(null);
    }

    /**
     * 注册完成
     *
     * @param data  data
     *
     */
    public void onRegisterFinish(UniGameData data) {
        // Registration is only reported; the platform is not told.
        ReportManager.getInstance().reportRegister(data);
    }


    /**
     *  充值
     *
     * @param payType 类型
     * @param orderId order id
     * @param productId 产品id
     * @param productName 产品名称
     * @param productDesc 产品描述
     * @param price 价格
     * @param currency 币种
     * @param extra 透传字段
     * @param count 数量
     * @param data data
     *
     */
    public void pay(int payType, String orderId, String productId,
                          String productName, String productDesc, String price, String currency,
                          String extra, int count, UniGameData data) {
       // All arguments are forwarded unchanged, and any login check is left to the platform
       // implementation, as BeeToUniSdkImpl.pay does with the uid.
       PlatformProxy.getInstance().pay(payType,orderId,productId,productName,productDesc,price,currency,extra,count,data);
    }

    /**
     * onActivityResult
     * @param act act
     * @param requestCode r
     * @param resultCode res
     * @param data  data
     * @param gamedata gamedata
     *
     */
    public void onActivityResult(Activity act, int requestCode,
                                 int resultCode, Intent data, UniGameData gamedata) {
        PlatformProxy.getInstance().onActivityResult(act, requestCode, resultCode, data, gamedata);
    }

    /**
     * @param context 上下文
     * @param name  名称
     *
     */
    public String getUniConfig(Context context, String name){
        // Reads from the login-SDK config through the proxy; getUniConfigByPaySdkData below reads
        // from the pay config instead.
        return PlatformProxy.getInstance().readLoginConfig(context, name);
    }
    /**
     * @param context 上下文
     * @param name  名称
     *
     */
    public String getUniConfigByPaySdkData(Context context, String name){
        return PlatformProxy.getInstance().readPayConfig(context, name);
    }

    /**
     * @param uid 唯一标识
     */
    public void setUniUid(String uid) {
        // Stored without checks, so passing null or "" makes BeeToUniSdkImpl.pay treat the user as
        // logged out.
        _uniUid = uid;
    }

    /**
     * @return  获取UID
     */
    public String getUniUid() {
        return _uniUid;
    }

    /**
     * @return 始终为null
     */
    public String getGameDataAccountId() {
        // Always null, because setGameDataAccountId below stores nothing.
        return null;
    }

    /**
     * @return 返回渠道id，未配置时为"0"
     */
    public String getChannelId() {
        // Comes from PlatformConfig rather than the proxy. It is "0" when channel_id is missing,
        // null or empty.
        return PlatformConfig.getInstance().getData("channel_id", "0");
    }
    /**
     * @param act act
     * @param backgRound bg
     * @param listener l
     *
     */
    public void showLogo(Activity act, String backgRound, UniShowLogoCallback listener) {
        // The activity is stored before the runnable is posted, so getContext already works right
        // after this call, even though the logo work runs later on the UI thread.
        setActivity(act);
        act.runOnUiThread(new ShowLogoRunnable(this,listener,act,backgRound));
    }
    /**
     *  设置日志开关
     *
     * @param isopen true 表示开启日志
     */
    public void setLogStatus(boolean isopen) {
        // Updates the local log switch first, then lets the platform apply the same setting.
        UniSdkLog.setOpenLog(isopen);
        PlatformProxy.getInstance().setLogStatus(isopen);
    }
    public void setMeanList(List<Integer> meanList) {

        PlatformProxy.getInstance().setMeanList(meanList);
    }
    /**
     *  设置游戏引导页 底部占屏幕的高度 (以屏幕高度为参照系)
     *
     * @param heightRate
     */
    public void setHeightRate(double heightRate) {
        // For example, 0.2 means the bottom area takes 20% of the screen height.
        PlatformProxy.getInstance().setHeightRate(heightRate);
    }
    public void setScreenDirction(int direction) {
        PlatformProxy.getInstance().setScreenDirction(direction);
    }

    public void showUrlWebView(Context context,String url) {
        PlatformProxy.getInstance().showUrlWebView(context,url);
    }

    /**
     * Unlike the setters that follow, the account id is not forwarded to the proxy.
     */
    public void setGameDataAccountId(String accountId){
    }
    public void setGameDataRoleId(String roleId){
        PlatformProxy.getInstance().setGameDataRoleId(roleId);
    }
    public void setGameDataRoleName(String roleName){
        PlatformProxy.getInstance().setGameDataRoleName(roleName);
    }
    public void setGameDataRoleLevel(String roleLevel){
        PlatformProxy.getInstance().setGameDataRoleLevel(roleLevel);
    }
    public void setGameDataServerId(String serverId){
        PlatformProxy.getInstance().setGameDataServerId(serverId);
    }
    public void setGameDataServerName(String serverName){
        PlatformProxy.getInstance().setGameDataServerName(serverName);
    }
    public void setGameDataRoleCreateTime(String createTime){
        PlatformProxy.getInstance().setGameDataRoleCreateTime(createTime);
    }
    public void onOpenMainPage(UniGameData data){
        PlatformProxy.getInstance().onOpenMainPage(data);
    }


    /**
     * This and the lifecycle hooks below pass the host activity's events one-to-one to the proxy.
     */
    public void onNewIntent(Activity act, Intent intent) {
        PlatformProxy.getInstance().onNewIntent(act, intent);
    }
    public void onStartGame(Activity act) {
        PlatformProxy.getInstance().onStartGame(act);
    }
    public void onRestartGame(Activity act) {
        PlatformProxy.getInstance().onRestartGame(act);
    }

    public void onPauseGame(Activity act) {
        PlatformProxy.getInstance().onPauseGame(act);
    }

    public void onResumeGame(Activity act) {
        PlatformProxy.getInstance().onResumeGame(act);
    }

    /**
     * @param savedInstanceState 参数
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        PlatformProxy.getInstance().onSaveInstanceState(savedInstanceState);
    }

    public void onStopGame(Activity act) {
        PlatformProxy.getInstance().onStopGame(act);
    }

    public void onDestroy(Activity act) {
        PlatformProxy.getInstance().onDestroy(act);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PlatformProxy.getInstance().onConfigurationChanged(newConfig);
    }



    public void hideFloatBtn(){
        PlatformProxy.getInstance().hideFloatBtn();
    }

    public void showFloatBtn(){
        PlatformProxy.getInstance().showFloatBtn();
    }

    public void setAppsFlyerCustomerUserId(String customerUserId){
        PlatformProxy.getInstance().setAppsFlyerCustomerUserId(customerUserId);
    }

    public void setAutoAppsFlyerCustomId(boolean autoCustomId){
        PlatformProxy.getInstance().setAutoAppsFlyerCustomId(autoCustomId);
    }

    public void setLoginPlatform(int index){
        UniSdkLog.d(TAG,"UniSdkManager : setLoginPlatform");
        PlatformProxy.getInstance().setLoginPlatform(index);
    }

    public void trackInAppEvent(Activity activity,String eventname, Map<String,Object> map){
        PlatformProxy.getInstance().trackInAppEvent(activity,eventname,map);
    }

    /**
     * Replaces any earlier listener held by UniListenerManager; CallUniBeeBroadcast does nothing
     * while it is null.
     */
    public void setUniBeeBroadcast(UniBeeBroadcastListener uniBeeBroadcastListener){
        UniListenerManager.getInstance().setUniBeeBroadcast(uniBeeBroadcastListener);
    }
    /**
     * Replaces any earlier game broadcast listener; CallUniGameBroadcast skips delivery while it
     * is null.
     */
    public void setUniGameBroadcast(UniGameBroadcastListener uniGameBroadcastListener){
        UniListenerManager.getInstance().setUniGameBroadcast(uniGameBroadcastListener);
    }

}
