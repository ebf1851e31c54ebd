/*
 * Lets the user narrow gastronomy listings by free-text search and checked categories, then
 * broadcasts the resulting list URL and marker URL through NotificationCenter. onCreate runs
 * initView, which reads the items, base URL and dashboard entity from intent extras, restores
 * previously checked items saved as JSON, marks the matching items selected, and wires up the
 * toolbar, search bar and adapter. The fields searchBarTextString and checkedItemsFromViewCount
 * are shared by all handlers: together they decide whether the reset button shows and whether
 * finishing sends plain or filtered URLs. onPause stores the search text and checked items so the
 * next opening restores them, while clearElements removes the stored items and posts an inactive
 * filter state.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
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

class GastronomieFilterActivity : BaseActivityOrientation() {
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var searchBarView: SearchView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var filterItemsRecyclerView: RecyclerView
    private lateinit var searchTitleTextView: TextView
    private lateinit var recyclerViewTitleTextView: TextView
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Current query text, updated on every change; an empty value together with a zero count means
     * no filter is in effect.
     */
    private var searchBarTextString = ""
    /**
     * Number of checked categories; it starts at the restored count and is re-read from the
     * adapter's checkedItems after each tap.
     */
    private var checkedItemsFromViewCount = 0
    /**
     * Holds "kategories[]=<id>" query parameters built in finishedPressed; clearElements empties
     * it.
     */
    private val selectedIdsInString: ArrayList<String> = ArrayList()
    private var combinedIdsString = ""
    private var combinedSearchText = ""
    private var baseUrl = ""
    /**
     * Items restored from default shared preferences; getArrayList returns this same list when
     * nothing is stored.
     */
    private var retrieveGastronomieSelectedItems: MutableList<GastronomieFilterSelectedDataModel?> =
        mutableListOf()
    /**
     * Unfiltered URLs from AppConfig; jsonUrlPrepare and jsonMarkerUrlPrepare append parameters
     * directly onto these fields.
     */
    private var filterUrl = ""
    private var filterMarkerUrl = ""

    private lateinit var gastronomieFilterItemsAdapter: GastronomieFilterItemsListAdapter
    /**
     * Full list supplied by the caller; the adapter shows each item's isSelected flag.
     */
    private var gastronomieFilterItems: MutableList<GastronomieFilterSelectedDataModel?> =
        mutableListOf()
    private lateinit var dashboardItem: DashboardEntity
    private lateinit var sharedPreference: SharedPreference


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gastronomie_filter_activity)

        // initView must run first, because setQuery below relies on searchBarView and the query
        // listener that initView installs.
        initView()
        sharedPreference = SharedPreference(this)
        if (sharedPreference.getValueString(GASTRONOMIE_SEARCH_TEXT) != null) {
            println("sharedPreference")
            // Passing true as the submit flag also fires onQueryTextChange, which fills
            // searchBarTextString and sets reset-button visibility from the restored text.
            searchBarView.setQuery(sharedPreference.getValueString(GASTRONOMIE_SEARCH_TEXT)!!, true)
        } else {
            println("errrorf nullll")
        }


    }

    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.gastronomie_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.gastronomie_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.gastronomie_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.gastronomie_toolbar_title_textView)
        searchBarView = findViewById(R.id.gastronomie_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.gastronomie_filter_coordinator_layout)
        filterItemsRecyclerView = findViewById(R.id.gastronomie_filter_recyclerView)
        searchTitleTextView = findViewById(R.id.gastronomie_filter_search_view_title_textView)
        recyclerViewTitleTextView =
            findViewById(R.id.gastronomie_filter_list_view_title_textView)

        // The caller must supply all three extras; with a missing extra the value is null, and
        // casting null to these non-null types throws while the screen starts.
        gastronomieFilterItems =
            intent.extras?.get("GASTRONOMIE_FILTER_ITEMS") as MutableList<GastronomieFilterSelectedDataModel?>
        baseUrl = intent.extras?.get("GASTRONOMIE_FILTER_BASE_URL") as String
        dashboardItem = intent.extras?.get("GASTRONOMIE_FILTER_DASHBOARD_ITEM") as DashboardEntity
        filterUrl = AppConfig().gastronomieUrl(baseUrl = baseUrl)
        filterMarkerUrl = AppConfig().gastronomieMarkersUrl(baseUrl = baseUrl)
        println("fffvv gastronomieFilterItems${getArrayList(GASTRONOMIE_FILTER_MODEL_ITEMS)}")

        // On a first opening with nothing stored, this gets back the empty list the field already
        // holds.
        retrieveGastronomieSelectedItems = getArrayList(GASTRONOMIE_FILTER_MODEL_ITEMS)

        // Counting restored items as checked means the reset button and finishedPressed treat a
        // restored selection as active.
        checkedItemsFromViewCount = retrieveGastronomieSelectedItems.size

        // Restored items are deserialized objects, so they are matched by id rather than identity.
        // Example: stored ids 3 and 7 against items 1 to 9 mark items 3 and 7 selected; stored ids
        // absent from the list change nothing.
        for (i in retrieveGastronomieSelectedItems.indices) {
            println("retrieve       ${retrieveGastronomieSelectedItems[i]?.isSelected}${retrieveGastronomieSelectedItems[i]!!.title}")

            val retrieveGastronomieSelectedItemsValue = retrieveGastronomieSelectedItems[i]


            val foundItem =
                gastronomieFilterItems.find { retrieveGastronomieSelectedItemsValue?.id == it!!.id }
            foundItem?.let {
// Item with matching id found, update isSelected property
                it.isSelected = true


            }
        }
        for (i in gastronomieFilterItems.indices) {
            println("config.gastronomieFilterItemseeee${gastronomieFilterItems[i]?.title ?: "uijjjjj"}")

        }

        // Clears focus and hides the keyboard so the search field does not open the keyboard as
        // soon as the screen appears.
        searchBarView.clearFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)


        // Returning true consumes touches that land on the coordinator layout itself.
        findViewById<CoordinatorLayout>(R.id.gastronomie_filter_coordinator_layout).setOnTouchListener { v, event ->
            println("hbvurebeiufc")
            true
        }

        setSupportActionBar(toolbar);
        if (supportActionBar != null) {
            setSupportActionBar(toolbar);
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar);


        if (supportActionBar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.BLACK);
            toolbar.setSubtitleTextColor(Color.BLACK);
            // Blanks the action bar title so only the custom title TextView is shown.
            supportActionBar!!.setTitle("");
        }

        finishToolBarTextView.textSize = 17f
        resetToolBarTextView.textSize = 17f
        titleToolBarTextView.textSize = 18f

        // Hidden at start; the query and item listeners show it once there is text or a checked
        // item.
        resetToolBarTextView.isVisible = false

        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.gastronomieTintColor))

        toolbar.setNavigationOnClickListener { onBackPressed() }

        val upArrow = toolbar.navigationIcon
        upArrow?.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor), PorterDuff.Mode.SRC_ATOP)

        // These SearchView child ids are looked up by name at runtime. findViewById can return
        // null for them, so the results are used with ?.
        val searchPlateId = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlate = searchBarView.findViewById<View>(searchPlateId)
        searchPlate?.setBackgroundColor(Color.TRANSPARENT)

        val textViewId = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val mSearchText = searchBarView.findViewById<TextView>(textViewId)
        mSearchText?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))


        finishToolBarTextView.setOnClickListener {
            finishedPressed()
        }

        resetToolBarTextView.setOnClickListener {
            resetPressed()
        }

        searchTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
        }

        recyclerViewTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
        }



        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Task to be performed when query is submitted
                println("onQueryTextSubmit")
                searchBarView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Task to be performed when query text changes.

                Log.e("onQueryTextChange", newText)
                searchBarTextString = newText
                // Example: with no checks and a query of "a", reset becomes visible; erasing the
                // text back to "" hides it again. Returning false leaves the default SearchView
                // handling in place.
                if ((checkedItemsFromViewCount == 0) && (newText == "")) {

                    resetToolBarTextView.isVisible = false
                } else {

                    resetToolBarTextView.isVisible = true
                }
                return false
            }
        })


        val closeButtonId = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(closeButtonId)
        closeButton?.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))

        closeButton.setOnClickListener {
            println("closeButton")

            // Hidden first, but setQuery("", true) then runs onQueryTextChange, which shows the
            // button again when items are still checked.
            resetToolBarTextView.isVisible = false

            searchBarView.clearFocus()
            searchBarView.setQuery("", true)
            combinedSearchText = ""


            // Only with no checked items does closing the search also reset all state and post the
            // inactive state.
            if (checkedItemsFromViewCount == 0) {
                clearElements()
            }

        }


        // Runs after each item tap. When both the query and the checked set are empty,
        // clearElements immediately posts the unfiltered, inactive URLs.
        gastronomieFilterItemsAdapter =
            GastronomieFilterItemsListAdapter(this, gastronomieFilterItems as List<GastronomieFilterSelectedDataModel>, dashboardItem) { item ->
                println("listenerjjjj${item.title}")
                searchBarView.clearFocus()
                hideKeyboard()
                checkedItemsFromViewCount = gastronomieFilterItemsAdapter.checkedItems.size
                println("checkedItemsFromViewCount$checkedItemsFromViewCount")

                if ((checkedItemsFromViewCount == 0) && (searchBarTextString == "")) {
                    resetToolBarTextView.isVisible = false
                    Log.e("checkedItems zero", "searchBarTextString == empty ")

                    clearElements()
                } else {
                    resetToolBarTextView.isVisible = true
                }


            }

        // Seeds the adapter's checked set with the restored items, so finishing includes them even
        // if the user taps nothing.
        for (i in retrieveGastronomieSelectedItems.indices) {
            println("retrieve checkedItems      ${retrieveGastronomieSelectedItems[i]?.isSelected}${retrieveGastronomieSelectedItems[i]!!.title}")

            gastronomieFilterItemsAdapter.checkedItems.add(retrieveGastronomieSelectedItems[i]!!)
        }



        gastronomieFilterItemsAdapter.setItemClickListener(GastronomieFilterActivityInitViewClosure13())
        filterItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerView.adapter = gastronomieFilterItemsAdapter
    }

    /**
     * Back navigation also posts the current filter, because finishedPressed runs after the
     * default handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishedPressed()


    }

    /**
     * Example: query "Café Nord" with checked ids 4 and 9 gives filterUrl +
     * "&kategories[]=4&kategories[]=9&volltext=Caf%C3%A9%20Nord". Uri.encode percent-encodes
     * spaces and UTF-8 bytes.
     */
    private fun finishedPressed() {
        val map = HashMap<String, String>()
        if ((searchBarTextString == "") && (checkedItemsFromViewCount == 0)) {

            Log.e("search bar is empty", "checkedItemsFromViewCount is zero also ")

            // With no query and no checks, the unmodified base URLs are sent.
            map[GASTRONOMIE_FILTER_URL_PASS] = filterUrl
            map[GASTRONOMIE_FILTER_MARKER_URL_PASS] = filterMarkerUrl
            map[GASTRONOMIE_FILTER_ACTIVE_STATE] = "true"


        } else {
            Log.e("search bar is not empty", "checkedItemsFromViewCount is not zero ")
            // In this branch the value is never empty, so "&volltext=" is appended even when only
            // categories are checked.
            combinedSearchText =
                "volltext=" + Uri.encode(searchBarTextString)

            for (i in gastronomieFilterItemsAdapter.checkedItems.indices) {


                selectedIdsInString.add("kategories[]=${gastronomieFilterItemsAdapter.checkedItems[i]!!.id}")
                println("selectedIdsInString$selectedIdsInString")
            }
            combinedIdsString = selectedIdsInString.joinToString(separator = "&")
            println("combinedIdsString$combinedIdsString")

            map[GASTRONOMIE_FILTER_URL_PASS] = jsonUrlPrepare()
            map[GASTRONOMIE_FILTER_MARKER_URL_PASS] = jsonMarkerUrlPrepare()
            // Both branches send the active state as "true"; only clearElements sends "false".
            map[GASTRONOMIE_FILTER_ACTIVE_STATE] = "true"

        }
        NotificationCenter.postNotification(
            this@GastronomieFilterActivity,
            NotificationType.GastronomieFilterUrlPass,
            map
        )
        // Posting happens before finish, so listeners receive the map while this activity is
        // closing.
        finish()

    }

    /**
     * setQuery with submit fires the query listener, and the selection flags are then cleared and
     * the list redrawn. The reset button is hidden 400 ms later on the current thread's looper,
     * while clearElements runs right away.
     */
    private fun resetPressed() {
        searchBarView.setQuery("", true)

        searchBarTextString = ""


        for (i in gastronomieFilterItems.indices) {
            gastronomieFilterItems[i]!!.isSelected = false
            println("isSelected${gastronomieFilterItems[i]?.isSelected ?: true}")
        }
        gastronomieFilterItemsAdapter.notifyDataSetChanged()
        Handler().postDelayed({

            resetToolBarTextView.isVisible = false

        }, 400)


        clearElements()

    }

    /**
     * Returns every filter field to its empty state, deletes the stored checked items, and tells
     * listeners the filter is inactive. filterUrl is rebuilt from baseUrl, so any parameters
     * appended earlier by jsonUrlPrepare are dropped.
     */
    private fun clearElements() {
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""
        checkedItemsFromViewCount = 0
        filterUrl = config.gastronomieUrl(baseUrl = baseUrl)
        gastronomieFilterItemsAdapter.checkedItems.clear()
        retrieveGastronomieSelectedItems.clear()
        sharedPreference.removeValue(GASTRONOMIE_FILTER_MODEL_ITEMS)
        val map = HashMap<String, String>()
        map[GASTRONOMIE_FILTER_URL_PASS] = filterUrl
        map[GASTRONOMIE_FILTER_MARKER_URL_PASS] = filterMarkerUrl
        map[GASTRONOMIE_FILTER_ACTIVE_STATE] = "false"

        NotificationCenter.postNotification(
            this@GastronomieFilterActivity,
            NotificationType.GastronomieFilterUrlPass,
            map
        )

    }

    /**
     * The appended result is written back into filterUrl, so the field and the return value are
     * the same string. The ids part comes before the text part, each prefixed with "&".
     */
    private fun jsonUrlPrepare(): String {

        if (combinedIdsString.isNotEmpty()) {
            filterUrl += "&$combinedIdsString"
        }

        if (combinedSearchText.isNotEmpty()) {
            filterUrl += "&$combinedSearchText"
        }

        return filterUrl
    }

    /**
     * Builds the marker URL the same way as jsonUrlPrepare, appending onto filterMarkerUrl.
     */
    private fun jsonMarkerUrlPrepare(): String {

        if (combinedIdsString.isNotEmpty()) {
            filterMarkerUrl += "&$combinedIdsString"
        }

        if (combinedSearchText.isNotEmpty()) {
            filterMarkerUrl += "&$combinedSearchText"
        }

        return filterMarkerUrl
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)

    }

    /**
     * The search text goes through the SharedPreference wrapper, and the checked items go as Gson
     * JSON into default shared preferences under the key that getArrayList reads. apply writes in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        println("onPause")
        sharedPreference.save(GASTRONOMIE_SEARCH_TEXT, searchBarTextString)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs.edit()


        val gson = Gson()
        val jsonText = gson.toJson(gastronomieFilterItemsAdapter.checkedItems)
        editor.putString(GASTRONOMIE_FILTER_MODEL_ITEMS, jsonText)
        editor.apply()


    }

    /**
     * Screens started from here slide up, and finish below slides this screen down.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("gastronomie filter on destroy")
    }

    /**
     * Deserializes with the generic list type taken from the type-token class. When no JSON is
     * stored, the field list itself is returned rather than a new list.
     */
    private fun getArrayList(key: String?): MutableList<GastronomieFilterSelectedDataModel?> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)


        if (json != null) {
            println("json != null")
            val productFromShared =
                gson.fromJson<MutableList<GastronomieFilterSelectedDataModel?>>(
                    json,
                    GastronomieFilterActivityGetArrayListTypeClosure().type
                )

            return productFromShared
        }


        return retrieveGastronomieSelectedItems
    }


    /**
     * These keys name the entries of the posted notification map and the stored preference values,
     * so senders and readers must use the same constants.
     */
    companion object {

        const val GASTRONOMIE_FILTER_URL_PASS = "GASTRONOMIE_FILTER_URL_PASS"
        const val GASTRONOMIE_FILTER_MARKER_URL_PASS = "GASTRONOMIE_FILTER_MARKER_URL_PASS"
        const val GASTRONOMIE_FILTER_ACTIVE_STATE = "GASTRONOMIE_FILTER_ACTIVE_STATE"
        const val GASTRONOMIE_FILTER_MODEL_ITEMS = "GASTRONOMIE_FILTER_MODEL_ITEMS"
        const val GASTRONOMIE_SEARCH_TEXT = "GASTRONOMIE_SEARCH_TEXT"
    }

}
