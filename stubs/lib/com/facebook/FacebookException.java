// Stand-in for the Facebook SDK's FacebookException (not served here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
