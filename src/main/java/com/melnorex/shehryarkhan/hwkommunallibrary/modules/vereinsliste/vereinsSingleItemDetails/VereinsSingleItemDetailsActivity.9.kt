package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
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
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ContactEntities
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

class VereinsSingleItemDetailsActivity : BaseActivityOrientation()
        ,OnMapReadyCallback ,MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener {
    private var vereinsItem: VereinsItemsEntity?= null
    private lateinit var mapMainRelativeLayout: RelativeLayout

    private lateinit var scrollView: LockableNestedScrollView

    //location variables
    private lateinit var sharedPreference:SharedPreference
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    private var mMap: GoogleMap? = null

    private var mLocationPermissionsGranted: Boolean = false

    private var selectedTypeMapView = "STANDARD"

    private val mainConfig = MainConfig()
    //helpers
    private val helper = HelperDate()
    private val emailHelper = EmailComposer()

    private var locationString: String = ""
    private var telephoneString: String = ""
    private var emailString: String = ""
    private var webString: String = ""

    private var mapExistenceFlag = true

    //____________________________________________________________________________________________________________________________
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)

    }

    private fun locationSavedTrue(latLng: String){
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")

        sharedPreference.save("USER_LOCATION",latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"true")

        GlobalApplication.userLocationFlag = true
        //get latlong
        val localList = helper.userLocationReturn(latLng)!!


        GlobalApplication.userLatitude = localList[0].toDouble()
        GlobalApplication.userLongitude = localList[1].toDouble()
    }

    private fun locationSavedFalse() {
        println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION","")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    override fun onStandardClicked(dialog:MapViewTypeCustomDialog){
        selectedTypeMapView = "STANDARD"
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }
    override fun onSatelliteClicked(dialog:MapViewTypeCustomDialog){
        println("onSatelliteClicked")
        selectedTypeMapView = "SATELLITE"
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }
    override fun onGroundsClicked(dialog:MapViewTypeCustomDialog){
        println("onGroundsClicked")
        selectedTypeMapView = "GROUNDS"
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    private fun dismissMapTypeDialog(){
        val handler = Handler()
        handler.postDelayed(
            {
                val prev = supportFragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    val df1 = prev as MapViewTypeCustomDialog
                    df1.dismiss()
                }
            }, 50)
    }

    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                mapMainRelativeLayout.layoutParams.height =
                    helper.dpsToPixels(this, mainConfig.vereinMapViewHeight!!)
                mapMainRelativeLayout.requestLayout()
                val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helper.dpsToPixels(this, mainConfig.vereinMapViewHeight!!))
                this.mapMainRelativeLayout.layoutParams = layoutParams
                this.mapMainRelativeLayout.requestLayout()


                val mapFragment = supportFragmentManager.findFragmentById(R.id.vereins_details_map) as SupportMapFragment?
                val params = mapFragment?.view!!.layoutParams
                params.height = helper.dpsToPixels(this@VereinsSingleItemDetailsActivity, mainConfig.vereinMapViewHeight!!)
                mapFragment!!.view!!.layoutParams = params
                scrollView.setScrollingEnabled(true)
            }
        } else{
            mapMainRelativeLayout.layoutParams.height  =
                mainConfig.zeroFloat as Int
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }

    }

    private fun initMap(){
        println("Map initMap")
        if (mapExistenceFlag) {
            val mapFragment: SupportMapFragment? =
                supportFragmentManager.findFragmentById(R.id.vereins_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        googleMap.clear()

        val sydney = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)

        Log.e("defaultLatitude",mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude",mainConfig.defaultLongitude.toString())
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney,mainConfig.defaultMapZoomLevel))

        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        mMap?.uiSettings?.isCompassEnabled = false
        mMap?.setPadding(0,0,0,100)

        val lat = vereinsItem!!.lat.toDouble()
        val lng = vereinsItem!!.lng.toDouble()
        val sydney1 = LatLng(lat, lng)

        mMap?.addMarker(
                MarkerOptions()
                        .position(sydney1).title(vereinsItem!!.strasse)
                        .snippet(vereinsItem!!.plz+" "+vereinsItem!!.ort)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
        moveCamera(sydney1,15F)
        val customInfoWindow = CustomMarkerInfoWindow(this)
        mMap?.setInfoWindowAdapter(customInfoWindow)

    }

    private fun moveCamera(latLng: LatLng?,zoom: Float){
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    } // move camera

    private fun getLocationPermission() {
        println("getLocationPermission: called")

        if (ContextCompat.checkSelfPermission(applicationContext, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(applicationContext, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            } else {
                println("getLocationPermission: called 4")
                showCustomDialogForLocation()
            }
        } else {
            println("getLocationPermission: called 5")
            showCustomDialogForLocation()
        }



    } // getLocationPermission

    //______________________________________________________________________________________________________________________________
    private fun addContactEntries() {
        val contacts = ContactEntities()
        contacts.addContactEntries(this,telephoneString,emailString,webString,locationString,vereinsItem!!.bezeichnung,vereinsItem!!.strasse,vereinsItem!!.ort,vereinsItem!!.plz)
    }
    private fun callPhoneOnNumber() {
        val atLeastOneAlpha = telephoneString.matches(".*[a-zA-Z]+.*".toRegex())

        Log.e("atLeastOneAlpha","atLeastOneAlpha  "+atLeastOneAlpha)
        if (atLeastOneAlpha){
            val temp: List<String> = telephoneString.split("[a-zA-Z:]+\\s*".toRegex())

            val str = temp[0]

            for(item in temp){
                Log.e("str","str  "+item)
            }

            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$str")))
        }else{
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telephoneString)))
        }
    }
    private fun openEmailComposer() {
        println("emailstgg "+emailString)
        emailHelper.emailOpenInDefault(this, emailString)
    }




}
