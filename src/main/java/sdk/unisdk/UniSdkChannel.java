/*
 * Connects the game's channel layer to a third-party SDK singleton reached through
 * UniSdkOpenApi.GetInstance(). init stores the SdkCallback and registers listeners that turn SDK
 * result codes into named events such as OnSDKInitSuccess or OnSDKPayFail, sent through that
 * callback cast to GameCallback. login hands the SDK a list of menu constants, then turns the
 * login result JSON into an event payload. exit, logout and enterGame pass the shared gameData
 * object. init has to run before any listener fires, because every listener reads the callback
 * field.
 */
package sdk.unisdk;

import android.app.Activity;
import android.util.Log;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.utils.UniErrCode;

import sdk.base.ChannelSdk;
import sdk.base.GameCallback;
import sdk.base.SdkCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniSdkChannel extends ChannelSdk {

    /**
     * Set only by init, so it is null before that and a listener firing earlier would throw on
     * sendEvent. It must also be a GameCallback, or each cast throws ClassCastException.
     */
    public SdkCallback callback;
    /**
     * Created once per channel object, so whatever is written into it stays in place across the
     * exit, logout and enterGame calls.
     */
    public UniGameData gameData = new UniGameData();

    @Override
    public void exit() {
        UniSdkOpenApi.GetInstance().UniExit(gameData);
    }

    @Override
    public String getChannelId2() {
        return UniSdkOpenApi.GetInstance().getChannelId();
    }

    @Override
    public int getChannelType() {
        return 2;
    }

    @Override
    public void init(Activity activity, SdkCallback sdkCallback) {
        this.callback = sdkCallback;
        // Registers the init, logout and pay listeners in one call. Each listener checks its code
        // only against COMMON_SUCCESS, so any other code becomes the matching Fail event with an
        // empty payload.
        UniSdkOpenApi.GetInstance().UniInit(activity, new UniInitCallback() {
            @Override
            public void OnInitCallback(String dataresult, int code) {
                if (code == UniErrCode.COMMON_SUCCESS) {
                    ((GameCallback) callback).sendEvent("OnSDKInitSuccess", "");
                } else {
                    ((GameCallback) callback).sendEvent("OnSDKInitFail", "");
                }
            }
        }, new UniLogoutCallback() {
            @Override
            public void OnLogoutCallback(String dataresult, int code) {
                if (code == UniErrCode.COMMON_SUCCESS) {
                    ((GameCallback) callback).sendEvent("OnSDKLogoutSuccess", "");
                } else {
                    ((GameCallback) callback).sendEvent("OnSDKLogoutFail", "");
                }
            }
        }, new UniPayCallback() {
            @Override
            public void OnPayCallback(String dataresult, int code) {
                if (code == UniErrCode.COMMON_SUCCESS) {
                    ((GameCallback) callback).sendEvent("OnSDKPaySuccess", "");
                } else {
                    ((GameCallback) callback).sendEvent("OnSDKPayFail", "");
                }
            }

            @Override
            public void OnGetOrderIdSuccess(String dataresult, int code, String orderId) {
            }
        });
    }

    @Override
    public void login() {
        // Double-brace initialization builds an anonymous ArrayList subclass that holds three menu
        // constants in this order. It is rebuilt and passed to the SDK on every login call, before
        // UniLogin is requested.
        ArrayList<Integer> meanlist = new ArrayList<Integer>() {{
            add(UniSdkOpenApi.BEESDK_MEAN_LOGOUT);
            add(UniSdkOpenApi.BEESDK_MEAN_SECURITY);
            add(UniSdkOpenApi.BEESDK_MEAN_CUSTOMER_SERVICE);
        }};
        UniSdkOpenApi.GetInstance().setMeanList(meanlist);
        UniSdkOpenApi.GetInstance().UniLogin(new UniLoginCallback() {
            @Override
            public void OnLoginCallback(String dataresult, int code) {
                if (code == UniErrCode.COMMON_SUCCESS) {
                    try {
                        // dataresult must be a JSON object holding user_id, uni_user_id and
                        // ticket. If a key is missing, getString throws into the outer catch, and
                        // then neither a success nor a fail event is sent.
                        JSONObject jsonResult = new JSONObject(dataresult);
                        String userId = jsonResult.getString("user_id");
                        String uniUserId = jsonResult.getString("uni_user_id");
                        String ticket = jsonResult.getString("ticket");
                        GameCallback gameCallback = (GameCallback) callback;
                        // Re-keys the fields into camelCase. For example, user_id "42" becomes
                        // "userId":"42" in the OnSDKLoginSuccess payload.
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("userId", userId);
                            jsonObj.put("uniUserId", uniUserId);
                            jsonObj.put("ticket", ticket);
                        } catch (JSONException e1) {
                            // A put failure is only logged, and the event is still sent with
                            // whatever keys were added before it.
                            Log.e("LoginResult", "登录数据转化异常");
                        }
                        gameCallback.sendEvent("OnSDKLoginSuccess", jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ((GameCallback) callback).sendEvent("OnSDKLoginFail", "");
                }
            }
        });
    }

    @Override
    public void logout() {
        UniSdkOpenApi.GetInstance().UniLogout(gameData);
    }

    @Override
    public void enterGame() {
        UniSdkOpenApi.GetInstance().onEnterGame(gameData);
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventParams) {
        UniSdkOpenApi.GetInstance().trackInAppEvent(activity, eventName, eventParams);
    }


}
