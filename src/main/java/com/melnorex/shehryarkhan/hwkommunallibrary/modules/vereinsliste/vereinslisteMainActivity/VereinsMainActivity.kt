/*
 * Shows Vereins items as a paged list under a Google Map whose markers are grouped by a cluster
 * manager, with a filter mode and a user-location feature. onCreate picks baseUrl and the title
 * from the dashboard extras, shows the progress HUD and calls initView, which wires the views,
 * starts the marker fetch and asks for the map; then the first page of items is fetched. Each
 * network response arrives on an OkHttp thread, is parsed with Gson and then moves to the UI
 * thread to change vereinsItems, the adapter or the map. The HUD is closed through
 * dismissLoadingView only once both the item flag and the marker flag are true. The filter screen
 * reports back through vereinsFilterResponseReceiver, and from then on filterState and filterUrlIn
 * steer paging, pull-to-refresh and the retry dialog; location runs from the permission check
 * through getMyLocation to locationSavedTrue, which stores the position in preferences and
 * GlobalApplication.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.Manifest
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
import androidx.fragment.app.Fragment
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
import com.google.gson.Gson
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView.VereinsFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView.VereinsFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView.VereinsFilterItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView.VereinsFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails.VereinsSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsClusterItem.VereinsClusterItem
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsClusterItem.VereinsClusterRenderer
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkersModel.VereinsLocationDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkersModel.VereinsMarkerItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.io.Serializable
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.logging.Logger

/**
 * Acts as the adapter's load-more listener through ILoadMore, receives the map through
 * OnMapReadyCallback, and gets the choice from MapViewTypeCustomDialog through its click listener,
 * so all of these call back into this activity.
 */
class VereinsMainActivity : BaseActivityOrientation(), ILoadMore, OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener {

    companion object {
         private const val FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
         private const val COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION
         /**
          * Passed to requestPermissions in showCustomDialogForLocation and matched again in
          * onRequestPermissionsResult; both places must use the same value.
          */
         private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
         private const val DEFAULT_ZOOM = 15f
         /**
          * The VEREINS_* keys name the extras sent to the details screen and the filter screen, so
          * the receiving activities must read the same strings.
          */
         const val VEREINS_ITEM = "VEREINS_ITEM"
         const val VEREINS_FILTER_ITEMS = "VEREINS_FILTER_ITEMS"
         const val VEREINS_FILTER_BASE_URL = "VEREINS_FILTER_BASE_URL"
         const val VEREINS_FILTER_DASHBOARD_ITEM = "VEREINS_FILTER_DASHBOARD_ITEM"
         /**
          * The three map-type names are kept in selectedTypeMapView and handed to the map-type
          * dialog, so it opens with the current choice marked.
          */
         const val STANDARD = "STANDARD"
         const val SATELLITE = "SATELLITE"
         const val GROUNDS = "GROUNDS"
    }

    /**
     * Created anew by each successful fetchJson on the UI thread; refresh, location and permission
     * code can run before the first response, which is why they check ::adapter.isInitialized or
     * wrap adapter calls in try blocks.
     */
    lateinit var adapter: VereinsItemsListAdapter

     internal lateinit var scrollView: LockableNestedScrollView
     private lateinit var vereinsMapCurveView: View
     private lateinit var mapMainRelativeLayout: RelativeLayout
     /**
      * actionBarSize and additionalOffset are filled in onCreate, one from the theme attribute and
      * one from a 390 dp conversion.
      */
     var actionBarSize = 0
     var additionalOffset = 0
     private var screenHeight = 0
     private var screenWidth = 0
     /**
      * Full-screen toggle state: false while the map has its normal height, true after the
      * full-screen button has expanded it; each click flips it.
      */
     private var doubleTap = false
     private var mMap: GoogleMap? = null
     private lateinit var curveView: ArcView
     /**
      * getMyLocation does nothing unless this is true; it becomes true only after both location
      * permissions are found granted.
      */
     private var mLocationPermissionsGranted = false
     private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
     private var mRandom: Random? = null
     /**
      * Created in onMapReady; until then the marker response skips cluster setup and leaves that
      * work to onMapReady.
      */
     private var mClusterManager: ClusterManager<VereinsClusterItem>? = null
     private lateinit var mHandler: Handler
     internal lateinit var mLocationRequest: LocationRequest

