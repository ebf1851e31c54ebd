package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.shapeofview.shapes.ArcView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.stfalcon.frescoimageviewer.ImageViewer

import java.util.ArrayList

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener {

    private val config = AppConfig()
    private val emailHelper = EmailComposer()

    private val noEmailAppFoundResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("noEmailApp")
            if (message != null) {
                noEmailString = message
            }
            showNoEmailAppErrorDialog()
            println("noEmailApp$message")
        }

    }

    private val noBrowserAppFoundResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("noBrowserApp")
            urlIn = intent.getStringExtra("isUrl").toString() // passing full url in string
            if (message != null) {
                noBrowserString = message
            }
            showNoBrowserAppErrorDialog()
            println("noBrowserApp$message")
            println("urlIn$urlIn")
        }

    }

    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            locationResult.lastLocation
            onLocationChanged(locationResult.lastLocation)
        }
    }



    //Location
    private lateinit var mMap: GoogleMap
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient

    private var goToSettingsFlag = false
    private var goToSettingsFlagForContact = false


    private var doubleTap = false


    private var mLocationPermissionsGranted = false
    private var mContactPermissionsGranted = false


    private var screenWidth = 0
    private var screenHeight = 0

    private lateinit var titleTextView: TextView
    private lateinit var locationTxtTextView: TextView
    private lateinit var telephoneTextTextView: TextView
    private lateinit var faxTextTextView: TextView
    private lateinit var emailTextTextView: TextView
    private lateinit var webTextTextView: TextView
    private lateinit var imagesTitleTextView: TextView

    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var emailTextLinearLayout: LinearLayout
    private lateinit var webTextLinearLayout: LinearLayout


    private lateinit var phoneEmailBtnsLinearLayout: LinearLayout

    private lateinit var contactBtnRelativeLayout: RelativeLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var callBtnLinearLayout: LinearLayout

    private lateinit var buttonsPadding1TextView: TextView
    private lateinit var buttonsPadding2TextView: TextView


    private lateinit var gastronomieMapCurveView: View
    private lateinit var curveView: ArcView
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var categoryRecyclerView: RecyclerView

    private lateinit var webView: WebView
    private lateinit var webViewRelativeLayout: RelativeLayout


    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var mSlider: SliderLayout
    private lateinit var imageViewer: ImageViewer
    private var imageOnSliderSelected = 0
    private lateinit var fullDetailsBtnImageView: ImageView
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var cameraIconImageView: ImageView

    private lateinit var mapUserLocationIconImageView: ImageView
    private var selectedTypeMapView = STANDARD

    private val mainConfig = MainConfig()
    private val helper = HelperDate()


    private var noEmailString = ""
    private var noBrowserString = ""

    private var webViewContent = ""
    private var urlIn = ""
    private var mainTitleIn = ""
    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var imageUrlString = ""
    private var latitude = ""
    private var longitude = ""

    private var webHtmlString = ""

    private var mapExistenceFlag: Boolean = true

    private var gastronomieItem: GastronomieItemsEntity? = null


    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    lateinit var backgroundImageView: ImageView


    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()

    internal lateinit var mLocationRequest: LocationRequest


    private var navigationTitle = ""


    private lateinit var sharedPreference: SharedPreference
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.gastronomie_single_item_details_activity)


        gastronomieItem = intent.extras?.get("GASTRONOMIE_ITEM") as GastronomieItemsEntity

        sharedPreference = SharedPreference(this)


        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity?
        if (dashboardItem != null) {
            Log.e("dashboardItem", "" + dashboardItem?.navTitle + " " + javaClass.name)
        } else {
            Log.e("dashboardItem", "null " + javaClass.name)
        }


        dashboardSubSingleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity?
        if (dashboardSubSingleItem != null) {
            Log.e("dashboardSubSingleItem", "" + dashboardSubSingleItem?.navTitle + " " + javaClass.name)
        } else {
            Log.e("dashboardItem", "null " + javaClass.name)
        }


        backgroundImageView = findViewById(R.id.gastronomie_details_background_imageView)


        intent.extras?.let {

            val dashboardMicrositeItem = it.get("DASHBOARD_MICROSITE_ITEM")

            dashboardMicrositeItem?.let {


                this.dashboardMicrositeItem = it as MicrositelayoutEntity
                dashboardSubSingleItem?.let {
                    navigationTitle = it.navTitle
                }
                Log.e("IAmMicrosite", this.dashboardMicrositeItem?.title + javaClass.name)
                var backgroundImage: Drawable = resources.getDrawable(getIdFromRes("drawable", this, this.dashboardMicrositeItem!!.backgroundImageNameOnlyDetails))
                backgroundImageView.setImageDrawable(backgroundImage)
                backgroundImageView.requestLayout()

                val layoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = this.dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
                layoutParams.width = this.dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
                backgroundImageView.layoutParams = layoutParams
                backgroundImageView.requestLayout()

                val layout = findViewById<ConstraintLayout>(R.id.gastronomie_details_background_image_constraintLayout)


                val constraintSet = ConstraintSet()

                constraintSet.clone(layout)
                constraintSet.connect(backgroundImageView!!.id, ConstraintSet.END, 0, ConstraintSet.END, this.dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
                constraintSet.connect(backgroundImageView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, this.dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
                constraintSet.applyTo(layout)

                layout.requestLayout()

            }
        } ?: run {
            Log.e("IAmNULLMicrosite", this.javaClass.name.toString())
            navigationTitle = dashboardItem!!.navTitle
            var backgroundImage: Drawable = resources.getDrawable(getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout))
            backgroundImageView.setImageDrawable(backgroundImage)
            backgroundImageView.requestLayout()

            val layoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            layoutParams.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = layoutParams
            backgroundImageView.requestLayout()

            val layout = findViewById<ConstraintLayout>(R.id.gastronomie_details_background_image_constraintLayout)


            val constraintSet = ConstraintSet()

            constraintSet.clone(layout)
            constraintSet.connect(backgroundImageView!!.id, ConstraintSet.END, 0, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(layout)

            layout.requestLayout()
        }

        latLngFetch()
        initView()


    }



    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        var imageId = 0
        try {
            imageId = context.resources.getIdentifier(name, defType, context.packageName)
            if (imageId != 0) {

                Log.e("found", "getIdFromRes")

            } else {

                Log.e("NotFound", "getIdFromRes")
                imageId = R.drawable.dummy_empty


            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            imageId = R.drawable.dummy_empty
        }
        return imageId
    }


    companion object {

        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234

        private const val PERMISSIONS_REQUEST_WRITE_CONTACT = 573


        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        private const val READ_CONTACTS = Manifest.permission.READ_CONTACTS
        private const val WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS

        private const val DEFAULT_ZOOM = 15.0f

        const val GROUNDS = "GROUNDS"

        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"

    }
}
