// Stand-in for Play services' LocationRequest: the fused provider is a Google Play services service,
// which a run here has not. The stand-in client relays every fix, so the request holds no settings.
package com.google.android.gms.location;

public final class LocationRequest {
    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
