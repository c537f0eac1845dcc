// Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient:
// getSignInIntent). play-services-auth is not served here. The intent names Google's sign-in
// screen, which the stand-in does not have: the run answers the activity's request for a result
// itself (under Robolectric, ShadowActivity.receiveResult), and GoogleSignIn then reads the outcome.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
