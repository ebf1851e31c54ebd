// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// A polygon on the stand-in map: its points are kept, nothing is drawn.
public final class Polygon {
    private final List<LatLng> points;

    // Made by GoogleMap.addPolygon (not in Google's API).
    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setVisible(boolean visible) {
    }

    public void remove() {
    }
}
