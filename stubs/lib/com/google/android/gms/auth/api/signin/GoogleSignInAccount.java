// Stand-in for Google sign-in's account (com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// getId, getEmail, getDisplayName). play-services-auth is not served here; the run (a test) builds
// the account it signs in with and hands it to GoogleSignIn.nextAccount.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + id + ", " + email + "}";
    }
}
