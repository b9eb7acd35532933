// Stand-in for the Facebook SDK's AccessToken (Facebook Login is a sign-in service and is not rebuilt): the
// token a login gave, valid for 60 days, kept as the current one until logout.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expiresAt;

    public AccessToken(String token) {
        this.token = token;
        this.expiresAt = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }
}
