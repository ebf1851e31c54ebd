/*
 * Shows a list of circumstances items loaded as JSON from a URL that is picked from the intent
 * extras, with an A–Z section bar, a filter mode and swipe-to-refresh. onCreate works out baseUrl
 * and navigationTitle from the dashboard, submodule and microsite extras, and then calls initView.
 * initView wires up the views and starts the first fetchJson(baseUrl). OkHttp callbacks fill the
 * shared circumstancesItems list on a background thread, and the adapter shows it on the UI
 * thread. A NotificationCenter observer gets a filter URL and an active flag from the filter
 * screen, then reloads baseUrl through doRefresh or loads the filtered URL through
 * fetchJsonForFilter, and shows or hides the filter banner to match.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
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
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.adapter.CircumstancesBavarianItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesFilterMainActivity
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
 * The screen's data state is one list, circumstancesItems, plus two URLs: baseUrl and filterUrlIn.
 * The KProgressHUD spinner is shown before each load and dismissed when a load finishes or when a
 * timer fires.
 */
class BavarianCircumstancesMainActivity: BaseActivityOrientation() {

    /**
     * This is the list view with the section bar. recyclerViewIndexScroll sets it up, and
     * hideSectionBarDisable and showSectionBarEnable change it afterwards.
     */
    private lateinit var circumstancesRecyclerView: WildScrollRecyclerView
    private lateinit var mHandler: Handler
    private var mRandom: Random? = null
    /**
     * Holds the spinner from the latest progressLoadingView call. Each call replaces it, so every
     * dismiss acts on whichever instance is stored at that moment.
     */
    private var hud: KProgressHUD? = null
    /**
     * Only the UI block of a successful fetchJson assigns this. fetchJsonForFilter and doRefresh
     * call methods on it, so they need one such load to have finished first, or the lateinit
     * access throws.
     */
    lateinit var adapter: CircumstancesBavarianItemsListAdapter
    /**
     * Comes from the required "DASHBOARD_ITEM" extra. Its tintcolor and microsite values set
     * colours and choose which adapter constructor is used.
     */
    private var dashboardItem : DashboardEntity? = null
    /**
     * Only set when the "DASHBOARD_SUB_SINGLE_ITEM" extra is present. When set, its url becomes
     * baseUrl.
     */
    private var dashboardSubSingleItem : SubmodulesEntity? = null
    /**
     * Only set when the "DASHBOARD_MICROSITE_ITEM" extra is present. When set, it supplies the
     * background and section index colours.
     */
    private var dashboardMicrositeItem : MicrositelayoutEntity? = null
    /**
     * Holds 27 labels: A to Z, then "#".
     */
    val mSections: Array<String> = arrayOf("A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#")
    private val mainConfig = MainConfig()
    internal val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Is true while a filter URL different from baseUrl is on screen. It decides whether
     * swipe-to-refresh reloads baseUrl or filterUrlIn.
     */
    private var filterState = false
    internal lateinit var noItemsFetchedTextView : TextView;
    private lateinit var sharedPreference : SharedPreference
    private lateinit var filterActiveTitle: TextView;
    private lateinit var clearFilterMode: Button;
    private lateinit var activeFilterModeLayoutMain: RelativeLayout;
    private lateinit var searchIconImageView : ImageButton;
    private lateinit var mainCoordinatorLayout : CoordinatorLayout;
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Connect and write time out after 10 seconds and reads after 30 seconds. Connection failures
     * are retried. The interceptor runs for every call made on this client.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val original = chain.request()

