/*
 * Turns a list of EmployeeBlockObjectModel rows into one scrolling employee detail screen: a top
 * photo, name and position, phone and email buttons, an add-contact button, contact labels, two
 * HTML sections, a header, service rows and organisation rows. getItemViewType reads each row's
 * viewType, onCreateViewHolder inflates the matching layout into an inner ViewHolder, and
 * onBindViewHolder fills it by checking the holder's class. Each row reuses the same generic
 * fields (titleText, details, position and others), and what they hold depends on the row type.
 * Taps go out through the IClickItemListen set with setClickItem.
 * GlobalApplication.employeeTintColor supplies the accent colour for buttons, headings and icons.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.adapter

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.github.florent37.shapeofview.shapes.ArcView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model.EmployeeBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.IClickItemListen
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * Holds the rows, the Activity used for inflating and resources, and two optional dashboard
 * entities that only decide tinting and the top curve. The list is read by index on every bind and
 * never changed here. The recyclerView argument is not stored.
 */
class EmployeeDetailsListAdapter(

    recyclerView: RecyclerView,
    private var activity: Activity,
    private val employeeBlockObjectModel: List<EmployeeBlockObjectModel>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null


) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View type for the photo row. getItemViewType and onCreateViewHolder also fall back to it for
     * any viewType they do not recognise.
     */
    var TYPE_TOP_IMAGE = 0
        private set
    /**
     * Receives the phone, email and contact taps. It stays null until setClickItem is called.
     */
    internal var clickListen: IClickItemListen? = null

    /**
     * Must be called before the user taps a phone, email (button row) or contact button. Those
     * handlers dereference clickListen with !!, so an unset listener throws NullPointerException
     * on the tap.
     */
    fun setClickItem(iClickListen: IClickItemListen) {
        this.clickListen = iClickListen
    }


    /**
     * getItemViewType compares each row's viewType with these numbers. A new row type needs a
     * constant here, a branch in getItemViewType, a layout in onCreateViewHolder and a holder
     * branch in onBindViewHolder.
     */
    val TYPE_TITLE_DETAILS = 1
    val TYPE_MAJOR_BUTTON = 2
    val TYPE_CONTACT_BUTTON = 3
    val TYPE_INFORMATION_LABELS = 4
    val TYPE_SPEAKING_WEBVIEW = 5
    val TYPE_RESPONSIBILITIES_WEBVIEW = 6
    val TYPE_HEADER_TITLE = 7
    val TYPE_SERVICES = 8
    val TYPE_ORGANISATION = 9
    /**
     * Shared helpers: mainConfig supplies the collapsed height and the online-process label, and
     * helper converts dp values to pixels for every margin and padding set below.
     */
    private var mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private val emailHelper = EmailComposer()
    /**
     * Written by every EmployeeTopImageItemViewHolder as it is created, so it holds the value
     * chosen by the most recently created photo holder.
     */
    private var curveFlag: Boolean = true
    /**
     * Horizontal margin in dp, converted with helper.dpsToPixels, for header, service and
     * organisation rows. For example, 23 dp is about 69 px on a 3x-density screen.
     */
    private val leftRightPadFetch = 23


    /**
     * Maps a view type from getItemViewType to a layout and a holder. Inflating with attachToRoot
     * false lets RecyclerView attach the view itself. Holder init blocks run here, once per
     * created view, not on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            TYPE_TOP_IMAGE -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.employee_top_image_item, parent, false)
                EmployeeTopImageItemViewHolder(
                    view
                )
            }
            TYPE_TITLE_DETAILS -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.employee_title_details_item, parent, false)
                EmployeeNameItemViewHolder(view)
            }
            TYPE_MAJOR_BUTTON -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.employee_details_button_items, parent, false)
                EmployeeButtonsItemViewHolder(view)
            }
            TYPE_CONTACT_BUTTON -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.employee_contact_add_item, parent, false)
                EmployeeContactAddItemViewHolder(view)
            }
            TYPE_INFORMATION_LABELS -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.employee_info_label_items, parent, false)
                EmployeeInfoLabelItemViewHolder(view)
            }
            TYPE_SPEAKING_WEBVIEW -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.employee_speaking_items, parent, false)
                EmployeeSpeakingItemViewHolder(view)
            }
            TYPE_RESPONSIBILITIES_WEBVIEW -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.employee_role_items, parent, false)
                EmployeeRoleItemViewHolder(view)
            }
            TYPE_HEADER_TITLE -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.service_details_title_header_item, parent, false)
                ServiceDetailsTitleViewHolder(view)
            }

            TYPE_SERVICES -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.organisation_details_service_item, parent, false)
                ServicesInternalItemViewHolder(view)
            }
            TYPE_ORGANISATION -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.organisation_service_item, parent, false)
                OrganisationItemViewHolder(view)
            }

            else -> {
                // Unknown types get the photo layout, matching the fallback in getItemViewType.
                val view = LayoutInflater.from(activity).inflate(R.layout.employee_top_image_item, parent, false)
                EmployeeTopImageItemViewHolder(
                    view
                )
            }
        }
    }

    /**
     * One list entry is one row, so an empty list shows nothing and onBindViewHolder never runs.
     */
    override fun getItemCount(): Int {
        return employeeBlockObjectModel.size
    }

    /**
     * Picks the branch by holder class and reads employeeBlockObjectModel[position]. The class
     * always matches the type from getItemViewType because onCreateViewHolder built the holder for
     * that type. Every branch sets visibility, text and sizes on both the filled and the empty
     * path, so a recycled holder does not keep another row's state. The exceptions are called out
     * below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        Log.e("onBindViewHolder", " " + position)

        if (holder is EmployeeTopImageItemViewHolder) {

            // In this row, details carries the image URL, and screenHeight and screenWidth carry
            // the pixel height to use.
            val rowData = employeeBlockObjectModel[position]



            val myHolder = holder
            val profileImageView: ImageView = myHolder.topImageView
            val profileImageUrl = rowData.details

            Log.e("profileImageUrl", " $profileImageUrl")

            // Orientation decides which size field becomes the header height.
            val orientation = activity.resources.configuration.orientation
            Log.e("getOrientationNoe", " " + orientation)

            // An empty URL collapses the whole header instead of loading.
            if (profileImageUrl.isNotEmpty()) {

                // Landscape uses screenHeight for both the curve view and its parent. For example,
                // screenHeight 1200 gives a 1200 px high header.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    Log.e("getOrientationNoe", " TabletLandscape")

                    Log.e("getscreenHeight", rowData.screenHeight.toString())
                    Log.e("getscreenWidth", rowData.screenWidth.toString())

                    // The params object is changed in place, and requestLayout makes the new
                    // height take effect.
                    val params = myHolder.curveViewLayout.layoutParams
                    params.height = rowData.screenHeight
                    myHolder.curveViewLayout.requestLayout()


                    val parentParams = myHolder.topRelativeLayout.layoutParams
                    parentParams.height = rowData.screenHeight
                    myHolder.topRelativeLayout.requestLayout()

                } else {
                    Log.e("getOrientationNoe", " TabletPortrait")
                    Log.e("getscreenHeightP", rowData.screenHeight.toString())
                    Log.e("getscreenWidthP", rowData.screenWidth.toString())


                    // Portrait uses screenWidth as the height. For example, screenWidth 1080 makes
                    // the header 1080 px tall, so its height equals the width value stored in the
                    // row.
                    val params = myHolder.curveViewLayout.layoutParams
                    params.height = rowData.screenWidth
                    myHolder.curveViewLayout.requestLayout()


                    val parentParams = myHolder.topRelativeLayout.layoutParams
                    parentParams.height = rowData.screenWidth
                    myHolder.topRelativeLayout.requestLayout()

                }

                // Both cache policies are NO_CACHE, so Picasso skips its memory cache and the HTTP
                // cache and fetches the image again on every bind. The closure object is passed as
                // Picasso's completion callback for this URL and ImageView.
                Picasso.get().load(profileImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(
                        NetworkPolicy.NO_CACHE
                    )
                    .into(
                        profileImageView,
                        EmployeeDetailsListAdapterOnBindViewHolderClosure(profileImageUrl, profileImageView)
                    )


            } else {
                Log.e("EmployeeTopImgEmpty","TopEmployee")
                // Sets both the curve view and its parent to mainConfig.zeroFloat so the empty
                // header takes no room. The top ImageView keeps whatever it last showed.
                val params = myHolder.curveViewLayout.layoutParams
                params.height = mainConfig.zeroFloat
                myHolder.curveViewLayout.requestLayout()

                val parentParams = myHolder.topRelativeLayout.layoutParams
                parentParams.height = mainConfig.zeroFloat
                myHolder.topRelativeLayout.requestLayout()

            }


        } else if (holder is EmployeeNameItemViewHolder) {

            // Here details and titleText are joined as "details, titleText". For example, "A" and
            // "B" give "A, B". The label is hidden only when both are empty.
            val rowData = employeeBlockObjectModel[position]
            val myHolder = holder

            val titleTextview: TextView = myHolder.firstNameTextView
            val subTitleTextview: TextView = myHolder.lastNameTextView



            if (!(rowData.details.isEmpty() && rowData.titleText.isEmpty())) {

                titleTextview.visibility = View.VISIBLE
                titleTextview.text = "${rowData.details}, ${rowData.titleText}"

            } else {
                titleTextview.text = ""
                titleTextview.visibility = View.GONE
            }

            // The position string goes to the second label, which is hidden with GONE when the
            // string is empty.
            if (!rowData.position.isEmpty()) {

                subTitleTextview.visibility = View.VISIBLE
                subTitleTextview.text = rowData.position
            } else {
                subTitleTextview.text = ""
                subTitleTextview.visibility = View.GONE

            }


        } else if (holder is EmployeeButtonsItemViewHolder) {

            // In the button row, titleText carries the phone number and details the email address.
            val rowData = employeeBlockObjectModel[position]
            val myHolder = holder


            val phoneLinearLayout: LinearLayout = myHolder.phoneBtnLinearLayout
            val emailLinearLayout: LinearLayout = myHolder.emailBtnLinearLayout
            val paddingBetweenTextView: TextView = myHolder.buttonsPaddingTextView
            val phoneEmailLinearLayout: LinearLayout = myHolder.phoneEmailBtnsLinearLayout

            val telephone = rowData.titleText
            val email = rowData.details

            // Phone taps always go to the listener with tag "EMPLOYEE_PHONE" and the raw number,
            // even if it is empty. When the number is empty, the layout below gives this button no
            // width.
            phoneLinearLayout.setOnClickListener {
                clickListen!!.onItemClickDash(position, "EMPLOYEE_PHONE", telephone)
            }

            // Email taps are forwarded only when an address exists, with tag "EMPLOYEE_EMAIL".
            emailLinearLayout.setOnClickListener {
                if (email.isNotEmpty()) {
                    clickListen!!.onItemClickDash(position, "EMPLOYEE_EMAIL", email)
                }
            }


            // The four branches cover every empty/non-empty combination of phone and email.
            // buttonsWeightInLayout gets weights in phone, email order. The padding view between
            // the buttons is 0 wide unless both buttons show.
            if (telephone.isEmpty() && email.isNotEmpty()) {

                // visible email only


                //full screen email
                buttonsWeightInLayout(phoneLinearLayout, emailLinearLayout, 2, 0)
                val params2 = paddingBetweenTextView.layoutParams
                params2.width = 0

            } else if (telephone.isNotEmpty() && email.isEmpty()) {
                //full screen phone

                println("jnekjnc")
                // Weights 0 and 2 are the mirror of the email-only case, so the phone button fills
                // the row.
                buttonsWeightInLayout(phoneLinearLayout, emailLinearLayout, 0, 2)

                val params3 = paddingBetweenTextView.layoutParams
                params3.width = 0


            } else if (telephone.isEmpty() && email.isEmpty()) {

                //both are empty, hide the buttons row
                println("both empty")
                // With neither value the whole button row gets height 0 and the gap view width 0.
                phoneEmailLinearLayout.layoutParams.height = 0
                val params2 = paddingBetweenTextView.layoutParams
                params2.width = 0
                paddingBetweenTextView.requestLayout()


            } else if (telephone.isNotEmpty() && email.isNotEmpty()) {

                // visible phone and email both


                buttonsWeightInLayout(phoneLinearLayout, emailLinearLayout, 1, 1)
                // Both buttons share the row with weight 1 each, separated by a 7 dp gap view.
                val params2 = paddingBetweenTextView.layoutParams
                val width = helper.dpsToPixels(activity, 7)
                params2.width = width
                paddingBetweenTextView.requestLayout()


            }


        } else if (holder is EmployeeContactAddItemViewHolder) {

            // The contact button passes the row's titleText to the listener with tag
            // "EMPLOYEE_CONTACT".
            val rowData = employeeBlockObjectModel[position]
            val myHolder = holder
            val contactAddLinearLayout: RelativeLayout = myHolder.contactBtnRelativeLayout
            contactAddLinearLayout.setOnClickListener {
                clickListen!!.onItemClickDash(position, "EMPLOYEE_CONTACT", rowData.titleText)
            }

        } else if (holder is EmployeeInfoLabelItemViewHolder) {

            // The label row uses buildingString, titleText as phone, faxString, and details as
            // email. Each of the four lines is shown or collapsed on its own.
            val rowData = employeeBlockObjectModel[position]

            val buildingString = rowData.buildingString
            val phoneString = rowData.titleText
            val faxString = rowData.faxString
            val emailString = rowData.details





            val myHolder = holder
            val mainLinearLayout: CoordinatorLayout = myHolder.mainTopCoordinatorLayout

            val locationTxtTW: TextView = myHolder.locationTxtTextView
            val phoneTextTW: TextView = myHolder.telephoneTextTextView
            val faxTextTW: TextView = myHolder.faxTextTextView
            val emailTextTW: TextView = myHolder.emailTextTextView


            val locationTxtLinearLayout: LinearLayout = myHolder.locationTxtLinearLayout
            val phoneTextLinearLayout: LinearLayout = myHolder.telephoneTextLinearLayout
            val faxTextLinearLayout: LinearLayout = myHolder.faxTextLinearLayout
            val emailTextLinearLayout: LinearLayout = myHolder.emailTextLinearLayout


            // Makes all four labels selectable so the user can copy the text.
            textViewHighlight(locationTxtTW)
            textViewHighlight(phoneTextTW)
            textViewHighlight(faxTextTW)
            textViewHighlight(emailTextTW)

            // Sets a 20 dp bottom margin on the coordinator that wraps the labels.
            val params1 = mainLinearLayout.layoutParams as ViewGroup.MarginLayoutParams
            params1.bottomMargin = helper.dpsToPixels(activity, 20)
            mainLinearLayout.requestLayout()


            // A phone label tap goes through the listener like the phone button. An email label
            // tap instead opens the address directly through EmailComposer, without the listener.
            phoneTextTW.setOnClickListener {
                clickListen!!.onItemClickDash(
                    position,
                    "EMPLOYEE_PHONE",
                    phoneString
                )
            }


            // Resources.getColor without a theme is the older single-argument form. It resolves
            // colorDarkTintGray for phone link text.
            phoneTextTW.setLinkTextColor(activity.resources.getColor(R.color.colorDarkTintGray))



            // employeeTintColor must be a string Color.parseColor accepts, such as "#RRGGBB".
            // Otherwise parseColor throws IllegalArgumentException during the bind. The same
            // applies everywhere this colour is parsed.
            val color = Color.parseColor(GlobalApplication.employeeTintColor)
            emailTextTW.setLinkTextColor(color)
            emailTextTW.setOnClickListener {
                println("emailstgg $emailString")
                emailHelper.emailOpenInDefault(activity, emailString)

            }



            // Pattern for each label: with text, a 10 dp top padding separates it from the line
            // above. With no text, its container's height is set to mainConfig.zeroFloat and
            // padding cleared so the line takes no space. The non-empty path does not set the
            // height back.
            if (buildingString.isNotEmpty()) {

                locationTxtTW.text = buildingString
                locationTxtLinearLayout.setPadding(0, helper.dpsToPixels(activity, 10), 0, 0)
                locationTxtLinearLayout.requestLayout()

            } else {

                locationTxtTW.text = buildingString
                locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
                locationTxtLinearLayout.setPadding(0, 0, 0, 0)
                locationTxtLinearLayout.requestLayout()

            }

            // Phone line follows the same show/collapse pattern as the location line.
            if (phoneString.isNotEmpty()) {

                phoneTextTW.text = phoneString
                phoneTextLinearLayout.setPadding(0, helper.dpsToPixels(activity, 10), 0, 0)
                phoneTextLinearLayout.requestLayout()

            } else {

                phoneTextTW.text = phoneString
                phoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
                phoneTextLinearLayout.setPadding(0, 0, 0, 0)
                phoneTextLinearLayout.requestLayout()

            }


            // Fax line follows the same pattern.
            if (faxString.isNotEmpty()) {

                faxTextTW.text = faxString
                faxTextLinearLayout.setPadding(0, helper.dpsToPixels(activity, 10), 0, 0)
                faxTextLinearLayout.requestLayout()

            } else {

                faxTextTW.text = faxString
                faxTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
                faxTextLinearLayout.setPadding(0, 0, 0, 0)
                faxTextLinearLayout.requestLayout()

            }

            // Email line follows the same pattern.
            if (emailString.isNotEmpty()) {

                emailTextTW.text = emailString
                emailTextLinearLayout.setPadding(0, helper.dpsToPixels(activity, 10), 0, 0)
                emailTextLinearLayout.requestLayout()

            } else {

                emailTextTW.text = emailString
                emailTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
                emailTextLinearLayout.setPadding(0, 0, 0, 0)
                emailTextLinearLayout.requestLayout()

            }


        } else if (holder is EmployeeSpeakingItemViewHolder) {

            // In both HTML rows, titleText is the heading and details is an HTML fragment rendered
            // in a WebView.
            val rowData = employeeBlockObjectModel[position]



            val myHolder = holder
            val headingTextView: TextView = myHolder.titleTextView

            val htmlText: WebView = myHolder.webViewSpeaking

            val mainLinearLayout: LinearLayout = myHolder.webViewParentLinearLayout


            // Adds a 10 dp bottom margin under the speaking WebView. The role row has no matching
            // margin.
            val params = htmlText.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = helper.dpsToPixels(activity, 10)
            htmlText.requestLayout()

            headingTextView.text = rowData.titleText


            // Headings take the employee tint colour.
            val color = Color.parseColor(GlobalApplication.employeeTintColor)

            headingTextView.setTextColor(color)






            htmlText.visibility = View.VISIBLE

            // JavaScript is enabled and allowed to open windows. Link and page events are handled
            // by the custom WebView and Chrome clients, which get the activity.
            val webSettings = htmlText.settings
            webSettings?.javaScriptEnabled = true

            htmlText.settings?.javaScriptCanOpenWindowsAutomatically = true

            htmlText.webViewClient = CustomWebViewClient(
                activity,
                htmlText
            )
            htmlText.webChromeClient = CustomWebChromeClient(activity)

            // A null base URL loads the HTML with no origin, so relative links or image paths
            // inside the fragment have nothing to resolve against. The encoding argument tells
            // WebView to read the string as UTF-8.
            htmlText.loadDataWithBaseURL(null, rowData.details, "text/html", "UTF-8", null)

            // A transparent background lets the row's own background show behind the HTML.
            htmlText.setBackgroundColor(Color.TRANSPARENT)


        } else if (holder is EmployeeRoleItemViewHolder) {

            // Same set-up as the speaking row, minus the bottom margin: a tinted heading from
            // titleText and the details HTML in a JavaScript-enabled WebView.
            val rowData = employeeBlockObjectModel[position]

            val myHolder = holder

            val headingTextView: TextView = myHolder.titleTextView
            val htmlText: WebView = myHolder.webViewRoleContent


            headingTextView.text = rowData.titleText


            val color = Color.parseColor(GlobalApplication.employeeTintColor)

            headingTextView.setTextColor(color)


            htmlText.visibility = View.VISIBLE

            val webSettings = htmlText.settings
            webSettings?.javaScriptEnabled = true

            htmlText.settings?.javaScriptCanOpenWindowsAutomatically = true

            htmlText.webViewClient = CustomWebViewClient(
                activity,
                htmlText
            )
            htmlText.webChromeClient = CustomWebChromeClient(activity)

            htmlText.loadDataWithBaseURL(null, rowData.details, "text/html", "UTF-8", null)
            htmlText.setBackgroundColor(Color.TRANSPARENT)


        } else if (holder is ServiceDetailsTitleViewHolder) {


            // A section header: titleText with 10 dp above, 25 dp below and leftRightPadFetch on
            // each side. Reassigning layoutParams makes the margin changes apply.
            val rowData = employeeBlockObjectModel[position]


            val myHolder = holder

            val titleTextView: TextView = myHolder.titleTextView


            titleTextView.visibility = View.VISIBLE
            titleTextView.text = rowData.titleText

            val params2 = myHolder.titleTextView.layoutParams as ViewGroup.MarginLayoutParams
            params2.topMargin = helper.dpsToPixels(activity, 10)
            params2.bottomMargin = helper.dpsToPixels(activity, 25)
            params2.leftMargin = helper.dpsToPixels(activity,leftRightPadFetch)
            params2.rightMargin = helper.dpsToPixels(activity,leftRightPadFetch)


            myHolder.titleTextView.layoutParams = params2
            myHolder.titleTextView.requestLayout()


            // The tint colour is applied only when a dashboardItem was passed in. Otherwise the
            // layout's own text colour stays.
            if (dashboardItem != null) {
                titleTextView.setTextColor(Color.parseColor(GlobalApplication.employeeTintColor))
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }

            // extra extream checks & validation for microsite entity model

            if (dashboardMicrositeItem != null) {

                // This block and the matching blocks in the service and organisation rows only log
                // whether a microsite item is present and whether its background image name is
                // empty. No view changes here.
                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")

                //Checking the background file name availability
                val backgroundImage = dashboardMicrositeItem?.backgroundImageNameOnlyDetails
                if (backgroundImage!!.isNotEmpty() && dashboardMicrositeItem?.backgroundImageNameOnlyDetails != "") {
                    // background image available, nothing to adjust
                } else {
                    Log.e(
                        "BackgroundIMGEMty",
                        "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.name}"
                    )
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }


        } else if (holder is ServicesInternalItemViewHolder) {


            // A service row shows titleText and gets a 15 dp bottom margin plus leftRightPadFetch
            // on each side.
            val rowData = employeeBlockObjectModel[position]


            val myHolder = holder
            val titleTextView: TextView = myHolder.titleTextView
            titleTextView.text = rowData.titleText


            val params32 = myHolder.topConstraintLayout.layoutParams as ViewGroup.MarginLayoutParams
            params32.bottomMargin = helper.dpsToPixels(activity, 15)
            params32.leftMargin = helper.dpsToPixels(activity, leftRightPadFetch)
            params32.rightMargin = helper.dpsToPixels(activity, leftRightPadFetch)


            myHolder.topConstraintLayout.layoutParams = params32
            myHolder.topConstraintLayout.requestLayout()


            // servicesOnlineProcess decides whether the category label shows mainConfig's
            // online-process text.
            val serviceCategoryTextView: TextView = myHolder.serviceCategoryTextView



            //For Online process option
            if (rowData.servicesOnlineProcess) {

                // Visible state: full opacity, 28 dp bottom margin, and a top margin taken from
                // helper.pixelsToDps(activity, 16).
                serviceCategoryTextView.text = mainConfig.servicesModuleOnlineProcessText
                serviceCategoryTextView.alpha = 1f
                val params2 = serviceCategoryTextView.layoutParams as ViewGroup.MarginLayoutParams
                params2.bottomMargin =  helper.dpsToPixels(activity, 28)
                params2.topMargin = helper.pixelsToDps(activity, 16)
                serviceCategoryTextView.layoutParams = params2
                serviceCategoryTextView.requestLayout()

            } else {
                //hide text
                serviceCategoryTextView.text = ""
                // Hidden state: empty text and alpha 0 keep the view in layout but invisible. A
                // negative top margin pulls it up so it takes less vertical space.
                serviceCategoryTextView.alpha = 0f
                val params2 = serviceCategoryTextView.layoutParams as ViewGroup.MarginLayoutParams
                params2.bottomMargin = helper.pixelsToDps(activity, 0)
                params2.topMargin = helper.pixelsToDps(activity, -30)
                serviceCategoryTextView.layoutParams = params2
                serviceCategoryTextView.requestLayout()

            }

            // The arrow icon is tinted with SRC_ATOP only when a dashboardItem exists.
            if (dashboardItem != null) {
                myHolder.arrowIconImageView.setColorFilter(
                    Color.parseColor(GlobalApplication.employeeTintColor),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }

            // extra extream checks & validation for microsite entity model

            if (dashboardMicrositeItem != null) {

                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")

                //Checking the background file name availability

                val backgroundImage = dashboardMicrositeItem?.backgroundImageNameOnlyDetails
                if (backgroundImage!!.isNotEmpty() && dashboardMicrositeItem?.backgroundImageNameOnlyDetails != "") {
                    // background image available, nothing to adjust
                } else {
                    Log.e(
                        "dashboardMicrositeItem backgroundImageNameOnlyDetails",
                        "isEmpty check\n ${this::class.java.name}"
                    )
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }


        } else if (holder is OrganisationItemViewHolder) {

            // An organisation row has the same outer margins as a service row, and its arrow icon
            // is always visible.
            val rowData = employeeBlockObjectModel[position]

            val myHolder = holder

            val params2 = myHolder.topConstraintLayout.layoutParams as ViewGroup.MarginLayoutParams

            params2.bottomMargin = helper.dpsToPixels(activity, 15)
            params2.leftMargin = helper.dpsToPixels(activity, leftRightPadFetch)
            params2.rightMargin = helper.dpsToPixels(activity, leftRightPadFetch)
            myHolder.topConstraintLayout.layoutParams = params2
            myHolder.topConstraintLayout.requestLayout()


            myHolder.arrowIconImageView.visibility = View.VISIBLE



            val organisationNameTextView: TextView = myHolder.organisationNameTextView
            // titleText holds the organisation name.
            organisationNameTextView.text = rowData.titleText

            // When street, house number, postcode and place are all empty, the street line is
            // hidden with GONE. The place line stays VISIBLE but empty with no bottom margin, and
            // the map pin is hidden.
            if (rowData.organisationModuleStreet.isEmpty() && rowData.organisationModuleHouseNumber.isEmpty() && rowData.organisationModulePost.isEmpty() && rowData.organisationModulePlace.isEmpty()) {

                myHolder.organisationDetailsStreetTextView.text = ""
                myHolder.organisationDetailsStreetTextView.visibility = View.GONE

                myHolder.organisationDetailsPlaceTextView.text = ""
                myHolder.organisationDetailsPlaceTextView.visibility = View.VISIBLE
                myHolder.mapPinImageView.visibility = View.GONE


                val params3 =
                    myHolder.organisationDetailsPlaceTextView.layoutParams as ViewGroup.MarginLayoutParams

                params3.bottomMargin = 0


                myHolder.organisationDetailsPlaceTextView.layoutParams = params3
                myHolder.organisationDetailsPlaceTextView.requestLayout()

            } else {

                // Otherwise the lines read "street number" and "post place". For example, "Main
                // St" and "5" give "Main St 5". A single empty part leaves a stray space.
                myHolder.organisationDetailsStreetTextView.visibility = View.VISIBLE
                myHolder.organisationDetailsStreetTextView.text =
                    "${rowData.organisationModuleStreet} ${rowData.organisationModuleHouseNumber}"

                myHolder.organisationDetailsPlaceTextView.visibility = View.VISIBLE
                myHolder.organisationDetailsPlaceTextView.text =
                    "${rowData.organisationModulePost} ${rowData.organisationModulePlace}"
                myHolder.mapPinImageView.visibility = View.VISIBLE

                val params3 =
                    myHolder.organisationDetailsPlaceTextView.layoutParams as ViewGroup.MarginLayoutParams

                // The bottom margin comes from the organisation_details_bottom_margin dimension,
                // already converted to pixels by getDimensionPixelSize.
                params3.bottomMargin =
                    activity.resources.getDimensionPixelSize(R.dimen.organisation_details_bottom_margin)


                myHolder.organisationDetailsPlaceTextView.layoutParams = params3
                myHolder.organisationDetailsPlaceTextView.requestLayout()
            }


            // With a dashboardItem, both the arrow and the map pin take the tint colour.
            if (dashboardItem != null) {

                myHolder.arrowIconImageView.setColorFilter(
                    Color.parseColor(GlobalApplication.employeeTintColor),
                    PorterDuff.Mode.SRC_ATOP
                )

                myHolder.mapPinImageView.setColorFilter(
                    Color.parseColor(GlobalApplication.employeeTintColor),
                    PorterDuff.Mode.SRC_ATOP
                )

            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }

            // extra extream checks & validation for microsite entity model

            if (dashboardMicrositeItem != null) {

                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")

                //Checking the background file name availability
                val backgroundImage = dashboardMicrositeItem?.backgroundImageNameOnlyDetails
                if (backgroundImage!!.isNotEmpty() && dashboardMicrositeItem?.backgroundImageNameOnlyDetails != "") {
                    // background image available, nothing to adjust
                } else {
                    Log.e(
                        "BackgroundIMGEMty",
                        "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.name}"
                    )
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }
        }
    }

    /**
     * Gives each of the two buttons new params: MATCH_PARENT width and 50 dp height. The weight of
     * 2f from the constructor is then replaced by the given weights. When children ask for
     * MATCH_PARENT in a weighted horizontal row, LinearLayout shares out the negative leftover
     * space by weight, so a higher weight gives a narrower button. With 2 and 0 the first button
     * gets nothing and the second fills the row; with 1 and 1 they split it evenly.
     */
    private fun buttonsWeightInLayout(
        phoneBtnLinearLayout: LinearLayout,
        emailBtnLinearLayout: LinearLayout,
        buttonFirst: Int,
        buttonSecond: Int
    ) {
        val phoneBtnLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(activity, 50),
                2f
            )
        phoneBtnLayoutParams.weight = buttonFirst.toFloat()
        phoneBtnLinearLayout.layoutParams = phoneBtnLayoutParams

        val emailBtnLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(activity, 50),
                2f
            )
        emailBtnLayoutParams.weight = buttonSecond.toFloat()
        emailBtnLinearLayout.layoutParams = emailBtnLayoutParams
    }

    /**
     * Makes a label selectable with a highlight colour, no visible cursor, a transparent
     * background and coloured selection handles. setHandlesColor is the project's TextView
     * extension.
     */
    private fun textViewHighlight(textViewCustom: TextView) {
        textViewCustom.setTextIsSelectable(true)
        textViewCustom.highlightColor = ContextCompat.getColor(activity, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setBackgroundColor(Color.TRANSPARENT)
        textViewCustom.setHandlesColor(ContextCompat.getColor(activity, R.color.colorHighlightedBubbles))
    }

    /**
     * Passes known viewType values through unchanged and sends any other value to TYPE_TOP_IMAGE,
     * so a row with an unexpected type is drawn as a photo header.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            employeeBlockObjectModel[position].viewType == TYPE_TOP_IMAGE -> TYPE_TOP_IMAGE
            employeeBlockObjectModel[position].viewType == TYPE_TITLE_DETAILS -> TYPE_TITLE_DETAILS
            employeeBlockObjectModel[position].viewType == TYPE_MAJOR_BUTTON -> TYPE_MAJOR_BUTTON
            employeeBlockObjectModel[position].viewType == TYPE_CONTACT_BUTTON -> TYPE_CONTACT_BUTTON
            employeeBlockObjectModel[position].viewType == TYPE_INFORMATION_LABELS -> TYPE_INFORMATION_LABELS
            employeeBlockObjectModel[position].viewType == TYPE_SPEAKING_WEBVIEW -> TYPE_SPEAKING_WEBVIEW
            employeeBlockObjectModel[position].viewType == TYPE_RESPONSIBILITIES_WEBVIEW -> TYPE_RESPONSIBILITIES_WEBVIEW
            employeeBlockObjectModel[position].viewType == TYPE_HEADER_TITLE -> TYPE_HEADER_TITLE
            employeeBlockObjectModel[position].viewType == TYPE_SERVICES -> TYPE_SERVICES
            employeeBlockObjectModel[position].viewType == TYPE_ORGANISATION -> TYPE_ORGANISATION
            else -> TYPE_TOP_IMAGE
        }
    }

    /**
     * The id is the row index, so it changes whenever rows are inserted or removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Photo header holder. Being an inner class lets its init block read the adapter's microsite
     * item, helper and activity.
     */
    inner class EmployeeTopImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var topImageView: ImageView = itemView.findViewById(R.id.employee_details_top_imageView)
        var curveViewLayout: ArcView = itemView.findViewById(R.id.employee_top_image_item_top_curve)
        var topRelativeLayout: RelativeLayout =
            itemView.findViewById(R.id.employee_top_image_item_main_relativeLayout)



        /**
         * The curve setting comes from the microsite item when present, otherwise from
         * GlobalApplication.curveViewTopFlagLayout. It is stored in the adapter-wide curveFlag.
         */
        init {

            if (dashboardMicrositeItem != null) {
                curveFlag = dashboardMicrositeItem!!.curveViewTopFlag
            } else {
                curveFlag = GlobalApplication.curveViewTopFlagLayout
            }

            // When enabled, the arc gets 2 dp elevation, arc position 1 and a 20 dp arc height.
            // When disabled, the ArcView keeps the values from its layout.
            if (curveFlag) {
                curveViewLayout.elevation = helper.dpsToPixels(activity, 2).toFloat()
                curveViewLayout.setArcPosition(1)
                curveViewLayout.setArcHeight(helper.dpsToPixels(activity, 20).toFloat())
            }
        }


    }

    /**
     * Despite the field names, the first label shows the joined details and title, and the second
     * shows the position.
     */
    inner class EmployeeNameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var firstNameTextView: TextView = itemView.findViewById(R.id.employee_title_details_items_title_textView)
        var lastNameTextView: TextView = itemView.findViewById(R.id.employee_title_details_items_subtitle_textView)

    }

    /**
     * Holds the phone/email row, its two buttons and the gap view between them.
     */
    inner class EmployeeButtonsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var buttonsPaddingTextView: TextView =
            itemView.findViewById(R.id.employee_details_btn_padding_textView)
        var phoneEmailBtnsLinearLayout: LinearLayout =
            itemView.findViewById(R.id.employee_details_buttons_linearLayout)
        var phoneBtnLinearLayout: LinearLayout =
            itemView.findViewById(R.id.employee_details_phone_btn_linearLayout)
        var emailBtnLinearLayout: LinearLayout =
            itemView.findViewById(R.id.employee_details_email_btn_linearLayout)

        /**
         * Both buttons are coloured once when the holder is created, not on each bind, so a later
         * change to employeeTintColor shows only on newly created holders.
         */
        init {
            val configHex = GlobalApplication.employeeTintColor
            phoneBtnLinearLayout.setBackgroundColor(Color.parseColor(configHex))
            emailBtnLinearLayout.setBackgroundColor(Color.parseColor(configHex))
        }

    }

    /**
     * The contact button is coloured once at creation, like the phone and email buttons.
     */
    inner class EmployeeContactAddItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contactBtnRelativeLayout: RelativeLayout =
            itemView.findViewById(R.id.employee_details_contact_btn_relativeLayout)

        init {
            val configHex = GlobalApplication.employeeTintColor
            contactBtnRelativeLayout.setBackgroundColor(Color.parseColor(configHex))
        }


    }

    /**
     * Holds the coordinator that takes the bottom margin, plus one container and one text label
     * for each of location, phone, fax and email.
     */
    inner class EmployeeInfoLabelItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mainTopCoordinatorLayout: CoordinatorLayout =
            itemView.findViewById(R.id.employee_details_coordinator_layout)

        /**
         * These containers are the views whose height and padding collapse when a value is empty.
         */
        var locationTxtLinearLayout: LinearLayout = itemView.findViewById(R.id.employee_details_location_linearLayout)
        var telephoneTextLinearLayout: LinearLayout = itemView.findViewById(R.id.employee_details_phone_linearLayout)
        var faxTextLinearLayout: LinearLayout = itemView.findViewById(R.id.employee_details_fax_linearLayout)
        var emailTextLinearLayout: LinearLayout = itemView.findViewById(R.id.employee_details_email_linearLayout)

        var locationTxtTextView: TextView = itemView.findViewById(R.id.employee_details_location_textView)
        var telephoneTextTextView: TextView = itemView.findViewById(R.id.employee_details_phone_textView)
        var faxTextTextView: TextView = itemView.findViewById(R.id.employee_details_fax_textView)
        var emailTextTextView: TextView = itemView.findViewById(R.id.employee_details_email_textView)


    }

    /**
     * The parent layout found here is read in onBindViewHolder but not changed.
     */
    inner class EmployeeSpeakingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var titleTextView: TextView = itemView.findViewById(R.id.employee_speaking_header_title_textView)
        var webViewSpeaking: WebView = itemView.findViewById(R.id.employee_speaking_header_html_webView)
        var webViewParentLinearLayout: LinearLayout =
            itemView.findViewById(R.id.employee_speaking_webview_linear_layout)

    }

    /**
     * Holder for the responsibilities HTML row: a heading and a WebView.
     */
    inner class EmployeeRoleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var titleTextView: TextView = itemView.findViewById(R.id.employee_role_header_title_textView)
        var webViewRoleContent: WebView = itemView.findViewById(R.id.employee_role_header_html_webView)

    }

    /**
     * Holder for the section header row, a single title label.
     */
    inner class ServiceDetailsTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var titleTextView: TextView = itemView.findViewById(R.id.services_items_title_header_textView)

    }

    /**
     * Holder for a service row: a title, the online-process label, the outer constraint layout
     * that takes the margins, and a tintable arrow.
     */
    inner class ServicesInternalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var titleTextView: TextView = itemView.findViewById(R.id.organisation_details_service_items_title_textView)

        var serviceCategoryTextView: TextView = itemView.findViewById(R.id.organisation_category_item_textView)
        var topConstraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.organisation_details_service_items_constrain_layout)

        var arrowIconImageView: ImageView =
            itemView.findViewById(R.id.organisation_details_service_item_arrow_icon_image)


    }

    /**
     * Holder for an organisation row: name, two address lines, a map pin that hides when there is
     * no address, and an arrow.
     */
    inner class OrganisationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var topConstraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.organisation_item_constrain_layout)


        var organisationNameTextView: TextView = itemView.findViewById(R.id.organisation_item_name_textView)

        var organisationDetailsStreetTextView: TextView =
            itemView.findViewById(R.id.organisation_item_details_street_textView)
        var organisationDetailsPlaceTextView: TextView =
            itemView.findViewById(R.id.organisation_item_details_place_textView)


        var mapPinImageView: ImageView = itemView.findViewById(R.id.organisation_item_map_pin_imageView)


        var arrowIconImageView: ImageView = itemView.findViewById(R.id.organisation_item_arrow_icon_image)

    }


}
