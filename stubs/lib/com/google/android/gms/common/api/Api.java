// Stand-in for Play services' Api (com.google.android.gms.common.api.Api), the type of
// LocationServices.API that GoogleApiClient.Builder.addApi takes. Play services are not served here.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
