package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
        MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        GeneralDialogFragment.OnDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    //Configuration
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    //Locations
    private var mLocationPermissionsGranted = false
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mMap: GoogleMap? = null
    private val markerList = mutableListOf<MarkerOptions>()
    private var latitude = ""
    private var longitude = ""
    private var mapExistenceFlag = true

    companion object {
        private const val REQUEST_CODE = 123
    }

    //Views
    private lateinit var mapMainRelativeLayout : RelativeLayout

    private lateinit var scrollView : LockableNestedScrollView

    //Variables for handing the setting for location permission
    private var goToSettingsFlag = false
    private var calendarItem: CalendarItems? = null
    private var goToSettingsFlagForCalendar = false

    //Custom Height for MapView function
    @SuppressLint("WrongConstant")
    private fun mapViewHeight(){
        if (mapExistenceFlag) {
            runOnUiThread {
                mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this@CalendarSingleItemDetailsActivity, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()
                val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        helper.dpsToPixels(this@CalendarSingleItemDetailsActivity, mainConfig.mapViewHeight)
                )
                mapMainRelativeLayout.layoutParams = params
                mapMainRelativeLayout.requestLayout()
                val map = this@CalendarSingleItemDetailsActivity.supportFragmentManager.findFragmentById(R.id.calendar_details_map) as SupportMapFragment?
                val mapViewHeight = map?.requireView()!!.layoutParams
                mapViewHeight.height = helper.dpsToPixels(this@CalendarSingleItemDetailsActivity, mainConfig.mapViewHeight)
                map!!.requireView().layoutParams = mapViewHeight
                scrollView.setScrollingEnabled(true)
            }
        }else{
            mapMainRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }
    }

    //Getting Map
    private fun initMap() {
        println("Map initMap")
        if (mapExistenceFlag) {
            val map = supportFragmentManager.findFragmentById(R.id.calendar_details_map) as SupportMapFragment?
            map?.getMapAsync(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        googleMap.clear()
        val lat = mainConfig.defaultLatitude
        val long = mainConfig.defaultLongitude
        val mDefaultLatLng = LatLng(lat, long)
        Log.e("defaultLatitude", mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude", mainConfig.defaultLongitude.toString())
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLatLng, mainConfig.defaultMapZoomLevel))
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)
        val latForMarker = calendarItem!!.lat.toDouble()
        val lngForMarker = calendarItem!!.lng.toDouble()
        val latLngForMarker = LatLng(latForMarker, lngForMarker)
        when {
            calendarItem!!.strasse.isNotEmpty() || calendarItem!!.ort.isNotEmpty() -> {
                //Multi-line title when an address is present
                val markerOption = MarkerOptions().position(latLngForMarker)
                        .title("${calendarItem!!.veranstaltungsort}\n${calendarItem!!.strasse} ${calendarItem!!.hausnummer}\n${calendarItem!!.plz} ${calendarItem!!.ort}").snippet(calendarItem!!.veranstalter)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                mMap!!.addMarker(markerOption)
                markerList.add(markerOption)
            }
            else -> {
                //Single-line title when street and place are empty
                val markerOption = MarkerOptions().position(latLngForMarker)
                        .title("${calendarItem!!.veranstaltungsort} ${calendarItem!!.strasse} ${calendarItem!!.hausnummer} ${calendarItem!!.plz} ${calendarItem!!.ort}").snippet(calendarItem!!.veranstalter)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                mMap!!.addMarker(markerOption)
                markerList.add(markerOption)
            }
        }

        moveCamera(latLngForMarker, 15f)
        val customInfoWindow = CustomMarkerInfoWindow(this)
        mMap!!.setInfoWindowAdapter(customInfoWindow)
    }

    //Getting Device Location
    private fun getDeviceLocation() {
        try {
            if (mLocationPermissionsGranted) {
                // Gets coordinates of last known location, can be null
                val locationResult = mFusedLocationProviderClient!!.lastLocation

                locationResult.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation = task.result

                        moveCamera(LatLng(currentLocation.latitude, currentLocation.longitude), 15f)

                    } else {
                        config.showCustomDialogForInnerLocation(this@CalendarSingleItemDetailsActivity)
                        Log.e("toast reform", "nable to get current location")
                    }
                }
            }
        } catch (e: SecurityException) {

        }

    }

    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    //Calender permission and action
    private fun getCalendarPermission() {
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            addEventToDefaultCalendar()
        } else {
            println("getLocationPermission: called 4")
            val alert = CustomAlertDialogFragment.newInstance(mainConfig.alertEventServicesTitle, mainConfig.alertEventServicesMessage, mainConfig.eventServicesActionTitleOne, mainConfig.eventServicesActionTitleTwo, 2)
            try {
                alert.show(supportFragmentManager, "yesNoAlert")
            } catch (e: Exception) {
                Log.e("e", "${e.printStackTrace()}")
            }
            alert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    val permission = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    ActivityCompat.requestPermissions(this@CalendarSingleItemDetailsActivity, permission, REQUEST_CODE)
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }
            })
        }
    }

    //Permission getting Location
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            } else {
                println("getLocationPermission: called 4")
                val alert = GeneralDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo)
                try {
                    alert.show(supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    Log.e("e", "${e.printStackTrace()}")
                }
            }
        } else {
            println("getLocationPermission: called 5")
            val alert = GeneralDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo)
            try {
                alert.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                Log.e("e", "${e.printStackTrace()}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        println("onResume, CalendarSingleItemDetailsActivity")
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " ${GlobalApplication.settingForLocationFlag}")
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this)) {
                Log.e("canGetLocation()", " ${GlobalApplication.settingForLocationFlag}")
                getMyLocation()
            }
        }

        if (goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                } else {
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            } else {
                println("not changed any location perm")
                locationSavedFalse()
            }
        }

        //Back from the settings for the calendar permission: add the event to the default calendar
        if (goToSettingsFlagForCalendar) {
            goToSettingsFlagForCalendar = false
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                addEventToDefaultCalendar()
            } else {
                println("nop permission")
            }
        }
    }
}
