/*
 * Shows a paged list of services, loaded over HTTP and narrowed either by a first letter or by a
 * filter chosen on another screen. onCreate reads the dashboard entities from the intent and
 * derives the letter-list URL. jsonAlphabets fetches the letters and hands the URL of letter "A"
 * to jsonServices, which fills serviceObjectModel and creates the adapter. Later reloads (swipe,
 * letter pick, filter change, clear filter) empty serviceObjectModel and refill it through
 * doRefresh, jsonSelectAlphabet or fetchJsonForFilter, while onLoadMore appends pages.
 * serviceUrlSave, filterUrlIn and filterState decide which URL each reload uses, and a shared
 * KProgressHUD covers the requests.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter.ServicesItemsListAdapter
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

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implements ILoadMore so the adapter, given this activity through setLoadMore, can ask for the
 * next page via onLoadMore, and the GeneralDialogFragment click listener so the connection
 * dialog's buttons reach onOkClicked and onCancelClicked.
 */
class ServicesMainActivity : BaseActivityOrientation(), ILoadMore,
    GeneralDialogFragment.OnDialogFragmentClickListener {

    /**
     * Set only when the intent carries DASHBOARD_SUB_SINGLE_ITEM; its URL and tint then take
     * precedence over dashboardItem's, it supplies the toolbar title when a microsite item is also
     * present, and it is forwarded to the details screen.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Current progress overlay, null until the first progressLoadingView call; it is dismissed
     * from many places, often on timers, so every access uses ?.
     */
    private var hud: KProgressHUD? = null
    private lateinit var activeFilterModeLayoutMain: RelativeLayout
    private lateinit var clearFilterMode: Button
    lateinit var noItemsAlertTextVIew: TextView
    private lateinit var noItemsFetchedTextView: TextView
    private lateinit var filterActiveTitle: TextView
    private lateinit var alphabetSelectLayoutMain: RelativeLayout
    private lateinit var alphabetButtonLayoutMain: LinearLayout
    private lateinit var alphabetButtonOvalLayoutMain: LinearLayout
    lateinit var alphabetSelectTitleTextVIew: TextView
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    private var mRandom: Random? = null
    private var mHandler: Handler? = null
    private lateinit var sharedPreference: SharedPreference
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private lateinit var searchIconImageView: ImageButton
    /**
     * Set only in jsonServices; doRefresh checks isInitialized, but jsonSelectAlphabet,
     * fetchJsonForFilter and onLoadMore use it directly and so rely on the first page having
     * loaded.
     */
    lateinit var adapter: ServicesItemsListAdapter
    private var mRunnable: Runnable? = null
    /**
     * Internal, so code elsewhere in the module can read or set it; in this class it is only
     * cleared, by doRefresh on each full reload.
     */
    internal var noMoreItemsOnceSnack = false

    /**
     * Extra keys used when reading this screen's intent and when building intents for the
     * alphabet, filter and details screens; the sending and receiving sides must use the same
     * strings.
     */
    companion object {
        const val SERVICE_ALPHABET_ITEM = "SERVICE_ALPHABET_ITEM"
        const val SERVICES_SINGLE_ITEM_URL = "SERVICES_SINGLE_ITEM_URL"
        const val SERVICE_FILTER_DASHBOARD_ITEM = "SERVICE_FILTER_DASHBOARD_ITEM"
        const val SERVICE_FILTER_BASE_URL = "SERVICE_FILTER_BASE_URL"
        const val SERVICE_FILTER_ITEMS = "SERVICE_FILTER_ITEMS"
        const val DASHBOARD_ITEM  = "DASHBOARD_ITEM"
        const val DASHBOARD_MICROSITE_ITEM  = "DASHBOARD_MICROSITE_ITEM"
    }

    /**
     * Toolbar title; it stays empty when a microsite item arrives without a sub-module item,
     * because only the branch without a microsite item copies dashboardItem.navTitle.
     */
    private var navigationTitle: String = ""
    /**
     * mainConfig supplies the dialog texts and the details-screen title; config builds every
     * request URL and shows the server-error dialog.
     */
    internal val mainConfig = MainConfig()
    internal val config = AppConfig()
    /**
     * Start offset for first-page and full reloads; nothing in this class assigns it, so those
     * requests begin at 0.
     */
    private var limitStart = 0
    /**
     * Page size for onLoadMore requests.
     */
    private var limitAmount = 10
    /**
     * Count for the first page and for full reloads; onCreate recomputes it as limitAmount + 5,
     * which gives 15 with the defaults.
     */
    var limitFirstCall = 15
    private val helper = HelperDate()
    /**
     * Letter-list URL; it stays empty when dashboardItem is a microsite and no sub-module item is
     * given, since only those two sources set it.
     */
    var mainAlphabetsUrl = ""
    /**
     * Shared OkHttp client for every request in this class: 10 s connect and write timeouts, 30 s
     * read timeout, retry on connection failure, and an interceptor that appends the X-App-Version
     * header, read from a fresh MainConfig, to each outgoing request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor {
            val requestBuilder = it.request().newBuilder()
            requestBuilder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            it.proceed(requestBuilder.build())
        }.build()

    /**
     * Main-thread handler used to delay the swipe-triggered doRefresh.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * True while a filter URL other than serviceUrlSave is active; it chooses between
     * serviceUrlSave and filterUrlIn for swipe refresh and onLoadMore, and decides whether the
     * filter bar replaces the letter buttons.
     */
    private var filterState = false
    /**
     * Letters fetched by jsonAlphabets; this class only appends to it, and passes it to the
     * alphabet screen only when it is non-empty.
     */
    var alphabetObjectItems: MutableList<AlphabetItems?> = mutableListOf()
    /**
     * Backing list handed to each new adapter; a null entry is the load-more placeholder row.
     * Every full reload clears it and reports the removal to the adapter before the request, then
     * refills it on the UI thread.
     */
    var serviceObjectModel: MutableList<ServiceItems?> = mutableListOf()
    /**
     * Unfiltered base URL: the "A" letter URL after startup, replaced by the picked letter's URL.
     * doRefresh and unfiltered load-more pages are built from it, and the filter screen receives
     * it as its base.
     */
    var serviceUrlSave = ""
    /**
     * Filter URL last received from the filter notification; swipe refresh and onLoadMore use it
     * while filterState is true, and the clear button resets it to empty.
     */
    private var filterUrlIn = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.services_main_activity)


        // Dashboard Item
        val bundle = intent.extras
        // The cast has no null check, so this screen requires DASHBOARD_ITEM in its extras; a
        // missing bundle or key makes the cast throw here.
        dashboardItem = bundle?.get(DASHBOARD_ITEM) as DashboardEntity

        // For a microsite dashboard item its own URL is not used, so only the sub-module item
        // below can set mainAlphabetsUrl.
        if (dashboardItem!!.microsite) {
            Log.e("baseUrl must be from Submodule", this.javaClass.name)
        } else {
            mainAlphabetsUrl = config.serviceAlphabetsUrl(dashboardItem!!.url.toString())
        }


        Log.e(DASHBOARD_ITEM, "${mainAlphabetsUrl}")


        //dashboardSubSingleItem
        val bundle2 = intent.extras
        // A sub-module item overrides the URL chosen above; the !! requires its url to be
        // non-null.
        if (bundle2 != null && bundle2.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = bundle2.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            mainAlphabetsUrl = config.serviceAlphabetsUrl(dashboardSubSingleItem!!.url!!)
            Log.e(
                "SubmoduleMicro",
                "SubmodulesEntity is Micro:" + mainAlphabetsUrl
            )
            Log.e(
                "SubmoduleMicro",
                "SubmodulesEntity is Micro:" + dashboardSubSingleItem!!.navTitle + this.javaClass.name
            )
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this.javaClass.name)
        }

        // Microsite Item
        val bundle3 = intent.extras
        // With a microsite item, both title and URL come from the sub-module item if there is one,
        // and the URL assignment repeats the one above. Without a microsite item the dashboard
        // item's title is used.
        if (bundle3 != null && bundle3.get(DASHBOARD_MICROSITE_ITEM) != null) {
            dashboardMicrositeItem = bundle3.get(DASHBOARD_MICROSITE_ITEM) as MicrositelayoutEntity
            if (dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
                mainAlphabetsUrl = config.serviceAlphabetsUrl(dashboardSubSingleItem!!.url!!)
            }

            Log.e(DASHBOARD_MICROSITE_ITEM, "$mainAlphabetsUrl")
            Log.e(
                "MicrositeItemFD",
                dashboardMicrositeItem!!.title + this.javaClass.name
            )
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("dashMicrositeIsNull", "${this.javaClass.name}")
        }
        // With limitAmount at 10 the first page asks for 15 items, five more than each later page.
        limitFirstCall = limitAmount + 5

        Log.e("baseUrl", mainAlphabetsUrl + " " + this.javaClass.name)

        // Registers the receivers for the letter-pick and filter notifications; onDestroy removes
        // the same two objects.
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


        // The overlay is shown before the first request; jsonServices dismisses it after a
        // successful load, and the alphabet failure callback below dismisses it otherwise.
        progressLoadingView()
        //globalColor
        GlobalApplication.servicesTintColor = tintString()
        // initView passes GlobalApplication.servicesTintColor to Color.parseColor, so the tint
        // must be stored just above, before this call.
        initView()

        //Shared Preferences Initialisation
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler(Looper.getMainLooper())


        //main Alphabets url
        jsonAlphabets(this.mainAlphabetsUrl, object : DatabaseService.ResultHandler<String> {
            // Receives the URL of the letter "A" on the OkHttp callback thread; it becomes
            // serviceUrlSave and the first page is requested from offset limitStart with
            // limitFirstCall items, for example start 0 and count 15. jsonServices only queues
            // another request, so calling it from here is fine.
            override fun onSuccess(data: String) {
                Log.e("onSuccesserw", data)
                serviceUrlSave = data
                val urlStart = config.serviceLimitUrl(serviceUrlSave, limitStart, limitFirstCall)
                Log.e("serviceUrlSaurlStart", "$urlStart")
                jsonServices(urlStart, false)
            }

            // Reached when the letter response is markup, has no "A" entry, raises
            // IllegalStateException, or the network fails; the overlay is dismissed and the
            // service list stays empty.
            override fun onFailure(titleMessage: String, message: String) {
                Log.e("onFailure", "$message")
                hud?.dismiss()
            }
        })
        // filterModeViewHide, called from initView, has already assigned this field by the same
        // lookup, so both refer to the same view.
        swipeToRefreshLayout = findViewById(R.id.services_swipeContainer)
        swipeToRefreshLayout.isEnabled = true

        swipeToRefreshLayout.setOnRefreshListener {
            // Without a filter the refresh waits 3.5 s before doRefresh, which stops the spinner
            // once a parsed page arrives or when the adapter is missing. With a filter the filter
            // URL is fetched again at once from offset limitStart with limitFirstCall items, and
            // the spinner is stopped after 1.7 s whatever the response.
            if (!filterState) {
                val runnable = Runnable {
                    doRefresh()
                }
                handler.postDelayed(
                    runnable,
                    3500
                )
                Log.e("Original", "swipeToRefreshLayout")

            } else {
                Log.e("nomorefakeSwi", "$filterUrlIn")
                val newUrlIn = config.unlimitedUrl(filterUrlIn, limitStart, limitFirstCall)
                fetchJsonForFilter(newUrlIn)
                val runnable = Runnable {
                    swipeToRefreshLayout.isRefreshing = false
                }
                // The no-argument Handler binds to the calling thread's looper, here the main
                // thread, since refresh listeners run there.
                Handler().postDelayed(runnable, 1700)
            }
        }
        val serviceRecyclerView1: RecyclerView =
            serviceRecyclerView
        // Tapping a row opens the details screen for serviceObjectModel[position]; the !! means
        // the tapped row must not be the null load-more placeholder.
        serviceRecyclerView1.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(this,
                serviceRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val obj: ServiceItems = serviceObjectModel[position]!!
                        Log.e("toast reform", "$position. item clicked. " + obj.urlDetails)
                        val intent =
                            Intent(this@ServicesMainActivity, ServiceDetailsMainActivity::class.java)
                        // The details screen receives the item's detail URL, the services title
                        // from mainConfig, and the same entity extras this screen received, with
                        // the optional ones added only when present.
                        intent.putExtra(
                            SERVICES_SINGLE_ITEM_URL,
                            obj.urlDetails as String
                        )
                        intent.putExtra(
                            "NAVIGATION_TITLE",
                            mainConfig.titleServices as String
                        )
                        if (dashboardSubSingleItem != null) {
                            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                        }
                        intent.putExtra(DASHBOARD_ITEM, dashboardItem as Serializable)
                        if (dashboardMicrositeItem != null) {
                            intent.putExtra(DASHBOARD_MICROSITE_ITEM, dashboardMicrositeItem as Serializable)
                        } else {
                            Log.e("microsite is null", " " + this.javaClass.name)
                        }
                        startActivity(intent)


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
                        print("wvdveveerv")
                    }
                }))
    }

    /**
     * Handles an AlphabetSelectUrlPass notification. The picked URL becomes serviceUrlSave, so
     * later doRefresh and unfiltered load-more pages use that letter, and the list is reloaded
     * from offset limitStart with limitFirstCall items. Both extras are cast to non-null String,
     * so a broadcast missing either one throws.
     */
    private val alphabetSelectResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val alphabetSelectItem = intent.getStringExtra("ALPHABET_SELECT_ITEM") as String
            val alphabetSelectUrl = intent.getStringExtra("ALPHABET_SELECT_URL") as String
            Log.e("urlString", "$alphabetSelectUrl")
            serviceUrlSave = alphabetSelectUrl
            val unlimitedUrl =
                config.unlimitedUrl(alphabetSelectUrl, limitStart, limitAmount)
            Log.e("unlimitedUrl     ", "$unlimitedUrl")
            Log.e("alphabetSelect ", "$alphabetSelectItem")
            // Shows the picked letter text in the section title row.
            alphabetSelectTitleTextVIew.text = alphabetSelectItem
            jsonSelectAlphabet(
                config.unlimitedUrl(
                    alphabetSelectUrl,
                    limitStart,
                    limitFirstCall
                )
            )
        }
    }

    /**
     * Handles a ServiceFilterUrlPass notification carrying a filter URL and an active state as
     * text. String.toBoolean gives true only for "true" in any letter case; any other text counts
     * as inactive.
     */
    private val serviceFilterResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val serviceFilterUrlPass = intent.getStringExtra("SERVICE_FILTER_URL_PASS") as String
            val serviceActiveState = intent.getStringExtra("SERVICE_FILTER_ACTIVE_STATE") as String
            filterState = serviceActiveState.toBoolean()
            Log.e("urlString", "$serviceFilterUrlPass")
            Log.e("serviceUrlSave23", "$serviceUrlSave")
            val unlimitedUrl = config.unlimitedUrl(
                serviceFilterUrlPass,
                limitStart,
                limitAmount
            )
            Log.e("unlimitedUrl     ", "$unlimitedUrl")
            Log.e("filterActiveState ", "$filterState")

            // An inactive state first reloads the unfiltered list under its own overlay.
            if (!filterState) {
                Log.e("ProgressLodi ", "Called23")
                progressLoadingView()
                doRefresh()
            }
            // A URL equal to serviceUrlSave means nothing is narrowed, so filter mode is turned
            // off; any other URL is stored in filterUrlIn, turns filter mode on and is fetched.
            // Trace: state "false" with a different URL runs doRefresh, then fetchJsonForFilter,
            // and filterState ends true.
            if (serviceFilterUrlPass == serviceUrlSave) {
                Log.e("NoChangeUrl ", "${serviceActiveState.toBoolean()}")
                filterState = false

            } else {
                Log.e("ProgressLodi ", "Called24322")
                filterUrlIn = serviceFilterUrlPass
                progressLoadingView()
                filterState = true
                fetchJsonForFilter(
                    config.unlimitedUrl(
                        serviceFilterUrlPass,
                        limitStart,
                        limitFirstCall
                    )
                )

            }
            // The filter bar follows the final filterState, taking the place of the letter buttons
            // while a filter is active.
            if (filterState) {
                filterModeViewShow()
            } else filterModeViewHide()

        }
    }

    /**
     * Replaces the list with the page at selectUrl. The list is emptied and the removal reported
     * before the request is queued, and new rows are added on the UI thread once the response is
     * parsed.
     */
    private fun jsonSelectAlphabet(selectUrl: String) {

        Log.e("jsonSelectAlphabet Iohhh", " I am called")
        progressLoadingView()
        noItemsFetchedTextView.visibility = View.GONE
        Log.e("jsonSelectAlphabetBefore", "$serviceUrlSave")
        val getArraySize = serviceObjectModel.size
        serviceObjectModel.clear()
        // The size is read before clear so the removal range matches the rows the adapter last
        // saw; with 15 rows this removes positions 0 to 14.
        adapter.notifyItemRangeRemoved(0, getArraySize)
        Log.e("jsonSelectAlphabetAfter", "$selectUrl")

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(selectUrl)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read once as a string; a null body ends the callback with no UI
                // change.
                val responseData = response.body?.string()
                if (responseData != null) {
                    val gson =
                        GsonBuilder().create()
                    if (gson != null) {

                        try {
                            // A body starting with "<" is taken as markup rather than JSON, and
                            // only the server-error dialog is shown.
                            if (responseData.startsWith("<")) {
                                config.showCustomDialogForServerError(
                                    this@ServicesMainActivity
                                )
                            } else {

                                val dataItem =
                                    gson.fromJson(
                                        responseData,
                                        ServiceDataModel::class.java
                                    )
                                // A null parse result returns before touching the list; the
                                // overlay is still dismissed by the 700 ms timer below.
                                if (dataItem == null) {
                                    return
                                }
                                // OkHttp delivers onResponse on a background thread, so list and
                                // adapter changes are posted to the main thread, where
                                // RecyclerView expects them.
                                this@ServicesMainActivity.runOnUiThread {
                                    for (i in 0 until dataItem.items.size) {

                                        serviceObjectModel.add(dataItem.items[i])
                                        Log.e("dorefresh", "${dataItem.items[i]}")
                                    }

                                    // The list was emptied before the request, so inserting from 0
                                    // over the full size covers exactly the new rows.
                                    adapter.notifyItemRangeInserted(0, serviceObjectModel.size)
                                    adapter.setLoaded()
                                    swipeToRefreshLayout.isRefreshing = false
                                    // An empty page shows the no-data text; a non-empty one
                                    // re-enables swipe refresh, which fetchJsonForFilter disables
                                    // after an empty filter result.
                                    if (dataItem.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.services_swipeContainer)
                                            .isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                    }


                                }
                            }


                        } catch (e: JSONException) {
                            // A JSONException is only logged; IllegalStateException and
                            // JsonSyntaxException, which Gson can raise for bodies it cannot map,
                            // show the yes/no connection dialog.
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


            // Network failures and timeouts show the general connection dialog; show() is wrapped
            // because the fragment manager can throw, for example after the activity has saved its
            // state.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val dialog = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }


        })
        // The overlay is dismissed 700 ms after the request is queued, whether or not the response
        // has arrived.
        Handler().postDelayed({

            hud?.dismiss()

        }, 700)


    }

    /**
     * Reloads the first page of the unfiltered list from serviceUrlSave at offset limitStart with
     * limitFirstCall items, for example start 0 and 15 rows. While adapter is not yet set, as when
     * a refresh or filter reset comes before jsonServices has finished, it only clears the spinner
     * and overlay and returns.
     */
    private fun doRefresh() {
        Log.e("doRefrService", " IAmCAlled")
        if (!::adapter.isInitialized) {
            swipeToRefreshLayout.isRefreshing = false
            hud?.dismiss()
            return
        }
        noMoreItemsOnceSnack = false
        noItemsFetchedTextView.visibility = View.GONE
        val getArraySize = serviceObjectModel.size
        serviceObjectModel.clear()
        adapter.notifyItemRangeRemoved(0, getArraySize)
        // Built with serviceLimitUrl, the same builder used for the startup page and for
        // unfiltered load-more pages, while letter and filter reloads use unlimitedUrl.
        val urlStart = config.serviceLimitUrl(serviceUrlSave, limitStart, limitFirstCall)
        Log.e("urlStart $urlStart", " ${this.javaClass.name}")
        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlStart)
            .build()


        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val responseData = response.body?.string()
                if (responseData != null) {
                    val gson =
                        GsonBuilder().create()
                    if (gson != null) {

                        try {

                            if (responseData.startsWith("<")) {
                                config.showCustomDialogForServerError(
                                    this@ServicesMainActivity
                                )
                            } else {

                                val dataItem =
                                    gson.fromJson(
                                        responseData,
                                        ServiceDataModel::class.java
                                    )
                                if (dataItem == null) {
                                    return
                                }
                                this@ServicesMainActivity.runOnUiThread {
                                    for (i in 0 until dataItem.items.size) {

                                        serviceObjectModel.add(dataItem.items[i])
                                        Log.e("dorefresh", "${dataItem.items[i]}")
                                    }

                                    adapter.notifyItemRangeInserted(0, serviceObjectModel.size)
                                    adapter.setLoaded()
                                    swipeToRefreshLayout.isRefreshing = false
                                    if (dataItem.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.services_swipeContainer)
                                            .isEnabled = true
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
                val dialog = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })

        // The overlay is dismissed right after the request is queued, before any response; the
        // loop repeats that dismiss five times, printing each iteration.
        for (i in 0..4) {

            println("Iteration $i")
            hud?.dismiss()
        }
    }

    /**
     * The toolbar's up action behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        this.onBackPressed()
        return true
    }

    /**
     * Looked up with findViewById on every access rather than stored.
     */
    private val serviceRecyclerView: RecyclerView
        get() = findViewById(R.id.servicesRecyclerView)

    /**
     * Each call builds and shows a new cancellable spinner with half dimming and stores it in hud,
     * so later dismiss calls reach only the newest one.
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
     * Replaces the list with the page at newUrlIn, the filtered URL built by the callers. Unlike
     * the other loaders, an empty result disables swipe refresh; the next non-empty result from
     * this method, doRefresh or jsonSelectAlphabet enables it again.
     */
    private fun fetchJsonForFilter(newUrlIn: String) {
        val getArraySize = serviceObjectModel.size
        serviceObjectModel.clear()
        adapter.notifyItemRangeRemoved(0, getArraySize)
        Log.e("urlfetchJFilte", "$newUrlIn")

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(newUrlIn)
            .build()


        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val responseData = response.body?.string()
                if (responseData != null) {
                    val gson =
                        GsonBuilder().create()
                    if (gson != null) {
                        try {

                            if (responseData.startsWith("<")) {
                                config.showCustomDialogForServerError(
                                    this@ServicesMainActivity
                                )
                            } else {

                                val dataItem =
                                    gson.fromJson(
                                        responseData,
                                        ServiceDataModel::class.java
                                    )
                                if (dataItem == null) {
                                    return
                                }
                                this@ServicesMainActivity.runOnUiThread {
                                    for (i in 0 until dataItem.items.size) {

                                        serviceObjectModel.add(dataItem.items[i])
                                        Log.e("dorefresh", "${dataItem.items[i]}")
                                    }

                                    adapter.notifyItemRangeInserted(0, serviceObjectModel.size)
                                    adapter.setLoaded()

                                    // With no rows, pull-to-refresh is switched off, so an empty
                                    // filter result cannot be refreshed by swiping.
                                    if (dataItem.items.isEmpty()) {
                                        findViewById<SwipeRefreshLayout>(R.id.services_swipeContainer)
                                            .isEnabled = false
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.services_swipeContainer)
                                            .isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                    }
                                    // The spinner stops here only after a parsed response; after a
                                    // swipe, the swipe listener's 1.7 s timer stops it in every
                                    // case.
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

            }


            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val dialog = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                try {
                    dialog.show(supportFragmentManager, "dialog")
                    // Of the loaders, only this one also dismisses the overlay directly on network
                    // failure.
                    hud?.dismiss()

                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })

        // The overlay is dismissed 2 s after queuing, once directly from the handler and again
        // through runOnUiThread.
        Handler().postDelayed({

            hud?.dismiss()

            this.runOnUiThread {
                hud?.dismiss()
            }
        }, 2000)


    }

    /**
     * Called by the adapter through ILoadMore. With more than three rows it appends a null
     * placeholder and, 800 ms later, requests limitAmount more items starting at the current real
     * row count. Example: 15 rows become 16 with the placeholder, and the request asks for start
     * 15, count 10. With three or fewer rows it only stops the spinner.
     */
    override fun onLoadMore(position: Int) {

        var urlLimit = ""
        if (serviceObjectModel.size > 3) {
            Log.e("onLoadMoreee", "onLoadMoreCalled")
            //add null , so the adapter will check view_type and show progress bar at bottom
            val getArraySize = serviceObjectModel.size
            // The insertion is reported through post so it runs after the RecyclerView pass that
            // asked for more rows.
            serviceObjectModel.add(null)
            serviceRecyclerView.post {
                adapter.notifyItemInserted(serviceObjectModel.size - 1)
            }
            val handler = Handler()
            handler.postDelayed({

                // size - 1 leaves out the placeholder, so start equals the number of real rows
                // loaded so far.
                val start = serviceObjectModel.size - 1
                val amount = limitAmount

                // Without a filter, pages come from serviceUrlSave through serviceLimitUrl; with
                // one, from filterUrlIn through unlimitedUrl.
                if (!filterState) {
                    urlLimit = config.serviceLimitUrl(
                        serviceUrlSave,
                        start,
                        amount
                    )
                } else {
                    Log.e("onLoadMoeeFilter", "filterActiv")
                    urlLimit =
                        config.unlimitedUrl(filterUrlIn, start, limitAmount)

                }

                Log.e("onLoadMoreee", "beforeCount$getArraySize")
                Log.e("onLoaUrldd", "$urlLimit")
                val request = Request.Builder()
                    .addHeader("X-App-Version", MainConfig().appFrameVersion)
                    .url(urlLimit)
                    .build()

                // The response goes to ServicesMainActivityOnLoadMoreClosure2x1, which receives
                // this activity and the row count from before the placeholder was added.
                client.newCall(request).enqueue(ServicesMainActivityOnLoadMoreClosure2x1(this, getArraySize))

                // The placeholder is removed right after the request is queued, not when it
                // answers: the last element is dropped and its index, now equal to the new size,
                // is reported removed.
                if (serviceObjectModel.size != 0) {
                    serviceObjectModel.removeAt(serviceObjectModel.size - 1)
                    adapter.notifyItemRemoved(serviceObjectModel.size)
                }
            }, 800)
        } else {
            // Three or fewer rows never trigger a page request.
            swipeToRefreshLayout.isRefreshing = false
            Log.e("NoMoreCaee", "serviceItemsLessThan9")
        }
        // Runs on every call, the short-list branch included.
        Handler().postDelayed({

            hud?.dismiss()

            this.runOnUiThread {
                hud?.dismiss()
            }
        }, 2000)

    }

    /**
     * Binds the views, colours them from GlobalApplication.servicesTintColor and the microsite or
     * global layout colours, wires the letter, clear-filter and search buttons, and sets up the
     * toolbar and the RecyclerView. It reads dashboardMicrositeItem and navigationTitle, so
     * onCreate must parse the intent extras first.
     */
    private fun initView() {


        val toolbar: Toolbar = findViewById(R.id.services_toolbar)
        this.noItemsAlertTextVIew = findViewById(R.id.services_no_items_alert_textView)

        this.filterActiveTitle = findViewById(R.id.services_filter_active_mode_title_textView)
        this.noItemsFetchedTextView = findViewById(R.id.services_main_no_data_item_textView)

        //View inits
        this.clearFilterMode = findViewById(R.id.services_filter_active_mode_cancel_button)
        this.activeFilterModeLayoutMain =
            findViewById(R.id.services_filter_active_mode_relativeLayout)
        this.alphabetSelectLayoutMain =
            findViewById(R.id.services_active_alphabet_title_relativeLayout)
        this.alphabetButtonLayoutMain =
            findViewById(R.id.services_main_alphabet_linearLayout)
        this.alphabetButtonOvalLayoutMain =
            findViewById(R.id.services_main_alphabet_oval_linearLayout)
        this.alphabetSelectTitleTextVIew =
            findViewById(R.id.services_active_alphabet_title_textView)
        //End View Inits

        //color bar Set
        activeFilterModeLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.servicesTintColor))
        clearFilterMode.setBackgroundColor(Color.parseColor(GlobalApplication.servicesTintColor))
        // The section title row starts transparent, then takes the microsite list background when
        // there is a microsite item, else the global layout colour.
        alphabetSelectLayoutMain.setBackgroundColor(Color.TRANSPARENT)
        alphabetSelectTitleTextVIew.setBackgroundColor(Color.TRANSPARENT)

        if (dashboardMicrositeItem != null) {
            alphabetSelectLayoutMain.setBackgroundColor(Color
                .parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        } else {
            alphabetSelectLayoutMain.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e("microsite is null", " " + this.javaClass.name)
        }
        // alphabetSelectTitleTextVIew set listSectionTextColor
        if (dashboardMicrositeItem != null) {

            Log.e(
                "testListSec", "listSectionTextColor " +
                        "${dashboardMicrositeItem!!.listSectionTextColor}"
            )
            // For both the microsite and the global value, the section text colour goes through
            // ColorConfig.isValidColorHex before Color.parseColor.
            alphabetSelectTitleTextVIew.setTextColor(
                Color.parseColor(
                    ColorConfig()
                        .isValidColorHex(dashboardMicrositeItem!!.listSectionTextColor)
                )
            )
        } else {
            Log.e(
                "ListSecNotF", "NotFoundListCo " +
                        "${GlobalApplication.listSectionTextColorLayout}"
            )
            alphabetSelectTitleTextVIew.setTextColor(
                Color.parseColor(
                    ColorConfig()
                        .isValidColorHex(GlobalApplication.listSectionTextColorLayout)
                )
            )
        }
        // DrawableCompat.setTint receives the backgrounds directly, so both letter buttons need a
        // background in the layout.
        DrawableCompat.setTint(
            alphabetButtonLayoutMain.background,
            Color.parseColor(GlobalApplication.servicesTintColor)
        )
        DrawableCompat.setTint(
            alphabetButtonOvalLayoutMain.background,
            Color.parseColor(GlobalApplication.servicesTintColor)
        )
        /// alphabet Button Click Listen
        alphabetButtonLayoutMain.setOnClickListener {
            // openAlphabetActivity does nothing until jsonAlphabets has filled the letter list.
            openAlphabetActivity()
        }
        alphabetButtonOvalLayoutMain.setOnClickListener {
            openAlphabetActivity()
        }
        // Filter Cancel Button ClickListen

        clearFilterMode.setOnClickListener {
            // Clearing the filter shows the overlay and hides the filter bar on the UI thread,
            // removes the saved search text and checkbox preferences, leaves filter mode and
            // reloads the unfiltered list; doRefresh dismisses the overlay once its request is
            // queued.
            println("hkedbcjiebcjib3ie")
            this.runOnUiThread {
                progressLoadingView()
                filterModeViewHide()
            }
            sharedPreference.removeValue("SERVICE_SEARCH_TEXT")
            sharedPreference.removeValue("SERVICE_FILTER_CHECKBOX")
            filterState = false
            filterUrlIn = ""
            doRefresh()
        }


        // Initial view setting
        filterModeViewHide()
        // Both notice texts stay hidden until a response decides which one applies.
        noItemsAlertTextVIew.visibility = View.GONE
        noItemsFetchedTextView.visibility = View.GONE
        val swipeToRefreshLayout1: SwipeRefreshLayout = findViewById(R.id.services_swipeContainer)
        swipeToRefreshLayout1.isEnabled = true

        searchIconImageView = findViewById(R.id.services_toolbar_search_imageView)
        // The search icon stays grey and disabled until jsonServices has created the adapter;
        // serviceUrlSave is set before that, so the filter screen never opens without a base URL.
        searchIconImageView.setColorFilter(Color.GRAY)
        searchIconImageView.isEnabled = false

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The second setup also makes the title and subtitle black and shows navigationTitle.
        setSupportActionBar(toolbar)
        val actionBar1 = supportActionBar
        if (actionBar1 != null) {
            setSupportActionBar(toolbar)
            actionBar1.setDisplayHomeAsUpEnabled(true)
            actionBar1.setDisplayShowHomeEnabled(true)
            //change Toolbar TextColor
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar1.title = navigationTitle
            // The title view is reached by position, child index 1 of the toolbar, and cast to
            // TextView, so this depends on the toolbar's child order at this point; the float size
            // is in sp.
            val childAt = toolbar.getChildAt(1)
            (childAt as TextView).textSize = 18f
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()

        }
        // The up arrow takes the service tint; SRC_ATOP keeps its shape and replaces its colour.
        val upArrow: Drawable? = toolbar.navigationIcon
        if (upArrow != null) {
            upArrow.setColorFilter(
                Color.parseColor(GlobalApplication.servicesTintColor),
                PorterDuff.Mode.SRC_ATOP
            )

        }

        // end tint arrow Color
        serviceRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        // The screen background takes the microsite list colour when present, else the global
        // layout colour; the RecyclerView is transparent so that colour shows through.
        mainCoordinatorLayout = findViewById(R.id.services_activity_constrain_layout)
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color
                .parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            serviceRecyclerView.setBackgroundColor(
                Color.TRANSPARENT
            )
        } else {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor
                (GlobalApplication.listViewBackgroundColorLayout))
            serviceRecyclerView.setBackgroundColor(
                Color.TRANSPARENT
            )
            Log.e("microsite is null", " " + this.javaClass.name)
        }
        // divider item deco
        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(
            this,
            R.drawable.item_divider_shape
        )
        dividerItemDecoration.setDrawable(drawable!!)
        serviceRecyclerView.addItemDecoration(dividerItemDecoration)
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, and
        // up to 50 off-screen rows are kept in the view cache.
        serviceRecyclerView.setHasFixedSize(true)
        serviceRecyclerView.setHasFixedSize(true)
        serviceRecyclerView.setItemViewCacheSize(50)
        searchIconImageView.setOnClickListener {
            // The filter screen gets the dashboard item and serviceUrlSave; the filter receiver
            // later compares the URL it gets back with serviceUrlSave to decide whether a filter
            // is active.
            Log.e("sImageIconSaeeve", "$serviceUrlSave")
            val intent =
                Intent(this, ServiceFilterMainActivity::class.java)
            intent.putExtra(
                SERVICE_FILTER_DASHBOARD_ITEM,
                dashboardItem as Serializable
            )
            intent.putExtra(
                SERVICE_FILTER_BASE_URL,
                serviceUrlSave
            )
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_up,
                R.anim.stay
            )
        }


    }

    /**
     * Collapses and hides the filter bar, shows the letter buttons and the section title row, and
     * restores the swipe layout's bottom margin from citizen_module_recyclerView_bottom_margin;
     * filterModeViewShow reverses each of these.
     */
    private fun filterModeViewHide() {
        filterActiveTitle.text = ""
        filterActiveTitle.requestLayout()
        clearFilterMode.layoutParams.height = 0
        clearFilterMode.requestLayout()
        activeFilterModeLayoutMain.layoutParams.height = -10
        activeFilterModeLayoutMain.requestLayout()
        activeFilterModeLayoutMain.visibility = View.GONE

        //visible Buttons

        alphabetButtonLayoutMain.visibility = View.VISIBLE
        alphabetButtonOvalLayoutMain.visibility = View.VISIBLE
        alphabetSelectLayoutMain.visibility = View.VISIBLE
        // This lookup also initialises the lateinit field, which matters on the first call from
        // initView, before onCreate assigns it.
        swipeToRefreshLayout = findViewById(R.id.services_swipeContainer)

        val lp1 = (swipeToRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams)
        lp1.bottomMargin = resources.getDimensionPixelSize(R.dimen.citizen_module_recyclerView_bottom_margin)
        swipeToRefreshLayout.layoutParams = lp1
        swipeToRefreshLayout.requestLayout()


    }

    /**
     * Shows the filter bar with the active-filter title in place of the letter buttons and section
     * title row, and removes the swipe layout's bottom margin. The heights 95 and 120 go into
     * layoutParams.height, which Android reads as pixels. The clear button's background becomes
     * transparent here, replacing the tint set in initView.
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

        //gone Buttons

        alphabetButtonLayoutMain.visibility = View.GONE
        alphabetButtonOvalLayoutMain.visibility = View.GONE
        alphabetSelectLayoutMain.visibility = View.GONE
        swipeToRefreshLayout = findViewById(R.id.services_swipeContainer)
        val lp1 = (swipeToRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams)
        lp1.bottomMargin = 0
        swipeToRefreshLayout.layoutParams = lp1
        swipeToRefreshLayout.requestLayout()
    }


    /**
     * Picks the tint: the sub-module tint first, then the dashboard tint, else the AppConfig
     * default. The result is stored globally and given to Color.parseColor, so it must be a colour
     * string parseColor accepts.
     */
    private fun tintString(): String {
        return if (dashboardSubSingleItem != null) {
            "${dashboardSubSingleItem!!.subTintcolor}"
        } else if (dashboardItem != null) {
            "${dashboardItem!!.tintcolor}"
        } else {
            AppConfig().defaultTintColorHex
        }
    }

    /**
     * Opens the letter picker with the fetched letters as a Serializable extra, sliding up over
     * this screen.
     */
    private fun openAlphabetActivity() {
        Log.e("openAlphabetActivity", "$")

        if (alphabetObjectItems.size != 0) {
            val intent =
                Intent(this, AlphabetMainActivity::class.java)
            intent.putExtra(
                SERVICE_ALPHABET_ITEM,
                alphabetObjectItems as Serializable
            )
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_up,
                R.anim.stay
            )

        } else {

            Log.e("alphabetObjectItemsIsZero", " " + this.javaClass.name)
        }


    }

    /**
     * Loads the first page and, on success, creates a new adapter over serviceObjectModel,
     * attaches it to the RecyclerView and registers this activity for load more; this is the only
     * place adapter is set. Items are appended on the callback thread before the UI block runs.
     * For a microsite dashboardItem the adapter also receives dashboardMicrositeItem.
     */
    fun jsonServices(servicesUrl: String, loadMore: Boolean) {
        Log.e("jsonServices", "jsonServicesCalled")

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(servicesUrl).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val responseData = response.body?.string()
                if (responseData != null) {
                    val gson =
                        GsonBuilder().create()
                    if (gson != null) {
                        try {

                            if (responseData.startsWith("<")) {
                                config.showCustomDialogForServerError(
                                    this@ServicesMainActivity
                                )
                            } else {

                                val dataItem =
                                    gson.fromJson(
                                        responseData,
                                        ServiceDataModel::class.java
                                    )
                                if (dataItem == null) {
                                    return
                                }
                                println(dataItem.items.size)
                                for (i in 0 until dataItem.items.size) {

                                    serviceObjectModel.add(dataItem.items[i])
                                    Log.e("wwecw", "${dataItem.items[i]}")
                                }

                                this@ServicesMainActivity.runOnUiThread {

                                    if (dashboardItem!!.microsite) {
                                        adapter =
                                            ServicesItemsListAdapter(
                                                findViewById(R.id.servicesRecyclerView),
                                                this@ServicesMainActivity,
                                                serviceObjectModel,
                                                dashboardItem, dashboardMicrositeItem
                                            )

                                    } else {

                                        adapter =
                                            ServicesItemsListAdapter(
                                                findViewById(R.id.servicesRecyclerView),
                                                this@ServicesMainActivity,
                                                serviceObjectModel,
                                                dashboardItem
                                            )
                                    }



                                    findViewById<RecyclerView>(R.id.servicesRecyclerView).adapter =
                                        adapter

                                    adapter.setLoadMore(this@ServicesMainActivity)

                                    if (dataItem.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE

                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.services_swipeContainer)
                                            .isEnabled = true
                                        noItemsFetchedTextView.visibility = View.GONE
                                    }
                                    // Only now does the search icon take the tint and become
                                    // clickable.
                                    searchIconImageView.setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor))
                                    searchIconImageView.isEnabled = true


                                }

                                // Runs on the callback thread right after the UI block is posted,
                                // not after it has run.
                                hud?.dismiss()
                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            // After a parse error the overlay is not dismissed here; the buttons
                            // of the yes/no dialog dismiss it.
                            showInternetErrorDialog()
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            showInternetErrorDialog()
                            e.printStackTrace()
                        }
                    }


                }

            }


            // On network failure the overlay is left showing; onCancelClicked dismisses it when
            // the dialog's cancel button is pressed.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val dialog = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })


    }

    /**
     * Fetches the letter list, appends it to alphabetObjectItems, and passes the URL of the entry
     * whose buchstabe is "A" to handler, on the OkHttp callback thread. A JsonSyntaxException or
     * JSONException calls neither handler method, so startup stops there without onFailure being
     * called.
     */
    fun jsonAlphabets(
        alphabetUrl: String,
        handler: DatabaseService.ResultHandler<String>
    ) {
        Log.e("jsonAlphabets", "jsonAlphabetsCalled")

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(alphabetUrl).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val responseData = response.body?.string()
                if (responseData != null) {
                    val gson =
                        GsonBuilder().create()
                    if (gson != null) {
                        try {
                            // A markup response shows the server-error dialog and fails the
                            // handler, so the caller dismisses the overlay.
                            if (responseData.startsWith("<")) {
                                config.showCustomDialogForServerError(
                                    this@ServicesMainActivity
                                )
                                handler.onFailure("failed", "doubleFailed")
                            } else {
                                val dataItem =
                                    gson.fromJson(
                                        responseData,
                                        AlphabelDataModel::class.java
                                    )
                                if (dataItem == null) {
                                    return
                                }
                                println(dataItem.items.size)
                                for (i in 0 until dataItem.items.size) {
                                    alphabetObjectItems.add(dataItem.items[i])
                                    Log.e("wwecw", "${dataItem.items[i]}")


                                }
                                // The first entry with buchstabe "A" is taken; when no entry
                                // matches, the handler fails and no service list is requested.
                                val alphabetSaveItem: AlphabetItems? =
                                    alphabetObjectItems.firstOrNull { it!!.buchstabe == "A" }
                                if (alphabetSaveItem != null) {
                                    handler.onSuccess(alphabetSaveItem.url)
                                } else {
                                    handler.onFailure("failed", "doubleFailed")
                                }
                                // An empty letter list also shows the no-data text.
                                this@ServicesMainActivity.runOnUiThread {

                                    if (dataItem.items.isEmpty()) {
                                        noItemsFetchedTextView.visibility = View.VISIBLE
                                    } else {
                                        findViewById<SwipeRefreshLayout>(R.id.services_swipeContainer)
                                            .isEnabled = true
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

            }


            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                val dialog = GeneralDialogFragment.newInstance(
                    mainConfig.alertInternetBrokenServicesTitle,
                    mainConfig.alertInternetBrokenServicesMessage,
                    mainConfig.internetBrokenServicesActionTitleOne,
                    mainConfig.internetBrokenServicesActionTitleTwo
                )
                // The handler is failed before the dialog is shown, so the overlay is dismissed
                // even if show() throws.
                handler.onFailure("failed", "doubleFailed")


                try {
                    dialog.show(supportFragmentManager, "dialog")

                } catch (e1: Exception) {
                    e1.printStackTrace()
                    Log.e("e", Unit.toString())
                }
            }
        })


    }

    /**
     * The OK button of the general dialog only prints; the overlay is left as it is.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")
    }

    /**
     * Cancel on the general connection dialog dismisses the overlay on the UI thread, which ends
     * the overlay on the network-failure paths that leave it up.
     */
    override fun onCancelClicked(dialog: GeneralDialogFragment) {
        println("onCancelClicked")
        this.runOnUiThread {

            hud?.dismiss()

        }
    }

    /**
     * Shows the yes/no connection dialog used after parse errors; both answers dismiss the overlay
     * on the UI thread. The click listener is attached after show(), and is attached even when
     * show() threw.
     */
    internal fun showInternetErrorDialog() {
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
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                this@ServicesMainActivity.runOnUiThread {

                    hud?.dismiss()

                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
                this@ServicesMainActivity.runOnUiThread {

                    hud?.dismiss()

                }
            }
        })
    }

    /**
     * Any overlay still up is dismissed 2 s after the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        Handler().postDelayed({

            hud?.dismiss()

        }, 2000)

        println("services main onPause")
    }

    /**
     * Unregisters both receivers and removes the letter-selection and filter preference keys; the
     * same two filter keys are also removed when the filter is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()

        println("services main onDestroy")
        NotificationCenter.removeObserver(this, alphabetSelectResponseReceiver)
        sharedPreference.removeValue("ALPHABET_SELECTED_SAVED")
        NotificationCenter.removeObserver(this, serviceFilterResponseReceiver)
        sharedPreference.removeValue("SERVICE_SEARCH_TEXT")
        sharedPreference.removeValue("SERVICE_FILTER_CHECKBOX")

    }


}
