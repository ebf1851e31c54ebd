// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// The stand-in map draws no shapes.
public final class CircleOptions {
    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
