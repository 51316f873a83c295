// Stand-in for Google Maps' MapView: Google Maps needs Google Play services on a device, which a run
// here has not. A plain surface around the camera centre (zoom z: 256 * 2^z dp per 360 degrees, linear):
// each marker is a child ImageView (tag: its Marker) whose bottom centre sits on its spot; tapping it
// shows its info window, a child FrameLayout (tag: its Marker) above it whose tap goes to the
// OnInfoWindowClickListener. A tap elsewhere becomes a LatLng for the OnMapClickListener, a long press
// one for the OnMapLongClickListener. Nothing to start or stop: the lifecycle calls change nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real MapView, touches here never pan, zoom or tilt the camera: the gesture detector
 * reports only taps and long presses, so the camera stays where moveCamera last put it.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Map<View, LatLng> spots = new HashMap<>();
    private final Map<Marker, View> markerViews = new HashMap<>();
    private final GestureDetector gestures;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(229, 227, 223));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onMapClick(toLatLng(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onMapLongClick(toLatLng(e.getX(), e.getY()));
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng spot = spots.get(child);
            if (spot == null) {
                continue;
            }
            int x = Math.round(getWidth() / 2f + (float) (spot.longitude - map.target.longitude) * scale());
            int y = Math.round(getHeight() / 2f - (float) (spot.latitude - map.target.latitude) * scale());
            if (child == infoWindow) {
                y -= markerViews.get(child.getTag()).getMeasuredHeight();
            }
            int width = child.getMeasuredWidth();
            child.layout(x - width / 2, y - child.getMeasuredHeight(), x - width / 2 + width, y);
        }
    }

    void addMarker(Marker marker, MarkerOptions options) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable((options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker()).getDrawable(getContext()));
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        // A marker tap only opens its info window, whereas the real map by default also moves the
        // camera to centre the marker and offers a marker click listener.
        view.setOnClickListener(v -> map.showInfoWindow(marker));
        spots.put(view, options.getPosition());
        markerViews.put(marker, view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    boolean hasMarker(Marker marker) {
        return markerViews.containsKey(marker);
    }

    void showInfoWindow(Marker marker, View content, boolean framed) {
        hideInfoWindow();
        FrameLayout window = new FrameLayout(getContext());
        if (framed) {
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(padding / 2f);
            window.setBackground(frame);
            window.setPadding(padding, padding, padding, padding);
        }
        // The content stays a live view here, so its own clickable children get taps; the real map
        // draws the info window as a still image.
        window.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        window.setTag(marker);
        window.setOnClickListener(v -> map.onInfoWindowClick(marker));
        spots.put(window, spots.get(markerViews.get(marker)));
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            spots.remove(infoWindow);
            infoWindow = null;
        }
    }

    void clear() {
        removeAllViews();
        spots.clear();
        markerViews.clear();
        infoWindow = null;
    }

    private float scale() {
        return (float) (256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom) / 360);
    }

    private LatLng toLatLng(float x, float y) {
        return new LatLng(map.target.latitude - (y - getHeight() / 2f) / scale(),
                map.target.longitude + (x - getWidth() / 2f) / scale());
    }
}
