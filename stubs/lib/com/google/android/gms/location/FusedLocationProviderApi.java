// Stand-in for Play services' fused location provider (LocationServices.FusedLocationApi:
// getLastLocation, requestLocationUpdates, removeLocationUpdates). Play services are not served
// here. The stand-in gives the location that Android's own LocationManager reports:
// getLastLocation is the newest last known location over the enabled providers, or null when there
// is none; requestLocationUpdates delivers that location (when there is one) on the main thread,
// then every fix the enabled providers report, until the listener is removed or the client
// disconnects.
// Under Robolectric a test sets the location with ShadowLocationManager.setLastKnownLocation or
// simulateLocation.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    /** For each listener, the Android listeners that feed it, one per provider. */
    private final Map<LocationListener, List<android.location.LocationListener>> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        List<android.location.LocationListener> feeds = new ArrayList<>();
        registrations.put(listener, feeds);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it only repeats the other providers' fixes
            }
            android.location.LocationListener feed = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(client, listener, location);
                }
            };
            feeds.add(feed);
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, feed, Looper.getMainLooper());
        }
        final Location last = getLastLocation(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(client, listener, last);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> feeds = registrations.remove(listener);
        if (feeds == null) {
            return;
        }
        LocationManager manager = locationManager(client);
        for (android.location.LocationListener feed : feeds) {
            manager.removeUpdates(feed);
        }
    }

    private void deliver(GoogleApiClient client, LocationListener listener, Location location) {
        if (client.isConnected() && registrations.containsKey(listener)) {
            listener.onLocationChanged(location);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
