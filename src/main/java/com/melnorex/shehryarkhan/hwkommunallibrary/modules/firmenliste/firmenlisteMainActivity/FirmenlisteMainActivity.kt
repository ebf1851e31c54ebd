/*
 * Shows a list of companies that the server sends one page at a time, with a clustered Google map
 * of their locations above the list. onCreate reads the dashboard entities from the intent extras
 * to choose baseUrl, the title and the colours. It then starts three OkHttp requests: the first
 * list page, the marker list and the filter options. Each response is parsed with Gson on the
 * OkHttp thread, and UI work is handed to runOnUiThread. The loading HUD closes once both the list
 * and the marker completion flags are true. Later loads come from a NotificationCenter filter
 * broadcast, adapter paging through onLoadMore, pull-to-refresh through doRefresh and the
 * location-permission flow, which saves the user position and refits the camera.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenClusterItemModel.FirmenClusterItem
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenClusterItemModel.FirmenClusterRenderer
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView.FirmenFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView.FirmenFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView.FirmenFilterItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView.FirmenFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails.FirmenSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markersMap.FirmenLocationDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markersMap.FirmenMarkerItemsEntity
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
 * Suppresses the ClickableViewAccessibility lint warning caused by the touch listener on
 * mapTransparentView. The adapter calls back through ILoadMore, initMap registers the activity as
 * OnMapReadyCallback, and MapViewTypeCustomDialog reports the chosen map type through its click
 * listener interface.
 */
@SuppressLint("ClickableViewAccessibility")
class FirmenlisteMainActivity : BaseActivityOrientation(), ILoadMore, OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener {

    /**
     * Single MainConfig instance that supplies dialog texts, map defaults and layout values.
     * Request builders elsewhere create a fresh MainConfig() only to read appFrameVersion for the
     * header.
     */
    private val mainConfig = MainConfig();

    /**
     * Filled in onCreate from the theme's actionBarSize attribute; getDimensionPixelSize returns
     * -1 when the attribute is missing.
     */
    var actionBarSize = 0
    /**
     * Set in onCreate to 390 dp converted to pixels by helper.dpsToPixels.
     */
    var additionalOffset = 0
    private lateinit var recyclerViewLinearLayoutMain: LinearLayout
    /**
     * Created only in fetchJson's success step, so it can still be unset when refresh, filter or
     * location code runs. Those callers check ::adapter.isInitialized or wrap the call in
     * try/catch, because reading an unset lateinit throws.
     */
    lateinit var adapter: FirmenItemsListAdapter
    internal val config = AppConfig();
    private val helper = HelperDate()
    /**
     * Every request in this activity goes through this client: 10 s connect and write timeouts, 30
     * s read timeout, and a retry on connection failure. The interceptor adds an X-App-Version
     * header to each outgoing request before it proceeds down the chain.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val builder: Request.Builder = chain.request().newBuilder()
            builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(builder.build())
        }
        .build()
    internal lateinit var firmenRecyclerView: RecyclerView
    private lateinit var clearFilterMode: Button
    private lateinit var filterActiveTitle: TextView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    internal lateinit var noItemsFetchedTextView: TextView
    /**
     * Nullable because it exists only after progressLoadingView. Each call to progressLoadingView
     * replaces it, and every dismissal uses the safe call.
     */
    private var hud: KProgressHUD? = null

    /**
     * Page size for both the unfiltered and the filtered list URLs.
     */
    private var limitAmount = 10
    /**
     * Offset of the first page. onLoadMore uses the current item count as its offset instead.
     */
    private var limitStart = 0

    private lateinit var searchIconImageView: ImageButton
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    /**
     * Set back to false in doRefresh and in the clear-filter click, so the end-of-list snackbar
     * can appear again for the new list.
     */
    internal var noMoreItemsOnceSnack = false
    private var navigationTitle = ""
    /**
     * Required entity read in onCreate. It drives baseUrl when it is not a microsite, chooses the
     * adapter constructor, and is passed on to the detail, filter and cluster renderer code.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Root for every list, marker and filter URL. It stays empty when the dashboard item is a
     * microsite and no submodule extra is supplied.
     */
    var baseUrl = ""
    /**
     * True while a filtered list is shown. It switches onLoadMore to filterUrlIn, turns
     * pull-to-refresh into a no-op, and stops the retry dialogs from reloading.
     */
    private var filterState = false

    /**
     * The same list instance is handed to FirmenItemsListAdapter. A null entry is the temporary
     * loading row that onLoadMore appends and removes again.
     */
    var firmenItems: MutableList<FirmenItemsEntity?> = ArrayList()
    /**
     * Rebuilt from scratch on every marker response; addClusters turns its entries into cluster
     * items.
     */
    var firmenMarkerItems: MutableList<FirmenMarkerItemsEntity?> = ArrayList()
    /**
     * Filter options appended by jsonFetchFirmenFilterItems and passed as a Serializable extra to
     * FirmenFilterActivity.
     */
    var firmenFilterSelectedValueItems: MutableList<FirmenFilterSelectedDataModel> = ArrayList()
    private lateinit var firmenMapCurveView: View

    /**
     * Marker positions kept only for fitting the camera bounds. Markers are drawn by the
     * ClusterManager, not from this list.
     */
    private val markerList: MutableList<MarkerOptions> = ArrayList()

    /**
     * Created in onCreate on the main thread, so the delayed block in doRefresh runs on the main
     * looper.
     */
    private lateinit var mHandler: Handler

    /**
     * False while a list request is in flight. Together with the marker flag it decides whether
     * dismissLoadingView may close the HUD.
     */
    internal var itemsJsonFetchCompletionFlag = false
    /**
     * Reset at the start of each marker fetch and set true once the marker JSON has been parsed.
     */
    private var markersJsonFetchCompletionFlag = false

    private lateinit var curveView: ArcView

    /**
     * Set by the filter receiver when the filter is reported inactive. onResume then clears it and
     * reloads the list and markers once.
     */
    private var resetOccured = false
    /**
     * URL of the active filter. onLoadMore pages with it while filterState is true, and the
     * clear-filter click empties it.
     */
    private var filterUrlIn = ""
    private lateinit var sharedPreference: SharedPreference

    /**
     * getMyLocation does nothing while this is false. It becomes true only after both location
     * permissions are confirmed.
     */
    private var mLocationPermissionsGranted = false
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    private var mLastLocation: Location? = null
    /**
     * Created in initView and configured (priority and intervals) in getMyLocation only when no
     * cached location is available.
     */
    internal lateinit var mLocationRequest: LocationRequest

    /**
     * Null until onMapReady. The UI step of jsonFetchMarkerItems skips cluster setup until both
     * this and mMap exist.
     */
    private var mClusterManager: ClusterManager<FirmenClusterItem>? = null
    private var mRandom: Random? = null

    /**
     * Pixel height from displayScreenSize, used to size the full-screen map.
     */
    private var screenHeight: Int = 0

    private lateinit var mapMainRelativeLayout: RelativeLayout
    private var screenWidth: Int = 0

    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView

    /**
     * Null until the map fragment delivers the map to onMapReady.
     */
    internal var mMap: GoogleMap? = null
    /**
     * The map container scrolls inside this view. Full-screen map mode disables its scrolling and
     * mapViewHeight turns it back on.
     */
    internal lateinit var scrollView: LockableNestedScrollView
    /**
     * True while the map is enlarged; the full-screen button toggles between the two states.
     */
    private var doubleTap: Boolean = false

