/*
 * Loads a list of people as JSON, sorts it by nachname and shows it with one letter header row per
 * first letter in a WildScrollRecyclerView that has a side section index bar. onCreate takes the
 * URL and title from the intent extras and sets the tint. initView then wires the views and calls
 * fetchJson(baseUrl), which is the only place the adapter is created, so doRefresh and
 * fetchJsonForFilter can only run after that first load has succeeded. A filter URL comes in
 * through the NotificationCenter observer mitarbeiterFilterResponseReceiver, which switches
 * between the filtered and unfiltered list and shows or hides the filter banner. OkHttp callbacks
 * arrive off the main thread and pass every list and view change to runOnUiThread.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities.EmployeeDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterDetailsActivity.MitarbeiterDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.Gravity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.popup.SectionLetterPopup
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.view.WildScrollRecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.util.Random
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

class MitarbeiterMainActivity : BaseActivityOrientation() {
    /**
     * Disabled in initView. It is enabled only after a load returns at least one item, so a pull
     * cannot reach doRefresh before the adapter exists.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Assigned only inside fetchJson's response handler. doRefresh and fetchJsonForFilter call
     * notify methods on it, and reading it before that first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : MitarbeiterItemsListAdapter
    private lateinit var searchIconImageView: ImageButton
    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    /**
     * Set once in onCreate from the DASHBOARD_ITEM extra. It is passed on to the filter screen,
     * the detail screens and the adapter, and its microsite flag picks the adapter constructor.
     */
    private var dashboardItem: DashboardEntity? = null
    val mSections = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    private var mHandler: Handler? = null
    private var mRandom: Random? = null
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Holds the most recently created progress HUD. Each progressLoadingView call replaces the
     * reference, and every hud?.dismiss() acts on that latest instance.
     */
    private var hud: KProgressHUD? = null
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private lateinit var sharedPreference: SharedPreference
    /**
     * Shared by every request in this activity: 10 s to connect and write, 30 s to read, with
     * retry on connection failure. The interceptor adds an X-App-Version header to each outgoing
     * request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val originalRequest: Request = chain.request()
            val requestBuilder: Request.Builder = originalRequest.newBuilder()
            requestBuilder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            val newRequest: Request = requestBuilder.build()
            chain.proceed(newRequest)
        }
        .build()
    /**
     * Made visible only when a response parses to an empty items list. Each new load hides it
     * first.
     */
    private lateinit var noItemsFetchedTextView: TextView
    /**
     * Rows the adapter shows: the sorted people with header rows mixed in. Loads clear and refill
     * this list in place and then call notify methods, so its row positions are also the click
     * positions.
     */
    var mitarbeiterItems: MutableList<MitarbeiterItemsEntity> = mutableListOf()
    /**
     * Staging list for the raw response items of the current load. It is cleared at the start of
     * each response and then sorted before headers are added.
     */
    var mitarbeiterItemsSectionsIn: MutableList<MitarbeiterItemsEntity> = mutableListOf()
    /**
     * Unfiltered list URL. It stays empty until onCreate resolves it. The receiver compares an
     * incoming filter URL against it to decide whether any filter applies.
     */
    var baseUrl : String = ""
    private var navigationTitle : String = ""
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * True while the list shows filter results. A swipe then refetches filterUrlIn instead of
     * reloading baseUrl.
     */
    private  var filterState : Boolean = false
    /**
     * Last filter URL received. It is reused by swipe refresh in filter mode and reset to empty by
     * the clear-filter button.
     */
    private var filterUrlIn : String = ""
    private lateinit var mitarbeiterRecyclerView : WildScrollRecyclerView
    /**
     * Present only when the intent carries DASHBOARD_SUB_SINGLE_ITEM. Its URL, title and tint then
     * take priority over the dashboard item's.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Main-looper handler that runs the delayed doRefresh for unfiltered swipe refreshes.
     */
    val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mitarbeiter_main_activity)
        val extras = intent.extras
        // Precondition: callers must pass a DASHBOARD_ITEM extra. If the extras or the key are
        // missing, the cast of null to the non-null DashboardEntity throws.
        val dashboardItemSgot: DashboardEntity = extras?.get("DASHBOARD_ITEM") as DashboardEntity
        Log.e("baseUrl Not NUkkl", baseUrl + " " + javaClass.name)
        dashboardItem = dashboardItemSgot
        // For a microsite dashboard item, baseUrl stays empty here and must come from the
        // submodule extra below. Otherwise it is built from the item's url through
        // config.mitarbeiterUrl.
        if(dashboardItemSgot.microsite){
            Log.e("baseUrl must be from Submodule", javaClass.name)
        }else{
            baseUrl = config.mitarbeiterUrl(dashboardItemSgot.url.toString())
            Log.e("baseUrlMustbeValue", baseUrl)
        }
        val dashboardSubSingleItemBundle = intent.extras
        val subSingleItem = dashboardSubSingleItemBundle?.get("DASHBOARD_SUB_SINGLE_ITEM")
        // The submodule extra overrides baseUrl whether or not the dashboard item is a microsite.
        // A submodule URL therefore always wins over the dashboard URL, and a null submodule url
        // throws at the !! call.
        if (subSingleItem != null) {
            dashboardSubSingleItem = subSingleItem as SubmodulesEntity
            baseUrl = config.mitarbeiterUrl(dashboardSubSingleItem!!.url!!)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:${dashboardSubSingleItem!!.navTitle}" + javaClass.name)
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + javaClass.name)
        }
        val dashboardMicrositeBundle = intent.extras
        val micrositeItem = dashboardMicrositeBundle?.get("DASHBOARD_MICROSITE_ITEM")
        // The title comes from the submodule only when both the microsite and submodule extras are
        // present. If there is a microsite but no submodule, navigationTitle stays empty. Without
        // a microsite, the dashboard item's navTitle is used.
        if (micrositeItem != null) {
            dashboardMicrositeItem = micrositeItem as MicrositelayoutEntity
            // A submodule inside a microsite provides its own title and URL
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = config.mitarbeiterUrl(dashboardSubSingleItem!!.url!!)
            }
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + javaClass.name)
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
        }
        // Must run before initView, which parses GlobalApplication.employeeTintColor for the
        // banner and button colours. An unparseable tint string makes Color.parseColor throw
        // there.
        GlobalApplication.employeeTintColor = tintString()
        // initView ends by sending the first request, so that request is already in flight when
        // the observer below is registered.
        initView()
        // Registered here and removed in onDestroy. From then on, filter results reach
        // mitarbeiterFilterResponseReceiver.
        NotificationCenter.addObserver(this, NotificationType.MitarbeiterFilterUrlPass, mitarbeiterFilterResponseReceiver)
        // Assigned after initView. Only the clear-filter click and onDestroy read it, and both run
        // later.
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Shows the loading HUD, binds the views and applies the colours. It also sets up the section
     * bar, filter banner, swipe, search and item-click handlers and the toolbar, then sends the
     * first fetch. The HUD it opens is dismissed when fetchJson's parsed response has been
     * applied.
     */
    private fun initView() {
        progressLoadingView()
        mRandom = Random()
        mHandler = Handler()
        val toolbar = findViewById<Toolbar>(R.id.mitarbeiter_toolbar)
        mitarbeiterRecyclerView = findViewById(R.id.mitarbeiter_RecyclerView)
        mitarbeiterRecyclerView.setLayoutManager(NewsCustomLinearLayoutManager(this))
        swipeToRefreshLayout = findViewById(R.id.mitarbeiter_swipeContainer)
        mainCoordinatorLayout = findViewById(R.id.mitarbeiter_main_coordinatorLayout)
        filterActiveTitle = findViewById(R.id.mitarbeiter_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.mitarbeiter_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById(R.id.mitarbeiter_filter_active_mode_relativeLayout)
        noItemsFetchedTextView = findViewById(R.id.mitarbeiter_main_no_data_item_textView)
        searchIconImageView = findViewById(R.id.mitarbeiter_toolbar_search_imageView)
        // The search icon stays grey and disabled until fetchJson gets a non-empty list, which
        // tints and enables it. So the filter screen only opens once a list has loaded.
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.employeeTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.employeeTintColor))
        // A microsite's listViewBackgroundColor overrides the global layout colour for both the
        // coordinator and the list background.
        if(dashboardMicrositeItem!=null){
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            mitarbeiterRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        }else {
            mitarbeiterRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null"," "+javaClass.name)
        }
        if(dashboardMicrositeItem!=null){
            Log.e("testListSec","listSectionTextColor ${dashboardMicrositeItem!!.listSectionTextColor}")
        }else{
            Log.e("ListSecNotF","NotFoundListCo ${GlobalApplication.listSectionTextColorLayout}")
        }
        // Sets up the section bar before any data exists. fetchJson applies the same setup again
        // once the adapter is set.
        recyclerViewIndexScroll()
        // Leaves filter mode: shows the HUD, collapses the banner, drops the saved
        // MITARBEITER_SEARCH_TEXT, resets filterState and filterUrlIn, and reloads baseUrl into
        // the existing adapter through doRefresh.
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()

            }
            sharedPreference.removeValue("MITARBEITER_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""
            doRefresh()

        }
        filterModeViewHide()
        noItemsFetchedTextView.visibility = View.GONE
        swipeToRefreshLayout.isEnabled = false;
        // Outside filter mode, doRefresh runs 3500 ms after the pull, and its response handler
        // stops the spinner. In filter mode, filterUrlIn is fetched at once and the spinner is
        // stopped after 1700 ms, whatever the response.
        swipeToRefreshLayout.setOnRefreshListener {
            if(!filterState){
                val runnable = Runnable {
                    doRefresh()
                }
                handler.postDelayed(runnable, 3500)
                Log.e("Original","swipeToRefreshLayout")

            }else{
                Log.e("nomorefakeSwi","${filterUrlIn}")
                fetchJsonForFilter(filterUrlIn)
                Handler().postDelayed({
                    swipeToRefreshLayout.isRefreshing = false
                }, 1700)
            }
        }

        // Draws item_divider_shape between rows. The !! means the drawable resource must resolve.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_shape)!!)
        mitarbeiterRecyclerView.addItemDecoration(itemDecoration)
        // Opens the filter screen with dashboardItem and baseUrl. A filter URL enters this
        // activity through mitarbeiterFilterResponseReceiver, which is registered for
        // MitarbeiterFilterUrlPass.
        searchIconImageView.setOnClickListener {
            Log.e("sImageIconSaeeve",baseUrl)
            val intent = Intent(this, MitarbeiterFilterMainActivity::class.java)
            val dashboardItem = dashboardItem
            intent.putExtra(MitarbeiterMainActivity.MITARBEITER_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(MitarbeiterMainActivity.MITARBEITER_FILTER_BASE_URL, baseUrl)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)
        }

        // Positions index straight into mitarbeiterItems, header rows included. A tap on a header
        // row is only logged and starts no screen.
        mitarbeiterRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
                mitarbeiterRecyclerView as androidx.recyclerview.widget.RecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", "$position. item clicked.")
                        // Section header rows carry the marker id -178456663
                        if (mitarbeiterItems[position].id == -178456663) {
                            Log.e("mitarSection", "mitarSectionIsTapped")


                        } else {
                            // appFrameVersion is parsed as a Float and throws
                            // NumberFormatException if it is not numeric. Values of 2.2 or more
                            // open EmployeeDetailsMainActivity with the detail URL. Lower values
                            // open MitarbeiterDetailsActivity with the whole item. For example,
                            // "2.10" parses to 2.1, which is below 2.2, so it takes the older
                            // path.
                            val framework =MainConfig().appFrameVersion.toFloat()
                            Log.e("framework", "${framework}")
                            Log.e("frameUrl", "${mitarbeiterItems[position].urlDetails}")


                            if(framework >= 2.2f) {
                                val intent = Intent(
                                    this@MitarbeiterMainActivity,
                                    EmployeeDetailsMainActivity::class.java
                                )
                                GlobalApplication.employeeTintColor=GlobalApplication.employeeTintColor
                                intent.putExtra("NAVIGATION_TITLE", navigationTitle)
                                // EMPLOYEE_SINGLE_ITEM_URL is only added for a non-empty
                                // urlDetails, so the details screen then finds no extra rather
                                // than an empty string.
                                if (mitarbeiterItems[position].urlDetails.isNotEmpty()) {
                                    intent.putExtra(
                                        "EMPLOYEE_SINGLE_ITEM_URL",
                                        mitarbeiterItems[position].urlDetails
                                    )
                                }
                                // Check if dashboardSubSingleItem is not null
                                if (dashboardSubSingleItem != null) {
                                    intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                                }
                                val dashboardItem = dashboardItem
                                intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                                // Check if dashboardMicrositeItem is not null
                                if (dashboardMicrositeItem != null) {
                                    val dashMicro = dashboardMicrositeItem
                                    intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashMicro as Serializable)
                                } else {
                                    Log.e("microsite is null"," "+javaClass.name)

                                }
                                startActivity(intent)
                            }else {
                                // The older details screen gets the full clicked entity under
                                // MITARBEITER_ITEM instead of a URL, plus the same dashboard,
                                // submodule and microsite extras.
                                val intent = Intent(
                                    this@MitarbeiterMainActivity,
                                    MitarbeiterDetailsActivity::class.java
                                )
                                intent.putExtra(
                                    MitarbeiterMainActivity.MITARBEITER_ITEM,
                                    mitarbeiterItems[position] as Serializable
                                )
                                // Check if dashboardSubSingleItem is not null
                                if (dashboardSubSingleItem != null) {
                                    intent.putExtra(
                                        "DASHBOARD_SUB_SINGLE_ITEM",
                                        dashboardSubSingleItem as Serializable
                                    )
                                }


                                val dashboardItem = dashboardItem
                                intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                                // Check if dashboardMicrositeItem is not null
                                if (dashboardMicrositeItem != null) {
                                    val dashMicro = dashboardMicrositeItem
                                    intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashMicro as Serializable)
                                } else {
                                    Log.e("microsite is null"," "+javaClass.name)

                                }
                                startActivity(intent)
                            }
                        }

                        when (position) {
                            0 -> {}
                            1 -> println("Number too lowwdqw" + (mitarbeiterItems[position].vorname ?: ""))
                            2 -> println("Number too low")
                            3 -> println("Number correct")
                            4 -> println("Number too high, but acceptable")
                            else -> println("Number too high")
                        }

                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }
                })
        )

        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)

        supportActionBar?.let { actionBar ->
            setSupportActionBar(toolbar);

            // This lines use for to show Toolbar Left icon untill the Back Navigation
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            // Shows the title chosen in onCreate. The next line takes the toolbar's second child
            // as the title TextView and casts it, which throws if that child is something else.
            actionBar.title= navigationTitle
            (toolbar.getChildAt(1) as TextView).textSize = 18f
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

                // Tints the back arrow with the same employeeTintColor used for the banner and
                // search icon.
                toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.employeeTintColor), PorterDuff.Mode.SRC_ATOP)

        // First load. This is the only call that builds the adapter. With an empty baseUrl,
        // OkHttp's Request.Builder.url throws IllegalArgumentException on this thread.
        fetchJson(baseUrl)

    }

    /**
     * Tint priority: submodule subTintcolor, then dashboard tintcolor, then AppConfig's default
     * hex. onCreate calls it after both items are read, so the submodule tint wins whenever that
     * extra is present.
     */
    private fun tintString(): String {
        return if (dashboardSubSingleItem != null) {
            dashboardSubSingleItem!!.subTintcolor.toString()
        } else if (dashboardItem != null) {
            dashboardItem!!.tintcolor.toString()
        } else {
            AppConfig().defaultTintColorHex
        }
    }

    /**
     * The toolbar Up action does the same as the system Back action.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Creates and shows a new cancellable, spinning HUD with the background dimmed by half. The
     * user can cancel it, and it is also closed by dismiss calls after loads, in the retry
     * dialog's No action and in onPause.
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
     * Sends the request asynchronously. On a parsed response it rebuilds mitarbeiterItems with
     * headers and creates a new adapter, the microsite variant when dashboardItem.microsite is
     * true. It then sets the adapter and, for a non-empty list, enables swipe and search. A null
     * url throws at url!! before anything is sent.
     */
    private fun fetchJson(url: String?) {
        println("mitr $url")
        noItemsFetchedTextView.visibility = View.GONE
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url!!)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                // A network failure, timeout included, offers the retry dialog, whose Yes action
                // calls fetchJson(baseUrl) again.
                showInternetErrorDialog()
            }

            override fun onResponse(call: Call, response: Response) {
                // Reads the whole body as a string. The body can be consumed only once, so this is
                // the only read.
                val body = response.body?.string()
                val gson = GsonBuilder().create()
                try {
                    if (body != null) {
                        // A body starting with "<" is taken as markup rather than JSON. It shows
                        // the server-error dialog and skips parsing, and the HUD is left open.
                        if (body.startsWith("<")) {
                            config.showCustomDialogForServerError(this@MitarbeiterMainActivity)
                        } else {
                            val mitarbeiterData: MitarbeiterDataModel? = gson?.fromJson(body, MitarbeiterDataModel::class.java)
                            if (mitarbeiterData != null) {
                                runOnUiThread {
                                mitarbeiterItemsSectionsIn.clear()
                                if (!mitarbeiterData.items.isEmpty()) {
                                    for (i in mitarbeiterData.items.indices) {
                                        Log.e("EachItemMit", "$i" + mitarbeiterData.items[i].nachname)
                                        mitarbeiterItemsSectionsIn.add(mitarbeiterData.items[i])
                                    }
                                    if(mitarbeiterItemsSectionsIn.size > 1){
                                        mitarbeiterItemsSectionsIn.sortBy { it.nachname }
                                    }
                                    // Builds the rows from this sorted copy. For example, Adler,
                                    // Becker and Arndt come out as header A, Adler, Arndt, header
                                    // B, Becker. The ordering is case-sensitive String order, so a
                                    // lowercase nachname sorts after every uppercase one and gets
                                    // its own lowercase header.
                                    val sortedList = mitarbeiterItemsSectionsIn.sortedBy { it.nachname }
                                    mitarbeiterItems.clear()
                                    // The first header always takes the first sorted entry's
                                    // initial. The letter fills the first and fifth constructor
                                    // slots, -178456663 fills both Int slots and "sec" fills the
                                    // rest. An empty nachname throws here on the UI thread,
                                    // outside the surrounding try.
                                    mitarbeiterItems.add(MitarbeiterItemsEntity(sortedList[0].nachname[0].toString(),"sec","sec","sec",sortedList[0].nachname[0].toString(),"sec",-178456663,
                                        "sec","sec","sec","sec","sec", "sec","sec","sec", -178456663,"sec"
                                    ))
                                    for (i in sortedList.indices) {
                                        mitarbeiterItems.add(sortedList[i])
                                        // A header for the next entry's initial is added only
                                        // where two neighbours' first characters differ. Each run
                                        // of one initial therefore gets exactly one header, and
                                        // the last entry never adds one.
                                        if (i < sortedList.size - 1 && sortedList[i].nachname[0] != sortedList[i + 1].nachname[0]) {
                                            mitarbeiterItems.add(MitarbeiterItemsEntity(sortedList[i + 1].nachname[0].toString(),"sec","sec","sec",sortedList[i + 1].nachname[0].toString(),"sec",-178456663,"sec",
                                                "sec","sec","sec","sec", "sec","sec","sec", -178456663,"sec"))
                                        }
                                    }
                                }
                                    // The microsite flag chooses the constructor. Only the
                                    // microsite variant also gets dashboardMicrositeItem.
                                    if (dashboardItem!!.microsite) {
                                        adapter = MitarbeiterItemsListAdapter(
                                            mitarbeiterRecyclerView as androidx.recyclerview.widget.RecyclerView,
                                            this@MitarbeiterMainActivity,
                                            mitarbeiterItems,
                                            dashboardItem,
                                            dashboardMicrositeItem
                                        )

                                    } else {
                                        adapter = MitarbeiterItemsListAdapter(
                                            mitarbeiterRecyclerView as androidx.recyclerview.widget.RecyclerView,
                                            this@MitarbeiterMainActivity,
                                            mitarbeiterItems,
                                            dashboardItem
                                        )

                                    }
                                    mitarbeiterRecyclerView.setAdapter(adapter)
                                    adapter.items = mitarbeiterItems

                                    // Applies the section bar setup again now that the adapter and
                                    // rows exist.
                                    recyclerViewIndexScroll()
                                    // For an empty list, the adapter holds no rows, the empty text
                                    // shows and the bar's right padding is switched to
                                    // hide_padding. Swipe and search stay disabled.
                                    if (mitarbeiterData.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                        hideSectionBarDisable()
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.mitarbeiter_swipeContainer).isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                        showSectionBarEnable()
                                        searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.employeeTintColor))
                                        searchIconImageView.isEnabled = true

                                    }
                                }
                                // Runs only when the body parsed to a non-null model. The dismiss
                                // is queued on the main thread after the list update posted above.
                                hud?.dismiss()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }catch (e: IllegalStateException) {
                    // Parse failures signalled as IllegalStateException or Gson's
                    // JsonSyntaxException offer the retry dialog. A JSONException is only printed.
                    e.printStackTrace()
                    showInternetErrorDialog()
                }catch (e: com.google.gson.JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog()
                }
            }
        })
    }


    private fun findInsertionPosition(newItem: MitarbeiterItemsEntity): Int {
        for (i in 0 until mitarbeiterItemsSectionsIn.size) {
            val existingItem = mitarbeiterItemsSectionsIn[i]
            if (existingItem != null && newItem.nachname.firstOrNull()!!.uppercaseChar() < existingItem.nachname.firstOrNull()!!.uppercaseChar()) {
                return i
            }
        }
        return mitarbeiterItemsSectionsIn.size
    }

    /**
     * Reloads the rows from a filter URL into the adapter that fetchJson built. The rows are
     * cleared and the removal is notified before sending, so the list stays empty until the
     * response arrives. The section bar is not restored here; filterModeViewShow keeps it hidden.
     */
    private fun fetchJsonForFilter(url: String?) {
        Log.e("urlfetchJFilte",url.toString())
        noItemsFetchedTextView.visibility = View.GONE
        // The old row count is kept before clearing, so the removal notice covers every row the
        // adapter showed.
        val numberItems = mitarbeiterItems.size
        mitarbeiterItems.clear()
        adapter.notifyItemRangeRemoved(0, numberItems)
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url!!)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                val gson = GsonBuilder().create()
                try {
                    if (body != null) {
                        if (body.startsWith("<")) {
                            config.showCustomDialogForServerError(this@MitarbeiterMainActivity)
                        } else {
                            val mitarbeiterData: MitarbeiterDataModel? = gson?.fromJson(body, MitarbeiterDataModel::class.java)

                            if (mitarbeiterData != null) {
                                runOnUiThread {
                                    mitarbeiterItemsSectionsIn.clear()
                                    if (!mitarbeiterData.items.isEmpty()) {
                                        for (i in mitarbeiterData.items.indices) {
                                            Log.e("EachItemMit", "$i" + mitarbeiterData.items[i].nachname)
                                            mitarbeiterItemsSectionsIn.add(mitarbeiterData.items[i])
                                        }
                                        if(mitarbeiterItemsSectionsIn.size > 1){
                                            mitarbeiterItemsSectionsIn.sortBy { it.nachname }
                                        }
                                        val sortedList = mitarbeiterItemsSectionsIn.sortedBy { it.nachname }
                                        mitarbeiterItems.clear()
                                        mitarbeiterItems.add(MitarbeiterItemsEntity(sortedList[0].nachname[0].toString(),"sec","sec","sec",sortedList[0].nachname[0].toString(),"sec",-178456663,
                                            "sec","sec","sec","sec","sec", "sec","sec","sec", -178456663,"sec"
                                        ))
                                        for (i in sortedList.indices) {
                                            mitarbeiterItems.add(sortedList[i])
                                            if (i < sortedList.size - 1 && sortedList[i].nachname[0] != sortedList[i + 1].nachname[0]) {
                                                mitarbeiterItems.add(MitarbeiterItemsEntity(sortedList[i + 1].nachname[0].toString(),"sec","sec","sec",sortedList[i + 1].nachname[0].toString(),"sec",-178456663,"sec",
                                                    "sec","sec","sec","sec", "sec","sec","sec", -178456663,"sec"))
                                            }
                                        }
                                    } else {
                                        Log.e("filterNpItem","foundNothing")
                                    }
                                    // The insert count includes header rows. For example, three
                                    // people under two initials give five rows. With no items the
                                    // count is 0.
                                    adapter.notifyItemRangeInserted(0, mitarbeiterItems.size)
                                    // Swipe is enabled exactly when the filtered result has items,
                                    // so a pull always has a list to refresh.
                                    findViewById<SwipeRefreshLayout>(R.id.mitarbeiter_swipeContainer).isEnabled = !mitarbeiterData.items.isEmpty()
                                    if (mitarbeiterData.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                        hideSectionBarDisable()
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.mitarbeiter_swipeContainer).isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                        searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.employeeTintColor))
                                        searchIconImageView.isEnabled = true

                                    }

                                }
                                // Dismissed only when the body parsed. For markup bodies or parse
                                // errors the HUD stays open until the dialog's No, a user cancel
                                // or onPause.
                                hud?.dismiss()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                catch (e: IllegalStateException) {
                    e.printStackTrace()
                    showInternetErrorDialog()
                }catch (e: com.google.gson.JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog()
                }
            }
        })
    }
    /**
     * Colours the section index with the microsite's mitarbeiterSectionIndexColor or the global
     * layout colour. It then sets text sizes, typeface, left and right padding, right-side gravity
     * and the letter popup. showSectionBarEnable calls it to put back the right padding that
     * hideSectionBarDisable replaces.
     */
    private fun recyclerViewIndexScroll() {
        if(dashboardMicrositeItem != null){
            mitarbeiterRecyclerView.textColor = Color.parseColor(dashboardMicrositeItem!!.mitarbeiterSectionIndexColor)
            mitarbeiterRecyclerView.highlightColor = Color.parseColor(dashboardMicrositeItem!!.mitarbeiterSectionIndexColor)
        }else {
            mitarbeiterRecyclerView.textColor =
                Color.parseColor(GlobalApplication.mitarbeiterSectionIndexColorLayout)
            mitarbeiterRecyclerView.highlightColor =
                Color.parseColor(GlobalApplication.mitarbeiterSectionIndexColorLayout)

        }
        mitarbeiterRecyclerView.textSize = R.dimen.textRegular
        mitarbeiterRecyclerView.setTextTypeFace(Typeface.SANS_SERIF);
        mitarbeiterRecyclerView.highlightTextSize = R.dimen.textRegular
        mitarbeiterRecyclerView.sectionBarPaddingLeft = R.dimen.padding
        mitarbeiterRecyclerView.sectionBarPaddingRight = R.dimen.padding
        mitarbeiterRecyclerView.sectionBarCollapseDigital = false
        mitarbeiterRecyclerView.sectionBarGravity = Gravity.RIGHT
        mitarbeiterRecyclerView.setSectionPopup(
            SectionLetterPopup(
                mitarbeiterRecyclerView.context,
                R.color.colorWhite, R.dimen.textPopup,
                Typeface.DEFAULT_BOLD, R.drawable.bg_wild_scroll, R.dimen.padding
            )
        )
    }

    /**
     * Handles a filter result. Traced cases: state "true" with a URL equal to baseUrl fetches
     * nothing, clears filterState and hides the banner. State "true" with another URL fetches that
     * URL and shows the banner. State "false" with a URL equal to baseUrl reloads baseUrl and
     * hides the banner.
     */
    private val mitarbeiterFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras are required. getStringExtra returns null for a missing key, and casting
            // that null to String throws.
            val urlString = intent.getStringExtra("MITARBEITER_FILTER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("MITARBEITER_FILTER_ACTIVE_STATE") as String
            // String.toBoolean gives true only for "true" in any letter case. Any other text, such
            // as "1", counts as false.
            filterState = filterActiveState.toBoolean()
            Log.e("urlString",urlString)
            Log.e("baseUrllllSave23",baseUrl)
            Log.e("filterActiveState ","${filterActiveState.toBoolean()}")
            if(!filterState){
                progressLoadingView()
                doRefresh()
            }

            // A URL equal to baseUrl means no filter is applied, so the flag is forced off
            // whatever state string came in.
            if(urlString == baseUrl ){
                Log.e("NoChangeUrl ","${filterActiveState.toBoolean()}")
                Log.e("nochanBaseurl",baseUrl)
                filterState = false

            }else{
                filterUrlIn = urlString
                progressLoadingView()
                filterState =true
                fetchJsonForFilter(filterUrlIn)
            }
            if (filterState) {
                filterModeViewShow()
            } else {
                filterModeViewHide()
            }
        }
    }

    /**
     * Reloads baseUrl into the adapter that fetchJson created. The rows are cleared and the
     * removal is notified at once. The response rebuilds the rows with headers, notifies the
     * insertion, stops the swipe spinner and restores the section bar when there are items.
     */
    private fun doRefresh() {
        Log.e("doRefresh Iohhh"," I am called")
        noItemsFetchedTextView.visibility = View.GONE
        val numberItems = mitarbeiterItems.size
        mitarbeiterItems.clear()
        adapter.notifyItemRangeRemoved(0, numberItems)
        val url = baseUrl
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                val gson = GsonBuilder().create()
                try {
                    if (body != null) {
                        if (body.startsWith("<")) {
                            config.showCustomDialogForServerError(this@MitarbeiterMainActivity)
                        } else {
                            val mitarbeiterData: MitarbeiterDataModel? = gson?.fromJson(body, MitarbeiterDataModel::class.java)
                            if (mitarbeiterData != null) {
                                runOnUiThread {
                                    mitarbeiterItemsSectionsIn.clear()
                                    if (!mitarbeiterData.items.isEmpty()) {
                                        for (i in mitarbeiterData.items.indices) {
                                            Log.e("EachItemMit", "$i" + mitarbeiterData.items[i].nachname)
                                            mitarbeiterItemsSectionsIn.add(mitarbeiterData.items[i])
                                        }
                                        if(mitarbeiterItemsSectionsIn.size > 1){
                                            mitarbeiterItemsSectionsIn.sortBy { it.nachname }
                                        }
                                        val sortedList = mitarbeiterItemsSectionsIn.sortedBy { it.nachname }
                                        mitarbeiterItems.clear()
                                        mitarbeiterItems.add(MitarbeiterItemsEntity(sortedList[0].nachname[0].toString(),"sec","sec","sec",sortedList[0].nachname[0].toString(),"sec",-178456663,
                                            "sec","sec","sec","sec","sec", "sec","sec","sec", -178456663,"sec"
                                        ))
                                        for (i in sortedList.indices) {
                                            mitarbeiterItems.add(sortedList[i])
                                            if (i < sortedList.size - 1 && sortedList[i].nachname[0] != sortedList[i + 1].nachname[0]) {
                                                mitarbeiterItems.add(MitarbeiterItemsEntity(sortedList[i + 1].nachname[0].toString(),"sec","sec","sec",sortedList[i + 1].nachname[0].toString(),"sec",-178456663,"sec",
                                                    "sec","sec","sec","sec", "sec","sec","sec", -178456663,"sec"))
                                            }
                                        }
                                    } else {
                                        Log.e("doRefreshNpItem","foundNothing")

                                    }
                                    adapter.notifyItemRangeInserted(0, mitarbeiterItems.size)
                                    // The pull-to-refresh spinner stops here, once new rows have
                                    // been handed to the adapter.
                                    swipeToRefreshLayout.isRefreshing = false;
                                    findViewById<SwipeRefreshLayout>(R.id.mitarbeiter_swipeContainer).isEnabled = !mitarbeiterData.items.isEmpty()
                                   if (mitarbeiterData.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                        hideSectionBarDisable()
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.mitarbeiter_swipeContainer).isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                        // Restores the section bar padding that filter mode or an
                                        // empty result had hidden.
                                        showSectionBarEnable()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                catch (e: IllegalStateException) {
                    e.printStackTrace()
                    showInternetErrorDialog()
                }catch (e: com.google.gson.JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog()
                }
            }
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })
        for (i in 0..4) {
            println("Iteration $i")
            hud?.dismiss()
        }
    }

    /**
     * Collapses the filter banner: clears the title, sets the cancel button's height to 0, hides
     * the banner layout and restores the section bar.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.getLayoutParams().height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.getLayoutParams().height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
        showSectionBarEnable()
    }

    /**
     * Shows the filter banner with MainConfig's title. Layout heights are raw pixels (95 for the
     * button, 120 for the banner). The button background becomes transparent over the tint set in
     * initView, and the section bar is hidden while the banner shows.
     */
    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.getLayoutParams().height = 95
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.getLayoutParams().height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE;
        hideSectionBarDisable()
    }
    /**
     * Hides the section bar only by swapping its right padding for hide_padding.
     * showSectionBarEnable reruns the full setup to bring it back.
     */
    private fun  hideSectionBarDisable(){
        mitarbeiterRecyclerView.sectionBarPaddingRight = R.dimen.hide_padding
    }
    private fun showSectionBarEnable() {
        recyclerViewIndexScroll()
    }
    /**
     * Offers retry or dismiss after a failed load. Yes always calls fetchJson(baseUrl), which
     * rebuilds the adapter from the unfiltered URL even when the failed call was a filter fetch or
     * refresh. No closes the HUD on the main thread.
     */
    private fun showInternetErrorDialog(){
        val alertFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        // Any exception from show is only printed, and the click listener is still attached to the
        // fragment.
        try {
            alertFragment.show(supportFragmentManager, "yesNoAlert")
        }catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alertFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                fetchJson(baseUrl)
            }
            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }
    /**
     * Closes the current HUD 2000 ms after the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        Handler().postDelayed({
            hud?.dismiss()
        }, 2000)
        println("MitarbeiterMainonPause")
    }
    /**
     * Unregisters the filter observer added in onCreate and removes MITARBEITER_SEARCH_TEXT, the
     * same key the clear-filter button removes.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this, mitarbeiterFilterResponseReceiver)
        sharedPreference.removeValue("MITARBEITER_SEARCH_TEXT")
    }

    /**
     * Intent extra keys. MITARBEITER_ITEM carries the clicked entity to
     * MitarbeiterDetailsActivity. The two filter keys carry dashboardItem and baseUrl to
     * MitarbeiterFilterMainActivity.
     */
    companion object {
        const val MITARBEITER_ITEM = "MITARBEITER_ITEM"
        const val MITARBEITER_FILTER_BASE_URL = "MITARBEITER_FILTER_BASE_URL"
        const val MITARBEITER_FILTER_DASHBOARD_ITEM = "MITARBEITER_FILTER_DASHBOARD_ITEM"

    }

}
