/*
 * Receives a broadcast and treats each extra as a command. For a SetUniData value, the JSON is
 * parsed and its UniSdkUrl, if present, becomes the SDK host. SetBeeData and SetGameData values
 * are passed with their key to UniListenerManager, and any other key is only logged.
 */
package com.melvetro.unisdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melvetro.unisdk.platform.UniListenerManager;

import org.json.JSONObject;

import java.util.Set;

public class HandleMsgBroadcast extends BroadcastReceiver {

    private static String tag = "HandleMsgBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        UniSdkLog.d(tag, "接受广播");
        Set<String> keys = intent.getExtras().keySet();
        for (String key : keys) {
            // Each extra is read as a string, so a non-string extra yields null; for SetUniData,
            // the JSON parse then fails and the exception is caught.
            String value = intent.getStringExtra(key);
            UniSdkLog.d(tag, key + "=" + value);
            if (UniSdkStaticContent.SetUniData.equals(key)) {
                try {
                    JSONObject o = new JSONObject(value);
                    if (o.has("UniSdkUrl")) {
                        UniSdkStaticContent.setHost(o.getString("UniSdkUrl"));
                        Toast.makeText(context, "设置uniurl = " + UniSdkStaticContent.BaseHost, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (UniSdkStaticContent.SetBeeData.equals(key)) {
                UniListenerManager.getInstance().CallUniBeeBroadcast(key, value);
            } else if (UniSdkStaticContent.SetGameData.equals(key)) {
                UniListenerManager.getInstance().CallUniGameBroadcast(key, value);
            }
        }
    }
}
