/*
 * Shows a filter screen for the geo map: a search field plus a list of category items with
 * checkboxes, and turns the checked categories and search text into a markers URL posted through
 * NotificationCenter. onCreate builds the UI in initView from intent extras, then restores the
 * last search text. initView also restores the last checked items from default SharedPreferences
 * JSON and marks them in both the list and the adapter. checkedItemsFromViewCount and
 * searchBarTextString are shared by the search listener, the adapter callback and the close and
 * reset buttons, and together decide whether the reset button shows and whether a filter exists.
 * Leaving through the finish button or back calls finishedPressed, which posts the result, and
 * onPause saves the text and checked items for the next visit.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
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

class GeoMapIIFilterActivity : BaseActivityOrientation() {

    /**
     * Keys serve both as userInfo entries posted through NotificationCenter and as
     * SharedPreferences keys; GEOMAPII_FILTER_MODEL_ITEMS holds the checked items as JSON and
     * GEOMAPII_SEARCH_TEXT holds the last query.
     */
    companion object {
        // to pass filter url to get related items
        const val GEOMAPII_FILTER_URL_PASS = "GEOMAPII_FILTER_URL_PASS"
        const val GEOMAPII_FILTER_MARKER_URL_PASS = "GEOMAPII_FILTER_MARKER_URL_PASS"
        const val GEOMAPII_FILTER_ACTIVE_STATE = "GEOMAPII_FILTER_ACTIVE_STATE"
        const val GEOMAPII_FILTER_MODEL_ITEMS = "GEOMAPII_FILTER_MODEL_ITEMS"
        const val GEOMAPII_SEARCH_TEXT = "GEOMAPII_SEARCH_TEXT"
    }

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    /**
     * Starts at the restored item count and is refreshed from the adapter's checkedItems on each
     * checkbox change. Zero together with an empty searchBarTextString means no filter: reset
     * stays hidden and finishedPressed sends the plain marker URL.
     */
    private var checkedItemsFromViewCount: Int = 0
    private lateinit var searchBarView: SearchView
    private lateinit var sharedPreference: SharedPreference
    private lateinit var titleToolBarTextView: TextView
    private lateinit var dashboardItem: DashboardEntity
    private lateinit var filterItemsRecyclerView: RecyclerView
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var searchTitleTextView: TextView
    private lateinit var recyclerViewTitleTextView: TextView
    private lateinit var geoMapIIFilterItemsAdapter: GeoMapIIFilterItemsListAdapter
    private val helper = HelperDate()
    private var baseUrl: String = ""
    /**
     * Updated on each onQueryTextChange; this raw text, not combinedSearchText, is saved in
     * onPause and URL-encoded in finishedPressed.
     */
    private var searchBarTextString: String = ""

    /**
     * Gets one "kategories[]=<id>" entry per checked item in finishedPressed and is emptied by
     * clearElements.
     */
    private var selectedIdsInString = ArrayList<String>()
    private var combinedIdsString: String = ""

    private var combinedSearchText: String = ""
    private var retrieveGeoMapIISelectedItems: MutableList<GeoMapIIFilterSelectedDataModel?> = arrayListOf()
    /**
     * Built from baseUrl in initView; jsonMarkerUrlPrepare appends the id and search parts to this
     * same field.
     */
    private var filterMarkerUrl: String = ""
    /**
     * Items from the intent; their isSelected flags drive the checkboxes, and this list is handed
     * to the adapter.
     */
    private var geoMapIIFilterItems: MutableList<GeoMapIIFilterSelectedDataModel?> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_ii_filter_activity)
        initView()
        sharedPreference = SharedPreference(this)
        // setQuery(..., true) runs after initView, so the query listener is already attached and
        // sets searchBarTextString and reset visibility from the restored text. sharedPreference
        // is assigned just above, before any listener that uses it can fire.
        if (sharedPreference.getValueString(GEOMAPII_SEARCH_TEXT) != null) {
            println("sharedPreference")
            val searchText = sharedPreference.getValueString(GEOMAPII_SEARCH_TEXT)!!
            searchBarView.setQuery(searchText, true)
        } else {
            println("errrorf nullll")
        }
    }

    private fun initView() {

        /*Initialize all UI elements*/
        val toolbar = findViewById<Toolbar>(R.id.geo_map_ii_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.geo_map_ii_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.geo_map_ii_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.geo_map_ii_toolbar_title_textView)

        searchBarView = findViewById(R.id.geo_map_ii_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.geo_map_ii_filter_coordinator_layout)

        filterItemsRecyclerView = findViewById(R.id.geo_map_ii_filter_recyclerView)
        searchTitleTextView = findViewById(R.id.geo_map_ii_filter_search_view_title_textView)
        recyclerViewTitleTextView = findViewById(R.id.geo_map_ii_filter_list_view_title_textView)

        /*geo map ii filter item*/
        geoMapIIFilterItems = intent.extras?.get("GEOMAPII_FILTER_ITEMS") as MutableList<GeoMapIIFilterSelectedDataModel?>

        /*Dashboard item*/
        dashboardItem = intent.extras?.get("GEOMAPI_FILTER_DASHBOARD_ITEM") as DashboardEntity

        /*geo-map ii filter base-url*/
        baseUrl = intent.extras?.get("GEOMAPII_FILTER_BASE_URL") as String

        /*Retrieving data from shared preference */
        val geomapiiFilterItems =
            "fffvv geo_map_iiFilterItems" + getArrayList(GeoMapIIFilterActivity.GEOMAPII_FILTER_MODEL_ITEMS)
        println(geomapiiFilterItems)
        // When no JSON is stored, getArrayList returns this field itself, so it stays the initial
        // empty list.
        retrieveGeoMapIISelectedItems = getArrayList(GeoMapIIFilterActivity.GEOMAPII_FILTER_MODEL_ITEMS)

        /*Create marker url*/
        filterMarkerUrl = AppConfig().geoMapIIMarkersUrl(baseUrl)

        /*Get checked items count*/
        checkedItemsFromViewCount = retrieveGeoMapIISelectedItems.size

        /*Match shared pref items config items and check it to be true  */
        for (i in 0 until retrieveGeoMapIISelectedItems.size) {
            println("retrieve       ${retrieveGeoMapIISelectedItems[i]?.isSelected}${retrieveGeoMapIISelectedItems[i]!!.title}")
            geoMapIIFilterItems.firstOrNull { item ->
                retrieveGeoMapIISelectedItems[i]?.let { selected -> item!!.id == selected.id } == true
            }?.isSelected = true
        }

        /*checking filter items*/
        for (i in 0 until geoMapIIFilterItems.size) {
            println("config.geoMapIIFilterItemseeee" + (geoMapIIFilterItems[i]?.title ?: "uijjjjj"))
        }

        /*This block will remove focus from SearchView so that it won't have cursor */
        searchBarView.clearFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)

        /*Click listener for main coordinator layout */
        findViewById<CoordinatorLayout>(R.id.geo_map_ii_filter_coordinator_layout).setOnTouchListener { _, _ ->
            println("hbvurebeiufc")
            true
        }

        /* This block is for toolbar and it checks if toolbar is displayed then set title to empty*/
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }

        toolbar.setNavigationOnClickListener { //handle click event for back button
            onBackPressed()
        }

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            // Clearing the action bar title leaves titleToolBarTextView as the only visible title.
            actionBar.title = ""
        }
        finishToolBarTextView.textSize = 17F
        resetToolBarTextView.textSize = 17F
        titleToolBarTextView.textSize = 18F

        /*This block hides the reset button and sets colors to the toolbar buttons*/

        resetToolBarTextView.visibility = View.GONE
        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.geomapTwoTintColor))

        toolbar.setNavigationOnClickListener { //handle click event for back button
            onBackPressed()
        }
        val upArrow = toolbar.navigationIcon
        upArrow?.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor), PorterDuff.Mode.SRC_ATOP)

        // The search plate, text field and close button are framework views inside SearchView,
        // looked up by name through getIdentifier; the ?. calls skip styling when a lookup finds
        // no view.
        val searchPlateId = searchBarView.context.resources
            .getIdentifier("android:id/search_plate", null, null)
        val searchPlateView = searchBarView.findViewById<View>(searchPlateId)
        searchPlateView?.setBackgroundColor(Color.TRANSPARENT)
        val searchTextId = searchBarView.context.resources
            .getIdentifier("android:id/search_src_text", null, null)
        val searchTextView = searchBarView.findViewById<TextView>(searchTextId)
        searchTextView?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))

        /*============================================Click Listeners======================================================*/

        /*finish button click listener*/
        finishToolBarTextView.setOnClickListener {
            finishedPressed()
        }

        /*reset button click listener*/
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
                println("onQueryTextSubmit")
                searchBarView.clearFocus()
                return true
            }

            // Reset is hidden only when no item is checked and the text is empty; for example, one
            // checked item with empty text keeps it visible. Returning false leaves the default
            // SearchView handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                Log.e("onQueryTextChange", newText)
                searchBarTextString = newText
                if (checkedItemsFromViewCount == 0 && newText == "") {
                    resetToolBarTextView.visibility = View.GONE
                } else {
                    resetToolBarTextView.visibility = View.VISIBLE
                }
                return false
            }
        })

        /*handle close button of SearchView*/
        val searchCrossId = searchBarView.context.resources
            .getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(searchCrossId)
        closeButton?.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
        // Clearing the query also fires onQueryTextChange with "". clearElements runs only when
        // nothing is checked, so checked categories survive clearing the text.
        closeButton.setOnClickListener {
            println("closeButton")
            resetToolBarTextView.visibility = View.GONE
            searchBarView.clearFocus()
            searchBarView.setQuery("", true)
            combinedSearchText = ""

            /*clear elements when search bar is empty and there is no item is selected */
            if (checkedItemsFromViewCount == 0) {
                clearElements()
            }
        }

        /*============================================Click Listeners======================================================*/
        /*Initialize recyclerView*/
        geoMapIIFilterItemsAdapter =
            GeoMapIIFilterItemsListAdapter(this, geoMapIIFilterItems as List<GeoMapIIFilterSelectedDataModel>, dashboardItem) { item: GeoMapIIFilterSelectedDataModel ->

                /*checking items value while changing state of checkbox i-e true or false */
                println("listenerjjjj" + item.title)

                searchBarView.clearFocus()
                hideKeyboard()

                /*count object value which is currently checked*/
                checkedItemsFromViewCount = geoMapIIFilterItemsAdapter.checkedItems.size

                println("checkedItemsFromViewCount$checkedItemsFromViewCount")
                if (checkedItemsFromViewCount == 0 && searchBarTextString == "") {
                    resetToolBarTextView.visibility = View.GONE
                    Log.e("checkedItems zero", "searchBarTextString == empty ")

                    /*clear elements when search bar is empty and there is no item is selected */
                    clearElements()
                } else {
                    resetToolBarTextView.visibility = View.VISIBLE
                }
            }

        /*mark retrieved items as checked in the adapter*/
        for (i in 0 until retrieveGeoMapIISelectedItems.size) {
            println("retrieve checkedItems      ${retrieveGeoMapIISelectedItems[i]?.isSelected}${retrieveGeoMapIISelectedItems[i]!!.title}")
            geoMapIIFilterItemsAdapter.checkedItems.add(retrieveGeoMapIISelectedItems[i]!!)
        }
        geoMapIIFilterItemsAdapter.setItemClickListener(GeoMapIIFilterActivityInitViewClosure13())
        filterItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerView.adapter = geoMapIIFilterItemsAdapter
    }

    /*backButtonPressed*/
    override fun onBackPressed() {
        // super.onBackPressed runs first, then finishedPressed posts the result and calls finish.
        super.onBackPressed()
        finishedPressed()
    }

    /*finish button pressed*/
    private fun finishedPressed() {
        /*sending notification to geoMapIIView Controller*/
        val userInfo = java.util.HashMap<String, String>()
        // The empty branch sends the unmodified marker URL built from baseUrl; ACTIVE_STATE is
        // "true" in both branches here, while only clearElements sends "false".
        if (searchBarTextString == "" && checkedItemsFromViewCount == 0) {
            Log.e("search bar is empty", "checkedItemsFromViewCount is zero also ")
            userInfo[GEOMAPII_FILTER_URL_PASS] = ""
            userInfo[GEOMAPII_FILTER_MARKER_URL_PASS] = filterMarkerUrl
            userInfo[GEOMAPII_FILTER_ACTIVE_STATE] = "true"
        } else {
            Log.e("search bar is not empty", "checkedItemsFromViewCount is not zero ")
            // Empty text encodes to "", so combinedSearchText becomes "volltext=" and
            // jsonMarkerUrlPrepare still appends "&volltext=" when only items are checked.
            combinedSearchText = "volltext=" + java.net.URLEncoder.encode(searchBarTextString, "UTF-8")

            /*generating selected ids in string format*/
            for (i in 0 until geoMapIIFilterItemsAdapter.checkedItems.size) {
                selectedIdsInString.add("kategories[]=" + geoMapIIFilterItemsAdapter.checkedItems[i]!!.id)
                println("selectedIdsInString$selectedIdsInString")
            }

            // For example, checked ids 3 and 7 give "kategories[]=3&kategories[]=7".
            combinedIdsString = selectedIdsInString.joinToString(separator = "&")

            /*check id string to be correctly maintained*/
            println("combinedIdsString$combinedIdsString")
            // The plain filter URL entry is sent empty here, as in every branch shown; the filter
            // travels in the marker URL entry.
            userInfo[GEOMAPII_FILTER_URL_PASS] = ""
            userInfo[GEOMAPII_FILTER_MARKER_URL_PASS] = jsonMarkerUrlPrepare()
            userInfo[GEOMAPII_FILTER_ACTIVE_STATE] = "true"
        }
        // Posted before finish so listeners receive the filter while this screen closes.
        NotificationCenter.postNotification(
            this,
            NotificationType.GeoMapIIFilterUrlPass,
            userInfo
        )
        finish()
    }

    /*reset button pressed*/
    private fun resetPressed() {
        /*clear search bar text*/
        searchBarView.setQuery("", true)
        searchBarTextString = ""

        /*iterate through adapter  items list and set their properties to false*/
        for (i in 0 until geoMapIIFilterItems.size) {
            // Clearing isSelected on every item unchecks the rows once notifyDataSetChanged
            // rebinds them; the adapter's checkedItems list is emptied separately by clearElements
            // below.
            geoMapIIFilterItems[i]!!.isSelected = false
            println("isSelected${geoMapIIFilterItems[i]?.isSelected ?: true}")
        }

        /*notify all items of adapter  */
        geoMapIIFilterItemsAdapter.notifyDataSetChanged()

        /*delay for 0.4 seconds for disable reset button*/
        Handler().postDelayed({
            // The setQuery above fires onQueryTextChange while checkedItemsFromViewCount is still
            // nonzero, which makes reset visible; this 400 ms delayed post hides it afterwards.
            resetToolBarTextView.visibility = View.GONE
        }, 400)

        // Zeroes the count and posts ACTIVE_STATE "false" with the base marker URL.
        clearElements()
    }

    /*Hide keyboard when any other views except SearchView clicked */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the coordinator layout's window token, so the keyboard is hidden whichever view
        // holds focus.
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }

    /*Saving searchView text to preference before leaving the view*/
    override fun onPause() {
        super.onPause()
        println("onPause")
        // The text goes through the SharedPreference wrapper and onCreate reads it back, while the
        // checked items below go into default SharedPreferences, where getArrayList reads them in
        // initView.
        sharedPreference.save(GEOMAPII_SEARCH_TEXT, searchBarTextString)

        /*save checked objects before leaving the view to re-load them when the user opens it again*/
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val prefsEditor = sharedPref.edit()
        val gson = Gson()
        // After clearElements this stores "[]", so the next visit restores no checked items.
        val json = gson.toJson(geoMapIIFilterItemsAdapter.checkedItems)
        prefsEditor.putString(GEOMAPII_FILTER_MODEL_ITEMS, json)
        prefsEditor.apply()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Screens opened from here slide up over this one, and finish slides this screen down.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    private fun clearElements() {
        /* remove shared pref and clear string which was passed as the filter url */
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""
        checkedItemsFromViewCount = 0
        geoMapIIFilterItemsAdapter.checkedItems.clear()
        retrieveGeoMapIISelectedItems.clear()
        // Removed through the SharedPreference wrapper; onPause later writes the emptied
        // checkedItems under the same key into default SharedPreferences.
        sharedPreference.removeValue(GEOMAPII_FILTER_MODEL_ITEMS)
        val userInfo = java.util.HashMap<String, String>()
        userInfo[GEOMAPII_FILTER_URL_PASS] = ""
        userInfo[GEOMAPII_FILTER_MARKER_URL_PASS] = filterMarkerUrl
        userInfo[GEOMAPII_FILTER_ACTIVE_STATE] = "false"
        NotificationCenter.postNotification(
            this,
            NotificationType.GeoMapIIFilterUrlPass,
            userInfo
        )
    }

    /**
     * Appends "&" plus the joined ids, then "&" plus the search part, to filterMarkerUrl and
     * returns that field; for example, ids 3 and text "park" give base +
     * "&kategories[]=3&volltext=park".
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

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("geoMapI filter on destroy")
    }

    /**
     * Decodes the JSON stored under key into a list of items, using the Type from
     * GeoMapIIFilterActivityGetArrayListTypeClosure; with no stored JSON it returns
     * retrieveGeoMapIISelectedItems unchanged.
     */
    private fun getArrayList(key: String): MutableList<GeoMapIIFilterSelectedDataModel?> {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)
        if (json != null) {
            println("json != null")
            val type = GeoMapIIFilterActivityGetArrayListTypeClosure().type
            return gson.fromJson(json, type)
        }
        return retrieveGeoMapIISelectedItems
    }
}