            // newBuilder starts from the original request, and addHeader appends X-App-Version
            // with the value from MainConfig().appFrameVersion.
            val request = original.newBuilder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)


            val newRequest = request.build()

            chain.proceed(newRequest)
        }.build()

    /**
     * This list is shared by fetchJson, fetchJsonForFilter, doRefresh and the item click handler.
     * Item clicks read it by adapter position, so it must match what the adapter shows.
     */
    var circumstancesItems: MutableList<CircumstancesItemsEntity> = ArrayList()
    /**
     * Stays empty until onCreate resolves it. The filter receiver compares the incoming URL with
     * it to tell a real filter from a reset.
     */
    var baseUrl : String = ""

    private var navigationTitle : String = ""
    /**
     * The extras must be resolved before initView, because initView reads dashboardItem,
     * dashboardMicrositeItem, navigationTitle and baseUrl, and it starts the first fetch itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bavarian_circumstances_main_activity)
        // "DASHBOARD_ITEM" is required. Casting a missing or differently typed extra to the
        // non-null DashboardEntity throws, and the activity fails to start.
        val receivedDashboardItems = intent.extras?.get("DASHBOARD_ITEM")
        dashboardItem = receivedDashboardItems as DashboardEntity

        Log.e("baseUrl Not NUkkl","$baseUrl" + " " + javaClass.name )

        // When microsite is true, baseUrl stays empty at this step and must be filled from the
        // submodule extra below.
        if (dashboardItem?.microsite == true){

            Log.e("baseUrl must be from Submodule", javaClass.name )
        }else{
            baseUrl = config.circumstancesBavarianItemsUrl(dashboardItem?.url.toString())
            Log.e("baseUrlMustbeValue","$baseUrl" )
        }

        // When the submodule extra is present, it replaces any baseUrl set above. A null url fails
        // at the !! operator.
        val receivedSubSingleItems = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (receivedSubSingleItems != null){
            dashboardSubSingleItem = receivedSubSingleItems as SubmodulesEntity?
            baseUrl = config.circumstancesBavarianItemsUrl(dashboardSubSingleItem!!.url!!)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + dashboardSubSingleItem?.navTitle + javaClass.name)
        }else{
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + javaClass.name)
        }

        // Example: with a microsite extra and a submodule extra, navigationTitle is the
        // submodule's navTitle. With a microsite extra and no submodule, navigationTitle stays "".
        // With no microsite extra, it is dashboardItem's navTitle.
        val receivedMicrositeItems = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (receivedMicrositeItems != null){
            dashboardMicrositeItem = receivedMicrositeItems as MicrositelayoutEntity
            if (dashboardSubSingleItem != null){
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = config.circumstancesBavarianItemsUrl(dashboardSubSingleItem!!.url!!)
            }
            Log.e("dashboardMicrositeMicro", dashboardMicrositeItem?.title.toString() + javaClass.name)
        }else{
            navigationTitle = dashboardItem!!.navTitle
            Log.e("dashboardMicrositeNull", javaClass.name)
        }

        // initView runs before the observer is registered, so the first load is already queued
        // when filter broadcasts start arriving.
        initView()
        // The receiver is registered here and removed in onDestroy. The two calls must stay
        // paired.
        NotificationCenter.addObserver(this, NotificationType.CircumstancesFilterUrlPass, circumstancesFilterResponseReceiver)
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()

    }
    /**
     * Handles the result sent back from CircumstancesFilterMainActivity: the URL to show and
     * whether a filter is active.
     */
    private val circumstancesFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Both extras are required. A missing URL fails the cast to String, and a missing
            // state fails the !! operator.
            val urlString = intent.getStringExtra("CIRCUMSTANCES_FILTER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("CIRCUMSTANCES_FILTER_ACTIVE_STATE")
            // toBoolean gives true only for "true", ignoring case. Any other text gives false.
            filterState = filterActiveState!!.toBoolean()
            Log.e("urlString","$urlString")
            Log.e("baseUrllllSave23","$baseUrl")
            Log.e("filterActiveState ","${intent.getStringExtra("CIRCUMSTANCES_FILTER_ACTIVE_STATE").toBoolean()}")

            // When the filter is inactive, the spinner is shown and baseUrl is reloaded after
            // doRefresh's one-second delay.
            if (!filterState){
                progressLoadingView()
                doRefresh()
            }
            // Example: if the URL equals baseUrl, filterState ends false. If the URL differs, it
            // is saved in filterUrlIn for swipe refreshes, and the filtered list is fetched with
            // filterState true.
            when (urlString){
                baseUrl -> {
                    Log.e("NoChangeUrl ","${intent.getStringExtra("CIRCUMSTANCES_FILTER_ACTIVE_STATE").toBoolean()}")
                    Log.e("nochanBaseurl","$baseUrl")
                    filterState = false
                }else ->{
                filterUrlIn = urlString
                progressLoadingView()
                filterState = true
                fetchJsonForFilter(urlString)
            }
            }
            // The banner follows the final filterState, after the when block has possibly changed
            // it.
            if (filterState){
                filterModeViewShow()
            }else{
                filterModeViewHide()
            }
        }
    }
    /**
     * Looks up every view, applies the tint and background colours, wires the listeners and the
     * toolbar, and finally calls fetchJson(baseUrl). Color.parseColor throws
     * IllegalArgumentException if a colour string cannot be parsed.
     */
    private fun initView(){

        progressLoadingView()
        mRandom = Random()
        mHandler = Handler()

        val context = this@BavarianCircumstancesMainActivity

        val toolbar: Toolbar = findViewById(R.id.circumstances_bavarian_toolbar)
        circumstancesRecyclerView = findViewById(R.id.circumstances_bavarian_RecyclerView)
        circumstancesRecyclerView.layoutManager = NewsCustomLinearLayoutManager(context)
        swipeToRefreshLayout = findViewById(R.id.circumstances_bavarian_swipeContainer)
        mainCoordinatorLayout = findViewById(R.id.circumstances_bavarian_main_coordinatorLayout)

        filterActiveTitle =  findViewById(R.id.circumstances_bavarian_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.circumstances_bavarian_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain =  findViewById(R.id.circumstances_bavarian_filter_active_mode_relativeLayout)
        noItemsFetchedTextView = findViewById(R.id.circumstances_bavarian_main_no_data_item_textView)
        searchIconImageView = findViewById(R.id.circumstances_bavarian_toolbar_search_imageView)
        // Search starts grey and disabled. A fetch that returns at least one item tints and
        // enables it.
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(dashboardItem!!.tintcolor))
        clearFilterMode.setBackgroundColor(Color.parseColor(dashboardItem!!.tintcolor))

        // The background colour comes from the microsite when one was passed, and from
        // GlobalApplication's list colour otherwise.
        if (dashboardMicrositeItem != null){
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            circumstancesRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        }else{
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            circumstancesRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null"," " + javaClass.name)
        }
        recyclerViewIndexScroll()

        // Clearing the filter hides the banner, deletes the saved search text, resets the filter
        // state and reloads baseUrl. The list is emptied inside doRefresh after its delay.
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            clearFilterArray()
            sharedPreference.removeValue("CIRCUMSTANCES_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""
            doRefresh()
        }


        filterModeViewHide()
        noItemsFetchedTextView.visibility = View.GONE

        // Swipe-to-refresh stays off until a fetch returns items.
        swipeToRefreshLayout.isEnabled = false

        // With a filter active, the filtered URL is fetched again. fetchJsonForFilter never resets
        // isRefreshing, so a timer clears the indicator after 1700 ms.
        swipeToRefreshLayout.setOnRefreshListener {

            if (!filterState){
                doRefresh()
                Log.e("Original","swipeToRefreshLayout")
            }else{
                Log.e("nomorefakeSwi","$filterUrlIn")
                fetchJsonForFilter(filterUrlIn)
                Handler().postDelayed({
                    swipeToRefreshLayout.isRefreshing = false
                }, 1700)
            }

        }

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable:Drawable = ContextCompat.getDrawable(context, R.drawable.item_divider_shape)!!
        dividerItemDecoration.setDrawable(drawable)
        circumstancesRecyclerView.addItemDecoration(dividerItemDecoration)

        // Opens the filter screen with the dashboard item and baseUrl. Its result comes back
        // through circumstancesFilterResponseReceiver, not through an activity result.
        searchIconImageView.setOnClickListener {
            Log.e("sImageIconSaeeve","$baseUrl")
            val intent = Intent(this, CircumstancesFilterMainActivity::class.java)
            intent.putExtra("CIRCUMSTANCES_FILTER_DASHBOARD_ITEM", dashboardItem as Serializable)
            intent.putExtra("CIRCUMSTANCES_FILTER_BASE_URL", baseUrl)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)
        }

        circumstancesRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                context,
                circumstancesRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {

                        Log.e("toast reform", position.toString() + ". item clicked.")

                        // The position indexes circumstancesItems directly, so the list and the
                        // adapter must stay in step.
                        val circumstancesItemsSingle = circumstancesItems[position]
                        val intent = Intent(this@BavarianCircumstancesMainActivity, CircumstancesDetailsMainActivity::class.java)
                        Log.e("CIRCUMSTANCES_SINGLE_ITEM_URL", circumstancesItemsSingle.url + ". item clicked.")
                        // The item url is cast to String, and the cast throws if the url is null.
                        intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", circumstancesItemsSingle.url as String)
                        intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances as String)
                        // The submodule and microsite extras are passed on only when present,
                        // matching the optional extras this screen read in onCreate.
                        if (dashboardSubSingleItem != null){
                            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                        }
                        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                        if (dashboardMicrositeItem != null){
                            intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                        }else{
                            Log.e("microsite is null"," " + javaClass.name)
                        }

                        startActivity(intent)
                        when (position) {
                            0 -> {}
                            1 -> println("Number too lowwdqw")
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
        supportActionBar?.apply {
            setSupportActionBar(toolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        //ACTION BAR Work
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setSupportActionBar(toolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            this.title = navigationTitle
            // The title is assumed to be the toolbar's child at index 1. If that child is not a
            // TextView, the cast throws.
            val textView = toolbar.getChildAt(1) as TextView
            textView.textSize = 18f

        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Tints the up arrow with the dashboard tint. This must run after the support action bar
        // has set the navigation icon.
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(dashboardItem!!.tintcolor),
            PorterDuff.Mode.SRC_ATOP)
        // The first load is started last, after every view and listener it touches has been set
        // up.
        fetchJson(baseUrl)

    }

    /**
     * Holds the last filter URL that differed from baseUrl. The clear button resets it to "", and
     * swipe refresh reuses it while filterState is true.
     */
    private var filterUrlIn = ""

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Shows a new cancellable, indeterminate spinner that dims the screen by half and stores it in
     * hud.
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
     * Appends the parsed items to circumstancesItems without clearing it first, builds a new
     * adapter, and updates the empty message, section bar, swipe and search state. The callbacks
     * run on an OkHttp thread, so view changes are posted with runOnUiThread.
     */
    private fun fetchJson(url: String) {
        println("circumstancesr $url")
        noItemsFetchedTextView.visibility = View.GONE
        val requestCircumstancesUrlAry = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()

        client?.newCall(requestCircumstancesUrlAry)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }

            override fun onResponse(call: Call, response: Response) {

                // With a null body the method returns without dismissing the spinner or showing a
                // dialog.
                val body = response.body?.string() ?: return

                body?.apply {
                    val gson = GsonBuilder().create()
                    gson?.let { gsonIn ->
                        try {
                            // A body starting with "<" is taken as markup instead of JSON. The
                            // server error dialog is shown and no parsing happens.
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@BavarianCircumstancesMainActivity)
                            } else {
                                //gsonIn is valid here
                                val circumstancesEntity =
                                    gsonIn.fromJson(body, CircumstancesDataModel::class.java) ?: return
                                var index = 0
                                // Items are copied in order. Example: three parsed items are added
                                // at indices 0, 1 and 2 and printed by those indices.
                                circumstancesEntity.itemsEntity.forEach {

                                    circumstancesItems.add(circumstancesEntity.itemsEntity[index])
                                    println("ejniu    " + circumstancesItems.size)
                                    println("items in    " + circumstancesItems[index].bezeichnung)
                                    index++

                                }

                                runOnUiThread {
                                    // Microsite dashboards get the adapter constructor that also
                                    // takes dashboardMicrositeItem.
                                    if (dashboardItem!!.microsite){
                                        adapter = CircumstancesBavarianItemsListAdapter(circumstancesRecyclerView, this@BavarianCircumstancesMainActivity, circumstancesItems, dashboardItem, dashboardMicrositeItem)
                                    }else{
                                        adapter = CircumstancesBavarianItemsListAdapter(circumstancesRecyclerView, this@BavarianCircumstancesMainActivity, circumstancesItems, dashboardItem)
                                    }
                                    circumstancesRecyclerView.setAdapter(adapter)
                                    adapter.items = circumstancesItems
                                    recyclerViewIndexScroll()
                                    // An empty result shows the no-data text and hides the section
                                    // bar padding. A non-empty result enables swipe, restores the
                                    // section bar and activates search.
                                    if (circumstancesEntity.itemsEntity.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                        hideSectionBarDisable()
                                    }else{
                                        findViewById<SwipeRefreshLayout>(R.id.circumstances_bavarian_swipeContainer).isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                        showSectionBarEnable()
                                        searchIconImageView.setColorFilter(Color.parseColor(dashboardItem!!.tintcolor))
                                        searchIconImageView.isEnabled = true
                                    }
                                }
                                // This is called from the OkHttp thread right after the UI block
                                // is posted, so the spinner may close before the list is drawn.
                                hud?.dismiss()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            }
        })
        //get Json URL Json Call for Adapter - END

    }

    /**
     * Empties the list and tells the existing adapter about the removal before the request is
     * sent. The response is then inserted through the same adapter. Example: 12 old rows are
     * removed from positions 0–11, and 5 filtered rows are inserted at positions 0–4.
     */
    private fun fetchJsonForFilter(url: String) {

        Log.e("urlfetchJFilte","$url")
        noItemsFetchedTextView.visibility = View.GONE
        // Reads and clears the list synchronously, so this must run on the main thread and after
        // adapter has been assigned.
        val size: Int = circumstancesItems!!.size
        circumstancesItems!!.clear()

        adapter!!.notifyItemRangeRemoved(0, size)

        val requestCircumstancesUrlAry = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()

        client?.newCall(requestCircumstancesUrlAry)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string() ?: return
                body?.apply {
                    val gson = GsonBuilder().create()
                    gson?.let { gsonIn ->
                        try {
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@BavarianCircumstancesMainActivity)
                            } else {
                                //gsonIn is valid here
                                val circumstancesEntity =
                                    gsonIn.fromJson(body, CircumstancesDataModel::class.java) ?: return
                                // Both filling the list and notifying the adapter run on the UI
                                // thread, so the adapter never sees a half-filled list.
                                runOnUiThread {
                                    var index = 0
                                    circumstancesEntity.itemsEntity.forEach {

                                        circumstancesItems.add(circumstancesEntity.itemsEntity[index])
                                        println("ejniu    " + circumstancesItems.size)
                                        println("items in    " + circumstancesItems[index].bezeichnung)
                                        index++

                                    }

                                    adapter.notifyItemRangeInserted(0, circumstancesItems.size)
                                    // Swipe is enabled only when the filter returned items. An
                                    // empty filter result also shows the no-data text and hides
                                    // the section bar.
                                    val isFilterActive: Boolean = !circumstancesEntity.itemsEntity.isEmpty()
                                    findViewById<SwipeRefreshLayout>(R.id.circumstances_bavarian_swipeContainer).isEnabled = isFilterActive
                                    if (circumstancesEntity.itemsEntity.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                        hideSectionBarDisable()
                                    }else{
                                        findViewById<SwipeRefreshLayout>(R.id.circumstances_bavarian_swipeContainer).isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                        searchIconImageView.setColorFilter(Color.parseColor(dashboardItem!!.tintcolor))
                                        searchIconImageView.isEnabled = true
                                    }
                                }
                                hud?.dismiss()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }
                    }
                }
            }
        })
        //get Json URL Json Call for Adapter - END

    }

    /**
     * Sets the section bar's text and highlight colours, sizes, paddings, right alignment and
     * letter popup. showSectionBarEnable calls it again to undo hideSectionBarDisable.
     */
    private fun recyclerViewIndexScroll(){
        //RecyclerView FastScroll indexer Color
        dashboardMicrositeItem.let {
            if (it != null){
                circumstancesRecyclerView.setTextColor(Color.parseColor(it.mitarbeiterSectionIndexColor))
                circumstancesRecyclerView.setHighlightColor(Color.parseColor(it.mitarbeiterSectionIndexColor))
            }else{
                circumstancesRecyclerView.setTextColor(Color.parseColor(GlobalApplication.resoursesIn!!.getString(R.string.colorMitarbeiterAtoZScroll)))
                circumstancesRecyclerView.setHighlightColor(Color.parseColor(GlobalApplication.resoursesIn!!.getString(R.string.colorMitarbeiterAtoZScroll)))
            }
        }
        circumstancesRecyclerView!!.setTextSize(R.dimen.textRegular)
        circumstancesRecyclerView!!.setTextTypeFace(Typeface.SANS_SERIF)
        circumstancesRecyclerView!!.setHighlightTextSize(R.dimen.textRegular)
        circumstancesRecyclerView!!.setSectionBarPaddingLeft(R.dimen.padding)
        circumstancesRecyclerView!!.setSectionBarPaddingRight(R.dimen.padding)
        circumstancesRecyclerView!!.setSectionBarCollapseDigital(false)
        circumstancesRecyclerView!!.setSectionBarGravity(Gravity.RIGHT)
        circumstancesRecyclerView!!.setSectionPopup(
            SectionLetterPopup(circumstancesRecyclerView!!.context, R.color.colorWhite,
                R.dimen.textPopup, Typeface.DEFAULT_BOLD, R.drawable.bg_wild_scroll, R.dimen.padding)
        );
    }

    //Refresh circumstances list
    private fun doRefresh() {
        noItemsFetchedTextView.visibility = View.GONE
        mHandler.postDelayed(
            {
                val size: Int = circumstancesItems!!.size
                circumstancesItems!!.clear()
                adapter.notifyItemRangeRemoved(0, size)

                val newRequest = Request.Builder()
                    .addHeader("X-App-Version", MainConfig().appFrameVersion)
                    .url(baseUrl)
                    .build()

                // The response is handled by BavarianCircumstancesMainActivityDoRefreshClosure1x1,
                // which receives this activity.
                client?.newCall(newRequest)?.enqueue(BavarianCircumstancesMainActivityDoRefreshClosure1x1(this))
            }, 1000.toLong())


        Handler().postDelayed({
            hud?.dismiss()
        }, 1000)

    }

    /**
     * Clears the banner title, collapses the banner's heights, hides it and restores the section
     * bar.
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
     * Fills the banner title from mainConfig and sets fixed pixel heights of 95 and 120. It shows
     * the banner and hides the section bar padding while a filter is active.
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
        hideSectionBarDisable()
    }

    /**
     * Only swaps the section bar's right padding to R.dimen.hide_padding. The other bar settings
     * stay as they are.
     */
    internal fun hideSectionBarDisable() {
        circumstancesRecyclerView!!.setSectionBarPaddingRight(R.dimen.hide_padding)
    }

    internal fun showSectionBarEnable() {
        recyclerViewIndexScroll()
    }

    /**
     * Called from OkHttp callback threads on failure paths. Showing the dialog is wrapped in
     * try/catch, so an exception from the fragment manager is only logged.
     */
    internal fun showInternetErrorDialog() {
        var dialogFragment =
            CustomAlertDialogFragment.newInstance(
                mainConfig.alertInternetBrokenServicesTitle,
                mainConfig.alertInternetBrokenServicesMessage,
                mainConfig.internetBrokenServicesActionTitleOne,
                mainConfig.internetBrokenServicesActionTitleTwo,
                2
            )

        try {
            dialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        //optional way to handle yes no click
        dialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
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
     * Dismisses the spinner two seconds after the screen loses focus.
     */
    override fun onPause() {
        super.onPause()
        Handler().postDelayed({
            hud?.dismiss()
        }, 2000)
        println("CircumstancesMainonPause")

    }
    /**
     * Removes the filter observer and the saved search text, so the next instance starts without a
     * filter search.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this, circumstancesFilterResponseReceiver)
        sharedPreference.removeValue("CIRCUMSTANCES_SEARCH_TEXT")
    }

    private fun clearFilterArray() {
        Log.e("clearFilterArray","Pressed")
    }
}
