package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import java.util.ArrayList

// This file shows part 6 of 9 of CalendarSingleItemDetailsActivity. This part handles
// the device location lookup, the map camera, the location settings and the saved user location.
// Used here, declared in other parts:
//   private val mLocationCallback (an object : LocationCallback)
//   internal val mLocationRequest: LocationRequest?
class CalendarSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    GeneralDialogFragment.OnDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    companion object

    private lateinit var mSlider: SliderLayout
    private lateinit var sharedPreference: SharedPreference
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    private var mMap: GoogleMap? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLocationPermissionsGranted = false

    private val markerList: MutableList<MarkerOptions> = mutableListOf()
    private lateinit var imagesTitleTextView: TextView
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private var imageOnSliderSelected = 0
    private var listImageTitles: ArrayList<String> = arrayListOf()

    private var latitude = ""
    private var longitude = ""


    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        println("onPageSelected  $position")
        imageOnSliderSelected = position
        if(listImageTitles.isNotEmpty()) {

            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles[position]
                if(listImageTitles[position].isNotEmpty()){
                    sliderImagesTitlesLinearLayout.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                }
                else{
                    imagesTitleTextView.text = ""
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0,0,0,0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {

                imagesTitleTextView.text = ""
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0,0,0,0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
        Log.e("toast reform", "eeee " + position)
    }

    fun onLocationChanged(location: Location) {

        Log.e("onLocationChanged()", " $location")

        val current = LatLng(location.latitude, location.longitude)

        locationSavedTrue(current.toString())

        val builder = LatLngBounds.builder()
        builder.include(current)

        if (markerList.isNotEmpty())
            for (everyMarkerOptions in markerList)
                builder.include(everyMarkerOptions.position)

        val bounds = builder.build()

        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
        mMap!!.animateCamera(cameraUpdate)

    }

    @SuppressLint("MissingPermission")
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val lastLocation = mFusedLocationProviderClient!!.lastLocation
                mMap!!.isMyLocationEnabled = true

                lastLocation.addOnCompleteListener(this) { task ->
                    // Set the map's camera position to the current location of the device.
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation: Location = task.result!!

                        val current = LatLng(currentLocation.latitude, currentLocation.longitude)
                        locationSavedTrue(current.toString())

                        val builder = LatLngBounds.builder()
                        builder.include(current)

                        if (markerList.isNotEmpty())
                            for (everyMarkerOptions in markerList)
                                builder.include(everyMarkerOptions.position)

                        val bounds = builder.build()

                        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        mMap!!.animateCamera(cameraUpdate)

                    } else {
                        if (!config.canGetLocation(this)) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "nable to get current location")
                        } else {
                            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest!!.interval = (8 * 1000).toLong()
                            mLocationRequest!!.fastestInterval = (6 * 1000).toLong()
                            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)

                            LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)

                            Log.e("result()", " $mLocationPermissionsGranted")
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

    private fun showCustomDialogForInnerLocation() {
        val alert =
            CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)

        try {
            alert.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("e", "${e.printStackTrace()}")
        }

        alert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")

        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")

        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")

        GlobalApplication.userLocationFlag = true

        val coordinatesList = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = coordinatesList!![0].toDouble()
        GlobalApplication.userLongitude = coordinatesList[1].toDouble()
    }

    private fun locationSavedFalse() {
        println("locationSavedFalse")

        sharedPreference.save("USER_LOCATION",  "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")

        GlobalApplication.userLocationFlag = false

        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    override fun onStop() {
        super.onStop()

        mSlider.stopAutoCycle()
    }
}
