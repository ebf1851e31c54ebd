// Stands in for Google Play services (location), which the Robolectric device does not have.
package com.google.android.gms.location;

// The answer of a location-settings check that passed.
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
