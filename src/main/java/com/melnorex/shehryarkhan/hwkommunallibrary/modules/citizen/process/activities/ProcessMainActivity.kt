/*
 * Shows a scrollable list of header rows with child link rows, loaded page by page as JSON over
 * HTTP, and opens a child's link in the external browser when it is tapped. On create, the
 * intent's dashboard entities choose an alphabet URL. The alphabet list is fetched, the entry
 * whose buchstabe is "A" supplies processUrlSave, and jsonProcess loads the first page and builds
 * the adapter. After that, alphabet-select and filter notifications, pull-to-refresh, the
 * clear-filter button and the adapter's load-more callback each clear or extend the shared
 * processBlockObjectModel list and notify the adapter. OkHttp callbacks run off the main thread,
 * so list changes the adapter sees are posted with runOnUiThread, while filterState, filterUrlIn
 * and processUrlSave decide which URL each reload uses. The adapter exists only after the first
 * page succeeds, so every path except doRefresh assumes that first load has finished.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities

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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.adapter.ProcessItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model.ProcessDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model.ProcessObjectModel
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
 * Implements ILoadMore so the adapter can ask for further pages, and GeneralDialogFragment's click
 * listener so the network-failure dialog can report its buttons back here.
 */
class ProcessMainActivity() : BaseActivityOrientation(), ILoadMore, GeneralDialogFragment.OnDialogFragmentClickListener {


    /**
     * Created only inside jsonProcess's UI-thread block once the first page arrives.
     * jsonSelectAlphabet, fetchJsonForFilter and onLoadMore use it without a check, so they rely
     * on that first load having finished; doRefresh checks isInitialized first.
     */
    lateinit var adapter: ProcessItemsListAdapter

    /**
     * Assigned first by filterModeViewHide during initView, then again in onCreate and
     * filterModeViewShow; every assignment looks up the same process_swipeContainer id.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout

    /**
     * Row kinds stored in ProcessObjectModel.viewType: 0 for a header, 1 for a child link and 2
     * for the temporary load-more row. The click handler and onLoadMore's offset count compare
     * rows against these values, so changing one changes how existing rows are read.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_CHILD = 1
    val VIEW_LOADINGTYPE = 2


    private lateinit var mainCoordinatorLayout: CoordinatorLayout

    /**
     * Each progressLoadingView call replaces this reference with a newly shown overlay, so every
     * later dismiss reaches only the latest one.
     */
    private var hud: KProgressHUD? = null

    internal val mainConfig: MainConfig = MainConfig()
    internal val config: AppConfig = AppConfig()

    private val helper = HelperDate()

    /**
     * Shared by every request: 10 s to connect or write, 30 s to read, retry on connection
     * failure, and an interceptor that adds the X-App-Version header before the request is sent.
     */
    private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val original = chain.request()

