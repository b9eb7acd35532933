// Stand-in for Google Play services' auth.api.identity.Identity (Google One Tap sign-in is not rebuilt here).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
