/*
 * Sends game lifecycle reports to a single reporting endpoint and logs which ones succeed. The
 * reports cover resource updates, account registration, game entry and role creation. A lazily
 * created shared instance holds the Activity given to setActivity. Each report method builds a
 * parameter map from platform config, the device id and the passed game data, then runs a web task
 * tagged with a task-type code. The task hands that code back to onWebTaskFinish, which reads the
 * response's "ret" field. setActivity must be called first, or every report call does nothing.
 */
package com.melvetro.unisdk.report;

import android.app.Activity;

import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniSdkCommonUtils;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import com.zalnorex.beesdk.net.WebTaskListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own WebTaskListener, so every task it starts reports back to onWebTaskFinish on this
 * same instance.
 */
public class GameReporter implements WebTaskListener{
    public static String logTag = "BuyingQuantityReport";
    private static GameReporter instance;
    public Activity activity = null;
    /**
     * Each report appends a query string to this base that selects the server function, such as
     * updateResource or createRole.
     */
    private static String serverUrl = "https://osuni.phonecoolgame.com/json.php";


    /**
     * Task-type codes are passed into each WebTask and come back unchanged in onWebTaskFinish; the
     * values must stay distinct so the callback can tell reports apart.
     */
    private static int taskUpdateResource = 101;
    private static int taskRegisterAccount = 102;
    private static int taskEnterGame = 103;
    private static int taskCreateRole = 104;
    private static int taskRecharge = 105;

    /**
     * 发送更新资源上报
     */
    public void reportResourceLoad(UniGameData data) {
        // With no Activity, no task or device id can be obtained, so the report is dropped without
        // any log.
        if (null == activity) {
            return;
        }
        UniSdkLog.d(logTag,"reportLoadRes");
        com.zalnorex.beesdk.net.WebTask task=new com.zalnorex.beesdk.net.WebTask(activity, this, taskUpdateResource);
        HashMap<String,String> params=new HashMap<String, String>();
        // Missing game or channel ids fall back to "0" through the default argument, so the
        // request is still sent.
        params.put("game_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY,"0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY,"0"));
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));
        task.params =params;

        // The call returns before the server answers; the outcome is only seen in onWebTaskFinish.
        task.execute(serverUrl+"?_c=rpt&_f=updateResource");
    }
    /**
     * 发送注册账号上报
     */
    public void reportRegister(UniGameData data) {
        if (null == activity) {
            return;
        }
        UniSdkLog.d(logTag,"reportRegister");
        com.zalnorex.beesdk.net.WebTask task=new com.zalnorex.beesdk.net.WebTask(activity, this, taskRegisterAccount);
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("game_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY,"0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY,"0"));
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));
        // data is dereferenced here, so a null data throws; reportResourceLoad never reads its
        // data argument.
        params.put("account",data.getAccountId());
        task.params =params;

        task.execute(serverUrl+"?_c=rpt&_f=registerAccount");
    }
    /**
     * 发送进入游戏上报
     */
    public void reportEnterGame(UniGameData data) {
        if (null == activity) {
            return;
        }
        com.zalnorex.beesdk.net.WebTask task=new com.zalnorex.beesdk.net.WebTask(activity, this, taskEnterGame);
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("game_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY,"0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY,"0"));
        params.put("device_id", UniSdkCommonUtils.getPhoneId(activity));
        params.put("account",data.getAccountId());
        task.params =params;

        task.execute(serverUrl+"?_c=rpt&_f=enterGame");
    }
    /**
     * 创建角色
     */
    public void reportCreateRole(UniGameData data) {
        if (null == activity) {
            return;
        }
        com.zalnorex.beesdk.net.WebTask task=new com.zalnorex.beesdk.net.WebTask(activity, this, taskCreateRole);
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("game_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY,"0"));
        params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY,"0"));
        // No device_id is sent for role creation; the server, role id and role name are sent
        // instead.
        params.put("account",data.getAccountId());
        params.put("server_id", data.getServerId());
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        task.params =params;

        task.execute(serverUrl+"?_c=rpt&_f=createRole");
    }

    //getInstance
    public static GameReporter getInstance() {
        // The instance is created on first use and then reused, so an Activity set once applies to
        // all later reports.
        if(instance == null) {
            instance = new GameReporter();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 网络任务完成回调，按任务类型记录上报结果
     *
     */
    @Override
    public void onWebTaskFinish(int taskType, String responseContent,int errCode) {
        // A null or empty body ends handling with no log at all, and errCode is never examined.
        if (null == responseContent || "".equals(responseContent)) {
            return;
        }

        UniSdkLog.d(logTag, "onWebTaskFinish:" + responseContent);
        // ret stays -1 when the body is not JSON or lacks an integer "ret", so the branches below
        // treat that case as a failure.
        int ret = -1;
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            ret = jsonObject.getInt("ret");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Each branch returns quietly unless ret is 0, and logs success only for ret 0. For
        // example, {"ret":0} on code 101 logs an updateResource success. A taskType matching no
        // code is ignored.
        if (taskType == taskUpdateResource) {// 更新资源上报
            if (ret != 0) {
                return;
            }
            UniSdkLog.d(logTag, "report updateResource success");
        }else if(taskType == taskRegisterAccount){// 注册账号上报
            if (ret != 0) {
                return;
            }
            UniSdkLog.d(logTag, "report registerAccount success");
        }else if(taskType == taskEnterGame){// 进入游戏上报
            if (ret != 0) {
                return;
            }
            UniSdkLog.d(logTag, "report enterGame success");
        }else if(taskType == taskCreateRole){// 创建角色上报
            if (ret != 0) {
                return;
            }
            UniSdkLog.d(logTag, "report createRole success");
        }
        else if (taskType == taskRecharge) {// 购买上报
            if (ret != 0) {
                return;
            }
            UniSdkLog.d(logTag, "report recharge success");
        }
    }
}
