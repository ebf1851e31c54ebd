/*
 * Shows a searchable, checkable list of filter items and turns the chosen items and search text
 * into list and marker request URLs, which it sends out through NotificationCenter. initView reads
 * the items, dashboard entry and base URL from the intent extras. It then restores the previous
 * selection, stored as Gson JSON in the default SharedPreferences, marks the matching items and
 * seeds the adapter's checkedItems with them; onCreate afterwards restores the last query.
 * checkedItemsFromViewCount and searchBarTextString track the current selection and query, and
 * decide both whether the reset button shows and which URLs are sent. Finishing sends the filtered
 * URLs with active state "true", clearing sends the unfiltered list URL with "false", and onPause
 * saves the query and checked items for the next launch.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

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

class FirmenFilterActivity : BaseActivityOrientation() {
    private val mainConfig: MainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Mirrors the size of the adapter's checkedItems. It is seeded from the restored selection,
     * refreshed on every item callback and set to 0 by clearElements.
     */
    private var checkedItemsFromViewCount = 0

    /**
     * Latest text from onQueryTextChange. finishedPressed and the item callback read it to tell
     * "no filter at all" from an active filter.
     */
    private var searchBarTextString = ""

    /**
     * One "kategories[]=<id>" entry per checked item, filled by finishedPressed and emptied by
     * clearElements.
     */
    private var selectedIdsInString = ArrayList<String>()
    private var combinedIdsString = ""
    /**
     * Holds "volltext=<encoded query>" once finishedPressed takes the filtered branch, and ""
     * after a clear.
     */
    private var combinedSearchText = ""
    /**
     * Selection restored from preferences. getArrayList returns this same list object when nothing
     * is stored, so it starts empty.
     */
    private var retrieveFirmenSelectedItems: MutableList<FirmenFilterSelectedDataModel?> =
        mutableListOf()
    private lateinit var sharedPreference: SharedPreference
    /**
     * Start from the unfiltered URLs built from baseUrl. jsonUrlPrepare and jsonMarkerUrlPrepare
     * append query parts to these fields in place.
     */
    private var filterUrl = ""
    private var filterMarkerUrl = ""
    private var baseUrl = ""
    /**
     * Items shown by the adapter. Their isSelected flags are set from the restored selection and
     * cleared by resetPressed.
     */
    private var firmenFilterItems: MutableList<FirmenFilterSelectedDataModel?> = mutableListOf()

    //findViewById
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var searchBarView: SearchView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var filterItemsRecyclerView: RecyclerView
    private lateinit var firmenFilterItemsAdapter: FirmenFilterItemsListAdapter
    private lateinit var searchTitleTextView: TextView
    private lateinit var recyclerViewTitleTextView: TextView
    private lateinit var dashboardItem: DashboardEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firmen_filter_activity)
        initView()
        sharedPreference = SharedPreference(this)
        // Runs after initView so the query listener already exists. setQuery with submit=true
        // fires onQueryTextChange, which restores searchBarTextString and the reset button's
        // visibility.
        if (sharedPreference.getValueString("FIRMEN_SEARCH_TEXT") != null) {
            println("sharedPreference")
            searchBarView.setQuery(sharedPreference.getValueString("FIRMEN_SEARCH_TEXT")!!, true)

        } else {
            println("errrorf nullll")
        }


    }

    /**
     * Order matters here: the intent data and restored selection must be in place before the
     * adapter is built. The adapter must exist before checkedItems can be seeded.
     */
    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.firmen_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.firmen_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.firmen_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.firmen_toolbar_title_textView)
        searchBarView = findViewById(R.id.firmen_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.firmen_filter_coordinator_layout)
        filterItemsRecyclerView = findViewById(R.id.firmen_filter_recyclerView)
        searchTitleTextView = findViewById(R.id.firmen_filter_search_view_title_textView)
        recyclerViewTitleTextView = findViewById(R.id.firmen_filter_list_view_title_textView)
        // All three extras are required. A missing one makes the cast to a non-null type fail and
        // the activity crash during creation.
        firmenFilterItems =
            intent.extras?.get("FIRMEN_FILTER_ITEMS") as MutableList<FirmenFilterSelectedDataModel?>
        dashboardItem =
            intent.extras?.get("FIRMEN_FILTER_DASHBOARD_ITEM") as (DashboardEntity)
        baseUrl = intent.extras?.get("FIRMEN_FILTER_BASE_URL") as (String)
        filterUrl = AppConfig().firmenUrl(baseUrl)
        filterMarkerUrl = AppConfig().firmenMarkersUrl(baseUrl)


        println("fffvv firmenFilterItems${getArrayList(FIRMEN_FILTER_MODEL_ITEMS)}")
        // Restored from JSON, so these are new objects and not the instances held in
        // firmenFilterItems; matching below is by id only.
        retrieveFirmenSelectedItems =
            getArrayList(FIRMEN_FILTER_MODEL_ITEMS)
        checkedItemsFromViewCount =
            retrieveFirmenSelectedItems.count()

        // For each saved item, the shown item with the same id is marked selected. Saved ids with
        // no match leave find null and are skipped without error.
        for (i in retrieveFirmenSelectedItems.indices) {
            println("retrieve       ${retrieveFirmenSelectedItems[i]?.isSelected}${retrieveFirmenSelectedItems[i]!!.title}")
            val find = firmenFilterItems.find {
                val retrieved = retrieveFirmenSelectedItems[i]
                retrieved != null && it!!.id == retrieved.id
            }
            find?.isSelected = true
        }
        for (i in firmenFilterItems.indices) {
            println("config.firmenFilterItemseeee${firmenFilterItems[i]?.title ?: "uijjjjj"}")
        }






        searchBarView.clearFocus()
        val manager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
        // Returning true consumes every touch on the coordinator layout, so taps on empty areas go
        // no further.
        findViewById<CoordinatorLayout>(R.id.firmen_filter_coordinator_layout).setOnTouchListener { v, event ->
            println("hbvurebeiufc")
            true
        }
        // Set our Toolbar as the support action bar
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar.title = ""
        }

        finishToolBarTextView.textSize = 17f
        resetToolBarTextView.textSize = 17f
        titleToolBarTextView.textSize = 18f
        // Hidden at start; onQueryTextChange and the item callback show it once a query or a
        // checked item exists.
        resetToolBarTextView.visibility = View.GONE

        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.firmenTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.firmenTintColor))



        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Handle our Navigation Bar Back Button Color
        val navigationIcon = toolbar.navigationIcon
        navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.firmenTintColor),
            PorterDuff.Mode.SRC_ATOP
        )
        // Style the SearchView's plate and hint text
        val searchPlateId = searchBarView.context.resources.getIdentifier(
            "android:id/search_plate",
            null,
            null
        )
        // The plate and text views are looked up by platform id at runtime, so the safe calls just
        // skip styling if a lookup finds nothing.
        val searchPlate = searchBarView.findViewById<View>(searchPlateId)
        searchPlate?.setBackgroundColor(Color.TRANSPARENT)
        val searchTextId = searchBarView.context.resources.getIdentifier(
            "android:id/search_src_text",
            null,
            null
        )
        val searchTextView = searchBarView.findViewById<TextView>(searchTextId)
        searchTextView?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))


        // Click listeners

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

