/*
 * Shows a paged news list loaded as JSON over HTTP, with optional server-side filtering. onCreate
 * resolves baseUrl from the dashboard, submodule and microsite extras and builds the screen in
 * initView. fetchJson then loads the first page and creates the adapter. Later pages come through
 * onLoadMore, pull-to-refresh goes through doRefresh, and a filter URL arrives as a
 * NotificationCenter broadcast that sets filterState and reloads through fetchJsonForFilter.
 * newsItems is the one backing list shared by the adapter and every network callback. The adapter
 * exists only after the first fetchJson response, so the refresh and filter paths check it and
 * otherwise fall back to fetchJson.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsSingleItemDetailsView.NewsSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Logger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implements ILoadMore so the adapter can request more pages. Implements the dialog listener so
 * the network-failure dialog can retry or dismiss the progress HUD.
 */
class NewsMainActivity: BaseActivityOrientation(),ILoadMore,GeneralDialogFragment.OnDialogFragmentClickListener{
    /**
     * Replaced on every progressLoadingView call, so each dismiss reaches only the most recently
     * created HUD.
     */
    private var hud: KProgressHUD? = null
    /**
     * Offset of the first page, used by the initial load, refresh and filter loads; load-more
     * computes its own offset from the list size.
     */
    private var limitStart : Int = 0
    /**
     * Assigned in onCreate after initView; doRefresh reads it, so refresh must not run before
     * onCreate finishes.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    internal val mainConfig = MainConfig()
    internal val config = AppConfig()
    /**
     * Reset to false at the start of every refresh.
     */
    internal var noMoreItemsOnceSnack: Boolean = false
    internal lateinit var noItemsFetchedTextView: TextView
    private val helper = HelperDate()
    /**
     * Created in onCreate; doRefresh posts its delayed reload through it.
     */
    private lateinit var mHandler: Handler
    private var mRunnable: Runnable? = null
    private var mRandom: Random? = null
    /**
     * Created only in the fetchJson response, so code that may run before the first successful
     * load checks ::adapter.isInitialized.
     */
    lateinit var adapter: NewsItemsListAdapter
    /**
     * Page size sent with every list request, e.g. offset 0 and 10 items for the first page.
     */
    private var limitAmount = 10
    private lateinit var sharedPreference: SharedPreference
    /**
     * Required launch extra; its microsite flag decides where baseUrl comes from and which adapter
     * constructor fetchJson uses.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Optional extra; when present, its URL overrides baseUrl and its tint color wins in
     * tintString.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Entries are nullable because onLoadMore appends a temporary null entry as the loading row
     * while a page is being requested.
     */
    var newsItems : MutableList<NewsItems?> = ArrayList()
    /**
     * Root URL from which the list, paging and filter-option URLs are built through AppConfig.
     */
    var baseUrl: String = ""
    lateinit var noItemsAlertTextVIew: TextView
    private lateinit var searchIconImageView: ImageButton
    /**
     * Filter options loaded by jsonFetchNewsFilterItems, as name and id pairs, and handed to the
     * filter screen when the search button is tapped.
     */
    var newsFilterSelectedValueItems : MutableList<NewsFilterSelectedDataModel> = ArrayList()
    /**
     * True while a filter URL is active. Refresh and the dialog retry are then skipped, and paging
     * uses filterUrlIn instead of baseUrl.
     */
    private var filterState = false
    /**
     * Last filter URL received by the broadcast receiver; onLoadMore pages through it, and the
     * clear button empties it.
     */
    private var filterUrlIn: String = ""
    private var navigationTitle: String? = ""
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var clearFilterMode: Button
    private lateinit var filterActiveTitle: TextView

