// Stands in for Google Play services (location), which the Robolectric device does not have.
package com.google.android.gms.location;

import android.location.Location;

// A location update handed to a LocationCallback.
public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
