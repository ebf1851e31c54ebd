package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.graphics.Color
import android.graphics.PorterDuff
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
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType

class GastronomieSingleItemDetailsActivity: BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    companion object

    private var webView: WebView? = null
    private var screenHeight: Int = 0
    private lateinit var mSlider: SliderLayout
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var gastronomieMapCurveView: View
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var titleTextView: TextView
    private lateinit var phoneEmailBtnsLinearLayout: LinearLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private lateinit var buttonsPadding1TextView: TextView
    private lateinit var buttonsPadding2TextView: TextView
    private lateinit var callBtnLinearLayout: LinearLayout
    private lateinit var contactBtnRelativeLayout: RelativeLayout
    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var emailTextLinearLayout: LinearLayout
    private lateinit var webTextLinearLayout: LinearLayout
    private lateinit var webViewRelativeLayout: RelativeLayout
    private lateinit var locationTxtTextView: TextView
    private lateinit var telephoneTextTextView: TextView
    private lateinit var faxTextTextView: TextView
    private lateinit var emailTextTextView: TextView
    private lateinit var webTextTextView: TextView
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var cameraIconImageView: ImageView
    private lateinit var imagesTitleTextView: TextView
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var curveView: ArcView
    private var doubleTap: Boolean = false
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mMap: GoogleMap? = null

    private var selectedTypeMapView: String = "STANDARD"
    private val mainConfig: MainConfig = MainConfig()
    private val helper: HelperDate = HelperDate()
    private var navigationTitle: String = ""

    private fun initView() {

        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoBrowserAppFound, noBrowserAppFoundResponseReceiver)

        mainTopCoordinatorLayout = findViewById(R.id.gastronomie_details_coordinator_layout)
        val gastronomieToolbar = findViewById<Toolbar>(R.id.gastronomie_details_toolbar)
        val gastronomieMapTransparentView = findViewById<View>(R.id.gastronomie_details_map_transparent_view)
        scrollView = findViewById(R.id.gastronomie_details_nestedScrollView)
        gastronomieMapCurveView = findViewById(R.id.gastronomie_details_curve_view)
        mapMainRelativeLayout = findViewById(R.id.gastronomie_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.gastronomie_details_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.gastronomie_details_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.gastronomie_details_map_find_me_button_imageView)
        categoryRecyclerView = findViewById(R.id.gastronomie_details_category_recyclerView)
        titleTextView = findViewById(R.id.gastronomie_details_title_textView)
        phoneEmailBtnsLinearLayout = findViewById(R.id.gastronomie_details_buttons_linearLayout)
        phoneBtnLinearLayout = findViewById(R.id.gastronomie_details_phone_btn_linearLayout)
        emailBtnLinearLayout = findViewById(R.id.gastronomie_details_email_btn_linearLayout)
        webBtnLinearLayout = findViewById(R.id.gastronomie_details_web_btn_linearLayout)
        buttonsPadding1TextView = findViewById(R.id.gastronomie_details_btn_padding_textView)
        buttonsPadding2TextView = findViewById(R.id.gastronomie_details_btn_padding_2_textView)
        callBtnLinearLayout = findViewById(R.id.gastronomie_details_phone_btn_linearLayout)
        contactBtnRelativeLayout = findViewById(R.id.gastronomie_details_contact_btn_relativeLayout)
        locationTxtLinearLayout = findViewById(R.id.gastronomie_details_location_linearLayout)
        telephoneTextLinearLayout = findViewById(R.id.gastronomie_details_phone_linearLayout)
        faxTextLinearLayout = findViewById(R.id.gastronomie_details_fax_linearLayout)
        emailTextLinearLayout = findViewById(R.id.gastronomie_details_email_linearLayout)
        webTextLinearLayout = findViewById(R.id.gastronomie_details_web_linearLayout)
        webViewRelativeLayout = findViewById(R.id.gastronomie_details_webView_relativeLayout)
        locationTxtTextView = findViewById(R.id.gastronomie_details_location_textView)
        telephoneTextTextView = findViewById(R.id.gastronomie_details_phone_textView)
        faxTextTextView = findViewById(R.id.gastronomie_details_fax_textView)
        emailTextTextView = findViewById(R.id.gastronomie_details_email_textView)
        webTextTextView = findViewById(R.id.gastronomie_details_web_textView)

        if(dashboardMicrositeItem != null)
        {
            gastronomieMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        } else
        {
            gastronomieMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }

        sliderMainRelativeLayout = findViewById(R.id.gastronomie_details_middle_image_relativeLayout)
        mSlider = findViewById(R.id.gastronomie_details_images_slider)
        cameraIconImageView = findViewById(R.id.gastronomie_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.gastronomie_details_images_titles_textView)
        sliderImagesTitlesLinearLayout = findViewById(R.id.gastronomie_details_images_title_linearLayout)
        curveView = findViewById(R.id.gastronomie_details_map_curveView)

        var _curveViewTopFlag: Boolean = false
        if (dashboardMicrositeItem != null)
        {
            _curveViewTopFlag = dashboardMicrositeItem!!.curveViewTopFlag
        } else
        {
            _curveViewTopFlag = GlobalApplication.curveViewTopFlagLayout
        }

        if (_curveViewTopFlag!!) {
            curveView.getLayoutParams().height = helper.dpsToPixels(this, 40)
        } else{
            curveView.getLayoutParams().height = 0
        }

        phoneBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        emailBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        contactBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        webBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))

        this.mLocationRequest = LocationRequest()

        imagesUrlsFetchForSlider()
        imagesTitlesFetchForSlider()
        prepareImagesSliderView()
        webView = findViewById(R.id.gastronomie_details_webView)
        screenSize()
        titleTextView()
        valueInitialization()
        categoryRecyclerViewGastronomie()

        if (dashboardMicrositeItem == null)
        {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }
        else
        {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }

        webViewContentSettings()
        mapViewHeight()

        setSupportActionBar(gastronomieToolbar)
        val actionBar = supportActionBar
        if (actionBar != null)
        {
            // Set visible title in customize toolbar
            setSupportActionBar(gastronomieToolbar)
            // Set visible a Home indicator or back button
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // Listener of the toolbar back button
        gastronomieToolbar.setNavigationOnClickListener { onBackPressed() }

        setSupportActionBar(gastronomieToolbar)
        val activityToolBar = supportActionBar
        if (activityToolBar != null)
        {
            // Set visible title in customize toolbar
            setSupportActionBar(gastronomieToolbar)
            // Set visible a Home indicator or back button
            activityToolBar.setDisplayHomeAsUpEnabled(true)
            activityToolBar.setDisplayShowHomeEnabled(true)

            gastronomieToolbar.setTitleTextColor(Color.BLACK)
            gastronomieToolbar.setSubtitleTextColor(Color.BLACK)

            // Set visible a title
            activityToolBar.title = navigationTitle

            (gastronomieToolbar.getChildAt(0) as TextView).textSize = 18f
        }

        // Listener of the toolbar back button
        gastronomieToolbar.setNavigationOnClickListener { onBackPressed() }
        gastronomieToolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor),
            PorterDuff.Mode.SRC_ATOP)

        //----------------------------------------map type option menu-------------------------

        initMap()
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))

        mapTypeMenuIconImageView.setOnClickListener(View.OnClickListener
        {
            // map type option
            println("mapTypeMenuIconImageView tapped")
            val mapViewTypeCustomDialog = MapViewTypeCustomDialog.newInstance(
                mainConfig.mapTypeTitle,
                mainConfig.mapTypeStandardTitle,
                mainConfig.mapTypeSatelliteTitle,
                mainConfig.mapTypeGroundsTitle,
                selectedTypeMapView,
                mainConfig.windowPositionX,
                mainConfig.windowPositionY
            )

            try
            {
                mapViewTypeCustomDialog.show(supportFragmentManager, "dialog")
            } catch(e: Exception)
            {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        })

        //----------------------------------------full screen-------------------------

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))

        mapFullScreenIconImageView.setOnClickListener(View.OnClickListener
        {
            println("mapFullScreenIconImageView tapped")

            if (doubleTap!!)
            {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
            }else
            {
                runOnUiThread(Runnable
                {
                    mMap!!.setPadding(0, 0, 0, 200)

                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - 120)
                    mapMainRelativeLayout.setLayoutParams(params)
                    mapMainRelativeLayout.requestLayout()
                    val view = (supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment?)!!.view
                    val params1 = view!!.layoutParams
                    params1.height = screenHeight

                    view.layoutParams = params1
                    //for disable scroll
                    scrollView.setScrollingEnabled(false)
                })

                doubleTap = true
            }
        })

        //----------------------------------------full screen-------------------------

        //----------------------------------------user location pin point-------------------------

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")

            getLocationPermission()
        }


        //----------------------------------------user location pin point-------------------------

        //Touch Listener to use for In-Layout UI controls to receive touch events
        gastronomieMapTransparentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, ev: MotionEvent): Boolean {
                when (ev.action) {

                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                    else -> v.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })

        telephoneEmailWebContent()
        contactAddBtnContent()
        locationContent()
        telephoneTextContent()
        faxTextContent()
        emailTextContent()
        webTextContent()
    }
}
