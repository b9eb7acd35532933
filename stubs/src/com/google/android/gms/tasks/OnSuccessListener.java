// Stand-in for Google Play services' tasks.OnSuccessListener (Google sign-in is not rebuilt here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
