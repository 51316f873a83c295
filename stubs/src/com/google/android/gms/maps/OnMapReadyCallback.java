// Stand-in for Google Maps' OnMapReadyCallback: Google Maps needs Google Play services on a device,
// which a run here has not.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
