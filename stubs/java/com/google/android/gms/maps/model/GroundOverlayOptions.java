// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// Named by android-maps-utils (its ground overlay collections); nothing here draws overlays.
public final class GroundOverlayOptions {
    public GroundOverlayOptions() {
    }
}
