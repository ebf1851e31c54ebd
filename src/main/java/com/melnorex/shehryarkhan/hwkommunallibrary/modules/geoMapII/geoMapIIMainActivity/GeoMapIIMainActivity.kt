/*
 * Shows server-supplied marker items as clusters on a Google Map and adds a map-type picker, a
 * find-me button and a filter screen. onCreate takes baseUrl, the title and the tint from the
 * dashboard entities in the intent. initView then starts two OkHttp fetches, one for markers and
 * one for filter options, while getMapAsync prepares the map. Clusters are built by whichever of
 * onMapReady and the marker response finishes second. Filter results come back through a
 * NotificationCenter broadcast that sets filterState and resetOccurred, and onResume acts on those
 * flags and on goToSettingsFlag.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.ClusterManager
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DoAsync
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView.GeoMapIIFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView.GeoMapIIFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView.GeoMapIIFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.geoMapIIClusterItem.GeoMapIIClusterItem
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.geoMapIIClusterItem.GeoMapIIClusterRenderer
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.Scanner
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own map-ready callback and as the listener for the map-type dialog, so the dialog's
 * three clicks land in onStandardClicked, onSatelliteClicked and onGroundsClicked below.
 */
class GeoMapIIMainActivity : BaseActivityOrientation(), GoogleMap.OnMapClickListener, OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener {

    private lateinit var mapUserLocationIconImageView : ImageView
    private lateinit var mapTypeMenuIconImageView : ImageView
    private lateinit var filterActiveTitle : TextView
    private lateinit var clearFilterMode : Button
    private lateinit var activeFilterModeLayoutMain : RelativeLayout
    private lateinit var searchIconImageView : ImageButton
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Assigned in initView. getMyLocation and stopLocationUpdates use it with !!, so both need
     * initView to have run first, and onDestroy relies on that too.
     */
    private var mFusedLocationProviderClient : FusedLocationProviderClient? = null
    private lateinit var sharedPreference: SharedPreference
    /**
     * Set only by drawCircleofGivenCordinates, which later reads it again from the map click
     * listener it installs. Reading it before that method has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var latLngArray :  Array<LatLng>

    /**
     * Supplies the markers and filter URLs built from baseUrl, the server-error and location
     * dialogs, and canGetLocation.
     */
    internal val config = AppConfig()

    private var dashboardItem : DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    /**
     * Set to true by the filter receiver when the filter screen reports an inactive filter and the
     * URL is unchanged. onResume then clears it and refetches the unfiltered markers.
     */
    private var resetOccurred : Boolean = false
    /**
     * Is true while filtered markers are shown. It decides whether the filter banner is visible.
     * The retry dialogs refetch only when it is false.
     */
    private var filterState : Boolean  = false
    /**
     * Set when the user opens the app's system settings from the permission snackbar. The next
     * onResume clears it and checks both location permissions once more.
     */
    private var goToSettingsFlag : Boolean = false

    /**
     * Created in onMapReady. While it is null, the marker response skips drawing and leaves
     * clustering to onMapReady.
     */
    private var mClusterManager: ClusterManager<GeoMapIIClusterItem>? = null
    /**
     * circle, rectangle and polygon keep the shapes that the raw-resource drawing helpers added to
     * the map.
     */
    private var circle: Circle? = null
    private var rectangle: Polygon? = null
    private var mMap: GoogleMap? = null
    private var polygon: Polygon? = null
    /**
     * Replaced by every progressLoadingView call. It is dismissed by the marker fetch's notify
     * block or by the No button of a retry dialog.
     */
    private var hud: KProgressHUD? = null
    /**
     * Acts as a gate for getMyLocation, which does nothing while this is false. It is set by
     * getLocationPermission, onResume and onRequestPermissionsResult.
     */
    private var mLocationPermissionsGranted = false


    /**
     * Created empty in initView. Priority and intervals are set only in getMyLocation's fallback,
     * just before updates are requested.
     */
    internal lateinit var mLocationRequest: LocationRequest

    private val mainConfig = MainConfig()
    private val helper = HelperDate()

    /**
     * Shared by both fetches. It allows 10 s to connect, 10 s to write and 30 s to read, and
     * retries failed connections. The interceptor stamps every request from this client with an
     * X-App-Version header taken from MainConfig.appFrameVersion.
     */
    private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(interceptor= Interceptor { chain ->
                val request = chain.request().newBuilder()
                val frameVersion = MainConfig().appFrameVersion
                request.addHeader("X-App-Version", frameVersion)
                val response = chain.proceed(request.build())
                response
            }).build()

    /**
     * Filled in by onCreate from the dashboard item or the submodule. It stays empty for a
     * microsite dashboard item that has no submodule extra. Every endpoint is derived from it
     * through config.
     */
    var baseUrl: String = ""
    private var navigationTitle : String = ""

    /**
     * Holds STANDARD, SATELLITE or GROUNDS. It is passed into the map-type dialog each time the
     * dialog opens, so the current choice travels with it.
     */
    private var selectedTypeMapView = STANDARD

    /**
     * Replaced on each successful marker fetch. addClusters reads it to build cluster items.
     */
    var geoMapIIMarkerItems : MutableList<GeoMapIIItemsEntity> = mutableListOf()
    /**
     * Every successful filter fetch appends to it. It is passed to the filter screen as a
     * Serializable extra.
     */
    var geoMapIIFilterSelectedValueItems : MutableList<GeoMapIIFilterSelectedDataModel> = mutableListOf()
    /**
     * Rebuilt in step with geoMapIIMarkerItems, so index i in one list matches index i in the
     * other. Only the positions are used, and they frame the camera.
     */
    private val markerList : MutableList<MarkerOptions> = mutableListOf()

