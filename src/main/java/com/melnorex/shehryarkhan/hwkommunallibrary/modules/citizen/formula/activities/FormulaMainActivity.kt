/*
 * Shows a server-fed list of forms grouped under heading rows, with letter selection, filtering,
 * pull-to-refresh and paging. onCreate resolves the letters URL from the launching extras,
 * jsonAlphabets picks the entry for "A", and jsonFormula loads its first page and creates the
 * adapter over formulaBlockObjectModel. Broadcasts from the letter picker and the filter screen
 * arrive through NotificationCenter and lead to jsonSelectAlphabet or fetchJsonForFilter, which
 * clear and refill that same list. filterState decides whether refresh and paging build URLs from
 * formulaUrlSave or filterUrlIn.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BrowserExternalComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.adapter.FormulaItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model.FormulaDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model.FormulaItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model.FormulaObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.FormulareEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.AlphabetMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabelDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabetItems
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

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Hosts the forms list. As ILoadMore it is registered with the adapter through setLoadMore in
 * jsonFormula, and as the GeneralDialogFragment listener it receives that dialog's button
 * callbacks.
 */
class FormulaMainActivity : BaseActivityOrientation(), ILoadMore, GeneralDialogFragment.OnDialogFragmentClickListener {
    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    lateinit var noItemsAlertTextVIew: TextView
    private var hud: KProgressHUD? = null
    private lateinit var searchIconImageView: ImageButton
    /**
     * View type of the temporary loading row that onLoadMore appends. Together with
     * TYPE_TOP_HEADER (0) and TYPE_CHILD (1) it gives the three row kinds that the item click
     * listener tells apart.
     */
    val VIEW_LOADINGTYPE = 2
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var alphabetSelectLayoutMain: RelativeLayout
    private lateinit var alphabetButtonLayoutMain: LinearLayout
    private lateinit var alphabetButtonOvalLayoutMain: LinearLayout
    lateinit var alphabetSelectTitleTextVIew: TextView
    /**
     * Builds the page URLs (formulaAlphabetsUrl, formulaLimitUrl, unlimitedUrl) and shows the
     * server-error dialog when a response body starts with "<".
     */
    internal val config = AppConfig()
    private val helper = HelperDate()
    private var dashboardItem: DashboardEntity? = null
    private lateinit var noItemsFetchedTextView: TextView
    private lateinit var sharedPreference: SharedPreference
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    internal var noMoreItemsOnceSnack: Boolean = false
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    private var mRandom: Random? = null

    /**
     * Single HTTP client for every request in this class. It allows 10 s to connect and 10 s to
     * write, 30 s to read, and retries on connection failure. Its interceptor appends the
     * X-App-Version header to each outgoing request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val request = chain.request()
            val newRequest = request.newBuilder()
            // A new MainConfig is created for each request only to read appFrameVersion.
            newRequest.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(newRequest.build())
        })
        .build()

    /**
     * Assigned only on the main thread in jsonFormula's success path. jsonSelectAlphabet,
     * fetchJsonForFilter and onLoadMore use it without a check, so they depend on the first load
     * having finished. doRefresh checks isInitialized first.
     */
    lateinit var adapter: FormulaItemsListAdapter
    /**
     * Page size sent with every list request. limitStart below stays 0 in this class, so
     * refreshes, letter changes and filter loads always ask for the first page; only onLoadMore
     * asks for later offsets.
     */
    private var limitAmount: Int = 10
    private var limitStart: Int = 0
    /**
     * True while filter results are shown. The swipe handler and onLoadMore read it to choose
     * filterUrlIn over formulaUrlSave. The clear-filter button and the filter receiver reset it.
     */
    private var filterState : Boolean = false

    /**
     * Letters from jsonAlphabets; they are appended here and never cleared. openAlphabetActivity
     * passes them to the picker only when at least one is present.
     */
    var alphabetObjectItems: MutableList<AlphabetItems> = arrayListOf()
    /**
     * Flat row list in which each group contributes one TYPE_TOP_HEADER row followed by one
     * TYPE_CHILD row per form, plus a VIEW_LOADINGTYPE row while paging. It is handed to the
     * adapter's constructor, and each change here is followed by a matching notifyItem call, so
     * click positions index straight into it.
     */
    internal var formulaBlockObjectModel: MutableList<FormulaObjectModel> = arrayListOf()
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Letters endpoint. It stays empty when the dashboard item is a microsite and no submodule
     * extra is supplied.
     */
    var mainAlphabetsUrl = ""
    /**
     * Base URL of the current letter's forms, set from the "A" entry at startup and later by the
     * letter receiver. doRefresh and onLoadMore page from it, the filter screen receives it, and
     * the filter receiver compares against it to tell an unchanged URL from a new filter.
     */
    var formulaUrlSave = ""
    internal val mainConfig = MainConfig()

