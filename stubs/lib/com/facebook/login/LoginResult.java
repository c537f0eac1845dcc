// Stand-in for the Facebook SDK's LoginResult (com.facebook.login.LoginResult: getAccessToken), a
// successful Facebook login. The SDK is not served here.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
