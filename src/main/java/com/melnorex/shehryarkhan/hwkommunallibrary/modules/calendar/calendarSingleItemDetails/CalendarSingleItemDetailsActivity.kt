/*
 * Shows one calendar event in detail and lets the user save it to the device calendar or see it on
 * a map. onCreate reads the event and its dashboard or microsite context from intent extras, then
 * latLngFetch runs before initView, because initView's map sizing and map setup read the resulting
 * mapExistenceFlag. initView fills the text rows, category chips, HTML description and image
 * slider, and its timing step stores the date and time fields that addEventToDefaultCalendar later
 * uses to pick one of four insert-event intents. The map gets its marker in onMapReady, and
 * markerList joins any later user fix into one camera frame. Permission dialogs, snackbars and
 * onResume pass state between them through the goToSettings flags.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.Manifest
import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import io.github.florent37.shapeofview.shapes.ArcView
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.Bilder
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarCategory
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.Dateien
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.stfalcon.frescoimageviewer.ImageViewer
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import android.os.Build
import android.text.method.ScrollingMovementMethod
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import java.util.ArrayList
import android.os.Handler
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import java.util.Calendar
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import android.net.Uri
import com.google.android.material.snackbar.Snackbar

/**
 * The activity registers itself as the callback for the map, the map-type dialog, the general
 * permission dialog, slider clicks and slider page changes, so all of those events come back to
 * the overrides below.
 */