     private lateinit var mapTypeMenuIconImageView: ImageView
     private lateinit var mapFullScreenIconImageView: ImageView
     private lateinit var mapUserLocationIconImageView: ImageView
     private lateinit var recyclerViewLinearLayoutMain: LinearLayout
     private lateinit var mainCoordinatorLayout: CoordinatorLayout
     private lateinit var searchIconImageView: ImageButton
     private lateinit var filterActiveTitle: TextView
     private lateinit var clearFilterMode: Button
     internal lateinit var vereinsRecyclerView: RecyclerView
     private lateinit var sharedPreference: SharedPreference
     private lateinit var activeFilterModeLayoutMain: RelativeLayout
     private var hud: KProgressHUD? = null
      internal lateinit var noItemsFetchedTextView: TextView
     /**
      * The marker flag and the item flag are each reset to false when their fetch starts and set
      * true on success; dismissLoadingView hides the HUD only when both are true.
      */
     private var markersJsonFetchCompletionFlag = false
      internal var itemsJsonFetchCompletionFlag = false
     /**
      * Set when the "never ask again" snackbar opens the app settings, so onResume knows to
      * re-check the permissions on return.
      */
     private var goToSettingsFlag = false
     lateinit var swipeToRefreshLayout: SwipeRefreshLayout
     private val mainConfig = MainConfig()
     internal val config = AppConfig()
     private val helper = HelperDate()
     private var dashboardItem: DashboardEntity? = null
     private var dashboardMicrositeItem: MicrositelayoutEntity? = null
     private var dashboardSubSingleItem: SubmodulesEntity? = null
     /**
      * One client serves every request here: 10 s to connect, 10 s to write, 30 s to read, with
      * retry on connection failure.
      */
     private val client  = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
        val builder = chain.request().newBuilder()
        // The interceptor adds the version header to every call made through this client.
        builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
        chain.proceed(builder.build())
    }
        .build()
     /**
      * First page: offset 0 with 10 items. onLoadMore computes its own offset from the list size
      * rather than from limitStart.
      */
     private var limitStart = 0
     private var limitAmount = 10
     /**
      * True while filtered results are shown; pull-to-refresh, the retry dialog and onLoadMore
      * check it to choose their behaviour or URL.
      */
     private var filterState = false
      /**
       * Chosen in onCreate from the dashboard extras; every item, marker and filter URL is built
       * from it through AppConfig.
       */
      var baseUrl: String = ""
     private var navigationTitle = ""
     /**
      * Can briefly hold a trailing null entry while onLoadMore waits, so readers must allow for
      * nulls.
      */
     var vereinsItems: MutableList<VereinsItemsEntity?> = ArrayList()
     var vereinsMarkerItems: MutableList<VereinsMarkerItemsEntity?> = ArrayList()
     var vereinsFilterSelectedValueItems: MutableList<VereinsFilterSelectedDataModel> = ArrayList()
     /**
      * Reset to false by doRefresh and when the filter is cleared.
      */
     internal var noMoreItemsOnceSnack = false
     /**
      * Set by the filter receiver when the filter comes back inactive; onResume then reloads items
      * and markers and clears it.
      */
     private var resetOccurred = false
     /**
      * Filled from the marker response; it provides the points that camera bounds are built from,
      * both after markers load and when the user location arrives.
      */
     private val markerList: MutableList<MarkerOptions> = ArrayList()
     /**
      * The last filter URL taken from the receiver; onLoadMore pages through it while filterState
      * is true.
      */
     private var filterUrlIn = ""
     private var selectedTypeMapView = STANDARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vereins_main_activity)
        // Registered before anything else so a filter result cannot be missed; onDestroy removes
        // the same receiver.
        NotificationCenter.addObserver(this, NotificationType.VereinsFilterUrlPass, vereinsFilterResponseReceiver)
        // DASHBOARD_ITEM is required: the non-null cast throws if the extra is missing.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        Log.e("baseUrl Not NUkkl", baseUrl + " " + javaClass.name)
        // For a microsite item baseUrl stays as it is here and must come from the sub-module extra
        // below; otherwise the dashboard URL is used.
        if (dashboardItem!!.microsite == true) {
            Log.e("baseUrl must be from Submodule", "${javaClass.name}")
        } else {
            baseUrl = "${dashboardItem!!.url}"
        }

        if (intent?.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = intent?.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            baseUrl = "${dashboardSubSingleItem!!.url}"
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + javaClass.name)
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + javaClass.name)
        }

        // Title rule: with a microsite extra, the title comes from the sub-module only if one
        // exists and otherwise stays empty; without a microsite extra, the dashboard navTitle is
        // used.
        if (intent?.extras?.get("DASHBOARD_MICROSITE_ITEM") != null) {
            dashboardMicrositeItem = intent?.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = "${dashboardSubSingleItem!!.url}"
            }
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + javaClass.name)
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("dashboardMicrositeItem is null", "${javaClass.name}")
        }
        Log.e("baseUrl", baseUrl + " " + javaClass.name)

        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()
        // The HUD goes up before any fetch starts; it comes down through dismissLoadingView, the
        // filter timer or a No on the error dialog.
        progressLoadingView()
        // Must run before initView, which parses GlobalApplication.vereinsTintColor for several
        // backgrounds and tints.
        GlobalApplication.vereinsTintColor = tintString()
        // Reads the theme's action bar height in pixels, with -1 if the attribute is missing; the
        // typed array is recycled straight after.
        val styledAttributes = this.theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.actionBarSize)
        )
        actionBarSize = styledAttributes.getDimensionPixelSize(0, -1)
        styledAttributes.recycle()
        additionalOffset = helper.dpsToPixels(this, 390)

        // initView runs before the first fetch because the fetch callback reads scrollView and
        // vereinsRecyclerView, which initView assigns.
        initView()
        fetchJson(config.vereinsUrl(baseUrl, limitStart, limitAmount))

        swipeToRefreshLayout = findViewById(R.id.vereins_swipeContainer)
        swipeToRefreshLayout.isEnabled = true
        // Unfiltered: reload the first page through doRefresh and pass a closure object to
        // DoAsync. Filtered: nothing reloads, and the spinner is simply stopped after 1.5 s.
        swipeToRefreshLayout.setOnRefreshListener {
            if (!filterState) {
                doRefresh()
                DoAsync(VereinsMainActivityOnCreateClosure1x1(this@VereinsMainActivity))
            } else {
                val handler = Handler()
                val delayRunnable = Runnable {
                    swipeToRefreshLayout.isRefreshing = false
                }
                handler.postDelayed(delayRunnable, 1500)
            }
        }

        vereinsRecyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this, vereinsRecyclerView, object: DashboardRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position:Int) {
                Log.e("toast reform", "$position. item clicked.")
                val detailsIntent = Intent(this@VereinsMainActivity, VereinsSingleItemDetailsActivity::class.java)
                // getOrNull returns null both for a position out of range and for the load-more
                // placeholder, so such taps open nothing.
                if (this@VereinsMainActivity.vereinsItems.getOrNull(position) == null) return
                // The tapped item and the dashboard context go to the details screen, so it works
                // with the same dashboard, sub-module and microsite settings as this list.
                detailsIntent.putExtra(VEREINS_ITEM, this@VereinsMainActivity.vereinsItems[position] as Serializable)
                if (dashboardSubSingleItem != null) {
                    detailsIntent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem!! as Serializable)
                }
                detailsIntent.putExtra("DASHBOARD_ITEM", dashboardItem!! as Serializable)
                if (dashboardMicrositeItem != null) {
                    detailsIntent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem!! as Serializable)
                } else {
                    Log.e("microsite is null", " " + javaClass.name)
                }

                startActivity(detailsIntent)

                when (position) {
                    0 -> {
                    }
                    1 -> println("Number too lowwdqw" + (this@VereinsMainActivity.vereinsItems[position]?.bezeichnung ?: ""))
                    2 -> println("Number too low")
                    3 -> println("Number correct")
                    4 -> println("Number too high, but acceptable")
                    else -> println("Number too high")
                }
            }

            override fun onItemLongClick(view: View?, position: Int) {
                print("wvdveveerv")
            }
        }))
    }

     private fun initView() {
        vereinsRecyclerView = findViewById(R.id.vereins_RecyclerView)
        filterActiveTitle = findViewById<TextView>(R.id.vereins_filter_active_mode_title_textView)
        clearFilterMode = findViewById<Button>(R.id.vereins_filter_active_mode_cancel_button)
        noItemsFetchedTextView = findViewById(R.id.vereins_main_no_data_item_textView)
        activeFilterModeLayoutMain = findViewById(R.id.vereins_filter_active_mode_relativeLayout)
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the tint
        // string must be a valid colour.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        val mapTransparentView = findViewById<View>(R.id.vereins_map_transparent_view)
        scrollView = findViewById(R.id.vereins_nestedScrollView)
        vereinsMapCurveView = findViewById(R.id.vereins_curve_view)
        mapMainRelativeLayout = findViewById(R.id.vereins_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.vereins_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.vereins_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.vereins_map_find_me_button_imageView)

        vereinsRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        searchIconImageView = findViewById(R.id.vereins_toolbar_search_imageView)
        // The search button starts grey and disabled; jsonFetchVereinsFilterItems tints and
        // enables it once the filter options have loaded.
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false
        // With nested scrolling off, the outer LockableNestedScrollView drives scrolling;
        // full-screen mode locks it through setScrollingEnabled.
        vereinsRecyclerView.isNestedScrollingEnabled = false

        mainCoordinatorLayout = findViewById(R.id.vereins_main_top_coordinator_layout)
        recyclerViewLinearLayoutMain = findViewById(R.id.vereins_major_LinearLayout)
        // The microsite list background colour takes priority; otherwise the global layout colour
        // is applied to the same four views.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            vereinsRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            vereinsMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            Log.e("microsite is null", " " + javaClass.name)
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            vereinsRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            vereinsMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
        }

        curveView = findViewById(R.id.vereins_map_curveView)
        // With the flag on, the curve is 40 dp tall; with it off, the curve has zero height and
        // the list gets 15 dp of top padding instead.
        val curveViewBool = if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem!!.curveViewTopFlag
        } else {
            GlobalApplication.curveViewTopFlagLayout
        }
        if (curveViewBool) {
            curveView.layoutParams.height = helper.dpsToPixels(this, 40)
        } else {
            curveView.layoutParams.height = 0
            vereinsRecyclerView.setPadding(0, helper.dpsToPixels(this, 15), 0, 0)
        }

        // Created here but configured only in getMyLocation, when no last location is available
        // and updates must be requested.
        mLocationRequest = LocationRequest()

        // Order matters: toolBarView sets a listener on searchIconImageView, which is assigned
        // above; screen size must be known before the full-screen toggle; the normal map height is
        // set before the map is requested.
        toolBarView()
        displayScreenSize()

        mapViewHeight()
        initMap()

        // The marker fetch starts here, in parallel with the item fetch from onCreate; both must
        // finish before the HUD is dismissed.
        DoAsync{
            val urlString = config.vereinsMarkersUrl(baseUrl)
            jsonFetchMarkerItems(urlString)
        }
        // stopLocationUpdates in onDestroy dereferences this client with !!, so it relies on
        // initView having run.
        mFusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            // The dialog is shown under the tag "dialog", which dismissMapTypeDialog uses to find
            // it after a type is chosen; a failure to show it is only logged.
            val fragment = MapViewTypeCustomDialog.newInstance(
                mainConfig.mapTypeTitle,
                mainConfig.mapTypeStandardTitle,
                mainConfig.mapTypeSatelliteTitle,
                mainConfig.mapTypeGroundsTitle,
                selectedTypeMapView,
                mainConfig.windowPositionX,
                mainConfig.windowPositionY
            )
            try {
                fragment.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")
            // Leaving full screen: restore the configured height, bottom map padding of 100 px,
            // and 25 dp of scroll padding.
            if (doubleTap) {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
                scrollView.setPadding(0, 0, 0, helper.dpsToPixels(this, 25))
                scrollView.requestLayout()
            } else {
                runOnUiThread {
                    val myfab: SwipeRefreshLayout = findViewById(R.id.vereins_swipeContainer)
                    myfab.isEnabled = false

                    scrollView.setPadding(0, 0, 0, 0)
                    scrollView.requestLayout()

                    mMap!!.setPadding(0, 0, 0, 300)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()

                    // The container ends up at screenHeight minus 120 pixels, while the map
                    // fragment's own view is set to the full screenHeight; for example, 1920 px
                    // gives a 1800 px container.
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        screenHeight - 120
                    )
                    mapMainRelativeLayout.layoutParams = params
                    mapMainRelativeLayout.requestLayout()

                    val fragment = supportFragmentManager.findFragmentById(R.id.vereins_map) as SupportMapFragment?
                    val mapFragmentView = fragment?.view!!.layoutParams
                    mapFragmentView!!.height = screenHeight
                    fragment!!.view!!.layoutParams = mapFragmentView
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }
        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            // Starts the permission check, which leads either to getMyLocation or to the
            // explanation dialog.
            getLocationPermission()
        }

        val mDividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        mDividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.item_divider_shape
            )!!
        )
        vereinsRecyclerView.addItemDecoration(mDividerItemDecoration)

        mapTransparentView.setOnTouchListener(VereinsMainActivityInitViewClosure5())
        // Clearing the filter resets the snackbar flag, shows the HUD, hides the filter bar, drops
        // the stored filter model and search text, and clears filterState and filterUrlIn before
        // doRefresh, so the refresh uses the unfiltered URL.
        clearFilterMode.setOnClickListener {
            println("vereins clearFilterMode")
            noMoreItemsOnceSnack = false
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            clearFilterArray()
            sharedPreference.removeValue("VEREINS_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""
            doRefresh()
            DoAsync(VereinsMainActivityInitViewClosure6x2(this@VereinsMainActivity))
        }
        // The filter bar and the "no items" text both start hidden; fetchJsonForFilter and
        // filterModeViewShow reveal them when needed.
        filterModeViewHide()
        noItemsFetchedTextView.visibility = View.GONE
    }

     /**
      * Priority for the tint: the sub-module tint first, then the dashboard tint, then the
      * AppConfig default hex. With both items present, subTintcolor wins.
      */
     private fun tintString(): String {
        return if (dashboardSubSingleItem != null) {
            "${dashboardSubSingleItem!!.subTintcolor}"
        } else if (dashboardItem != null) {
            "${dashboardItem!!.tintcolor}"
        } else {
            AppConfig().defaultTintColorHex
        }
    }

     /**
      * Needs navigationTitle to be set already (onCreate does this before initView) and assumes
      * the toolbar's child at index 1 is the title TextView, because the cast throws otherwise.
      */
     private fun toolBarView() {
        val toolbar: Toolbar = findViewById(R.id.vereins_toolbar)
        setSupportActionBar(toolbar)
        var actionbar = supportActionBar
        if (actionbar != null) {
            setSupportActionBar(toolbar)
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }
        setSupportActionBar(toolbar)
        actionbar = supportActionBar
        if (actionbar != null) {
            setSupportActionBar(toolbar)
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(-0x1000000)
            toolbar.setSubtitleTextColor(-0x1000000)
            actionbar.title = navigationTitle
            val tv = toolbar.getChildAt(1) as TextView
            tv.textSize = 18f
        }
        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }
        toolbar.navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.vereinsTintColor),
            PorterDuff.Mode.SRC_ATOP
        )
        // Opens the filter screen with the current options, the dashboard item and baseUrl; the
        // result comes back through the NotificationCenter broadcast handled by
        // vereinsFilterResponseReceiver, not as an activity result.
        searchIconImageView.setOnClickListener {
            val intent = Intent(this@VereinsMainActivity, VereinsFilterActivity::class.java)
            intent.putExtra(VEREINS_FILTER_ITEMS, vereinsFilterSelectedValueItems as Serializable)
            intent.putExtra(VEREINS_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(VEREINS_FILTER_BASE_URL, baseUrl)
            startActivity(intent)
            this@VereinsMainActivity.overridePendingTransition(
                R.anim.slide_up,
                R.anim.stay
            )
        }
        // Called after the search listener is attached; its response enables the button.
        jsonFetchVereinsFilterItems()
    }

     /**
      * Stores the default display's size in pixels; only the full-screen toggle reads
      * screenHeight.
      */
     private fun displayScreenSize() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }


     /**
      * Resets the marker flag and enters the group before the request; the flag is set and the
      * group left only after a successful parse, and the notify block then tries
      * dismissLoadingView.
      */
     internal fun jsonFetchMarkerItems(url: String){
        Log.e("jsonFetchMarker log", "$url ")
        val group = DispatchGroup()
        markersJsonFetchCompletionFlag = false
        group.enter()

        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
        client.newCall(request).enqueue(object: Callback {
            override fun onResponse(call: Call, response: Response) {
                response.body?.let {
                    val json = it.string()
                    val gson: Gson = GsonBuilder().create()
                    try {
                        // A body starting with "<" is treated as an HTML error page: only the
                        // server-error dialog appears, and the flag and group stay as they are, so
                        // this fetch does not dismiss the HUD.
                        if (json.startsWith("<")) {
                            config.showCustomDialogForServerError(this@VereinsMainActivity)
                        } else {
                            // Gson returns null for an empty body, and this return then leaves
                            // onResponse with the flag still false.
                            val dataModel = gson.fromJson(json, VereinsLocationDataModel::class.java) ?: return
                            // Both lists are rebuilt from scratch on the network thread, so a
                            // second response replaces the markers rather than adding to them.
                            vereinsMarkerItems.clear()
                            markerList.clear()
                            for (i in dataModel.itemsEntity.indices) {
                                vereinsMarkerItems.add(dataModel.itemsEntity[i])
                                println("vereins location    " + vereinsMarkerItems.size)
                                println("markers    " + vereinsMarkerItems[i]!!.bezeichnung)
                                val vereinsLocation = LatLng(
                                    vereinsMarkerItems[i]!!.lat.toDouble(),
                                    vereinsMarkerItems[i]!!.lng.toDouble()
                                )
                                val mMarker = MarkerOptions().position(vereinsLocation).title(vereinsMarkerItems[i]!!.bezeichnung)
                                markerList.add(mMarker)
                            }
                            runOnUiThread{
                                // If the map is not ready yet, onMapReady later sees the non-empty
                                // vereinsMarkerItems and sets up the clusters itself.
                                if (mMap == null || mClusterManager == null) return@runOnUiThread
                                setUpClusterManager()
                                if (markerList.isNotEmpty()) {
                                    // Fits the camera to all markers only when the configured map
                                    // height is above 1; defaultMapPinsZoomLevel is passed as the
                                    // bounds padding in pixels.
                                    if (mainConfig.vereinMapViewHeight > 1) {
                                        val builder = LatLngBounds.builder()
                                        //the include method will calculate the min and max bound.
                                        var bounds: LatLngBounds?
                                        for (m in markerList) {
                                            builder.include(m.position)
                                        }
                                        bounds = builder.build()
                                        mMap!!.moveCamera(
                                            CameraUpdateFactory.newLatLngBounds(
                                                bounds,
                                                mainConfig.defaultMapPinsZoomLevel
                                            )
                                        )
                                    }
                                }
                            }
                            markersJsonFetchCompletionFlag = true
                            group.leave()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: java.lang.IllegalStateException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    } catch (e: JsonSyntaxException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    }
                }
            }

            // Network failure opens the retry dialog; its Yes restarts both the item fetch and the
            // marker fetch when no filter is active.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })
        group.notify {
            dismissLoadingView()
        }
    }

    /**
     * Replaces the list with the first page and builds a new adapter each time, registering this
     * activity for load-more and asking the adapter for the user location status.
     */
    private fun fetchJson(url: String) {
        itemsJsonFetchCompletionFlag = false
        Logger.getLogger(javaClass.name).warning(url)
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
        client.newCall(request).enqueue(object: Callback {
            override fun onResponse(call: Call, response: Response) {
                response.body?.let {
                    val json = it.string()
                    val gson: Gson = GsonBuilder().create()
                    try {
                        if (json.startsWith("<")) {
                            config.showCustomDialogForServerError(this@VereinsMainActivity)
                        } else {
                            val dataModel =
                                gson.fromJson(json, VereinsDataModel::class.java) ?: return
                            runOnUiThread {
                            vereinsItems.clear()
                            for (i in dataModel.itemsEntity.indices) {
                                vereinsItems.add(dataModel.itemsEntity[i])
                                println("ejniu    " + vereinsItems.size)
                                println("items in    " + vereinsItems[i]!!.bezeichnung)
                            }
                                // Microsite dashboards pass the microsite item so the adapter can
                                // use its layout values; other dashboards use the five-argument
                                // constructor.
                                if (dashboardItem!!.microsite == true) {
                                    adapter = VereinsItemsListAdapter(
                                        scrollView,
                                        vereinsRecyclerView,
                                        this@VereinsMainActivity,
                                        vereinsItems,
                                        dashboardItem,
                                        dashboardMicrositeItem
                                    )
                                } else {
                                    adapter = VereinsItemsListAdapter(
                                        scrollView,
                                        vereinsRecyclerView,
                                        this@VereinsMainActivity,
                                        vereinsItems,
                                        dashboardItem
                                    )
                                }
                                vereinsRecyclerView.adapter = adapter
                                adapter.setLoadMore(this@VereinsMainActivity)
                                adapter.getUserLocationStatus()
                            }
                            // Set on the network thread right after the UI block is posted, so the
                            // flag can be true before the list has actually been filled.
                            itemsJsonFetchCompletionFlag = true
                            dismissLoadingView()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: java.lang.IllegalStateException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    } catch (e: JsonSyntaxException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })
    }

    /**
     * Paging starts only with more than 3 items. A null placeholder is appended, and 1.5 s later
     * the next page is requested from offset size minus 1, which leaves the placeholder out.
     */
    override fun onLoadMore(position: Int) {
        println("onLoadMore  " + vereinsItems.size)
        var url = ""
        if (vereinsItems.size > 3) {
            println("onLoadMore  $filterState")
            val beforeCount = vereinsItems.size
            vereinsItems.add(null)
            vereinsRecyclerView.post(Runnable {
                try {
                    adapter.notifyItemInserted(vereinsItems.size - 1)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            })
            val handler = Handler()
            val delayRunnable = Runnable {
                // Example: 10 real items plus the placeholder gives size 11, so index 10 requests
                // items from offset 10 with limit 10, from the base URL or the filter URL
                // depending on filterState.
                val index = vereinsItems.size - 1
                val limitWill = limitAmount
                Log.e("indexCheckLoadMorew", index.toString() + "")
                println("onLoadMore  $filterState")
                url = if (!filterState) config.vereinsUrl(baseUrl, index, limitAmount)
                else config.unlimitedUrl(filterUrlIn, index, limitAmount)

                Logger.getLogger(javaClass.name).warning("beforeCount" + beforeCount)
                Logger.getLogger(javaClass.name).warning(url)
                val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
                // The response is handled by the closure object, which gets the count from before
                // the placeholder was added.
                client.newCall(request).enqueue(VereinsMainActivityOnLoadMoreClosure2x1(this, beforeCount))
                if (vereinsItems.size != 0) {
                    try {
                        // The placeholder is taken off right after the request is queued, without
                        // waiting for the response.
                        vereinsItems.removeAt(vereinsItems.size - 1)
                        adapter.notifyItemRemoved(vereinsItems.size)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            handler.postDelayed(delayRunnable, 1500)

        } else {
            Log.e("toast reform", "less than 10")
        }
    }

     /**
      * Animates scrollY from its current value to targetY over duration milliseconds, moving the
      * view on every animation frame.
      */
     fun slowScrollTo(scrollView: LockableNestedScrollView, targetY: Int, duration: Long) {
        val animator = ValueAnimator.ofInt(scrollView.scrollY, targetY)
        animator.duration = duration
        animator.addUpdateListener { animation -> scrollView.scrollTo(0, animation.animatedValue as Int) }
        animator.start()
    }

    /**
     * Clears the list and notifies removal of the old count before the request, so the filtered
     * results replace the current ones instead of being added after them.
     */
    private fun fetchJsonForFilter(url: String) {
        Log.e("fetchJsonForFilter", "fetchJsonForFilter ")
        try {
            itemsJsonFetchCompletionFlag = false
            val size = vereinsItems.size
            vereinsItems.clear()
            try {
                adapter.notifyItemRangeRemoved(0, size)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            Logger.getLogger(javaClass.name).warning(url)
            val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.body?.let {
                        val json = it.string()
                        val gson: Gson = GsonBuilder().create()
                        try {
                            if (json.startsWith("<")) {
                                config.showCustomDialogForServerError(this@VereinsMainActivity)
                            } else {
                                val dataModel = gson.fromJson(json, VereinsDataModel::class.java) ?: return
                                runOnUiThread {
                                for (i in dataModel.itemsEntity.indices) {
                                    vereinsItems.add(dataModel.itemsEntity[i])
                                }
                                    try {
                                        // The new items are reported as inserted from position 0,
                                        // since the list was emptied before; setLoaded is called
                                        // on the adapter afterwards.
                                        adapter.notifyItemRangeInserted(
                                            0,
                                            vereinsItems.size
                                        )
                                        adapter.setLoaded()
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                    // An empty filter result disables pull-to-refresh and shows
                                    // the "no items" text; any result resets both.
                                    if (dataModel.itemsEntity.isEmpty()) {
                                        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.vereins_swipeContainer)
                                        swipeRefreshLayout.isEnabled = false
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    } else {
                                        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.vereins_swipeContainer)
                                        swipeRefreshLayout.isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: java.lang.IllegalStateException) {
                            showInternetErrorDialog()
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            showInternetErrorDialog()
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }
            })

            // This path never sets itemsJsonFetchCompletionFlag back to true, so the HUD is closed
            // by this 2 s timer, whether or not the response has arrived.
            val handler = Handler()
            val delayedRunnable = Runnable {
                if (hud != null) {
                    hud!!.dismiss()
                }
                runOnUiThread {
                    if (hud != null) {
                        hud!!.dismiss()
                    }
                }
            }
            handler.postDelayed(delayedRunnable, 2000)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

     /**
      * The string is a LatLng.toString result; helper.userLocationReturn must give a list with the
      * latitude first and the longitude second. Old values are removed before the new ones are
      * saved.
      */
     private fun locationSavedTrue(string: String) {
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        if (::adapter.isInitialized) adapter.setLocationFlag(true)
        sharedPreference.save("USER_LOCATION", string)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")
        GlobalApplication.userLocationFlag = true
        val latLongList = helper.userLocationReturn(string)
        GlobalApplication.userLatitude = latLongList!![0].toDouble()
        GlobalApplication.userLongitude = latLongList[1].toDouble()
    }

    /**
     * Clears the stored location to an empty string, sets the flag to "false", and resets the
     * global coordinates to 0.0.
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

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true //consume event
    }

    /**
     * After 2 s the list is emptied and the first page is requested again; the group's notify
     * block clears resetOccurred and tries dismissLoadingView, which waits for the item flag reset
     * above to turn true again.
     */
    private fun doRefresh() {
        Log.e("doRefresh called ", "changes occured ")
        noMoreItemsOnceSnack = false
        val group = DispatchGroup()
        itemsJsonFetchCompletionFlag = false
        noItemsFetchedTextView.visibility = View.GONE
        group.enter()
        mHandler.postDelayed({
            val currentSize: Int = vereinsItems.size
            vereinsItems.clear()
            // Before the first adapter exists, refresh falls back to fetchJson, which builds it;
            // the group is left at once.
            if (!::adapter.isInitialized) {
                swipeToRefreshLayout.isRefreshing = false
                fetchJson(config.vereinsUrl(baseUrl, limitStart, limitAmount))
                group.leave()
                return@postDelayed
            }
            try {
                adapter.notifyItemRangeRemoved(0, currentSize)
            } catch (ex: java.lang.Exception) {
                Log.e("Exception", ex.toString())
                // If the removal notice throws, nothing is fetched and the group is not left.
                return@postDelayed
            }
            val url = config.vereinsUrl(baseUrl, limitStart, limitAmount)
            Logger.getLogger(javaClass.name).warning(url)
            val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
            client.newCall(request).enqueue(VereinsMainActivityDoRefreshClosure1x1(this, group))
        }, 2000)

        group.notify {
            println("notify ")
            resetOccurred = false
            dismissLoadingView()
        }
    }

    /**
     * Each option is appended as a selected-value model without clearing the list first, so every
     * successful call adds its entries to whatever the list already holds.
     */
    private fun jsonFetchVereinsFilterItems() {
        val url = config.vereinsFilterUrl(baseUrl)
        println("jsonFetchVereinsFilterItems  $url")
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
        client.newCall(request).enqueue(object: Callback {
            override fun onResponse(call: Call, response: Response) {
                response.body?.let {
                    val json = it.string()
                    val gson = GsonBuilder().create()
                    try {
                        if (json.startsWith("<")) {
                            config.showCustomDialogForServerError(this@VereinsMainActivity)
                        } else {
                            val dataModel = gson.fromJson(json, VereinsFilterDataModel::class.java) ?: return
                            for (i in dataModel.items.indices) {
                                vereinsFilterSelectedValueItems.add(
                                    VereinsFilterSelectedDataModel(
                                        (dataModel.items[i] as VereinsFilterItems).bezeichnung,
                                        (dataModel.items[i] as VereinsFilterItems).id
                                    )
                                )
                                println("config.vereinsFilterItems" + (dataModel.items[i] as VereinsFilterItems).bezeichnung)
                            }
                            runOnUiThread {
                                println("config.vereinsFilterSelectedValueItems " + vereinsFilterSelectedValueItems.size)
                                searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
                                searchIconImageView.isEnabled = true
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: java.lang.IllegalStateException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    } catch (e: JsonSyntaxException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                // Uses the filter-specific dialog, whose Yes retries only this fetch.
                showInternetErrorForFilterDialog()
            }
        })
    }

     /**
      * Removes the stored filter model from the default shared preferences; onDestroy also removes
      * the same key through the SharedPreference wrapper.
      */
     private fun clearFilterArray() {
        val prefs =
            PreferenceManager.getDefaultSharedPreferences(baseContext)
        val editor = prefs.edit()
        editor.remove("VEREINS_FILTER_MODEL_ITEMS").apply()
    }

    /**
     * Both fetches must report success; until then the HUD stays up. Example: items done but
     * markers failed leaves it showing until the user cancels it or taps No.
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
     * Each call creates and shows a new HUD and replaces the reference, so only the latest HUD can
     * be dismissed through hud.
     */
    private fun progressLoadingView() {
        hud = KProgressHUD.create(this@VereinsMainActivity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }

    /**
     * Hiding collapses the cancel button to zero height and sets the bar to GONE, so it takes up
     * no space.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
    }

    /**
     * Showing gives the button and the bar fixed heights of 95 and 120 pixels; these are raw
     * pixels, not converted from dp.
     */
    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
    }

    private fun showInternetErrorForFilterDialog() {
        val message = mainConfig.alertInternetBrokenServicesMessage
        val title = mainConfig.alertInternetBrokenServicesTitle
        val yesText = mainConfig.internetBrokenServicesActionTitleOne
        val noText = mainConfig.internetBrokenServicesActionTitleTwo
        val fragment = CustomAlertDialogFragment.newInstance(title, message, yesText, noText, 2)
        try {
            fragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        // The listener is attached after show, which still works because the buttons can only be
        // tapped later.
        fragment.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // A retry is skipped while a filter is active.
                if (!filterState) {
                    jsonFetchVereinsFilterItems()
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

    internal fun showInternetErrorDialog() {
        val message = mainConfig.alertInternetBrokenServicesMessage
        val title = mainConfig.alertInternetBrokenServicesTitle
        val yesText = mainConfig.internetBrokenServicesActionTitleOne
        val noText = mainConfig.internetBrokenServicesActionTitleTwo
        val fragment = CustomAlertDialogFragment.newInstance(title, message, yesText, noText, 2)
        try {
            fragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        fragment.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            // Yes restarts both the first-page fetch and the marker fetch, and each resets its own
            // completion flag, but only when no filter is active.
            override fun onYesClicked() {
                println("onYesClicked")
                if (!filterState) {
                    val url = config.vereinsUrl(baseUrl, limitStart, limitAmount)
                    fetchJson(url)
                    jsonFetchMarkerItems(config.vereinsMarkersUrl(baseUrl))
                }
            }

            // No gives up: the HUD is dismissed and any refresh spinner is stopped.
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
     * Long snackbar with an empty action, its text limited to one line; the callback object
     * handles what happens when it closes.
     */
    internal fun noMoreItemsSnackBar() {
        val snackbar = Snackbar
            .make(mainCoordinatorLayout, mainConfig.noMoreItemSnackBarMessage, Snackbar.LENGTH_LONG)
            .setAction("") {
            }
        val snackbarView = snackbar.view
        val snackbarActionTextView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        snackbarActionTextView.maxLines = 1
        snackbar.setCallback(VereinsMainActivityNoMoreItemsSnackBarClosure())
        snackbar.show()
    }

     /**
      * Reached through mLocationCallback. It saves the position and then animates the camera so
      * the user and all markers fit, with 50 px of padding.
      */
     fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " $location")
        val latlng = LatLng(location.latitude, location.longitude)
        val listString = latlng.toString()
        locationSavedTrue(listString)
        val builder = LatLngBounds.builder()
        //the include method will calculate the min and max bound.
        builder.include(latlng)
        var bounds: LatLngBounds?
        if (markerList.isNotEmpty()) {
            for (m in markerList) {
                builder.include(m.position)
            }
        }
        bounds = builder.build()
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
    }

    /**
     * Works only once permission has been confirmed. A successful, non-null last location is used
     * directly; otherwise the location-services dialog appears if services are off, or periodic
     * updates are started.
     */
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation
                mMap!!.isMyLocationEnabled = true
                location.addOnCompleteListener(
                    this@VereinsMainActivity
                ) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation = task.result as Location
                        val latitude = currentLocation!!.latitude
                        val longitude = currentLocation.longitude
                        val latlng = LatLng(latitude, longitude)
                        val listString = latlng.toString()
                        locationSavedTrue(listString)
                        val builder = LatLngBounds.builder()
                        //the include method will calculate the min and max bound.
                        builder.include(latlng)
                        var bounds: LatLngBounds?
                        if (markerList.isNotEmpty()) {
                            for (m in markerList) {
                                builder.include(m.position)
                            }
                        }
                        bounds = builder.build()
                        mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
                    } else {
                        // canGetLocation false means location services cannot provide a fix, so
                        // the user is sent to the dialog instead of waiting for updates.
                        if (!config.canGetLocation(this@VereinsMainActivity)) {
                            config.showCustomDialogForInnerLocation(this@VereinsMainActivity)
                            Log.e("toast reform", "unable to get current location")
                        } else {
                            // High accuracy, roughly every 8 s and no more often than every 6 s;
                            // each result goes to mLocationCallback and then to onLocationChanged.
                            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest.interval = 8000 //8 sec
                            mLocationRequest.fastestInterval = 6000 //6 sec
                            val builder = LocationSettingsRequest.Builder()
                                .addLocationRequest(mLocationRequest)
                            val settingsClient = LocationServices.getSettingsClient(this@VereinsMainActivity)
                            val locationSettingsRequest = builder.build()
                            settingsClient.checkLocationSettings(locationSettingsRequest)
                            // The complete listener is tied to the activity and runs on the main
                            // thread, so Looper.myLooper is the main looper here.
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()", " $mLocationPermissionsGranted")
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Removes the update callback; the client must already exist.
     */
    private fun stopLocationUpdates(){
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * STANDARD maps to MAP_TYPE_NORMAL, SATELLITE to MAP_TYPE_HYBRID and GROUNDS to
     * MAP_TYPE_TERRAIN; each choice then closes the dialog.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    /**
     * Looks the dialog up by the tag "dialog" after 50 ms and dismisses it if it is still there.
     */
    private fun dismissMapTypeDialog() {
        val handler = Handler()
        val delayedRunnable = Runnable {
            val instanceFragment: Fragment? = supportFragmentManager.findFragmentByTag("dialog")
            if (instanceFragment != null) {
                (instanceFragment as MapViewTypeCustomDialog).dismiss()
            }
        }
        handler.postDelayed(delayedRunnable, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

     /**
      * Restores the normal layout: the container and the map fragment view get the configured
      * height in dp, and swipe refresh and scrolling are turned back on. It runs at start and when
      * leaving full screen.
      */
     private fun mapViewHeight() {
        runOnUiThread {
            val myfab: SwipeRefreshLayout = findViewById(R.id.vereins_swipeContainer)
            myfab.isEnabled = true

            mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(
                this,
                mainConfig.vereinMapViewHeight
            )
            mapMainRelativeLayout.requestLayout()

            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(this, mainConfig.vereinMapViewHeight)
            )
            mapMainRelativeLayout.layoutParams = params
            mapMainRelativeLayout.requestLayout()

            val fragment =
                supportFragmentManager.findFragmentById(R.id.vereins_map) as SupportMapFragment?
            val mapFragmentView = fragment?.view!!.layoutParams
            mapFragmentView!!.height =
                helper.dpsToPixels(this, mainConfig.vereinMapViewHeight)
            fragment!!.view!!.layoutParams = mapFragmentView
            scrollView.setScrollingEnabled(true)
        }
    }

     /**
      * The map arrives asynchronously in onMapReady; if the fragment is not found, no map is
      * requested.
      */
     private fun initMap() {
        println("Map initMap")
        val mapFragment = supportFragmentManager.findFragmentById(R.id.vereins_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this@VereinsMainActivity)
    }

    /**
     * Centres on the default coordinates, hides the built-in location button and compass because
     * the custom buttons replace them, and creates the cluster manager.
     */
    override fun onMapReady(p0: GoogleMap) {
        println("Map is Ready")
        mMap = p0
        p0.clear()
        val latledOne = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude", "${mainConfig.defaultLatitude}")
        Log.e("defaultLongitude", "${mainConfig.defaultLongitude}")
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latledOne, mainConfig.defaultMapZoomLevel))
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)
        p0.clear()
        mClusterManager = ClusterManager(this, p0)
        // Covers the case where the marker response arrived before the map and skipped cluster
        // setup.
        if (vereinsMarkerItems.isNotEmpty()) setUpClusterManager()
    }

     /**
      * Requires both mMap and mClusterManager; it is called from the marker callback and from
      * onMapReady, once both exist.
      */
     private  fun setUpClusterManager(){
        mClusterManager!!.renderer = VereinsClusterRenderer(this@VereinsMainActivity, mMap!!, mClusterManager!!, dashboardItem, dashboardMicrositeItem, dashboardSubSingleItem)
        addClusters()
        // Camera-idle and marker-click events go to the cluster manager so it can re-cluster and
        // handle taps; cluster() draws the current items.
        mMap!!.setOnCameraIdleListener(mClusterManager)
        mMap!!.setOnMarkerClickListener(mClusterManager)
        mClusterManager!!.cluster()
    }

     private fun addClusters() {
        // Clearing first means repeated setups do not duplicate items; a null entry in
        // vereinsMarkerItems makes the !! throw.
        mClusterManager!!.clearItems()
        for (markerItem in vereinsMarkerItems) {
            val entity = markerItem!!
            val offsetItem =
                VereinsClusterItem(
                    entity.bezeichnung,
                    LatLng(
                        entity.lat.toDouble(),
                        entity.lng.toDouble()
                    ),
                    entity.urlPopUp
                )
            mClusterManager!!.addItem(offsetItem)
        }
    }

     /**
      * Both the fine and the coarse permission must be granted to go straight to getMyLocation;
      * otherwise the explanation dialog appears, and its Yes requests both.
      */
     private fun getLocationPermission() {
        println("getLocationPermission: called")
        val fineLocationPermission = FINE_LOCATION
        val coarseLocationPermission = COURSE_LOCATION
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                fineLocationPermission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(
                    this.applicationContext,
                    coarseLocationPermission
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

     private fun showCustomDialogForLocation() {
        val message = mainConfig.alertLocationServicesMessage
        val title = mainConfig.alertLocationServicesTitle
        val yesText = mainConfig.locationServicesActionTitleOne
        val noText = mainConfig.locationServicesActionTitleTwo
        val fragment = CustomAlertDialogFragment.newInstance(title, message, yesText, noText, 2)
        try {
            fragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        fragment.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                ActivityCompat.requestPermissions(
                    this@VereinsMainActivity,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    LOCATION_PERMISSION_REQUEST_CODE
                )
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Runs three separate checks on every resume: a pending location-settings return, a reset
     * after the filter was turned off, and a return from the app settings screen.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, vereins")
        // The !! throws if the global flag is null. When the location can be read, the location is
        // fetched after 900 ms and the list refreshed 900 ms after that.
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this@VereinsMainActivity)) {
                Log.e("canGetLocation()", " " + GlobalApplication.settingForLocationFlag)
                Handler().postDelayed({
                    getMyLocation()
                    Handler().postDelayed({
                        if (::adapter.isInitialized) adapter.setLocationFlag(true)
                        doRefresh()
                    }, 900)
                }, 900)
            }
        }
        // resetOccurred comes from the filter receiver; items and markers are reloaded with a
        // fresh HUD.
        if (resetOccurred) {
            resetOccurred = false
            progressLoadingView()
            doRefresh()
            DoAsync {
                val urlString = config.vereinsMarkersUrl(baseUrl)
                jsonFetchMarkerItems(urlString)
            }
        }
        // After the user returns from the app settings, both permissions are checked again; if
        // granted, the location is fetched and the list refreshed after 700 ms, and otherwise the
        // stored location is cleared.
        if (goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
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
     * Property initializers run during construction, so this receiver already exists when onCreate
     * registers it. The as String casts throw if any of the three extras is missing.
     */
    private val vereinsFilterResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val urlString = intent.getStringExtra("VEREINS_FILTER_URL_PASS") as String
            val markerUrlString = intent.getStringExtra("VEREINS_FILTER_MARKER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("VEREINS_FILTER_ACTIVE_STATE") as String
            // toBoolean is true only for "true", ignoring case; an inactive filter marks
            // resetOccurred so onResume reloads.
            filterState = filterActiveState.toBoolean()
            println("urlString     $urlString")
            Log.e("markerUrlString", "markerUrlString  $markerUrlString")
            println("unlimitedUrl     " + config.unlimitedUrl(urlString, limitStart, limitAmount))
            println("filterActiveState     " + filterActiveState.toBoolean())
            if (filterState) {
                Log.e("filterState is true ", "check why true ")
            } else {
                Log.e("filterState is false ", "check why false ")
                resetOccurred = true
            }

            // The URL comparison decides the final state. Example: the active-state text is "true"
            // but the URL equals the base URL, so filterState becomes false, the bar hides and
            // nothing is reloaded.
            if (urlString == config.vereinsUrl(baseUrl)) {
                Log.e("urlString is same ", "no changes occured ")
                filterState = false
            } else {
                Log.e("urlString is not same ", "something changed")
                filterUrlIn = urlString
                progressLoadingView()
                filterState = true
                resetOccurred = false
                // Filtered items are fetched from offset 0 through the filter URL, and the marker
                // URL goes to a closure object handed to DoAsync.
                fetchJsonForFilter(config.unlimitedUrl(urlString, limitStart, limitAmount))
                DoAsync(VereinsMainActivityVereinsFilterResponseReceiverOnReceiveClosure1x1(this@VereinsMainActivity, markerUrlString))
            }
            if (filterState) {
                filterModeViewShow()
            } else {
                filterModeViewHide()
            }
        }
    }

    /**
     * Forwards each update's last location to onLocationChanged.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " ${locationResult.lastLocation}")
            locationResult.lastLocation
            onLocationChanged(locationResult.lastLocation)
        }
    }

    /**
     * Clears the filter and search state kept in preferences, unregisters the filter receiver and
     * stops location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("vereins main onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("VEREINS_FILTER_MODEL_ITEMS")
        NotificationCenter.removeObserver(this, vereinsFilterResponseReceiver)
        sharedPreference.removeValue("VEREINS_SEARCH_TEXT")
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        when (requestCode) {
             // grantResults[0] belongs to ACCESS_FINE_LOCATION, the first permission requested.
             // When it is granted, the location is fetched and the list refreshed after 700 ms.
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
                                    if (::adapter.isInitialized) adapter.setLocationFlag(true)
                                    doRefresh()
                                }, 700)
                            }
                        } else {
                            locationSavedFalse()
                            mLocationPermissionsGranted = false
                            println("onRequestPermissionsResult: permission faffiled")
                            if (!mLocationPermissionsGranted) {
                                var anyPermissionsForeverDenied = false
                                // Right after a request, a permission that is not granted and
                                // needs no rationale has been set to "never ask again"; any such
                                // permission triggers the settings snackbar.
                                for (perm in permissions) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                                            this@VereinsMainActivity,
                                            perm
                                        )
                                    ) {
                                        // Denied
                                        println("denied  $perm")
                                        locationSavedFalse()
                                    } else {
                                        if (ActivityCompat.checkSelfPermission(
                                                this@VereinsMainActivity,
                                                perm
                                            ) ==
                                            PackageManager.PERMISSION_GRANTED
                                        ) // Allowed
                                        {
                                            // Allowed
                                            println("allowed  $perm")
                                        } else {
                                            // Set to never ask again
                                            println("set to never ask again  $perm")
                                            anyPermissionsForeverDenied = true
                                            locationSavedFalse()
                                        }
                                    }
                                }
                                if (anyPermissionsForeverDenied) {
                                    println("somePermissionsForeverDenied")
                                    val snackbar = Snackbar
                                        .make(
                                            mainCoordinatorLayout,
                                            mainConfig.snackbarLocationMessage,
                                            Snackbar.LENGTH_LONG
                                        )
                                        .setAction(mainConfig.snackbarLocationBtnTitle) { v ->
                                            goToSettingsFlag = true
                                            val intent = Intent(Intent.ACTION_VIEW)
                                            intent.action =
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            intent.data =
                                                Uri.parse("package:" + this@VereinsMainActivity.packageName)
                                            // Opens the app details settings in a new task that is
                                            // kept out of the recent-apps list.
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            startActivity(intent)
                                        }
                                    val snackbarView = snackbar.view
                                    val snackbarActionTextView = snackbarView.findViewById<TextView>(
                                        com.google.android.material.R.id.snackbar_text
                                    )
                                    snackbarActionTextView.maxLines = mainConfig.maxLinesSnackBar
                                    snackbar.setCallback(VereinsMainActivityOnRequestPermissionsResultClosure2())
                                    snackbar.show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
