// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

// A marker's image: a bitmap, or the default pin in a hue.
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    // Not in Google's API: the image the stand-in map shows for a marker.
    public Drawable toDrawable(Resources resources) {
        if (bitmap != null) return new BitmapDrawable(resources, bitmap);
        // Without a bitmap this draws a plain oval in the hue, not Google's pin-shaped default
        // marker.
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
        float density = resources.getDisplayMetrics().density;
        pin.setSize(Math.round(20 * density), Math.round(32 * density));
        return pin;
    }
}
