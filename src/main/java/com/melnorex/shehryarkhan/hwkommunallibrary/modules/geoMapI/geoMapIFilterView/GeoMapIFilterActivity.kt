package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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

/**
 * Holds the map filter screen. Selections and search text survive pauses through preferences, and
 * results are posted through NotificationCenter, not returned as an activity result.
 */
class GeoMapIFilterActivity : BaseActivityOrientation() {

    // initialization of variables
    private var geoMapIFilterItems = mutableListOf<GeoMapIFilterSelectedDataModel?>()
    private lateinit var searchBarView: SearchView
    private lateinit var filterItemsRecyclerView: RecyclerView
    private lateinit var geoMapIFilterItemsAdapter: GeoMapIFilterItemsListAdapter
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var searchTitleTextView: TextView
    private lateinit var recyclerViewTitleTextView: TextView
    private var baseUrl = ""
    private lateinit var dashboardItem: DashboardEntity
    private lateinit var sharedPreference: SharedPreference
    private var retrieveGeoMapISelectedItems = mutableListOf<GeoMapIFilterSelectedDataModel?>()

    // MainConfig variable to access mainConfig file properties
    private val mainConfig = MainConfig()

    // AppConfig variable to access appConfig file properties
    private val config = AppConfig()

    // Helper variable to access helper file properties
    private val helper = HelperDate()

    // searchBarText String that gets & holds text that is entered in search bar
    private var searchBarTextString = ""

    // checkedItems Integer that holds number of checked items inside view
    private var checkedItemsFromViewCount = 0

    // mainCoordinatorLayout whose window token is used to hide the keyboard
    private lateinit var mainCoordinatorLayout: CoordinatorLayout


    // ArrayList Strings that holds checked IDs
    private val selectedIdsInString = ArrayList<String>()

    // combined Ids that holds the IDs in formatted query form ex: (kategories[]=3&kategories[]=4)
    private var combinedIdsString = ""

    // combined SearchText String that holds the search query part ex: (volltext=...)
    private var combinedSearchText = ""

    // marker url edited with filter suffix
    private var filterMarkerUrl = ""


    companion object {
        const val GEOMAPI_FILTER_URL_PASS = "GEOMAPI_FILTER_URL_PASS"
        const val GEOMAPI_FILTER_MARKER_URL_PASS = "GEOMAPI_FILTER_MARKER_URL_PASS"
        const val GEOMAPI_FILTER_ACTIVE_STATE = "GEOMAPI_FILTER_ACTIVE_STATE"
        const val GEOMAPI_SEARCH_TEXT = "GEOMAPI_SEARCH_TEXT"
        const val GEOMAPI_FILTER_MODEL_ITEMS = "GEOMAPI_FILTER_MODEL_ITEMS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_i_filter_activity)
        initView()
        sharedPreference = SharedPreference(this)
        // initView must run first: setQuery fires the query listener, which restores
        // searchBarTextString and the reset button's visibility.
        if (sharedPreference.getValueString(GEOMAPI_SEARCH_TEXT) != null) {
            println("sharedPreference")
            val retrieveSearchText = sharedPreference.getValueString(GEOMAPI_SEARCH_TEXT)!!
            // Passing true also submits, which clears the search bar focus.
            searchBarView.setQuery(retrieveSearchText, true)
        } else {
            println("errrorf nullll")
        }
    }

