/*
 * Shows the detail screen for one circumstances entry. It reads the entry URL, title and dashboard
 * objects from the launching intent, fetches the entry as JSON and turns it into a flat list of
 * typed rows for a RecyclerView. onCreate reads the extras and lays out the background image from
 * microsite or global settings. It then builds the fetch URL with the tint appended, shows the
 * progress HUD and calls initView before starting jsonCircumstancesDetails. Rows are built on the
 * OkHttp callback thread, handed to CircumstancesDetailsListAdapter on the UI thread, and revealed
 * 1.3 seconds later. Tapping a circumstance row opens another instance of this activity, and
 * tapping a service row opens ServiceDetailsMainActivity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.adapter.CircumstancesDetailsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesDetailsDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesDetailsSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.kaopiz.kprogresshud.KProgressHUD
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * State lives in plain fields. The intent-derived dashboard objects and URL are set once in
 * onCreate, while the row list is cleared and refilled when the fetch succeeds.
 */
class CircumstancesDetailsMainActivity : BaseActivityOrientation() {

    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var circumstancesDetailsRecyclerView: RecyclerView
    private lateinit var noItemsFetchedTextView: TextView
    /**
     * Receives a drawable, size and margins that onCreate takes from the microsite item when one
     * was passed, and from GlobalApplication layout values otherwise.
     */
    lateinit var backgroundImageView: ImageView
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Created and shown by progressLoadingView before the request starts. The success path, the
     * onFailure of the handler passed from onCreate, and both buttons of the internet error dialog
     * dismiss it through a null-checked call.
     */
    private var hud: KProgressHUD? = null
    /**
     * Each activity instance builds its own client. Connecting and writing give up after 10
     * seconds and reading after 30, and failed connections are retried.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        // adds the app version header to every request
        .addInterceptor { chain ->
            val newRequest: Request = chain.request().newBuilder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .build()
            chain.proceed(newRequest)
        }
        .build()
    /**
     * These are view type codes stored in each row's viewType. jsonCircumstancesDetails tags every
     * row with one of them, and the click handler compares against TYPE_SERVICES and
     * TYPE_CIRCUMSTANCES, so the six values must stay distinct.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_COLLAPSE = 1
    val TYPE_FOOTER_LINE = 2
    val TYPE_HEADER_TITLE = 3
    val TYPE_CIRCUMSTANCES = 4
    val TYPE_SERVICES = 5
    private var circumstancesDetailsTopItem: CircumstancesDetailsSingleItemEntity? = null
    /**
     * Holds the rows actually displayed, in display order. It is cleared and refilled on the
     * OkHttp callback thread from a temporary list, then handed to the adapter on the UI thread,
     * and the click handler indexes it by the tapped position.
     */
    private var circumstancesCollapesBlockObjectModel: MutableList<CircumstancesCollapseBlockObjectModel> = ArrayList()
    /**
     * Holds the toolbar title: the NAVIGATION_TITLE extra, or the dashboard item's navTitle when
     * that extra is absent.
     */
    private var navigationTitle = ""
    /**
     * Keeps its initial value unless a DASHBOARD_ITEM extra arrives, in which case it takes
     * GlobalApplication.circumstancesTintColor. onCreate strips the '#' and sends the rest as the
     * baseColor query value.
     */
    private var tintColorHex = ""
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the base URL of the entry to fetch, taken from the CIRCUMSTANCES_SINGLE_ITEM_URL
     * extra. It stays empty when that extra is missing.
     */
    private var fetchUrlIndex: String = ""
    /**
     * These three objects are passed on unchanged to every details screen opened from this one.
     * dashboardItem must be non-null by the time the response arrives or a row is tapped, because
     * both paths dereference it or cast it to Serializable.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Assigned only inside the UI block of the success path, so it is uninitialised until a
     * response has been parsed.
     */
    lateinit var adapter: CircumstancesDetailsListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.circumstances_details_main_activity)

        // Extras are read with get() and then cast, so a value of another type under any of these
        // keys throws ClassCastException.
        val circumstancesSingleItem = intent.extras?.get("CIRCUMSTANCES_SINGLE_ITEM_URL")
        if (circumstancesSingleItem != null) {
            fetchUrlIndex = circumstancesSingleItem as String
            Log.e("fetchUrlIndexdf", fetchUrlIndex + " " + this.javaClass.name)
        } else {
            Log.e("fetchUrlIndex", "null " + this.javaClass.name)
        }

        // The tint is tied to this extra. Without a dashboard item, tintColorHex keeps its initial
        // value, and the navigation-title fallback further down cannot be used.
        val dashboardExtra = intent.extras?.get("DASHBOARD_ITEM")
        if (dashboardExtra != null) {
            dashboardItem = dashboardExtra as DashboardEntity
            Log.e("dashboardItem", dashboardItem!!.navTitle + " " + this.javaClass.name)
            tintColorHex = GlobalApplication.circumstancesTintColor
        } else {
            Log.e("dashboardItem", "null " + this.javaClass.name)
        }

        // Must be found before the branch below, which sizes and constrains this view.
        backgroundImageView = findViewById(R.id.circumstances_details_activity_background_imageView)

        // The sub item is only forwarded to the screens opened on tap and to the microsite form of
        // the adapter constructor.
        val intentSub = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (intentSub != null) {
            dashboardSubSingleItem = intentSub as SubmodulesEntity
            Log.e(
                "dashboardSubSingleItem",
                dashboardSubSingleItem!!.navTitle + " " + this.javaClass.name
            )

        } else {
            Log.e("dashboardItem", "null " + this.javaClass.name)
        }

        // A microsite item supplies its own background image name, size and margins. Otherwise the
        // else branch runs the same steps with the GlobalApplication layout values.
        val intentMicrosite = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (intentMicrosite != null) {
            dashboardMicrositeItem = intentMicrosite as MicrositelayoutEntity
            Log.e("DASHBOARD_MICROSITE_ITEM", "" + "")
            Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + this.javaClass.name)

            // Looks the image up by its resource name. getIdFromRes falls back to
            // R.drawable.dummy_empty, so a missing name still yields a drawable to set.
            val idImageRes =
                getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val drawable: Drawable = resources.getDrawable(idImageRes)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            // Layout params take pixels, so the configured height and width are applied as pixel
            // counts after toInt(). requestLayout makes the new size take effect.
            var params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val constraintLayout =
                findViewById<ConstraintLayout>(R.id.circumstances_details_background_image_constraintLayout)
            // clone copies the layout's current constraints first. Because of that, applyTo
            // changes only the two connections set here instead of replacing all constraints of
            // the layout.
            val set = ConstraintSet()
            set.clone(constraintLayout)
            // Pins the image's end edge to the parent's end with the configured right margin. The
            // next call pins its bottom edge with the bottom margin, and both margins are in
            // pixels.
            set.connect(
                backgroundImageView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt()
            )
            set.connect(
                backgroundImageView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt()
            )
            set.applyTo(constraintLayout)

            constraintLayout.requestLayout()
        } else {
            // Repeats the image, size and margin steps of the microsite branch, using the
            // GlobalApplication layout values instead.
            Log.e("IAmNULLMicrosite", this.javaClass.name)
            val idImageRes = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawable: Drawable = resources.getDrawable(idImageRes)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            var params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val constraintLayout =
                findViewById<ConstraintLayout>(R.id.circumstances_details_background_image_constraintLayout)
            val set = ConstraintSet()
            set.clone(constraintLayout)
            set.connect(
                backgroundImageView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt()
            )
            set.connect(
                backgroundImageView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt()
            )
            set.applyTo(constraintLayout)

            constraintLayout.requestLayout()
        }

        // If no NAVIGATION_TITLE extra was passed, the title comes from dashboardItem. A dashboard
        // item must then be present, or the !! throws.
        val navTitle = intent.extras?.get(NAVIGATION_TITLE)
        when {
            navTitle != null -> {
                navigationTitle = navTitle as String

            }
            else -> {
                navigationTitle = dashboardItem!!.navTitle
                Log.e("navigationTitle is null", this.javaClass.name)
            }
        }

        // Builds the fetch URL by appending the tint without its '#'. For example, fetchUrlIndex
        // 'P?id=4' and tint '#1A2B3C' give 'P?id=4&baseColor=1A2B3C'. The '&' is appended
        // directly, so fetchUrlIndex needs an existing query part for a well-formed URL.
        var backGroundColor = tintColorHex
        backGroundColor = backGroundColor.replace("#", "")
        val fetchUrl = "$fetchUrlIndex&baseColor=$backGroundColor"
        Log.e("fetchUrl", fetchUrl)

        // The HUD is shown before the request starts. initView must run after the extras and title
        // above are read, because it uses dashboardMicrositeItem and navigationTitle.
        progressLoadingView()
        initView()

        swipeToRefreshLayout =
            findViewById<SwipeRefreshLayout>(R.id.circumstances_details_swipeContainer)
        // Pull-to-refresh stays disabled throughout, and the empty listener matches that. The
        // container only serves to hide and reveal the content.
        swipeToRefreshLayout.isEnabled = false

        // refreshing is disabled, so the listener does nothing
        swipeToRefreshLayout.setOnRefreshListener {
        }

        // Alpha 0 hides the list until the success path sets it back to 1 after its 1.3-second
        // delay.
        swipeToRefreshLayout.alpha = 0.0f

            // The list is built and shown inside jsonCircumstancesDetails itself, so this handler
            // only logs on success. Its onFailure dismisses the HUD and is called for a markup
            // reply and for an IllegalStateException while parsing.
            jsonCircumstancesDetails(fetchUrl, object : DatabaseService.ResultHandler<String> {
                override fun onSuccess(data: String) {
                    Log.e("onSuccesserw", data)
                }
                override fun onFailure(titleMessage: String, message: String) {
                    Log.e("onFailure", message)
                    this@CircumstancesDetailsMainActivity.hud?.dismiss()
                }
            })
    }


    /**
     * Resolves a resource name to its id with getIdentifier, which returns 0 for unknown names.
     * Both that case and any RuntimeException return R.drawable.dummy_empty, so every call yields
     * an id that can be passed to getDrawable.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        return try {
            val result =
                context.resources.getIdentifier(name, defType, context.packageName)
            if (result != 0) {
                Log.e("found", "getIdFromRes")
                result
            } else {
                Log.e("NotFound", "getIdFromRes")
                R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            Log.e("eefrfrfrf", e.printStackTrace().toString())
            R.drawable.dummy_empty
        }
    }


    /**
     * Prepares the list without any rows and sets up the toolbar and row taps. The adapter is
     * attached later by jsonCircumstancesDetails once the response is parsed.
     */
    private fun initView() {

        //Toolbar
        val circumstancesDetailsToolbar = findViewById<Toolbar>(R.id.circumstances_details_toolbar)
        //RecyclerView
        circumstancesDetailsRecyclerView =
            findViewById(R.id.circumstances_details_RecyclerView)
        //LIST TEXT VIEW
        noItemsFetchedTextView =
            findViewById(R.id.circumstances_details_no_data_item_textView)

        //COORDINATOR LAYOUT
        mainCoordinatorLayout = findViewById(R.id.circumstances_details_activity_coordinatorLayout)

        circumstancesDetailsRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)

        //transparent background for the list
        val dividerDrawable = ContextCompat.getDrawable(
            this,
            android.R.color.transparent
        )
        // The coordinator gets the microsite or global detail background color, and the list is
        // made transparent so that color shows behind the rows. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
            circumstancesDetailsRecyclerView.background = dividerDrawable
        } else {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
            circumstancesDetailsRecyclerView.background = dividerDrawable
            Log.e("microsite is null", " " + this.javaClass.name)

        }

        Log.e("microNavTitl", "micrositenavigationTitle:$navigationTitle")

        // Draws item_divider_shape between rows. The !! requires that drawable resource to
        // resolve.
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.item_divider_shape)
        divider.setDrawable(drawable!!)

        circumstancesDetailsRecyclerView.addItemDecoration(
            divider
        )

        // The cast holds for RecyclerView's default animator, which is a SimpleItemAnimator.
        // Turning off change animations stops rows from cross-fading when they are rebound in
        // place.
        val animator = circumstancesDetailsRecyclerView.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not change its own
        // size. setItemViewCacheSize(50) keeps up to 50 off-screen rows bound for reuse.
        circumstancesDetailsRecyclerView.setHasFixedSize(true)
        circumstancesDetailsRecyclerView.setHasFixedSize(true)
        circumstancesDetailsRecyclerView.setItemViewCacheSize(50)

        // The empty-state text stays hidden until the response shows whether the entry has a
        // bezeichnung.
        noItemsFetchedTextView.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.circumstances_details_swipeContainer).isEnabled = false

        //toggle actionBar
        setSupportActionBar(circumstancesDetailsToolbar)
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            setSupportActionBar(circumstancesDetailsToolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        circumstancesDetailsToolbar.setNavigationOnClickListener { onBackPressed() }

        //toggle actionBar
        setSupportActionBar(circumstancesDetailsToolbar)
        val ab = this.supportActionBar
        if (ab != null) {
            setSupportActionBar(circumstancesDetailsToolbar)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            circumstancesDetailsToolbar.setTitleTextColor(Color.BLACK)
            circumstancesDetailsToolbar.setSubtitleTextColor(Color.BLACK)
            ab.title = navigationTitle
        }

        // Tapping the navigation icon runs onBackPressed, which leaves this screen.
        circumstancesDetailsToolbar.setNavigationOnClickListener { onBackPressed() }

        // Tints the back arrow with the circumstances tint using SRC_ATOP, which keeps the icon's
        // shape and replaces its colors.
        val upArrow = circumstancesDetailsToolbar.navigationIcon
        if (upArrow != null) {
            upArrow.setColorFilter(
                Color.parseColor(GlobalApplication.circumstancesTintColor),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // adding OnItemTouchListener to RecyclerView instance
        val itemTouchListener = object: DashboardRecyclerItemClickListener.OnItemClickListener {
            // Looks up the tapped row by position in circumstancesCollapesBlockObjectModel, so the
            // rows on screen must follow that list's order. Only TYPE_SERVICES and
            // TYPE_CIRCUMSTANCES rows navigate. A row has one viewType, so at most one of the two
            // branches starts an activity, and taps on other rows only log.
            override fun onItemClick(view: View, position: Int) {
                Log.e(
                    "toast reform",
                    "$position. item clicked. " + javaClass.name
                )
                val circumstancesDetailObject = circumstancesCollapesBlockObjectModel[position]

                println("Number too lowwdqw${circumstancesDetailObject.titleText} , ${circumstancesDetailObject.viewType}")

                // viewType is nullable, so the !! throws for a row without one. equals compares
                // the boxed value with the Int constant.
                if (circumstancesDetailObject.viewType!!.equals(TYPE_SERVICES)) {
                    Log.e(
                        "TYPE_SERVICES",
                        " " + this.javaClass.name
                    )
                    Log.e(
                        "TYPE_SERVICESUrl",
                        " " + circumstancesDetailObject.descriptionHtml
                    )
                    //ServicesDetailsMainActivity
                    val intent =
                        Intent(this@CircumstancesDetailsMainActivity, ServiceDetailsMainActivity::class.java)

                    // Copies the circumstances tint into the global services tint. The opened
                    // service screen, and anything else reading servicesTintColor afterwards, then
                    // sees this color.
                    val color = GlobalApplication.circumstancesTintColor
                    GlobalApplication.servicesTintColor = color

                    // For service rows, the row builder stored the service url in descriptionHtml,
                    // so that field is passed as the URL extra.
                    val serviceUrl =
                        circumstancesDetailObject.descriptionHtml as String
                    intent.putExtra("SERVICES_SINGLE_ITEM_URL", serviceUrl)

                    // The title comes from the fixed services title in MainConfig, not from the
                    // tapped row's text.
                    var title = mainConfig.titleServices as String

                    intent.putExtra(NAVIGATION_TITLE, title)
                    if (dashboardSubSingleItem != null) {
                        intent.putExtra(
                            "DASHBOARD_SUB_SINGLE_ITEM",
                            dashboardSubSingleItem as Serializable
                        )
                    }
                    // dashboardItem is always passed on. Casting null to Serializable throws, so
                    // this requires that a dashboard item was received.
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                    if (dashboardMicrositeItem != null) {
                        intent.putExtra(
                            "DASHBOARD_MICROSITE_ITEM",
                            dashboardMicrositeItem as Serializable
                        )
                    } else {
                        Log.e("microsite is null", " " + this.javaClass.name)
                    }
                    startActivity(intent)
                }
                // Opens another instance of this activity for the linked circumstance. This gives
                // nested detail screens that each fetch their own entry.
                if (circumstancesDetailObject.viewType!!.equals(TYPE_CIRCUMSTANCES))
                {
                    Log.e(
                        "TYPE_CIRCUMSTANCESClickedTopUrl", " " + circumstancesDetailObject.descriptionHtml
                    )
                    //called CircumstancesDetailsMainActivity
                        val intent = Intent(
                            this@CircumstancesDetailsMainActivity,
                            CircumstancesDetailsMainActivity::class.java
                        )
                        val color = GlobalApplication.circumstancesTintColor
                        GlobalApplication.circumstancesTintColor = color
                    // Child screens get the fixed circumstances title from MainConfig, not the
                    // tapped row's text.
                    val titleCircumstances = mainConfig.titleCircumstances as String
                    intent.putExtra(NAVIGATION_TITLE, titleCircumstances)

                    // The URL extra is added only for a non-empty value. Without it, the new
                    // instance's fetchUrlIndex stays empty.
                    if (circumstancesDetailObject.descriptionHtml!!.isNotEmpty()) {
                        val circumstancesUrl = circumstancesDetailObject.descriptionHtml as String
                        intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", circumstancesUrl)

                    }

                    if (dashboardSubSingleItem != null) {
                        intent.putExtra(
                            "DASHBOARD_SUB_SINGLE_ITEM",
                            dashboardSubSingleItem as Serializable
                        )
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable) //Passing complete Dashboard menu object to the details activity

                    // The new instance reads these same keys in its onCreate, so it repeats this
                    // screen's microsite-or-global background choice and its adapter constructor
                    // choice.
                    if (dashboardMicrositeItem != null) {
                        intent.putExtra(
                            "DASHBOARD_MICROSITE_ITEM",
                            dashboardMicrositeItem as Serializable
                        )
                    } else {
                        Log.e("microsite is null", " " + this.javaClass.name)
                    }
                    startActivity(intent)
                }

                when (position) {
                    0 -> {
                    }
                    1 -> println("Number too lowwdqw")
                    2 -> println("Number too low")
                    3 -> println("Number correct")
                    4 -> println("Number too high, but acceptable")
                    else -> println("Number too high")
                }

            }

            override fun onItemLongClick(view: View?, position: Int) {
                System.out.print("wvdveveerv")

            }
        }
         circumstancesDetailsRecyclerView.addOnItemTouchListener(
                 DashboardRecyclerItemClickListener(
                         this@CircumstancesDetailsMainActivity, circumstancesDetailsRecyclerView, itemTouchListener))


    }

    /**
     * Shows a spinning indeterminate HUD at once, with the screen behind it dimmed by 0.8.
     * setCancellable(true) lets the user close it by hand.
     */
    private fun progressLoadingView() {
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.8f)
            .show()
    }

    /**
     * Fetches the entry asynchronously and, on success, rebuilds
     * circumstancesCollapesBlockObjectModel, attaches a new adapter and reveals the list.
     * handler.onSuccess is called once the rows are built, before the UI update. handler.onFailure
     * is called for a markup reply or an IllegalStateException.
     */
    fun jsonCircumstancesDetails(detailsUrl: String, handler: DatabaseService.ResultHandler<String>) {

        val request: Request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(detailsUrl)
            .build()

        // enqueue returns at once and runs these callbacks on an OkHttp worker thread. The adapter
        // and view updates below are therefore wrapped in runOnUiThread.
        client.newCall(request).enqueue(object : Callback {

            // A network failure only shows the internet error dialog. Either of its buttons then
            // dismisses the HUD.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")

                // notify user and check internet connectivity
                showInternetErrorDialog()

            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read into a string once. A null body skips all handling below, and
                // the HUD stays up until the user cancels it.
                val jsonResponse = response.body?.string()
                jsonResponse?.let {

                    val gson = GsonBuilder().create()
                    gson.let {

                        try {

                            // A reply starting with '<' is markup rather than JSON. In that case
                            // the server error dialog is shown and the handler's onFailure
                            // dismisses the HUD, and no parsing takes place.
                            if (jsonResponse.startsWith("<")) {
                                config.showCustomDialogForServerError(this@CircumstancesDetailsMainActivity)
                                handler.onFailure("failed", "doubleFailed")
                            } else {
                                // Gson maps the whole reply onto CircumstancesDetailsDataModel.
                                // Malformed JSON raises JsonSyntaxException, which is handled
                                // below.
                                val appConfigObject = gson.fromJson(
                                    jsonResponse,
                                    CircumstancesDetailsDataModel::class.java
                                )
                                appConfigObject?.let {
                                    val singleItemObject = appConfigObject.singleItem
                                    System.out.println(singleItemObject.bezeichnung)

                                   circumstancesDetailsTopItem = appConfigObject.singleItem

                                    // Clears the shown list, then collects rows in a temporary
                                    // list first. Only rows that pass the filter further down are
                                    // copied back into the shown list.
                                    circumstancesCollapesBlockObjectModel.clear()
                                    val tempCircumstancesCollapesBlockObjectModel: MutableList<CircumstancesCollapseBlockObjectModel> = ArrayList()

                                    // Adds the fixed opening rows in this order: the top header
                                    // (bezeichnung with preamble), a top border marker, the legal
                                    // basis and additional-information collapse blocks, and a
                                    // bottom border marker. Marker rows carry 'footer' as their
                                    // title and a marker string as their description.
                                    tempCircumstancesCollapesBlockObjectModel.add(
                                        CircumstancesCollapseBlockObjectModel(
                                            singleItemObject.bezeichnung,
                                            singleItemObject.preamble,
                                            TYPE_TOP_HEADER
                                        )
                                    )

                                    tempCircumstancesCollapesBlockObjectModel.add(
                                        CircumstancesCollapseBlockObjectModel(
                                            "footer",
                                            "CITIZEN_TOP_BORDER_REMOVE",
                                            TYPE_FOOTER_LINE
                                        )
                                    )

                                    //collapse
                                    tempCircumstancesCollapesBlockObjectModel.add(
                                        CircumstancesCollapseBlockObjectModel(
                                            mainConfig.titleLegalBasis,
                                            singleItemObject.rechtsgrundlage,
                                            TYPE_COLLAPSE
                                        )
                                    )

                                    //collapse
                                    tempCircumstancesCollapesBlockObjectModel.add(
                                        CircumstancesCollapseBlockObjectModel(
                                            mainConfig.titleAdditional,
                                            singleItemObject.vertiefende_informationen,
                                            TYPE_COLLAPSE
                                        )
                                    )

                                    tempCircumstancesCollapesBlockObjectModel.add(
                                        CircumstancesCollapseBlockObjectModel(
                                            "footer",
                                            "CITIZEN_BOTTOM_BORDER_REMOVE",
                                            TYPE_FOOTER_LINE
                                        )
                                    )

                                    Log.e(
                                        "CirCollBlockSize",
                                        "circumstancesCollapesBlockObjectModel.size before:" + circumstancesCollapesBlockObjectModel.size
                                    )
                                    Log.e(
                                        "CirSizeFetch",
                                        "circumstancesCollapesBlockObjectModel.sizefetch before:" + tempCircumstancesCollapesBlockObjectModel.size
                                    )

                                    // Circumstance links get a section header row only when there
                                    // is at least one entry; the header's description 'details' is
                                    // non-empty, so the filter keeps it. Each entry with a
                                    // bezeichnung becomes a TYPE_CIRCUMSTANCES row whose
                                    // descriptionHtml holds the entry's url. Entries with an empty
                                    // bezeichnung are skipped.
                                    if (singleItemObject.lebenslagenEntity.size == 0) {
                                        println("circumstancesObject Zero")
                                    } else {
                                        println("circumstancesObjectrerrerrr")
                                        //ADD Header Title to show we have fetched some data
                                        tempCircumstancesCollapesBlockObjectModel.add(
                                            CircumstancesCollapseBlockObjectModel(
                                                mainConfig.secTitleCircumstances,
                                                "details",
                                                TYPE_HEADER_TITLE
                                            )
                                        )

                                        for (circumstancesBlockObjectModelItems in singleItemObject.lebenslagenEntity) {
                                            if (circumstancesBlockObjectModelItems.bezeichnung != "") {
                                                tempCircumstancesCollapesBlockObjectModel.add(
                                                    CircumstancesCollapseBlockObjectModel(
                                                        circumstancesBlockObjectModelItems.bezeichnung,
                                                        circumstancesBlockObjectModelItems.url,
                                                        TYPE_CIRCUMSTANCES
                                                    )
                                                )
                                                println("circumstancesObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("circumstancesObjectBlockObjectEmptyyyyyyyy")

                                            }
                                        }
                                    }


                                    // Services follow the same pattern, with their own header and
                                    // TYPE_SERVICES rows carrying the service url. Each of these
                                    // rows has servicesOnlineProcess set to false.
                                    if (singleItemObject.leistungenEntity.size == 0) {
                                        println("leistungServiceObject Zero")
                                    } else {
                                        println("leistungServiceObjectrerrerrr")
                                        //ADD Header Title to show we have fetched some data
                                        tempCircumstancesCollapesBlockObjectModel.add(
                                            CircumstancesCollapseBlockObjectModel(
                                                mainConfig.secTitleServices,
                                                "details",
                                                TYPE_HEADER_TITLE
                                            )
                                        )

                                        for (servicesBlockObjectItems in singleItemObject.leistungenEntity) {
                                            if (servicesBlockObjectItems.bezeichnung != "") {
                                                val serviceObject =
                                                    CircumstancesCollapseBlockObjectModel(
                                                        servicesBlockObjectItems.bezeichnung,
                                                        servicesBlockObjectItems.url,
                                                        TYPE_SERVICES
                                                    )
                                                serviceObject.servicesOnlineProcess = false
                                                tempCircumstancesCollapesBlockObjectModel.add(
                                                    serviceObject
                                                )
                                                println("servicesObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("servicesObjectBlockObjectEmptyyyyyyyy")

                                            }
                                        }
                                    }

                                    //Freigabevermerk block
                                    if (singleItemObject.freigabevermerk != "") {
                                        // A non-empty freigabevermerk adds a TYPE_TOP_HEADER row
                                        // under the release notes title, followed by two bottom
                                        // padding spacers. Those spacers also decide the cleanup
                                        // step below.
                                        tempCircumstancesCollapesBlockObjectModel.add(
                                            CircumstancesCollapseBlockObjectModel(
                                                mainConfig.titleReleaseNotes,
                                                singleItemObject.freigabevermerk,
                                                TYPE_TOP_HEADER
                                            )
                                        )

                                        tempCircumstancesCollapesBlockObjectModel.add(
                                            CircumstancesCollapseBlockObjectModel(
                                                "footer",
                                                "CITIZEN_BOTTOM_PADDING_SPACER",
                                                TYPE_FOOTER_LINE
                                            )
                                        )

                                        //For Bottom Padding
                                        tempCircumstancesCollapesBlockObjectModel.add(
                                            CircumstancesCollapseBlockObjectModel(
                                                "footer",
                                                "CITIZEN_BOTTOM_PADDING_SPACER",
                                                TYPE_FOOTER_LINE
                                            )
                                        )
                                    } else {
                                        Log.e("ReleaseNotesAreEmpty", "ReleaseNotesAreEmpty")
                                    }

                                    // keep headers without description and every item with a description
                                    for (circumstancesCollapesBlockObjectModel in tempCircumstancesCollapesBlockObjectModel) {
                                        // The first case is checked first, so a titled top header
                                        // with no text survives even though the second case would
                                        // drop it. Marker rows survive because their descriptions
                                        // are the non-empty marker strings. A collapse block or
                                        // link with an empty text is dropped.
                                        when {

                                            circumstancesCollapesBlockObjectModel.titleText != "" && circumstancesCollapesBlockObjectModel.descriptionHtml == ""
                                                    && circumstancesCollapesBlockObjectModel.viewType.equals(
                                                TYPE_TOP_HEADER
                                            ) -> {
                                                this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel.add(
                                                    circumstancesCollapesBlockObjectModel
                                                )
                                                println("ccircumstancesCollapesBHeaderEmptyadded")
                                            }

                                            circumstancesCollapesBlockObjectModel.descriptionHtml != "" -> {
                                                this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel.add(
                                                    circumstancesCollapesBlockObjectModel
                                                )
                                                println("corganiCollapesBlockObjectModelItemseeee")
                                            }

                                            else -> println("exceptions")
                                        }
                                    }

                                    // without any spacer or collapse block only placeholder items are removed
                                    val tempCollapseBlockItem = this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel
                                        .stream()
                                        .anyMatch { tempCollapseBlockItem: CircumstancesCollapseBlockObjectModel ->
                                            (tempCollapseBlockItem.viewType == TYPE_FOOTER_LINE
                                                    && tempCollapseBlockItem.titleText == "footer"
                                                    && tempCollapseBlockItem.descriptionHtml == "CITIZEN_BOTTOM_PADDING_SPACER") || tempCollapseBlockItem.viewType == TYPE_COLLAPSE
                                        }


                                    // If no padding spacer and no collapse block survived,
                                    // removeIf drops rows with the text 'null', rows with empty
                                    // descriptions, and all three marker kinds. Example:
                                    // bezeichnung 'A' with an empty preamble, empty collapse
                                    // texts, no links and no freigabevermerk gives 5 temporary
                                    // rows. After the filter 3 remain (the header and two border
                                    // markers), and after cleanup 0 remain. With a non-empty
                                    // rechtsgrundlage the collapse row survives, so the four rows
                                    // header, top marker, collapse block and bottom marker are
                                    // kept unchanged.
                                    if (tempCollapseBlockItem) {
                                        Log.e(
                                            "anyMatchFound",
                                            " " + this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel.size
                                        )
                                    } else {
                                        this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel.removeIf { circumstancesCollapesBlockObjectModel: CircumstancesCollapseBlockObjectModel ->
                                            circumstancesCollapesBlockObjectModel.titleText == "null" ||
                                                    circumstancesCollapesBlockObjectModel.descriptionHtml == "null" ||
                                                    circumstancesCollapesBlockObjectModel.descriptionHtml == "" ||
                                                    circumstancesCollapesBlockObjectModel.descriptionHtml == "CITIZEN_BOTTOM_PADDING_SPACER" ||
                                                    circumstancesCollapesBlockObjectModel.descriptionHtml == "CITIZEN_TOP_BORDER_REMOVE" ||
                                                    circumstancesCollapesBlockObjectModel.descriptionHtml == "CITIZEN_BOTTOM_BORDER_REMOVE"
                                        }
                                        Log.e(
                                            "anyMatchNotFound",
                                            " " + this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel.size
                                        )

                                    }

                                    Log.e(
                                        "circumstancesCollapesBlockObjectModel.size after",
                                        " " + this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel.size
                                    )

                                    // Runs on the worker thread before the UI update. The string
                                    // passed is fixed, and the handler from onCreate only logs it.
                                    handler.onSuccess("alphabetA.url")

                                    // Adapter and view changes must run on the main thread, so
                                    // they are posted there.
                                    this@CircumstancesDetailsMainActivity.runOnUiThread {

                                        val animator = circumstancesDetailsRecyclerView.itemAnimator
                                        (animator as SimpleItemAnimator).supportsChangeAnimations =
                                            false

                                        // dashboardItem!! throws when no dashboard item was
                                        // received. A microsite dashboard item gets the
                                        // constructor that also takes the microsite item and the
                                        // sub item; otherwise only the dashboard item is passed.
                                        if (dashboardItem!!.microsite){

                                            adapter = CircumstancesDetailsListAdapter(
                                                circumstancesDetailsRecyclerView,
                                                this@CircumstancesDetailsMainActivity,
                                                this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel,
                                                dashboardItem,
                                                dashboardMicrositeItem,
                                                dashboardSubSingleItem
                                            )
                                        }
                                        else{
                                            adapter = CircumstancesDetailsListAdapter(
                                                circumstancesDetailsRecyclerView,
                                                this@CircumstancesDetailsMainActivity,
                                                this@CircumstancesDetailsMainActivity.circumstancesCollapesBlockObjectModel,
                                                dashboardItem)
                                        }
                                        // Setting the adapter here is what first fills the list,
                                        // since initView left it without one.
                                        circumstancesDetailsRecyclerView.adapter = adapter

                                        // An entry with an empty bezeichnung shows the no-data
                                        // text, and any other entry hides it. Pull-to-refresh
                                        // stays disabled in both cases.
                                        if (singleItemObject.bezeichnung.isEmpty()) {

                                            findViewById<SwipeRefreshLayout>(R.id.circumstances_details_swipeContainer).isEnabled =
                                                false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            findViewById<SwipeRefreshLayout>(R.id.circumstances_details_swipeContainer).isEnabled =
                                                false
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }

                                        // Makes the container, hidden with alpha 0 in onCreate,
                                        // fully visible and dismisses the HUD. The Handler is
                                        // created inside the UI block, so its delayed runnable
                                        // runs on the main thread.
                                        val showView = Runnable {
                                            runOnUiThread {

                                                swipeToRefreshLayout.alpha = 1f
                                                hud?.dismiss()
                                            }
                                        }

                                        // keep the loading view for 1.3 seconds
                                        Handler().postDelayed(showView, 1300L)
                                    }
                                }

                            }
                        } catch (e: JSONException) {
                            // A JSONException is only printed. No dialog is shown, and the HUD
                            // stays until the user cancels it.
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            // An IllegalStateException is treated as a failed load. The handler's
                            // onFailure dismisses the HUD, and the internet error dialog is shown
                            // as well.
                            handler.onFailure("failed", "doubleFailed")
                            showInternetErrorDialog()
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            // A JsonSyntaxException shows the internet error dialog without
                            // calling the handler. The dialog's buttons dismiss the HUD.
                            showInternetErrorDialog()
                            e.printStackTrace()
                        }
                    }



                }

            }
        })

    }

    /**
     * Shows a two-button dialog built from MainConfig texts under the tag yesNoAlert. Any
     * exception thrown while showing it is caught and logged, so the caller continues either way.
     */
    private fun showInternetErrorDialog() {
        //Show Modal dialog if any internetError happened
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )

        try {
            dialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("e", e.printStackTrace().toString())
        }

        // The click listener is attached after show. Both buttons only dismiss the HUD on the main
        // thread; neither retries the request nor leaves the screen.
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                //Ok button clicked
                println("onYesClicked")
                this@CircumstancesDetailsMainActivity.runOnUiThread {

                    hud?.dismiss()
                }
            }

            override fun onNoClicked() {
                //No button clicked
                println("onNoClicked")
                //continue app with not loading view
                this@CircumstancesDetailsMainActivity.runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }

    companion object {
        const val ORGANISATION_FETCH_URL = "ORGANISATION_FETCH_URL"
        /**
         * This is the extra key that onCreate reads for the title and that both tap branches write
         * into the intents they start.
         */
        const val NAVIGATION_TITLE = "NAVIGATION_TITLE"
    }
}
