package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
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

class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    companion object

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var webViewRelativeLayout: RelativeLayout
    private lateinit var vereinsMapCurveView: View
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var curveView: ArcView
    private var mMap: GoogleMap? = null

    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var doubleTap: Boolean = false
    private var screenHeight:Int = 0
    private var selectedTypeMapView = "STANDARD"
    private val mainConfig:MainConfig = MainConfig()


    private lateinit var titleTextView: TextView
    private lateinit var categoryRecyclerView: RecyclerView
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
    private lateinit var ownerTextLinearLayout: LinearLayout
    private lateinit var locationTxtTextView: TextView
    private lateinit var telephoneTextTextView: TextView
    private lateinit var faxTextTextView: TextView
    private lateinit var emailTextTextView: TextView
    private lateinit var webTextTextView: TextView
    private lateinit var ownerTextTextView: TextView
    private lateinit var ownerPersonIconImageView: ImageView

    private var webView: WebView? = null
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var mSlider: SliderLayout
    private lateinit var imagesTitleTextView: TextView
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var cameraIconImageView: ImageView

    private var navigationTitle = ""
    private val helper: HelperDate = HelperDate()

    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(R.layout.vereins_details_activity, getString(R.string.vereins_screen_title))

        navigationTitle = GlobalApplication.vereinsScreenTitle

        initView()
    }

    private fun initView() {

        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoBrowserAppFound, noBrowserAppFoundResponseReceiver)

        mainTopCoordinatorLayout = findViewById(R.id.vereins_details_coordinator_layout)
        val toolbar = findViewById(R.id.vereins_details_toolbar) as Toolbar
        val mapTransparentView = findViewById(R.id.vereins_details_map_transparent_view) as View

        scrollView = findViewById(R.id.vereins_details_nestedScrollView)
        vereinsMapCurveView = findViewById(R.id.vereins_details_curve_view)
        mapMainRelativeLayout = findViewById(R.id.vereins_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.vereins_details_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.vereins_details_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.vereins_details_map_find_me_button_imageView)
        ownerPersonIconImageView = findViewById(R.id.vereins_details_owner_text_icon_imageView)

        this.categoryRecyclerView = findViewById(R.id.vereins_details_category_recyclerView)
        this.titleTextView = findViewById(R.id.vereins_details_title_textView)
        this.phoneEmailBtnsLinearLayout = findViewById(R.id.vereins_details_buttons_linearLayout)
        this.phoneBtnLinearLayout = findViewById(R.id.vereins_details_phone_btn_linearLayout)
        this.emailBtnLinearLayout = findViewById(R.id.vereins_details_email_btn_linearLayout)
        this.webBtnLinearLayout = findViewById(R.id.vereins_details_web_btn_linearLayout)
        this.buttonsPadding1TextView = findViewById(R.id.vereins_details_btn_padding_textView)
        this.buttonsPadding2TextView = findViewById(R.id.vereins_details_btn_padding_2_textView)
        this.callBtnLinearLayout = findViewById(R.id.vereins_details_phone_btn_linearLayout)
        this.contactBtnRelativeLayout = findViewById(R.id.vereins_details_contact_btn_relativeLayout)
        this.locationTxtLinearLayout = findViewById(R.id.vereins_details_location_linearLayout)
        this.telephoneTextLinearLayout = findViewById(R.id.vereins_details_phone_linearLayout)
        this.faxTextLinearLayout = findViewById(R.id.vereins_details_fax_linearLayout)
        this.emailTextLinearLayout = findViewById(R.id.vereins_details_email_linearLayout)
        this.webTextLinearLayout = findViewById(R.id.vereins_details_web_linearLayout)
        this.ownerTextLinearLayout = findViewById(R.id.vereins_details_owner_linearLayout)
        this.webViewRelativeLayout = findViewById(R.id.vereins_details_webView_relativeLayout)
        this.locationTxtTextView = findViewById(R.id.vereins_details_location_textView)
        this.telephoneTextTextView = findViewById(R.id.vereins_details_phone_textView)
        this.faxTextTextView = findViewById(R.id.vereins_details_fax_textView)
        this.emailTextTextView = findViewById(R.id.vereins_details_email_textView)
        this.webTextTextView = findViewById(R.id.vereins_details_web_textView)

        if (dashboardMicrositeItem != null) {
            this.vereinsMapCurveView.setBackgroundColor(Color.parseColor( dashboardMicrositeItem!!.detailViewBackgroundColor ))
        }else {
            this.vereinsMapCurveView.setBackgroundColor(Color.parseColor( GlobalApplication.detailViewBackgroundColorLayout))
        }

        this.ownerTextTextView = findViewById(R.id.vereins_details_owner_textView)

        sliderMainRelativeLayout = findViewById(R.id.verein_details_middle_image_relativeLayout)
        mSlider = findViewById(R.id.verein_details_images_slider)
        cameraIconImageView = findViewById(R.id.verein_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.verein_details_images_titles_textView)
        sliderImagesTitlesLinearLayout = findViewById(R.id.verein_details_images_title_linearLayout)
        curveView = findViewById(R.id.vereins_details_map_curveView)


        if (dashboardMicrositeItem != null) {
            if (dashboardMicrositeItem!!.curveViewTopFlag) {
                curveView.layoutParams.height = helper.dpsToPixels(this@VereinsSingleItemDetailsActivity, 40)
            } else {
                curveView.layoutParams.height = 0
            }
        }else {
            if (GlobalApplication.curveViewTopFlagLayout) {
                curveView.layoutParams.height = helper.dpsToPixels(this@VereinsSingleItemDetailsActivity, 40)
            } else {
                curveView.layoutParams.height = 0
            }
        }


        phoneBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        emailBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        contactBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        webBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))

        imagesUrlsFetchForSlider()
        imagesTitlesFetchForSlider()
        prepareImagesSliderView()
        mLocationRequest = LocationRequest()


        webView = findViewById(R.id.vereins_details_webView)
        screenSize()
        titleTextView()
        valueInitialization()
        categoryRecyclerViewVereins()

        if (dashboardMicrositeItem == null) {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor( GlobalApplication.detailViewBackgroundColorLayout))
        }else {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor( dashboardMicrositeItem!!.detailViewBackgroundColor ))

        }
        webViewContentSettings()

        mapViewHeight()


        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        setSupportActionBar(toolbar)
        val supportActionBar2 = supportActionBar
        if (supportActionBar2 != null) {
            setSupportActionBar(toolbar)
            supportActionBar2.setDisplayHomeAsUpEnabled(true)
            supportActionBar2.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            supportActionBar2.title = navigationTitle

            val mTitleTextView: TextView = toolbar.getChildAt(0) as TextView
            mTitleTextView.setTextSize(18f)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.getNavigationIcon()?.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor), PorterDuff.Mode.SRC_ATOP)


        initMap()
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")

            val dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle, mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)
            try {
                dialog.show(supportFragmentManager, "dialog")
            }catch (e:Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }

        }

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        // Switches the map between its normal height and nearly full screen height
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")

            if (doubleTap){
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0,0,0,100)
            } else {
                runOnUiThread {
                    mMap!!.setPadding(0,0,0,200)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this@VereinsSingleItemDetailsActivity, screenHeight-120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight-120
                    mapMainRelativeLayout.requestLayout()
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight-120)
                    mapMainRelativeLayout.layoutParams = params
                    mapMainRelativeLayout.requestLayout()

                    val fragment = (supportFragmentManager.findFragmentById(R.id.vereins_details_map) as SupportMapFragment?)
                    val layoutParams: ViewGroup.LayoutParams = fragment?.view!!.layoutParams
                    layoutParams.height = screenHeight
                    fragment.view!!.layoutParams = layoutParams
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }

        // Keeps the surrounding scroll view from taking over touches meant for the map
        mapTransparentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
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
        ownerTextContent()

    }

    private val noEmailAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (this != null) {
                val message = intent.extras!!.getString(NotificationType.NoEmailAppFound)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }


        }
    }

    private val noBrowserAppFoundResponseReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (this != null) {
                val message = intent.extras!!.getString(NotificationType.NoBrowserAppFound)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }

        }
    }

}
