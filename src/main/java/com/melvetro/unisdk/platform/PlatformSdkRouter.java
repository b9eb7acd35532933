/*
 * Routes each platform call from the game to one of two delegates, a login delegate and a pay
 * delegate, which init loads by reflection from class names held in the login and pay config
 * singletons. The router is a lazily created singleton, and init has to run before anything else:
 * it stores the Activity and fills loginSdk and paySdk, and every forwarding method checks those
 * fields. Most calls are posted to the UI thread through the stored Activity. When the delegate is
 * missing, most calls only log a warning, while login, logout and pay also report the failure
 * through the listener manager. pay goes to paySdk and every other delegated call goes to
 * loginSdk, and two helpers read single settings straight from the config file's JSON.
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
import com.melvetro.unisdk.utils.JsonMapUtils;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.ConfigFileReader;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends the same template its delegates must extend, so callers can use the router in place of a
 * concrete platform, and each loaded delegate has to be castable to UniSdkPlatformTemplate.
 */
public class PlatformSdkRouter extends UniSdkPlatformTemplate {
    /**
     * Tag for nearly all log lines here; setLoginPlatform logs under the literal tag "UniSdk"
     * instead.
     */
    public String logTag = PlatformSdkRouter.class.getSimpleName();

    /**
     * Set once by getSharedInstance; loginConfig and payConfig are captured in the same step, so
     * they are non-null whenever an instance exists.
     */
    private static PlatformSdkRouter instance;
    private static LoginSdkConfig loginConfig;
    private static PaySdkConfig payConfig;

    /**
     * context and activity stay null until init; while activity is null, every UI-thread
     * forwarding method skips the delegate, and some only log an error.
     */
    private Context context = null;
    private Activity activity = null;
    /**
     * Both delegates stay null until init loads them and remain null after any reflection failure,
     * which sends every forwarding call down its "no delegate" branch.
     */
    private UniSdkPlatformTemplate loginSdk = null;
    private UniSdkPlatformTemplate paySdk = null;

    /**
     * Private, so getSharedInstance is the only way to get a router, and therefore the only path
     * that fills the static config fields.
     */
    private PlatformSdkRouter() {

    }

    /**
     * Creates the instance on first call and reads both config singletons at that moment; later
     * calls return the same object without touching the configs again.
     */
    public static PlatformSdkRouter getSharedInstance() {
        if (instance == null) {
            instance = new PlatformSdkRouter();
            loginConfig = LoginSdkConfig.getInstance();
            payConfig = PaySdkConfig.getInstance();
        }
        return instance;
    }

