/*
 * Shows a paged list of calendar items fetched as JSON over HTTP, and lets the user refresh, page,
 * filter, open an item's details or export. onCreate reads the dashboard entities from the intent
 * extras to choose baseUrl, title and tint, then builds the views in initView and requests the
 * first page. initView also starts the type and district option fetches, and their success enables
 * the search button. Filtering happens in AbfallFilterActivity, which returns a URL through
 * NotificationCenter; the receiver then either reloads the plain list or replaces it with the
 * filtered result. abfallItems is shared by the network callbacks, the adapter and onLoadMore, and
 * the adapter exists only after a successful fetchJson.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallDistrictFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallFilterDistrictDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallFilterDistrictItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallFilterItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallTypeFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallSingleItemDetails.AbfallSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.logging.Logger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implements ILoadMore so the adapter, once fetchJson registers this activity through setLoadMore,
 * can ask for the next page.
 */
class AbfallMainActivity : BaseActivityOrientation(), ILoadMore {

    /**
     * Set in onCreate to the theme's actionBarSize in pixels, or -1 when the attribute does not
     * resolve.
     */
    var actionBarSize = 0
    /**
     * Created in onCreate; doRefresh posts its delayed reload on it, so doRefresh must not run
     * before onCreate has set it.
     */
    private lateinit var mHandler: Handler
    private lateinit var mRandom: Random
    /**
     * Rebuilt on the UI thread after each successful fetchJson. fetchJsonForFilter and doRefresh
     * check isInitialized and fall back to fetchJson when it is missing; onLoadMore uses it
     * directly because only the adapter calls onLoadMore.
     */
    lateinit var adapter: AbfallItemsListAdapter
    /**
     * Type options filled by jsonFetchAbfallTypeFilterItems and passed as Serializable to the
     * filter and export activities; each successful fetch appends to it and nothing here clears
     * it.
     */
    var abfallTypeFilterSelectedValueItems: MutableList<AbfallTypeFilterSelectedDataModel> = ArrayList()
    /**
     * District options filled by jsonFetchAbfallDistrictFilterItems; each successful fetch appends
     * entries, and the list is passed the same way as the type list.
     */
    var abfallDistrictFilterSelectedValueItems: MutableList<AbfallDistrictFilterSelectedDataModel> = ArrayList()
    /**
     * Supplies the fixed texts used here: snackbar message, filter title, export title and error
     * dialog strings.
     */
    private val mainConfig = MainConfig()
    /**
     * Builds every request URL from baseUrl and shows the server-error dialog when a response body
     * is HTML.
     */
    internal val config = AppConfig()
    /**
     * Used for dp-to-pixel conversion of the export button height and additionalOffset.
     */
    private val helper = HelperDate()

    //progressBar ---------------------------------------------
    private var hud: KProgressHUD? = null

    //RecyclerView ------------------------------------------
    internal lateinit var abfallRecyclerView: RecyclerView
    /**
     * Made visible only when a filtered fetch returns zero items; initView and doRefresh hide it
     * again.
     */
    internal lateinit var noItemsFetchedTextView: TextView
    /**
     * Handed to the adapter together with the RecyclerView; slowScrollTo can animate it.
     */
    internal lateinit var scrollView: LockableNestedScrollView
    private lateinit var sharedPreference: SharedPreference
    /**
     * Required: onCreate casts the DASHBOARD_ITEM extra to this type and later code dereferences
     * it with !!.
     */
    private var dashboardItem: DashboardEntity? = null
    /**
     * Optional; when set, its listViewBackgroundColor colors the list and the adapter receives it,
     * and item clicks forward it.
     */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Optional; when present its url overrides baseUrl, and its subTintcolor takes precedence in
     * tintString.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Looked up again in onCreate; doRefresh stops its spinner only on the path where no adapter
     * exists yet.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout

    //main List Data -----------------
    var abfallItems: MutableList<AbfallItemsEntity?> = ArrayList()
    /**
     * Raised by noMoreItemsSnackBar and lowered by every doRefresh, so it marks whether the
     * no-more-items snackbar has been shown since the last refresh.
     */
    internal var noMoreItemsOnceSnack = false

