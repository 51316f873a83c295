// Stand-in for Play services' LocationCallback: the fused provider is a Google Play services service,
// which a run here has not.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