    /**
     * Stores the Activity, loads the config, resolves both delegates and then starts the login
     * delegate; the order matters because the delegate lookups read the config that
     * UniConfigLoader.init has just loaded.
     */
    @Override
    public void init(final Activity act) {

        // Assigned before the config check, so even when init fails the Activity is kept and later
        // calls still post to the UI thread, where they find no delegate and log.
        context = act;
        activity = act;

        // The load result is also written to the shared UniSdkManager.initSuccess flag; on false
        // the listener receives PLATFORM_INIT_ERR and neither delegate is resolved.
        UniSdkManager.initSuccess = UniConfigLoader.init(act);
        if (!UniSdkManager.initSuccess) {
            UniListenerManager.getInstance().CallInitResult("平台模块初始化失败", UniErrCode.PLATFORM_INIT_ERR);
            return;
        }

        // Cleared first so that a repeated init whose lookup fails does not keep a delegate from
        // an earlier call.
        loginSdk = null;
        try {
            UniSdkLog.d(logTag, "init: loginSdkManager jarName="
                    + loginConfig.getData(UniSdkStaticContent.JAR_NAME, ""));
            // A lookup is attempted only for a non-empty login map; its JAR_NAME entry is used as
            // a fully qualified class name.
            if ((loginConfig.getMap() != null)
                    && (!loginConfig.getMap().isEmpty())) {
                String jarName = loginConfig.getData(UniSdkStaticContent.JAR_NAME, "");
                Class<?> pClass = Class.forName(jarName);
                // The named class must expose a public static no-argument getInstance; invoke
                // ignores its receiver for static methods, so passing pClass has no effect, and
                // the result must be a UniSdkPlatformTemplate for the cast to succeed.
                Method methodGetInstance = pClass.getMethod("getInstance", new Class<?>[0]);
                loginSdk = (UniSdkPlatformTemplate) methodGetInstance.invoke(pClass, new Object[0]);
                UniSdkLog.d(logTag, "init: _loginSdkManager success");
            } else {
                UniSdkLog.d(logTag, "init: loginSdkManager failed, _loginSdk is empty");
            }
        } catch (ClassNotFoundException e) {
            UniSdkLog.d(logTag, "init: loginSdkManager ClassNotFoundException,ignore it,catched");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Resolved the same way as the login delegate, except that the try block sits inside the
        // non-empty check.
        paySdk = null;
        Map<String, String> payMap = payConfig.getMap();
        Log.i("UniSdk", "pay map = " + payMap.toString());
        if ((payConfig.getMap() != null) && (!payConfig.getMap().isEmpty())) {
            try {
                String jarName = payConfig.getData(UniSdkStaticContent.JAR_NAME, "");
                Class<?> pClass = Class.forName(jarName);
                Method methodGetInstance = pClass.getMethod("getInstance", new Class<?>[0]);
                paySdk = (UniSdkPlatformTemplate) methodGetInstance.invoke(pClass, new Object[0]);
                UniSdkLog.d(logTag, "init: _paySdkManager success");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            UniSdkLog.d(logTag, "init: paySdkManager failed, _paySdk is empty");
        }

        // Diagnostic only; a null login delegate does not stop init, and later calls fall to their
        // warning branches.
        if (loginSdk == null) {
            Log.i("UniSdk", "_loginSdkManager is null");
        }

        // Only the login delegate receives init, posted through runOnUiThread; when init itself
        // runs on the UI thread, Android runs the Runnable at once, otherwise it is queued. paySdk
        // is never given an init call here.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goes through the static accessors with the outer instance, so the Runnable
                    // reads the fields when it runs and sees the delegate this init just stored.
                    if (getLoginSdk(PlatformSdkRouter.this) != null) {
                        getLoginSdk(PlatformSdkRouter.this).init(getActivity(PlatformSdkRouter.this));
                    }
                }
            });
        }
    }

    /**
     * Static accessors take the router explicitly; init's Runnable uses them to reach the instance
     * fields.
     */
    public static Activity getActivity(PlatformSdkRouter a) {
        return a.activity;
    }

    public static UniSdkPlatformTemplate getLoginSdk(PlatformSdkRouter a) {
        return a.loginSdk;
    }

    public static UniSdkPlatformTemplate getPaySdk(PlatformSdkRouter a) {
        return a.paySdk;
    }

    /**
     * Posts to the UI thread; with no delegate the listener gets LOGIN_FAILED, but with no stored
     * Activity only an error is logged and no login result is ever delivered.
     */
    @Override
    public void login(final UniGameData data) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, "login : 调用底层sdk");
                        loginSdk.login(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                        UniListenerManager.getInstance().CallLoginResult("_loginSdkManger没有实例",
                                UniErrCode.LOGIN_FAILED);
                    }
                }
            });
        } else {
            UniSdkLog.e(logTag, "login : _act = null.");
        }
    }

    /**
     * Without a stored Activity nothing happens at all, and nothing is logged; with no delegate
     * the listener gets UNI_CONFIG_ERR.
     */
    @Override
    public void logout(final UniGameData data) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " logout : 调用底层sdk");
                        loginSdk.logout(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                        UniListenerManager.getInstance().CallLogoutResult("config error",
                                UniErrCode.UNI_CONFIG_ERR);
                    }
                }
            });
        }
    }

    /**
     * Every argument is passed unchanged to paySdk; paySdkType is handed to the delegate, not used
     * to choose one, and a missing pay delegate is reported as UNI_CONFIG_ERR through
     * CallPayResult.
     */
    @Override
    public void pay(final int paySdkType, final String skuId, final String skuName, final String SkuDesc, final String price,
                    final String cpOrderId, final String cpExtra, final String cpServerId, final int cpCount, final UniGameData data) {
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (paySdk != null) {
                        UniSdkLog.d(logTag, " pay : 调用底层sdk");
                        paySdk.pay(paySdkType, skuId, skuName, SkuDesc, price, cpOrderId, cpExtra, cpServerId, cpCount, data);
                    } else {
                        UniSdkLog.w(logTag,
                                "pay : _paySdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                        UniListenerManager.getInstance().CallPayResult("_paySdkManager没有实例",
                                UniErrCode.UNI_CONFIG_ERR);
                    }

                }
            });
        } else {
            UniSdkLog.e(logTag, "pay : _act = null.");
        }
    }

    /**
     * Always returns a null Boolean, so a caller that unboxes the result to boolean gets a
     * NullPointerException.
     */
    @Override
    public Boolean isGuest() {
        return null;
    }

    /**
     * Runs synchronously on the caller's thread, not posted, and returns null when no login
     * delegate was loaded.
     */
    @Override
    public String getChannelId() {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "getChannelId : 调用底层sdk");
            return loginSdk.getChannelId();
        }
        UniSdkLog.w(logTag,
                "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        return null;
    }

    /**
     * Unlike login and logout, a missing delegate on exit is only logged and no listener callback
     * fires.
     */
    @Override
    public void exit(final UniGameData data) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " exit : 调用底层sdk");
                        loginSdk.exit(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * Not forwarded; the call has no effect.
     */
    @Override
    public void checkVersion() {
    }

    /**
     * The game-event and lifecycle methods from here on follow one pattern: post to the UI thread,
     * forward the same arguments to loginSdk, or log a warning when it is null. Nothing is
     * reported to the listener, and nothing happens when the Activity is missing.
     */
    @Override
    public void onCreatRoleEvent(final UniGameData data) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onCreatRoleEvent : 调用底层sdk");
                        loginSdk.onCreatRoleEvent(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onEnterGameEvent(final UniGameData data) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onEnterGameEvent : 调用底层sdk");
                        loginSdk.onEnterGameEvent(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onExitGame(final UniGameData data) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onExitGame : 调用底层sdk");
                        loginSdk.onExitGame(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * Forwards the act argument it was given, not the stored activity; the stored one is only used
     * to reach the UI thread.
     */
    @Override
    public void onStartGame(final Activity act) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onStartGame : 调用底层sdk");
                        loginSdk.onStartGame(act);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onStopGame(final Activity act) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onStopGame : 调用底层sdk");
                        loginSdk.onStopGame(act);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onCreateGame(final Activity act) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onCreateGame : 调用底层sdk");
                        loginSdk.onCreateGame(act);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * The Runnable is posted through the stored Activity even while that Activity may be the one
     * being destroyed; when called on the UI thread it runs at once.
     */
    @Override
    public void onDestroy(final Activity act) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onDestroy : 调用底层sdk");
                        loginSdk.onDestroy(act);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    // 游戏暂停
    @Override
    public void onPauseGame(final Activity act) {

        // Activity callbacks arrive on the UI thread, so runOnUiThread runs this at once and the
        // delegate is paused before this method returns.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onPauseGame : 调用底层sdk");
                        loginSdk.onPauseGame(act);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    // 游戏从后台返回
    @Override
    public void onResumeGame(final Activity act) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onResumeGame : 调用底层sdk");
                        loginSdk.onResumeGame(act);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onLevelUpEvent(final UniGameData data) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onLevelUpEvent : 调用底层sdk");
                        loginSdk.onLevelUpEvent(data);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * Called from the UI thread, so the delegate handles the result immediately and in order with
     * other Activity callbacks; the Intent and UniGameData are passed through untouched.
     */
    @Override
    public void onActivityResult(final Activity act, final int requestCode, final int resultCode, final Intent data, final UniGameData unigamedata) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onActivityResult : 调用底层sdk");
                        loginSdk.onActivityResult(act, requestCode, resultCode, data, unigamedata);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newCon) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onConfigurationChanged : 调用底层sdk");
                        loginSdk.onConfigurationChanged(newCon);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    @Override
    public void onNewIntent(final Activity act, final Intent intent) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onNewIntent : 调用底层sdk");
                        loginSdk.onNewIntent(act, intent);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * Because the Runnable runs immediately on the UI thread, the delegate can still write into
     * outState before the framework saves the bundle.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onSaveInstanceState : 调用底层sdk");
                        loginSdk.onSaveInstanceState(outState);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * Unlike the lifecycle forwards, this logs an error when no Activity has been stored.
     */
    @Override
    public void showFloatBtn() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, "showFloatBtn : 调用底层sdk");
                        loginSdk.showFloatBtn();
                    } else {
                        UniSdkLog.w(logTag,
                                "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        } else {
            UniSdkLog.e(logTag, "login : _act = null.");
        }
    }

    @Override
    public void hideFloatBtn() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, "hideFloatBtn : 调用底层sdk");
                        loginSdk.hideFloatBtn();
                    } else {
                        UniSdkLog.w(logTag,
                                "hideFloatBtn : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        } else {
            UniSdkLog.e(logTag, "hideFloatBtn : _act = null.");
        }
    }

    /**
     * Called directly on the caller's thread, with no Activity check and no posting.
     */
    @Override
    public void logEvent() {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "logEvent : 调用底层sdk");
            loginSdk.logEvent();
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }

    /**
     * Not forwarded to any delegate; the call has no effect.
     */
    @Override
    public void bingAccount() {

    }

    @Override
    public void onEnterLoginViewEvent() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " onEnterLoginViewEvent : 调用底层sdk");
                        loginSdk.onEnterLoginViewEvent();
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * The values map is handed over by reference; if the call comes from another thread, changes
     * the caller makes before the Runnable runs are what the delegate sees.
     */
    @Override
    public void trackInAppEvent(final Activity act, final String event, final Map<String, Object> values) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, " trackInAppEvent : 调用底层sdk");
                        loginSdk.trackInAppEvent(act, event, values);
                    } else {
                        UniSdkLog.w(logTag,
                                "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        }
    }

    /**
     * Synchronous, and logs under the fixed tag "UniSdk" rather than logTag.
     */
    @Override
    public void setLoginPlatform(int values) {
        if (loginSdk != null) {
            UniSdkLog.d("UniSdk", "setloginPlatform : 调用底层sdk");
            loginSdk.setLoginPlatform(values);
        } else {
            UniSdkLog.w("UniSdk",
                    "setLoginPlatform : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }

    /**
     * Both version-check callbacks are no-ops and reach no delegate.
     */
    @Override
    public void onGameCheckVersionBegin() {
    }

    @Override
    public void onGameCheckVersionEnd(boolean result) {
    }

    /**
     * Permission results arrive on the UI thread, so they are forwarded immediately with the
     * arrays unchanged.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, "onRequestPermissionsResult : 调用底层sdk");
                        loginSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } else {
                        UniSdkLog.w(logTag,
                                "onRequestPermissionsResult : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

                    }
                }
            });
        } else {
            UniSdkLog.e(logTag, "onRequestPermissionsResult : _act = null.");
        }
    }

    /**
     * The game-data setters run synchronously on the caller's thread and store nothing in the
     * router; the value lives only in the login delegate.
     */
    @Override
    public void setGameDataAccountId(String AccountId) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataAccountId : 调用底层sdk");
            loginSdk.setGameDataAccountId(AccountId);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    @Override
    public void setGameDataRoleCreateTime(String RoleCreateTime) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataRoleCreateTime : 调用底层sdk");
            loginSdk.setGameDataRoleCreateTime(RoleCreateTime);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    @Override
    public void setGameDataRoleId(String roleID) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataRoleId : 调用底层sdk");
            loginSdk.setGameDataRoleId(roleID);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    @Override
    public void setGameDataRoleLevel(String roleLevel) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataRoleLevel : 调用底层sdk");
            loginSdk.setGameDataRoleLevel(roleLevel);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    @Override
    public void setGameDataRoleName(String RoleName) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataRoleName : 调用底层sdk");
            loginSdk.setGameDataRoleName(RoleName);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    @Override
    public void setGameDataServerId(String ServerId) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataServerId : 调用底层sdk");
            loginSdk.setGameDataServerId(ServerId);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    @Override
    public void setGameDataServerName(String ServerName) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "setGameDataServerName : 调用底层sdk");
            loginSdk.setGameDataServerName(ServerName);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");

        }
    }

    /**
     * Always returns null, even after setGameDataAccountId, because it does not ask the delegate.
     */
    @Override
    public String getGameDataAccountId() {
        return null;
    }

    /**
     * Posted like the other UI calls; rate is passed through without any range check.
     */
    @Override
    public void setHeightRate(final double rate) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, "setHeightRate : 调用底层sdk");
                        loginSdk.setHeightRate(rate);
                    } else {
                        UniSdkLog.w(logTag,
                                "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        } else {
            UniSdkLog.e(logTag, "login : _act = null.");
        }
    }

    // 从配置文件读取支付相关配置项
    public String getPayConfig(final Context context, final String name) {

        // Reads and parses the whole config file on every call; the context argument is used here,
        // not the field set by init, so this works before init.
        String configFile = ConfigFileReader.read(context,
                UniSdkStaticContent.OP_CONFIG_FILE);

        JSONObject data = null;
        try {
            data = new JSONObject(configFile);
        } catch (Exception e) {
            UniSdkLog.d(logTag, "getConfigFromFile: 解析json数据失败");
            e.printStackTrace();
        }

        // Holds the PAYMENT_SDK_NAME sub-object. If parsing failed, data is null, the call below
        // throws, the catch logs it, and json stays null.
        JSONObject json = null;
        try {
            json = data
                    .getJSONObject(UniSdkStaticContent.PAYMENT_SDK_NAME);
        } catch (Exception e) {
            UniSdkLog.d(logTag, "getConfigFromFile: json result :paysdk=null data里面没有paysdk参数");
            e.printStackTrace();
        }

        // Root-level keys (game id, game name, channel id) are read from data, and any other name
        // is looked up in the pay sub-object. Example: for a name absent from that sub-object, get
        // returns null, toString throws, and the catch returns "". Any failure in this block
        // yields "".
        String value = "";
        try {
            if (UniSdkStaticContent.GAME_ID_KEY.equals(name)) {
                value = data.getString(UniSdkStaticContent.GAME_ID_KEY);
            } else if (UniSdkStaticContent.GAME_NAME_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.GAME_NAME_KEY);
            } else if (UniSdkStaticContent.CHANNEL_ID_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.CHANNEL_ID_KEY);
            } else {
                value = JsonMapUtils.jsonToMap(json).get(name).toString();
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    // 从配置文件读取登录相关配置项
    public String getLoginConfig(final Context context, final String name) {

        // Same lookup as getPayConfig, but against the LOGIN_SDK_NAME sub-object, with three more
        // root-level keys: orientation, autorotation and debug.
        String configFile = ConfigFileReader.read(context,
                UniSdkStaticContent.OP_CONFIG_FILE);
        JSONObject data = null;
        try {
            data = new JSONObject(configFile);
        } catch (Exception e) {
            UniSdkLog.d(logTag, "getConfigFromFile: 解析json数据失败");
            e.printStackTrace();
        }

        JSONObject json = null;
        try {
            json = data
                    .getJSONObject(UniSdkStaticContent.LOGIN_SDK_NAME);
        } catch (Exception e) {
            UniSdkLog.d(logTag, "getConfigFromFile: json result :loginSdk=null data里面没有loginSDK参数");
            e.printStackTrace();
        }

        // Any failure here, including a null data or json left by the earlier catches, returns ""
        // and logs the requested key instead of a stack trace.
        String value = "";
        try {
            if (UniSdkStaticContent.GAME_ID_KEY.equals(name)) {
                value = data.getString(UniSdkStaticContent.GAME_ID_KEY);
            } else if (UniSdkStaticContent.GAME_NAME_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.GAME_NAME_KEY);
            } else if (UniSdkStaticContent.CHANNEL_ID_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.CHANNEL_ID_KEY);
            } else if (UniSdkStaticContent.ORIENTATION_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.ORIENTATION_KEY);
            } else if (UniSdkStaticContent.AUTOROTATION_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.AUTOROTATION_KEY);
            } else if (UniSdkStaticContent.DEBUG_KEY
                    .equals(name)) {
                value = data.getString(UniSdkStaticContent.DEBUG_KEY);
            } else {
                value = JsonMapUtils.jsonToMap(json).get(name).toString();
            }
            return value;
        } catch (Exception e) {
            UniSdkLog.e(logTag, "getUniConfig:key="
                    + name + ",error");
            return "";
        }
    }


    /**
     * Synchronous forward; the "logEvent" text in its log line is the message as written.
     */
    @Override
    public void setLogStatus(boolean logStatus) {
        if (loginSdk != null) {
            UniSdkLog.d(logTag, "logEvent : 调用底层sdk");
            loginSdk.setLogStatus(logStatus);
        } else {
            UniSdkLog.w(logTag,
                    "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }

    // 判断是否支持快速登录
    @Override
    public boolean hasFastLogin() {
        // Fixed at false, matching the empty fastLogin below; neither reaches a delegate.
        return false;
    }

    // 快速登录方法
    @Override
    public void fastLogin(UniGameData data) {

    }

    /**
     * Not forwarded; the value is only stored on the UniSdkManager singleton for other code to
     * read.
     */
    @Override
    public void setScreenDirction(int direction) {
        UniSdkManager.getInstance().screenDirction = direction;

    }

    /**
     * Posted to the UI thread with the caller's list reference, not a copy made here.
     */
    @Override
    public void setMeanList(final List<Integer> meanList) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginSdk != null) {
                        UniSdkLog.d(logTag, "setMeanList : 调用底层sdk");
                        loginSdk.setMeanList(meanList);
                    } else {
                        UniSdkLog.w(logTag,
                                "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
                    }
                }
            });
        } else {
            UniSdkLog.e(logTag, "login : _act = null.");
        }
    }
}