    /**
     * Holds the filtered URL last reported by the filter receiver. The clear-filter button resets
     * it to an empty string.
     */
    private var filterUrlIn : String  = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_ii_main_activity)

        NotificationCenter.addObserver(this, NotificationType.GeoMapIIFilterUrlPass,
                this.geoMapIIFilterResponseReceiver)

        // The DASHBOARD_ITEM extra is required. If it is missing, the cast to the non-null
        // DashboardEntity throws before any view is set up.
        val dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        Log.e("baseUrl Not NUkkl", "$baseUrl ${javaClass.name}")
        this.dashboardItem = dashboardItem
        // A microsite dashboard item leaves baseUrl unset here, so the submodule extra below has
        // to supply it.
        if (dashboardItem.microsite){
            Log.e("baseUrl must be from Submodule",javaClass.name.toString())
        }else {
            baseUrl = dashboardItem.url.toString()
        }
        // Whenever a submodule is passed, its url replaces any baseUrl taken from the dashboard
        // item.
        val dashboardSubitem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (dashboardSubitem != null) {
            this.dashboardSubSingleItem = dashboardSubitem as SubmodulesEntity
            baseUrl = dashboardSubSingleItem!!.url.toString()
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" +dashboardSubSingleItem!!.navTitle.toString() + javaClass.name)
        } else {

            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + javaClass.name)
        }

        // If a microsite extra is present, the title comes from the submodule and stays empty when
        // there is none. If there is no microsite extra, the dashboard item's navTitle is used.
        // For example, microsite plus submodule navTitle "A" gives the title "A".
        val dashBoardMicroItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (dashBoardMicroItem != null) {
            this.dashboardMicrositeItem = dashBoardMicroItem as MicrositelayoutEntity
            if (dashboardSubSingleItem != null){

                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = dashboardSubSingleItem!!.url.toString()
            }
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title.toString() + javaClass.name)
        } else {
            navigationTitle = dashboardItem.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
        }

        Log.e("baseUrl", "$baseUrl ${javaClass.name}")
        sharedPreference = SharedPreference(this)
        // The HUD appears before any fetch starts, so it covers the first marker load.
        progressLoadingView()

        // This must run before initView, because initView passes this string to Color.parseColor.
        // A value that is not a valid color string throws IllegalArgumentException there.
        GlobalApplication.geomapTwoTintColor = tintString()
        initView()
    }
    private fun initView(){
        filterActiveTitle = findViewById(R.id.geo_map_ii_filter_active_mode_title_textView) as TextView
        clearFilterMode  = findViewById(R.id.geo_map_ii_filter_active_mode_cancel_button) as Button
        activeFilterModeLayoutMain = findViewById(R.id.geo_map_ii_filter_active_mode_relativeLayout) as RelativeLayout
        mapTypeMenuIconImageView = findViewById(R.id.geo_map_ii_map_type_button_imageView) as ImageView
        mapUserLocationIconImageView = findViewById(R.id.geo_map_ii_map_find_me_button_imageView) as ImageView
        mainCoordinatorLayout = findViewById(R.id.geo_map_ii_main_top_coordinator_layout) as CoordinatorLayout
        searchIconImageView = findViewById(R.id.geo_map_ii_toolbar_search_imageView) as ImageButton

        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        searchIconImageView.setColorFilter(Color.GRAY)
        // The search button stays grey and disabled until jsonFetchGeoMapIIFilterItems has loaded
        // the filter options and enabled it.
        searchIconImageView.isEnabled = false
        mLocationRequest = LocationRequest()
        // Must come after searchIconImageView is looked up, because toolBarView attaches the
        // search click listener to it.
        toolBarView()

        // Fills colorMap before any markers can arrive, because addClusters looks marker colors up
        // in it.
        colorHashMap()
        // Returns at once. onMapReady runs later, either before or after the marker response, and
        // both paths handle either order.
        initMap()
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            // The dialog gets its titles and window position from mainConfig and the current
            // selection from selectedTypeMapView. It is shown under the "dialog" tag, which
            // dismissMapTypeDialog uses to find it.
            val myFragment = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle, mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)

            // If show fails, for example after the state has been saved, the exception is logged
            // and nothing else happens.
            try {
                myFragment.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }
        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }
        // Clearing the filter shows a new HUD and hides the banner. It removes the stored filter
        // selection and search text and resets the filter flags. The remaining work then goes to
        // GeoMapIIMainActivityInitViewClosure3x2 through DoAsync.
        clearFilterMode.setOnClickListener {
            println("geoMapII clearFilterMode")
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            clearFilterArray()
            sharedPreference.removeValue("GEOMAPII_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""
            resetOccurred = false
            DoAsync(GeoMapIIMainActivityInitViewClosure3x2(this@GeoMapIIMainActivity))

        }

        // Both fetches run asynchronously. The marker response reaches the map only once
        // onMapReady has created the cluster manager.
        val url = config.geoMapIIMarkersUrl(baseUrl = baseUrl)
        jsonFetchMarkerItems(url)
        jsonFetchGeoMapIIFilterItems()

        filterModeViewHide()
    }
    /**
     * The tint comes from the submodule's subTintcolor first, then the dashboard item's tintcolor,
     * then AppConfig's default. onCreate sets dashboardItem before calling this, so the default
     * applies only when neither entity is set.
     */
    private fun tintString() : String{
        val tempColor = if (dashboardSubSingleItem !=null){
            dashboardSubSingleItem!!.subTintcolor.toString()
        }else if (dashboardItem !=null){
            dashboardItem!!.tintcolor.toString()
        }else {
            val defaultTintColor = AppConfig().defaultTintColorHex
            defaultTintColor
        }
        return tempColor
    }
    /**
     * Makes the toolbar the action bar and sets navigationTitle in black text. It routes the
     * navigation icon to onBackPressed and tints that icon, and it wires the search button to the
     * filter screen.
     */
    private fun toolBarView(){
        val toolbarMain = findViewById<Toolbar>(R.id.geo_map_ii_toolbar)
        setSupportActionBar(toolbarMain)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbarMain)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbarMain.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        setSupportActionBar(toolbarMain)
        val actionBarMain = supportActionBar
        if (actionBarMain != null) {
            setSupportActionBar(toolbarMain)
            actionBarMain.setDisplayHomeAsUpEnabled(true)
            actionBarMain.setDisplayShowHomeEnabled(true)
            toolbarMain.setTitleTextColor(Color.BLACK)
            toolbarMain.setSubtitleTextColor(Color.BLACK)
            actionBarMain.setTitle(navigationTitle)
            // Assumes the title TextView is the toolbar's second child. A different child order
            // makes this cast throw.
            val textView = toolbarMain.getChildAt(1) as TextView
            textView.textSize = 18f
        }
        toolbarMain.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        if (toolbarMain.navigationIcon != null) {
            toolbarMain.navigationIcon!!.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor), PorterDuff.Mode.SRC_ATOP)
        }
        // Opens the filter screen with the current filter values, the dashboard item and baseUrl.
        // The screen's result comes back as a NotificationCenter broadcast to
        // geoMapIIFilterResponseReceiver, not as an activity result.
        searchIconImageView.setOnClickListener(View.OnClickListener {
            runOnUiThread {
                val intent = Intent(this, GeoMapIIFilterActivity::class.java)
                intent.putExtra(GEOMAPII_FILTER_ITEMS, geoMapIIFilterSelectedValueItems as Serializable)
                intent.putExtra(GEOMAPII_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
                intent.putExtra(GEOMAPII_FILTER_BASE_URL, baseUrl)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_up, R.anim.stay)
            }
        })
    }
    /**
     * Maps the color names found in a marker's icon.farbe to hex strings. addClusters turns any
     * name missing here into an empty color string.
     */
    private var colorMap: HashMap<String, String> = HashMap()
    private fun colorHashMap(){
        colorMap["blue"]="#0000FF"//Blue
        colorMap["blue-dark"]="#00008B"//Darkblue
        colorMap["cyan"]="#00FFFF"//Cyan
        colorMap["red"]="#FF0000"//Red
        colorMap["yellow"]="#FFFF00"//Yellow
        colorMap["orange"]="#FFA500"//Orange
        colorMap["orange-dark"]="#FF4500"//OrangeRed
        colorMap["green-dark"]="#006400"//DarkGreen
        colorMap["green"]="#008000"//Green
        colorMap["green-light"]="#98FB98"//LightGreen
        colorMap["purple"]="#800080"//Purple
        colorMap["violet"]="#4B0082"//Violett
        colorMap["pink"]="#FFC0CB"//Pink
        colorMap["black"] = "#000000"//black
        colorMap["white"] = "#FFFFFF"//white
    }
    /**
     * Expects latLng in LatLng.toString form, for example "lat/lng: (52.5,13.4)". The old values
     * are removed before the new ones are saved. Then helper.userLocationReturn is expected to
     * give an array whose first two elements are latitude and longitude; a null array fails the !!
     * check.
     */
    private fun locationSavedTrue(latLng : String){
        println("locationSavedTrue" )
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        sharedPreference.save("USER_LOCATION",latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"true")

        GlobalApplication.userLocationFlag = true
        val array = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = array!![0].toDouble()
        GlobalApplication.userLongitude = array[1].toDouble()
    }
    /**
     * Stores an empty location and the "false" flag, and sets the global coordinates to 0.0. Other
     * screens reading GlobalApplication then see that no location is available.
     */
    private fun locationSavedFalse(){
        println("locationSavedFalse" )
        sharedPreference.save("USER_LOCATION","")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * Loads the marker items from markersUrl and rebuilds both marker lists. Once the map is ready
     * it redraws the clusters and fits the camera. It is called for the first load, from the retry
     * dialog and from onResume.
     */
    internal fun jsonFetchMarkerItems(markersUrl: String){

        Log.e("jsonFetchMarker log", "$markersUrl ")
        // The group is entered once here. leave is reached only when the body parses into a
        // non-null model, and the notify block below dismisses hud.
        val dispatchGroup = DispatchGroup()
        dispatchGroup.enter()
        val request = Request.Builder()
                .addHeader("X-App-Version",MainConfig().appFrameVersion)
                .url(markersUrl)
                .build()
        try {
            client.newCall(request).enqueue(object : Callback {

                // Runs on an OkHttp thread. It offers a retry dialog whose Yes button refetches
                // the unfiltered markers.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }
                override fun onResponse(call: Call, response: Response) {

                    // The body can be read only once, so it is turned into a string here and then
                    // parsed.
                    val body = response.body?.string()
                    if (body != null) {
                        val gson = GsonBuilder().create()
                        try {
                            // A body starting with "<" is treated as an HTML error page. The
                            // server-error dialog is shown and the current markers are kept.
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@GeoMapIIMainActivity)
                            } else {
                                val geoMapIIMarker = gson.fromJson(body, GeoMapIIDataModel::class.java)
                                if (geoMapIIMarker != null) {
                                    // Both lists are cleared and refilled together, so they keep
                                    // the same order and the same length.
                                    geoMapIIMarkerItems.clear()
                                    markerList.clear()

                                    for (i in 0 until geoMapIIMarker.itemsEntity.size) {

                                        geoMapIIMarkerItems.add(geoMapIIMarker.itemsEntity[i])
                                        println("geoMapI location    ${geoMapIIMarkerItems.size}")
                                        println("markers    ${geoMapIIMarkerItems[i].bezeichnung}")
                                        // Uses only the first coordinate of each item, so every
                                        // item needs at least one entry in coordsEntity.
                                        val locationLatLng = LatLng(geoMapIIMarkerItems[i].data.coordsEntity[0].lat, geoMapIIMarkerItems[i].data.coordsEntity[0].lng)
                                        val markerOption = MarkerOptions().position(locationLatLng).title(geoMapIIMarkerItems[i].bezeichnung)
                                        markerList.add(markerOption)
                                    }



                                    // Map calls must run on the main thread. If the map or cluster
                                    // manager is not ready yet, the method returns here and
                                    // onMapReady builds the clusters from geoMapIIMarkerItems
                                    // later.
                                    runOnUiThread{
                                        if (mMap == null || mClusterManager == null) return@runOnUiThread
                                        setUpClusterManager()

                                        // The camera is fitted to the smallest box holding every
                                        // marker, with padding from mainConfig. For example,
                                        // markers at (1,1) and (3,4) give the box from (1,1) to
                                        // (3,4). An empty list shows the no-markers snackbar
                                        // instead.
                                        if (markerList.isNotEmpty()) {


                                            val builder = LatLngBounds.Builder()
                                            for (marker in markerList) {

                                                builder.include(marker.position)

                                            }
                                            val bounds = builder.build()
                                            val update = CameraUpdateFactory.newLatLngBounds(bounds, mainConfig.defaultMapPinsZoomLevel)

                                            mMap!!.moveCamera(update)
                                        } else {

                                            noMoreItemsSnackBar()
                                        }
                                    }
                                    // Called right after the UI work is posted, so the group can
                                    // finish before the camera has moved.
                                    dispatchGroup.leave()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            })
        }catch (e : IllegalStateException){
        }

        // Dismisses the HUD through hud!!, so hud must be set by then; onCreate and the refetch
        // paths call progressLoadingView first.
        dispatchGroup.notify {

            hud!!.dismiss()
        }
    }
    /**
     * Loads the filter options from baseUrl. Each item is turned into a
     * GeoMapIIFilterSelectedDataModel built from its bezeichnung and id, and the search button is
     * enabled afterwards. It never touches hud.
     */
    private fun jsonFetchGeoMapIIFilterItems(){
        val url = config.geoMapIIFilterUrl(baseUrl = baseUrl)
        println("jsonFetchGeoMapIFilterItems  $url")
        val request = Request.Builder()
                .addHeader("X-App-Version",MainConfig().appFrameVersion)
                .url(url)
                .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val body = response.body?.string()
                if (body != null){
                    val gson = GsonBuilder().create()
                    try {
                        // An HTML body shows the server-error dialog and leaves the search button
                        // disabled.
                        if (body.startsWith("<")){
                            config.showCustomDialogForServerError(this@GeoMapIIMainActivity)
                        }else{
                            val geoMapIFilter = gson.fromJson(body, GeoMapIIFilterDataModel::class.java)
                            if (geoMapIFilter != null){

                                for (i in 0 until geoMapIFilter.itemsEntity.size){
                                    geoMapIIFilterSelectedValueItems.add(GeoMapIIFilterSelectedDataModel(geoMapIFilter.itemsEntity[i].bezeichnung, geoMapIFilter.itemsEntity[i].id))
                                    println("config.geoMapIFilterItems" + geoMapIFilter.itemsEntity[i].bezeichnung)
                                }
                                // The search button's tint and enabled state are changed on the
                                // main thread, because this callback runs on an OkHttp thread.
                                runOnUiThread {
                                    println("config.geoMapIFilterSelectedValueItems ${geoMapIIFilterSelectedValueItems.size}")
                                    searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
                                    searchIconImageView.isEnabled = true
                                }

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }catch (e : IllegalStateException){
                        e.printStackTrace()
                        showInternetErrorDialog()
                    }catch (e: JsonSyntaxException){
                        e.printStackTrace()
                        showInternetErrorDialog()
                    }
                }
            }
            // A network failure offers a retry dialog whose Yes button reruns this filter fetch.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorForFilterDialog()
            }
        })
    }
    /**
     * Creates a cancellable, dimmed spinner and shows it. Each call replaces the reference in hud
     * with the new instance.
     */
    private fun progressLoadingView(){
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
    }

    /**
     * Collapses the banner: the title is emptied, the clear button's height is set to zero, and
     * the layout is made GONE. Each change is followed by requestLayout so it takes effect.
     */
    private fun filterModeViewHide(){
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()

        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()

        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()

        activeFilterModeLayoutMain.visibility = View.GONE
    }
    /**
     * Shows the banner with mainConfig.filterActiveTitle. The clear button becomes transparent,
     * and fixed pixel heights are set through layoutParams before the layout is made VISIBLE.
     */
    private fun filterModeViewShow(){
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()

        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
    }
    /**
     * The listener is attached right after show. Yes reruns the filter fetch only while no filter
     * is active, and No dismisses any HUD that is still showing.
     */
    private fun showInternetErrorForFilterDialog() {
        val myFragment = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {

            myFragment.show(supportFragmentManager, "yesNoAlert")

        } catch (e:Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        myFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                if (!filterState){

                    jsonFetchGeoMapIIFilterItems()
                }
            }
            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    if (hud != null) {
                        hud!!.dismiss()
                    }
                }
            }
        })
    }
    /**
     * Yes refetches the default markers URL, never filterUrlIn, and only while filterState is
     * false. No dismisses the HUD on the main thread.
     */
    private fun showInternetErrorDialog() {
        val myFragment = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            myFragment.show(supportFragmentManager, "yesNoAlert")

        } catch (e:Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        myFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {

                println("onYesClicked")
                if (!filterState){
                    val url = config.geoMapIIMarkersUrl(baseUrl = baseUrl)
                    jsonFetchMarkerItems(url)
                }
            }
            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    if (hud != null) {
                        hud!!.dismiss()
                    }
                }
            }
        })
    }
    /**
     * A one-line, long-duration snackbar with an empty action label. Its dismiss handling is given
     * to GeoMapIIMainActivityNoMoreItemsSnackBarClosure.
     */
    private fun noMoreItemsSnackBar() {
        val snackbar = Snackbar.make(mainCoordinatorLayout, mainConfig.noMarkersMapSnackBarMessage , Snackbar.LENGTH_LONG)
        snackbar.setAction(""){

        }
        val snackbarView = snackbar.view
        val textView =  snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.maxLines = 1
        snackbar.setCallback(GeoMapIIMainActivityNoMoreItemsSnackBarClosure())
        snackbar.show()
    }
    // Called when the user location changes
    fun onLocationChanged(location: Location) {

        // Receives updates only while mLocationCallback is registered by getMyLocation. It saves
        // the position and then animates the camera to frame the user together with every marker,
        // with 50 px of padding. mMap must already be set.
        Log.e("onLocationChanged()", " $location")
        val userLocation  = LatLng(location.latitude,location.longitude)
        val userLoc = userLocation.toString()
        this.locationSavedTrue(userLoc)
        val builder = LatLngBounds.Builder()
        builder.include(userLocation)
        if (markerList.isNotEmpty()) {
            for (marker in markerList) {

                builder.include(marker.position)
            }
        }
        val bounds = builder.build()
        val update = CameraUpdateFactory.newLatLngBounds(bounds, 50)
        mMap!!.animateCamera(update)
    }
    /**
     * Registered only in getMyLocation's fallback branch, and removed by stopLocationUpdates ten
     * seconds later or in onDestroy.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {

            Log.e("onLocationResult()", " ${locationResult.lastLocation}")
            locationResult.lastLocation
            val location = locationResult.lastLocation
            onLocationChanged(location)
        }
    }
    /**
     * Does nothing unless mLocationPermissionsGranted is true. It turns on the blue location dot
     * and asks for the last known location. If that location exists, the camera frames it with the
     * markers; if not, it either asks the user to enable location or requests live updates.
     */
    @SuppressLint("MissingPermission")
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation

                // Setting isMyLocationEnabled needs the location permission. Without it, the
                // SecurityException is caught below and ignored.
                mMap!!.isMyLocationEnabled = true
                // Listeners scoped to the activity are delivered on the main thread, which is why
                // Looper.myLooper() is non-null further down.
                location.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val result = task.result
                        val lat = result!!.latitude
                        val long = result.longitude

                        val desiredLocationLatLng = LatLng(lat, long)
                        val userLoc = desiredLocationLatLng.toString()
                        this.locationSavedTrue(userLoc)
                        val builder = LatLngBounds.Builder()
                        builder.include(desiredLocationLatLng)
                        if (markerList.isNotEmpty()) {
                            for (marker in markerList) {

                                builder.include(marker.position)
                            }
                        }
                        val bounds = builder.build()
                        val update = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        mMap!!.animateCamera(update)
                    } else {
                        // With location services switched off, the user is shown config's dialog
                        // instead of being sent updates.
                        if (!this.config.canGetLocation(this)) {
                            val activity: Activity =this
                            this.config.showCustomDialogForInnerLocation(activity = activity)

                            Log.e("toast reform","unable to get current location")
                        }else {
                            // Asks for high-accuracy fixes every 8000 ms, and accepts them as
                            // often as every 6000 ms.
                            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest.interval = 8000
                            mLocationRequest.fastestInterval = 6000
                            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
                            val locationSettingsRequest = builder.build()
                            val activity: Activity = this
                            val settingsClient = LocationServices.getSettingsClient(activity)
                            settingsClient.checkLocationSettings(locationSettingsRequest)


                            // Updates come to mLocationCallback on the main looper, and each one
                            // reaches onLocationChanged.
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()", " $mLocationPermissionsGranted")
                            // Removes the callback after 10000 ms, so live updates run for about
                            // ten seconds per fallback.
                            Handler().postDelayed({stopLocationUpdates()},10000)
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }

    }
    /**
     * Needs mFusedLocationProviderClient to be set, which initView does. Removing a callback that
     * was never registered is allowed by the fused provider.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }
    /**
     * Switches to the normal map and records the choice, so the next dialog opens with STANDARD
     * selected.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()

    }
    /**
     * Uses the hybrid map type, which shows satellite imagery with labels, and records SATELLITE.
     */
    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }
    /**
     * Looks the dialog up by the "dialog" tag used in initView and dismisses it 50 ms later. If
     * the dialog is already gone, nothing happens.
     */
    private fun dismissMapTypeDialog() {
        Handler().postDelayed({
            val fragment = supportFragmentManager.findFragmentByTag("dialog")
            if (fragment != null) {
                (fragment as MapViewTypeCustomDialog).dismiss()
            }
        }, 50) }
    /**
     * Uses the terrain map type and records GROUNDS.
     */
    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }
    /**
     * If the layout has no SupportMapFragment with this id, getMapAsync is never called,
     * onMapReady never runs, and markers are never clustered.
     */
    private fun initMap(){
        println("Map initMap")
        val mapFragment = supportFragmentManager.findFragmentById(R.id.geo_map_ii_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this@GeoMapIIMainActivity)

    }
    /**
     * Clears the map and moves it to the default point at the default zoom. It hides the built-in
     * location button and the compass, because the screen has its own button, and pads the bottom
     * by 100 px. Then it creates the cluster manager and builds clusters if markers arrived first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        googleMap.clear()
        val defaultLocation = LatLng(mainConfig.defaultLatitude,mainConfig.defaultLongitude)
        Log.e("defaultLatitude",mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude",mainConfig.defaultLongitude.toString())

        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, mainConfig.defaultMapZoomLevel))

        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false

        mMap!!.setPadding(0, 0, 0, 100)

        googleMap.clear()
        mClusterManager = ClusterManager(this@GeoMapIIMainActivity, googleMap)
        if (geoMapIIMarkerItems.isNotEmpty()) {
            setUpClusterManager()
        }
    }
    /**
     * Draws a two-point shape between line.point1 and line.point2 from the raw new_json_file and
     * fits the camera to it. The final moveCamera then replaces that framing with zoom 8.5 on
     * point1.
     */
    private fun drawLinesofTwoCordinates(){
        val point11 :LatLng? = readMarkerCoordinateFromRawResource(R.raw.new_json_file, "point1" )

        val point22 :LatLng? = readMarkerCoordinateFromRawResource(R.raw.new_json_file, "point2" )
        val polygonOptions = PolygonOptions().add(point11).add(point22).strokeWidth(10f).strokeColor(Color.BLUE).fillColor(-0x7fffff01)
            polygon = mMap!!.addPolygon(polygonOptions)
        val builder = LatLngBounds.Builder()
        for (point in polygonOptions.points) {
            builder.include(point!!)
        }

        val bounds = builder.build()
        // The padding value determines the distance between the edges of the map and the polygon
        val padding = 50
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)

        // Move the camera to the specified bounds
        mMap!!.moveCamera(cameraUpdate)
        // point11!! throws if point1 could not be read from the resource.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(point11!!, 8.5f))
    }
    /**
     * Reads the whole raw resource and returns line.<markerName> as a LatLng. Any missing key,
     * malformed JSON or empty resource ends in the catch and returns null.
     */
    private fun readMarkerCoordinateFromRawResource(rawResourceId: Int, markerName: String): LatLng? {
        var markerCoordinate: LatLng? = null
        try {
            val inputStream: InputStream = resources.openRawResource(rawResourceId)
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token.
            val scanner = Scanner(inputStream).useDelimiter("\\A")
            val jsonString = if (scanner.hasNext()) scanner.next() else ""
            val jsonObject = JSONObject(jsonString)
            val lineObject = jsonObject.getJSONObject("line")
            val markerObject = lineObject.getJSONObject(markerName)
            val latitude = markerObject.getDouble("latitude")
            val longitude = markerObject.getDouble("longitude")
            markerCoordinate = LatLng(latitude, longitude)
            return markerCoordinate
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * Draws one circle around all the circle.coordinates points. The center is the center of their
     * bounding box, and the radius is the distance from that center to the southwest corner.
     * Coordinates (0,0) and (2,2) give center (1,1), with a radius equal to the distance from
     * (1,1) to (0,0).
     */
    private fun drawCircleofGivenCordinates(){


        try {
            val circleOptions = CircleOptions()

            // LatLngBounds.Builder.build needs at least one point, and
            // readCoordinatesFromRawResource returns an empty array when parsing fails at the
            // first entry.
            latLngArray = readCoordinatesFromRawResource(R.raw.new_json_file)
            // Find the LatLngBounds that contains all the coordinates
            val builder =
                LatLngBounds.Builder()
            for (coordinate in latLngArray) {
                builder.include(coordinate)
            }
            val bounds = builder.build()

            // Get the center of the bounds
            val center = bounds.center

            // Determine the circle's radius in meters
            val radius =
                FloatArray(1)
            // distanceBetween writes the distance in meters into radius[0].
            Location.distanceBetween(
                center.latitude,
                center.longitude,
                bounds.southwest.latitude,
                bounds.southwest.longitude,
                radius
            )

            // Set the circle's center point and radius
            circleOptions.center(center)
            circleOptions.radius(radius[0].toDouble())

            circleOptions.strokeWidth(2f)
            circleOptions.strokeColor(Color.BLACK)
            circleOptions.fillColor(0x30FF0000)
            circle = mMap?.addCircle(circleOptions)

            for (i in latLngArray.indices){

            }


        }catch (e: NullPointerException){
            Toast.makeText(this,"image is null", Toast.LENGTH_SHORT).show()
        }
        // Replaces any earlier map click listener. A tap shows a toast when it lies within 7400.0
        // m of any listed coordinate, and the loop stops at the first match.
        mMap!!.setOnMapClickListener { latLng ->
            for (latLngD in latLngArray) {
                val distanceInMeters = SphericalUtil.computeDistanceBetween(latLng, latLngD)
                if (distanceInMeters <= 7400.0){
                    Toast.makeText(
                        this@GeoMapIIMainActivity, "New York Circle Clicked",
                        Toast.LENGTH_SHORT
                    ).show()
                    break
                }
            }
        }
    }
    /**
     * Builds a four-corner polygon from rectangle.corner1 through corner4 in the raw resource,
     * keeps it in polygons, and installs a click listener that tests taps against every stored
     * polygon.
     */
    private fun drawRectangleofGivenCordinates(){
        try {

            // Load JSON data from raw resource file
            val jsonData = loadJSONFromRawResource(R.raw.new_json_file)
            // Parse JSON data into a JSONObject
            val jsonObject = JSONObject(jsonData)

            // Get the coordinates for each corner
            val corner1Object = jsonObject.getJSONObject("rectangle").getJSONObject("corner1")
            val corner1 = getLatLngFromJsonObject(corner1Object)
            val corner2Object = jsonObject.getJSONObject("rectangle").getJSONObject("corner2")
            val corner2 = getLatLngFromJsonObject(corner2Object)
            val corner3Object = jsonObject.getJSONObject("rectangle").getJSONObject("corner3")
            val corner3 = getLatLngFromJsonObject(corner3Object)
            val corner4Object = jsonObject.getJSONObject("rectangle").getJSONObject("corner4")
            val corner4 = getLatLngFromJsonObject(corner4Object)

            // Create a PolygonOptions object with the coordinates for each corner
            val polygonOptions = PolygonOptions()
                    .add(corner1, corner2, corner3, corner4)
                    .strokeWidth(10f)
                    .strokeColor(Color.BLUE)
                    .fillColor(-0x7fffff01)

            // Add the Polygon to the GoogleMap and store a reference to it
            rectangle = mMap!!.addPolygon(polygonOptions)
            // polygons grows by one on each call, so every rectangle drawn so far stays clickable.
            polygons.add(rectangle!!)

            // Center of the rectangle
            val centerLatitude = (corner1.latitude + corner3.latitude) / 2
            val centerLongitude = (corner1.longitude + corner3.longitude) / 2
            val center = LatLng(centerLatitude, centerLongitude)
        }catch (e: JSONException){
            e.printStackTrace()
        }

        // Show a toast message when the rectangle is clicked
        mMap!!.setOnMapClickListener { point ->
            for (polygon in polygons) {
                if (isPointInPolygon(point, polygon)) {
                    Toast.makeText(applicationContext, "Rectangle Clicked!", Toast.LENGTH_SHORT).show()
                    break
                }
            }
        }

    }
    /**
     * Ray-casting test that treats latitude and longitude as flat coordinates and flips result at
     * each edge crossed to the east of the point. j % size pairs the last vertex with the first.
     * For the square (0,0),(0,2),(2,2),(2,0) and point (1,1), one edge is crossed, so the result
     * is true.
     */
    private fun isPointInPolygon(point: LatLng, polygon: Polygon): Boolean {
        val vertices = polygon.points
        var result = false
        for (i in vertices.indices) {
            val j = i + 1
            // The != test short-circuits, so the division below runs only when the edge's two
            // latitudes differ and never divides by zero.
            if ((vertices[i].latitude > point.latitude) != (vertices[j % vertices.size].latitude > point.latitude) &&
                    point.longitude < (vertices[j % vertices.size].longitude - vertices[i].longitude) *
                    (point.latitude - vertices[i].latitude) / (vertices[j % vertices.size].latitude - vertices[i].latitude) + vertices[i].longitude) {
                result = !result
            }
        }
        return result
    }
    private val polygons = mutableListOf<Polygon>()

    /**
     * Throws JSONException when latitude or longitude is missing or not numeric;
     * drawRectangleofGivenCordinates catches it.
     */
    @Throws(JSONException::class)
    private fun getLatLngFromJsonObject(jsonObject: JSONObject): LatLng {
        val latitude = jsonObject.getDouble("latitude")
        val longitude = jsonObject.getDouble("longitude")
        return LatLng(latitude, longitude)
    }
    /**
     * Returns the whole resource as a string, or "" for an empty resource, or null if opening or
     * reading failed and the exception was logged.
     */
    private fun loadJSONFromRawResource(rawResourceId: Int): String? {
        var jsonString : String? = null
        try {
            val inputStream: InputStream = resources.openRawResource(rawResourceId)
            val scanner = Scanner(inputStream).useDelimiter("\\A")
            jsonString = if (scanner.hasNext()) scanner.next() else ""

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return  jsonString
    }
    /**
     * Required by GoogleMap.OnMapClickListener. It runs only if this activity is set as the map's
     * click listener.
     */
    override fun onMapClick(ltlng: LatLng) {
        Toast.makeText(this,"stepasbhh", Toast.LENGTH_SHORT).show()
    }
    /**
     * Expects {"circle":{"coordinates":[{"latitude":..,"longitude":..},...]}}. The list grows one
     * entry at a time, so a JSONException partway through returns the points parsed before it.
     */
    private fun readCoordinatesFromRawResource(rawResourceId: Int): Array<LatLng> {
        val latLngList: MutableList<LatLng> = ArrayList()
        try {
            val inputStream: InputStream = resources.openRawResource(rawResourceId)
            val scanner = Scanner(inputStream).useDelimiter("\\A")
            val jsonString = if (scanner.hasNext()) scanner.next() else ""
            val jsonObject = JSONObject(jsonString)
            val circleObject = jsonObject.getJSONObject("circle")
            val coordinatesArray = circleObject.getJSONArray("coordinates")
            for (i in 0 until coordinatesArray.length()) {
                val coordinateObject = coordinatesArray.getJSONObject(i)
                val latitude = coordinateObject.getDouble("latitude")
                val longitude = coordinateObject.getDouble("longitude")
                latLngList.add(LatLng(latitude, longitude))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return latLngList.toTypedArray()
    }

    /**
     * Callers must make sure mMap and mClusterManager are set. A new renderer gets the dashboard
     * entities and the items are reloaded. The cluster manager becomes the camera-idle and
     * marker-click listener so clusters regroup on zoom, and cluster() draws them at once.
     */
    private fun setUpClusterManager() {
        mClusterManager!!.renderer =
            GeoMapIIClusterRenderer(this, mMap!!, mClusterManager!!, dashboardItem, dashboardMicrositeItem, dashboardSubSingleItem)
        addClusters()
        mMap!!.setOnCameraIdleListener(mClusterManager)
        mMap!!.setOnMarkerClickListener(mClusterManager)
        mClusterManager!!.cluster()
    }
    /**
     * Clears the items before adding, so a refetch replaces the old markers instead of adding to
     * them.
     */
    private fun addClusters(){
        mClusterManager!!.clearItems()
        for (i in geoMapIIMarkerItems.indices){
            var tempIcon = geoMapIIMarkerItems[i].icon.icon
            Log.e("tempIconMainActivityuGeoMap2", tempIcon)
            // Every hyphen in the icon name becomes an underscore, so "a-b-c" becomes "a_b_c".
            if (tempIcon.contains("-")){
                println("tempIcon.contains")
               tempIcon =  tempIcon.replace("-", "_")
            }

            // A color name missing from colorMap leaves colorHex empty. For example, "red" gives
            // "#FF0000".
            val tempColor = geoMapIIMarkerItems[i].icon.farbe
            var colorHex = ""
            for ((key, value) in colorMap){
              if (key ==  tempColor){
                  Log.e("colorHex", value)
                 colorHex = value
              }

            }
            // Packs the popup URL, icon name and color into one string joined by "ÄÜ". For
            // example, urlPopUp "u", icon "pin_x" and color "red" give "uÄÜpin_xÄÜ#FF0000".
            val markerUrl =  geoMapIIMarkerItems[i].urlPopUp + "ÄÜ" + tempIcon + "ÄÜ"  + colorHex
             val item = GeoMapIIClusterItem(geoMapIIMarkerItems[i].bezeichnung, LatLng(geoMapIIMarkerItems[i].data.coordsEntity[0].lat, geoMapIIMarkerItems[i].data.coordsEntity[0].lng), markerUrl)
             mClusterManager!!.addItem(item)
        }
    }

    /**
     * Both fine and coarse location must already be granted before getMyLocation runs. If either
     * is missing, the explanation dialog is shown, and its Yes button requests both.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(applicationContext,  COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
    }
    /**
     * Yes asks for fine and coarse location together under LOCATION_PERMISSION_REQUEST_CODE, and
     * the answer arrives in onRequestPermissionsResult. No does nothing.
     */
    private fun showCustomDialogForLocation() {
        val myFragment = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)
        try {
            myFragment.show(supportFragmentManager, "yesNoAlert")

        } catch (e:Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        myFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                val permissions = arrayOf(FINE_LOCATION, COURSE_LOCATION)
                ActivityCompat.requestPermissions(this@GeoMapIIMainActivity, permissions, LOCATION_PERMISSION_REQUEST_CODE)
            }
            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }
    /**
     * Runs three independent checks in turn: the global settings flag, a pending unfiltered
     * reload, and a return from the app's system settings.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, geoMapII")
        // The !! means GlobalApplication.settingForLocationFlag must be non-null by the time the
        // screen resumes. The flag is cleared before the check, so it triggers at most once.
        if (GlobalApplication.settingForLocationFlag!!){
            Log.e("GlobalApplication()", " ${GlobalApplication.settingForLocationFlag}")
            GlobalApplication.settingForLocationFlag = false
            if (this.config.canGetLocation(this)){
                Log.e("canGetLocation()", " ${GlobalApplication.settingForLocationFlag}")
                // If location can be read, getMyLocation runs 900 ms after the resume.
                Handler().postDelayed({
                    getMyLocation()
                },900)
            }
        }
        // A fresh HUD is shown before the default markers are refetched, because the marker
        // fetch's notify block dismisses hud.
        if (resetOccurred){
            resetOccurred = false
            progressLoadingView()
            DoAsync{
                val url = config.geoMapIIMarkersUrl(baseUrl = baseUrl)
                jsonFetchMarkerItems(url)
            }
        }

        // After a return from the system settings, both permissions are checked again. If either
        // is still missing, the stored location is cleared.
        if (goToSettingsFlag){
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(applicationContext,  COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()

                }else {
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            }else {
                println("not changed any location perm")
                locationSavedFalse()
            }

        }
    }
    /**
     * Removes the stored filter selection from the default SharedPreferences. apply writes it in
     * the background.
     */
    private fun clearFilterArray(){
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        val editor = sharedPreferences.edit()
        editor.remove("GEOMAPII_FILTER_MODEL_ITEMS")
        editor.apply()
    }
    /**
     * Clears the stored filter selection in both the default preferences and the SharedPreference
     * helper. It unregisters the receiver added in onCreate, drops the search text and stops any
     * location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("geoMapII main onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("GEOMAPII_FILTER_MODEL_ITEMS")
        NotificationCenter.removeObserver(this, this.geoMapIIFilterResponseReceiver)

        sharedPreference.removeValue("GEOMAPII_SEARCH_TEXT")
        stopLocationUpdates()
    }
    /**
     * Handles the filter screen's broadcast. All three extras are required, because each "as
     * String" cast throws when one is missing. The marker URL is compared with the default one to
     * decide whether a filter is active.
     */
    private val geoMapIIFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val getFilteredUrl= intent.getStringExtra("GEOMAPII_FILTER_URL_PASS") as String
            val getMarkerUrl =  intent.getStringExtra("GEOMAPII_FILTER_MARKER_URL_PASS") as String
            val getFilterActiveState= intent.getStringExtra("GEOMAPII_FILTER_ACTIVE_STATE") as String
            // toBoolean is true only for "true" in any case; every other value gives false.
            filterState = getFilterActiveState.toBoolean()
            println("urlString     $getFilteredUrl")
            Log.e("markerUrlString","markerUrlString  $getMarkerUrl")
            println("filterActiveState     ${getFilterActiveState.toBoolean()}")
            // Example: state "false" with the default marker URL leaves resetOccurred true, so the
            // next onResume reloads the unfiltered markers. State "false" with a different URL
            // sets resetOccurred and then clears it again below.
            if (filterState){
                Log.e("filterState is true ","check why true ")
            }else {
                Log.e("filterState is false ","check why false ")
                resetOccurred = true
            }
            if (getMarkerUrl == config.geoMapIIMarkersUrl(baseUrl)){
                Log.e("urlString is same ","no changes occured ")
                filterState = false
            }else{
                Log.e("urlString is not same ","something changed")
                // A URL that differs from the default counts as an active filter. The HUD is
                // shown, and the filtered markers URL goes to
                // GeoMapIIMainActivityGeoMapIIFilterResponseReceiverOnReceiveClosure1x1 through
                // DoAsync.
                filterUrlIn = getFilteredUrl
                progressLoadingView()
                filterState = true
                resetOccurred = false
                DoAsync(GeoMapIIMainActivityGeoMapIIFilterResponseReceiverOnReceiveClosure1x1(this@GeoMapIIMainActivity, getMarkerUrl))
            }

            // The banner follows the final filterState, so a matching URL hides it even if the
            // broadcast reported the filter as active.
            if (filterState){
                filterModeViewShow()
            }else {
                filterModeViewHide()
            }

        }
    }
    /**
     * Handles the answer to the request made from showCustomDialogForLocation. The flag is reset
     * first, so it is true only when the first result is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    // Only grantResults[0] is checked. It is the fine-location result, because
                    // fine was requested first.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                        runOnUiThread {
                            Handler().postDelayed({
                            },700)
                        }
                    } else {
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")

                        if (!mLocationPermissionsGranted) {

                            var somePermissionsForeverDenied = false
                            for ( permission in permissions) {
                                // A denial that may show a rationale counts as an ordinary denial.
                                // A denial that may not, with the permission still missing, counts
                                // as "never ask again".
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                    println("denied  $permission")
                                    locationSavedFalse()
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                        println("allowed  $permission")

                                    } else {
                                        println("set to never ask again  $permission")
                                        locationSavedFalse()
                                        somePermissionsForeverDenied = true

                                    }
                                }
                            }

                            // After a permanent denial, the only way back is the app details
                            // screen. The snackbar action opens it and sets goToSettingsFlag, so
                            // onResume checks the permissions again.
                            if (somePermissionsForeverDenied) {
                                println("somePermissionsForeverDenied")
                                val snackbar = Snackbar.make(mainCoordinatorLayout, mainConfig.snackbarLocationMessage , Snackbar.LENGTH_LONG).setAction(mainConfig.snackbarLocationBtnTitle){
                                    goToSettingsFlag = true


                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri: Uri = Uri.parse("package:$packageName")
                                    intent.data =  uri
                                    // Starts the settings screen in a new task that is kept out of
                                    // recent apps.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    startActivity(intent)

                                }
                                val snackbarView = snackbar.view
                                val textView =  snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                                textView.maxLines = mainConfig.maxLinesSnackBar
                                // The snackbar's text may wrap to mainConfig.maxLinesSnackBar
                                // lines. Its dismiss handling is given to
                                // GeoMapIIMainActivityOnRequestPermissionsResultClosure2.
                                snackbar.setCallback(GeoMapIIMainActivityOnRequestPermissionsResultClosure2())
                                snackbar.show()
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Holds the extra keys shared with the filter screen. Other code should use these constants
     * and not literals, because the dashboard-item key's value is spelled with GEOMAPI, not
     * GEOMAPII.
     */
    companion object {

        const val GEOMAPII_ITEM = "GEOMAPII_ITEM"
        const val GEOMAPII_FILTER_ITEMS = "GEOMAPII_FILTER_ITEMS"
        const val GEOMAPII_FILTER_DASHBOARD_ITEM = "GEOMAPI_FILTER_DASHBOARD_ITEM"
        const val GEOMAPII_FILTER_BASE_URL = "GEOMAPII_FILTER_BASE_URL"

        /**
         * Must match the code checked in onRequestPermissionsResult; answers with any other code
         * are ignored.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234

        private const val FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        private const val COURSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
        private const val DEFAULT_ZOOM = 15f

        /**
         * Values stored in selectedTypeMapView and passed to the map-type dialog.
         */
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"


    }
}
