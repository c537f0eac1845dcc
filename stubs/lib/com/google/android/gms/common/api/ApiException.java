// Stand-in for Play services' ApiException (com.google.android.gms.common.api.ApiException:
// getStatusCode), the failure of a Play services call. Play services are not served here.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super("status " + status.getStatusCode());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
