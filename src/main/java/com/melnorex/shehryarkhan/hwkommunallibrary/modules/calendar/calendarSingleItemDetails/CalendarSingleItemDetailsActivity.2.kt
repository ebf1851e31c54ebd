package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.shapeofview.shapes.ArcView
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    GeneralDialogFragment.OnDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    companion object

    private val mainConfig = MainConfig()
    private val helper = HelperDate()
    private var selectedTypeMapView = "STANDARD"
    private var navigationTitle = MainConfig().titleCalendar

    private var mMap: GoogleMap? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    //initialize views
    private lateinit var calendarMapCurveView: View
    private lateinit var mapMainRelativeLayout: RelativeLayout

    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var dayTextView: TextView
    private lateinit var dateTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var locationTextView: TextView
    private lateinit var organizerTextView: TextView
    private lateinit var timingTextView: TextView
    private lateinit var locationIconImageView: ImageView
    private lateinit var personIconImageView: ImageView
    private lateinit var timingIconImageView: ImageView

    private lateinit var locationMainLinearLayout: LinearLayout
    private lateinit var personMainLinearLayout: LinearLayout
    private lateinit var timingMainLinearLayout: LinearLayout
    private lateinit var appointmentMainLinearLayout: LinearLayout

    private var webView: WebView? = null

    private var calendarItem: CalendarItems? = null

    private var doubleTap = false

    private lateinit var mSlider: SliderLayout
    private lateinit var cameraIconImageView: ImageView
    private lateinit var imagesTitleTextView: TextView
    private lateinit var customSliderIndicatorPager: PagerIndicator
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var curveView: ArcView
    private lateinit var scrollView: LockableNestedScrollView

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
        customSliderIndicatorPager.setDefaultIndicatorColor(Color.parseColor(GlobalApplication.calendarTintColor), R.color.colorWhite)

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

        mLocationRequest = LocationRequest()
        if (dashboardMicrositeItem != null) {
            calendarMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        } else {
            calendarMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }

        categoryRecyclerView()

        dayTextView.text = helper.getOnlyDaySpell(calendarItem!!.startDatum)
        dayTextView.setTextColor(Color.parseColor(GlobalApplication.calendarTintColor))

        dateTextView.text = helper.getDateTimeSpellWithoutLeadingZero(calendarItem!!.startDatum)

        titleTextView()

        locationTextView()

        organizerTextViewFetch()

        timingTextViewIn()

        imagesUrlsFetchForSlider()

        imagesTitlesFetchForSlider()

        webView = findViewById(R.id.calendar_details_webView)

        webViewContentSettings()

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

        val backArrow = toolbar.navigationIcon
        backArrow?.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor), PorterDuff.Mode.SRC_ATOP)

        //initialize map
        initMap()

        //initialize image slider
        prepareImagesSliderView()

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))

        mapTypeMenuIconImageView.setOnClickListener(View.OnClickListener {
            println("mapTypeMenuIconImageView tapped")
            val dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle, mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)
            try {
                dialog.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        })

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))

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

        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }

        appointmentMainLinearLayout.setOnClickListener {
            println("appointmentMainLinearLayout tapped")
            getCalendarPermission()
        }

        calendarMapTransparentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Keep the surrounding scroll view from taking over the map's touch gestures
                v.parent.requestDisallowInterceptTouchEvent(true)
                return false
            }
        })

        Log.e("FindMeIdSingle", calendarItem!!.id.toString())
    }

}
