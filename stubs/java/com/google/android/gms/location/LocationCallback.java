// Stands in for Google Play services (location), which the Robolectric device does not have.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