    /**
     * Set when the user opens the app settings page from the permission snackbar, so onResume
     * checks the permissions again exactly once.
     */
    private var goToSettingsFlag = false
    /**
     * One of STANDARD, SATELLITE or GROUNDS. It is passed to the map type dialog so the current
     * choice can be shown.
     */
    private var selectedTypeMapView = STANDARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firmenliste_main_activity)
        // The filter receiver is registered before any request starts and is removed in onDestroy.
        NotificationCenter
            .addObserver(this, NotificationType.FirmenFilterUrlPass, firmenFilterResponseReceiver)
        // DASHBOARD_ITEM is a required extra: if it is missing or has another type, the cast
        // throws before anything else runs.
        val intent = intent
        (intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity).let {
            dashboardItem = it
            Log.e("baseUrl Not NUkkl", baseUrl + " " + this::class.java.name);
            // For a microsite item baseUrl stays as it is, so the submodule extra read next must
            // provide it.
            if (dashboardItem!!.microsite) {
                Log.e("baseUrl must be from Submodule", this::class.java.name);
            } else {
                baseUrl = "".plus(dashboardItem!!.url)
            }
        }
        // A submodule extra, when present, overrides baseUrl whatever the dashboard item said.
        intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")?.let {
            dashboardSubSingleItem = it as SubmodulesEntity
            baseUrl = "".plus(dashboardSubSingleItem!!.url)
            Log.e(
                "SubmoduleMicro",
                "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + this::class.java.name
            );
        } ?: Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this::class.java.name);
        // With a microsite extra, the title comes from the submodule if one exists; otherwise
        // navigationTitle stays empty. Without a microsite extra, the title comes from the
        // dashboard item.
        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.let {
            dashboardMicrositeItem = it as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = "".plus(dashboardSubSingleItem!!.url)
            }
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + this::class.java.name);
        } ?: run {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this::class.java.name);
        }
        Log.e("baseUrl", baseUrl + " " + this::class.java.name);
        // Wrapper around stored preferences, used for the search text, the filter model and the
        // user location keys.
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        // Created here on the main thread and reused by doRefresh.
        mHandler = Handler()

        // Must run before initView, which parses GlobalApplication.firmenTintColor into background
        // and icon colours.
        GlobalApplication.firmenTintColor = tintString();
        val styledAttributes = this.theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.actionBarSize)
        )
        actionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();
        // Only computed here; no other method in this activity reads it.
        additionalOffset = helper.dpsToPixels(this, 390);

        // The HUD opens before the first requests, and dismissLoadingView closes it once the list
        // and markers have both arrived.
        progressLoadingView();
        // initView must come before fetchJson, because fetchJson's UI step uses scrollView and
        // firmenRecyclerView. initView also starts the marker and filter option requests.
        initView();

        // First page: offset limitStart (0) and limitAmount (10) items are added to baseUrl by
        // config.firmenUrl.
        fetchJson(config.firmenUrl(baseUrl, limitStart, limitAmount))

        swipeToRefreshLayout = findViewById(R.id.firmen_swipeContainer)
        swipeToRefreshLayout.isEnabled = true;
        // Unfiltered: doRefresh reloads the first page and
        // FirmenlisteMainActivityOnCreateClosure1x1 runs through DoAsync. Filtered: nothing
        // reloads, and the spinner is only stopped after 1500 ms.
        swipeToRefreshLayout.setOnRefreshListener {
            if (!filterState) {
                doRefresh();
                DoAsync(FirmenlisteMainActivityOnCreateClosure1x1(this));
            } else {
                Handler().postDelayed(
                    {
                        swipeToRefreshLayout.isRefreshing = false;
                    }, 1500
                );
            }
        }

        // Taps are caught by a touch listener rather than the adapter. The position is the adapter
        // position reported by DashboardRecyclerItemClickListener.
        firmenRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
                firmenRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {

                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", "" + position + ". item clicked.")
                        val intent = Intent(
                            this@FirmenlisteMainActivity,
                            FirmenSingleItemDetailsActivity::class.java
                        );
                        // Skips positions past the end of the list and the null loading row, so a
                        // tap during paging opens nothing.
                        if (firmenItems.getOrNull(position) == null) return
                        // The detail screen gets the tapped item and the dashboard item. The
                        // submodule and microsite entities are added only when present.
                        intent.putExtra(FIRMEN_ITEM, firmenItems[position] as Serializable)
                        if (dashboardSubSingleItem != null) {
                            intent.putExtra(
                                "DASHBOARD_SUB_SINGLE_ITEM",
                                dashboardSubSingleItem as Serializable
                            )
                        }
                        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                        if (dashboardMicrositeItem != null) {
                            intent.putExtra(
                                "DASHBOARD_MICROSITE_ITEM",
                                dashboardMicrositeItem as Serializable
                            )
                        } else {
                            Log.e("microsite is null", " " + this::class.java.name);
                        }
                        startActivity(intent)
                        when (position) {
                            0 -> {}
                            1 -> println("Number too lowwdqw" + (firmenItems[position]?.bezeichnung ?: ""))
                            2 -> println("Number too low")
                            3 -> println("Number correct")
                            4 -> println("Number too high, but acceptable")
                            else -> println("Number too high")
                        };
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        System.out.print("wvdveveerv")
                    }
                })
        )
    }

    /**
     * Precedence: submodule subTintcolor first, then dashboard tintcolor, then AppConfig's default
     * hex. For example, with a submodule present, its colour wins even if the dashboard item has
     * one.
     */
    private fun tintString(): String {
        val tintColor: String
        if (dashboardSubSingleItem != null) {
            tintColor = "".plus(dashboardSubSingleItem!!.subTintcolor)
        } else if (dashboardItem != null) {
            tintColor = "".plus(dashboardItem!!.tintcolor)
        } else {
            tintColor = AppConfig().defaultTintColorHex
        }
        return tintColor;
    }

    /**
     * Looks up every view, applies colours, sizes the curve and the map, starts the map and marker
     * loading, and wires the map buttons and clear-filter button. onCreate calls it after the tint
     * is set and before the first list request.
     */
    private fun initView() {
        firmenRecyclerView = findViewById(R.id.firmen_RecyclerView) as RecyclerView;
        filterActiveTitle = findViewById(R.id.firmen_filter_active_mode_title_textView);
        clearFilterMode = findViewById(R.id.firmen_filter_active_mode_cancel_button);
        noItemsFetchedTextView = findViewById(R.id.firmen_main_no_data_item_textView);
        activeFilterModeLayoutMain = findViewById(R.id.firmen_filter_active_mode_relativeLayout);
        // Color.parseColor throws IllegalArgumentException unless the tint string is a colour it
        // understands, such as "#RRGGBB".
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.firmenTintColor));
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.firmenTintColor));

        val mapTransparentView: View = findViewById(R.id.firmen_map_transparent_view)
        scrollView = findViewById(R.id.firmen_nestedScrollView)
        firmenMapCurveView = findViewById(R.id.firmen_curve_view)
        mapMainRelativeLayout = findViewById(R.id.firmen_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.firmen_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.firmen_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.firmen_map_find_me_button_imageView)

        // NewsCustomLinearLayoutManager lays out the list. The adapter is attached later, in
        // fetchJson.
        firmenRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this);
        mainCoordinatorLayout = findViewById(R.id.firmen_main_top_coordinator_layout)
        recyclerViewLinearLayoutMain = findViewById(R.id.firmen_major_LinearLayout);

        // A microsite entity supplies its own list background; otherwise
        // GlobalApplication.listViewBackgroundColorLayout is used for the same four views.
        dashboardMicrositeItem?.let {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(it.listViewBackgroundColor));
            firmenRecyclerView.setBackgroundColor(Color.parseColor(it.listViewBackgroundColor));
            firmenMapCurveView.setBackgroundColor(Color.parseColor(it.listViewBackgroundColor));
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(it.listViewBackgroundColor));
        } ?: run {
            Log.e("microsite is null", " " + this::class.java.name);
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout));
            firmenRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout));
            firmenMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout));
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout));
        }
        searchIconImageView = findViewById(R.id.firmen_toolbar_search_imageView)
        searchIconImageView.setColorFilter(Color.GRAY);

        // The search button stays grey and disabled until jsonFetchFirmenFilterItems has loaded
        // the filter options, then it is tinted and enabled.
        searchIconImageView.isEnabled = false

        // With nested scrolling off, the list scrolls together with the map inside the
        // LockableNestedScrollView instead of on its own.
        firmenRecyclerView.setNestedScrollingEnabled(false);

        mLocationRequest = LocationRequest();
        curveView = findViewById(R.id.firmen_map_curveView);

        // The curve flag comes from the microsite entity if present, otherwise from
        // GlobalApplication.
        var manageCurveViewFlag = false
        dashboardMicrositeItem?.let {
            manageCurveViewFlag = dashboardMicrositeItem!!.curveViewTopFlag
        } ?: run {
            manageCurveViewFlag = GlobalApplication.curveViewTopFlagLayout
        };

        // When shown, the curve is 40 dp tall. When hidden, its height is 0 and the list gets 15
        // dp of top padding instead.
        if (manageCurveViewFlag) {
            curveView.layoutParams.height = helper.dpsToPixels(this, 40)
        } else {
            curveView.layoutParams.height = 0
            firmenRecyclerView.setPadding(0, helper.dpsToPixels(this, 15), 0, 0);
        };

        // Order matters: toolBarView needs searchIconImageView, set above. displayScreenSize must
        // fill screenHeight before the full-screen button can use it. mapViewHeight sets the
        // starting map height, and initMap then asks for the GoogleMap.
        toolBarView();
        displayScreenSize();
        mapViewHeight();
        initMap();

        // The marker request starts from a DoAsync block. Its result updates the map only once
        // onMapReady has created mMap and the ClusterManager.
        DoAsync {
            val urlToCall = config.firmenMarkersUrl(baseUrl);
            jsonFetchMarkerItems(urlToCall);
        }
        // Needed by getMyLocation and stopLocationUpdates; assigned here, before any location
        // button tap is possible.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor))
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            // The dialog gets the current selectedTypeMapView so it can mark the active type. Its
            // choices come back through onStandardClicked, onSatelliteClicked and
            // onGroundsClicked.
            val mapViewTypeCustom = MapViewTypeCustomDialog.newInstance(
                mainConfig.mapTypeTitle,
                mainConfig.mapTypeStandardTitle,
                mainConfig.mapTypeSatelliteTitle,
                mainConfig.mapTypeGroundsTitle,
                selectedTypeMapView,
                mainConfig.windowPositionX,
                mainConfig.windowPositionY
            )
            // Any exception from showing the fragment is caught and logged, so a failed dialog
            // does not stop the activity.
            try {
                mapViewTypeCustom.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor))
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")
            // Second tap restores the normal layout: mapViewHeight re-enables scrolling and
            // pull-to-refresh, the map gets back the 100 px bottom padding from onMapReady, and
            // the scroll view gets 25 dp of bottom padding.
            if (doubleTap) {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
                scrollView.setPadding(0, 0, 0, helper.dpsToPixels(this, 25))
                scrollView.requestLayout()
            } else {
                // First tap enlarges the map. It turns off pull-to-refresh, removes the scroll
                // padding, gives the map 300 px of bottom padding and locks scrolling. Example:
                // with screenHeight 1920 the container becomes 1800 px tall and the map fragment
                // view 1920 px.
                runOnUiThread {
                    val mSwipeRefresh =
                        findViewById<View>(R.id.firmen_swipeContainer) as SwipeRefreshLayout
                    mSwipeRefresh.isEnabled = false
                    val padding = 0;
                    scrollView.setPadding(padding, padding, padding, padding)
                    scrollView.requestLayout()
                    mMap!!.setPadding(0, 0, 0, 300)
                    // The height set here is replaced on the next line and again when new
                    // LayoutParams are assigned, so the value that stays is screenHeight - 120
                    // pixels.
                    mapMainRelativeLayout.layoutParams.height =
                        helper.pixelsToDps(this, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()
                    mapMainRelativeLayout.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        screenHeight - 120
                    )
                    mapMainRelativeLayout.requestLayout()
                    // The map fragment's own view is resized as well, because the container height
                    // alone does not change the fragment's layout params. If the fragment or its
                    // view is missing, the !! throws.
                    val supportMapFragment =
                        supportFragmentManager.findFragmentById(R.id.firmen_map) as SupportMapFragment?
                    val mapTypeView = supportMapFragment?.view
                    val mapFragmentParam = mapTypeView!!.layoutParams
                    mapFragmentParam.height = screenHeight;
                    supportMapFragment!!.view!!.layoutParams = mapFragmentParam
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }
        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor))
        // Starts the permission check. With both permissions granted, it continues to
        // getMyLocation; otherwise the explanation dialog opens.
        mapUserLocationIconImageView.setOnClickListener() {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }

        // Draws item_divider_shape between rows. The !! requires the drawable to exist.
        val dividerItemDecoration = DividerItemDecoration(
            this,
            LinearLayoutManager.VERTICAL
        )
        val drawable = ContextCompat.getDrawable(
            this,
            R.drawable.item_divider_shape
        )!!
        dividerItemDecoration.setDrawable(drawable)
        firmenRecyclerView.addItemDecoration(dividerItemDecoration)

        // The transparent overlay above the map hands its touch events to
        // FirmenlisteMainActivityInitViewClosure5.
        mapTransparentView.setOnTouchListener(FirmenlisteMainActivityInitViewClosure5())

        // Leaves filter mode: resets the end-of-list flag, opens the HUD and hides the filter bar
        // on the UI thread, and removes the stored filter model and search text. It then sets
        // filterState to false, empties filterUrlIn, reloads the first page through doRefresh and
        // runs FirmenlisteMainActivityInitViewClosure6x2 through DoAsync.
        clearFilterMode.setOnClickListener {
            println("firmen clearFilterMode")
            noMoreItemsOnceSnack = false;
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide();
            }
            clearFilterArray()
            sharedPreference.removeValue("FIRMEN_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""
            doRefresh()
            DoAsync(FirmenlisteMainActivityInitViewClosure6x2(this));
        };
        // The filter bar and the no-data text start hidden; filter mode and empty filtered results
        // show them later.
        filterModeViewHide();
        noItemsFetchedTextView.setVisibility(View.GONE);
    }

    /**
     * Makes the toolbar the action bar with an up arrow that calls onBackPressed. It sets the
     * title, tints the navigation icon, wires the search button to the filter screen and starts
     * the filter option request.
     */
    private fun toolBarView() {
        val toolbar = findViewById<Toolbar>(R.id.firmen_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        setSupportActionBar(toolbar)
        supportActionBar?.let {

            setSupportActionBar(toolbar)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)

            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)

            // The title comes from navigationTitle chosen in onCreate. The next line assumes the
            // toolbar's child at index 1 is a TextView; any other view there makes the cast throw.
            it.setTitle(navigationTitle)

            (toolbar.getChildAt(1) as TextView).setTextSize(18F)
        }


        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // SRC_ATOP tints the up arrow in the module colour while keeping the icon's shape.
        toolbar.navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.firmenTintColor),
            PorterDuff.Mode.SRC_ATOP
        );

        // Opens FirmenFilterActivity with the loaded options, the dashboard item and baseUrl,
        // using a slide-up animation. The chosen filter comes back through the NotificationCenter
        // broadcast, not as an activity result.
        searchIconImageView.setOnClickListener {
            val intent = Intent(
                this@FirmenlisteMainActivity,
                FirmenFilterActivity::class.java
            )
            intent.putExtra(FIRMEN_FILTER_ITEMS, firmenFilterSelectedValueItems as Serializable);
            intent.putExtra(FIRMEN_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable);
            intent.putExtra(FIRMEN_FILTER_BASE_URL, baseUrl);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.stay);
        }
        // Runs last, after searchIconImageView has been assigned, because its success step tints
        // and enables that button.
        jsonFetchFirmenFilterItems();
    }

    /**
     * Receives the FirmenFilterUrlPass notification. It decides whether the filter changed and, if
     * so, loads the filtered list and markers and shows the filter bar.
     */
    private val firmenFilterResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // All three extras are required: a missing one makes !! throw inside onReceive.
            val urlString = intent.getStringExtra("FIRMEN_FILTER_URL_PASS")!!
            val markerUrlString = intent.getStringExtra("FIRMEN_FILTER_MARKER_URL_PASS")!!
            val filterActiveStateString = intent.getStringExtra(
                "FIRMEN_FILTER_ACTIVE_STATE"
            )!!
            // toBoolean returns true only for "true", ignoring case; any other text means
            // inactive.
            filterState = filterActiveStateString.toBoolean();

            println("urlString     " + urlString);

            Log.e("markerUrlString", "markerUrlString  " + markerUrlString);
            val unUrLi = config.unlimitedUrl(urlString, limitStart, limitAmount)
            println("unlimitedUrl     " + unUrLi);
            println("filterActiveState     " + filterActiveStateString.toBoolean());

            // An inactive report sets resetOccured, so onResume reloads the unfiltered list. A
            // changed URL below clears it again.
            if (filterState) {
                Log.e("filterState is true ", "check why true ");
            } else {
                Log.e("filterState is false ", "check why false ");
                resetOccured = true;
            };

            // A URL equal to the unfiltered base URL means nothing changed: filterState is forced
            // to false and nothing loads. Example: state "true" with the base URL hides the filter
            // bar and loads nothing; state "false" with the base URL leaves resetOccured true, so
            // onResume reloads.
            if (urlString == config.firmenUrl(baseUrl)) {
                Log.e("urlString is same ", "no changes occured ");
                filterState = false;
            } else {
                // A changed URL is stored in filterUrlIn for paging. The HUD opens, filter mode
                // turns on and resetOccured is cleared.
                Log.e("urlString is not same ", "something changed");
                filterUrlIn = urlString;
                progressLoadingView();
                filterState = true
                resetOccured = false;

                // The first filtered page uses the same offset 0 and page size as the unfiltered
                // list, built with config.unlimitedUrl.
                val filterUrl = filterUrlIn;
                val unlimitedUrl = config.unlimitedUrl(filterUrl, limitStart, limitAmount)
                fetchJsonForFilter(unlimitedUrl);
                val markerUrl = markerUrlString;
                // The marker URL from the broadcast is handed to
                // FirmenlisteMainActivityFirmenFilterResponseReceiverOnReceiveClosure1x1 through
                // DoAsync.
                DoAsync(FirmenlisteMainActivityFirmenFilterResponseReceiverOnReceiveClosure1x1(this@FirmenlisteMainActivity, markerUrl));
            };
            // The bar's visibility follows the final filterState, which the URL check above may
            // have overridden.
            if (filterState) {
                filterModeViewShow()
            } else {
                filterModeViewHide();
            }
        }
    }

    /**
     * Reads the default display's size in pixels into screenHeight and screenWidth; the
     * full-screen map uses screenHeight.
     */
    private fun displayScreenSize() {
        val metrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(metrics);
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels

        println("screenHeight  " + screenHeight);
        println("screenWidth  " + screenWidth);
    }

    /**
     * Loads the marker list and rebuilds firmenMarkerItems and markerList. On the UI thread it
     * then rebuilds the clusters and fits the camera to all markers. The retry dialog calls it
     * again, as do onResume after a filter reset and initView's startup block.
     */
    internal fun jsonFetchMarkerItems(urlToCall: String) {
        Log.e("jsonFetch33 log", "" + urlToCall + " ");
        // The group is entered once here. group.leave() is reached only after the body parses into
        // a non-null model, and group.notify is given dismissLoadingView.
        val group = DispatchGroup();
        // Cleared first so the HUD cannot close on the list result alone while markers are
        // reloading.
        markersJsonFetchCompletionFlag = false;
        group.enter();
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlToCall)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace();
                println("failed");
                showInternetErrorDialog()
                return;
            }
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    try {
                        // A body starting with "<" is taken as an HTML error page from the server:
                        // the server error dialog opens instead of a Gson parse.
                        if (it.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FirmenlisteMainActivity);
                        } else {
                        val obj = gson.fromJson(it, FirmenLocationDataModel::class.java)
                            obj?.let {
                                firmenMarkerItems.clear();
                                markerList.clear();
                                for (a in obj.itemsEntity.indices) {
                                    firmenMarkerItems.add(obj.itemsEntity[a])
                                    println("firmen location    " + firmenMarkerItems.size);

                                    println("markers    " + firmenMarkerItems[a]!!.bezeichnung);

                                    val lat = firmenMarkerItems[a]!!.lat.toDouble()
                                    val lang = firmenMarkerItems[a]!!.lng.toDouble()

                                    val latLng = LatLng(lat, lang)
                                    val marker =
                                        MarkerOptions().position(latLng).title(firmenMarkerItems[a]!!.bezeichnung)
                                    markerList.add(marker);
                                }
                                //Display Marker On Map after JSON Parsing
                                runOnUiThread {
                                    // If the map is not ready yet, cluster setup is skipped here;
                                    // onMapReady builds the clusters later from firmenMarkerItems.
                                    if (mMap == null || mClusterManager == null) return@runOnUiThread
                                    setUpClusterManager()
                                    // The camera is fitted only when there are markers and the
                                    // configured map height is above 1. defaultMapPinsZoomLevel is
                                    // passed as newLatLngBounds' padding argument, in pixels.
                                    if (!markerList.isEmpty() && mainConfig.firmenMapViewHeight > 1) {
                                        val builder = LatLngBounds.Builder()
                                        for (m in markerList) {
                                            builder.include(m.position)
                                        }
                                        val bounds = builder.build()
                                        val cu = CameraUpdateFactory.newLatLngBounds(
                                            bounds, mainConfig.defaultMapPinsZoomLevel
                                        )
                                        mMap!!.moveCamera(cu)
                                    }
                                }
                                // Set on the OkHttp thread right after the UI step is posted,
                                // without waiting for that step to run.
                                markersJsonFetchCompletionFlag = true;

                                group.leave()
                            }
                        }
                    } catch (e: JSONException) {
                        // A JSONException is only logged. IllegalStateException and
                        // JsonSyntaxException from a malformed body also open the retry dialog.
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
        // dismissLoadingView still checks both flags, so the HUD stays open while the list request
        // is unfinished.
        group.notify {
            dismissLoadingView()
        }
    }

    /**
     * Loads one list page into a cleared firmenItems. On the UI thread it then builds a new
     * adapter, attaches it, registers this activity for load-more and asks the adapter for the
     * user location status. onCreate, doRefresh and the retry dialog call it.
     */
    private fun fetchJson(urlToCall: String) {
        // Cleared so that dismissLoadingView keeps the HUD open until this response has been
        // handled.
        itemsJsonFetchCompletionFlag = false;
        Logger.getLogger(FirmenlisteMainActivity::class.java.name).warning(urlToCall);
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlToCall)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace();
                println("failed");
                showInternetErrorDialog()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    try {
                        // Same HTML check as the marker fetch: a body starting with "<" opens the
                        // server error dialog and nothing is parsed.
                        if (it.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FirmenlisteMainActivity)
                        } else {
                        val obj = gson.fromJson(it, FirmenDataModel::class.java)
                            obj?.let {
                                // The list is cleared and refilled on the OkHttp thread before the
                                // adapter is built on the UI thread.
                                firmenItems.clear()
                                for (a in obj.itemsEntity.indices) {
                                    firmenItems.add(obj.itemsEntity[a]);
                                    println("ejniu    " + firmenItems.size);
                                    println("items in    " + firmenItems[a]!!.bezeichnung);
                                }
                                runOnUiThread {
                                    // Microsite dashboards get the extra microsite entity in the
                                    // adapter constructor; otherwise the shorter constructor is
                                    // used.
                                    if (dashboardItem!!.microsite) {
                                        adapter = FirmenItemsListAdapter(
                                            scrollView, firmenRecyclerView, this@FirmenlisteMainActivity,
                                            firmenItems, dashboardItem, dashboardMicrositeItem,
                                        )
                                    } else {
                                        adapter = FirmenItemsListAdapter(
                                            scrollView, firmenRecyclerView, this@FirmenlisteMainActivity,
                                            firmenItems, dashboardItem,
                                        )
                                    }
                                    firmenRecyclerView.adapter = adapter
                                    // Registers this activity as the ILoadMore listener, so the
                                    // adapter's end-of-list event reaches onLoadMore.
                                    adapter.setLoadMore(this@FirmenlisteMainActivity)
                                    adapter.getUserLocationStatus();
                                }
                                // Set after the UI step is posted. dismissLoadingView then closes
                                // the HUD if the markers have also arrived.
                                itemsJsonFetchCompletionFlag = true;

                                dismissLoadingView();
                            }
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace();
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

    }

    /**
     * Adds a null loading row and, after 1500 ms, requests the next page with the current item
     * count as the offset. The response is handled by FirmenlisteMainActivityOnLoadMoreClosure2x1.
     */
    override fun onLoadMore(position: Int) {

        println("onLoadMore  " + firmenItems.size);
        var urlToCall = ""

        // With 3 or fewer items nothing is requested and only a log line is written.
        if (firmenItems.size > 3) {
            println("onLoadMore  " + filterState);

            // Count of real items before the loading row is added; it is passed to the response
            // handler.
            val beforeCount = firmenItems.size;
            firmenItems.add(null);
            // Posted to the RecyclerView so the insert notification does not run during a layout
            // or scroll pass. Failures are only logged.
            firmenRecyclerView.post {
                try {
                    adapter.notifyItemInserted(firmenItems.size - 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            };
            Handler().postDelayed({
                // The offset leaves out the loading row. Example: 10 items plus the null row gives
                // size 11, so the next request asks for offset 10 with limit 10.
                val itemsLoadMore = firmenItems.size - 1
                val limit = limitAmount

                Log.e("index itemsLoadMore", "" + itemsLoadMore);
                println("onLoadMore  " + filterState);
                // Unfiltered paging builds on baseUrl; filtered paging builds on filterUrlIn with
                // the same offset and limit.
                if (!filterState) {
                    urlToCall = config.firmenUrl(baseUrl, itemsLoadMore, limit);
                } else {
                    val filterUrl = filterUrlIn;
                    urlToCall = config.unlimitedUrl(filterUrl, itemsLoadMore, limit);
                };
                Logger.getLogger(this::class.java.name).warning("beforeCount" + beforeCount);
                Logger.getLogger(this::class.java.name).warning(urlToCall);
                val request = Request.Builder()
                    .addHeader("X-App-Version", MainConfig().appFrameVersion)
                    .url(urlToCall)
                    .build()

                client.newCall(request).enqueue(FirmenlisteMainActivityOnLoadMoreClosure2x1(this, beforeCount))
                //Remove Last Element Because its null
                if (firmenItems.size != 0) {
                    // The loading row is removed in the same delayed block, right after the
                    // request is enqueued, before any response arrives. Example: size 11 drops
                    // index 10, and notifyItemRemoved(10) reports that former last position.
                    try {
                        firmenItems.removeAt(firmenItems.size - 1);
                        adapter.notifyItemRemoved(firmenItems.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 1500)
        } else {
            Log.e("toast reform", "less than 10")
        }
    }

    /**
     * Animates scrollY from its current value to targetY over durationMillis, calling scrollTo on
     * every frame. Example: from 0 to 600 over 300 ms gives steadily rising values between 0 and
     * 600.
     */
    fun slowScrollTo(
        scrollView: LockableNestedScrollView,
        targetY: Int, durationMillis: Long
    ) {
        val startY = scrollView.scrollY
        val divider = ValueAnimator.ofInt(startY, targetY)
        divider.duration = durationMillis
        divider.addUpdateListener { valueAnimator ->
            val scrollY = valueAnimator.animatedValue as Int
            scrollView.scrollTo(0, scrollY)
        }
        divider.start()
    }

    /**
     * Replaces the list with the first filtered page. It clears the rows, enqueues the request,
     * appends the results on the UI thread, and shows or hides the no-data text depending on
     * whether the result is empty.
     */
    private fun fetchJsonForFilter(urlForFilter: String) {
        Log.e("fetchJsonForFilter", "" + "fetchJsonForFilter ");
        try {
            // This method sets the flag to false and never back to true.
            itemsJsonFetchCompletionFlag = false;
            val previousSize = firmenItems.size
            firmenItems.clear();

            // Wrapped in try/catch because the adapter may not exist yet when a filter arrives
            // before the first page.
            try {
                adapter.notifyItemRangeRemoved(0, previousSize)
            } catch (e: Exception) {
                e.printStackTrace()
            };
            Logger.getLogger(this::class.java.name).warning(urlForFilter);
            val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(urlForFilter)
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace();
                    println("failed");
                    showInternetErrorDialog()
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body?.string()
                    body?.let {
                        val gson = GsonBuilder().create()
                        try {
                            // The same HTML check as the other requests applies to the filter
                            // response.
                            if (it.startsWith("<")) {
                                config.showCustomDialogForServerError(this@FirmenlisteMainActivity)
                            } else {
                            val obj = gson.fromJson(it, FirmenDataModel::class.java)
                                obj?.let {
                                    runOnUiThread {
                                        // Items are added on the UI thread, then
                                        // notifyItemRangeInserted(0, size) reports the whole new
                                        // list and setLoaded lets the adapter page again.
                                        for (a in obj.itemsEntity.indices) {
                                            firmenItems.add(obj.itemsEntity[a])
                                        }
                                        try {
                                            adapter.notifyItemRangeInserted(0, firmenItems.size)
                                            adapter.setLoaded()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        };
                                        // An empty filter result turns off pull-to-refresh and
                                        // shows the no-data text; results turn pull-to-refresh
                                        // back on and hide the text.
                                        if (obj.itemsEntity.isEmpty()) {
                                            val mSwipeRefresh =
                                                findViewById<View>(R.id.firmen_swipeContainer) as SwipeRefreshLayout
                                            mSwipeRefresh.isEnabled = false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            val mSwipeRefresh =
                                                findViewById<View>(R.id.firmen_swipeContainer) as SwipeRefreshLayout
                                            mSwipeRefresh.isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        };
                                    }
                                }

                            }


                        } catch (e: JSONException) {
                            e.printStackTrace();
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        };
                    }
                }
            });
            // The HUD is closed 2000 ms after the request starts, whether or not the response has
            // arrived.
            Handler().postDelayed({
                hud?.dismiss();
                runOnUiThread {
                    hud?.dismiss();
                }
            }, 2000);
        } catch (e: Exception) {
            // Any exception while starting the request is only printed.
            println(e.toString())
        };
    }

    /**
     * Saves a LatLng.toString() value. Example: LatLng(52.52, 13.4) gives "lat/lng: (52.52,13.4)",
     * which helper.userLocationReturn must split into latitude and longitude strings.
     */
    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue");
        // Both keys are removed before saving, then written again with the new value and "true".
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG);
        sharedPreference.removeValue("USER_LOCATION");
        // The adapter is told only if it already exists; a later adapter learns the status through
        // getUserLocationStatus in fetchJson.
        if (::adapter.isInitialized) adapter.setLocationFlag(true)
        sharedPreference.save("USER_LOCATION", latLng);
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true");
        GlobalApplication.userLocationFlag = true

        val latLngStringToDouble = helper.userLocationReturn(latLng);
        // The !! and the indexes require userLocationReturn to return at least two numeric
        // entries, or this throws.
        GlobalApplication.userLatitude = latLngStringToDouble!![0].toDouble()
        GlobalApplication.userLongitude = latLngStringToDouble[1].toDouble();
    }

    /**
     * Marks the location as unavailable in preferences, in the adapter if it exists, and in
     * GlobalApplication, with the coordinates set to 0.0.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse");
        if (::adapter.isInitialized) adapter.setLocationFlag(false)
        sharedPreference.save("USER_LOCATION", "");
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false");
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0;
    }

    /**
     * The toolbar's up action behaves exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Reloads the first page after 2000 ms on mHandler. If no adapter exists yet, it falls back to
     * fetchJson; otherwise FirmenlisteMainActivityDoRefreshClosure1x1 handles the response
     * together with the group. group.notify resets resetOccured and tries to close the HUD.
     */
    private fun doRefresh() {
        Log.e("doRefresh called ", "changes occured ");
        noMoreItemsOnceSnack = false;
        val group = DispatchGroup();
        // Cleared so the HUD cannot close before the reloaded page arrives; doRefresh does not
        // touch the marker flag.
        itemsJsonFetchCompletionFlag = false;
        noItemsFetchedTextView.visibility = View.GONE
        group.enter();

        mHandler.postDelayed({
            val previousSize = firmenItems.size;
            firmenItems.clear();
            // Before the first page has ever loaded there is no adapter to notify, so the spinner
            // stops, fetchJson handles the reload and the group is left.
            if (!::adapter.isInitialized) {
                swipeToRefreshLayout.isRefreshing = false
                fetchJson(config.firmenUrl(baseUrl, limitStart, limitAmount))
                group.leave()
                return@postDelayed
            }
            // If the removal notification fails, the reload is abandoned and the group is not
            // left, so group.notify's block is not reached from this run.
            try {
                adapter.notifyItemRangeRemoved(0, previousSize)
            } catch (e: Exception) {
                Log.e("Exception", e.toString())
                return@postDelayed;
            }
            // Always requests offset 0, so a refresh drops every page loaded so far.
            val urlToCall = config.firmenUrl(baseUrl, limitStart, limitAmount)
            Logger.getLogger(this::class.java.name).warning(urlToCall);
            val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(urlToCall)
                .build()
            client.newCall(request).enqueue(FirmenlisteMainActivityDoRefreshClosure1x1(this, group));
        }, 2000);

        group.notify {
            println("notify ")
            resetOccured = false
            dismissLoadingView();
        };
    }

    /**
     * Loads the filter options, appends each one as a FirmenFilterSelectedDataModel of bezeichnung
     * and id, then tints and enables the search button. A network failure opens the
     * filter-specific retry dialog, whose Yes calls this method again.
     */
    private fun jsonFetchFirmenFilterItems() {
        val urlToCall = config.firmenFilterUrl(baseUrl)
        println("jsonFetchFirmenFilterItems  " + urlToCall);

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlToCall)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    try {
                        if (it.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FirmenlisteMainActivity)
                        } else {
                        // Each element of obj.items is cast to FirmenFilterItems; an element of
                        // another type makes the cast throw ClassCastException.
                        val obj = gson.fromJson(it, FirmenFilterDataModel::class.java)
                            obj?.let {
                                for (a in obj.items.indices) {
                                    firmenFilterSelectedValueItems.add(
                                        FirmenFilterSelectedDataModel(
                                            (obj.items[a] as FirmenFilterItems).bezeichnung,
                                            (obj.items[a] as FirmenFilterItems).id
                                        )
                                    );
                                    println("config.firmenFilterItems" + (obj.items[a] as FirmenFilterItems).bezeichnung);
                                };
                                // The button changes happen on the UI thread because this callback
                                // runs on an OkHttp thread.
                                runOnUiThread {
                                    println("config.firmenFilterSelectedValueItems " + firmenFilterSelectedValueItems.size);
                                    searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor));
                                    searchIconImageView.isEnabled = true
                                }
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace();
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        showInternetErrorDialog()
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        showInternetErrorDialog()
                    };
                }
            }

            // Only network failures come here; parse errors go to the catches in onResponse and
            // open the general retry dialog.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace();
                println("failed");
                showInternetErrorForFilterDialog()
            }
        });
    }

    /**
     * Removes the stored filter model from the default SharedPreferences. apply() writes in the
     * background and does not return a result.
     */
    private fun clearFilterArray() {
        val sharedPreferenceClearFilter = PreferenceManager.getDefaultSharedPreferences(baseContext);
        val editor = sharedPreferenceClearFilter.edit();
        editor.remove("FIRMEN_FILTER_MODEL_ITEMS");
        editor.apply();
    }

    /**
     * The HUD closes only when both the list and marker requests have finished. Example: list done
     * and markers pending keeps the HUD; the marker path then calls this again and the HUD closes.
     */
    private fun dismissLoadingView() {
        if (itemsJsonFetchCompletionFlag && markersJsonFetchCompletionFlag) {
            println("dismissLoadingView")
            hud?.dismiss();
        } else {
            println("dismissLoadingView else");
        }
    }

    /**
     * Builds and shows a new cancellable spinner with the background dimmed by half, and stores it
     * in hud so the dismissal paths can reach it.
     */
    private fun progressLoadingView() {
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }

    /**
     * Collapses the filter bar: empty title, zero-height clear button, then the bar's height is
     * set and it is marked GONE.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = "";
        filterActiveTitle.requestLayout();
        clearFilterMode.layoutParams.height = 0;
        clearFilterMode.requestLayout();
        activeFilterModeLayoutMain.layoutParams.height = -10;
        activeFilterModeLayoutMain.requestLayout();
        activeFilterModeLayoutMain.visibility = View.GONE;
    }

    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle;
        filterActiveTitle.requestLayout();
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT);
        // Heights are written straight into layoutParams, so 95 and 120 are raw pixels, not dp.
        clearFilterMode.layoutParams.height = 95;
        clearFilterMode.requestLayout();
        activeFilterModeLayoutMain.layoutParams.height = 120;
        activeFilterModeLayoutMain.requestLayout();
        activeFilterModeLayoutMain.visibility = View.VISIBLE;
    }

    /**
     * Retry dialog for the filter option request. Yes loads the options again only when no filter
     * is active; No just closes the HUD.
     */
    private fun showInternetErrorForFilterDialog() {
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        );
        try {
            dialog.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        };
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                if (!filterState) {
                    jsonFetchFirmenFilterItems();
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread { hud?.dismiss() }
            }
        })
    }

    /**
     * Retry dialog for list and marker failures; other classes can call it because it is internal.
     * Yes reloads the first page and the markers only when no filter is active; No closes the HUD
     * and stops the pull-to-refresh spinner.
     */
    internal fun showInternetErrorDialog() {
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        );
        try {
            dialog.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        };
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // In filter mode Yes does nothing, so a failed filtered request is not retried
                // from here.
                if (!filterState) {
                    val urlToCall = config.firmenUrl(baseUrl, limitStart, limitAmount)
                    fetchJson(urlToCall);

                    val markersUrl = config.firmenMarkersUrl(baseUrl)
                    jsonFetchMarkerItems(markersUrl);
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                    swipeToRefreshLayout.isRefreshing = false;
                }
            }
        })
    }

    /**
     * Shows a long snackbar with the end-of-list message, kept to one line, with an empty action.
     * FirmenlisteMainActivityNoMoreItemsSnackBarClosure receives its callbacks.
     */
    internal fun noMoreItemsSnackBar() {
        val textView: TextView
        val snackbar = Snackbar.make(mainCoordinatorLayout, mainConfig.noMoreItemSnackBarMessage, Snackbar.LENGTH_LONG)
            .setAction("") {
            }
        val snackbarView = snackbar.view
        // snackbar_text is the Material library's id for the snackbar's message TextView.
        textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        textView.maxLines = 1
        snackbar.setCallback(FirmenlisteMainActivityNoMoreItemsSnackBarClosure())
        snackbar.show();
    }

    /**
     * Receives the map requested in initMap. It starts at the configured default position and
     * zoom, turns off the built-in location button and compass, and adds 100 px of bottom padding.
     */
    override fun onMapReady(p0: GoogleMap) {
        println("Map is Ready");
        mMap = p0
        mMap!!.clear()
        val latLng = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude", "" + mainConfig.defaultLatitude);
        Log.e("defaultLongitude", "" + mainConfig.defaultLongitude);
        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                mainConfig.defaultMapZoomLevel
            )
        )

        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false;
        mMap!!.setPadding(0, 0, 0, 100)


        p0.clear()

        // The ClusterManager is created here because it needs the GoogleMap. If the markers
        // arrived first, their clusters are built now; otherwise the marker fetch builds them.
        mClusterManager = ClusterManager(this, p0)
        if (firmenMarkerItems.isNotEmpty()) setUpClusterManager()

    }

    /**
     * Requires mMap and mClusterManager to be set. It installs FirmenClusterRenderer with the
     * dashboard entities, fills the items, routes camera-idle and marker-click events to the
     * manager, and clusters.
     */
    private fun setUpClusterManager() {
        mClusterManager!!.renderer = FirmenClusterRenderer(
            this,
            mMap!!,
            mClusterManager!!,
            dashboardItem,
            dashboardMicrositeItem,
            dashboardSubSingleItem
        );
        addClusters();
        // The manager re-clusters when the camera stops, so zooming merges or splits clusters.
        mMap!!.setOnCameraIdleListener(mClusterManager);
        mMap!!.setOnMarkerClickListener(mClusterManager);
        mClusterManager!!.cluster();
    }

    /**
     * clearItems runs first, so calling this again after a new marker response does not add
     * duplicate items.
     */
    private fun addClusters() {
        mClusterManager!!.clearItems()
        // Each entity becomes a FirmenClusterItem with its bezeichnung, a LatLng parsed from its
        // lat and lng strings, and its urlPopUp.
        firmenMarkerItems.forEach { firmenMarkerItems ->
            val marker = FirmenClusterItem(
                firmenMarkerItems!!.bezeichnung,
                LatLng(firmenMarkerItems.lat.toDouble(), firmenMarkerItems.lng.toDouble()),
                firmenMarkerItems.urlPopUp
            )
            mClusterManager!!.addItem(marker)
        };
    }

    /**
     * Installs a cluster tap handler that animates the camera to the cluster's centre, with
     * FirmenlisteMainActivitySetClusterManagerClickListenerClosure1x1 as the animation callback.
     */
    private fun setClusterManagerClickListener() {
        mClusterManager!!.setOnClusterClickListener {
            println("setClusterManagerClickListener");
            val cluster: Collection<FirmenClusterItem> =
                it.items
            val markerTitles = ArrayList<Any>()
            for (item in cluster) {
                markerTitles.add(item.markerTitle)
            }

            mMap!!.animateCamera(
                CameraUpdateFactory.newLatLng(it.position),
                FirmenlisteMainActivitySetClusterManagerClickListenerClosure1x1(this)
            )
            // Returning true tells the ClusterManager the tap was handled.
            true
        }
    }

    /**
     * Receives the updates requested in getMyLocation and passes each last location to
     * onLocationChanged.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation);
            onLocationChanged(locationResult.lastLocation)
        }
    }

    /**
     * Saves the position and fits the camera around the user and every marker, with 50 px of
     * padding. With no markers the bounds hold only the user's point.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " " + location);
        val current = LatLng(location.latitude, location.longitude)
        locationSavedTrue(current.toString());
        val builder = LatLngBounds.Builder()
        builder.include(current);
        if (!markerList.isEmpty()) {
            for (m in markerList) {
                builder.include(m.position)
            }
        }
        val bounds = builder.build()
        val cu = CameraUpdateFactory.newLatLngBounds(
            bounds, 50
        )
        mMap!!.animateCamera(cu)
    }

    /**
     * The lint check for missing location permissions is suppressed, because callers set
     * mLocationPermissionsGranted only after checking both permissions. A SecurityException is
     * caught and ignored.
     */
    @SuppressLint("MissingPermission")
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                // Asks for the cached last location first; the listener below uses it when it is
                // not null.
                val locationResult = mFusedLocationProviderClient!!.lastLocation
                // Turns on the map's blue my-location dot. This needs mMap, so the map must be
                // ready before the button is tapped.
                mMap!!.isMyLocationEnabled = true
                // Registered with the activity, so the listener runs on the main thread and stops
                // when the activity stops.
                locationResult.addOnCompleteListener(this, object : OnCompleteListener<Location?> {
                    override fun onComplete(task: Task<Location?>) {
                        // A cached location saves the position and fits the camera around it and
                        // all markers right away.
                        if (task.isSuccessful && task.result != null) {
                            Log.e("task()", " " + mLocationPermissionsGranted);
                            val location: Location? = task.result
                            val currentLatitude = location!!.latitude
                            val currentLongitude = location.longitude
                            val current = LatLng(currentLatitude, currentLongitude)
                            locationSavedTrue(current.toString());
                            val builder = LatLngBounds.Builder()
                            builder.include(current)
                            if (!markerList.isEmpty()) {
                                for (m in markerList) {
                                    builder.include(m.position)
                                }
                            }
                            val bounds = builder.build()
                            val cu = CameraUpdateFactory.newLatLngBounds(
                                bounds, 50
                            )
                            mMap!!.animateCamera(cu)
                        } else {
                            // With no cached location but location services available, a
                            // high-accuracy request (8000 ms interval, 6000 ms fastest) starts
                            // updates on the current looper. Those updates reach mLocationCallback
                            // until onDestroy removes them.
                            val gps = config.canGetLocation(this@FirmenlisteMainActivity)
                            if (gps) {
                                mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                                mLocationRequest.interval = 8000
                                mLocationRequest.fastestInterval = 6000
                                val builder = LocationSettingsRequest.Builder()
                                builder.addLocationRequest(mLocationRequest)
                                val locationSettingsRequest = builder.build()
                                val settingsClient =
                                    LocationServices.getSettingsClient(this@FirmenlisteMainActivity)
                                // The settings check is started but its result is not observed.
                                settingsClient.checkLocationSettings(locationSettingsRequest)
                                mFusedLocationProviderClient!!.requestLocationUpdates(
                                    mLocationRequest,
                                    mLocationCallback,
                                    Looper.myLooper()!!
                                )
                                Log.e("result()", " " + mLocationPermissionsGranted);
                            } else {
                                // With location services off, the config's location dialog opens
                                // instead.
                                config.showCustomDialogForInnerLocation(this@FirmenlisteMainActivity)
                                Log.e("toast reform", "Unable to get current location ")
                            }
                        }
                    }
                })
            } else {
                Log.e("mLoca3sGranted", "mLocationPermissionsGranted = false");
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Removes mLocationCallback from the fused client; onDestroy calls it.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Each map type callback records the choice for the next dialog, sets the map type and closes
     * the dialog after a short delay.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD;
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL;
        dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE;
        // The satellite choice uses MAP_TYPE_HYBRID, satellite imagery with road and place labels.
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID;
        dismissMapTypeDialog()
    }

    /**
     * Looks up the dialog 50 ms later by the tag "dialog", the same tag used when it was shown,
     * and dismisses it if it is still there.
     */
    private fun dismissMapTypeDialog() {
        Handler().postDelayed({
            val mapViewTypeCustom =
                supportFragmentManager.findFragmentByTag("dialog") as MapViewTypeCustomDialog?
            if (mapViewTypeCustom != null) {
                mapViewTypeCustom.dismiss()
            }
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS;
        // The grounds choice uses MAP_TYPE_TERRAIN.
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN;
        dismissMapTypeDialog()
    }

    /**
     * Restores the normal map height from mainConfig.firmenMapViewHeight in dp, on both the
     * container and the map fragment view. It turns pull-to-refresh and scrolling back on.
     * initView and the full-screen toggle call it.
     */
    private fun mapViewHeight() {
        runOnUiThread {
            val mSwipeRefresh = findViewById<View>(R.id.firmen_swipeContainer)
                    as SwipeRefreshLayout
            mSwipeRefresh.isEnabled = true;
            mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this, mainConfig.firmenMapViewHeight);
            mapMainRelativeLayout.requestLayout();
            mapMainRelativeLayout.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(this, mainConfig.firmenMapViewHeight)
            );
            mapMainRelativeLayout.requestLayout()
            val supportMapFragment =
                supportFragmentManager.findFragmentById(R.id.firmen_map) as SupportMapFragment?
            val mapTypeView = supportMapFragment?.view
            // Requires the map fragment and its view to exist, or the !! throws.
            val mapFragmentParam = mapTypeView!!.layoutParams
            mapFragmentParam.height = helper.dpsToPixels(this, mainConfig.firmenMapViewHeight);
            supportMapFragment!!.view!!.layoutParams = mapFragmentParam
            scrollView.setScrollingEnabled(true);
        }
    }

    /**
     * getMapAsync delivers the map later to onMapReady on the main thread. If no fragment with id
     * firmen_map exists, nothing happens.
     */
    private fun initMap() {
        println("Map initMap")
        val supportMapFragment =
            supportFragmentManager.findFragmentById(R.id.firmen_map) as SupportMapFragment?
        supportMapFragment?.getMapAsync(this)
    }

    /**
     * Adds an azure default marker with empty title and snippet straight to the map, outside the
     * ClusterManager.
     */
    private fun createMarker(lat: Double, lng: Double): Marker? {
        return mMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(lat, lng))
                .title("")
                .snippet("")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        )
    }

    /**
     * Moves the camera without animation to latLng at the given zoom; mMap must already be set.
     */
    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        );
    }

    /**
     * Both fine and coarse permission must be granted before getMyLocation runs. If either is
     * missing, the explanation dialog opens first.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called");
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            println("getLocationPermission: called 2");
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                println("getLocationPermission: called 3");
                mLocationPermissionsGranted = true;
                getMyLocation();
            } else {
                println("getLocationPermission: called 4");
                showCustomDialogForLocation();
            }
        } else {
            println("getLocationPermission: called 5");
            showCustomDialogForLocation();
        }
    }

    /**
     * Explains the need for location. Yes asks for both permissions under
     * LOCATION_PERMISSION_REQUEST_CODE, and the answer arrives in onRequestPermissionsResult; No
     * only logs.
     */
    private fun showCustomDialogForLocation() {
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertLocationServicesTitle,
            mainConfig.alertLocationServicesMessage,
            mainConfig.locationServicesActionTitleOne,
            mainConfig.locationServicesActionTitleTwo,
            2
        );
        try {
            dialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                val permission = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                ActivityCompat.requestPermissions(
                    this@FirmenlisteMainActivity,
                    permission, LOCATION_PERMISSION_REQUEST_CODE

                );
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Handles three independent follow-ups when the activity returns to the foreground: coming
     * back from location settings, a filter reset, and coming back from the app details settings.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, firmen");
        // settingForLocationFlag must not be null. When set, it is cleared and, if location is
        // available, getMyLocation runs after 900 ms and the adapter flag and list refresh follow
        // 900 ms later.
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag);
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this)) {
                Log.e("canGetLocation()", " " + GlobalApplication.settingForLocationFlag);
                Handler().postDelayed({
                    getMyLocation()
                    Handler().postDelayed({
                        if (::adapter.isInitialized) adapter.setLocationFlag(true)
                        doRefresh()
                    }, 900)
                }, 900)
            }
        };

        // A filter reset reloads the list and markers once, with the HUD shown until both have
        // arrived.
        if (resetOccured) {
            resetOccured = false;
            progressLoadingView();
            doRefresh();
            DoAsync {
                val urlToCall = config.firmenMarkersUrl(baseUrl);
                jsonFetchMarkerItems(urlToCall);
            };
        };
        // After the settings page, both permissions are checked again. If both are granted, the
        // location is fetched and the list refreshes after 700 ms; otherwise the location is
        // marked unavailable.
        if (goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                println("getLocationPermission: called 2");
                if (ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    println("getLocationPermission: called 3");
                    mLocationPermissionsGranted = true;
                    getMyLocation();
                    Handler().postDelayed({ if (::adapter.isInitialized) adapter.setLocationFlag(true); doRefresh(); }, 700);
                } else {
                    println("getLocationPermission: called 4");
                    locationSavedFalse();
                }
            } else {
                println("not changed any location perm");
                locationSavedFalse();
            }
        }
    }

    /**
     * Removes the stored filter model and search text, unregisters the filter receiver and stops
     * location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("firmen main onDestroy")
        clearFilterArray();
        sharedPreference.removeValue("FIRMEN_FILTER_MODEL_ITEMS");
        NotificationCenter
            .removeObserver(this, firmenFilterResponseReceiver)
        sharedPreference.removeValue("FIRMEN_SEARCH_TEXT");
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called");
        // Only the request code used in showCustomDialogForLocation is handled; other codes are
        // ignored.
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {

                    // Only the first result, fine location, decides the outcome. When granted, the
                    // location is fetched and, after 700 ms, the adapter flag is set and the list
                    // refreshes.
                    if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        println("onRequestPermissionsResult: permission granted");
                        mLocationPermissionsGranted = true
                        getMyLocation()
                        runOnUiThread {
                            Handler().postDelayed({
                                if (::adapter.isInitialized) adapter.setLocationFlag(true)
                                doRefresh()
                            }, 700)
                        }
                    } else {
                        // On denial the location is marked unavailable. Each permission is then
                        // sorted into plain denial or never-ask-again.
                        locationSavedFalse();
                        mLocationPermissionsGranted = false
                        var someDenied = false;
                        println("onRequestPermissionsResult: permission faffiled");

                        if (!mLocationPermissionsGranted) {
                            for (permission in permissions) {
                                // shouldShowRequestPermissionRationale is true after an ordinary
                                // denial, so that case only logs and marks the location
                                // unavailable.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        this,
                                        permission
                                    )
                                ) {
                                    //denied
                                    println("denied  " + permission)
                                    locationSavedFalse();
                                } else {
                                    // No rationale and not granted is treated as never-ask-again,
                                    // so someDenied is set and the settings snackbar follows.
                                    if (ActivityCompat.checkSelfPermission(
                                            this,
                                            permission
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        //allowed
                                        println("allowed  " + permission)
                                    } else {
                                        //set to never ask again
                                        someDenied = true
                                        println("set to never ask again  " + permission)
                                        locationSavedFalse();
                                    }
                                }
                            }
                            if (someDenied) {
                                println("somePermissionsForeverDenied")
                                // The snackbar's button opens this app's details page in settings
                                // and sets goToSettingsFlag, so onResume checks the permissions
                                // again when the user comes back.
                                val snackbar = Snackbar.make(
                                    mainCoordinatorLayout,
                                    mainConfig.snackbarLocationMessage,
                                    Snackbar.LENGTH_LONG
                                )
                                    .setAction(mainConfig.snackbarLocationBtnTitle) {
                                        goToSettingsFlag = true;
                                        // Open the app's settings page
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                        intent.data = Uri.parse("package:" + this.packageName)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        this.startActivity(intent)
                                    }
                                val snackbarView = snackbar.view
                                val textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
                                // The message may wrap to as many lines as
                                // mainConfig.maxLinesSnackBar allows.
                                textView.maxLines = mainConfig.maxLinesSnackBar
                                snackbar.setCallback(FirmenlisteMainActivityOnRequestPermissionsResultClosure2())
                                snackbar.show();
                            }
                        }
                    }
                }
            }
        }

    }

    companion object {
        private const val COURSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
        private const val DEFAULT_ZOOM = 15.0f
        private const val FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        const val FIRMEN_FILTER_BASE_URL = "FIRMEN_FILTER_BASE_URL"
        const val FIRMEN_FILTER_DASHBOARD_ITEM = "FIRMEN_FILTER_DASHBOARD_ITEM"
        const val FIRMEN_FILTER_ITEMS = "FIRMEN_FILTER_ITEMS"
        /**
         * Intent extra keys shared with the detail and filter screens.
         */
        const val FIRMEN_ITEM = "FIRMEN_ITEM"
        const val GROUNDS = "GROUNDS"
        /**
         * Links requestPermissions in showCustomDialogForLocation to the matching case in
         * onRequestPermissionsResult.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        const val SATELLITE = "SATELLITE"
        /**
         * Values stored in selectedTypeMapView and passed to MapViewTypeCustomDialog to mark the
         * current map type.
         */
        const val STANDARD = "STANDARD"
    }
}
