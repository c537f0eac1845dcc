// Stand-in for Play services' Status (com.google.android.gms.common.api.Status: getStatusCode,
// startResolutionForResult). Play services are not served here. The stand-in's statuses carry no
// resolution, so startResolutionForResult has nothing to start.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
