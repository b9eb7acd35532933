// Stand-in for Google Play services' auth.api.identity.BeginSignInResult (Google One Tap sign-in is not
// rebuilt here): the pending intent that opens the sign-in screen.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public class BeginSignInResult {
    private final PendingIntent pendingIntent;

    BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
