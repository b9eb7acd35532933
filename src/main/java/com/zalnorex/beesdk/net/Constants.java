/*
 * Shared network settings: numeric result codes, the base address, a game id and a charset name.
 * None is final, so any code can reassign them at runtime, and every later reader sees the new
 * value.
 */
package com.zalnorex.beesdk.net;

public class Constants {
	
	public static int RESULT_CODE_1001 = 1001;
	public static int RESULT_CODE_1002 = 1002;
	public static int RESULT_CODE_1003 = 1003;
	public static int RESULT_CODE_1004 = 1004;
	public static int RESULT_CODE_1005 = 1005;
	public static int RESULT_CODE_1007 = 1007;
	public static int RESULT_CODE_1008 = 1008;
	public static int RESULT_CODE_1010 = 1010;
	public static int RESULT_CODE_1011 = 1011;
	public static int RESULT_CODE_1012 = 1012;
	public static int RESULT_CODE_1013 = 1013;
	public static int RESULT_CODE_1014 = 1014;
	public static int RESULT_CODE_1015 = 1015;
	public static int RESULT_CODE_1016 = 1016;

	public static String BASE_URL = "https://api.example/";

	public static String GAME_ID = "YOUR_GAME_ID";

	public static String CHARSET = "UTF-8";
}
