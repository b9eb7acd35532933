// Stand-in for the Facebook SDK's FacebookException (Facebook Login is a sign-in service and is not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
