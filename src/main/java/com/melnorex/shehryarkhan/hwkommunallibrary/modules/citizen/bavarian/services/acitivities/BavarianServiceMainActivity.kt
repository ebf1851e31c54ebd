/*
 * Shows a paged list of services loaded over HTTP, starting from an alphabet index. onCreate reads
 * dashboard entities from the intent, fetches the alphabet list, takes the entry whose buchstabe
 * is "A" and loads that letter's first page through jsonServices, which also creates the
 * RecyclerView adapter. After that, broadcasts from the alphabet screen (jsonSelectAlphabet) and
 * the filter screen (fetchJsonForFilter) clear and refill serviceObjectModel from a new URL, while
 * swipe refresh and onLoadMore choose serviceUrlSave or filterUrlIn depending on filterState.
 * Network results arrive on OkHttp threads and are applied to views through runOnUiThread. The
 * progress HUD is hidden by response handlers and by delayed Handler timers.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter.ServicesBavarianItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.AlphabetMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceFilterMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabelDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabetItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceItems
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
import java.util.concurrent.atomic.AtomicReference

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implements ILoadMore so the adapter can ask this activity for the next page, and the
 * GeneralDialogFragment listener so the network-error dialog's buttons report back here.
 */
class BavarianServiceMainActivity : BaseActivityOrientation() ,ILoadMore , GeneralDialogFragment.OnDialogFragmentClickListener  {

    /**
     * Source of dialog texts, the services title passed to the details screen and the filter
     * banner title.
     */
    val mainConfig = MainConfig()
    /**
     * Builds every request URL (alphabet index, limited pages, unlimited pages) and shows the
     * server-error dialog when a response starts with "<".
     */
    val config = AppConfig()
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Each call to progressLoadingView overwrites this reference, so every later hud?.dismiss()
     * acts on whichever HUD was created most recently.
     */
    private var hud: KProgressHUD? = null
    private val helper = HelperDate()
    lateinit var noItemsAlertTextVIew: TextView
    private lateinit var filterActiveTitle: TextView
    private lateinit var clearFilterMode: Button
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var alphabetSelectLayoutMain: RelativeLayout
    /**
     * Required launch extra, read in onCreate; its tintcolor colours the toolbar arrow, the filter
     * banner, the alphabet buttons and the search icon.
     */
    private var dashboardItem: DashboardEntity? = null
    /**
     * Set only when the intent carries DASHBOARD_MICROSITE_ITEM; it switches the background
     * colours and the adapter constructor that is used.
     */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Set only when the intent carries DASHBOARD_SUB_SINGLE_ITEM; its url then replaces the
     * dashboard url as the source of the alphabet index.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var sharedPreference: SharedPreference
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var searchIconImageView: ImageButton
    /**
     * True while the list comes from filterUrlIn; swipe refresh and onLoadMore read it to decide
     * which URL to page.
     */
    private var filterState: Boolean = false
    private lateinit var alphabetButtonLayoutMain: LinearLayout
    lateinit var alphabetSelectTitleTextVIew: TextView
    internal lateinit var alphabetButtonOvalLayoutMain: LinearLayout
    internal lateinit var noItemsFetchedTextView: TextView
    /**
     * Filled only by jsonAlphabets and handed whole to AlphabetMainActivity; openAlphabetActivity
     * does nothing while it is empty.
     */
    var alphabetObjectItems = mutableListOf<AlphabetItems?>()
    /**
     * Rows shown by the adapter. Every loader mutates it in place and then sends matching
     * notifyItem calls, and onLoadMore briefly appends a null entry as a loading row.
     */
    var serviceObjectModel = mutableListOf<ServiceItems?>()
    /**
     * Alphabet index URL built in onCreate from the dashboard or submodule url; it stays "" for a
     * microsite dashboard item that has no submodule.
     */
    var mainAlphabetsUrl: String = ""
    /**
     * URL of the letter currently shown: first the "A" entry, later whatever the alphabet screen
     * sends. Unfiltered paging and refresh build on it, it is handed to the filter screen, and the
     * filter receiver compares against it.
     */
    var serviceUrlSave: String = ""
    /**
     * Assigned only inside jsonServices after the first page parses; jsonSelectAlphabet,
     * fetchJsonForFilter and onLoadMore use it without checking, and only doRefresh tests
     * isInitialized first.
     */
    lateinit var adapter: ServicesBavarianItemsListAdapter
    /**
     * Created in onCreate on the main thread, so runnables posted through it run on the UI thread;
     * doRefresh uses it for its two-second delay.
     */
    private lateinit var mHandler: Handler
    private var mRandom: Random? = null
    private var mRunnable: Runnable? = null
    /**
     * Offset of the first page; it is never changed, so every refresh and every new letter or
     * filter starts again at 0.
     */
    private var limitStart = 0
    /**
     * Shared HTTP client: 10 s connect and write timeouts, 30 s read timeout, retries on
     * connection failure, and an interceptor that adds an X-App-Version header to each request
     * sent through it.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val ongoing = chain.request().newBuilder()
            ongoing.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(ongoing.build())
        }
        .build()
    /**
     * Page size: each request asks for 10 rows, and onLoadMore only pages once the list holds at
     * least 10 entries.
     */
    private var limitAmount = 10
    /**
     * Filter URL from the filter screen; "" means no filter, and the clear-filter button resets it
     * to "".
     */
    private var filterUrlIn: String = ""
    /**
     * Toolbar title. It must be set before initView runs, because initView passes it to the action
     * bar.
     */
    private var navigationTitle = ""


