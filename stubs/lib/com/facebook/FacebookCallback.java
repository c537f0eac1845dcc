// Stand-in for the Facebook SDK's FacebookCallback (not served here): how a Facebook action ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
