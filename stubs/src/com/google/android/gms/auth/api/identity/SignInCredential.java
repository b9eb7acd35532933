// Stand-in for Google Play services' auth.api.identity.SignInCredential (Google One Tap sign-in is not
// rebuilt here).
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    private final String googleIdToken;

    SignInCredential(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