    /**
     * Order matters here. The intent is parsed first so that initView can read dashboardItem,
     * dashboardMicrositeItem and navigationTitle; observers are registered and views are bound
     * before any network callback can touch them; the first request starts last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bavarian_service_main_activity)

        val intentArgs = intent.extras
        // The non-null cast throws if the extra is missing, so this screen cannot start without
        // DASHBOARD_ITEM.
        dashboardItem = intentArgs?.get("DASHBOARD_ITEM") as DashboardEntity
        // A microsite dashboard item supplies no alphabet URL here; one is expected from the
        // submodule extra below.
        if ((dashboardItem as DashboardEntity).microsite) {
            Log.e("baseUrl must be from Submodule",this::class.java.name)
        } else {
            val baseUrl: String = (dashboardItem as DashboardEntity).url.toString()
            mainAlphabetsUrl = config.serviceBavarianAlphabetsUrl(baseUrl)
        }
        Log.e("DASHBOARD_ITEM", mainAlphabetsUrl)

        val submoduleArgs = intent.extras
        val subModuleSingleItem = submoduleArgs?.get("DASHBOARD_SUB_SINGLE_ITEM")
        // When present, the submodule's url wins over the dashboard url and the alphabet URL is
        // rebuilt from it.
        if (subModuleSingleItem != null) {
            dashboardSubSingleItem = subModuleSingleItem as SubmodulesEntity
            val baseUrl: String = (dashboardSubSingleItem as SubmodulesEntity).url!!
            mainAlphabetsUrl = config.serviceBavarianAlphabetsUrl(baseUrl)
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + mainAlphabetsUrl)
            Log.e(
                "SubmoduleMicro",
                "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + this::class.java.name
            )
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this::class.java.name)
        }

        val micrositeArgs = intent.extras
        val microsite = micrositeArgs?.get("DASHBOARD_MICROSITE_ITEM")
        // With a microsite extra the title comes from the submodule, so a microsite without a
        // submodule leaves navigationTitle as "".
        if (microsite != null) {
            dashboardMicrositeItem = microsite as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle.toString()
                val baseUrl: String = (dashboardSubSingleItem as SubmodulesEntity).url!!
                mainAlphabetsUrl = config.serviceBavarianAlphabetsUrl(baseUrl)
            }
            Log.e("DASHBOARD_MICROSITE_ITEM", mainAlphabetsUrl)
            Log.e(
                "MicrositeItemFD",
                dashboardMicrositeItem!!.title + this::class.java.name
            )
        } else {
            // Without a microsite extra the title always comes from the dashboard item, even when
            // a submodule supplied the URL.
            navigationTitle = (dashboardItem as DashboardEntity).navTitle.toString()
            Log.e("dashMicrositeIsNull", this::class.java.name)
        }

        Log.e("baseUrl", mainAlphabetsUrl + " " + this::class.java.name)


        // Letter picks from AlphabetMainActivity arrive here; this observer and the filter one
        // below are removed again in onDestroy.
        NotificationCenter.addObserver(
            this,
            NotificationType.AlphabetSelectUrlPass,
            alphabetSelectResponseReceiver
        )

        NotificationCenter.addObserver(
            this,
            NotificationType.ServiceFilterUrlPass,
            serviceFilterResponseReceiver
        )

        // The HUD shown here stays up until jsonServices parses the first page or jsonAlphabets
        // reports failure.
        progressLoadingView()
        initView()
        // Needed by the clear-filter button and onDestroy, which remove stored search and checkbox
        // values.
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()

        // Two-step start: the alphabet index is fetched, the "A" entry's URL is stored in
        // serviceUrlSave, and its first page (offset 0, size 10) is requested with jsonServices.
        // onSuccess runs on an OkHttp thread, but jsonServices only enqueues another call.
        jsonAlphabets(mainAlphabetsUrl, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(data: String) {
                Log.e("onSuccesserw", data)
                serviceUrlSave = data
                val urlStart = config.serviceLimitUrl(serviceUrlSave, limitStart, limitAmount)
                Log.e("serviceUrlSaurlStart", urlStart)
                jsonServices(urlStart, false)
            }

            // On failure the HUD is hidden and jsonServices never runs, so no adapter exists until
            // a refresh retries.
            override fun onFailure(titleMessage: String, message: String) {
                Log.e("onFailure", message)
                hud?.dismiss()
            }

        })


//        For Scroll Refresh Layout <App Bar>
        val view = this
        swipeToRefreshLayout =
            findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer)
        swipeToRefreshLayout.isEnabled = true

        // Without a filter, doRefresh reloads the current letter. With a filter, the filter URL is
        // fetched again from offset 0 and the spinner is stopped 1700 ms later whatever the
        // response.
        swipeToRefreshLayout.setOnRefreshListener {
            if (!filterState) {
                view.doRefresh()
                Log.e("Original", "swipeToRefreshLayout")
            } else {
                Log.e("nomorefakeSwi",filterUrlIn)
                fetchJsonForFilter(config.unlimitedUrl(filterUrlIn, limitStart, limitAmount))
                val handler = Handler()
                handler.postDelayed(Runnable {
                    swipeToRefreshLayout.setRefreshing(false)
                }, 1700)
            }
        }


//        For RecyclerView
        val recyclerView =
            findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView)

        // Tapping a row opens the details screen with that row's urlDetails and passes the
        // dashboard, submodule and microsite entities on unchanged.
        val recyclerViewTapListener: DashboardRecyclerItemClickListener.OnItemClickListener =
            object : DashboardRecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Expects a non-null row; the null loading row added by onLoadMore would make
                    // !! throw if it were tapped.
                    val toastForFirstPosition = serviceObjectModel[position]!!
                    Log.e("toast reform",position.toString()+". item clicked. " + toastForFirstPosition.urlDetails)

                    val moveIntent = Intent(this@BavarianServiceMainActivity,
                        BavarianServiceDetailsMainActivity::class.java)
                    moveIntent.putExtra("SERVICES_SINGLE_ITEM_URL", toastForFirstPosition.urlDetails as String)
                    moveIntent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)

                    if(dashboardSubSingleItem!=null){
                        moveIntent.putExtra("DASHBOARD_SUB_SINGLE_ITEM",dashboardSubSingleItem as Serializable)
                    }
                    // Always forwarded, unlike the submodule and microsite extras, which are only
                    // added when they are set.
                    moveIntent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem!=null){
                        moveIntent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                    }else{
                        Log.e("microsite is null"," "+this::class.java.name)
                    }
                    startActivity(moveIntent)

                    // Only prints text for positions 1 and above; navigation has already started
                    // at this point.
                    when (position) {
                        0 -> {}
                        1 -> println("Number too lowwdqw")
                        2 -> println("Number too low")
                        3 -> println("Number correct")
                        4 -> println("Number too high, but acceptable")
                        else -> println("Number too high")
                    }
                }
                // A long press only prints; it does not open anything.
                override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv");
                }
            }

        // Taps are detected by the item touch listener, not by the adapter's own row views.
        recyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this, // Context param
                findViewById(R.id.servicesBavarianRecyclerView),
                recyclerViewTapListener // OnItemClickListener param
            )
        )


    }



    /**
     * Receives a letter label and its URL. The URL becomes serviceUrlSave so that later refreshes
     * and paging stay on that letter, and its first page is loaded with unlimitedUrl(url, 0, 10).
     * The as String casts throw if either extra is absent.
     */
    private val alphabetSelectResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val pushedAlphabetItem = intent.getStringExtra("ALPHABET_SELECT_ITEM") as String
            val urlString = intent.getStringExtra("ALPHABET_SELECT_URL") as String
            Log.e("urlString", urlString)

