/*
 * Shows the calendar push-notification settings screen, with one switch for all categories and one
 * switch per category, and keeps the switches, SharedPreference and the system notification
 * permission in step. onCreate reads the dashboard lists from the intent. initView picks out every
 * calendar-type module, whether top-level or a microsite submodule, and fireAndForgetNetworkCall
 * starts a staggered background job for each one. jsonPrivacyLoad fetches a module's category list
 * and passes it on through a notify closure. completeTask then builds the adapter from the sorted
 * sections, and the switch handlers write each change under keys built from calendarName, section
 * title, pushInternalKey, category title and id. onBackPressed publishes the sorted sections to
 * GlobalApplication, and a Yes in the alert starts a round trip to the system settings that
 * onResume finishes.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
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
import java.io.IOException
import java.util.HashMap
import java.util.Random
import java.util.concurrent.TimeUnit

class SettingsPushVeranstaltungActivity : BaseActivityOrientation(), NotificationSettingsVersionTwoItemsAdapter.SwitchItemToggleListener {

    private lateinit var notificationRecyclerView: RecyclerView
    lateinit var adapter: NotificationSettingsVersionTwoItemsAdapter
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout

    private lateinit var sharedPreference: SharedPreference

    private lateinit var mRandom: Random
    private lateinit var mHandler: Handler

    private lateinit var allCategoryRelativeLayout: RelativeLayout
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var allSwitch: Switch


    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private var hud: KProgressHUD? = null
    private var settingsFlag: Boolean = false

    /**
     * Preference key of the all-categories switch, holding "true" or "false" as a string. It is
     * initialised after mainConfig because property initialisers run in declaration order.
     */
    val KEY_NAME_ALL_VERANSTALTUNG = mainConfig.calendarName + "_All"

    /**
     * The interceptor adds the X-App-Version header to every call made through this client. With
     * retryOnConnectionFailure, onFailure in jsonPrivacyLoad is reached only after OkHttp's own
     * retry on connection failures has failed.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request: Request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("X-App-Version",  MainConfig().appFrameVersion)
            chain.proceed(builder.build())
        }.build()

    /**
     * These three lists stay empty unless the matching intent extra is present. An empty
     * dashboardItemsAll makes initView skip the whole loading path.
     */
    private var dashboardItemsAll: MutableList<DashboardEntity> = mutableListOf()
    private var dashboardSubmodulesAll: MutableList<SubmodulesEntity> = mutableListOf()
    private var dashboardMicrositeLayoutAll: MutableList<MicrositelayoutEntity> = mutableListOf()

    /**
     * One entry per calendar module found by initView (display title, module type, category URL,
     * push key). The index of an entry in this list is what fireAndForgetNetworkCall passes to
     * each job.
     */
    val settingsSubModuleNotificationObjectModel = ArrayList<SettingsSubModuleNotificationObjectModel>()!!
    /**
     * Sections with their category switches. Every handler reads it through sortedWith, which
     * builds a new list holding the same element objects, so setting isOn on a tempList element
     * also changes the element stored here.
     */
    val settingsSubProjectCategoryObjectModel = ArrayList<SettingsSubModuleCategoryObjectModel>()!!

    /**
     * Background scope on the IO dispatcher for the per-module jobs; its Job is shared by all of
     * them.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Entries whose moduleType equals this value are treated as calendar modules in initView.
     */
    private var veranstaltungModuleFixType  =  DashboardModuleType.CALENDAR.moduleType



    /**
     * The progress HUD is shown before anything else and is dismissed only in setDefaultsFirstTime
     * once the adapter is attached. That happens only if completeTask runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_push_veranstaltung_activity)
        progressLoadingView()

        // The extras are cast unchecked to mutable lists, so a value of another type fails with a
        // ClassCastException here rather than being ignored.
        if ( intent.extras?.get("DASHBOARD_ITEMS_ALL") != null) {
            dashboardItemsAll = intent.extras!!.get("DASHBOARD_ITEMS_ALL") as MutableList<DashboardEntity>
            Log.e("dashboardItemsFetched", "${dashboardItemsAll.size}" + " " + this.javaClass.name)
        } else {
            Log.e("dashboardItemsAll.size", "${dashboardItemsAll.size}" + " " + this.javaClass.name)
        }

        if ( intent.extras?.get("DASHBOARD_SUB_ITEMS_ALL") != null) {
            dashboardSubmodulesAll = intent.extras!!.get("DASHBOARD_SUB_ITEMS_ALL") as MutableList<SubmodulesEntity>
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:"+ "${dashboardSubmodulesAll.size}" + this.javaClass.name)
        } else {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull"+this.javaClass.name)
        }

        if (intent.extras?.get("DASHBOARD_MICROSITE_ITEMS_ALL") != null) {
            dashboardMicrositeLayoutAll = intent.extras!!.get("DASHBOARD_MICROSITE_ITEMS_ALL") as MutableList<MicrositelayoutEntity>
            if (dashboardSubmodulesAll.isEmpty()) {

            }
            Log.e("MicrositeItemFD", "${dashboardMicrositeLayoutAll.size}" + this.javaClass.name)
        } else {
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
        }

        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()
        // initView needs dashboardItemsAll, because it builds the module list and starts the
        // network calls, so it must run after the extras are read.
        initView()
        swipeToRefreshLayout = findViewById(R.id.notification_settings_veranstaltung_swipeContainer)
        // Pull-to-refresh is switched off; the layout is only used as a container.
        swipeToRefreshLayout.isRefreshing = false
        swipeToRefreshLayout.isEnabled = false

    }
    /**
     * Returns the app's launcher label. initView uses it as the section title for top-level
     * calendar modules.
     */
    fun Context.getAppName() = applicationInfo.loadLabel(packageManager).toString()

    /**
     * The all-categories row stays hidden until setDefaultsFirstTime has built the adapter. Nested
     * scrolling of the RecyclerView is off so that the surrounding LockableNestedScrollView does
     * the scrolling.
     */
    private fun initView() {
        notificationRecyclerView = findViewById(R.id.notification_settings_veranstaltung_recyclerView)
        scrollView = findViewById(R.id.notification_settings_veranstaltung_nestedScrollView)
        notificationRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        notificationRecyclerView.isNestedScrollingEnabled = false
        allSwitch = findViewById(R.id.notification_settings_veranstaltung_all_switch)
        allCategoryRelativeLayout = findViewById(R.id.notification_settings_veranstaltung_map_main_relativeLayout)
        allCategoryRelativeLayout.visibility = View.GONE

        toolBarView()
        /*   Handling Recyclerview       */
        if (!dashboardItemsAll.isEmpty()) {
            for (item: DashboardEntity in dashboardItemsAll) {
                if (!item.microsite) {
                   // The count covers all dashboard items, so with two or more top-level calendar
                   // modules each title gets a suffix. For example, app "Town" with modules
                   // "Events" and "Sport" gives "Town-Events" and "Town-Sport"; a single module is
                   // titled just "Town". A null moduleType or pushInternalKey on a matching item
                   // throws at the !! calls.
                   if (dashboardItemsAll.filter { it.moduleType ==  veranstaltungModuleFixType}.size > 1) {
                            if (item.moduleType == veranstaltungModuleFixType) {
                                val url = config.calendarCategoriesUrl(item.url.toString())
                                Log.e("microFalse > 1",  this.getAppName() + " " + item.title.toString())
                                settingsSubModuleNotificationObjectModel.add(SettingsSubModuleNotificationObjectModel(this.getAppName()+"-"+ item.title.toString(),item.moduleType!!,url,item.pushInternalKey!!))
                            }
                        }
                        else {
                            if (item.moduleType ==  veranstaltungModuleFixType) {
                                val url = config.calendarCategoriesUrl(item.url.toString())
                                settingsSubModuleNotificationObjectModel.add(SettingsSubModuleNotificationObjectModel(this.getAppName(),item.moduleType!!,url,item.pushInternalKey!!))
                            }
                        }
                }
                else {
                    if (item.microsite) {
                        for (submoduleItem in item.submodules) {
                            // For microsites the count covers only that microsite's own
                            // submodules. Two calendar submodules give "Microsite-Sub1" and
                            // "Microsite-Sub2", while one gives just the microsite title. The
                            // submodule url must not be null, because of the !! call.
                            if (item.submodules.filter { it.moduleType ==  veranstaltungModuleFixType}.size > 1) {
                                if (submoduleItem.moduleType == veranstaltungModuleFixType) {
                                    val url = config.calendarCategoriesUrl(submoduleItem.url!!)
                                    settingsSubModuleNotificationObjectModel.add(SettingsSubModuleNotificationObjectModel(item.title.toString()+"-"+ submoduleItem.title.toString(),submoduleItem.moduleType!!,url,submoduleItem.pushInternalKey!!))

                                }
                            } else {
                                if (submoduleItem.moduleType == veranstaltungModuleFixType) {
                                    val url = config.calendarCategoriesUrl(submoduleItem.url!!)
                                    settingsSubModuleNotificationObjectModel.add(SettingsSubModuleNotificationObjectModel(item.title!!,submoduleItem.moduleType!!,url,submoduleItem.pushInternalKey!!))
                                }
                            }

                        }
                    }
                }

            }

            // Started only when dashboardItemsAll is non-empty. If no calendar module matched, the
            // list is empty and no request is made.
            fireAndForgetNetworkCall()
        }

    }

    /**
     * The title styling casts toolbar child 0 to TextView. It relies on the title view being the
     * first child, and any other view there throws a ClassCastException.
     */
    private fun toolBarView() {
        val toolbar = findViewById<Toolbar>(R.id.notification_settings_veranstaltung_main_toolbar)
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        if (actionbar != null) {
            setSupportActionBar(toolbar)
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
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
            actionBar.title = mainConfig.calendarName
            val childAt = toolbar.getChildAt(0)
            val titleTV = childAt as TextView
            titleTV.textSize = 18f
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        if (toolbar.navigationIcon != null) {
            // Tints the back arrow with colorDefaultTint, and only when the toolbar has a
            // navigation icon.
            toolbar.navigationIcon!!.setColorFilter(toolbar.resources.getColor(R.color.colorDefaultTint), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The toolbar Up arrow goes through onBackPressed, so leaving by either path publishes the
     * section list.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * super.onBackPressed runs first, so the activity is already finishing when the sorted
     * sections are copied into GlobalApplication and the ServerSendData notification is posted.
     * Clearing before addAll replaces the shared list instead of appending to it.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        Log.e("onBackPressed", "onBackPressed")
        val dispatchGroup = DispatchGroup()
        dispatchGroup.enter()


        val sortedList = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel>{ it.title }.
        thenBy{ it.pushInternalKey }.thenBy {it.title})
        val tempList = ArrayList(sortedList)

        GlobalApplication.calendarNotificationVersionTwoObjectModel.clear()
        GlobalApplication.calendarNotificationVersionTwoObjectModel.addAll(tempList)

        dispatchGroup.leave()
        // The posted map has one entry, "BackNotify", which listeners of ServerSendData can use to
        // tell this source apart.
        dispatchGroup.notify {
            val hashMap: HashMap<String,String> = HashMap<String,String>()
            hashMap.put("BackNotify","BackNotify")
            NotificationCenter.postNotification(this@SettingsPushVeranstaltungActivity, NotificationType.ServerSendData, hashMap)
        }
    }


    /**
     * Launches one child job per module index inside ioScope, 500 ms apart, so n modules start at
     * 0, 500, …, (n-1)*500 ms; three modules start at 0, 500 and 1000 ms. The work of each job is
     * given by SettingsPushVeranstaltungActivityFireAndForgetNetworkCallClosure1x1, built with
     * this activity and the index. joinAll only holds back the final log until every child job has
     * finished.
     */
    private fun fireAndForgetNetworkCall() {
        Log.e("logTag", "-----Async network calls handling-----")
        ioScope.launch {
            val jobList: MutableList<Job> = mutableListOf()
            Log.e("logTag", "Making ${settingsSubModuleNotificationObjectModel.size} asynchronous network calls")
            for (index: Int in 0 until settingsSubModuleNotificationObjectModel.size) {
                val job: Job = launch(block = SettingsPushVeranstaltungActivityFireAndForgetNetworkCallClosure1x1(this@SettingsPushVeranstaltungActivity, index))
                jobList.add(job)
                delay(500)
            }
            jobList.joinAll()
            Log.e("logTag", "All Networks calls have completed executing")
        }
    }


    /**
     * Fetches one module's category list asynchronously. The Callback runs on an OkHttp thread and
     * not on the main thread. A missing body returns silently, a body starting with "<" is treated
     * as an HTML error page and shows the server-error dialog, and otherwise each items entry
     * becomes a NotificationSettingsSelectedDataModel of bezeichnung and id. The result goes, with
     * titleText, moduleType and pushInternalKey, to the notify closure.
     */
    fun jsonPrivacyLoad(moduleType: String, titleText: String, url: String, pushInternalKey: String, index: Int) {
        Log.e("jsonPrivacyLoad", "called   $titleText    index $index")
        var dispatchGroup = DispatchGroup()

        val request: Request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val json = response.body?.string() ?: return
                var data: NewsFilterDataModel

                val gson = GsonBuilder().create()
                if (gson != null) {

                    try {
                        if (json.startsWith("<")) {
                            config.showCustomDialogForServerError(this@SettingsPushVeranstaltungActivity)
                        }else{
                            // A JSON "null" makes fromJson return null, and the ?: return then
                            // drops the response without showing a dialog.
                            data = gson.fromJson(json, NewsFilterDataModel::class.java) ?: return
                            dispatchGroup.enter()

                            var calendarFilterItems: ArrayList<NotificationSettingsSelectedDataModel> = ArrayList()
                            for (item: Int in 0 until data.items.size) {
                                val listData = NotificationSettingsSelectedDataModel(data.items[item].bezeichnung,data.items[item].id)
                                calendarFilterItems.add(listData)
                                Log.e("calendarFilterItems"," " + data.items[item].bezeichnung + "   calendarFilterItems size  " +calendarFilterItems.size)
                            }
                            dispatchGroup.leave()
                            dispatchGroup.notify(SettingsPushVeranstaltungActivityJsonPrivacyLoadOnResponseClosure1x1(this@SettingsPushVeranstaltungActivity, titleText, moduleType, pushInternalKey, calendarFilterItems))

                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        config.showCustomDialogForServerError(this@SettingsPushVeranstaltungActivity)
                        e.printStackTrace()
                    } catch (e: JsonSyntaxException) {
                        config.showCustomDialogForServerError(this@SettingsPushVeranstaltungActivity)
                        e.printStackTrace()
                    }
                }

            }

            // Called on timeouts or connection errors. The server-error dialog is the only sign
            // the user gets, and the HUD stays up for this module.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                config.showCustomDialogForServerError(this@SettingsPushVeranstaltungActivity)
            }
        })

    }

    /**
     * The HUD is cancellable, so the user can dismiss it before the categories arrive.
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
     * Public entry point that runs setDefaultsFirstTime.
     */
    fun completeTask() {
        Log.e("Called", " completeTask")
        setDefaultsFirstTime()
    }

    /**
     * Sets up the switches for the sorted sections and then attaches the adapter. UI changes go
     * through runOnUiThread so the method can be called from any thread.
     * GlobalApplication.notificationStateFlag must be non-null because of the !! call. If it is
     * false, both switches stay disabled and the go-to-settings alert appears.
     */
    private fun setDefaultsFirstTime() {
        Log.e("setDefaultsFirstTime", "called")
        val dispatchGroup = DispatchGroup()
        dispatchGroup.enter()
        Log.e("setDefaultsFdispatchGroup", "enter")
        val sortedList = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel>{ it.title }
            .thenBy{ it.pushInternalKey }.thenBy {it.title})
        val tempList = ArrayList(sortedList)
        if (GlobalApplication.notificationStateFlag!!){
            Log.e("setDefaultsFirstTime", "StateFlag!")
        // A stored all-categories value means this is not the first run. That value is put on the
        // switch under the "ignore" tag, so the listener would not cascade it to the categories.
        // Each category then takes its stored value, and a category with no stored key defaults to
        // on.
        if (sharedPreference.getValueString(KEY_NAME_ALL_VERANSTALTUNG) != null) {
            Log.e("setDefaultsFirstTime", KEY_NAME_ALL_VERANSTALTUNG)
            var result = sharedPreference.getValueString(KEY_NAME_ALL_VERANSTALTUNG)
            runOnUiThread {
                allSwitch.isEnabled = true
                allSwitch.tag = "ignore"
                allSwitch.isChecked = result!!.toBoolean()
                Log.e("resultAll", " $result")
                allSwitch.tag = null
            }

            for (ind: Int in 0 until tempList.size) {
                for (inD: Int in 0 until tempList[ind].settingsCategoryObjectModel.size) {
                    // Category key example: calendarName "Kalender", section "Town",
                    // pushInternalKey "k1", category "Sport" with id 5 give
                    // "KalenderTownk1Sport5". The values are concatenated with no separator.
                    if (sharedPreference.getValueString(mainConfig.calendarName + tempList[ind].title +tempList[ind].pushInternalKey+ tempList[ind].settingsCategoryObjectModel[inD].title + tempList[ind].settingsCategoryObjectModel[inD].id ) != null) {
                        val resultString = sharedPreference.getValueString(mainConfig.calendarName + tempList[ind].title + tempList[ind].pushInternalKey + tempList[ind].settingsCategoryObjectModel[inD].title + tempList[ind].settingsCategoryObjectModel[inD].id)
                        tempList[ind].settingsCategoryObjectModel[inD].isOn = resultString!!.toBoolean()
                    }else{
                        Log.e("step 233"," i am null")
                        tempList[ind].settingsCategoryObjectModel[inD].isOn = true
                    }
                }
            }


            // true when at least one category is switched off
            var resultAny : Boolean = false
            // A single category that is off is enough to force the all-categories switch off and
            // to save "false". For example, three categories with one off leave the master switch
            // unchecked.
            for (i in 0 until tempList.size) {
                val any = tempList[i].settingsCategoryObjectModel.firstOrNull {
                    it.isOn == false
                }
                if (any != null) {
                    Log.e("loop", "Terminated")
                    resultAny = true
                    break
                }
            }
            if (resultAny) {
                sharedPreference.save(KEY_NAME_ALL_VERANSTALTUNG, "false")
                runOnUiThread {
                    allSwitch.isEnabled = true
                    allSwitch.tag = "ignore"
                    allSwitch.isChecked = false
                    allSwitch.tag = null
                }
                Log.e("resultAnyFoundFindFalse", " $resultAny")
            } else {
                Log.e("resultAny", "notFound")
            }
        } else {
            Log.e("setDefaultsFirstTime", "notFound")
            sharedPreference.save(KEY_NAME_ALL_VERANSTALTUNG, "true")

                runOnUiThread {
                    allSwitch.isEnabled = true
                    allSwitch.isChecked = true
                }


            for (ind: Int in 0 until tempList.size) {
                Log.e("ujieqqjrews", ind.toString())
                for (inD: Int in 0 until tempList[ind].settingsCategoryObjectModel.size) {
                    sharedPreference.save(mainConfig.calendarName + tempList[ind].title + tempList[ind].pushInternalKey + tempList[ind].settingsCategoryObjectModel[inD].title +  tempList[ind].settingsCategoryObjectModel[inD].id, "true")
                }
            }
        }
        } else {
            Log.e("allSwitch", "GlobalApplication " + GlobalApplication.notificationStateFlag!!)
         runOnUiThread {
             allSwitch.isEnabled = false
             allSwitch.isChecked = GlobalApplication.notificationStateFlag!!
            showAlertGotoSettings()
         }
        }
        dispatchGroup.leave()
        // The listener is attached only after the initial isChecked values are set, so those
        // initial changes do not write to preferences or change the categories.
        dispatchGroup.notify {
            runOnUiThread {
                adapter = NotificationSettingsVersionTwoItemsAdapter(this, mainConfig.calendarName,tempList,this)
                notificationRecyclerView.adapter = adapter
                allCategoryRelativeLayout.visibility = View.VISIBLE

                Log.e("calendarFilteeeeeeerSelected"," " +  settingsSubProjectCategoryObjectModel.size  )
                allSwitchClickListener()
                hud?.dismiss()
            }
        }
    }

    /**
     * Clearing the listener first stops a second call from adding a second handler. The master
     * value is saved before the tag check, so changes made in code are still persisted. Only user
     * changes, where the tag is null, write every category key and isOn to the new state.
     */
    private fun allSwitchClickListener() {
        Log.e("allSwitchClickListener", "caöööed")
        allSwitch.setOnCheckedChangeListener(null)
        allSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.e("allSwitch", isChecked.toString())

            val sortedList = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel>{ it.title }
                .thenBy{ it.pushInternalKey }.thenBy {it.title} )
            val tempList = ArrayList(sortedList)
            // With notifications disabled at system level, a toggle saves and changes nothing, and
            // only the go-to-settings alert appears.
            if (GlobalApplication.notificationStateFlag!!) {
                //for parent
                sharedPreference.save(KEY_NAME_ALL_VERANSTALTUNG, isChecked.toString())

                // a tag marks a programmatic change that must not touch the categories
                if (buttonView.tag != null) {
                    return@setOnCheckedChangeListener
                }

                if (isChecked) {
                    Log.e("buttonView.tagwwww", "null")
                    for (indx: Int in 0 until tempList.size) {
                        Log.e("ujieqqjisOn true", "   $indx")
                        for (inDx: Int in 0 until tempList[indx].settingsCategoryObjectModel.size) {
                            sharedPreference.save(mainConfig.calendarName + tempList[indx].title+ tempList[indx].pushInternalKey + tempList[indx].settingsCategoryObjectModel[inDx].title+ tempList[indx].settingsCategoryObjectModel[inDx].id, "true")
                            tempList[indx].settingsCategoryObjectModel[inDx].isOn = true
                        }
                    }

                } else {
                    Log.e("buttonView.tag", "null")
                    for (indxx: Int in 0 until tempList.size) {
                        Log.e("ujieqqjrewsisON false ", indxx.toString())
                        for (inDxx: Int in 0 until tempList[indxx].settingsCategoryObjectModel.size) {
                            sharedPreference.save(mainConfig.calendarName + tempList[indxx].title + tempList[indxx].pushInternalKey + tempList[indxx].settingsCategoryObjectModel[inDxx].title + tempList[indxx].settingsCategoryObjectModel[inDxx].id, "false")
                            tempList[indxx].settingsCategoryObjectModel[inDxx].isOn = false
                        }
                    }
                }

                runOnUiThread {
                    notificationRecyclerView.adapter!!.notifyDataSetChanged()
                    adapter.notifyAdapterSetChange()
                }
            } else {
                showAlertGotoSettings()
            }

        }
    }


    /**
     * Handles one category switch. The section is found by pushInternalKey, and the last match
     * wins. If no section has that key, the lateinit read throws
     * UninitializedPropertyAccessException. pos must be a valid index into that section's
     * categories.
     */
    override fun onSwitchClick(sectionItem: SettingsSubModuleCategoryObjectModel, item: NotificationSettingsSelectedDataModel, state: Boolean, pos: Int) {
        Log.e("onSwitchClick", state.toString())
        val sortedList = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel>{ it.title }.
        thenBy{ it.pushInternalKey }.thenBy {it.title})
        val tempList = ArrayList(sortedList)
        lateinit var categorieItemFilter: SettingsSubModuleCategoryObjectModel
        for (singleItem in tempList) {
            if (singleItem.pushInternalKey == sectionItem.pushInternalKey) {
                categorieItemFilter = singleItem
            }
        }
        Log.e("CheckParenteerrr",sectionItem.pushInternalKey + "   "+ sectionItem.title + "  " + sectionItem.moduleType + " childSize " +sectionItem.settingsCategoryObjectModel.size)
        Log.e("checkParent 2", categorieItemFilter.pushInternalKey + "   "+ categorieItemFilter.title + "  " + categorieItemFilter.moduleType + " childSize " +categorieItemFilter.settingsCategoryObjectModel.size)
        Log.e("checkSamecases1 Chlid",  categorieItemFilter.settingsCategoryObjectModel[pos].title + "  " + item.title + " " )
        Log.e("checkSamecases2 Chlid",  categorieItemFilter.settingsCategoryObjectModel[pos].id.toString() + "  " + item.id.toString() + " " )


        // The change is applied only when the category at pos has the same title and id as the
        // item that was clicked, which guards against a stale position. isOn is set in every
        // section that shares the pushInternalKey.
        if (categorieItemFilter.settingsCategoryObjectModel[pos].title == item.title && categorieItemFilter.settingsCategoryObjectModel[pos].id == item.id) {
            for (k in 0 until tempList.size) {
                if (tempList[k].pushInternalKey  == sectionItem.pushInternalKey) {
                    categorieItemFilter = tempList[k]
                    tempList[k].settingsCategoryObjectModel[pos].isOn = state
                }
            }
            Log.e("Parent Chlid","FRC match")
            //for Child
            sharedPreference.save(mainConfig.calendarName + categorieItemFilter.title +categorieItemFilter.pushInternalKey+ categorieItemFilter.settingsCategoryObjectModel[pos].title + categorieItemFilter.settingsCategoryObjectModel[pos].id, state.toString())

            // true when at least one category is switched off
            var resultAny : Boolean = false

            for (i in 0 until tempList.size) {
                val any = tempList[i].settingsCategoryObjectModel.firstOrNull {
                    it.isOn == false
                }
                if (any != null) {
                    Log.e("loop", "Terminated")
                    resultAny = true
                    break
                }
            }

            // Keeps the all-categories switch in step with the categories. Example: three
            // categories on and master true; switching one off finds an off category and sets
            // master to false. Switching it back on leaves none off, so master returns to true.
            // The tag stops this change from cascading to all categories.
            if (resultAny) {
                Log.e("resultAnyonSwitchClickfalsePresent", " $resultAny")
                if (sharedPreference.getValueString(KEY_NAME_ALL_VERANSTALTUNG) != null) {
                    val resultKEY = sharedPreference.getValueString(KEY_NAME_ALL_VERANSTALTUNG)
                    Log.e("rSwitchClickKEY_NAME_ALL_VERANSTALTUNG", " $resultKEY")
                    //if false
                    if (state == false) {
                        if (resultKEY!!.toBoolean() == true) {
                            sharedPreference.save(KEY_NAME_ALL_VERANSTALTUNG, "false")
                            allSwitch.tag = "ignore"
                            allSwitch.isChecked = false
                            allSwitch.tag = null
                            notificationRecyclerView.post {
                                notificationRecyclerView.adapter!!.notifyDataSetChanged()
                                adapter.notifyAdapterSetChangePost()
                            }
                        }
                    }
                }

            } else {
                Log.e("resultAnyonSwitchClick", "notFound")
                if (sharedPreference.getValueString(KEY_NAME_ALL_VERANSTALTUNG) != null) {
                    Log.e("resultTrue", "notFound_All")
                    val resultFilter = sharedPreference.getValueString(KEY_NAME_ALL_VERANSTALTUNG)
                    if (state == true) {
                        if (resultFilter!!.toBoolean() == false) {
                            Log.e("resultTrueR", "toBoolean " + state!!.toString())
                            sharedPreference.save(KEY_NAME_ALL_VERANSTALTUNG, "true")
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


        }else {
            //Not equal no key
            Log.e("Parent Chlid","FRC Not match")
        }



    }

    /**
     * Same matching as onSwitchClick, but only the in-memory isOn changes. Nothing is saved and
     * the all-categories switch is left alone.
     */
    override fun onSwitchClickPermissionOffState(sectionItem: SettingsSubModuleCategoryObjectModel, item: NotificationSettingsSelectedDataModel, state: Boolean, pos: Int) {
        Log.e("onSwitchClickPermissionOffState", sectionItem.title)

        val sortedList = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel>{ it.title }.
        thenBy{ it.pushInternalKey }.thenBy {it.title})
        val tempList = ArrayList(sortedList)
        lateinit var categorieItemFilter: SettingsSubModuleCategoryObjectModel
        for (singleItem in tempList) {
            if (singleItem.pushInternalKey == sectionItem.pushInternalKey) {
                categorieItemFilter = singleItem
            }
        }

        if (categorieItemFilter.settingsCategoryObjectModel[pos].title == item.title  && categorieItemFilter.settingsCategoryObjectModel[pos].id == item.id ) {
            for (k in 0 until tempList.size) {
                if (tempList[k].pushInternalKey == sectionItem.pushInternalKey) {
                    categorieItemFilter = tempList[k]
                    tempList[k].settingsCategoryObjectModel[pos].isOn = state
                }
            }
            notificationRecyclerView.post {
                notificationRecyclerView.adapter!!.notifyDataSetChanged()
                adapter.notifyAdapterSetChangePost()
            }
        }

    }



    /**
     * The alert appears whatever statusFlag is.
     */
    override fun pushSettingsStatus(statusFlag: Boolean) {
        Log.e("pushSettingsStatus", statusFlag.toString())
        showAlertGotoSettings()
    }

    override fun didChangeSwitchStateOnCell(statusFlag: Boolean) {
        Log.e("didChangeSwitchStateO", statusFlag.toString())
    }





    /**
     * Any exception from show, for example after the activity state has been saved, is only
     * logged, and the Yes/No listener is still attached. Yes sets settingsFlag and opens this
     * package's app-details settings, so that onResume rereads the permission.
     */
    private fun showAlertGotoSettings() {
        Log.e("showAlertGotoSettings", "zze")
        val customAlertDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertPushNotificationServicesTitle,  mainConfig.alertPushNotificationServicesMessage, mainConfig.pushNotificationServicesActionTitleOne, mainConfig.pushNotificationServicesActionTitleTwo, 2)

        try {
            customAlertDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        customAlertDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                settingsFlag = true
                val intent = Intent("android.intent.action.VIEW")
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + this@SettingsPushVeranstaltungActivity.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                startActivity(intent)
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Acts only after a Yes in the alert. The flag is cleared first so that later resumes do
     * nothing. The system permission is then read into GlobalApplication and applied in both its
     * string and boolean forms.
     */
    override fun onResume() {
        super.onResume()
        Log.e("onResume", "Pushverant")
        if (settingsFlag) {
            settingsFlag = false
            val notificationsEnable = NotificationManagerCompat.from(this).areNotificationsEnabled()
            GlobalApplication.notificationStateFlag = notificationsEnable
            Log.e("notiState?", NotificationManagerCompat.from(this).areNotificationsEnabled().toString())
            if (GlobalApplication.notificationStateFlag!!) {
                resumeFromSettings("true" ,true)
            } else {
                resumeFromSettings("false" ,false)
            }
        }
    }


    /**
     * Overwrites the all-categories key and every category key with flag, so coming back from the
     * system settings turns all categories on or all off. adapter must already be set by
     * setDefaultsFirstTime; otherwise the lateinit access throws.
     */
    private fun resumeFromSettings(flag:String, switchFlag: Boolean) {
        sharedPreference.save(KEY_NAME_ALL_VERANSTALTUNG, flag)
        runOnUiThread {
            allSwitch.isEnabled = switchFlag
            allSwitch.isChecked = switchFlag
            adapter.enableSwitch(switchFlag)
        }

        val sortedList = settingsSubProjectCategoryObjectModel.sortedWith(compareBy<SettingsSubModuleCategoryObjectModel>{ it.title }.
        thenBy{ it.pushInternalKey }.thenBy {it.title})
        val tempList = ArrayList(sortedList)

        for (indx: Int in 0 until tempList.size) {

            Log.e("resumeFromSettings ", indx.toString())
            for (inDx: Int in 0 until tempList[indx].settingsCategoryObjectModel.size) {
                sharedPreference.save(mainConfig.calendarName + tempList[indx].title +tempList[indx].pushInternalKey+ tempList[indx].settingsCategoryObjectModel[inDx].title+ tempList[indx].settingsCategoryObjectModel[inDx].id, flag)
            }
        }

        notificationRecyclerView.post {
            notificationRecyclerView.adapter!!.notifyDataSetChanged()
            adapter.notifyAdapterSetChangePost()
        }
    }
}
