// Stand-in for Play services' LocationServices (com.google.android.gms.location.LocationServices:
// API, FusedLocationApi, SettingsApi). Play services are not served here; see
// FusedLocationProviderApi and SettingsApi for what the stand-ins do.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
