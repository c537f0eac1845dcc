// Stand-in for Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult),
// the argument of GoogleApiClient.OnConnectionFailedListener. Play services are not served here;
// the stand-in client never fails to connect, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
