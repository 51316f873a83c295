// Stand-in for Google Maps' UiSettings (Google Maps needs Google Play services on a device, which a run
// here has not). The stand-in map view draws no toolbar, compass or zoom buttons, so these change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
