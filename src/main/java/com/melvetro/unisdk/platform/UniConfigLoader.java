/*
 * Loads the SDK's JSON configuration file and spreads it into three singletons. PlatformConfig
 * gets the game id, game name, channel id and an ext parameter, while LoginSdkConfig and
 * PaySdkConfig each get their section flattened to a string map. init is the only public entry
 * point: it reads the file named by a constant and parses it, then runs each stage in its own try
 * block so that one failure does not stop the others. The boolean result is true only if every
 * stage worked. The login section is applied before the payment section, and that order decides
 * which ext value PlatformConfig ends with.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.data.PaySdkConfig;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.utils.JsonMapUtils;
import com.melvetro.unisdk.utils.ConfigFileReader;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.util.Map;

import org.json.JSONObject;

/** 
 * 功能 : 保存sdk的信息，包括platform,game参数
 */

public class UniConfigLoader
{
    private static String TAG = "UniConfigLoader";
    
    private static Activity activity;
    
    /** 
    * 方法名 : init
    * 功能 : 初始化
    * 参数 :  Context context --传递一个上下文
    * 返回值 : boolean 如果赋值成功就返回true，反之就返回false
    */
    public static boolean init(Context context)
    {
        UniSdkLog.d(TAG, "init");
        
        //从设定的文件中读取配置信息
        return getConfigFromFile(UniSdkStaticContent.OP_CONFIG_FILE);
    }
    
    /** 
     * 方法名 : getConfigFromFile
     * 功能 : 从配置文件读取数据
     * 参数 : String Configfile --传递过来一个文件名，从指定的文件读取信息
     * 返回值 : boolean 如果赋值成功就返回true，反之就返回false
     */
    private static boolean getConfigFromFile(String Configfile)
    {
        // The file is read using the context held by UniSdkManager.
        String strJson = ConfigFileReader.read(
            UniSdkManager.getInstance().getContext(), Configfile);
        
        JSONObject jsonObj = null;
        JSONObject loginJsonObj = null;
        JSONObject paySdkJson = null;
        boolean isSucc = false;
        try
        {
            // The flag is set to true here, and every later failure only clears it, so no step
            // after a failed one can set it back to true.
            isSucc = true;
            jsonObj = new JSONObject(strJson);
            UniSdkLog.d(TAG, "getConfigFromFile: json result : jsonObj=" + jsonObj.toString());
        }
        catch (Exception e)
        {
            UniSdkLog.d(TAG, "getConfigFromFile: 解析json数据失败");
            isSucc = false;
            e.printStackTrace();
        }
        
        // 设定gameid channelid
        try
        {
            // If parsing failed, jsonObj is null and this call throws a NullPointerException,
            // which the catch below absorbs. getString throws for a missing key, so a missing game
            // name also leaves the channel id unset.
            PlatformConfig.getInstance().setData(UniSdkStaticContent.GAME_ID_KEY,
                jsonObj.getString(UniSdkStaticContent.GAME_ID_KEY));
            PlatformConfig.getInstance().setData(UniSdkStaticContent.GAME_NAME_KEY,
                jsonObj.getString(UniSdkStaticContent.GAME_NAME_KEY));
            PlatformConfig.getInstance().setData(UniSdkStaticContent.CHANNEL_ID_KEY,
                jsonObj.getString(UniSdkStaticContent.CHANNEL_ID_KEY));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isSucc = false;
        }
        
        // 获取 loginSdk
        try
        {
            UniSdkLog.d(TAG, "getConfigFromFile: 开始解析data，获取登录数据");
            
            // getJSONObject throws when the key is missing or its value is not an object, which
            // leaves loginJsonObj null so that setLoginSdkData reports failure.
            loginJsonObj = jsonObj.getJSONObject(UniSdkStaticContent.LOGIN_SDK_NAME);
            UniSdkLog.d(TAG, "getConfigFromFile: json result :loginSdk=" + loginJsonObj.toString());
            
            UniSdkLog.d(TAG, "getConfigFromFile: 解析login_sdk，获取登录数据成功");
        }
        catch (Exception e)
        {
            UniSdkLog.d(TAG, "getConfigFromFile: json result :loginSdk=null data里面没有loginSDK参数");
            e.printStackTrace();
            isSucc = false;
        }
        
        try
        {
            UniSdkLog.d(TAG, "getConfigFromFile: 开始解析data，获取支付数据");
            
            paySdkJson = jsonObj.getJSONObject(UniSdkStaticContent.PAYMENT_SDK_NAME);
            UniSdkLog.d(TAG, "getConfigFromFile: json result :paySdk=" + paySdkJson.toString());
            
            UniSdkLog.d(TAG, "getConfigFromFile: 解析pay_sdk，获取支付数据成功");
        }
        catch (Exception e)
        {
            UniSdkLog.d(TAG, "getConfigFromFile: json result :paySdk=null data里面没有paySdk参数");
            e.printStackTrace();
            isSucc = false;
        }
        
        UniSdkLog.d(TAG, "getConfigFromFile: 开始设置登录参数");
        // 设定 activator config
        if (!setLoginSdkData(loginJsonObj))
        {
            isSucc = false;
        }
        
        // The payment section must come after login. Login always writes PARAM_EXT, while payment
        // overwrites it only when its map has that key. So if both sections carry ext, the payment
        // value wins.
        UniSdkLog.d(TAG, "getConfigFromFile: 开始设置支付参数");
        // 设定 payment config
        if (!setPaySdkData(paySdkJson))
        {
            isSucc = false;
        }
      
        return isSucc;
    }
    
