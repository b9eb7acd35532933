/*
 * Holds the SDK's configuration values in one shared object. Host code either fills an instance
 * through setters and installs it with UpdateBeePlatformData, or changes the object that
 * getInstance creates on demand. Other classes read it through getInstance, and BeeSdkBaseTransit
 * writes floatBarShow through it when the floating button is shown or hidden. The three payment
 * flags, the float-bar flag and the AppsFlyer custom-id flag are booleans with defaults. The
 * payment and float-bar setters log each new value through BeeSdkLog.
 */
package com.zalnorex.beesdk.platform;

import com.zalnorex.beesdk.utils.BeeSdkLog;

public class BeeInitData {


    private static BeeInitData Instance = null;

    /**
     * Replaces the shared object outright. Values set on the earlier object are not copied, and
     * code that kept a reference to it keeps the old values. Passing null makes the next
     * getInstance build a fresh default object.
     */
    public static void UpdateBeePlatformData(BeeInitData beeInitData) {
        Instance = beeInitData;
    }

    /**
     * Builds a default-filled instance only when none is installed, for example when something
     * reads the configuration before UpdateBeePlatformData runs.
     */
    public static BeeInitData getInstance() {
        if (Instance == null) {
            Instance = new BeeInitData();
        }
        return Instance;
    }

    private static String TAG = "BeeInitData";
    private String abAppName;
    private String abAppSdkToken;

    private String afDevKey;
    private String facebookAppid;
    private String facebookClientToken;
    private String gameId;

    /**
     * Stays 0 until setLoginTag changes it.
     */
    private int loginTag = 0;
    private String serverClientId;

    /**
     * Payment switches default to coda and raze on and fly off; each setter logs the new value
     * before storing it.
     */
    private boolean codaPay = true;
    private boolean razePay = true;
    private boolean flyPay = false;

    /**
     * These identifiers start as empty strings rather than null, so getters return "" until they
     * are set. uniTag starts at "1" and has only a getter in this class.
     */
    private String serverId = "";
    private String uniUserId = "";
    private String uniGameId = "";
    private String uniChannelId = "";
    private String uniTag = "1";

    /**
     * floatBarShow is the flag BeeSdkBaseTransit sets false in hideFloatBtn and true in
     * showFloatBtn. autoAppsFlyerCustomId starts true.
     */
    private boolean floatBarShow = true;
    private boolean autoAppsFlyerCustomId = true;
    
    public String getAbAppName() {
        return abAppName;
    }

    public String getAbAppSdkToken() {
        return abAppSdkToken;
    }

        public void setAbAppName(String abAppName) {
        this.abAppName = abAppName;
    }
    public void setAbAppSdkToken(String abAppSdkToken) {
        this.abAppSdkToken = abAppSdkToken;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public void setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
    }

    public String getFacebookAppid() {
        return facebookAppid;
    }

    public void setFacebookAppid(String facebookAppid) {
        this.facebookAppid = facebookAppid;
    }

    public String getFacebookClientToken() {
        return facebookClientToken;
    }

    public void setFacebookClientToken(String facebookClientToken) {
        this.facebookClientToken = facebookClientToken;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getLoginTag() {
        return loginTag;
    }

    public void setLoginTag(int loginTag) {
        this.loginTag = loginTag;
    }

        public boolean isAutoAppsFlyerCustomId() {
        return autoAppsFlyerCustomId;
    }

    public void setAutoAppsFlyerCustomId(boolean autoAppsFlyerCustomId) {
        this.autoAppsFlyerCustomId = autoAppsFlyerCustomId;
    }

        public boolean isCodaPay() {
        return this.codaPay;
    }

    public void setCodaPay(boolean isPay) {
        BeeSdkLog.d(TAG, "setCodaPay:" + isPay);
        this.codaPay = isPay;
    }
        public boolean isRazePay() {
        return this.razePay;
    }

    public void setRazePay(boolean isPay) {
        BeeSdkLog.d(TAG, "setRazePay:" + isPay);
        this.razePay = isPay;
    }
        public boolean isFlyPay() {
        return this.flyPay;
    }

    public void setFlyPay(boolean isPay) {
        BeeSdkLog.d(TAG, "setFlyPay:" + isPay);
        this.flyPay = isPay;
    }



       public String getServerClientId() {
        return serverClientId;
    }

    public void setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public boolean isFloatBarShow() {
        return this.floatBarShow;
    }

    /**
     * Logged before storing, so each show or hide toggle appears in debug output.
     */
    public void setFloatBarShow(boolean floatBarShow) {
        BeeSdkLog.d(TAG, "setFloatBarShow:" + floatBarShow);
        this.floatBarShow = floatBarShow;
    }


       public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
    public String getUniUserId() {
        return this.uniUserId;
    }

    public void setUniUserId(String uniUserId) {
        this.uniUserId = uniUserId;
    }
    public String getUniGameId() {
        return uniGameId;
    }

    public void setUniGameId(String uniGameId) {
        this.uniGameId = uniGameId;
    }
        public String getUniChannelId() {
        return uniChannelId;
    }

    public void setUniChannelId(String uniChannelId) {
        this.uniChannelId = uniChannelId;
    }
         public String getUniTag() {
        return uniTag;
    }


}
