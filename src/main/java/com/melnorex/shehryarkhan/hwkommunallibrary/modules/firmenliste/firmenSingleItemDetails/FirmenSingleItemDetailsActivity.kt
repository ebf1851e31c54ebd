/*
 * Shows one company record with actions to call, write, browse and save it as a contact. onCreate
 * reads the company and the optional dashboard entities from the intent extras, copies the contact
 * fields into strings, then builds each section of the screen from those strings. The image,
 * description, map, action buttons and contact rows hide themselves when their value is empty. The
 * contact button runs a permission flow: an explanatory yes/no dialog, then the system request,
 * then, when denied for good, a snackbar to the app settings whose return is handled in onResume.
 * A NotificationCenter observer for NoEmailAppFound is registered in onCreate and removed in
 * onDestroy.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ContactEntities
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenlisteMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType

// Details of one company (FIRMEN_ITEM), opened from the list and from the map's info window: image,
// name, categories, call / e-mail / web / add-to-contacts, address, phone, fax, e-mail, web, the
// description (HTML) and the company's marker on a map.
class FirmenSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback {

    /* *************** View ********************* */
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var titleTextView: TextView
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private lateinit var contactBtnRelativeLayout: RelativeLayout
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var mSlider: SliderLayout
    private lateinit var webViewRelativeLayout: RelativeLayout
    private lateinit var webView: WebView
    private lateinit var mapMainRelativeLayout: RelativeLayout

    /* *****************************variables****************************** */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Only read in onCreate: its navTitle names the toolbar when the screen was opened from a
     * microsite.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Gives the toolbar title when no microsite item was passed; it is also handed to the category
     * adapter.
     */
    private var dashboardItem: DashboardEntity? = null
    /**
     * Set first in onCreate; every later step reads the company fields from it.
     */
    private lateinit var firmenItem: FirmenItemsEntity
    private var navigationTitle = ""
    /**
     * Street on the first line, postcode and city on the second. It stays empty only when all
     * three are empty, which hides the location row. With only postcode and city, the first line
     * is blank.
     */
    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var webHtmlString = ""
    /**
     * Set when the snackbar opens the app settings. onResume consumes it so the contact is added
     * once the user returns.
     */
    private var goToSettingsFlagForContact = false

    /* *************** helper and config ********************* */
    private val emailHelper = EmailComposer()
    private val mainConfig = MainConfig()

    companion object {
        // Matched in onRequestPermissionsResult to tell the contacts request apart from others.
        private const val PERMISSIONS_REQUEST_WRITE_CONTACT = 573
        private const val DEFAULT_ZOOM = 15f
    }

    /**
     * Runs on each NoEmailAppFound notification while this screen is registered, between onCreate
     * and onDestroy.
     */
    private val noEmailAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showNoEmailAppErrorDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firmen_single_item_details_activity)
        // The company extra must be present and of this type; otherwise the cast throws and the
        // screen cannot open.
        firmenItem = intent.extras?.get(FirmenlisteMainActivity.FIRMEN_ITEM) as FirmenItemsEntity
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity?
        dashboardSubSingleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity?
        dashboardMicrositeItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity?
        if (dashboardMicrositeItem != null) {
            // From a microsite the title comes from the sub item, and stays empty when there is
            // none.
            if (dashboardSubSingleItem != null)
                navigationTitle = dashboardSubSingleItem!!.navTitle
        } else {
            // Without a microsite item, DASHBOARD_ITEM must be passed or this throws.
            navigationTitle = dashboardItem!!.navTitle
        }
        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        // Must run before initView, because every section reads these strings to fill itself or
        // decide to hide.
        valueInitialization()
        initView()
    }

    private fun valueInitialization() {
        telephoneString = firmenItem.telefon
        faxString = firmenItem.fax
        emailString = firmenItem.email
        webString = firmenItem.homepage
        webHtmlString = firmenItem.beschreibung
        // An address counts as present when any one of its three parts is non-empty.
        if (firmenItem.strasse.isNotEmpty() || firmenItem.plz.isNotEmpty() || firmenItem.ort.isNotEmpty()) {
            locationString = "${firmenItem.strasse}\n${firmenItem.plz} ${firmenItem.ort}"
        }
    }

    private fun initView() {
        mainTopCoordinatorLayout = findViewById(R.id.firmen_details_coordinator_layout)
        titleTextView = findViewById(R.id.firmen_details_title_textView)
        categoryRecyclerView = findViewById(R.id.firmen_details_category_recyclerView)
        phoneBtnLinearLayout = findViewById(R.id.firmen_details_phone_btn_linearLayout)
        emailBtnLinearLayout = findViewById(R.id.firmen_details_email_btn_linearLayout)
        webBtnLinearLayout = findViewById(R.id.firmen_details_web_btn_linearLayout)
        contactBtnRelativeLayout = findViewById(R.id.firmen_details_contact_btn_relativeLayout)
        sliderMainRelativeLayout = findViewById(R.id.firmen_details_middle_image_relativeLayout)
        mSlider = findViewById(R.id.firmen_details_images_slider)
        webViewRelativeLayout = findViewById(R.id.firmen_details_webView_relativeLayout)
        webView = findViewById(R.id.firmen_details_webView)
        mapMainRelativeLayout = findViewById(R.id.firmen_details_map_main_relativeLayout)

        // The microsite's own detail colour wins over the global one; the string must be a format
        // Color.parseColor accepts, or it throws.
        mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(
            dashboardMicrositeItem?.detailViewBackgroundColor ?: GlobalApplication.detailViewBackgroundColorLayout))
        toolBarView()
        prepareImagesSliderView()
        titleTextView.text = firmenItem.bezeichnung
        textViewHighlight(titleTextView)
        categoryRecyclerViewFirmen()
        telephoneEmailWebContent()

        // rowContent returns the TextView, so rows that need an action chain their click listener.
        // The location and fax rows have none.
        rowContent(R.id.firmen_details_location_linearLayout, R.id.firmen_details_location_textView, locationString)
        rowContent(R.id.firmen_details_phone_linearLayout, R.id.firmen_details_phone_textView, telephoneString)
            .setOnClickListener { callPhoneOnNumber() }
        rowContent(R.id.firmen_details_fax_linearLayout, R.id.firmen_details_fax_textView, faxString)
        rowContent(R.id.firmen_details_email_linearLayout, R.id.firmen_details_email_textView, emailString)
            .setOnClickListener { openEmailComposer() }
        // the web address is shown without its scheme
        rowContent(R.id.firmen_details_web_linearLayout, R.id.firmen_details_web_textView,
            webString.replace("https://", "").replace("http://", ""))
            .setOnClickListener { openWebPage() }

        webViewContentSettings()
        initMap()
    }

    private fun toolBarView() {
        val toolbar = findViewById<Toolbar>(R.id.firmen_details_toolbar)
        // The action bar must be set up with the up button before navigationIcon exists to be
        // tinted below.
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = navigationTitle
        }
        toolbar.setTitleTextColor(Color.BLACK)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // SRC_ATOP replaces the icon's colour with the company tint while keeping its shape.
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor), PorterDuff.Mode.SRC_ATOP)
    }

    // The company's image (bild) in the slider; without an image the slider is gone
    private fun prepareImagesSliderView() {
        // centerInside scales the image down to fit the slider without cropping.
        if (firmenItem.bild.isNotEmpty()) {
            val requestOptions = RequestOptions()
            requestOptions.centerInside()
            val sliderView = DefaultSliderView(this)
            sliderView.image(firmenItem.bild).setRequestOption(requestOptions).setProgressBarVisible(true)
            mSlider.addSlider(sliderView)
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            // Only one image is ever added, so auto cycling is stopped.
            mSlider.stopAutoCycle()
            // a single image: no page animation
            mSlider.setPagerTransformer(false, FirmenSingleItemDetailsActivityPrepareImagesSliderViewClosure())
        } else {
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    private fun categoryRecyclerViewFirmen() {
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        // Categories flow left to right and wrap onto new rows when they don't fit the width.
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.STRETCH
        categoryRecyclerView.layoutManager = flexboxLayoutManager
        categoryRecyclerView.adapter =
            FirmenCategoryItemAdapter(firmenItem.kategorienEntity, dashboardItem, dashboardMicrositeItem)
    }

    // The call, e-mail and web buttons; a button without its value is gone and the others share its room
    private fun telephoneEmailWebContent() {
        phoneBtnLinearLayout.setOnClickListener { callPhoneOnNumber() }
        emailBtnLinearLayout.setOnClickListener { openEmailComposer() }
        webBtnLinearLayout.setOnClickListener { openWebPage() }
        // The contact button has no value to check, so it is always visible and only its
        // permission flow can stop it.
        contactBtnRelativeLayout.setOnClickListener { getContactsPermission() }
        phoneBtnLinearLayout.visibility = if (telephoneString.isEmpty()) View.GONE else View.VISIBLE
        emailBtnLinearLayout.visibility = if (emailString.isEmpty()) View.GONE else View.VISIBLE
        webBtnLinearLayout.visibility = if (webString.isEmpty()) View.GONE else View.VISIBLE
        // All four buttons get the company tint, including hidden ones, so a later visibility
        // change would still look right.
        for (button in listOf(phoneBtnLinearLayout, emailBtnLinearLayout, webBtnLinearLayout, contactBtnRelativeLayout)) {
            button.setBackgroundColor(Color.parseColor(GlobalApplication.firmenTintColor))
        }
    }

    // One line of the contact block: its text, or the line is gone when there is none
    private fun rowContent(linearLayoutId: Int, textViewId: Int, value: String): TextView {
        val textView = findViewById<TextView>(textViewId)
        textView.text = value
        // The whole row layout is hidden, not only its text, so an empty field leaves no gap or
        // label behind.
        findViewById<LinearLayout>(linearLayoutId).visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        textViewHighlight(textView)
        return textView
    }

    private fun textViewHighlight(textViewCustom: TextView) {
        // Selectable text keeps the cursor hidden. The handle tint only takes effect from API 29,
        // as setHandlesColor returns earlier below that.
        textViewCustom.setTextIsSelectable(true)
        textViewCustom.highlightColor = ContextCompat.getColor(this, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setHandlesColor(ContextCompat.getColor(this, R.color.colorHighlightedBubbles))
    }

    private fun webViewContentSettings() {
        if (webHtmlString.isNotEmpty()) {
            // The description is HTML from the company entry, loaded as a string without a base
            // url.
            webView.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            // 0 is fully transparent, so the screen's background colour shows behind the text.
            webView.setBackgroundColor(0)
        } else {
            webViewRelativeLayout.visibility = View.GONE
        }
    }

    // The map only when the company has a position
    private fun initMap() {
        if (firmenItem.lat.isNotEmpty() && firmenItem.lng.isNotEmpty()) {
            findViewById<View>(R.id.firmen_details_map_transparent_view)
                .setOnTouchListener(FirmenSingleItemDetailsActivityInitViewClosure7())
            // If the fragment is not found, no map is loaded but the section stays visible.
            val mapFragment = supportFragmentManager.findFragmentById(R.id.firmen_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        } else {
            mapMainRelativeLayout.visibility = View.GONE
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isCompassEnabled = false
        val latLng = LatLng(firmenItem.lat.toDouble(), firmenItem.lng.toDouble())
        // The marker's title and snippet carry the address, which CustomMarkerInfoWindow shows on
        // tap.
        googleMap.addMarker(
            MarkerOptions()
                .position(latLng).title(firmenItem.strasse)
                .snippet(firmenItem.plz + " " + firmenItem.ort)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
        googleMap.setInfoWindowAdapter(CustomMarkerInfoWindow(this))
        // moveCamera jumps without animation, so the map opens already centred on the company.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM))
    }

    private fun callPhoneOnNumber() {
        // a number followed by words ("07907 1234 (Zentrale)") is dialled without them
        val atLeastOneAlpha = telephoneString.matches(".*[a-zA-Z]+.*".toRegex())
        if (atLeastOneAlpha) {
            // Example: "Tel: 07907 1234" splits into "" and "07907 1234", and the first non-blank
            // part is dialled. With no digits left, an empty tel: uri is sent.
            val temp: List<String> = telephoneString.split("[a-zA-Z:]+\\s*".toRegex())
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (temp.firstOrNull { it.isNotBlank() } ?: ""))))
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephoneString")))
        }
    }

    private fun openEmailComposer() {
        // Without an address the tap is ignored; the e-mail button and row are hidden in that case
        // anyway.
        if (emailString.isNotEmpty())
            emailHelper.emailOpenInDefault(this, emailString)
    }

    private fun openWebPage() {
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            // The tab opens in its own task and stays out of the recents list. Any launch error,
            // such as no browser, is only printed.
            customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            customTabsIntent.launchUrl(this, Uri.parse(webString))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both permissions are required; having only one counts as not granted.
     */
    private fun contactsPermissionGranted() =
        ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED

    private fun getContactsPermission() {
        if (contactsPermissionGranted()) {
            addContactEntries()
        } else {
            // The explanatory dialog comes first, and only its yes button asks the system for the
            // permissions.
            showAlert(CustomAlertDialogFragment.newInstance(mainConfig.alertContactServicesTitle,
                mainConfig.alertContactServicesMessage, mainConfig.contactServicesActionTitleOne,
                mainConfig.contactServicesActionTitleTwo, 2)
            ).setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    ActivityCompat.requestPermissions(this@FirmenSingleItemDetailsActivity,
                        arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                        PERMISSIONS_REQUEST_WRITE_CONTACT)
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }
            })
        }
    }

    private fun addContactEntries() {
        // The joined location string is passed together with the separate street, city and
        // postcode.
        ContactEntities().addContactEntries(this, telephoneString, emailString, webString, locationString,
            firmenItem.bezeichnung, firmenItem.strasse, firmenItem.ort, firmenItem.plz)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes and an empty result, which arrives when the request was interrupted,
        // are ignored.
        if (requestCode != PERMISSIONS_REQUEST_WRITE_CONTACT || grantResults.isEmpty()) {
            return
        }
        // Only the first result, READ_CONTACTS, decides whether the contact is added.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addContactEntries()
        } else if (permissions.any { !ActivityCompat.shouldShowRequestPermissionRationale(this, it) &&
                    ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
            // denied for good: only the app's settings can allow it now
            snackBarShow()
        }
    }

    private fun snackBarShow() {
        val snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarContactMessage, Snackbar.LENGTH_LONG)
            .setAction(mainConfig.snackbarContactBtnTitle) {
                // The flag is set before leaving, so onResume knows the return came from the
                // settings screen.
                goToSettingsFlagForContact = true
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:$packageName")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                startActivity(intent)
            }
        // Raises the snackbar text's line limit so a long message is not cut off.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = mainConfig.maxLinesSnackBar
        snackbar.setCallback(FirmenSingleItemDetailsActivitySnackBarShowClosure())
        snackbar.show()
    }

    override fun onResume() {
        super.onResume()
        // back from the app's settings: add the contact if the permissions are given now
        if (goToSettingsFlagForContact) {
            // Cleared first, so later resumes don't add the contact again.
            goToSettingsFlagForContact = false
            if (contactsPermissionGranted()) {
                addContactEntries()
            }
        }
    }

    private fun showNoEmailAppErrorDialog() {
        // Shown when NoEmailAppFound is posted while this screen is registered.
        showAlert(CustomAlertDialogFragment.newInstance(mainConfig.alertEmailServicesTitle,
            mainConfig.alertEmailServicesMessage, mainConfig.emailServicesActionTitleOne,
            mainConfig.emailServicesActionTitleTwo, 1))
    }

    private fun showAlert(alert: CustomAlertDialogFragment): CustomAlertDialogFragment {
        try {
            // show can throw, for example once the state is saved. The error is only logged and
            // the dialog is still returned.
            alert.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        // Returned so the caller can attach its yes/no listener to the same instance.
        return alert
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver in onCreate, so the receiver cannot fire after the screen is
        // gone.
        NotificationCenter.removeObserver(this, noEmailAppFoundResponseReceiver)
    }
}