                // OkHttp requests are immutable, so the header is added to a rebuilt copy, and
                // that copy is what chain.proceed sends.
                val request = original.newBuilder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .build()
                chain.proceed(request)
            })
            .build()


    private lateinit var clearFilterMode: Button
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var alphabetSelectLayoutMain: RelativeLayout
    private lateinit var alphabetButtonLayoutMain: LinearLayout
    private lateinit var alphabetButtonOvalLayoutMain: LinearLayout


    private lateinit var filterActiveTitle: TextView
    private lateinit var noItemsFetchedTextView: TextView
    lateinit var alphabetSelectTitleTextVIew: TextView
    lateinit var noItemsAlertTextVIew: TextView


    /**
     * Filled by jsonAlphabets, which appends without clearing, and passed whole to
     * AlphabetMainActivity. openAlphabetActivity does nothing while this list is empty.
     */
    var alphabetObjectItems = mutableListOf<AlphabetItems>()

    /**
     * Flat list behind the RecyclerView, in which each server item becomes one header row followed
     * by its child rows. The same instance is given to ProcessItemsListAdapter. Every fetch path
     * clears or appends here and then sends the matching notify call, and tap positions index
     * straight into this list.
     */
    internal val processBlockObjectModel: MutableList<ProcessObjectModel> = mutableListOf()

    var mainAlphabetsUrl: String = ""
    /**
     * Base URL of the current alphabet's list. It is set from the "A" entry on the first load and
     * replaced by each alphabet-select notification. doRefresh and unfiltered load-more build
     * their page URLs from it, and the filter receiver treats a filter URL equal to it as no
     * filter.
     */
    var processUrlSave: String = ""

    private var dashboardSubSingleItem: SubmodulesEntity? = null

    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null


    /**
     * Page size for every list request; offsets for later pages come from the header count in
     * onLoadMore.
     */
    private var limitAmount = 10
    /**
     * Offset for first-page requests. It stays 0, so refresh, alphabet select and filter always
     * reload from the start.
     */
    private var limitStart = 0


    /**
     * Reset to false by doRefresh at the start of each unfiltered reload.
     */
    internal var noMoreItemsOnceSnack = false

    private lateinit var sharedPreference: SharedPreference

    /**
     * True while the filtered list is shown. It decides whether pull-to-refresh and load-more use
     * filterUrlIn with unlimitedUrl, or processUrlSave with processLimitUrl.
     */
    private var filterState = false
    /**
     * Main-looper handler that delays the unfiltered pull-to-refresh reload.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Filter URL from the last filter notification whose URL differed from processUrlSave; the
     * clear-filter button empties it.
     */
    private var filterUrlIn: String = ""

    private lateinit var searchIconImageView: ImageButton

    /**
     * Toolbar title, taken from the submodule when a microsite extra is present and from the
     * dashboard item otherwise.
     */
    private var navigationTitle: String = ""


    /**
     * The order of steps matters. Extras are read first because initView and tintString use them,
     * observers are registered before any fetch, GlobalApplication.processTintColor is set before
     * initView parses it, and the alphabet request starts before the refresh and tap listeners are
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.process_main_activity)

        // DASHBOARD_ITEM is required: a missing extra makes this cast to a non-null type throw,
        // and the activity fails to start.
        dashboardItem = intent.extras?.get(DASHBOARD_ITEM) as DashboardEntity
        //check if dashboardItem is a microsite
        if (dashboardItem!!.microsite) {
            Log.e("baseUrl must be from Submodule", this.javaClass.name)
        } else {
            mainAlphabetsUrl = config.processAlphabetsUrl(dashboardItem!!.url.toString())
        }

        Log.e("DASHBOARD_ITEM", mainAlphabetsUrl)

        val catchNextActivitySubSingle = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (catchNextActivitySubSingle != null) {
            // A submodule extra overrides any URL chosen above. Its url is force-unwrapped, so it
            // must be present whenever this extra is sent.
            dashboardSubSingleItem = catchNextActivitySubSingle as SubmodulesEntity

            mainAlphabetsUrl = config.processAlphabetsUrl(dashboardSubSingleItem!!.url!!)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + mainAlphabetsUrl)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + this.javaClass.name)
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this.javaClass.name)
        }


        val catchNextActivityNext = intent.extras?.get(DASHBOARD_MICROSITE_ITEM)
        if (catchNextActivityNext != null) {
            dashboardMicrositeItem = catchNextActivityNext as MicrositelayoutEntity

            // With a microsite extra but no submodule, navigationTitle stays empty and the toolbar
            // shows a blank title.
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                mainAlphabetsUrl = config.processAlphabetsUrl(dashboardSubSingleItem!!.url!!)
            }
            Log.e("DASHBOARD_MICROSITE_ITEM", mainAlphabetsUrl)
            Log.e("MicrositeItemFD", dashboardMicrositeItem!!.title + this.javaClass.name)
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
        }

        Log.e("baseUrl", "$mainAlphabetsUrl ${this.javaClass.name}")

        // Both observers are removed in onDestroy. The receivers are properties initialised with
        // the instance, so they already exist when they are registered here.
        NotificationCenter.addObserver(this, NotificationType.AlphabetSelectUrlPass, alphabetSelectResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.ProcessFilterUrlPass, processFilterResponseReceiver)

        // The overlay shown here is dismissed by the alphabet onFailure callback or at the end of
        // jsonProcess's success path.
        progressLoadingView()


        // initView parses this string with Color.parseColor, which throws on an invalid color, so
        // it has to be set first.
        GlobalApplication.processTintColor = tintString()
        initView()


        // Created after initView; initView reads it only inside the clear-filter click listener,
        // which cannot run until later.
        sharedPreference = SharedPreference(this)

        mRandom = Random()
        mHandler = Handler(Looper.getMainLooper())



        // Start-up happens in two steps. The alphabet list is fetched, and the URL of its "A"
        // entry is passed to onSuccess, which stores it and loads the first page. Both callbacks
        // run on an OkHttp worker thread, not the main thread.
        jsonAlphabets(mainAlphabetsUrl, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(data: String) {

                Log.e("onSuccesserw", data)
                // The first page is requested at offset limitStart 0 with limitAmount 10, and
                // jsonProcess then builds the adapter from whatever rows that page yields.
                processUrlSave = data


                //Launch main process here after alphabet url fetched
                jsonProcess(config.processLimitUrl(processUrlSave, limitStart, limitAmount),false)

            }

            override fun onFailure(titleMessage: String, message: String) {
                Log.e("onFailure", message.toString())

                // Without a usable alphabet URL no first page is requested, so only the spinner is
                // removed.
                hud?.dismiss()
            }

        })



        //swipe refresh for list items
        swipeToRefreshLayout = findViewById<View>(R.id.process_swipeContainer) as SwipeRefreshLayout


        // Enable or disable the pull-to-refresh interaction
        swipeToRefreshLayout.setEnabled(true)


        // Set the pull to refresh layout listener
        swipeToRefreshLayout.setOnRefreshListener {
            // An unfiltered refresh reloads the first page after a 3.5 s delay. The spinner keeps
            // running until doRefresh's response, or its early return, clears it.
            if (!filterState) {
                val r = Runnable {


                    doRefresh()


                }
                handler.postDelayed(r, 3500)
                Log.e("Original", "swipeToRefreshLayout")
            } else {
                Log.e("nomorefakeSwi", filterUrlIn)

                // A filtered refresh refetches the filter list from offset 0 at once, and the
                // spinner is stopped after 1.7 s whether or not the response has arrived.
                fetchJsonForFilter(config.unlimitedUrl(filterUrlIn, limitStart, limitAmount))
                Handler().postDelayed({
                    swipeToRefreshLayout.setRefreshing(false)


                }, 1700)

            }
        }




        val mRecyclerView = findViewById<View>(R.id.processRecyclerView) as RecyclerView


        // Taps are resolved by adapter position against processBlockObjectModel, so the list and
        // the adapter's notifications must stay in step.
        mRecyclerView.addOnItemTouchListener(
                DashboardRecyclerItemClickListener(this, findViewById<View>(R.id.processRecyclerView) as RecyclerView, object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("toast reform", position.toString() + ". item clicked. " + this.javaClass.name)

                        val processObjectClickPos = processBlockObjectModel[position]



                        if (processObjectClickPos.viewType == TYPE_TOP_HEADER) {
                            Log.e("TYPE_TOP_HEADER", " " + processObjectClickPos.toString())
                        }

                        // Only child rows act on a tap: their detailsUrl opens in the default
                        // browser. Header and loading rows, whose URL is empty, only log.
                        if (processObjectClickPos.viewType == TYPE_CHILD) {

                            Log.e("TYPE_CHILD", " " + processObjectClickPos.detailsUrl)


                            BrowserExternalComposer().browserOpenInDefault(this@ProcessMainActivity, processObjectClickPos.detailsUrl)

                        }


                        if (processObjectClickPos.viewType == VIEW_LOADINGTYPE) {
                            Log.e("VIEW_LOADINGTYPE", "")
                        }

                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }
                }))

    }

    //Broadcast Receiver
    private val alphabetSelectResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles an alphabet pick, and both extras must be non-null Strings or the casts throw.
        // The picked URL replaces processUrlSave, so later refreshes and unfiltered load-more stay
        // on this letter. The list is reloaded from offset 0 with page size 10.
        override fun onReceive(context: Context, intent: Intent) {
            val alphabetSelect: String = intent.getStringExtra("ALPHABET_SELECT_ITEM") as String
            val urlString: String = intent.getStringExtra("ALPHABET_SELECT_URL") as String

            Log.e("urlString", urlString.toString())
            processUrlSave = urlString
            Log.e("unlimitedUrl     ", config.unlimitedUrl(urlString, limitStart, limitAmount))
            Log.e("alphabetSelect ", alphabetSelect.toString())

            alphabetSelectTitleTextVIew.setText(alphabetSelect)
            jsonSelectAlphabet(config.unlimitedUrl(urlString, limitStart, limitAmount))


        }
    }

    /**
     * The toolbar up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Replaces the list with the first page of the chosen alphabet URL. It clears the rows and
     * tells the adapter at once, then fills them again when the response arrives. The adapter must
     * already exist.
     */
    private fun jsonSelectAlphabet(selectUrl: String) {
        Log.e("jsonSelectAlphabet Iohhh", " I am called")
        progressLoadingView()
        noItemsFetchedTextView.visibility = View.GONE
        Log.e("jsonSelectAlphabetBefore", processUrlSave)
        val size: Int = processBlockObjectModel.size
        processBlockObjectModel.clear()
        // The removal must be reported with the size taken before clear, so the adapter drops
        // exactly those rows; for example, 12 cleared rows give notifyItemRangeRemoved(0, 12).
        adapter.notifyItemRangeRemoved(0, size)
        Log.e("jsonSelectAlphabetAfter", selectUrl.toString())
        val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(selectUrl)
                .build()




        client.newCall(request).enqueue(object : Callback {


            override fun onResponse(call: Call, response: Response) {


                // OkHttp's string() reads the whole body and can be called only once per response,
                // so the text is kept in body for both the HTML check and parsing.
                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {

                            // A body starting with "<" is taken as an HTML page rather than JSON.
                            // The server-error dialog is shown and the list stays empty.
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@ProcessMainActivity)
                            } else {
                                val processModelResult = gson.fromJson(body, ProcessDataModel::class.java)
                                processModelResult?.let {


                                    // Rows are added on the UI thread so the adapter never sees
                                    // the list change between notifications.
                                    this@ProcessMainActivity.runOnUiThread {
                                        // Each itemsEntity element adds one header row with an
                                        // empty URL, then one child row for each formulareEntity
                                        // element, carrying its url. For example, two elements
                                        // with three forms and zero forms give five rows: H C C C
                                        // H.
                                        for (i in 0 until processModelResult.itemsEntity.size) {

                                            processBlockObjectModel.add(ProcessObjectModel(processModelResult.itemsEntity[i].bezeichnung, "", TYPE_TOP_HEADER))



                                            if (!processModelResult.itemsEntity[i].formulareEntity.isEmpty()) {
                                                for (processEntityItems in processModelResult.itemsEntity[i].formulareEntity) {
                                                    processBlockObjectModel.add(ProcessObjectModel(processEntityItems.bezeichnung, processEntityItems.url, TYPE_CHILD))
                                                    println("processEntitychildrenObject " + processEntityItems.bezeichnung)

                                                }
                                            } else {
                                                println("processEntityChildrenEntityObject Zero")

                                            }

                                            Log.e("dorefresh", processModelResult.itemsEntity[i].toString())


                                        }

                                        // All rows were cleared before the request, so the whole
                                        // new list is reported as inserted from position 0.
                                        adapter.notifyItemRangeInserted(0, processBlockObjectModel.size)
                                        adapter.setLoaded()

                                        swipeToRefreshLayout.isRefreshing = false

                                        // An empty result shows the no-data text. Otherwise
                                        // pull-to-refresh is re-enabled, because an earlier empty
                                        // filter result may have turned it off.
                                        if(processModelResult.itemsEntity.isEmpty()){
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        }else{
                                            findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }
                                    }

                                }

                            }


                        } catch (e: JSONException) {
                            // A JSONException is only logged, while the state and Gson syntax
                            // errors below also show the yes/no error dialog.
                            e.printStackTrace()


                        } catch (e: IllegalStateException) {

                            e.printStackTrace()
                            showInternetErrorDialog()

                        } catch (e: com.google.gson.JsonSyntaxException) {
                            e.printStackTrace()

                            showInternetErrorDialog()


                        }

                    }
                }
            }

            // With no response at all, the general error dialog is shown. This activity implements
            // that dialog's click listener, and its onCancelClicked dismisses the spinner.
            override fun onFailure(call: Call, e: IOException) {

                e.printStackTrace()
                println("failed")

                val dialog = GeneralDialogFragment.newInstance(
                        mainConfig.alertInternetBrokenServicesTitle,
                        mainConfig.alertInternetBrokenServicesMessage,
                        mainConfig.internetBrokenServicesActionTitleOne,
                        mainConfig.internetBrokenServicesActionTitleTwo)

                // show can throw, for example once the activity state has been saved, and catching
                // it keeps a late callback from crashing the app.
                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }


            }

        })


        // The spinner is removed after 700 ms whether or not the response has been applied.
        Handler().postDelayed({

            hud?.dismiss()


        }, 700)


    }

    /**
     * Reloads the first unfiltered page of processUrlSave into the existing adapter. It is the
     * only reload path that checks for the adapter, so a pull-to-refresh or filter reset before
     * the initial load just stops the spinners.
     */
    private fun doRefresh() {

        Log.e("doRefreshIohhh", " I am called")

        if (!::adapter.isInitialized) {
            swipeToRefreshLayout.isRefreshing = false
            hud?.dismiss()
            return
        }

        noMoreItemsOnceSnack = false





        noItemsFetchedTextView.visibility = View.GONE

        val size: Int = processBlockObjectModel.size
        processBlockObjectModel.clear()
        adapter.notifyItemRangeRemoved(0, size)

        // The offset is always limitStart 0, so a refresh after several load-more pages shrinks
        // the list back to the first 10 items.
        val urlStart = config.processLimitUrl(processUrlSave, limitStart, limitAmount)
        Log.e("urlStarttzzg", " " + urlStart)

        val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(urlStart)
                .build()




        client.newCall(request).enqueue(object : Callback {


            override fun onResponse(call: Call, response: Response) {


                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {

                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@ProcessMainActivity)
                            } else {
                                val processModelResult = gson.fromJson(body, ProcessDataModel::class.java)
                                processModelResult?.let {


                                    this@ProcessMainActivity.runOnUiThread {
                                        for (i in 0 until processModelResult.itemsEntity.size) {

                                            processBlockObjectModel.add(ProcessObjectModel(processModelResult.itemsEntity[i].bezeichnung, "", TYPE_TOP_HEADER))



                                            if (!processModelResult.itemsEntity[i].formulareEntity.isEmpty()) {
                                                for (processEntityItems in processModelResult.itemsEntity[i].formulareEntity) {
                                                    processBlockObjectModel.add(ProcessObjectModel(processEntityItems.bezeichnung, processEntityItems.url, TYPE_CHILD))
                                                    println("processEntitychildrenObject343 " + processEntityItems.bezeichnung)

                                                }
                                            } else {
                                                println("processEntityChildrenEntityObject Zero3")

                                            }

                                            Log.e("dorefresh444", processModelResult.itemsEntity[i].toString())


                                        }

                                        // Uses the same flattening as jsonSelectAlphabet. The
                                        // rebuilt list is reported as inserted from 0 because
                                        // everything was cleared before the request.
                                        adapter.notifyItemRangeInserted(0, processBlockObjectModel.size)
                                        adapter.setLoaded()

                                        // This is what ends the pull-to-refresh spinner started by
                                        // the unfiltered 3.5 s refresh.
                                        swipeToRefreshLayout.isRefreshing = false

                                        if(processModelResult.itemsEntity.isEmpty()){
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        }else{
                                            findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }
                                    }

                                }

                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()


                        } catch (e: IllegalStateException) {

                            e.printStackTrace()
                            showInternetErrorDialog()

                        } catch (e: com.google.gson.JsonSyntaxException) {
                            e.printStackTrace()

                            showInternetErrorDialog()


                        }

                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {

                e.printStackTrace()
                println("failed")

                val dialog = GeneralDialogFragment.newInstance(
                        mainConfig.alertInternetBrokenServicesTitle,
                        mainConfig.alertInternetBrokenServicesMessage,
                        mainConfig.internetBrokenServicesActionTitleOne,
                        mainConfig.internetBrokenServicesActionTitleTwo)

                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }

            }

        })


        // These dismiss calls run right after the request is queued, not when it completes, so the
        // overlay is removed before the list is refilled.
        for (i in 0 until 5) {
            println("Iteration " + i)

            hud?.dismiss()
        }
    }

    /**
     * Creates a cancellable spinning overlay with the background dimmed by half, shows it and
     * stores it in hud.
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
     * Replaces the list with the filter result. Callers pass a URL built with unlimitedUrl from
     * offset 0, and, as in jsonSelectAlphabet, the adapter must already exist.
     */
    private fun fetchJsonForFilter(url: String) {
        noItemsFetchedTextView.visibility = View.GONE

        val size: Int = processBlockObjectModel.size
        processBlockObjectModel.clear()
        adapter.notifyItemRangeRemoved(0, size)
        Log.e("urlfetchJFilte", url.toString())


        val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(url)
                .build()




        client.newCall(request).enqueue(object : Callback {


            override fun onResponse(call: Call, response: Response) {


                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {

                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(this@ProcessMainActivity)
                            } else {
                                val jsonFilterModel = gson.fromJson(body, ProcessDataModel::class.java)
                                jsonFilterModel?.let {

                                    println("jsonFilter" + jsonFilterModel.itemsEntity.size)
                                    this@ProcessMainActivity.runOnUiThread {
                                        for (i in 0 until jsonFilterModel.itemsEntity.size) {

                                            processBlockObjectModel.add(ProcessObjectModel(jsonFilterModel.itemsEntity[i].bezeichnung, "", TYPE_TOP_HEADER))


                                            if (!jsonFilterModel.itemsEntity[i].formulareEntity.isEmpty()) {
                                                for (processEntityItems in jsonFilterModel.itemsEntity[i].formulareEntity) {
                                                    processBlockObjectModel.add(ProcessObjectModel(processEntityItems.bezeichnung, processEntityItems.url, TYPE_CHILD))
                                                    println("formulareEntitychildrenObject343 " + processEntityItems.bezeichnung)

                                                }
                                            } else {
                                                println("formulareEntityChildrenEntityObject Zero3")

                                            }


                                        }

                                        adapter.notifyItemRangeInserted(0, processBlockObjectModel.size)
                                        adapter.setLoaded()

                                        if(jsonFilterModel.itemsEntity.isEmpty()){
                                            // An empty filter result disables pull-to-refresh, so
                                            // an empty filtered list cannot be refreshed. A later
                                            // non-empty result from any fetch path turns it back
                                            // on.
                                            findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        }else{
                                            findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = true
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }

                                        // Stops the pull-to-refresh spinner when a filtered
                                        // refresh started it.
                                        swipeToRefreshLayout.isRefreshing = false


                                    }

                                }

                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()


                        } catch (e: IllegalStateException) {

                            showInternetErrorDialog()
                            e.printStackTrace()

                        } catch (e: com.google.gson.JsonSyntaxException) {
                            showInternetErrorDialog()

                            e.printStackTrace()


                        }

                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {

                e.printStackTrace()
                println("failed")

                val dialog = GeneralDialogFragment.newInstance(
                        mainConfig.alertInternetBrokenServicesTitle,
                        mainConfig.alertInternetBrokenServicesMessage,
                        mainConfig.internetBrokenServicesActionTitleOne,
                        mainConfig.internetBrokenServicesActionTitleTwo)

                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }


            }

        })


        // Dismisses the overlay after 2 s whether or not the response has been applied. Handler()
        // binds to the looper of the calling thread.
        Handler().postDelayed({

            hud?.dismiss()

            runOnUiThread {
                hud?.dismiss()
            }


        }, 2000)


    }

    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")

    }

    /**
     * Cancel on the failure dialog removes the spinner, which would otherwise stay over a load
     * that never completed.
     */
    override fun onCancelClicked(dialog: GeneralDialogFragment) {


        println("onCancelClicked")

        runOnUiThread {
            hud?.dismiss()
        }


    }



    /**
     * Runs through the ILoadMore registration made in jsonProcess. Lists of four rows or fewer
     * never page further. Otherwise a loading row is appended, and 800 ms later the next page is
     * requested at an offset equal to the number of header rows. The loading row is then removed,
     * and ProcessMainActivityOnLoadMoreClosure2x1 handles the response together with the row count
     * from before the loading row.
     */
    override fun onLoadMore(position: Int) {
        if (processBlockObjectModel.size > 4) {

            Log.e("onLoadMore", processBlockObjectModel.size.toString())
            val curSize = processBlockObjectModel.size
            // The loading row has empty texts and viewType 2. curSize is taken before this row is
            // added.
            processBlockObjectModel.add(ProcessObjectModel("", "", VIEW_LOADINGTYPE))

            // The insert is posted to the RecyclerView because RecyclerView rejects adapter
            // notifications while it is computing layout or scrolling.
            this@ProcessMainActivity.findViewById<RecyclerView>(R.id.processRecyclerView).post { adapter.notifyItemInserted(processBlockObjectModel.size - 1) }
            Handler().postDelayed({

                val tomTomObjectModelTwo = mutableListOf<ProcessObjectModel>()
                for (i in 0 until processBlockObjectModel.size) {


                    val tomTomObjectModelSingle = processBlockObjectModel.get(i)

                    if (tomTomObjectModelSingle.viewType.equals(TYPE_TOP_HEADER)) {

                        tomTomObjectModelTwo.add(tomTomObjectModelSingle)

                    }

                }

                // Offsets count top-level items, not rows, so only header rows are counted. For
                // example, 10 headers with 25 children plus the loading row give offset 10, and
                // the request asks for the next limit 10 items from there.
                val offer = tomTomObjectModelTwo.size
                val limit = limitAmount


                // Filtered mode pages through the filter URL with unlimitedUrl; otherwise
                // processLimitUrl builds the page URL from processUrlSave.
                val urlString = if (!filterState) {
                    config.processLimitUrl(processUrlSave, offer, limit)
                } else {
                    config.unlimitedUrl(filterUrlIn, offer, limit)
                }


                Log.e("brfored", "beforeCount" + curSize.toString())
                Log.e("onLoadMoreUi", urlString)

                val request = Request.Builder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .url(urlString)
                        .build()
                client.newCall(request).enqueue(ProcessMainActivityOnLoadMoreClosure2x1(this@ProcessMainActivity, curSize))

                // Remove the loading row again
                if (processBlockObjectModel.size != 0) {
                    processBlockObjectModel.removeAt(processBlockObjectModel.size - 1)
                    Log.e("adapterededed", "notifyItemRemoved")
                    adapter.notifyItemRemoved(processBlockObjectModel.size)
                }


            }, 800)

        } else {
            Log.e("toast reforms", "Max 50")

        }

        Log.e("toast reform", "Max 50")
    }


    /**
     * Binds the views, applies tint and background colors, wires the alphabet, clear-filter and
     * search buttons, and sets up the toolbar and RecyclerView. It reads dashboardMicrositeItem
     * and navigationTitle, so onCreate must set them first, and every Color.parseColor call here
     * throws on an invalid color string.
     */
    private fun initView() {

        val processToolbar = findViewById<Toolbar>(R.id.process_toolbar)
        noItemsAlertTextVIew = findViewById<View>(R.id.process_no_items_alert_textView) as TextView
        filterActiveTitle = findViewById<View>(R.id.process_filter_active_mode_title_textView) as TextView
        noItemsFetchedTextView = findViewById<View>(R.id.process_main_no_data_item_textView) as TextView
        clearFilterMode = findViewById<Button>(R.id.process_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain = findViewById<View>(R.id.process_filter_active_mode_relativeLayout) as RelativeLayout
        alphabetSelectLayoutMain = findViewById<View>(R.id.process_active_alphabet_title_relativeLayout) as RelativeLayout
        alphabetButtonLayoutMain = findViewById<View>(R.id.process_main_alphabet_linearLayout) as LinearLayout
        alphabetButtonOvalLayoutMain = findViewById<View>(R.id.process_main_alphabet_oval_linearLayout) as LinearLayout
        alphabetSelectTitleTextVIew = findViewById<View>(R.id.process_active_alphabet_title_textView) as TextView


        // The filter bar and clear button take the module tint. The alphabet title strip starts
        // transparent and then gets the microsite or global list background.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.processTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.processTintColor))

        alphabetSelectLayoutMain.setBackgroundColor(Color.TRANSPARENT)
        alphabetSelectTitleTextVIew.setBackgroundColor(Color.TRANSPARENT)


        if (dashboardMicrositeItem != null) {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))

            Log.e("microsite is null", " " + this.javaClass.name)
        }


        if (dashboardMicrositeItem != null) {
            Log.e("testListSec", "listSectionTextColor " + dashboardMicrositeItem!!.listSectionTextColor)
            // Section text colors pass through ColorConfig().isValidColorHex before parsing; the
            // background colors above are parsed directly.
            alphabetSelectTitleTextVIew.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(dashboardMicrositeItem!!.listSectionTextColor)))
        } else {
            Log.e("ListSecNotF", "NotFoundListCo " + GlobalApplication.listSectionTextColorLayout)
            alphabetSelectTitleTextVIew.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout)))
        }


        // Tinting the existing background drawables gives both alphabet buttons the module tint,
        // and either button opens the same alphabet picker.
        val drawable = alphabetButtonLayoutMain.background
        DrawableCompat.setTint(drawable, Color.parseColor(GlobalApplication.processTintColor))


        val drawableOval = alphabetButtonOvalLayoutMain.background
        DrawableCompat.setTint(drawableOval, Color.parseColor(GlobalApplication.processTintColor))

        alphabetButtonLayoutMain.setOnClickListener {
            openAlphabetActivity()
        }
        alphabetButtonOvalLayoutMain.setOnClickListener {
            openAlphabetActivity()

        }

        // Clearing a filter shows the spinner, hides the filter bar, forgets the stored search
        // text and filter URL, then reloads the first unfiltered page through doRefresh.
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")

            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }

            sharedPreference.removeValue("PROCESS_SEARCH_TEXT")
            filterState = false
            filterUrlIn = ""

            doRefresh()

        }

        // The screen starts in the unfiltered layout, and this call also gives
        // swipeToRefreshLayout its first value.
        filterModeViewHide()

        noItemsAlertTextVIew.visibility = View.GONE
        noItemsFetchedTextView.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = true




        // Search stays grey and disabled until jsonProcess has loaded the first page and built the
        // adapter; then it gets the tint and is enabled.
        searchIconImageView = findViewById<ImageButton>(R.id.process_toolbar_search_imageView)
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false


        setSupportActionBar(processToolbar)

        val actionBar = supportActionBar

        if (actionBar != null) {

            setSupportActionBar(processToolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }



        processToolbar.setNavigationOnClickListener { onBackPressed() }




        setSupportActionBar(processToolbar)

        val actionB = supportActionBar

        if (actionB != null) {
            setSupportActionBar(processToolbar)
            actionB.setDisplayHomeAsUpEnabled(true)
            actionB.setDisplayShowHomeEnabled(true)


            processToolbar.setTitleTextColor(Color.BLACK)
            processToolbar.setSubtitleTextColor(Color.BLACK)

            actionB.title = navigationTitle
            // Child 1 of the toolbar is expected to be the title TextView; if it is any other kind
            // of view, the cast throws.
            val tv = processToolbar.getChildAt(1) as TextView
            tv.textSize = 18f
        }



        processToolbar.setNavigationOnClickListener { onBackPressed() }



        // Tints the up arrow with the module color; the ?. covers a toolbar without a navigation
        // icon.
        val upArrow = processToolbar.navigationIcon

        upArrow?.setColorFilter(Color.parseColor(GlobalApplication.processTintColor), PorterDuff.Mode.SRC_ATOP)


        // The layout manager is set here, while the adapter is attached later in jsonProcess.
        findViewById<RecyclerView>(R.id.processRecyclerView).layoutManager = NewsCustomLinearLayoutManager(this)


        mainCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.process_activity_coordinator_layout)


        // Page and list backgrounds follow the microsite colors when a microsite extra was given,
        // and the global list background otherwise.
        if (dashboardMicrositeItem != null) {

            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            findViewById<RecyclerView>(R.id.processRecyclerView).setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))


        } else {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            findViewById<RecyclerView>(R.id.processRecyclerView).setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))

            Log.e("microsite is null", " " + this.javaClass.name)
        }


        //Add decorations
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable resource cannot be loaded.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_shape)!!)


        findViewById<RecyclerView>(R.id.processRecyclerView).addItemDecoration(divider)


        // Search opens the filter screen with the dashboard item and the current processUrlSave.
        // processFilterResponseReceiver later compares the filter URL it receives against
        // processUrlSave to decide whether a filter is active.
        searchIconImageView.setOnClickListener {

            Log.e("sImageIconSaeeve", processUrlSave)


            val intent = Intent(this, ProcessFilterMainActivity::class.java)
            intent.putExtra(PROCESS_FILTER_DASHBOARD_ITEM, dashboardItem as Serializable)
            intent.putExtra(PROCESS_FILTER_BASE_URL, processUrlSave)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay)

        }
    }


    /**
     * Tint priority is the submodule's subTintcolor, then the dashboard item's tintcolor, then
     * AppConfig's default.
     */
    private fun tintString(): String {
        return if (dashboardSubSingleItem != null) {
            dashboardSubSingleItem!!.subTintcolor.toString()
        } else {

            if (dashboardItem != null) {

                dashboardItem!!.tintcolor.toString()
            } else {
                AppConfig().defaultTintColorHex
            }
        }


    }

    /**
     * Handles ProcessFilterUrlPass notifications. Both extras must be non-null Strings, and the
     * state string becomes true only for "true" in any letter case. A filter URL different from
     * processUrlSave enters filter mode and fetches the filtered list, while an equal URL ends
     * filter mode. For example, state "true" with a new URL fetches and shows the filter bar, but
     * state "true" with an unchanged URL hides the bar without fetching.
     */
    private val processFilterResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val processFilterUrl: String = intent.getStringExtra("PROCESS_FILTER_URL_PASS") as String
            val filterActiveState: String = intent.getStringExtra("PROCESS_FILTER_ACTIVE_STATE") as String
            filterState = filterActiveState.toBoolean()
            Log.e("urlString", processFilterUrl.toString())
            Log.e("processUrlSave23", processUrlSave.toString())
            Log.e("unlimitedUrl     ", config.unlimitedUrl(processFilterUrl, limitStart, limitAmount))
            Log.e("filterActiveState ", filterActiveState.toBoolean().toString())


            // A false state reloads the unfiltered first page before the URL comparison below.
            if (!filterState) {
                progressLoadingView()
                doRefresh()
            }


            if (processFilterUrl != processUrlSave) {

                filterUrlIn = processFilterUrl
                progressLoadingView()
                filterState = true
                fetchJsonForFilter(config.unlimitedUrl(processFilterUrl, limitStart, limitAmount))

            } else {
                Log.e("NoChangeUrl ", filterActiveState.toBoolean().toString())
                filterState = false
            }


            if(filterState){
                filterModeViewShow()
            }else{
                filterModeViewHide()
            }



        }
    }

    /**
     * Opens the alphabet picker with all loaded alphabet items; taps are ignored until
     * jsonAlphabets has added some.
     */
    private fun openAlphabetActivity() {
        Log.e("openAlphabetActivity", "$")

        if (alphabetObjectItems.size != 0) {
            val intent = Intent(this, AlphabetMainActivity::class.java)
            intent.putExtra("SERVICE_ALPHABET_ITEM", alphabetObjectItems as Serializable)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_alphabet, R.anim.stay)
        } else {
            Log.e("alphabetObjectItemsIsZero", " " + this.javaClass.name)
        }
    }

    /**
     * Loads the first page and creates the adapter; each call makes a new adapter over
     * processBlockObjectModel and attaches it. Rows are appended on the OkHttp worker thread, and
     * the adapter is then created over the filled list on the UI thread.
     */
    fun jsonProcess(processUrl: String, loadMore : Boolean ) {

                Log.e("processUrlUrlJson", " " + processUrl)

                val processRequest = Request.Builder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .url(processUrl)
                        .build()




                client.newCall(processRequest).enqueue(object : Callback {

                    override fun onFailure(call: Call, e: IOException) {

                        e.printStackTrace()
                        println("failed")

                        val dialog = GeneralDialogFragment.newInstance(
                                mainConfig.alertInternetBrokenServicesTitle,
                                mainConfig.alertInternetBrokenServicesMessage,
                                mainConfig.internetBrokenServicesActionTitleOne,
                                mainConfig.internetBrokenServicesActionTitleTwo)

                        try {
                            dialog.show(supportFragmentManager, "dialog")

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            Log.e("e", Unit.toString())
                        }

                    }

                    override fun onResponse(call: Call, response: Response) {


                        val body = response.body?.string()
                        body?.let {
                            val gson = GsonBuilder().create()
                            gson?.let {
                                try {


                                    if (body.startsWith("<")){
                                        config.showCustomDialogForServerError(this@ProcessMainActivity)
                                    }else{
                                        // Gson returns null for an empty body, and in that case
                                        // onResponse returns without touching the list or the
                                        // spinner.
                                        val processModelResult = gson.fromJson(body, ProcessDataModel::class.java) ?: return


                                        println("jsonProcessJSONFEtch" + processModelResult.itemsEntity.size)
                                        // Uses the same flattening as the other fetch paths: one
                                        // header row per item, followed by one child row for each
                                        // formulareEntity entry.
                                        for (item in 0 until processModelResult.itemsEntity.size) {


                                            processBlockObjectModel.add(ProcessObjectModel(processModelResult.itemsEntity[item].bezeichnung, "", TYPE_TOP_HEADER))


                                            if (!processModelResult.itemsEntity[item].formulareEntity.isEmpty()) {
                                                for (processEntityItems in processModelResult.itemsEntity[item].formulareEntity) {
                                                    processBlockObjectModel.add(ProcessObjectModel(processEntityItems.bezeichnung, processEntityItems.url, TYPE_CHILD))
                                                    Log.e("drenObject76i", processEntityItems.bezeichnung.toString())


                                                }
                                            } else {

                                                Log.e("Zero76i", "<ICalled>")

                                            }


                                            Log.e("jsonformu76i", processModelResult.itemsEntity[item].toString())


                                        }




                                        this@ProcessMainActivity.runOnUiThread {


                                            // Microsite dashboards also pass
                                            // dashboardMicrositeItem to the adapter.
                                            if (dashboardItem!!.microsite) {
                                                adapter = ProcessItemsListAdapter(findViewById<RecyclerView>(R.id.processRecyclerView), this@ProcessMainActivity, processBlockObjectModel, dashboardItem, dashboardMicrositeItem)
                                            } else {
                                                adapter = ProcessItemsListAdapter(findViewById<RecyclerView>(R.id.processRecyclerView), this@ProcessMainActivity, processBlockObjectModel, dashboardItem)
                                            }


                                            findViewById<RecyclerView>(R.id.processRecyclerView).adapter = adapter



                                            // Registers this activity as the adapter's ILoadMore,
                                            // which is how onLoadMore is reached for later pages.
                                            adapter.setLoadMore(this@ProcessMainActivity)

                                            if(processModelResult.itemsEntity.isEmpty()){
                                                noItemsFetchedTextView.visibility = View.VISIBLE
                                            }else{
                                                findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = true
                                                noItemsFetchedTextView.visibility = View.GONE
                                            }


                                            // Search becomes usable only now, once processUrlSave
                                            // and the adapter are both in place.
                                            searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.processTintColor))
                                            searchIconImageView.isEnabled = true

                                        }

                                        // Runs right after the UI work is posted, not after that
                                        // work has run.
                                        hud?.dismiss()

                                    }


                                } catch (e: JSONException) {
                                    e.printStackTrace()


                                } catch (e: IllegalStateException) {

                                    showInternetErrorDialog()
                                    e.printStackTrace()

                                } catch (e: com.google.gson.JsonSyntaxException) {
                                    showInternetErrorDialog()

                                    e.printStackTrace()

                                }

                            }
                        }

                    }
                })

    }

    /**
     * Fetches the alphabet list, appends it to alphabetObjectItems, and reports through
     * handler.onSuccess the URL of the item whose buchstabe is "A", or else calls onFailure. Every
     * handler call happens on the OkHttp worker thread. For example, items "A", "B" and "C" yield
     * A's url, while only "B" and "C" call onFailure, so no first page is loaded.
     */
    fun jsonAlphabets(alphabetUrl: String, handler: DatabaseService.ResultHandler<String>) {


        val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(alphabetUrl)
                .build()






        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                e.printStackTrace()
                println("failed")

                val dialog = GeneralDialogFragment.newInstance(
                        mainConfig.alertInternetBrokenServicesTitle,
                        mainConfig.alertInternetBrokenServicesMessage,
                        mainConfig.internetBrokenServicesActionTitleOne,
                        mainConfig.internetBrokenServicesActionTitleTwo)

                // The caller hears of the failure before the dialog is attempted.
                handler.onFailure("failed","doubleFailed")
                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }

            }

            override fun onResponse(call: Call, response: Response) {


                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {



                            // An HTML body shows the server-error dialog and also counts as a
                            // failure for the caller.
                            if (body.startsWith("<")){
                                config.showCustomDialogForServerError(this@ProcessMainActivity)
                                handler.onFailure("failed","doubleFailed")
                            }else{

                                // An empty body parses to null and ends onResponse without calling
                                // either handler method.
                                val itemModelResult = gson.fromJson(body, AlphabelDataModel::class.java) ?: return


                                val itemAllSize = itemModelResult.items.size

                                println(itemAllSize)
                                for (items in 0 until itemModelResult.items.size) {
                                    alphabetObjectItems.add(itemModelResult.items[items])
                                    Log.e("wwecw", itemModelResult.items[items].toString())
                                }


                                //Use the url of the alphabet item "A" as the first process url
                                val thisIsAValidPrincipleName = alphabetObjectItems.firstOrNull { it.buchstabe == "A" }

                                // onSuccess is called before the empty-state update below is
                                // posted, so jsonProcess's request may already be queued when that
                                // update runs.
                                if (thisIsAValidPrincipleName != null) {
                                    handler.onSuccess(thisIsAValidPrincipleName.url)
                                } else {
                                    handler.onFailure("failed","doubleFailed")
                                }

                                this@ProcessMainActivity.runOnUiThread {

                                    // An empty alphabet list shows the no-data text.
                                    if(itemModelResult.items.isEmpty()){
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    }else{
                                        findViewById<SwipeRefreshLayout>(R.id.process_swipeContainer).isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                    }

                                }


                            }



                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {

                            // Only this state error tells the caller. A JsonSyntaxException shows
                            // the dialog without calling onFailure, and a JSONException is only
                            // logged.
                            handler.onFailure("failed","doubleFailed")
                            showInternetErrorDialog()
                            e.printStackTrace()

                        } catch (e: com.google.gson.JsonSyntaxException) {
                            showInternetErrorDialog()

                            e.printStackTrace()

                        }

                    }
                }

            }
        })

    }


    /**
     * Switches to the unfiltered layout: it empties and collapses the filter bar, shows the
     * alphabet buttons and title strip, and gives the list its bottom margin from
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


        // Looks the swipe container up itself, so this works during initView, before onCreate has
        // assigned it.
        swipeToRefreshLayout = findViewById<View>(R.id.process_swipeContainer) as SwipeRefreshLayout
        //margin recyclerView
        val params = swipeToRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams

        params.bottomMargin = resources.getDimensionPixelSize(R.dimen.citizen_module_recyclerView_bottom_margin)
        swipeToRefreshLayout.layoutParams = params
        swipeToRefreshLayout.requestLayout()


    }


    /**
     * Switches to the filtered layout: it shows the filter title and a transparent clear button,
     * hides the alphabet controls and removes the list's bottom margin. The heights 95 and 120 are
     * raw pixels, as LayoutParams heights are, not dp.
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
        alphabetButtonLayoutMain.visibility = View.GONE
        alphabetButtonOvalLayoutMain.visibility = View.GONE
        alphabetSelectLayoutMain.visibility = View.GONE


        swipeToRefreshLayout = findViewById<View>(R.id.process_swipeContainer) as SwipeRefreshLayout
        //margin recyclerView
        val params = swipeToRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams

        params.bottomMargin = 0
        swipeToRefreshLayout.layoutParams = params
        swipeToRefreshLayout.requestLayout()


    }


    /**
     * Shows the yes/no error dialog used for parse and state errors, and either answer dismisses
     * the spinner. It is called from OkHttp worker threads inside the fetch callbacks.
     */
    internal fun showInternetErrorDialog() {


        val dialog = CustomAlertDialogFragment.newInstance(
                mainConfig.alertInternetBrokenServicesTitle,
                mainConfig.alertInternetBrokenServicesMessage,
                mainConfig.internetBrokenServicesActionTitleOne,
                mainConfig.internetBrokenServicesActionTitleTwo,
                2)

        try {
            dialog.show(this@ProcessMainActivity.supportFragmentManager, "yesNoAlert")

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }


        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                this@ProcessMainActivity.runOnUiThread {
                    hud?.dismiss()
                }


            }

            override fun onNoClicked() {
                println("onNoClicked")

                this@ProcessMainActivity.runOnUiThread {
                    hud?.dismiss()
                }


            }


        })
    }

    /**
     * Any overlay still showing is dismissed 2 s after the activity pauses.
     */
    override fun onPause() {
        super.onPause()

        Handler().postDelayed({
            hud?.dismiss()
        }, 2000)

        println("process main onPause")

    }

    /**
     * Unregisters both observers added in onCreate and removes the saved alphabet choice and
     * search text, so the next launch starts unfiltered on the "A" entry.
     */
    override fun onDestroy() {
        super.onDestroy()

        println("process main onDestroy")

        NotificationCenter.removeObserver(this, alphabetSelectResponseReceiver)
        sharedPreference.removeValue("ALPHABET_SELECTED_SAVED")


        NotificationCenter.removeObserver(this, processFilterResponseReceiver)
        sharedPreference.removeValue("PROCESS_SEARCH_TEXT")

    }

    private var mHandler: Handler? = null
    private var mRandom: Random? = null
    private var mRunnable: Runnable? = null

    /**
     * Intent extra keys. DASHBOARD_ITEM must be supplied to this activity and
     * DASHBOARD_MICROSITE_ITEM is optional, while the PROCESS_FILTER keys carry data to
     * ProcessFilterMainActivity.
     */
    companion object {
        const val DASHBOARD_ITEM = "DASHBOARD_ITEM"
        const val DASHBOARD_MICROSITE_ITEM = "DASHBOARD_MICROSITE_ITEM"
        const val PROCESS_ALPHABET_ITEM = "PROCESS_ALPHABET_ITEM"
        const val PROCESS_FILTER_DASHBOARD_ITEM = "PROCESS_FILTER_DASHBOARD_ITEM"
        const val PROCESS_FILTER_BASE_URL = "PROCESS_FILTER_BASE_URL"
        const val PROCESS_FILTER_ITEMS = "PROCESS_FILTER_ITEMS"
        const val PROCESS_SINGLE_ITEM_URL = "PROCESS_SINGLE_ITEM_URL"
    }
}