    /** 
     * 方法名 : setLoginSdkData
     * 功能 : 设置登录sdk的参数
     * 参数 :  JSONObject loginSdkData --登录sdk的数据
     * 返回值 : boolean 传递过来的数据不为空，如果赋值成功就返回true，反之就返回false
     */
    private static boolean setLoginSdkData(JSONObject loginSdkData)
    {
        if (loginSdkData == null)
        {
            UniSdkLog.d(TAG, "setLoginSdkData: loginData == null");
            return false;
        }
        
        Map<String, String> tempLoginMap = JsonMapUtils.jsonToMap(loginSdkData);
        Log.i("UniSdk", "map === " + tempLoginMap.toString());
        LoginSdkConfig.getInstance().setMap(tempLoginMap);
        // The empty default means PlatformConfig's ext becomes an empty string when the login
        // section has no ext key, replacing any value set before.
        String loginExt = LoginSdkConfig.getInstance().getData(UniSdkStaticContent.PARAM_EXT, "");
        PlatformConfig.getInstance().setData(UniSdkStaticContent.PARAM_EXT, loginExt);
        
        return true;
    }
    
    /** 
     * 方法名 : setPaySdkData
     * 功能 : 设置支付sdk，如果传进来的sdk为空，就报错，设置失败。
     *      如果不为空，就存入PaySdkConfig，并把其中的自定义参数存入PlatformConfig。
     * 参数 :  JSONObject paySdkData sdk数据
     * 返回值 : boolean 如果设置成功，返回true
     */
    private static boolean setPaySdkData(JSONObject paySdkData)
    {
        if (paySdkData == null)
        {
            UniSdkLog.d(TAG, "setPaySdkData: paySdkArray == null");
            return false;
        }
        
        UniSdkLog.d(TAG, "setPaySdkData: 开始设置PaySdkConfig");
        
        int activeSize = paySdkData.length();
        Map<String, String> tempActivatorMap = JsonMapUtils.jsonToMap(paySdkData);
        PaySdkConfig.getInstance().setMap(tempActivatorMap);
        
        UniSdkLog.d(TAG, "setPaySdkData : SdkConfigData=" + paySdkData.toString());
        
        UniSdkLog.d(TAG, "setPaySdkData: platform里面传入自定义参数");
        // When the key is absent, the ext value already set by setLoginSdkData is kept.
        if (tempActivatorMap.containsKey(UniSdkStaticContent.PARAM_EXT))
        {
            String payExt = tempActivatorMap.get(UniSdkStaticContent.PARAM_EXT);
            PlatformConfig.getInstance().setData(UniSdkStaticContent.PARAM_EXT, payExt);
        }
        
        return true;
    }
    
}
