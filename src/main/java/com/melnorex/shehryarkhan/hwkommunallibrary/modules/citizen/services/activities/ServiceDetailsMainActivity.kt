/*
 * Shows the details of one citizen service. It reads a service URL and navigation context from the
 * launching Intent, downloads the service's JSON over OkHttp, turns it into an ordered list of
 * display blocks and hands that list to ServiceDetailsListAdapter. onCreate follows a set order:
 * Intent extras and the background layout come first, then the progress HUD, then initView (which
 * reads the microsite item and the navigation title), and only then the network call.
 * jsonServiceDetails builds the block list on OkHttp's worker thread and moves to the UI thread to
 * attach the adapter, then after a delay reveals the list and dismisses the HUD. The row click
 * listener reads the same list by position and opens a detail screen or the browser according to
 * each block's view type.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BrowserExternalComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities.EmployeeDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter.ServiceDetailsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.FormulareEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.KontaktpersonenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.LebenslagenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.OrganisationseinheitenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ProzesseEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDetailsDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDetailsSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Activity for the service detail screen. Its state sits in fields written by onCreate and by the
 * network callback, and read by the click listener and the adapter setup.
 */
class ServiceDetailsMainActivity: BaseActivityOrientation() {
    /**
     * Source of the section titles, dialog texts and titles forwarded to other screens, read
     * throughout this activity.
     */
    private val mainConfig = MainConfig()
    /**
     * Used only to show the server-error dialog when the response body is HTML instead of JSON.
     */
    private val config = AppConfig()
    /**
     * The list is set up in initView and gets a new adapter on each successful response.
     */
    private lateinit var serviceDetailsRecyclerView: RecyclerView
    /**
     * Found in onCreate. Its alpha stays at 0 until the delayed runnable after a successful load
     * sets it to 1, so the list is invisible while the HUD spins.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Made visible only when the parsed service has an empty name; it is hidden otherwise.
     */
    private lateinit var noItemsFetchedTextView: TextView
    /**
     * Progress overlay created by progressLoadingView. It is nullable, and every dismiss uses ?.
     * so a call made when no HUD exists does nothing.
     */
    private var hud: KProgressHUD? = null
    /**
     * Its drawable, pixel size and end and bottom margins are set in onCreate, either from the
     * microsite item or from GlobalApplication defaults.
     */
    lateinit var backgroundImageView: ImageView
    /**
     * Holds the singleItem of the most recently parsed response.
     */
    private var serviceDetailsTopItem: ServiceDetailsSingleItemEntity? = null

    private val helper = HelperDate()

    /**
     * Replaced on every successful response, on the UI thread. It is lateinit, so reading it
     * before the first response arrives throws.
     */
    lateinit var adapter: ServiceDetailsListAdapter

    /**
     * One client serves all requests of this activity. It allows 10 seconds to connect or write,
     * 30 seconds to read, and retries a connection that failed.
     */
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor{chain ->
            val request = chain.request().newBuilder()
            // The interceptor adds the app frame version, taken from a fresh MainConfig, to each
            // request sent through this client.
            request.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(request.build()) }
        .build()


    /**
     * View-type codes stored in each ServiceCollapseBlockObjectModel. The filter in
     * jsonServiceDetails and the click listener compare against them, so the nine values 0 to 8
     * must stay distinct. Only TYPE_TOP_HEADER is a var, and its setter is private.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_COLLAPSE = 1
    val TYPE_FOOTER_LINE = 2
    val TYPE_HEADER_TITLE = 3
    val TYPE_CIRCUMSTANCES = 4
    val TYPE_CONTACT_PERSON = 5
    val TYPE_ORGANISATION = 6
    val TYPE_FORMULA = 7
    val TYPE_PROCESS = 8

    /**
     * Display blocks in screen order. They are filled on OkHttp's thread, passed to the adapter
     * and indexed by adapter position in the click listener, so the row order must match the order
     * of this list.
     */
    private var serviceCollapesBlockObjectModel = mutableListOf<ServiceCollapseBlockObjectModel>()
    private var circumstancesArray = mutableListOf<LebenslagenEntity>()
    private var contactPersonArray = mutableListOf<KontaktpersonenEntity>()
    private var organisationArray = mutableListOf<OrganisationseinheitenEntity>()
    private var formularArray = mutableListOf<FormulareEntity>()
    private var processArray = mutableListOf<ProzesseEntity>()


    /**
     * Navigation context from the Intent. The click listener forwards it to every detail screen it
     * opens.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    /**
     * Toolbar title. It comes from the NAVIGATION_TITLE extra, or else from the dashboard item's
     * navTitle.
     */
    private var navigationTitle = ""
    /**
     * Empty unless a DASHBOARD_ITEM extra arrives. In that case it copies
     * GlobalApplication.servicesTintColor and is sent, without its '#', as the baseColor query
     * parameter.
     */
    private var tintColorHex = ""
    /**
     * Base service URL from the SERVICES_SINGLE_ITEM_URL extra. It is empty when the extra is
     * absent, and onCreate then skips the download.
     */
    private var fetchUrlIndex = ""

