/*
 * Shows a map of points fetched from a server, grouped into clusters, with a user-location button,
 * a map-type picker and a filter screen. onCreate resolves baseUrl and the toolbar title from the
 * launching intent's dashboard entities, then initView starts the map and fires two OkHttp
 * requests in parallel: one for marker items, one for filter values. Marker responses fill
 * geoMapIMarkerItems and markerList, which the cluster setup and the camera-fitting code read.
 * Filter choices arrive as a NotificationCenter broadcast whose receiver updates filterState and
 * resetOccurred, which onResume and the retry dialogs read. Location goes through a permission
 * check, then a last-known fix or a short burst of updates, and is stored in SharedPreference and
 * GlobalApplication.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import android.Manifest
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
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView.GeoMapIFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView.GeoMapIFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView.GeoMapIFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem.GeoMapIClusterItem
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem.GeoMapIClusterRenderer
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Besides being the activity, it is the map's ready callback (onMapReady) and the listener for the
 * map-type dialog's three choices.
 */
class GeoMapIMainActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener {
    val config = AppConfig()
    private val mainConfig = MainConfig()
    private val helper = HelperDate()
    /**
     * Every call through this client gets a 10 s connect and write timeout, a 30 s read timeout
     * and a retry on connection failure. The interceptor stamps the version header on each request
     * before it is sent.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).addInterceptor{ chain->
            val request = chain.request().newBuilder()
            request.addHeader("X-App-Version", MainConfig().appFrameVersion)  // yes , you can add as many headers as you want inside interceptor
            chain.proceed(request.build())
        }.build()
    /**
     * Filled in onCreate from the dashboard or submodule entity. It is the root for both the
     * marker and filter URLs built by config, and the receiver compares incoming marker URLs
     * against the default one built from it.
     */
    var baseUrl = ""

    /**
     * Holds the most recently created spinner. Each progressLoadingView call replaces it, and
     * every dismiss path acts on whichever instance is current at that moment.
     */
    private var hud: KProgressHUD? = null

    private var navigationTitle = ""
    /**
     * Set when the user taps the settings action in the permission snackbar. onResume re-checks
     * both location permissions once and then clears it.
     */
    private var goToSettingsFlag = false
    private lateinit var sharedPreference: SharedPreference

    // for dialog
    private var selectedTypeMapView = STANDARD

    //App Submodule Setup
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardItem: DashboardEntity? = null

    /**
     * getMyLocation does nothing unless this is true. Only the permission check paths and the
     * permission result set it.
     */
    private var mLocationPermissionsGranted = false
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mMap: GoogleMap? = null
    /**
     * Created empty in initView. It is only configured with priority and intervals in the fallback
     * branch of getMyLocation, just before updates are requested.
     */
    internal lateinit var mLocationRequest: LocationRequest
    /**
     * Created in onMapReady. Until then, the marker response's UI step returns early, and
     * onMapReady performs the cluster setup itself if items already arrived.
     */
    private var mClusterManager: ClusterManager<GeoMapIClusterItem>? = null

    companion object{
        private const val DEFAULT_ZOOM = 15f
        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        /**
         * Matched in onRequestPermissionsResult to tell the location request apart from any other
         * permission request.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234

        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"

        const val GEOMAPI_ITEM = "GEOMAPI_ITEM"

        /**
         * Extra keys used when starting the filter activity from the search button.
         */
        const val GEOMAPI_FILTER_ITEMS = "GEOMAPI_FILTER_ITEMS"
        const val GEOMAPI_FILTER_DASHBOARD_ITEM = "GEOMAPI_FILTER_DASHBOARD_ITEM"
        const val GEOMAPI_FILTER_BASE_URL = "GEOMAPI_FILTER_BASE_URL"
    }

    /**
     * Rebuilt from each marker response: cleared, then filled in response order. Elements are
     * nullable in type but are dereferenced with !! wherever they are read.
     */
    var geoMapIMarkerItems: MutableList<GeoMapIItemsEntity?> = arrayListOf()
    /**
     * Filled from the filter response as (bezeichnung, id) pairs and passed to the filter activity
     * as a Serializable extra.
     */
    var geoMapIFilterSelectedValueItems: MutableList<GeoMapIFilterSelectedDataModel> = arrayListOf()

    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    private lateinit var activeFilterModeLayoutMain: RelativeLayout

    /**
     * True while a filter is applied. Both retry dialogs refetch only when it is false, and the
     * receiver decides whether the filter bar is shown from it.
     */
    private var filterState: Boolean = false
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout

