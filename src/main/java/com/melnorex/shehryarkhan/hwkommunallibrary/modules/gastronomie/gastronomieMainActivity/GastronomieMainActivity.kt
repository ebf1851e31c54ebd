/*
 * Shows a list of gastronomy entries under a Google map of clustered markers, with both loaded as
 * JSON from endpoints that AppConfig builds from baseUrl. onCreate takes baseUrl and the title
 * from the intent's dashboard, submodule and microsite extras. initView then wires the views and
 * map and starts the marker fetch, while fetchJson loads the first list page. Paging runs through
 * onLoadMore and reloading through doRefresh, and filter results arrive through a receiver
 * registered with NotificationCenter, which switches loading to fetchJsonForFilter. The progress
 * HUD closes only after both the item and the marker fetch set their completion flags, and the
 * location code updates the camera plus the user location kept in GlobalApplication and
 * SharedPreference.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import android.animation.ValueAnimator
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
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.github.florent37.shapeofview.shapes.ArcView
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView.GastronomieFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView.GastronomieFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView.GastronomieFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieClusterItem.GastronomieClusterItem
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieClusterItem.GastronomieClusterRenderer
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkersModel.GastronomieLocationDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkersModel.GastronomieMarkerItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails.GastronomieSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.logging.Logger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * The adapter calls onLoadMore through ILoadMore when the list nears its end. initMap's
 * getMapAsync calls back into onMapReady, and the map-type dialog reports the chosen type through
 * the three onXxxClicked methods.
 */
class GastronomieMainActivity : BaseActivityOrientation(), ILoadMore, OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener {

