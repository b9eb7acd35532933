// Stand-in for Google One Tap's sign-in screen (Google sign-in is not rebuilt here). There is no Google
// account here: it ends the sign-in as cancelled, unless a test has handed it an id token in signInToken
// (used once), which it returns as the sign-in's credential.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.server_client_id";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.id_token";
    /** Set by a test: the id token the next sign-in gives. */
    public static String signInToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = signInToken;
        signInToken = null;
        if (token != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, token));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