    private lateinit var mainCoordinatorLayout: CoordinatorLayout

    /**
     * Intent extra keys shared with the detail activities that the row click listener launches.
     */
    companion object {
        const val NAVIGATION_TITLE = "NAVIGATION_TITLE"
        const val ORGANISATION_FETCH_URL = "ORGANISATION_FETCH_URL"
        const val EMPLOYEE_FETCH_URL = "EMPLOYEE_FETCH_URL"
    }


    /**
     * Reads the Intent, lays out the background image, shows the HUD, builds the views and starts
     * the download. Each step depends on fields written by the one before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.service_details_main_activity)

        // The extra is tested for null before the cast because a cast of null to String would
        // throw. A non-String value still throws ClassCastException.
        fetchUrlIndex =  if (intent.extras?.get("SERVICES_SINGLE_ITEM_URL")!=null){
            val fetchUrlIndex =    intent.extras?.get("SERVICES_SINGLE_ITEM_URL")  as String
            Log.e("fetchUrlIndexdf", "$fetchUrlIndex ${javaClass.name}")
            fetchUrlIndex
        }
        else {
            Log.e("fetchUrlIndex", "null ${javaClass.name}" )
            ""
        }


        // When a dashboard item is passed, the tint is taken from the global services tint, so the
        // request's baseColor and the screens opened later share one colour.
        dashboardItem = if (intent.extras?.get("DASHBOARD_ITEM")!=null){
            val dashboardItem  =   intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem.navTitle} ${javaClass.name}")
            tintColorHex = GlobalApplication.servicesTintColor
            dashboardItem
        }
        else {
            Log.e("dashboardItem", "null ${javaClass.name}" )
            null
        }
        // Bound here, ahead of the microsite branch below, because both outcomes of that branch
        // resize and re-constrain this view.
        backgroundImageView = findViewById(R.id.service_details_activity_background_imageView)


        // The sub-item is optional and only forwarded to child screens and to the adapter on
        // microsite screens.
        dashboardSubSingleItem = if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")!=null){
            val dashboardSubSingleItem  = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            Log.e("dashboardSubSingleItem", "${dashboardSubSingleItem.navTitle} ${javaClass.name}")
            dashboardSubSingleItem
        }
        else {
            Log.e("dashboardItem", "null ${javaClass.name}" )
            null
        }

        // With a microsite item, the background drawable, size and margins come from that item.
        // Without one, the same steps use GlobalApplication's layout defaults. The branch's last
        // expression becomes dashboardMicrositeItem.
        dashboardMicrositeItem = if (intent.extras?.get("DASHBOARD_MICROSITE_ITEM")!=null){
            val dashboardMicrositeItem  =   intent.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity
            Log.e("DASHBOARD_MICROSITE_ITEM","")
            Log.e("IAmMicrosite", dashboardMicrositeItem.title + javaClass.name)

           // getIdFromRes turns an unknown drawable name into the placeholder id, so getDrawable
           // always receives a nonzero id.
           val setImageDefaultBackground = getIdFromRes(
                "drawable",
                this,
                dashboardMicrositeItem.backgroundImageNameOnlyDetails
            )

            val img = resources.getDrawable(setImageDefaultBackground)
            backgroundImageView.setImageDrawable(img)

            backgroundImageView.requestLayout()
            // ConstraintLayout's LayoutParams extend MarginLayoutParams, so this cast holds while
            // the image sits inside the ConstraintLayout found below.
            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            // Layout params are in pixels. The item's constants are applied exactly as toInt
            // yields them, with no dp conversion.
            params.height = dashboardMicrositeItem.detailsViewBackgroundImageHeightConstant.toInt()
            params.width = dashboardMicrositeItem.detailsViewBackgroundImageWidthConstant.toInt()

            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val constraintLayout = findViewById<ConstraintLayout>(R.id.service_details_background_image_constraintLayout)
            // Cloning copies the layout's current constraints, so applying the set changes only
            // the two connections made below.
            val set = ConstraintSet()
            set.clone(constraintLayout)
// Right constraint
            set.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem.detailsViewBackgroundImageRightConstraint.toInt())
// Bottom constraint
            set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem.detailsViewBackgroundImageBottomConstraint.toInt())
            // Writing the set back pins the image to the parent's bottom-end corner, inset by the
            // two margins from the microsite item.
            set.applyTo(constraintLayout)
            constraintLayout.requestLayout()



            dashboardMicrositeItem
        }
        else {
            // Fallback path: the layout keeps the same shape, but every value comes from the
            // global layout defaults.
            Log.e("IAmNULLMicrosite", javaClass.name)


            // The same lookup as the microsite path. A missing name again falls back to the
            // placeholder drawable.
            val setImageDefaultBackground = getIdFromRes(
                "drawable",
                this,
            GlobalApplication.backgroundImageNameOnlyDetailsLayout)


            val img = resources.getDrawable(setImageDefaultBackground)
            backgroundImageView.setImageDrawable(img)


            backgroundImageView.requestLayout()
            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            // Pixel sizes taken from the global defaults, converted with toInt in the same way as
            // in the microsite branch.
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()

            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            // Same constraint edit as above, but with the global right and bottom margins.
            val constraintLayout = findViewById<ConstraintLayout>(R.id.service_details_background_image_constraintLayout)
            val set = ConstraintSet()
            set.clone(constraintLayout)
// Right constraint
            set.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
// Bottom constraint
            set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            set.applyTo(constraintLayout)
            constraintLayout.requestLayout()


            null
        }

        // Must be set before initView, which puts it in the toolbar. Without a title extra, the !!
        // requires DASHBOARD_ITEM to have been passed.
        navigationTitle = if (intent.extras?.get(NAVIGATION_TITLE)!=null){
            intent.extras?.get(NAVIGATION_TITLE) as String
        }
        else {
            Log.e("navigationTitle is null", javaClass.name)
            dashboardItem!!.navTitle
        }

        // Worked example: a tint of '#336699' gives hex '336699'. With a base URL of
        // '…/service?id=7', fetchUrl becomes '…/service?id=7&baseColor=336699'. The '&' join
        // expects the base URL to carry a query string already.
        val hex = tintColorHex.replace("#","")

        val fetchUrl = "$fetchUrlIndex&baseColor=$hex"

        Log.e("fetchUrl", fetchUrl)

        // The HUD is shown before the request starts, so every outcome of onCreate (success,
        // failure or a rejected URL) has a HUD to dismiss.
        progressLoadingView()



        // initView needs dashboardMicrositeItem and navigationTitle, both of which are set above.
        initView()

        swipeToRefreshLayout = findViewById(R.id.service_details_swipeContainer)

        // Pull-to-refresh stays off. The layout serves as a container whose alpha hides the list
        // until data is ready.
        swipeToRefreshLayout.isEnabled = false
        swipeToRefreshLayout.setOnRefreshListener {


        }

        // Hidden now. The delayed runnable in jsonServiceDetails restores alpha to 1.
        swipeToRefreshLayout.alpha = 0f

        // A URL that is empty or contains a space is never requested. The user gets the error
        // dialog instead, and the HUD is removed.
        if (fetchUrlIndex.isNotEmpty() && !fetchUrlIndex.contains(" ")) {
            jsonServiceDetails(fetchUrl, object : DatabaseService.ResultHandler<String> {
                // Only logs. The UI work for success happens inside jsonServiceDetails itself.
                override fun onSuccess(data: String) {
                    Log.e("onSuccesserw",data)
                }

                // Reached for an HTML response and for IllegalStateException during parsing.
                // Network failures go straight to the error dialog and skip this handler.
                override fun onFailure(titleMessage: String, message: String) {
                    Log.e("onFailure",message)
                    hud?.dismiss()
                }
            })
        }
        else
        {
            Log.e("fetchUrlIndexIsNotGood",fetchUrlIndex)

            showInternetErrorDialog()
            hud?.dismiss()

        }

    }

    /**
     * Looks up a resource id by name and type within this app's package. getIdentifier returns 0
     * when nothing matches. For example, a name 'park_bg' with no such drawable yields 0, and the
     * method substitutes R.drawable.dummy_empty. A RuntimeException during the lookup gives the
     * same fallback, so callers never receive 0.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        var resourceId: Int
        try {
            resourceId = context.resources.getIdentifier(
                name, defType,
                context.packageName
            )
            if (resourceId != 0) {
                Log.e("found","getIdFromRes")
            } else {
                Log.e("NotFound","getIdFromRes")
                resourceId = R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            resourceId = R.drawable.dummy_empty
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())

        }
        return resourceId
    }



    /**
     * Binds views and configures the list, the background colour, the toolbar and row clicks. It
     * reads dashboardMicrositeItem and navigationTitle, so onCreate calls it only after both are
     * set.
     */
    private fun initView() {
        val toolbarDetails = findViewById<Toolbar>(R.id.service_details_toolbar)

        serviceDetailsRecyclerView = findViewById(R.id.service_details_RecyclerView)

        noItemsFetchedTextView = findViewById(R.id.service_details_no_data_item_textView)
        // Rows are stacked vertically by the project's own linear layout manager.
        serviceDetailsRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        // Transparent so that the coordinator layout's background colour shows through the list.
        val drawableActivity = ContextCompat.getDrawable(this, android.R.color.transparent)
        mainCoordinatorLayout = findViewById(R.id.service_details_activity_coordinatorLayout)
        val microSite = dashboardMicrositeItem
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so both the
        // microsite colour and the global default must be in a form such as '#RRGGBB'.
        if (microSite!=null) {
            mainCoordinatorLayout.setBackgroundColor(
                Color.parseColor(
                    microSite.detailViewBackgroundColor
                )
            )
            serviceDetailsRecyclerView.background = drawableActivity

        }else{
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
            serviceDetailsRecyclerView.background = drawableActivity

            Log.e("microsite is null"," ${javaClass.name}")

        }

        Log.e("microNavTitl", "micrositenavigationTitle:$navigationTitle")

        // Draws item_divider_shape between adjacent rows. The !! requires that drawable to exist.
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.item_divider_shape)
        decoration.setDrawable(dividerDrawable!!)
        serviceDetailsRecyclerView.addItemDecoration(decoration)
        (serviceDetailsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        serviceDetailsRecyclerView.setHasFixedSize(true)

        serviceDetailsRecyclerView.setHasFixedSize(true)
        // Keeps up to 50 off-screen row views bound and ready before they go back to the recycled
        // pool.
        serviceDetailsRecyclerView.setItemViewCacheSize(50)

        // Hidden until a response shows that the service has no name.
        noItemsFetchedTextView.visibility = View.GONE

        val servicesSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.service_details_swipeContainer)
        servicesSwipeRefreshLayout.isEnabled = false