class CalendarSingleItemDetailsActivity : BaseActivityOrientation(),
        OnMapReadyCallback,
        MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        GeneralDialogFragment.OnDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * The STANDARD, SATELLITE and GROUNDS strings are the values stored in selectedTypeMapView and
     * passed to the map-type dialog. LOCATION_PERMISSION_REQUEST_CODE and REQUEST_CODE are the two
     * request codes that onRequestPermissionsResult tells apart: the first is for location, the
     * second for calendar.
     */
    companion object {
        private const val DEFAULT_ZOOM = 15.0f
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        private const val PERMISSIONS_REQUEST_WRITE_CALENDAR = 123
        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        private const val READ_CALENDAR = Manifest.permission.READ_CALENDAR
        private const val WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"
        const val INDEX_OF_SELECTED_URL = "INDEX_OF_SELECTED_URL"
        const val IMAGES_URL_ARRAY = "IMAGES_URL_ARRAY"
        const val IMAGES_TITLES_ARRAY = "IMAGES_TITLES_ARRAY"
        private const val REQUEST_CODE = 123
    }

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()


    /**
     * These three context objects come from intent extras in onCreate and may stay null. When no
     * microsite extra is present, onCreate dereferences dashboardItem with !!, so that path needs
     * either DASHBOARD_ITEM or module_name to have supplied one.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Always assigned in onCreate, either from the CALENDAR_ITEM extra or as a placeholder whose
     * strings are empty and whose numbers are zero. Every fill-in method uses the length checks on
     * these fields to decide whether to show or collapse its row.
     */
    private lateinit var calendarItem: CalendarItems

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    /**
     * Assigned only in onMapReady. The map-type handlers, the full-screen toggle and the location
     * framing all dereference it, so they expect the asynchronous map callback to have run first.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Set to true only after both location permissions are seen as granted. getMyLocation and
     * getDeviceLocation do nothing while it is false.
     */
    private var mLocationPermissionsGranted = false
    private var mCalendarPermissionsGranted = false
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Set to true when the user taps the location snackbar action that opens the app settings
     * screen. onResume clears it and checks the permissions again, then starts locating or clears
     * the saved location. goToSettingsFlagForCalendar does the same for the calendar permissions.
     */
    private var goToSettingsFlag = false
    private var goToSettingsFlagForCalendar = false
    /**
     * Holds the event marker added in onMapReady. onLocationChanged and getMyLocation include
     * every entry in the camera bounds, so the user's position and the event appear together.
     */
    private val markerList: MutableList<MarkerOptions> = ArrayList()
    /**
     * Shows the current choice in the map-type dialog. onStandardClicked, onSatelliteClicked and
     * onGroundsClicked overwrite it with their matching constant.
     */
    private var selectedTypeMapView = STANDARD
    private lateinit var imageViewer: ImageViewer

    private lateinit var mSlider: SliderLayout
    private lateinit var customSliderIndicatorPager: PagerIndicator
    /**
     * The slider page last reported by onPageSelected. onSliderClick opens the full-screen viewer
     * at this index.
     */
    var imageOnSliderSelected = 0
    /**
     * listImagesUrl and listImageTitles are both filled from calendarItem.bilder in the same
     * order. Index i of one therefore matches index i of the other, and the slider, the title row
     * and the full-screen overlay all rely on that.
     */
    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()

    private lateinit var curveView: ArcView

    /**
     * An empty list passed as the submodules of the DashboardEntity that onCreate builds when the
     * module_name extra is present.
     */
    private var dashboardSubmodulesModelDummmy: List<SubmodulesEntity> = ArrayList()
    private var webHtmlString: String = ""
    /**
     * Decided by latLngFetch from the longitude string. When false, initMap never requests the
     * map, and mapViewHeight collapses and hides the map container instead of sizing it.
     */
    private var mapExistenceFlag: Boolean = true

    //Main Activity Views
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var imagesTitleTextView: TextView
    private lateinit var appointmentMainLinearLayout: LinearLayout
    private lateinit var dayTextView: TextView
    /**
     * Copied from calendarItem in timingTextViewIn and read again by addEventToDefaultCalendar.
     * The calendar-case methods multiply dates by 1000 before using them as milliseconds, so 86400
     * becomes 86400000.
     */
    private var startDateTimestamp: Int = 0
    private var endDateTimestamp: Int = 0
    private var startTimeTimestamp: Int = 0
    private var endTimeTimestamp: Int = 0
    private var fullDay = false
    private lateinit var dateTextView: TextView
    private lateinit var timingMainLinearLayout: LinearLayout
    private lateinit var timingIconImageView: ImageView
    private lateinit var timingTextView: TextView
    private lateinit var locationMainLinearLayout: LinearLayout
    private lateinit var locationIconImageView: ImageView
    private lateinit var locationTextView: TextView
    private lateinit var personMainLinearLayout: LinearLayout
    private lateinit var personIconImageView: ImageView
    private lateinit var organizerTextView: TextView
    private lateinit var calendarMapCurveView: View
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private var mainTitleIn = ""
    private var locationString = ""
    private var organizerString = ""
    private var latitude = ""
    private var longitude = ""
    private lateinit var webView: WebView
    private lateinit var scrollView: LockableNestedScrollView
    /**
     * Starts as the calendar title from the config. onCreate then overwrites it: with the
     * submodule's navTitle in the microsite branch, with dashboardItem's navTitle otherwise, and
     * finally with the NAVIGATION_TITLE extra, which wins because it is applied last.
     */
    private var navigationTitle: String = MainConfig().titleCalendar


    private lateinit var titleTextView: TextView

    private lateinit var cameraIconImageView: ImageView

    private lateinit var sharedPreference: SharedPreference
    lateinit var backgroundImageView: ImageView

    private lateinit var fullDetailsBtnImageView: ImageView
    /**
     * Holds the state of the map's full-screen toggle. False means the map has its normal height,
     * true means it is expanded and page scrolling is locked.
     */
    private var doubleTap: Boolean = false
    private lateinit var detailsFullScreenTextView: TextView

    //Bottom Sheet Map
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Created in showPicker for the overlay of the full-screen viewer. changeFullImageDetails uses
     * it, and it is only reached through that viewer's image-change listener, after this has been
     * set.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>

    //Location
    internal lateinit var mLocationRequest: LocationRequest

    /**
     * Acts as a one-shot update: the first result moves the camera and saves the location, then
     * stopLocationUpdates removes this same callback, so later fixes are not delivered.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            val mLastLocation = locationResult.lastLocation
            onLocationChanged(mLastLocation)
            stopLocationUpdates()
        }
    }

    /**
     * The order matters here. The calendar and dashboard extras are read first, the background
     * image is then sized from microsite or global layout values, the navigation title override
     * follows, and latLngFetch runs before initView so the map decisions see the right flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_single_item_details_activity)

        sharedPreference = SharedPreference(this)
        // The extra is cast straight to CalendarItems, so a value of another type would throw a
        // ClassCastException here.
        if (intent.extras?.get("CALENDAR_ITEM") != null) {
            calendarItem = intent.extras!!.get("CALENDAR_ITEM") as CalendarItems
            Log.e("calendarItem", calendarItem.toString() + " " + this::class.java.name)
        } else {
            // This placeholder has empty strings, zero numbers and one empty entry in each list.
            // The later length and equality checks then take their "nothing to show" branches
            // instead of failing on missing data.
            calendarItem = CalendarItems("", "", "", "", "",
                    arrayListOf(
                            Bilder("", 0, "")
                    ),
                    arrayListOf(
                            Dateien("", 0, "")
                    ),
                    "", "", "", 0, 0, "", "", "", "", "", "", "", 0,
                    true,
                    arrayListOf(
                            CalendarCategory("", 0)
                    ),
                    "", "", "",
                    "", "", 0, 0, "",
                    "", "", "")
            Log.e("calendarItem", "null " + this::class.java.name)
        }

        if (intent.extras?.get("DASHBOARD_ITEM") != null) {
            dashboardItem = intent.extras!!.get("DASHBOARD_ITEM") as DashboardEntity
            Log.e("dashboardItem", dashboardItem!!.navTitle + " " + this::class.java.name)
        } else {
            Log.e("dashboardItem", "null " + this::class.java.name)
        }

        if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = intent.extras!!.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            Log.e("dashboardSubSingleItem", dashboardSubSingleItem!!.navTitle + " " + this::class.java.name)
        } else {
            Log.e("dashboardItem", "null " + this::class.java.name)
        }

        // A module_name extra makes the screen build its own DashboardEntity with the default tint
        // color. That gives the fallback background branch and the category adapter a dashboard
        // item even when none was passed.
        if (intent.extras?.get("module_name") != null) {
            GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex

            dashboardItem = DashboardEntity(
                mainConfig.titleCalendar,
                "",
                "",
                "veranstaltungen",
                false,
                "calendar.push.notify",
                1,
                GlobalApplication.calendarTintColor,
                "#ffffff",
                "#ffffff",
                "#ffffff",
                "#ffffff",
                "",
                "",
                dashboardSubmodulesModelDummmy
            )
            GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex
            Log.e("PushNotify", "calendarDetailsItem: " + GlobalApplication.calendarTintColor)
        } else {
            Log.e("calendarSingleItem", "null " + this::class.java.name)
        }

        // This lookup must happen before the microsite and fallback blocks below, since both of
        // them resize and re-constrain this view.
        backgroundImageView = findViewById<View>(R.id.calendar_details_background_imageView) as ImageView

        // The run block runs only when the extra is absent. The let block ends with requestLayout,
        // which returns Unit and not null, so a present microsite never falls through to the
        // fallback as well.
        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.let {
            dashboardMicrositeItem = it as MicrositelayoutEntity

            if (dashboardSubSingleItem != null)
                navigationTitle = dashboardSubSingleItem!!.navTitle
            Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + this::class.java.name)

            // getIdFromRes resolves the drawable by its resource name and falls back to
            // dummy_empty, so a missing image name shows an empty drawable instead of failing.
            val resID = getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val drawable: Drawable = resources.getDrawable(resID)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            // The entity's size values are converted with toInt and written into the existing
            // margin layout params, so they act directly as pixel sizes. The params are assigned
            // back so the view picks up the change.
            val params: ViewGroup.LayoutParams = backgroundImageView.layoutParams
            val paramsR = params as ViewGroup.MarginLayoutParams
            paramsR.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            paramsR.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = paramsR
            backgroundImageView.requestLayout()

            // The constraints are cloned from the current layout, the image's end and bottom are
            // attached to the parent with margins from the microsite, and the result is applied
            // back. Other constraints in the layout stay unchanged.
            val constraintLayout: ConstraintLayout = findViewById(R.id.calendar_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
            constraintSet.applyTo(constraintLayout)
            constraintLayout.requestLayout()
        } ?: run {
            Log.e("IAmNULLMicrosite", this::class.java.name)
            navigationTitle = dashboardItem!!.navTitle

            val resID = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawable: Drawable = resources.getDrawable(resID)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params: ViewGroup.LayoutParams = backgroundImageView.layoutParams
            val paramsR = params as ViewGroup.MarginLayoutParams
            paramsR.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            paramsR.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = paramsR
            backgroundImageView.requestLayout()

            val constraintLayout: ConstraintLayout = findViewById(R.id.calendar_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(constraintLayout)
            constraintLayout.requestLayout()

        }

        // Runs after both background branches, so an explicit NAVIGATION_TITLE replaces any title
        // chosen there, and the tint color is reset to the default as well.
        if (intent.extras?.get("NAVIGATION_TITLE") != null) {
            navigationTitle = intent.extras!!.get("NAVIGATION_TITLE") as String
            GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex
            Log.e("PushNavi", "Title: " + navigationTitle)
        } else {
            Log.e("PushNavi", "TitleNull")
        }

        // Must come before initView, because mapViewHeight and initMap inside initView read the
        // mapExistenceFlag that this call sets.
        latLngFetch()
        initView()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package. Both
     * that case and a RuntimeException fall back to R.drawable.dummy_empty, so callers always get
     * a usable drawable id.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        return try {
            val id = context.resources.getIdentifier(name, defType, context.packageName)
            if (id != 0) {
                Log.e("found", "getIdFromRes")
                id
            } else {
                Log.e("NotFound", "getIdFromRes")
                R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            R.drawable.dummy_empty
        }
    }

    /**
     * Finds the views, then fills them from calendarItem in a fixed order and wires up the
     * listeners. The slider data is collected before prepareImagesSliderView runs, and the screen
     * size is measured before mapViewHeight runs.
     */
    private fun initView() {

        mainTopCoordinatorLayout = findViewById(R.id.calendar_details_coordinator_layout)

        //call toolbar view
        val toolbar = findViewById<Toolbar>(R.id.calendar_details_toolbar)

        //call coordinator layout view
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.calendar_details_coordinator_layout)
        val calendarMapTransparentView = findViewById<View>(R.id.calendar_map_transparent_view)

        //Initialize scrollView
        scrollView = findViewById(R.id.calendar_details_nestedScrollView)

        //initialize views by id
        calendarMapCurveView = findViewById(R.id.calendar_details_curve_view)

        mapMainRelativeLayout = findViewById(R.id.calendar_details_map_main_relativeLayout)

        mapTypeMenuIconImageView = findViewById(R.id.calendar_map_type_button_imageView)

        mapFullScreenIconImageView = findViewById(R.id.calendar_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.calendar_map_find_me_button_imageView)

        categoryRecyclerView = findViewById(R.id.calendar_details_category_recyclerView)

        dayTextView = findViewById(R.id.calendar_details_day_textView)
        dateTextView = findViewById(R.id.calendar_details_date_textView)
        titleTextView = findViewById(R.id.calendar_details_title_textView)
        locationTextView = findViewById(R.id.calendar_details_location_textView)
        organizerTextView = findViewById(R.id.calendar_details_city_textView)
        timingTextView = findViewById(R.id.calendar_details_timing_textView)
        locationIconImageView = findViewById(R.id.calendar_details_map_pin_imageView)
        personIconImageView = findViewById(R.id.calendar_details_person_imageView)
        timingIconImageView = findViewById(R.id.calendar_details_timing_imageView)

        locationMainLinearLayout = findViewById(R.id.calendar_details_location_linearLayout)
        personMainLinearLayout = findViewById(R.id.calendar_details_city_linearLayout)
        timingMainLinearLayout = findViewById(R.id.calendar_details_timing_linearLayout)

        appointmentMainLinearLayout = findViewById(R.id.calendar_details_appointment_linearLayout)

        mSlider = findViewById(R.id.calendar_details_images_slider)
        cameraIconImageView = findViewById(R.id.calendar_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.calendar_details_images_titles_textView)
        sliderMainRelativeLayout = findViewById(R.id.calendar_details_slider_view_relativeLayout)
        sliderImagesTitlesLinearLayout = findViewById(R.id.calendar_details_images_title_linearLayout)

        curveView = findViewById(R.id.calendar_details_map_curveView)
        customSliderIndicatorPager = findViewById(R.id.calendar_details_slider_custom_indicator)
        // Selected slider dots use the calendar tint color parsed from its hex string.
        // Color.parseColor throws IllegalArgumentException if that string is not a valid color.
        customSliderIndicatorPager.setDefaultIndicatorColor(Color.parseColor(GlobalApplication.calendarTintColor), R.color.colorWhite)

        // Takes the microsite's flag when a microsite is present and the global layout flag
        // otherwise. The flag gives the arc view a 40dp height or collapses it to 0.
        val curveViewTopFlag = if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem!!.curveViewTopFlag
        } else {
            GlobalApplication.curveViewTopFlagLayout
        }

        if (curveViewTopFlag) {
            curveView.layoutParams.height = helper.dpsToPixels(this, 40)
        } else {
            curveView.layoutParams.height = 0
        }

        appointmentMainLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.calendarTintColor))

        // Created here but left unconfigured. getMyLocation sets its priority and intervals just
        // before requesting updates.
        mLocationRequest = LocationRequest()
        if (dashboardMicrositeItem != null) {
            calendarMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        } else {
            calendarMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }

        categoryRecyclerView()

        // The day name and the date both come from startDatum, so a multi-day event shows only its
        // first day in this header.
        dayTextView.text = helper.getOnlyDaySpell(calendarItem!!.startDatum.toLong())
        dayTextView.setTextColor(Color.parseColor(GlobalApplication.calendarTintColor))

        dateTextView.text = helper.getDateTimeSpellWithoutLeadingZero(calendarItem!!.startDatum.toLong())

        titleTextView()

        locationTextView()

        organizerTextViewFetch()

        timingTextViewIn()

        // Both slider lists are filled here. The title list sets the caption for the first image
        // right away, and prepareImagesSliderView builds the slides later from the URL list.
        imagesUrlsFetchForSlider()

        imagesTitlesFetchForSlider()

        webView = findViewById(R.id.calendar_details_webView)

        webViewContentSettings()

        // The full pixel size of the display is measured here. screenHeight is what the
        // full-screen map toggle uses for the expanded height.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // device screen height
        screenHeight = displayMetrics.heightPixels
        // device screen width
        screenWidth = displayMetrics.widthPixels
        System.out.println("screenHeight  $screenHeight")
        System.out.println("screenWidth  $screenWidth")
        mapViewHeight()

        if (dashboardMicrositeItem == null) {
            coordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        } else {
            coordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }

        //Set toolbar properties
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The title is set from navigationTitle, whichever value onCreate settled on, and drawn in
        // black.
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            setSupportActionBar(toolbar)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            ab.title = navigationTitle
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The navigation icon may be null, hence the safe call. When present it is tinted with the
        // calendar color using SRC_ATOP.
        val backArrow = toolbar.navigationIcon
        backArrow?.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor), PorterDuff.Mode.SRC_ATOP)

        //initialize map
        initMap()

        //initialize image slider
        prepareImagesSliderView()

        // This client is needed by getMyLocation, stopLocationUpdates and onDestroy, so it must be
        // set before any of those can run.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))

        mapTypeMenuIconImageView.setOnClickListener(View.OnClickListener {
            println("mapTypeMenuIconImageView tapped")
            // The dialog gets the current selectedTypeMapView so it can mark the active type. It
            // is shown under the tag "dialog", which dismissMapTypeDialog looks up afterwards.
            val dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle, mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)
            try {
                dialog.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        })

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))

        // The first tap expands the map container to screenHeight minus 120 pixels and the map
        // fragment to screenHeight, raises the bottom padding to 200 and locks page scrolling. On
        // a 2000 px screen the container becomes 1880 px. The second tap calls mapViewHeight,
        // which restores the configured height and scrolling, and sets the padding back to 100.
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
                    val layParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams = layParams
                    mapMainRelativeLayout.requestLayout()
                    var params: ViewGroup.LayoutParams
                    val mapFragment = supportFragmentManager.findFragmentById(R.id.calendar_details_map) as SupportMapFragment?
                    params = mapFragment?.requireView()!!.layoutParams
                    params.height = screenHeight
                    mapFragment?.requireView()!!.layoutParams = params
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))

        // Only asks for or checks permissions. The actual positioning happens in getMyLocation
        // once both location permissions are held.
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }

        // Saving the event to the device calendar always goes through the calendar permission
        // check first.
        appointmentMainLinearLayout.setOnClickListener {
            println("appointmentMainLinearLayout tapped")
            getCalendarPermission()
        }

        calendarMapTransparentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Keep the surrounding scroll view from taking over the map's touch gestures
                v.parent.requestDisallowInterceptTouchEvent(true)
                // Returning false leaves the touch event unconsumed here, so it keeps being
                // delivered after the parent has been told not to intercept it.
                return false
            }
        })

        Log.e("FindMeIdSingle", calendarItem!!.id.toString())
    }

    /**
     * Extract latitude and longitude from the calendar item details.
     * If a longitude exists then; mapExistenceFlag == true
     * otherwise; mapExistenceFlag == false
     */
    private fun latLngFetch() {
        //check if map exists from the longitude coordinate
        longitude = calendarItem!!.lng
        latitude = calendarItem!!.lat
        println("mapExist longitude enceFlag" + longitude)
        // Only the longitude is tested. A non-empty longitude such as "9.1" turns the map on, and
        // an empty one turns it off, whatever the latitude holds.
        mapExistenceFlag = longitude.length > 0
        println("mapExistenceFlag" + mapExistenceFlag)
    }

    /**
     * Set category item list recycler view using FlexboxLayoutManager
     */
    private fun categoryRecyclerView() {

        // The flexbox layout wraps category chips into rows from left to right. With a microsite
        // the adapter also gets the microsite entity, otherwise it gets only the dashboard item.
        categoryRecyclerView = findViewById(R.id.calendar_details_category_recyclerView)
        categoryRecyclerView.setPadding(0, 0, 0, 0)
        var layoutManager = FlexboxLayoutManager(this)
        layoutManager.setFlexWrap(FlexWrap.WRAP)
        layoutManager.setFlexDirection(FlexDirection.ROW)
        layoutManager.setJustifyContent(JustifyContent.FLEX_START)
        layoutManager.setAlignItems(AlignItems.STRETCH);
        println("Picasso calendar.calendar" + calendarItem!!.kategorien.size)
        if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem = dashboardMicrositeItem
            Log.e("MicrositeItemFD", "LabelTextColor: " +
                    (dashboardMicrositeItem!!.categoryLabelTextColor) + " " + javaClass.name
            );
            categoryRecyclerView.adapter =
                CalendarCategoryItemAdapter(calendarItem!!.kategorien, dashboardItem, dashboardMicrositeItem)
        } else {
            Log.e("MicrositeItemNull", "categoryLabelTextColor: " +
                    (GlobalApplication.categoryLabelTextColorLayout)
            );
            categoryRecyclerView.adapter = CalendarCategoryItemAdapter(calendarItem!!.kategorien, dashboardItem)
        }
        categoryRecyclerView.layoutManager = layoutManager
        helper.getCalendarStartDateTime(1567288800, 1567321200)
    }

    /**
     * Extract the main title from the calendar item details and
     * display it in the details layout if it exist.
     */
    private fun titleTextView() {
        // A non-empty title gets 12dp of top padding. An empty title gets no padding, so the empty
        // text view takes up no extra space.
        mainTitleIn = calendarItem!!.bezeichnung

        if (mainTitleIn.length > 0) {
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
     * Extract the veranstaltungsort from the calendar item details and
     * display it in the details layout if it exist.
     * Extract and display street, plz, location if they exist too.
     */
    private fun locationTextView() {
        locationString = calendarItem!!.veranstaltungsort
        var street = calendarItem!!.strasse
        var nr = calendarItem!!.hausnummer
        var plz = calendarItem!!.plz
        var location = calendarItem!!.ort

        // When a postcode or town exists, the text uses three lines: venue, then street and
        // number, then postcode and town, for example "Halle\nHauptstr 5\n12345 Stadt". Otherwise
        // the parts are joined by spaces on one line. An empty venue hides the whole row with
        // GONE, even if an address exists.
        if (locationString.length > 0) {
            if (plz.length > 0 || location.length > 0) {
                locationTextView.text = locationString + "\n" + street + " " + nr + "\n" + plz + " " + location
            } else {
                locationTextView.text = locationString + " " + street + " " + nr + " " + plz + " " + location
            }
            locationMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 15), 0, 0);
            locationMainLinearLayout.requestLayout();
        } else {
            locationTextView.text = locationString
            locationMainLinearLayout.layoutParams.height = -15
            locationMainLinearLayout.setPadding(0, 0, 0, 0);
            locationMainLinearLayout.requestLayout();
            locationMainLinearLayout.visibility = View.GONE
        }
    }

    /**
     * Extract the html tagged details description from the calendar item details
     * and display it in the details layout if it exist.
     * Add custom web view and web chrome client.
     */
    private fun webViewContentSettings() {
        // The event description is HTML. It is loaded with no base URL, with JavaScript enabled,
        // through the custom clients, and with a background color of 0, which is fully
        // transparent. An empty description sets the height to 0 and makes the view invisible.
        webHtmlString = calendarItem!!.beschreibung
        if (webHtmlString.length > 0) {
            webView?.visibility = View.VISIBLE

            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(0)
        } else {
            var params = webView?.getLayoutParams()
            params?.height = 0
            webView?.visibility = View.INVISIBLE
            webView?.setBackgroundColor(0)
        }
    }

    /**
     * Extract the organizer from the calendar item details and
     * display it in the details layout if it exist.
     */
    private fun organizerTextViewFetch() {
        // A non-empty organizer gets 10dp of top padding. An empty one makes the row INVISIBLE.
        organizerString = calendarItem!!.veranstalter

        if (organizerString.length > 0) {
            organizerTextView.text = organizerString
            personMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0);
            personMainLinearLayout.requestLayout();
        } else {
            organizerTextView.text = organizerString
            personMainLinearLayout.layoutParams.height = -15
            personMainLinearLayout.setPadding(0, 0, 0, 0);
            personMainLinearLayout.requestLayout();
            personMainLinearLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds the German time label from the start and end dates and times, and stores those four
     * values in fields for addEventToDefaultCalendar. Equal dates with equal times show
     * "Ganztägig" for a full day, otherwise nothing. Equal dates with different times show "Von
     * 10:00 Uhr bis 12:00 Uhr " when getOnly24HTime returns those values, or "Ab 10:00 Uhr " when
     * the end time is 0. Different dates show both dates, with times or with "Ganztägig".
     */
    private fun timingTextViewIn() {

        // Code for Timing Text View.

        fullDay = calendarItem!!.isGanztag

        startDateTimestamp = calendarItem!!.startDatum
        endDateTimestamp = calendarItem!!.endeDatum

        startTimeTimestamp = calendarItem!!.startUhrzeit
        endTimeTimestamp = calendarItem!!.endeUhrzeit


        Log.e("FULL-DAY", fullDay.toString())

        if (startDateTimestamp == endDateTimestamp) {
            Log.e("CASE-RT", "startDateEQUALSendDate")
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CASE-RT-A", "startTimeEQUALSendTime")
                if (fullDay) {
                    Log.e("CASE-RT-B", "FULL-Day")
                    val spellText = "Ganztägig"
                    val spellTex = spellText //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                    timingMainLinearLayout.visibility = View.VISIBLE
                } else {
                    Log.e("CASE-RT-B", "Nothing")
                    val spellTex = "" //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.layoutParams.height = -15
                    timingMainLinearLayout.setPadding(0, 0, 0, 0)
                    timingMainLinearLayout.requestLayout()
                    timingMainLinearLayout.visibility = View.INVISIBLE
                }


            } else {
                Log.e("CASE-RT-C", "startTimeNOT-EQUAlSendTime")
                if (endTimeTimestamp != 0) {
                    Log.e("CASE-RT-CZ", "endTimeNOT-ZERO")
                    val stHour = helper.getOnly24HTime(startTimeTimestamp.toLong())
                    val endHour = helper.getOnly24HTime(endTimeTimestamp.toLong())
                    val spellText = "Von $stHour Uhr bis $endHour Uhr "
                    val spellTex =
                        if (fullDay) "Von $stHour Uhr bis $endHour Uhr " else "Von $stHour Uhr bis $endHour Uhr " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                } else {
                    Log.e("CASE-RT-CY", "endTime-ZERO")
                    val stHour = helper.getOnly24HTime(startTimeTimestamp.toLong())
                    val spellText = "Ab $stHour Uhr "
                    val spellTex =
                        if (fullDay) "Ab $stHour Uhr " else "Ab $stHour Uhr " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                }


            }
        } else {
            Log.e("CASE-PT", "startDateNOT-EQUALSendDate")
            // The !! means a null result from getDateTimeSpell throws here. The dot after the
            // month abbreviation is removed before the date goes into the label.
            val stDate = removeDotAfterMMM(helper.getDateTimeSpell(startDateTimestamp.toLong())!!)
            val endDate = removeDotAfterMMM(helper.getDateTimeSpell(endDateTimestamp.toLong())!!)
            val stTime = helper.getOnly24HTime(startTimeTimestamp.toLong())
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CASE-PT-A", "startTimeEQUALSendTime")
                val spellText =
                    "Von $stDate $stTime Uhr $endDate"
                val spellTex =
                    if (fullDay) "Von $stDate bis $endDate Ganztägig " else "Von $stDate $stTime Uhr $endDate " //FINALVALUE
                timingTextView.text = spellTex
                timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                timingMainLinearLayout.requestLayout()
            } else {
                Log.e("CASE-PT-B", "startTimeNOT-EQUALSendTime")
                val stDate = removeDotAfterMMM(helper.getDateTimeSpell(startDateTimestamp.toLong())!!)
                val endDate = removeDotAfterMMM(helper.getDateTimeSpell(endDateTimestamp.toLong())!!)
                val stTime = helper.getOnly24HTime(startTimeTimestamp.toLong())
                val endTime = helper.getOnly24HTime(endTimeTimestamp.toLong())
                // When the formatted pair is exactly "1:00" and "0:00", this branch labels the
                // span "Ganztägig" whatever the value of fullDay.
                if (stTime == "1:00" && endTime == "0:00") {
                    Log.e("CASE-PT-C", "stCOmpÖexpW")
                    val spellText = "Von $stDate bis $endDate $endTime Uhr "
                    val spellTex =
                        if (fullDay) "Von $stDate bis $endDate Ganztägig " else "Von $stDate bis $endDate Ganztägig " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                } else {
                    Log.e("CASE-PT-D", "stCOmpQTWOexpW")
                    val spellText =
                        "Von $stDate $stTime Uhr bis $endDate $endTime Uhr "
                    val spellTex =
                        if (fullDay) "Von $stDate bis $endDate Ganztägig" else "Von $stDate $stTime Uhr bis $endDate $endTime Uhr " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                }


            }
        }


    }

    /**
     * Removes the dot after any three-character word. For example, "12. Sep. 2019" becomes "12.
     * Sep 2019": "12." is kept because only two word characters come before its dot. If the
     * replacement throws, the input is returned unchanged.
     */
    fun removeDotAfterMMM(input: String): String {
        val regex = """(\b\w{3})\.""".toRegex()
        return try {
            // Keep the three-letter month abbreviation, drop the dot after it
            regex.replace(input) { matchResult -> matchResult.groupValues[1] }
        } catch (e: Exception) {
            println("Error removing dot after MMM: ${e.message}")
            input
        }
    }

    /**
     * Copies each image URL in bilder order. This keeps the URL list index-aligned with the
     * titles, which are built in the same order.
     */
    private fun imagesUrlsFetchForSlider() {

        for (i in calendarItem!!.bilder.indices) {
            listImagesUrl.add(calendarItem!!.bilder[i].url)

        }
    }

    /**
     * After filling the titles, shows the first one under the slider, to match the slide shown at
     * position 0. An empty bilder list leaves the caption as it was in the layout.
     */
    private fun imagesTitlesFetchForSlider() {

        for (i in calendarItem!!.bilder.indices) {
            listImageTitles.add(calendarItem!!.bilder[i].bezeichnung)

        }

        if (listImageTitles.isNotEmpty()) {
            imagesTitleTextView.text = listImageTitles[0]
        }


    }



