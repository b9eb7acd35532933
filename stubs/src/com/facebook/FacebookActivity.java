// Stand-in for the Facebook SDK's FacebookActivity (Facebook Login is a sign-in service and is not rebuilt):
// the login screen LoginManager starts for a result. There is no Facebook account here: it ends the login as
// cancelled, unless a test has handed it a token in signInToken (used once), which it returns as the login's
// access token.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "com.facebook.access_token";
    /** Set by a test: the access token the next login gives. */
    public static String signInToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = signInToken;
        signInToken = null;
        if (token != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