// onQueryTextListener
        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                println("onQueryTextSubmit")
                searchBarView.clearFocus()
                return true
            }

            // Returning false leaves the default handling to SearchView. Only the stored text and
            // the reset button's visibility change here.
            override fun onQueryTextChange(newText: String): Boolean {
                Log.e("onQueryTextChange", "$newText")
                searchBarTextString = newText
                // Reset is hidden only when nothing is checked and the query is empty. For
                // example, a count of 2 with text "" still shows it.
                if (checkedItemsFromViewCount == 0 && newText == "") {
                    resetToolBarTextView.visibility = View.GONE
                } else {
                    resetToolBarTextView.visibility = View.VISIBLE
                }


                return false
            }
        })
        //search box close Button
        val anotherCloseBtnID = searchBarView.context.resources.getIdentifier(
            "android:id/search_close_btn", null, null
        )


        val anotherImageView = searchBarView.findViewById<ImageView>(anotherCloseBtnID)
        anotherImageView?.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor))


        // The close button empties the query and the combined search part. The whole filter is
        // cleared only when no item is checked, so checked items survive a closed search.
        anotherImageView.setOnClickListener {

            println("closeButton")
            resetToolBarTextView.visibility = View.GONE
            searchBarView.clearFocus()
            searchBarView.setQuery("", true)
            combinedSearchText = ""
            if (checkedItemsFromViewCount == 0) {
                clearElements()
            }


        }


        // RecyclerView adapter
        firmenFilterItemsAdapter =
            FirmenFilterItemsListAdapter(
                this,
                firmenFilterItems as List<FirmenFilterSelectedDataModel>,
                dashboardItem,
                { firmenFilterItems: FirmenFilterSelectedDataModel ->
                    println("listenerjjjj${firmenFilterItems.title}")
                    searchBarView.clearFocus()
                    hideKeyboard()
                    // The count is recomputed from the adapter's checkedItems after each toggle,
                    // not incremented here.
                    checkedItemsFromViewCount =
                        firmenFilterItemsAdapter.checkedItems.count()
                    println("checkedItemsFromViewCount$checkedItemsFromViewCount")
                    // Unchecking the last item with an empty query calls clearElements, which at
                    // once sends the unfiltered URL with active state "false".
                    if (checkedItemsFromViewCount == 0 && searchBarTextString == "") {

                        resetToolBarTextView.visibility = View.GONE
                        Log.e("checkedItems zero", "searchBarTextString == empty ")
                        clearElements()

                    } else {
                        resetToolBarTextView.visibility = View.VISIBLE
                    }

                })


        // Seeds the adapter's checkedItems with the restored items so that the count and the URLs
        // cover the earlier selection before any new tap.
        for (i in retrieveFirmenSelectedItems.indices) {
            println("retrieve checkedItems      ${retrieveFirmenSelectedItems[i]?.isSelected}${retrieveFirmenSelectedItems[i]!!.title}")
            firmenFilterItemsAdapter.checkedItems.add(retrieveFirmenSelectedItems[i]!!)
        }



        firmenFilterItemsAdapter.setItemClickListener(
            FirmenFilterActivityInitViewClosure13()
        )
        filterItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerView.adapter = firmenFilterItemsAdapter


    }


    /**
     * Going back runs finishedPressed as well, so the current filter is sent out just as when the
     * finish button is tapped.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishedPressed()
    }


    /**
     * Chooses between the plain URLs and the filtered ones, posts them under
     * NotificationType.FirmenFilterUrlPass, then closes the activity.
     */
    private fun finishedPressed() {

        val notificationData: HashMap<String, String> = HashMap()

        // Even with no query and no checked items the active state sent is "true". Only
        // clearElements sends "false".
        if (searchBarTextString == "" && checkedItemsFromViewCount == 0) {
            Log.e("search bar is empty", "checkedItemsFromViewCount is zero also ")
            notificationData["FIRMEN_FILTER_URL_PASS"] = filterUrl
            notificationData["FIRMEN_FILTER_MARKER_URL_PASS"] = filterMarkerUrl
            notificationData["FIRMEN_FILTER_ACTIVE_STATE"] = "true"

        } else {
            Log.e("search bar is not empty", "checkedItemsFromViewCount is not zero ")
            // Set in every filtered case, even when the query is empty, so an empty query still
            // adds "&volltext=". Uri.encode turns "bau markt" into "bau%20markt".
            combinedSearchText = "volltext=${Uri.encode(searchBarTextString)}"
            for (i in firmenFilterItemsAdapter.checkedItems.indices) {
                selectedIdsInString.add(
                    "kategories[]=${firmenFilterItemsAdapter.checkedItems[i]!!.id}"

                )
                println("selectedIdsInString$selectedIdsInString")
            }


            // Two checked ids, 3 and 7, give "kategories[]=3&kategories[]=7". With the query
            // "bau", jsonUrlPrepare then yields
            // "<filterUrl>&kategories[]=3&kategories[]=7&volltext=bau".
            combinedIdsString = selectedIdsInString.joinToString(separator = "&")

            println("combinedIdsString$combinedIdsString")
            notificationData["FIRMEN_FILTER_URL_PASS"] = jsonUrlPrepare()
            notificationData["FIRMEN_FILTER_MARKER_URL_PASS"] = jsonMarkerUrlPrepare()
            notificationData["FIRMEN_FILTER_ACTIVE_STATE"] = "true"

        }


        NotificationCenter.postNotification(
            this,
            notification = NotificationType.FirmenFilterUrlPass, params = notificationData
        )

        finish()

    }

    /**
     * Order matters: setQuery("") fires onQueryTextChange while the count may still be non-zero,
     * which can show the reset button again. The 400 ms delayed hide runs after that, and
     * clearElements then zeroes the count.
     */
    private fun resetPressed() {

        searchBarView.setQuery("", true)
        searchBarTextString = ""
        val size = firmenFilterItems.size
        for (i in 0 until size) {
            firmenFilterItems[i]!!.isSelected = false
            println("isSelected${firmenFilterItems[i]?.isSelected ?: true}")
        }
        firmenFilterItemsAdapter.notifyDataSetChanged()
        Handler().postDelayed({
            resetToolBarTextView.visibility = View.GONE
        }, 400)
        clearElements()
    }

    /**
     * Resets all selection and query state and rebuilds filterUrl from baseUrl. It asks the
     * SharedPreference wrapper to remove the saved selection, then sends the unfiltered URL with
     * active state "false".
     */
    private fun clearElements() {
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""
        checkedItemsFromViewCount = 0
        filterUrl = config.firmenUrl(baseUrl)

        firmenFilterItemsAdapter.checkedItems.clear()
        retrieveFirmenSelectedItems.clear()
        sharedPreference.removeValue(FIRMEN_FILTER_MODEL_ITEMS)


        val notificationData: HashMap<String, String> = HashMap()
        notificationData["FIRMEN_FILTER_URL_PASS"] = filterUrl
        notificationData["FIRMEN_FILTER_MARKER_URL_PASS"] = filterMarkerUrl
        notificationData["FIRMEN_FILTER_ACTIVE_STATE"] = "false"
        NotificationCenter.postNotification(
            this,
            notification = NotificationType.FirmenFilterUrlPass, params = notificationData
        )

    }

    /**
     * Writes the result back into filterUrl and returns it, so each call builds on whatever
     * filterUrl held before. Only clearElements rebuilds it from baseUrl.
     */
    private fun jsonUrlPrepare(): String {
        if (combinedIdsString.isNotEmpty()) {
            filterUrl = "$filterUrl&$combinedIdsString"
        }
        if (combinedSearchText.isNotEmpty()) {
            filterUrl = "$filterUrl&$combinedSearchText"
        }



        return filterUrl
    }

    /**
     * Same building steps as jsonUrlPrepare, applied to the stored marker URL field.
     */
    private fun jsonMarkerUrlPrepare(): String {
        if (combinedIdsString.isNotEmpty()) {
            filterMarkerUrl = "$filterMarkerUrl&$combinedIdsString"
        }
        if (combinedSearchText.isNotEmpty()) {
            filterMarkerUrl = "$filterMarkerUrl&$combinedSearchText"
        }



        return filterMarkerUrl
    }

    private fun hideKeyboard() {
        val manager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)

    }

    /**
     * Saves the query through the SharedPreference wrapper under FIRMEN_SEARCH_TEXT, which
     * onCreate reads back. The checked items go as Gson JSON into the default preferences, where
     * getArrayList looks for them.
     */
    override fun onPause() {
        super.onPause()
        println("onPause")
        sharedPreference.save(
            FIRMEN_SEARCH_TEXT,
            searchBarTextString
        )


        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = pref.edit()
        val gson = Gson()

        // If the adapter has no checked items, this stores an empty JSON array, so the next
        // getArrayList restores an empty list instead of falling back.
        val json = gson.toJson(firmenFilterItemsAdapter.checkedItems)
        editor.putString(
            FIRMEN_FILTER_MODEL_ITEMS,
            json
        )

        editor.apply()


    }


    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    /**
     * Adds a slide-down exit animation to every finish, matching the slide-up used by
     * startActivity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("firmen filter on destroy")

    }
    /**
     * Reads the JSON for the key and rebuilds the list with Gson, using the type from
     * FirmenFilterActivityGetArrayListTypeClosure. With nothing stored it hands back the current
     * retrieveFirmenSelectedItems object.
     */
    private fun getArrayList(key: String): MutableList<FirmenFilterSelectedDataModel?> {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = pref.getString(key, null)
        return if (json != null) {
            println(
                "json != null"
            )
            gson.fromJson(
                json,
                FirmenFilterActivityGetArrayListTypeClosure().type
            )
        } else {
            retrieveFirmenSelectedItems
        }
    }
    /**
     * Keys for the notification parameters and preference entries; several call sites above spell
     * out the same string values directly.
     */
    companion object {
        const val FIRMEN_FILTER_MODEL_ITEMS = "FIRMEN_FILTER_MODEL_ITEMS"
        const val FIRMEN_FILTER_URL_PASS = "FIRMEN_FILTER_URL_PASS"
        const val FIRMEN_FILTER_MARKER_URL_PASS = "FIRMEN_FILTER_MARKER_URL_PASS"
        const val FIRMEN_FILTER_ACTIVE_STATE = "FIRMEN_FILTER_ACTIVE_STATE"
        const val FIRMEN_SEARCH_TEXT = "FIRMEN_SEARCH_TEXT"


    }
}
