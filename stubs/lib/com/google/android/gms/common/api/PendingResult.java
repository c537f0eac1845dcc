// Stand-in for Play services' PendingResult (com.google.android.gms.common.api.PendingResult:
// setResultCallback). Play services are not served here. The stand-in APIs make their results at
// once; the callback gets the result on the main thread, after setResultCallback returns.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
