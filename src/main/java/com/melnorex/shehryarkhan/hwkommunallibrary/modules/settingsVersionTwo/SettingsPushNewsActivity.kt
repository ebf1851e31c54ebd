/*
 * Builds a screen of news push-notification toggles from the dashboard entities passed in the
 * intent. For each news module it fetches that module's category list over HTTP, then shows one
 * switch per category plus a master "all" switch, all stored as "true"/"false" strings in
 * SharedPreference. Control runs from onCreate to initView, which collects news modules into
 * settingsSubModuleNotificationObjectModel, then to fireAndForgetNetworkCall and one
 * jsonPrivacyLoad per module. Parsed categories go to a closure object. setDefaultsFirstTime
 * reconciles settingsSubProjectCategoryObjectModel with stored values and builds the adapter.
 * Later toggles, the return from system settings and back navigation all work on a copy of that
 * list sorted by title, moduleType and pushInternalKey, and all are gated by
 * GlobalApplication.notificationStateFlag.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardModuleType
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsVersionTwoItemsAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleNotificationObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.IOException
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException

/**
 * Acts as the adapter's SwitchItemToggleListener, so category switch taps come back to
 * onSwitchClick, onSwitchClickPermissionOffState, pushSettingsStatus and
 * didChangeSwitchStateOnCell.
 */
class SettingsPushNewsActivity : BaseActivityOrientation(), NotificationSettingsVersionTwoItemsAdapter.SwitchItemToggleListener{


    //region Properties
    lateinit var adapter: com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsVersionTwoItemsAdapter

    /**
     * Supplies the news name used as the preference-key prefix and toolbar title, the alert texts
     * and the app-version header value.
     */
    private val mainConfig = MainConfig()
    /**
     * Used to turn a module url into its categories url and to show the server-error dialog.
     */
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Preference key of the master switch; with a newsName of "News" it is "News_All".
     */
    val KEY_NAME_ALL_NEWS = mainConfig.newsName + "_All"
    private lateinit var sharedPreference: SharedPreference
    private lateinit var notificationRecyclerView: RecyclerView
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    private lateinit var allCategoryRelativeLayout: RelativeLayout
    private lateinit var allSwitch: Switch
    private lateinit var scrollView: LockableNestedScrollView
    /**
     * Shown in onCreate before any loading starts and dismissed in the notify block of
     * setDefaultsFirstTime, once the adapter is attached.
     */
    private var hud: KProgressHUD? = null
    private var mRandom: Random? = null
    private var mHandler: Handler? = null
    /**
     * Set only when the user picks the positive button in the settings alert, so onResume re-reads
     * the notification permission just after a return from system settings.
     */
    private var settingsFlag = false


    /**
     * Shared by every category request: 10-second connect and write timeouts, a 30-second read
     * timeout, and a retry on connection failure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor( { chain ->
            var request = chain.request()
            val builder = request.newBuilder()
            // The interceptor adds the X-App-Version header to each request this client sends, on
            // top of the header jsonPrivacyLoad adds itself.
            builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            request = builder.build()
            chain.proceed(request)
        }).build()

    /**
     * Each of these three lists stays empty unless onCreate finds the matching intent extra.
     */
    private var dashboardItemsAll: MutableList<DashboardEntity> = mutableListOf<DashboardEntity>()
    private var dashboardSubmodulesAll: MutableList<SubmodulesEntity> = mutableListOf<SubmodulesEntity>()
    private var dashboardMicrositeLayoutAll: MutableList<MicrositelayoutEntity> = mutableListOf<MicrositelayoutEntity>()

