/*
 * Handles a tap on the map. It clears the map, stores the tapped coordinates on the activity,
 * reverse-geocodes them to at most one address, and adds an azure marker labelled with the street
 * and place. The activity's geocoder must be set before any tap. The custom info window adapter is
 * installed again after each marker.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import android.location.Address
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import java.io.IOException
import java.util.ArrayList

internal class MaengelmeldungsMainActivityOnMapReadyClosure(private val map: GoogleMap, private val activity: MaengelmeldungsMainActivity) : GoogleMap.OnMapClickListener {

    override fun onMapClick(point: LatLng) {

        // Only the newest tap's marker stays visible, because each tap removes everything already
        // drawn.
        map.clear()

        Log.e("position", point.toString())
        activity.latitude = 0.0
        activity.longitude = 0.0
        // The coordinates are saved before geocoding, so they stay set even when no marker
        // follows.
        activity.latitude = point.latitude
        activity.longitude = point.longitude

        var listByGeocoder: List<Address> = ArrayList()
        // A null result or an IOException leaves the list empty, so the method returns before
        // adding a marker.
        try {
            listByGeocoder = (activity.geocoder!!.getFromLocation(point.latitude, point.longitude, 1) as List<Address>?) ?: ArrayList()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("IOException",Unit.toString())
        }

        // No address found for the tapped position
        if (listByGeocoder.isEmpty()) return

        var street: String? = listByGeocoder[0].getAddressLine(0)
        val streetNamePLZ: String = if (listByGeocoder[0].thoroughfare != null) listByGeocoder[0].thoroughfare else ""
        val localityLocality: String? = listByGeocoder[0].locality
        val locality: String? = listByGeocoder[0].adminArea
        val country: String? = listByGeocoder[0].countryName
        val postalCode: String? = listByGeocoder[0].postalCode
        val knownName: String = listByGeocoder[0].featureName
        Log.e("GeoCode", "$street \n $streetNamePLZ \n $locality \n $country \n $knownName")

        // The literal text "null" falls back to the full address line. The unnamed-road
        // placeholder gives an empty street. Any other thoroughfare is used as is.
        street = when {
            streetNamePLZ == "null" -> street!!
            streetNamePLZ == "Straße ohne Straßennamen" -> ""
            else -> streetNamePLZ
        }

        // If the feature name is the placeholder, the title uses the postal code and locality
        // instead.
        val localityText = if (knownName == "Straße ohne Straßennamen") "$postalCode $localityLocality" else knownName

        map.addMarker(MarkerOptions()
                .position(point)
                .title("$street $localityText")
                .snippet("$postalCode $localityLocality")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))

        val customInfoWindow = CustomMarkerInfoWindow(activity)
        map.setInfoWindowAdapter(customInfoWindow)
    }
}
