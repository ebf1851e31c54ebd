// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
