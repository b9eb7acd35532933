package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.listener.UniBeeBroadcastListener;
import com.melvetro.unisdk.listener.UniExitCallback;
import com.melvetro.unisdk.listener.UniGameBroadcastListener;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.report.ReportManager;

/**
 * 回调管理类
 */
public class UniListenerManager {
    /**
     * One shared instance, created on the first getInstance call.
     */
    private static UniListenerManager _instance = null;
    private UniExitCallback exitListener = null;
    private UniInitCallback initListener = null;
    private UniLoginCallback loginListener = null;
    private UniLogoutCallback logoutListener = null;
    private UniPayCallback payListener = null;
    private UniShowLogoCallback showLogoListener = null;
    private UniBeeBroadcastListener uniBeeBroadcastListener = null;
    private UniGameBroadcastListener uniGameBroadcastListener = null;

    /**
     * 单例实现
     *
     * @return 返回ListenerManager
     */
    public static UniListenerManager getInstance() {
        if (_instance == null) {
            _instance = new UniListenerManager();
        }
        return _instance;
    }

    private UniListenerManager() {
    }
    /**
     * 退出回调
     *
     * @return 回调callback
     */
    public UniExitCallback getExitListener() {
        return exitListener;

    }

    /**
     *  设置退出回调
     *
     * @param listener l
     */
    public void setExitListener(UniExitCallback listener) {
        // Each setter replaces the previous listener; passing null clears it.
        exitListener = listener;
    }

    /**
     * 获取初始化回调
     *
     * @return 回调
     */
    public UniInitCallback getInitListener() {
        return initListener;

    }

    /**
     * 初始化回调
     *
     * @param listener l
     */
    public void setInitListener(UniInitCallback listener) {
        initListener = listener;
    }

    /**
     * 登录回调
     *
     * @return 回调
     */
    public UniLoginCallback getLoginListener() {
        return loginListener;
    }

    /**
     * 登录回调
     *
     * @param listener l
     */
    public void setLoginListener(UniLoginCallback listener) {
        loginListener = listener;
    }

    /**
     * 注销回调
     *
     * @return 回调
     */
    public UniLogoutCallback getLogoutListener() {
        return logoutListener;
    }


    /**
     * 注销回调
     *
     * @param listener l
     */
    public void setLogoutListener(UniLogoutCallback listener) {
        logoutListener = listener;
    }

    /**
     * 支付回调
     *
     * @return 回调
     */
   public UniPayCallback getPayListener() {
       return payListener;
   }

    /**
     * 设置支付回调
     *
     * @param listener l
     */
    public void setPayListener(UniPayCallback listener) {
        payListener = listener;
   }


    /**
     * 获取显示Logo回调
     *
     * @return 回调
     */
    public UniShowLogoCallback getShowLogoListener() {
        return showLogoListener;

    }

    /**
     * 设置显示Logo回调
     *
     * @param listener l
     */
    public void setShowLogoListener(UniShowLogoCallback listener) {
        showLogoListener = listener;
    }

    /**
     * 初始化回掉
     *
     * @param msg 消息
     * @param resultCode code
     */
    public void CallInitResult(String msg,int resultCode ) {
       // initListener must be set first, or this throws NullPointerException. The report runs only
       // after the callback returns normally.
       initListener.OnInitCallback(msg,resultCode);
       ReportManager.getInstance().reportResourceLoad();
    }

    /**
     * 登录结果回调
     *
     * @param msg msg
     * @param resultCode rs
     */
    public void CallLoginResult(String msg,int resultCode ) {
        // Requires a login listener; UniSdkManager.login sets one before starting the platform
        // login.
        loginListener.OnLoginCallback(msg,resultCode);
    }

    /**
     * 注销账号登录
     *
     * @param msg m
     * @param resultCode d
     */
    public void CallLogoutResult(String msg,int resultCode ) {
        // Requires a logout listener, or this throws NullPointerException.
        logoutListener.OnLogoutCallback(msg,resultCode);
    }

    /**
     * 获取支付订单号
     *
     * @param msg msg
     * @param resultCode rs
     * @param orderId oderId
     */
    public void CallPayGetOrderId(String msg,int resultCode ,String orderId) {
        // Requires a pay listener, or this throws NullPointerException.
        payListener.OnGetOrderIdSuccess(msg,resultCode,orderId);
    }

    /**
     * 支付回调
     *
     * @param msg m
     * @param resultCode s
     */
    public void CallPayResult(String msg,int resultCode ) {
        // Requires a pay listener, or this throws NullPointerException.
        payListener.OnPayCallback(msg,resultCode);
    }

    /**
     * 显示Logo结果回调
     *
     * @param msg m
     * @param resultCode d
     */
    public void CallShowLogoResult(String msg,int resultCode ) {
        // Requires a show logo listener, or this throws NullPointerException.
        showLogoListener.onShowLogoCallback(msg,resultCode);
    }


    /**
     * 提供给广播使用
     *
     * @param type type
     * @param data data
     */
    public void   CallUniBeeBroadcast(String type,String data){
        // Broadcast listeners are optional; with none set, the message is dropped.
        if(uniBeeBroadcastListener!=null)
            uniBeeBroadcastListener.onReceive(type,data);
    }

    public void   CallUniGameBroadcast(String type,String data){
        if(uniGameBroadcastListener!=null)
            uniGameBroadcastListener.onReceive(type,data);
    }

    /**
     * Only one listener is held; a new one replaces the previous.
     */
    public void setUniBeeBroadcast(UniBeeBroadcastListener receiver){
        this.uniBeeBroadcastListener=receiver;
    }

    public void setUniGameBroadcast(UniGameBroadcastListener receiver){
        this.uniGameBroadcastListener=receiver;
    }
}
