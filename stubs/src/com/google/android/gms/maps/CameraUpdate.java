// Stand-in for Google Maps' CameraUpdate (Google Maps needs Google Play services on a device, which a
// run here has not): a new camera centre and, unless NaN, a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
