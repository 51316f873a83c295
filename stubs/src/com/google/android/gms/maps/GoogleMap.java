// Stand-in for Google Maps' GoogleMap: Google Maps needs Google Play services on a device, which a run
// here has not. It keeps the camera and the listeners; its MapView shows the markers and the info window
// and turns taps into LatLngs (a plain linear projection around the camera centre). There is no
// my-location layer: setMyLocationEnabled changes nothing.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps the camera and listeners and picks info-window views, leaving drawing to its MapView;
 * unlike the real map, its camera changes only in moveCamera and setMinZoomPreference, never by
 * gestures or animation.
 */
public class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    private float minZoom;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
        zoom = Math.max(zoom, minZoom);
        view.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getTitle());
        view.addMarker(marker, options);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        // Zoom is only clamped from below; the real map also caps it at a maximum level.
        zoom = Math.max(zoom, minZoom);
        view.requestLayout();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void clear() {
        view.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Not in the real API: shows a titled marker's info window (Marker.showInfoWindow, marker taps). */
    public void showInfoWindow(Marker marker) {
        if (marker.getTitle() == null || !view.hasMarker(marker)) {
            return;
        }
        View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        boolean framed = content == null;
        if (framed && infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoContents(marker);
        }
        // The fallback shows the title alone, where the real default window also shows the
        // snippet.
        if (content == null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle());
            content = text;
        }
        view.showInfoWindow(marker, content, framed);
    }

    void onMapClick(LatLng latLng) {
        view.hideInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    void onMapLongClick(LatLng latLng) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(latLng);
        }
    }

    void onInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }
}
