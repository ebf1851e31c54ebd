/*
 * Shows the detail screen for one geo item passed in through the launching Intent. The screen has
 * a styled background, category chips, file links, an image slider with captions and a full-screen
 * viewer, an HTML description in a WebView, and a small Google map with a marker at the item's
 * first coordinate. onCreate reads the extras and styles the background from either the microsite
 * entity or GlobalApplication values, then runs latLngFetch before initView, because initView's
 * map sizing and initMap both read mapExistenceFlag. The map buttons change the map type through
 * MapViewTypeCustomDialog callbacks, toggle a full-height map, or start the location-permission
 * flow, whose outcome is written to SharedPreference and GlobalApplication. The slider page index
 * and caption list are shared by the inline caption strip, the slider click handler and the
 * full-screen viewer overlay.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import io.github.florent37.shapeofview.shapes.ArcView
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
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
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import com.stfalcon.frescoimageviewer.ImageViewer

import java.util.ArrayList

/**
 * The activity is its own map-ready callback, slider click listener and pager listener:
 * getMapAsync, setOnSliderClickListener and addOnPageChangeListener are all handed `this`. It also
 * implements the map-type dialog's listener interface, whose three callbacks switch the map type.
 */
class GeoMapISingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Optional extra. When no microsite item is passed, onCreate reads its navTitle with !!, so in
     * that case this item must be present.
     */
    private var dashboardItem: DashboardEntity? = null
    /**
     * When non-null, its styling values are used instead of the GlobalApplication layout values
     * for the background image, curve view, background colors and category adapter.
     */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Required extra. latLngFetch, the content builders and onMapReady all dereference it with !!,
     * and latLngFetch and onMapReady also need its data to be non-null.
     */
    private var geoMapIItem: GeoMapIItemsEntity? = null
    private lateinit var categoryRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var dataRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var titleTextView: TextView
    private lateinit var detailsTextView: TextView
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var geoMapIMapCurveView: View
    private lateinit var mSlider: SliderLayout
    private lateinit var mapMainRelativeLayout: RelativeLayout
    /**
     * Stays null until onMapReady runs. The map-type callbacks, the full-screen toggle and the
     * location code all use mMap!!, so they depend on the asynchronous map load having finished.
     */
    private var mMap: GoogleMap? = null
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var curveView: ArcView
    /**
     * Filled from the display metrics in initView. The full-screen toggle uses it for the expanded
     * map height.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Holds one of STANDARD, GROUNDS or SATELLITE. It is passed to the map-type dialog as the
     * current choice and updated by the three click callbacks.
     */
    private var selectedTypeMapView = STANDARD
    /**
     * State of the full-screen map button. false means the map has its normal height and the next
     * tap expands it. true means it is expanded and the next tap restores it.
     */
    private var doubleTap = false
    private lateinit var fullDetailsBtnImageView: ImageView
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var imagesTitleTextView: TextView
    /**
     * Index of the slider page currently shown. onPageSelected sets it, and onSliderClick uses it
     * as the viewer's start position.
     */
    private var imageOnSliderSelected = 0
    /**
     * Both lists are filled in the same order from the item's bilderEntity list, so index i of
     * each refers to the same image. Neither is cleared before filling.
     */
    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var mainTitleIn = ""
    private var detailsStringText = ""
    /**
     * Both values stay empty when the item has no coordinates. The emptiness of longitude decides
     * mapExistenceFlag.
     */
    private var latitude = ""
    private var longitude = ""
    private lateinit var cameraIconImageView: ImageView
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var imageViewer: ImageViewer
    private var webHtmlString = ""
    lateinit var backgroundImageView: ImageView
    private var webView: WebView? = null
    /**
     * latLngFetch overwrites this default. When false, mapViewHeight collapses and hides the map
     * container and initMap never requests the map.
     */
    private var mapExistenceFlag = true
    private var navigationTitle = ""
    /**
     * Set when the user opens the app settings from the permission snackbar. onResume clears it
     * and then re-checks the permissions exactly once.
     */
    private var goToSettingsFlag = false

    companion object {
        const val STANDARD = "STANDARD"
        const val GROUNDS = "GROUNDS"
        const val SATELLITE = "SATELLITE"
        const val IMAGES_URL_ARRAY = "IMAGES_URL_ARRAY"
        const val IMAGES_TITLES_ARRAY = "IMAGES_TITLES_ARRAY"
        const val INDEX_OF_SELECTED_URL = "INDEX_OF_SELECTED_URL"
        /**
         * The request code that onRequestPermissionsResult matches to recognise the answer to this
         * screen's permission request.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        /**
         * These strings are the platform's fine and coarse location permission names.
         * getLocationPermission checks both, and the dialog's Yes action requests both.
         */
        private const val FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        private const val COURSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
        /**
         * Zoom level used when the camera is centred on the item's marker in onMapReady.
         */
        private const val DEFAULT_ZOOM = 15f
    }
    /**
     * Becomes true only after both location permissions are confirmed as granted. getMyLocation
     * does nothing while it is false.
     */
    private var mLocationPermissionsGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_i_single_item_details_activity)

        val intent = intent
        val extras = intent.extras

        // The extra is cast with a plain `as`, so a missing GEOMAPI_ITEM extra makes onCreate
        // throw instead of leaving geoMapIItem null.
        geoMapIItem = extras?.get("GEOMAPI_ITEM") as GeoMapIItemsEntity

        // Created before any location callback can run; locationSavedTrue and locationSavedFalse
        // both write through it.
        sharedPreference = SharedPreference(this)

        // DASHBOARD_ITEM and DASHBOARD_SUB_SINGLE_ITEM are optional. Each is stored only when
        // present, and only a log line marks its absence.
        val dashIt = intent.extras?.get("DASHBOARD_ITEM")
        if (dashIt != null) {
            dashboardItem = dashIt as DashboardEntity
            Log.e("dashboardItem",dashboardItem!!.navTitle+" "+javaClass.name)
        } else  Log.e("dashboardItem","null "+javaClass.name)

        val subSingleDashIt = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (subSingleDashIt != null) {
            dashboardSubSingleItem = subSingleDashIt as SubmodulesEntity
            Log.e("dashboardSubSingleItem",dashboardSubSingleItem!!.navTitle+" "+javaClass.name)
        } else  Log.e("dashboardItem","null "+javaClass.name)

        backgroundImageView = findViewById(R.id.geo_map_i_details_background_imageView)
        // Microsite branch: the background drawable, its size and its end and bottom margins all
        // come from the microsite entity. The toolbar title comes from the sub item, and only when
        // one was passed; otherwise navigationTitle keeps its empty default.
        val dashMiSiIt = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (dashMiSiIt != null) {
            dashboardMicrositeItem = dashMiSiIt as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
            }
            Log.e("IAmMicrosite",dashboardMicrositeItem!!.title+javaClass.name)
            val backgroundImageNameOnlyDetail = dashboardMicrositeItem!!.backgroundImageNameOnlyDetails
            // The drawable is looked up by its name. getIdFromRes falls back to
            // R.drawable.dummy_empty, so getDrawable always gets a resource id.
            val getImageId = getIdFromRes("drawable", this, backgroundImageNameOnlyDetail)
            val drawable1 = resources.getDrawable(getImageId)
            backgroundImageView.setImageDrawable(drawable1)
            backgroundImageView.requestLayout()
            // The size constants are converted with toInt(), which drops any fraction; for
            // example, 120.7 becomes a height of 120 pixels.
            val lp = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            lp.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            lp.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = lp
            backgroundImageView.requestLayout()
            val geoMapIDetailLayout = findViewById<ConstraintLayout>(R.id.geo_map_i_details_background_image_constraintLayout)
            // clone copies the layout's current constraints, so only the image's END and BOTTOM
            // links are replaced. The image is pinned to the parent's bottom-right corner with the
            // configured margins.
            val constraintSet = ConstraintSet()
            constraintSet.clone(geoMapIDetailLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
            constraintSet.applyTo(geoMapIDetailLayout)
            geoMapIDetailLayout.requestLayout()
        } else {
            // Non-microsite branch: the title comes from dashboardItem, so without a microsite
            // item the DASHBOARD_ITEM extra must be present. All styling values come from
            // GlobalApplication.
            Log.e("IAmNULLMicrosite",javaClass.name)
            navigationTitle = dashboardItem!!.navTitle
            val backgroundImageNameOnlyDetail = GlobalApplication.backgroundImageNameOnlyDetailsLayout
            val getImageId = getIdFromRes("drawable", this, backgroundImageNameOnlyDetail)
            val drawable1 = resources.getDrawable(getImageId)
            backgroundImageView.setImageDrawable(drawable1)
            backgroundImageView.requestLayout()
            val lp = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            lp.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            lp.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = lp
            backgroundImageView.requestLayout()
            val geoMapIDetailLayout = findViewById<ConstraintLayout>(R.id.geo_map_i_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(geoMapIDetailLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(geoMapIDetailLayout)
            geoMapIDetailLayout.requestLayout()
        }

        // The order matters: latLngFetch sets mapExistenceFlag, and initView then uses it in
        // mapViewHeight and initMap.
        latLngFetch()
        initView()
    }

    /**
     * Resolves a resource id from its name and type inside the app's package. getIdentifier
     * returns 0 for an unknown name. Both that case and a RuntimeException return
     * R.drawable.dummy_empty, so callers never receive 0.
     */
    private fun getIdFromRes(DEF_TYPE: String, context: Context, identifier: String): Int {
        val id: Int
        try {
            id = context.resources.getIdentifier(identifier, DEF_TYPE, context.packageName)
            if (id != 0) {
                Log.e("found", "getIdFromRes")
            }
            else{
                Log.e("NotFound", "getIdFromRes")
                return R.drawable.dummy_empty
            }
            return id
        }
        catch(e:RuntimeException){
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
        }
        return R.drawable.dummy_empty
    }


    /**
     * Binds every view, applies the microsite or global styling, and fills the content sections.
     * It then sizes the map, configures the toolbar, starts the map and slider, and wires the
     * three map buttons. It runs once, from onCreate, after latLngFetch.
     */
    private fun initView() {
        mainTopCoordinatorLayout = findViewById(R.id.geo_map_i_details_coordinator_layout)
        val toolbar = findViewById<Toolbar>(R.id.geo_map_i_details_toolbar)
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.geo_map_i_details_coordinator_layout)
        val mapTransparentView = findViewById<View>(R.id.geo_map_i_map_transparent_view)
        scrollView = findViewById(R.id.geo_map_i_details_nestedScrollView)
        geoMapIMapCurveView = findViewById(R.id.geo_map_i_details_curve_view)
        mapMainRelativeLayout = findViewById(R.id.geo_map_i_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.geo_map_i_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.geo_map_i_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.geo_map_i_map_find_me_button_imageView)
        categoryRecyclerView = findViewById(R.id.geo_map_i_details_category_recyclerView)
        dataRecyclerView = findViewById(R.id.geo_map_i_details_data_pdf_recyclerView)
        titleTextView = findViewById(R.id.geo_map_i_details_title_textView)
        detailsTextView = findViewById(R.id.geo_map_i_details_detail_textView)
        mSlider = findViewById(R.id.geo_map_i_details_images_slider)
        cameraIconImageView = findViewById(R.id.geo_map_i_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.geo_map_i_details_images_titles_textView)
        sliderMainRelativeLayout = findViewById(R.id.geo_map_i_details_slider_view_relativeLayout)
        sliderImagesTitlesLinearLayout = findViewById(R.id.geo_map_i_details_images_title_linearLayout)
        curveView = findViewById(R.id.geo_map_i_details_map_curveView)

        if (dashboardMicrositeItem != null) {
            // The top curve is 40 dp high when the flag is set. Otherwise its height is 0, which
            // collapses it.
            if (dashboardMicrositeItem!!.curveViewTopFlag) {curveView.layoutParams.height = helper.dpsToPixels(this, 40)}
            else {curveView.layoutParams.height = 0}
        } else {
            if (GlobalApplication.curveViewTopFlagLayout) {curveView.layoutParams.height = helper.dpsToPixels(this, 40)}
            else {curveView.layoutParams.height = 0}
        }

        // mLocationRequest is lateinit. It is created here so that getMyLocation can later set its
        // priority and intervals.
        mLocationRequest = LocationRequest()

        if (dashboardMicrositeItem != null) {
            geoMapIMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        } else {
            geoMapIMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }

        // The URL and title lists must be filled here before prepareImagesSliderView runs further
        // down, because the slider is built from listImagesUrl.
        categoryRecyclerView()
        dataPdfRecyclerView()
        titleTextView()
        detailsTextViewSet()
        imagesUrlsFetchForSlider()
        imagesTitlesFetchForSlider()
        webView = findViewById(R.id.geo_map_i_details_webView)
        webViewContentSettings()
        // The full pixel size of the default display is captured once. The full-screen toggle
        // later derives its expanded map height from screenHeight.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
        mapViewHeight()

        if (dashboardMicrositeItem == null) {
            coordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        } else {
            coordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            supportActionBar!!.title = navigationTitle
            // Relies on the toolbar's first child being the title TextView that exists once a
            // title has been set. Its text size is then changed to 18.
            val linearLayout = toolbar.getChildAt(0) as TextView
            linearLayout.textSize = 18f
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Tints the back arrow with the same color as the map buttons. A toolbar without a
        // navigation icon is left unchanged.
        val drawable = toolbar.navigationIcon
        if (drawable != null) {
            drawable.setColorFilter(
                Color.parseColor(GlobalApplication.geomapOneTintColor),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // initMap only requests the map; the marker and camera are set up later in onMapReady. The
        // slider is built from the URL list filled above.
        initMap()
        prepareImagesSliderView()
        // The fused location client is created here, and getMyLocation, stopLocationUpdates and
        // onDestroy all use it with !!.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
        // Shows the map-type dialog under the tag "dialog", which is the tag dismissMapTypeDialog
        // later looks up. Any exception from show is caught and logged.
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            val dialog = MapViewTypeCustomDialog.newInstance(
                mainConfig.mapTypeTitle,
                mainConfig.mapTypeStandardTitle,
                mainConfig.mapTypeSatelliteTitle,
                mainConfig.mapTypeGroundsTitle,
                selectedTypeMapView,
                mainConfig.windowPositionX,
                mainConfig.windowPositionY
            )
            try {
                dialog.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }
        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
        // Toggles the full-screen map. Worked example with screenHeight 2000: the container
        // becomes 1880 px, the map fragment's view becomes 2000 px, the map's bottom padding
        // becomes 200 and page scrolling is locked. The next tap calls mapViewHeight, which
        // restores the configured height and re-enables scrolling, and the padding goes back to
        // 100.
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")
            if (doubleTap) {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
            } else {
                runOnUiThread {
                    mMap!!.setPadding(0, 0, 0, 200)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        screenHeight - 120
                    )
                    mapMainRelativeLayout.layoutParams = params
                    mapMainRelativeLayout.requestLayout()
                    val mapFragment =
                        supportFragmentManager.findFragmentById(R.id.geo_map_i_details_map) as SupportMapFragment?
                    var mapFrameParams: ViewGroup.LayoutParams? =
                        null
                    mapFrameParams = mapFragment!!.view!!.layoutParams
                    mapFrameParams!!.height = screenHeight
                    mapFragment.view!!.layoutParams = mapFrameParams
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }
        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
        // Tapping the locate button starts the permission check. getMyLocation runs only once both
        // permissions are granted.
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }
        // Touches on the transparent overlay above the map are handled by
        // GeoMapISingleItemDetailsActivityInitViewClosure7.
        mapTransparentView.setOnTouchListener(GeoMapISingleItemDetailsActivityInitViewClosure7())

    }

    /**
     * Only the first coordinate is used. With coordsEntity [(52.5, 13.4)], longitude becomes
     * "13.4", latitude becomes "52.5" and mapExistenceFlag is true. With an empty list, both
     * strings become "" and the flag is false. The item's data must be non-null.
     */
    private fun latLngFetch() {
        val geoMapIDataEntity = geoMapIItem!!.data!!
        val coordsEntityList = geoMapIDataEntity.coordsEntity
        val geoMapICoordsEntity = coordsEntityList.firstOrNull()
        longitude = geoMapICoordsEntity?.lng?.toString() ?: ""
        latitude = geoMapICoordsEntity?.lat?.toString() ?: ""
        println("mapExist longitude enceFlag$longitude")
        mapExistenceFlag =  longitude.isNotEmpty()
        println("mapExistenceFlag$mapExistenceFlag")

    }

    /**
     * The flexbox manager lays category chips out in rows from the start edge, wrapping to a new
     * row when one is full and stretching items across each line. The adapter takes the microsite
     * entity only when one was passed.
     */
    private fun categoryRecyclerView() {
        categoryRecyclerView = findViewById(R.id.geo_map_i_details_category_recyclerView)
        categoryRecyclerView.setPadding(0, 0, 0, 0)
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.STRETCH
        println("Picasso geo_map_i.geo_map_i" + geoMapIItem!!.kategorienEntity.size)
        if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem = dashboardMicrositeItem
            Log.e("MicrositeItemFD", "loading: "+dashboardMicrositeItem!!.categoryLabelTextColor+" "+javaClass.name)
            categoryRecyclerView.adapter = GeoMapICategoryItemAdapter(
                geoMapIItem!!.kategorienEntity,
                dashboardItem,
                dashboardMicrositeItem
            )
        }
        if (dashboardMicrositeItem == null) {
            Log.e("MicrositeItemNull", "categoryLabelTextColor: "+GlobalApplication.categoryLabelTextColorLayout)
            categoryRecyclerView.adapter = GeoMapICategoryItemAdapter(
                geoMapIItem!!.kategorienEntity,
                dashboardItem
            )
        }
        categoryRecyclerView.layoutManager = layoutManager
    }

    /**
     * When the item has files, each row tap opens that file's url in a Custom Tab, launched as a
     * new task excluded from recents; a long tap only prints. With no files, the list is collapsed
     * to mainConfig.zeroFloat height and its padding is removed.
     */
    private fun dataPdfRecyclerView() {
        dataRecyclerView = findViewById(R.id.geo_map_i_details_data_pdf_recyclerView)

        val dataArrayItem = geoMapIItem!!.dateien
        Log.e("dataArrayItem", dataArrayItem.size.toString())
        if (dataArrayItem != null) {
            Log.e("dataArrayItem", "null")
            if (dataArrayItem.size > 0) {
                val customDataAdapter = GeoMapIDataItemAdapter(dataArrayItem,dashboardItem)
                // The tap is detected by an item touch listener on the RecyclerView, not by the
                // adapter. The reported position indexes dataArrayItem directly, so the adapter's
                // rows must follow the same order.
                dataRecyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this, dataRecyclerView, object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent = builder.build()
                        val extraFlags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        customTabsIntent.intent.flags = extraFlags
                        customTabsIntent.launchUrl(this@GeoMapISingleItemDetailsActivity, Uri.parse(dataArrayItem[position].url))
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        print("LongClick")
                    }
                }))
                dataRecyclerView.adapter = customDataAdapter as RecyclerView.Adapter<*>
                dataRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
                dataRecyclerView.setPadding(0, 0, 0, helper.dpsToPixels(this, 10))
                dataRecyclerView.requestLayout()
            } else {
                dataRecyclerView.layoutParams.height = mainConfig.zeroFloat
                dataRecyclerView.setPadding(0, 0, 0, 0)
                dataRecyclerView.requestLayout()
            }
        } else{
            Log.e("iioio", "zihunjj")
            dataRecyclerView.layoutParams.height = mainConfig.zeroFloat
            dataRecyclerView.setPadding(0, -59, 0, 0)
            dataRecyclerView.requestLayout()
        }
    }

    /**
     * Sets the item's name as the title. The 12 dp top padding is applied only when the name is
     * non-empty, so an empty title takes up no padding.
     */
    private fun titleTextView() {
        mainTitleIn = geoMapIItem!!.bezeichnung

        if (mainTitleIn.isNotEmpty()) {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            titleTextView.requestLayout()
        } else {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, 0, 0, 0)
            titleTextView.requestLayout()
        }
    }

    private fun detailsTextViewSet() {
        detailsStringText = ""
        if (detailsStringText.isNotEmpty()) {
            detailsTextView.text = detailsStringText
            detailsTextView.setPadding(0, 0, 0, 0)
            detailsTextView.requestLayout()
            detailsTextView.setIncludeFontPadding(false)
        } else {
            detailsTextView.text = detailsStringText
            detailsTextView.setPadding(0, 0, 0, helper.dpsToPixels(this, -10))
            detailsTextView.setIncludeFontPadding(false)
            detailsTextView.requestLayout()
        }
    }

    /**
     * A non-empty description is loaded as HTML with a null base URL and UTF-8 encoding, with
     * JavaScript enabled, through the custom WebView and Chrome clients. An empty description
     * gives the WebView height 0 and makes it INVISIBLE, so it takes up no space.
     */
    private fun webViewContentSettings() {
        webHtmlString = geoMapIItem!!.beschreibung
        if (webHtmlString.isNotEmpty()) {
            webView?.visibility = View.VISIBLE
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            webView?.layoutParams?.height = 0
            webView?.visibility = View.INVISIBLE
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Appends each image URL in list order. Nothing clears the list first, so a second call would
     * add every URL again.
     */
    private fun imagesUrlsFetchForSlider() {
        val listBilderEntity = geoMapIItem!!.bilderEntity
        if (listBilderEntity != null) {
            for (sizeLoop in listBilderEntity.indices) {
                val bilderEntity = listBilderEntity[sizeLoop]
                listImagesUrl.add(bilderEntity.url)
            }
        }
    }

    /**
     * Appends the captions in the same order as the URLs. The first caption is shown under the
     * slider straight away. The caption strip is hidden when the first caption is empty or the
     * item has no images; after that, onPageSelected shows or hides it page by page.
     */
    private fun imagesTitlesFetchForSlider() {
        val listBilderEntity = geoMapIItem!!.bilderEntity
        if (listBilderEntity != null) {
            for (sizeLoop in listBilderEntity.indices) {
                val copyrightEntity = listBilderEntity[sizeLoop]
                listImageTitles.add(copyrightEntity.bezeichnung)
            }
            if (listImageTitles.isNotEmpty()) {
                Log.e("listImageTitles()", " "+listImageTitles.size)
                imagesTitleTextView.text = listImageTitles[0]
                if (imagesTitleTextView.text==""){
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            }
            else {
                Log.e("listImageTitles else()", " empty")
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Adds one slider page per URL. Each page scales its image with centerInside, shows a progress
     * bar while loading, reports taps to onSliderClick and keeps its URL under "extra" in its
     * bundle. Auto-cycling is stopped, the pager starts at page 0, and with fewer than two images
     * the pager gets the transformer from
     * GeoMapISingleItemDetailsActivityPrepareImagesSliderViewClosure. With no URLs, the whole
     * slider section is GONE.
     */
    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty()) {
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.VISIBLE
            val requestOptions = RequestOptions()
            requestOptions.centerInside()
            for (i in listImagesUrl.indices) {
                val textSliderView = DefaultSliderView(this)
                textSliderView.image(listImagesUrl[i]).setRequestOption(requestOptions)
                    .setOnSliderClickListener(this)
                    .setProgressBarVisible(true)
                textSliderView.bundle(Bundle())
                textSliderView.bundle.putString("extra", listImagesUrl[i])
                mSlider.addSlider(textSliderView)
            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.setCustomIndicator(findViewById<View>(R.id.geo_map_i_details_slider_custom_indicator) as PagerIndicator)
            mSlider.currentPosition = 0
            mSlider.clearAnimation()
            mSlider.addOnPageChangeListener(this)
            mSlider.stopAutoCycle()
            if (listImagesUrl.size < 2) {
                mSlider.stopAutoCycle()
                mSlider.setPagerTransformer(false, GeoMapISingleItemDetailsActivityPrepareImagesSliderViewClosure())
            }
        } else{
            sliderMainRelativeLayout.layoutParams.height = -15
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this,-9),0,0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Opens the full-screen viewer at the given image index over the same URL list the slider
     * uses. Fresco is initialized each time, before the viewer is built, with progressive JPEG
     * decoding, network resize and rotate, and downsampling enabled.
     */
    private fun showPicker(position: Int) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dialogHeight = displayMetrics.heightPixels
        val dialogWidth = displayMetrics.widthPixels

        Log.e("showPicker()", " zubi")
        val context: Context = this
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setProgressiveJpegConfig(SimpleProgressiveJpegConfig()).setResizeAndRotateEnabledForNetwork(true).setDownsampleEnabled(true).build())

        // When the viewer pages, the inline slider moves to the same index and the overlay caption
        // is refreshed. changeFullImageDetails depends on the lateinit overlay fields that are
        // assigned in the run block below.
        imageViewer = ImageViewer.Builder<String>(context, listImagesUrl)
                .setStartPosition(position)
                .setImageChangeListener { position2 ->
                    mSlider.currentPosition = position2
                    changeFullImageDetails(position2)
                }.setOverlayView(ImageViewerOverlay(context))
            .run {
                // Inside run, `this` is the builder. This overlay supplies
                // detailsFullScreenTextView, fullDetailsBtnImageView and bottomSheetBehavior, and
                // the setOverlayView call at the end of the block hands this overlay to the
                // builder.
                val overlay = ImageViewerOverlay(context)
                detailsFullScreenTextView = overlay.findViewById(R.id.upon_image_view_text)
                fullDetailsBtnImageView = overlay.findViewById(R.id.text_segment_imageView)
                // The close handler reads imageViewer, which is assigned by the very statement
                // being built. It is safe to read because the lambda runs only on a tap, after
                // show() has returned.
                overlay.findViewById<ImageView>(R.id.close_btn).setOnClickListener(android.view.View.OnClickListener { v: android.view.View? -> imageViewer.onDismiss() })
                // The caption is filled only when a title exists for the start index, so a shorter
                // title list cannot throw here.
                if (position<listImageTitles.size){
                    overlay.findViewById<TextView>(R.id.upon_image_view_text).text = listImageTitles[position]
                }
                overlay.findViewById<TextView>(R.id.upon_image_view_text).movementMethod = ScrollingMovementMethod()
                bottomSheetBehavior = BottomSheetBehavior.from(overlay.findViewById<NestedScrollView>(R.id.bottom_sheet))
                // The bottom sheet height is the screen height minus 110 dp. For example, 2000 px
                // at density 3 gives 2000 − 330 = 1670 px.
                overlay.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height = (dialogHeight - helper.dpsToPixels(this@GeoMapISingleItemDetailsActivity, 110))
                overlay.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()
                // The caption button toggles the sheet: any state other than EXPANDED expands it,
                // and EXPANDED collapses it.
                overlay.findViewById<ImageView>(R.id.text_segment_imageView).setOnClickListener(android.view.View.OnClickListener { v2: android.view.View? ->
                    if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                })
                setOverlayView(overlay)
            }
                .setOnDismissListener {
                    Log.e("listGaso()", "setOnDismissListener")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite, this.theme)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite)
                    }
                }.show()
    }

    /**
     * Called on each viewer page change. A non-empty caption shows the caption button, collapses
     * the sheet and sets the text. An empty caption, a missing caption, or an empty title list
     * hides both the button and the sheet. It must only run after showPicker, which assigns the
     * views it uses.
     */
    private fun changeFullImageDetails(position: Int) {
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                val detailTextIn = listImageTitles[position]
                if (detailTextIn.isNotEmpty()) {
                    fullDetailsBtnImageView.setVisibility(android.view.View.VISIBLE)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    detailsFullScreenTextView.setText(detailTextIn)
                } else {
                    fullDetailsBtnImageView.setVisibility(android.view.View.INVISIBLE)
                    detailsFullScreenTextView.setText("")
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            } else {
                fullDetailsBtnImageView.setVisibility(android.view.View.INVISIBLE)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        } else {
            fullDetailsBtnImageView.setVisibility(android.view.View.INVISIBLE)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }
    /**
     * Switches the status bar to black for the viewer, then opens it at imageOnSliderSelected. The
     * tapped slider view passed in is not used to find the index.
     */
    override fun onSliderClick(slider: BaseSliderView) {
        println("onSliderClick ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = resources.getColor(R.color.colorBlack, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor = resources.getColor(R.color.colorBlack)

        showPicker(imageOnSliderSelected)
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }
    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }

    /**
     * Records the page for the next slider tap. A non-empty caption shows the strip at
     * wrap-content height with 10 dp top padding. An empty caption, or an index past the end of
     * the titles, collapses the strip to height 0 and hides it. When the title list is empty, the
     * strip is left as it is.
     */
    override fun onPageSelected(position: Int) {
        println("onPageSelected  $position")
        imageOnSliderSelected = position

        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles[position]
                if (listImageTitles[position].isNotEmpty()) {
                    sliderImagesTitlesLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                } else {
                    imagesTitleTextView.text = listImageTitles[position]
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {
                imagesTitleTextView.text = ""
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
        Log.e("toast reform", "eeee")

    }
    /**
     * Called from the update callback. It animates the camera to the fix at zoom 18 and stores the
     * position through locationSavedTrue.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " "+location)
        val latLng = LatLng(location.latitude, location.longitude)
        val cameraPosition = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
        mMap!!.animateCamera(cameraPosition)
        locationSavedTrue(latLng.toString())

    }
    /**
     * First asks for the last known location. If one exists, the camera animates to it at zoom 18
     * and it is saved. Otherwise, when config.canGetLocation allows it, high-accuracy updates are
     * requested every 8000 ms, and no faster than every 6000 ms; the first result then arrives
     * through mLocationCallback. If location is unavailable, the inner location dialog is shown.
     * Nothing happens while mLocationPermissionsGranted is false.
     */
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation
                mMap!!.isMyLocationEnabled = true
                location.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation = task.result!!
                        val latLng = LatLng(currentLocation.latitude, currentLocation.longitude)
                        val cameraPosition = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
                        mMap!!.animateCamera(cameraPosition)
                        locationSavedTrue(latLng.toString())
                    } else {
                        if (config.canGetLocation(this)) {
                            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest.interval = 8000
                            mLocationRequest.fastestInterval = (1000 * 6).toLong()
                            val builder = LocationSettingsRequest.Builder()
                            builder.addLocationRequest(mLocationRequest)
                            val mSettings = builder.build()
                            val settingsClient = LocationServices.getSettingsClient(this)
                            settingsClient.checkLocationSettings(mSettings)
                            mFusedLocationProviderClient!!.requestLocationUpdates(
                                mLocationRequest,
                                mLocationCallback,
                                Looper.myLooper()!!)
                            Log.e("result()", " $mLocationPermissionsGranted")
                        } else {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "unable to get current location")

                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Created in initView and configured in getMyLocation just before each update request.
     */
    internal lateinit var mLocationRequest: LocationRequest
    /**
     * A one-shot callback: the first result moves the camera and saves the position, then the
     * updates are removed at once.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " "+locationResult.lastLocation)
            onLocationChanged(locationResult.lastLocation)
            stopLocationUpdates()
        }
    }

    /**
     * Also called from onDestroy. It relies on the client created in initView, which is why
     * onDestroy must not run before initView has assigned it.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Receives LatLng.toString() output. The old keys are removed and then rewritten with the new
     * position and the flag "true". helper.userLocationReturn parses the string, and its first two
     * entries become the global latitude and longitude as doubles.
     */
    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")
        GlobalApplication.userLocationFlag = true
        val userLocationReturned = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = userLocationReturned!![0].toDouble()
        GlobalApplication.userLongitude = userLocationReturned[1].toDouble()
    }
    /**
     * Marks the user location as unknown. The saved position becomes an empty string, the flag
     * becomes "false", and the global coordinates are reset to 0.0.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }
    private lateinit var sharedPreference: SharedPreference
    /**
     * Stops slider auto-cycling whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        mSlider.stopAutoCycle()
    }

    /**
     * Each of the three callbacks stores the choice and dismisses the dialog. STANDARD maps to
     * MAP_TYPE_NORMAL, SATELLITE to MAP_TYPE_HYBRID and GROUNDS to MAP_TYPE_TERRAIN.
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
     * Looks up the dialog by the tag it was shown with, after a 50 ms delay on this thread's
     * Handler. If no fragment carries the tag "dialog", the safe call does nothing.
     */
    private fun dismissMapTypeDialog() {
        Handler().postDelayed({
            val dialog = supportFragmentManager.findFragmentByTag("dialog")
            (dialog as MapViewTypeCustomDialog?)?.dismiss()
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }
    /**
     * Restores the normal map height of mainConfig.mapViewHeight dp on both the container and the
     * map fragment's view, and re-enables page scrolling. The full-screen toggle calls it to
     * shrink the map back. When the item has no coordinates, the container is collapsed to
     * mainConfig.zeroFloat and made INVISIBLE.
     */
    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()
                val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        helper.dpsToPixels(this, mainConfig.mapViewHeight))
                mapMainRelativeLayout.layoutParams = params
                mapMainRelativeLayout.requestLayout()
                val mapFragment =
                        supportFragmentManager.findFragmentById(R.id.geo_map_i_details_map) as SupportMapFragment?
                var mapFrameParams: ViewGroup.LayoutParams? =
                        null
                mapFrameParams = mapFragment!!.view!!.layoutParams
                mapFrameParams!!.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapFragment.view!!.layoutParams = mapFrameParams
                scrollView.setScrollingEnabled(true)
            }
        } else {
            mapMainRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }

    }
    //------------------------------- INITIALIZE MAPS-----------------------------------------------
    private fun initMap() {
        println("Map initMap")
        // The map is requested only when the item has coordinates. getMapAsync later calls
        // onMapReady on this activity.
        if (mapExistenceFlag) {
            val mapFragment =
                    supportFragmentManager.findFragmentById(R.id.geo_map_i_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }
    /**
     * The camera first moves to the configured default position and zoom, then jumps to the item's
     * marker at DEFAULT_ZOOM. coordsEntity[0] exists here because initMap only runs when
     * latLngFetch found a first coordinate. The bottom padding of 100 matches the value the
     * full-screen toggle restores.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap

        mMap!!.clear()

        val sydney = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude",mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude",mainConfig.defaultLongitude.toString())

        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, mainConfig.defaultMapZoomLevel))
        val uiSettings = mMap!!.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isCompassEnabled = false

        mMap!!.setPadding(0, 0, 0, 100)

        val markerLatitude = geoMapIItem!!.data!!.coordsEntity[0].lat
        val markerLongitude = geoMapIItem!!.data!!.coordsEntity[0].lng
        val latLng = LatLng(markerLatitude,markerLongitude)
        val mapMarker = mMap!!.addMarker(MarkerOptions().position(latLng)
            .title(geoMapIItem!!.bezeichnung)
            .snippet(""))!!
        // The marker takes the item's name as its title with an empty snippet. Its icon is loaded
        // separately, and the info window is drawn by CustomMarkerInfoWindow.
        loadMarkerIcon(mapMarker)
        moveCamera(latLng, DEFAULT_ZOOM)
        val customMarkerInfoWindow = CustomMarkerInfoWindow(this)
        mMap!!.setInfoWindowAdapter(customMarkerInfoWindow)
    }

    /**
     * Uses the first category's icon URL, so the item must have at least one category. A non-empty
     * URL is loaded by Glide as a bitmap into the target built from
     * GeoMapISingleItemDetailsActivityLoadMarkerIconClosure2 for this marker. An empty URL gives
     * the default azure marker.
     */
    private fun loadMarkerIcon(mapMarker: Marker) {
        val markerIcon = geoMapIItem!!.kategorienEntity[0].icon
        if (markerIcon.isNotEmpty()) {
            Glide.with(this).asBitmap().load(markerIcon).apply(GeoMapISingleItemDetailsActivityLoadMarkerIconClosure())
                .into(GeoMapISingleItemDetailsActivityLoadMarkerIconClosure2(mapMarker))
        } else {
            mapMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        }
    }
    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    /**
     * Both the fine and the coarse permission must already be granted before getMyLocation runs.
     * If either is missing, an explanatory dialog is shown instead of the system request.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")

        if (ContextCompat.checkSelfPermission(applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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

        // The explanation dialog is shown under the tag "yesNoAlert". Its Yes answer requests both
        // permissions with LOCATION_PERMISSION_REQUEST_CODE, and its No answer only prints.
        val dialog = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)
        try {
            dialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                ActivityCompat.requestPermissions(this@GeoMapISingleItemDetailsActivity, arrayOf(FINE_LOCATION, COURSE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
            }

            override fun onNoClicked() {
                println("onNoClicked")

            }
        })
    }

    /**
     * Handles two one-shot flags on return to the screen. Each is cleared before it is acted on,
     * so it fires once. GlobalApplication.settingForLocationFlag must be non-null here, and when
     * it is set the location is fetched if it can be. goToSettingsFlag re-checks both permissions
     * after a visit to the app settings: it fetches the location when both are granted and
     * otherwise marks the saved location as unknown.
     */
    override fun onResume() {
        super.onResume()
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " "+GlobalApplication.settingForLocationFlag)

            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this@GeoMapISingleItemDetailsActivity)) {
                Log.e("canGetLocation()", " "+GlobalApplication.settingForLocationFlag)

                getMyLocation()
            }
        }

        if (goToSettingsFlag) {
            goToSettingsFlag = false
            //check again if in settings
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
     * Removes any pending location updates so the one-shot callback cannot run after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }
    //---------------------ON PERMISSION RESULT---------------------------------------------------

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Only grantResults[0], the fine-location answer, decides the outcome. An empty result
        // leaves mLocationPermissionsGranted false and changes nothing else. A denial first marks
        // the location as unknown and then sorts each requested permission: denied with a
        // rationale available, already granted, or permanently denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")

        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // User allowed
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                    } else {
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")
                        if (!mLocationPermissionsGranted) {
                            var someDenied = false
                            for (perms in permissions) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perms)) {
                                    println("denied  $perms")
                                    locationSavedFalse()
                                } else if (ActivityCompat.checkSelfPermission(this, perms) == PackageManager.PERMISSION_GRANTED) {
                                    println("allowed  $perms")
                                    getMyLocation()
                                } else {
                                    println("set to never ask again  $perms")
                                    locationSavedFalse()
                                    someDenied = true
                                }
                            }
                            // check deny cases
                            if (someDenied) {
                                println("somePermissionsForeverDenied")
                                // permissions is denied forever
                                val snackbar = Snackbar.make(
                                        mainTopCoordinatorLayout,
                                        mainConfig.snackbarLocationMessage,
                                        Snackbar.LENGTH_LONG)
                                snackbar.setAction(mainConfig.snackbarLocationBtnTitle) {
                                    // The flag is set before the settings screen starts, so
                                    // onResume re-checks the permissions when the user comes back.
                                    goToSettingsFlag = true
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    intent.data = Uri.parse("package:$packageName")
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    startActivity(intent)
                                }
                                val view = snackbar.view
                                // The snackbar's text view is found through the Material library's
                                // id so that its line limit can be raised to
                                // mainConfig.maxLinesSnackBar.
                                val txtv = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                                txtv.maxLines = mainConfig.maxLinesSnackBar
                                snackbar.setCallback(GeoMapISingleItemDetailsActivityOnRequestPermissionsResultClosure())
                                snackbar.show()
                            }
                        }
                    }
                }
            }
        }
    }
}
