/*
 * Shows a list of weather entries loaded from config.weatherUrl. On create, a progress overlay
 * appears, the toolbar, list and swipe-to-refresh are set up, and an OkHttp request is queued.
 * Gson parses the reply into WeatherDataModel. Its VorhersageEntity entries are appended to
 * weatherItems, its AktuellEntity is kept in weatherTodayObject, and a fresh
 * WeatherItemsListAdapter is installed on the UI thread. Tapping row 0 opens
 * WeatherDetailsActivity with the AktuellEntity, and any other row opens it with weatherItems at
 * that position. A swipe clears the list after two seconds and fetches again, and failures open a
 * yes/no dialog whose Yes calls fetchJson again.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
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
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherDetailsActivity.WeatherDetailsActivity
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
 * Its fields are shared between the UI thread and OkHttp callback threads, and the network
 * callbacks both fill weatherItems and replace adapter.
 */
class WeatherMainActivity : BaseActivityOrientation() {
    private lateinit var weatherRecyclerView: RecyclerView
    lateinit var adapter: WeatherItemsListAdapter
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Created in initView on the main thread, so the delayed refresh runnable posted through it
     * runs on the main looper.
     */
    private lateinit var mHandler: Handler
    private lateinit var mRandom: Random

    private val mainConfig= MainConfig()

