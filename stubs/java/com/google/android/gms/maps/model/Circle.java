// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// A circle on the stand-in map: nothing is drawn.
public final class Circle {
    // Made by GoogleMap.addCircle (not in Google's API).
    public Circle(CircleOptions options) {
    }

    public void setVisible(boolean visible) {
    }

    public void remove() {
    }
}