    /**
     * TYPE_CHILD rows carry a detailsUrl that opens in the browser on click; header rows are built
     * with an empty URL.
     */
    val TYPE_CHILD = 1
    var TYPE_TOP_HEADER = 0
        private set
    /**
     * Main-thread handler that runs the delayed refresh started by the swipe gesture.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Handles a letter chosen in the picker. Both extras are cast to a non-null String, so a
     * missing extra makes the cast throw. It stores the URL in formulaUrlSave so that later
     * refreshes and paging follow the new letter, shows the letter as the title, and reloads the
     * list from offset 0.
     */
    private val alphabetSelectResponseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val alphabetSelectItem = intent.getStringExtra("ALPHABET_SELECT_ITEM") as String
                val alphabetSelectUrl = intent.getStringExtra("ALPHABET_SELECT_URL") as String
                Log.e("urlString", alphabetSelectUrl)
                formulaUrlSave = alphabetSelectUrl
                Log.e("unlimitedUrl     ", config.unlimitedUrl(alphabetSelectUrl, limitStart, limitAmount))
                Log.e("alphabetSelect ", alphabetSelectItem)
                alphabetSelectTitleTextVIew.text = alphabetSelectItem
                // Loads through unlimitedUrl with limitStart and limitAmount, that is offset 0 and
                // page size 10. doRefresh uses formulaLimitUrl with the same values.
                jsonSelectAlphabet(config. unlimitedUrl(alphabetSelectUrl, limitStart, limitAmount))
            }
        }

    /**
     * URL of the active filter. The filter receiver stores it and the clear button resets it; the
     * filter-mode swipe refresh and filter paging read it.
     */
    private var filterUrlIn: String = ""
    /**
     * Toolbar title, chosen in onCreate from the submodule or the dashboard item before initView
     * applies it.
     */
    private var navigationTitle: String = ""

    /**
     * Handles the result of the filter screen, where the end state comes from the URL comparison
     * rather than from the flag alone. Flag "false" with an unchanged URL runs doRefresh and
     * leaves filter mode off. Flag "true" with a new URL stores it in filterUrlIn, loads it and
     * shows the filter bar. A false flag with a new URL runs both doRefresh and fetchJsonForFilter
     * and ends in filter mode.
     */
    private val formulaFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val formulaFilterUrl = intent.getStringExtra("FORMULA_FILTER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("FORMULA_FILTER_ACTIVE_STATE") as String
            // String.toBoolean() gives true only for "true" in any letter case; any other text
            // counts as inactive.
            filterState = filterActiveState.toBoolean()
            Log.e("urlString", formulaFilterUrl)
            Log.e("formulaUrlSave23", formulaUrlSave.toString())
            Log.e("unlimitedUrl     ", config.unlimitedUrl(formulaFilterUrl, limitStart, limitAmount))
            Log.e("filterActiveState ", filterActiveState.toBoolean().toString())
            if (!filterState){
                progressLoadingView()
                doRefresh()
            }
            // An unchanged URL means no filter is applied, so filter mode is switched off even if
            // the flag said active.
            if (formulaFilterUrl == formulaUrlSave ) {
                Log.e("NoChangeUrl ", filterActiveState.toBoolean().toString())
                filterState  = false
            }else{
                filterUrlIn  = formulaFilterUrl
                progressLoadingView()
                filterState  = true
                fetchJsonForFilter(config.unlimitedUrl(formulaFilterUrl, limitStart, limitAmount))
            }
            // Shows or hides the filter bar and the letter controls to match the state just
            // settled.
            if(filterState ){
                filterModeViewShow()
            }else{
                filterModeViewHide()
            }
        }
    }

    /**
     * Startup order matters. The extras decide mainAlphabetsUrl and navigationTitle before
     * initView reads them, and the tint is stored in GlobalApplication before initView parses it.
     * The receivers are registered before any load, and the letters request chains into the first
     * forms request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.formula_main_activity)
        val intent = intent
        val extras = intent.extras
        // The cast to a non-null DashboardEntity throws if the DASHBOARD_ITEM extra is missing, so
        // every launcher must pass it.
        dashboardItem = extras?.get(DASHBOARD_ITEM) as DashboardEntity
        // A microsite item gets its URL only from the submodule extra read next; without that
        // extra, mainAlphabetsUrl stays empty.
        if (dashboardItem!!.microsite) {
            Log.e("baseUrl must be from Submodule", javaClass.name)
        } else {
            mainAlphabetsUrl = config.formulaAlphabetsUrl(dashboardItem!!.url.toString())
        }
        Log.e("DASHBOARD_ITEM", mainAlphabetsUrl)
        val extras2 = intent.extras
        // A submodule extra overrides the URL taken from the dashboard item, whether or not the
        // item is a microsite.
        if (extras2?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = extras2.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity?
            mainAlphabetsUrl = config.formulaAlphabetsUrl(dashboardSubSingleItem!!.url!!)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + mainAlphabetsUrl)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + javaClass.name)
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + javaClass.name)
        }
        val extras3 = intent.extras
        // With a microsite extra, the toolbar title comes from the submodule, so it stays empty
        // when no submodule extra is given. Without a microsite extra, the title comes from the
        // dashboard item.
        if (extras3?.get(DASHBOARD_MICROSITE_ITEM) != null) {
            dashboardMicrositeItem = extras3.get(DASHBOARD_MICROSITE_ITEM) as MicrositelayoutEntity?
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                mainAlphabetsUrl = config.formulaAlphabetsUrl(dashboardSubSingleItem!!.url!!)
            }
            Log.e("DASHBOARD_MICROSITE_ITEM", mainAlphabetsUrl)
            Log.e("MicrositeItemFD", "Micro: " + dashboardMicrositeItem!!.title + javaClass.name)
        }else{
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
        }
        Log.e("baseUrl", "$mainAlphabetsUrl ${javaClass.name}")
        // Registered here and removed in onDestroy, so letter and filter choices reach this screen
        // for its whole lifetime.
        NotificationCenter.addObserver(this, NotificationType.AlphabetSelectUrlPass, alphabetSelectResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.FormulaFilterUrlPass, formulaFilterResponseReceiver)
        // Shows the spinner for the startup load; the letters onFailure below or jsonFormula
        // dismisses it.
        progressLoadingView()
        // Must run before initView, which parses GlobalApplication.formulaTintColor for several
        // backgrounds and tints.
        GlobalApplication.formulaTintColor = tintString()
        initView()
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler(Looper.getMainLooper())
        // The letters request resolves the URL of the "A" entry, which becomes formulaUrlSave and
        // is loaded through formulaLimitUrl at offset 0 with size 10. onSuccess is called from the
        // HTTP callback, so jsonFormula is queued from that background thread.
        jsonAlphabets(mainAlphabetsUrl, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(data: String) {
                Log.e("onSuccesserw", data)
                formulaUrlSave = data
                val urlStart: String = config.formulaLimitUrl(formulaUrlSave, limitStart, limitAmount)
                Log.e("formulaUrlSaurlStart", urlStart.toString())
                jsonFormula(urlStart,false)
            }

            // Reached for a missing letter "A", an HTML reply, a parse IllegalStateException or a
            // network error. The spinner is dismissed, and the list stays empty with no adapter
            // set.
            override fun onFailure(titleMessage: String, message: String) {
                Log.e("onFailure", message.toString())
                hud?.dismiss()
            }
        })

        // Assigned only here, after initView has run; filterModeViewHide, called from initView,
        // looks the view up itself for that reason.
        swipeToRefreshLayout = findViewById(R.id.formula_swipeContainer)
        swipeToRefreshLayout.isEnabled = true
        // Outside filter mode, the refresh waits 3.5 s and doRefresh stops the spinner once data
        // arrives. In filter mode, the filter page is refetched at once and the spinner is stopped
        // after 1.7 s regardless of the reply.
        swipeToRefreshLayout.setOnRefreshListener {
            if(!filterState){
                val r = Runnable {
                    doRefresh()
                }
                handler.postDelayed(r, 3500)
                Log.e("Original","swipeToRefreshLayout")
            }else{
                Log.e("nomorefakeSwi",filterUrlIn)
                fetchJsonForFilter(config.unlimitedUrl(filterUrlIn, limitStart, limitAmount))
                val r = Runnable {
                    swipeToRefreshLayout.isRefreshing = false
                }
                // Handler() without arguments binds to the calling thread's looper, and this
                // listener runs on the main thread.
                Handler().postDelayed(r, 1700)
            }
        }
        // Positions index into formulaBlockObjectModel. Only TYPE_CHILD rows act, opening their
        // detailsUrl in the default browser; header and loading rows are only logged.
        findViewById<RecyclerView>(R.id.formulaRecyclerView).addOnItemTouchListener(
            DashboardRecyclerItemClickListener(this, findViewById(R.id.formulaRecyclerView), object : DashboardRecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    Log.e("toast reform", "$position. item clicked. ${javaClass.name}")
                    val formulaObjectModels = formulaBlockObjectModel[position]
                    if (formulaObjectModels.viewType == TYPE_TOP_HEADER) {
                        Log.e("TYPE_TOP_HEADER", " $formulaObjectModels")
                    }
                    if (formulaObjectModels.viewType == TYPE_CHILD) {
                        Log.e("TYPE_CHILD", " " + formulaObjectModels.detailsUrl)
                        BrowserExternalComposer().browserOpenInDefault(this@FormulaMainActivity, formulaObjectModels.detailsUrl)
                    }
                    if (formulaObjectModels.viewType == VIEW_LOADINGTYPE) {
                        Log.e("VIEW_LOADINGTYPE", "")
                    }
                }

                override fun onItemLongClick(view: View?, position: Int) {
                    System.out.print("wvdveveerv")
                }
            }))
    }

    /**
     * Picks the tint in priority order: the submodule's subTintcolor, then the dashboard item's
     * tintcolor, then the AppConfig default. toString() on a null color yields the text "null",
     * which Color.parseColor in initView rejects with IllegalArgumentException.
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
     * Reloads the list for a newly chosen letter. It clears the rows, queues the request, and
     * rebuilds the rows on the main thread from the reply. The spinner shown at the start is
     * dismissed 700 ms after queuing, whether or not the reply has arrived.
     */
    private fun jsonSelectAlphabet(alphabetSelectUrl: String) {
        Log.e("jsonSelectAlphabet Iohhh", " I am called")
        progressLoadingView()
        noItemsFetchedTextView.visibility = View.GONE
        Log.e("jsonSelectAlphabetBefore", formulaUrlSave)
        // The old size is captured before clear() so the adapter can be told exactly which range
        // disappeared.
        val size = formulaBlockObjectModel.size
        formulaBlockObjectModel.clear()
        adapter.notifyItemRangeRemoved(0, size)
        Log.e("jsonSelectAlphabetAfter", alphabetSelectUrl)
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(alphabetSelectUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val myResponse = response.body?.string()
                if (myResponse != null) {
                    val gson = GsonBuilder().create()
                    try {
                        // A body starting with "<" is treated as an HTML error page, not JSON, and
                        // only the server-error dialog is shown.
                        if (myResponse.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FormulaMainActivity)
                        } else {
                            // Gson returns null for an empty body; the method then returns and the
                            // list stays empty.
                            val formulaDataModel = gson.fromJson(myResponse, FormulaDataModel::class.java) ?: return

                            // Rows are added on the main thread, so the list and the adapter
                            // notifications change together.
                            runOnUiThread {
                                // Example: group X with forms a and b, and group Y with no forms,
                                // give the rows X, a, b, Y. That is four rows, followed by
                                // notifyItemRangeInserted(0, 4).
                                for (i in formulaDataModel.itemsEntity!!.indices) {
                                    formulaBlockObjectModel.add(FormulaObjectModel((formulaDataModel.itemsEntity[i] as FormulaItemsEntity).bezeichnung, "", TYPE_TOP_HEADER))
                                    if ((formulaDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!.isEmpty()) {
                                        println("formulareEntityChildrenEntityObject Zero")
                                    } else {
                                        for (formulareEntity:FormulareEntity in (formulaDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!) {
                                            formulaBlockObjectModel.add(FormulaObjectModel(formulareEntity.bezeichnung, formulareEntity.url, TYPE_CHILD))
                                            println("formulareEntitychildrenObject " + formulareEntity.bezeichnung)
                                        }
                                    }
                                    Log.e("dorefresh", formulaDataModel.itemsEntity[i].toString())
                                }
                                // Insertion starts at 0 because the list was emptied before the
                                // request.
                                adapter.notifyItemRangeInserted(0, formulaBlockObjectModel.size)
                                adapter.setLoaded()
                                swipeToRefreshLayout.isRefreshing = false
                                // An empty reply shows the no-data text in place of the list.
                                if (formulaDataModel.itemsEntity.isEmpty()) {
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = true
                                    noItemsFetchedTextView.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // The try covers only the parsing on the HTTP thread; the runOnUiThread
                        // block runs later on the main thread, outside it. JSONException is only
                        // printed, while Gson's IllegalStateException and JsonSyntaxException also
                        // show the error dialog.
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

            // A network failure shows the general error dialog from the HTTP thread; if show()
            // itself fails, that exception is caught and printed.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val generalDialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try {
                    generalDialogFragment.show(supportFragmentManager, "dialog")
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })
        // Handler() here binds to the looper of the thread that calls this method.
        val handler2 = Handler()
        handler2.postDelayed({ hud?.dismiss() }, 700)
    }

    /**
     * Reloads the first page of the current letter after clearing the rows. If the adapter does
     * not exist yet because the first load never completed, it stops the spinner and retries that
     * first load through jsonFormula instead, provided a letter URL is known.
     */
    private fun doRefresh() {
        Log.e("doRefresh Iohhh", " I am called")
        noMoreItemsOnceSnack = false
        noItemsFetchedTextView.visibility = View.GONE
        val size = formulaBlockObjectModel.size
        formulaBlockObjectModel.clear()
        // The rows are cleared before this check, so the retried jsonFormula appends to an empty
        // list.
        if (!::adapter.isInitialized) {
            swipeToRefreshLayout.isRefreshing = false
            if (formulaUrlSave.isNotEmpty()) jsonFormula(config.formulaLimitUrl(formulaUrlSave, limitStart, limitAmount), false)
            return
        }
        adapter.notifyItemRangeRemoved(0, size)
        // Always uses offset limitStart (0) and size limitAmount (10) on formulaUrlSave, whichever
        // letter is current.
        val alphabetUrl: String = config.formulaLimitUrl(formulaUrlSave, limitStart, limitAmount)
        Log.e("urlStarttzzg", " $alphabetUrl")

        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(alphabetUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val myResponse = response.body?.string()
                if (myResponse != null) {
                    val gson = GsonBuilder().create()
                    try {
                        if (myResponse.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FormulaMainActivity)
                        } else {
                            val formulaDataModel = gson.fromJson(myResponse, FormulaDataModel::class.java) ?: return

                            runOnUiThread {
                                for (i in formulaDataModel.itemsEntity!!.indices) {
                                    formulaBlockObjectModel.add(FormulaObjectModel((formulaDataModel.itemsEntity[i] as FormulaItemsEntity).bezeichnung, "", TYPE_TOP_HEADER))
                                    if ((formulaDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!.isEmpty()) {
                                        println("formulareEntityChildrenEntityObject Zero3")
                                    } else {
                                        for (formulareEntity in (formulaDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!) {
                                            formulaBlockObjectModel.add(FormulaObjectModel(formulareEntity.bezeichnung, formulareEntity.url, TYPE_CHILD))
                                            println("formulareEntitychildrenObject343 " + formulareEntity.bezeichnung)
                                        }
                                    }
                                    Log.e("dorefresh444", formulaDataModel.itemsEntity[i].toString())
                                }

                                // Same row building as jsonSelectAlphabet. Stopping the spinner
                                // here ends a swipe refresh started from the listener in onCreate.
                                adapter.notifyItemRangeInserted(0, formulaBlockObjectModel.size)
                                adapter.setLoaded()
                                swipeToRefreshLayout.isRefreshing = false
                                if (formulaDataModel.itemsEntity.isEmpty()) {
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = true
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

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val generalDialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try {
                    generalDialogFragment.show(supportFragmentManager, "dialog")
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })

        // The spinner is dismissed right after the request is queued, not when the reply arrives;
        // dismiss is called five times in a row.
        for (i in 0 until 5) {
            println("Iteration $i")
            hud?.dismiss()
        }
    }

    /**
     * The toolbar's up action behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each call builds and shows a new cancellable indicator with a 50 percent dim and replaces
     * hud. Later dismiss calls therefore reach only the most recently created indicator.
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
     * Replaces the rows with the first page of filter results. The caller shows the spinner, and
     * it is dismissed 2 s after the request is queued. Unlike the other loaders, an empty result
     * also disables pull-to-refresh until a later load finds rows.
     */
    private fun fetchJsonForFilter(filterUrl : String) {
        noItemsFetchedTextView.visibility = View.GONE
        val size = formulaBlockObjectModel.size
        formulaBlockObjectModel.clear()
        // Needs the adapter created by jsonFormula; both the filter receiver and the filter-mode
        // swipe path call this method.
        adapter.notifyItemRangeRemoved(0, size)
        Log.e("urlfetchJFilte", filterUrl.toString()  )
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(filterUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val myResponse = response.body?.string()
                if (myResponse != null) {
                    val gson = GsonBuilder().create()
                    try {
                        if (myResponse.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FormulaMainActivity)
                        } else {
                            // Parsed into FormulaDataModel, the same shape as the letter lists, so
                            // filter results produce the same header and child rows.
                            val alphabelDataModel = gson.fromJson(myResponse, FormulaDataModel::class.java)
                                ?: return

                            runOnUiThread {
                                for (i in alphabelDataModel.itemsEntity!!.indices) {
                                    formulaBlockObjectModel.add(FormulaObjectModel((alphabelDataModel.itemsEntity[i] as FormulaItemsEntity).bezeichnung, "", TYPE_TOP_HEADER))
                                    if ((alphabelDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!.isEmpty()) {
                                        println("formulareEntityChildrenEntityObject Zero3")
                                    } else {
                                        for (formulareEntity in (alphabelDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!) {
                                            formulaBlockObjectModel.add(FormulaObjectModel(formulareEntity.bezeichnung, formulareEntity.url, TYPE_CHILD))
                                            println("formulareEntitychildrenObject343 " + formulareEntity.bezeichnung)
                                        }
                                    }
                                }

                                adapter.notifyItemRangeInserted(0, formulaBlockObjectModel.size)
                                adapter.setLoaded()
                                // An empty result disables pull-to-refresh and shows the no-data
                                // text; a non-empty result turns pull-to-refresh back on.
                                if (alphabelDataModel.itemsEntity.isEmpty()) {
                                    findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = false
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = true
                                    noItemsFetchedTextView.visibility = View.GONE
                                }
                                swipeToRefreshLayout.isRefreshing = false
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
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val generalDialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try {
                    generalDialogFragment.show(supportFragmentManager, "dialog")
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })
        val handler = Handler()
        // Dismisses the spinner both on the posting thread and through runOnUiThread.
        handler.postDelayed({ hud?.dismiss()
            runOnUiThread({
                hud?.dismiss()
            })
        }, 2000)
    }

    /**
     * Button callback of GeneralDialogFragment; only the cancel callback below acts, dismissing
     * the spinner on the main thread.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")
    }

    override fun onCancelClicked(dialog: GeneralDialogFragment) {
        println("onCancelClicked")
        runOnUiThread { hud?.dismiss() }
    }

    /**
     * Appends the next page when more rows are requested. With more than four rows, it adds a
     * loading row, waits 800 ms, builds the next URL from the number of header rows, and hands the
     * reply to FormulaMainActivityOnLoadMoreClosure2x1 together with the row count taken before
     * the loading row was added. With four rows or fewer, it only stops the swipe spinner.
     */
    override fun onLoadMore(position: Int) {
        var urlString = ""
        if (formulaBlockObjectModel.size > 4) {
            Log.e("onLoadMore", formulaBlockObjectModel.size.toString())
            // beforeCount is the row count without the loading row; this is the value the response
            // handler receives.
            val beforeCount = formulaBlockObjectModel.size
            Log.e("beforeCount", formulaBlockObjectModel.size.toString())
            // Temporary loading row at the end of the list
            formulaBlockObjectModel.add(FormulaObjectModel("", "", VIEW_LOADINGTYPE))
            // post() moves the insert notification onto the view's message queue instead of
            // issuing it inside the current callback.
            findViewById<RecyclerView>(R.id.formulaRecyclerView).post {
                adapter.notifyItemInserted(formulaBlockObjectModel.size - 1)
            }
            //Load more data for reyclerview
            Handler().postDelayed({
                // Load data
                val filteredList = formulaBlockObjectModel.filter { it.viewType == TYPE_TOP_HEADER }
                // The offset counts groups, not rows. Example: three headers with two forms each,
                // plus the loading row, make ten rows; beforeCount is 9 and the next request asks
                // for offset 3 with size 10.
                val beforeCountTwo = filteredList.size
                val nextLimit = limitAmount
                Log.e("AfterindexCount", beforeCountTwo.toString())
                // In filter mode the next page comes from filterUrlIn through unlimitedUrl;
                // otherwise it comes from formulaUrlSave through formulaLimitUrl.
                urlString = if (!filterState){
                    config.formulaLimitUrl(formulaUrlSave, beforeCountTwo, limitAmount)
                }else{
                    config.unlimitedUrl(filterUrlIn, beforeCountTwo, limitAmount)
                }
                Log.e("brfored", "beforeCount$beforeCount")
                Log.e("onLoadMoreUi", urlString.toString())
                val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(urlString)
                    .build()
                client.newCall(request).enqueue(FormulaMainActivityOnLoadMoreClosure2x1(this@FormulaMainActivity, beforeCount))

                // The loading row is removed right after the request is queued, before its reply
                // arrives. This removes the last row, which is the loading row as long as nothing
                // was appended since.
                if (formulaBlockObjectModel.size != 0) {
                    formulaBlockObjectModel.removeAt(formulaBlockObjectModel.size - 1)
                    Log.e("adapterededed", "notifyItemRemoved")
                    adapter.notifyItemRemoved(formulaBlockObjectModel.size)
                }
            }, 800)
        } else {
            // Too few rows to page, so only the swipe spinner is stopped.
            swipeToRefreshLayout.isRefreshing = false
            Log.e("NoMoreCaee", "formulaItemsLessThan9")
        }
        Log.e("toast reform", "Max 50")
    }

    /**
     * Binds the views and styles them from GlobalApplication colors; microsite colors take over
     * where a microsite item was passed in. It wires the letter buttons, the clear-filter button
     * and the search icon, which stays grey and disabled until jsonFormula enables it. It also
     * sets up the toolbar and the recycler's layout manager and divider, and starts in the
     * non-filter layout.
     */
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.formula_toolbar)
        noItemsAlertTextVIew = findViewById(R.id.formula_no_items_alert_textView)
        filterActiveTitle = findViewById(R.id.formula_filter_active_mode_title_textView)
        noItemsFetchedTextView = findViewById(R.id.formula_main_no_data_item_textView)
        clearFilterMode = findViewById(R.id.formula_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById(R.id.formula_filter_active_mode_relativeLayout)
        alphabetSelectLayoutMain = findViewById(R.id.formula_active_alphabet_title_relativeLayout)
        alphabetButtonLayoutMain = findViewById(R.id.formula_main_alphabet_linearLayout)
        alphabetButtonOvalLayoutMain = findViewById(R.id.formula_main_alphabet_oval_linearLayout)
        alphabetSelectTitleTextVIew = findViewById(R.id.formula_active_alphabet_title_textView)
        // formulaTintColor must already be set by onCreate, because Color.parseColor throws on
        // text it cannot read.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.formulaTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.formulaTintColor))
        // Color 0 is fully transparent; the branch below then sets the real background.
        alphabetSelectLayoutMain.setBackgroundColor(0)
        alphabetSelectTitleTextVIew.setBackgroundColor(0)
        if (dashboardMicrositeItem != null) {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null", " ${javaClass.name}")
        }
        if (dashboardMicrositeItem != null) {
            Log.e("testListSec", "listSectionTextColor " + dashboardMicrositeItem!!.listSectionTextColor)
            val colorConfig = ColorConfig()
            // The microsite's section text color goes through ColorConfig.isValidColorHex before
            // parsing.
            alphabetSelectTitleTextVIew.setTextColor(Color.parseColor(colorConfig.isValidColorHex(dashboardMicrositeItem!!.listSectionTextColor)))
        } else {
            Log.e("ListSecNotF", "NotFoundListCo " + GlobalApplication.listSectionTextColorLayout)
            alphabetSelectTitleTextVIew.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout)))
        }
        DrawableCompat.setTint(alphabetButtonLayoutMain.background, Color.parseColor(GlobalApplication.formulaTintColor))
        DrawableCompat.setTint(alphabetButtonOvalLayoutMain.background, Color.parseColor(
            GlobalApplication.formulaTintColor))
        // Both letter buttons, the rectangular one and the oval one, open the same picker.
        alphabetButtonLayoutMain.setOnClickListener {
            openAlphabetActivity()
        }
        alphabetButtonOvalLayoutMain.setOnClickListener {
            openAlphabetActivity()
        }
        // Clearing the filter hides the bar and drops the saved search text. It then resets
        // filterState and filterUrlIn and reloads the current letter's first page through
        // doRefresh.
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            sharedPreference.removeValue("FORMULA_SEARCH_TEXT")
            filterState  = false
            filterUrlIn  = ""
            doRefresh()
        }
        // Starts in the non-filter layout; filterModeViewHide looks up the swipe layout itself
        // because it is not yet assigned at this point.
        filterModeViewHide()
        noItemsAlertTextVIew.visibility = View.GONE
        noItemsFetchedTextView.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = true
        searchIconImageView = findViewById(R.id.formula_toolbar_search_imageView)
        searchIconImageView.setColorFilter(Color.GRAY)
        // Enabled only after jsonFormula has built the adapter, by which time formulaUrlSave has
        // been set for the filter screen.
        searchIconImageView.isEnabled = false
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            setSupportActionBar(toolbar)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            // navigationTitle was already chosen in onCreate, before initView is called.
            actionBar.title = navigationTitle
            // Assumes the toolbar's second child is the title TextView; any other view in that
            // position makes the cast throw.
            val tv = toolbar.getChildAt(1) as TextView
            tv.textSize = 18f
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        if (toolbar.navigationIcon != null) {
            toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.formulaTintColor), PorterDuff.Mode.SRC_ATOP)
        }
        findViewById<RecyclerView>(R.id.formulaRecyclerView)
            .setLayoutManager(NewsCustomLinearLayoutManager(this@FormulaMainActivity))
        mainCoordinatorLayout = findViewById(R.id.formula_activity_coordinator_layout)
        // Background for both the coordinator and the list: the microsite's
        // listViewBackgroundColor when present, otherwise the global list background.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            val rv = findViewById<RecyclerView>(R.id.formulaRecyclerView)
            rv.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            Log.e("microsite is null", " ${javaClass.name}")
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            val rv = findViewById<RecyclerView>(R.id.formulaRecyclerView)
            rv.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
        }
        val recyclerDividerItemDecoration = DividerItemDecoration(this@FormulaMainActivity, DividerItemDecoration.VERTICAL)
        recyclerDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this@FormulaMainActivity, R.drawable.item_divider_shape)!!)
        findViewById<RecyclerView>(R.id.formulaRecyclerView).addItemDecoration(recyclerDividerItemDecoration)
        // Opens the filter screen with the dashboard item and the current letter's base URL. The
        // choice made there comes back through formulaFilterResponseReceiver.
        searchIconImageView.setOnClickListener {
            Log.e("sImageIconSaeeve", formulaUrlSave)
            val intent = Intent(this@FormulaMainActivity, FormulaFilterMainActivity::class.java)
            intent.putExtra(FORMULA_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(FORMULA_FILTER_BASE_URL, formulaUrlSave)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)
        }
    }

    /**
     * Opens the letter picker with the loaded letters. Nothing happens while the list is empty,
     * for example before jsonAlphabets returns or after it fails. The choice comes back through
     * alphabetSelectResponseReceiver.
     */
    private fun openAlphabetActivity() {
        Log.e("openAlphabetActivity", "$")
        if (alphabetObjectItems.size != 0) {
            val intent = Intent(this@FormulaMainActivity, AlphabetMainActivity::class.java)
            intent.putExtra("SERVICE_ALPHABET_ITEM", alphabetObjectItems as Serializable)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_alphabet, R.anim.stay)
        } else {
            Log.e("alphabetObjectItemsIsZero", " ${javaClass.name}")
        }
    }

    /**
     * First load for a letter. Rows are appended on the HTTP thread. Then, on the main thread, a
     * new adapter is created over formulaBlockObjectModel, set on the RecyclerView and registered
     * for paging, and the search icon is enabled. Each call replaces the RecyclerView's adapter.
     */
    fun jsonFormula(formulaUrl: String, loadMore: Boolean) {
        Log.e("formulaUrlUrlJson", " $formulaUrl")
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(formulaUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val myResponse = response.body?.string()
                if (myResponse != null) {
                    val gson = GsonBuilder().create()
                    try {
                        if (myResponse.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FormulaMainActivity)
                        } else {
                            val formulaDataModel = gson.fromJson(myResponse, FormulaDataModel::class.java)
                                ?: return
                            println("jsonFormulaJSONFEtch" + formulaDataModel.itemsEntity!!.size)
                            // Rows are appended on the background thread before the adapter for
                            // this call exists. Because they are appended, callers that reload
                            // must clear the list first, as doRefresh does.
                            for (i in formulaDataModel.itemsEntity.indices) {
                                formulaBlockObjectModel.add(FormulaObjectModel((formulaDataModel.itemsEntity[i] as FormulaItemsEntity).bezeichnung, "", TYPE_TOP_HEADER))
                                if ((formulaDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!.isEmpty()) {
                                    Log.e("Zero76i", "<ICalled>")
                                } else {
                                    for (formulareEntity in (formulaDataModel.itemsEntity[i] as FormulaItemsEntity).formulareEntity!!) {
                                        formulaBlockObjectModel.add(FormulaObjectModel(formulareEntity.bezeichnung, formulareEntity.url, TYPE_CHILD))
                                        Log.e("drenObject76i", formulareEntity.bezeichnung.toString())
                                    }
                                }
                                Log.e("jsonformu76i", formulaDataModel.itemsEntity[i].toString())
                            }
                            runOnUiThread {
                                // The dashboard item's microsite flag chooses the constructor that
                                // takes the microsite item; dashboardMicrositeItem is passed as it
                                // stands.
                                if (dashboardItem!!.microsite) {
                                    adapter = FormulaItemsListAdapter(findViewById(R.id.formulaRecyclerView),this@FormulaMainActivity, formulaBlockObjectModel, dashboardItem, dashboardMicrositeItem)
                                } else {
                                    adapter = FormulaItemsListAdapter(findViewById(R.id.formulaRecyclerView),this@FormulaMainActivity, formulaBlockObjectModel, dashboardItem)
                                }
                                findViewById<RecyclerView>(R.id.formulaRecyclerView).adapter = adapter
                                adapter.setLoadMore(this@FormulaMainActivity)
                                if (formulaDataModel.itemsEntity.isEmpty()) {
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = true
                                    noItemsFetchedTextView.visibility = View.GONE
                                }
                                searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.formulaTintColor))
                                searchIconImageView.isEnabled = true
                            }
                            // Dismissed on the HTTP thread right after the UI block is posted.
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
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val generalDialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                try {
                    generalDialogFragment.show(supportFragmentManager, "dialog")
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })
    }

    /**
     * Loads the letter list and reports to handler the URL of the entry whose buchstabe is "A".
     * handler.onFailure is called for an HTML reply, a missing "A", a parse IllegalStateException
     * and a network failure. A JsonSyntaxException, a JSONException or a null body calls neither
     * callback. Both callbacks run on the HTTP thread.
     */
    fun jsonAlphabets(alphabetUrl: String, handler: DatabaseService.ResultHandler<String>) {
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(alphabetUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val myResponse = response.body?.string()
                if (myResponse != null) {
                    val gson = GsonBuilder().create()
                    try {
                        if (myResponse.startsWith("<")) {
                            config.showCustomDialogForServerError(this@FormulaMainActivity)
                            handler.onFailure("failed", "doubleFailed")
                        } else {
                            val alphabelDataModel = gson.fromJson(myResponse, AlphabelDataModel::class.java)
                                ?: return
                            println(alphabelDataModel.items.size)
                            for (i in alphabelDataModel.items!!.indices) {
                                // Appended to alphabetObjectItems without clearing, so a second
                                // call would add the letters again.
                                alphabetObjectItems!!.add(alphabelDataModel.items[i])
                                Log.e("wwecw",  alphabelDataModel.items[i].toString())
                            }
                            // The letter "A" is loaded first
                            val selectedAlphabet = alphabetObjectItems!!.firstOrNull {
                                // Example: letter B with url u1 and letter A with url u2 give
                                // onSuccess(u2). A list without "A" gives onFailure even when
                                // other letters exist.
                                it.buchstabe == "A"
                            }

                            if (selectedAlphabet != null) {
                                handler.onSuccess(selectedAlphabet.url)
                            } else {
                                handler.onFailure("failed", "doubleFailed")
                            }
                            // Only the no-data text and the swipe state change here; the list rows
                            // come from the chained jsonFormula.
                            runOnUiThread {
                                if (alphabelDataModel.items.isEmpty()) {
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.formula_swipeContainer).isEnabled = true
                                    noItemsFetchedTextView.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        handler.onFailure("failed", "doubleFailed")
                        showInternetErrorDialog()
                        e.printStackTrace()
                    } catch (e: JsonSyntaxException) {
                        showInternetErrorDialog()
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val generalDialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo)
                handler.onFailure("failed", "doubleFailed")
                try {
                    generalDialogFragment.show(supportFragmentManager, "dialog")
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })
    }

    /**
     * Leaves filter mode on screen. It clears and collapses the filter bar and shows the letter
     * buttons and title. It also restores the swipe layout's bottom margin from
     * citizen_module_recyclerView_bottom_margin.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE
        alphabetButtonLayoutMain.visibility = View.VISIBLE
        alphabetButtonOvalLayoutMain.visibility = View.VISIBLE
        alphabetSelectLayoutMain.visibility = View.VISIBLE
        // Looked up here because initView calls this method before onCreate assigns
        // swipeToRefreshLayout.
        swipeToRefreshLayout = findViewById(R.id.formula_swipeContainer)
        val p = swipeToRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams
        p.bottomMargin = resources.getDimensionPixelSize(R.dimen.citizen_module_recyclerView_bottom_margin)

        swipeToRefreshLayout.layoutParams = p

        swipeToRefreshLayout.requestLayout()
    }

    /**
     * Enters filter mode on screen. It shows the filter title, gives the clear button 95 px and
     * the bar 120 px of height, hides the letter controls, and sets the swipe layout's bottom
     * margin to 0. The clear button's background becomes transparent (0), replacing the tint set
     * in initView.
     */
    private fun filterModeViewShow() {
        filterActiveTitle.text = mainConfig.filterActiveTitle
        filterActiveTitle.requestLayout()
        clearFilterMode.setBackgroundColor(0)
        clearFilterMode.layoutParams.height = 95
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = 120
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.VISIBLE
        alphabetButtonLayoutMain.visibility = View.GONE
        alphabetButtonOvalLayoutMain.visibility = View.GONE
        alphabetSelectLayoutMain.visibility = View.GONE
        swipeToRefreshLayout = findViewById(R.id.formula_swipeContainer)
        val p = swipeToRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams

        p.bottomMargin = 0
        swipeToRefreshLayout.layoutParams = p

        swipeToRefreshLayout.requestLayout()
    }

    /**
     * Error dialog used by the parse-failure paths, usually called from the HTTP thread; a failing
     * show() is caught and printed. Both of its buttons dismiss the spinner on the main thread.
     * The click listener is attached after show().
     */
    internal fun showInternetErrorDialog() {
        val dialogFragment = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            dialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        dialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                runOnUiThread { hud?.dismiss() }
            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread { hud?.dismiss() }
            }
        })
    }

    /**
     * The spinner is dismissed 2 s after the screen pauses, whether or not a load is still
     * running.
     */
    override fun onPause() {
        super.onPause()
        val handler = Handler()
        handler.postDelayed({ hud?.dismiss() }, 2000)
        println("formula main onPause")
    }

    /**
     * Removes both receivers registered in onCreate and clears the saved letter and search-text
     * preference keys, so the next visit starts without them.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("Formula main onDestroy")
        NotificationCenter.removeObserver(this, alphabetSelectResponseReceiver)
        sharedPreference.removeValue("ALPHABET_SELECTED_SAVED")
        NotificationCenter.removeObserver(this, formulaFilterResponseReceiver)
        sharedPreference.removeValue("FORMULA_SEARCH_TEXT")
    }

    /**
     * Intent extra keys. DASHBOARD_ITEM and DASHBOARD_MICROSITE_ITEM are read in onCreate, and
     * FORMULA_FILTER_DASHBOARD_ITEM and FORMULA_FILTER_BASE_URL are sent to the filter screen.
     */
    companion object {
        const val FORMULA_FILTER_BASE_URL = "FORMULA_FILTER_BASE_URL"
        const val DASHBOARD_ITEM = "DASHBOARD_ITEM"
        const val DASHBOARD_MICROSITE_ITEM = "DASHBOARD_MICROSITE_ITEM"
        const val FORMULA_ALPHABET_ITEM = "FORMULA_ALPHABET_ITEM"
        const val FORMULA_FILTER_ITEMS = "FORMULA_FILTER_ITEMS"
        const val FORMULA_FILTER_DASHBOARD_ITEM = "FORMULA_FILTER_DASHBOARD_ITEM"
        const val FORMULA_SINGLE_ITEM_URL = "FORMULA_SINGLE_ITEM_URL"
    }
}
