// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps.model;

// Where the camera looks (its target, the centre of the map view) and its zoom level.
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Unlike Google's CameraPosition, this has no tilt or bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
