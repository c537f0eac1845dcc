// Stand-in for Google sign-in's options (com.google.android.gms.auth.api.signin.GoogleSignInOptions:
// DEFAULT_SIGN_IN and Builder(options).requestEmail().build()). play-services-auth is not served
// here; the options only record whether the e-mail address is asked for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    /** The user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