    /**
     * One entry per news module found in initView. fireAndForgetNetworkCall reads it by index, so
     * entry order is request order.
     */
    internal val settingsSubModuleNotificationObjectModel = arrayListOf<SettingsSubModuleNotificationObjectModel>()
    /**
     * Sections with their category switches. Every reader works on a sorted copy, and the copy
     * holds the same objects, so setting isOn on the copy also changes the entries here.
     */
    internal val settingsSubProjectCategoryObjectModel = arrayListOf<com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel>()
    /**
     * Requests are launched in this IO scope so the 500 ms gaps between them do not block the main
     * thread.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + Job())


    /**
     * The module type string that marks a dashboard item or submodule as news; only matching
     * entries get a toggle section.
     */
    private var newsModuleFixType: String = DashboardModuleType.NEWS.moduleType
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before initView and toolBarView look up their views.
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.settings_push_news_activity)


        // Put up first so the spinner covers the whole time from view setup to the end of
        // setDefaultsFirstTime.
        progressLoadingView()
        // The extra is cast unchecked to a mutable list. When the extra is missing, the default
        // empty list stays and only a log line is written.
        intent.extras?.get("DASHBOARD_ITEMS_ALL")?.let {
            dashboardItemsAll = it as MutableList<DashboardEntity>
            Log.e("dashboardItemsFetched", "${dashboardItemsAll.size.toString()} ${javaClass.name}")

        } ?: Log.e("dashboardItemsAll.size", "${dashboardItemsAll.size.toString()} ${javaClass.name}")

        // Read the same way as the dashboard items; the submodules list is kept as a field.
        intent.extras?.get("DASHBOARD_SUB_ITEMS_ALL")?.let {
            dashboardSubmodulesAll = it as MutableList<SubmodulesEntity>
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:${dashboardSubmodulesAll.size}${javaClass.name}")
        } ?: Log.e("SubmodulesNull","SubmodulesEntityISNull${javaClass.name}")

        // Also replaces a default empty list. The empty-submodules check here has no body, so it
        // changes nothing.
        intent.extras?.get("DASHBOARD_MICROSITE_ITEMS_ALL")?.let {
            dashboardMicrositeLayoutAll = it as MutableList<MicrositelayoutEntity>
            if (dashboardSubmodulesAll.isEmpty()){

            }
            Log.e("MicrositeItemFD", "${dashboardMicrositeLayoutAll.size}${javaClass.name}")
        } ?: Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")

        // Must exist before setDefaultsFirstTime or any toggle reads or writes a key.
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()

        // Runs after the extras are read, because initView builds the module list from
        // dashboardItemsAll.
        initView()

        // Pull-to-refresh is switched off and never shows its spinner; data loads only once, from
        // initView.
        swipeToRefreshLayout = findViewById(R.id.notification_settings_news_swipeContainer)
        swipeToRefreshLayout.isRefreshing = false
        swipeToRefreshLayout.isEnabled = false
    }
    /**
     * Reads the app's label from its application info; initView uses it as the section title for
     * news items outside a microsite.
     */
    fun Context.getAppName(): String =
        applicationInfo.loadLabel(packageManager).toString()

    /**
     * Finds the views and the toolbar, then turns each news entry into a
     * SettingsSubModuleNotificationObjectModel with a display title, module type, categories url
     * and push key. When at least one item exists, it starts the requests. With an empty dashboard
     * list it adds nothing and makes no request.
     */
    private fun initView() {


        notificationRecyclerView = findViewById(R.id.notification_settings_news_recyclerView)
        scrollView = findViewById(R.id.notification_settings_news_nestedScrollView)
        // The RecyclerView sits inside a nested scroll view, so its own nested scrolling is turned
        // off and the outer view scrolls.
        notificationRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        notificationRecyclerView.isNestedScrollingEnabled = false
        allSwitch = findViewById(R.id.notification_settings_news_all_switch)

        allCategoryRelativeLayout =
            findViewById(R.id.notification_settings_news_map_main_relativeLayout)
        // Kept hidden until setDefaultsFirstTime has built the adapter, so the user cannot use the
        // all switch before the sections exist.
        allCategoryRelativeLayout.visibility = View.GONE

        toolBarView()

        if (dashboardItemsAll.isNotEmpty()) {
            for (eachDashBoardItemData in dashboardItemsAll) {
                // A microsite item adds one entry per news submodule. Each submodule must have a
                // url, a module type and a pushInternalKey, or the !! throws.
                if (eachDashBoardItemData.microsite) {
                    for (i in eachDashBoardItemData.submodules) {
                        // Counts news submodules of this one microsite item only; the count is
                        // recomputed on every pass of the loop but gives the same result each
                        // time.
                        val SameMicroType =
                            eachDashBoardItemData.submodules.filter { element -> element.moduleType == newsModuleFixType }
                        // With more than one news submodule the title joins both names. For
                        // example, a microsite "Harbour" with news submodules "Local" and "Sports"
                        // gives "Harbour-Local" and "Harbour-Sports".
                        if (SameMicroType.size > 1) {
                            if (i.moduleType == newsModuleFixType) {
                                val urlForNews = config.newsCategoriesUrl(i.url!!)
                                settingsSubModuleNotificationObjectModel.add(
                                    SettingsSubModuleNotificationObjectModel(
                                        "${eachDashBoardItemData.title}-${i.title}",
                                        i.moduleType!!,
                                        urlForNews,
                                        i.pushInternalKey!!
                                    )
                                )
                            }

                        } else {
                            // With exactly one news submodule the microsite title alone names the
                            // section, so "Harbour" with only "Local" gives "Harbour".
                            if (i.moduleType == newsModuleFixType) {
                                val urlForNews = config.newsCategoriesUrl(i.url!!)
                                settingsSubModuleNotificationObjectModel.add(
                                    SettingsSubModuleNotificationObjectModel(
                                        eachDashBoardItemData.title!!,
                                        i.moduleType!!,
                                        urlForNews,
                                        i.pushInternalKey!!
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // Outside microsites the count runs over the top-level dashboard items, not
                    // the submodules.
                    val SameMicroType =
                        dashboardItemsAll.filter { element -> element.moduleType == newsModuleFixType }
                    // With two or more top-level news items, each title is prefixed with the app
                    // name, so an app "Town" with news items "A" and "B" gives "Town-A" and
                    // "Town-B".
                    if (SameMicroType.size > 1) {
                        if (eachDashBoardItemData.moduleType == newsModuleFixType) {
                            val urlForNews = config.newsCategoriesUrl(eachDashBoardItemData.url.toString())
                            Log.e("microFalse > 1", this.getAppName() + " " +eachDashBoardItemData.title)
                            settingsSubModuleNotificationObjectModel.add(
                                SettingsSubModuleNotificationObjectModel(
                                    "${this.getAppName()}-${eachDashBoardItemData.title}",
                                    eachDashBoardItemData.moduleType!!,
                                    urlForNews,
                                    eachDashBoardItemData.pushInternalKey!!
                                )
                            )
                        }

                    } else {
                        // A single top-level news item is named by the app label alone. Here url
                        // goes through toString, so a null url turns into the text "null" instead
                        // of throwing.
                        if (eachDashBoardItemData.moduleType == newsModuleFixType) {
                            val urlForNews = config.newsCategoriesUrl(eachDashBoardItemData.url.toString())
                            settingsSubModuleNotificationObjectModel.add(
                                SettingsSubModuleNotificationObjectModel(
                                    this.getAppName(),
                                    eachDashBoardItemData.moduleType!!,
                                    urlForNews,
                                    eachDashBoardItemData.pushInternalKey!!
                                )
                            )
                        }
                    }
                }
            }
            // Started only after the loop, because the requests read
            // settingsSubModuleNotificationObjectModel by index and its size fixes how many
            // requests are made.
            fireAndForgetNetworkCall()
        }
    }
    /**
     * Makes the toolbar the action bar with an up arrow that calls onBackPressed, titles it with
     * newsName in black and tints the navigation icon. Child 0 of the toolbar must be a TextView,
     * or the cast for the 18-point text size throws.
     */
    private fun toolBarView() {
        val mToolbar = findViewById<Toolbar>(R.id.notification_settings_news_main_toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.apply {
            setSupportActionBar(mToolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(mToolbar)
        supportActionBar?.apply {
            setSupportActionBar(mToolbar)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            mToolbar.setTitleTextColor(Color.BLACK)
            mToolbar.setSubtitleTextColor(Color.BLACK)
            title = mainConfig.newsName
            (mToolbar.getChildAt(0) as TextView).textSize = 18f
        }


        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        //Change Colour of Back Button
        val icon = mToolbar.navigationIcon
        // The color filter recolors the back arrow with the colorDefaultTint resource using
        // SRC_ATOP.
        icon?.setColorFilter(
            mToolbar.resources.getColor(R.color.colorDefaultTint),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * The up arrow takes the same path as the system back key, so the settings are handed to
     * GlobalApplication either way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Closes the screen first, then hands the current category states to the rest of the app
     * through GlobalApplication and a NotificationCenter post.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("onBackPressed","onBackPressed")

        val dispatchGroup = DispatchGroup()
        dispatchGroup.enter()
        // The same title, moduleType, pushInternalKey order is used everywhere in this file, so
        // GlobalApplication receives sections in the order the adapter showed them.
        val newsPushOBJ = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel> { it.title }.thenBy { it.moduleType }.thenBy { it.pushInternalKey }).toCollection(ArrayList())
        // Cleared before adding so the global list matches this screen exactly and keeps no
        // sections from an earlier visit.
        GlobalApplication.newsNotificationVersionTwoObjectModel.clear()
        GlobalApplication.newsNotificationVersionTwoObjectModel.addAll(newsPushOBJ)
        dispatchGroup.leave()
        dispatchGroup.notify {   val info = HashMap<String,String>()
            info["BackNotify"] = "BackNotify"
            // Posted with the single entry BackNotify under the ServerSendData type, after the
            // global list has been refilled.
            NotificationCenter.postNotification(this, NotificationType.ServerSendData, info)

        }



    }

    /**
     * Launches one child coroutine per news module, waiting 500 ms between launches, then joins
     * them. With 4 modules the last request starts about 1.5 s after the first.
     */
    private fun fireAndForgetNetworkCall() {
        Log.e("logTag", "-----Async network calls handling-----")
        // Runs on Dispatchers.IO, so the delays and logs stay off the main thread.
        ioScope.launch {
            val jobs = ArrayList<Job>()
            Log.e("logTag", "Making ${settingsSubModuleNotificationObjectModel.size} asynchronous network calls")

            // Creating multiple jobs with each handling a network request
            repeat(settingsSubModuleNotificationObjectModel.size) {
                // Each child only enqueues its request, and jsonPrivacyLoad returns as soon as
                // OkHttp has queued the call.
                val job = launch {
                    jsonPrivacyLoad(settingsSubModuleNotificationObjectModel[it].moduleType, settingsSubModuleNotificationObjectModel[it].title, settingsSubModuleNotificationObjectModel[it].url, settingsSubModuleNotificationObjectModel[it].pushInternalKey, it)
                }
                jobs.add(job)
                // Spaces out the requests so they do not all reach the server at once.
                delay(500)
            }
            // Waiting for all jobs to complete
            jobs.joinAll()
            // joinAll ends once every enqueue has returned. The HTTP responses can still arrive
            // after this log line, on OkHttp's callback threads.
            Log.e("logTag", "All Networks calls have completed executing")


        }
    }

  /**
   * Fetches one module's categories from url and turns each item into a
   * NotificationSettingsSelectedDataModel of bezeichnung and id. It hands that list, with the
   * module's title, type and push key, to a
   * SettingsPushNewsActivityJsonPrivacyLoadOnResponseClosure1x1 through a DispatchGroup notify.
   * index is used only in the log.
   */
  internal fun jsonPrivacyLoad(
        moduleType: String,
        titleText: String,
        url: String,
        pushInternalKey: String,
        index: Int
    ) {
        Log.e("jsonPrivacyLoad", "called   " + titleText + "    index "+index)
        val dispatchGroup = DispatchGroup()
        // This header is added per request, and the client's interceptor adds it again.
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()

        // enqueue returns at once, and both callback methods run on OkHttp's background threads,
        // not the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                // A null body skips all processing, so the module gets no categories and no dialog
                // is shown.
                response.body?.string()?.let {
                    val gson = GsonBuilder().create()

                    try {
                        // A body that starts with "<" is taken to be HTML instead of JSON, so it
                        // is not parsed and the server-error dialog is shown instead.
                        if (it.startsWith("<")) {
                            config.showCustomDialogForServerError(this@SettingsPushNewsActivity)
                        } else {

                            // Gson maps the body onto NewsFilterDataModel. A null result skips the
                            // section, while malformed JSON raises JsonSyntaxException and is
                            // caught below.
                            gson.fromJson(it, NewsFilterDataModel::class.java)?.let {
                                dispatchGroup.enter()
                                val newsFilterItems = arrayListOf<NotificationSettingsSelectedDataModel>()
                                // Item order is kept, so categories appear in the order the server
                                // sent them.
                                for (i in it.items.indices) {
                                    newsFilterItems.add(
                                        NotificationSettingsSelectedDataModel(
                                            it.items[i].bezeichnung,
                                            it.items[i].id
                                        )
                                    )
                                    Log.e(
                                        "newsFilterItems",
                                        " ${it.items[i].bezeichnung}   newsFilterItems size  ${newsFilterItems.size}"
                                    )

                                }
                                dispatchGroup.leave()
                                // Enter and leave bracket the list building, and the closure
                                // receives the activity with this module's title, type, push key
                                // and categories.
                                dispatchGroup.notify(
                                    SettingsPushNewsActivityJsonPrivacyLoadOnResponseClosure1x1(
                                        this@SettingsPushNewsActivity,
                                        titleText,
                                        moduleType,
                                        pushInternalKey,
                                        newsFilterItems
                                    )
                                )

                            }
                        }


                    } catch (e: JSONException) {
                        // A JSONException is only printed; unlike the two cases below, it shows no
                        // dialog.
                        e.printStackTrace()

                    } catch (illegalStateException: IllegalStateException) {
                        config.showCustomDialogForServerError(this@SettingsPushNewsActivity)
                        illegalStateException.printStackTrace()
                    } catch (jsonException: JsonSyntaxException) {
                        config.showCustomDialogForServerError(this@SettingsPushNewsActivity)
                        jsonException.printStackTrace()
                    }



                }
            }

            // Network failures and timeouts, such as the 30-second read timeout, reach here and
            // show the server-error dialog for this module.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                config.showCustomDialogForServerError(this@SettingsPushNewsActivity)
            }
        })
    }

    /**
     * Creates and shows an indeterminate spinner at double animation speed over a half-dimmed
     * screen; setCancellable(true) lets the user close it with back.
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
     * Entry point into setDefaultsFirstTime; the internal visibility lets other classes in the
     * module call it.
     */
    internal fun completeTask() {
        Log.e("Called", " completeTask")
        setDefaultsFirstTime()
    }

    /**
     * Reconciles the loaded sections with stored preferences, sets the all switch, then builds the
     * adapter, shows the list and attaches the all-switch listener. It requires
     * GlobalApplication.notificationStateFlag to be non-null, since the !! reads throw otherwise.
     */
    private fun setDefaultsFirstTime() {

        Log.e("setDefaultsFirstTime", "called")

            // Enter and leave wrap the whole reconciliation, so the adapter is built in notify
            // after the states below are set.
            val dispatchGroup = DispatchGroup()
            dispatchGroup.enter()
            Log.e("setDefaultsFdispatchGroup", "enter")
            // Sorted copy of the section list. The adapter gets this copy, and its elements are
            // the same objects as in the field.
            val sortedWith = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel> { it.title }.thenBy { it.moduleType }.thenBy { it.pushInternalKey })
            val newsPushOBJ = ArrayList(sortedWith)
            // Decides whether notifications are allowed at system level; every preference write
            // below depends on it.
            val resultEncodeToString = GlobalApplication.notificationStateFlag!!
            if (resultEncodeToString) {
                Log.e("setDefaultsFirstTime", "StateFlag!")
                // A stored all value means the screen has been set up before, so the stored
                // per-category values are loaded instead of overwritten.
                if (sharedPreference.getValueString(KEY_NAME_ALL_NEWS) != null) {
                    Log.e("setDefaultsFirstTime", KEY_NAME_ALL_NEWS)
                    val resultKEY_NAME_ALL_NEWS = sharedPreference.getValueString(KEY_NAME_ALL_NEWS)
                    // UI changes are posted with runOnUiThread because this method may run off the
                    // main thread.
                    runOnUiThread {
                        allSwitch.isEnabled = true
                        // The "ignore" tag marks the change as made in code. The all-switch
                        // listener then saves the value but does not overwrite every category.
                        allSwitch.tag = "ignore"
                        allSwitch.isChecked = resultKEY_NAME_ALL_NEWS!!.toBoolean()
                        Log.e("resultAll", " " + resultKEY_NAME_ALL_NEWS)
                        allSwitch.tag = null
                    }
                    // Each category's key joins newsName, section title, pushInternalKey, category
                    // title and category id. For example, "News", "Town", "k1", "Sport" and 5 give
                    // "NewsTownk1Sport5".
                    for (i in newsPushOBJ.indices) {

                        for (j in newsPushOBJ[i].settingsCategoryObjectModel.indices) {
                            if (sharedPreference.getValueString(mainConfig.newsName + newsPushOBJ[i].title + newsPushOBJ[i].pushInternalKey + newsPushOBJ[i].settingsCategoryObjectModel[j].title + newsPushOBJ[i].settingsCategoryObjectModel[j].id) != null) {
                                newsPushOBJ[i].settingsCategoryObjectModel[j].isOn =
                                    sharedPreference.getValueString(mainConfig.newsName + newsPushOBJ[i].title + newsPushOBJ[i].pushInternalKey + newsPushOBJ[i].settingsCategoryObjectModel[j].title + newsPushOBJ[i].settingsCategoryObjectModel[j].id)!!.toBoolean()
                            } else {
                                Log.e("step 233", " i am null")
                                // A category with no stored value is treated as on, so categories
                                // added on the server start enabled.
                                newsPushOBJ[i].settingsCategoryObjectModel[j].isOn = true
                            }
                        }
                    }

                    // Set as soon as any category in any section is off. In that case the stored
                    // all value cannot stay true.
                    var isIndexPassTrue = false

                    for (i in newsPushOBJ.indices) {
                        val item =
                            newsPushOBJ[i].settingsCategoryObjectModel.find { it.isOn == false }
                        if (item != null) {
                            Log.e("loop", "Terminated")
                            isIndexPassTrue = true
                            break
                        } else {
                            isIndexPassTrue = false
                        }
                    }
                    // Forces the all switch and its stored value to false when at least one
                    // category is off, even if "true" was stored. When no category is off, the
                    // stored all value is left as it is.
                    if (isIndexPassTrue) {
                        sharedPreference.save(KEY_NAME_ALL_NEWS, false.toString())
                        runOnUiThread {
                            allSwitch.isEnabled = true
                            allSwitch.tag = "ignore"
                            allSwitch.isChecked = false
                            allSwitch.tag = null
                        }
                        Log.e("resultAnyFoundFindFalse", " " + isIndexPassTrue)
                    } else {
                        Log.e("resultAny", "notFound")

                    }


                } else {
                    // First visit: no all value is stored yet.
                    Log.e("setDefaultsFirstTime", "notFound")
                    // Everything starts enabled: the all key and every category key are written as
                    // "true". The in-memory isOn values are not changed in this branch.
                    sharedPreference.save(KEY_NAME_ALL_NEWS, true.toString())
                    runOnUiThread {
                        allSwitch.isEnabled = true
                        allSwitch.isChecked = true

                    }
                    // Writes one key per category, using the same key format as the load loop
                    // above.
                    for (i in newsPushOBJ.indices) {
                        Log.e("ujieqqjrews", "$i")

                        for (j in newsPushOBJ[i].settingsCategoryObjectModel.indices) {
                            sharedPreference.save(
                                mainConfig.newsName + newsPushOBJ[i].title + newsPushOBJ[i].pushInternalKey + newsPushOBJ[i].settingsCategoryObjectModel[j].title + newsPushOBJ[i].settingsCategoryObjectModel[j].id,
                                true.toString()
                            )
                        }


                    }

                }


            } else {

                // Notifications are blocked at system level: the all switch is disabled and shows
                // the flag's value, and the user is offered the system settings screen.
                val allFlag = GlobalApplication.notificationStateFlag!!
                Log.e("allSwitch", "GlobalApplication $allFlag")
                // The alert is shown inside runOnUiThread, because it goes through the fragment
                // manager.
                runOnUiThread {
                    allSwitch.isEnabled = false
                    allSwitch.isChecked = GlobalApplication.notificationStateFlag!!
                    showAlertGotoSettings()

                }
            }

            dispatchGroup.leave()



        // Runs after leave; builds the adapter from the reconciled sorted copy, so the adapter and
        // this activity share the category objects.
        dispatchGroup.notify {
                runOnUiThread {
                    // Passes this activity twice, once as the context and once as the toggle
                    // listener.
                    adapter =
                        NotificationSettingsVersionTwoItemsAdapter(this, mainConfig.newsName, newsPushOBJ,this)
                    notificationRecyclerView.adapter = adapter
                    allCategoryRelativeLayout.visibility = View.VISIBLE
                    Log.e(
                        "newsFilteeeeeeerSelected",
                        " " + this.settingsSubProjectCategoryObjectModel.size
                    )
                    // The listener is attached only after the switch state above is set, so those
                    // setup changes never trigger the cascade.
                    allSwitchClickListener()
                    // The spinner shown in onCreate is closed only here, once the list is on
                    // screen.
                    hud.let {
                        it?.dismiss()
                    }
                }
            }

        }

        /**
         * Handles the user toggling the all switch: it saves the new value and, unless the change
         * was made in code, sets every category on or off.
         */
        private fun allSwitchClickListener() {
            Log.e("allSwitchClickListener", "caöööed")
            // Any earlier listener is removed before the new one is set, so only one handler
            // reacts to each change.
            allSwitch.setOnCheckedChangeListener(null)
            allSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                Log.e("allSwitch", isChecked.toString())
                val sortedWith = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel> { it.title }.thenBy { it.moduleType }.thenBy { it.pushInternalKey })
                val newsPushOBJ = sortedWith.toCollection(ArrayList())
                // With notifications blocked at system level nothing is saved and the settings
                // alert is shown instead.
                if (GlobalApplication.notificationStateFlag!!) {
                    // The all value is saved before the tag check, so changes made in code with
                    // the "ignore" tag are stored too.
                    sharedPreference.save(KEY_NAME_ALL_NEWS, isChecked.toString())
                    // A non-null tag means code changed the switch to mirror category states, so
                    // the categories must not be overwritten.
                    if (buttonView.tag != null) return@setOnCheckedChangeListener
                    // Turning all on writes "true" to every category key and sets each isOn.
                    // Because the copy shares its objects, the adapter's items change as well.
                    if (isChecked) {
                        //all on
                        Log.e("buttonView.tagwwww", "null")
                        for (i in newsPushOBJ.indices) {
                            Log.e("ujieqqjisOn true", "   $i")

                            for (j in newsPushOBJ[i].settingsCategoryObjectModel.indices) {
                                sharedPreference.save(
                                    mainConfig.newsName + newsPushOBJ[i].title+ newsPushOBJ[i].pushInternalKey  + newsPushOBJ[i].settingsCategoryObjectModel[j].title + newsPushOBJ[i].settingsCategoryObjectModel[j].id,
                                    true.toString()
                                )
                                newsPushOBJ[i].settingsCategoryObjectModel[j].isOn = true
                            }


                        }
                    } else {
                        Log.e("buttonView.tag", "null")
                        // all off
                        for (i in newsPushOBJ.indices) {
                            Log.e("ujieqqjrewsisON false ", "$i")
                            for (j in newsPushOBJ[i].settingsCategoryObjectModel.indices) {
                                sharedPreference.save(
                                    mainConfig.newsName + newsPushOBJ[i].title+ newsPushOBJ[i].pushInternalKey  + newsPushOBJ[i].settingsCategoryObjectModel[j].title + newsPushOBJ[i].settingsCategoryObjectModel[j].id,
                                    false.toString()
                                )
                                newsPushOBJ[i].settingsCategoryObjectModel[j].isOn = false
                            }

                        }

                    }

                    // rv Reflect
                    runOnUiThread {
                        // Both the RecyclerView's adapter and the adapter's own refresh method are
                        // called so the switches redraw with the new isOn values.
                        notificationRecyclerView.adapter!!.notifyDataSetChanged()
                        adapter.notifyAdapterSetChange()

                    }


                } else {
                    // Shown on every toggle while notifications are blocked at system level.
                    showAlertGotoSettings()
                }
            }
        }

        /**
         * Called by the adapter when the user flips one category. It updates that category, saves
         * its key and keeps the all switch in step: it turns all off when a category goes off, and
         * turns all on when the last off category goes on.
         */
        override fun onSwitchClick(
            sectionItem: com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel,
            item: NotificationSettingsSelectedDataModel,
            state: Boolean,
            pos: Int
        ) {
            Log.e("onSwitchClick", state.toString())
            // Sorted copy whose elements are the same objects the adapter shows.
            val sortedWith = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel> { it.title }.thenBy { it.moduleType }.thenBy { it.pushInternalKey })
            val newsPushOBJ = sortedWith.toCollection(ArrayList())
            lateinit var categorieItemFilter: SettingsSubModuleCategoryObjectModel
            // Picks the section whose pushInternalKey matches sectionItem; when several match, the
            // last one wins. If none matches, reading categorieItemFilter below throws because it
            // was never set.
            newsPushOBJ.forEach { newsObj ->
                if (newsObj.pushInternalKey == sectionItem.pushInternalKey) categorieItemFilter = newsObj
            }




            Log.e(
                "CheckParenteerrr",
                sectionItem.pushInternalKey + "   " + sectionItem.title + "  " + sectionItem.moduleType + " childSize " + sectionItem.settingsCategoryObjectModel.size
            )
            Log.e(
                "checkParent 2",
                categorieItemFilter.pushInternalKey + "   " + categorieItemFilter.title + "  " + categorieItemFilter.moduleType + " childSize " + categorieItemFilter.settingsCategoryObjectModel.size
            )
            Log.e(
                "checkSamecases1 Chlid",
                categorieItemFilter.settingsCategoryObjectModel[pos].title + "  " + item.title + " "
            )
            Log.e(
                "checkSamecases2 Chlid",
                categorieItemFilter.settingsCategoryObjectModel[pos].id.toString() + "  " + item.id + " "
            )
            // The category at pos must have the same title and id as the tapped item. If it does
            // not, nothing is saved or changed.
            if (categorieItemFilter.settingsCategoryObjectModel[pos].title == item.title && categorieItemFilter.settingsCategoryObjectModel[pos].id == item.id) {
                // check from parent its correct
                for (i in newsPushOBJ.indices) {
                    // Sets isOn at pos in every section with this push key, so sections sharing a
                    // key stay in step.
                    if (newsPushOBJ[i].pushInternalKey == sectionItem.pushInternalKey) {
                        categorieItemFilter = newsPushOBJ[i]
                        newsPushOBJ[i].settingsCategoryObjectModel[pos].isOn = state
                    }
                }
                Log.e("Parent Chlid", "FRC match")
                // Saves under the same key format used by setDefaultsFirstTime and the all switch.
                sharedPreference.save(
                    mainConfig.newsName + categorieItemFilter.title + categorieItemFilter.pushInternalKey + categorieItemFilter.settingsCategoryObjectModel[pos].title + categorieItemFilter.settingsCategoryObjectModel[pos].id,
                    state.toString()
                )
                // True when any category in any section is off after this change.
                var isIndexPassTrue = false
                for (i in newsPushOBJ.indices) {
                    val item = newsPushOBJ[i].settingsCategoryObjectModel.find { it.isOn == false }
                    if (item != null) {
                        Log.e("loop", "Terminated")
                        isIndexPassTrue = true
                        break
                    } else {
                        isIndexPassTrue = false
                    }
                }
                // When a category was just turned off and the stored all value is true, the all
                // switch is turned off. For example, three categories all on, one turned off,
                // gives all = false.
                if (isIndexPassTrue) {
                    Log.e("resultAnyonSwitchClickfalsePresent", " " + isIndexPassTrue)
                    if (sharedPreference.getValueString(KEY_NAME_ALL_NEWS) != null) {
                        val resultKEY_NAME_ALL_NEWS = sharedPreference.getValueString(KEY_NAME_ALL_NEWS)
                        Log.e("rSwitchClickKEY_NAME_ALL_NEWS", " " + resultKEY_NAME_ALL_NEWS)
                        if (state != true) {
                            if (resultKEY_NAME_ALL_NEWS!!.toBoolean()) {
                                sharedPreference.save(KEY_NAME_ALL_NEWS, false.toString())
                                // The "ignore" tag lets the all-switch listener save false without
                                // turning every category off.
                                allSwitch.tag = "ignore"
                                allSwitch.isChecked = false
                                allSwitch.tag = null
                                // The refresh is posted to the RecyclerView so it runs after the
                                // current event handling is done.
                                notificationRecyclerView.post {
                                    notificationRecyclerView.adapter!!.notifyDataSetChanged()
                                    adapter.notifyAdapterSetChangePost()



                                }
                            }
                        }
                    }

                } else {
                    // No category is off. If this tap turned one on and the stored all value is
                    // not true, the all switch is turned back on. For example, turning the last
                    // off category back on gives all = true.
                    Log.e("resultAnyonSwitchClick", "notFound")
                    if (sharedPreference.getValueString(KEY_NAME_ALL_NEWS) != null) {
                        Log.e("resultTrue", "notFound_All")
                        val resultKEY_NAME_ALL_NEWS = sharedPreference.getValueString(KEY_NAME_ALL_NEWS)
                        if (state == true) {
                            if (resultKEY_NAME_ALL_NEWS!!.toBoolean() != true) {
                                Log.e("resultTrueR", "toBoolean " + state)
                                sharedPreference.save(KEY_NAME_ALL_NEWS, true.toString())
                                // Tagged again so the listener saves true without writing every
                                // category.
                                allSwitch.tag = "ignore"
                                allSwitch.isChecked = true
                                allSwitch.tag = null
                                notificationRecyclerView.post {
                                    notificationRecyclerView.adapter!!.notifyDataSetChanged()
                                    adapter.notifyAdapterSetChangePost()

                                }
                            }
                        }


                    }

                }

            } else {
                Log.e("Parent Chlid", "FRC Not match")

            }

        }

        /**
         * Adapter callback for a tap while notifications are blocked. It matches the section and
         * category like onSwitchClick and sets isOn, but writes no preference and leaves the all
         * switch alone.
         */
        override fun onSwitchClickPermissionOffState(
            sectionItem: com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel,
            item: NotificationSettingsSelectedDataModel,
            state: Boolean, pos: Int
        ) {
            Log.e("onSwitchClickPermissionOffState", sectionItem.title)
            val sortedWith = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel> { it.title }.thenBy { it.moduleType }.thenBy { it.pushInternalKey })
            val newsPushOBJ = sortedWith.toCollection(ArrayList())
            lateinit var categorieItemFilter: SettingsSubModuleCategoryObjectModel
            newsPushOBJ.forEach { newsObj ->
                when (newsObj.pushInternalKey == sectionItem.pushInternalKey) {
                    true -> categorieItemFilter = newsObj
                    false -> {}
                }

            }
            // Same title and id check as onSwitchClick. On a mismatch the lists are not refreshed.
            if (categorieItemFilter.settingsCategoryObjectModel[pos].title == item.title && categorieItemFilter.settingsCategoryObjectModel[pos].id == item.id) {
                // check from parent its correct
                for (i in newsPushOBJ.indices) {
                    when (newsPushOBJ[i].pushInternalKey == sectionItem.pushInternalKey) {
                        true -> {
                            categorieItemFilter = newsPushOBJ[i]
                            newsPushOBJ[i].settingsCategoryObjectModel[pos].isOn = state
                        }
                        false -> {}
                    }
                }

                // Redraws so the switch shows the in-memory state set above.
                notificationRecyclerView.post {
                    notificationRecyclerView.adapter!!.notifyDataSetChanged()
                    adapter.notifyAdapterSetChangePost()

                }


            }
        }

        /**
         * Shows the settings alert whatever the value of statusFlag; the flag is only logged.
         */
        override fun pushSettingsStatus(statusFlag: Boolean) {
            Log.e("pushSettingsStatus", statusFlag.toString())
            showAlertGotoSettings()
        }

        /**
         * Only logs the new state; it has no other effect.
         */
        override fun didChangeSwitchStateOnCell(statusFlag: Boolean) {
            Log.e("didChangeSwitchStateO", statusFlag.toString())
        }

        /**
         * Asks the user to allow notifications. The positive button opens this app's page in the
         * system settings and marks the screen so onResume re-reads the permission.
         */
        private fun showAlertGotoSettings() {
            Log.e("showAlertGotoSettings","zze")
            // Titles, message and both button labels come from MainConfig, and the last argument 2
            // is passed through unchanged.
            val newFragment = CustomAlertDialogFragment.newInstance(
                mainConfig.alertPushNotificationServicesTitle,
                mainConfig.alertPushNotificationServicesMessage,
                mainConfig.pushNotificationServicesActionTitleOne,
                mainConfig.pushNotificationServicesActionTitleTwo, 2
            )
            // Any exception from show, such as when the activity state has already been saved, is
            // printed and logged, and the screen stays open.
            try {
                newFragment.show(supportFragmentManager, "yesNoAlert")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }


            // The click listener is attached after show, on the same fragment instance.
            newFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    // Read and cleared in onResume when the user comes back from the settings
                    // screen.
                    settingsFlag = true

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // The package: uri makes the details screen open for this app and not some
                    // other one.
                    intent.data = Uri.parse("package:$packageName")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(intent)
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }

            })
        }

        /**
         * Re-checks notification permission only after a return from the settings screen opened by
         * the alert; any other resume does nothing here.
         */
        override fun onResume() {
            super.onResume()
            Log.e("onResume", "NotificationSettingsMainActivity")
            // Cleared first so a later resume does not re-run the sync.
            if (settingsFlag) {
                settingsFlag = false
                // Refreshes the global flag from the system, so toggles made after this check use
                // the current permission.
                GlobalApplication.notificationStateFlag =
                    NotificationManagerCompat.from(this).areNotificationsEnabled()
                Log.e(
                    "notiState?",
                    NotificationManagerCompat.from(this).areNotificationsEnabled().toString()
                )
                // The same result is passed both as text for the preferences and as a Boolean for
                // the views.
                if (GlobalApplication.notificationStateFlag!!) {
                    resumeFromSettings("true", true)
                } else {
                    resumeFromSettings("false", false)

                }
            }
        }

        /**
         * Applies the permission result from system settings to the whole screen: the all key, the
         * switches and every category key all get flag. The adapter must already exist, since it
         * is lateinit and is used here.
         */
        private fun resumeFromSettings(flag: String, boolean: Boolean) {
            // flag is either "true" or "false", matching what the toggles store.
            sharedPreference.save(KEY_NAME_ALL_NEWS, flag)
           runOnUiThread{
                // No ignore tag is set, so if the checked state changes, the all-switch listener
                // runs as it would for a user tap.
                allSwitch.isEnabled = boolean
                allSwitch.isChecked = boolean
                // Lets the adapter enable or disable its category switches to match the
                // permission.
                adapter.enableSwitch(boolean)

            }


            // Sorted the same way as in the other methods, although here only the keys are written
            // and isOn is left unchanged.
            val sortedWith = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel> { it.title }.thenBy { it.moduleType }.thenBy { it.pushInternalKey })
            val newsPushOBJ = sortedWith.toCollection(ArrayList())
            for (i in newsPushOBJ.indices) {
                Log.e("resumeFromSettings ", "$i")
                for (j in newsPushOBJ[i].settingsCategoryObjectModel.indices) {
                    // Overwrites every category key with flag, so individual choices are replaced
                    // by all on or all off after returning from settings.
                    sharedPreference.save(
                        mainConfig.newsName + newsPushOBJ[i].title + newsPushOBJ[i].pushInternalKey + newsPushOBJ[i].settingsCategoryObjectModel[j].title + newsPushOBJ[i].settingsCategoryObjectModel[j].id,
                        flag
                    )

                }


            }

            // The refresh is posted so the adapter redraws after the switch updates queued above.
            notificationRecyclerView.post {
                notificationRecyclerView.adapter!!.notifyDataSetChanged()
                adapter.notifyAdapterSetChangePost()

            }


        }

}
