// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn: getClient,
// getSignedInAccountFromIntent), a sign-in service that is not served here. There is no Google
// account to sign in with: the run (a test) supplies the account in nextAccount. Reading the
// sign-in screen's result takes it; with none supplied, the sign-in fails with the status Google
// reports for a cancelled sign-in (12501), as an ApiException from Task.getResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** The account the next sign-in gives; null makes it fail. A sign-in uses it up. */
    public static GoogleSignInAccount nextAccount;

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = nextAccount;
        nextAccount = null;
        return account != null ? new Task<>(account, null) : new Task<>(null, new ApiException(new Status(SIGN_IN_CANCELLED)));
    }
}
