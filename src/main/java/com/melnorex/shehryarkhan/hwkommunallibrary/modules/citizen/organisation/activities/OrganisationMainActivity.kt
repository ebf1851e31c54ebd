/*
 * Shows a list of organisations for a dashboard entry. onCreate reads a DashboardEntity and an
 * optional SubmodulesEntity and MicrositelayoutEntity from the intent extras, and takes the
 * request URL, colours and title from them. It then builds the toolbar and a progress HUD, and
 * fetches JSON with OkHttp. The response is parsed on the UI thread into OrganisationMainModel,
 * whose items.root list feeds a RootAdapterOrganization on the RecyclerView. The fields set in
 * onCreate must be filled before initView and the request run, because both read them; network and
 * some parse failures show a yes/no alert whose buttons dismiss the HUD.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.adapter.RootAdapterOrganization
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationMainModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Random
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

class OrganisationMainActivity : BaseActivityOrientation() {

    private val mainConfig = MainConfig()
    private var hud: KProgressHUD? = null
    private val config = AppConfig()
    private var mHandler: Handler? = null
    private var mRandom: Random? = null
    private var sharedPreference: SharedPreference? = null
    lateinit var adapter: RootAdapterOrganization
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Shared client with 10 s connect and write timeouts, a 30 s read timeout and retry on
     * connection failure; the interceptor adds the X-App-Version header to every request sent
     * through it.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            val newRequest = builder.build()
            chain.proceed(newRequest)
        }
        .build()

    /**
     * Stays empty unless onCreate fills it from the dashboard or submodule URL, and an empty value
     * stops the request at the guard in onCreate.
     */
    private var baseUrl = ""
    private var tintColorHex = ""
    private var secondaryTintcolor = ""
    private var mainTextcolor = ""
    private var secondaryTextcolor = ""
    private var navigationTitle = ""
    /**
     * Both views are looked up on first access, so they may only be read after setContentView has
     * run; initView is the first to read them.
     */
    val organisationTopLinearLayout by lazy { findViewById<LinearLayout>(R.id.organisation_main_top_linearLayout) }
    val organisationRecyclerView by lazy { findViewById<RecyclerView>(R.id.root_rv_organization) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.organisation_main_activity)
        val data = intent.extras?.get("DASHBOARD_ITEM")
        // The cast throws when the extra is absent or is not a DashboardEntity, so this activity
        // can only be started with one.
        val dashboardEntity : DashboardEntity = data as DashboardEntity
        Log.e("baseUrl Not NUkkl", "$baseUrl ${javaClass.name}")
        dashboardItem = dashboardEntity
        // Microsite entries leave baseUrl and the colour strings empty here; they are expected to
        // come from the submodule extra read below.
        if(dashboardEntity.microsite){
            Log.e("baseUrl must be from Submodule", javaClass.name)
        }else{
            // The URL goes through config.organisationsMainUrl, and each colour is asserted
            // non-null, so a dashboard entry missing one of them throws here.
            baseUrl = config.organisationsMainUrl(dashboardEntity.url.toString())
            secondaryTintcolor = dashboardEntity.secondaryTintcolor!!
            mainTextcolor = dashboardEntity.mainTextcolor!!
            secondaryTextcolor = dashboardEntity.secondaryTextcolor!!
            Log.e("baseUrlMustbeValue", baseUrl)
        }

        val dashboardSubSingleItemData = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")


        // When a submodule is passed, its URL and colours replace whatever the dashboard entry set
        // above, whether or not the entry is a microsite.
        if (dashboardSubSingleItemData != null) {
            dashboardSubSingleItem = dashboardSubSingleItemData as SubmodulesEntity
            baseUrl = config.organisationsMainUrl(dashboardSubSingleItem!!.url!!)
            secondaryTintcolor = dashboardSubSingleItem!!.secondaryTintcolor!!
            mainTextcolor = dashboardSubSingleItem!!.mainTextcolor!!
            secondaryTextcolor = dashboardSubSingleItem!!.secondaryTextcolor!!
            Log.e( "SubmodulesMicro" , "${dashboardSubSingleItem!!.navTitle}${javaClass.name}"  )
        }else {
            this as OrganisationMainActivity
            Log.e( "SubmodulesNull"  , "SubmodulesEntityISNull${javaClass.name}")
        }
        val dashboardMicrositeItemData = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")


        // With a microsite item, the title comes from the submodule, and the URL is set again from
        // it. Without one, the title comes from the dashboard entry.
        if (dashboardMicrositeItemData != null) {
            dashboardMicrositeItem = dashboardMicrositeItemData as MicrositelayoutEntity
            if (dashboardSubSingleItem != null){
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = config.organisationsMainUrl(dashboardSubSingleItem!!.url!!)
            }

            Log.e( "dashboardMicrositeMicro" , "${dashboardMicrositeItem!!.title}${javaClass.name}")
        }else {
            this as OrganisationMainActivity
            navigationTitle = dashboardItem!!.navTitle
            Log.e( "dashboardMicrositeNull" , javaClass.name)
        }


        // The chosen tint is stored both globally and locally; initView reads the global copy to
        // tint the navigation icon, so this must run before initView.
        GlobalApplication.organisationTintColor = tintString()
        tintColorHex = tintString()
        initView()
        sharedPreference = SharedPreference(this)
        mRandom = Random()
        mHandler = Handler()
        // The request runs only for a non-empty URL without spaces. For example, a microsite entry
        // with no submodule leaves baseUrl as "", so the error dialog is shown instead.
        if (baseUrl.isNotEmpty() && !baseUrl.contains(" ")) {
            jsonOrganisationMain(baseUrl,object : DatabaseService.ResultHandler<String>{
                // Success only logs; the HUD is dismissed by the response path itself after its
                // delay.
                override fun onSuccess(data: String) {
                    Log.e("onSuccesserw", data)
                }
                override fun onFailure(titleMessage: String, message: String) {
                    Log.e("onFailure", message)
                    hud?.dismiss()
                }
            })
        } else {
            Log.e("fetchUrlIndexIsNotGood", "$baseUrl")
            showInternetErrorDialog()
            hud?.dismiss()
        }
    }

    /**
     * Builds the toolbar and sets the background colours from the microsite item or the global
     * layout colour. Color.parseColor throws IllegalArgumentException for a string it cannot
     * parse.
     */
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.organisation_main_toolbar)

        if(dashboardMicrositeItem != null){
            organisationTopLinearLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
            organisationRecyclerView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.listViewBackgroundColor))
        }else{
            organisationTopLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            organisationRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
            Log.e( "microsite is null" , " ${javaClass.name}")
        }

        // The HUD shown here stays up until the response path dismisses it, or until a button on
        // the error dialog is pressed.
        progressLoadingView()
        mRandom = Random()
        mHandler = Handler()
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { v -> onBackPressed() }

        setSupportActionBar(toolbar)
        val titleActionBar = supportActionBar
        if (titleActionBar != null) {
            setSupportActionBar(toolbar)
            titleActionBar.setDisplayHomeAsUpEnabled(true)
            titleActionBar.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            titleActionBar.title = navigationTitle
            // Reads the toolbar's first child as its title view; a different first child would
            // throw ClassCastException.
            val textView = toolbar.getChildAt(0) as TextView
            textView.textSize = 18f
        }
        toolbar.setNavigationOnClickListener { v -> onBackPressed() }
        val drawable = toolbar.navigationIcon
        // Uses the global tint set in onCreate, so the back arrow matches the entry's colour.
        drawable?.setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)
    }
    /**
     * Picks the tint in priority order: the submodule's subTintcolor, then the dashboard entry's
     * tintcolor, then the AppConfig default.
     */
    private fun tintString() : String{
        return if (dashboardSubSingleItem != null){
            dashboardSubSingleItem!!.subTintcolor.toString()
        }else if (dashboardItem != null){
            dashboardItem!!.tintcolor.toString()
        }else {
            AppConfig().defaultTintColorHex
        }
    }
    /**
     * The HUD is cancellable, so the user can close it before loading ends.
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
     * Sends a GET to detailsUrl and fills the RecyclerView with the parsed list. The result is
     * reported through handler, and the HUD is closed when loading ends.
     */
    private fun jsonOrganisationMain(detailsUrl : String, handler: DatabaseService.ResultHandler<String>) {
            Log.e("jsonOrganisationMain", detailsUrl)
            val request = Request.Builder()
                .addHeader("X-App-Version",MainConfig().appFrameVersion)
                .url(detailsUrl)
                .build()
            // enqueue runs these callbacks on an OkHttp background thread, which is why all view
            // work below is posted with runOnUiThread.
            client.newCall(request).enqueue(object : Callback{
                override fun onResponse(call: Call, response: Response) {
                    response.body?.let { responseBody ->
                        val data = responseBody.string()
                        if (data == null || GsonBuilder().create() == null) {
                            return
                        }else {
                            try {
                                // A body starting with "<" is treated as markup rather than JSON.
                                // It shows the server error dialog and reports failure, which
                                // dismisses the HUD through the caller's handler.
                                if (data.startsWith("<")) {
                                    config.showCustomDialogForServerError(this@OrganisationMainActivity as Activity)
                                    handler.onFailure("failed", "doubleFailed")
                                } else {
                                    runOnUiThread {
                                        try {
                                            // Parsing happens inside the posted block, so a
                                            // JsonSyntaxException is caught by the inner catch and
                                            // not by the outer ones.
                                            val itemModel: OrganisationMainModel = Gson().fromJson(data, OrganisationMainModel::class.java)
                                            val originalContinentList = itemModel.items.root
                                            this@OrganisationMainActivity.organisationRecyclerView.layoutManager = LinearLayoutManager(this@OrganisationMainActivity)
                                            // Microsite entries use the longer constructor, which
                                            // also receives the microsite and submodule items.
                                            if (dashboardItem!!.microsite){
                                                adapter = RootAdapterOrganization(originalContinentList,this@OrganisationMainActivity.organisationRecyclerView,this@OrganisationMainActivity, secondaryTintcolor,mainTextcolor,secondaryTextcolor,dashboardItem,dashboardMicrositeItem, dashboardSubSingleItem)
                                            }else{
                                                adapter = RootAdapterOrganization(originalContinentList,this@OrganisationMainActivity.organisationRecyclerView,this@OrganisationMainActivity, secondaryTintcolor,mainTextcolor,secondaryTextcolor,dashboardItem)
                                            }
                                            this@OrganisationMainActivity.organisationRecyclerView.adapter = adapter
                                            // The argument is a fixed string; the caller's
                                            // onSuccess only logs it.
                                            handler.onSuccess("alphabetA.url")
                                        } catch (e: JsonSyntaxException) {
                                            e.printStackTrace()
                                            Log.e("MainActivity", "Error parsing JSON data: ${e.message}")
                                        }
                                        // Hide the progress HUD after a short delay
                                        Handler().postDelayed({
                                            // Runs 1.3 s after the list is set up, whether parsing
                                            // succeeded or failed.
                                            this@OrganisationMainActivity.runOnUiThread {
                                                hud?.dismiss()
                                            }
                                        }, 1_300.toLong())
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e:IllegalStateException){
                                handler.onFailure("failed", "doubleFailed")
                                this@OrganisationMainActivity.showInternetErrorDialog()
                                e.printStackTrace()
                            } catch (e:JsonSyntaxException){
                                this@OrganisationMainActivity.showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Connection errors and timeouts land here. The HUD stays visible until a button
                // on the error dialog is pressed.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    this@OrganisationMainActivity.showInternetErrorDialog()
                }
            })
    }

    /**
     * Opens the bundled organisation_tree raw resource as a reader; whoever calls it must close
     * the stream.
     */
    private fun getResultsFromRawJson(): InputStreamReader {
        val ins: InputStream = resources.openRawResource(R.raw.organisation_tree)
        return InputStreamReader(ins)
    }

    private fun showInternetErrorDialog(){
        // Builds the two-button alert from the MainConfig texts for broken internet services.
        val newFragmentAlert = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        // Showing the fragment can throw, for example when called after the activity has saved its
        // state, so the failure is logged and the listener is still attached.
        try {
            newFragmentAlert.show(supportFragmentManager, "yesNoAlert")
        }catch (e: Exception){
            e.printStackTrace()
            Log.e( "e" , Unit.toString())
        }
        // Both buttons do the same thing: each dismisses the HUD on the UI thread.
        newFragmentAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                this@OrganisationMainActivity.runOnUiThread {
                    hud?.dismiss()
                }
            }
            override fun onNoClicked() {
                println("onNoClicked")
                this@OrganisationMainActivity.runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }
    companion object {
        /**
         * Key string whose value matches its name, kept in the companion so other classes can use
         * it without an instance.
         */
        const val ORGANISATIONS_SINGLE_ITEM_URL = "ORGANISATIONS_SINGLE_ITEM_URL"
    }
}
