/*
 * Bridges the unified game SDK onto the Bee transit layer for init, login, logout, payment, event
 * tracking and account deletion. init copies channel config into BeeInitData and registers the
 * init and logout callbacks. Login results are parsed and passed to UniListenerManager; an account
 * in its cooling-off period first gets a dialog offering to restore it. Server calls go through
 * WebTask, and onWebTaskFinish dispatches on the task id to start payment, handle a failed login
 * verification, or finish an account delete or restore. init must run before the other calls
 * because it sets the shared static activity, and doPay must run before requestPay because it
 * builds orderInfo.
 */
package com.melvetro.unisdk.channel.beeimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import timing.Clock;

import app.device.DeviceIdManager;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniBeeBroadcastListener;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.melvetro.unisdk.utils.CommonDialog;
import com.melvetro.unisdk.utils.CommonLoadingDialog;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.listeners.BeeInitListener;
import com.zalnorex.beesdk.listeners.BeeLoginListener;
import com.zalnorex.beesdk.listeners.BeeLogoutListener;
import com.zalnorex.beesdk.listeners.BeePayListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeOrderInfo;
import com.zalnorex.beesdk.platform.BeeSdkBaseTransit;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;
import com.zalnorex.beesdk.widgets.TipDialog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that receives both WebTask completions and the Bee payment callbacks, so each server
 * reply and each payment result comes back through this one object.
 */
public class BeeSdk implements WebTaskListener, BeePayListener {
	private String TAG = "BeeSdk switch";
	/**
	 * Set by init and used by every dialog, toast and transit call here, so those calls need init
	 * to have run first.
	 */
	public static Activity activity;
	private static BeeSdk instance = null;

	/**
	 * Becomes true only when the init callback reports code 0; doLogin checks it before starting a
	 * login.
	 */
	boolean isInit = false;
	/**
	 * Tracks the float button's visibility; showFloatBtn and hideFloatBtn toggle it.
	 */
	public static boolean isShow = false;
	/**
	 * Set true when the login callback reports code 0, and false when logout succeeds.
	 */
	public static boolean isLogin = false;

	/**
	 * Filled from Clock.now() when verifyLogin starts and written to the log.
	 */
	long startTime = 0;
	long endTime = 0;

	/**
	 * Sent as the uid and token parameters of the login verification request.
	 */
	String beeUid = "";
	String beeSid = "";
	/**
	 * Taken from uni_data on login and sent as uni_user_id in order requests.
	 */
	private String uni_user_id = "";//用户id
	/**
	 * Taken from the login data and sent in the delete and restore requests, so those requests
	 * carry the ticket from the most recent login.
	 */
	private String uniu_ticket = "";//用户凭证
	/**
	 * Holds the login JSON until the restore request returns ret 0; it is then delivered as a
	 * successful login result.
	 */
	private String cancelAccountLoginResult = "";// 登出解除注销保存登录返回数据

	/* 转发用参数 */
	private UniGameData gameData = null;
	/**
	 * True after LoginSuccess receives non-null data; false when that data is null or login
	 * verification returns a non-zero ret.
	 */
	public boolean loginVerifyFlag = false;// 用户登录验证

	/* Bee Order */
	private BeeOrderInfo orderInfo = null;

	// 冷静期
	private Long calm_date;

	/**
	 * bee初始化数据对象
	 */
	private BeeInitData beeInitData = new BeeInitData();
	/**
	 * Holds the listener for a single delete request and is cleared once that reply is parsed; a
	 * second call before the reply replaces it.
	 */
	private CancelAccountListener cancelAccountListener;

