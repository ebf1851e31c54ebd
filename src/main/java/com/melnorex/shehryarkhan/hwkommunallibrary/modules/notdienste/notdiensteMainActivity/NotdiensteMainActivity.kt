/*
 * Shows a map of service locations together with a list of entries fetched from a server, and uses
 * the user's position to re-centre the map and offer a distance-based ordering of the list.
 * onCreate resolves the base URL, title and tint from the intent's dashboard extras. initView then
 * builds the views, requests the map and starts two asynchronous OkHttp fetches, one for list
 * entries and one for map markers. The loading overlay is dismissed only once both fetches have
 * set their completion flags, and the cluster manager is filled by whichever of map readiness or
 * marker arrival comes second. Location flows from the permission checks through getMyLocation or
 * the update callback into locationSavedTrue, which writes shared preferences and
 * GlobalApplication coordinates, while onResume and onRequestPermissionsResult re-run location and
 * refresh after settings or permission changes.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.helperNotdienste.CustomDividerItemDecoration
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteClusterItem.NotdiensteClusterItem
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteClusterItem.NotdiensteClusterRenderer
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkersModel.NotdiensteLocationDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkersModel.NotdiensteMarkerItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteSingleItemDetails.NotdiensteSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.logging.Logger

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

import kotlin.Unit

/**
 * Activity hosting both the map and the list. It is also the map-ready callback, the load-more
 * callback and the listener for the map-type dialog, so those components call straight back into
 * its methods.
 */
