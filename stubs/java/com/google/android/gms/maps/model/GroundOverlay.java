// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// Named by android-maps-utils (its ground overlay collections): nothing is drawn.
public final class GroundOverlay {
    // Made by GoogleMap.addGroundOverlay (not in Google's API).
    public GroundOverlay(GroundOverlayOptions options) {
    }

    public void setVisible(boolean visible) {
    }

    public void remove() {
    }
}