    /**
     * Resolved on first access, which happens in initView after setContentView, so the view
     * already exists.
     */
    val recyclerViewParentLinearLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.abfall_recyclerView_LinearLayout) }

    /**
     * Root layout; it receives the list background color and anchors the no-more-items snackbar.
     */
    private lateinit var mainConstraintLayout: CoordinatorLayout

    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    /**
     * Last filter URL received that differs from the plain list URL; onLoadMore pages it while
     * filterState is true, and clearFilterMode resets it to empty.
     */
    private var filterUrlIn = ""
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var exportBtnRelativeLayout: RelativeLayout
    private lateinit var exportBtnTextTitle: TextView
    private lateinit var exportBtnSmallIconImageView: ImageView

    //Search filter -----------------------------------------------------
    private lateinit var searchIconImageView: ImageButton
    /**
     * True while a filtered result is shown. It makes swipe-to-refresh only stop the spinner,
     * switches onLoadMore to filterUrlIn and stops the error dialogs from retrying.
     */
    private var filterState: Boolean = false

    /**
     * Taken from the submodule when both a microsite item and a submodule item are present,
     * otherwise from dashboardItem; stays empty for a microsite item without a submodule.
     */
    private var navigationTitle = ""

    // API Client------------------------------------------------------
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val original = chain.request()

            // Every call through client goes through this interceptor (10 s connect and write
            // timeouts, 30 s read timeout, retry on connection failure), which adds the
            // X-App-Version header to a copy of the request.
            val request = original.newBuilder()
                .addHeader("X-App-Version", (MainConfig().appFrameVersion))
            // Requests are immutable in OkHttp, so the header is added to a rebuilt copy that is
            // then passed on down the chain.
            val newRequest = request.build()
            // The interceptor returns the response of the rebuilt request to the caller's
            // Callback.
            chain.proceed(newRequest)
        }
        .build()

    //Pagination ------------------------------------------------------
    private var limitAmount: Int = 10
    /**
     * The first page always starts at limitStart 0 with limitAmount 10; neither changes in this
     * class, and onLoadMore computes later offsets from abfallItems.size.
     */
    private var limitStart: Int = 0

    /*
      Configurations-------------------------------------------
   */
    var baseUrl = ""

    /**
     * Order matters here: extras decide baseUrl and the microsite item before initView reads them
     * for colors and the filter URLs, and the tint is stored before initView parses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abfall_main_activity)

        // A missing extra makes this null, and the unchecked cast on the next line then throws, so
        // every caller must supply DASHBOARD_ITEM.
        val dashboardItemData = intent.extras?.get("DASHBOARD_ITEM")
        dashboardItem = dashboardItemData as DashboardEntity

        // A microsite dashboard item does not provide baseUrl itself; it stays empty unless a
        // submodule extra supplies one below.
        if (dashboardItem!!.microsite) {
            val baseUrlCheck = Log.e("baseUrl must be from Submodule", this.javaClass.name)
        } else {
            baseUrl = dashboardItem!!.url.toString()
        }

        // When a submodule item is passed, its url replaces any baseUrl taken from the dashboard
        // item.
        val dashboardSubSingleItemData = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (dashboardSubSingleItemData != null) {
            dashboardSubSingleItem = dashboardSubSingleItemData as SubmodulesEntity
            baseUrl = dashboardSubSingleItem!!.url.toString()
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + this.javaClass.name)

        } else {
            val noMicroSubmodulItems = Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this.javaClass.name)
        }

        // Example: microsite and submodule extras both present gives the submodule navTitle; no
        // microsite extra gives dashboardItem.navTitle; a microsite extra without a submodule
        // leaves the title empty.
        val dashboardMicrositeItemData = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (dashboardMicrositeItemData != null) {
            dashboardMicrositeItem = dashboardMicrositeItemData as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = dashboardSubSingleItem!!.url.toString()
            }
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + this.javaClass.name)
        } else {
            var noMicrositeItems = Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            navigationTitle = dashboardItem!!.navTitle
        }

        /**------------------------------------------------Program Initiate Start-------------------------------------------------**/

        val styledAttributes = theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.actionBarSize)
        )
        // Index 0 refers to the single attribute requested; -1 is returned when the theme has no
        // value for it.
        actionBarSize = styledAttributes.getDimensionPixelSize(0, -1)
        // TypedArray instances are pooled, so they are returned with recycle once the value is
        // read.
        styledAttributes.recycle()

        // 50 dp in pixels, the same height exportBtnViewShow gives the export button.
        additionalOffset = helper.dpsToPixels(this, 50)
        //Notification Observer--------------------------------------
        NotificationCenter.addObserver(this, NotificationType.AbfallFilterUrlPass, abfallFilterResponseReceiver)

        // The HUD covers the first load; fetchJson dismisses it after a successful, non-HTML
        // response.
        progressLoadingView(); //start progress loading

        /*---------------------------------------------------------Setting Colors--------------------------------------------------------------------*/
        GlobalApplication.abfallTintColor = tintString()
        // Must run after GlobalApplication.abfallTintColor is set, because initView parses that
        // string with Color.parseColor for several backgrounds.
        initView()
        // Created after initView; initView's listeners use it only when clicked, so the later
        // creation is reached first.
        sharedPreference = SharedPreference(this)

        //Handler----------------------------------------------------------------------------------------------------------------------------------
        mRandom = Random()
        // doRefresh posts on this handler, so refresh is usable only from here on.
        mHandler = Handler()

        // First page: offset limitStart (0), limitAmount (10) items, built from baseUrl.
        fetchJson(config.abfallkalenderUrl(baseUrl, limitStart, limitAmount)); //Data fetching from remote

        //SwipeToRefreshLayout handling --------------------------------------
        swipeToRefreshLayout = findViewById(R.id.abfall_swipeContainer)
        // A pull while filterState is false reloads the plain list; while filtering, the spinner
        // is simply stopped after 1500 ms and the filtered result stays.
        swipeToRefreshLayout.isEnabled = true
        swipeToRefreshLayout.setOnRefreshListener {
            when (!filterState) {
                true -> {
                    doRefresh()
                }
                false -> {
                    val runnable = Runnable {
                        swipeToRefreshLayout.isRefreshing = false
                    }
                    Handler().postDelayed(runnable, 1500)
                }
            }
        }

        // Taps are detected by DashboardRecyclerItemClickListener and reported with the adapter
        // position.
        abfallRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
                abfallRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    // Long clicks only print.
                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }

                    // Opens the detail activity for the tapped item, passing the submodule,
                    // dashboard and microsite entities when present.
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", position.toString() + ". item clicked.")
                        val intent = Intent(this@AbfallMainActivity, AbfallSingleItemDetailsActivity::class.java)
                        if (dashboardSubSingleItem != null) {
                            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                        }
                        // Positions past the end and the null placeholder that onLoadMore appends
                        // while a page loads are ignored, so no detail screen opens for them.
                        if (abfallItems.getOrNull(position) == null) return
                        intent.putExtra(ABFALL_ITEM, abfallItems[position] as Serializable)
                        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                        if (dashboardMicrositeItem != null) {
                            intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                        } else {
                            val microsite = Log.e("microsite is null", " " + this.javaClass.name)
                        }
                        startActivity(intent)

                        // The branches below only print and do not affect navigation.
                        when (position) {
                            0 -> {
                            }
                            1 -> {
                                println(
                                    "Number too lowwdqw" + (abfallItems[position]?.datum ?: "")
                                )
                            }
                            2 -> {
                                println("Number too low")
                            }
                            3 -> {
                                println("Number correct")
                            }
                            4 -> {
                                println("Number too high, but acceptable")
                            }

                            else -> {
                                println("Number too high")
                            }
                        }
                    }
                })
        )

    }

    /**
     * Binds views, applies tint and background colors, wires the filter, export, search and
     * toolbar actions, and starts the filter option fetches. It must run after setContentView and
     * after the tint and microsite item are known.
     */
    private fun initView() {
        /*------------------------------------ViewBinding----------------------------------------*/
        val toolbar = findViewById(R.id.abfall_toolbar) as Toolbar
        abfallRecyclerView = findViewById(R.id.abfall_RecyclerView)
        noItemsFetchedTextView = findViewById(R.id.abfall_main_no_data_item_textView)
        filterActiveTitle = findViewById(R.id.abfall_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.abfall_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById(R.id.abfall_filter_active_mode_relativeLayout)
        exportBtnRelativeLayout = findViewById(R.id.abfall_details_export_btn_relativeLayout)
        exportBtnTextTitle = findViewById(R.id.abfall_details_export_btn_textView)
        exportBtnSmallIconImageView = findViewById(R.id.abfall_details_export_icon_imageView)
        //Setup colors ----------------------------------------------------------
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.abfallTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.abfallTintColor))
        exportBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.abfallTintColor))

        scrollView = findViewById(R.id.abfall_nestedScrollView)

        //Construct RecyclerView for Cell items------------------------------------------------------------
        abfallRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        val verticalDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val verticalDivider: Drawable? = ContextCompat.getDrawable(this, R.drawable.item_divider_shape)
        // The !! requires the divider drawable resource to resolve.
        verticalDecoration.setDrawable(verticalDivider!!)
        abfallRecyclerView.addItemDecoration(verticalDecoration)

        mainConstraintLayout = findViewById(R.id.abfall_main_activity_coordinatorLayout) as CoordinatorLayout

        // The microsite item was already read in onCreate, so its listViewBackgroundColor wins
        // over the global default on all three layers.
        if (dashboardMicrositeItem != null) {
            mainConstraintLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            recyclerViewParentLinearLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            abfallRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            mainConstraintLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            abfallRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            recyclerViewParentLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            val microsite = Log.e("microsite is null", " " + this.javaClass.name)
        }

        // Leaving filter mode: shows the HUD, restores the bar and export button, clears stored
        // filter selections and dates, and reloads the unfiltered first page.
        clearFilterMode.setOnClickListener {
            println("abfall clearFilterMode")
            // The click already runs on the UI thread, so this block executes immediately.
            runOnUiThread {
                progressLoadingView();

                filterModeViewHide()
                exportBtnViewShow()
            }
            clearFilterArray()

            sharedPreference.removeValue("ABFALL_FILTER_FROM_DATE")
            sharedPreference.removeValue("ABFALL_FILTER_TILL_DATE")

            // filterState and filterUrlIn must be reset before doRefresh so later paging uses the
            // plain list URL again.
            filterState = false
            filterUrlIn = ""
            doRefresh()
        }

        // Both bars start hidden; fetchJson shows the export button once a page with items
        // arrives.
        filterModeViewHide()
        exportBtnViewHide()

        exportTerminBtnClick()

        noItemsFetchedTextView.visibility = View.GONE;
        //SwipeToRefresh------------------------------------------------------------------
        val swipeContainer = findViewById(R.id.abfall_swipeContainer) as SwipeRefreshLayout
        swipeContainer.isEnabled = true;

        // The search button stays gray and disabled until jsonFetchAbfallDistrictFilterItems
        // succeeds, so the filter screen is not opened without district options.
        searchIconImageView = findViewById(R.id.abfall_toolbar_search_imageView) as ImageButton
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false

        //---------------------------- ToolBar setting---------------------------------------------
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
        val supportActionBar1 = supportActionBar
        if (supportActionBar1 != null) {
            setSupportActionBar(toolbar)
            supportActionBar1.setDisplayHomeAsUpEnabled(true)
            supportActionBar1.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            supportActionBar1.title = navigationTitle
            // Takes the toolbar's second child and casts it to TextView to set an 18 sp title
            // size; the cast throws if that child is not a TextView.
            val testView: View = toolbar.getChildAt(1)
            (testView as TextView).textSize = 18F
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        //Set the Back arrow style at ToolBar
        var upArrow: Drawable? = toolbar.navigationIcon
        // The up arrow exists only after setDisplayHomeAsUpEnabled; it is tinted to match the
        // module color.
        if (upArrow != null) {
            upArrow.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor), PorterDuff.Mode.SRC_ATOP);
        }

        // Passes the current type and district option lists, the dashboard item and baseUrl to the
        // filter screen, which reports back through NotificationCenter.
        searchIconImageView.setOnClickListener {
            val intent = Intent(this, AbfallFilterActivity::class.java)
            intent.putExtra(ABFALL_TYPE_FILTER_ITEMS, abfallTypeFilterSelectedValueItems as Serializable)
            intent.putExtra(ABFALL_DISTRICT_FILTER_ITEMS, abfallDistrictFilterSelectedValueItems as Serializable)
            intent.putExtra(ABFALL_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(ABFALL_FILTER_BASE_URL, baseUrl)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)
        }

        // Starts the option fetches: the type request is enqueued, then the district request right
        // after it.
        jsonFetchAbfallTypeFilterItems()
    }

    /**
     * Precedence example: a submodule item gives its subTintcolor even when a dashboard item
     * exists; without a submodule, dashboardItem.tintcolor is used; AppConfig's default applies
     * only when neither is set.
     */
    private fun tintString(): String {
        val tintColorString: String

        tintColorString = if (dashboardSubSingleItem != null) {
            dashboardSubSingleItem!!.subTintcolor.toString()
        } else if (dashboardItem != null) {
            dashboardItem!!.tintcolor.toString()
        } else {
            AppConfig().defaultTintColorHex
        }
        return tintColorString
    }

    /**
     * Opens the export screen with the same extras the filter screen receives.
     */
    private fun exportTerminBtnClick() {
        exportBtnRelativeLayout.setOnClickListener {
            Log.e("exportTerminBtnClick", "click")
            val intent = Intent(this, AbfallExportAppointmentActivity::class.java)
            intent.putExtra(ABFALL_TYPE_FILTER_ITEMS, abfallTypeFilterSelectedValueItems as Serializable)
            intent.putExtra(ABFALL_DISTRICT_FILTER_ITEMS, abfallDistrictFilterSelectedValueItems as Serializable)
            intent.putExtra(ABFALL_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(ABFALL_FILTER_BASE_URL, baseUrl)
            startActivity(intent)
        }
    }

    /**
     * Each call creates and shows a new cancellable HUD and stores it in hud, so later dismiss
     * calls act on the most recent one.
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
     * Loads one page and appends it to abfallItems, then rebuilds the adapter on the UI thread.
     * OkHttp calls both callbacks on a background thread.
     */
    private fun fetchJson(fetchUrl: String) {
        Logger.getLogger(AbfallMainActivity::class.java.name)
            .warning(fetchUrl)
        Log.e("AbfallMainActivity", fetchUrl)

        val request = Request.Builder()
            .addHeader("X-App-Version", (MainConfig().appFrameVersion))
            .url(fetchUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            // Network failure shows the retry dialog; the HUD stays until the user chooses No.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is stored before parsing.
                val body = response.body?.string()

                if (body != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {
                            // A body starting with "<" is HTML rather than JSON and is handled as
                            // a server error instead of being parsed.
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@AbfallMainActivity);
                            } else {
                                // Gson returns null for an empty body; the callback then ends
                                // without touching the list or the HUD.
                                val abfallData = gson.fromJson(body, AbfallDataModel::class.java)
                                    ?: return

                                // Items are appended here on the background thread, before the UI
                                // block runs, so abfallItems already holds the new page when the
                                // adapter is built.
                                for (i in 0 until abfallData.itemsEntity.size) {
                                    abfallItems.add(abfallData.itemsEntity[i])
                                    println("ejniu    " + abfallItems.size)
                                    // Dereferences each appended item with !!, so a null entry in
                                    // the response throws NullPointerException, which the catches
                                    // below do not handle.
                                    println("items in    " + abfallItems[i]!!.muelltypenEntity.firstOrNull()?.bezeichnung)
                                }

                                // A new adapter is built over the whole abfallItems list on each
                                // successful fetch and replaces the previous one.
                                runOnUiThread {
                                    // The microsite variant also receives dashboardMicrositeItem;
                                    // non-microsite items use the shorter constructor.
                                    adapter = if (dashboardItem!!.microsite) {
                                        AbfallItemsListAdapter(
                                            scrollView,
                                            abfallRecyclerView,
                                            this@AbfallMainActivity,
                                            abfallItems,
                                            dashboardItem,
                                            dashboardMicrositeItem
                                        )
                                    } else {
                                        AbfallItemsListAdapter(
                                            scrollView,
                                            abfallRecyclerView,
                                            this@AbfallMainActivity,
                                            abfallItems,
                                            dashboardItem
                                        )
                                    }

                                    abfallRecyclerView.adapter = adapter
                                    // Registers this activity so the adapter can call onLoadMore.
                                    adapter.setLoadMore(this@AbfallMainActivity)
                                    // The export button appears only when the list holds at least
                                    // one item.
                                    if (abfallItems.isEmpty()) {
                                        exportBtnViewHide()
                                    } else {
                                        exportBtnViewShow()
                                    }
                                }
                                // Dismissed only on this successful path; HTML bodies and parse
                                // errors leave the HUD showing.
                                hud?.dismiss(); //progressbar dismiss
                            }

                        } catch (e: JSONException) {
                            // JSONException only logs; Gson's parse and state errors also show the
                            // retry dialog.
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaces the list with a filtered result. The old rows are removed with the previous count,
     * then the new rows are inserted from position 0, which the adapter requires to stay
     * consistent.
     */
    private fun fetchJsonForFilter(fetchUrl: String) {
        val size = abfallItems.size
        abfallItems.clear()
        // Without an adapter there are no rows to remove, so the plain fetchJson path builds one,
        // appending the filtered page to the now empty list.
        if (!::adapter.isInitialized) {
            fetchJson(fetchUrl)
            return
        }
        // Uses the size captured before clear, for example 20 rows removed at positions 0 to 19.
        adapter.notifyItemRangeRemoved(0, size)
        Logger.getLogger(AbfallMainActivity::class.java.name)
            .warning(fetchUrl)
        val request = Request.Builder()
            .addHeader("X-App-Version", (MainConfig().appFrameVersion))
            .url(fetchUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()

                if (body != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@AbfallMainActivity);
                            } else {
                                val abfallData = gson.fromJson(body, AbfallDataModel::class.java)
                                    ?: return
                                runOnUiThread {
                                // Items are appended on the UI thread here, unlike fetchJson, so
                                // the list changes in the same step as the insert notification.
                                for (i in 0 until abfallData.itemsEntity.size) {
                                    abfallItems.add(abfallData.itemsEntity[i])
                                }

                                    // Example: a response with 7 items gives
                                    // notifyItemRangeInserted(0, 7), matching the list cleared
                                    // earlier.
                                    adapter.notifyItemRangeInserted(0, abfallItems.size)
                                    adapter.setLoaded()

                                    val refreshTrail = findViewById(R.id.abfall_swipeContainer) as SwipeRefreshLayout
                                    // An empty filtered result disables pull-to-refresh and shows
                                    // the no-items text; a non-empty one restores both.
                                    if (abfallData.itemsEntity.isEmpty()) {
                                        refreshTrail.isEnabled = false
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    } else {
                                        refreshTrail.isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })

        // The HUD is dismissed after 2000 ms whether or not the response has arrived; the posted
        // runnable dismisses once directly and once through runOnUiThread.
        val mRunnable = Runnable {
            hud?.dismiss()
            runOnUiThread {
                hud?.dismiss()
            }
        }
        Handler().postDelayed(mRunnable, 2000)
    }

    /**
     * Loads the type options for the filter screen into abfallTypeFilterSelectedValueItems, then
     * starts the district fetch.
     */
    private fun jsonFetchAbfallTypeFilterItems() {
        // Built from baseUrl, so it must run after onCreate has chosen baseUrl.
        var fetchUrl: String = config.abfallMuelltypeUrl(baseUrl)
        println("jsonFetchAbfallTypeFilterItems  $fetchUrl")

        val requestFilterItem = Request.Builder()
            .addHeader("X-App-Version", (MainConfig().appFrameVersion))
            .url(fetchUrl)
            .build()
        client.newCall(requestFilterItem).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()

                if (body != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@AbfallMainActivity);
                            } else {
                                val abfallFilterDataModel = gson.fromJson(body, AbfallFilterDataModel::class.java)
                                    ?: return

                                for (i in 0 until abfallFilterDataModel.items.size) {
                                    // Each item is cast to AbfallFilterItems and converted to a
                                    // name and id pair.
                                    abfallTypeFilterSelectedValueItems.add(
                                        AbfallTypeFilterSelectedDataModel(
                                            (abfallFilterDataModel.items[i] as AbfallFilterItems).bezeichnung,
                                            (abfallFilterDataModel.items[i] as AbfallFilterItems).id
                                        )
                                    )
                                    println("config.abfallFilterItemsIn" + (abfallFilterDataModel.items[i] as AbfallFilterItems).bezeichnung)
                                }

                                // Only logs the count; the search button waits for the district
                                // fetch.
                                runOnUiThread {
                                    println(
                                        "config.abfallTypeFilterSelectedValueItems " + abfallTypeFilterSelectedValueItems.size
                                    )
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                // Failure opens the filter-specific dialog, whose Yes fetches both option lists
                // again.
                showInternetErrorForFilterDialog()
            }
        })
        // Enqueued right after the type request, not from its callback, so both requests run at
        // the same time and may finish in either order.
        jsonFetchAbfallDistrictFilterItems()
    }

    /**
     * Loads the district options and, on success, enables and tints the search button.
     */
    private fun jsonFetchAbfallDistrictFilterItems() {
        var fetchUrl: String = config.abfallDistrictUrl(baseUrl)
        println("jsonFetchAbfallDistrictFilterItems  $fetchUrl")
        val requestFilterItem = Request.Builder()
            .addHeader("X-App-Version", (MainConfig().appFrameVersion))
            .url(fetchUrl)
            .build()
        client.newCall(requestFilterItem).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()

                if (body != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@AbfallMainActivity);
                            } else {
                                val abfallFilterDataModel = gson.fromJson(body, AbfallFilterDistrictDataModel::class.java)
                                    ?: return

                                for (i in 0 until abfallFilterDataModel.items.size) {
                                    abfallDistrictFilterSelectedValueItems.add(
                                        AbfallDistrictFilterSelectedDataModel(
                                            (abfallFilterDataModel.items[i] as AbfallFilterDistrictItems).bezeichnung,
                                            (abfallFilterDataModel.items[i] as AbfallFilterDistrictItems).id
                                        )
                                    )
                                    println("config.abfallFilterItemsIn" + (abfallFilterDataModel.items[i] as AbfallFilterDistrictItems).bezeichnung)
                                }

                                runOnUiThread {
                                    println(
                                        "config.abfallDistrictFilterSelectedValueItems " + abfallDistrictFilterSelectedValueItems.size
                                    )
                                    // Enabling happens only here, so a failed district fetch
                                    // leaves search disabled until a retry succeeds.
                                    searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor))
                                    searchIconImageView.isEnabled = true
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorForFilterDialog()
            }
        })
    }

    /**
     * Loads the next page behind a null placeholder row. It runs only when more than 3 items are
     * listed; smaller lists never request further pages.
     */
    override fun onLoadMore(position: Int) {
        println("onLoadMore  " + abfallItems.size)

        var urlString: String = ""
        if (abfallItems.size > 3) {
            val beforeCount: Int = abfallItems.size

            // Placeholder item shown while the next page loads
            abfallItems.add(null)
            // Posted so the insert notification runs outside the RecyclerView scroll callback that
            // triggered onLoadMore.
            abfallRecyclerView.post {
                adapter.notifyItemInserted(abfallItems.size - 1)
            }

            Handler().postDelayed({
                // The offset excludes the placeholder. Example: 10 items plus placeholder gives
                // size 11, so nextStart is 10 and the request asks for items 10 to 19.
                val nextStart = abfallItems.size - 1
                val nextAmount = limitAmount
                println("onLoadMore  $filterState")
                // Plain mode pages the base URL; filter mode pages filterUrlIn with the same
                // offset and limit.
                urlString = if (!filterState) {
                    config.abfallkalenderUrl(baseUrl, nextStart, limitAmount)
                } else {
                    config.unlimitedUrl(filterUrlIn,nextStart,limitAmount)
                }

                Logger.getLogger(AbfallMainActivity::class.java.name).warning("beforeCount$beforeCount")
                Logger.getLogger(AbfallMainActivity::class.java.name).warning(urlString)

                val loadMoreRequest = Request.Builder()
                    .addHeader("X-App-Version", (MainConfig().appFrameVersion))
                    .url(urlString)
                    .build()

                // The response is handled by AbfallMainActivityOnLoadMoreClosure2x1, which
                // receives beforeCount.
                client.newCall(loadMoreRequest).enqueue(AbfallMainActivityOnLoadMoreClosure2x1(this@AbfallMainActivity, beforeCount))

                // The placeholder is removed right after the request is enqueued, before its
                // response arrives; the removed index equals the new size.
                if (abfallItems.size != 0) {
                    abfallItems.removeAt(abfallItems.size - 1)
                    adapter.notifyItemRemoved(abfallItems.size)
                    Log.e("adapterRemove", "notifyItemRemoved: $beforeCount")
                }

            }, 1500)
        } else {
            Log.e("toast reform", "Max 10")
        }
        Log.e("toast reform", "Max 10")

    }

    private var mRunnable: Runnable? = null

    /**
     * Animates scrollY from its current value to targetY over duration milliseconds. Example: from
     * 0 to 600 over 300 ms, each animation frame calls scrollTo(0, y).
     */
    fun slowScrollTo(scrollView: LockableNestedScrollView, targetY: Int, duration: Long) {
        val startY = scrollView.scrollY

        val animator = ValueAnimator.ofInt(startY, targetY).setDuration(duration)
        animator.addUpdateListener { animation ->
            val animatedY = animation.animatedValue as Int
            scrollView.scrollTo(0, animatedY)
        }
        animator.start()
    }

    /**
     * Reloads the first page after 2000 ms: clears abfallItems, notifies the removal, then
     * requests offset limitStart with limitAmount. The HUD is dismissed on the same 2000 ms delay.
     */
    private fun doRefresh() {
        noMoreItemsOnceSnack = false
        noItemsFetchedTextView.visibility = View.GONE

        mHandler.postDelayed({
            //FetchJson from start
            val amount = abfallItems.size
            // The count must be captured before clear so the removal notification covers all
            // previous rows.
            abfallItems.clear()
            // Without an adapter there is nothing to notify; the spinner is stopped and fetchJson
            // builds the list instead.
            if (!::adapter.isInitialized) {
                swipeToRefreshLayout.isRefreshing = false
                fetchJson(config.abfallkalenderUrl(baseUrl, limitStart, limitAmount))
                return@postDelayed
            }
            adapter.notifyItemRangeRemoved(0, amount)
            var urlString: String = config.abfallkalenderUrl(baseUrl, limitStart, limitAmount)

            val loadMoreRequest = Request.Builder()
                .addHeader("X-App-Version", (MainConfig().appFrameVersion))
                .url(urlString)
                .build()
            // The response is handled by AbfallMainActivityDoRefreshClosure1x1.
            client.newCall(loadMoreRequest).enqueue(AbfallMainActivityDoRefreshClosure1x1(this@AbfallMainActivity))
        }, 2000)
        val mRunnable = Runnable {
            hud?.dismiss()
        }
        Handler().postDelayed(mRunnable, 2000)
    }

    /**
     * Shows a single-line, long-duration snackbar and records that it was shown, until the next
     * doRefresh.
     */
    internal fun noMoreItemsSnackBar() {
        noMoreItemsOnceSnack = true

        // The empty action label adds no button.
        val snack = Snackbar.make(mainConstraintLayout, mainConfig.noMoreItemSnackBarMessage, Snackbar.LENGTH_LONG)
            .setAction("") { v -> }
        val view = snack.view
        val textView = view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.maxLines = 1 //SnackBar one lined one way
        // Snackbar callback behaviour comes from AbfallMainActivityNoMoreItemsSnackBarClosure.
        snack.setCallback(AbfallMainActivityNoMoreItemsSnackBarClosure())
        snack.show()
    }

    /**
     * Receives the filter result from the filter screen through NotificationCenter; registered in
     * onCreate and removed in onDestroy.
     */
    private val abfallFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras are cast to String, so a sender that omits either one makes this throw.
            val urlString = intent.getStringExtra("ABFALL_FILTER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("ABFALL_FILTER_ACTIVE_STATE") as String
            // String.toBoolean is true only for "true", ignoring case; any other text gives false.
            filterState = filterActiveState.toBoolean()

            println("urlString     $urlString")
            println("unlimitedUrl     ${config.unlimitedUrl(urlString, limitStart, limitAmount)}")
            println("filterActiveState     ${filterActiveState.toBoolean()}")

            // With filtering off, the plain list is reloaded first; the URL comparison below still
            // runs afterwards.
            if (!filterState) {
                Log.e("thisSiahbwwwwww", "filter$filterState")

                progressLoadingView(); //start progress loading
                doRefresh()
            }

            Log.e("baseUrl2", "$baseUrl ${this.javaClass.name}")
            // Compared with the one-argument URL overload. Example: filter off and an equal URL
            // gives doRefresh only, the filter bar hidden and export shown; a different URL starts
            // the filtered fetch and sets filterState true whatever the extra said.
            if (urlString == config.abfallkalenderUrl(baseUrl)) {
                filterState = false
                Log.e("Both url are equal", "filter$filterState")
            } else {
                Log.e("thisSiaArenotequal", "filter$filterState")
                filterUrlIn = urlString
                progressLoadingView(); //start progress loading
                filterState = true
                fetchJsonForFilter(config.unlimitedUrl(urlString, limitStart, limitAmount)); //Data fetching from remote
            }

            // Filtered mode shows the filter bar and hides export; plain mode does the reverse.
            when (filterState) {
                true -> {
                    filterModeViewShow()
                    exportBtnViewHide()
                }
                false -> {
                    filterModeViewHide()
                    exportBtnViewShow()
                }
            }
        }
    }

    /**
     * Collapses the filter bar by clearing its text, shrinking the button and layout, and marking
     * the layout GONE.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()

        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()

        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()

        activeFilterModeLayoutMain.visibility = View.GONE
    }

    /**
     * Layout heights here are pixel values, 95 for the button and 120 for the bar, so their visual
     * size depends on screen density.
     */
    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()

        // Overrides the tint set in initView, so the clear button is transparent while the bar
        // shows.
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()

        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()

        activeFilterModeLayoutMain.visibility = View.VISIBLE
    }

    /**
     * Set in onCreate to 50 dp in pixels.
     */
    var additionalOffset = 0

    /**
     * Clears the title and collapses the export bar; fetchJson shows it again when a page with
     * items arrives.
     */
    private fun exportBtnViewHide() {
        exportBtnTextTitle.text = ""
        exportBtnTextTitle.requestLayout()

        exportBtnRelativeLayout.layoutParams.height = -10
        exportBtnRelativeLayout.requestLayout()

        exportBtnRelativeLayout.visibility = View.GONE
    }

    /**
     * Height comes from dpsToPixels, so the 50 dp button scales with screen density, unlike the
     * filter bar.
     */
    private fun exportBtnViewShow() {
        exportBtnTextTitle.text = mainConfig.exportTerminTextTitle
        exportBtnTextTitle.requestLayout()

        exportBtnRelativeLayout.layoutParams.height = helper.dpsToPixels(this, 50)
        exportBtnRelativeLayout.requestLayout()

        exportBtnRelativeLayout.visibility = View.VISIBLE
    }

    /**
     * Toolbar up navigation behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {//Tool Bar Up Navigation set
        onBackPressed()
        return true
    }

    /**
     * Error dialog for list loading. Yes reloads the first page through fetchJson only when not
     * filtering, and fetchJson appends to whatever abfallItems holds. No dismisses the HUD on the
     * UI thread.
     */
    internal fun showInternetErrorDialog() {
        val yesNoAlert = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        yesNoAlert.show(this.supportFragmentManager, "yesNoAlert")
        yesNoAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                if (!filterState) {
                    val fetchUrl = config.abfallkalenderUrl(baseUrl, limitStart, limitAmount)

                    fetchJson(fetchUrl); //Data fetching from remote
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")

                runOnUiThread {
                    hud?.dismiss(); //end progress loading
                }
            }
        })
    }

    /**
     * Error dialog for the filter option fetches; show is wrapped so an exception is logged and
     * the listener is still attached.
     */
    private fun showInternetErrorForFilterDialog() {
        val yesNoAlert = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        try {
            yesNoAlert.show(supportFragmentManager, "yesNoAlert")
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                // Yes restarts the type fetch, which also restarts the district fetch, so both
                // lists append again.
                if (!filterState) {

                    jsonFetchAbfallTypeFilterItems()

                }

            }

            override fun onNoClicked() {
                println("onNoClicked")

                runOnUiThread {
                    hud?.dismiss(); //end progress loading
                }
            }
        })
    }

    /**
     * Removes the stored type and district filter selections from the default SharedPreferences;
     * apply writes in the background.
     */
    private fun clearFilterArray() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        val prefsEditor = prefs.edit()

        prefsEditor.remove("ABFALL_FILTER_MODEL_ITEMS")
        prefsEditor.remove("ABFALL_FILTER_MODEL_ITEMS_DISTRICT")

        prefsEditor.apply()
    }

    override fun onPause() {
        super.onPause()
        println("abfall main onPause")
    }

    /**
     * Cleanup when the activity is destroyed: stored selections are removed through both the
     * default preferences and the SharedPreference wrapper, the receiver is unregistered, and the
     * stored filter dates are removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("abfallmain onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("ABFALL_FILTER_MODEL_ITEMS")
        sharedPreference.removeValue("ABFALL_FILTER_MODEL_ITEMS_DISTRICT")
        NotificationCenter.removeObserver(this, abfallFilterResponseReceiver)

        sharedPreference.removeValue("ABFALL_FILTER_FROM_DATE")
        sharedPreference.removeValue("ABFALL_FILTER_TILL_DATE")
    }

    /**
     * Intent extra keys shared with the filter, export and detail activities.
     */
    companion object {
        //Abfall items list key Data------------------------------------

        const val ABFALL_FILTER_DASHBOARD_ITEM = "ABFALL_FILTER_DASHBOARD_ITEM"
        /**
         * Carries baseUrl so the filter and export screens build URLs against the same source.
         */
        const val ABFALL_FILTER_BASE_URL = "ABFALL_FILTER_BASE_URL"
        /**
         * Carries abfallTypeFilterSelectedValueItems as a Serializable list.
         */
        const val ABFALL_TYPE_FILTER_ITEMS = "ABFALL_TYPE_FILTER_ITEMS"
        /**
         * Carries abfallDistrictFilterSelectedValueItems as a Serializable list.
         */
        const val ABFALL_DISTRICT_FILTER_ITEMS = "ABFALL_DISTRICT_FILTER_ITEMS"
        /**
         * Carries the tapped AbfallItemsEntity to AbfallSingleItemDetailsActivity.
         */
        const val ABFALL_ITEM = "ABFALL_ITEM"
    }

}
