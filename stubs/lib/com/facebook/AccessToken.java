// Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken), the token a Facebook login
// gives. The SDK is not served here: the stand-in token stands for the account the run signed in
// with (see LoginManager), which the stand-in Graph /me request (GraphRequest) answers with.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }
}
