// Stand-in for the Facebook SDK's FacebookSdk (Facebook Login is a sign-in service and is not rebuilt here):
// keeps the app id, client token and context that the app sets before logging in.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static String applicationId;
    private static String clientToken;
    private static Context applicationContext;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
