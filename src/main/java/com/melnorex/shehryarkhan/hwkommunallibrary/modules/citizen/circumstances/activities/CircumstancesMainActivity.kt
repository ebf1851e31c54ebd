/*
 * Shows a lettered, sectioned list of items loaded as JSON from a URL that is derived from the
 * dashboard entries passed in the launching intent. onCreate reads those extras to set baseUrl,
 * the toolbar title and the tint, then initView wires the views and starts the first load with
 * fetchJson. Three loaders (fetchJson, fetchJsonForFilter and doRefresh) share
 * circumstancesItemsSectionsIn and circumstancesItems and rebuild the same header-plus-items
 * layout. Only fetchJson creates the adapter, so it has to finish before a refresh or a filter
 * load touches it. Filter URLs arrive through a NotificationCenter receiver that is registered in
 * onCreate and removed in onDestroy.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities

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
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.adapter.CircumstancesItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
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

/**
 * State below is read and written both on the main thread and on OkHttp callback threads;
 * fetchJson builds its lists on the callback thread before it switches to the UI thread.
 */
class CircumstancesMainActivity : BaseActivityOrientation() {



    /**
     * Supplies the detail-screen title, the filter banner text and the strings for the connection
     * error dialog.
     */
    private val mainConfig = MainConfig()
    /**
     * Builds request URLs through circumstancesItemsUrl and shows the dialog used when the server
     * answers with markup instead of JSON.
     */
    private val config = AppConfig()
    private val helper = HelperDate()
    private lateinit var noItemsFetchedTextView: TextView
    private lateinit var circumstancesRecyclerView: WildScrollRecyclerView
    lateinit var adapter: CircumstancesItemsListAdapter
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Each progressLoadingView call creates a new HUD and overwrites this field, so every dismiss
     * reaches only the most recently created one.
     */
    private var hud: KProgressHUD? = null
    /**
     * Shared by all three loaders: 10 s connect and write timeouts, a 30 s read timeout, retries
     * on connection failure, and an interceptor that adds the version header to every outgoing
     * request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            request.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(request.build())

        }
        .build()

    /**
     * 27 index labels: the letters A to Z followed by "#".
     */
    val mSections = arrayOf(
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z",
        "#"
    )
    /**
     * The list the adapter displays, with real items interleaved with section header entries. The
     * adapter holds this same list instance, so each clear() here is paired with a
     * notifyItemRangeRemoved call to keep the RecyclerView consistent.
     */
    var circumstancesItems: MutableList<CircumstancesItemsEntity> = arrayListOf()
    /**
     * Scratch list holding the raw items of the latest response; every parse clears it first, so
     * items from earlier responses never carry over.
     */
    var circumstancesItemsSectionsIn: MutableList<CircumstancesItemsEntity> = arrayListOf()
    /**
     * Unfiltered list URL. It stays empty until onCreate resolves it, and the filter receiver
     * compares incoming URLs against it to tell "no filter" apart from a real filter.
     */
    var baseUrl = ""
    /**
     * Stays empty when a microsite item is passed without a submodule item, because neither branch
     * in onCreate sets it in that case.
     */
    private var navigationTitle =""
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var sharedPreference: SharedPreference
    /**
     * Last filter URL received; pull-to-refresh reuses it while filterState is true, and the
     * clear-filter button resets it.
     */
    private var filterUrlIn = ""
    /**
     * True while the list shows filtered results; it decides which URL pull-to-refresh reloads.
     */
    private var filterState = false
    private lateinit var mRandom: Random
    private lateinit var mHandler: Handler
    /**
     * Main-looper handler used to delay the unfiltered refresh after a pull gesture.
     */
    val handler = Handler(Looper.getMainLooper())
    private lateinit var searchIconImageView: ImageButton
    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    private lateinit var activeFilterModeLayoutMain: RelativeLayout


    companion object {
        // Intent extra keys used by this module
        const val CIRCUMSTANCES_SINGLE_ITEM_URL = "CIRCUMSTANCES_SINGLE_ITEM_URL"
        /**
         * The filter screen receives the dashboard item and baseUrl under these two keys when the
         * search icon is tapped.
         */
        const val CIRCUMSTANCES_FILTER_DASHBOARD_ITEM = "CIRCUMSTANCES_FILTER_DASHBOARD_ITEM"
        const val CIRCUMSTANCES_FILTER_BASE_URL = "CIRCUMSTANCES_FILTER_BASE_URL"
    }