    /**
     * STANDARD, SATELLITE and GROUNDS are the values kept in selectedTypeMapView and passed to the
     * dialog to mark the current choice. The GASTRONOMIE_* strings are intent extra keys shared
     * with the filter and detail activities.
     */
    companion object {
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"
        const val GASTRONOMIE_FILTER_DASHBOARD_ITEM = "GASTRONOMIE_FILTER_DASHBOARD_ITEM"
        const val GASTRONOMIE_ITEM = "GASTRONOMIE_ITEM"
        const val GASTRONOMIE_FILTER_ITEMS = "GASTRONOMIE_FILTER_ITEMS"
        const val GASTRONOMIE_FILTER_BASE_URL = "GASTRONOMIE_FILTER_BASE_URL"
        private const val DEFAULT_ZOOM = 15f
        /**
         * The fine and coarse permissions must both be granted before getLocationPermission treats
         * location as allowed.
         */
        private const val COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION
        private const val FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
        /**
         * Passed to requestPermissions and checked again in onRequestPermissionsResult, so results
         * for other request codes are ignored.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
    }


    // Shared Preference
    private lateinit var sharedPreference: SharedPreference

    // Layout View
    private var doubleTap = false
    private lateinit var gastronomieMapCurveView: View
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var recyclerViewLinearLayoutMain: LinearLayout
    private lateinit var curveView: ArcView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Set to true by the filter receiver when the filter it reports is inactive. onResume reads it
     * once to reload the unfiltered list and the markers, and the doRefresh notify block clears
     * it.
     */
    private var resetOccured = false
    /**
     * True while a filter URL is applied. It decides whether onLoadMore pages gastronomieUrl or
     * filterUrlIn, whether swipe-to-refresh reloads anything, and whether the error dialogs retry.
     */
    private var filterState = false
    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    var additionalOffset = 0
    var actionBarSize = 0
    internal val config = AppConfig()
    /**
     * Stays 0 here, so every first-page request starts at offset 0. onLoadMore works out its own
     * offset from the list size instead.
     */
    private var limitStart = 0
    private lateinit var mRandom: Random
    private lateinit var mHandler: Handler
    private val mainConfig = MainConfig()
    /**
     * Passed by reference into every adapter that fetchJson creates, so changes here are what the
     * list shows. During paging it can hold a trailing null placeholder, which the click handler
     * skips.
     */
    var gastronomieItems: MutableList<GastronomieItemsEntity?> = ArrayList()
    /**
     * Replaced completely on each marker fetch. addClusters builds the cluster items from it.
     */
    var gastronomieMarkerItems: MutableList<GastronomieMarkerItemsEntity?> = ArrayList()
    /**
     * Raw pixel sizes from displayScreenSize. The full-screen map toggle uses screenHeight.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var mapTypeMenuIconImageView: ImageView

    /**
     * Set when the user opens the app settings from the permission snackbar. onResume reads and
     * clears it once to re-check the permissions on return.
     */
    private var goToSettingsFlag = false
    private var locationCallback: LocationCallback? = null
    private var locationRequest: LocationRequest? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    //clusters
    private var mClusterManager: ClusterManager<GastronomieClusterItem>? = null
    /**
     * Holds one MarkerOptions per marker item, used only as the point set for camera bounds. The
     * map draws its pins through the cluster manager instead.
     */
    private val markerList: MutableList<MarkerOptions> = ArrayList()

    /**
     * Null until onMapReady runs. Code that calls mMap!! assumes the map has loaded.
     */
    private var mMap: GoogleMap? = null
    internal lateinit var mLocationRequest: LocationRequest
    /**
     * Set to true only after both permissions are confirmed. getMyLocation does nothing while it
     * is false.
     */
    private var mLocationPermissionsGranted = false

    internal lateinit var scrollView: LockableNestedScrollView
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    internal lateinit var gastronomieRecyclerView: RecyclerView
    lateinit var adapter: GastronomieItemsListAdapter

    internal lateinit var noItemsFetchedTextView: TextView
    private lateinit var searchIconImageView: ImageButton

    /**
     * Filled by jsonFetchGastronomieFilterItems and handed to GastronomieFilterActivity as a
     * Serializable extra when the search icon is tapped.
     */
    var gastronomieFilterSelectedValueItems: MutableList<GastronomieFilterSelectedDataModel> = ArrayList()


    /**
     * Each call to progressLoadingView replaces this reference, so only the most recently shown
     * HUD can be dismissed through it.
     */
    private var hud: KProgressHUD? = null
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    private val helper = HelperDate()


    /**
     * One client is shared by all requests on this screen. Connect and write time out after 10 s,
     * reads after 30 s, and failed connections are retried.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain -> //Add interceptor
            val ongoing = chain.request().newBuilder()
            // The interceptor puts X-App-Version on every outgoing request. The request builders
            // below also add the same header themselves.
            ongoing.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(ongoing.build())
        }
        .build()

    /**
     * Page size for both the unfiltered and the filtered list requests.
     */
    private var limitAmount = 10

    /**
     * Empty until onCreate fills it from the submodule or dashboard URL. Every endpoint (items,
     * markers, filters) is built from it through AppConfig.
     */
    var baseUrl = ""
    private var navigationTitle = ""

    /**
     * doRefresh and the clear-filter button reset this to false so the "no more items" state
     * starts fresh after a reload.
     */
    internal var noMoreItemsOnceSnack = false
    /**
     * Each of these two flags is set to false when its fetch starts and to true on a successful
     * parse. dismissLoadingView needs both to be true before it closes the HUD.
     */
    internal var itemsJsonFetchCompletionFlag = false
    private var markersJsonFetchCompletionFlag = false
    /**
     * The filter list URL from the last broadcast that changed the filter. onLoadMore pages
     * against it while filterState is true, and clearing the filter empties it.
     */
    private var filterUrlIn = ""

    /**
     * Passed to the map-type dialog so it opens with the current type marked, and updated by each
     * onXxxClicked handler.
     */
    private var selectedTypeMapView = STANDARD

    /**
     * Gets the filter activity's result through NotificationCenter. It decides whether a filter is
     * active, starts the filtered list and marker loads, and shows or hides the filter bar to
     * match.
     */
    private val gastronomieFilterResponseReceiver: BroadcastReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {

            // All three extras must be present, because each value is cast to a non-null String.
            val urlString = intent.getStringExtra("GASTRONOMIE_FILTER_URL_PASS") as String
            val markerUrlString = intent.getStringExtra("GASTRONOMIE_FILTER_MARKER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("GASTRONOMIE_FILTER_ACTIVE_STATE") as String

            // Only the text "true", in any letter case, makes the filter active; any other value
            // leaves it off.
            filterState = filterActiveState.toBoolean()



            println("urlString     $urlString")
            Log.e("markerUrlString", "markerUrlString  $markerUrlString")
            println("unlimitedUrl     ${config.unlimitedUrl(urlString, limitStart, limitAmount)}")

            println("filterActiveState     ${filterActiveState.toBoolean()}")

            // An inactive filter marks the list for a full unfiltered reload the next time
            // onResume runs.
            if(filterState) {
                Log.e("filterState is true ", "check why true ")
            }else{
                Log.e("filterState is false ", "check why false ")
                resetOccured = true
            }


            // If the received URL equals the plain unpaged base URL, nothing was narrowed, so the
            // filter is switched off and no request is made.
            if(urlString == config.gastronomieUrl(baseUrl)){
                Log.e("urlString is same ", "no changes occured ")
                filterState = false
            }else{
                Log.e("urlString is not same ", "something changed")
                // Stored before the fetch so later onLoadMore pages use the same filter. For
                // example, the first filtered request asks for offset limitStart 0 with 10 items.
                filterUrlIn = urlString
                progressLoadingView()
                filterState = true
                resetOccured = false
                // Resetting resetOccured here keeps onResume from replacing the new filtered list
                // with an unfiltered reload.
                fetchJsonForFilter(config.unlimitedUrl(urlString, limitStart, limitAmount))
                // The marker URL from the broadcast is handed to a closure that runs through
                // DoAsync, off the receiver's call.
                DoAsync(GastronomieMainActivityGastronomieFilterResponseReceiverOnReceiveClosure1x1(this@GastronomieMainActivity, markerUrlString))
            }



            // The filter bar follows the final value of filterState, which the URL comparison
            // above may have overridden.
            if(filterState){
                filterModeViewShow()
            }else{
                filterModeViewHide()
            }

        }
    }


    /**
     * Chooses the tint colour string in this order: the submodule's colour, then the dashboard
     * item's colour, then AppConfig's default.
     */
    private fun tintString(): String {
        return if (dashboardSubSingleItem != null) {
            dashboardSubSingleItem!!.subTintcolor.toString()
        } else {
            if (dashboardItem != null) {
                dashboardItem!!.tintcolor.toString()
            } else {
                AppConfig().defaultTintColorHex
            }
        }
    }

    /**
     * The DASHBOARD_ITEM extra is required. The submodule and microsite extras are optional and
     * change baseUrl and the toolbar title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gastronomie_main_activity)

        NotificationCenter.addObserver(this, NotificationType.GastronomieFilterUrlPass, this.gastronomieFilterResponseReceiver)

        // The cast is non-null, so opening this screen without DASHBOARD_ITEM stops here.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity


        Log.e("baseUrl Not NUkkl", "$baseUrl ${this.javaClass.name}")
        // Non-microsite entries take baseUrl from the dashboard item itself. A microsite entry
        // leaves it empty until a submodule extra supplies one.
        if (!dashboardItem!!.microsite) {
            baseUrl = dashboardItem!!.url.toString()
        } else {
            Log.e("baseUrl must be from Submodule", this.javaClass.name.toString())
        }


        val submoduleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")

        // A submodule always overrides baseUrl, whether or not the dashboard item is a microsite.
        if (submoduleItem != null) {
            dashboardSubSingleItem = submoduleItem as SubmodulesEntity
            baseUrl = dashboardSubSingleItem!!.url.toString()
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:${dashboardSubSingleItem!!.navTitle}${this.javaClass.name}")
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull${this.javaClass.name}")
        }

        val micrositeItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")

        // With a microsite, the title comes from the submodule, and stays empty if there is no
        // submodule. Without a microsite, the dashboard item's navTitle is used.
        if (micrositeItem != null) {
            dashboardMicrositeItem = micrositeItem as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = dashboardSubSingleItem!!.url.toString()
            }

            Log.e("MicrositeItemFD", "${dashboardMicrositeItem!!.title}${this.javaClass.name}")
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
        }


        Log.e("baseUrl", "$baseUrl ${this.javaClass.name}")

        //Initializing Shared Preference
        sharedPreference = SharedPreference(context = this)

        mRandom = Random()
        mHandler = Handler()
        // Stored globally before initView, because initView, toolBarView and the map buttons all
        // parse GlobalApplication.gastronomieTintColor.
        GlobalApplication.gastronomieTintColor = tintString()
        // Reads the theme's action bar height in pixels. It falls back to -1 when the theme does
        // not define it.
        val styledAttrs = this.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        actionBarSize = styledAttrs.getDimensionPixelSize(0, -1)
        styledAttrs.recycle()
        // 390 dp converted to pixels for this device's density.
        additionalOffset = helper.dpsToPixels(this, 390)

        // The HUD appears before initView, because initView starts the marker fetch. It stays up
        // until both that fetch and the item fetch below have succeeded.
        progressLoadingView()
        initView()

        // First page: offset limitStart (0) with limitAmount (10) items.
        fetchJson(config.gastronomieUrl(baseUrl, limitStart, limitAmount))

        // Assigned only after initView, so the doRefresh and error-retry code that touches
        // swipeToRefreshLayout must not run before this point.
        swipeToRefreshLayout = findViewById(R.id.gastronomie_swipeContainer)
        swipeToRefreshLayout.isEnabled = true
        // Without a filter, a pull reloads both the list and the markers through doRefresh and the
        // closure.
        swipeToRefreshLayout.setOnRefreshListener { // sync the data current data with server
            if (!filterState) {
                doRefresh()
                DoAsync(GastronomieMainActivityOnCreateClosure1x1(this))
            } else {
                // With a filter active, a pull reloads nothing; the spinner is simply stopped
                // after 1.5 s.
                Handler().postDelayed(
                    {
                        swipeToRefreshLayout.isRefreshing = false
                    },
                    1500
                )
            }


        }


        // A tap opens the detail screen with the tapped item plus the same dashboard, submodule
        // and microsite context this screen received.
        gastronomieRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
                gastronomieRecyclerView, object :
                    DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", "$position. item clicked.")
                        // start new activity
                        val intent = Intent(this@GastronomieMainActivity, GastronomieSingleItemDetailsActivity::class.java)
                        // Skips taps on the null paging placeholder or on a position the list no
                        // longer has.
                        if (gastronomieItems.getOrNull(position) == null) return
                        intent.putExtra(GASTRONOMIE_ITEM, gastronomieItems[position] as Serializable)
                        if (dashboardSubSingleItem != null) {
                            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                        }
                        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                        if (dashboardMicrositeItem != null) {
                            intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                        } else {
                            Log.e("microsite is null", " ${this.javaClass.name}")
                        }
                        startActivity(intent)

                        when (position) {
                            0 -> {}
                            1 -> println("Number too low" + "wdqw" + gastronomieItems[position]?.bezeichnung.orEmpty())
                            2 -> println("Number too low")
                            3 -> println("Number correct")
                            4 -> println("Number too high, but acceptable")
                            else -> println("Number too high")
                        }
                    }


                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }
                })
        )

    }

    /**
     * Binds the views, applies the colours, sizes the map and curve, starts the map and marker
     * loading, and attaches the map and filter button handlers. onCreate calls it after
     * progressLoadingView and before the first fetchJson.
     */
    private fun initView() {
        gastronomieRecyclerView = findViewById(R.id.gastronomie_RecyclerView)
        filterActiveTitle = findViewById(R.id.gastronomie_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.gastronomie_filter_active_mode_cancel_button)
        noItemsFetchedTextView = findViewById(R.id.gastronomie_main_no_data_item_textView)
        activeFilterModeLayoutMain = findViewById(R.id.gastronomie_filter_active_mode_relativeLayout)
        // Color.parseColor throws on a string it cannot parse, so the stored tint must be a valid
        // colour string.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))

        val mapTransparentBtn = findViewById<View>(R.id.gastronomie_map_transparent_view)
        scrollView = findViewById(R.id.gastronomie_nestedScrollView)

        gastronomieMapCurveView = findViewById(R.id.gastronomie_curve_view)
        mapMainRelativeLayout = findViewById(R.id.gastronomie_map_main_relativeLayout)

        mapTypeMenuIconImageView = findViewById(R.id.gastronomie_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.gastronomie_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.gastronomie_map_find_me_button_imageView)

        // The list scrolls inside a NestedScrollView together with the map, which is why nested
        // scrolling is turned off further down.
        gastronomieRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        mainCoordinatorLayout = findViewById(R.id.gastronomie_main_top_coordinator_layout)
        recyclerViewLinearLayoutMain = findViewById(R.id.gastronomie_major_LinearLayout)

        // Microsite entries use their own list background colour; all others use the global layout
        // colour.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            gastronomieRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            gastronomieMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            Log.e("microsite is null", " ${this.javaClass.name}")
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            gastronomieRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            gastronomieMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
        }

        searchIconImageView = findViewById(R.id.gastronomie_toolbar_search_imageView)
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false

        // The NestedScrollView then handles all scrolling, so the map and the list move as one
        // page.
        gastronomieRecyclerView.isNestedScrollingEnabled = false
        // Created empty here; getMyLocation sets its priority and intervals before using it.
        mLocationRequest = LocationRequest()

        curveView = findViewById(R.id.gastronomie_map_curveView)
        // A true flag shows a 40 dp curve above the list. A false flag gives the curve zero height
        // and adds 15 dp of top padding to the list.
        val flag = if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem!!.curveViewTopFlag
        } else {
            GlobalApplication.curveViewTopFlagLayout
        }
        if (flag) {
            val paramsCurve = curveView.layoutParams
            paramsCurve.height = helper.dpsToPixels(this, 40)
        } else {
            val paramsCurve = curveView.layoutParams
            paramsCurve.height = 0
            gastronomieRecyclerView.setPadding(0, helper.dpsToPixels(this, 15), 0, 0)
        }

