// Stand-in for Play services' location listener (com.google.android.gms.location.LocationListener),
// which FusedLocationProviderApi.requestLocationUpdates feeds. Play services are not served here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