//<editor-fold desc="variables for ImagesSlider">

    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty()) {
            /*set some padding on top of the slider*/
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, 20), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.VISIBLE
            val requestOptions = RequestOptions()
            requestOptions.centerCrop()
            for (i in listImagesUrl.indices) {
                val defaultSliderView = DefaultSliderView(this)
                defaultSliderView
                        .image(listImagesUrl[i])
                        .setRequestOption(requestOptions)
                        .setOnSliderClickListener(this)
                        .setProgressBarVisible(true)

                //add your extra information
                defaultSliderView.bundle(Bundle())
                defaultSliderView.bundle.putString("extra", listImagesUrl[i])

                mSlider.addSlider(defaultSliderView)
            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.setCustomIndicator(customSliderIndicatorPager!!)
            mSlider.setCurrentPosition(0)
            mSlider.clearAnimation()
            mSlider.addOnPageChangeListener(this)
            mSlider.stopAutoCycle()
            if ((listImagesUrl.size < 2)) {
                mSlider.stopAutoCycle()
                // a single image gets no page transformation
                mSlider.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View, position: Float) {}
                })
            }
        } else {
            sliderMainRelativeLayout.layoutParams.height = -15
            sliderMainRelativeLayout.setPadding(0, 0, 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Fresco is initialized with progressive JPEG decoding and downsampling before the full-screen
     * viewer opens at startPosition. Paging in the viewer moves the slider to the same page and
     * updates the overlay caption. The overlay has a close button, a scrollable caption and a
     * bottom sheet that the caption button expands or collapses. Closing the viewer sets the
     * status bar back to white.
     */
    private fun showPicker(startPosition: Int) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        Log.e("showPicker()", " zubi")

        val imagePipelineConfig = ImagePipelineConfig
                .newBuilder(this@CalendarSingleItemDetailsActivity)
                .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build()

        Fresco.initialize(this@CalendarSingleItemDetailsActivity, imagePipelineConfig)
        // Set up image viewer custom overlay view
        val builder = ImageViewer.Builder(this, listImagesUrl)
                .setStartPosition(startPosition)
                //keep the slider and the details in sync with the shown image
                .setImageChangeListener { position ->
                    mSlider.setCurrentPosition(position)
                    changeFullImageDetails(position)
                }
                .setOverlayView(ImageViewerOverlay(this))
        // This overlay instance is the one whose views are wired below and passed to the builder
        // at show time. It replaces the overlay set on the builder above.
        val overlayView = ImageViewerOverlay(this)

        detailsFullScreenTextView = overlayView.findViewById(R.id.upon_image_view_text)
        fullDetailsBtnImageView = overlayView.findViewById(R.id.text_segment_imageView)

        // Set up dismiss button click listener
        overlayView.findViewById<ImageView>(R.id.close_btn).setOnClickListener { imageViewer.onDismiss() }

        if (startPosition < listImageTitles.size) {
            overlayView.findViewById<TextView>(R.id.upon_image_view_text).text = listImageTitles[startPosition]
        }

        overlayView.findViewById<TextView>(R.id.upon_image_view_text).movementMethod = ScrollingMovementMethod()

        // Example: on a 2000 px screen, if dpsToPixels turns 110dp into 220 px, the bottom sheet
        // becomes 1780 px tall.
        bottomSheetBehavior = BottomSheetBehavior.from(overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet))
        //the bottomsheet gets the screen height minus 110dp
        overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height = height - helper.dpsToPixels(this, 110)
        overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        overlayView.findViewById<ImageView>(R.id.text_segment_imageView).setOnClickListener {
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // Finally display image viewer
        imageViewer = builder
                .setOverlayView(overlayView)
                .setOnDismissListener {
                    Log.e("listGaso()", "setOnDismissListener")
                    //setting the status bar color back to whiteish
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite, theme)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite)
                    }
                }
                .show()
    }

    /**
     * Keeps the overlay in step with the shown image. A non-empty title shows the caption button,
     * collapses the sheet and sets the text. An empty title, a position beyond the title list or
     * an empty title list hides the button and the sheet.
     */
    private fun changeFullImageDetails(position: Int) {
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                if (listImageTitles[position].isNotEmpty()) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = listImageTitles[position]
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE//hide the btn
                    detailsFullScreenTextView.text = "" //set empty text
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE//hide the btn
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE//hide the btn, bcoz list is empty
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

    }

    /**
     * The status bar turns black while the viewer is open, and the viewer's dismiss listener turns
     * it white again. The viewer opens at the page that onPageSelected last recorded, not at the
     * tapped slide's own index.
     */
    override fun onSliderClick(slider: BaseSliderView?) {
        println("onSliderClick ")

        //if android VERSION is >= LOLLIPOP, we set status bar to black for better image difference while displaying
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = resources.getColor(R.color.colorBlack, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorBlack)
        }
        showPicker(imageOnSliderSelected)
    }

    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }
