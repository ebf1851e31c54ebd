/*
 * Shows a settings screen as a list of section headers and entries, routes taps on those entries
 * to other screens, and keeps two server-provided HTML texts and the device's push settings up to
 * date. Dashboard lists arrive as intent extras in onCreate before initView runs, because initView
 * uses whether the submodule and microsite lists are empty to pick the adapter mode and to decide
 * whether to download the impressum and datenschutz JSON. Downloaded htmlContent is stored on
 * GlobalApplication, and the adapter is then refreshed. Two NotificationCenter observers are
 * registered during creation and removed in onDestroy: one retries the downloads once the internet
 * is back, the other sends the push settings payload.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.MainActivityLibrary
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.SettingsAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy.DatenPrivacyMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy.PrivacyDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

    /**
     * Activity behind the settings list; it also receives the adapter's row taps through
     * SettingsItemClickListener.
     */
    class SettingsActivity : BaseActivityOrientation(),SettingsAdapter.SettingsItemClickListener {

 /**
  * Assigned in initView before any fetchJson call is made; the download callbacks call
  * notifyDataSetChanged on it, so it must exist before a response arrives.
  */
 lateinit var adapter : SettingsAdapter

  /**
   * Shared HTTP client for the impressum and datenschutz downloads: 10 s connect and write
   * timeouts, 30 s read timeout, and a retry when the connection fails.
   */
  private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true).writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).addInterceptor { chain ->
                val builder: Request.Builder = chain.request().newBuilder()
                // Every request sent through this client carries the app frame version in the
                // X-App-Version header.
                builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
                return@addInterceptor chain.proceed(builder.build())
            }.build()

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    /**
     * Created in initView; the internet-available receiver and sendPushDataToServer read it, so
     * neither may run before initView.
     */
    private lateinit var sharedPreference: SharedPreference



    private lateinit var listView : ListView
    private lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    /**
     * These start empty so that the emptiness checks in initView, the click handler and the retry
     * paths still work when the launching intent carries no extras.
     */
    private var dashboardItemsAll : MutableList<DashboardEntity> = ArrayList()
    private var dashboardSubmodulesAll : MutableList<SubmodulesEntity> = ArrayList()
    private var dashboardMicrositeLayoutAll : MutableList<MicrositelayoutEntity> = ArrayList()



     override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

         setContentView(R.layout.settings_activity)

         // Each extra is cast without a check to a mutable list; the sender must put a matching
         // list type under that key, or the cast fails here.
         if (intent.extras?.get("DASHBOARD_ITEMS_ALL") != null) {
             dashboardItemsAll = intent.extras!!.get("DASHBOARD_ITEMS_ALL") as MutableList<DashboardEntity>
             Log.e("dashboardItemsFetched", "${dashboardItemsAll.size} ${javaClass.name}")
         } else {
             Log.e("baseUrl", "${dashboardItemsAll.size} ${javaClass.name}")
         }

         if (intent.extras?.get("DASHBOARD_SUB_ITEMS_ALL") != null) {
             dashboardSubmodulesAll =
                 intent.extras!!.get("DASHBOARD_SUB_ITEMS_ALL") as MutableList<SubmodulesEntity>
             Log.e(
                 "SubmoduleMicro",
                 "SubmodulesEntity is Micro:" + dashboardSubmodulesAll.size.toString() + javaClass.name
             )
         } else {
             Log.e("SubmodulesNull", "SubmodulesEntityISNull${javaClass.name}")
         }
         if (intent.extras?.get("DASHBOARD_MICROSITE_ITEMS_ALL") != null) {
             dashboardMicrositeLayoutAll =
                 intent.extras?.get("DASHBOARD_MICROSITE_ITEMS_ALL") as MutableList<MicrositelayoutEntity>
             Log.e("MicrositeItemFD", "${dashboardMicrositeLayoutAll.size}${javaClass.name}")
         } else {
             Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")
         }

         // Registered here, while the internet observer is registered in initView; onDestroy
         // removes both.
         NotificationCenter.addObserver(this, NotificationType.ServerSendData, notificationListenerResponseReceiver)

         // Must come after the extras are read, because initView's adapter mode and download
         // decision depend on the two lists.
         initView()

    }
    /**
     * Handles ServerSendData notifications; the push payload is sent only while
     * GlobalApplication.notificationStateFlag is true.
     */
    private val notificationListenerResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast must carry a BackNotify string extra; if it is missing, the cast to a
            // non-null String throws.
            val receivedValue : String = intent.getStringExtra("BackNotify") as String
            Log.e("bNotify", receivedValue)
            // The flag must already be set; a null flag throws at the !! operator.
            if (GlobalApplication.notificationStateFlag!!){
                sendPushDataToServer()
            }

        }
    }



    private fun initView() {

        // Assigned before the InternetIsAvailable observer is added on the next line, because that
        // observer reads from it.
        sharedPreference = SharedPreference(this)


        NotificationCenter.addObserver(this, NotificationType.InternetIsAvailable, internetAvailableResponseReceiver)



        // Changing StatusBar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the color is resolved against the activity theme; on 21–22 the older
            // overload is used; below 21 the status bar is left unchanged.
            window.statusBarColor = resources.getColor(R.color.colorSettingFragBackgroundColor, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorSettingFragBackgroundColor)
        }
        mainTopCoordinatorLayout = findViewById(R.id.settings_version_two_coordinatorLayout)

        val toolbar : Toolbar = findViewById(R.id.settings_version_two_toolbar)
        listView= findViewById(R.id.settings_version_two_listView)
        swipeToRefreshLayout = findViewById(R.id.settings_version_two_swipeContainer)
        // Pull-to-refresh is switched off, so the list never shows a refresh spinner.
        swipeToRefreshLayout.isRefreshing =false
        swipeToRefreshLayout.isEnabled =false

        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // color.
        mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(mainConfig.settingFragBackgroundColor))

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // Showing the back button in actionbar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        val actionBar2 = supportActionBar
        // Showing the back button in actionbar
        if (actionBar2 != null) {
            setSupportActionBar(toolbar)
            actionBar2.setDisplayHomeAsUpEnabled(true)
            actionBar2.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar2.title = getString(R.string.nav_settings)
// get a reference to the title view
            val toolBar = toolbar.getChildAt(0) as TextView
            toolBar.textSize = 18f

        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val upArrow2 = toolbar.navigationIcon
        // The up arrow is tinted with SRC_ATOP, so it takes the tint color while keeping its own
        // shape.
        if (upArrow2 != null) {
            upArrow2.setColorFilter(
                toolbar.resources.getColor(R.color.colorDefaultTint), PorterDuff.Mode.SRC_ATOP
            )
        }

        // Row order is what the adapter shows: each SectionItem header is followed by its
        // EntryItem rows, giving Notification (news, calendar), General (datenschutz, impressum)
        // and Version (the app version).
        val items = ArrayList<Item>()

        items.add(SectionItem(mainConfig.sectionNotificationTitle))
        items.add(EntryItem(mainConfig.newsName))
        items.add(EntryItem(mainConfig.calendarName))
        items.add(SectionItem(mainConfig.sectionGeneralTitle))
        items.add(EntryItem(mainConfig.dateschutz))
        items.add(EntryItem(mainConfig.impresum))
        items.add(SectionItem(mainConfig.versiontitle))
        // GlobalApplication.version must be set before this screen opens, or the !! throws.
        items.add(EntryItem(GlobalApplication.version!!))

        Log.e("chfzffuf", dashboardSubmodulesAll.size.toString())
        Log.e("wxcewcwe", dashboardMicrositeLayoutAll.size.toString())

        // The adapter's last argument is true only when both lists are non-empty; when both are
        // empty or only one is empty, it is false.
        if (dashboardSubmodulesAll.isEmpty() && dashboardMicrositeLayoutAll.isEmpty()) {
              adapter = SettingsAdapter(applicationContext, items, this, false)
            } else if (dashboardSubmodulesAll.isNotEmpty() && dashboardMicrositeLayoutAll.isNotEmpty()) {
                adapter = SettingsAdapter(applicationContext, items, this, true)
            } else {
                Log.e("NoMoreCrashed", "nonOfTheCaseAzu")
                adapter = SettingsAdapter(applicationContext, items, this, false)

            }

        // A transparent divider with zero height removes the visible separators between rows.
        listView.setAdapter(adapter)
        val color = resources.getColor(android.R.color.transparent)
        val colorDrawableDivider = ColorDrawable(color)
        listView.setDivider(colorDrawableDivider)
        listView.setDividerHeight(0)

        // The two documents are downloaded unless both lists are non-empty. For example, 3
        // submodules and 0 microsite layouts falls into the else branch and downloads both.
        if (dashboardSubmodulesAll.isEmpty() && dashboardMicrositeLayoutAll.isEmpty()) {
            fetchJson(config.impressumUrl,"IMPRESSUM")
            fetchJson(config.datenschutzUrl,"DATENSCHUTZ")

        } else if (dashboardSubmodulesAll.isNotEmpty() && dashboardMicrositeLayoutAll.isNotEmpty()) {
        } else {
            Log.e("caetNonezurwsws", "noneCeeSer")
            fetchJson(config.impressumUrl,"IMPRESSUM")
            fetchJson(config.datenschutzUrl,"DATENSCHUTZ")

        }


    }

        /**
         * Sends a GET to url asynchronously; item, either "IMPRESSUM" or "DATENSCHUTZ", selects
         * which GlobalApplication field receives the parsed htmlContent. Any other item value
         * parses the body but stores nothing.
         */
        private fun fetchJson(url: String, item:String) {

            val daten ="daten $url"
            println(daten)
            val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
            client.newCall(request).enqueue(object : Callback {
                // Network errors and timeouts end here and bring up the retry dialog.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                }
                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    if (body != null) {
                        // The body can be read only once, so it is kept as a string for both the
                        // "<" check and the Gson parse.
                        val responseCodeString = body.string()
                        val gson = GsonBuilder().create()
                        try {
                            // an HTML answer means the server failed
                            if (responseCodeString.startsWith("<")) {
                            // A body that starts with "<" is never handed to Gson.
                            config.showCustomDialogForServerError(this@SettingsActivity)
                        }
                        else {
                                // Gson returns null for an empty body, and the callback then
                                // returns without storing anything.
                                val privacyDataModel: PrivacyDataModel = gson.fromJson(responseCodeString, PrivacyDataModel::class.java)
                                    ?: return
                                // The two calls run in parallel and their responses may arrive in
                                // either order; each one writes only its own field and refreshes
                                // the adapter.
                                if(item == "DATENSCHUTZ"){
                                    GlobalApplication.datenschutzUrl = privacyDataModel.htmlContent
                                    // OkHttp calls onResponse on a background thread, so the
                                    // adapter refresh is posted to the UI thread.
                                    runOnUiThread { adapter.notifyDataSetChanged() }
                                }else if(item == "IMPRESSUM") {
                                    GlobalApplication.impressumUrl = privacyDataModel.htmlContent
                                    runOnUiThread { adapter.notifyDataSetChanged() }
                                }

                        }

                        } catch (exception: JSONException) {
                            // A JSONException only prints its stack trace; unlike the two catches
                            // below, it shows no dialog.
                            exception.printStackTrace()
                        }
                         catch (e: IllegalStateException) {
                            // Gson reports a body whose JSON shape does not match PrivacyDataModel
                            // as IllegalStateException or JsonSyntaxException; both bring up the
                            // retry dialog.
                            showInternetErrorDialog()

                                e.printStackTrace()

                        } catch (e: JsonSyntaxException) {
                            showInternetErrorDialog()
                            e.printStackTrace()
                        }
                    }

                }

            })
        }

    /**
     * Shows a yes/no dialog under the tag "yesNoAlert", after asking dismissAlert to close any
     * earlier dialog with that tag. Yes re-runs the downloads under the same list rule as
     * initView; No only closes the dialog.
     */
    private fun showInternetErrorDialog() {
        dismissAlert()

        //To show dialog with yes/no button
        val yesNoDialog: CustomAlertDialogFragment =
            CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle,mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne,mainConfig.internetBrokenServicesActionTitleTwo,2)
        dismissAlert()

        try {
            // A FragmentManager can refuse to show a dialog, for example after the activity state
            // is saved; any such exception is logged instead of being thrown.
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("e", e.printStackTrace().toString())
        }

        // The listener is attached after show(); the dialog's buttons cannot be tapped before this
        // line runs on the same thread.
        yesNoDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                dismissAlert()
                // The first branch covers both lists empty; the else-if then catches exactly one
                // empty list. When both are non-empty, Yes only closes the dialog.
                if (dashboardSubmodulesAll.isEmpty() && dashboardMicrositeLayoutAll.isEmpty()) {
                     fetchJson(config.impressumUrl,"IMPRESSUM")
            fetchJson(config.datenschutzUrl,"DATENSCHUTZ")
            } else if (dashboardSubmodulesAll.isEmpty() || dashboardMicrositeLayoutAll.isEmpty()) {
                Log.e("caetNonezur", "noneCeeSer")
                fetchJson(config.impressumUrl,"IMPRESSUM")
                fetchJson(config.datenschutzUrl,"DATENSCHUTZ")
            }

            }

            override fun onNoClicked() {
                println("onNoClicked")
                dismissAlert()
            }
        })
    }
    /**
     * Posts to the main thread, looks up the fragment tagged "yesNoAlert" at that moment, and
     * dismisses it 50 ms later. The lookup therefore happens when the posted block runs, not when
     * dismissAlert is called.
     */
    private fun dismissAlert() {
        Handler(Looper.getMainLooper()).post {
            val prev =
                supportFragmentManager.findFragmentByTag("yesNoAlert")
            val runnable = Runnable {
                if (prev != null) {
                    val df =
                        prev as CustomAlertDialogFragment
                    df.dismiss()
                }
            }
            val handler = Handler()
            // The no-argument Handler binds to the current thread's looper; inside the posted
            // block that is the main looper, so dismiss runs on the main thread.
            handler.postDelayed(runnable, 50)
        }
    }


    /**
     * Header row; isSection is always true.
     */
    class SectionItem(override val title: String) : Item {
        override val isSection: Boolean
            get() = true
    }
    /**
     * Tappable row; isSection is always false.
     */
    class EntryItem(override val title: String) : Item {
        override val isSection: Boolean
            get() = false
    }

    /**
     * Row model shared with SettingsAdapter; isSection separates header rows from entry rows.
     */
    interface Item {
        val isSection: Boolean
        val title: String?
    }



    /**
     * Picks the target by comparing the tapped title with the titles in mainConfig, in this order:
     * news, calendar, datenschutz, impressum. If two configured titles were equal, the earlier
     * branch would win. The version row matches none of them and is only logged.
     */
    override fun onItemTextViewClick(itemSettings: Item, pos: Int) {
        if (itemSettings.title == mainConfig.newsName) {
            Log.e("click",itemSettings.title)

            val intent = Intent(this, SettingsPushNewsActivity::class.java)
            intent.putExtra("DASHBOARD_ITEMS_ALL", dashboardItemsAll as Serializable)

            // The dashboard items are always forwarded; the submodule and microsite lists are
            // forwarded only when both are non-empty, which matches the rule used in initView.
            if ((dashboardSubmodulesAll.isNotEmpty()&&(dashboardMicrositeLayoutAll.isNotEmpty()))) {
                intent.putExtra(
                    "DASHBOARD_SUB_ITEMS_ALL",
                    dashboardSubmodulesAll as Serializable

                )

                intent.putExtra(
                    "DASHBOARD_MICROSITE_ITEMS_ALL",
                    dashboardMicrositeLayoutAll as Serializable
                )
            }
            startActivity(intent)
        } else if (itemSettings.title == mainConfig.calendarName) {
            Log.e("click",itemSettings.title)
            val intent = Intent(this, SettingsPushVeranstaltungActivity::class.java)
            intent.putExtra("DASHBOARD_ITEMS_ALL", dashboardItemsAll as Serializable)
            if ((dashboardSubmodulesAll.isNotEmpty()&&(dashboardMicrositeLayoutAll.isNotEmpty()))) {
                intent.putExtra(
                    "DASHBOARD_SUB_ITEMS_ALL",
                    dashboardSubmodulesAll as Serializable

                )

                intent.putExtra(
                    "DASHBOARD_MICROSITE_ITEMS_ALL",
                    dashboardMicrositeLayoutAll as Serializable
                )
            }
            startActivity(intent)
        } else if (itemSettings.title == mainConfig.dateschutz) {
            Log.e("click",itemSettings.title)
            // When at least one list is empty, the page opens only after the datenschutz download
            // has stored a non-empty text; before that, the tap does nothing.
            if (dashboardSubmodulesAll.isEmpty() && dashboardMicrositeLayoutAll.isEmpty()) {
                // Needs GlobalApplication.datenschutzUrl to be non-null; an empty string means not
                // downloaded yet.
                if (GlobalApplication.datenschutzUrl!!.isNotEmpty()) {
                    val intent = Intent(this, DatenPrivacyMainActivity::class.java)
                    intent.putExtra(DATENSCHUTZ, mainConfig.dateschutz)
                    startActivity(intent)
                }
            } else if ((dashboardSubmodulesAll.isNotEmpty()&&(dashboardMicrositeLayoutAll.isNotEmpty()))) {
                val intent = Intent(this, SettingsMicrositePrivacyListMainActivity::class.java)
                // This branch forwards the GlobalApplication models, not this activity's lists,
                // together with the title under PRIVACY_LIST_TITLE.
                intent.putExtra("DASHBOARD_ITEMS_ALL", GlobalApplication.dashboardModulesModel as Serializable)
                intent.putExtra("DASHBOARD_SUB_ITEMS_ALL", GlobalApplication.dashboardSubmodulesModel as Serializable)
                intent.putExtra("DASHBOARD_MICROSITE_ITEMS_ALL", GlobalApplication.dashboardMicrositeLayoutModel as Serializable)
                intent.putExtra(PRIVACY_LIST_TITLE, mainConfig.dateschutz)

                startActivity(intent)
            } else {
                Log.e("wcwCaseNoune", "NonECasee")
                if (GlobalApplication.datenschutzUrl!!.isNotEmpty()) {
                    val intent = Intent(this, DatenPrivacyMainActivity::class.java)
                    intent.putExtra(DATENSCHUTZ, mainConfig.dateschutz)
                    startActivity(intent)
                }
            }
        } else if (itemSettings.title == mainConfig.impresum) {
            Log.e("click",itemSettings.title)
            // Same three-way split as the datenschutz branch, but gated on
            // GlobalApplication.impressumUrl and passing the title under IMPRESSUM.
            if (dashboardSubmodulesAll.isEmpty() && dashboardMicrositeLayoutAll.isEmpty()) {
                if (GlobalApplication.impressumUrl!!.isNotEmpty()) {
                    val intent = Intent(this, DatenPrivacyMainActivity::class.java)
                    intent.putExtra(IMPRESSUM, mainConfig.impresum)
                    startActivity(intent)
                }
            } else if ((dashboardSubmodulesAll.isNotEmpty()&&(dashboardMicrositeLayoutAll.isNotEmpty()))) {
                val intent = Intent(this, SettingsMicrositePrivacyListMainActivity::class.java)
                intent.putExtra("DASHBOARD_ITEMS_ALL", GlobalApplication.dashboardModulesModel as Serializable)
                intent.putExtra("DASHBOARD_SUB_ITEMS_ALL", GlobalApplication.dashboardSubmodulesModel as Serializable)
                intent.putExtra("DASHBOARD_MICROSITE_ITEMS_ALL", GlobalApplication.dashboardMicrositeLayoutModel as Serializable)
                intent.putExtra(PRIVACY_LIST_TITLE, mainConfig.impresum)

                startActivity(intent)
            } else {
                Log.e("wcwCaseNoune32", "NonECasee")
                if (GlobalApplication.impressumUrl!!.isNotEmpty()) {
                    val intent = Intent(this, DatenPrivacyMainActivity::class.java)
                    intent.putExtra(IMPRESSUM, mainConfig.impresum)
                    startActivity(intent)
                }
            }
        } else {
            // Reached by the version row or any title that matches none of the four configured
            // names.
            Log.e("else",itemSettings.title)

        }
    }

    /**
     * Re-runs both downloads only when at least one list is empty and the datenschutz text is
     * still empty; the impressum text is not checked. GlobalApplication.datenschutzUrl must be
     * non-null here.
     */
    private fun checkPrivacyEnable() {
        if (dashboardSubmodulesAll.isEmpty() && dashboardMicrositeLayoutAll.isEmpty()) {
            if (GlobalApplication.datenschutzUrl!!.isEmpty()) {
                fetchJson(config.impressumUrl,"IMPRESSUM")
                fetchJson(config.datenschutzUrl,"DATENSCHUTZ")


            }
        } else if (dashboardSubmodulesAll.isEmpty() || dashboardMicrositeLayoutAll.isEmpty()) {
            if (GlobalApplication.datenschutzUrl!!.isEmpty()) {
                Log.e("caetNonezurDID", "noneCeeSerDIDtheTaske")
                fetchJson(config.impressumUrl,"IMPRESSUM")
                fetchJson(config.datenschutzUrl,"DATENSCHUTZ")
            }
        }
    }

    /**
     * Handles InternetIsAvailable notifications; it closes any open retry dialog and, when the
     * stored flag is "true", retries the missing downloads.
     */
    private val internetAvailableResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing INTERNET_AVAILABLE_FLAG preference makes the receiver do nothing.
            if (sharedPreference.getValueString("INTERNET_AVAILABLE_FLAG") != null) {
                val isInternetAvailableFlag =
                    sharedPreference.getValueString("INTERNET_AVAILABLE_FLAG")!!
                Log.e("setFrag", "isInternetAvailableFlag $isInternetAvailableFlag")
                    // The dialog is closed for every stored flag value, including "false".
                    dismissAlert()
                if (isInternetAvailableFlag == "true") {
                    checkPrivacyEnable()
                }
            }
        }
    }


    /**
     * Removes both observers added in onCreate and initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this,internetAvailableResponseReceiver)
        NotificationCenter.removeObserver(this,notificationListenerResponseReceiver)
    }
    /**
     * Intent extra keys shared with the privacy screens.
     */
    companion object {
       const val DATENSCHUTZ = "DATENSCHUTZ"
        const val IMPRESSUM = "IMPRESSUM"
        const val PRIVACY_LIST_TITLE = "PRIVACY_LIST_TITLE"

    }

    /**
     * Builds {"device_id", "project", "device_token", "platform", "framework_version",
     * "timestamp", "delete_device", "settings": {"push": [node]}}, where node has a "News" and/or
     * "Veranstaltungen" object only when that list is non-empty, and hands it to MyNetworkTask.
     */
    fun sendPushDataToServer() {

        Log.e(
            "SettingActvity",
            "sendPushDataToServer $packageName"
        )

        val pushNodeData = JSONObject() //push node
        val pushNewsNodeData = JSONObject() //News push data implementation
        val pushCalendarNodeData = JSONObject() //Veranstaltungen push data implementation

        // Each entry supplies a title, a pushInternalKey and settingsCategoryObjectModel, whose
        // elements must be NotificationSettingsSelectedDataModel or the casts below throw.
        val newsItems = GlobalApplication.newsNotificationVersionTwoObjectModel
        val calendarItems = GlobalApplication.calendarNotificationVersionTwoObjectModel

        Log.e(
            "newsItems.size",
            "   " + newsItems.size
        )

        // Start push news data implementation
        if (newsItems.size != 0) {

            // For each news entry, one JSON object maps every category id to a boolean; that
            // object is then stored under the entry's pushInternalKey.
            for (i in newsItems.indices) {
                val json = JSONObject()

                for (j in newsItems[i].settingsCategoryObjectModel.indices) {
                    // The preference key is the concatenation newsName + entry title +
                    // pushInternalKey + category title + category id; for example, N, T, K, C and
                    // id 7 give "NTKC7".
                    if ((sharedPreference.getValueString(
                            mainConfig.newsName +
                                    newsItems[i].title +
                                    newsItems[i].pushInternalKey +
                                    (newsItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).title +
                                    (newsItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id
                        )) != null) {

                        // The stored string is turned into a boolean: "true" in any letter case
                        // gives true, and every other stored string gives false.
                        json.put(
                            (newsItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id.toString(),
                            (sharedPreference.getValueString(
                                mainConfig.newsName +
                                        newsItems[i].title +
                                        newsItems[i].pushInternalKey +
                                        (newsItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).title +
                                        (newsItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id
                            )).toString().toBoolean()
                        )

                    } else {
                        Log.e("step 233ee", " i am null")
                        // A category with no stored choice defaults to enabled, so {"7": true}.
                        json.put(
                            (newsItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id.toString(),
                            true
                        )

                    }

                    Log.e(
                        "pushNewsIdData",
                        "" + json.toString(2)
                    )
                }

                // Entries with the same pushInternalKey overwrite each other here; the last one
                // wins.
                pushNewsNodeData.put((newsItems[i]).pushInternalKey, json)

            } // for loop closed
            // For example, with K and id 7 stored as "false", the node becomes {"News": {"K":
            // {"7": false}}}.
            pushNodeData.put("News", pushNewsNodeData)
            Log.e(
                "pushNewsNodeData a",
                "" + pushNodeData.toString(2)
            )
        } else {
            Log.e("sorry", "newsItems.size == 0")
        }
        //End push news data implementation


        //Start push calendar data implementation
        if (calendarItems.size != 0) {
            for (i in calendarItems.indices) {
                val json = JSONObject()

                for (j in calendarItems[i].settingsCategoryObjectModel.indices) {
                    // Same key scheme as the news loop, but prefixed with calendarName; because of
                    // that prefix, news and calendar choices never share a preference key.
                    if ((sharedPreference.getValueString(
                            mainConfig.calendarName +
                                    calendarItems[i].title +
                                    calendarItems[i].pushInternalKey +
                                    (calendarItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).title +
                                    (calendarItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id
                        )) != null) {

                        json.put(
                            (calendarItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id.toString(),
                            (sharedPreference.getValueString(
                                mainConfig.calendarName +
                                        calendarItems[i].title +
                                        calendarItems[i].pushInternalKey +
                                        (calendarItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).title +
                                        (calendarItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id
                            )).toString().toBoolean()
                        )

                    } else {
                        Log.e("calendar", " i am null")
                        json.put(
                            (calendarItems[i].settingsCategoryObjectModel[j] as NotificationSettingsSelectedDataModel).id.toString(),
                            true
                        )

                    }

                    Log.e(
                        "pushCalendarIdData",
                        "" + json.toString(2)
                    )
                }

                pushCalendarNodeData.put((calendarItems[i]).pushInternalKey, json)

            } // for loop closed
            // If both lists are empty, pushNodeData stays {} and the push array holds one empty
            // object.
            pushNodeData.put("Veranstaltungen", pushCalendarNodeData)
            Log.e(
                "pushCalendarNodeData a",
                "" + pushNodeData.toString(2)
            )
        } else {
            Log.e("sorry", "calendarItems.size == 0")
        }
        //End push calendar data implementation
        val payload = JSONObject()
        val settings = JSONObject()
        val pushArray = JSONArray()
        try {
            // The push array always holds exactly one element, the combined node.
            pushArray.put(pushNodeData)
            Log.e("appFrameVersion", MainConfig().appFrameVersion)
            Log.e(
                "frameworkVersionPushServer",
                AppConfig().frameworkVersionPushServer
            )
            settings.put("push", pushArray)
            // The device id and token are read from GlobalApplication as they stand at send time.
            payload.put("device_id", GlobalApplication.deviceID)
            payload.put("project", packageName)
            payload.put("device_token", GlobalApplication.deviceToken)
            payload.put("platform", "android")
            payload.put(
                "framework_version",
                AppConfig().frameworkVersionPushServer
            )
            // Seconds since the epoch: for example, 12345678 ms becomes 12345 after integer
            // division.
            payload.put("timestamp", Date().time / 1000)
            payload.put("delete_device", false)
            payload.put("settings", settings)
            Log.e("printPos", payload.toString(2))
            // The payload is sent as a string through MainActivityLibrary.MyNetworkTask, using
            // this activity as its context.
            MainActivityLibrary.MyNetworkTask(this).execute(payload.toString())
            // The flag is saved once execute returns; this line does not depend on the server's
            // answer.
            sharedPreference.save("PUSH_SERVER_FIRST", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
