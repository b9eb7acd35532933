/*
 * Public static, non-final settings shared by the SDK's network code: numeric codes 1001 to 1013
 * without 1009, a server base address, an app key and a character set name.
 */
package com.zalnorex.beesdk.network;

/**
 * SDK网络通信参数常量类
 */
public class SdkConstants {
	
	/**
	 * None of these fields is final, so any code can reassign them at run time.
	 */
	public static int code1001 = 1001;
	public static int code1002 = 1002;
	public static int code1003 = 1003;
	public static int code1004 = 1004;
	public static int code1005 = 1005;
	public static int code1006 = 1006;
	public static int code1007 = 1007;
	public static int code1008 = 1008;
	public static int code1010 = 1010;
	public static int code1011 = 1011;
	public static int code1012 = 1012;
	public static int code1013 = 1013;

	// 服务器地址
	public static String serverUrl = "https://sdk-server.example/";
	public static String appKey = "YOUR_APP_KEY";
	// 编码格式
	public static String charsetName = "UTF-8";
	
}
