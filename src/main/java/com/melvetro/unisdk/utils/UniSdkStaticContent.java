/*
 * Holds the SDK's shared values: server endpoints built from a base host, config and intent keys,
 * screen and platform codes, task IDs, broadcast command names and game-data field names. The four
 * endpoint URLs are computed from BaseHost when the class loads and recomputed together by
 * setHost, which also passes the host to ReportManager. Apart from the GAMEDATA keys, the fields
 * are public static and not final, so any code can reassign them.
 */
package com.melvetro.unisdk.utils;

import com.melvetro.unisdk.report.ReportManager;

public class UniSdkStaticContent {
    public static String BaseHost = "https://sdk-host.example/";

    /**
     * These strings are built once, so code must read the field at request time rather than copy
     * it early; an early copy keeps the old host after setHost.
     */
    public static String LOGIN_URL = BaseHost + "json.php?_c=login&_f=check";
    public static String ORDER_URL = BaseHost + "json.php?_c=pay&_f=order";

    public static String UN_CANCEL_ACCOUNT_URL = BaseHost + "json.php?_c=User&_f=unCancelAccount";
    public static String CANCEL_ACCOUNT_URL = BaseHost + "json.php?_c=User&_f=cancelAccount";

    public static String GAME_ID_KEY = "game_id";
    public static String PARAM_EXT = "extend";
    public static String GAME_NAME_KEY = "game_name";
    public static String CHANNEL_ID_KEY = "channel_id";
    public static String SDK_ID = "sdk_id";

    public static String JAR_NAME = "jar_name";

    public static String LOGIN_SDK_NAME = "login_sdk";
    public static String PAYMENT_SDK_NAME = "pay_sdk";

    public static String OP_CONFIG_FILE = "uni_config";


    public static String DEBUG_KEY = "debug";
    public static String ORIENTATION_KEY = "orientation";
    //自动 0 ,竖屏 1 ,横屏 2
    public static int SCREEN_DIRCTION_AUTO = 0;
    public static int SCREEN_DIRCTION_PROTRAIT = 1;
    public static int SCREEN_DIRCTION_LANDSPACE = 2;
    public static String AUTOROTATION_KEY = "autorotation";
    public static String QQ_MODE = "ysdkconf.ini";
    public static int PLATFORM_QQ = 1;
    public static int PLATFORM_WX = 2;

    /**
     * 任务ID
     */
    public static int TASK_ID_ORDER = 1;
    public static int TASK_ID_LOGIN = 2;
    public static int TASK_ID_PAY = 3;
    public static int TASK_ID_PAY_GET = 4;


    public static int UNI_CODE_ERROR_NETWORK_DOWN = -3321;
    public static int UNI_CODE_ERROR_NETWORK_TIMEOUT = -3322;

    /**
     * 广播消息标识
     */
    public static String SetUniData = "SetUniData";
    public static String SetBeeData = "SetBeeData";
    public static String SetGameData = "SetGameData";

    /**
     * 存储游戏数据key定义
     */
    public static final String GAMEDATA_TYPE = "type";
    public static final String GAMEDATA_ZONE_ID = "zoneid";
    public static final String GAMEDATA_ZONE_NAME = "zonename";
    public static final String GAMEDATA_ROLE_ID = "roleid";
    public static final String GAMEDATA_ROLE_NAME = "rolename";
    public static final String GAMEDATA_ROLE_LEVEL = "rolelevel";
    public static final String GAMEDATA_BALANCE = "balance";
    public static final String GAMEDATA_VIP = "vip";
    public static final String GAMEDATA_PARTY_ID = "partyid";
    public static final String GAMEDATA_PARTY_NAME = "partyname";
    public static final String GAMEDATA_PARTY_ROLE_ID = "partyroleid";
    public static final String GAMEDATA_PARTY_ROLE_NAME = "partyrolename";
    public static final String GAMEDATA_FRIEND_LIST = "friendlist";
    public static final String GAMEDATA_CREATE_TIME = "roleCTime";

    public static final String GAMEDATA_BALANCE_NAME = "balancename";
    public static final String GAMEDATA_BALANCE_NUM = "balancenum";
    public static final String GAMEDATA_BALANCE_ID = "balanceid";
    public static final String GAMEDATA_POWER = "power";
    public static final String GAMEDATA_PROFESSION_NAME = "profession";
    public static final String GAMEDATA_PROFESSION_ID = "professionid";
    public static final String GAMEDATA_GENDER = "gender";
    public static final String GAMEDATA_NEXUS_ID = "nexusid";
    public static final String GAMEDATA_NEXUS_NAME = "nexusname";
    public static final String GAMEDATA_FRIEND_INTIMACY = "intimacy";

    /**
     * The host is joined to each path with no separator added. A host H ending in a slash gives
     * LOGIN_URL H followed by json.php?_c=login&_f=check, while a host without the trailing slash
     * runs straight into the path.
     */
    public static void setHost(String host) {
        BaseHost = host;
        LOGIN_URL = BaseHost + "json.php?_c=login&_f=check";
        ORDER_URL = BaseHost + "json.php?_c=pay&_f=order";
        UN_CANCEL_ACCOUNT_URL = BaseHost + "json.php?_c=User&_f=unCancelAccount";
        CANCEL_ACCOUNT_URL = BaseHost + "json.php?_c=User&_f=cancelAccount";
        // ReportManager receives the raw host, not one of the derived URLs.
        ReportManager.setBaseUrl(host);
    }

}
