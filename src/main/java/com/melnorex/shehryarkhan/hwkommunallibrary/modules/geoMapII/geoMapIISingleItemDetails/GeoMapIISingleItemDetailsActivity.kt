/*
 * Shows the details of one map item: a background image, category chips, a file list, a title, an
 * HTML description, an image slider with a full-screen viewer, and a small Google map with a
 * marker at the item's first coordinate. onCreate reads the item and the optional dashboard,
 * submodule and microsite entries from the intent extras, styles the background from the microsite
 * entry or from GlobalApplication, and decides from the first coordinate whether a map is shown;
 * initView then builds each section in a fixed order. The map buttons switch map type, toggle a
 * full-screen map and locate the user. Locating runs a permission check and a last-known-location
 * lookup, falls back to a single live location update when that yields nothing, and stores the
 * position in SharedPreference and GlobalApplication. The slider, its title row and the
 * full-screen viewer share the index-aligned image URL and title lists and the selected page
 * index.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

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
import com.google.android.gms.maps.CameraUpdate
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener.OnItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import com.stfalcon.frescoimageviewer.ImageViewer

/**
 * One activity serves as its own map-ready callback, map-type dialog listener, slider click
 * listener and slider page listener, so the map, the type dialog and the slider all report back
 * into the fields declared below. Most views are lateinit and bound in initView, so a method that
 * touches them must not run before onCreate has called it.
 */
