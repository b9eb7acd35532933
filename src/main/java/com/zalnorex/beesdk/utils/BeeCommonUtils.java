/*
 * Shared static helpers for the SDK. Most of them act on the host activity stored in
 * currentActivity, so setActivity must run before any method that reads it. They read device
 * identifiers, show toasts, a single tracked loading dialog and confirm dialogs, and read and
 * write the one preferences file named by SHARED_PREFS_NAME. The singleton instance builds server
 * request URLs from Constants.BASE_URL, holds the current order and keeps immersive mode applied.
 * Server replies come in through saveAccountInfo, which stores the login in preferences and
 * account storage, and through showErrorTip, which maps return codes to toasts; showNotification
 * hands a welcome banner to FloatNotifier.
 */
package com.zalnorex.beesdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.platform.BeeNotificationEntry;
import com.zalnorex.beesdk.platform.BeeOrderInfo;
import com.zalnorex.beesdk.widgets.LoadingDialog;

import permission.PermissionUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint's NewApi check for every member of the class.
 */
@SuppressLint("NewApi")
public class BeeCommonUtils {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Created lazily by getInstance. Only the URL builders, the order holder and setImmersiveMode
     * need it; every other member is static.
     */
    private static BeeCommonUtils instance;
    /**
     * Cached by the first getDeviceId call that passes the permission checks, using the activity
     * current at that time, and reused on later calls.
     */
    private static TelephonyManager telephonyManager;

    // 当前的Activity
    public static Activity currentActivity;

    /**
     * Time in milliseconds of the last click that isDoubleClick accepted; zero after
     * resetClickTime.
     */
    private static long lastClickTime;

    /**
     * Order held by the singleton between setOrderInfo and getOrderInfo; null until set.
     */
    private BeeOrderInfo orderInfo = null;

    /**
     * Name of the single private preferences file used by every shared get/put helper and by
     * saveAccountInfo; the KEY_ constants below are keys inside it.
     */
    public static String SHARED_PREFS_NAME = "beeSharedInfo";
    public static String KEY_SESSION_ID = "beeSessionId";
    public static String KEY_ACCOUNT = "beeAccount";
    public static String KEY_PASSWORD = "beePassword";
    public static String KEY_LOGIN_STATUS = "loginStatus";
    public static String KEY_PHONE_NUM = "beePhoneNum";
    public static String KEY_EMAIL = "beeEmail";
    public static String KEY_UID = "beeUid";

    /**
     * Set to true by saveAccountInfo. FloatNotifier reads it after a banner times out to decide
     * whether to show the float button.
     */
    public static String KEY_IS_LOGIN = "isLogin";

    public static String KEY_LOGIN_TYPE = "beeLoginType";
    public static String KEY_BINDING_PHONE_STATUS = "bindingPhoneStatus";
    public static String KEY_BINDING_MAIL_STATUS = "bindingMailStatus";
    public static String KEY_BINDING_GP_STATUS = "bindingGPStatus";
    public static String KEY_BINDING_FB_STATUS = "bindingFBtatus";
    public static String KEY_GP_UID = "beeGPUid";
    public static String KEY_FB_UID = "beeFBUid";
    public static String KEY_GUEST_ID = "beeGuestId";

    // Loading提示框
    private static LoadingDialog loadingDialog;
    /**
     * Activity the current loading dialog was built on. It is kept so that hideLoadingDialog can
     * check whether that activity was destroyed before dismissing.
     */
    private static Activity loadingActivity;

    /**
     * 构造函数
     */
    private BeeCommonUtils() {

    }

    /**
     * 单件模式
     *
     * @return
     */
    public static BeeCommonUtils getInstance() {
        if (instance == null) {
            instance = new BeeCommonUtils();
        }
        return instance;
    }

    /**
     * Every helper that reads currentActivity, or falls back to it for a null context, depends on
     * this having been called with a live activity.
     */
    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public static String getDeviceId() {
        // On API level 29 and above the device id is not read, and an empty string is returned.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        boolean hasPermission = true;
        List<String> DeniedList = PermissionUtil.getDeniedPermissions(currentActivity,
                Arrays.asList(Manifest.permission.READ_PHONE_STATE));
        // A null or empty denied list counts as granted; any denied entry means the permission is
        // missing.
        if (null == DeniedList || DeniedList.isEmpty()) {
            hasPermission = true;
        } else {
            hasPermission = false;
        }
        // Even with the permission granted, a positive rationale result from PermissionUtil also
        // makes the method return an empty string.
        boolean nohandle = PermissionUtil.shouldShowRationale(currentActivity,
                Arrays.asList(Manifest.permission.READ_PHONE_STATE));
        if (!hasPermission || nohandle) {
            return "";
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) currentActivity
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        // A null id from the telephony service becomes an empty string, so no path through this
        // method returns null.
        String tmpIdStr = telephonyManager.getDeviceId();
        if (tmpIdStr == null) {
            tmpIdStr = "";
        }

        return tmpIdStr;
    }