    /**
     * Extras must be read before tintString and initView run, because both read the parsed
     * dashboard items and initView starts the first fetch with baseUrl. sharedPreference is
     * assigned after initView; the only use set up there is inside the clear button's click
     * listener, which cannot fire before onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.circumstances_main_activity)

        // The cast to a non-null DashboardEntity throws if the DASHBOARD_ITEM extra is missing, so
        // every caller must supply it.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        Log.e("baseUrl Not NUkkl",baseUrl+" "+ javaClass.name)
        // For a non-microsite entry the list URL comes from the dashboard item itself; otherwise
        // baseUrl stays empty here and is expected to come from the submodule extra below.
        if (dashboardItem!!.microsite==false){
            baseUrl = config.circumstancesItemsUrl(dashboardItem!!.url.toString())
            Log.e("baseUrlMustbeValue",baseUrl)
        }else{
            Log.e("baseUrl must be from Submodule", javaClass.name)
        }


        val bundle: Bundle? = intent.extras
        bundle?.let {

            // A submodule item, when present, overrides baseUrl with its own URL, whether or not
            // the dashboard item is a microsite.
            dashboardSubSingleItem = if (bundle.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
                val singleItem = bundle.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
                baseUrl = config.circumstancesItemsUrl(singleItem.url!!)
                Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:"+singleItem.navTitle+javaClass.name)
                singleItem
            } else {
                Log.e("SubmodulesNull", "SubmodulesEntityISNull"+javaClass.name)
               null
            }


            // With a microsite item, the title and URL come from the submodule item if one was
            // passed; without a microsite item, the title comes from the dashboard item.
            dashboardMicrositeItem = if (bundle.get("DASHBOARD_MICROSITE_ITEM") != null) {
                val micrositeItem = bundle.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity
                if (dashboardSubSingleItem!=null){
                    navigationTitle = dashboardSubSingleItem!!.navTitle
                    baseUrl =  config.circumstancesItemsUrl(dashboardSubSingleItem!!.url!!)
                }
                Log.e("dashboardMicrositeMicro", micrositeItem.title + javaClass.name)
                micrositeItem
            } else {
                navigationTitle = dashboardItem!!.navTitle
                Log.e("dashboardMicrositeNull", javaClass.name)
                null
            }
        }
        // Stored globally so initView and the loaders can read it; tintString depends on
        // dashboardSubSingleItem and dashboardItem, so this line must follow the extras parsing.
        GlobalApplication.circumstancesTintColor = tintString()

        initView()
        // Registers for filter results; onDestroy removes the same receiver.
        NotificationCenter.addObserver(
            this,
            NotificationType.CircumstancesFilterUrlPass, circumstancesFilterResponseReceiver
        )
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler(Looper.getMainLooper())

    }



    /**
     * Order matters: the HUD is shown first so it covers the initial load, every view reference
     * and listener is set up next, and fetchJson runs last because its callback uses the views
     * assigned here.
     */
    private fun initView() {

        progressLoadingView()
        mRandom = Random()
        mHandler = Handler(Looper.getMainLooper())

        val toolbar = findViewById<Toolbar>(R.id.circumstances_toolbar)
        circumstancesRecyclerView = findViewById(R.id.circumstances_RecyclerView)
        circumstancesRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        swipeToRefreshLayout = findViewById(R.id.circumstances_swipeContainer)
        mainCoordinatorLayout = findViewById(R.id.circumstances_main_coordinatorLayout)
        filterActiveTitle = findViewById(R.id.circumstances_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.circumstances_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById(R.id.circumstances_filter_active_mode_relativeLayout)
        noItemsFetchedTextView = findViewById(R.id.circumstances_main_no_data_item_textView)
        searchIconImageView = findViewById(R.id.circumstances_toolbar_search_imageView)

        // The search icon stays grey and disabled until a load returns at least one item;
        // fetchJson and fetchJsonForFilter then tint and enable it.
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false
        // circumstancesTintColor must be a string that Color.parseColor accepts, such as
        // "#RRGGBB"; any other value throws here.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
        // Microsite entries bring their own list background color; all other entries use the
        // global layout color.
        if (dashboardMicrositeItem==null){
            circumstancesRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null", " "+ javaClass.name)
        }else{
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            circumstancesRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        }

        recyclerViewIndexScroll()

        // Clearing the filter drops the saved search text, resets the filter state and URL, and
        // reloads baseUrl through doRefresh, which reuses the adapter that fetchJson created.
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            sharedPreference.removeValue("CIRCUMSTANCES_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""
            doRefresh()
        }


        // Starts with the filter banner collapsed and pull-to-refresh disabled; a load that
        // returns items switches refresh back on.
        filterModeViewHide()
        noItemsFetchedTextView.visibility = View.GONE
        swipeToRefreshLayout.isEnabled = false

        // Unfiltered: doRefresh runs 3500 ms after the pull and stops the spinner itself.
        // Filtered: the filter URL is refetched at once, and because fetchJsonForFilter never
        // touches isRefreshing, the spinner is stopped separately after 1700 ms.
        swipeToRefreshLayout.setOnRefreshListener {
            if (!filterState) {
                val runnable = Runnable {
                    doRefresh()
                }
                handler.postDelayed(runnable, 3500)
                Log.e("Original", "swipeToRefreshLayout")
            } else {
                Log.e("nomorefakeSwi", filterUrlIn)
                fetchJsonForFilter(filterUrlIn)
                // Stop the refresh animation after a short delay
                val runnable = Runnable {
                    swipeToRefreshLayout.isRefreshing = false
                }
                // Handler() binds to the current thread's looper; this listener runs on the main
                // thread, so the runnable runs there too.
                Handler().postDelayed(runnable, 1700)
            }
        }

        circumstancesRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            ).apply {
                // The !! throws if the divider drawable resource cannot be loaded.
                setDrawable(ContextCompat.getDrawable(this@CircumstancesMainActivity, R.drawable.item_divider_shape)!!)
            })