    /**
     * Shared by all requests. Connect and write time out after 10 s and reads after 30 s. The
     * interceptor adds the app-version header to each call made through this client.
     */
    private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
                return@addInterceptor chain.proceed(builder.build())
            }
            .build()


    /**
     * Order matters here. The extras must be read before initView, because initView uses
     * navigationTitle and the microsite item. sharedPreference and mHandler must be ready before
     * any refresh can run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_main_activity)
        val extras = intent.extras
        // The activity requires this extra. If it is missing, the non-null cast throws and the
        // screen cannot open.
        dashboardItem = extras?.get(DASHBOARD_ITEM) as DashboardEntity
        // Microsite dashboard items leave baseUrl empty here; a submodule extra is expected to
        // supply the URL.
        if(dashboardItem!!.microsite){
            Log.e("baseUrl must be from Submodule", javaClass.name)
        }
        else{
            baseUrl = dashboardItem!!.url.toString()
        }
        Log.e("DASHBOARD_ITEM", baseUrl)

        //dashboardSubSingleItem
        val extrasSubModule = intent.extras
        // A submodule extra replaces baseUrl whenever it is present, whatever the dashboard item's
        // microsite flag says.
        val item3 = extrasSubModule?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if ((item3 != null)) {
            dashboardSubSingleItem = item3 as SubmodulesEntity
            baseUrl = dashboardSubSingleItem!!.url.toString()
            Log.e("SubmoduleMicro","SubmodulesEntity is Micro:"+baseUrl)
            Log.e("SubmoduleMicro","SubmodulesEntity is Micro:"+ dashboardSubSingleItem!!.navTitle + javaClass.name)
        } else {
            Log.e("SubmodulesNull","SubmodulesEntityISNull"+ javaClass.name)
        }


        //dashboardMicrositeItem
        val extrasMicro = intent.extras
        val item2 = extrasMicro?.get(DASHBOARD_MICROSITE_ITEM)
        // With a microsite item, the title and URL come from the submodule if one was passed.
        // Otherwise navigationTitle keeps its initial empty value. Without a microsite item, the
        // title always comes from the dashboard item, even when the URL came from a submodule.
        if (item2 != null) {
            dashboardMicrositeItem = item2 as MicrositelayoutEntity
            if(dashboardSubSingleItem != null){
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = dashboardSubSingleItem !!.url.toString()
            }
            Log.e("DASHBOARD_MICROSITE_ITEM", baseUrl)
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + javaClass.name)
        } else {
            //it is using dashboard item as of now --
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
        }

        Log.e("baseUrl", baseUrl + " " + javaClass.name)

        // Registered before any request is made so a filter result can reach this screen;
        // onDestroy removes the observer.
        NotificationCenter.addObserver(this@NewsMainActivity, NotificationType.NewsFilterUrlPass,newsFilterResponseReceiver)
        // The HUD is shown before the first load; fetchJson dismisses it once the response is
        // parsed.
        progressLoadingView()
        initView()
        sharedPreference = SharedPreference(this@NewsMainActivity)

        mRandom = Random()
        mHandler = Handler()
        // The first page always starts at limitStart (0) with limitAmount (10) items.
        fetchJson(config.newsUrl(baseUrl,limitStart,limitAmount))

        swipeToRefreshLayout = this@NewsMainActivity.findViewById<View>(R.id.news_swipeContainer) as SwipeRefreshLayout
        swipeToRefreshLayout.isEnabled = true
        // In filter mode a pull does not reload. The spinner is simply stopped 1.5 s later, so the
        // filtered list stays as it is.
        swipeToRefreshLayout.setOnRefreshListener {
            if (!filterState) {
                doRefresh()
            } else {
                // for filter view to be no refresh
                val handler = Handler()
                val rr = Runnable {
                    swipeToRefreshLayout.isRefreshing = false
                }
                handler.postDelayed(rr, 1500)
            }

        }

        val recyclerView = findViewById<RecyclerView>(R.id.newsRecyclerView)
        // A tap opens the detail screen with the tapped news item, the dashboard item, and the
        // submodule and microsite items when present.
        recyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this@NewsMainActivity,recyclerView,object : DashboardRecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                Log.e("toast reform","$position. item clicked. "+javaClass.name)

                val intent = Intent(this@NewsMainActivity, NewsSingleItemDetailsActivity::class.java)
                    //this line will put the object of the selected item class
                if (dashboardSubSingleItem != null) intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                // Skips positions past the end of the list and the null loading row, so no detail
                // screen opens for them.
                if (newsItems.getOrNull(position) == null) return
                intent.putExtra(NEWS_ITEM, newsItems[position] as Serializable)
                intent.putExtra(DASHBOARD_ITEM, dashboardItem as Serializable)
                if(dashboardMicrositeItem != null) intent.putExtra(DASHBOARD_MICROSITE_ITEM, dashboardMicrositeItem as Serializable) else Log.e("microsite is null"," "+javaClass.name)
                startActivity(intent)

                // Only writes to standard output by position; navigation has already started
                // above.
                when (position) {
                    0 -> {}
                    1 -> println("Number too lowwdqw" + (newsItems[position]?.bezeichnung ?: ""))
                    2 -> println("Number too low")
                    3 -> println("Number correct")
                    4 -> println("Number too high, but acceptable")
                    else -> println("Number too high")
                }
            }

            // Long presses only print and trigger no action.
            override fun onItemLongClick(view: View?, position: Int) {
                print("wvdveveerv")
            }

        }))
    }

    /**
     * The reload waits 2 s after the pull. It then empties the list and either falls back to the
     * first-load path or requests the first page again. NewsMainActivityDoRefreshClosure1x1
     * receives that response.
     */
    private fun doRefresh(){
        noMoreItemsOnceSnack = false
        noItemsFetchedTextView.visibility = View.GONE
        mHandler.postDelayed({
            // The size is taken before clearing so the removal notice covers exactly the old rows,
            // e.g. 25 items removes positions 0 to 24.
            val oldSize = newsItems.size
            newsItems.clear()
            // No adapter means no first load has succeeded yet. The spinner is stopped and
            // fetchJson runs, which builds the adapter.
            if (!::adapter.isInitialized) {
                swipeToRefreshLayout.isRefreshing = false
                fetchJson(config.newsUrl(baseUrl,limitStart,limitAmount))
                return@postDelayed
            }
            adapter.notifyItemRangeRemoved(0,oldSize)

            // Refresh always asks for the first page from limitStart, even after several pages
            // were loaded by scrolling.
            val urlForRefresh = config.newsUrl(baseUrl,limitStart,limitAmount)
            Logger.getLogger(NewsMainActivity::class.java.name).warning(urlForRefresh)
            val request = (Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(urlForRefresh)).build()
            client.newCall(request).enqueue(NewsMainActivityDoRefreshClosure1x1(this@NewsMainActivity))
        }, 2000)
        // The HUD is dismissed 2 s after the pull, on its own timer that does not depend on the
        // reload response.
        val handler = Handler()
        val rr = Runnable {
            hud?.dismiss()
        }
        handler.postDelayed(rr, 2000)
    }



    /**
     * Called from the catch blocks of the network callbacks when a response cannot be parsed. Both
     * dialog buttons only dismiss the HUD and do not retry.
     */
    internal fun showInternetErrorDialog(){
        val fragment = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle,mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try
        {
            // If the dialog cannot be shown, for example after the activity state is saved, the
            // exception is logged and the listener below is still attached.
            fragment.show(supportFragmentManager, "yesNoAlert")
        }
        catch(e:Exception)
        {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        // Both handlers dismiss through runOnUiThread because the dialog can be triggered from a
        // network callback thread.
        fragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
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

    /**
     * Chooses the screen tint in order: the submodule's tint, then the dashboard item's tint, then
     * the AppConfig default.
     */
    private fun tintString(): String{
        var tintLocalString = ""
        if(dashboardSubSingleItem != null){
            tintLocalString = dashboardSubSingleItem!!.subTintcolor.toString()
        }
        else{
            if (dashboardItem != null){
                tintLocalString = dashboardItem!!.tintcolor.toString()
            }
            else{
                tintLocalString = AppConfig().defaultTintColorHex
            }

        }
        return tintLocalString
    }
    /**
     * Replaces the list with the first page of a filter URL. The list is emptied at once, before
     * the request goes out. Without an adapter, the URL is passed to fetchJson, which builds the
     * adapter from the filtered result.
     */
    private fun fetchJsonForFilter(url: String) {
        val oldSize = newsItems.size
        newsItems.clear()
        if (!::adapter.isInitialized) {
            fetchJson(url)
            return
        }
        // The removal notice is sent before the request, so the list shows empty until the
        // filtered items arrive.
        adapter.notifyItemRangeRemoved(0,oldSize)
        Logger.getLogger(NewsMainActivity::class.java.name).warning(url)
        val request = (Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                if (body!=null){
                    val responseBody = body.string()
                    if (responseBody != null){
                        val gson = GsonBuilder().create()
                        if (gson != null){
                            try {
                                // A body starting with '<' is treated as a markup error page
                                // instead of JSON, and the server-error dialog is shown.
                                if (responseBody.startsWith("<"))
                                {
                                    //means did not receive json from server
                                    config.showCustomDialogForServerError(this@NewsMainActivity)
                                }else {
                                    val dataModel = gson.fromJson(responseBody, NewsDataModel::class.java)
                                    // Gson returns null for an empty body, and the callback then
                                    // stops without touching the list.
                                    if (dataModel==null){
                                        return
                                    }
                                    // Items are appended and the adapter notified on the UI
                                    // thread. Because the list was emptied first, the inserted
                                    // range is the whole page, e.g. 10 items gives positions 0 to
                                    // 9.
                                    runOnUiThread {
                                    for (i in dataModel.items.indices) {
                                        newsItems.add(dataModel.items[i])
                                    }
                                        adapter.notifyItemRangeInserted(0,newsItems.size)
                                        adapter.setLoaded()
                                        // An empty filter result disables pull-to-refresh and
                                        // shows the no-data text; a non-empty one enables refresh
                                        // and hides the text.
                                        if(dataModel.items.isEmpty()){
                                            (findViewById<View>(R.id.news_swipeContainer) as SwipeRefreshLayout).isEnabled = false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        }
                                        else {
                                            (findViewById<View>(R.id.news_swipeContainer) as SwipeRefreshLayout).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IllegalStateException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            } catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }else{
                            return
                        }
                    }else{
                        return
                    }
                }else{
                    return
                }



            }
            // On a network failure the retry dialog is shown. Its OK button reaches onOkClicked,
            // which refetches only outside filter mode.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val fragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle,mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try
                {
                    fragment.show(supportFragmentManager, "dialog")
                }
                catch(e:Exception)
                {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })

        // The HUD shown by the caller is dismissed 2 s after the request is sent, whether or not
        // the response has arrived.
        val handler = Handler()
        val rr = Runnable {
            hud?.dismiss()
            runOnUiThread {
                hud?.dismiss()
            }
        }
        handler.postDelayed(rr, 2000)

    }


    /**
     * Intent extra keys shared with the detail and filter screens.
     */
    companion object {
        const val DASHBOARD_ITEM = "DASHBOARD_ITEM"
        const val DASHBOARD_MICROSITE_ITEM = "DASHBOARD_MICROSITE_ITEM"
        const val NEWS_FILTER_ITEMS = "NEWS_FILTER_ITEMS"
        const val NEWS_FILTER_DASHBOARD_ITEM = "NEWS_FILTER_DASHBOARD_ITEM"
        const val NEWS_FILTER_BASE_URL = "NEWS_FILTER_BASE_URL"
        const val NEWS_ITEM = "news_item"

    }
    /**
     * Pages only when the list holds more than 3 items. A list of 3 or fewer, e.g. a first page of
     * 3, never asks for more. A null loading row is appended and, 1.5 s later, the next page is
     * requested. NewsMainActivityOnLoadMoreClosure2x1 receives the response together with the size
     * before the loading row was added.
     */
    override fun onLoadMore(position: Int) {
        // A mutable holder, because the URL is chosen inside the delayed lambda.
        val url = AtomicReference<String?>("")
        if(newsItems.size > 3){
            val beforeCount = newsItems.size
            // null entry shows the loading row
            newsItems.add(null)

            // post notify for running progressbar
            val recyclerView = findViewById<RecyclerView>(R.id.newsRecyclerView)
            // The insert notice is posted to the RecyclerView so it runs outside any layout or
            // scroll pass in progress.
            recyclerView.post{
                adapter.notifyItemInserted(newsItems.size - 1)
            }
            Handler().postDelayed({
                // The offset excludes the loading row. For example, 10 items plus the null row
                // give size 11 and offset 10, which asks for items 10 to 19.
                val countLimitStart = newsItems.size - 1

                // Outside filter mode the next page comes from baseUrl. In filter mode it comes
                // from the stored filter URL.
                url.set(if (!filterState) {
                    config.newsUrl(baseUrl,countLimitStart,limitAmount)
                }else{
                    config.unlimitedUrl(filterUrlIn,countLimitStart,limitAmount)
                })

                Logger.getLogger(NewsMainActivity::class.java.name).warning("beforeCount$beforeCount")
                Logger.getLogger(NewsMainActivity::class.java.name).warning(url.get())
                val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url.get()!!).build()
                client.newCall(request).enqueue(NewsMainActivityOnLoadMoreClosure2x1(this,beforeCount))
                // The loading row is taken off right after the request is enqueued, not when the
                // response arrives. For example, size 11 drops index 10 and then notifies removal
                // at 10.
                if (newsItems.isNotEmpty()){
                    newsItems.removeAt(newsItems.size - 1)
                    adapter.notifyItemRemoved(newsItems.size)
                }
            },1500)
        }
        else{
            Log.e("toast reform", "Max 50")
        }

        Log.e("toast reform", "Max 50")
    }

    /**
     * The global tint is set first because the banner, clear button, search icon and back arrow
     * all parse that string. Color.parseColor throws if it is not a valid color string.
     */
    private fun initView() {
        GlobalApplication.newsTintColor = tintString()
        val toolbar = findViewById<Toolbar>(R.id.news_toolbar)
        noItemsAlertTextVIew = findViewById(R.id.news_no_items_alert_textView)
        filterActiveTitle = findViewById(R.id.news_filter_active_mode_title_textView)
        noItemsFetchedTextView = findViewById(R.id.news_main_no_data_item_textView)
        clearFilterMode = findViewById(R.id.news_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain =  findViewById(R.id.news_filter_active_mode_relativeLayout)
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.newsTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.newsTintColor))
        // Clearing a filter shows the HUD and hides the banner. It also removes the stored filter
        // selections, leaves filter mode and reloads the unfiltered first page through doRefresh.
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")
            runOnUiThread{
                progressLoadingView()
                filterModeViewHide()
            }
            clearFilterArray()
            sharedPreference.removeValue("newsFilterString")
            filterState = false
            filterUrlIn = ""
            doRefresh()
        }
        // The filter banner starts hidden; the broadcast receiver shows it when a filter becomes
        // active.
        filterModeViewHide()
        noItemsAlertTextVIew.visibility = View.GONE
        noItemsFetchedTextView.visibility = View.GONE

        //swipe refresh layout
        (findViewById<View>(R.id.news_swipeContainer) as SwipeRefreshLayout).isEnabled = true
        // The search button stays gray and disabled until jsonFetchNewsFilterItems has loaded the
        // filter options.
        searchIconImageView = findViewById<ImageButton>(R.id.news_toolbar_search_imageView)
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        if (actionbar != null) {
            setSupportActionBar(toolbar)
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { _ ->
            onBackPressed()
        }

        // The toolbar title comes from navigationTitle as resolved in onCreate.
        setSupportActionBar(toolbar)

        val actionbar1 = supportActionBar
        if (actionbar1 != null) {
            setSupportActionBar(toolbar)
            actionbar1.setDisplayHomeAsUpEnabled(true)
            actionbar1.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK )

            actionbar1.title = navigationTitle
            // Assumes the title TextView is the toolbar's second child; the cast throws if another
            // view sits there.
            val nav : TextView = toolbar.getChildAt(1) as TextView
            nav.textSize = 18F
        }


        // Setup the navigation click
        toolbar.setNavigationOnClickListener { _ ->
            onBackPressed()
        }

        // Null when the toolbar has no navigation icon, in which case nothing is tinted.
        val upArrow = toolbar.navigationIcon
        // tint the back arrow
        upArrow?.setColorFilter(Color.parseColor(GlobalApplication.newsTintColor), PorterDuff.Mode.SRC_ATOP)

        //recycler view
        val layoutManager = NewsCustomLinearLayoutManager(this@NewsMainActivity)
        findViewById<RecyclerView>(R.id.newsRecyclerView).layoutManager = layoutManager
        mainCoordinatorLayout = findViewById(R.id.news_activity_constrain_layout)
        // A microsite item supplies the list and page background. Otherwise the app-wide list
        // background color is used.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            val recyclerView = findViewById<RecyclerView>(R.id.newsRecyclerView)
            recyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        }else {
            val recyclerView = findViewById<RecyclerView>(R.id.newsRecyclerView)
            val colorBackgound = GlobalApplication.listViewBackgroundColorLayout
            recyclerView.setBackgroundColor(Color.parseColor(colorBackgound))
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(colorBackgound))
            Log.e("microsite is null"," "+javaClass.name)
        }


        val dividerItemDecoration = DividerItemDecoration(this@NewsMainActivity,DividerItemDecoration.VERTICAL)
        val drawble = ContextCompat.getDrawable(this@NewsMainActivity, R.drawable.item_divider_shape)
        // The divider drawable must exist; a missing resource makes the non-null assertion throw.
        dividerItemDecoration.setDrawable(drawble!!)

        findViewById<RecyclerView>(R.id.newsRecyclerView).addItemDecoration(dividerItemDecoration)



        // Opens the filter screen with the loaded options, the dashboard item and baseUrl. The
        // chosen filter returns through the NotificationCenter broadcast, not as an activity
        // result.
        searchIconImageView.setOnClickListener {
            val intent = Intent(this@NewsMainActivity, NewsFilterActivity::class.java)
            intent.putExtra(NEWS_FILTER_ITEMS,newsFilterSelectedValueItems as Serializable)
            intent.putExtra(NEWS_FILTER_DASHBOARD_ITEM,dashboardItem as Serializable)
            intent.putExtra(NEWS_FILTER_BASE_URL,baseUrl)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)
        }

        // Filter options are requested only after the search button is set up, so the response can
        // enable and tint it.
        jsonFetchNewsFilterItems()
    }

    /**
     * Collapses and hides the filter banner and empties its title.
     */
    private fun filterModeViewHide(){
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
    }

    /**
     * Layout heights are in pixels here: 95 for the clear button and 120 for the banner. The clear
     * button's tint from initView is replaced by a transparent background.
     */
    private fun filterModeViewShow(){
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(Color.TRANSPARENT)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
    }

    /**
     * Receives the filter URL and active flag from the filter screen. An inactive flag triggers a
     * normal refresh. A URL equal to the plain news URL keeps filter mode off. Any other URL is
     * stored, turns filter mode on and loads its first page. The banner then follows the final
     * filterState.
     */
    private val newsFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras must be present; a missing one makes the String cast throw.
            val urlString = intent.getStringExtra("NEWS_FILTER_URL_PASS") as String
            val filterActiveString = intent.getStringExtra("NEWS_FILTER_ACTIVE_STATE") as String
            filterState = filterActiveString.toBoolean()
            Log.e("urlString", urlString.toString())
            Log.e("unlimitedUrl     ", config.unlimitedUrl(urlString,limitStart,limitAmount))
            Log.e("filterActiveState ", filterActiveString.toBoolean().toString())
            if (filterState == false){
                progressLoadingView()
                doRefresh()
            }
            Log.e("baseUrl2", baseUrl +" "+ javaClass.name)
            when {
                // Compared with the one-argument news URL, which is the unfiltered list URL for
                // baseUrl.
                urlString == config.newsUrl(baseUrl) -> {
                    filterState = false
                }
                else -> {
                    // limit for pageination
                    filterUrlIn = urlString
                    progressLoadingView()
                    filterState = true
                    fetchJsonForFilter(config.unlimitedUrl(urlString,limitStart,limitAmount))
                }
            }

            if (filterState) filterModeViewShow() else filterModeViewHide()
        }

    }

    /**
     * Retries the first page after a network failure, but only outside filter mode; in filter mode
     * the OK button does nothing further.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")
        if (!filterState)
        {
            fetchJson(config.newsUrl(baseUrl,limitStart,limitAmount))
        }
    }
    /**
     * Cancel only hides the progress HUD.
     */
    override fun onCancelClicked(dialog: GeneralDialogFragment) {
        println("onCancelClicked")
        runOnUiThread {
            hud?.dismiss()
        }
    }

    /**
     * Loads the filter options for baseUrl and turns each into a name and id pair. The list is
     * filled on the network callback thread. Only the search button update runs on the UI thread,
     * once all options have been added.
     */
    private fun jsonFetchNewsFilterItems(){
        newsFilterSelectedValueItems.clear()
        val url = config.newsFilterUrl(baseUrl)
        Logger.getLogger(NewsMainActivity::class.java.name).warning(url)
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                if (body!=null){
                    val responseBody = body.string()
                    if (responseBody != null){
                        val gson = GsonBuilder().create()
                        if (gson != null){
                            try {
                                if (responseBody.startsWith("<"))
                                {
                                    //means did not receive json from server
                                    config.showCustomDialogForServerError(this@NewsMainActivity)
                                }else {
                                    val dataModel = gson.fromJson(responseBody, NewsFilterDataModel::class.java)
                                    if (dataModel==null){
                                        return
                                    }
                                    for (i in dataModel.items.indices) {
                                        newsFilterSelectedValueItems.add(NewsFilterSelectedDataModel(dataModel.items[i].bezeichnung,dataModel.items[i].id))
                                        System.out.println("config.newsFilterItems" + dataModel.items[i].bezeichnung)
                                    }

                                    runOnUiThread {
                                        System.out.println("config.newsFilterSelectedValueItems ${newsFilterSelectedValueItems.size}")
                                        searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.newsTintColor))
                                        searchIconImageView.isEnabled = true
                                    }

                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IllegalStateException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            } catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }else{
                            return
                        }
                    }else{
                        return
                    }
                }else{
                    return
                }

            }
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val fragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle,mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try
                {
                    fragment.show(supportFragmentManager, "dialog")
                }
                catch(e:Exception)
                {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })

    }
    /**
     * The toolbar up action behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each call creates and shows a new cancellable spinner and overwrites hud, so only the newest
     * one can be dismissed through the field.
     */
    private fun progressLoadingView(){
        hud = KProgressHUD.create(this@NewsMainActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
    }

    /**
     * First-load path. It appends the page to newsItems, then builds a new adapter around that
     * list and attaches it. It also registers this activity for load-more.
     */
    private fun fetchJson(url: String) {
        val request = (Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                if (body!=null){
                    val responseBody = body.string()
                    if (responseBody != null){
                        val gson = GsonBuilder().create()
                        if (gson != null){
                            try {
                                if (responseBody.startsWith("<"))
                                {
                                    //means did not receive json from server
                                    config.showCustomDialogForServerError(this@NewsMainActivity)
                                }else {
                                    val dataModel = gson.fromJson(responseBody, NewsDataModel::class.java)
                                    if (dataModel==null){
                                        return
                                    }
                                    println(dataModel.items.size)

                                    runOnUiThread {
                                    for (i in dataModel.items.indices) {
                                        // Items are appended, not replaced. doRefresh and
                                        // fetchJsonForFilter clear the list before falling back
                                        // here, but the onOkClicked retry does not.
                                        newsItems.add(dataModel.items!![i])
                                    }
                                        // Microsite dashboard items get the adapter constructor
                                        // that also takes the microsite item.
                                        if (dashboardItem!!.microsite){
                                            adapter = NewsItemsListAdapter(findViewById<RecyclerView>(R.id.newsRecyclerView),this@NewsMainActivity, newsItems,dashboardItem,dashboardMicrositeItem)
                                        }
                                        else{
                                            adapter = NewsItemsListAdapter(findViewById<RecyclerView>(R.id.newsRecyclerView),this@NewsMainActivity, newsItems,dashboardItem)
                                        }

                                        val recyclerView = findViewById<RecyclerView>(R.id.newsRecyclerView)
                                        recyclerView.adapter = adapter
                                        // This wiring is what lets scrolling reach onLoadMore.
                                        adapter.setLoadMore(this@NewsMainActivity)
                                        // An empty first page shows the no-data text. A non-empty
                                        // one enables pull-to-refresh and hides the text.
                                        if(dataModel.items.isEmpty()){
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        }
                                        else{
                                            (findViewById<View>(R.id.news_swipeContainer) as SwipeRefreshLayout).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }
                                    }

                                    // Dismissed as soon as the UI work is posted, not after it has
                                    // run.
                                    hud?.dismiss()

                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IllegalStateException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            } catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }else{
                            return
                        }
                    }else{
                        return
                    }
                }else{
                    return
                }

            }
            // A network failure shows the retry dialog; its OK button calls fetchJson again
            // through onOkClicked.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val fragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle,mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try
                {
                    fragment.show(supportFragmentManager, "dialog")
                }
                catch(e:Exception)
                {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })
    }

    /**
     * Removes the stored filter model from the default shared preferences so a later visit starts
     * with no saved selection.
     */
    private fun clearFilterArray() {
        val editor = PreferenceManager.getDefaultSharedPreferences(baseContext).edit()
        editor.remove("NEWS_FILTER_MODEL_ITEMS")
        editor.apply()
    }

    /**
     * The HUD is dismissed 2 s after the screen pauses, so a spinner does not stay up behind
     * another screen.
     */
    override fun onPause() {
        super.onPause()
        val handler = Handler()
        val rr = Runnable {
            hud?.dismiss()
        }
        handler.postDelayed(rr, 2000)
        println("calendar main onPause")
    }

    /**
     * Clears both stored filter keys and the filter string so the next visit starts unfiltered. It
     * also removes the observer added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("news main onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("NEWS_FILTER_MODEL_ITEMS")
        NotificationCenter.removeObserver(this@NewsMainActivity, newsFilterResponseReceiver)
        sharedPreference.removeValue("newsFilterString")
    }
}
