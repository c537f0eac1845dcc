// Stand-in for the Facebook SDK's FacebookCallback (com.facebook.FacebookCallback: onSuccess,
// onCancel, onError), the outcome of a Facebook login. The SDK is not served here.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