	private BeeSdk(){

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BeeSdk getInstance() {
		if(null == instance) {
			instance = new BeeSdk();
		}
		return instance;
	}
	
	/**
	 * Fills the init data from config keys, starts the transit SDK, registers this object for
	 * payment callbacks, tracks an "active" event and listens for base-URL override broadcasts.
	 */
	@SuppressLint("NewApi")
	public void init(Activity p_activity) {
		BeeSdk.activity = p_activity;

		// Each setter copies one key from the uni config for this activity; the unified game and
		// channel ids come from PlatformConfig and default to "0".
		beeInitData.setServerClientId(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"googleServerClientId"));
		beeInitData.setFacebookAppid(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"facebookAppid"));
		beeInitData.setFacebookClientToken(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"facebookClientToken"));
		beeInitData.setAfDevKey(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"afDevKey"));
		beeInitData.setAbAppName(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"abAppName"));
		beeInitData.setAbAppSdkToken(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"abAppSdkToken"));
		beeInitData.setGameId(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"appid"));
		beeInitData.setUniGameId(PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		beeInitData.setUniChannelId(PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		// The three payment flags are set only when the coda key is non-empty, and each is true
		// only for the value "1". For example, coda "1" with razer "0" gives codaPay true and
		// razePay false.
		if (!"".equals(UniSdkOpenApi.GetInstance().getUniConfig(p_activity, "coda"))) {
			beeInitData.setCodaPay("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(p_activity, "coda")));
			beeInitData.setRazePay("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(p_activity, "razer")));
			beeInitData.setFlyPay("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(p_activity, "flyPay")));
		}

		// Maps the googleLogin key to a login tag: "0" gives tag 1 and "1" gives tag 0. Any other
		// value falls back to channel_id, where "3001" gives 0 and everything else gives 1.
		if("0".equals(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"googleLogin"))){
			beeInitData.setLoginTag(1);
		}else if("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(p_activity,"googleLogin"))){
			beeInitData.setLoginTag(0);
		}else {
			String channelString = UniSdkOpenApi.GetInstance().getUniConfig(p_activity, "channel_id");
			if((channelString).equals("3001")){
				beeInitData.setLoginTag(0);
			}else {
				beeInitData.setLoginTag(1);
			}
		}

		BeeSdkBaseTransit.getInstance().init(p_activity, beeInitData, new BeeInitListener() {
			
			@Override
			public void onInitFinished(int code, String msg) {
				UniSdkLog.i(TAG, "初始化结束: code = " + code + "  msg = " + msg);
				// Only code 0 marks the SDK as initialised; any other code reports
				// PLATFORM_INIT_ERR and leaves isInit false.
				if (0 == code) {
					isInit = true;
					UniListenerManager.getInstance().CallInitResult("Bee Init Success", UniErrCode.COMMON_SUCCESS);
				} else {
					UniListenerManager.getInstance().CallInitResult("Bee Init Failed", UniErrCode.PLATFORM_INIT_ERR);
				}
			}
		}, new BeeLogoutListener() {
			
			@Override
			public void onLogoutFinished(int code, String msg) {
				UniSdkLog.i(TAG, "注销结束: code = " + code + "  msg = " + msg);

				// This callback is where the result of doLogout and of a completed account
				// deletion arrives.
				if(0 == code) {
					isLogin = false;
					UniListenerManager.getInstance().CallLogoutResult("logout Success", UniErrCode.COMMON_SUCCESS);
				} else {
					UniListenerManager.getInstance().CallLogoutResult("logout Failed", UniErrCode.LOGOUT_FAILED);
				}
			}
		});

		// Registers this object so the transit layer delivers onGetOrderSuccess, onPaySuccess and
		// onPayFail here.
		BeeSdkBaseTransit.getInstance().setPayListener(p_activity, this);

		// 埋点,激活安装量统计
		Map<String, Object> map = new HashMap<>();
		// Sends the device id with the "active" event so installs can be counted.
		map.put("uni_device_id", DeviceIdManager.getInstance().getDeviceId());
		trackInAppEvent(BeeCommonUtils.currentActivity, "active", map);

		// 添加设置Bee url事件监听
		UniSdkManager.getInstance().setUniBeeBroadcast(new UniBeeBroadcastListener() {
			@Override
			public void onReceive(String beeSdkType, String beeSdkData) {
				// The broadcast data is parsed as JSON. If it has a BeeSdkUrl key, that value is
				// shown in a toast and set as the transit base host. Parse errors are caught and
				// nothing else happens.
				try {
					JSONObject jsonObject = new JSONObject(beeSdkData);
					if (jsonObject.has("BeeSdkUrl")) {
						String beeUrl = jsonObject.getString("BeeSdkUrl");
						Toast.makeText(activity, "设置beeUrl = " + beeUrl, Toast.LENGTH_SHORT).show();
						BeeSdkBaseTransit.getInstance().setBaseHost(beeUrl);
					}


				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Turns the Bee SDK's own logging on or off.
	 */
	public void setLogStatus(boolean isOpen) {
		BeeSdkLog.setOpenLog(isOpen);
	}
	
	/**
	 * Runs on the UI thread. If init has not succeeded it only shows a toast, and no login result
	 * is sent to the listener.
	 */
	public void doLogin() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInit) {
					BeeSdkLog.d(TAG, activity + "");
					BeeSdkBaseTransit.getInstance().login(activity, new BeeLoginListener() {

						@Override
						public void onLoginFinished(int code, String msg) {
							try {
								UniSdkLog.i(TAG, "登录结束: code = " + code + "  msg = " + msg);

                                // On code 0, msg must be JSON with a data object holding
                                // login_type and a uni_data object. A missing key throws
                                // JSONException, which is printed, and no login result is sent.
                                if (0 == code) {
                                    JSONObject obj = new JSONObject(msg);
                                    isLogin = true;
                                    JSONObject data = obj.getJSONObject("data");
                                    JSONObject uniObj = obj.getJSONObject("uni_data");
                                    int login_type = data.getInt("login_type");
                                    LoginSuccess(uniObj,login_type);
                                } else {
                                    // Any non-zero code is reported as LOGIN_RESULT_FAILED with an
                                    // empty message.
                                    UniListenerManager.getInstance().CallLoginResult("", UniErrCode.LOGIN_RESULT_FAILED);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
						}
					});
				} else {
					Toast.makeText(activity, "SDK not init！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 登录验证成功，回调
	 * @param jsonObject
	 * @param loginType
	 */
	private void LoginSuccess(JSONObject jsonObject, int loginType) {
		// Stores the user id and ticket, tracks a login event, and then either forwards the login
		// or routes it through the cooling-off dialog.
		try {
			if (null != jsonObject) {
				// The same id goes to the manager, to the transit layer and to this class's field
				// for later order requests.
				uni_user_id = jsonObject.getString("uni_user_id");
				UniSdkManager.getInstance().setUniUid(uni_user_id);
				BeeSdkBaseTransit.getInstance().setUniUserId(uni_user_id);
                // 埋点事件,登录
                Map<String, Object> map = new HashMap<>();
                map.put("uni_account", uni_user_id);
                map.put("uni_device_id", DeviceIdManager.getInstance().getDeviceId());
                trackInAppEvent(BeeCommonUtils.currentActivity, "af_login", map);

				loginVerifyFlag = true;
				UniSdkLog.i(TAG, "unisdk 登录成功");
				// Adds login_type to the uni object so the forwarded result carries it.
				jsonObject.put("login_type", loginType);
				// 解除注销有关，返回
                int in_calm_date = jsonObject.has("in_calm_date") ? jsonObject.getInt("in_calm_date") : 0;
                // An in_calm_date of 1 marks an account in its cooling-off period, and its result
                // waits for the dialog. A missing key counts as 0, so the login is forwarded at
                // once and the transit layer is told verification succeeded.
                if (1 == in_calm_date) {
                    // 在冷静期
                    uniu_ticket = jsonObject.getString("uniu_ticket");
                    LoginResultWithCancelAccountLogout(jsonObject.toString());
                } else {
                    uniu_ticket = jsonObject.getString("uniu_ticket");
                    UniListenerManager.getInstance().CallLoginResult(jsonObject.toString(), UniErrCode.COMMON_SUCCESS);
                    BeeSdkBaseTransit.getInstance().loginVerifySuccess();
                }
            } else {
				// Null data is reported as LOGIN_RESULT_NULL with an empty message.
				UniSdkLog.e(TAG, "login result data is null");
				loginVerifyFlag = false;
				UniListenerManager.getInstance().CallLoginResult("", UniErrCode.LOGIN_RESULT_NULL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出，结束冷静期
	 * @param jsonString
	 */
	private void LoginResultWithCancelAccountLogout(final String jsonString) {
	    // calm_date is in seconds and is multiplied by 1000 for Date, so 60 becomes 60000 ms. It
	    // is formatted in the device's default time zone into the dialog text. Confirm saves the
	    // login JSON and sends the restore request; cancel logs out and reports a login failure.
	    try {
            JSONObject jsonObject = new JSONObject(jsonString);
            long calm_date = jsonObject.getLong("calm_date");
            // 将时间戳转换为时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new Date(calm_date * 1000L));
            new TipDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_tip")), String.format(activity.getText(ResourceUtil.getStringId(activity, "tip_account_logout_content")).toString(), date), new TipDialog.Listener() {
                @Override
                public void confirm() {
                    cancelAccountLoginResult = jsonString;
                    doUnCancelAccount();
                }

                @Override
                public void cancel() {
                    doLogout();
                    UniListenerManager.getInstance().CallLoginResult("", UniErrCode.LOGIN_RESULT_FAILED);
                }
            }, activity.getString(ResourceUtil.getStringId(activity, "tip_btn_enter_game")), activity.getString(ResourceUtil.getStringId(activity, "tip_btn_exit"))).show();
        } catch (JSONException e) {
	        e.printStackTrace();
        }
    }

    // 退出 游戏
    public void exit() {
		// Confirm ends the process with System.exit(0); cancel only closes the dialog.
		new TipDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_quit_game_title")) , activity.getString(ResourceUtil.getStringId(activity, "tip_quit_game_content")), new TipDialog.Listener() {
			@Override
			public void confirm() {
				System.exit(0);
			}

			@Override
			public void cancel() {
			}
		}).show();
	}
	
	/**
	 * 注销
	 */
	public void doLogout() {
		// The outcome arrives through the logout listener registered in init, not as a return
		// value.
		BeeSdkBaseTransit.getInstance().logout(activity);
	}

	public void requestOrderId(UniGameData gameData) {
	}

	/**
	 * 支付
	 */
	public void requestPay(final String p_orderId) {
		// Expects orderInfo to have been built by doPay. The server order id is written into it
		// before the payment starts.
		UniSdkLog.i(TAG, "invoke requestPay");
		orderInfo.setUniOrderId(p_orderId);
		BeeSdkBaseTransit.getInstance().pay(activity, orderInfo);
	}
	
	/**
	 * 调起浮动按钮
	 */
	public void showFloatBtn() {
		isShow = true;
		BeeSdkBaseTransit.getInstance().showFloatBtn(activity);
  	}
	
	/**
	 * 隐藏浮动按钮
	 */
	public void hideFloatBtn() {
		isShow = false;		
		BeeSdkBaseTransit.getInstance().hideFloatBtn(activity);
	}

	public void setMeanList(List<Integer> meanList) {
		BeeSdkBaseTransit.getInstance().setMeanList(meanList);
	}
	/**
	 * Only writes into the init data object that init passes to the transit layer.
	 */
	public void setAutoAppsFlyerCustomId(boolean isAuto){
		beeInitData.setAutoAppsFlyerCustomId(isAuto);
	}

	public void setAppsFlyerCustomerUserId(String customerUserId) {
		BeeSdkBaseTransit.getInstance().setAppsFlyerCustomerUserId(customerUserId);
	}

	public void setHeightRate(double heightRate){
		BeeSdkBaseTransit.getInstance().setHeightRate(heightRate);
	}

	/**
	 * The activity parameter hides the static field, so the Context passed in is the one used.
	 */
	public void showUrlWebView(Context activity, String url) {
		BeeSdkBaseTransit.getInstance().showUrlWebView(activity, url);
	}

	/**
	 * Event name tracked when the order request returns an empty result.
	 */
	public static final String purchaseUniOrderFail = "pay_err_uni_order_fail";

    /**
     * success receives the raw server response when ret is 0; fail is called for a non-zero ret or
     * a reply that is not valid JSON.
     */
    public interface CancelAccountListener {
        public void success(String dataString);

        public void fail();
    }

    /**
     * 注销账户
     */
    public void doCancelAccount(CancelAccountListener cancelAccountListener) {
        // Kept in a field because the reply arrives later in onWebTaskFinish under
        // TASK_ID_CANCEL_ACCOUNT.
        this.cancelAccountListener = cancelAccountListener;
        WebTask task = new WebTask(activity, this, BeeSdkCodeContent.TASK_ID_CANCEL_ACCOUNT);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        // Uses the ticket saved by the most recent login.
        params.put("uniu_ticket", uniu_ticket);
        try {
            task.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        task.cancelRequest();
        task.start(UniSdkStaticContent.CANCEL_ACCOUNT_URL);
    }

    /**
     * 解除注销账户
     */
    private void doUnCancelAccount() {
        // Reached only from the confirm button of the cooling-off dialog; the reply is handled
        // under TASK_ID_UN_CANCEL_ACCOUNT.
        WebTask task = new WebTask(activity, this, BeeSdkCodeContent.TASK_ID_UN_CANCEL_ACCOUNT);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        params.put("uniu_ticket", uniu_ticket);
        try {
            task.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        task.cancelRequest();
        task.start(UniSdkStaticContent.UN_CANCEL_ACCOUNT_URL);
    }

	/**
	 * 验证登录
	 */
	private void verifyLogin() {
		// Called again from the retry dialog when a verification reply comes back empty.
		startTime = Clock.now();
		UniSdkLog.i(TAG,"verifyLogin startTime: "+startTime);
		WebTask task = new WebTask(activity, this, BeeSdkCodeContent.TASK_ID_LOGIN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		Log.i("UniSdk", "game_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		Log.i("UniSdk", "channel_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		params.put("uid", beeUid);
		params.put("token", beeSid);
        try{
            task.setParams(params);
        }catch(UnsupportedEncodingException e){
                e.printStackTrace();
        }

		task.cancelRequest();
		task.start(UniSdkStaticContent.LOGIN_URL);
	}

	/**
	 * Dispatches each server reply by task id. The loading dialog is dismissed first, whatever the
	 * outcome.
	 */
	@Override
	public void onWebTaskFinish(int in_nTaskId, String in_strResult, int in_nErr) {
		
		UniSdkLog.i(TAG, "result = " + in_strResult + "   err == " + in_nErr);
		CommonLoadingDialog.getInstance(activity).dismiss();
		// An empty or null reply makes a login task offer a retry and makes an order task track a
		// failure and report the payment failed. Other tasks just return, and any pending delete
		// listener stays set.
		if(null == in_strResult || "".equals(in_strResult)) {
			if(in_nTaskId == BeeSdkCodeContent.TASK_ID_LOGIN) {
				CommonDialog.Builder builder = new CommonDialog.Builder(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_confirm")), activity.getString(ResourceUtil.getStringId(activity, "tip_cancel")));
				builder.setTitle(activity.getString(ResourceUtil.getStringId(activity, "tip_verifi_timeout")))
						.setContent(activity.getString(ResourceUtil.getStringId(activity, "tip_verifi_again"))).setOnCommonDialogClick(new CommonDialog.OnCommonDialogClickListener() {

					@Override
					public void confirm() {
						CommonLoadingDialog.getInstance(activity).show();
						verifyLogin();
					}

					@Override
					public void cancel() {

					}

				}).create().show();

			} else if(in_nTaskId == BeeSdkCodeContent.TASK_ID_ORDER) {
				// 埋点--下单失败
                trackInAppEvent(BeeCommonUtils.currentActivity, purchaseUniOrderFail, null);
                onPayFail();
            }
			return ;
		}
		
		// Only a non-zero ret is acted on here, where it is reported as a login failure; ret 0
		// produces no callback.
		if(in_nTaskId == BeeSdkCodeContent.TASK_ID_LOGIN) {
			try {
				JSONObject json = new JSONObject(in_strResult);
				int retCode = json.getInt("ret");
				if (retCode != 0) {
					UniSdkLog.e(TAG, "verifyLogin failed.");
					loginVerifyFlag = false;
					UniListenerManager.getInstance().CallLoginResult(in_strResult, UniErrCode.LOGIN_RESULT_FAILED);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(in_nTaskId == BeeSdkCodeContent.TASK_ID_ORDER) {
			// The order id and amount must both be present, or the JSONException path reports the
			// payment failed. An ext5 of 0 or a missing ext5 gives pay type 1; any other value
			// gives 2, so ext5 = 1 gives type 2.
			try {
				JSONObject json = new JSONObject(in_strResult);
				JSONObject data = json.getJSONObject("data");
				String order_id = data.getString("order_id");
				data.getString("amount");
				int webPay = data.has("ext5") ? data.getInt("ext5") : 0;
				if (0 == webPay) {
					orderInfo.setPayType(1);
				} else {
					orderInfo.setPayType(2);
				}

				requestPay(order_id);
			} catch (JSONException e) {
				UniSdkLog.e(TAG, "TASK_ID_ORDER result cast to jsonObject error");
				e.printStackTrace();
				onPayFail();
			}
		} else if (in_nTaskId == BeeSdkCodeContent.TASK_ID_UN_CANCEL_ACCOUNT) {
			// On ret 0 the login JSON saved before the restore is delivered as success; otherwise
			// the server's reply is passed on as a login failure.
			try {
				JSONObject json = new JSONObject(in_strResult);
				int retCode = json.getInt("ret");
				if (retCode == 0) {
					BeeSdkBaseTransit.getInstance().loginVerifySuccess();
					UniListenerManager.getInstance().CallLoginResult(cancelAccountLoginResult, UniErrCode.COMMON_SUCCESS);
				} else {
					UniListenerManager.getInstance().CallLoginResult(in_strResult, UniErrCode.LOGIN_RESULT_FAILED);
				}
			} catch (JSONException e) {
				UniSdkLog.e(TAG, "TASK_ID_CANCEL_ACCOUNT_LOGOUT result cast to jsonObject error");
				e.printStackTrace();
			}
		} else if (in_nTaskId == BeeSdkCodeContent.TASK_ID_CANCEL_ACCOUNT) {
			// On ret 0 the listener gets the raw reply before doLogout clears the session; the
			// listener is cleared on every parsed outcome.
			try {
				JSONObject json = new JSONObject(in_strResult);
				int retCode = json.getInt("ret");
				if (retCode == 0) {
					// 注销结束
					if (null != cancelAccountListener) {
						cancelAccountListener.success(in_strResult);
					}
					// 注销结束清除用户登录信息
					doLogout();
				} else {
                    if (null != cancelAccountListener) {
                        cancelAccountListener.fail();
                    }
                }
                cancelAccountListener = null;
			} catch (JSONException e) {
                UniSdkLog.e(TAG, "TASK_ID_CANCEL_ACCOUNT_LOGOUT result cast to jsonObject error");
                e.printStackTrace();
                if (null != cancelAccountListener) {
                    cancelAccountListener.fail();
                }
                cancelAccountListener = null;
            }
        }
	}

	@Override
	public void onGetOrderSuccess(int code, String data, String basePayOrderId) {
		UniSdkLog.d(TAG," onGetOrderSuccess code = "+code+ "msg = "+data);
		if(code==0) {
			UniListenerManager.getInstance().CallPayGetOrderId(data, UniErrCode.COMMON_SUCCESS, basePayOrderId);
		}
	}

	@Override
	public void onPaySuccess(String data) {
		BeeSdkLog.d(TAG, "onPaySuccess:"+data);
		UniListenerManager.getInstance().CallPayResult(data, UniErrCode.COMMON_SUCCESS);
	}

    @Override
    public void onPayFail() {
		BeeSdkLog.d(TAG, "onPayFail:");
        // Also called from onWebTaskFinish when the order request fails, so both paths report the
        // same PAY_FAILED result.
        UniListenerManager.getInstance().CallPayResult("Pay Failed", UniErrCode.PAY_FAILED);
    }

    // 埋点
	public void trackInAppEvent(Activity activity, String eventName,
								Map<String, Object> eventValues) {
		// eventValues may be null, as the order-failure event passes no values.
		BeeSdkBaseTransit.getInstance().trackInAppEvent(activity, eventName, eventValues);
	}

	/**
	 * Only the server id is passed on from the game data.
	 */
	public void onEnterGameEvent(UniGameData gameData) {
		// 设置serverId
		BeeSdkBaseTransit.getInstance().setServerId(gameData.getServerId());
	}

	/**
	 * Builds orderInfo, which requestPay needs later, and posts the order request. The reply goes
	 * to onWebTaskFinish, then requestPay, then the transit pay call. The expand argument is used
	 * as the custom data in both the order info and the request, and the currency is fixed to USD.
	 */
	public void doPay(float amount, String productId, String productName, String productDesc, String customData, String callbackUrl, String signKey, String expand, int quantity, UniGameData gameData) {
		this.gameData = gameData;
		// 设置serverId
		BeeSdkBaseTransit.getInstance().setServerId(gameData.getServerId());
		orderInfo = new BeeOrderInfo();
		orderInfo.setAmount(amount);
		orderInfo.setCustomData(expand);
		// This game id comes from LoginSdkConfig's appid, while the request's game_id comes from
		// PlatformConfig.
		orderInfo.setGameId(LoginSdkConfig.getInstance().getMap().get("appid"));
		orderInfo.setGameRoldId(gameData.getRoleId());
		orderInfo.setProductId(productId);
		orderInfo.setProductName(productName);
		orderInfo.setProductDesc(productDesc);
		orderInfo.setServerId(gameData.getServerId());
		orderInfo.setCurrencyCode("USD");

		WebTask task = new WebTask(activity, this, BeeSdkCodeContent.TASK_ID_ORDER);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		Log.i("UniSdk", "game_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		Log.i("UniSdk", "channel_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		params.put("uni_user_id", uni_user_id);
		params.put("game_role_id", gameData.getRoleId());
		params.put("server_id", gameData.getServerId());
		// The float is sent in its String.valueOf form, so 4.99f is sent as "4.99".
		params.put("amount", String.valueOf(amount));
		params.put("product_id", productId);
		params.put("product_name", productName);
		params.put("custom_data", expand);
		params.put("currency_code", "USD");
		params.put("device_id", DeviceIdManager.getInstance().getDeviceId());
		params.put("unique_role_id", gameData.getUniqueRoleId());
		try{
			task.setParams(params);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}

		task.cancelRequest();
		task.start(UniSdkStaticContent.ORDER_URL);
	}
}