    /**
     * 获取WIFI地址
     *
     * @return
     */
    public static String getMacAddress() {
        // No permission check runs here. getDeviceFingerprint treats a null result and an empty
        // result the same way.
        WifiManager wifiMG = (WifiManager) currentActivity
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMG.getConnectionInfo();
        if (info != null) {
            return info.getMacAddress();
        }
        return "";
    }

    /**
     * 显示Toast提示
     *
     * @param context
     * @param text
     */
    public static void showToast(Context context, String text) {
        // The context is passed straight to Toast, so it must be non-null.
        Toast tmpT = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // show at the center of the screen (x, y)
        tmpT.setGravity(Gravity.CENTER, 0, 0);
        tmpT.show();
    }

    /**
     * 显示Loading提示框
     *
     * @param tip
     * @param message
     */
    public static void showLoadingDialog(Activity act, String tip, String message) {

        // Any dialog still tracked is dismissed first. This keeps at most one loading dialog
        // tracked at a time, so a later hide closes the newest one.
        hideLoadingDialog();

        LoadingDialog.Builder builder = null;
        if (act == null) {
            builder = new LoadingDialog.Builder(
                    BeeCommonUtils.currentActivity);
        } else {
            builder = new LoadingDialog.Builder(act);
        }

        builder.setMessages(tip, message);
        // Records the same activity the builder used: act when given, otherwise currentActivity.
        loadingActivity = act != null ? act : BeeCommonUtils.currentActivity;
        loadingDialog = builder.build();
        loadingDialog.show();
    }

    /**
     * 隐藏Loading提示框
     */
    public static void hideLoadingDialog() {

        if (loadingDialog != null) {
            // If the owning activity is already destroyed, the dismiss is skipped and only a
            // warning is logged.
            if (loadingActivity.isDestroyed()) {
                BeeSdkLog.w("BeeCommonUtils",
                        "hideBeeLoadingDialog:isDestroyed");
            } else {
                loadingDialog.dismiss();
            }
            // Both references are cleared on either path, so a second hide call does nothing.
            loadingDialog = null;
            loadingActivity = null;
        }
    }