    /**
     * Lazy, so findViewById runs only on first access in initView, after setContentView has
     * inflated the layout.
     */
    val mainCoordinatorLayout: CoordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.weather_main_coordinatorLayout) }

    internal val config=AppConfig()
    /**
     * Both network paths append to this list, and doRefresh clears it first. Click positions index
     * it directly, so position 3 opens weatherItems[3].
     */
    var weatherItems = mutableListOf<VorhersageEntity>()

    /**
     * Shown in progressLoadingView. It is dismissed after the first successful fetchJson or when
     * No is tapped in the error dialog.
     */
    private var hud: KProgressHUD? = null

    private val helper= HelperDate()

    private var sharedPreference: SharedPreference? = null

    /**
     * Stays null until a response has been parsed. It is what a tap on row 0 sends to the details
     * screen.
     */
    private var weatherTodayObject:AktuellEntity?=null

    /**
     * Shared by every request. Connect and write time out after 10 s and read after 30 s, and the
     * interceptor adds X-App-Version to each outgoing request.
     */
    private val client = OkHttpClient.Builder().connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            .addInterceptor { chain ->  // add headers
                val builder = chain.request().newBuilder();
                builder.addHeader("X-App-Version", MainConfig().appFrameVersion);
                chain.proceed(builder.build());
            }.build()

    /**
     * Intent extra keys. WEATHER_ITEM_FIRST always carries either WEATHER_ITEM_FIRST or
     * WEATHER_ITEM_ELSE as its value, which tells whether WEATHER_ITEM_TODAY or WEATHER_ITEM is
     * also present.
     */
    companion object {
        const val WEATHER_ITEM = "WEATHER_ITEM"
        const val WEATHER_ITEM_TODAY = "WEATHER_ITEM_TODAY"
        const val WEATHER_ITEM_FIRST = "WEATHER_ITEM_FIRST"
        const val WEATHER_ITEM_ELSE = "WEATHER_ITEM_ELSE"
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, which looks up every view in this layout.
        setContentView(R.layout.weather_main_activity)

        initView()
    }

    private fun initView() {
        // Runs first so the overlay covers the screen while views are wired and the request is in
        // flight.
        progressLoadingView()
        mRandom = Random()
        mHandler = Handler()

        val toolbar = findViewById<View>(R.id.weather_toolbar) as Toolbar

        weatherRecyclerView = findViewById(R.id.weather_RecyclerView) as RecyclerView
        weatherRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so this
        // global must hold a value such as #RRGGBB.
        mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))
        weatherRecyclerView.setBackgroundColor(Color.parseColor(GlobalApplication.listViewBackgroundColorLayout))

        swipeToRefreshLayout =findViewById(R.id.weather_swipeContainer)
        swipeToRefreshLayout.isEnabled=true
        swipeToRefreshLayout.setOnRefreshListener { doRefresh() }

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_shape)!!)
        weatherRecyclerView.addItemDecoration(itemDecoration)

        weatherRecyclerView.addOnItemTouchListener(
                DashboardRecyclerItemClickListener(this, weatherRecyclerView, object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e(("toast reform"), position.toString() + ". item clicked.")

                        var intent= Intent(this@WeatherMainActivity, WeatherDetailsActivity::class.java)

                        // Row 0 sends the AktuellEntity rather than weatherItems[0]. The cast
                        // throws if no response has been parsed yet.
                        if (position == 0) {
                            intent.putExtra(WEATHER_ITEM_FIRST, WEATHER_ITEM_FIRST)
                            intent.putExtra(WEATHER_ITEM_TODAY, weatherTodayObject as Serializable)
                        } else {
                            println("Number too high")
                            intent.putExtra(WEATHER_ITEM_FIRST, WEATHER_ITEM_ELSE)
                            // Any other row sends the entry at the same index, so the position
                            // must be below weatherItems.size.
                            intent.putExtra(WEATHER_ITEM, weatherItems[position] as Serializable)
                        }
                        startActivity(intent)
                    }

                    override fun onItemLongClick(view: View?, position: Int) {

                        print("wvdveveerv")
                    }
                })
        )

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // Enable the Up button
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // This second pass sets the black title colors and the title text. It reads the toolbar's
        // first child as the title TextView, and the cast fails if that child is anything else.
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            // Enable the Up button
            setSupportActionBar(toolbar)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            ab.title = getString(R.string.weather_title)
            val textView = toolbar.getChildAt(0) as TextView
            textView.setTextSize(18f)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val upArrow = toolbar.navigationIcon
        if (upArrow != null) {
            // SRC_ATOP recolors the arrow's opaque pixels with the configured weather tint and
            // keeps its transparency.
            upArrow.setColorFilter(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.weatherTintColor)), PorterDuff.Mode.SRC_ATOP)
        }

        // Runs last, so the RecyclerView exists before any callback assigns its adapter.
        fetchJson(config.weatherUrl)
    }

    private fun progressLoadingView() {
        // show() displays the overlay at once. Because it is cancellable, back can hide it before
        // loading ends.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
    }

    private fun fetchJson(url:String) {
        Log.e("WetterOriginal",url)
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, so view
        // changes are posted with runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }

            override  fun onResponse(call: Call, response: Response) {
                // A null body returns without further action, and the overlay stays visible.
                var body=response.body?.string() ?: return
                val gson= GsonBuilder().create()
                try {
                    // A body starting with < is treated as a markup error page instead of JSON,
                    // and the server-error dialog is shown in its place.
                    if (body.startsWith("<")){
                        config.showCustomDialogForServerError(this@WeatherMainActivity)
                    }else{
                        // Gson returns null for empty input, which also ends the callback quietly.
                        var obj=gson.fromJson(body,WeatherDataModel::class.java) ?: return

                        for (i in 0 until obj.items.hwwetter.vorhersageEntity.size){
                            weatherItems.add(obj.items.hwwetter.vorhersageEntity[i])
                            println("ejniu    ${weatherItems.size}")
                            println("items in    ${weatherItems[i].bewoelkung}")
                        }
                        weatherTodayObject=obj.items.hwwetter.aktuell
                        this@WeatherMainActivity.runOnUiThread {
                            // A new adapter is built over the shared list on every successful
                            // load, instead of notifying the existing one.
                            adapter= WeatherItemsListAdapter(weatherRecyclerView,this@WeatherMainActivity,weatherItems,obj.items.hwwetter.aktuell)
                            weatherRecyclerView.adapter=adapter
                        }
                        hud?.dismiss()
                    }
                }catch (ex:JSONException){
                    ex.printStackTrace()
                }catch (e: IllegalStateException){
                    showInternetErrorDialog()
                    e.printStackTrace()
                }catch (e1:JsonSyntaxException){
                    showInternetErrorDialog()
                    e1.printStackTrace()
                }

            }
        })
    }
    /**
     * The whole refresh runs 2000 ms after the swipe, on the main thread through mHandler.
     */
    private fun doRefresh() {
        mHandler.postDelayed({
            // The old size is captured before clearing, so the removal notice covers every row:
            // with 7 rows it sends notifyItemRangeRemoved(0, 7) and the list empties before the
            // new request starts.
            val count = weatherItems.size

            weatherItems.clear()
            // The guard skips the notice when no load has yet installed an adapter, since reading
            // an uninitialized lateinit would throw.
            if (::adapter.isInitialized) adapter.notifyItemRangeRemoved(0, count)

            val url = config.weatherUrl

            val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(url).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    // The spinner is stopped on the UI thread because this callback runs on an
                    // OkHttp thread.
                    this@WeatherMainActivity.runOnUiThread {
                        this@WeatherMainActivity.swipeToRefreshLayout.isRefreshing = false
                    }
                    showInternetErrorDialog()
                }

                override  fun onResponse(call: Call, response: Response) {
                    // This early return is outside the try, so with a null body the finally block
                    // never runs and the spinner keeps turning.
                    var body=response.body?.string() ?: return
                    val gson= GsonBuilder().create()
                    try {
                        if (body.startsWith("<")){
                            config.showCustomDialogForServerError(this@WeatherMainActivity)
                        }else{
                            var obj=gson.fromJson(body,WeatherDataModel::class.java) ?: return

                            for (i in 0 until obj.items.hwwetter.vorhersageEntity.size){
                                weatherItems.add(obj.items.hwwetter.vorhersageEntity[i])
                            }
                            weatherTodayObject=obj.items.hwwetter.aktuell
                            this@WeatherMainActivity.runOnUiThread {
                                adapter= WeatherItemsListAdapter(weatherRecyclerView,this@WeatherMainActivity,weatherItems,obj.items.hwwetter.aktuell)
                                weatherRecyclerView.adapter=adapter
                                this@WeatherMainActivity.swipeToRefreshLayout.isRefreshing = false
                                // An empty reply disables the swipe gesture, so no further
                                // pull-to-refresh is possible until a later load enables it again.
                                findViewById<SwipeRefreshLayout>(R.id.weather_swipeContainer).isEnabled = !obj.items.hwwetter.vorhersageEntity.isEmpty()
                            }
                        }
                    }catch (ex:JSONException){
                        ex.printStackTrace()
                    }catch (e: IllegalStateException){
                        showInternetErrorDialog()
                        e.printStackTrace()
                    }catch (e1:JsonSyntaxException){
                        showInternetErrorDialog()
                        e1.printStackTrace()
                    }finally {
                        this@WeatherMainActivity.runOnUiThread {
                            this@WeatherMainActivity.swipeToRefreshLayout.isRefreshing = false
                        }
                    }

                }
            })
        }, 2000)
    }
    /**
     * Used by both request paths on failure. The CustomAlertDialogFragment takes its title,
     * message and two button labels from MainConfig.
     */
    internal fun showInternetErrorDialog() {
        var fragment = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle
                , mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne,mainConfig.internetBrokenServicesActionTitleTwo, 2)
        // An exception from show is caught and logged, so no dialog appears but the listener below
        // is still attached.
        try {
            fragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e:Exception){
            e.printStackTrace()
            Log.e("e","${Unit}")
        }
        fragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                val url = config.weatherUrl
                // Retry goes through fetchJson, which appends to weatherItems without clearing it
                // first.
                fetchJson(url)
            }

            override fun onNoClicked() {
                println("onNoClicked")

                // Dismissing the overlay is the only action on No. The list stays as it was.
                runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }
}
