package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.stfalcon.frescoimageviewer.ImageViewer
import java.util.ArrayList

class VereinsSingleItemDetailsActivity : BaseActivityOrientation(),
        OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /* *************** View ********************* */
    private lateinit var titleTextView: TextView
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var ownerTextTextView: TextView
    private lateinit var ownerTextLinearLayout: LinearLayout
    private lateinit var locationTxtTextView: TextView
    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextTextView: TextView
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var faxTextTextView: TextView
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var emailTextTextView: TextView
    private lateinit var emailTextLinearLayout: LinearLayout
    private lateinit var webTextTextView: TextView
    private lateinit var webTextLinearLayout: LinearLayout
    private lateinit var contactBtnRelativeLayout: RelativeLayout

    private lateinit var ownerPersonIconImageView: ImageView

    private lateinit var phoneEmailBtnsLinearLayout: LinearLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var callBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private lateinit var scrollView: LockableNestedScrollView

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var fullDetailsBtnImageView: ImageView

    private lateinit var mSlider: SliderLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var imageViewer: ImageViewer

    private lateinit var imagesTitleTextView: TextView
    private lateinit var cameraIconImageView: ImageView

    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var mapTypeMenuIconImageView: ImageView

    private lateinit var vereinsMapCurveView: View
    private lateinit var curveView: ArcView
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var webViewRelativeLayout: RelativeLayout
    private lateinit var webView: WebView
    private lateinit var buttonsPadding1TextView: TextView
    private lateinit var buttonsPadding2TextView: TextView

    lateinit var backgroundImageView: ImageView

    /* *****************************Map****************************** */
    private var selectedTypeMapView = STANDARD
    private var mMap: GoogleMap? = null
    // The entry point to the Fused Location Provider.
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    internal lateinit var mLocationRequest: LocationRequest

    private val DEFAULT_ZOOM = 15f
    private val PERMISSIONS_REQUEST_WRITE_CONTACT = 573
    private var mLocationPermissionsGranted = false
    private var mContactPermissionsGranted = false
    private var goToSettingsFlag = false
    private var goToSettingsFlagForContact = false
    private val LOCATION_PERMISSION_REQUEST_CODE = 1234
    private val READ_CONTACTS = android.Manifest.permission.READ_CONTACTS
    private val WRITE_CONTACTS = android.Manifest.permission.WRITE_CONTACTS
    private val FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
    private val COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION

    /* *****************************variables****************************** */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardItem: DashboardEntity? = null
    private var vereinsItem: VereinsItemsEntity? = null
    private var webViewContent = ""
    private var urlIn = ""
    private var mainTitleIn = ""
    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var imageUrlString = ""
    private var ownerNameString = ""
    private var latitude = ""
    private var longitude = ""
    private var webHtmlString = ""
    private var doubleTap = false
    private var screenHeight = 0
    private var screenWidth = 0

    private var noBrowserString = ""
    private var noEmailString = ""

    /* ******************* helper ************************* */
    private val emailHelper = EmailComposer()
    private val helper = HelperDate()

    private var sharedPreference: SharedPreference? = null

    private var mapExistenceFlag = true

    private var listImagesUrl: ArrayList<String> = ArrayList()
    private var listImageTitles: ArrayList<String> = ArrayList()
    private var imageOnSliderSelected = 0

    // Constants
    companion object {
        const val STANDARD = "STANDARD"
        const val GROUNDS = "GROUNDS"
        const val SATELLITE = "SATELLITE"
    }

    private var navigationTitle = ""

    /* *************** Config ********************* */
    private val config = AppConfig()
    private val mainConfig = MainConfig()

    private val noEmailAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noEmailApp")
            if (stringExtra != null)
                noEmailString = stringExtra
            showNoEmailAppErrorDialog()
            println("noEmailApp$stringExtra")
        }
    }

    private val noBrowserAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noBrowserApp")
            urlIn = intent.getStringExtra("isUrl").toString()
            if (stringExtra != null)
                noBrowserString = stringExtra
            showNoBrowserAppErrorDialog()
            println("noBrowserApp$stringExtra")
            println("urlIn$urlIn")
        }
    }

    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            locationResult.lastLocation
            val lastLocation: Location = locationResult.lastLocation
            onLocationChanged(lastLocation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vereins_single_item_details_activity)
        vereinsItem = intent.extras?.get("VEREINS_ITEM") as VereinsItemsEntity

        sharedPreference = SharedPreference(this@VereinsSingleItemDetailsActivity)

        // GET THE DASHBOARD ITEM (PARENT)
        if (intent.extras?.get("DASHBOARD_ITEM") != null) {
            dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem!!.navTitle} ${this@VereinsSingleItemDetailsActivity::class.java.name}")
        } else
            Log.e("dashboardItem", "null ${this@VereinsSingleItemDetailsActivity::class.java.name}")

        // GET THE DASHBOARD SUB SINGLE ITEM (PARENT-PARENT)
        if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            Log.e("dashboardSubSingleItem", "${dashboardSubSingleItem!!.navTitle} ${this@VereinsSingleItemDetailsActivity::class.java.name}")
        } else
            Log.e("dashboardItem", "null ${this@VereinsSingleItemDetailsActivity::class.java.name}")

        // GET THE DASHBOARD MICROSITE ITEM (CHILD)
        backgroundImageView = findViewById(R.id.vereins_details_background_imageView)
        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.apply {
            dashboardMicrositeItem = this as MicrositelayoutEntity

            if (dashboardSubSingleItem != null)
                navigationTitle = dashboardSubSingleItem!!.navTitle

            Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + this@VereinsSingleItemDetailsActivity::class.java.name)
            val resId = getIdFromRes(
                    "drawable",
                    this@VereinsSingleItemDetailsActivity,
                    dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val drawable: Drawable = resources.getDrawable(resId)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val layout: ConstraintLayout = findViewById(R.id.vereins_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
            constraintSet.applyTo(layout)
            layout.requestLayout()

        }?: kotlin.run {
            Log.e("IAmNULLMicrosite", this@VereinsSingleItemDetailsActivity::class.java.name)
            navigationTitle = dashboardItem!!.navTitle


            val resId = getIdFromRes(
                    "drawable",
                    this@VereinsSingleItemDetailsActivity,
                    GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawable: Drawable = resources.getDrawable(resId)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val layout: ConstraintLayout = findViewById(R.id.vereins_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(layout)
            layout.requestLayout()

        }



        latLngFetch()
        initView()
    }

    private fun getIdFromRes(
            defType: String, context: Context,
            name: String): Int {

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

}
