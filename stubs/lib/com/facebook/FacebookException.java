// Stand-in for the Facebook SDK's FacebookException (com.facebook.FacebookException), the error a
// Facebook login reports. The SDK is not served here.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