            serviceUrlSave = urlString
            Log.e("unlimitedUrl     ", config.unlimitedUrl(urlString, limitStart, limitAmount))

            Log.e("alphabetSelect ", pushedAlphabetItem)
            alphabetSelectTitleTextVIew.text = pushedAlphabetItem

            jsonSelectAlphabet(
                config.unlimitedUrl(
                    urlString,
                    limitStart,
                    limitAmount
                )
            )

        }
    }

    /**
     * Replaces the list with the selected letter's first page. It needs the adapter to exist
     * already, because it notifies the adapter before the request is sent. The HUD is hidden after
     * 700 ms whether or not the response has arrived.
     */
    private fun jsonSelectAlphabet(selectUrl: String) {
        Log.e("jsonSelectAlphabet Iohhh"," I am called")
        progressLoadingView()
        noItemsFetchedTextView.visibility =View.GONE
        Log.e("jsonSelectAlphabetBefore",serviceUrlSave)
        // The size is read before clear so the removal notice covers every old row; for example,
        // 25 rows gives notifyItemRangeRemoved(0, 25).
        val oldSize = serviceObjectModel.size
        serviceObjectModel.clear()
        adapter.notifyItemRangeRemoved(0,oldSize)

        Log.e("jsonSelectAlphabetAfter",selectUrl)
        val requestBuilder: Request.Builder = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(selectUrl)
        val request: Request = requestBuilder.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.body != null) {
                    // The body is read as a string in full; an OkHttp body can only be consumed
                    // once.
                    val gData = response.body!!.string()
                    if (gData != null) {
                        GsonBuilder().create().also {
                            try {
                                // A body starting with "<" is treated as an HTML error page: the
                                // server-error dialog is shown and the list stays empty.
                                if (gData.startsWith("<")){
                                    config.showCustomDialogForServerError(this@BavarianServiceMainActivity)
                                }else{
                                    // Malformed JSON makes Gson throw JsonSyntaxException, and a
                                    // wrong JSON shape can surface as IllegalStateException; both
                                    // show the internet-error dialog below.
                                    val serviceData =
                                        it.fromJson(gData, ServiceDataModel::class.java)

                                    serviceData?.let {
                                        // The list is filled on the UI thread because the adapter
                                        // is notified straight after.
                                        runOnUiThread {
                                            for (i in 0 until it.items.size) {
                                                serviceObjectModel.add(serviceData.items[i])
                                                Log.e("dorefresh", serviceData.items[i].toString())

                                            }
                                            // The list was emptied before the request, so
                                            // inserting from 0 across the whole size matches the
                                            // new rows exactly.
                                            adapter.notifyItemRangeInserted(0,serviceObjectModel.size)
                                            adapter.setLoaded()
                                            swipeToRefreshLayout.isRefreshing = false

                                            // An empty page shows the no-data label; otherwise
                                            // swipe is re-enabled, since an empty filter result
                                            // may have disabled it.
                                            if (it.items.isEmpty()) {
                                                noItemsFetchedTextView.visibility = View.VISIBLE
                                            } else {
                                                findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer).isEnabled=true
                                                noItemsFetchedTextView.visibility = View.GONE
                                            }

                                        }
                                    }


                                }
                            } catch (je: JSONException) {
                                je.printStackTrace()
                            }catch (e: IllegalStateException) {
                                e.printStackTrace()
                                showInternetErrorDialog()
                            }catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                showInternetErrorDialog()
                            }
                        }
                    }

                }
            }


            // Reached on an IOException such as a timeout or lost connection. The error dialog is
            // shown from the OkHttp thread, and any exception from show is only logged.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val netError = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )

                try {
                    netError.show(supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }


        })


        // This timer hides the HUD independently of the request, so the spinner can vanish before
        // the data arrives.
        val handler = Handler()
        handler.postDelayed(Runnable {
            hud?.dismiss()
        }, 700)
    }




    /**
     * Reloads the first page of serviceUrlSave after a 2000 ms delay. If the adapter was never
     * created, it instead retries the initial jsonServices load, which creates it. The HUD is
     * hidden 3500 ms after the call.
     */
    private fun doRefresh() {
        Log.e("doRefresh Iohhh"," I am called")
        noItemsFetchedTextView.visibility =View.GONE

        mHandler.postDelayed({
            // Guard for the case where the first page never loaded: touching the lateinit adapter
            // here would throw.
            if (!::adapter.isInitialized) {
                swipeToRefreshLayout.isRefreshing = false
                // If the alphabet step failed, serviceUrlSave is still "" and nothing is retried;
                // if only the services step failed, this call builds the adapter.
                if (serviceUrlSave.isNotEmpty()) jsonServices(config.serviceLimitUrl(serviceUrlSave, limitStart, limitAmount), false)
                return@postDelayed
            }
            // cleanup
            val oldSize = serviceObjectModel.size
            // The old rows are removed and notified before the request, so the list is empty while
            // the reload is in flight.
            serviceObjectModel.clear()
            adapter.notifyItemRangeRemoved(0,oldSize)

            // Always starts at offset 0 with page size 10; for example, serviceLimitUrl(url, 0,
            // 10).
            val moreUrl = config.serviceLimitUrl(serviceUrlSave, limitStart, limitAmount)
            Log.e("urlStart "+moreUrl, " " + this::class.java.name)
            val requestBuilder: Request.Builder = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(moreUrl)
            val request: Request = requestBuilder.build()
            // The response is handled by BavarianServiceMainActivityDoRefreshClosure1x1, which
            // receives this activity.
            client.newCall(request).enqueue(BavarianServiceMainActivityDoRefreshClosure1x1(this))

        }, 2000)


        val handler = Handler()
        handler.postDelayed(Runnable {
            hud?.dismiss()
        }, 3500)
    }
    /**
     * The toolbar's up action behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Creates and immediately shows a new cancellable, indeterminate HUD that dims the screen by
     * half; it has to be called on the UI thread.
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
     * Receives the filter screen's result. String.toBoolean is true only for "true", ignoring
     * case, so any other state text counts as false. For example, state "true" with a URL
     * different from serviceUrlSave fetches that URL and shows the banner; with the same URL,
     * filterState is reset to false and the banner is hidden.
     */
    private val serviceFilterResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val urlString = intent.getStringExtra("SERVICE_FILTER_URL_PASS") as String
            val filterActiveState = intent.getStringExtra("SERVICE_FILTER_ACTIVE_STATE") as String
            filterState = filterActiveState.toBoolean()

            Log.e("urlString", urlString)
            Log.e("serviceUrlSave23", serviceUrlSave)
            Log.e("unlimitedUrl     ", config.unlimitedUrl(urlString, limitStart, limitAmount))

            Log.e("filterActiveState ", filterActiveState.toBoolean().toString())

            // When the filter screen reports filtering as off, the unfiltered list is reloaded
            // through doRefresh.
            if (!filterState) {
                progressLoadingView()
                doRefresh()
            }

            // The filter screen was given serviceUrlSave as its base URL, so an unchanged URL here
            // means no filter was applied.
            if (urlString != serviceUrlSave) {
                filterUrlIn = urlString
                progressLoadingView()
                filterState = true

                fetchJsonForFilter(config.unlimitedUrl(urlString, limitStart, limitAmount))
            } else {
                Log.e("NoChangeUrl ", filterActiveState.toBoolean().toString())
                filterState = false
            }

            // The banner follows the final filterState, so it also hides the alphabet buttons
            // while filtering.
            if (filterState) {
                filterModeViewShow()
            } else {
                filterModeViewHide()
            }


        }
    }


    /**
     * Replaces the list with the first page of a filter URL. Like jsonSelectAlphabet it needs the
     * adapter to exist and clears the rows before sending the request. The HUD is hidden 2000 ms
     * later regardless of the response.
     */
    private fun fetchJsonForFilter(url: String) {
        val oldSize = serviceObjectModel.size
        serviceObjectModel.clear()
        adapter.notifyItemRangeRemoved(0,oldSize)
        Log.e("urlfetchJFilte",url)

        val requestBuilderR: Request.Builder = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
        val requestR: Request = requestBuilderR.build()
        client.newCall(requestR).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.body != null) {
                    val gData = response.body!!.string()
                    if (gData != null) {
                        GsonBuilder().create().also {
                            try {
                                if (gData.startsWith("<")){
                                    config.showCustomDialogForServerError(this@BavarianServiceMainActivity)
                                }else{
                                    val serviceData =
                                        it.fromJson(gData, ServiceDataModel::class.java)

                                    serviceData?.let {
                                        runOnUiThread {
                                            for (i in 0 until serviceData.items.size) {
                                                serviceObjectModel.add(serviceData.items[i])
                                                Log.e("dorefresh", serviceData.items[i].toString())

                                            }
                                            adapter.notifyItemRangeInserted(0,serviceObjectModel.size)
                                            adapter.setLoaded()
                                            // An empty filter result disables swipe refresh; a
                                            // later non-empty load, jsonServices or initView
                                            // enables it again.
                                            if (it.items.isEmpty()) {
                                                findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer).isEnabled=false
                                                noItemsFetchedTextView.visibility = View.VISIBLE
                                                } else {
                                                findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer).isEnabled=true
                                                noItemsFetchedTextView.visibility = View.GONE
                                                }

                                            // Stops any running swipe spinner once the rows have
                                            // been applied.
                                            swipeToRefreshLayout.isRefreshing = false
                                        }
                                    }


                                }

                            } catch (je: JSONException) {
                                je.printStackTrace()


                            }catch (e: IllegalStateException) {
                                showInternetErrorDialog()
                                e.printStackTrace()


                            }catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }
                    }

                }
            }


            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val netError = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )

                try {
                    netError.show(supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }


        })

        val handler = Handler()
        handler.postDelayed(Runnable {
            // The dismiss runs directly and again through runOnUiThread; the Handler was created
            // on the UI thread, so both run there.
            hud?.dismiss()
            runOnUiThread {
                hud?.dismiss()
            }
        }, 2000)


    }

    /**
     * The adapter calls this when more rows are wanted. Paging starts only when at least 10
     * entries are present, which is a full first page; otherwise the swipe spinner is simply
     * stopped.
     */
    override fun onLoadMore(position: Int){
        var urlString = ""
        if (serviceObjectModel.isNotEmpty() && serviceObjectModel.size > 9) {
            Log.e("onLoadMoreee", "onLoadMoreCalled")
          val serviceOldCount = serviceObjectModel.size
            // A null entry acts as the loading row; the insertion notice is posted to the
            // RecyclerView so it runs later rather than inside the current callback.
            serviceObjectModel.add(null)
            findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).post { adapter.notifyItemInserted(serviceObjectModel.size - 1) }

            val handler = Handler()
            handler.postDelayed(
                {
                // The placeholder's index equals the number of real rows, so it becomes the next
                // offset; for example, 10 rows plus the placeholder gives size 11, index 10, and a
                // request for rows 10 to 19.
                val index: Int = serviceObjectModel.size - 1
                val start = index
                // This is a row count passed as the page size, not an end index.
                val end = limitAmount

                    if (!filterState) {
                        urlString = config.serviceLimitUrl(serviceUrlSave, start, end)
                    } else {
                        Log.e("onLoadMoeeFilter", "filterActiv")
                        // In filter mode the next page comes from filterUrlIn through
                        // unlimitedUrl; otherwise from serviceUrlSave through serviceLimitUrl.
                        urlString = config.unlimitedUrl(filterUrlIn, start, limitAmount)
                    }
                    Log.e("onLoadMoreee", "beforeCount" + serviceOldCount)
                    Log.e("onLoaUrldd", urlString)
                    val requestBuilderMore: Request.Builder = Request.Builder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .url(urlString)
                    val requestMore: Request = requestBuilderMore.build()
                    // BavarianServiceMainActivityOnLoadMoreClosure2x1 receives this activity and
                    // the row count from before the placeholder was added.
                    client.newCall(requestMore).enqueue(BavarianServiceMainActivityOnLoadMoreClosure2x1(this, serviceOldCount))

                // drop the loading placeholder again
                if (serviceObjectModel.size != 0) {
                    serviceObjectModel.removeAt(serviceObjectModel.size - 1)
                    // After removeAt, the list size equals the placeholder's former index, so this
                    // notifies the removal of that exact row.
                    adapter.notifyItemRemoved(serviceObjectModel.size)
                }


            }, 300)

        }else{
            // Fewer than 10 rows means there is no further page to request.
            swipeToRefreshLayout.isRefreshing = false
            Log.e("NoMoreCaee", "serviceItemsLessThan9")
        }

        val handler = Handler()
        handler.postDelayed(Runnable {
            hud?.dismiss()
            runOnUiThread {
                hud?.dismiss()
            }
        }, 2000)

    }



    /**
     * Binds views and styles them from dashboardItem.tintcolor and the microsite or global
     * background colour. Color.parseColor throws IllegalArgumentException for text it cannot
     * parse, so those colour values must be valid. It also wires the alphabet, clear-filter and
     * search buttons and prepares the RecyclerView.
     */
    private fun initView() {
        // DEFINE VARIABLES
        val toolbar = findViewById<Toolbar>(R.id.services_bavarian_toolbar)
        noItemsAlertTextVIew = findViewById(R.id.services_bavarian_no_items_alert_textView)
        filterActiveTitle =
            findViewById(R.id.services_bavarian_filter_active_mode_title_textView)
        noItemsFetchedTextView =
            findViewById(R.id.services_bavarian_main_no_data_item_textView)
        clearFilterMode =
            findViewById(R.id.services_bavarian_filter_active_mode_cancel_button)
        activeFilterModeLayoutMain =
            findViewById(R.id.services_bavarian_filter_active_mode_relativeLayout)

        alphabetSelectLayoutMain =
            findViewById(R.id.services_bavarian_active_alphabet_title_relativeLayout)

        alphabetButtonLayoutMain =
            findViewById(R.id.services_bavarian_main_alphabet_linearLayout)
        alphabetButtonOvalLayoutMain =
            findViewById(R.id.services_bavarian_main_alphabet_oval_linearLayout)
        alphabetSelectTitleTextVIew =
            findViewById(R.id.services_bavarian_active_alphabet_title_textView)

        // The banner and its clear button take the dashboard tint; filterModeViewShow later makes
        // the button transparent.
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor((dashboardItem as DashboardEntity).tintcolor))
        clearFilterMode.setBackgroundColor(Color.parseColor((dashboardItem as DashboardEntity).tintcolor))
        alphabetSelectLayoutMain.setBackgroundColor(Color.TRANSPARENT)
        alphabetSelectTitleTextVIew.setBackgroundColor(Color.TRANSPARENT)

        // The alphabet title bar uses the microsite's list background when there is one, and the
        // global list background otherwise.
        if (dashboardMicrositeItem != null) {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null", " " + this::class.java.name)
        }

        // Both alphabet buttons keep their background drawable but are tinted with the dashboard
        // colour.
        val drawableAlphaButton = alphabetButtonLayoutMain.background
        DrawableCompat.setTint(drawableAlphaButton, Color.parseColor((dashboardItem as DashboardEntity).tintcolor))

        val drawableAlphaOvalButton = alphabetButtonOvalLayoutMain.background
        DrawableCompat.setTint(drawableAlphaOvalButton, Color.parseColor((dashboardItem as DashboardEntity).tintcolor))


        // Both alphabet controls open the same letter picker.
        alphabetButtonLayoutMain.setOnClickListener(View.OnClickListener {
            openAlphabetActivity()
        })

        alphabetButtonOvalLayoutMain.setOnClickListener(View.OnClickListener {
            openAlphabetActivity()
        })

        // Clearing a filter hides the banner, removes the stored search text and checkbox choices,
        // resets filterState and filterUrlIn, and reloads serviceUrlSave through doRefresh, which
        // may be a letter other than "A".
        clearFilterMode.setOnClickListener {
            println("hkedbcjiebcjib3ie")
            runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            clearFilterArray()
            sharedPreference.removeValue("SERVICE_SEARCH_TEXT")
            sharedPreference.removeValue("SERVICE_FILTER_CHECKBOX")

            filterState = false
            filterUrlIn = ""
            doRefresh()
        }

        // Start state: no filter banner, no empty-list labels, swipe refresh enabled.
        filterModeViewHide()
        noItemsAlertTextVIew.visibility = View.GONE
        noItemsFetchedTextView.visibility = View.GONE
       this. findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer).isEnabled=true

        searchIconImageView =
            findViewById(R.id.services_bavarian_toolbar_search_imageView)
        // The search icon stays grey and disabled until jsonServices loads the first page, which
        // then tints and enables it.
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false

        setSupportActionBar(toolbar);
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }

        setSupportActionBar(toolbar);
        val actionBar1: ActionBar? = supportActionBar
        if (actionBar1 != null) {
            setSupportActionBar(toolbar);
            actionBar1.setDisplayHomeAsUpEnabled(true);
            actionBar1.setDisplayShowHomeEnabled(true);

            toolbar!!.setTitleTextColor(Color.BLACK);
            toolbar.setSubtitleTextColor(Color.BLACK);
            actionBar1.setTitle(navigationTitle);
            // Relies on the toolbar's child at index 1 being the title TextView once a title is
            // set; any other view there would make the cast throw.
            val titleText = toolbar.getChildAt(1) as TextView
            titleText.textSize = 18f
        }

        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }

        // The up arrow takes the dashboard tint; a toolbar without a navigation icon is skipped.
        val upArrowImage: Drawable?  = toolbar.getNavigationIcon()
        if (upArrowImage != null) {
            upArrowImage.setColorFilter(Color.parseColor((dashboardItem as DashboardEntity).tintcolor), PorterDuff.Mode.SRC_ATOP)
        }


