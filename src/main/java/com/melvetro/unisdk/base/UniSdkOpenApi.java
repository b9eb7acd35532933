/*
 * Gives the game one entry point into the SDK. Most methods pass their arguments straight to the
 * UniSdkManager singleton for init, login, payment, floating button, tracking and player-progress
 * events. The host Activity's lifecycle and system callbacks go instead to the PlatformProxy
 * singleton, and a few getters read PlatformConfig or DeviceIdManager directly. SDK state lives in
 * those singletons. This class holds only its own lazily created instance and three public codes.
 */
package com.melvetro.unisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniGameBroadcastListener;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.platform.PlatformProxy;
import com.melvetro.unisdk.platform.UniSdkManager;

import app.device.DeviceIdManager;

import java.util.List;
import java.util.Map;

public class UniSdkOpenApi {
	/**
	 * Created by the first GetInstance call. No lock guards the null check, so this stays a single
	 * instance only if that first call comes from one thread.
	 */
	private static UniSdkOpenApi instance = null;

	/**
	 * These are boxed and not final, so any code can reassign them and they are not compile-time
	 * constants. Compare them with equals rather than relying on identity.
	 */
	public static Integer BEESDK_MEAN_LOGOUT=1;
	public static Integer BEESDK_MEAN_SECURITY=2;
	public static Integer BEESDK_MEAN_CUSTOMER_SERVICE=3;

	public static UniSdkOpenApi GetInstance() {
		if (instance == null) {
			instance = new UniSdkOpenApi();
		}
		return instance;
	}

	/**
	 * Private, so GetInstance is the only way to obtain the object.
	 */
	private UniSdkOpenApi() {
		
	}

	public void setUniGameBroadcast(UniGameBroadcastListener listener) {
		UniSdkManager.getInstance().setUniGameBroadcast(listener);
	}

	public void UniSetLoginPlatform(int loginPlatform) {
		UniSdkManager.getInstance().setLoginPlatform(loginPlatform);
	}
	
	public void UniLogin(final UniLoginCallback loginListener) {
		UniSdkManager.getInstance().login(loginListener);
	}
	
	public void UniFastLogin(Context context, final UniLoginCallback loginListener) {

	}

	public void UniGuestLogin(Context context, final UniLoginCallback loginListener) {

	}


	public void UniLogout(UniGameData data) {
		UniSdkManager.getInstance().logout(data);
	}
	
	/**
	 * Hands the Activity and all three callbacks to the manager in one call. Logout and pay
	 * results reach the game through the callbacks given here, not through UniLogout or UniPay.
	 */
	public void UniInit(Activity context,final UniInitCallback callback,final UniLogoutCallback logoutCallback, final UniPayCallback payCallback) {
		UniSdkManager.getInstance().init(context,callback,logoutCallback,payCallback);
	}

	public void UniExit(UniGameData data) {
		UniSdkManager.getInstance().exitgame(data);
	}
	
	/**
	 * The argument order changes on the way through. The manager receives productId, productName,
	 * productDesc, price and gameCurrency in that order, while this method takes price,
	 * gameCurrency, productId, productDesc and productName. Keep both orders in step when editing
	 * either signature, because the values are all Strings and a swap still compiles.
	 */
	public void UniPay(int paytype,String cpOrderId,String price,String gameCurrency,String productId,String productDesc,String productName,String roleName,int serverId, UniGameData gamedata) {
		UniSdkManager.getInstance().pay(paytype, cpOrderId, productId, productName, productDesc, price, gameCurrency, roleName, serverId, gamedata);
	}

	public void HideFloatBtn() {
		UniSdkManager.getInstance().hideFloatBtn();
	}

	public void ShowFloatBtn() {
		UniSdkManager.getInstance().showFloatBtn();
	}


	public void ShowLogo(Activity activity, final UniShowLogoCallback callback) {
		// The image name is fixed here, so callers choose only the Activity and the callback,
		// never the logo file.
		UniSdkManager.getInstance().showLogo(activity, "uni_logo.png", callback);
	}

	public void setHeightRate(double heightRate) {
		UniSdkManager.getInstance().setHeightRate(heightRate);
	}

	public void setScreenDirction(int direction) {
		UniSdkManager.getInstance().setScreenDirction(direction);
	}

	public void setLogStatus(boolean logStatus) {
		UniSdkManager.getInstance().setLogStatus(logStatus);
	}

	public void setMeanList(List<Integer> meanList) {
		UniSdkManager.getInstance().setMeanList(meanList);
	}

	public void setAutoAppsFlyerCustomId(boolean appsFlyerCustomId) {
		UniSdkManager.getInstance().setAutoAppsFlyerCustomId(appsFlyerCustomId);
	}

	public void setAppsFlyerCustomerUserId(String uid) {
		UniSdkManager.getInstance().setAppsFlyerCustomerUserId(uid);
	}

	public void trackInAppEvent(Activity activity, String eventName, Map<String, Object> eventValues){
		UniSdkManager.getInstance().trackInAppEvent(activity,eventName,eventValues);
	}

