// Stand-in for Google Play services' common.api.CommonStatusCodes (Google sign-in is not rebuilt here).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int CANCELED = 16;
}
