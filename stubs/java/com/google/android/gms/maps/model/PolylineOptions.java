// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// Named by android-maps-utils (its polyline collections); nothing here draws lines.
public final class PolylineOptions {
    public PolylineOptions() {
    }
}
