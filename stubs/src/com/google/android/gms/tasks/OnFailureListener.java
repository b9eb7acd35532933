// Stand-in for Google Play services' tasks.OnFailureListener (Google sign-in is not rebuilt here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
