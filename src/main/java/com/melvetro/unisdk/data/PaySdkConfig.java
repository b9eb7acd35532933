/*
 * Lazily created shared DataTemplate for payment SDK settings, reachable only through getInstance.
 */
package com.melvetro.unisdk.data;

/**
 * 支付SDK 配置参数
 */
public class PaySdkConfig extends DataTemplate {
	private static PaySdkConfig _instance;

	private PaySdkConfig() {
	}

	public static PaySdkConfig getInstance() {
		if (_instance == null) {
			_instance = new PaySdkConfig();
		}
		return _instance;
	}
}
