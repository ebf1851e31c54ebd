package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.annotation.SuppressLint
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    OnMapReadyCallback, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private var selectedTypeMapView = "STANDARD"
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var scrollView: LockableNestedScrollView
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    private var mLocationPermissionsGranted = false
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private var gastronomieItem: GastronomieItemsEntity? = null
    private var latitude: String = ""
    private var longitude: String = ""
    private var mapExistenceFlag = true
    private var mMap: GoogleMap? = null
    private lateinit var sharedPreference: SharedPreference

    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()"," "+location)
        val ll = LatLng(location.latitude, location.longitude)
        val update =
            CameraUpdateFactory.newLatLngZoom(ll, 18f)
        mMap!!.animateCamera(update)
        locationSavedTrue(ll.toString())
    }

    @SuppressLint("MissingPermission", "LongLogTag")
    private fun getMyLocation() {
        try {

            if (mLocationPermissionsGranted) {
                val lastLocation = mFusedLocationProviderClient!!.lastLocation
                //noinspection MissingPermission
                mMap!!.isMyLocationEnabled = true
                lastLocation.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful() && task.result != null) {
                        val latitude = task.result!!.latitude
                        val longitude = task.result!!.longitude
                        val ll = LatLng(latitude, longitude)
                        val update =
                            CameraUpdateFactory.newLatLngZoom(ll, 18f)
                        mMap!!.animateCamera(update)
                        locationSavedTrue(ll.toString())
                    } else {
                        if (!config.canGetLocation(this)) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "Unable to get current location ")
                        } else {
                            mLocationRequest!!.run {
                                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                                interval = 8000
                                fastestInterval = 6000
                            }
                            val builder = LocationSettingsRequest.Builder()
                                .addLocationRequest(mLocationRequest!!)
                            val locationSettingsRequest = builder.build()
                            val settingsClient = LocationServices.getSettingsClient(this)
                            settingsClient.checkLocationSettings(locationSettingsRequest)
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()"," "+mLocationPermissionsGranted)
                        }
                    }
                }
            }

        } catch (e: SecurityException) {

        }

    }

    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")

        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")

        GlobalApplication.userLocationFlag = (true)
        val list = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = (list!![0].toDouble())
        GlobalApplication.userLongitude = (list[1].toDouble())
    }

    private fun locationSavedFalse() {
        println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = (false)
        GlobalApplication.userLatitude = (0.0)
        GlobalApplication.userLongitude = (0.0)

    }

    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        this.selectedTypeMapView = "STANDARD"
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL

        dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = "SATELLITE"
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID

        dismissMapTypeDialog()
    }

    private fun dismissMapTypeDialog() {
        val handler = Handler()
        handler.postDelayed({
            val prev = supportFragmentManager
                .findFragmentByTag("dialog")
            if (prev != null) {
                val df = prev as MapViewTypeCustomDialog
                df.dismiss()
            }
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = "GROUNDS"
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                var params = mapMainRelativeLayout.layoutParams
                params.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()

                params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    helper.dpsToPixels(this, mainConfig.mapViewHeight)
                )

                mapMainRelativeLayout.layoutParams = params

                mapMainRelativeLayout.requestLayout()


                val mapFragment =
                    supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment?
                var mapFragmentParams = mapFragment?.view!!.layoutParams
                mapFragmentParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)

                mapFragment.view!!.layoutParams = mapFragmentParams;

                scrollView.setScrollingEnabled(true)
            }
        } else {
            var params = mapMainRelativeLayout.layoutParams
            params.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE

        }
    }

    private fun initMap() {
        println("Map initMap")

        if (mapExistenceFlag) {
            val mapFragment =
                supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")

        mMap = googleMap
        mMap!!.clear()
        val latLng = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude",mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude",mainConfig.defaultLongitude.toString())
        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                mainConfig.defaultMapZoomLevel
            )
        )
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)
        // Add a marker at the gastronomy location and move the camera there
        val gastro = LatLng(gastronomieItem!!.lat.toDouble(), gastronomieItem!!.lng.toDouble())

        mMap!!.addMarker(
            MarkerOptions().position(gastro).title(gastronomieItem!!.strasse)
                .snippet("" + gastronomieItem!!.plz + " " + gastronomieItem!!.ort)
                .icon(
                    BitmapDescriptorFactory.defaultMarker(
                        BitmapDescriptorFactory.HUE_AZURE
                    )
                )            )

        moveCamera(gastro, 15f)
        val customMarkerInfoWindow = CustomMarkerInfoWindow(this@GastronomieSingleItemDetailsActivity)
        mMap!!.setInfoWindowAdapter(customMarkerInfoWindow)
    }

    private fun moveCamera(latlng: LatLng, zoom: Float) {

        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latlng,
                zoom
            )
        );

    }
}
