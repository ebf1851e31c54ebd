/*
 * Shows a full-text search screen whose query becomes a filter URL for circumstances. The base URL
 * comes from the launching intent, and the query is added to it as an encoded volltext parameter
 * when it is not blank. Finish, back or keyboard submit posts that URL and an active flag through
 * NotificationCenter, then closes the screen. Reset posts the unfiltered URL at once and keeps the
 * screen open. The query is saved in SharedPreference on pause and restored on create. initView
 * must run first because it sets every lateinit view and computes filterUrl.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import java.net.URLEncoder
import java.util.HashMap

class CircumstancesFilterMainActivity :BaseActivityOrientation() {
    private lateinit var finishToolBarTextView : Button
    private lateinit var resetToolBarTextView : Button
    private lateinit var titleToolBarTextView : TextView
    private lateinit var searchBarView : SearchView
    private lateinit var mainCoordinatorLayout : CoordinatorLayout
    private lateinit var sharedPreference : SharedPreference

    private val mainConfig = MainConfig()


    private lateinit var searchTitleTextView: TextView
    private lateinit var searchBottomTextView: TextView
    private var setQueryCalled = false

    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Holds the current query text. Every onQueryTextChange updates it; finishedPressed reads it,
     * and onPause saves it.
     */
    private var searchBarTextString = ""
    /**
     * Holds "volltext=" plus the URL-encoded query. finishedPressed sets it, and clearElements
     * empties it.
     */
    private var combinedSearchText = ""
    private var dashboardItem : DashboardEntity? = null

    /**
     * Built from baseUrl in initView and clearElements; jsonUrlPrepare appends to this field in
     * place.
     */
    private var filterUrl = ""
    private var baseUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.circumstances_filter_main_activity)

        initView()

        sharedPreference = SharedPreference(this)
        // Restoring runs after initView has registered the query listener, so setQuery triggers
        // onQueryTextChange, which refills searchBarTextString and shows or hides the reset
        // button.
        if (sharedPreference.getValueString(CIRCUMSTANCES_SEARCH_TEXT) != null) {
            Log.e("sharedPreferenceI", "sharedNotAmNull")
            val oldSearchBarTextString = sharedPreference.getValueString(CIRCUMSTANCES_SEARCH_TEXT)
            searchBarView.setQuery(oldSearchBarTextString!!, false)
        } else {
            Log.e("sharedPreferenceI", "errrorfNullll")
        }
    }


    // MARK: UI initView
    private fun initView(){
        val toolbar = findViewById<Toolbar>(R.id.circumstances_filter_toolbar)
        finishToolBarTextView = findViewById<Button>(R.id.circumstances_toolbar_finish_textView)
        resetToolBarTextView = findViewById<Button>(R.id.circumstances_toolbar_reset_textView)
        titleToolBarTextView = findViewById<TextView>(R.id.circumstances_toolbar_title_textView)
        searchBarView = findViewById<SearchView>(R.id.circumstances_filter_searchView)
        mainCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.circumstances_filter_coordinator_layout)

        searchTitleTextView = findViewById<TextView>(R.id.circumstances_filter_search_view_title_textView)
        searchBottomTextView = findViewById<TextView>(R.id.circumstances_filter_recycler_view_footer_textView)

        // The extras must hold a DashboardEntity under this key; the non-null cast throws when it
        // is missing.
        dashboardItem = intent.extras?.get("CIRCUMSTANCES_FILTER_DASHBOARD_ITEM") as DashboardEntity
        Log.e("dashboardItemURLcircumsFi", this.dashboardItem!!.url.toString())

        // The base URL extra is required in the same way, and the unfiltered filterUrl is derived
        // from it.
        baseUrl = intent.extras?.get("CIRCUMSTANCES_FILTER_BASE_URL") as String
        filterUrl = AppConfig().circumstancesFilterItemsUrl(baseUrl)
        Log.e("fffvcircumsFilte", baseUrl)
        Log.e("fffvSfilterUrl", filterUrl)


        // Expands the search field and focuses it so typing can start at once.
        searchBarView.isIconified = false
        searchBarView.requestFocus()


        // Returning true consumes every touch on the coordinator layout.
        findViewById<CoordinatorLayout>(R.id.circumstances_filter_coordinator_layout).setOnTouchListener { _, _ ->
            println("hbvurebeiufc")
            true
        }


        setSupportActionBar(toolbar)
        if (supportActionBar != null){
            setSupportActionBar(toolbar)
        }

        val activity = this
        // The navigation icon goes through onBackPressed, which also posts the current filter via
        // finishedPressed.
        toolbar.setNavigationOnClickListener {
            activity.onBackPressed()
        }

        // MARK: UI Tweaks

        setSupportActionBar(toolbar)
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            it.title = ""
        }
        finishToolBarTextView.textSize = 17F
        resetToolBarTextView.textSize = 17F
        titleToolBarTextView.textSize = 18F
        resetToolBarTextView.visibility = View.GONE

        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.circumstancesTintColor))

        toolbar.setNavigationOnClickListener {
            activity.onBackPressed()
        }

        // SRC_ATOP recolours the navigation icon with the circumstances tint.
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.circumstancesTintColor), PorterDuff.Mode.SRC_ATOP)


        // Hide Search Bars underline (a line below the search field)
        val searchPlateId = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlateView = searchBarView.findViewById<View>(searchPlateId)
        if (searchPlateView != null) {
            val searchPlateBackgroundColor = Color.TRANSPARENT
            searchPlateView.setBackgroundColor(searchPlateBackgroundColor)
        }
        val closeButtonId = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(closeButtonId)
        if (closeButton != null) {
            closeButton.setColorFilter(Color.parseColor(GlobalApplication.circumstancesTintColor))
        }


        val searchTextId = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val searchTextView = searchBarView.findViewById<TextView>(searchTextId)
        if (searchTextView != null) {
            searchTextView.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))
        }

        // MARK: UI Button Listeners

        finishToolBarTextView.setOnClickListener {
            activity.finishedPressed()
        }

        resetToolBarTextView.setOnClickListener {
            activity.resetPressed()
        }


        // handle clicks on title and footer textViews to hide Keyboard

        searchTitleTextView.setOnClickListener({
            searchBarView.clearFocus()

            hideKeyboard()
        })

        searchBottomTextView.setOnClickListener({
            searchBarView.clearFocus()

            hideKeyboard()
        })



        // All these callbacks return false, so SearchView's default handling still runs after
        // them.
        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                println("onQueryTextSubmit")
                finishedPressed()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                println("onQueryTextChange   $newText")
                searchBarTextString = newText

                // Only "" and a single space count as blank; "  " (two spaces) shows the reset
                // button.
                if (newText == ""|| newText == " ") {
                    resetToolBarTextView.visibility = View.GONE
                } else {
                    resetToolBarTextView.visibility = View.VISIBLE
                }
                return false
            }

        })

    }

    // MARK: Lifecycle
    override fun onBackPressed() {
        // super runs first, then finishedPressed posts the filter and calls finish.
        super.onBackPressed()
        Log.e("back", "pressed")
        finishedPressed()
    }

    /**
     * Picks between the unfiltered URL with active "false" and the query URL with active "true".
     * Example: query "Bad Ems" gives combinedSearchText "volltext=Bad+Ems" (URLEncoder turns the
     * space into '+'), and the posted URL is filterUrl + "&volltext=Bad+Ems".
     */
    private fun finishedPressed() {
        val informationMap = HashMap<String, String>()

        if (searchBarTextString == "" || searchBarTextString == " ") {

            informationMap[CIRCUMSTANCES_FILTER_URL_PASS] = filterUrl
            informationMap[CIRCUMSTANCES_FILTER_ACTIVE_STATE] = "false"

        } else {

            combinedSearchText = "volltext=" + URLEncoder.encode(searchBarTextString, "UTF-8")
            println("combinedIcombinedSearchText$combinedSearchText")

            informationMap[CIRCUMSTANCES_FILTER_URL_PASS] = jsonUrlPrepare()
            informationMap[CIRCUMSTANCES_FILTER_ACTIVE_STATE] = "true"

        }

        // The post happens before finish, so listeners get the URL while this activity is still
        // running.
        NotificationCenter.postNotification(this, NotificationType.CircumstancesFilterUrlPass, informationMap)
        finish()
    }

    private fun resetPressed() {
        // Setting the empty query fires onQueryTextChange, which also clears the text field.
        searchBarView.setQuery("", true)
        searchBarTextString = ""

        // The reset button is hidden after 400 ms on the main thread's Handler.
        Handler().postDelayed({
            resetToolBarTextView.visibility = View.GONE
        }, 400)
        clearElements()

    }

    /**
     * Sends the unfiltered URL right away so the list can drop the filter without this screen
     * closing.
     */
    private fun clearElements() {
        combinedSearchText = ""
        // Rebuilding from baseUrl removes any volltext part that jsonUrlPrepare appended.
        filterUrl = config.circumstancesFilterItemsUrl(baseUrl)
        Log.e("filterUrlclearElements", filterUrl)


        val informationMap = HashMap<String, String>()
        informationMap[CIRCUMSTANCES_FILTER_URL_PASS] = filterUrl
        informationMap[CIRCUMSTANCES_FILTER_ACTIVE_STATE] = "false"

        NotificationCenter.postNotification(this, NotificationType.CircumstancesFilterUrlPass, informationMap)

        // The search field stays expanded and focused for a new query.
        searchBarView.isIconified = false
        searchBarView.requestFocus()
    }

    /**
     * Appends to filterUrl itself, not to a copy. A second call without clearElements in between
     * adds the parameter again, giving "...&volltext=a&volltext=a".
     */
    private fun jsonUrlPrepare(): String {

        if (combinedSearchText.length > 0) {
            filterUrl += "&" + combinedSearchText
        }
        return filterUrl
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The coordinator's window token lets the input method close the keyboard for this window.
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }

    // SharedPreference Stuff
    override fun onPause() {
        super.onPause()
        println("onPause")
        // Blank queries are saved as well, so the next onCreate restores an empty field.
        sharedPreference.save(CIRCUMSTANCES_SEARCH_TEXT, searchBarTextString)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Screens started from here slide up over the current one.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        // Closing slides this screen down.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("on destroy")
    }

    override fun onResume() {
        super.onResume()
        println("on onResume")
    }

    companion object {
        /**
         * SharedPreference key for the saved query text.
         */
        const val CIRCUMSTANCES_SEARCH_TEXT = "CIRCUMSTANCES_SEARCH_TEXT"
        /**
         * Key in the posted map for the filter URL.
         */
        const val CIRCUMSTANCES_FILTER_URL_PASS = "CIRCUMSTANCES_FILTER_URL_PASS"
        /**
         * Key in the posted map for "true" or "false", saying whether a text filter applies.
         */
        const val CIRCUMSTANCES_FILTER_ACTIVE_STATE = "CIRCUMSTANCES_FILTER_ACTIVE_STATE"
    }
}