    // function which sets up all required views and their views properties
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.geo_map_i_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.geo_map_i_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.geo_map_i_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.geo_map_i_toolbar_title_textView)
        searchBarView = findViewById(R.id.geo_map_i_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.geo_map_i_filter_coordinator_layout)
        filterItemsRecyclerView = findViewById(R.id.geo_map_i_filter_recyclerView)
        searchTitleTextView = findViewById(R.id.geo_map_i_filter_search_view_title_textView)
        recyclerViewTitleTextView = findViewById(R.id.geo_map_i_filter_list_view_title_textView)


        /// get filter items, base url & dashboard item from Intent
        geoMapIFilterItems = intent.extras?.get("GEOMAPI_FILTER_ITEMS") as MutableList<GeoMapIFilterSelectedDataModel?>
        baseUrl = intent.extras?.get("GEOMAPI_FILTER_BASE_URL") as String
        dashboardItem = intent.extras?.get("GEOMAPI_FILTER_DASHBOARD_ITEM") as DashboardEntity
        println("fffvv geo_map_iFilterItems" + getArrayList(GEOMAPI_FILTER_MODEL_ITEMS))
        // When nothing is stored, getArrayList returns the current retrieveGeoMapISelectedItems,
        // which is still the empty initial list here.
        retrieveGeoMapISelectedItems = getArrayList(GEOMAPI_FILTER_MODEL_ITEMS)
        // The unsuffixed marker url. clearElements and an empty filter send it as is;
        // jsonMarkerUrlPrepare appends to it.
        filterMarkerUrl = AppConfig().geoMapIMarkersUrl(baseUrl)
        // Restored selections count as checked, so the reset button and finishedPressed treat them
        // like fresh clicks.
        checkedItemsFromViewCount = retrieveGeoMapISelectedItems.size
        // Matches by id. A stored item whose id is not in the intent list is still counted above
        // but marks nothing. A null stored item throws here.
        for (i in 0 until retrieveGeoMapISelectedItems.size) {
            println("retrieve       ${retrieveGeoMapISelectedItems[i]?.isSelected}${retrieveGeoMapISelectedItems[i]!!.title}")
            val x =
                geoMapIFilterItems.firstOrNull { data ->
                    val selectedItem = retrieveGeoMapISelectedItems[i]
                    selectedItem != null && (data!!.id) == (selectedItem.id)
                }
            x?.isSelected = true
        }
        for (i in 0 until geoMapIFilterItems.size) {
            println("config.geoMapIFilterItemseeee${geoMapIFilterItems[i]?.title ?: "uijjjjj"}")
        }

        // to clear search bar focus and hide keyboard when view is set up
        searchBarView.clearFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)

        // consume touches on the coordinator layout
        findViewById<CoordinatorLayout>(R.id.geo_map_i_filter_coordinator_layout).setOnTouchListener { _, _ ->
            println("hbvurebeiufc")
            // Returning true consumes every touch on the layout.
            true
        }

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }

        toolbar.setNavigationOnClickListener { onBackPressed() }

        setSupportActionBar(toolbar)
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            it.title = ""
        }
        finishToolBarTextView.textSize = 17f
        resetToolBarTextView.textSize = 17f
        titleToolBarTextView.textSize = 18f
        // Hidden at start. The query restore in onCreate shows it when restored text or selections
        // exist.
        resetToolBarTextView.visibility = View.GONE

        // changing Finish & Reset TextView & Toolbar back arrow color
        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.geomapOneTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.geomapOneTintColor))
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.geomapOneTintColor),
            PorterDuff.Mode.SRC_ATOP
        )

        // removing blue underline in search bar
        val searchPlateId: Int =
            searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlate: View? = searchBarView.findViewById<View>(searchPlateId)
        searchPlate?.setBackgroundColor(Color.TRANSPARENT)

        // changing searchBar hint color
        val searchSrcTextId = searchBarView.context.resources
            .getIdentifier("android:id/search_src_text", null, null)
        val searchHintText = searchBarView.findViewById<TextView>(searchSrcTextId)
        searchHintText?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))

        // finish TextView click listener to finish activity
        finishToolBarTextView.setOnClickListener {
            finishedPressed()
        }

        // reset TextView click listener to reset entire view to its default settings
        resetToolBarTextView.setOnClickListener {
            resetPressed()
        }

        // to clear search bar & hide keyboard on search title header
        searchTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
        }

        // to clear search bar & hide keyboard on recyclerView title header
        recyclerViewTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
        }

        // search bar listeners items
        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                println("onQueryTextSubmit")
                searchBarView.clearFocus()
                // True marks the submit as handled, so SearchView takes no default action.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // fetching search bar TextView string
                searchBarTextString = newText
                Log.e("onQueryTextChange", searchBarTextString)


                // condition to check if searchBarText string is empty and no checkbox item is selected
                if (checkedItemsFromViewCount == 0 && searchBarTextString == "") {
                    // hide resetTextView on toolbar
                    resetToolBarTextView.visibility = View.GONE
                } else {
                    resetToolBarTextView.visibility = View.VISIBLE
                }
                // False leaves further handling of the change to SearchView.
                return false
            }
        })


        // setting up close button color & click listener
        val searchCloseButtonId = searchBarView.context.resources
            .getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(searchCloseButtonId)
        closeButton?.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
        closeButton.setOnClickListener {
            println("closeButton")
            resetToolBarTextView.visibility = View.GONE
            searchBarView.clearFocus()
            // This fires onQueryTextChange, which sets searchBarTextString back to "".
            searchBarView.setQuery("", true)
            combinedSearchText = ""
            // Checked items are kept. The filter is cleared and posted as inactive only when
            // nothing is checked.
            if (checkedItemsFromViewCount == 0) {
                clearElements()
            }
        }


        // initiating geoMapIFilterItemsAdapter by passing the parameters required ex: context & filter items list & callback listener
        // the callback a lambda function here in this case
        geoMapIFilterItemsAdapter = GeoMapIFilterItemsListAdapter(
            this,
            geoMapIFilterItems as List<GeoMapIFilterSelectedDataModel>,
            dashboardItem
        ) { item ->
            // item is the filter item that was clicked in the recyclerView
            println("listenerjjjj" + item.title)
            searchBarView.clearFocus()
            hideKeyboard()

            // fetching number of checked items from view adapter
            checkedItemsFromViewCount = geoMapIFilterItemsAdapter.checkedItems.size
            println("checkedItemsFromViewCount" + checkedItemsFromViewCount)
            // condition to check if searchBarText string is empty and no checkbox item is selected
            if (checkedItemsFromViewCount == 0 && searchBarTextString == "") {
                // hide resetTextView on toolbar
                resetToolBarTextView.visibility = View.GONE
                Log.e("checkedItems zero", "searchBarTextString == empty ")
                // Posts the inactive filter at once, while the screen stays open.
                clearElements()
            } else {
                resetToolBarTextView.visibility = View.VISIBLE
            }
        }
        // The adapter's checked list is seeded with the deserialized stored objects, not with the
        // entries of geoMapIFilterItems.
        for (i in 0 until retrieveGeoMapISelectedItems.size) {
            println("retrieve checkedItems      ${retrieveGeoMapISelectedItems[i]?.isSelected}${retrieveGeoMapISelectedItems[i]!!.title}")
            geoMapIFilterItemsAdapter.checkedItems.add(retrieveGeoMapISelectedItems[i]!!)
        }

        // adapter onItemClick function
        geoMapIFilterItemsAdapter.setItemClickListener(GeoMapIFilterActivityInitViewClosure13())

        // setting layout manager & adapter with filter items recyclerView
        filterItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerView.adapter = geoMapIFilterItemsAdapter
    }


    // onBackPressed, when user taps on back button in toolbar or softkey
    override fun onBackPressed() {
        // The back navigation itself finishes the activity. finishedPressed still posts the
        // current filter.
        super.onBackPressed()
        finishedPressed()
    }

    private fun finishedPressed() {
        val map = HashMap<String, String>()
        // With no text and no checks, the plain marker url is sent.
        if ((searchBarTextString == "") && (checkedItemsFromViewCount == 0)) {
            Log.e("search bar is empty", "checkedItemsFromViewCount is zero also ")
            map[GEOMAPI_FILTER_URL_PASS] = ""
            map[GEOMAPI_FILTER_MARKER_URL_PASS] = filterMarkerUrl
            map[GEOMAPI_FILTER_ACTIVE_STATE] = "true"
        } else {
            Log.e("search bar is not empty", "checkedItemsFromViewCount is not zero ")
            // search query part of the marker url
            combinedSearchText = "volltext=${Uri.encode(searchBarTextString)}"

            // Each checked id adds a part. Ids 3 and 4 give "kategories[]=3&kategories[]=4".
            for (i in 0 until geoMapIFilterItemsAdapter.checkedItems.size) {
                selectedIdsInString.add("kategories[]=${geoMapIFilterItemsAdapter.checkedItems[i]!!.id}")
                println("selectedIdsInString" + selectedIdsInString)
            }

            // join category query parts with "&"
            combinedIdsString = selectedIdsInString.joinToString("&")
            println("combinedIdsString" + combinedIdsString)
            map[GEOMAPI_FILTER_URL_PASS] = ""
            // Must run after combinedIdsString and combinedSearchText are built.
            map[GEOMAPI_FILTER_MARKER_URL_PASS] = jsonMarkerUrlPrepare()
            map[GEOMAPI_FILTER_ACTIVE_STATE] = "true"
        }
        // post the filter result via notification center
        NotificationCenter.postNotification(this, NotificationType.GeoMapIFilterUrlPass, map)
        finish()
    }

    // custom function will be executed when user taps on reset TextView
    private fun resetPressed() {
        // clearing search bar and unselecting all filter items
        searchBarView.setQuery("", true)
        searchBarTextString = ""
        // Every filter item must be non-null, or this throws.
        for (i in 0 until geoMapIFilterItems.size) {
            geoMapIFilterItems[i]!!.isSelected = false
            println("isSelected" + (geoMapIFilterItems[i]?.isSelected ?: true))
        }
        geoMapIFilterItemsAdapter.notifyDataSetChanged()
        // hide reset TextView after a short delay
        val handlerClosingActivity = Handler()
        handlerClosingActivity.postDelayed({ resetToolBarTextView.visibility = View.GONE }, 400)
        clearElements()
    }

    private fun clearElements() {
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""
        checkedItemsFromViewCount = 0
        geoMapIFilterItemsAdapter.checkedItems.clear()
        retrieveGeoMapISelectedItems.clear()
        // Drops the stored selection. onPause writes the key again with the now empty checked
        // list.
        sharedPreference.removeValue(GEOMAPI_FILTER_MODEL_ITEMS)
        val map = HashMap<String, String>()
        map[GEOMAPI_FILTER_URL_PASS] = ""
        map[GEOMAPI_FILTER_MARKER_URL_PASS] = filterMarkerUrl
        map[GEOMAPI_FILTER_ACTIVE_STATE] = "false"
        NotificationCenter.postNotification(this, NotificationType.GeoMapIFilterUrlPass, map)
    }

    // custom function to hide keyboard
    private fun hideKeyboard() {
        val imm =
            this@GeoMapIFilterActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }


    override fun onPause() {
        super.onPause()
        println("onPause")
        // Search text and checked items are saved on every pause so that onCreate and initView can
        // restore them.
        sharedPreference.save(GEOMAPI_SEARCH_TEXT, searchBarTextString)
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = sharedPrefs.edit()
        val gson = Gson()
        // Stored as JSON. getArrayList reads it back into new instances.
        val json = gson.toJson(geoMapIFilterItemsAdapter.checkedItems)
        editor.putString(GEOMAPI_FILTER_MODEL_ITEMS, json)
        // apply writes in the background and does not block the pause.
        editor.apply()

    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Slides the next screen up over this one.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        // Pairs with the slide-up entry, so leaving slides this screen down.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }


    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("geoMapI filter on destroy")
    }

    // appends the category & search query parts to the marker url
    private fun jsonMarkerUrlPrepare(): String {
        // Changes filterMarkerUrl itself, so a second call would append the parts again. With
        // marker url M, ids 3 and 4 and text "park", the result is
        // "M&kategories[]=3&kategories[]=4&volltext=park".
        val combineIds = combinedIdsString.isNotEmpty()
        if (combineIds) {
            filterMarkerUrl = "$filterMarkerUrl&$combinedIdsString"
        }
        val combineSearch = (combinedSearchText.isNotEmpty())
        if (combineSearch) {
            filterMarkerUrl = "$filterMarkerUrl&$combinedSearchText"
        }
        return filterMarkerUrl
    }


    // reads the stored selected filter items, falls back to the current list
    private fun getArrayList(key: String): MutableList<GeoMapIFilterSelectedDataModel?> {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json: String? = prefs.getString(key, null)
        return if (json != null) {
            println("json != null")
            // Gson needs the full generic list type here, which the type from
            // GeoMapIFilterActivityGetArrayListTypeClosure supplies.
            gson.fromJson(json, GeoMapIFilterActivityGetArrayListTypeClosure().type)
        } else {
            retrieveGeoMapISelectedItems
        }
    }
}