//</editor-fold>

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        println("onPageSelected  $position")
        imageOnSliderSelected = position
        if(listImageTitles.isNotEmpty()) {

            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles[position]
                if(listImageTitles[position].isNotEmpty()){
                    sliderImagesTitlesLinearLayout.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                }
                else{
                    imagesTitleTextView.text = ""
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0,0,0,0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {

                imagesTitleTextView.text = ""
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0,0,0,0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
        Log.e("toast reform", "eeee " + position)
    }

    /**
     * Reached through mLocationCallback. It saves the fix as the user location, then builds bounds
     * around the fix and every stored marker and animates the camera to fit them with 50 px of
     * padding. With no markers the bounds hold only the user's position.
     */
    fun onLocationChanged(location: Location) {

        Log.e("onLocationChanged()", " $location")

        val current = LatLng(location.latitude, location.longitude)

        locationSavedTrue(current.toString())

        val builder = LatLngBounds.builder()
        builder.include(current)

        if (markerList.isNotEmpty())
            for (everyMarkerOptions in markerList)
                builder.include(everyMarkerOptions.position)

        val bounds = builder.build()

        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
        mMap!!.animateCamera(cameraUpdate)

    }

    /**
     * Turns on the blue location dot and asks for the last known location. If there is one, it is
     * saved and framed together with the markers. If not, either the location-services dialog
     * appears when location is off, or high-accuracy updates are requested every 8000 ms (6000 ms
     * at fastest). mLocationCallback then handles the first fix and stops the updates. A
     * SecurityException is caught with no further action.
     */
    @SuppressLint("MissingPermission")
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val lastLocation = mFusedLocationProviderClient!!.lastLocation
                mMap!!.isMyLocationEnabled = true

                lastLocation.addOnCompleteListener(this) { task ->
                    // Set the map's camera position to the current location of the device.
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation: Location = task.result!!

                        val current = LatLng(currentLocation.latitude, currentLocation.longitude)
                        locationSavedTrue(current.toString())

                        val builder = LatLngBounds.builder()
                        builder.include(current)

                        if (markerList.isNotEmpty())
                            for (everyMarkerOptions in markerList)
                                builder.include(everyMarkerOptions.position)

                        val bounds = builder.build()

                        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        mMap!!.animateCamera(cameraUpdate)

                    } else {
                        if (!config.canGetLocation(this)) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "nable to get current location")
                        } else {
                            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest!!.interval = (8 * 1000).toLong()
                            mLocationRequest!!.fastestInterval = (6 * 1000).toLong()
                            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)

                            LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)

                            Log.e("result()", " $mLocationPermissionsGranted")
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Removes mLocationCallback. The one-shot callback calls this itself, and onDestroy calls it
     * as well.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Shows a yes/no alert about location services. "Yes" opens the system location source
     * settings, and "No" only logs.
     */
    private fun showCustomDialogForInnerLocation() {
        val alert =
            CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)

        try {
            alert.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("e", "${e.printStackTrace()}")
        }

        alert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")

        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")

        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")

        GlobalApplication.userLocationFlag = true

        val coordinatesList = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = coordinatesList!![0].toDouble()
        GlobalApplication.userLongitude = coordinatesList[1].toDouble()
    }

    /**
     * Resets the saved location to an empty string with the flag "false", and sets the global
     * coordinates to 0.0. This is used whenever location permission turns out to be missing.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")

        sharedPreference.save("USER_LOCATION",  "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")

        GlobalApplication.userLocationFlag = false

        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    /**
     * Auto-cycling is already stopped during setup. Stopping it again here keeps the slider from
     * cycling while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()

        mSlider.stopAutoCycle()
    }

    /**
     * Chooses an insert-event intent from the fields stored by timingTextViewIn. For the same
     * date: equal times of 0 use fullDayCase, other equal times use onlyFromCase, two non-zero
     * times use fromTillCase, a start of 0 with an end uses onlyTillCase, and a start without an
     * end uses onlyFromCase. For different dates, fullDay and the time values choose between
     * fromTillCaseFullDay, fromTillCase and onlyTillCase.
     */
    private fun addEventToDefaultCalendar() {
        Calendar.getInstance()
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = "vnd.android.cursor.item/event"

        intent.putExtra(CalendarContract.Events.TITLE, mainTitleIn)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, mainTitleIn)
        Log.e("FullDayCheck", fullDay.toString() + "")

        if (startDateTimestamp == endDateTimestamp) {
            Log.e("CeSE-RT", "startDateEQUALSendDate")
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CeSE-RT-A", "startTimeEQUALSendTime")
                if (startTimeTimestamp == 0) {
                    Log.e("CeSE-GB", "Rewvers")
                    fullDayCase()
                } else {
                    onlyFromCase()
                }
            } else if (startTimeTimestamp != 0 && endTimeTimestamp != 0) {
                Log.e("CeSE-EW", "Zebra")
                fromTillCase()
            } else if (startTimeTimestamp == 0 && endTimeTimestamp != 0) {
                Log.e("CeSE-QZZ", "Hamroo")
                onlyTillCase()
            } else {
                Log.e("IAmSpecisldf", "iortzzz")
                Log.e("IAmstartTamp", startTimeTimestamp.toString())
                Log.e("IAmendTitamp", endTimeTimestamp.toString())
                onlyFromCase()
            }
        } else {
            Log.e("fhufcated", "testdt")
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CeSE-PT-A", "startTimeEQUALSendTime")
                if (fullDay) {
                    Log.e("CeSE-PT-A", "sfullDay")
                    fromTillCaseFullDay()
                } else {
                    Log.e("CeSE-PT-A", "NotfullDay")
                    fromTillCase()
                }
            } else if (startTimeTimestamp != 0 && endTimeTimestamp != 0) {
                Log.e("CeSE-PT-B", "startTimeNOT-EQUALSendTime")
                helper.getDateTimeSpell(startDateTimestamp.toLong())
                helper.getDateTimeSpell(endDateTimestamp.toLong())
                val startTimeTimestamp1 = helper.getOnly24HTime(startTimeTimestamp.toLong())
                val endTime = helper.getOnly24HTime(endTimeTimestamp.toLong())
                if (startTimeTimestamp1 == "1:00" && endTime == "0:00") {
                    Log.e("CeSE-PT-C", "startTimeConEQUALONe")
                    if (fullDay) {
                        Log.e("CeSE-LS", "systemOP")
                        fromTillCaseFullDay()
                    } else {
                        Log.e("CeSE-LS", "SystemQR")
                        onlyTillCase()
                    }
                } else {
                    Log.e("CeSE-PT-D", "elser")
                    if (fullDay) {
                        fromTillCaseFullDay()
                    } else {
                        fromTillCase()
                    }
                }
            } else {
                Log.e("CeSENoneO", "NonCaseELser")
                fromTillCaseFullDay()
            }

        }
    }

    /**
     * Builds a one-day all-day entry marked busy. The start is startDatum in seconds times 1000.
     * The end is the same moment plus one calendar day in the device time zone. For startDatum
     * 86400 that gives 86400000 to 172800000 ms, unless a daylight-saving change falls inside that
     * day.
     */
    private fun fullDayCase() {
        Log.e("fuluood", "fullDayCase")

        val startDate = startDateTimestamp.toLong()
        val endDate = startDateTimestamp.toLong()
        val startMillis: Long = Calendar.getInstance().run {
            timeInMillis = startDate * 1000
            timeInMillis
        }
        val endMillis: Long = Calendar.getInstance().run {
            timeInMillis = endDate * 1000
            add(Calendar.DATE, 1)
            timeInMillis
        }
        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    /**
     * The start combines startDatum with startUhrzeit through the helper's 24-hour string. The end
     * is 23:59:59.999 on the start date in the device's default time zone, so the entry runs from
     * the given time to the end of that day.
     */
    private fun onlyFromCase() {
        Log.e("fuluood", "onlyFromCase")

        val startDatum = calendarItem!!.startDatum
        val startUhrzeit = calendarItem!!.startUhrzeit
        val endeDatum = calendarItem!!.endeDatum
        val endeUhrzeit = calendarItem!!.endeUhrzeit

        val startDate = this.startDateTimestamp.toLong()

        // End of the start day
        val eCalander = Calendar.getInstance().apply {
            timeInMillis = startDate * 1000
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }


        val endOfDayTimestamp = eCalander.timeInMillis

        val startString24 = helper.getOnly24HTimeNew(startUhrzeit.toLong())
        val startMillis = helper.getDateCorrectEventNew(startDatum.toLong(), startString24!!)


        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endOfDayTimestamp)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    /**
     * Builds an all-day entry from the start date up to one calendar day after the end date. The
     * extra day lets the end date itself be included, for example a two-day event from day A to
     * day B ends at the start of B+1.
     */
    private fun fromTillCaseFullDay() {
        Log.e("CaseCheck", "fromTillCaseFullDay")

        val startDate = calendarItem!!.startDatum.toLong()
        val endDate = calendarItem!!.endeDatum.toLong()

        val sCalander = Calendar.getInstance().apply {
            timeInMillis = startDate * 1000
        }

        val eCalander = Calendar.getInstance().apply {
            timeInMillis = endDate * 1000
            add(Calendar.DATE, 1)
        }


        val startMillis = sCalander.timeInMillis
        val endMillis = eCalander.timeInMillis

        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    /**
     * The start is fixed at 07:59:59.999 local time on the start date. The end combines endeDatum
     * with endeUhrzeit through the helper, so only the end time comes from the event data.
     */
    private fun onlyTillCase() {
        Log.e("fuluood", "onlyTillCase")

        val startDatum = calendarItem!!.startDatum
        val endeDatum = calendarItem!!.endeDatum
        val endeUhrzeit = calendarItem!!.endeUhrzeit

        val startDate = startDatum.toLong()

        val sCalander = Calendar.getInstance().apply {
            timeInMillis = startDate * 1000
            set(Calendar.HOUR_OF_DAY, 7)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }

        val endOfTill = helper.getOnly24HTimeNew(endeUhrzeit.toLong())
        val endString24 = helper.getDateCorrectEventNew(endeDatum.toLong(), endOfTill!!)

        val start = sCalander.timeInMillis
        val end = endString24

        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    /**
     * Both ends are built the same way: the date seconds are combined with the helper's 24-hour
     * string for that day's time, so multi-day events keep their own start and end times.
     */
    private fun fromTillCase() {
        Log.e("fuluood", "fromTillCase")

        val startDatum = calendarItem!!.startDatum
        val startUhrzeit = calendarItem!!.startUhrzeit
        val endeDatum = calendarItem!!.endeDatum
        val endeUhrzeit = calendarItem!!.endeUhrzeit


        val startString24 = helper.getOnly24HTimeNew(startUhrzeit.toLong())
        val endString24 = helper.getOnly24HTimeNew(endeUhrzeit.toLong())

        val startDate = startDatum
        val endDate = endeDatum

        val startMillis24 = helper.getDateCorrectEventNew(startDate.toLong(), startString24!!)
        val endMillis24 = helper.getDateCorrectEventNew(endDate.toLong(), endString24!!)

        // Hier werden neue Intent für einen CalendarProvider gebaut und mit den notwendigen Informationen gefüllt.
        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis24)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis24)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    /**
     * Each map-type callback stores its constant for the next dialog, switches the map type and
     * closes the dialog. SATELLITE uses the hybrid type, which also draws roads and labels over
     * the imagery, and GROUNDS uses terrain.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = "STANDARD"
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()

    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = "SATELLITE"
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    /**
     * The dialog is looked up by the "dialog" tag 50 ms later on the current thread's looper, then
     * dismissed. The lookup is guarded, so a dialog that is already gone causes no error.
     */
    private fun dismissMapTypeDialog() {
        Handler().postDelayed({
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                val df = prev as MapViewTypeCustomDialog
                df.dismiss()
            }
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = "GROUNDS"
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    //Custom Height for MapView function
    @SuppressLint("WrongConstant")
    private fun mapViewHeight(){
        if (mapExistenceFlag) {
            runOnUiThread {
                mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this@CalendarSingleItemDetailsActivity, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()
                val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        helper.dpsToPixels(this@CalendarSingleItemDetailsActivity, mainConfig.mapViewHeight)
                )
                mapMainRelativeLayout.layoutParams = params
                mapMainRelativeLayout.requestLayout()
                val map = this@CalendarSingleItemDetailsActivity.supportFragmentManager.findFragmentById(R.id.calendar_details_map) as SupportMapFragment?
                val mapViewHeight = map?.requireView()!!.layoutParams
                mapViewHeight.height = helper.dpsToPixels(this@CalendarSingleItemDetailsActivity, mainConfig.mapViewHeight)
                map!!.requireView().layoutParams = mapViewHeight
                scrollView.setScrollingEnabled(true)
            }
        }else{
            mapMainRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }
    }

    //Getting Map
    private fun initMap() {
        println("Map initMap")
        if (mapExistenceFlag) {
            val map = supportFragmentManager.findFragmentById(R.id.calendar_details_map) as SupportMapFragment?
            map?.getMapAsync(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        googleMap.clear()
        val lat = mainConfig.defaultLatitude
        val long = mainConfig.defaultLongitude
        val mDefaultLatLng = LatLng(lat, long)
        Log.e("defaultLatitude", mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude", mainConfig.defaultLongitude.toString())
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLatLng, mainConfig.defaultMapZoomLevel))
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)
        val latForMarker = calendarItem!!.lat.toDouble()
        val lngForMarker = calendarItem!!.lng.toDouble()
        val latLngForMarker = LatLng(latForMarker, lngForMarker)
        when {
            calendarItem!!.strasse.isNotEmpty() || calendarItem!!.ort.isNotEmpty() -> {
                //Multi-line title when an address is present
                val markerOption = MarkerOptions().position(latLngForMarker)
                        .title("${calendarItem!!.veranstaltungsort}\n${calendarItem!!.strasse} ${calendarItem!!.hausnummer}\n${calendarItem!!.plz} ${calendarItem!!.ort}").snippet(calendarItem!!.veranstalter)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                mMap!!.addMarker(markerOption)
                markerList.add(markerOption)
            }
            else -> {
                //Single-line title when street and place are empty
                val markerOption = MarkerOptions().position(latLngForMarker)
                        .title("${calendarItem!!.veranstaltungsort} ${calendarItem!!.strasse} ${calendarItem!!.hausnummer} ${calendarItem!!.plz} ${calendarItem!!.ort}").snippet(calendarItem!!.veranstalter)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                mMap!!.addMarker(markerOption)
                markerList.add(markerOption)
            }
        }

        moveCamera(latLngForMarker, 15f)
        val customInfoWindow = CustomMarkerInfoWindow(this)
        mMap!!.setInfoWindowAdapter(customInfoWindow)
    }

    //Getting Device Location
    private fun getDeviceLocation() {
        try {
            if (mLocationPermissionsGranted) {
                // Gets coordinates of last known location, can be null
                val locationResult = mFusedLocationProviderClient!!.lastLocation

                locationResult.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation = task.result

                        moveCamera(LatLng(currentLocation.latitude, currentLocation.longitude), 15f)

                    } else {
                        config.showCustomDialogForInnerLocation(this@CalendarSingleItemDetailsActivity)
                        Log.e("toast reform", "nable to get current location")
                    }
                }
            }
        } catch (e: SecurityException) {

        }

    }

    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    //Calender permission and action
    private fun getCalendarPermission() {
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            addEventToDefaultCalendar()
        } else {
            println("getLocationPermission: called 4")
            val alert = CustomAlertDialogFragment.newInstance(mainConfig.alertEventServicesTitle, mainConfig.alertEventServicesMessage, mainConfig.eventServicesActionTitleOne, mainConfig.eventServicesActionTitleTwo, 2)
            try {
                alert.show(supportFragmentManager, "yesNoAlert")
            } catch (e: Exception) {
                Log.e("e", "${e.printStackTrace()}")
            }
            alert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    val permission = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    ActivityCompat.requestPermissions(this@CalendarSingleItemDetailsActivity, permission, REQUEST_CODE)
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }
            })
        }
    }

    //Permission getting Location
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            } else {
                println("getLocationPermission: called 4")
                val alert = GeneralDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo)
                try {
                    alert.show(supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    Log.e("e", "${e.printStackTrace()}")
                }
            }
        } else {
            println("getLocationPermission: called 5")
            val alert = GeneralDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo)
            try {
                alert.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                Log.e("e", "${e.printStackTrace()}")
            }
        }
    }

    /**
     * Handles three returns from outside the app. After the location settings, it locates again if
     * location is now available. After the app settings for location, it locates or clears the
     * saved location. After the app settings for the calendar, it adds the event once both
     * calendar permissions are granted. Each flag is cleared before use, so a check runs once per
     * return.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, CalendarSingleItemDetailsActivity")
        if (GlobalApplication.settingForLocationFlag!!) {
            Log.e("GlobalApplication()", " ${GlobalApplication.settingForLocationFlag}")
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this)) {
                Log.e("canGetLocation()", " ${GlobalApplication.settingForLocationFlag}")
                getMyLocation()
            }
        }

        if (goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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

        //Back from the settings for the calendar permission: add the event to the default calendar
        if (goToSettingsFlagForCalendar) {
            goToSettingsFlagForCalendar = false
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                addEventToDefaultCalendar()
            } else {
                println("nop permission")
            }
        }
    }

    /**
     * Asks for fine and coarse location together under LOCATION_PERMISSION_REQUEST_CODE. The
     * result arrives in onRequestPermissionsResult.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        val ss = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        ActivityCompat.requestPermissions(this, ss, LOCATION_PERMISSION_REQUEST_CODE)
    }

    override fun onCancelClicked(dialog: GeneralDialogFragment) {

    }

    /**
     * Only grantResults[0] decides between success and denial in each branch. On denial, every
     * requested permission is examined, and any that is still not granted while no rationale may
     * be shown counts as denied with "never ask again". That case shows a snackbar whose action
     * opens this app's settings page.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")

        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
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
                            // Every permission is checked; true if any was denied with "never ask again"
                            val someForeverDenied = permissions.count {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                                    var type: String = "denied  $it"
                                    println(type)
                                    locationSavedFalse()
                                    false
                                } else {
                                    if (ActivityCompat.checkSelfPermission(
                                            this,
                                            it
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        var type: String = "allowed  $it"
                                        println(type)
                                        getMyLocation()
                                        false
                                    } else {
                                        var type: String = "set to never ask again  $it"
                                        println(type)
                                        locationSavedFalse()
                                        true
                                    }
                                }
                            } > 0
                            if (someForeverDenied) {
                                println("somePermissionsForeverDenied")
                                val snackbar: Snackbar = Snackbar.make(
                                    mainTopCoordinatorLayout,
                                    mainConfig.snackbarLocationMessage,
                                    Snackbar.LENGTH_LONG
                                )
                                    .setAction(mainConfig.snackbarLocationBtnTitle) { view -> // Responds to click on the action
                                        goToSettingsFlag = true
                                        val intent =
                                            Intent(Intent.ACTION_VIEW)
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        val uri =
                                            Uri.parse("package:" + this.packageName)
                                        intent.data = uri
                                        intent.flags = (
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                                )
                                        startActivity(intent)
                                    }

                                val snackbarView = snackbar.view
                                val textView =
                                    snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                                textView.maxLines = mainConfig.maxLinesSnackBar
                                snackbar.setCallback(object : Snackbar.Callback() {
                                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                        super.onDismissed(transientBottomBar, event)
                                    }

                                    // onShown only starts the home screen if goToSettingsFlag is
                                    // already true when the snackbar appears. In this flow that
                                    // flag is set by the action tap, which can only happen after
                                    // the snackbar is shown.
                                    override fun onShown(sb: Snackbar?) {
                                        super.onShown(sb)
                                        if (goToSettingsFlag) {
                                            val intent = Intent(Intent.ACTION_MAIN)
                                            intent.addCategory(Intent.CATEGORY_HOME)
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            applicationContext.startActivity(intent)
                                        }
                                    }
                                })

                                snackbar.show()
                            }
                        }


                    }
                }
            }

            // The calendar branch has the same shape as the location branch but saves no location
            // state. A granted first result adds the event right away, and a blocked permission
            // offers the settings page with goToSettingsFlagForCalendar set for onResume.
            REQUEST_CODE -> {
                mCalendarPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mCalendarPermissionsGranted = true
                        addEventToDefaultCalendar()
                    } else {
                        println("onRequestPermissionsResult: permission not granted")
                        mCalendarPermissionsGranted = false

                        // Every permission is checked; true if any was denied with "never ask again"
                        val someForeverDenied = permissions.count {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                                var type: String = "denied  $it"
                                println(type)
                                false
                            } else {
                                if (ActivityCompat.checkSelfPermission(
                                        this,
                                        it
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    var type: String = "allowed  $it"
                                    println(type)
                                    false
                                } else {
                                    var type: String = "set to never ask again  $it"
                                    println(type)
                                    true
                                }
                            }
                        } > 0
                        if (someForeverDenied) {
                            println("somePermissionsForeverDenied")
                            val snackbar: Snackbar = Snackbar.make(
                                mainTopCoordinatorLayout,
                                mainConfig.snackbarCalendarMessage,
                                Snackbar.LENGTH_LONG
                            )
                                .setAction(mainConfig.snackbarCalendarBtnTitle) { view -> // Responds to click on the action
                                    goToSettingsFlagForCalendar = true
                                    val intent =
                                        Intent(Intent.ACTION_VIEW)
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri =
                                        Uri.parse("package:" + this.packageName)
                                    intent.data = uri
                                    intent.flags = (
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            )
                                    startActivity(intent)
                                }

                            val snackbarView = snackbar.view
                            val textView =
                                snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                            textView.maxLines = mainConfig.maxLinesSnackBar
                            snackbar.setCallback(object : Snackbar.Callback() {
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    super.onDismissed(transientBottomBar, event)
                                }

                                override fun onShown(sb: Snackbar?) {
                                    super.onShown(sb)
                                    if (goToSettingsFlagForCalendar) {
                                        val intent = Intent(Intent.ACTION_MAIN)
                                        intent.addCategory(Intent.CATEGORY_HOME)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        applicationContext.startActivity(intent)
                                    }
                                }
                            })

                            snackbar.show()
                        }
                    }
                }
            }
        }

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Removing the location callback here means no pending update can reach this activity after it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }
}