    private lateinit var searchIconImageView: ImageButton

    /**
     * Only items that have data get an entry, so this list can be shorter than geoMapIMarkerItems.
     * It supplies the positions used to fit the camera bounds.
     */
    private val markerList: MutableList<MarkerOptions> = arrayListOf()

    /**
     * Receives the filter URL when the receiver sees a changed marker URL. The clear-filter button
     * resets it to empty.
     */
    private var filterUrlIn: String = ""
    /**
     * When true, onResume refetches the default, unfiltered markers once and then clears it. The
     * receiver sets it when the filter reports itself inactive.
     */
    private var resetOccurred: Boolean = false

    /**
     * The order matters: the observer is registered first, then baseUrl and the title are
     * resolved, then the spinner, then the tint. initView parses
     * GlobalApplication.geomapOneTintColor, so the tint must already be set by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_i_main_activity)
        NotificationCenter.addObserver(this, NotificationType.GeoMapIFilterUrlPass, geoMapIFilterResponseReceiver)

        // The launching intent must carry a DashboardEntity under DASHBOARD_ITEM; if the extra is
        // missing, the non-null cast throws.
        val entity = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        Log.e("baseUrl Not NUkkl", "$baseUrl ${javaClass.name}")
        dashboardItem = entity
        // A microsite entity leaves baseUrl empty at this point; only a submodule item read below
        // can supply it.
        if (entity.microsite) {
            Log.e("baseUrl must be from Submodule", "${javaClass.name}")
        } else {
            baseUrl = entity.url.toString()
        }

        // A submodule item always overrides baseUrl, whatever the microsite flag says. For
        // example, a dashboard URL A with a submodule URL B ends with baseUrl = B.
        val subSingleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (subSingleItem != null) {
            dashboardSubSingleItem = subSingleItem as SubmodulesEntity
            baseUrl = dashboardSubSingleItem!!.url.toString()
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:${dashboardSubSingleItem!!.navTitle}${javaClass.name}")
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull${javaClass.name}")
        }

        // With a microsite item, the title comes from the submodule item if there is one;
        // otherwise it stays "". Without a microsite item, the dashboard entity's navTitle is
        // used.
        val micrositeItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (micrositeItem != null) {
            dashboardMicrositeItem = micrositeItem as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = dashboardSubSingleItem!!.url.toString()
            }
            Log.e("MicrositeItemFD", "${dashboardMicrositeItem!!.title}${javaClass.name}")
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")
        }

        Log.e("baseUrl", "$baseUrl ${javaClass.name}")
        sharedPreference = SharedPreference(this)
        // The spinner shown here is dismissed through the marker fetch's dispatch group, or by
        // choosing No in a retry dialog.
        progressLoadingView()
        // Tint priority is submodule, then dashboard, then the app default. A submodule tint wins
        // even when the dashboard has its own.
        GlobalApplication.geomapOneTintColor = tintString()
        initView()
    }

    /**
     * Binds the views and applies the tint colours. It keeps search disabled until filter values
     * load, starts the async map load, wires the buttons, launches both network requests and
     * starts with the filter bar hidden.
     */
    private fun initView() {
        filterActiveTitle = findViewById(R.id.geo_map_i_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.geo_map_i_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById(R.id.geo_map_i_filter_active_mode_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.geo_map_i_map_type_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.geo_map_i_map_find_me_button_imageView)
        mainCoordinatorLayout = findViewById(R.id.geo_map_i_main_top_coordinator_layout)
        searchIconImageView = findViewById(R.id.geo_map_i_toolbar_search_imageView)

        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.geomapOneTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.geomapOneTintColor))
        searchIconImageView.setColorFilter(Color.GRAY)
        // Greyed out and disabled here; the filter response handler re-tints and enables it once
        // values are present.
        searchIconImageView.isEnabled = false

        mLocationRequest = LocationRequest()

        toolBarView()
        // getMapAsync returns immediately, so the map and the marker response can arrive in either
        // order. Both onMapReady and the response handler check for the other before setting up
        // clusters.
        initMap()

        // Needed before any location call: getMyLocation and stopLocationUpdates use it with !!.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this@GeoMapIMainActivity)

            mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
            mapTypeMenuIconImageView.setOnClickListener {
                println("mapTypeMenuIconImageView tapped")
                // The dialog receives its titles, the current selection and its window position
                // from MainConfig. Its choices come back through onStandardClicked,
                // onSatelliteClicked and onGroundsClicked.
                val dialog = MapViewTypeCustomDialog.newInstance(
                    mainConfig.mapTypeTitle,
                    mainConfig.mapTypeStandardTitle,
                    mainConfig.mapTypeSatelliteTitle,
                    mainConfig.mapTypeGroundsTitle,
                    selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)
                try {
                    // The tag "dialog" is what dismissMapTypeDialog later looks up. An exception
                    // from show is printed and swallowed, so no dialog appears.
                    dialog.show(this.supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }

            mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
            mapUserLocationIconImageView.setOnClickListener {
                println("mapUserLocationIconImageView tapped")
                // The location button never reads location directly; it always goes through the
                // permission check first.
                getLocationPermission()
            }
            clearFilterMode.setOnClickListener {
                println("geoMapI clearFilterMode")
                // The spinner and the hidden bar are posted to the UI thread. The preference and
                // flag resets below run right away in the click handler.
                this.runOnUiThread{
                    progressLoadingView()
                    filterModeViewHide()
                }
                clearFilterArray()
                sharedPreference.removeValue("GEOMAPI_SEARCH_TEXT")
                filterState = false
                filterUrlIn = ""
                resetOccurred = false
                // Runs after filterState, filterUrlIn and resetOccurred have been reset, so the
                // posted work sees the unfiltered state.
                DoAsync(GeoMapIMainActivityInitViewClosure3x2(this))
            }

            //ASYNCHRONOUS TASK
        jsonFetchMarkerItems(config.geoMapIMarkersUrl(baseUrl))
        jsonFetchGeoMapIFilterItems()

        filterModeViewHide()
    }

    /**
     * Example: with a submodule item present, its subTintcolor is returned even when dashboardItem
     * also has a tint. If neither entity is set, AppConfig's default hex is used.
     */
    private fun tintString(): String {
        return if (dashboardSubSingleItem != null){
            dashboardSubSingleItem!!.subTintcolor.toString()
        } else if (dashboardItem != null){
            dashboardItem!!.tintcolor.toString()
        } else {
            AppConfig().defaultTintColorHex
        }
    }

    /**
     * The toolbar becomes the support action bar with a back arrow wired to onBackPressed. It gets
     * a black title holding navigationTitle and a tinted navigation icon.
     */
    private fun toolBarView() {
        val toolbar: Toolbar = findViewById(R.id.geo_map_i_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setSupportActionBar(toolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            title = navigationTitle
            (toolbar.getChildAt(1) as TextView).textSize = 18f
        }

        toolbar.setNavigationOnClickListener { onBackPressed() }
        val navIcon = toolbar.navigationIcon
        if (navIcon != null){
            // SRC_ATOP keeps the icon's shape and replaces its colour with the tint.
            navIcon.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor), PorterDuff.Mode.SRC_ATOP)
        }

        // Opens the filter screen with the current filter values, the dashboard item and baseUrl.
        // Filter results return through the GeoMapIFilterUrlPass notification handled by
        // geoMapIFilterResponseReceiver.
        searchIconImageView.setOnClickListener {
            this.runOnUiThread {
                val intent = Intent(this, GeoMapIFilterActivity::class.java)
                intent.putExtra(GEOMAPI_FILTER_ITEMS, geoMapIFilterSelectedValueItems as Serializable)
                // dashboardItem must be non-null here, or the cast to Serializable throws.
                // onCreate always sets it before this listener can run.
                intent.putExtra(GEOMAPI_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
                intent.putExtra(GEOMAPI_FILTER_BASE_URL, baseUrl)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_up, R.anim.stay)
            }

        }
    }

    /**
     * The location string is the default text form of a LatLng. The stored value and flag are
     * replaced, and the global flag is set. helper.userLocationReturn must return at least two
     * parts, read as latitude then longitude; a null result fails the !! assertion.
     */
    private fun locationSavedTrue(location: String){
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        sharedPreference.save("USER_LOCATION", location)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")
        GlobalApplication.userLocationFlag = true
        val convertedArray = helper.userLocationReturn(location)
        GlobalApplication.userLatitude  = convertedArray!![0].toDouble()
        GlobalApplication.userLongitude = convertedArray[1].toDouble()
    }

