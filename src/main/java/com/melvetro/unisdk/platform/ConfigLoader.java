/*
 * Reads the operator config file through ConfigFileReader, parses it as JSON and copies its parts
 * into the PlatformConfig, LoginSdkConfig and PaySdkConfig singletons. init is the only public
 * entry. loadConfig runs each stage in its own try block, so a failing stage only clears the
 * success flag and the later stages still run. The login and pay sections are flattened to string
 * maps by JsonMapUtils, and an ext entry from either is also copied into PlatformConfig, with the
 * pay value written last. The result is true only when every stage succeeded.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.util.Log;

import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.data.PaySdkConfig;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.utils.ConfigFileReader;
import com.melvetro.unisdk.utils.JsonMapUtils;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.util.Map;

import org.json.JSONObject;

public class ConfigLoader {

    private static final String TAG = "ConfigLoader";
    private static Activity activity;

    public static boolean init() {
        UniSdkLog.d(TAG, "init");
        return loadConfig(UniSdkStaticContent.OP_CONFIG_FILE);
    }

    private static boolean loadConfig(String configFile) {
        boolean isSuccess = false;
        boolean loginRes = false;
        boolean payRes = false;
        JSONObject jsonObj = null;
        JSONObject loginSdk = null;
        JSONObject paySdk = null;
        // The file is read through the Context that UniSdkManager holds at this moment.
        String result = ConfigFileReader.read(UniSdkManager.getInstance().getContext(), configFile);
        try {
            // If parsing throws, jsonObj stays null, and every later getString or getJSONObject
            // call throws a NullPointerException that the following catch blocks absorb, so an
            // unreadable file ends with false rather than a crash.
            jsonObj = new JSONObject(result);
            UniSdkLog.d(TAG, "getConfigFromFile: json result : jsonObj=" + jsonObj.toString());
            isSuccess = true;
        } catch (Exception e) {
            UniSdkLog.d(TAG, "getConfigFromFile: 解析json数据失败");
            e.printStackTrace();
            isSuccess = false;
        }
        try {
            // All three ids are required, because getString throws on a missing key. Since they
            // share one try block, a missing game name also leaves the channel id unset.
            PlatformConfig.getInstance().setData(UniSdkStaticContent.GAME_ID_KEY, jsonObj.getString(UniSdkStaticContent.GAME_ID_KEY));
            PlatformConfig.getInstance().setData(UniSdkStaticContent.GAME_NAME_KEY, jsonObj.getString(UniSdkStaticContent.GAME_NAME_KEY));
            PlatformConfig.getInstance().setData(UniSdkStaticContent.CHANNEL_ID_KEY, jsonObj.getString(UniSdkStaticContent.CHANNEL_ID_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        try {
            UniSdkLog.d(TAG, "getConfigFromFile: 开始解析data，获取登录数据");
            // getJSONObject throws if the section is absent or is not an object, which leaves
            // loginSdk null.
            loginSdk = jsonObj.getJSONObject(UniSdkStaticContent.LOGIN_SDK_NAME);
            UniSdkLog.d(TAG, "getConfigFromFile: json result :loginSdk=" + loginSdk.toString());
            UniSdkLog.d(TAG, "getConfigFromFile: 解析login_sdk，获取登录数据成功");
        } catch (Exception e) {
            UniSdkLog.d(TAG, "getConfigFromFile: json result :loginSdk=null data里面没有loginSDK参数");
            e.printStackTrace();
            isSuccess = false;
        }

        try {
            UniSdkLog.d(TAG, "getConfigFromFile: 开始解析data，获取支付数据");
            paySdk = jsonObj.getJSONObject(UniSdkStaticContent.PAYMENT_SDK_NAME);
            UniSdkLog.d(TAG, "getConfigFromFile: json result :paySdk=" + paySdk.toString());
            UniSdkLog.d(TAG, "getConfigFromFile: 解析pay_sdk，获取支付数据成功");
        } catch (Exception e) {
            UniSdkLog.d(TAG, "getConfigFromFile: json result :paySdk=null data里面没有paySdk参数");
            e.printStackTrace();
            isSuccess = false;
        }
        UniSdkLog.d(TAG, "getConfigFromFile: 开始设置登录参数");
        // This runs even when earlier stages failed. With a null section it returns false without
        // touching LoginSdkConfig.
        loginRes = setLoginSdkData(loginSdk);
        if (!loginRes) {
            isSuccess = false;
        }
        UniSdkLog.d(TAG, "getConfigFromFile: 开始设置支付参数");
        payRes = setPaySdkData(paySdk);
        // Example: a file with valid ids and a login section but no pay section gives isSuccess
        // false and payRes false, so the result is false, while the login data stays stored.
        return payRes && isSuccess;
    }

    /**
     * 设置渠道支付参数
     */
    private static boolean setPaySdkData(JSONObject paySdkData) {
        if (null == paySdkData) {
            UniSdkLog.d(TAG, "setPaySdkData: paySdkArray == null");
            return false;
        }
        UniSdkLog.d(TAG, "setPaySdkData: 开始设置PaySdkConfig");
        paySdkData.length();
        Map<String, String> map = JsonMapUtils.jsonToMap(paySdkData);
        PaySdkConfig.getInstance().setMap(map);
        UniSdkLog.d(TAG, "setPaySdkData : SdkConfigData=" + paySdkData.toString());
        //如果存在自定义参数,则保存
        UniSdkLog.d(TAG, "setPaySdkData: platform里面传入自定义参数");

        // Only a pay-side ext overrides the value the login stage already wrote into
        // PlatformConfig. Without this key the login value stays.
        if (map.containsKey(UniSdkStaticContent.PARAM_EXT)) {
            String ext = map.get(UniSdkStaticContent.PARAM_EXT);
            PlatformConfig.getInstance().setData(UniSdkStaticContent.PARAM_EXT, ext);
        }
        return true;
    }

    /**
     * 设置渠道登陆参数
     */
    private static boolean setLoginSdkData(JSONObject loginSdkData) {
        if (null == loginSdkData) {
            UniSdkLog.d(TAG, "setLoginSdkData: loginData == null");
            return false;
        }
        Map map = JsonMapUtils.jsonToMap(loginSdkData);
        Log.i("UniSdk", "map === " + map.toString());
        LoginSdkConfig.getInstance().setMap(map);
        // The default is an empty string, so PlatformConfig's ext is overwritten here even when
        // the login section has no ext.
        String ext = LoginSdkConfig.getInstance().getData(UniSdkStaticContent.PARAM_EXT, "");
        PlatformConfig.getInstance().setData(UniSdkStaticContent.PARAM_EXT, ext);
        return true;
    }

}
