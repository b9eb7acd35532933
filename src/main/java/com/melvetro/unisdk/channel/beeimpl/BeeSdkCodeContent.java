package com.melvetro.unisdk.channel.beeimpl;

/**
 * 用于bee代码转框架代码 操作code转换 是否账号切换，登录，支付
 */
public class BeeSdkCodeContent {
	/**
	 * 登录账号 ID
	 */
	public static int TASK_ID_LOGIN = 100;
	/**
	 * 创建订单ID(支付ID)
	 */
	public static int TASK_ID_ORDER = 101;

	/**
	 * 撤销注销账号 ID
	 */
	public static int TASK_ID_UN_CANCEL_ACCOUNT = 102;

	/**
	 * 注销账号 ID
	 */
	public static int TASK_ID_CANCEL_ACCOUNT = 103;
}
