// Stand-in for Play services' LocationSettingsResult (com.google.android.gms.location
// .LocationSettingsResult: getStatus), the answer of SettingsApi.checkLocationSettings. Play
// services are not served here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {

    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
