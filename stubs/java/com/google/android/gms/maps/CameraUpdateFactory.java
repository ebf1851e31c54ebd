// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(latLng, camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(camera.target, camera.zoom + 1));
    }

    // The camera that shows the bounds as large as they fit into the view, less the padding (pixels) on each side
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((camera, width, height, density) -> {
            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            if (east < west) east += 1;
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            double zoomX = fittingZoom(width - 2 * padding, east - west, density);
            double zoomY = fittingZoom(height - 2 * padding, south - north, density);
            LatLng center = Projection.latLng((west + east) / 2, (north + south) / 2);
            return new CameraPosition(center, (float) Math.min(zoomX, zoomY));
        });
    }

    private static double fittingZoom(int pixels, double span, float density) {
        if (span <= 0) return Double.MAX_VALUE;
        return Math.log(Math.max(pixels, 1) / (Projection.worldSize(0, density) * span)) / Math.log(2);
    }
}
