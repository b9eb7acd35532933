/*
 * Starts the ad SDK once per ConsentManager: initialize sets the initialized flag and lazily
 * creates the shared TradPlusManager. It then hands that manager the activity taken from the
 * callback, registers an init listener and only after that starts the SDK.
 */
package app.consent;

import android.app.Activity;

import com.tradplus.ads.open.TradPlusSdk;

import ads.TradPlusInitListener;
import ads.TradPlusManager;
import startup.ActivityContext;

public final class ConsentManager {
    public static ConsentManager instance;
    public boolean initialized = false;

    public static void initialize(ConsentManager manager, InitCallback callback) {
        if (!manager.initialized) {
            manager.initialized = true;
            // The callback must be an ActivityContext; any other InitCallback implementation fails
            // this cast with ClassCastException.
            ActivityContext ctx = (ActivityContext) callback;
            if (TradPlusManager.instance == null) {
                TradPlusManager.instance = new TradPlusManager();
            }
            TradPlusManager tradPlusManager = TradPlusManager.instance;
            Activity activity = ctx.activity;
            tradPlusManager.activity = activity;
            TradPlusSdk.setTradPlusInitListener(new TradPlusInitListener(tradPlusManager, activity));
            TradPlusSdk.initSdk(activity, "YOUR_TRADPLUS_APP_ID");
        }
    }

    public interface InitCallback {
    }
}
