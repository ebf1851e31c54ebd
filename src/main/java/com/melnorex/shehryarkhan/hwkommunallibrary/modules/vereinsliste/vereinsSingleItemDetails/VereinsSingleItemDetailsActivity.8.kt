package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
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
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

// Activity that shows the details of a single vereins item.
class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private var vereinsItem: VereinsItemsEntity? = null
    private var mMap: GoogleMap? = null
    private var webView: WebView? = null
    private lateinit var webViewRelativeLayout: RelativeLayout
    private lateinit var webTextTextView: TextView
    private lateinit var ownerTextTextView: TextView
    private lateinit var webTextLinearLayout: LinearLayout
    private lateinit var ownerTextLinearLayout: LinearLayout
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLocationPermissionsGranted: Boolean = false
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private var webString = ""
    private var ownerNameString = ""
    private var latitude = ""
    private var longitude = ""
    private var webHtmlString = ""


    private fun webTextContent() {
        //Strip the scheme from the web address for display, or hide the row when there is none
        if (webString.length>0) {
            if (webString.contains("http://")) {
                val replacedWebString = webString.replace("http://", "")
                webTextTextView.text = replacedWebString
            }
            if (webString.contains("https://")) {
                val replacedWebString = webString.replace("https://", "")
                webTextTextView.text = replacedWebString
            }
            webTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
            webTextLinearLayout.requestLayout()
        } else {
            webTextTextView.text = webString
            val params = webTextLinearLayout.layoutParams
            params.height = mainConfig.zeroFloat.toInt()
            webTextLinearLayout.setPadding(0, 0, 0, 0)
            webTextLinearLayout.requestLayout()
        }
        textViewHighlight(webTextTextView)
        webTextTextView.setOnClickListener {
            println("webTextTextView tapped")
            val positionIntent = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            try {
                val launchUrl = CustomTabsIntent.Builder().build()
                launchUrl.intent.flags = positionIntent
                launchUrl.launchUrl(this, Uri.parse(webString))
            } catch (e: Exception) {
            }
        }
    }

    private fun ownerTextContent() {
        //Check OwnerName String
        if (vereinsItem!!.nachname == "") {
            if (vereinsItem!!.vorname == "") {
                ownerTextTextView.text = ""
                val filter = ownerTextLinearLayout.layoutParams
                filter.height = mainConfig.zeroFloat.toInt()
                ownerTextLinearLayout.setPadding(0, 0, 0, 0)
                ownerTextLinearLayout.requestLayout()
            } else {
                ownerTextTextView.text = ownerNameString
                ownerTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                ownerTextLinearLayout.requestLayout()
            }
        } else if (vereinsItem!!.nachname == " ") {
            if(vereinsItem!!.vorname == " ") {
                ownerTextTextView.text = ""
                val filter = ownerTextLinearLayout.layoutParams
                filter.height = mainConfig.zeroFloat.toInt()
                ownerTextLinearLayout.setPadding(0, 0, 0, 0)
                ownerTextLinearLayout.requestLayout()
            } else {
                ownerTextTextView.text = ownerNameString
                ownerTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                ownerTextLinearLayout.requestLayout()
            }
        } else {
            ownerTextTextView.text = ownerNameString
            ownerTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
            ownerTextLinearLayout.requestLayout()
        }
        textViewHighlight(ownerTextTextView)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun webViewContentSettings() {
        println("webHtmlString $webHtmlString")
        if (webHtmlString.length>0) {
            val settings: WebSettings? = webView?.settings
            settings?.javaScriptEnabled = true
            settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(0)
            webViewRelativeLayout.setPadding(0, helper.dpsToPixels(this, 20), 0 , 0)
            webViewRelativeLayout.requestLayout()
        } else {
            val params = webViewRelativeLayout.layoutParams
            params.height = mainConfig.zeroFloat.toInt()
            webViewRelativeLayout.setPadding(0, 0, 0, 0)
            webViewRelativeLayout.requestLayout()
        }
    }

    @SuppressLint("LogNotTimber")
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " $location")
        val latLng = LatLng(location.latitude, location.longitude)
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
        val latLngString = latLng.toString()
        locationSavedTrue(latLngString)
    }

    private fun getMyLocation() {
        // Declaring options for GPS request

        try {
            if (mLocationPermissionsGranted) {
                val locationResult = mFusedLocationProviderClient!!.lastLocation
                mMap!!.isMyLocationEnabled = true
                locationResult.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        // Set the map's camera position to the current location of the device.
                        val currentLocation = task.result!!
                        val latitude = currentLocation.latitude
                        val longitude = currentLocation.longitude
                        val latLng = LatLng(latitude, longitude)
                        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
                        val latLngString = latLng.toString()
                        locationSavedTrue(latLngString)
                    } else {
                        val canGetLocation = config.canGetLocation(this)
                        if (!canGetLocation) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "Unable to current location ")
                        } else {
                            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest!!.interval = 8000
                            mLocationRequest!!.fastestInterval = 6000
                            val builder = LocationSettingsRequest.Builder()
                            builder.addLocationRequest(mLocationRequest!!)
                            val settingsRequest = builder.build()
                            LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest)
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()", " $mLocationPermissionsGranted")
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            // Missing location permission is ignored
        }
    }

}
