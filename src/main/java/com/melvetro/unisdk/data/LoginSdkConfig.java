/*
 * Lazily created shared DataTemplate for login SDK settings; the private constructor forces
 * callers through getInstance.
 */
package com.melvetro.unisdk.data;

/**
 * 登录sdk 配置参数
 */
public class LoginSdkConfig extends DataTemplate {
    private static LoginSdkConfig _instance;

    private LoginSdkConfig() {
    }

    public static LoginSdkConfig getInstance() {
        if (_instance == null) {
            _instance = new LoginSdkConfig();
        }
        return _instance;
    }
}