        // Opens the filter screen with the dashboard item and the unfiltered baseUrl; filter URLs
        // come back to this screen only through circumstancesFilterResponseReceiver.
        searchIconImageView.setOnClickListener {
            Log.e("sImageIconSaeeve", baseUrl)
            val intent = Intent(this@CircumstancesMainActivity, CircumstancesFilterMainActivity::class.java)
            intent.putExtra(CIRCUMSTANCES_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable);
            intent.putExtra(CIRCUMSTANCES_FILTER_BASE_URL, baseUrl);
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)


        }

        // position indexes circumstancesItems, which includes the header rows, so it matches
        // adapter rows only while the adapter shows this same list.
        circumstancesRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
               circumstancesRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", "$position. item clicked.")
                        // Header entries built by the loaders carry this id, so tapping a section
                        // letter opens nothing.
                        if (circumstancesItems[position].id == -178456663){
                            Log.e("mitarSection", "mitarSectionIsTapped")
                        } else{

                            val value = circumstancesItems[position]

                            val intent =
                                Intent(this@CircumstancesMainActivity, CircumstancesDetailsMainActivity::class.java)
                            // send item url as per its position
                            Log.e(CIRCUMSTANCES_SINGLE_ITEM_URL, "${value.url}. item clicked.")
                            // The cast throws if the item has no url.
                            intent.putExtra(CIRCUMSTANCES_SINGLE_ITEM_URL, value.url as String)
                            intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances as String)
                            // Submodule and microsite items are forwarded only when present, so
                            // the detail screen sees the same extras this screen was started with.
                            if (dashboardSubSingleItem!=null){
                                intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                            }
                            intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                            if (dashboardMicrositeItem!=null){
                                intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                            }else{
                                Log.e("microsite is null", " "+ javaClass.name)
                            }
                            startActivity(intent)
                        }

                        // Only writes to standard output and has no effect on navigation; position
                        // 0 prints nothing.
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
            )
        )


        setSupportActionBar(toolbar)

        val actionBar: ActionBar? = supportActionBar

        actionBar?.apply {
            setSupportActionBar(toolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)


        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setSupportActionBar(toolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            title = this@CircumstancesMainActivity.navigationTitle
            // Assumes the toolbar's child at index 1 is the title TextView once the title has been
            // set; if it is not, the cast throws.
            val titleTextView = toolbar.getChildAt(1) as TextView
            titleTextView.textSize = 18F
        }


        toolbar.setNavigationOnClickListener {
            //navigation back button here it will directly take back from display screen to previous
            onBackPressed()
        }
        // The back arrow takes the module tint so it matches the banner and the search icon.
        toolbar.navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.circumstancesTintColor),
            PorterDuff.Mode.SRC_ATOP

        )


        // First load; it is the only call that creates the adapter.
        fetchJson(baseUrl)

    }


    /**
     * Up navigation takes the same path as the toolbar's back arrow.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed();
        return true
    }

    /**
     * The HUD can be cancelled by the user and dims the screen to half; it stays up until a
     * loader, the error dialog's No button or onPause dismisses it.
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
     * The callback runs on an OkHttp thread: it parses and builds the sectioned list there, then
     * creates the adapter and updates views inside runOnUiThread. A null body returns silently and
     * leaves the HUD showing. A body starting with "<" is treated as a server error page and is
     * not parsed.
     */
    private fun fetchJson(url: String) {

        println("circumstancesr " + url)

        noItemsFetchedTextView.visibility = View.GONE

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()

        val responseCallback = object : Callback {

            override fun onResponse(call: Call, response: Response) {
                // Read the response to a string
                val responseString = response.body?.string() ?: return
                // Create a Gson object
                val gson = GsonBuilder().create() ?: return
                try {

                    if (responseString.startsWith("<")) {
                        config.showCustomDialogForServerError(this@CircumstancesMainActivity)
                    } else {
                        val circumstancesJsonResponse = gson.fromJson(
                            responseString,
                            CircumstancesDataModel::class.java
                        ) ?: return
                        // Cleared before refilling so that a retry from the error dialog does not
                        // duplicate items.
                        circumstancesItemsSectionsIn.clear()
                        if (circumstancesJsonResponse.itemsEntity.isNotEmpty()) {

                            for (counter in circumstancesJsonResponse.itemsEntity.indices) {
                                Log.e("EachItemMit", counter.toString()+circumstancesJsonResponse.itemsEntity[counter].bezeichnung )
                                circumstancesItemsSectionsIn.add(
                                    circumstancesJsonResponse.itemsEntity[counter]
                                )
                            }
                            // The list is sorted only when there are at least two items; the
                            // actual ordering comes from the comparator classes passed in.
                            if (circumstancesItemsSectionsIn.size > 1) {
                                circumstancesItemsSectionsIn.sortWith(CircumstancesMainActivityFetchJsonOnResponseInlinedSortByClosure1x1<CircumstancesItemsEntity>())
                            }
                            // Header insertion below compares the first characters of neighbouring
                            // items, so this ordering has to keep items that share a first
                            // character adjacent, or that letter gets more than one header.
                            val sectionCircumstancesItems = circumstancesItemsSectionsIn.sortedWith(CircumstancesMainActivityFetchJsonOnResponseInlinedSortedByClosure1x1<CircumstancesItemsEntity>())
                            circumstancesItems.clear()
                            // The first header uses the first character of the first sorted item;
                            // an item with an empty bezeichnung would throw here.
                            circumstancesItems.add(
                                CircumstancesItemsEntity(sectionCircumstancesItems[0].bezeichnung[0].toString(),-178456663,
                                "sec" ,"sec")
                            )
                            // A new header is added whenever the next item starts with a different
                            // character. Example: "Amt", "Antrag", "Bau" become header A, Amt,
                            // Antrag, header B, Bau, which is five rows for three items.
                            for (counter in sectionCircumstancesItems.indices) {
                                circumstancesItems.add(sectionCircumstancesItems[counter])
                                if (counter < sectionCircumstancesItems.size - 1
                                    && sectionCircumstancesItems[counter].bezeichnung[0] != sectionCircumstancesItems[counter + 1].bezeichnung[0]
                                ) {
                                    circumstancesItems.add(
                                        CircumstancesItemsEntity(sectionCircumstancesItems[counter+1].bezeichnung[0].toString(),-178456663,
                                            "sec" ,"sec")
                                    )

                                }
                                }
                        }
                        // Microsite entries also hand their microsite item to the adapter, which
                        // gets its own styling from it.
                        runOnUiThread {
                            if (dashboardItem!!.microsite){
                                adapter =  CircumstancesItemsListAdapter(circumstancesRecyclerView,this@CircumstancesMainActivity,
                                    circumstancesItems,dashboardItem,dashboardMicrositeItem
                                )
                            }else{
                                adapter =  CircumstancesItemsListAdapter(circumstancesRecyclerView,this@CircumstancesMainActivity,
                                    circumstancesItems,dashboardItem
                                )
                            }
                            circumstancesRecyclerView.adapter = adapter
                            // The adapter receives the same list instance, so later clear and add
                            // calls on circumstancesItems change what it displays.
                            adapter.items = circumstancesItems
                            recyclerViewIndexScroll()

                            // An empty response shows the no-data message and collapses the index
                            // bar padding; search stays disabled.
                            if (circumstancesJsonResponse.itemsEntity.isEmpty()) {
                                noItemsFetchedTextView.visibility = View.VISIBLE
                                hideSectionBarDisable()
                            } else {
                                findViewById<SwipeRefreshLayout>(R.id.circumstances_swipeContainer).isEnabled = true
                                noItemsFetchedTextView.visibility = View.GONE
                                showSectionBarEnable()
                                searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.circumstancesTintColor))
                                searchIconImageView.isEnabled = true
                            }

                        }
                        hud?.dismiss()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (exception: IllegalStateException) {
                    exception.printStackTrace()
                    showInternetErrorDialog()
                } catch (exception: JsonSyntaxException) {
                    exception.printStackTrace()
                    showInternetErrorDialog()
                }

            }

            // Connection failures and timeouts open the same retry dialog.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        }

        client.newCall(request)
            .enqueue(responseCallback)

    }



    /**
     * Requires the adapter created by fetchJson; if the lateinit adapter is not yet set,
     * notifyItemRangeRemoved throws. The old rows are removed at once, so the list is empty while
     * the request runs.
     */
    private fun fetchJsonForFilter(url: String) {
        Log.e("urlfetchJFilte", url)
        noItemsFetchedTextView.visibility = View.GONE
        // Clear old data on different input
        val size = circumstancesItems.size
        circumstancesItems.clear()
        adapter.notifyItemRangeRemoved(0, size)

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // Read the response to a string
                val responseString = response.body?.string() ?: return
                // Create a Gson object
                val gson = GsonBuilder().create() ?: return
                try {
                    // Create an object from the response string

                    if (responseString.startsWith("<")) {
                        config.showCustomDialogForServerError(this@CircumstancesMainActivity)
                    } else {
                        val circumstancesJsonResponse = gson.fromJson(
                            responseString,
                            CircumstancesDataModel::class.java
                        ) ?: return

                        // Here the section list is rebuilt on the main thread, so the adapter is
                        // never notified while another thread is changing the list.
                        runOnUiThread {
                            circumstancesItemsSectionsIn.clear()
                            if (circumstancesJsonResponse.itemsEntity.isNotEmpty()) {
                                for (counter in circumstancesJsonResponse.itemsEntity.indices) {
                                    Log.e("EachItemMit", counter.toString()+circumstancesJsonResponse.itemsEntity[counter].bezeichnung )
                                    circumstancesItemsSectionsIn.add(
                                        circumstancesJsonResponse.itemsEntity[counter]
                                    )
                                }
                                if (circumstancesItemsSectionsIn.size > 1) {
                                    circumstancesItemsSectionsIn.sortWith(CircumstancesMainActivityFetchJsonForFilterOnResponseInlinedSortByClosure1x1<CircumstancesItemsEntity>())
                                }
                                val sectionCircumstancesItems = circumstancesItemsSectionsIn.sortedWith(CircumstancesMainActivityFetchJsonForFilterOnResponseInlinedSortedByClosure1x1<CircumstancesItemsEntity>())
                                circumstancesItems.clear()
                                circumstancesItems.add(
                                    CircumstancesItemsEntity(sectionCircumstancesItems[0].bezeichnung[0].toString(),-178456663,
                                        "sec" ,"sec")
                                )
                                for (counter in sectionCircumstancesItems.indices) {
                                    circumstancesItems.add(sectionCircumstancesItems[counter])
                                    if (counter < sectionCircumstancesItems.size - 1
                                        && sectionCircumstancesItems[counter].bezeichnung[0] != sectionCircumstancesItems[counter + 1].bezeichnung[0]
                                    ) {
                                        circumstancesItems.add(
                                            CircumstancesItemsEntity(sectionCircumstancesItems[counter+1].bezeichnung[0].toString(),-178456663,
                                                "sec" ,"sec")
                                        )

                                    }
                                }
                            }

                            // The adapter is reused and told that the whole rebuilt list was
                            // inserted at position 0, which matches the removal of every row
                            // before the request.
                            adapter.notifyItemRangeInserted(0, circumstancesItems.size)
                            // resume swipe to refresh ability
                            findViewById<SwipeRefreshLayout>(R.id.circumstances_swipeContainer).isEnabled =
                                circumstancesJsonResponse.itemsEntity.isNotEmpty()
                            // empty check
                            if (circumstancesJsonResponse.itemsEntity.isEmpty()) {
                                noItemsFetchedTextView.visibility = View.VISIBLE
                                hideSectionBarDisable()
                            } else {
                                // Unlike fetchJson and doRefresh, this path does not call
                                // showSectionBarEnable, so the index bar stays hidden as
                                // filterModeViewShow left it.
                                findViewById<SwipeRefreshLayout>(R.id.circumstances_swipeContainer).isEnabled = true
                                noItemsFetchedTextView.visibility = View.GONE
                                searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.circumstancesTintColor))
                                searchIconImageView.isEnabled = true
                            }
                        }
                        // Dismissed on the callback thread right after the UI update is posted,
                        // not after that update has run.
                        hud?.dismiss()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (exception: IllegalStateException) {
                    exception.printStackTrace()
                    showInternetErrorDialog()
                } catch (exception: JsonSyntaxException) {
                    exception.printStackTrace()
                    showInternetErrorDialog()
                }

            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }


        })


    }

    /**
     * Styles the index bar from the microsite color when one exists, otherwise from the global
     * color. It also resets the right padding to R.dimen.padding, which is how
     * showSectionBarEnable undoes hideSectionBarDisable.
     */
    private fun recyclerViewIndexScroll() {
        if (dashboardMicrositeItem!=null) {
            circumstancesRecyclerView.setTextColor(Color.parseColor(dashboardMicrositeItem!!.mitarbeiterSectionIndexColor))
            circumstancesRecyclerView.setHighlightColor(Color.parseColor(dashboardMicrositeItem!!.mitarbeiterSectionIndexColor))
        }else{
            circumstancesRecyclerView.setTextColor(Color.parseColor(GlobalApplication.mitarbeiterSectionIndexColorLayout))
            circumstancesRecyclerView.setHighlightColor(Color.parseColor(GlobalApplication.mitarbeiterSectionIndexColorLayout))
        }
        circumstancesRecyclerView.setTextSize(R.dimen.textRegular)
        circumstancesRecyclerView.setTextTypeFace(Typeface.SANS_SERIF)
        circumstancesRecyclerView.setHighlightTextSize(R.dimen.textRegular)
        circumstancesRecyclerView.setSectionBarPaddingLeft(R.dimen.padding)
        circumstancesRecyclerView.setSectionBarPaddingRight(R.dimen.padding)
        circumstancesRecyclerView.setSectionBarCollapseDigital(false)
        // The index bar sits on the right edge of the list.
        circumstancesRecyclerView.setSectionBarGravity(Gravity.RIGHT)
        circumstancesRecyclerView.setSectionPopup(
            SectionLetterPopup(
                circumstancesRecyclerView.context,
                R.color.colorWhite,
                R.dimen.textPopup,
                Typeface.DEFAULT_BOLD,
                R.drawable.bg_wild_scroll,
                R.dimen.padding
            )
        )

    }





    /**
     * Always reloads baseUrl and ignores any filter URL. Like fetchJsonForFilter it clears the
     * rows first and reuses the adapter, so it also needs fetchJson to have created it.
     */
    private fun doRefresh() {
        Log.e("doRefresh Iohhh", " I am called")
        noItemsFetchedTextView.visibility = View.GONE
        // Clear old data on different input
        val size = circumstancesItems.size
        circumstancesItems.clear()
        adapter.notifyItemRangeRemoved(0, size)


        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(baseUrl)
            .build()

        client.newCall(request)
            .enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Read the response to a string
                    val responseString = response.body?.string() ?: return
                    // Create a Gson object
                    val gson = GsonBuilder().create() ?: return
                    try {
                        // Create an object from the response string

                        if (responseString.startsWith("<")) {
                            config.showCustomDialogForServerError(this@CircumstancesMainActivity)
                        } else {
                            val circumstancesJsonResponse = gson.fromJson(
                                responseString,
                                CircumstancesDataModel::class.java
                            ) ?: return
                            // fix for duplicate entries
                            runOnUiThread {
                                circumstancesItemsSectionsIn.clear()
                                if (circumstancesJsonResponse.itemsEntity.isNotEmpty()) {
                                    for (counter in circumstancesJsonResponse.itemsEntity.indices) {
                                        Log.e("EachItemMit", counter.toString()+circumstancesJsonResponse.itemsEntity[counter].bezeichnung )
                                        circumstancesItemsSectionsIn.add(
                                            circumstancesJsonResponse.itemsEntity[counter]
                                        )
                                    }
                                    if (circumstancesItemsSectionsIn.size > 1) {
                                        circumstancesItemsSectionsIn.sortWith(CircumstancesMainActivityDoRefreshOnResponseInlinedSortByClosure1x1<CircumstancesItemsEntity>())
                                    }
                                    val sectionCircumstancesItems = circumstancesItemsSectionsIn.sortedWith(CircumstancesMainActivityDoRefreshOnResponseInlinedSortedByClosure1x1<CircumstancesItemsEntity>())
                                    circumstancesItems.clear()
                                    circumstancesItems.add(
                                        CircumstancesItemsEntity(sectionCircumstancesItems[0].bezeichnung[0].toString(),-178456663,
                                            "sec" ,"sec")
                                    )
                                    for (counter in sectionCircumstancesItems.indices) {
                                        circumstancesItems.add(sectionCircumstancesItems[counter])
                                        if (counter < sectionCircumstancesItems.size - 1
                                            && sectionCircumstancesItems[counter].bezeichnung[0] != sectionCircumstancesItems[counter + 1].bezeichnung[0]
                                        ) {
                                            circumstancesItems.add(
                                                CircumstancesItemsEntity(sectionCircumstancesItems[counter+1].bezeichnung[0].toString(),-178456663,
                                                    "sec" ,"sec")
                                            )

                                        }
                                    }
                                }

                                // All rows are reported as inserted at position 0, matching the
                                // full removal before the request.
                                adapter.notifyItemRangeInserted(0, circumstancesItems.size)
                                // stop swipe to refresh layout animation if it's still animating
                                swipeToRefreshLayout.isRefreshing = false
                                // resume swipe to refresh ability
                                findViewById<SwipeRefreshLayout>(R.id.circumstances_swipeContainer).isEnabled =
                                    circumstancesJsonResponse.itemsEntity.isNotEmpty()
                                // empty check
                                if (circumstancesJsonResponse.itemsEntity.isEmpty()) {
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                    hideSectionBarDisable()
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.circumstances_swipeContainer).isEnabled = true
                                    noItemsFetchedTextView.visibility = View.GONE
                                    // Unlike the filter loader, this path brings the index bar
                                    // back when items are present.
                                    showSectionBarEnable()
                                }

                            }


                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (exception: IllegalStateException) {
                        exception.printStackTrace()
                        showInternetErrorDialog()
                    } catch (exception: JsonSyntaxException) {
                        exception.printStackTrace()
                        showInternetErrorDialog()
                    }

                }

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }


            })
        // Runs straight after enqueue, so the HUD is dismissed before the response arrives;
        // repeated calls reach only the HUD currently held in hud.
        for (index in 0..4) {
            println("Iteration $index")
            hud?.dismiss()
        }


    }


    /**
     * Collapses the filter banner and its cancel button, then restores the index bar through
     * showSectionBarEnable.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
        showSectionBarEnable()
    }

    /**
     * Heights here are layout pixels: 95 for the cancel button and 120 for the banner. The cancel
     * button becomes transparent, which overrides the tint initView gave it.
     */
    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
        //Hide section bar
        hideSectionBarDisable()
    }

    /**
     * Hides the index bar by swapping its right padding to R.dimen.hide_padding;
     * showSectionBarEnable restores the normal padding.
     */
    private fun hideSectionBarDisable() {
        circumstancesRecyclerView.setSectionBarPaddingRight(R.dimen.hide_padding)
    }


    private fun showSectionBarEnable() {
        recyclerViewIndexScroll()
    }


    /**
     * Yes retries with fetchJson(baseUrl), which builds a new adapter even if a filter was active;
     * No only dismisses the HUD.
     */
    private fun showInternetErrorDialog() {
        // build the yes/no dialog fragment
        val fragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        // use FragmentManager to display the dialog fragment
        try {
            // FragmentManager.show can throw, for example after the activity's state has been
            // saved, so failures are only logged.
            fragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())

        }
        //overriding method from custom fragment file
        fragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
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
     * Priority is the submodule's subTintcolor, then the dashboard's tintcolor, then the default
     * hex. Because of toString(), a null color on the chosen entity gives the text "null" instead
     * of falling back to the next source.
     */
    private fun tintString(): String {
        val tintColor: String =
            if (dashboardSubSingleItem!=null){
                (dashboardSubSingleItem?.subTintcolor).toString()
            }else{
                if (dashboardItem!=null){
                    (dashboardItem?.tintcolor).toString()
                }else{
                    AppConfig().defaultTintColorHex
                }
            }
        return tintColor
    }


    /**
     * Dismisses the HUD 2000 ms after the screen pauses, so a spinner left from an unfinished load
     * does not stay up.
     */
    override fun onPause() {
        super.onPause()
        val runnable = Runnable {
            hud?.dismiss()
        }
        Handler().postDelayed(runnable, 2000)
        println("CircumstancesMainonPause")

    }


    /**
     * Cases: state "true" with a URL equal to baseUrl sets filterState false, hides the banner and
     * fetches nothing. State "true" with another URL stores it, loads it and shows the banner.
     * State "false" with baseUrl runs doRefresh and hides the banner. State "false" with another
     * URL enqueues both doRefresh and the filter load, sets filterState true and shows the banner.
     */
    private val circumstancesFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both casts throw if the broadcast lacks either extra.
            val urlString = intent.getStringExtra("CIRCUMSTANCES_FILTER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("CIRCUMSTANCES_FILTER_ACTIVE_STATE") as String
            // toBoolean is true only for "true", ignoring case; any other text, including "1",
            // counts as false.
            filterState = filterActiveState.toBoolean()
            Log.e("urlString", urlString)
            Log.e("baseUrllllSave23", baseUrl)
            Log.e("filterActiveState ", filterActiveState.toBoolean().toString())

            if (!filterState) {
                progressLoadingView()
                doRefresh()
            }

            // A URL equal to baseUrl means no filter, whatever state was sent.
            if (urlString == baseUrl) {
                Log.e("NoChangeUrl ", filterActiveState.toBoolean().toString())
                Log.e("nochanBaseurl", baseUrl)
                filterState = false

            } else {
                filterUrlIn = urlString
                progressLoadingView()
                filterState = true
                fetchJsonForFilter(urlString)
            }
            if (filterState) {

                filterModeViewShow()
            } else {
                filterModeViewHide()
            }


        }
    }

    /**
     * Unregisters the receiver added in onCreate and drops the saved search text, the same key the
     * clear-filter button removes.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(
            this,
            circumstancesFilterResponseReceiver
        )
        sharedPreference.removeValue("CIRCUMSTANCES_SEARCH_TEXT")

    }


}