        // toolBarView attaches a listener to searchIconImageView, so that view must already be
        // bound. mapViewHeight then applies the normal map height.
        toolBarView()
        displayScreenSize()
        mapViewHeight()

        // Asynchronous; the map is only usable once onMapReady has set mMap.
        initMap()

        // Runs the marker fetch through DoAsync. Its completion flag is one of the two that
        // dismissLoadingView waits for.
        DoAsync {
            jsonFetchMarkerItems(config.gastronomieMarkersUrl(baseUrl))
        }

        // The fused location client used later by getMyLocation and stopLocationUpdates.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
        // Opens the map-type dialog with the current selection. The "dialog" tag is what
        // dismissMapTypeDialog searches for later.
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            val mapTypeMenuDialog =
                MapViewTypeCustomDialog.newInstance(
                    mainConfig.mapTypeTitle,
                    mainConfig.mapTypeStandardTitle,
                    mainConfig.mapTypeSatelliteTitle,
                    mainConfig.mapTypeGroundsTitle,
                    selectedTypeMapView,
                    mainConfig.windowPositionX,
                    mainConfig.windowPositionY
                )
            // Errors from showing the dialog are caught and logged, so the screen stays open if
            // the dialog cannot appear.
            try {
                mapTypeMenuDialog.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
        // Switches the map between its normal height and nearly full screen. doubleTap is true
        // while the map is enlarged.
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")
            // Restoring: mapViewHeight brings back the dp height and re-enables swipe and
            // scrolling. The map gets 100 px of bottom padding and the scroll view 25 dp.
            if (doubleTap) {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
                scrollView.setPadding(0, 0, 0, helper.dpsToPixels(this, 25))
                scrollView.requestLayout()
            } else {
                // Enlarging: swipe-to-refresh and scrolling are turned off so gestures reach the
                // map. For example, a 1920 px screen gives a 1800 px container (screenHeight -
                // 120) and a 1920 px map fragment view.
                runOnUiThread {
                    val swipeToRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.gastronomie_swipeContainer)
                    swipeToRefreshLayout.isEnabled = false

                    scrollView.setPadding(0, 0, 0, 0)
                    scrollView.requestLayout()

                    mMap!!.setPadding(0, 0, 0, 300)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()

                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams = layoutParams
                    mapMainRelativeLayout.requestLayout()


                    // The map fragment must have a view by now, because its layout params are used
                    // with a non-null assertion.
                    val mapFrag = supportFragmentManager.findFragmentById(R.id.gastronomie_map) as SupportMapFragment?
                    val mapLayoutParams = mapFrag?.view!!.layoutParams
                    mapLayoutParams.height = screenHeight
                    mapFrag.view!!.layoutParams = mapLayoutParams
                    scrollView.setScrollingEnabled(false)
                }

                doubleTap = true
            }
        }

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
        // Starts the permission check, which leads to getMyLocation if both permissions are
        // granted.
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }

        // Vertical dividers between rows use item_divider_shape; that drawable must exist because
        // of the non-null assertion.
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        val divider = ContextCompat.getDrawable(this, R.drawable.item_divider_shape)
        dividerItemDecoration.setDrawable(divider!!)

        // add DividerItemDecoration
        gastronomieRecyclerView.addItemDecoration(dividerItemDecoration)


        // Touches on the transparent overlay view above the map go to this closure.
        mapTransparentBtn.setOnTouchListener(GastronomieMainActivityInitViewClosure5())


        // Clear the active filter
        clearFilterMode.setOnClickListener {
            Log.e("gastronomie", "clearFilterMode")

            // Clearing the filter shows the HUD, hides the bar, and removes the stored filter
            // selections and search text. filterState and filterUrlIn are reset before doRefresh,
            // so the refresh and later paging use the unfiltered URL again.
            noMoreItemsOnceSnack = false

            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }

            clearFilterArray()
            sharedPreference.removeValue("GASTRONOMIE_SEARCH_TEXT")


            filterState = false

            filterUrlIn = ""
            doRefresh()

            // The closure receives this activity and runs through DoAsync after the list refresh
            // has been scheduled.
            DoAsync(GastronomieMainActivityInitViewClosure6x2(this))
        }

        // Filter mode bar stays hidden until a filter is applied
        filterModeViewHide()
        // The "no items" text stays hidden until a filter returns an empty result.
        noItemsFetchedTextView.visibility = View.GONE
    }


    /**
     * Sets the toolbar as the action bar with a back arrow, the navigation title at 18sp and the
     * tint colour. It wires the search icon to the filter screen and starts loading the filter
     * options.
     */
    private fun toolBarView() {
        val toolbar = findViewById<Toolbar>(R.id.gastronomie_toolbar)
        setSupportActionBar(toolbar)


        val actionBar = this.supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)

            // set back button
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        setSupportActionBar(toolbar)
        val actionBar1 = this.supportActionBar
        if (actionBar1 != null) {
            setSupportActionBar(toolbar)
            actionBar1.setDisplayHomeAsUpEnabled(true)
            actionBar1.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar1.title = navigationTitle
            // Assumes the toolbar's second child is its title TextView; the cast fails if the
            // toolbar's children differ.
            val titleTextView = toolbar.getChildAt(1) as TextView
            titleTextView.textSize = 18f
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // SRC_ATOP recolours the back arrow with the tint colour while keeping its shape.
        val upArrow = toolbar.navigationIcon
        if (upArrow != null) {
            upArrow.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor), PorterDuff.Mode.SRC_ATOP)
        }

        // Passes the current filter options, the dashboard item and baseUrl to the filter screen.
        // The slide_up transition plays while this screen stays in place.
        searchIconImageView.setOnClickListener {
            val intent = Intent(this@GastronomieMainActivity, GastronomieFilterActivity::class.java)
            intent.putExtra(GASTRONOMIE_FILTER_ITEMS, gastronomieFilterSelectedValueItems as Serializable)
            intent.putExtra(GASTRONOMIE_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(GASTRONOMIE_FILTER_BASE_URL, baseUrl)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)
        }

        // The search icon stays grey and disabled (set in initView) until this fetch succeeds and
        // enables it.
        jsonFetchGastronomieFilterItems()
    }


    /**
     * Reads the display's pixel height and width once, for the full-screen map size.
     */
    private fun displayScreenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }


    /**
     * Runs on OkHttp's callback thread. The two marker lists are rebuilt there, and only the map
     * and camera work is posted to the UI thread.
     */
    internal fun jsonFetchMarkerItems(url: String) {
        Log.e("jsonFetchMarker log", "$url ")

        val dispatchGroup = DispatchGroup()

        // Resetting the flag keeps dismissLoadingView from closing the HUD until this fetch
        // succeeds.
        markersJsonFetchCompletionFlag = false

        // This enter is matched by the leave on the success path further down. The notify block
        // registered at the end calls dismissLoadingView.
        dispatchGroup.enter()

        val request = with(Request.Builder()) {
            addHeader("X-App-Version", MainConfig().appFrameVersion)
            url(url)
            build()
        }


        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                response.body?.string()?.let { body ->
                    val gson = GsonBuilder().create()

                    try {
                        // A body that starts with "<" is treated as an HTML error page: the
                        // server-error dialog is shown and the completion flag stays false.
                        when {
                            // an HTML page instead of JSON means a server error
                            body.startsWith("<") -> config.showCustomDialogForServerError(this@GastronomieMainActivity)
                            else -> {
                                // A null parse result, such as for an empty body, ends the
                                // callback without touching the lists.
                                val gastronomieLocationDataModel =
                                    gson.fromJson(body, GastronomieLocationDataModel::class.java) ?: return

                                // Both lists are cleared first, so a repeated fetch replaces the
                                // markers instead of adding to them.
                                gastronomieMarkerItems.clear()
                                markerList.clear()

                                for (index in 0 until gastronomieLocationDataModel.itemsEntity.size) {
                                    gastronomieMarkerItems.add(gastronomieLocationDataModel.itemsEntity[index])
                                    println("gastronomie location    ${gastronomieMarkerItems.size}")

                                    // Because the list was just cleared, index i here is the item
                                    // added in the same loop step.
                                    val gastronomieMarkerModelList = gastronomieMarkerItems[index]!!

                                    println("markers    ${gastronomieMarkerModelList.bezeichnung}")

                                    val location = LatLng(
                                        gastronomieMarkerModelList.lat.toDouble(),
                                        gastronomieMarkerModelList.lng.toDouble()
                                    )


                                    val markerOptions = MarkerOptions().position(location)

                                    markerOptions.title(gastronomieMarkerModelList.bezeichnung)
                                    markerList.add(markerOptions)
                                }


                                // If the map or the cluster manager is not ready yet, this step is
                                // skipped. onMapReady then builds the clusters itself when marker
                                // items already exist.
                                runOnUiThread {
                                    if (mMap == null || mClusterManager == null) return@runOnUiThread
                                    setUpClusterManager()

                                    // The map will zoom in and out to correctly position the markers on screen.
                                    if (markerList.isNotEmpty()) {
                                        // Fits the camera around all marker positions. The padding
                                        // in pixels comes from mainConfig.defaultMapPinsZoomLevel.
                                        val builder = LatLngBounds.Builder()
                                        for (marker in markerList) {
                                            builder.include(marker.position)
                                        }
                                        val bounds = builder.build()
                                        val padding = mainConfig.defaultMapPinsZoomLevel
                                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                                        mMap!!.moveCamera(cu)
                                    }

                                }


                                // Set only after a successful parse, so a failed marker fetch
                                // keeps the HUD up until the user closes the error dialog.
                                markersJsonFetchCompletionFlag = true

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

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })

        // Registered after the request is queued. dismissLoadingView still checks both flags
        // itself.
        dispatchGroup.notify {
            dismissLoadingView()
        }
    }


    /**
     * Adds one page of items to gastronomieItems and then creates a new adapter over that list.
     * Callers that want a fresh list must clear it first, as doRefresh and the error retry do.
     */
    private fun fetchJson(url: String) {

        Log.e("gastFuncti", "fetchJsonCalled")
        // Cleared so the HUD stays up until this page has been parsed.
        itemsJsonFetchCompletionFlag = false


        Log.e("gastroFetch", "IMAUR: $url")


        val request = with(Request.Builder()) {
            addHeader("X-App-Version", MainConfig().appFrameVersion)
            url(url)
            build()
        }

        client.newCall(request).enqueue(object :
            Callback {
            override fun onResponse(call: Call, response: Response) {

                val body = response.body?.string()

                // A missing body does nothing: no dialog, and the flag stays false.
                body?.let { body ->
                    val gson = GsonBuilder().create()
                    val gastronomieDataModel: GastronomieDataModel
                    try {
                        when {
                            body.startsWith("<") -> config.showCustomDialogForServerError(this@GastronomieMainActivity)
                            else -> {
                                // Items are added on the OkHttp thread; the adapter is created on
                                // the UI thread right after.
                                gastronomieDataModel = gson.fromJson(body, GastronomieDataModel::class.java) ?: return

                                for (index in 0 until gastronomieDataModel.itemsEntity.size) {
                                    gastronomieItems.add(gastronomieDataModel.itemsEntity[index])

                                    println("ejniu    ${gastronomieItems.size}")

                                    println("items in    ${gastronomieItems[index]!!.bezeichnung}")
                                }

                                runOnUiThread {
                                    // Microsite dashboards also pass the microsite item to the
                                    // adapter; the other constructor is used without it.
                                    adapter = when {
                                        dashboardItem!!.microsite -> GastronomieItemsListAdapter(scrollView, gastronomieRecyclerView, this@GastronomieMainActivity, gastronomieItems, dashboardItem, dashboardMicrositeItem)
                                        else -> GastronomieItemsListAdapter(scrollView, gastronomieRecyclerView, this@GastronomieMainActivity, gastronomieItems, dashboardItem)
                                    }

                                    gastronomieRecyclerView.adapter = adapter
                                    // Registers this activity as the adapter's load-more listener,
                                    // which leads to onLoadMore.
                                    adapter.loadMore = this@GastronomieMainActivity

                                    adapter.getUserLocationStatus()
                                }

                                // Set before dismissLoadingView, so the HUD closes here if the
                                // markers have already finished.
                                itemsJsonFetchCompletionFlag = true

                                dismissLoadingView()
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

            // A network failure shows the retry dialog; its Yes reloads both the items and the
            // markers.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })
    }


    /**
     * Appends the next page after a 1.5 s delay. A null placeholder is added first so the adapter
     * can show a loading row, and requests are only made once more than 3 items are loaded.
     */
    override fun onLoadMore(position: Int) {
        println("onLoadMore  ${gastronomieItems.size}")
        var url = ""
        // With 3 or fewer items nothing is requested and only a log line is written.
        if (gastronomieItems.size > 3) {
            println("onLoadMore  $filterState")

            // The size is taken before the placeholder is added and passed to the response
            // closure. For example, with 10 items the value is 10 and the list becomes 11 entries
            // long with the null.
            val beforeCountCheck = gastronomieItems.size

            // null placeholder at the end of the list, removed again below
            gastronomieItems.add(null)

            gastronomieRecyclerView.post {
                try {
                    adapter.notifyItemInserted(gastronomieItems.size - 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The offset is read after the delay. The placeholder is the last entry, so size - 1
            // equals the real item count: with 10 items plus the null, start is 10 and the request
            // asks for items 10 to 19.
            Handler().postDelayed(
                {

                    val start = gastronomieItems.size - 1
                    println("onLoadMore  $filterState")

                    // Unfiltered paging uses the base items URL; filtered paging uses the stored
                    // filter URL with the same offset and page size.
                    url = when {
                        !filterState -> {
                            config.gastronomieUrl(baseUrl, start, limitAmount)
                        }
                        else -> {
                            config.unlimitedUrl(filterUrlIn, start, limitAmount)
                        }
                    }


                    Logger.getLogger(this@GastronomieMainActivity.javaClass.name).warning("beforeCount$beforeCountCheck")
                    Logger.getLogger(this@GastronomieMainActivity.javaClass.name).warning(url)

                    val request = with(Request.Builder()) {
                        addHeader("X-App-Version", MainConfig().appFrameVersion)
                        url(url)
                        build()
                    }

                    // The closure receives beforeCountCheck to handle the page that comes back.
                    client.newCall(request).enqueue(GastronomieMainActivityOnLoadMoreClosure2x1(this, beforeCountCheck))

                    // remove the null placeholder
                    if (gastronomieItems.isNotEmpty()) {
                        // The last entry is removed right after the request is queued, without
                        // waiting for its response. The removal notice uses the new size, which is
                        // the old index of the placeholder.
                        try {
                            gastronomieItems.removeAt(gastronomieItems.size - 1)
                            adapter.notifyItemRemoved(gastronomieItems.size)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, 1500
            )
        } else {
            // Only logged; no request is made and no placeholder is added.
            Log.e("toast reform", "less than 10")
        }
    }


    /**
     * Animates the scroll view from its current scrollY to targetY. For example, from 0 to 600
     * over 300 ms, each animation frame scrolls to the current value.
     */
    fun slowScrollTo(scrollView: LockableNestedScrollView, targetY: Int, duration: Long) {
        ValueAnimator.ofInt(scrollView.scrollY, targetY).setDuration(duration).apply {
            addUpdateListener { animation -> scrollView.scrollTo(0, animation.animatedValue as Int) }
            start()
        }
    }

    /**
     * Replaces the list with the first page of a filtered result. The list is emptied and the
     * adapter told before the request; the response items are added on the UI thread.
     */
    private fun fetchJsonForFilter(url: String) {
        Log.e("fetchJsonForFilter", "fetchJsonForFilter ")


        try {
            itemsJsonFetchCompletionFlag = false

            // The old size is taken before clearing, because the removal notice needs the previous
            // item count.
            val currentSize = gastronomieItems.size
            gastronomieItems.clear()

            // If no adapter exists yet, the lateinit access throws; it is caught here so the
            // request still goes out.
            try {
                adapter.notifyItemRangeRemoved(0, currentSize)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Logger.getLogger(this@GastronomieMainActivity.javaClass.name).warning(url)

            val request = with(Request.Builder()) {
                addHeader("X-App-Version", MainConfig().appFrameVersion)
                url(url)
                build()
            }


            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val r = response.body?.string()
                    r?.let {

                        val gson = GsonBuilder().create()
                        val gastronomieDataModel: GastronomieDataModel
                        var index: Int

                        try {
                            when {
                                it.startsWith("<") -> config.showCustomDialogForServerError(this@GastronomieMainActivity)
                                else -> {

                                    // A null parse result ends the callback and leaves the list
                                    // empty.
                                    gastronomieDataModel = gson.fromJson(it, GastronomieDataModel::class.java) ?: return

                                    // Items are added to the shared list on the UI thread, so the
                                    // adapter sees them together with the insert notice.
                                    runOnUiThread {
                                    index = 0
                                    while (index < gastronomieDataModel.itemsEntity.size) {
                                        gastronomieItems.add(gastronomieDataModel.itemsEntity[index])
                                        index++
                                    }


                                        try {
                                            // Reports the whole list as inserted from position 0,
                                            // and setLoaded prepares the adapter for further
                                            // load-more calls.
                                            adapter.notifyItemRangeInserted(0, gastronomieItems.size)
                                            adapter.setLoaded()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }


                                        // An empty filter result disables swipe-to-refresh and
                                        // shows the "no items" text; any result turns both back.
                                        if (gastronomieDataModel.itemsEntity.isEmpty()) {
                                            findViewById<SwipeRefreshLayout>(R.id.gastronomie_swipeContainer).isEnabled = false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            findViewById<SwipeRefreshLayout>(R.id.gastronomie_swipeContainer).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }

                                    }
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

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }
            })

            // The HUD is dismissed 2 s after the request is queued, whether or not the response
            // has arrived.
            val runnable = Runnable { hud?.dismiss() }
            val handler = Handler()
            handler.postDelayed({
                runnable.run()
                runOnUiThread {
                    hud?.dismiss()
                }
            }, 2000)

        } catch (e: Exception) {
            println(e.toString())
        }
    }

    /**
     * Stores the location string in both SharedPreference and GlobalApplication and tells the
     * adapter location is available. The string is the LatLng's toString form, as produced in
     * onLocationChanged and getMyLocation.
     */
    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")
        // The old values are removed before the new ones are saved.
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")

        // The adapter is updated only if fetchJson has already created it.
        if (::adapter.isInitialized) adapter.setLocationFlag(true)

        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")


        GlobalApplication.userLocationFlag = true
        // Elements 0 and 1 of the parsed values become the global latitude and longitude; the
        // non-null assertion means parsing must succeed.
        val userLocationDoubleArray = helper.userLocationReturn(latLng)!!
        GlobalApplication.userLatitude = userLocationDoubleArray[0].toDouble()
        GlobalApplication.userLongitude = userLocationDoubleArray[1].toDouble()
    }

    /**
     * Records that no location is available: an empty stored location, the flag "false" and
     * coordinates 0.0/0.0.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")
        if (::adapter.isInitialized) adapter.setLocationFlag(false)

        sharedPreference.save("USER_LOCATION", "")

        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")

        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    /**
     * The toolbar's Up action behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    /**
     * Reloads the first unfiltered page after a 2 s delay on mHandler. The notify block clears
     * resetOccured and tries to dismiss the HUD.
     */
    private fun doRefresh() {

        Log.e("doRefreshGastro", "changesOccured")

        // Resetting these lets the "no more items" state and the HUD wait start again for the new
        // list.
        noMoreItemsOnceSnack = false


        val dispatchGroup = DispatchGroup()
        itemsJsonFetchCompletionFlag = false

        noItemsFetchedTextView.visibility = View.GONE

        // Left either in the no-adapter branch below or by the response closure, which receives
        // the group.
        dispatchGroup.enter()

        // After 2 s the list is emptied; with an adapter, its removal notice uses the size taken
        // just before clearing.
        mHandler.postDelayed(
            {
                val currentSize = gastronomieItems.size
                gastronomieItems.clear()

                // With no adapter yet, the spinner stops, fetchJson takes over the first-page
                // load, and the group is left at once.
                if (!::adapter.isInitialized) {
                    swipeToRefreshLayout.isRefreshing = false
                    fetchJson(config.gastronomieUrl(baseUrl, limitStart, limitAmount))
                    dispatchGroup.leave()
                    return@postDelayed
                }
                try {
                    // If the removal notice throws, the exception is logged and the block returns
                    // before the request is made.
                    adapter.notifyItemRangeRemoved(0, currentSize)
                } catch (e: Exception) {
                    Log.e("Exception", "$e")
                    return@postDelayed
                }


                // Offset limitStart (0) with limitAmount (10), the same first page onCreate
                // requests.
                val urlDoRef = config.gastronomieUrl(baseUrl, limitStart, limitAmount)
                Log.e("urlDoref", "DoRefresh $urlDoRef")

                val request = with(Request.Builder()) {
                    addHeader("X-App-Version", MainConfig().appFrameVersion)
                    url(urlDoRef)
                    build()
                }

                // The response is handled by the closure, which receives the dispatch group.
                client.newCall(request).enqueue(
                    GastronomieMainActivityDoRefreshClosure1x1(
                        this,
                        dispatchGroup
                    )
                )
            },
            2000
        )

        // Registered right away; the delayed block above runs later.
        dispatchGroup.notify {
            println("notify ")
            resetOccured = false
            dismissLoadingView()
        }
    }

    /**
     * Loads the filter options once per call and adds them, as name and id pairs, to
     * gastronomieFilterSelectedValueItems. On success the search icon gets its tint colour and is
     * enabled.
     */
    private fun jsonFetchGastronomieFilterItems() {
        val url = config.gastronomieFilterUrl(baseUrl)
        println("jsonFetchGastronomieFilterItems  $url")
        val request = with(Request.Builder()) {
            addHeader("X-App-Version", MainConfig().appFrameVersion)
            url(url)
            build()
        }


        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                response.body?.string()?.let { body ->
                    val gson = GsonBuilder().create()
                    val gastronomieFilterDataModel: GastronomieFilterDataModel
                    try {
                        when {
                            body.startsWith("<") -> {
                                config.showCustomDialogForServerError(this@GastronomieMainActivity)
                            }
                            else -> {
                                // A null parse result ends the callback and leaves the search icon
                                // disabled.
                                gastronomieFilterDataModel = gson.fromJson(body, GastronomieFilterDataModel::class.java) ?: return

                                // Each option adds one entry holding its bezeichnung and id, in
                                // the order the server returned them.
                                for (index in 0 until gastronomieFilterDataModel.items.size) {
                                    gastronomieFilterSelectedValueItems.add(
                                        GastronomieFilterSelectedDataModel(
                                            gastronomieFilterDataModel.items[index].bezeichnung,
                                            gastronomieFilterDataModel.items[index].id
                                        )
                                    )
                                    println("config.gastronomieFilterItems" + gastronomieFilterDataModel.items[index].bezeichnung)
                                }

                                // The icon is enabled on the UI thread, after all options have
                                // been added.
                                runOnUiThread {
                                    println("config.gastronomieFilterSelectedValueItems " + gastronomieFilterSelectedValueItems.size)
                                    searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
                                    searchIconImageView.isEnabled = true
                                }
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

            // A network failure here shows the filter-specific error dialog, whose Yes retries
            // only this fetch.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")

                showInternetErrorForFilterDialog()
            }
        })
    }


    /**
     * Removes the stored filter selections from the default SharedPreferences. onDestroy also
     * removes the same key through the SharedPreference helper.
     */
    private fun clearFilterArray() {
        PreferenceManager.getDefaultSharedPreferences(baseContext).edit()
            .remove("GASTRONOMIE_FILTER_MODEL_ITEMS").apply()
    }

    /**
     * Closes the HUD only when both the item and the marker fetch have completed. For example, if
     * the items finish first while the markers are pending, the HUD stays; the marker fetch's
     * later call then closes it.
     */
    private fun dismissLoadingView() {
        if (itemsJsonFetchCompletionFlag && markersJsonFetchCompletionFlag) {
            println("dismissLoadingView")
            hud?.dismiss()
        } else {
            println("dismissLoadingView else")
        }
    }

    /**
     * The HUD is a dimmed, cancellable spinner; the user can close it without waiting for the
     * fetches.
     */
    private fun progressLoadingView() {
        // loading view
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }


    /**
     * Empties the title and collapses the button and the filter bar; GONE then removes the bar
     * from the layout.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()

        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()

        // The bar's height is set directly on its layout params before it is hidden.
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
    }

    /**
     * Shows the filter bar with the active-filter title and a transparent clear button.
     */
    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()

        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        // These heights are raw pixels (95 for the button, 120 for the bar), not dp.
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()

        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
    }

    /**
     * The error dialog for a failed filter-options fetch. It is shown first; its Yes/No handler is
     * attached after the show call.
     */
    private fun showInternetErrorForFilterDialog() {
        val customAlertDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        try {
            customAlertDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            try {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }
        // Yes retries the filter-options fetch only while no filter is active; No dismisses the
        // HUD.
        customAlertDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                if (!filterState) {
                    jsonFetchGastronomieFilterItems()
                }


            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }

    /**
     * The general network error dialog used by the item, marker and filtered-list fetches.
     */
    internal fun showInternetErrorDialog() {
        val customAlertDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        try {
            customAlertDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        // Yes reloads only while no filter is active: it clears the list, refreshes the adapter if
        // there is one, and fetches the first page and the markers again.
        customAlertDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                if (!filterState) {
                    val url = config.gastronomieUrl(baseUrl, limitStart, limitAmount)
                    gastronomieItems.clear()
                    if (::adapter.isInitialized) adapter.notifyDataSetChanged()
                    fetchJson(url)
                    jsonFetchMarkerItems(config.gastronomieMarkersUrl(baseUrl))

                }

            }

            // No dismisses the HUD and stops the refresh spinner, leaving the screen as it is.
            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                    swipeToRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    /**
     * Shows a long snackbar with the "no more items" message, kept to one line, with the closure
     * as its callback.
     */
    internal fun noMoreItemsSnackBar() {
        val snackbar = Snackbar.make(
            mainCoordinatorLayout, mainConfig.noMoreItemSnackBarMessage, Snackbar.LENGTH_LONG
        ).setAction("") {
        }

        val view = snackbar.view
        val snackTv = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        snackTv.maxLines = 1
        snackbar.setCallback(GastronomieMainActivityNoMoreItemsSnackBarClosure())
        snackbar.show()
    }


    /**
     * Called by mLocationCallback for each location update. It stores the position and animates
     * the camera to fit the user together with every marker.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " $location")
        val latLng = LatLng(location.latitude, location.longitude)
        // The LatLng's toString form is the string that locationSavedTrue stores and parses.
        val location = latLng.toString()
        locationSavedTrue(location)
        val builder = LatLngBounds.Builder()
        builder.include(latLng)

        // With no markers, the bounds contain only the user's point.
        if (markerList.isNotEmpty()) {
            for (marker in markerList) {
                builder.include(marker.position)
            }
        }

        val bounds = builder.build()
        // 50 px padding around the fitted bounds.
        val padding = 50
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        mMap!!.animateCamera(cu)
    }

    /**
     * Does nothing unless mLocationPermissionsGranted is true. It first tries the last known
     * location and falls back to live updates when none is available and location services are on.
     */
    private fun getMyLocation() {
        Log.e("getMyLocation", "getMyLocation")
        try {
            Log.e("getMyLocation ", "try $mLocationPermissionsGranted")
            if (mLocationPermissionsGranted) {
                Log.e("mLocationGranted", "if $mLocationPermissionsGranted")
                // The last known location is requested from the fused client.
                val location = mFusedLocationProviderClient!!.lastLocation

                // Turns on the map's own location layer. The built-in location button stays off,
                // from onMapReady.
                mMap!!.isMyLocationEnabled = true

                location.addOnCompleteListener(this) { task ->

                    when {
                        // A successful task with a location saves it and fits the camera around
                        // the user and all markers, the same as onLocationChanged.
                        task.isSuccessful && task.result != null -> {
                            Log.e("addOnCompleteListener", "maddOnCompleteListener")
                            val currentLocation = task.result!!
                            val latLng = LatLng(currentLocation.latitude, currentLocation.longitude)


                            val location = latLng.toString()
                            locationSavedTrue(location)

                            val builder = LatLngBounds.Builder()
                            builder.include(latLng)

                            if (markerList.isNotEmpty()) {
                                for (marker in markerList) {
                                    builder.include(marker.position)
                                }
                            }

                            val bounds = builder.build()
                            val padding = 50
                            val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)

                            mMap!!.animateCamera(cu)
                        }
                        else -> {
                            Log.e("jiiio", "getLastLocation:exception " + task.exception)
                            Log.e("addOnCompleteListener", "else")
                            // If location services are off, a dialog asks the user to turn them
                            // on; otherwise live updates are requested.
                            if (!config.canGetLocation(this)) {
                                config.showCustomDialogForInnerLocation(this)
                                Log.e("toast reform", "Unable to get current location ")
                            } else {

                                // High accuracy, every 8 s and no more often than every 6 s.
                                mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                                mLocationRequest.interval = 8000
                                mLocationRequest.fastestInterval = 6000

                                val builder = LocationSettingsRequest.Builder()
                                builder.addLocationRequest(mLocationRequest)
                                val locationSettingsRequest = builder.build()
                                val settingsClient = LocationServices.getSettingsClient(this)

                                // Checks the location settings; the task this returns is not used
                                // here.
                                settingsClient.checkLocationSettings(locationSettingsRequest)

                                // Updates go to mLocationCallback on the current thread's looper
                                // and continue until stopLocationUpdates in onDestroy.
                                mFusedLocationProviderClient!!.requestLocationUpdates(
                                    mLocationRequest,
                                    mLocationCallback,
                                    Looper.myLooper()!!
                                )
                                Log.e("result()", " $mLocationPermissionsGranted")
                            }
                        }
                    }
                }
            } else {
                Log.e("mLocionsGranted", "mLocationPermissionsGranted = false")
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Passes each update's last location to onLocationChanged; that location must be non-null
     * because of the assertion.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            locationResult.lastLocation
            onLocationChanged(locationResult.lastLocation!!)
        }
    }

    /**
     * Called from onDestroy; it relies on initView having created the fused client.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Each map-type choice stores its constant, sets the map type, and closes the dialog.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }

    /**
     * The satellite choice shows MAP_TYPE_HYBRID, which draws satellite images with map labels.
     */
    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    /**
     * Closes the map-type dialog after a 50 ms delay, finding it by the "dialog" tag it was shown
     * with.
     */
    private fun dismissMapTypeDialog() {
        val runnable = Runnable {
            val mapTypeDialogFragment =
                supportFragmentManager.findFragmentByTag("dialog")
            // If no fragment has that tag, nothing happens.
            if (mapTypeDialogFragment != null) {
                (mapTypeDialogFragment as MapViewTypeCustomDialog).dismiss()
            }
        }
        val handler = Handler()
        handler.postDelayed(runnable, 50)
    }

    /**
     * The grounds choice shows the terrain map type.
     */
    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * Restores the map to its normal height from mainConfig.mapViewHeight in dp, on both the
     * container and the map fragment's view, and re-enables swipe and scrolling. initView and the
     * full-screen toggle both call it.
     */
    private fun mapViewHeight() {
        runOnUiThread {
            findViewById<SwipeRefreshLayout>(R.id.gastronomie_swipeContainer).isEnabled = true

            mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
            mapMainRelativeLayout.requestLayout()

            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(this, mainConfig.mapViewHeight)
            )
            mapMainRelativeLayout.layoutParams = layoutParams
            mapMainRelativeLayout.requestLayout()

            // The map fragment must have a view, because of the non-null assertion.
            val mapFrag = supportFragmentManager.findFragmentById(R.id.gastronomie_map) as SupportMapFragment?
            val mapLayoutParams = mapFrag?.view!!.layoutParams
            mapLayoutParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
            mapFrag.view!!.layoutParams = mapLayoutParams
            scrollView.setScrollingEnabled(true)
        }
    }

    /**
     * Runs three separate checks: a pending location-settings return, a pending list reset, and a
     * return from the app settings screen.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, gastronomie")

        // GlobalApplication.settingForLocationFlag must not be null; when true it is cleared right
        // away so this runs once.
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " ${GlobalApplication.settingForLocationFlag}")
            GlobalApplication.settingForLocationFlag = false

            if (config.canGetLocation(this)) {
                // Locates the user after 900 ms, then 900 ms later marks the adapter as having a
                // location and reloads the list, about 1.8 s after resume in total.
                Handler().postDelayed({
                    getMyLocation()
                    Handler().postDelayed({
                        if (::adapter.isInitialized) adapter.setLocationFlag(true)
                        doRefresh()
                    }, 900)
                }, 900)
            }
        }



        Log.e("canGetLocation()", " ${config.canGetLocation(this)}")



        // Set by the filter receiver when the filter is off. The HUD is shown, then the list and
        // the markers are reloaded.
        if (resetOccured) {
            resetOccured = false

            progressLoadingView()

            doRefresh()

            // The marker reload runs through DoAsync, like the first one in initView.
            DoAsync {
                jsonFetchMarkerItems(config.gastronomieMarkersUrl(baseUrl))
            }


        }


        // After returning from the app settings, both permissions are read again: if granted, the
        // user is located and the list reloaded 700 ms later; otherwise no location is stored.
        if (goToSettingsFlag) {
            goToSettingsFlag = false

            // Fine location is checked first; coarse is only checked once fine is granted.
            if (ContextCompat.checkSelfPermission(
                    this.applicationContext,
                    FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(
                        this.applicationContext,
                        COURSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()

                    // The 700 ms delay gives getMyLocation time to store the location before the
                    // list reloads.
                    Handler().postDelayed({
                        if (::adapter.isInitialized) adapter.setLocationFlag(true)
                        doRefresh()
                    }, 700)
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
     * Asks the map fragment for its map; onMapReady receives it.
     */
    private fun initMap() {
        println("Map initMap")
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.gastronomie_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this@GastronomieMainActivity)
    }

    /**
     * Stores the map, centres it on the configured default position and zoom, turns off the
     * built-in location button and the compass, and creates the cluster manager.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        googleMap.clear()
        val defaultMapPinZoomLevel = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude", "${mainConfig.defaultLatitude}")
        Log.e("defaultLongitude", "${mainConfig.defaultLongitude}")
        // The default camera stays until marker bounds or a user location move it.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultMapPinZoomLevel, mainConfig.defaultMapZoomLevel))
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        // 100 px of bottom padding, matching the value used when the map leaves full-screen mode.
        mMap!!.setPadding(0, 0, 0, 100)


        googleMap.clear()

        mClusterManager = ClusterManager(this, googleMap)
        // Covers markers that arrived before the map was ready; markers that arrive later set up
        // clusters themselves.
        if (gastronomieMarkerItems.isNotEmpty()) setUpClusterManager()
    }

    /**
     * Installs the renderer with this screen's dashboard, microsite and submodule context, adds
     * the cluster items, and routes camera-idle and marker clicks to the cluster manager. The map
     * and the cluster manager must both exist.
     */
    private fun setUpClusterManager() {
        mClusterManager!!.renderer = GastronomieClusterRenderer(
            this,
            mMap!!,
            mClusterManager!!,
            dashboardItem,
            dashboardMicrositeItem,
            dashboardSubSingleItem
        )

        addClusters()

        // Camera-idle events let the cluster manager re-cluster after zooming or panning.
        mMap!!.setOnCameraIdleListener(mClusterManager)
        mMap!!.setOnMarkerClickListener(mClusterManager)
        // Computes the clusters straight away so the markers appear without waiting for a camera
        // move.
        mClusterManager!!.cluster()
    }

    /**
     * Builds one cluster item per marker item from its name, position and popup URL.
     */
    private fun addClusters() {
        // Clearing first means repeated calls replace the items instead of adding duplicates.
        mClusterManager!!.clearItems()
        for (markersManual in gastronomieMarkerItems) {
            markersManual!!
            val mClusterMarker =
                GastronomieClusterItem(
                    markersManual.bezeichnung,
                    LatLng(markersManual.lat.toDouble(), markersManual.lng.toDouble()),
                    markersManual.urlPopUp
                )
            mClusterManager!!.addItem(mClusterMarker)
        }
    }

    /**
     * Both fine and coarse location must be granted to start locating. Otherwise an explanation
     * dialog appears, and its Yes requests both permissions.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(
                    this.applicationContext,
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
     * Explains the need for location before the system permission prompt; No does nothing.
     */
    private fun showCustomDialogForLocation() {
        val customAlertDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertLocationServicesTitle,
            mainConfig.alertLocationServicesMessage,
            mainConfig.locationServicesActionTitleOne,
            mainConfig.locationServicesActionTitleTwo,
            2
        )
        try {
            customAlertDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        customAlertDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // Fine and coarse are requested together under LOCATION_PERMISSION_REQUEST_CODE.
                val permissions = arrayOf(FINE_LOCATION, COURSE_LOCATION)
                ActivityCompat.requestPermissions(
                    this@GastronomieMainActivity,
                    permissions,
                    LOCATION_PERMISSION_REQUEST_CODE
                )
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Removes the stored filter selections and search text, unregisters the filter receiver, and
     * stops location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("gastronomie main onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("GASTRONOMIE_FILTER_MODEL_ITEMS")
        // Unregistering here matches the addObserver call in onCreate, so the receiver gets no
        // filter results after this screen is destroyed.
        NotificationCenter.removeObserver(this, gastronomieFilterResponseReceiver)
        sharedPreference.removeValue("GASTRONOMIE_SEARCH_TEXT")
        stopLocationUpdates()
    }

    /**
     * Handles only this screen's request code. The outcome is decided by the first result, which
     * is the fine permission in the requested order.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            mLocationPermissionsGranted = false
            if (grantResults.isNotEmpty()) {
                // Granted: the user is located, and 700 ms later the adapter is marked as having a
                // location and the list reloads.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    println("onRequestPermissionsResult: permission granted")
                    mLocationPermissionsGranted = true
                    getMyLocation()

                    runOnUiThread {
                        Handler().postDelayed({
                            if (::adapter.isInitialized) adapter.setLocationFlag(true)
                            doRefresh()

                        }, 700)
                    }
                } else {
                    // Denied: no location is stored, and each permission is checked to see whether
                    // the user asked never to be prompted again.
                    locationSavedFalse()
                    mLocationPermissionsGranted = false
                    println("onRequestPermissionsResult: permission faffiled")

                    if (!mLocationPermissionsGranted) {
                        var somePermissionsForeverDenied = false
                        for (permission in permissions) {
                            // If the system will still show a rationale, the denial can be asked
                            // again later.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    permission
                                )
                            ) {
                                //denied
                                println("denied  $permission")
                                locationSavedFalse()
                            } else {
                                // No rationale and still not granted is treated as "never ask
                                // again", which leads to the settings snackbar.
                                if (ActivityCompat.checkSelfPermission(
                                        this,
                                        permission
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    //allowed
                                    println("allowed  $permission")
                                } else {
                                    //set to never ask again
                                    println("set to never ask again  $permission")
                                    locationSavedFalse()
                                    somePermissionsForeverDenied = true
                                }
                            }
                        }
                        // The snackbar's action opens this app's settings page and sets
                        // goToSettingsFlag, so onResume re-checks the permissions on return.
                        if (somePermissionsForeverDenied) {
                            // offer a shortcut to the app settings
                            println("somePermissionsForeverDenied")
                            val snackbar = Snackbar.make(
                                mainCoordinatorLayout,
                                mainConfig.snackbarLocationMessage,
                                Snackbar.LENGTH_LONG
                            )
                                .setAction(mainConfig.snackbarLocationBtnTitle) {
                                    goToSettingsFlag = true
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri =
                                        Uri.parse("package:" + this.packageName)
                                    intent.data = uri
                                    // The settings screen opens in a new task and is left out of
                                    // the recent apps list.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    this.startActivity(intent)
                                }
                            val view = snackbar.view
                            val snackTv =
                                view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                            // The snackbar text may wrap to mainConfig.maxLinesSnackBar lines.
                            snackTv.maxLines = mainConfig.maxLinesSnackBar
                            snackbar.setCallback(GastronomieMainActivityOnRequestPermissionsResultClosure2())
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }
}