//        For RecyclerView
        val context = this
        // addOnScrollHiddenView later casts this RecyclerView's layout manager to
        // LinearLayoutManager.
        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).layoutManager = NewsCustomLinearLayoutManager(context)
        mainCoordinatorLayout = findViewById(R.id.services_bavarian_activity_constrain_layout)

        // A 60 dp bottom padding combined with clipToPadding false lets rows scroll through the
        // padded area while the last row can still rise above the bottom edge.
        val scale = 60
        val dpAsPixels = helper.dpsToPixels(this, scale)

        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setPadding(
            0,
            0,
            0,
            dpAsPixels)
        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setClipToPadding(false);

        // The whole screen takes the list background colour, and the RecyclerView is made
        // transparent so that colour shows through.
        if (dashboardMicrositeItem!=null){
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setBackgroundColor(Color.TRANSPARENT)
        }else{
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setBackgroundColor(Color.TRANSPARENT)
            Log.e("microsite is null"," "+this::class.java.name)
        }


        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        val verticalDecoration =
            ContextCompat.getDrawable(context, R.drawable.item_divider_shape)
        // The divider drawable must exist; the !! throws if the resource cannot be loaded.
        dividerItemDecoration.setDrawable(verticalDecoration!!)
        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView)
            .addItemDecoration(dividerItemDecoration);
        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setHasFixedSize(true);


        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setHasFixedSize(true);
        // Keeps up to 50 off-screen row views for reuse.
        findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).setItemViewCacheSize(50);

