// Stand-in for Play services' ResultCallback (com.google.android.gms.common.api.ResultCallback),
// what PendingResult.setResultCallback takes. Play services are not served here.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
