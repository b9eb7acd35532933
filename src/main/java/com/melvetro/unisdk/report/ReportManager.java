/*
 * Sends analytics events for resource updates, account registration, game entry and role creation
 * to a report server, and logs the server's reply. Every report method first needs the shared
 * singleton's activity field set; while it is null the method sends nothing. Each one builds a
 * parameter map with the game, channel and device ids plus its own event fields, tags a WebTask
 * with a request code, and runs it against the static baseUrl. The WebTask reports back through
 * onWebTaskFinish, which reads the reply's "ret" field and logs success only when it is 0.
 */
package com.melvetro.unisdk.report;

import android.app.Activity;

import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniSdkCommonUtils;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.util.HashMap;

import util.UrlHelper;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计管理
 */

public final class ReportManager implements WebTaskListener {

    /**
     * Request code that tags resource-update tasks, so that onWebTaskFinish can tell which report
     * a reply belongs to.
     */
    private static int CODE_UPDATE_RESOURCE = 101;

    /**
     * Default endpoint, shared by every report; setBaseUrl overwrites it for all requests sent
     * afterwards.
     */
    private static String baseUrl = "https://api.example/json.php";

    /**
     * Must be assigned before any report call, because each report method returns without sending
     * while this is null.
     */
    public Activity activity = null;

    public static String TAG = "BuyingQuantityReport";

    private static int CODE_REGISTER_ACCOUNT = 102;
    private static int CODE_ENTER_GAME = 103;
    private static int CODE_CREATE_ROLE = 104;
    private static int CODE_RECHARGE = 105;


    /**
     * The stored value is the result of UrlHelper.replaceEndpoint(url, "json.php"), not the raw
     * argument.
     */
    public static void setBaseUrl(String url) {
        baseUrl = UrlHelper.replaceEndpoint(url, "json.php");
    }

    /**
     * 单例模式
     */
    private static ReportManager instance = null;

    /**
     * Creates the instance lazily on the first call, and later calls return that same object, so
     * an activity set on it stays in place for every report.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }

        return instance;
    }

    /**
     * 更新资源统计
     */
    public final void reportResourceLoad() {
        if (activity == null) {
            return;
        }

        // Only the resource report logs when it starts; the other report methods send without
        // logging.
        UniSdkLog.d(TAG, "reportLoadRes");

        WebTask webTask = new WebTask(activity, this, CODE_UPDATE_RESOURCE);

        HashMap<String, String> params = new HashMap<String, String>();
        // A game or channel id missing from the platform config is sent as "0" rather than left
        // out.
        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        // The device id is derived from the activity, which is another reason the null check above
        // must come first.
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));

        webTask.params = params;

        // The query string after baseUrl selects which report the server records; the other
        // methods differ only in the function name they pass.
        webTask.execute(UrlHelper.buildUrl(new StringBuilder(), baseUrl, "?_c=rpt&_f=updateResource"));

    }

    /**
     * 统计游戏创建角色
     *
     * @param gameData 游戏创建角色数据
     */
    public final void reportCreateRole(UniGameData gameData) {
        if (activity == null) {
            return;
        }
        // 更新数据到服务器
        WebTask webTask = new WebTask(activity, this, CODE_CREATE_ROLE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));

        // 游戏参数
        params.put("account", gameData.getAccountId());
        // gameData is read directly with no null check, so callers must pass a populated object.
        params.put("server_id", gameData.getServerId());
        params.put("role_id", gameData.getRoleId());
        params.put("role_name", gameData.getRoleName());
        params.put("unique_role_id", gameData.getUniqueRoleId());

        webTask.params = params;
        webTask.execute(UrlHelper.buildUrl(new StringBuilder(), baseUrl, "?_c=rpt&_f=createRole"));
    }

    @Override
    public final void onWebTaskFinish(int reqCode, String data, int errCode) {
        // A null or empty reply is dropped silently, before any logging or parsing.
        if (data == null || "".equals(data)) {
            return;
        }

        UniSdkLog.d(TAG, "onWebTaskFinish:".concat(data));

        // Starts at -1 so that a reply that is not JSON, or that lacks "ret", counts as a failure
        // and skips the success log.
        int status = -1;
        try {
            status = new JSONObject(data).getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Branches on the code given to the WebTask constructor; any non-zero status simply
        // returns with nothing logged.
        if (reqCode == CODE_UPDATE_RESOURCE) {
            if (status != 0) {
                return;
            }

            UniSdkLog.d(TAG, "report updateResource success");

        } else if (reqCode == CODE_REGISTER_ACCOUNT) {
            if (status != 0) {
                return;
            }
            UniSdkLog.d(TAG, "report registerAccount success");

        } else if (reqCode == CODE_ENTER_GAME) {
            if (status != 0) {
                return;
            }
            UniSdkLog.d(TAG, "report enterGame success");

        } else if (reqCode == CODE_CREATE_ROLE) {
            if (status != 0) {
                return;
            }
            UniSdkLog.d(TAG, "report createRole success");

        } else if (reqCode == CODE_RECHARGE) {
            if (status != 0) {
                return;
            }
            UniSdkLog.d(TAG, "report recharge success");
        }
    }

    /**
     * 游戏服务器注册统计
     *
     * @param gameData 游戏信息
     */
    public final void reportRegister(UniGameData gameData) {
        // Registration sends only the account id on top of the common game, channel and device
        // ids.
        if (activity == null) {
            return;
        }
        UniSdkLog.d(TAG, "reportRegister");

        // 更新数据到服务器
        WebTask webTask = new WebTask(activity, this, CODE_REGISTER_ACCOUNT);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));

        // 游戏参数
        params.put("account", gameData.getAccountId());

        webTask.params = params;

        webTask.execute(UrlHelper.buildUrl(new StringBuilder(), baseUrl, "?_c=rpt&_f=registerAccount"));
    }

    /**
     * Reports a game login with the account id and unique role id; it needs the activity set and a
     * non-null gameData.
     */
    public final void reportEnterGame(UniGameData gameData) {
        if (activity == null) {
            return;
        }

        // 游戏登陆
        // 更新数据到服务器
        WebTask webTask = new WebTask(activity, this, CODE_ENTER_GAME);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));

        // 游戏参数
        params.put("account", gameData.getAccountId());
        params.put("unique_role_id", gameData.getUniqueRoleId());

        webTask.params = params;

        webTask.execute(UrlHelper.buildUrl(new StringBuilder(), baseUrl, "?_c=rpt&_f=enterGame"));
    }


}
