/*
 * Acts as the single entry point that game code calls, and forwards those calls to SDK
 * implementations that are loaded by class name from configuration. init must run first: it keeps
 * the activity, loads the configuration, and creates the login and pay implementations through a
 * static getInstance method found by reflection. After that, most lifecycle, login, pay and UI
 * calls are wrapped in small Runnable objects and handed to the stored activity's runOnUiThread.
 * The game-data setters instead forward straight to the login SDK on the caller's thread. Calls
 * made before init, while the activity is still null, are dropped or only logged.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.data.PaySdkConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.ConfigFileReader;
import com.melvetro.unisdk.utils.JsonMapUtils;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlatformProxy extends UniSdkPlatformTemplate {

	/**
	 * Package-visible so the Runnable helpers in this package log under the same tag.
	 */
	String TAG = "PlatformProxy";
	/**
	 * Set to the activity passed to init.
	 */
	private Context context = null;
	/**
	 * Singleton created lazily by getInstance.
	 */
	private static PlatformProxy pc = null;
	/**
	 * Login SDK implementation created by reflection in init. It stays null before init, when the
	 * login config section is empty, or when loading fails, and each forwarding method checks for
	 * that null.
	 */
	private UniSdkPlatformTemplate _loginSdk = null;
	/**
	 * Pay SDK implementation, loaded the same way as the login one and exposed through getPaySdk.
	 */
	private UniSdkPlatformTemplate _paySdk = null;
	/**
	 * Activity from init. Every UI-thread dispatch goes through it, so dispatching calls made
	 * before init do nothing.
	 */
	private Activity _act = null;

	/**
	 * Config singletons fetched on the first getInstance call; init reads the SDK class names from
	 * them.
	 */
	private static LoginSdkConfig logincfg;
	private static PaySdkConfig paycfg;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private PlatformProxy() {

	}

	/**
	 * Static accessors let the package's Runnable helpers reach private fields. The helpers read
	 * the value when they run, not when they are built.
	 */
	public static Activity getActivity(PlatformProxy platform) {
		return platform._act;
	}

	public static UniSdkPlatformTemplate getLoginSdk(PlatformProxy platform) {
		return platform._loginSdk;
	}

	public static UniSdkPlatformTemplate getPaySdk(PlatformProxy platform) {
		return platform._paySdk;
	}

	/**
	 * Creates the instance on the first call and, only at that point, fetches the login and pay
	 * config singletons into the static fields used by init.
	 */
	public static PlatformProxy getInstance() {
		if (pc == null) {
			pc = new PlatformProxy();
			logincfg = LoginSdkConfig.getInstance();
			paycfg = PaySdkConfig.getInstance();
		}
		return pc;
	}

	/**
	 * Returns a config value as a string, or an empty string on any failure. Six game-level keys
	 * (game id, name, channel id, orientation, autorotation, debug) are read from the top level of
	 * the config file. Any other key is looked up in the login SDK section and converted with
	 * toString.
	 */
	public final String readLoginConfig(Context context, String key) {
		JSONObject loginSdk, config = null;
		String result = "";
		// The file is re-read and re-parsed on every call, with no caching.
		String strData = ConfigFileReader.read(context,
				UniSdkStaticContent.OP_CONFIG_FILE);
		// A parse failure leaves config null. The next two blocks then throw and are caught, so the
		// method ends with "".
		try {
			config = new JSONObject(strData);
		} catch (Exception e) {
			UniSdkLog.d(TAG, "getConfigFromFile: 解析json数据失败");
			e.printStackTrace();
		}

		// A missing login section only sets loginSdk to null. It does not stop top-level keys such
		// as the game id from being read below.
		try {
			loginSdk = config.getJSONObject(UniSdkStaticContent.LOGIN_SDK_NAME);
		} catch (Exception e) {
			UniSdkLog.d(TAG,
					"getConfigFromFile: json result :loginSdk=null data里面没有loginSDK参数");
			loginSdk = null;
			e.printStackTrace();
		}
		try {
			if (UniSdkStaticContent.GAME_ID_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.GAME_ID_KEY);
			} else if (UniSdkStaticContent.GAME_NAME_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.GAME_NAME_KEY);
			} else if (UniSdkStaticContent.CHANNEL_ID_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.CHANNEL_ID_KEY);
			} else if (UniSdkStaticContent.ORIENTATION_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.ORIENTATION_KEY);
			} else if (UniSdkStaticContent.AUTOROTATION_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.AUTOROTATION_KEY);
			} else if (UniSdkStaticContent.DEBUG_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.DEBUG_KEY);
			} else {
				// Any exception from this lookup, such as a key that the section lacks, is caught
				// below and turns into an empty string.
				result = JsonMapUtils.jsonToMap(loginSdk).get(key).toString();
			}
		} catch (Exception e) {
			UniSdkLog.e(TAG, "getUniConfig:" + "key=" + key + ",error");
			result = "";
		}
		return result;
	}

	/**
	 * Works like readLoginConfig but uses the pay section. Only game id, game name and channel id
	 * come from the top level, so orientation, autorotation and debug keys are looked up in the
	 * pay section here.
	 */
	public final String readPayConfig(Context context, String key) {
		JSONObject payData, config = null;
		String result = "";
		String strData = ConfigFileReader.read(context,
				UniSdkStaticContent.OP_CONFIG_FILE);
		try {
			config = new JSONObject(strData);
		} catch (Exception e) {
			UniSdkLog.d(TAG, "getConfigFromFile: 解析json数据失败");
			e.printStackTrace();
		}

		try {
			payData = config.getJSONObject(UniSdkStaticContent.PAYMENT_SDK_NAME);
		} catch (Exception e) {
			UniSdkLog.d(TAG,
					"getConfigFromFile: json result :paysdk=null data里面没有paysdk参数");
			payData = null;
			e.printStackTrace();
		}
		try {
			if (UniSdkStaticContent.GAME_ID_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.GAME_ID_KEY);
			} else if (UniSdkStaticContent.GAME_NAME_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.GAME_NAME_KEY);
			} else if (UniSdkStaticContent.CHANNEL_ID_KEY.equals(key)) {
				result = config.getString(UniSdkStaticContent.CHANNEL_ID_KEY);
			} else {
				result = JsonMapUtils.jsonToMap(payData).get(key).toString();
			}
		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Forwards on the caller's thread, unlike the dispatching methods further down that go through
	 * runOnUiThread.
	 */
	@Override
	public void logEvent() {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "logEvent : 调用底层sdk");
			this._loginSdk.logEvent();
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	/**
	 * The game-data setters pass their value straight to the login SDK on the calling thread.
	 * Without a login SDK, the value is dropped with a warning.
	 */
	@Override
	public void setGameDataRoleId(String roleId) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataRoleId : 调用底层sdk");
			this._loginSdk.setGameDataRoleId(roleId);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	@Override
	public void setGameDataRoleName(String roleName) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataRoleName : 调用底层sdk");
			this._loginSdk.setGameDataRoleName(roleName);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	@Override
	public void setGameDataRoleLevel(String roleLevel) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataRoleLevel : 调用底层sdk");
			this._loginSdk.setGameDataRoleLevel(roleLevel);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	@Override
	public void setGameDataServerId(String serverId) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataServerId : 调用底层sdk");
			this._loginSdk.setGameDataServerId(serverId);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	@Override
	public void setGameDataServerName(String severName) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataServerName : 调用底层sdk");
			this._loginSdk.setGameDataServerName(severName);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	@Override
	public void setGameDataAccountId(String accountId) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataAccountId : 调用底层sdk");
			this._loginSdk.setGameDataAccountId(accountId);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	/**
	 * Always returns null; the account id is not read back from the login SDK.
	 */
	@Override
	public String getGameDataAccountId() {
		return null;
	}

	@Override
	public void setGameDataRoleCreateTime(String time) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "setGameDataRoleCreateTime : 调用底层sdk");
			this._loginSdk.setGameDataRoleCreateTime(time);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

	/** 登录sdk的方法 **/
	@Override
	public void setLoginPlatform(int value) {
		// 调用登录sdk指定的方法
		if (this._loginSdk != null) {
			// Logs under a fixed "UniSdk" tag instead of TAG.
			UniSdkLog.d("UniSdk", "setloginPlatform : 调用底层sdk");
			this._loginSdk.setLoginPlatform(value);
		} else {
			UniSdkLog
					.w("UniSdk",
							"setLoginPlatform : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}

	}

	/**
	 * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise,
	 * so login may complete after this method returns.
	 */
	@Override
	public void login(final UniGameData uniGameData) {
		// 调用登录sdk指定的方法
		if (this._act != null) {
			this._act.runOnUiThread(new LoginTask(this, uniGameData));
		} else {
			UniSdkLog.e(TAG, "login : _act = null.");
		}
	}

	@Override
	public void checkVersion() {

	}

	/**
	 * Must be called first. Dispatching methods need the stored activity, and forwarding methods
	 * need the loaded SDKs. If ConfigLoader.init fails, the init callback receives the platform
	 * error code and the method returns before either SDK is loaded.
	 */
	@Override
	public void init(Activity app) {
		// Stored before the config check, so the activity is kept even when the configuration
		// fails.
		context = app;
		this._act = app;
		boolean flag = ConfigLoader.init();
		UniSdkManager.initSuccess = flag;
		if (!flag) {
			UniListenerManager.getInstance().CallInitResult("平台模块初始化失败", UniErrCode.PLATFORM_INIT_ERR);
			
			return;
		}
		// 读取登录框架配置，并与渠道sdk链接，完成登录sdk的初始化
		_loginSdk = null;
		// _loginSdk was cleared just above, so a failed reflective load leaves it null rather than
		// holding an earlier instance.
		try {
			UniSdkLog.d(TAG, "init: loginSdkManager jarName="+ logincfg.getData(UniSdkStaticContent.JAR_NAME, ""));

			if (logincfg.getMap() != null && !logincfg.getMap().isEmpty()) {
				// The JAR_NAME entry must be a fully qualified class name whose class has a public
				// static no-argument getInstance returning a UniSdkPlatformTemplate. Because the
				// method is static, invoke ignores the target argument it is given.
				Class classObject = Class.forName(logincfg.getData(UniSdkStaticContent.JAR_NAME, ""));
				_loginSdk = (UniSdkPlatformTemplate) classObject.getMethod("getInstance").invoke(classObject);
				
				UniSdkLog.d(TAG, "init: _loginSdkManager success");
			} else {
				UniSdkLog.d(TAG, "init: loginSdkManager failed, _loginSdk is empty");
			}
		}
	    catch (ClassNotFoundException e)
	    {
	      // A missing class is only logged. _loginSdk stays null, so later calls take the warning
	      // branches.
	      UniSdkLog.d(TAG, "init: loginSdkManager ClassNotFoundException,ignore it,catched");
	      e.printStackTrace();
	    }
	    catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
	    {
	      e.printStackTrace();
	    }


		// 读取支付框架配置，并与渠道支付sdk链接，完成支付sdk的初始化
		_paySdk = null;
		Log.i("UniSdk", "pay map = " + paycfg.getMap().toString());
		// Same reflective pattern as the login load; any caught failure leaves _paySdk null.
		if (paycfg.getMap() != null && !paycfg.getMap().isEmpty()) {
			try {
				Class classObject = Class.forName(paycfg.getData(
						UniSdkStaticContent.JAR_NAME, ""));
				_paySdk = (UniSdkPlatformTemplate) classObject.getMethod(
						"getInstance").invoke(classObject);
				UniSdkLog.d(TAG, "init: _paySdkManager success");
			} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			UniSdkLog.d(TAG, "init: paySdkManager failed, _paySdk is empty");
		}
		/** 调用渠道登录sdk的初始化方法 **/
		if (_loginSdk == null) {
			Log.i("UniSdk", "_loginSdkManager is null");
		}

		// Posted last, after both SDK fields are assigned, so InitRunnable sees the loaded login
		// SDK.
		if (this._act != null) {
			this._act.runOnUiThread(new InitRunnable(this));
		}
	}

	@Override
	public void onEnterLoginViewEvent() {
		if (this._act != null) {
			this._act.runOnUiThread(new EnterLoginViewTask(this));
		}
	}

	@Override
	public void onEnterGameEvent(final UniGameData uniGameData) {
		if (this._act != null) {
			this._act.runOnUiThread(new EnterGameTask(this, uniGameData));
		}
	}

	@Override
	public void logout(final UniGameData uniGameData) {
		if (this._act != null) {
			this._act.runOnUiThread(new LogoutTask(this, uniGameData));
		}
	}

	@Override
	public void exit(UniGameData uniGameData) {
		if (this._act != null) {
			this._act.runOnUiThread(new ExitTask(this, uniGameData));
		}
	}

	@Override
	public void onCreatRoleEvent(final UniGameData uniGameData) {
		if (this._act != null) {
			this._act.runOnUiThread(new CreateRoleTask(this, uniGameData));
		}
	}

	@Override
	public void setScreenDirction(int dirction) {

		// Only records the value on the manager; it is not forwarded to either SDK here.
		UniSdkManager.getInstance().screenDirction = dirction;
	}

	@Override
	public void showUrlWebView(final Context context, String url) {

		if (this._act != null) {
			this._act.runOnUiThread(new ShowUrlWebViewTask(this, context, url));
		} else {
			UniSdkLog
					.e(TAG,
							"showUrlWebView : _act = null.");
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {

		if (this._act != null) {
			this._act.runOnUiThread(new SaveInstanceStateTask(this, outState));
		}

	}

	@Override
	public void pay(final int payType, final String orderId,
			final String productId, final String productName,
			final String productDesc, final String price,
			final String currency, final String extra,
			final int count, final UniGameData uniGameData) {
		// pay, login, showUrlWebView, the float-button calls, setHeightRate, setMeanList and
		// onRequestPermissionsResult log an error when the activity is missing. The other
		// dispatchers return silently.
		if (this._act != null) {
			this._act.runOnUiThread(new PayTask(this, payType, orderId, productId, productName, productDesc, price, currency, extra, count, uniGameData));
		} else {
			UniSdkLog.e(TAG, "pay : _act = null.");
		}
	}

	@Override
	public Boolean isGuest() {

		// Always returns null rather than a Boolean value, so callers must test for null before
		// unboxing.
		return null;
	}

	@Override
	public void bingAccount() {
	}

	@Override
	public void setLogStatus(boolean status) {

		// Forwards on the calling thread like the game-data setters.
		if (this._loginSdk != null) {
			UniSdkLog.d(TAG, "logEvent : 调用底层sdk");
			this._loginSdk.setLogStatus(status);
		} else {
			UniSdkLog.w(TAG,
					"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}

	}

	@Override
	public void hideFloatBtn() {
		if (this._act != null) {
			this._act.runOnUiThread(new HideFloatBtnTask(this));
		} else {
			UniSdkLog.e(TAG,
					"hideFloatBtn : _act = null.");
		}
	}

	@Override
	public void showFloatBtn() {
		if (this._act != null) {
			this._act.runOnUiThread(new ShowFloatBtnTask(this));
		} else {
			UniSdkLog
					.e(TAG, "login : _act = null.");
		}
	}

	@Override
	public void fastLogin(UniGameData uniGameData) {

	}

	@Override
	public boolean hasFastLogin() {
		// Always false, and fastLogin above does nothing.
		return false;
	}

	@Override
	public void setHeightRate(final double rate) {
		if (this._act != null) {
			this._act.runOnUiThread(new SetHeightRateTask(this, rate));
		} else {
			UniSdkLog
					.e(TAG, "login : _act = null.");
		}

	}

	@Override
	public void onCreateGame(final Activity activity) {

		if (this._act != null) {
			// Reads _loginSdk when the runnable executes. With no login SDK, the call does nothing
			// and logs nothing.
			this._act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_loginSdk != null) {
						_loginSdk.onCreateGame(activity);
					}
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		if (this._act != null) {
			this._act.runOnUiThread(new ConfigurationChangedTask(this,
					newConfig));
		}
	}

	@Override
	public void onExitGame(final UniGameData uniGameData) {
		// 调用登录sdk指定的方法
		if (this._act != null) {
			// ExitGameRunnable and LevelUpRunnable hand the game data to the login SDK on the UI
			// thread, or log a warning when no login SDK is loaded.
			this._act.runOnUiThread(new ExitGameRunnable(this, uniGameData));
		}

	}

	@Override
	public void onNewIntent(final Activity act, final Intent intent) {

		if (this._act != null) {
			this._act.runOnUiThread(new NewIntentTask(this, act, intent));
		}
	}

	@Override
	public void onActivityResult(final Activity act, final int requestCode,
			final int resultCode, final Intent data,
			final UniGameData uniGameData) {

		if (this._act != null) {
			this._act.runOnUiThread(new ActivityResultTask(this, act,
					requestCode, resultCode, data, uniGameData));
		}
	}

	@Override
	public void onStartGame(final Activity act) {

		if (this._act != null) {
			this._act.runOnUiThread(new StartGameTask(this, act));
		}
	}

	@Override
	public void onStopGame(Activity act) {

		if (this._act != null) {
			this._act.runOnUiThread(new StopGameTask(this, act));
		}
	}

	@Override
	public void onRestartGame(Activity act) {

		if (this._act != null) {
			this._act.runOnUiThread(new RestartGameTask(this, act));
		}
	}

	@Override
	public void onDestroy(Activity act) {

		if (this._act != null) {
			this._act.runOnUiThread(new DestroyTask(this, act));
		}
	}

	@Override
	public void onOpenMainPage(final UniGameData uniGameData) {

		if (this._act != null) {
			this._act.runOnUiThread(new OpenMainPageTask(this, uniGameData));
		}
	}

	@Override
	public void onLevelUpEvent(final UniGameData uniGameData) {
		// 调用登录sdk指定的方法
		if (this._act != null) {
			this._act.runOnUiThread(new LevelUpRunnable(this, uniGameData));
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions,
			final int[] grantResults) {

		if (this._act != null) {
			this._act.runOnUiThread(new RequestPermissionsResultTask(this,
					requestCode, permissions, grantResults));
		} else {
			UniSdkLog
					.e(TAG, "onRequestPermissionsResult : _act = null.");
		}
	}

	@Override
	public void onPauseGame(Activity activity) {
		// 调用登录sdk指定的方法
		if (this._act != null) {
			// PauseGameRunnable and ResumeGameRunnable pass along the activity argument, not the
			// stored _act.
			this._act.runOnUiThread(new PauseGameRunnable(this, activity));
		}

	}

	@Override
	public void onResumeGame(Activity activity) {
		// 调用登录sdk指定的方法
		if (this._act != null) {
			this._act.runOnUiThread(new ResumeGameRunnable(this, activity));
		}

	}

	@Override
	public void onGameCheckVersionBegin() {

	}

	@Override
	public void onGameCheckVersionEnd(boolean hasNewVersion) {

	}

	@Override
	public void setAppsFlyerCustomerUserId(final String cid) {
		if (this._act != null) {
			this._act.runOnUiThread(new AppsFlyerCustomerIdTask(this, cid));
		}

	}

	@Override
	public void setAutoAppsFlyerCustomId(final boolean isAuto) {
		if (this._act != null) {
			this._act.runOnUiThread(new AutoAppsFlyerCustomIdTask(this, isAuto));
		}
	}

	@Override
	public void setMeanList(final List<Integer> list) {
		if (this._act != null) {
			this._act.runOnUiThread(new SetMeanListTask(this, list));
		} else {
			UniSdkLog
					.e(TAG, "login : _act = null.");
		}
	}

	@Override
	public void trackInAppEvent(Activity activity, String eventName,
			Map<String, Object> eventValues) {

		// Dropped silently when init has not stored an activity.
		if (this._act != null) {
			this._act.runOnUiThread(new TrackInAppEventTask(this, activity, eventName, eventValues));
		}
	}

	@Override
	public String getChannelId() {
		// 调用登录sdk指定的方法
		if (_loginSdk != null) {
			UniSdkLog.d(TAG, "getChannelId : 调用底层sdk");
			return this._loginSdk.getChannelId();
		}
		// Reached only without a login SDK. Callers get null after the warning and must handle it.
		UniSdkLog.w(TAG,
				"login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		return null;

	}
}
