// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// A camera move, worked out against the camera and the map view's size when the map applies it.
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition camera, int width, int height, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