	/**********************************************************
	 * 
	 * game data
	 * 
	 **********************************************************/
	/**
	 * 玩家进入游戏
	 * @param data
	 */
	public void onEnterGame(UniGameData data){
		// Each player-progress method forwards the same UniGameData to a manager method. The
		// manager names sometimes carry an Event suffix, as here and in onLevelUp, and sometimes
		// do not.
		UniSdkManager.getInstance().onEnterGameEvent(data);
	}
	/**
	 * 玩家在主界面(新手）
	 * @param data
	 */
	public void onOpenMainPage(UniGameData data){
		UniSdkManager.getInstance().onOpenMainPage(data);
	}
	/**
	 * 玩家或引导创建注册完毕
	 * @param data
	 */
	public void onRegisterFinish(UniGameData data){
		UniSdkManager.getInstance().onRegisterFinish(data);
	}
	/**
	 * 玩家升级
	 * @param data
	 */
	public void onLevelUp(UniGameData data){
		UniSdkManager.getInstance().onLevelUpEvent(data);
	}
	/**
	 * 进入登陆界面
	 */
	public void onEnterLoginView(){
		UniSdkManager.getInstance().onEnterLoginViewEvent();
	}
	/**
	 * 玩家创建角色
	 * @param data
	 */
	public void onCreatRole(UniGameData data){
		UniSdkManager.getInstance().onCreatRoleEvent(data);
	}
	
	public static void setGameDataAccountId(String accountId)
	{
		// This method is static, unlike the instance methods around it. It reaches the manager
		// singleton directly, so it works even before GetInstance has been called.
		UniSdkManager.getInstance().setGameDataAccountId(accountId);
	}
	public static void setGameDataRoleId(String roleId)
	{
	}
	public static void setGameDataRoleLevel(String roleLevel)
	{
	}
	public static void setGameDataServerId(String serverId)
	{
	}
	public static void setGameDataServerName(String serverName)
	{
	}
	public static void setGameDataRoleName(String roleName)
	{
	}
	public static void setGameDataRoleCreateTime(String roleCreateTime)
	{
	}
	public static String getGameDataAccountId()
	{
		return null;
	}
	
	/**********************************************************
	 * 
	 * for communication with platform
	 * 
	 **********************************************************/
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, UniGameData gamedata){
		// From here on, calls go to PlatformProxy rather than UniSdkManager. Each one relays a
		// framework callback with the same arguments the Activity received. onActivityResult also
		// passes the game's UniGameData along.
		PlatformProxy.getInstance().onActivityResult(activity, requestCode, resultCode, data,gamedata);
	}
	public void onPauseGame(Activity activity) {
		PlatformProxy.getInstance().onPauseGame(activity);
	}
	public void onResumeGame(Activity activity) {
		PlatformProxy.getInstance().onResumeGame(activity);
	}
	public void onRestartGame(Activity activity){
		PlatformProxy.getInstance().onRestartGame(activity);
	}
	public void onStartGame(Activity activity){
		PlatformProxy.getInstance().onStartGame(activity);
	}
	public void onStopGame(Activity activity){
		PlatformProxy.getInstance().onStopGame(activity);
	}
	public void onDestroy(Activity activity) {
		PlatformProxy.getInstance().onDestroy(activity);
	}
	public void onCreateGame(Activity activity) {
		PlatformProxy.getInstance().onCreateGame(activity);
	}
	public void onExitGame(UniGameData data) {
		PlatformProxy.getInstance().onExitGame(data);
	}
	public void onSaveInstanceState(Bundle data) {
		PlatformProxy.getInstance().onSaveInstanceState(data);
	}
	public void onNewIntent(Activity activity, Intent intent) {
		PlatformProxy.getInstance().onNewIntent(activity,intent);
	}
	public void onConfigurationChanged(Configuration newConfig) {
		PlatformProxy.getInstance().onConfigurationChanged(newConfig);
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {
		PlatformProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void showUrlWebView(final Activity activity, final String url){
		// The web view is shown from a Runnable posted with runOnUiThread, so this method may be
		// called from a game or background thread. When the caller is already on the UI thread,
		// Android runs the Runnable immediately. The activity must be non-null, since it is
		// dereferenced before anything is posted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkManager.getInstance().showUrlWebView(activity,url);
			}
		});

	}

	/**********************************************************
	 * 
	 * for ensure init 
	 * 
	 **********************************************************/
	public void onGameCheckVersionBegin(){
	}
	
	public void onGameCheckVersionEnd(){
	}
	
	public void onGameInitEnd(){
	}

	/**********************************************************
	 * 
	 * 获取本地渠道id
	 * 
	 **********************************************************/

	public String getChannelId(){
		return UniSdkManager.getInstance().getChannelId();
	}

	public String getUniUid(){
		return UniSdkManager.getInstance().getUniUid();
	}
	public String getUniDeviceID(){
		// The device id comes from DeviceIdManager directly and bypasses UniSdkManager, so it does
		// not depend on anything the manager holds.
		return DeviceIdManager.getInstance().getDeviceId();
	}
	public String getPlatformConfigByName(String name){
		// This reads the PlatformConfig singleton without a Context. getUniConfig and
		// getUniConfigByPaySdkData instead pass a Context through to the manager.
		return PlatformConfig.getInstance().getData(name, "");
	}
	public String getUniConfig(Context context, String name){
		return UniSdkManager.getInstance().getUniConfig(context,name);
	}
	public String getUniConfigByPaySdkData(Context context, String name){
		return UniSdkManager.getInstance().getUniConfigByPaySdkData(context,name);
	}

	public void logEvent() {
		UniSdkManager.getInstance().logEvent();
	}

}
