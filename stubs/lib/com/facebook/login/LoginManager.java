// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager: getInstance,
// logInWithReadPermissions, registerCallback), a sign-in service that is not served here. There is
// no Facebook to sign in with: the run (a test) supplies the account the user signs in with, as
// the Graph /me JSON ({"id", "name", "email"}), in nextAccount. A login takes it and reports
// success with it; with none supplied, the login is cancelled, as when the user backs out of it.
// The outcome reaches the registered callback on the main thread, as the SDK's does.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public final class LoginManager {

    /** The account the next login signs in with; null cancels it. A login uses it up. */
    public static JSONObject nextAccount;

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        JSONObject account = nextAccount;
        nextAccount = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (account != null) {
                callback.onSuccess(new LoginResult(new AccessToken(account)));
            } else {
                callback.onCancel();
            }
        });
    }
}
