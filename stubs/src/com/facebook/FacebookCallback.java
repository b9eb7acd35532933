// Stand-in for the Facebook SDK's FacebookCallback (Facebook Login is a sign-in service and is not rebuilt):
// the three outcomes of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
