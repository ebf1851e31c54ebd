/*
 * Shows a paged, refreshable list of calendar entries fetched over HTTP, with a filter mode and a
 * tap-through detail screen. onCreate resolves baseUrl and the navigation title from the intent
 * extras (a required dashboard item, plus an optional submodule and an optional microsite item),
 * builds the views, and then starts two requests: the first page of entries and the list of filter
 * options. OkHttp delivers responses on background threads, where Gson parses them, and list and
 * adapter changes are posted to the UI thread. calendarItems is the adapter's backing list,
 * filterState and filterUrlIn choose between the plain URL and the filtered URL, and hud is the
 * progress overlay that many paths dismiss. Only a successful fetchJson creates the adapter, so
 * the refresh and filter paths check whether it is initialized and call fetchJson when it is not.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView.CalendarFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView.CalendarFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView.CalendarFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails.CalendarSingleItemDetailsActivity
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
 * The adapter calls back into onLoadMore through ILoadMore, and onOkClicked and onCancelClicked
 * below handle the buttons of the GeneralDialogFragment shown on network failures.
 */
class CalendarMainActivity : BaseActivityOrientation(), ILoadMore, GeneralDialogFragment.OnDialogFragmentClickListener {
    internal val mainConfig: MainConfig =
        MainConfig()
    internal val config: AppConfig =
        AppConfig()
    private val helper: HelperDate =
        HelperDate()
    /**
     * Every request in this screen goes through this one client: 10 s to connect, 10 s to write,
     * 30 s to read, with retry on connection failure.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val original = chain.request()
            // The interceptor rebuilds each outgoing request with the X-App-Version header taken
            // from a fresh MainConfig, then passes it on down the chain.
            val builder = original.newBuilder()
            builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            val request = builder.build()
            chain.proceed(request)
        }
        .build()
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    internal lateinit var noItemsFetchedTextView: TextView
    internal lateinit var calendarRecyclerView: RecyclerView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    lateinit var adapter: CalendarItemsListAdapter
    private lateinit var noItemsAlertTextVIew: TextView
    private lateinit var mHandler: Handler
    private var mRandom: Random? = null
    /**
     * limitStart is the offset of the first page (0) and limitAmount is the page size (10). Both
     * go into every paged URL below.
     */
    private var limitStart: Int = 0
    internal var hud: KProgressHUD? = null
    private lateinit var clearFilterMode: Button
    private var limitAmount: Int = 10
    /**
     * Set to true only by noMoreItemsSnackBar. doRefresh and the clear-filter button reset it to
     * false.
     */
    internal var noMoreItemsOnceSnack: Boolean = false
    /**
     * Stays empty when the dashboard item is a microsite and no submodule extra arrives, because
     * then neither branch in onCreate assigns it.
     */
    var baseUrl: String = ""
    private var navigationTitle: String = ""
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var filterActiveTitle: TextView
    /**
     * Entries are nullable because onLoadMore briefly appends null as a placeholder row while the
     * next page is pending.
     */
    var calendarItems = mutableListOf<CalendarItems?>()
    /**
     * jsonFetchCalendarFilterItems appends to this list and never clears it. The list goes to
     * CalendarFilterActivity as the set of choices offered there.
     */
    var calendarFilterSelectedValueItems = mutableListOf<CalendarFilterSelectedDataModel>()
    /**
     * filterState set to true means the list shows filter results, and filterUrlIn holds the
     * filter URL that onLoadMore pages through. The clear-filter button resets both.
     */
    private var filterState: Boolean = false
    private var filterUrlIn: String = ""
    private lateinit var sharedPreference: SharedPreference
    private lateinit var searchIconImageView: ImageButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_main_activity)
        // The DASHBOARD_ITEM extra is required: the cast is to a non-null type, so a missing extra
        // throws here.
        dashboardItem = this.intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        Log.e("baseUrl Not NUkkl", "$baseUrl ${this.javaClass.name}")
        // For a microsite dashboard item, baseUrl is left unset here and has to come from the
        // submodule extra below.
        dashboardItem?.let {
            if (it.microsite) {
                Log.e("baseUrl must be from Submodule", this.javaClass.name)
            }
            else {
                baseUrl = "${it.url}"
            }
        }


        // When a submodule extra is present, it overrides baseUrl whatever the microsite flag
        // says.
        intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")?.let {
            dashboardSubSingleItem = it as SubmodulesEntity
            dashboardSubSingleItem?.let { submodule ->
                baseUrl = "${submodule.url}"
                Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + "${submodule.url}" + this.javaClass.name)

            }

        } ?: Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this.javaClass.name)

        // With a microsite extra, the title and URL come from the submodule. If the submodule is
        // absent in that case, navigationTitle stays empty. Without a microsite extra, the title
        // comes from the dashboard item.
        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.let {
            dashboardMicrositeItem = it as MicrositelayoutEntity
            dashboardSubSingleItem?.let { submodule ->
                navigationTitle = submodule.navTitle
                baseUrl = "${submodule.url}"
            }

                Log.e("MicrositeItemFD", "loading: " + it.title + this.javaClass.name)

        } ?: run {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
        }
        // The receiver stays registered until onDestroy removes it, and it is the only path by
        // which filter mode turns on.
        NotificationCenter.addObserver(this, NotificationType.CalendarFilterUrlPass, calendarFilterResponseReceiver)
        Log.e("baseUrl65436555", "$baseUrl ${this.javaClass.name}")
        // Has to run before initView, which parses GlobalApplication.calendarTintColor to color
        // the banner, the buttons and the up arrow. tintString also depends on the extras read
        // above.
        GlobalApplication.calendarTintColor = tintString()
        // The overlay covers the first load. fetchJson dismisses it on success or on a parse
        // error.
        progressLoadingView()
        initView()
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()
        // Requests the first page from offset 0 with 10 items. The adapter does not exist until
        // this response arrives.
        fetchJson(config.calendarUrl(baseUrl, limitStart, limitAmount))
        swipeToRefreshLayout = findViewById(R.id.calendar_swipeContainer)
        swipeToRefreshLayout.isEnabled = true
        val mainActivityObj = this
        // Outside filter mode a pull reloads the first page. In filter mode nothing is fetched,
        // and the spinner is only stopped after 1.5 s.
        swipeToRefreshLayout.setOnRefreshListener {
            if (!filterState)
                mainActivityObj.doRefresh()
            else {
                val handler = Handler()
                val runnable = Runnable {
                    swipeToRefreshLayout.isRefreshing = false
                }
                handler.postDelayed(runnable, 1500)
            }

        }
        // Taps open CalendarSingleItemDetailsActivity with the tapped entry and the same
        // dashboard, submodule and microsite extras this screen received.
        calendarRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
                calendarRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", position.toString() + ". item clicked.")
                        val singleItemDetailsIntent = Intent(this@CalendarMainActivity, CalendarSingleItemDetailsActivity::class.java)
                        dashboardSubSingleItem?.let {
                            singleItemDetailsIntent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", it as Serializable)
                        }
                        // getOrNull returns null both for an index past the end and for the
                        // loading placeholder, so neither one opens the detail screen.
                        if (calendarItems.getOrNull(position) == null) return
                        singleItemDetailsIntent.putExtra(CALENDAR_ITEM, calendarItems[position] as Serializable)
                        singleItemDetailsIntent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                        if (dashboardMicrositeItem != null) {
                            singleItemDetailsIntent.putExtra(
                                "DASHBOARD_MICROSITE_ITEM",
                                dashboardMicrositeItem as Serializable
                            )
                        } else {
                            Log.e("microsite is null", " " + this.javaClass.name)
                        }

                        startActivity(singleItemDetailsIntent)


                        when (position) {
                            0 -> {}
                            1 -> {
                                var temp: String
                                temp = "Number too lowwdqw"
                                temp += calendarItems[position]?.bezeichnung ?: ""
                                println(temp )

                            }
                            2 -> println("Number too low")
                            3 -> println("Number correct")
                            4 -> println("Number too high, but acceptable")
                            else -> {
                                println("Number too high")
                            }
                        }
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }
                })
        )

    }

    /**
     * Binds the views, applies the tint and background colors, wires the clear-filter button, the
     * toolbar and the search button, then starts the filter-options request. It has to run after
     * tintString and after the extras have been read.
     */
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.calendar_toolbar)
        calendarRecyclerView = findViewById(R.id.calendar_RecyclerView)
        noItemsAlertTextVIew = findViewById(R.id.calendar_no_items_alert_textView)
        noItemsFetchedTextView = findViewById(R.id.calendar_main_no_data_item_textView)
        filterActiveTitle = findViewById(R.id.calendar_filter_active_mode_title_textView)
        clearFilterMode = findViewById(R.id.calendar_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById(R.id.calendar_filter_active_mode_relativeLayout)
        // Color.parseColor throws IllegalArgumentException for text that is not a valid color, so
        // the tint from tintString must be a parseable color string.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.calendarTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.calendarTintColor))
        calendarRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        mainCoordinatorLayout = findViewById(R.id.calendar_main_activity_coordinatorLayout)

        // dashboardMicrositeItem was already set in onCreate, so the microsite's list background
        // wins over the app-wide default.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            calendarRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            calendarRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null", " " + this.javaClass.name)
        }

        val mDividerItemDecoration = DividerItemDecoration(
            this,
            LinearLayoutManager.VERTICAL
        )
        mDividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(this, R.drawable.item_divider_shape)!!
        )
        calendarRecyclerView.addItemDecoration(mDividerItemDecoration)
        // Clearing the filter: reset the flags, show the overlay, hide the banner, remove the
        // stored filter keys from both preference stores, then reload the unfiltered first page
        // through doRefresh.
        clearFilterMode.setOnClickListener {
            println("calendar clearFilterMode")
            noMoreItemsOnceSnack = false
            // The click already runs on the UI thread, so this block runs right away, before the
            // preferences are cleared.
            this.runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            clearFilterArray()
            sharedPreference.removeValue("CALENDAR_SEARCH_TEXT")
            sharedPreference.removeValue("CALENDAR_FILTER_FROM_DATE")
            sharedPreference.removeValue("CALENDAR_FILTER_TILL_DATE")
            filterState = false
            filterUrlIn = ""
            doRefresh()
        }
        // The banner starts collapsed. Only calendarFilterResponseReceiver shows it.
        filterModeViewHide()
        noItemsAlertTextVIew.visibility = View.GONE
        noItemsFetchedTextView.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled = true
        searchIconImageView = findViewById(R.id.calendar_toolbar_search_imageView)
        searchIconImageView.setColorFilter(Color.GRAY)
        // The search button stays grey and disabled until jsonFetchCalendarFilterItems has loaded
        // the filter options and tinted it.
        searchIconImageView.isEnabled = false

        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { v -> onBackPressed() }


        setSupportActionBar(toolbar)
        val actionBar_1: ActionBar? = supportActionBar
        if (actionBar_1 != null) {
            setSupportActionBar(toolbar)
            actionBar_1.setDisplayHomeAsUpEnabled(true)
            actionBar_1.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            // navigationTitle may be empty, in which case the toolbar shows no title.
            actionBar_1.title = navigationTitle

            // Relies on the toolbar's child at index 1 being its title TextView. Any other view at
            // that index makes this cast throw.
            val toolBarTextView: TextView = toolbar.getChildAt(1) as TextView
            toolBarTextView.setTextSize(18f)

        }
        toolbar.setNavigationOnClickListener { v -> onBackPressed() }


        // The up arrow takes the same tint as the filter banner.
        val upArrow = toolbar.navigationIcon
        if (upArrow != null) {
            upArrow.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor), PorterDuff.Mode.SRC_ATOP)
        }



        // Starts the filter screen without asking for a result. Filter changes come back to this
        // screen only through calendarFilterResponseReceiver.
        searchIconImageView.setOnClickListener {
            val intentNews = Intent(this, CalendarFilterActivity::class.java)
            intentNews.putExtra(CALENDAR_FILTER_ITEMS, calendarFilterSelectedValueItems as Serializable)
            intentNews.putExtra(CALENDAR_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intentNews.putExtra(CALENDAR_FILTER_BASE_URL, baseUrl)
            startActivity(intentNews)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)

        }
        jsonFetchCalendarFilterItems()


    }
    /**
     * Picks the tint in order: submodule subTintcolor, then dashboard item tintcolor, then the
     * default from AppConfig. Each let block returns Unit, which is not null, so a fallback runs
     * only when the item itself is null, not when its color is blank.
     */
    private fun tintString(): String{
        var tintColorHex= ""
        dashboardSubSingleItem?.let {
            tintColorHex = "${it.subTintcolor}"
        }?:  kotlin.run{
            dashboardItem?.let {
                tintColorHex = "${it.tintcolor}"
            }?: kotlin.run {
                tintColorHex = AppConfig().defaultTintColorHex
            }
        }
        return tintColorHex
    }
    /**
     * Each call builds and shows a new cancellable overlay and stores it in hud, which the
     * response, error, refresh, pause and dialog paths dismiss.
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
     * Loads one page and appends it to calendarItems, then creates a new adapter over that list
     * and attaches it. It serves as the first load, the retry from onOkClicked, and the fallback
     * used by doRefresh and fetchJsonForFilter while no adapter exists.
     */
    private fun fetchJson(url: String) {
        Log.e("fetchJsonCalendar", " " + url)
        val request = Request.Builder()
            .addHeader(
                "X-App-Version",
                MainConfig().appFrameVersion
            )
            .url(url)
            .build()

        // The callbacks run on an OkHttp worker thread, so UI work below is posted with
        // runOnUiThread, except for the dialogs.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val alert = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                // show is called from the worker thread; any exception it throws is caught and
                // printed so the callback does not crash.
                try {
                    alert.show(supportFragmentManager, "dialog")

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e("e", Unit.toString())
                }


            }

            override fun onResponse(call: Call, response: Response) {

                // The body can be read only once. A null body skips all handling and leaves hud
                // showing.
                val body: String? = response.body?.string()


                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {
                            // A body that starts with "<" is treated as an HTML error page from
                            // the server. This branch shows the server-error dialog and parses
                            // nothing.
                            if (body.startsWith("<")) { //your response is a html
                                config.showCustomDialogForServerError(this@CalendarMainActivity)

                            } else {
                                // Gson returns null for an empty body, and then no items are added
                                // and hud stays up.
                                val p: CalendarDataModel? = gson.fromJson(body, CalendarDataModel::class.java)
                                p?.let {
                                    this@CalendarMainActivity.runOnUiThread {
                                    // The page is appended, not swapped in, so callers clear
                                    // calendarItems first. For example, a first load of 10 entries
                                    // leaves the size at 10, and a reload after clearing gives 10
                                    // again rather than 20.
                                    for (i in it.items.indices) {
                                            calendarItems.add(it.items[i])
                                            println("ejniu    " + calendarItems.size)
                                            println("items in    " + calendarItems[i]!!.autor)
                                        }

                                        // The microsite flag decides whether the adapter also
                                        // receives the microsite item. dashboardItem is non-null
                                        // here because onCreate's cast would otherwise have
                                        // thrown.
                                        if (dashboardItem!!
                                                .microsite) {
                                            adapter = CalendarItemsListAdapter(
                                                calendarRecyclerView,
                                                    this@CalendarMainActivity,
                                                calendarItems,
                                                dashboardItem,
                                                    dashboardMicrositeItem
                                            )
                                        } else {
                                            adapter = CalendarItemsListAdapter(
                                                calendarRecyclerView,
                                                    this@CalendarMainActivity,
                                                calendarItems,
                                                dashboardItem
                                            )

                                        }
                                        // The load-more listener is registered again on each new
                                        // adapter, so scrolling keeps reaching onLoadMore after
                                        // every fetchJson.
                                        calendarRecyclerView.adapter = adapter
                                        adapter.setLoadMore(this@CalendarMainActivity)
                                        // An empty page disables pull-to-refresh and shows the
                                        // no-data text. Any items re-enable it.
                                        if (it.items.isEmpty()) {
                                            findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled = false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE

                                        }
                                    }
                                hud?.dismiss()
                            }
                            }

                        } catch (JSONException: JSONException) {
                            JSONException.printStackTrace()
                        } catch (e: IllegalStateException) {
                            // Parse failures reported by Gson as IllegalStateException or
                            // JsonSyntaxException close the overlay and show the yes/no error
                            // dialog. JSONException is only printed.
                            hud?.dismiss()
                            e.printStackTrace()
                            showInternetErrorDialog()

                        } catch (e: JsonSyntaxException) {
                            hud?.dismiss()
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }

                    }

                }


            }
        })
    }

    /**
     * Either button of this dialog only dismisses the overlay on the UI thread. Unlike
     * GeneralDialogFragment's OK, neither one retries.
     */
    internal fun showInternetErrorDialog() {

        val alert = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo, 2

        )
        alert.show((this as AppCompatActivity).supportFragmentManager, "yesNoAlert")
        alert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                this@CalendarMainActivity.runOnUiThread { hud?.dismiss() }

            }

            override fun onNoClicked() {
                println("onNoClicked")
                this@CalendarMainActivity.runOnUiThread { hud?.dismiss() }
            }
        })


    }


    /**
     * Receives the filter result as two string extras, a URL and an active flag, and switches the
     * list between filtered and unfiltered mode. Both extras are cast to non-null String, so a
     * missing one throws.
     */
    private val calendarFilterResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val urlString = intent.getStringExtra("CALENDAR_FILTER_URL_PASS") as String
            val filterState = intent.getStringExtra("CALENDAR_FILTER_ACTIVE_STATE") as String
            // String.toBoolean gives true only for "true", ignoring case. Any other value, such as
            // "yes", turns the flag off.
            this@CalendarMainActivity.filterState = filterState.toBoolean()
            println("urlString     $urlString")
            println("unlimitedUrl     ${config.unlimitedUrl(urlString, limitStart, limitAmount)}")
            println("filterActiveState     ${filterState.toBoolean()}")
            // With the flag off, the overlay is shown and the unfiltered first page is reloaded
            // after doRefresh's 2 s delay.
            if (!this@CalendarMainActivity.filterState) {
                progressLoadingView()
                this@CalendarMainActivity.doRefresh()
            }
            Log.e("baseUrl2", "$baseUrl ${this.javaClass.name}")

            // The URL comparison below sets filterState again, overriding the extra. It compares
            // against the calendar URL built from baseUrl alone: an exact match means no filter,
            // and any other URL turns filter mode on. That URL is stored in filterUrlIn and its
            // first page of 10 is loaded.
            if (urlString == config.calendarUrl(baseUrl)) {
                this@CalendarMainActivity.filterState = false
            } else {
                filterUrlIn = urlString
                progressLoadingView()
                this@CalendarMainActivity.filterState = true
                this@CalendarMainActivity.fetchJsonForFilter(config.unlimitedUrl(urlString, limitStart, limitAmount))
            }

            // The banner follows the final filterState, so it is shown exactly when a non-plain
            // URL arrived.
            if (this@CalendarMainActivity.filterState)
                this@CalendarMainActivity.filterModeViewShow()
            else
                this@CalendarMainActivity.filterModeViewHide()
        }

    }
    /**
     * Loads the filter options once, from initView. Each option becomes a name-and-id pair in
     * calendarFilterSelectedValueItems, and then the search button is tinted and enabled.
     */
    private fun jsonFetchCalendarFilterItems() {
        val finalUrl = config.calendarFilterUrl(baseUrl)
        println("jsonFetchCalendarFilterItems  $finalUrl")
        val request = Request.Builder()
            .addHeader(
                "X-App-Version",
                MainConfig().appFrameVersion
            )
            .url(finalUrl)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val body: String? = response.body?.string()


                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {
                            if (body.startsWith("<")) { //your response is a html
                                config.showCustomDialogForServerError(this@CalendarMainActivity)

                            } else {
                                // A null result from Gson, as with an empty body, leaves the
                                // search button disabled.
                                val p: CalendarFilterDataModel? = gson.fromJson(body, CalendarFilterDataModel::class.java)
                                p?.let {

                                    // The options are appended on the OkHttp worker thread. Only
                                    // the button update is posted to the UI thread.
                                    for (i in p.items.indices) {
                                        var temp: String
                                        calendarFilterSelectedValueItems.add(
                                            CalendarFilterSelectedDataModel(
                                                p.items[i].bezeichnung,
                                                p.items[i].id
                                            )
                                        )


                                        temp = "config.calendarFilterItems"
                                        temp += p.items[i].bezeichnung
                                        println(temp)
                                    }


                                    // Enabling the button only after the options are filled means
                                    // CalendarFilterActivity always receives the loaded list.
                                    this@CalendarMainActivity.runOnUiThread {
                                        println("config.calendarFilterSelectedValueItems "+calendarFilterSelectedValueItems.size)
                                        searchIconImageView.setColorFilter(
                                            Color.parseColor(
                                                GlobalApplication.calendarTintColor
                                            )
                                        )
                                        searchIconImageView.isEnabled = true
                                    }
                                }
                            }

                        } catch (JSONException: JSONException) {
                            JSONException.printStackTrace()
                        } catch (e: IllegalStateException) {
                            hud?.dismiss()
                            e.printStackTrace()
                            showInternetErrorDialog()

                        } catch (e: JsonSyntaxException) {
                            hud?.dismiss()
                            e.printStackTrace()
                            showInternetErrorDialog()

                        }

                    }

                }


            }

            // The OK button of this dialog goes to onOkClicked, which reloads the calendar page,
            // not the filter options.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val alert = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                try {
                    alert.show(supportFragmentManager, "dialog")

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }

            }
        })
    }

    /**
     * Toolbar up navigation behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * Replaces the list contents with the first filtered page. It is entered only from
     * calendarFilterResponseReceiver, with a URL that already carries offset and limit.
     */
    private fun fetchJsonForFilter(url: String) {
        // The old count is taken before clearing so the removal notice covers the right range. For
        // example, 25 shown entries give notifyItemRangeRemoved(0, 25).
        val beforeUrlCount = calendarItems.size
        calendarItems.clear()
        // Without an adapter, fetchJson loads the filtered URL and creates the adapter itself.
        if (!::adapter.isInitialized) {
            fetchJson(url)
            return
        }
        // The adapter already reads the now-empty list, so removal is announced before the request
        // starts.
        adapter.notifyItemRangeRemoved(0, beforeUrlCount)
        Logger.getLogger(CalendarMainActivity::class.java.name)
            .warning(url.toString())
        val request = Request.Builder()
            .addHeader(
                "X-App-Version",
                MainConfig().appFrameVersion
            )
            .url(url)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val body: String? = response.body?.string()


                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {
                            if (body.startsWith("<")) { //your response is a html
                                config.showCustomDialogForServerError(this@CalendarMainActivity)

                            } else {
                                val p: CalendarDataModel? = gson.fromJson(body, CalendarDataModel::class.java)
                                p?.let {
                                    this@CalendarMainActivity.runOnUiThread {
                                    for (i in it.items.indices) {
                                        calendarItems.add(it.items[i])
                                    }

                                        // calendarItems was cleared before the request, so the
                                        // inserted range starts at 0. For example, 10 results give
                                        // notifyItemRangeInserted(0, 10).
                                        adapter.notifyItemRangeInserted(0, calendarItems.size)
                                        adapter.setLoaded()
                                        // Filter results use the same empty-page rule as
                                        // fetchJson: no results disable pull-to-refresh and show
                                        // the no-data text.
                                        if (it.items.isEmpty()) {
                                            findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled =
                                                false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE


                                        }
                                    }





                                }
                            }

                        } catch (JSONException: JSONException) {
                            JSONException.printStackTrace()
                        } catch (e: IllegalStateException) {
                            hud?.dismiss()
                            e.printStackTrace()
                            showInternetErrorDialog()

                        } catch (e: JsonSyntaxException) {
                            hud?.dismiss()
                            e.printStackTrace()
                            showInternetErrorDialog()
                        }

                    }

                }


            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val alert = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                try {
                    alert.show(supportFragmentManager, "dialog")

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e("e", Unit.toString())
                }

            }
        })
        // The overlay is dismissed 2 s after the request starts, whether or not the response has
        // arrived.
        val handler = Handler()
        val runnable = Runnable {
            hud?.dismiss()
            this@CalendarMainActivity.runOnUiThread { hud?.dismiss() }
        }
        handler.postDelayed(runnable, 2000)
    }


    /**
     * Called by the adapter to load the next page. It adds a placeholder row, waits 1.5 s, then
     * requests the next page from the plain or filtered URL. The response is handled by
     * CalendarMainActivityOnLoadMoreClosure2x1, which receives the item count from before the
     * placeholder.
     */
    override fun onLoadMore(position: Int) {
        var finalUrl = ""
        // Paging runs only when more than 3 entries are loaded. Smaller lists just log.
        if (calendarItems.size > 3) {
            val beforeCount = calendarItems.size
            // The null entry is the loading row. Its insert notice is posted so it runs after the
            // current adapter callback.
            calendarItems.add(null)
            // By the time this runs the list already holds the placeholder, so calendarItems.size
            // - 1 is its index.
            calendarRecyclerView.post(Runnable {
                adapter.notifyItemInserted(calendarItems.size - 1)
            })
            Handler().postDelayed(
                {

                    // The offset is the number of real entries, leaving out the placeholder. For
                    // example, 10 entries plus the placeholder give size 11, so the request asks
                    // for 10 items from offset 10.
                    val current_page: Int = calendarItems.size - 1
                    val nextLimit = current_page + limitAmount
                    println("onLoadMore  $filterState")
                    // The filter mode in force at request time decides the source: the calendar
                    // URL for baseUrl, or the stored filter URL paged the same way.
                    finalUrl = if (!filterState) {
                        config.calendarUrl(baseUrl, current_page, limitAmount)
                    } else {
                        config.unlimitedUrl(filterUrlIn, current_page, limitAmount)
                    }
                    Logger.getLogger(CalendarMainActivity::class.java.name)
                        .warning("beforeCount$beforeCount")
                    Logger.getLogger(CalendarMainActivity::class.java.name)
                        .warning(finalUrl.toString())
                    val request = Request.Builder()
                        .addHeader(
                            "X-App-Version",
                            MainConfig().appFrameVersion
                        )
                        .url(finalUrl)
                        .build()

                    client.newCall(request)
                        .enqueue(CalendarMainActivityOnLoadMoreClosure2x1(this, beforeCount))

                    // The placeholder is removed right after the request is queued, without
                    // waiting for the response. This assumes the last entry is still the
                    // placeholder. For example, size 11 drops index 10 and then notifies removal
                    // at position 10.
                    if(calendarItems.size != 0) {
                        calendarItems.removeAt(calendarItems.size - 1)
                        adapter.notifyItemRemoved(calendarItems.size)
                    }

                }, 1500)

        } else {
            Log.e("toast reform", "Max 10")
        }
        Log.e("toast reform", "Max 10")
    }


    /**
     * Reloads the unfiltered first page: after 2 s it clears calendarItems, announces the removal
     * and requests offset 0 with 10 items. CalendarMainActivityDoRefreshClosure1x1 handles the
     * response. Callers use this only when filter mode is off or is being turned off.
     */
    private fun doRefresh() {

        noMoreItemsOnceSnack = false
        noItemsFetchedTextView.visibility = View.GONE
        // The clear and the request wait 2 s on mHandler, which onCreate creates before any
        // refresh can start.
        mHandler.postDelayed({

            val beforeUrlCount = calendarItems.size
            calendarItems.clear()
            // Before the first successful load there is no adapter: stop the spinner and let
            // fetchJson build the adapter from the now-empty list.
            if (!::adapter.isInitialized) {
                swipeToRefreshLayout.isRefreshing = false
                fetchJson(config.calendarUrl(baseUrl, limitStart, limitAmount))
                return@postDelayed
            }
            adapter.notifyItemRangeRemoved(0, beforeUrlCount)
            val finalUrl = config.calendarUrl(
                baseUrl,
                limitStart,
                limitAmount
            )
            Logger.getLogger(CalendarMainActivity::class.java.name)
                .warning(finalUrl.toString())
            val request = Request.Builder()
                .addHeader(
                    "X-App-Version",
                    MainConfig().appFrameVersion
                )
                .url(finalUrl)
                .build()

            client.newCall(request).enqueue(CalendarMainActivityDoRefreshClosure1x1(this))
        }, 2000)

        // Independently of the request, the overlay is dismissed after the same 2 s delay.
        val handler = Handler()
        val runnable = Runnable {

            hud?.dismiss()
        }
        handler.postDelayed(runnable, 2000)

    }

    /**
     * Shows a long snackbar with the no-more-items message on a single line. Setting the flag
     * first lets code that reads noMoreItemsOnceSnack see that the message has been shown;
     * doRefresh and the clear-filter button reset it.
     */
    private fun noMoreItemsSnackBar() {
        noMoreItemsOnceSnack = true
        val snackbar_noItems = Snackbar.make(
            mainCoordinatorLayout, mainConfig.noMoreItemSnackBarMessage,
            Snackbar.LENGTH_LONG
        )
            .setAction("") { }

        val view: View = snackbar_noItems.view
        // Looks up the snackbar's text view by the Material id; the cast throws if that view is
        // not a TextView.
        val textView =
            view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.maxLines = 1
        val callback = CalendarMainActivityNoMoreItemsSnackBarClosure()
        snackbar_noItems.setCallback(callback)
        snackbar_noItems.show()
    }


    /**
     * Collapses the filter banner and its clear button and removes the banner from layout.
     * filterModeViewShow reverses this with fixed pixel heights of 95 and 120.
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
     * Shown only when calendarFilterResponseReceiver ends in filter mode. The clear button turns
     * transparent here, although initView gave it the tint color.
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
    }


    /**
     * Retry from the network-failure dialog. It reloads only in unfiltered mode. fetchJson appends
     * to calendarItems, so this depends on the failed request having added nothing.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")
        if (!filterState)
            fetchJson(config.calendarUrl(baseUrl, limitStart, limitAmount))
    }

    /**
     * Cancelling the failure dialog only removes the overlay.
     */
    override fun onCancelClicked(dialog: GeneralDialogFragment) {
        println("onCancelClicked")
        this@CalendarMainActivity.runOnUiThread { hud?.dismiss() }

    }


    /**
     * Removes the stored filter selection from the default SharedPreferences. Both the
     * clear-filter button and onDestroy call it.
     */
    private fun clearFilterArray() {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.remove("CALENDAR_FILTER_MODEL_ITEMS")
        editor.apply()
    }

    /**
     * Leaving the screen dismisses any overlay still showing 2 s later.
     */
    override fun onPause() {
        super.onPause()
        val handler_1 = Handler()
        val runnable_1 = Runnable {
            hud?.dismiss()
        }
        handler_1.postDelayed(runnable_1, 2000)

        println("calendar main onPause")

    }
    /**
     * Removes the stored search text, dates and filter selection so the next visit starts
     * unfiltered, and unregisters the receiver added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("calendar main onDestroy")
        clearFilterArray()
        sharedPreference.removeValue("CALENDAR_FILTER_MODEL_ITEMS")
        NotificationCenter.removeObserver(this, calendarFilterResponseReceiver)
        sharedPreference.removeValue("CALENDAR_SEARCH_TEXT")
        sharedPreference.removeValue("CALENDAR_FILTER_FROM_DATE")
        sharedPreference.removeValue("CALENDAR_FILTER_TILL_DATE")
    }


    /**
     * Intent extra keys this screen uses to pass entries to the detail screen and options, the
     * dashboard item and the base URL to the filter screen.
     */
    companion object {
        const val CALENDAR_ITEM = "CALENDAR_ITEM"

        const val CALENDAR_FILTER_ITEMS = "CALENDAR_FILTER_ITEMS"
        const val CALENDAR_FILTER_DASHBOARD_ITEM = "CALENDAR_FILTER_DASHBOARD_ITEM"
        const val CALENDAR_FILTER_BASE_URL = "CALENDAR_FILTER_BASE_URL"
    }
}