        // Makes the toolbar the action bar and shows the up arrow, which the listener below turns
        // into back navigation.
        setSupportActionBar(toolbarDetails)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbarDetails)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // The arrow runs the normal back handling and returns to the launching screen.
        toolbarDetails.setNavigationOnClickListener { onBackPressed() }

        setSupportActionBar(toolbarDetails)
        val actionBar2 = supportActionBar
        if (actionBar2 != null) {
            setSupportActionBar(toolbarDetails)
            actionBar2.setDisplayHomeAsUpEnabled(true)
            actionBar2.setDisplayShowHomeEnabled(true)
            // Black title and subtitle text, set independently of the services tint.
            toolbarDetails.setTitleTextColor(Color.BLACK)
            toolbarDetails.setSubtitleTextColor(Color.BLACK)


            // Shows the title resolved in onCreate from the Intent or from the dashboard item.
            actionBar2.title = navigationTitle


        }
        toolbarDetails.setNavigationOnClickListener { onBackPressed() }

        val drawableLeftIcon = toolbarDetails.navigationIcon


        // Tints the back arrow with the services colour. SRC_ATOP keeps the icon's shape and
        // replaces its colour, and parseColor needs a readable colour string.
        drawableLeftIcon?.setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor), PorterDuff.Mode.SRC_ATOP)


        // Row-click handler: takes the block at the clicked position and acts on its viewType. For
        // circumstance, contact-person and organisation rows, descriptionHtml holds the entry's
        // URL and becomes the target screen's fetch URL. Formula and process rows open that URL in
        // the browser. Other types only log.
        val listener = object : DashboardRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //handle item click events here
                Log.e("toast reform", "$position. item clicked. ${javaClass.name}")

                // Indexes the activity's list directly, so the position has to lie within the list
                // the adapter was built from.
                val homeBlockData = serviceCollapesBlockObjectModel[position]
                var x = "Number too lowwdqw" + homeBlockData.titleText + " , "+ homeBlockData.viewType
                System.out.println(x)

                // Opens the circumstances detail screen and forwards the navigation context
                // unchanged.
                if (homeBlockData.viewType == TYPE_CIRCUMSTANCES){
                    Log.e("TYPE_CIRCUMSTANCES"," ${homeBlockData.descriptionHtml}")
val intent = Intent(this@ServiceDetailsMainActivity, CircumstancesDetailsMainActivity::class.java)
                    intent.putExtra(NAVIGATION_TITLE,mainConfig.titleCircumstances as String)
                    // The target screen takes its tint from GlobalApplication, so the services
                    // colour is copied there before launch.
                    GlobalApplication.circumstancesTintColor = GlobalApplication.servicesTintColor
                    // The URL extra is added only when non-empty, so the key is absent rather than
                    // empty for rows without a link.
                    if (homeBlockData.descriptionHtml.isNotEmpty()) {
                        intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", homeBlockData.descriptionHtml as String)
                    }
                    if (dashboardSubSingleItem!=null) {
                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                    }
                    // The dashboard item is always forwarded. Casting it to Serializable needs a
                    // non-null value.
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    // The microsite item is forwarded only when present. Otherwise the key is left
                    // out.
                    if (dashboardMicrositeItem != null){
                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                    }
                    else{
                        Log.e("microsite is null"," ${javaClass.name}")
                    }
                    startActivity(intent)
                }
                // Contact-person rows open the employee detail screen, with the entry's URL as
                // EMPLOYEE_SINGLE_ITEM_URL.
                if (homeBlockData.viewType == TYPE_CONTACT_PERSON){
                    Log.e("TYPE_CONTACT_PERSON"," ${homeBlockData.descriptionHtml}")
val intent = Intent(this@ServiceDetailsMainActivity, EmployeeDetailsMainActivity::class.java)
                    intent.putExtra(NAVIGATION_TITLE,mainConfig.titleEmployees as String)
                    // Shares the services tint with the employee screen through GlobalApplication,
                    // as in the circumstances branch.
                    GlobalApplication.employeeTintColor = GlobalApplication.servicesTintColor

                    if (homeBlockData.descriptionHtml.isNotEmpty()) {
                        intent.putExtra("EMPLOYEE_SINGLE_ITEM_URL", homeBlockData.descriptionHtml as String)
                    }
                    if (dashboardSubSingleItem!=null) {
                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem != null){
                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                    }
                    else{
                        Log.e("microsite is null"," ${javaClass.name}")
                    }
                    startActivity(intent)
                }

                // Organisation rows open the organisation detail screen with the same forwarded
                // context.
                if (homeBlockData.viewType == TYPE_ORGANISATION){
                    Log.e("TYPE_ORGANISATIONClickedTopUrl"," ${homeBlockData.descriptionHtml}")
val intent = Intent(this@ServiceDetailsMainActivity, OrganisationDetailsMainActivity::class.java)
                    intent.putExtra(NAVIGATION_TITLE,mainConfig.titleOrganisations as String)
                    GlobalApplication.organisationTintColor = GlobalApplication.servicesTintColor
                    // Also sets the global organisation title next to the tint, so both are in
                    // place when the organisation screen starts.
                    GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations
                    if (homeBlockData.descriptionHtml.isNotEmpty()) {
                        // Uses the shared ORGANISATION_FETCH_URL key from the companion object
                        // instead of a literal.
                        intent.putExtra(
                            ORGANISATION_FETCH_URL,
                            homeBlockData.descriptionHtml as Serializable
                        )
                    }
                    if (dashboardSubSingleItem!=null) {
                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem != null){
                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem  as Serializable)
                    }
                    else{
                        Log.e("microsite is null"," ${javaClass.name}")
                    }
                    startActivity(intent)
                }


                // Formula and process rows carry a link in descriptionHtml, which is handed to
                // BrowserExternalComposer to open outside the app.
                if (homeBlockData.viewType == TYPE_FORMULA){
                    Log.e("TYPE_FORMULA"," ${homeBlockData.descriptionHtml}")
                    BrowserExternalComposer().browserOpenInDefault(this@ServiceDetailsMainActivity,homeBlockData.descriptionHtml)
                }
                if (homeBlockData.viewType == TYPE_PROCESS){
                    Log.e("TYPE_PROCESS"," ${homeBlockData.descriptionHtml}")
                    BrowserExternalComposer().browserOpenInDefault(this@ServiceDetailsMainActivity,homeBlockData.descriptionHtml)

                }

                // Only prints to standard output. Navigation is decided by the viewType checks
                // above.
                when (position) {
                    0 -> {}
                    1 -> println("Number too lowwdqw")
                    2 -> println("Number too low")
                    3 -> println("Number correct")
                    4 -> println("Number too high, but acceptable")
                    else -> println("Number too high")

                }

            }

            // A long press only prints and triggers no action.
            override fun onItemLongClick(view: View?, position: Int) {
                print("wvdveveerv")
            }
        }
        //Add The listener to RecyclerView
        serviceDetailsRecyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this, serviceDetailsRecyclerView, listener))

    }

    /**
     * Shows a cancellable, indeterminate spinner that dims the screen to half. Each outcome of the
     * load, or a button in the error dialog, dismisses it through the hud field.
     */
    private fun progressLoadingView() {


        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

    }


    /**
     * Downloads and parses the service details asynchronously. onResponse runs on an OkHttp worker
     * thread: it builds the block list there and moves to the UI thread only to attach the adapter
     * and toggle views. completionHandler.onSuccess fires before that UI work runs. The HUD is
     * dismissed 1300 ms after the adapter is attached.
     */
    private fun jsonServiceDetails(detailsUrl: String, completionHandler: DatabaseService.ResultHandler<String>) {
        /** Taking the webservice url and calling the request */
        /** Using OkHttp and Gson Parser to fetch the json data and parse it */
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(detailsUrl)
            .build()
        // enqueue runs the call off the main thread and delivers the result to one of the two
        // callbacks below.
        client.newCall(request)
            .enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // string() reads the whole body into memory and can be called only once for
                    // each response.
                    val body = response.body?.string()


                    if (body != null) {
                        val gson = GsonBuilder().create()
                        if (gson != null) {
                            try {

                                /** An HTML response instead of JSON is handled as a server error */
                                when {
                                    // A body starting with '<' is an HTML page, such as a server
                                    // error page. It is reported as a server error instead of
                                    // being fed to Gson.
                                    body.startsWith("<") -> {
                                        config.showCustomDialogForServerError(this@ServiceDetailsMainActivity)
                                        completionHandler.onFailure("failed", "doubleFailed")
                                    }
                                    else -> {
                                        // Gson returns null for an empty body. The method then
                                        // returns with no further work and calls neither callback.
                                        val dataList: ServiceDetailsDataModel =
                                            gson.fromJson(body, ServiceDetailsDataModel::class.java)
                                                ?: return

                                        val bezeichnungTopItem = dataList.singleItem.bezeichnung
                                        println(bezeichnungTopItem)

                                        // Stored before the list is built, so the field reflects
                                        // the latest parsed service.
                                        serviceDetailsTopItem = dataList.singleItem
                                        // Clearing first makes a repeated response replace the
                                        // blocks instead of adding to them.
                                        serviceCollapesBlockObjectModel.clear()

                                        // Blocks are gathered in a temporary list and filtered
                                        // into the shared list afterwards, so entries with empty
                                        // content never reach the adapter.
                                        val serviceCollapesBlockObjectModelFetchTemp = mutableListOf<ServiceCollapseBlockObjectModel>()


                                        //top header section
                                        var headerBlockObject = ServiceCollapseBlockObjectModel(
                                            dataList.singleItem.bezeichnung,
                                            dataList.singleItem.preamble,
                                            viewType = TYPE_TOP_HEADER
                                        )

                                        // The top header carries the service name as title and the
                                        // preamble as description.
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        //-------------------------Formula- Section------------------------------------

                                        if (dataList.singleItem.formulareEntity.size == 0) {
                                            println("formulaObject Zero")
                                        } else {
                                            println("formulaObjectrerrerrr")

                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                mainConfig.secTitleFormular,
                                                "details",
                                                viewType = TYPE_HEADER_TITLE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                            dataList.singleItem.formulareEntity.forEach {

                                                if (it.bezeichnung != "") {
                                                    // The entry's URL goes into descriptionHtml, where
                                                    // the click listener reads it when the row is
                                                    // tapped.
                                                    val choiceBlockObject =
                                                        ServiceCollapseBlockObjectModel(
                                                            it.bezeichnung,
                                                            it.url,
                                                            viewType = TYPE_FORMULA
                                                        )

                                                    serviceCollapesBlockObjectModelFetchTemp.add(choiceBlockObject)

                                                    println("formulaObjectBlockObjectModelItemseeee")
                                                } else {
                                                    println("formulaObjectBlockObjectEmptyyyyyyyy")

                                                }

                                            }

                                        }

                                        //-------------------------Process- Section------------------------------------
                                        if (dataList.singleItem.prozesseEntity.size == 0) {
                                            println("processObject Zero")
                                        } else {
                                            println("processObjectrerrerrr")

                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                mainConfig.secTitleProcess,
                                                "details",
                                                viewType = TYPE_HEADER_TITLE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                            // Same pattern as the formula section, but rows are
                                            // tagged TYPE_PROCESS and open in the browser as well.
                                            dataList.singleItem.prozesseEntity.forEach {

                                                if (it.bezeichnung != "") {
                                                    val choiceBlockObject =
                                                        ServiceCollapseBlockObjectModel(
                                                            it.bezeichnung,
                                                            it.url,
                                                            viewType = TYPE_PROCESS
                                                        )

                                                    serviceCollapesBlockObjectModelFetchTemp.add(choiceBlockObject)

                                                    println("processObjectBlockObjectModelItemseeee")
                                                } else {
                                                    println("processObjectBlockObjectEmptyyyyyyyy")

                                                }

                                            }

                                        }
                                        // Footer markers put a code string in descriptionHtml
                                        // instead of text. Being non-empty, they always pass the
                                        // filter below.
                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            "footer",
                                            "CITIZEN_TOP_BORDER_REMOVE",
                                            viewType = TYPE_FOOTER_LINE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)
                                        // Nine collapsible text sections follow in a fixed order.
                                        // Any section whose server text is empty is dropped by the
                                        // filter; for example, a service with empty kosten loses
                                        // its cost row.
                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleRequirements,
                                            dataList.singleItem.voraussetzungen,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleProcedure,
                                            dataList.singleItem.verfahrensablauf,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)


                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleDeadline,
                                            dataList.singleItem.fristen,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleDocuments,
                                            dataList.singleItem.unterlagen,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleCost,
                                            dataList.singleItem.kosten,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleOthers,
                                            dataList.singleItem.sonstiges,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleLegalBasis,
                                            dataList.singleItem.rechtsgrundlage,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleDuration,
                                            dataList.singleItem.bearbeitungsdauer,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleResponsibility,
                                            dataList.singleItem.zustaendigkeit,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            mainConfig.titleAdditional,
                                            dataList.singleItem.vertiefende_informationen,
                                            viewType = TYPE_COLLAPSE
                                        )
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                        headerBlockObject = ServiceCollapseBlockObjectModel(
                                            "footer",
                                            "CITIZEN_BOTTOM_BORDER_REMOVE",
                                            viewType = TYPE_FOOTER_LINE
                                        )
                                        // A second footer closes the collapsible group, so the
                                        // group is bracketed by a top-border and a bottom-border
                                        // marker.
                                        serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)
                                        // Logs the sizes before filtering. The shared list is
                                        // still empty here because it was cleared above.
                                        Log.e("SerCollBlockSize", "serviceCollapesBlockObjectModel.size before:${serviceCollapesBlockObjectModel.size}")
                                        Log.e("SerSizeFetch", "serviceCollapesBlockObjectModel.sizefetch before:${serviceCollapesBlockObjectModelFetchTemp.size}")

                                        //-------------------------Circumstances- Section------------------------------------

                                        if (dataList.singleItem.lebenslagenEntity.size == 0) {
                                            println("circumstancesObject Zero")
                                        } else {
                                            println("circumstancesObjectrerrerrr")

                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                mainConfig.secTitleCircumstances,
                                                "details",
                                                viewType = TYPE_HEADER_TITLE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                            dataList.singleItem.lebenslagenEntity.forEach {

                                                if (it.bezeichnung != "") {
                                                    val circumstancesBlockObject =
                                                        ServiceCollapseBlockObjectModel(
                                                            it.bezeichnung,
                                                            it.url,
                                                            viewType = TYPE_CIRCUMSTANCES
                                                        )

                                                    // Tagged TYPE_CIRCUMSTANCES, so the click listener
                                                    // sends its URL to the circumstances screen.
                                                    serviceCollapesBlockObjectModelFetchTemp.add(circumstancesBlockObject)

                                                    println("circumstancesObjectBlockObjectModelItemseeee")
                                                } else {
                                                    println("circumstancesObjectBlockObjectEmptyyyyyyyy")

                                                }

                                            }

                                        }

                                        //-------------------------Contact Person Section------------------------------------
                                        if (dataList.singleItem.konktaktpersonenEntity.size == 0) {
                                            println("konktaktObject Zero")
                                        } else {
                                            println("konktaktObjectrerrerrr")

                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                mainConfig.secTitleContactPersonDienst,
                                                "details",
                                                viewType = TYPE_HEADER_TITLE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                            dataList.singleItem.konktaktpersonenEntity.forEach {

                                                // Contact entries are filtered by first name, not by
                                                // anrede. The row's title is the anrede, and the
                                                // names, position and image URL travel in extra
                                                // fields.
                                                if (it.vorname != "") {
                                                    val konktaktBlockObject =
                                                        ServiceCollapseBlockObjectModel(
                                                            it.anrede,
                                                            it.url,
                                                            viewType = TYPE_CONTACT_PERSON
                                                        )
                                                    konktaktBlockObject.contactModuleFirstName = it.vorname
                                                    konktaktBlockObject.contactModuleLastName = it.nachname
                                                    konktaktBlockObject.contactModuleposition = it.position
                                                    konktaktBlockObject.contactModuleImageUrl = it.bild
                                                    serviceCollapesBlockObjectModelFetchTemp.add(konktaktBlockObject)

                                                    println("contactObjectBlockObjectModelItemseeee")
                                                } else {
                                                    println("contactObjectBlockObjectEmptyyyyyyyy")

                                                }

                                            }

                                        }


                                        //-------------------------Organisation- Section------------------------------------
                                        if (dataList.singleItem.organisationseinheitenEntity.size == 0) {
                                            println("organisationObject Zero")
                                        } else {
                                            println("organisationObjectrerrerrr")

                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                mainConfig.secTitleOrganisation,
                                                "details",
                                                viewType = TYPE_HEADER_TITLE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                            dataList.singleItem.organisationseinheitenEntity.forEach {

                                                // Organisation entries are kept when they have a
                                                // name. Their address parts go into extra fields on
                                                // the block.
                                                if (it.bezeichnung != "") {
                                                    val organisationBlockObject =
                                                        ServiceCollapseBlockObjectModel(
                                                            it.bezeichnung,
                                                            it.url,
                                                            viewType = TYPE_ORGANISATION
                                                        )
                                                    organisationBlockObject.organisationModuleStreet = it.strasse
                                                    organisationBlockObject.organisationModuleHouseNumber = it.hausnummer
                                                    organisationBlockObject.organisationModulePost = it.plz
                                                    organisationBlockObject.organisationModulePlace = it.ort
                                                    serviceCollapesBlockObjectModelFetchTemp.add(organisationBlockObject)

                                                    println("organisationObjectBlockObjectModelItemseeee")
                                                } else {
                                                    println("organisationObjectBlockObjectEmptyyyyyyyy")

                                                }

                                            }

                                        }



                                        // When the release note is non-empty, it becomes a
                                        // TYPE_TOP_HEADER block with the note as its description,
                                        // followed by two spacer footers. The whole group is
                                        // skipped otherwise.
                                        if (dataList.singleItem.freigabevermerk != "") {
                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                mainConfig.titleReleaseNotes,
                                                dataList.singleItem.freigabevermerk,
                                                viewType = TYPE_TOP_HEADER
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)


                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                "footer",
                                                "CITIZEN_BOTTOM_PADDING_SPACER",
                                                viewType = TYPE_FOOTER_LINE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)

                                            headerBlockObject = ServiceCollapseBlockObjectModel(
                                                "footer",
                                                "CITIZEN_BOTTOM_PADDING_SPACER",
                                                viewType = TYPE_FOOTER_LINE
                                            )
                                            serviceCollapesBlockObjectModelFetchTemp.add(headerBlockObject)
                                        } else {
                                            Log.e("ReleaseNotesAreEmpty", "ReleaseNotesAreEmpty",)
                                        }


                                        //Add Blocks to List

                                        serviceCollapesBlockObjectModelFetchTemp.forEach {
                                            // Filter rule: keep a block if its description is
                                            // non-empty, or if it is a top header with a title and
                                            // no description. Example: a top header titled
                                            // 'Passport' with an empty preamble is kept, a 'Costs'
                                            // collapse with empty text is dropped, and a formula
                                            // row with an empty url is dropped.
                                            if (it.titleText != "" && it.descriptionHtml == "" && it.viewType == TYPE_TOP_HEADER){
                                                serviceCollapesBlockObjectModel.add(it)
                                                println("cserviceCollapesBHeaderEmptyadded")
                                            }
                                            else if (it.descriptionHtml != "")
                                            {
                                                serviceCollapesBlockObjectModel.add(it)
                                                println("cserviceCollaeepesBloModelItemseeee")
                                            }
                                            else{
                                                println("exceptions")
                                            }
                                        }

                                        // Second pass: the first predicate is tested against every
                                        // kept block. Only when none matches are blocks removed,
                                        // namely those for which the second predicate returns
                                        // true.
                                        val anyMatcher: (ServiceCollapseBlockObjectModel) -> Boolean =
                                            ServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x1(this@ServiceDetailsMainActivity)
                                        if (serviceCollapesBlockObjectModel.stream().anyMatch { anyMatcher(it) })
                                        {
                                            Log.e("anyMatchFound", " ${serviceCollapesBlockObjectModel.size}" )

                                        }
                                        else {
                                            val removeMatcher: (ServiceCollapseBlockObjectModel) -> Boolean =
                                                ServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x2
                                            serviceCollapesBlockObjectModel.removeIf { removeMatcher(it) }
                                            Log.e("anyMatchNotFound", " ${serviceCollapesBlockObjectModel.size}" )
                                        }

                                        // Final block count, which is the number of rows the
                                        // adapter receives.
                                        Log.e("serviceCollapesBlockObjectModel.size after", " ${serviceCollapesBlockObjectModel.size}" )

                                        /** Callback to the caller */
                                        completionHandler.onSuccess("alphabetA.url")
                                        /** UI thread, updates Adapter */


                                        runOnUiThread {
                                            (serviceDetailsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                                            // The microsite flag chooses the constructor.
                                            // Microsite screens also pass the microsite item and
                                            // the sub-item. The !! requires dashboardItem to be
                                            // set.
                                            if (dashboardItem!!.microsite) {

                                                adapter = ServiceDetailsListAdapter(
                                                    serviceDetailsRecyclerView,
                                                    this@ServiceDetailsMainActivity,
                                                    serviceCollapesBlockObjectModel,
                                                    dashboardItem,
                                                    dashboardMicrositeItem,
                                                    dashboardSubSingleItem
                                                )


                                            }
                                            else{
                                                adapter = ServiceDetailsListAdapter(
                                                    serviceDetailsRecyclerView,
                                                    this@ServiceDetailsMainActivity,
                                                    serviceCollapesBlockObjectModel,
                                                    dashboardItem,

                                                )
                                            }
                                            // Attaching a new adapter replaces any rows shown
                                            // before.
                                            serviceDetailsRecyclerView.adapter = adapter
                                            // An empty service name shows the no-data text.
                                            // Pull-to-refresh stays disabled in both cases.
                                            if (dataList.singleItem.bezeichnung.isEmpty()){
                                                findViewById<SwipeRefreshLayout>(R.id.service_details_swipeContainer).isEnabled = false
                                                noItemsFetchedTextView.visibility = View.VISIBLE
                                            }
                                            else{
                                                findViewById<SwipeRefreshLayout>(R.id.service_details_swipeContainer).isEnabled = false
                                                noItemsFetchedTextView.visibility = View.GONE
                                            }
                                            // After 1300 ms the hidden container becomes visible
                                            // and the HUD is dismissed, so the list appears only
                                            // after the adapter has had time to lay out its rows.
                                            val runnable = Runnable {
                                                runOnUiThread {
                                                    swipeToRefreshLayout.alpha = 1f

                                                    hud?.dismiss()
                                                }
                                            }
                                            // Handler() uses the looper of the current thread,
                                            // which is the main thread inside runOnUiThread.
                                            Handler().postDelayed(runnable, 1300)
                                        }
                                    }
                                }


                            } catch (e: JSONException) {
                                // A JSONException is only logged. No callback and no dialog
                                // follow.
                                e.printStackTrace()
                            }
                            catch (e: IllegalStateException) {

                                // Reports failure to the caller and also shows the error dialog,
                                // whose buttons remove the HUD.
                                completionHandler.onFailure("failed", "doubleFailed")
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                            catch (e: JsonSyntaxException) {
                                // Malformed JSON from Gson shows the error dialog without calling
                                // completionHandler.
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Network-level failures, such as no connection or a timeout beyond the client's
                // limits, show the error dialog without calling completionHandler. The dialog's
                // buttons then remove the HUD.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()

                }

            })
    }

    /**
     * Shows the yes/no error dialog and makes both of its buttons dismiss the HUD on the UI
     * thread, so the spinner goes away whichever choice the user makes.
     */
    private fun showInternetErrorDialog() {
        val fragmentManager =supportFragmentManager
        // Title, message and the two button labels come from MainConfig. The final argument is
        // passed through to the dialog as is.
        val yesNoDialog =   CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            // show can throw, for example IllegalStateException once the activity has saved its
            // state. The exception is caught and logged, and the listener below is still attached.
            yesNoDialog.show(fragmentManager, "yesNoAlert")
        }
        catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        // The listener is attached after show. The button callbacks run only later, when the user
        // taps one.
        yesNoDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                // runOnUiThread is used because this dialog can be shown from the network callback
                // path, and the HUD is a view that must be dismissed on the main thread.
                runOnUiThread {
                    hud?.dismiss()
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                }

            }
        })


    }
}