class NotdiensteMainActivity : BaseActivityOrientation(), ILoadMore, OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener {
    /**
     * Keys and map-type values shared with other screens. STANDARD, SATELLITE and GROUNDS are the
     * values kept in selectedTypeMapView and handed to the map-type dialog.
     */
    companion object {
        const val GROUNDS = "GROUNDS"
        const val SATELLITE = "SATELLITE"
        const val NOTDIENSTE_ITEM = "NOTDIENSTE_ITEM"
        const val STANDARD = "STANDARD"
        /**
         * Both permission names are checked together, and location is read only when each of them
         * is granted.
         */
        private const val FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
        private const val COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION
        /**
         * Request code sent with requestPermissions and matched in onRequestPermissionsResult;
         * results carrying any other code are ignored here.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        private const val DEFAULT_ZOOM = 15f
    }


    // Global Variables
    private var screenWidth: Int = 0
    /**
     * Pixel height read by displayScreenSize. The full-screen map toggle derives its heights from
     * it, so a value of 2000 gives a 1880 px map container.
     */
    private var screenHeight: Int = 0
    private var navigationTitle: String = ""
    /**
     * True while the map is expanded to full screen; each tap on the full-screen icon flips it and
     * picks the branch to run.
     */
    private var doubleTap = false
    /**
     * Created in onMapReady. The marker callback checks isInitialized before using it, because the
     * marker fetch can finish before the map is ready.
     */
    private lateinit var mClusterManager: ClusterManager<NotdiensteClusterItem>
    /**
     * Set only after both location permissions are confirmed; while it is false, getMyLocation
     * does nothing but log.
     */
    private var mLocationPermissionsGranted = false
    /**
     * Raised just before the app-details settings screen is opened, so onResume knows to re-check
     * permissions on return. onResume clears it, so the check runs once per visit to settings.
     */
    private var goToSettingsFlag = false
    private lateinit var mMap: GoogleMap
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Current map-type choice, passed into the map-type dialog each time it opens and updated by
     * the three dialog callbacks.
     */
    private var selectedTypeMapView = STANDARD

    // classes and objects
    private lateinit var sharedPreference: SharedPreference
    /**
     * Loading overlay shown in onCreate and closed by dismissLoadingView or by the error dialog's
     * No button. It is nullable, so those calls are skipped while it does not exist.
     */
    private var hud: KProgressHUD? = null
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    /**
     * Required intent extra: onCreate casts it to a non-null type, so a launch without it fails
     * immediately.
     */
    internal var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Optional microsite extra. When present it supplies the background colour and the curve
     * setting instead of the global layout values.
     */
    internal var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private val helper = HelperDate()
    private val mainConfig = MainConfig()
    internal val config = AppConfig()
    /**
     * Assigned in onCreate only after initView returns. Code that runs during initView, such as
     * mapViewHeight, reaches the same container through findViewById rather than through this
     * field.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * One client is shared by all three fetches: 10 s to connect and to write, 30 s to read, with
     * retry on connection failure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // The interceptor adds the X-App-Version header to every request through this client
            // before it is sent.
            request.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(request.build())
        }
        .build()


    /*** prvate/ lateinit var declarations***/
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var recyclerViewLinearLayoutMain: LinearLayout
    private lateinit var mHandler: Handler
    private lateinit var mapMainRelativeLayout: RelativeLayout
    internal lateinit var mLocationRequest: LocationRequest
    /**
     * Each use here first checks isInitialized, since refreshes and location changes can run
     * before the list adapter exists.
     */
    lateinit var adapter: NotdiensteItemsListAdapter
    private lateinit var curveView: ArcView
    private lateinit var notdiensteMapCurveView: View
    private var activeFilterModeLayoutMain: RelativeLayout? = null
    private var filterActiveTitle: TextView? = null
    private var clearFilterMode: Button? = null
    internal lateinit var noItemsFetchedTextView: TextView
    internal lateinit var notdiensteRecyclerView: RecyclerView
    internal lateinit var scrollView: LockableNestedScrollView


    /** Integers declarations**/
    private var mRandom: Random? = null
    /**
     * Offset and page size passed to config.notdiensteUrl on every list fetch; each call in this
     * class passes 0 and 40.
     */
    private var limitStart = 0
    private var limitAmount: Int = 40

    /** Strings declarations**/
    var baseUrl = ""


    /** MutableLists<Model-Class>**/
    var notdiensteItems = mutableListOf<NotdiensteItemsEntity>()
    /**
     * Parallel to the server's marker array: each index holds the entry if it falls on today's
     * date, or null otherwise, so positions match the response one to one.
     */
    var notdiensteMarkerItems: MutableList<NotdiensteMarkerItemsEntity?> = mutableListOf()
    /**
     * Marker options for today's entries only. They are used to fit the camera around the pins and
     * the user's position.
     */
    private val markerList: MutableList<MarkerOptions> = mutableListOf()

    /** Boolean **/
    private var filterState = false

    //OnCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        // The intent extras are read first, because the URL, title and tint they yield are
        // consumed by initView and by the first fetch further down.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notdienste_main_activity)

        //getIntent
        this@NotdiensteMainActivity.dashboardItem =
            intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        // baseUrl is still empty at this point. It is filled below from the dashboard item or,
        // with priority, from the submodule item.
        Log.e("baseUrl Not NUkkl", baseUrl + " " + this::class.java.name)
        // For a microsite dashboard item the dashboard URL is not used. Only a submodule extra can
        // supply baseUrl then; otherwise it stays empty.
        if (dashboardItem!!.microsite) {
            Log.e("baseUrl must be from Submodule", this::class.java.name.toString())
        } else {
            baseUrl = dashboardItem!!.url.toString()
        }
        // A submodule item always overrides baseUrl, whatever the dashboard item held.
        if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            this.dashboardSubSingleItem =
                intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            baseUrl = dashboardSubSingleItem!!.url.toString()
            Log.e(
                "SubmoduleMicro",
                "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + this::class.java.name
            )
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this::class.java.name)
        }
        // Title selection has three cases. With a microsite and a submodule, the submodule
        // navTitle is used. With a microsite but no submodule, the title stays empty. Without a
        // microsite, the dashboard navTitle is used.
        if (intent.extras?.get("DASHBOARD_MICROSITE_ITEM") != null) {
            this.dashboardMicrositeItem =
                intent.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity?
            if (this.dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = dashboardSubSingleItem!!.url.toString()
            }
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + this::class.java.name)
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this::class.java.name)
        }
        // The global tint must be set before initView, because initView and toolBarView parse
        // GlobalApplication.notdiensteTintColor for backgrounds and icon tints. The loading
        // overlay is created before the first fetch so that dismissLoadingView has something to
        // close.
        Log.e("baseUrl", baseUrl + " " + this::class.java.name)

        //ApplicationClassTintColor
        GlobalApplication.notdiensteTintColor = tintString()


        //Local Classes Objects
        this.sharedPreference = SharedPreference(this)


        //Randoms
        this.mRandom = Random()

        //     Handler
        this.mHandler = Handler()

        //Progress BAr View
        progressLoadingView()

        //views
        initView()

        //JsonUrl
        fetchJson(config.notdiensteUrl(baseUrl, limitStart, limitAmount))

        // Swipe to Refresh
        this.swipeToRefreshLayout = findViewById(R.id.notdienste_swipeContainer)
        // Pull-to-refresh is enabled here. mapViewHeight enables it again, and expanding the map
        // to full screen disables it.
        this.swipeToRefreshLayout.isEnabled = true
        this.swipeToRefreshLayout.setOnRefreshListener {
            // Outside filter mode, a pull reloads the list and starts the async closure. In filter
            // mode nothing is fetched, and the spinner is simply stopped after 1.5 s.
            if (!filterState) {
                doRefresh()
                DoAsync(NotdiensteMainActivityOnCreateClosure1x1(this))
            } else {
                Handler().postDelayed({ this@NotdiensteMainActivity.swipeToRefreshLayout.isRefreshing = false }, 1500)
            }
        }


        // Recycler view
        notdiensteRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(this, notdiensteRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    // Opens the detail screen for the tapped entry. position indexes
                    // notdiensteItems directly, so the list and the adapter's rows must stay in
                    // the same order and size.
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", "eeee $position clicked")
                        val intent = Intent(
                            this@NotdiensteMainActivity,
                            NotdiensteSingleItemDetailsActivity::class.java
                        )
                        // The detail screen receives the entry plus the same dashboard, submodule
                        // and microsite extras this screen was started with. The optional extras
                        // are added only when present.
                        intent.putExtra(
                            NOTDIENSTE_ITEM,
                            this@NotdiensteMainActivity.notdiensteItems[position] as Serializable
                        )
                        if (this@NotdiensteMainActivity.dashboardSubSingleItem != null) {
                            intent.putExtra(
                                "DASHBOARD_SUB_SINGLE_ITEM",
                                this@NotdiensteMainActivity.dashboardSubSingleItem as Serializable
                            )
                        }
                        intent.putExtra(
                            "DASHBOARD_ITEM",
                            this@NotdiensteMainActivity.dashboardItem as Serializable
                        )
                        if (this@NotdiensteMainActivity.dashboardMicrositeItem != null) {
                            intent.putExtra(
                                "DASHBOARD_MICROSITE_ITEM",
                                this@NotdiensteMainActivity.dashboardMicrositeItem as Serializable
                            )
                        } else {
                            Log.e("microsite is null", " " + this::class.java.name)
                        }

                        startActivity(intent)

                        when (position) {
                            0 -> {}
                            1 -> System.out.println(
                                "Number too lowwdqw" + (this@NotdiensteMainActivity.notdiensteItems[position]?.bezeichnung ?: "")
                            )
                            2 -> System.out.println("Number too low")
                            3 -> System.out.println("Number correct")
                            4 -> System.out.println("Number too high, but acceptable")
                            else -> println("Number too high")
                        }
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        System.out.print("wvdveveerv")
                    }

                })
        )
    }


    /***********   Local Functions **************/
    private fun initView() {
        // All views are looked up before anything styles them. The colour calls below parse
        // strings with Color.parseColor, which throws on a malformed colour value.
        notdiensteRecyclerView = findViewById(R.id.notdienste_RecyclerView)
        filterActiveTitle =
            findViewById(R.id.notdienste_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.notdienste_filter_active_mode_cancel_button)
        noItemsFetchedTextView =
            findViewById(R.id.notdienste_main_no_data_item_textView)
        activeFilterModeLayoutMain =
            findViewById(R.id.notdienste_filter_active_mode_relativeLayout)
        activeFilterModeLayoutMain!!.setBackgroundColor(Color.parseColor(GlobalApplication.notdiensteTintColor))
        clearFilterMode!!.setBackgroundColor(Color.parseColor(GlobalApplication.notdiensteTintColor))
        val transparentImageView = findViewById<View>(R.id.notdienste_map_transparent_view)
        scrollView = findViewById(R.id.notdienste_nestedScrollView)
        notdiensteMapCurveView = findViewById(R.id.notdienste_curve_view)
        mapMainRelativeLayout = findViewById(R.id.notdienste_map_main_relativeLayout)
        mapTypeMenuIconImageView =
            findViewById(R.id.notdienste_map_type_button_imageView)
        mapFullScreenIconImageView =
            findViewById(R.id.notdienste_map_full_button_imageView)
        mapUserLocationIconImageView =
            findViewById(R.id.notdienste_map_find_me_button_imageView)

        val layoutManagerMain = NewsCustomLinearLayoutManager(this)
        notdiensteRecyclerView.layoutManager = layoutManagerMain
        mainCoordinatorLayout = findViewById(R.id.notdienste_main_top_coordinator_layout)
        recyclerViewLinearLayoutMain = findViewById(R.id.notdienste_major_LinearLayout)
        // A microsite's listViewBackgroundColor takes precedence over the global layout colour for
        // all four backgrounds.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            notdiensteRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            notdiensteMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            recyclerViewLinearLayoutMain.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))

        } else {
            Log.e("microsite is null", " " + this::class.java.name)
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            notdiensteRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            notdiensteMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            recyclerViewLinearLayoutMain.setBackgroundColor(
                Color.parseColor(
                    GlobalApplication.listViewBackgroundColorLayout
                )
            )
        }
        // With nested scrolling off, the list scrolls together with the enclosing
        // LockableNestedScrollView rather than on its own.
        notdiensteRecyclerView.isNestedScrollingEnabled = false
        // Created empty here; getMyLocation sets its priority and intervals just before requesting
        // updates.
        mLocationRequest = LocationRequest()
        curveView = findViewById(R.id.notdienste_map_curveView)

        // Controls the curve at the top of the list. When the flag is set it is 40 dp high;
        // otherwise it collapses to 0 and the list gets 15 dp of top padding instead. The
        // microsite flag wins over the global one.
        if (dashboardMicrositeItem != null) {
            if (dashboardMicrositeItem!!.curveViewTopFlag) {
                curveView.layoutParams.height = helper.dpsToPixels(this, 40)
            } else {
                curveView.layoutParams.height = 0
                notdiensteRecyclerView.setPadding(0, helper.dpsToPixels(this, 15), 0, 0)
            }
        } else {
            if (GlobalApplication.curveViewTopFlagLayout) {
                curveView.layoutParams.height = helper.dpsToPixels(this, 40)
            } else {
                curveView.layoutParams.height = 0
                notdiensteRecyclerView.setPadding(0, helper.dpsToPixels(this, 15), 0, 0)
            }
        }
        // Order matters here. The toolbar needs navigationTitle, and the screen size must be known
        // before any full-screen toggle. After this, the map request and the marker fetch run
        // independently, and whichever completes second fills the cluster manager.
        toolBarView()
        displayScreenSize()
        mapViewHeight()
        initMap()
        // The marker request is started from DoAsync; its own OkHttp callback does the parsing and
        // map work later.
        DoAsync {
            jsonFetchMarkerItems(config.notdiensteMarkersUrl(baseUrl))
        }
        // The location client must exist before onDestroy, which removes updates from it.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        this.mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor))
        // Opens the map-type dialog with the current selection. If showing fails, the exception is
        // caught and logged, and the tap has no further effect.
        this.mapTypeMenuIconImageView.setOnClickListener {
            System.out.println("mapTypeMenuIconImageView tapped")
            // custom dialog
            val dialog = MapViewTypeCustomDialog.newInstance(
                mainConfig.mapTypeTitle,
                mainConfig.mapTypeStandardTitle,
                mainConfig.mapTypeSatelliteTitle,
                mainConfig.mapTypeGroundsTitle,
                selectedTypeMapView,
                mainConfig.windowPositionX, mainConfig.windowPositionY
            )
            try {
                dialog.show(this.supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }

        }

        this.mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor))
        // Toggles the map between its configured height and full screen, using doubleTap to track
        // the current state.
        this.mapFullScreenIconImageView.setOnClickListener {
            System.out.println("mapFullScreenIconImageView tapped")
            // Collapsing: mapViewHeight restores the configured height and turns pull-to-refresh
            // and page scrolling back on. The bottom map padding drops from 200 back to 100 px,
            // and the scroll view regains 25 dp of bottom padding.
            if (doubleTap) {
                mapViewHeight()
                this.doubleTap = false
                this.mMap.setPadding(0, 50, 0, 100)

                this.scrollView.setPadding(0, 0, 0, helper.dpsToPixels(this, 25))
                this.scrollView.requestLayout()

            } else {
                // Expanding: pull-to-refresh and page scrolling are turned off. The map container
                // becomes the screen height minus 120 px, and the map fragment's view becomes the
                // full screen height; with a 2000 px screen that is 1880 and 2000.
                runOnUiThread {
                    this.findViewById<SwipeRefreshLayout>(R.id.notdienste_swipeContainer).isEnabled =
                        false
                    this.scrollView.setPadding(0, 0, 0, 0)
                    this.scrollView.requestLayout()
                    this.mMap.setPadding(0, 50, 0, 200)
                    this.mapMainRelativeLayout.layoutParams.height =
                        helper.pixelsToDps(this,screenHeight - 120)
                    this.mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    this.mapMainRelativeLayout.requestLayout()

                    // The params object set here is the one that remains on the container. It
                    // carries MATCH_PARENT width and the screen height minus 120.
                    val parms = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        screenHeight - 120
                    )
                    this.mapMainRelativeLayout.layoutParams = parms
                    this.mapMainRelativeLayout.requestLayout()

                    // The map fragment must be present in the layout. Its view is dereferenced
                    // with !!, so a missing fragment or view throws.
                    val mapFragMent = this.supportFragmentManager
                        .findFragmentById(R.id.notdienste_map) as SupportMapFragment?
                    val params: ViewGroup.LayoutParams = mapFragMent!!.view!!.layoutParams
                    params.height = screenHeight
                    mapFragMent.view!!.layoutParams = params
                    this.scrollView.setScrollingEnabled(false)
                }
                this.doubleTap = true
            }
        }

        this.mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor))
        // Every tap re-runs the permission check, which leads either to getMyLocation or to the
        // explanation dialog.
        this.mapUserLocationIconImageView.setOnClickListener {
            System.out.println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }
        // Recycler view divider
        val itemDecoration =
            CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        notdiensteRecyclerView.addItemDecoration(itemDecoration)


        transparentImageView.setOnTouchListener(NotdiensteMainActivityInitViewClosure5())
        // The filter banner and the empty-state text start hidden; doRefresh hides the empty-state
        // text again at the start of every refresh.
        filterModeViewHide()
        noItemsFetchedTextView.visibility = View.GONE

    }

    /**
     * Tint priority is the submodule's subTintcolor, then the dashboard tintcolor, then the
     * AppConfig default. It runs after onCreate has read the extras, so a submodule's colour
     * already counts.
     */
    private fun tintString(): String {
        return if (this.dashboardSubSingleItem != null) {
            this.dashboardSubSingleItem!!.subTintcolor.toString()
        } else if (this.dashboardItem != null) {
            this.dashboardItem!!.tintcolor.toString()
        } else {
            AppConfig().defaultTintColorHex
        }
    }

    /**
     * Installs the toolbar, uses navigationTitle as the title and tints the navigation icon. Back
     * navigation goes through onBackPressed, both from the icon and from onSupportNavigateUp.
     */
    private fun toolBarView() {
        val mainToolBar = findViewById<Toolbar>(R.id.notdienste_toolbar)
        setSupportActionBar(mainToolBar)
        supportActionBar?.apply {
            setSupportActionBar(mainToolBar)
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
        }
        mainToolBar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(mainToolBar)
        supportActionBar?.apply {
            setSupportActionBar(mainToolBar)
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
            mainToolBar.setTitleTextColor(Color.BLACK)
            mainToolBar.setSubtitleTextColor(Color.BLACK)
            // navigationTitle must already be set by onCreate. The cast below expects the
            // toolbar's first child to be a TextView and throws otherwise.
            this.title = navigationTitle
            (mainToolBar.getChildAt(0) as TextView).textSize = 18f
        }
        mainToolBar.setNavigationOnClickListener { onBackPressed() }
        // SRC_ATOP paints the icon's visible shape with the tint while keeping its transparent
        // areas.
        mainToolBar.navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.notdiensteTintColor),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Reads the default display's size in pixels into screenHeight and screenWidth.
     */
    private fun displayScreenSize() {
        val metrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        this.screenHeight = metrics.heightPixels
        this.screenWidth = metrics.widthPixels
        System.out.println("screenHeight  $screenHeight")
        System.out.println("screenWidth  $screenWidth")

    }

    /**
     * Fetches marker entries and keeps only those dated today. It builds their map markers and,
     * once the map exists, clusters them and fits the camera to them.
     */
    internal fun jsonFetchMarkerItems(url: String) {
        Log.e("jsonFetchMarker log", "$url ")
        val group = DispatchGroup()
        // The flag is cleared before the request, so dismissLoadingView keeps the overlay until
        // this response has been processed.
        this.markersJsonFetchCompletionFlag = false
        group.enter()
        client
            .newCall(request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(url)
                .build())
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing body ends the callback silently. OkHttp lets the body string be
                    // read only once, so it is kept in a local.
                    val body = response.body?.string() ?: return
                    val gson = GsonBuilder().create()
                    try {
                        // A body starting with '<' is treated as an HTML error page rather than
                        // JSON, and only the server-error dialog is shown.
                        if (body.startsWith("<")) {
                            this@NotdiensteMainActivity.config.showCustomDialogForServerError(this@NotdiensteMainActivity)
                        } else {
                            // Gson returns null for an empty body, and that case ends the callback
                            // without touching the lists.
                            val notdiensteLocation =
                                gson.fromJson(body, NotdiensteLocationDataModel::class.java)
                                    ?: return
                            // Both lists are emptied before refilling, so repeated fetches do not
                            // duplicate pins or slots.
                            this@NotdiensteMainActivity.notdiensteMarkerItems.clear()
                            this@NotdiensteMainActivity.markerList.clear()
                            val calendarCrossCheck = Calendar.getInstance()
                            // Today's date and each entry's date go through the same MM/dd/yyyy
                            // formatting and the same helper conversion. Only the calendar day in
                            // the device's time zone is compared, not the time of day.
                            val sdfCrossCheck = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                            val currentDate = sdfCrossCheck.format(calendarCrossCheck.time)
                            val currentDateTimeStamp =
                                this@NotdiensteMainActivity.helper.getStringToTimestampFormat(
                                    currentDate
                                )

                            // Each iteration appends exactly one element, either the entry or
                            // null, so notdiensteMarkerItems[i] below refers to the element just
                            // added at index i.
                            for (i in 0 until notdiensteLocation.itemsEntity.size) {
                                // von holds seconds. Multiplying by 1000 gives the milliseconds
                                // Date expects, so 1,700,000,000 becomes 1,700,000,000,000.
                                val timeStamp = notdiensteLocation.itemsEntity[i].von.toLong()
                                val homeTimeTimeStamp = timeStamp * 1000
                                val date = Date(homeTimeTimeStamp)
                                val customImageItemDate =
                                    this@NotdiensteMainActivity.helper.getStringToTimestampFormat(
                                        sdfCrossCheck.format(date)
                                    )
                                if (currentDateTimeStamp == customImageItemDate) {
                                    this@NotdiensteMainActivity.notdiensteMarkerItems.add(
                                        notdiensteLocation.itemsEntity[i]
                                    )
                                    println("notdienste location    " + this@NotdiensteMainActivity.notdiensteMarkerItems.size)
                                    println("markers    " + this@NotdiensteMainActivity.notdiensteMarkerItems[i]!!.bezeichnung)
                                    val position = LatLng(
                                        this@NotdiensteMainActivity.notdiensteMarkerItems[i]!!.lat.toDouble(),
                                        this@NotdiensteMainActivity.notdiensteMarkerItems[i]!!.lng.toDouble()
                                    )
                                    val markerOptions: MarkerOptions =
                                        MarkerOptions().position(position).title(
                                            this@NotdiensteMainActivity.notdiensteMarkerItems[i]!!.bezeichnung
                                        )
                                    this@NotdiensteMainActivity.markerList.add(markerOptions)

                                } else {
                                    // Entries from other days keep their slot as null so indexes
                                    // stay aligned; addClusters skips the nulls.
                                    this@NotdiensteMainActivity.notdiensteMarkerItems.add(null)
                                }
                            }

                            // Set before the UI work, so an onMapReady arriving later still sees
                            // the markers as ready and clusters them itself.
                            markersJsonFetchCompletionFlag = true
                            runOnUiThread {
                                // If the map is not ready yet, nothing happens here; onMapReady
                                // calls setUpClusterManager once it sees the flag set above.
                                if (!::mClusterManager.isInitialized) return@runOnUiThread
                                setUpClusterManager()
                                if (markerList.isNotEmpty()) {
                                    val builder = LatLngBounds.builder()
                                    for (m in markerList) {
                                        builder.include(m.position)
                                    }
                                    val bounds = builder.build()
                                    // The camera is fitted to all of today's pins, with
                                    // mainConfig.defaultMapPinsZoomLevel passed as the bounds
                                    // padding in pixels.
                                    val cu = CameraUpdateFactory.newLatLngBounds(
                                        bounds,
                                        mainConfig.defaultMapPinsZoomLevel
                                    )
                                    mMap.moveCamera(cu)
                                }
                            }
                            group.leave()
                        }
                    } catch (jse: JSONException) {
                        jse.printStackTrace()
                    } catch (ise: IllegalStateException) {
                        showInternetErrorDialog()
                        ise.printStackTrace()
                    } catch (jse: JsonSyntaxException) {
                        showInternetErrorDialog()
                        jse.printStackTrace()
                    }
                }
            })

        // notify is registered with dismissLoadingView, which closes the overlay only if the list
        // fetch has also completed.
        group.notify { this@NotdiensteMainActivity.dismissLoadingView() }
    }

    /**
     * Fetches the list entries for baseUrl with the current paging values. It replaces
     * notdiensteItems with every entry in the response, without filtering by date.
     */
    private fun fetchJson(url: String) {
        val group = DispatchGroup()
        // Cleared first, so the overlay cannot be closed on the marker flag alone while this
        // request is running.
        this.itemsJsonFetchCompletionFlag = false
        Logger.getLogger(this::class.java.name).warning(url)
        group.enter()
        client
            .newCall(request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(url)
                .build())
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body?.string() ?: return
                    val gson = GsonBuilder().create()

                    try {
                         // Same HTML check as the marker fetch: a body starting with '<' only
                         // shows the server-error dialog and leaves the list untouched.
                         if (body.startsWith("<")) {
                            this@NotdiensteMainActivity.config.showCustomDialogForServerError(this@NotdiensteMainActivity)
                        } else {
                            // A null parse result returns early, leaving the previous list in
                            // place and this flag false.
                            val notdienste =
                                gson.fromJson(body, NotdiensteDataModel::class.java) ?: return
                            this@NotdiensteMainActivity.notdiensteItems.clear()
                            for (i in 0 until notdienste.itemsEntity.size) {
                                println("otdiensteFeed    " + notdienste.itemsEntity.size)
                                this@NotdiensteMainActivity.notdiensteItems.add(
                                    notdienste.itemsEntity[i]
                                )
                                println(
                                    "isYesterday    " + this@NotdiensteMainActivity.notdiensteItems.size
                                )
                                println("items in    " + this@NotdiensteMainActivity.notdiensteItems[i].bezeichnung)
                            }
                            // The group is left and its notify callback registered before the
                            // completion flag is set. dismissLoadingView then runs with this flag
                            // true, so it closes the overlay if the markers are already done.
                            group.leave()
                            group.notify(NotdiensteMainActivityFetchJsonOnResponseClosure1x1(this@NotdiensteMainActivity))
                            this@NotdiensteMainActivity.itemsJsonFetchCompletionFlag = true
                            this@NotdiensteMainActivity.dismissLoadingView()
                        }
                    } catch (jse: JSONException) {
                        jse.printStackTrace()
                    } catch (ise: IllegalStateException) {
                        showInternetErrorDialog()
                        ise.printStackTrace()
                    } catch (jse: JsonSyntaxException) {
                        showInternetErrorDialog()
                        jse.printStackTrace()
                    }
                }
            })
    }

    /**
     * Sorts notdiensteItems in place by distance from the saved user position, but only when
     * GlobalApplication.userLocationFlag is true. That flag and both global coordinates must not
     * be null.
     */
    internal fun sortingWithDistance() {
        if (GlobalApplication.userLocationFlag!!) {
            Collections.sort(notdiensteItems,
                object : Comparator<NotdiensteItemsEntity> {
                    // Bucketing comparator: two entries are ordered by distance only when both
                    // fall on today, both on tomorrow, or both on neither day. Every other pair,
                    // and any pair whose left entry the helper reports as yesterday, compares as
                    // 0.
                    override fun compare(lhs: NotdiensteItemsEntity?, rhs: NotdiensteItemsEntity?): Int {
                        Log.e("test", "compare")
                        if (!this@NotdiensteMainActivity.helper.isYesterday(lhs!!.von.toLong())) {
                            Log.e("isYesterday", "compare")
                            val l = lhs.von
                            // Multiplying by 1000L produces a Long even if von is an Int, so the
                            // milliseconds value cannot overflow Int range.
                            val homeTimeTimeStampLhs: Long = l * 1000L
                            val dateLhs = Date(homeTimeTimeStampLhs)
                            val homeTimeTimeStampRhs: Long = rhs!!.von * 1000L
                            val dateRhs = Date(homeTimeTimeStampRhs)
                            val calendarCrossCheck = Calendar.getInstance()
                            val sdfCrossCheck = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                            val currentDate = sdfCrossCheck.format(calendarCrossCheck.time)
                            val currentDateTimeStamp =
                                this@NotdiensteMainActivity.helper.getStringToTimestampFormat(
                                    currentDate
                                )
                            // Adding one day to the same calendar gives tomorrow's day value,
                            // built the same way as today's.
                            calendarCrossCheck.add(Calendar.DATE, +1)
                            val nextDateRaw = sdfCrossCheck.format(calendarCrossCheck.time)
                            val tomorrowDateTimeStamp =
                                this@NotdiensteMainActivity.helper.getStringToTimestampFormat(
                                    nextDateRaw
                                )
                            val lhsDateTimeStamp =
                                this@NotdiensteMainActivity.helper.getStringToTimestampFormat(
                                    sdfCrossCheck.format(dateLhs)
                                )
                            val rhsDateTimeStamp =
                                this@NotdiensteMainActivity.helper.getStringToTimestampFormat(
                                    sdfCrossCheck.format(dateRhs)
                                )

                            // Example: both entries fall today, at distances 1.2 and 3.4 from the
                            // user. compareTo returns a negative value, so the closer entry sorts
                            // first.
                            if (currentDateTimeStamp == lhsDateTimeStamp && currentDateTimeStamp == rhsDateTimeStamp) {
                                val latitude = GlobalApplication.userLatitude!!
                                val longitude = GlobalApplication.userLongitude!!
                                val userLatLng = LatLng(latitude, longitude)
                                val lhsLatLng =
                                    LatLng(lhs.lat.toDouble(), lhs.lng.toDouble())
                                val rhsLatLng = LatLng(rhs.lat.toDouble(), rhs.lng.toDouble())
                                val lhsDistance =
                                    this@NotdiensteMainActivity.helper.getDistanceBetweenReDouble(
                                        userLatLng, lhsLatLng
                                    )
                                val rhsDistance =
                                    this@NotdiensteMainActivity.helper.getDistanceBetweenReDouble(
                                        userLatLng, rhsLatLng
                                    )
                                if (currentDateTimeStamp == lhsDateTimeStamp && currentDateTimeStamp == rhsDateTimeStamp && tomorrowDateTimeStamp != rhsDateTimeStamp) {
                                    return lhsDistance!!.compareTo(rhsDistance!!)
                                }
                            }
                            // Both entries fall tomorrow: they are ordered by distance the same
                            // way, reached only when the today case did not return.
                            if (tomorrowDateTimeStamp == lhsDateTimeStamp && tomorrowDateTimeStamp == rhsDateTimeStamp) {
                                val latitude = GlobalApplication.userLatitude!!
                                val longitude = GlobalApplication.userLongitude!!
                                val userLatLng = LatLng(latitude, longitude)
                                val lhsLatLng =
                                    LatLng(lhs.lat.toDouble(), lhs.lng.toDouble())
                                val rhsLatLng = LatLng(rhs.lat.toDouble(), rhs.lng.toDouble())
                                val lhsDistance =
                                    this@NotdiensteMainActivity.helper.getDistanceBetweenReDouble(
                                        userLatLng, lhsLatLng
                                    )
                                val rhsDistance =
                                    this@NotdiensteMainActivity.helper.getDistanceBetweenReDouble(
                                        userLatLng, rhsLatLng
                                    )
                                if (tomorrowDateTimeStamp == lhsDateTimeStamp && tomorrowDateTimeStamp == rhsDateTimeStamp && currentDateTimeStamp != rhsDateTimeStamp) {
                                    return lhsDistance!!.compareTo(rhsDistance!!)
                                }
                            }
                            // Entries on neither day are ordered by distance only against other
                            // such entries. A pair mixing one of them with a today or tomorrow
                            // entry falls through to 0.
                            if (currentDateTimeStamp != lhsDateTimeStamp && tomorrowDateTimeStamp != lhsDateTimeStamp) {
                                val latitude = GlobalApplication.userLatitude!!
                                val longitude = GlobalApplication.userLongitude!!
                                val userLatLng = LatLng(latitude, longitude)
                                val lhsLatLng =
                                    LatLng(lhs.lat.toDouble(), lhs.lng.toDouble())
                                val rhsLatLng = LatLng(rhs.lat.toDouble(), rhs.lng.toDouble())
                                val lhsDistance =
                                    this@NotdiensteMainActivity.helper.getDistanceBetweenReDouble(
                                        userLatLng, lhsLatLng
                                    )
                                val rhsDistance =
                                    this@NotdiensteMainActivity.helper.getDistanceBetweenReDouble(
                                        userLatLng, rhsLatLng
                                    )
                                if (currentDateTimeStamp != lhsDateTimeStamp && tomorrowDateTimeStamp != lhsDateTimeStamp && currentDateTimeStamp != rhsDateTimeStamp && tomorrowDateTimeStamp != rhsDateTimeStamp) {
                                    return lhsDistance!!.compareTo(rhsDistance!!)
                                }
                            }
                        }
                        // Returning 0 treats mixed-day pairs, and left entries the helper reports
                        // as yesterday, as equal.
                        return 0
                    }
                })
        } else {
            Log.e("test", "testelse")
        }
    }

    /**
     * The load-more callback only logs the current count; no further page is requested here.
     */
    override fun onLoadMore(position: Int) {
        println("onLoadMore  ${notdiensteItems.size}")
    }

    /**
     * Persists a position: old preference values are removed, the adapter is told location is on,
     * the string is saved, and it is parsed into the GlobalApplication latitude and longitude.
     */
    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")
        this.sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        this.sharedPreference.removeValue("USER_LOCATION")
        if (::adapter.isInitialized) adapter.setLocationFlag(true)
        this.sharedPreference.save("USER_LOCATION", latLng)
        this.sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")
        GlobalApplication.userLocationFlag = true
        // The string comes from LatLng.toString(). userLocationReturn must return latitude at
        // index 0 and longitude at index 1, and a null result throws here.
        val s: List<String> = this.helper.userLocationReturn(latLng)!!
        GlobalApplication.userLatitude = s[0].toDouble()
        GlobalApplication.userLongitude = s[1].toDouble()
    }

    /**
     * Clears the position: stores an empty string and "false" in preferences, turns off the
     * adapter flag, and resets both global coordinates to 0.0.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")
        if (::adapter.isInitialized) adapter.setLocationFlag(false)
        this.sharedPreference.save("USER_LOCATION", "")
        this.sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    /**
     * Up navigation behaves exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // functions
    private fun doRefresh() {
        // Reloads the list after a 2 s delay. The adapter is told every old row is gone, then a
        // new request is sent and its response is handed to
        // NotdiensteMainActivityDoRefreshClosure1x1 together with the group.
        Log.e("doRefresh called ", "changes occured ")
        val group = DispatchGroup()
        // The list flag is cleared and the empty-state text hidden before the delay, so the
        // overlay cannot close early and the stale empty text disappears at once.
        this.itemsJsonFetchCompletionFlag = false
        this.noItemsFetchedTextView.visibility = View.GONE
        group.enter()
        this.mHandler.apply {
            postDelayed({
                // The count is taken before clear, so notifyItemRangeRemoved gets the old row
                // count; 40 rows removes positions 0 to 39.
                val size = this@NotdiensteMainActivity.notdiensteItems.size
                this@NotdiensteMainActivity.notdiensteItems.clear()
                // Without an adapter there are no rows to remove, so the spinner is stopped and a
                // plain fetchJson runs instead.
                if (!this@NotdiensteMainActivity::adapter.isInitialized) {
                    this@NotdiensteMainActivity.swipeToRefreshLayout.isRefreshing = false
                    this@NotdiensteMainActivity.fetchJson(config.notdiensteUrl(this@NotdiensteMainActivity.baseUrl, limitStart, limitAmount))
                    group.leave()
                    return@postDelayed
                }
                try {
                    // If the adapter throws on the removal notice, the exception is logged and no
                    // new request is sent for this refresh.
                    this@NotdiensteMainActivity.adapter.notifyItemRangeRemoved(0, size)
                } catch (e: Exception) {
                    Log.e("Exception", e.toString())
                    return@postDelayed
                }
                val url = config.notdiensteUrl(this@NotdiensteMainActivity.baseUrl, limitStart, limitAmount)
                Logger.getLogger(this@NotdiensteMainActivity::class.java.name).warning(url)
                client
                    .newCall(request = Request.Builder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .url(url)
                        .build())
                    .enqueue(NotdiensteMainActivityDoRefreshClosure1x1(this@NotdiensteMainActivity, group))
            }, 2000)
        }
        // dismissLoadingView again requires both completion flags, so the overlay stays until the
        // new list has arrived and the markers are done.
        group.notify { println("notify ")
           this@NotdiensteMainActivity.dismissLoadingView() }
    }

    /**
     * Completion flags for the two fetches. Each fetch clears its own flag before the request and
     * sets it after a successful parse.
     */
    private var markersJsonFetchCompletionFlag = false
    internal var itemsJsonFetchCompletionFlag = false

    /**
     * Closes the overlay only when both fetches have completed. Whichever fetch finishes second is
     * the one whose call closes it, in either order.
     */
    private fun dismissLoadingView() {
        if (itemsJsonFetchCompletionFlag && markersJsonFetchCompletionFlag) {
            println("dismissLoadingView")
            this.hud?.dismiss()
        } else {
            println("dismissLoadingView else")
        }
    }

    /**
     * Indeterminate spinner with 50% background dim. It is cancellable, so the user can close it
     * before the data arrives.
     */
    private fun progressLoadingView() {
        this.hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

    }

    /**
     * Collapses the filter banner by emptying its title and zeroing the clear button's height,
     * then hides the banner itself.
     */
    private fun filterModeViewHide() {
        filterActiveTitle!!.text = ""
        filterActiveTitle!!.requestLayout()
        clearFilterMode!!.layoutParams.height = 0
        clearFilterMode!!.requestLayout()
        activeFilterModeLayoutMain!!.layoutParams.height = -10
        activeFilterModeLayoutMain!!.requestLayout()
        activeFilterModeLayoutMain!!.visibility = View.GONE
    }

    /**
     * Shows a yes/no dialog after a failed or unparseable fetch. Yes retries both fetches outside
     * filter mode; No closes the overlay and stops the refresh spinner.
     */
    internal fun showInternetErrorDialog() {
        val tempInternetBrokenServicesDialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        // If showing the dialog fails, the exception is caught and logged; the click listener is
        // still attached afterwards.
        try {
            tempInternetBrokenServicesDialog.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        tempInternetBrokenServicesDialog.setOnYesNoClick(object :
            CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // Both fetches are restarted together, so both completion flags are set again and
                // dismissLoadingView can close the overlay.
                if (!filterState) {
                    val url = config.notdiensteUrl(
                        this@NotdiensteMainActivity.baseUrl,
                        limitStart,
                        limitAmount
                    )
                    this@NotdiensteMainActivity.fetchJson(url)
                    this@NotdiensteMainActivity.jsonFetchMarkerItems(this@NotdiensteMainActivity.config.notdiensteMarkersUrl(this@NotdiensteMainActivity.baseUrl))
                }
            }

            // The view calls are wrapped in runOnUiThread. hud is nullable, so a missing overlay
            // is simply skipped.
            override fun onNoClicked() {
                System.out.println("onNoClicked")
                this@NotdiensteMainActivity.runOnUiThread {
                    this@NotdiensteMainActivity.hud?.dismiss()
                    this@NotdiensteMainActivity.swipeToRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    /**
     * Long snackbar on the main coordinator with the no-more-items message, its text limited to
     * one line.
     */
    private fun noMoreItemsSnackBar() {
        val noMoreItemsSnackBar = Snackbar.make(
            mainCoordinatorLayout,
            mainConfig.noMoreItemSnackBarMessage, Snackbar.LENGTH_LONG
        ).setAction("") { }

        val mainTextView = noMoreItemsSnackBar.view.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_text
        )
        mainTextView.maxLines = 1
        noMoreItemsSnackBar.setCallback(NotdiensteMainActivityNoMoreItemsSnackBarClosure())
        noMoreItemsSnackBar.show()
    }

    /** MAP Function **/
    override fun onMapReady(p0: GoogleMap) {
        // Stores the map and centres it on the configured default position and zoom. It then hides
        // the my-location button and compass and creates the cluster manager.
        println("Map is Ready")
        this.mMap = p0
        this.mMap.clear()
        val latLng = LatLng(
            this.mainConfig.defaultLatitude,
            this.mainConfig.defaultLongitude
        )
        Log.e("defaultLatitude", this.mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude", this.mainConfig.defaultLongitude.toString())

        this.mMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                mainConfig.defaultMapZoomLevel
            )
        )
        // The built-in my-location button is off; the custom icon triggers getLocationPermission
        // instead.
        this.mMap.uiSettings.isMyLocationButtonEnabled = false


        this.mMap.uiSettings.isCompassEnabled = false
        // Sets 50 px top and 100 px bottom padding. The full-screen toggle switches the bottom
        // value between 100 and 200.
        this.mMap.setPadding(0, 50, 0, 100)
        p0.clear()
        // A new cluster manager is created each time the map becomes ready, replacing any earlier
        // one.
        mClusterManager = ClusterManager(this, p0)
        // If the markers arrived first, clustering happens here; otherwise the marker callback
        // does it later.
        if (markersJsonFetchCompletionFlag) setUpClusterManager()

    }
    /**
     * Installs the custom renderer, loads the items, routes camera-idle events and marker clicks
     * through the cluster manager, and triggers clustering. mMap and mClusterManager must both
     * exist.
     */
    private fun setUpClusterManager() {
        mClusterManager.renderer = NotdiensteClusterRenderer(
            this, mMap, mClusterManager,
            dashboardItem, dashboardMicrositeItem, this.dashboardSubSingleItem
        )
        addClusters()
        // As the camera-idle listener, the cluster manager reclusters after panning or zooming.
        // Marker clicks are delegated so cluster and item clicks reach it.
        this.mMap.setOnCameraIdleListener(mClusterManager)
        this.mMap.setOnMarkerClickListener(mClusterManager)
        this.mClusterManager.cluster()
    }

    /**
     * Rebuilds the cluster items from notdiensteMarkerItems, skipping the null slots of other-day
     * entries. Each item carries the title, position and urlPopUp.
     */
    private fun addClusters() {
        mClusterManager.clearItems()
        notdiensteMarkerItems.forEach { model ->
            if (null != model) {
                val item = NotdiensteClusterItem(
                    model.bezeichnung,
                    LatLng(
                        model.lat.toDouble(),
                        model.lng.toDouble()
                    ),
                    model.urlPopUp
                )
                mClusterManager.addItem(item)
            }
        }
    }


    /**
     * Location is used only when both fine and coarse permission are granted. If either is
     * missing, the explanation dialog is shown rather than the system prompt.
     */
    private fun getLocationPermission() {
        System.out.println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            System.out.println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(
                    this.applicationContext,
                    COURSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                System.out.println("getLocationPermission: called 3")
                this.mLocationPermissionsGranted = true
                getMyLocation()
            } else {
                System.out.println("getLocationPermission: called 4")
                showCustomDialogForLocation()
            }
        } else {
            System.out.println("getLocationPermission: called 5")
            showCustomDialogForLocation()
        }
    }

    /**
     * Explanation dialog: Yes launches the system request for both location permissions, and No
     * only logs.
     */
    private fun showCustomDialogForLocation() {
        val tempLocationServicesDialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertLocationServicesTitle,
            mainConfig.alertLocationServicesMessage,
            mainConfig.locationServicesActionTitleOne,
            mainConfig.locationServicesActionTitleTwo,
            2
        )
        try {
            tempLocationServicesDialog.show(this.supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        tempLocationServicesDialog.setOnYesNoClick(object :
            CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // The result arrives in onRequestPermissionsResult under
                // LOCATION_PERMISSION_REQUEST_CODE.
                ActivityCompat.requestPermissions(
                    this@NotdiensteMainActivity,
                    arrayOf(
                        FINE_LOCATION,
                        COURSE_LOCATION
                    ), LOCATION_PERMISSION_REQUEST_CODE
                )
            }

            override fun onNoClicked() {
                System.out.println("onNoClicked")
            }
        })
    }

    /**
     * The callers check permissions before setting mLocationPermissionsGranted. A
     * SecurityException is still caught and ignored.
     */
    @SuppressLint("MissingPermission")
    private fun getMyLocation() {
        try {
            // Without the permission flag, nothing happens except a log entry.
            if (this.mLocationPermissionsGranted) {
                val location = this.mFusedLocationProviderClient.lastLocation
                // Turns on the map's my-location layer. mMap must already be initialised, which
                // happens only in onMapReady.
                this.mMap.isMyLocationEnabled = true

                // A listener bound to the activity runs on the main thread and is removed when the
                // activity stops.
                location.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation = task.result!!
                        val currentLatLng =
                            LatLng(
                                currentLocation.latitude,
                                currentLocation.longitude
                            )
                        // A known last location is saved. The camera then animates to bounds that
                        // hold the user and every pin for today, with 50 px padding; with no pins,
                        // the bounds contain only the user.
                        this@NotdiensteMainActivity.locationSavedTrue(currentLatLng.toString())

                        val builder = LatLngBounds.builder()
                        builder.include(currentLatLng)
                        //the include method will calculate the min and max bound.
                        if (markerList.isNotEmpty()) {
                            for (m in markerList) {
                                builder.include(m.position)
                            }
                        }
                        val bounds = builder.build()

                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        mMap.animateCamera(cu)
                    } else {
                        // No last location: if location services are off, a settings dialog is
                        // shown; otherwise live updates are requested.
                        if (!this@NotdiensteMainActivity.config.canGetLocation(
                                this@NotdiensteMainActivity
                            )
                        ) {
                            this@NotdiensteMainActivity.config.showCustomDialogForInnerLocation(
                                this@NotdiensteMainActivity
                            )
                            Log.e("toast reform", "nable to get current location")
                        } else {
                            // Requests high-accuracy updates every 8000 ms, accepting them as
                            // often as every 6000 ms. They reach mLocationCallback on the current
                            // looper and continue until onDestroy removes them.
                            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest.interval = 8000
                            mLocationRequest.fastestInterval = 6000

                            val builder = LocationSettingsRequest.Builder()
                            builder.addLocationRequest(this@NotdiensteMainActivity.mLocationRequest)
                            val locationSettingsRequest = builder.build()

                            val settingsClient =
                                LocationServices.getSettingsClient(this@NotdiensteMainActivity)
                            settingsClient.checkLocationSettings(locationSettingsRequest)

                            mFusedLocationProviderClient.requestLocationUpdates(
                                mLocationRequest, mLocationCallback, Looper.myLooper()!!
                            )
                            Log.e("result()", " " + mLocationPermissionsGranted)
                        }
                    }
                }
            } else {
                Log.e("mPermissionsGranted", "mLocationPermissionsGranted = false")
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Handles each live update: it saves the position and re-fits the camera around the user and
     * today's pins, so the camera moves on every update.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " " + location)
        // new location has now been determined
        val currentLatLng = LatLng(location.latitude, location.longitude)
        this@NotdiensteMainActivity.locationSavedTrue(currentLatLng.toString())
        val builder = LatLngBounds.builder()
        builder.include(currentLatLng)

        if (markerList.isNotEmpty()) {
            for (m in markerList) {
                builder.include(m.position)
            }
        }
        val bounds = builder.build()

        val cu = CameraUpdateFactory.newLatLngBounds(bounds, 50)
        mMap.animateCamera(cu)
    }

    /** Location call back and Flags ***/
    private val mLocationCallback = object : LocationCallback() {
        // Forwards the newest location of each batch to onLocationChanged.
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            onLocationChanged(locationResult.lastLocation)
        }
    }
    /**
     * Called from onDestroy; removing the callback ends the updates started by getMyLocation.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Each map-type callback stores the choice for the next time the dialog opens, switches the
     * map type and closes the dialog.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        this.selectedTypeMapView = STANDARD
        System.out.println("onStandardClicked")
        this.mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        this.dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        System.out.println("onSatelliteClicked")
        this.selectedTypeMapView = SATELLITE
        // SATELLITE maps to the hybrid type, which shows satellite imagery with labels.
        this.mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        this.dismissMapTypeDialog()
    }

    /**
     * Closes the dialog after 50 ms by looking it up with the same "dialog" tag used when showing
     * it. Nothing happens if it is already gone.
     */
    private fun dismissMapTypeDialog() {
        Handler().postDelayed({
            val prev = this@NotdiensteMainActivity.supportFragmentManager
                .findFragmentByTag("dialog")
            if (prev != null) {
                (prev as MapViewTypeCustomDialog).dismiss()
            }
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        System.out.println("onGroundsClicked")
        this.selectedTypeMapView = GROUNDS
        // GROUNDS maps to the terrain type.
        mMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
        this.dismissMapTypeDialog()
    }

    /***  Map Layout Change    ***/
    private fun mapViewHeight() {
        // Restores the normal map size from mainConfig.mapViewHeight, converted from dp to pixels,
        // for both the container and the map fragment's view. It also turns pull-to-refresh and
        // page scrolling back on.
        this@NotdiensteMainActivity.runOnUiThread {
            this.findViewById<SwipeRefreshLayout>(R.id.notdienste_swipeContainer).isEnabled =
                true
            this.mapMainRelativeLayout.layoutParams.height =
                helper.dpsToPixels(this, mainConfig.mapViewHeight)
            this.mapMainRelativeLayout.requestLayout()
            val parms = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(this, mainConfig.mapViewHeight)
            )
            this.mapMainRelativeLayout.layoutParams = parms
            this.mapMainRelativeLayout.requestLayout()
            val mapFragMent = this.supportFragmentManager
                .findFragmentById(R.id.notdienste_map) as SupportMapFragment?
            val params: ViewGroup.LayoutParams = mapFragMent!!.view!!.layoutParams
            params.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
            mapFragMent.view!!.layoutParams = params
            this.scrollView.setScrollingEnabled(true)
        }
    }

    /**
     * Requests the map asynchronously for onMapReady. If the fragment is missing, onMapReady is
     * never called.
     */
    private fun initMap() {
        println("Map initMap")
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.notdienste_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    /**
     * On return to the screen, two flags can trigger a delayed location refresh:
     * GlobalApplication.settingForLocationFlag, and goToSettingsFlag, which is set before opening
     * app settings.
     */
    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        println("onResume, notdienste")
        when {
            // settingForLocationFlag must not be null. If location is available, getMyLocation
            // runs after 900 ms, and the adapter update and list refresh run after another 900 ms,
            // 1800 ms after resume.
            GlobalApplication.settingForLocationFlag!! -> {
                Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
                GlobalApplication.settingForLocationFlag = false
                if (this.config.canGetLocation(this)) {
                    Handler().postDelayed({
                        this@NotdiensteMainActivity.getMyLocation()
                        Handler().postDelayed(
                            {
                                if (::adapter.isInitialized) this@NotdiensteMainActivity.adapter.setLocationFlag(true)
                                this@NotdiensteMainActivity.doRefresh()
                            }, 900
                        )
                    }, 900)
                }
            }
        }
        Log.e("canGetLocation()", " " + this.config.canGetLocation(this))
        when {
            // After returning from app settings, both permissions are re-checked. If both are
            // granted, location is fetched and the list refreshed 700 ms later; otherwise the
            // saved location is cleared.
            goToSettingsFlag -> {
                goToSettingsFlag = false
                if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("getLocationPermission: called 2")
                    if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("getLocationPermission: called 3")
                        this.mLocationPermissionsGranted = true
                        getMyLocation()
                        Handler().postDelayed(
                            {
                                if (::adapter.isInitialized) this@NotdiensteMainActivity.adapter.setLocationFlag(true)
                                this@NotdiensteMainActivity.doRefresh()
                            }, 700 )
                    } else {
                        System.out.println("getLocationPermission: called 4")
                        this.locationSavedFalse()
                    }
                } else {
                    System.out.println("not changed any location perm")
                    this.locationSavedFalse()
                }
            }
        }
    }
    /**
     * Location updates are removed here. mFusedLocationProviderClient is set in initView, so this
     * relies on onCreate having reached that point.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("notdienste main onDestroy")
        stopLocationUpdates()
    }

    /**
     * Handles the answer to the request sent from the explanation dialog. Only grantResults[0],
     * the fine permission, decides the outcome.
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        System.out.println("onRequestPermissionsResult: called")
        // The flag is reset first, so a denial or an empty result leaves it false.
        if (LOCATION_PERMISSION_REQUEST_CODE == requestCode) {
            this.mLocationPermissionsGranted = false
            if (grantResults.isNotEmpty()) {
                // Granted: location is fetched now, then after 700 ms the adapter is marked and
                // the list reloaded.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("onRequestPermissionsResult: permission granted")
                    this.mLocationPermissionsGranted = true
                    getMyLocation()

                    this@NotdiensteMainActivity.runOnUiThread {
                        Handler().postDelayed(
                            {
                                if (::adapter.isInitialized) this@NotdiensteMainActivity.adapter.setLocationFlag(true)
                                this@NotdiensteMainActivity.doRefresh()
                            }, 700 )
                    }
                } else {
                    // Denied: the saved location is cleared, then each requested permission is
                    // classified to find any that can no longer be asked for.
                    this.locationSavedFalse()
                    this.mLocationPermissionsGranted = false
                    System.out.println("onRequestPermissionsResult: permission faffiled")
                    if (!mLocationPermissionsGranted) {
                        var isPermForeverDenied = false
                        for (column in permissions) {
                            when {
                                // A rationale flag means the user denied without blocking further
                                // prompts; the saved location is cleared.
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    column
                                ) -> {
                                    System.out.println("denied  $column")
                                    this.locationSavedFalse()
                                }
                                // A permission that is already granted, such as coarse alone,
                                // needs no action.
                                ActivityCompat.checkSelfPermission(
                                    this,
                                    column
                                ) == PackageManager.PERMISSION_GRANTED -> {
                                    System.out.println("allowed  $column")
                                }
                                else -> {
                                    // Example: the user denies and chooses not to be asked again.
                                    // There is then no rationale and no grant, so this branch
                                    // marks the permission as permanently denied.
                                    isPermForeverDenied = true
                                    // always reject
                                    System.out.println("set to never ask again  $column")
                                    this.locationSavedFalse()
                                }
                            }
                        }
                        // For a permanent denial, a snackbar offers to open the app details
                        // settings; goToSettingsFlag makes onResume re-check on return.
                        if (isPermForeverDenied) {
                            System.out.println("somePermissionsForeverDenied")
                            //Permissions is denied forever
                            val notificationSettingsForeverOffSnackBar =
                                Snackbar.make(
                                    mainCoordinatorLayout,
                                    mainConfig.snackbarLocationMessage,
                                    Snackbar.LENGTH_LONG
                                )
                                    .setAction(mainConfig.snackbarLocationBtnTitle) {
                                        this@NotdiensteMainActivity.goToSettingsFlag = true
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        val uri =
                                            Uri.parse("package:" + this@NotdiensteMainActivity.packageName)
                                        intent.data = uri
                                        // NEW_TASK with EXCLUDE_FROM_RECENTS opens the settings
                                        // screen in its own task, which is kept out of the recent
                                        // apps list.
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                        this@NotdiensteMainActivity.startActivity(intent)
                                    }

                            val mainTextView =
                                notificationSettingsForeverOffSnackBar.view.findViewById<TextView>(
                                    com.google.android.material.R.id.snackbar_text
                                )

                            // The line limit for the explanation text comes from
                            // mainConfig.maxLinesSnackBar.
                            mainTextView.maxLines = mainConfig.maxLinesSnackBar
                            notificationSettingsForeverOffSnackBar.setCallback(NotdiensteMainActivityOnRequestPermissionsResultClosure2())
                            notificationSettingsForeverOffSnackBar.show()

                        }
                    }
                }
            }
        }
    }
}
