/*
 * Result codes grouped by thousands: 0 for success, 1xxx for init and config, 2xxx for login, 3xxx
 * for logout, 4xxx for pay.
 */
package com.melvetro.unisdk.utils;

/**
 * 结果码
 */
public class UniErrCode {
    public static final int COMMON_SUCCESS = 0;
    public static final int PLATFORM_INIT_ERR = 1001;
    public static final int UNI_CONFIG_ERR = 1002;
    public static final int LOGIN_FAILED = 2001;
    public static final int LOGIN_RESULT_FAILED = 2002;
    public static final int LOGIN_RESULT_NULL = 2003;
    public static final int LOGOUT_FAILED = 3001;
    public static final int PAY_FAILED = 4001;
}
