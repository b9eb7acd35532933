/*
 * Connects a demo game to the SDK facade from one activity. onCreate fills a single UniGameData
 * with a fixed server and role, registers the logo, init, logout and pay callbacks, and then calls
 * onCreateGame. Each public method wraps one facade call, and the calls that take game data pass
 * that same shared object. Each lifecycle override calls super before forwarding to the facade.
 * Every callback goes through record, so callbacks keeps them in arrival order.
 */
package com.melvetro.unisdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.listener.UniShowLogoCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sdk.base.GameCallback;

/**
 * The host's part of a game using the SDK: shows the logo and inits in onCreate, offers the game's
 * calls, forwards its lifecycle, and records (and prints) every callback it receives as one line.
 */
public class ExampleGameActivity extends Activity implements GameCallback {

    /**
     * Wrapped with Collections.synchronizedList so that adds from callbacks and reads from another
     * thread don't race. Iterating it still needs a lock on the list itself.
     */
    public final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One role record shared by enterGame, createRole, pay, logout, exit and onActivityResult.
     * onCreate sets its server and role, and a parsed login result adds the account id.
     */
    public final UniGameData gameData = new UniGameData();
    private final UniSdkOpenApi sdk = UniSdkOpenApi.GetInstance();

    /**
     * Each line is stored and also printed with a "[game] " prefix. For example, an init result
     * with code 0 and message ok is stored as "init 0 ok".
     */
    public void record(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set before any SDK call, so later calls that take gameData already
        // carry a server and role. pay parses the server id as an int, so it must stay numeric.
        gameData.setServerId("1");
        gameData.setServerName("S1");
        gameData.setRoleId("1001");
        gameData.setUniqueRoleId("1_1001");
        gameData.setRoleName("Hero");
        gameData.setRoleLevel("1");
        sdk.ShowLogo(this, new UniShowLogoCallback() {
            @Override
            public void onShowLogoCallback(String msg, int code) {
                record("logo " + code + " " + msg);
            }
        });
        // Init is given the logout and pay callbacks alongside its own, and each of them records
        // its result under its own prefix.
        sdk.UniInit(this, new UniInitCallback() {
            @Override
            public void OnInitCallback(String msg, int code) {
                record("init " + code + " " + msg);
            }
        }, new UniLogoutCallback() {
            @Override
            public void OnLogoutCallback(String msg, int code) {
                record("logout " + code + " " + msg);
            }
        }, new UniPayCallback() {
            @Override
            public void OnPayCallback(String msg, int code) {
                record("pay " + code + " " + msg);
            }

            @Override
            public void OnGetOrderIdSuccess(String msg, int code, String orderId) {
                // An order id result is recorded without its message, as "order", the code and the
                // order id.
                record("order " + code + " " + orderId);
            }
        });
        // Called last in onCreate, after the logo and init requests have been made.
        sdk.onCreateGame(this);
    }

    public void login() {
        sdk.UniLogin(new UniLoginCallback() {
            @Override
            public void OnLoginCallback(String msg, int code) {
                record("login " + code + " " + msg);
                try {
                    // The message is read as JSON and its uni_user_id becomes the account id. A
                    // non-JSON message or a missing key throws into the catch below.
                    gameData.setAccountId(new JSONObject(msg).getString("uni_user_id"));
                } catch (Exception e) {
                    // not logged in: the account stays as it was
                }
            }
        });
    }

    public void showFloat() {
        sdk.ShowFloatBtn();
    }

    public void hideFloat() {
        sdk.HideFloatBtn();
    }

    public void enterGame() {
        sdk.onEnterGame(gameData);
    }

    public void createRole() {
        sdk.onCreatRole(gameData);
    }

    /** Buys the example product (0.99 USD). */
    public void pay() {
        // The order id is "cp-" plus the current time in milliseconds, so two calls in the same
        // millisecond share one id.
        pay("cp-" + System.currentTimeMillis(), "0.99", "gem_pack_1", "Gem pack");
    }

    public void pay(String cpOrderId, String price, String productId, String productName) {
        // Quantity 1 and currency USD are fixed, and the description is the name plus " x1", e.g.
        // "Gem pack x1". Integer.parseInt throws NumberFormatException if the server id isn't
        // numeric.
        sdk.UniPay(1, cpOrderId, price, "USD", productId, productName + " x1", productName,
                gameData.getRoleName(), Integer.parseInt(gameData.getServerId()), gameData);
    }

    public void track(String eventName, Map<String, Object> values) {
        sdk.trackInAppEvent(this, eventName, values);
    }

    public void openUrl(String url) {
        sdk.showUrlWebView(this, url);
    }

    public void logout() {
        sdk.UniLogout(gameData);
    }

    public void exit() {
        sdk.UniExit(gameData);
    }

    /** Events of a game built on the channel framework (sdk.unisdk.UniSdkChannel). */
    @Override
    public void sendEvent(String eventName, String payload) {
        // Channel events share the callbacks list with the SDK results and are marked with the
        // "event" prefix.
        record("event " + eventName + " " + payload);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Like the other lifecycle overrides, this one runs the framework step first, so the SDK
        // sees the activity after it.
        sdk.onStartGame(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestartGame(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResumeGame(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPauseGame(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStopGame(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the other forwards, activity results also carry gameData.
        sdk.onActivityResult(this, requestCode, resultCode, data, gameData);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
