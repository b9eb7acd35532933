/*
 * Adapts the framework's platform template to BeeSdk. Most hooks forward their arguments to the
 * BeeSdk singleton, and the rest are empty or return a fixed null or false. Only init and pay do
 * more. init stores the activity as the context and then initializes BeeSdk. pay first checks
 * UniSdkManager's uid and either shows a Toast on that stored context or forwards to BeeSdk, so
 * init has to run before pay. The adapter itself is created lazily by getInstance.
 */
package com.melvetro.unisdk.channel.beeimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.melvetro.unisdk.platform.UniSdkPlatformTemplate;

import java.util.List;
import java.util.Map;

/**
 * bee框架SDK和框架的对接
 */
public class BeeToUniSdkImpl extends UniSdkPlatformTemplate {
	/**
	 * 上下文
	 */
	private Context _ctx = null;

	/**
	 * 单例
	 */
	private static BeeToUniSdkImpl instance;

	/**
	 * 获取单例
	 */
	public static BeeToUniSdkImpl getInstance() {
		// The first call creates the instance, and later calls return that same object.
		if (null == instance) {
			instance = new BeeToUniSdkImpl();
		}
		return instance;
	}

	@Override
	public void login(UniGameData data) {
		BeeSdk.getInstance().doLogin();
	}

	@Override
	public void logout(UniGameData data) {
		BeeSdk.getInstance().doLogout();
	}

	@Override
	public void pay(int payType, String orderId, String productId,
			String productName, String productDesc, String price,
			String currency, String extra, int count, UniGameData data) {
		// The uid starts as "" in UniSdkManager and changes only through setUniUid, so both null
		// and "" are read as not logged in.
		String uid = UniSdkManager.getInstance().getUniUid();
		if (uid == null || uid.equals("")) {
			// _ctx is assigned only in init, so the message needs init to have been called first.
			Toast.makeText(_ctx, "非登录状态,请先登录", Toast.LENGTH_SHORT).show();
		} else {
			// The price string is parsed with Float.parseFloat, so "6.99" becomes 6.99f and a
			// non-numeric price throws NumberFormatException out of this method. payType, currency
			// and extra are not passed on, orderId fills two argument slots, and two slots get
			// null.
			BeeSdk.getInstance().doPay(Float.parseFloat(price), productId, productName, productDesc, orderId, null, null, orderId, count, data);
		}
	}

	@Override
	public void checkVersion() {
	}

	@Override
	public void onEnterLoginViewEvent() {
	}

	@Override
	public void onEnterGameEvent(UniGameData gamedata) {
		BeeSdk.getInstance().onEnterGameEvent(gamedata);
	}

	@Override
	public void onCreatRoleEvent(UniGameData gamedata) {
	}

	@Override
	public void onLevelUpEvent(UniGameData gamedata) {
	}

	@Override
	public void fastLogin(UniGameData data) {
	}

	@Override
	public void exit(UniGameData data) {
		BeeSdk.getInstance().exit();
	}

	@Override
	public void onExitGame(UniGameData data) {
	}

	@Override
	public void logEvent() {
	}

	@Override
	public void init(Activity activity) {
		// Kept so that pay can show its not-logged-in Toast.
		this._ctx = activity;
		BeeSdk.getInstance().init(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data, UniGameData gamedata) {
	}

	@Override
	public Boolean isGuest() {
		// Returns a null Boolean rather than false, so a caller that unboxes the result to boolean
		// gets a NullPointerException.
		return null;
	}

	@Override
	public void bingAccount() {
	}

	@Override
	public boolean hasFastLogin() {
		// Stays false to match fastLogin, which does nothing here.
		return false;
	}

	@Override
	public void setLogStatus(boolean isopen) {
		BeeSdk.getInstance().setLogStatus(isopen);
	}

	@Override
	public void setLoginPlatform(int index) {
	}

	@Override
	public void onStartGame(Activity activity) {
	}

	@Override
	public void onRestartGame(Activity activity) {
	}

	@Override
	public void onPauseGame(Activity activity) {
	}

	@Override
	public void onResumeGame(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onStopGame(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onCreateGame(final Activity activity) {
	}

	@Override
	public void setMeanList(List<Integer> list) {
		BeeSdk.getInstance().setMeanList(list);
	}

	@Override
	public void showUrlWebView(Context context, String url) {
		BeeSdk.getInstance().showUrlWebView(context, url);
	}

	@Override
	public void showFloatBtn() {
		BeeSdk.getInstance().showFloatBtn();
	}

	@Override
	public void hideFloatBtn() {
		BeeSdk.getInstance().hideFloatBtn();
	}

	@Override
	public void setScreenDirction(int direction) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void setHeightRate(double heightRate) {
		BeeSdk.getInstance().setHeightRate(heightRate);
	}

	@Override
	public void setAppsFlyerCustomerUserId(String customerUserId) {
		BeeSdk.getInstance().setAppsFlyerCustomerUserId(customerUserId);
	}

	@Override
	public void setAutoAppsFlyerCustomId(boolean autoCustomId) {
		BeeSdk.getInstance().setAutoAppsFlyerCustomId(autoCustomId);
	}

	@Override
	public void trackInAppEvent(Activity activity, String eventName,
			Map<String, Object> eventValues) {
		BeeSdk.getInstance().trackInAppEvent(activity, eventName, eventValues);
	}

	@Override
	public String getChannelId() {
		// UniSdkManager.getChannelId does not call this; it reads channel_id from PlatformConfig
		// instead.
		return null;
	}

	@Override
	public void onGameCheckVersionBegin() {
	}

	@Override
	public void onGameCheckVersionEnd(boolean gameUpdate) {
	}

	@Override
	public void onOpenMainPage(UniGameData data) {
	}

	@Override
	public String getGameDataAccountId() {
		return null;
	}

	/**
	 * This setter and the game-data setters below store nothing, so any values given to them are
	 * dropped by this adapter.
	 */
	@Override
	public void setGameDataAccountId(String accountId) {
	}

	@Override
	public void setGameDataRoleId(String roleId) {
	}

	@Override
	public void setGameDataRoleName(String roleName) {
	}

	@Override
	public void setGameDataRoleLevel(String roleLevel) {
	}

	@Override
	public void setGameDataServerId(String serverId) {
	}

	@Override
	public void setGameDataServerName(String serverName) {
	}

	@Override
	public void setGameDataRoleCreateTime(String createTime) {
	}

}
