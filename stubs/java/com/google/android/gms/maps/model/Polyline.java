// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// Named by android-maps-utils (its polyline collections): nothing is drawn.
public final class Polyline {
    // Made by GoogleMap.addPolyline (not in Google's API).
    public Polyline(PolylineOptions options) {
    }

    public void setVisible(boolean visible) {
    }

    public void remove() {
    }
}