    /**
     * Stores an empty location, the flag text "false" and zeroed global coordinates, so readers of
     * GlobalApplication see 0.0, 0.0 when no location is known.
     */
    private fun locationSavedFalse(){
        println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Fetches marker items for the given URL and rebuilds both marker lists from the response. It
     * then re-clusters and fits the camera on the UI thread. The spinner is dismissed through the
     * dispatch group once leave() has run.
     */
    fun jsonFetchMarkerItems(url: String){

        Log.e("jsonFetchMarker log", "$url ")

        val dGroup = DispatchGroup()
        // One enter is paired with the single leave at the end of the successful parse branch.
        dGroup.enter()

        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()

        try {
            // OkHttp calls onResponse and onFailure off the main thread. That is why every view or
            // map change below is posted with runOnUiThread.
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val body = response.body?.string()
                    if (body != null) {
                        val gson = GsonBuilder().create()
                        if (gson != null) {
                            try
                            {
                                // A body starting with "<" is treated as a server error page: the
                                // config dialog is shown and no markers are parsed.
                                if (body.startsWith("<")) {
                                    config.showCustomDialogForServerError(this@GeoMapIMainActivity)
                                } else {
                                    val geoMapIData = gson.fromJson(body, GeoMapIDataModel::class.java)
                                    // A null result, as Gson returns for an empty body, leaves the
                                    // existing lists untouched.
                                    if (geoMapIData == null) return

                                    // Clearing both lists first makes a refetch replace the
                                    // markers rather than append to them.
                                    geoMapIMarkerItems.clear()
                                    markerList.clear()

                                    for (i in 0 until geoMapIData.itemsEntity.size) {
                                        geoMapIMarkerItems.add(geoMapIData.itemsEntity[i])
                                        println("geoMapI location    ${geoMapIMarkerItems.size}")
                                        println("markers    ${geoMapIMarkerItems[i]!!.bezeichnung}")
                                        val location = geoMapIMarkerItems[i]!!
                                        val geoPoint = location.data
                                        // Only the first coordinate pair of coordsEntity is used.
                                        // Items without data stay in geoMapIMarkerItems but add no
                                        // MarkerOptions.
                                        if (geoPoint != null) {
                                            Log.e("error", "success in geoMaoI")

                                            val markers: MarkerOptions = MarkerOptions()
                                                .position(
                                                    LatLng(
                                                        geoPoint.coordsEntity[0].lat,
                                                        geoPoint.coordsEntity[0].lng
                                                    )
                                                )
                                                .title(geoMapIMarkerItems[i]!!.bezeichnung)
                                            markerList.add(markers)
                                        } else {
                                            Log.e("error", "no data in geoMaoI")
                                        }
                                    }

                                    this@GeoMapIMainActivity.runOnUiThread {
                                        // If the map or cluster manager is not ready yet, nothing
                                        // is drawn here; onMapReady will set up clusters from the
                                        // already-filled geoMapIMarkerItems.
                                        if (mMap == null || mClusterManager == null) return@runOnUiThread

                                        setUpClusterManager()

                                        // Fit the camera to all marker positions
                                        if (markerList.isNotEmpty()) {
                                            // Example: markers at (48.10, 11.50) and (48.20,
                                            // 11.60) give bounds with southwest (48.10, 11.50) and
                                            // northeast (48.20, 11.60). The camera then frames
                                            // both.
                                            val builder = LatLngBounds.builder()
                                            for (item in markerList) {
                                                builder.include(item.position)
                                            }

                                            val bounds: LatLngBounds = builder.build()
                                            // newLatLngBounds takes a padding in pixels as its
                                            // second argument, so the config value named for zoom
                                            // is used here as edge padding.
                                            val cu: CameraUpdate =
                                                CameraUpdateFactory.newLatLngBounds(
                                                    bounds,
                                                    mainConfig.defaultMapPinsZoomLevel
                                                )
                                            mMap!!.moveCamera(cu)
                                        } else {
                                            noMoreItemsSnackBar()
                                        }
                                    }
                                    // This runs on the network thread right after posting the UI
                                    // block, so the spinner can be dismissed before the clusters
                                    // are drawn.
                                    dGroup.leave()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()

                            }catch (e: IllegalStateException) {
                                e.printStackTrace()
                                showInternetErrorDialog()
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                showInternetErrorDialog()
                            }
                        } }

                }

                // A network failure, such as a timeout or no connection, opens the marker retry
                // dialog.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }
            }) }catch (ex: IllegalStateException){ }
        // Registers the spinner dismissal to run when the group is left. hud must be non-null by
        // then, which progressLoadingView in onCreate ensures.
        dGroup.notify {
            hud!!.dismiss()
        }
    }

    /**
     * Loads the filter values for baseUrl and appends them to geoMapIFilterSelectedValueItems. It
     * then enables the search button so the filter screen can open with them.
     */
    private fun jsonFetchGeoMapIFilterItems(){
        val urlMoreItems = config.geoMapIFilterUrl(baseUrl) // for filter items
        println("jsonFetchGeoMapIFilterItems  $urlMoreItems")

        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlMoreItems).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                if (body != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {

                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@GeoMapIMainActivity)
                            } else {
                                val geoMapIFilterData =
                                    gson.fromJson(body, GeoMapIFilterDataModel::class.java)
                                // A null parse returns without enabling search, so the filter
                                // screen stays unreachable.
                                if (geoMapIFilterData == null) return

                                for (i in 0 until geoMapIFilterData.items.size) {
                                    // Each item is appended without clearing first, so values from
                                    // earlier successful calls are kept.
                                    geoMapIFilterSelectedValueItems.add(
                                        GeoMapIFilterSelectedDataModel(
                                            geoMapIFilterData.items[i].bezeichnung,
                                            geoMapIFilterData.items[i].id
                                        )
                                    )
                                    println("config.geoMapIFilterItems${geoMapIFilterData.items[i].bezeichnung}")
                                }

                                this@GeoMapIMainActivity.runOnUiThread {
                                    println("config.geoMapIFilterSelectedValueItems ${geoMapIFilterSelectedValueItems.size}")
                                    // Enabled Filter View Item
                                    searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
                                    // Enabled only after a successful parse; failure paths leave
                                    // the button grey and disabled.
                                    searchIconImageView.isEnabled = true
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

            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                // A filter fetch failure uses its own dialog, whose Yes retries the filter request
                // instead of the marker request.
                showInternetErrorForFilterDialog()
            }
        })
    }

    private fun progressLoadingView(){
        // Cancellable means the user can dismiss the spinner manually; dim 0.5 darkens the screen
        // behind it by half.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }

    /**
     * Collapses the bar three ways: empty title, shrunk layout heights and GONE visibility.
     */
    private fun filterModeViewHide(){
        this.filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
    }
    /**
     * Heights are layout parameters in pixels, here 95 for the button and 120 for the bar. The
     * button's background is made transparent, replacing the tint set in initView.
     */
    private fun filterModeViewShow(){
        this.filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
    }

    /**
     * Yes retries the filter request only while no filter is active. No dismisses the current
     * spinner on the UI thread.
     */
    private fun showInternetErrorForFilterDialog(){
        val yesNoAlert = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            yesNoAlert.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                // Yes clicked
                println("onYesClicked")
                // filterState is read when Yes is tapped, not when the dialog was created.
                if (!filterState) {
                    jsonFetchGeoMapIFilterItems()
                }
            }

            override fun onNoClicked() {
                // No clicked
                println("onNoClicked")
                this@GeoMapIMainActivity.runOnUiThread {
                    if (hud != null){
                        hud!!.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Same dialog as the filter variant, but Yes rebuilds the default marker URL from baseUrl and
     * refetches the markers while no filter is active.
     */
    private fun showInternetErrorDialog(){
        val yesNoAlert = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            yesNoAlert.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                // Yes clicked
                println("onYesClicked")
                if (!filterState) {
                    val url = config.geoMapIMarkersUrl(baseUrl)
                    jsonFetchMarkerItems(url)
                }
            }

            override fun onNoClicked() {
                // No clicked
                println("onNoClicked")
                this@GeoMapIMainActivity.runOnUiThread {
                    if (hud != null){
                        hud!!.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Shown when a marker response has no positions. Its text is limited to one line, and the
     * empty action label adds no visible button.
     */
    private fun noMoreItemsSnackBar(){
        val snackbar = Snackbar
            .make(
                mainCoordinatorLayout,
                mainConfig.noMarkersMapSnackBarMessage,
                Snackbar.LENGTH_LONG
            )
            .setAction("") { }
        val mView: View = snackbar.view
        val mTextView = mView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        mTextView.maxLines = 1
        snackbar.setCallback(GeoMapIMainActivityNoMoreItemsSnackBarClosure())
        snackbar.show()
    }

    /**
     * # 1
     * Gets called with each location update; saves it and fits the camera to it and the markers
     *
     * @param location
     */
     fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " $location")
        val latLng = LatLng(location.latitude, location.longitude)
        // Saved before the camera moves, so GlobalApplication holds the new coordinates even if
        // the animation is interrupted.
        locationSavedTrue("$latLng")

        val builder = LatLngBounds.builder()
        builder.include(latLng)
        if (markerList.isNotEmpty()){
            for (item in markerList) {
                builder.include(item.position)
            }
        }

        val bounds = builder.build()

        val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
        mMap!!.animateCamera(cu)
    }

    /**
     * # 2
     * Centres the camera on the last known location, or requests fresh location updates
     */
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location: Task<Location> = mFusedLocationProviderClient!!.lastLocation
                // Turning on the my-location layer needs a location permission. A
                // SecurityException from here or from the requests below lands in the empty catch
                // at the end.
                mMap!!.isMyLocationEnabled = true
                // Passing the activity as the owner removes this listener when the activity stops.
                location.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val lastKnownLocation: Location = task.result!!
                        val latitude: Double = lastKnownLocation.latitude
                        val longitude: Double = lastKnownLocation.longitude
                        val latLng = LatLng(latitude, longitude)
                        locationSavedTrue("$latLng")
                        val builder = LatLngBounds.builder()
                        builder.include(latLng)
                        if (markerList.isNotEmpty()){
                            for (item in markerList) {
                                builder.include(item.position)
                            }
                        }
                        val bounds = builder.build()

                        val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        mMap!!.animateCamera(cu)
                    } else {
                        // When config reports that location cannot be obtained, a dialog is shown
                        // instead of requesting updates.
                        if (!config.canGetLocation(this@GeoMapIMainActivity)){
                            config.showCustomDialogForInnerLocation(this@GeoMapIMainActivity)
                            Log.e("eeee", "unable to get current location")
                        } else { // no last location: request updates and stop them after 10 seconds
                            // Fallback when there is no last fix: high accuracy, an 8 s interval
                            // and a 6 s fastest interval, stopped after 10 s. Within that window,
                            // typically one or two fixes reach mLocationCallback.
                            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest.interval = 8000
                            mLocationRequest.fastestInterval = 6000

                            val builder = LocationSettingsRequest.Builder()
                            builder.addLocationRequest(mLocationRequest)
                            val settingsRequest = builder.build()
                            val client: SettingsClient = LocationServices.getSettingsClient(this@GeoMapIMainActivity)
                            // The settings check is started, but its result is not observed before
                            // updates are requested.
                            client.checkLocationSettings(settingsRequest)
                            mFusedLocationProviderClient!!.requestLocationUpdates(
                                mLocationRequest, mLocationCallback,
                                Looper.myLooper()!!
                            )
                            Log.e("result()", " $mLocationPermissionsGranted")
                            Handler().postDelayed({
                                stopLocationUpdates()
                            }, 10000)
                        }
                    }
                }
            }
        } catch (e: SecurityException){ }
    }

    /**
     * Each batch of updates is reduced to its last location and handed to onLocationChanged, which
     * stores it and refits the camera.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " ${locationResult.lastLocation}")

            locationResult.lastLocation
            onLocationChanged(locationResult.lastLocation)
        }
    }

    /**
     * Also called from onDestroy so that no update reaches the callback after teardown.
     */
    private fun stopLocationUpdates(){
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * # 3
     * Dialog menu implementation
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        // Satellite clicked
        println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    /**
     * After 50 ms, looks up the fragment under the tag "dialog" used when it was shown and
     * dismisses it if it is still there.
     */
    private fun dismissMapTypeDialog(){
        Handler().postDelayed({
            val dialog =
                supportFragmentManager.findFragmentByTag("dialog") as MapViewTypeCustomDialog?
            dialog?.dismiss()
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        // Grounds clicked
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * If the fragment is not found, the safe call skips getMapAsync and onMapReady is never
     * called.
     */
    private fun initMap() {
        println("Map initMap")
        (supportFragmentManager.findFragmentById(R.id.geo_map_i_map) as SupportMapFragment?)?.getMapAsync(this)
    }

    /**
     * Starts at the configured default centre and zoom. It hides the built-in my-location button,
     * since the custom button does that job, and turns off the compass. A 100 px bottom padding
     * shifts the map's controls and centre up.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        mMap!!.clear()
        mMap?.let {
            val latLng = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
            Log.e("defaultLatitude", "${mainConfig.defaultLatitude}")
            Log.e("defaultLongitude", "${mainConfig.defaultLongitude}")
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mainConfig.defaultMapZoomLevel))
        }
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)
        googleMap.clear()

        mClusterManager = ClusterManager(this, googleMap)
        // If the marker response arrived before the map, the clusters are built here from the
        // stored items.
        if (geoMapIMarkerItems.isNotEmpty()) setUpClusterManager()
    }

    /**
     * The renderer receives the three dashboard entities. Camera-idle and marker-click events are
     * routed to the cluster manager, so clusters are recomputed as the zoom changes; cluster()
     * triggers the first rendering.
     */
    private fun setUpClusterManager() {
       mClusterManager!!.renderer =
           GeoMapIClusterRenderer(
               this,
               mMap!!,
               mClusterManager!!,
               dashboardItem,
               dashboardMicrositeItem,
               dashboardSubSingleItem
           )

        addClusters()
        mMap!!.setOnCameraIdleListener(mClusterManager)
        mMap!!.setOnMarkerClickListener(mClusterManager)
        mClusterManager!!.cluster()
    }

    /**
     * Rebuilds the cluster items from scratch. An item is skipped when it has no categories or no
     * data. Example: three items where one has empty categories and one has null data yield one
     * cluster item.
     */
    private fun addClusters(){
        mClusterManager!!.clearItems()
        for (clusterItem in geoMapIMarkerItems){

            if (clusterItem!!.kategorienEntity.isNotEmpty()) {
                // Joins the item's urlPopUp and its first category's icon, with a fixed literal
                // between them, into the third argument of GeoMapIClusterItem.
                val clusterIcon = "${clusterItem.urlPopUp}\u00c4\u00dc${clusterItem.kategorienEntity[0].icon}"
                val geoPoint = clusterItem.data
                if (geoPoint != null) {
                    Log.e("error", "success in geoMaoI")
                    val offSetItem = GeoMapIClusterItem(
                        clusterItem.bezeichnung,
                        LatLng(geoPoint.coordsEntity[0].lat, geoPoint.coordsEntity[0].lng),
                        clusterIcon
                    )

                    mClusterManager!!.addItem(offSetItem)
                } else {
                    Log.e("error", "no data in geoMaoI")
                }
            } else {
                Log.e("error", "Marker Kategories is empty geoMaoI")
            }

        }
    }

    /**
     * # 6
     * Gets user location permissions
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    COURSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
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
     * Yes asks the system for both permissions under LOCATION_PERMISSION_REQUEST_CODE, and the
     * answer arrives in onRequestPermissionsResult. No leaves everything unchanged.
     */
    private fun showCustomDialogForLocation(){
        val yesNoAlert = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)
        try {
            yesNoAlert.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                // Yes clicked
                println("onYesClicked")
                // Fine comes first here, so grantResults[0] in the result handler is the
                // fine-location answer.
                val permissions = arrayOf(FINE_LOCATION, COURSE_LOCATION)
                ActivityCompat.requestPermissions(this@GeoMapIMainActivity, permissions, LOCATION_PERMISSION_REQUEST_CODE)
            }

            override fun onNoClicked() {
                // No clicked
                println("onNoClicked")
            }
        })
    }

    /**
     * Runs three independent checks in order: a pending return from location settings, a pending
     * filter reset and a pending return from app permission settings.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, geoMapI")
        // The global flag is consumed once. The 900 ms delay gives the system time after returning
        // from location settings before the fix is read.
        if (GlobalApplication.settingForLocationFlag!!){
            Log.e("GlobalApplication()", " ${GlobalApplication.settingForLocationFlag}")
            GlobalApplication.settingForLocationFlag = false // turn to normal
            if (config.canGetLocation(this@GeoMapIMainActivity)){
                Log.e("canGetLocation()", " ${GlobalApplication.settingForLocationFlag}")
                Handler().postDelayed({
                    getMyLocation()
                }, 900)
            }
        }
        // Set by the receiver when the filter screen reports an inactive filter; the default
        // markers are refetched with a fresh spinner.
        if (resetOccurred) {
            resetOccurred = false
            progressLoadingView()
            DoAsync{
                val url = config.geoMapIMarkersUrl(baseUrl)
                jsonFetchMarkerItems(url)
            }
        }

        // After returning from the app settings page, a granted pair of permissions starts a
        // location read, and anything else clears the stored location.
        if(goToSettingsFlag){
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
    }

    /**
     * Handles the filter screen's result. All three string extras must be present, or the casts to
     * String throw.
     */
    private val geoMapIFilterResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val urlString = intent.getStringExtra("GEOMAPI_FILTER_URL_PASS") as String
            val markerUrlString = intent.getStringExtra("GEOMAPI_FILTER_MARKER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("GEOMAPI_FILTER_ACTIVE_STATE") as String
            // toBoolean is true only for the text "true", ignoring case; any other value,
            // including "yes" or "1", gives false.
            filterState = filterActiveState.toBoolean()
            println("urlString     $urlString")
            Log.e("markerUrlString", "markerUrlString  $markerUrlString")
            println("filterActiveState     ${filterActiveState.toBoolean()}")
            if (filterState){
                Log.e("filterState is true ", "check why true ")
            } else {
                Log.e("filterState is false ", "check why false ")
                resetOccurred = true
            }
            // Example: the filter screen sends active "false" with the default marker URL.
            // filterState ends false, resetOccurred true and the bar is hidden, so onResume
            // refetches. Sending active "true" with a different URL shows the spinner, sets
            // filterState true and resetOccurred false, runs the closure with that URL and shows
            // the bar.
            if(markerUrlString == config.geoMapIMarkersUrl(baseUrl)){
                Log.e("urlString is same ", "no changes occured ")
                // An unchanged URL always ends with no active filter, whatever state was reported.
                filterState = false
            } else {
                Log.e("urlString is not same ", "something changed")
                filterUrlIn = urlString
                progressLoadingView()
                filterState = true
                resetOccurred = false
                DoAsync(GeoMapIMainActivityGeoMapIFilterResponseReceiverOnReceiveClosure1x1(this@GeoMapIMainActivity, markerUrlString))
            }

            // show/hide filter views
            if (filterState){
                filterModeViewShow()
            } else {
                filterModeViewHide()
            }
        }
    }

    /**
     * Removes the stored filter selections from the app's default SharedPreferences, a store
     * separate from the SharedPreference wrapper.
     */
    private fun clearFilterArray(){
        val mSharedPref = PreferenceManager.getDefaultSharedPreferences(baseContext)
        val editor = mSharedPref.edit()
        editor.remove("GEOMAPI_FILTER_MODEL_ITEMS")
        editor.apply()
    }

    /**
     * Clears the filter selections from both preference stores and the search text. It also
     * unregisters the filter receiver and stops location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("geoMapI main onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("GEOMAPI_FILTER_MODEL_ITEMS")
        NotificationCenter.removeObserver(this, geoMapIFilterResponseReceiver)
        sharedPreference.removeValue("GEOMAPI_SEARCH_TEXT")
        stopLocationUpdates()
    }

    /**
     * # 7
     * Handles the user's answer to the location permission request
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty()) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            println("onRequestPermissionsResult: permission granted")
                            mLocationPermissionsGranted = true
                            getMyLocation()

                            runOnUiThread {
                                Handler().postDelayed({

                                }, 700)
                            }
                        } else {
                            locationSavedFalse()
                            mLocationPermissionsGranted = false
                            println("onRequestPermissionsResult: permission faffiled")
                            if (mLocationPermissionsGranted == false) {
                                // A permission that is not granted and for which no rationale
                                // should be shown is treated as permanently denied. Example: with
                                // fine denied permanently and coarse merely denied, this becomes
                                // true and the settings snackbar appears.
                                var someForeverDenied = false
                                for (permission in permissions) {
                                    val res = permission

                                    //denied
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, res)) {
                                        println("denied  $res")
                                        locationSavedFalse()
                                    } else {
                                        //allowed
                                        if (ActivityCompat.checkSelfPermission(
                                                this,
                                                res
                                            ) == PackageManager.PERMISSION_GRANTED
                                        ) {
                                            println("allowed  $res")
                                        } else {
                                            println("set to never ask again  $res")
                                            locationSavedFalse()
                                            someForeverDenied = true
                                        }
                                    }

                                }
                                if (someForeverDenied){
                                    println("somePermissionsForeverDenied")

                                    val snackBar = Snackbar
                                        .make(mainCoordinatorLayout,  mainConfig.snackbarLocationMessage, Snackbar.LENGTH_LONG)
                                        .setAction(mainConfig.snackbarLocationBtnTitle) {
                                            // Setting the flag before leaving makes onResume
                                            // re-check the permissions when the user comes back
                                            // from the settings page.
                                            goToSettingsFlag = true
                                            val myAppSettings = Intent(Intent.ACTION_VIEW)
                                            myAppSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            myAppSettings.data = Uri.parse("package:" + packageName)
                                            // Opens this app's details page in a new task that is
                                            // left out of the recent-apps list.
                                            myAppSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            startActivity(myAppSettings)
                                        }
                                    val mView: View = snackBar.view
                                    val mTextView = mView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
                                    // The number of lines is taken from config, so the longer
                                    // permission message is not cut to one line as in the
                                    // no-markers snackbar.
                                    mTextView.maxLines = mainConfig.maxLinesSnackBar
                                    snackBar.setCallback(GeoMapIMainActivityOnRequestPermissionsResultClosure2())
                                    snackBar.show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