class GeoMapIISingleItemDetailsActivity : BaseActivityOrientation() , OnMapReadyCallback , MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private  var dashboardItem : DashboardEntity?  = null
    private  var dashboardSubSingleItem : SubmodulesEntity?  = null
    private  lateinit var mSlider: SliderLayout
    private  var geoMapIIItem: GeoMapIIItemsEntity? = null
    private  var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Index of the slider page last reported by onPageSelected; onSliderClick opens the
     * full-screen viewer at this index. It starts at 0, matching the slider's initial position.
     */
    private  var imageOnSliderSelected: Int = 0
    private  lateinit var cameraIconImageView: ImageView
    private  lateinit var imagesTitleTextView: TextView
    private  lateinit var categoryRecyclerView: RecyclerView
    private  lateinit var dataRecyclerView: RecyclerView
    private  lateinit var titleTextView: TextView
    private  lateinit var detailsTextView: TextView
    private  val mainConfig = MainConfig()
    private  val config = AppConfig()
    private  val helper = HelperDate()
    private  lateinit var sliderMainRelativeLayout : RelativeLayout
    private  lateinit var sliderImagesTitlesLinearLayout : LinearLayout
    private  var webView: WebView? = null
    private  var webHtmlString = ""
    private  var screenWidth = 0
    private  var screenHeight = 0
    private  lateinit var curveView: ArcView
    lateinit var backgroundImageView: ImageView
    private  lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private  lateinit var mapMainRelativeLayout: RelativeLayout
    private  lateinit var geoMapIIMapCurveView: View
    private  lateinit var mapTypeMenuIconImageView: ImageView
    private  lateinit var mapFullScreenIconImageView: ImageView
    private  lateinit var mapUserLocationIconImageView: ImageView
    /**
     * Holds one of STANDARD, SATELLITE or GROUNDS. The map-type dialog callbacks set it, and it is
     * passed back into MapViewTypeCustomDialog.newInstance each time the dialog is reopened.
     */
    private  var selectedTypeMapView : String = STANDARD
    /**
     * Bound in showPicker to the overlay's bottom sheet. changeFullImageDetails and the overlay's
     * info button read it, so both depend on showPicker having run first.
     */
    private  lateinit var bottomSheetBehavior : BottomSheetBehavior<NestedScrollView>
    /**
     * Assigned from builder.show() at the end of showPicker; the overlay's close button dismisses
     * the viewer through it.
     */
    private  lateinit var imageViewer: ImageViewer
    /**
     * These two overlay views are captured in showPicker so that changeFullImageDetails can update
     * them when the viewer is swiped.
     */
    private  lateinit var detailsFullScreenTextView: TextView
    private  lateinit var fullDetailsBtnImageView: ImageView
    /**
     * Both lists are filled from bilderEntity in the same order, so index i in one belongs to
     * index i in the other. They are only appended to, once each from initView.
     */
    private  var listImagesUrl = ArrayList<String>()
    private  var listImageTitles = ArrayList<String>()
    /**
     * Full-screen toggle state for the map: false means the map has its normal height, and true
     * means it has been enlarged to screenHeight - 120 pixels.
     */
    private  var doubleTap: Boolean = false
    private  var mainTitleIn = ""
    private  var detailsStringText = ""
    /**
     * Text forms of the first coordinate's lat and lng, or empty when the item has no coordinate;
     * only longitude decides mapExistenceFlag.
     */
    private  var latitude = ""
    private  var longitude = ""
    private lateinit var sharedPreference: SharedPreference
    /**
     * True when the item has a coordinate to show. When it is false, the map area is collapsed,
     * initMap does not request the map and mMap stays null.
     */
    private  var mapExistenceFlag = true
    /**
     * Lookup from the colour name stored in the item's icon to a hex colour for the marker; filled
     * by colorHashMap before the map is requested.
     */
    private  var colorMap : HashMap<String,String> = HashMap()
    /**
     * Set in onMapReady. The map-type callbacks, the full-screen toggle and the location code all
     * dereference it with !!, so they need the map to be ready first.
     */
    private var mMap: GoogleMap? = null
    /**
     * Set just before the app settings screen is opened from the snackbar. onResume clears it and
     * re-checks the location permissions once the user comes back.
     */
    private var goToSettingsFlag = false
    private var mFusedLocationProviderClient : FusedLocationProviderClient? = null
    /**
     * Outer scroll container. Scrolling is turned off while the map is full screen and turned back
     * on by mapViewHeight.
     */
    private lateinit var scrollView : LockableNestedScrollView
    /**
     * Toolbar title. It is taken from the submodule entry when a microsite entry is present, and
     * from the dashboard entry otherwise.
     */
    private  var navigationTitle = ""

    companion object {
        private val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        /**
         * Passed to requestPermissions from the yes-button of the location dialog;
         * onRequestPermissionsResult handles only results carrying this code.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        /**
         * Values for selectedTypeMapView. The dialog callbacks map STANDARD to MAP_TYPE_NORMAL,
         * SATELLITE to MAP_TYPE_HYBRID and GROUNDS to MAP_TYPE_TERRAIN.
         */
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"
        /**
         * Zoom used when the camera moves onto the item's marker in onMapReady; the locate-me path
         * uses 18 instead.
         */
        private const val DEFAULT_ZOOM = 15f
        const val INDEX_OF_SELECTED_URL = "INDEX_OF_SELECTED_URL"
        const val IMAGES_URL_ARRAY = "IMAGES_URL_ARRAY"
        const val IMAGES_TITLES_ARRAY = "IMAGES_TITLES_ARRAY"
    }

    /**
     * Reads the extras and sets up the background image. It calls latLngFetch before initView
     * because initView sizes and requests the map based on mapExistenceFlag, which latLngFetch
     * sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_ii_single_item_details_activity)
        geoMapIIItem = null
        // GEOMAPII_ITEM is required: without it, or with no extras at all, the !! or the cast
        // throws and the activity fails to start. Every later section reads this item.
        geoMapIIItem = intent!!.extras!!["GEOMAPII_ITEM"] as GeoMapIIItemsEntity
        sharedPreference = SharedPreference(this)

        if (intent!!.extras != null && intent!!.extras!!["DASHBOARD_ITEM"] != null) {
            dashboardItem = intent!!.extras!!["DASHBOARD_ITEM"] as DashboardEntity
            Log.e("dashboardItem",dashboardItem!!.navTitle + " " + GeoMapIISingleItemDetailsActivity::class.java.name)
        }
        else
        {
            Log.e("dashboardItem","null" + " " + GeoMapIISingleItemDetailsActivity::class.java.name)
        }
        // The submodule entry is read before the microsite block because that block takes the
        // toolbar title from it.
        if (intent!!.extras != null && intent!!.extras!!["DASHBOARD_SUB_SINGLE_ITEM"] != null) {
            dashboardSubSingleItem = intent!!.extras!!["DASHBOARD_SUB_SINGLE_ITEM"] as SubmodulesEntity
            Log.e("dashboardSubSingleItem",dashboardSubSingleItem!!.navTitle + " " + GeoMapIISingleItemDetailsActivity::class.java.name)
        }
        else
        {
            Log.e("dashboardItem","null" + " " + GeoMapIISingleItemDetailsActivity::class.java.name)
        }

        backgroundImageView = findViewById(R.id.geo_map_ii_details_background_imageView)
        // With a microsite entry, the background image name, its width and height and its two
        // constraint margins all come from that entry. Without one, the same values come from
        // GlobalApplication's layout fields.
        if (intent!!.extras != null && intent!!.extras!!["DASHBOARD_MICROSITE_ITEM"] != null) {
            dashboardMicrositeItem = intent!!.extras!!["DASHBOARD_MICROSITE_ITEM"] as MicrositelayoutEntity
            // If no submodule entry was passed, navigationTitle keeps its empty default and the
            // toolbar shows an empty title.
            if (dashboardSubSingleItem != null)
            {
                navigationTitle = dashboardSubSingleItem!!.navTitle
            }
            Log.e("IAmMicrosite",dashboardMicrositeItem!!.title + GeoMapIISingleItemDetailsActivity::class.java.name)
            // getIdFromRes turns the drawable name into a resource id and falls back to
            // R.drawable.dummy_empty, so an unknown name still yields a drawable.
            val imageId: Int = getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val image: Drawable = resources.getDrawable(imageId)
            backgroundImageView.setImageDrawable(image)
            backgroundImageView.requestLayout()
            // Width and height are written into the existing MarginLayoutParams, which are then
            // reassigned so the new size is applied on the next layout pass.
            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()
            val detailsBackgroundImageConstraintLayout = findViewById<ConstraintLayout>(R.id.geo_map_ii__details_background_image_constraintLayout)
            // A ConstraintSet cloned from the parent pins the image's end and bottom edges to the
            // parent with the configured margins. applyTo writes the set back, leaving the other
            // views as they were when cloned.
            val constraintSet = ConstraintSet()
            constraintSet.clone(detailsBackgroundImageConstraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
            constraintSet.applyTo(detailsBackgroundImageConstraintLayout)
            detailsBackgroundImageConstraintLayout.requestLayout()
        }
        else
        {
            Log.e("IAmNULLMicrosite",GeoMapIISingleItemDetailsActivity::class.java.name)
            // This branch requires DASHBOARD_ITEM: when neither a microsite entry nor a dashboard
            // entry was passed, the !! here throws.
            navigationTitle = dashboardItem!!.navTitle
            val imageId: Int = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val image: Drawable = resources.getDrawable(imageId)
            backgroundImageView.setImageDrawable(image)
            backgroundImageView.requestLayout()
            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()
            val detailsBackgroundImageConstraintLayout = findViewById<ConstraintLayout>(R.id.geo_map_ii__details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(detailsBackgroundImageConstraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(detailsBackgroundImageConstraintLayout)
            detailsBackgroundImageConstraintLayout.requestLayout()
        }
        latLngFetch()
        initView()
    }

    /**
     * Resolves a resource by name and type in this package. Resources.getIdentifier returns 0 when
     * no such resource exists; in that case, and on any RuntimeException from the lookup,
     * R.drawable.dummy_empty is returned, so every path yields an id.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String) : Int{
        return try {
            val id : Int = context.resources.getIdentifier(name, defType, context.packageName)
            if (id != 0) {
                Log.e("found","getIdFromRes")
                id
            } else {
                Log.e("NotFound","getIdFromRes")
                R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf",Unit.toString())
            R.drawable.dummy_empty
        }
    }

    /**
     * Binds every view, then builds the sections in an order that matters. The slider lists are
     * filled before prepareImagesSliderView, the screen size is measured before mapViewHeight,
     * colorMap is filled before initMap, and mLocationRequest is created before any location
     * request can run.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        mainTopCoordinatorLayout = findViewById(R.id.geo_map_ii_details_coordinator_layout)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.geo_map_ii_details_toolbar)
        val detailsCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.geo_map_ii_details_coordinator_layout)
        val mapTransparentViewForScrollView = findViewById<View>(R.id.geo_map_ii_map_transparent_view)
        scrollView = findViewById(R.id.geo_map_ii_details_nestedScrollView)
        geoMapIIMapCurveView = findViewById(R.id.geo_map_ii_details_curve_view)
        mapMainRelativeLayout = findViewById(R.id.geo_map_ii_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.geo_map_ii_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.geo_map_ii_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.geo_map_ii_map_find_me_button_imageView)
        categoryRecyclerView = findViewById(R.id.geo_map_ii_details_category_recyclerView)
        dataRecyclerView = findViewById(R.id.geo_map_ii_details_data_pdf_recyclerView)
        titleTextView = findViewById(R.id.geo_map_ii_details_title_textView)
        detailsTextView = findViewById(R.id.geo_map_ii_details_detail_textView)
        mSlider = findViewById(R.id.geo_map_ii_details_images_slider)
        cameraIconImageView = findViewById(R.id.geo_map_ii_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.geo_map_ii_details_images_titles_textView)
        sliderMainRelativeLayout = findViewById(R.id.geo_map_ii_details_slider_view_relativeLayout)
        sliderImagesTitlesLinearLayout  = findViewById(R.id.geo_map_ii_details_images_title_linearLayout)
        curveView = findViewById(R.id.geo_map_ii_details_map_curveView)

        // The top curve is 40 dp tall when the flag is set and collapsed to 0 otherwise. The flag
        // comes from the microsite entry when present, and from GlobalApplication otherwise.
        if (dashboardMicrositeItem != null) {
            if (dashboardMicrositeItem!!.curveViewTopFlag) {
                curveView.layoutParams.height = helper.dpsToPixels(this, 40)
            } else {
                curveView.layoutParams.height = 0
            }
        }
        else
        {
            if (GlobalApplication.curveViewTopFlagLayout) {
                curveView.layoutParams.height = helper.dpsToPixels(this, 40)
            } else {
                curveView.layoutParams.height = 0
            }
        }
        // Created here because it is lateinit and getMyLocation configures and submits it; it has
        // to exist before the locate-me button can be pressed.
        mLocationRequest = LocationRequest()

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // configured background colour must be a valid colour string such as "#RRGGBB".
        if (dashboardMicrositeItem == null) {
            geoMapIIMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        } else {
            geoMapIIMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }
        // Each of these reads geoMapIIItem, which onCreate has already set. The two fetch calls
        // fill listImagesUrl and listImageTitles, which prepareImagesSliderView and onPageSelected
        // use later.
        categoryRecyclerView()
        dataPdfRecyclerView()
        titleTextView()
        detailsTextViewSet()
        imagesUrlsFetchForSlider()
        imagesTitlesFetchForSlider()

        // The web view must be bound before webViewContentSettings, which either loads the
        // description into it or collapses it.
        webView = findViewById(R.id.geo_map_ii_details_webView)
        webViewContentSettings()
        // The screen size in pixels is kept for the full-screen map toggle. mapViewHeight then
        // gives the map its normal height, or hides it when there is no coordinate.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
        mapViewHeight()

        if (dashboardMicrositeItem == null) {
            detailsCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        } else {
            detailsCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // This block sets the title and its colours. The toolbar's first child is cast to TextView
        // so it can be enlarged to 18 sp; if a different kind of view comes first, the cast throws
        // ClassCastException.
        setSupportActionBar(toolbar)
        val actionBar2 = supportActionBar
        if (actionBar2 != null) {
            setSupportActionBar(toolbar)
            actionBar2.setDisplayHomeAsUpEnabled(true)
            actionBar2.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar2.setTitle(navigationTitle)
            val tv = toolbar.getChildAt(0) as TextView
            tv.textSize = 18f
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The navigation icon may be null, in which case no tint is applied. The same
        // GlobalApplication tint colour is used for the three map buttons below.
        val upArrow = toolbar.navigationIcon
        upArrow?.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor), PorterDuff.Mode.SRC_ATOP)

        // colorMap is filled before initMap asks for the map, so loadMarkerIcon finds its entries
        // when onMapReady runs.
        colorHashMap()
        initMap()
        prepareImagesSliderView()
        // The location client is created after the map request. Every use of it, from button taps,
        // onResume, permission results and onDestroy, comes after onCreate returns.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        // Opens the map-type dialog with the current choice. The dialog is shown under the tag
        // "dialog", which dismissMapTypeDialog looks up to close it. A failure to show, such as
        // one after the state has been saved, is logged and ignored.
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            val customDialog: MapViewTypeCustomDialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle,
                    mainConfig.mapTypeStandardTitle, mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle,
                    selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)
            try {
                customDialog.show(supportFragmentManager, "dialog")
            }
            catch (e : Exception)
            {
                e.printStackTrace()
                Log.e("e",Unit.toString())
            }
        }
        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        // Toggles the map between its normal height and nearly full screen. Example: with
        // screenHeight 1920, the map area becomes 1800 pixels and the map fragment's view 1920,
        // and the map's bottom padding grows from 100 to 200. Tapping again restores the normal
        // height through mapViewHeight and sets the padding back to 100.
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")
            if (doubleTap) {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
            } else {
                // Of the height assignments below, the last one wins: a fresh
                // RelativeLayout.LayoutParams of MATCH_PARENT by screenHeight - 120, which also
                // drops any rules or margins the previous params carried. Page scrolling stays
                // locked while the map is enlarged.
                runOnUiThread {
                    mMap!!.setPadding(0, 0, 0, 200)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this@GeoMapIISingleItemDetailsActivity, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()
                    mapMainRelativeLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight - 120)
                    mapMainRelativeLayout.requestLayout()
                    val mapFragment = supportFragmentManager.findFragmentById(R.id.geo_map_ii_details_map) as SupportMapFragment
                    val params = mapFragment.view!!.layoutParams
                    params.height = screenHeight
                    mapFragment.view!!.layoutParams = params
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }
        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }
        mapTransparentViewForScrollView.setOnTouchListener(GeoMapIISingleItemDetailsActivityInitViewClosure7())
    }

    /**
     * Takes the first entry of coordsEntity as the item's position. With no entries, both strings
     * are empty and mapExistenceFlag turns false. Example: lat 48.1 and lng 11.5 give "48.1" and
     * "11.5" and a visible map.
     */
    private fun latLngFetch() {
        longitude = geoMapIIItem!!.data.coordsEntity.firstOrNull()?.lng?.toString() ?: ""
        latitude = geoMapIIItem!!.data.coordsEntity.firstOrNull()?.lat?.toString() ?: ""
        println("mapExist longitude enceFlag$longitude")

        // This flag also guards onMapReady, which indexes coordsEntity[0]. Because initMap skips
        // getMapAsync when the flag is false, that index is not reached for an item without
        // coordinates.
        mapExistenceFlag = longitude.isNotEmpty()
        println("mapExistenceFlag$mapExistenceFlag")
    }

    /**
     * Maps each colour name a marker may carry to its hex value. A name missing from this table
     * leaves the marker with the green fallback colour in loadMarkerIcon.
     */
    private fun colorHashMap() {
        colorMap["blue"] = "#0000FF"
        colorMap["blue-dark"] = "#00008B"
        colorMap["cyan"] = "#00FFFF"
        colorMap["red"] = "#FF0000"
        colorMap["yellow"] = "#FFFF00"
        colorMap["orange"] = "#FFA500"
        colorMap["orange-dark"] = "#FF4500"
        colorMap["green-dark"] = "#006400"
        colorMap["green"] = "#008000"
        colorMap["green-light"] = "#98FB98"
        colorMap["purple"] = "#800080"
        colorMap["violet"] = "#4B0082"
        colorMap["pink"] = "#FFC0CB"
        colorMap["black"] = "#000000"
        colorMap["white"] = "#FFFFFF"
    }


    /**
     * Shows the item's categories as wrapping chips: a FlexboxLayoutManager in row direction with
     * wrapping, items packed at the start and stretched to the tallest item in each line.
     */
    private fun categoryRecyclerView() {
        categoryRecyclerView = findViewById(R.id.geo_map_ii_details_category_recyclerView)
        categoryRecyclerView.setPadding(0, 0, 0, 0)
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP)
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW)
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START)
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH)
        println("Picasso geo_map_ii.geo_map_ii${geoMapIIItem!!.kategorienEntity.size}")

        // The microsite entry is passed to the adapter only when present; otherwise the
        // two-argument constructor is used.
        if (dashboardMicrositeItem != null) {
            this.dashboardMicrositeItem = dashboardMicrositeItem
            Log.e("MicrositeItemFD","loading: ${this.dashboardMicrositeItem!!.categoryLabelTextColor} ${GeoMapIISingleItemDetailsActivity::class.java.name}")
            val categoryItemAdapter = GeoMapIICategoryItemAdapter(geoMapIIItem!!.kategorienEntity,dashboardItem,this@GeoMapIISingleItemDetailsActivity.dashboardMicrositeItem)
            categoryRecyclerView.adapter = categoryItemAdapter
        }
        else
        {
            Log.e("MicrositeItemNull","categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}")
            val categoryItemAdapter = GeoMapIICategoryItemAdapter(geoMapIIItem!!.kategorienEntity,dashboardItem)
            categoryRecyclerView.adapter = categoryItemAdapter
        }
        categoryRecyclerView.layoutManager = flexboxLayoutManager
    }


    /**
     * Lists the item's files. Tapping a row opens its url in a Custom Tab, and an empty list
     * collapses the view to mainConfig.zeroFloat height with no padding.
     */
    private fun dataPdfRecyclerView() {
        dataRecyclerView = findViewById(R.id.geo_map_ii_details_data_pdf_recyclerView)
        val dataArrayItem  = geoMapIIItem!!.dateien
        Log.e("dataArrayItem",dataArrayItem.size.toString())
        if (dataArrayItem != null) {
            Log.e("dataArrayItem","null")
            if (dataArrayItem.isEmpty()) {
                dataRecyclerView.layoutParams.height = mainConfig.zeroFloat
                dataRecyclerView.setPadding(0, 0, 0, 0)
                dataRecyclerView.requestLayout()
            } else {
                // Clicks are caught by a touch listener on the RecyclerView, not by the adapter.
                // The reported position is used directly as an index into dataArrayItem, the same
                // list handed to the adapter.
                val listener: OnItemClickListener = object : OnItemClickListener {

                    override fun onItemClick(view: View, position: Int) {
                        val builder : CustomTabsIntent.Builder = CustomTabsIntent.Builder()
                        val customTabsIntent : CustomTabsIntent = builder.build()
                        // The tab is launched as a new task that stays out of the recents screen.
                        // Uri.parse does not validate the url, so a malformed value is passed on
                        // to the browser as it is.
                        customTabsIntent.intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        customTabsIntent.launchUrl(this@GeoMapIISingleItemDetailsActivity, Uri.parse(dataArrayItem[position].url))
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        print("LongClick")
                    }
                }
                dataRecyclerView.addOnItemTouchListener(
                        DashboardRecyclerItemClickListener(this, dataRecyclerView, listener))

                val dataItemAdapter  = GeoMapIIDataItemAdapter(dataArrayItem,dashboardItem)
                dataRecyclerView.adapter = dataItemAdapter
                val layoutManager: RecyclerView.LayoutManager = NewsCustomLinearLayoutManager(this)
                dataRecyclerView.layoutManager = layoutManager
                dataRecyclerView.setPadding(0, 0, 0, helper.dpsToPixels(this, 10))
                dataRecyclerView.requestLayout()
            }
        } else {
            Log.e("iioio","zihunjj")
            dataRecyclerView.layoutParams.height = mainConfig.zeroFloat
            dataRecyclerView.setPadding(0, -59, 0, 0)
            dataRecyclerView.requestLayout()
        }
    }

    /**
     * Shows the item's bezeichnung as the title. A non-empty title gets 12 dp of top padding and
     * an empty one gets none.
     */
    private fun titleTextView() {
        mainTitleIn = geoMapIIItem!!.bezeichnung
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

    /**
     * detailsStringText is reset to empty right before the check, so the else branch runs: the
     * view shows no text, has font padding off and gets a bottom padding of
     * helper.dpsToPixels(this, -10).
     */
    private fun detailsTextViewSet() {
        detailsStringText = ""
        if (detailsStringText.isNotEmpty()) {
            detailsTextView.text = detailsStringText
            detailsTextView.setPadding(0, 0, 0, 0)
            detailsTextView.requestLayout()
            detailsTextView.includeFontPadding = false
        } else {
            detailsTextView.text = detailsStringText
            detailsTextView.setPadding(0, 0, 0, helper.dpsToPixels(this, -10))
            detailsTextView.includeFontPadding = false
            detailsTextView.requestLayout()
        }
    }

    /**
     * Loads the item's beschreibung as HTML into the web view with no base URL and JavaScript
     * enabled, routed through CustomWebViewClient and CustomWebChromeClient. A transparent
     * background lets the activity colour show through. An empty description collapses the view to
     * height 0 and makes it invisible.
     */
    private fun webViewContentSettings() {
        webHtmlString = geoMapIIItem!!.beschreibung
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
     * Copies each image url from bilderEntity in order, so index i here lines up with index i in
     * listImageTitles.
     */
    private fun imagesUrlsFetchForSlider() {
        if (geoMapIIItem!!.bilderEntity != null) {
            val size = geoMapIIItem!!.bilderEntity.size
            for (i in 0 until size) {
                listImagesUrl.add(geoMapIIItem!!.bilderEntity[i].url)
            }
        }
    }

    /**
     * Collects the titles in the same order as the URLs and shows the first one under the slider.
     * If there are no images, or the first title is empty, the title row is collapsed to height 0,
     * stripped of padding and set to GONE; onPageSelected can bring it back for a later page that
     * has a title.
     */
    private fun imagesTitlesFetchForSlider() {
        if (geoMapIIItem!!.bilderEntity != null) {
            val size = geoMapIIItem!!.bilderEntity.size
            for (i in 0 until size) {
                listImageTitles.add(geoMapIIItem!!.bilderEntity[i].bezeichnung)
            }
            if (listImageTitles.isNotEmpty()) {
                Log.e("listImageTitles()", " " + listImageTitles.size)
                imagesTitleTextView.text = listImageTitles[0]
                if (imagesTitleTextView.text == "") {
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {
                Log.e("listImageTitles else()", " " + "empty")
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Builds one slider page per URL. Each page is scaled with centerInside, reports clicks to
     * onSliderClick and keeps its URL in its bundle under "extra". With no URLs, the whole slider
     * block is set to GONE.
     */
    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty()) {
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.VISIBLE
            val requestOptions = RequestOptions()
            requestOptions.centerInside()
            for (i in 0 until listImagesUrl.size) {
                val defaultSliderView = DefaultSliderView(this)
                defaultSliderView
                        .image(listImagesUrl[i])
                        .setRequestOption(requestOptions)
                        .setOnSliderClickListener(this)
                        .setProgressBarVisible(true)
                defaultSliderView.bundle(Bundle())
                defaultSliderView.bundle.putString("extra", listImagesUrl[i])
                mSlider.addSlider(defaultSliderView)
            }
            // set Slider Transition Animation
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            val customIndicator: PagerIndicator = findViewById(R.id.geo_map_ii_details_slider_custom_indicator)
            mSlider.setCustomIndicator(customIndicator)
            // The slider starts at page 0, so imageOnSliderSelected, which also starts at 0,
            // matches the visible page. Auto cycling is stopped, so pages change only when the
            // user swipes, and onStop stops it again.
            mSlider.currentPosition = 0
            mSlider.clearAnimation()
            mSlider.addOnPageChangeListener(this)
            mSlider.stopAutoCycle()
            // With fewer than two images,
            // GeoMapIISingleItemDetailsActivityPrepareImagesSliderViewClosure is set as the pager
            // transformer in place of the preset one.
            if (listImagesUrl.size < 2) {
                mSlider.stopAutoCycle()
                mSlider.setPagerTransformer(false, GeoMapIISingleItemDetailsActivityPrepareImagesSliderViewClosure())
            }
        } else {
            sliderMainRelativeLayout.layoutParams.height = -15
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Opens the full-screen viewer over all slider images at selectedUrlIndex. Fresco is
     * initialised on each call because this viewer library is built on it. Swiping in the viewer
     * moves the slider to the same position and updates the overlay through
     * changeFullImageDetails.
     */
    private fun showPicker(selectedUrlIndex: Int) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        val width = displayMetrics.widthPixels
        Log.e("showPicker()", " zubi")
        Fresco.initialize(
                this,
                ImagePipelineConfig.newBuilder(this)
                        .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setDownsampleEnabled(true)
                        .build()
        )
        val builder: ImageViewer.Builder<Any?> = ImageViewer.Builder<Any?>(this, listImagesUrl)
                .setStartPosition(selectedUrlIndex)
                .setImageChangeListener { position ->
                    mSlider.currentPosition = position
                    changeFullImageDetails(position)
                }
                .setOverlayView(ImageViewerOverlay(this))

        // This overlay instance is the one whose close button, text and bottom sheet are wired up
        // below, and it is set on the builder before show().
        val overlayView = ImageViewerOverlay(this)
        detailsFullScreenTextView = overlayView.findViewById(R.id.upon_image_view_text)
        fullDetailsBtnImageView = overlayView.findViewById(R.id.text_segment_imageView)
        overlayView.findViewById<ImageView>(R.id.close_btn)
                .setOnClickListener { imageViewer.onDismiss() }
        // The title is set only when the index has a matching entry, so a shorter title list does
        // not cause an IndexOutOfBoundsException.
        if (selectedUrlIndex < listImageTitles.size) {
            overlayView.findViewById<TextView>(R.id.upon_image_view_text).text = listImageTitles[selectedUrlIndex]
        }
        overlayView.findViewById<TextView>(R.id.upon_image_view_text).movementMethod = ScrollingMovementMethod()
        bottomSheetBehavior = BottomSheetBehavior.from(overlayView.findViewById(R.id.bottom_sheet))

        // The bottom sheet is sized to the screen height minus 110 dp, so when it is expanded it
        // stops short of the top of the screen.
        overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height = height - helper.dpsToPixels(this, 110)
        overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        // The info button toggles the sheet: any state other than expanded expands it, and
        // expanded collapses it.
        overlayView.findViewById<ImageView>(R.id.text_segment_imageView).setOnClickListener {
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        imageViewer = builder.setOverlayView(overlayView)
                .setOnDismissListener {
                    Log.e("listGaso()", "setOnDismissListener")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite, theme)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite)
                    }
                }
                .show()
    }

    /**
     * Updates the viewer overlay for the image at position. A non-empty title shows the info
     * button, collapses the sheet and shows the text. An empty title, a position past the end of
     * the titles, or no titles at all hide both the button and the sheet. Example: titles ["A",
     * ""] hide the sheet at position 1 and show "A" at position 0.
     */
    private fun changeFullImageDetails(position: Int) {
        val title: String
        if (!listImageTitles.isEmpty()) {
            if (position < listImageTitles.size) {
                title = listImageTitles[position]
                if (title.isNotEmpty()) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = title
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE
                    detailsFullScreenTextView.text = ""
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * The viewer opens at imageOnSliderSelected, the last page onPageSelected reported. The status
     * bar is turned black first so that it matches the viewer.
     */
    override fun onSliderClick(slider: BaseSliderView) {
        println("onSliderClick ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = resources.getColor(R.color.colorBlack, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorBlack)
        }
        showPicker(imageOnSliderSelected)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Records the new page for onSliderClick and shows its title below the slider. A non-empty
     * title expands the row to wrap content with 10 dp of top padding; an empty or missing title
     * collapses the row. With no titles at all, the row is left as imagesTitlesFetchForSlider set
     * it.
     */
    override fun onPageSelected(position: Int) {

        println("onPageSelected  $position")
        imageOnSliderSelected = position
        if (!listImageTitles.isEmpty()) {
            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles[position]
                if (listImageTitles[position].isNotEmpty()) {
                    sliderImagesTitlesLinearLayout.layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT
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
        Log.e("toast reform", "eeee $position")
    }

    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }

    /**
     * Centres the map on a fix at zoom 18 and stores it as the user location; mLocationCallback
     * calls it with the result it receives.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " " + location)
        val latLng = LatLng(location.latitude, location.longitude)
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
        mMap!!.animateCamera(cameraUpdate)
        locationSavedTrue(latLng.toString())
    }

    /**
     * Created in initView. getMyLocation sets it to high accuracy with an 8000 ms interval and a
     * 6000 ms fastest interval only when it has to request fresh updates.
     */
    internal lateinit var mLocationRequest: LocationRequest

    /**
     * Does nothing unless mLocationPermissionsGranted is true. It first asks for the last known
     * location; on a non-null result, the camera animates there at zoom 18 and the position is
     * saved. Otherwise it shows the location-services dialog when config.canGetLocation reports
     * false, or else requests live updates handled by mLocationCallback. A SecurityException is
     * swallowed.
     */
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation
                // Enables the map's own user-location layer. This needs mMap to be ready and the
                // permission to be granted.
                mMap!!.isMyLocationEnabled = true
                location.addOnCompleteListener(this) { task ->
                    if ((task.isSuccessful) && (task.result != null)) {
                        val currentLocation = task.result!!
                        val currentLatitude = currentLocation.latitude
                        val currentLongitude = currentLocation.longitude
                        val latLng = LatLng(currentLatitude, currentLongitude)
                        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
                        mMap!!.animateCamera(cameraUpdate)
                        locationSavedTrue(latLng.toString())
                    } else {
                        if (!config.canGetLocation(this@GeoMapIISingleItemDetailsActivity)) {
                            config.showCustomDialogForInnerLocation(this@GeoMapIISingleItemDetailsActivity)
                            Log.e("toast reform", "nable to get current location")
                        } else {
                            mLocationRequest.priority = (LocationRequest.PRIORITY_HIGH_ACCURACY)
                            mLocationRequest.interval = 8000
                            mLocationRequest.fastestInterval = 6000
                            val builder = LocationSettingsRequest.Builder()
                                .addLocationRequest(mLocationRequest)
                            val locationSettingsRequest = builder.build()
                            val settingsClient = LocationServices.getSettingsClient(this)
                            // Updates are requested right after the settings check is started.
                            // Looper.myLooper() is the main looper here, because completion
                            // listeners registered with an Activity run on the main thread.
                            settingsClient.checkLocationSettings(locationSettingsRequest)
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()", " " + mLocationPermissionsGranted)
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }
    /**
     * Removes mLocationCallback from the client. It is called after the first result and again in
     * onDestroy.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Handles one result and stops: it applies the latest fix through onLocationChanged and then
     * removes itself, so each request that reaches this path yields at most one camera move.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            onLocationChanged(locationResult.lastLocation!!)
            stopLocationUpdates()
        }
    }

    /**
     * Replaces the stored location: both keys are removed, then saved again, with the string being
     * LatLng.toString() output. The first two entries returned by helper.userLocationReturn are
     * parsed as latitude and longitude into GlobalApplication. A null return throws at the !!, and
     * a non-numeric entry throws NumberFormatException.
     */
    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")
        GlobalApplication.userLocationFlag = true
        val extracted = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = extracted!![0].toDouble()
        GlobalApplication.userLongitude = extracted[1].toDouble()
    }

    /**
     * Clears the stored location by saving an empty string, the flag "false" and coordinates of
     * 0.0 in GlobalApplication. It runs on the paths where location permission ends up denied.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")

        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }


    override fun onStop() {
        super.onStop()
        mSlider.stopAutoCycle()
    }

    /**
     * Each map-type callback records the choice, sets the matching GoogleMap type and closes the
     * dialog. They need mMap to be set, since they dereference it with !!.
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
     * Closes the map-type dialog 50 ms after the choice, looking it up by the tag "dialog" used
     * when it was shown. If no fragment has that tag by then, nothing is dismissed. The
     * no-argument Handler binds to the calling thread's looper.
     */
    private fun dismissMapTypeDialog() {
        val runnable = Runnable {
            val fragment = supportFragmentManager.findFragmentByTag("dialog")
            (fragment as MapViewTypeCustomDialog?)?.dismiss()
        }
        val handler = Handler()
        handler.postDelayed(runnable, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * Gives the map its normal height of mainConfig.mapViewHeight dp, on both the container and
     * the map fragment's view, and re-enables page scrolling. It is used at start-up and to leave
     * full-screen mode. When there is no coordinate, the container is instead set to
     * mainConfig.zeroFloat height and made invisible.
     */
    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this@GeoMapIISingleItemDetailsActivity, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()
                mapMainRelativeLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, helper.dpsToPixels(this@GeoMapIISingleItemDetailsActivity, mainConfig.mapViewHeight))
                mapMainRelativeLayout.requestLayout()
                val mapFragment = supportFragmentManager.findFragmentById(R.id.geo_map_ii_details_map) as SupportMapFragment
                val params = mapFragment.view!!.layoutParams
                params.height = helper.dpsToPixels(this@GeoMapIISingleItemDetailsActivity, mainConfig.mapViewHeight)
                mapFragment.view!!.layoutParams = params
                scrollView.setScrollingEnabled(true)
            }
        } else {
            mapMainRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Requests the map only when the item has a coordinate; getMapAsync later calls onMapReady on
     * this activity. If the fragment is missing, the null-safe call skips the request.
     */
    private fun initMap() {
        println("Map initMap")
        if (mapExistenceFlag) {
            val mapFragment = supportFragmentManager.findFragmentById(R.id.geo_map_ii_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }

    /**
     * Stores the map, clears it and first moves the camera to the configured default position. It
     * then adds a marker at the item's first coordinate, styles it and moves the camera there at
     * DEFAULT_ZOOM, so the item's position is what ends up in view. The 100 px bottom padding
     * matches the normal, non-full-screen state of the toggle.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        mMap!!.clear()
        val latLng = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude", mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude", mainConfig.defaultLongitude.toString())
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mainConfig.defaultMapZoomLevel))
        mMap!!.uiSettings.isMyLocationButtonEnabled = false

        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)



        // Index 0 exists here because onMapReady is requested only when mapExistenceFlag was true,
        // which requires a first coordinate.
        val lat = geoMapIIItem!!.data.coordsEntity[0].lat
        val lng = geoMapIIItem!!.data.coordsEntity[0].lng
        val coordinate = LatLng(lat, lng)
        val markerOptions = MarkerOptions().position(coordinate)
        // The marker title is the item's bezeichnung and its snippet is empty; the
        // CustomMarkerInfoWindow set below renders the info window.
        val marker = mMap!!.addMarker(markerOptions.title(geoMapIIItem!!.bezeichnung).snippet(""))
        loadMarkerIcon(marker!!)
        moveCamera(coordinate, DEFAULT_ZOOM)
        val customMarkerInfoWindow = CustomMarkerInfoWindow(this)
        mMap!!.setInfoWindowAdapter(customMarkerInfoWindow)

    }

    /**
     * Builds the marker icon from a font-icon string resource and the item's colour name. Dashes
     * in the icon name become underscores, and up to three R.string field names are then tried by
     * reflection: name_solid, then name, then name_solid with "_alt" removed. Each is prefixed
     * with fa_ unless the name already contains "fa". Example: "map-marker-alt" tries
     * fa_map_marker_alt_solid, fa_map_marker_alt, then fa_map_marker_solid. An empty icon name
     * gives the default azure marker.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun loadMarkerIcon(marker: Marker) {
        Log.e("icon",geoMapIIItem!!.icon.icon)
        for (list in geoMapIIItem!!.kategorienEntity) {
            Log.e("iconFor",list.icon)
        }
        var tempIcon : String = geoMapIIItem!!.icon.icon
        val tempColor : String = geoMapIIItem!!.icon.farbe

        Log.e("tempIconDetaiksActivuGeoMap2",tempIcon)
        if (tempIcon.contains("-")) {
            println("tempIcon.contains")
            tempIcon = tempIcon.replace("-", "_")
        }
        var symbolHex = ""
        // Scans the table for the colour name; symbolHex stays empty when the name is unknown, for
        // example "grey".
        for ((key, value) in colorMap) {
            if (key == tempColor) {
                Log.e("colorHex",value)
                symbolHex = value
            }
        }
        if (tempIcon.isNotEmpty()) {
            try {
                val markerView : View = LayoutInflater.from(this).inflate(R.layout.gep_map_ii_custom_color_marker, null)
                val markerInnerView : TextView = markerView.findViewById(R.id.geo_map_ii_marker_font_awesome)
                val markerTopView : TextView = markerView.findViewById(R.id.geo_map_ii_marker_top_font_awesome)
                try {
                    val strResId: Int
                    // getDeclaredField throws NoSuchFieldException when the name has no string
                    // resource, which sends control to the next attempt. getInt reads a static
                    // field, so the object passed to it has no effect. The "fa" test matches
                    // anywhere in the name, not only as a prefix.
                    strResId = if (tempIcon.contains("fa")) {
                        R.string::class.java.getDeclaredField("${tempIcon}_solid").getInt(R.string::class.java.getDeclaredField("${tempIcon}_solid"))
                    } else {
                        R.string::class.java.getDeclaredField("fa_${tempIcon}_solid").getInt(R.string::class.java.getDeclaredField("fa_${tempIcon}_solid"))
                    }
                    // A known colour other than white colours the inner glyph and draws the top
                    // glyph in white. White or an unknown colour gives a green inner glyph with a
                    // black top glyph. Example: "red" gives #FF0000 inside and #FFFFFF on top.
                    if (symbolHex.isNotEmpty() && symbolHex != "#FFFFFF") {
                        markerInnerView.setTextColor(Color.parseColor(symbolHex))
                        markerTopView.setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        markerInnerView.setTextColor(Color.parseColor("#008000"))
                        markerTopView.setTextColor(Color.parseColor("#000000"))
                    }
                    markerTopView.setText(getString(strResId))
                    markerTopView.includeFontPadding = false
                    markerTopView.requestLayout()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("icon", "nor found error")
                    try {
                        val strResId: Int
                        strResId = if (tempIcon.contains("fa")) {
                            R.string::class.java.getDeclaredField("$tempIcon").getInt(R.string::class.java.getDeclaredField("$tempIcon"))
                        } else {
                            R.string::class.java.getDeclaredField("fa_$tempIcon").getInt(R.string::class.java.getDeclaredField("fa_$tempIcon"))
                        }
                        if (symbolHex.isNotEmpty() && symbolHex != "#FFFFFF") {
                            markerInnerView.setTextColor(Color.parseColor(symbolHex))
                            markerTopView.setTextColor(Color.parseColor("#FFFFFF"))
                        } else {
                            markerInnerView.setTextColor(Color.parseColor("#008000"))
                            markerTopView.setTextColor(Color.parseColor("#000000"))
                        }
                        markerTopView.setText(getString(strResId))
                        markerTopView.includeFontPadding = false
                        markerTopView.requestLayout()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        Log.e("iconAgain", "againNotFound error")
                        try {
                            // Last attempt: every "_alt" is dropped from the name, so "fa_car_alt"
                            // becomes "fa_car", and the lookup is retried with the _solid suffix.
                            // If this also fails, the view is rendered without a glyph.
                            if (tempIcon.contains("_alt")) {
                                println("alt.contains")
                                tempIcon = tempIcon.replace("_alt", "")
                            }
                            val strResId: Int
                            strResId = if (tempIcon.contains("fa")) {
                                R.string::class.java.getDeclaredField("${tempIcon}_solid").getInt(R.string::class.java.getDeclaredField("${tempIcon}_solid"))
                            } else {
                                R.string::class.java.getDeclaredField("fa_${tempIcon}_solid").getInt(R.string::class.java.getDeclaredField("fa_${tempIcon}_solid"))
                            }
                            if (symbolHex.isNotEmpty() && symbolHex != "#FFFFFF") {
                                markerInnerView.setTextColor(Color.parseColor(symbolHex))
                                markerTopView.setTextColor(Color.parseColor("#FFFFFF"))
                            } else {
                                markerInnerView.setTextColor(Color.parseColor("#008000"))
                                markerTopView.setTextColor(Color.parseColor("#000000"))
                            }
                            markerTopView.setText(getString(strResId))
                            markerTopView.includeFontPadding = false
                            markerTopView.requestLayout()
                        } catch (e3: java.lang.Exception) {
                            e3.printStackTrace()
                            Log.e("iconFin", "nor found error")
                        }
                    }
                }
                // The inflated view, with or without a glyph, is rendered into a bitmap and set as
                // the icon. Any failure while inflating or rendering is logged, and the marker
                // keeps its default icon.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerView)))
            } catch (e: Exception) {
                Log.e("map",e.toString())
            }
        } else {
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        }
    }

    /**
     * Renders an off-screen view to a bitmap sized to its measured width and height. The context
     * must be an Activity, because its window manager supplies the display size used to measure
     * and lay out the view; any other context throws ClassCastException.
     */
    private fun createDrawableFromView(context: Context, view: View): Bitmap {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * Becomes true only after both location permissions are confirmed granted; getMyLocation does
     * nothing while it is false.
     */
    private var mLocationPermissionsGranted = false

    /**
     * Both fine and coarse location must already be granted to go straight to getMyLocation. If
     * either is missing, the custom explanation dialog is shown instead, and only its yes-button
     * triggers the system request.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
     * Shows the yes/no explanation dialog under the tag "yesNoAlert". The listener is attached
     * after show(), whose fragment transaction is committed asynchronously, so the listener is in
     * place before the dialog can be tapped.
     */
    private fun showCustomDialogForLocation() {
        val yesNoDialog: CustomAlertDialogFragment = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle,
                mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne,
                mainConfig.locationServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        }
        catch (e : Exception)
        {
            e.printStackTrace()
            Log.e("e",Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // Requests fine and coarse location together. onRequestPermissionsResult receives
                // them in this order, so grantResults[0] is the fine-location result.
                val PERMISSIONS_REQUEST_ACCESS_LOCATION = arrayOf(FINE_LOCATION, COURSE_LOCATION)
                ActivityCompat.requestPermissions(this@GeoMapIISingleItemDetailsActivity, PERMISSIONS_REQUEST_ACCESS_LOCATION, LOCATION_PERMISSION_REQUEST_CODE)
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Handles two ways back into the activity. GlobalApplication.settingForLocationFlag, which
     * must not be null here, triggers one location fetch if location can now be obtained.
     * goToSettingsFlag, set before the app settings were opened from the snackbar, re-checks both
     * permissions and then either fetches the location or clears the stored one.
     */
    override fun onResume() {
        super.onResume()
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this)) {
                Log.e("canGetLocation()", " " + GlobalApplication.settingForLocationFlag)
                getMyLocation()
            }
        }
        if (goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
     * Removes any pending location callback and drops the item reference. stopLocationUpdates
     * needs mFusedLocationProviderClient, which initView sets.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        geoMapIIItem = null
    }

    /**
     * Handles only this activity's location request code, and grantResults[0] decides the outcome.
     * If it is granted, the location is fetched. If it is denied, the stored location is cleared
     * and each permission is checked: one that still shows a rationale was simply denied, while
     * one that neither shows a rationale nor is granted counts as permanently denied, which brings
     * up a snackbar offering the app settings screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            mLocationPermissionsGranted = false
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    println("onRequestPermissionsResult: permission granted")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                } else {
                    locationSavedFalse()
                    mLocationPermissionsGranted = false
                    println("onRequestPermissionsResult: permission faffiled")
                    if (!mLocationPermissionsGranted) {
                        var foreverDenied = false
                        // shouldShowRequestPermissionRationale returns false both for a granted
                        // permission and for one the user asked never to be asked about again, so
                        // the granted case is checked separately before it is treated as
                        // never-ask-again.
                        for (permission in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                println("denied  $permission")
                                locationSavedFalse()
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                    println("allowed  $permission")
                                    getMyLocation()
                                } else {
                                    println("set to never ask again  $permission")
                                    foreverDenied = true
                                    locationSavedFalse()
                                }
                            }
                        }
                        if (foreverDenied) {
                            println("somePermissionsForeverDenied")
                            val snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarLocationMessage, Snackbar.LENGTH_LONG)
                                    .setAction(mainConfig.snackbarLocationBtnTitle
                                    ) {
                                        // Marks the trip to settings so that onResume re-checks
                                        // the permissions on return, then opens this app's details
                                        // page in settings as a new task kept out of recents.
                                        goToSettingsFlag = true
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                                        val uri: Uri? = Uri.parse("package:" + packageName)
                                        intent.data = uri
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                        startActivity(intent)
                                    }
                            val text: TextView = snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text)
                            text.maxLines = mainConfig.maxLinesSnackBar
                            val callback: Snackbar.Callback = GeoMapIISingleItemDetailsActivityOnRequestPermissionsResultClosure()
                            snackbar.setCallback(callback)
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }


}
