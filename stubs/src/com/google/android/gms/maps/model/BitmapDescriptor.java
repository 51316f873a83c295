// Stand-in for Google Maps' BitmapDescriptor (Google Maps needs Google Play services on a device, which
// a run here has not): a marker picture, either a bitmap or a round pin in a hue.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Not in the real API: the picture the stand-in map view shows for a marker. */
    public Drawable getDrawable(Context context) {
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        pin.setStroke(Math.max(1, size / 10), Color.WHITE);
        pin.setSize(size, size);
        return pin;
    }
}
