package com.zalnorex.beesdk.platform;

/**
 * One saved account: the account name and its stored password (md5 text, or "*" for a guest).
 */
public class BeeAccountInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