    /**
     * A null context falls back to currentActivity; a missing key reads as false.
     */
    public static boolean getSharedBoolean(Context context, String key) {
        SharedPreferences msp = null;
        if (context == null) {
            msp = currentActivity.getSharedPreferences(SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);
        } else {
            msp = context.getSharedPreferences(SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        return msp.getBoolean(key, false);
    }

    /**
     * Uses the same context fallback as getSharedBoolean; a missing key reads as null.
     */
    public static String getSharedString(Context context, String key) {
         SharedPreferences msp = null;
         if(context == null){
              msp = currentActivity.getSharedPreferences(
                         SHARED_PREFS_NAME, Context.MODE_PRIVATE);
         } else {
             msp = context.getSharedPreferences(
                    SHARED_PREFS_NAME, Context.MODE_PRIVATE);
         }
         return msp.getString(key, null);
    }

    public static void putSharedBoolean(Context context, String key,
            boolean value) {
        // commit writes the change to disk synchronously on the calling thread before returning.
        SharedPreferences msp = (context == null ? currentActivity : context).getSharedPreferences(
                SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        Editor editor = msp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putSharedString(Context context, String key, String value) {
        SharedPreferences msp = (context == null ? currentActivity : context).getSharedPreferences(
               SHARED_PREFS_NAME, Context.MODE_PRIVATE);

         Editor editor = msp.edit();
         editor.putString(key, value);
         editor.commit();
    }

    /** 防重复点击的方法 */
    public static boolean isDoubleClick() {

        /*
         * 获取当前系统时间与上次点击时间的时间差 如果时间差小于某个值，认为是重复点击
         */
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            // A call within 2000 ms of the last accepted click shows the double-click tip and
            // returns true without updating lastClickTime, so the window is measured from the
            // accepted click. With a click accepted at 10000 ms, a call at 11500 is rejected and
            // one at 12100 is accepted.
            Toast.makeText(
                    currentActivity,
                    currentActivity.getString(ResourceUtil.getStringId(
                            currentActivity, "tip_tip_double_click")),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        // Only accepted clicks update the timestamp.
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public static void resetClickTime() {
        // Zero makes the next isDoubleClick call pass, since the current time is far more than
        // 2000 ms past the epoch.
        lastClickTime = 0;
    }

    /**
     * All User and Pay endpoints below come from getJsonUrl. For example, this one gives BASE_URL
     * + "json.php?_c=User&_f=reg".
     */
    public String getRegUrl() {

        return this.getInstance().getJsonUrl("User", "reg");

    }

    public String getLoginUrl() {
        return this.getInstance().getJsonUrl("User", "login");

    }

    public String getLogoutUrl() {

        return this.getInstance().getJsonUrl("User", "logout");

    }

    public String getRefreshUrl() {

        return this.getInstance().getJsonUrl("User", "refresh");

    }

    public String getUpdateUrl() {

        return this.getInstance().getJsonUrl("User", "update");

    }

    public String getGuestUrl() {

        return this.getInstance().getJsonUrl("User", "guest");

    }

    public String getGuestBindUrl() {
        return this.getInstance().getJsonUrl("User", "guestbind");
    }

    public String getRandCodeUrl() {

        return this.getInstance().getJsonUrl("User", "randcode");
    }

    public String getPayOrderUrl() {

        return this.getInstance().getJsonUrl("Pay", "order");
    }

    public String getPayListUrl() {

        return this.getInstance().getJsonUrl("Pay", "plist");

    }

    public String getGooglePayUrl() {

        // This payment endpoint is a separate script appended directly to BASE_URL, not a json.php
        // route.
        return Constants.BASE_URL + "pay_google" + ".php";
    }

    public BeeOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(BeeOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * 隐藏状态栏和导航栏（沉浸模式），系统栏重新出现时再次隐藏
     */
    public void setImmersiveMode() {
        if (currentActivity == null) {
            return;
        }
        // The flags hide the status and navigation bars and lay content out behind them;
        // IMMERSIVE_STICKY lets a swipe show the bars only for a moment.
        View decorView = currentActivity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Whenever system UI visibility changes, the listener calls setImmersiveMode again. That
        // call reapplies the flags and installs a fresh listener in place of this one.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                BeeCommonUtils.this.setImmersiveMode();
            }
        });
    }

    public String getPassUrl() {
        return this.getInstance().getJsonUrl("User", "pass");

    }

    public String getPayUrlFlat(String orderId) {
        // The three pay-page URLs differ only in the plat value (f, r or c). For order 42 this
        // gives BASE_URL + "p.php?order_id=42&plat=f".
        return Constants.BASE_URL + "p" + ".php?" + "order_id=" + orderId
                + "&plat=f";
    }

    public String getRedirectPayUrl(String orderId) {
        return Constants.BASE_URL + "p" + ".php?" + "order_id=" + orderId
                + "&plat=r";
    }

    public String getCardPayUrl(String orderId) {
        return Constants.BASE_URL + "p" + ".php?" + "order_id=" + orderId
                + "&plat=c";
    }

    // json
    // 获取json请求地址
    public String getJsonUrl(String type, String option) {

        // Type and option are appended unchanged. For example, "Pay" and "plist" give BASE_URL +
        // "json.php?_c=Pay&_f=plist".
        StringBuilder tmpBuild = new StringBuilder();
        tmpBuild.append(Constants.BASE_URL).append("json").append(".php?")
                .append("_c=").append(type).append("&_f=").append(option);
        return tmpBuild.toString();
    }

    // 请勿修改
    public String buildCallbackJson(String callback, Map<String, String> retMap) {

        // A null or empty map logs an error and yields an empty string rather than "{}".
        if (retMap == null || retMap.size() == 0) {
            BeeSdkLog.e("BeeCommonUtils",
                    "getCallbackJson retMap is null or retMap size is 0");
            return "";
        }

        JSONObject tmpObj = new JSONObject();
        try {
            // Each map entry becomes a string field. If a put throws, the trace is printed, later
            // entries are skipped, and entries added before it still appear in the returned JSON.
            for (Entry<String, String> entry : retMap.entrySet()) {
                tmpObj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tmpObj.toString();
    }

    /**
     * 获取设备的指纹信息
     *
     * @return
     */
    public static String getDeviceFingerprint(Context context) {

        // The result is the device id, an underscore, then the MAC address, with "0" used when the
        // MAC is null or empty. An id of "" with no MAC gives "_0"; id "123" with MAC "aa:bb"
        // gives "123_aa:bb".
        StringBuffer fingerprint = new StringBuffer();
        fingerprint.append(getDeviceId());
        String mac = getMacAddress();
        if (mac == null || mac.isEmpty()) {
            fingerprint.append("_0");
        } else {
            fingerprint.append("_" + mac);
        }

        return fingerprint.toString();
    }

    public static void saveAccountInfo(Context context, JSONObject callbackJson) {

        // A null context falls back to currentActivity, as in the shared get/put helpers.
        SharedPreferences sharedPreferences = (context == null ? currentActivity : context)
                .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        try {
            // account, pass and uid are required. getString throws if any is missing, which skips
            // both the commit and the account storage update, so nothing from that reply is saved.
            // phone is optional and is stored as an empty string when absent.
            String account = callbackJson.getString("account");
            editor.putString(KEY_ACCOUNT, account);
            String password = callbackJson.getString("pass");
            editor.putString(KEY_PASSWORD, password);
            String uid = callbackJson.getString("uid");

            editor.putString(BeeCommonUtils.KEY_UID, uid); // 当前登录的账号的uid
            String phone = callbackJson.optString("phone");
            editor.putString(KEY_PHONE_NUM, phone);

            // Both login flags are set; KEY_IS_LOGIN is the one FloatNotifier checks.
            editor.putBoolean(KEY_LOGIN_STATUS, true);

            editor.putBoolean(KEY_IS_LOGIN, true);
            editor.commit();

            // The account and password are also added to BeeAccountStorage, and every stored
            // account name is then logged.
            BeeAccountInfo accountInfo = new BeeAccountInfo();
            accountInfo.setAccount(account);
            accountInfo.setPassword(password);
            BeeAccountStorage.saveAccount(accountInfo);
            BeeAccountInfo[] accounts = BeeAccountStorage.getAccounts();
            for (BeeAccountInfo savedAccount : accounts) {
                BeeSdkLog.i("BeeCommonUtils", "account = " + savedAccount.getAccount());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void showConfirmDialog(String message,
                                         DialogInterface.OnClickListener confirmClickListener) {

        String confirm = currentActivity.getString(ResourceUtil.getStringId(
                currentActivity, "tip_confirm"));
        String title = currentActivity.getString(ResourceUtil.getStringId(
                currentActivity, "tip_tip"));
        Dialog showdialog = null;
        // Without a listener, the confirm button gets one that just dismisses the dialog;
        // otherwise the given listener handles the click.
        if (confirmClickListener == null) {
            showdialog = new AlertDialog.Builder(currentActivity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dialog.dismiss();
                                }
                            }).create();
            showdialog.show();
        } else {
            showdialog = new AlertDialog.Builder(currentActivity)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(confirm, confirmClickListener).create();
            showdialog.show();
        }
        // The dialog is made non-cancelable after show, so neither the back key nor a touch
        // outside closes it.
        showdialog.setCancelable(false);
        // Lets the back key through to the dialog, where the non-cancelable setting ignores it,
        // and consumes every other key.
        android.content.DialogInterface.OnKeyListener keyListener = new android.content.DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        showdialog.setOnKeyListener(keyListener);

    }

    /**
     * Returns true only for code 0. Each listed error code shows its localized toast and returns
     * false, and codes 20 and 29 share one message. Any unlisted code returns false with no toast.
     * For example, 21 shows the account/password message and returns false. The context must be
     * non-null.
     */
    public static boolean showErrorTip(Context context, int returnCode) {

        boolean flag = true;

        switch (returnCode) {

            case 0:
                break;
            case 1:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_sys")));
                flag = false;
                break;
            case 4:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_sid")));
                flag = false;
                break;
            case 5:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_login_status")));
                flag = false;
                break;
            case 6:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_session")));
                flag = false;
                break;
            case 20:
            case 29:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_account_exsit")));
                flag = false;
                break;
            case 10:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_account")));
                flag = false;
                break;
            case 11:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_guest")));
                flag = false;
                break;
            case 12:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_phone")));
                flag = false;
                break;
            case 13:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_verify")));
                flag = false;
                break;
            case 14:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_verify_expire")));
                flag = false;
                break;
            case 21:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_account_password")));
                flag = false;
                break;
            case 22:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_account_info")));
                flag = false;
                break;
            case 23:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_bind_phone")));
                flag = false;
                break;
            case 24:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_guest_info")));
                flag = false;
                break;
            case 25:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_guest_update")));
                flag = false;
                break;
            case 26:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_phone_exsit")));
                flag = false;
                break;
            case 27:
                showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_error_code_phone_not_info")));
                flag = false;
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * 显示登陆通知
     *
     * @param mType
     * @param account
     * @param isBind
     */
    public static void showNotification(int mType, String account,
                                        final int delayTime, boolean isBind) {

        // The banner text is the account name followed by the welcome-back string when isBind is
        // true, or by the plain welcome string otherwise. FloatNotifier shows it over
        // currentActivity for 2000 ms.
        BeeNotificationEntry entry = new BeeNotificationEntry();
        entry.setType(mType);
        if (isBind) {
            entry.setNtfContent(account
                    + currentActivity.getString(ResourceUtil.getStringId(
                    currentActivity, "tip_service_center_welcome_back")));
        } else {
            entry.setNtfContent(account
                    + currentActivity.getString(ResourceUtil.getStringId(
                    currentActivity, "tip_service_center_welcome")));
        }

        FloatNotifier.getInstance().showNotification(entry);

    }
}