//        For Filter Button - Search icon on ToolBar
        searchIconImageView.setOnClickListener(View.OnClickListener {
            Log.e("sImageIconSaeeve", serviceUrlSave)

            // Opens the filter screen with the current serviceUrlSave as its base; its answer
            // comes back through serviceFilterResponseReceiver.
            val moveIntent = Intent(this, ServiceFilterMainActivity::class.java)
            moveIntent.putExtra("SERVICE_FILTER_DASHBOARD_ITEM", dashboardItem as Serializable)
            moveIntent.putExtra("SERVICE_FILTER_BASE_URL", serviceUrlSave)

            startActivity(moveIntent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay);
        })


    }



    /**
     * Opens the letter picker only once the alphabet index has loaded; the picked letter comes
     * back through alphabetSelectResponseReceiver.
     */
    fun openAlphabetActivity() {
        Log.e("openAlphabetActivity", "$")
        if (alphabetObjectItems.size != 0) {
            val moveIntent = Intent(this, AlphabetMainActivity::class.java)
            // mutableListOf creates an ArrayList, which is Serializable, so the list can be passed
            // as an extra.
            moveIntent.putExtra("SERVICE_ALPHABET_ITEM", alphabetObjectItems as Serializable)

            startActivity(moveIntent)
            overridePendingTransition(R.anim.slide_up, R.anim.stay);
        }else{
            Log.e("alphabetObjectItemsIsZero", " " + this::class.java.name)
        }

    }

    /**
     * Loads the first page and creates the adapter. Rows are appended to serviceObjectModel on the
     * OkHttp thread; then, on the UI thread, the adapter is built over that list, attached, and
     * registered for load-more, and the search icon is enabled.
     */
    fun jsonServices(servicesUrl: String, loadMore: Boolean) {
        Log.e("jsonServices", "jsonServicesCalled")

        val requestBuilder: Request.Builder = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(servicesUrl)
        val request: Request = requestBuilder.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.body != null) {
                    val gData = response.body!!.string()
                    if (gData != null) {
                        GsonBuilder().create().also {

                            try {
                                if (gData.startsWith("<")){
                                    config.showCustomDialogForServerError(this@BavarianServiceMainActivity)
                                }else{
                                    val serviceData =
                                        it.fromJson(gData, ServiceDataModel::class.java)

                                    serviceData?.let {
                                        val size = serviceData.items.size
                                        println(size)

                                        for (i in 0 until serviceData.items.size) {
                                            // These rows are added before any adapter exists, so
                                            // there is nothing to notify here; the adapter created
                                            // below starts from the full list.
                                            serviceObjectModel.add(serviceData.items[i])
                                            Log.e("wwecw", serviceData.items[i].toString())
                                        }

                                        runOnUiThread {

                                            // A microsite dashboard item gets the constructor that
                                            // also takes the microsite entity, which may still be
                                            // null.
                                            if (dashboardItem!!.microsite) {
                                                adapter = ServicesBavarianItemsListAdapter(findViewById(R.id.servicesBavarianRecyclerView),this@BavarianServiceMainActivity, serviceObjectModel,dashboardItem,dashboardMicrositeItem)
                                            } else {
                                                adapter = ServicesBavarianItemsListAdapter(findViewById(R.id.servicesBavarianRecyclerView),this@BavarianServiceMainActivity, serviceObjectModel,dashboardItem)
                                            }

                                            // The scroll-hide behaviour for the alphabet button is
                                            // only added when more than 3 rows loaded; for
                                            // example, 2 rows keep the button fixed.
                                            if (serviceObjectModel.size > 3) {
                                                findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).addOnScrollHiddenView(alphabetButtonLayoutMain)
                                            }

                                            findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).adapter = adapter
                                            // From here on, the adapter can call onLoadMore on
                                            // this activity.
                                            adapter.setLoadMore(this@BavarianServiceMainActivity)

                                            if (it.items.isEmpty()) {
                                              noItemsFetchedTextView.visibility = View.VISIBLE
                                            } else {
                                                findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer).isEnabled=true
                                                noItemsFetchedTextView.visibility = View.GONE
                                            }

                                            // The search icon becomes usable only after a
                                            // successful first page, so the filter screen always
                                            // receives a non-empty serviceUrlSave.
                                            searchIconImageView.setColorFilter(Color.parseColor((dashboardItem as DashboardEntity).tintcolor))
                                            searchIconImageView.isEnabled = true

                                        }

                                        // The initial HUD is hidden once the data has parsed; on
                                        // parse failures the error dialog's buttons hide it
                                        // instead.
                                        hud?.dismiss()
                                    }


                                }

                            } catch (je: JSONException) {
                                je.printStackTrace()


                            }catch (e: IllegalStateException) {
                                showInternetErrorDialog()
                                e.printStackTrace()


                            }catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }

                    }

                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val netError = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )

                try {
                    netError.show(supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }


        })
    }


    /**
     * Fetches the alphabet index and appends every entry to alphabetObjectItems without clearing
     * it first; onCreate is its only caller here. The handler gets the "A" entry's url on success.
     * It gets onFailure for an HTML body, a missing "A", an IllegalStateException or an
     * IOException, but not for a JSONException or JsonSyntaxException.
     */
    fun jsonAlphabets(alphabetUrl: String,handler: DatabaseService.ResultHandler<String>) {
        Log.e("jsonAlphabets", "jsonAlphabetsCalled")
        val requestBuilder: Request.Builder = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(alphabetUrl)
        val request: Request = requestBuilder.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.body != null) {
                    val gData = response.body!!.string()
                    if (gData != null) {
                        GsonBuilder().create().also {

                            try {
                                if (gData.startsWith("<")){
                                    config.showCustomDialogForServerError(this@BavarianServiceMainActivity)
                                    handler.onFailure("failed","doubleFailed")
                                }else{
                                    val serviceData =
                                        it.fromJson(gData, AlphabelDataModel::class.java)

                                    serviceData?.let {
                                        val size = serviceData.items.size
                                        println(size)

                                        for (i in 0 until serviceData.items.size) {
                                            alphabetObjectItems.add(serviceData.items[i])
                                            Log.e("wwecw", serviceData.items[i].toString())
                                        }

                                        // Entries are assumed non-null. For example, for letters
                                        // B, A and C, the url of A is passed on.
                                        val aAlphabet = alphabetObjectItems.firstOrNull { it!!.buchstabe=="A" }
                                        if (aAlphabet != null) {
                                            // The handler runs on the OkHttp thread before the UI
                                            // update below is posted.
                                            handler.onSuccess(aAlphabet.url)
                                        } else {
                                            handler.onFailure("failed", "doubleFailed")
                                        }
                                        runOnUiThread {
                                            // An empty index shows the no-data label; otherwise
                                            // swipe refresh is enabled.
                                            if (it.items.isEmpty()) {
                                                noItemsFetchedTextView.visibility = View.VISIBLE
                                            } else {
                                                findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer).isEnabled=true
                                                noItemsFetchedTextView.visibility = View.GONE
                                            }
                                        }

                                    }

                                }

                            } catch (je: JSONException) {
                                je.printStackTrace()

                            }catch (e: IllegalStateException) {
                                handler.onFailure("failed","doubleFailed")
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }
                    }

                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val netError = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                // The handler is told about the failure before the dialog is shown, so the initial
                // HUD is hidden even if show throws.
                handler.onFailure("failed","doubleFailed")
                try {
                    netError.show(supportFragmentManager, "dialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }


        })
    }

    /**
     * Only logs; the OK action does not reload anything.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")

    }

    /**
     * Cancelling the network-error dialog hides the HUD on the UI thread.
     */
    override fun onCancelClicked(dialog: GeneralDialogFragment) {
        println("onCancelClicked")

        runOnUiThread {
            hud?.dismiss()
        }
    }

    /**
     * Collapses the filter banner by clearing its title, zeroing the cancel button height,
     * shrinking and hiding the banner, and bringing back the alphabet buttons and title bar.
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
    }

    /**
     * Expands the banner to fixed pixel heights (95 for the button, 120 for the layout, since
     * layout params are in pixels) and hides the alphabet controls, so no letter can be picked
     * while a filter is active.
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
    }

    /**
     * Shown for parse failures in the loaders; both answers only hide the HUD and do not retry the
     * request.
     */
    internal fun showInternetErrorDialog() {
        val netError = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        try {
            netError.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        // The listener is set after show; it is only needed when a button is pressed, which
        // happens later.
        netError.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {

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
     * Any HUD still showing is hidden two seconds after the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        val handler = Handler()
        handler.postDelayed(Runnable {
            hud?.dismiss()
        }, 2000)

        println("services main onPause")
    }

    /**
     * Unregisters both observers and removes the stored letter, search text and checkbox choices,
     * so the next launch starts unfiltered at "A".
     */
    override fun onDestroy() {
        super.onDestroy()
        println("services main onDestroy")
        clearFilterArray()
        NotificationCenter.removeObserver(this, alphabetSelectResponseReceiver)
        sharedPreference.removeValue("ALPHABET_SELECTED_SAVED")
        NotificationCenter.removeObserver(this, serviceFilterResponseReceiver)
        sharedPreference.removeValue("SERVICE_SEARCH_TEXT")
        sharedPreference.removeValue("SERVICE_FILTER_CHECKBOX")

    }




    /**
     * Only logs; it holds no filter data to clear.
     */
    private fun clearFilterArray(){
        Log.e("clearFilterArray","Pressed");
    }

    /**
     * Ties a view to this list's scrolling by adding a listener built from a shared
     * scroll-distance counter, the layout manager, the view, the duration and the translations.
     * The defaults are 0f for both translations and 200 for duration. jsonServices uses it for
     * alphabetButtonLayoutMain.
     */
    fun RecyclerView.addOnScrollHiddenView(
        hiddenView: View,
        translationX: Float = 0f,
        translationY: Float = 0f,
        duration: Long = 200
    ) {
        // Starts at 0 and is passed to the listener so the counter persists across scroll events.
        val scrollDistance = AtomicReference<Int?>(0)
        // The layout manager is read from the fixed list id rather than from the receiver, and the
        // cast throws if it is not a LinearLayoutManager.
        val linearLayoutManager = this@BavarianServiceMainActivity.findViewById<RecyclerView>(R.id.servicesBavarianRecyclerView).layoutManager as LinearLayoutManager
        this.addOnScrollListener(
            BavarianServiceMainActivityAddOnScrollHiddenViewClosure(
                scrollDistance,
                linearLayoutManager,
                hiddenView,
                duration,
                this@BavarianServiceMainActivity,
                translationX,
                translationY
            )
        )
    }

}
