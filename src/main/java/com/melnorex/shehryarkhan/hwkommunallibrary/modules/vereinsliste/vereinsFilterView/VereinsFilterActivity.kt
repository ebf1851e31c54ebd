/*
 * Lets the user narrow a list of entries by checking categories and typing a search text, then
 * reports the result as two request URLs. initView reads the item list, a DashboardEntity and a
 * base URL from the intent extras, and restores the last selection from JSON in the default shared
 * preferences. searchBarTextString, checkedItemsFromViewCount and the adapter's checkedItems are
 * the shared state that decides whether the reset button shows and what gets sent. finishedPressed
 * posts the built URLs with the active flag "true" through NotificationCenter and closes the
 * screen. clearElements posts the plain base URLs with "false", and onPause saves the text and
 * selection for the next launch.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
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

import androidx.appcompat.app.ActionBar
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
import java.net.URLEncoder

/**
 * Opens with a slide-up animation and closes with a slide-down one, through the startActivity and
 * finish overrides at the end of the class.
 */
class VereinsFilterActivity : BaseActivityOrientation() {
    // UI elements
    private lateinit var finishToolBarTextView:   Button
    private lateinit var resetToolBarTextView:    Button
    private lateinit var recyclerViewTitleTextView: TextView
    private lateinit var searchTitleTextView:       TextView
    private lateinit var searchBarView:           SearchView
    private lateinit var mainCoordinatorLayout:   CoordinatorLayout
    private lateinit var filterItemsRecyclerView: RecyclerView
    private lateinit var titleToolBarTextView:    TextView

    // helper classes
    private lateinit var vereinsFilterItemsAdapter: VereinsFilterItemsListAdapter
    private val mainConfig          = MainConfig()
    private val config              = AppConfig()
    private val helper              = HelperDate()
    private lateinit var sharedPreference       : SharedPreference

    // local vars
    private var searchBarTextString = ""
    /**
     * Holds "kategories[]=<id>" fragments that finishedPressed appends to; only clearElements
     * empties it.
     */
    private val selectedIdsInString = ArrayList<String>()
    private var combinedIdsString   = ""
    private var combinedSearchText  = ""

    /**
     * Starts at the number of restored selections, is refreshed from the adapter on every item
     * callback and is zeroed by clearElements; together with the search text it decides both the
     * reset button visibility and what finishedPressed sends.
     */
    private var checkedItemsFromViewCount = 0
    private var baseUrl = ""
    // data & models
    private var dashboardItem: DashboardEntity? = null
    /**
     * Selection restored from preferences; if nothing was stored, getArrayList hands back this
     * same empty list.
     */
    private var retrieveVereinsSelectedItems : MutableList<VereinsFilterSelectedDataModel?> = mutableListOf()
    /**
     * Starts as the unfiltered URL from AppConfig; jsonUrlPrepare appends to it in place, so each
     * call extends the previous value.
     */
    private var filterUrl       = ""
    private var filterMarkerUrl = ""
    private var vereinsFilterItems          : MutableList<VereinsFilterSelectedDataModel?>       = mutableListOf()

    // constants
    companion object{
        // Also the preference key under which onPause stores the checked items as JSON and
        // getArrayList reads them back.
        const val VEREINS_FILTER_MODEL_ITEMS          = "VEREINS_FILTER_MODEL_ITEMS"
        // Keys of the map posted with NotificationType.VereinsFilterUrlPass.
        const val VEREINS_FILTER_URL_PASS             = "VEREINS_FILTER_URL_PASS"
        const val VEREINS_FILTER_MARKER_URL_PASS      = "VEREINS_FILTER_MARKER_URL_PASS"
        const val VEREINS_FILTER_ACTIVE_STATE         = "VEREINS_FILTER_ACTIVE_STATE"
        // Key for the last search text in the SharedPreference wrapper.
        const val VEREINS_SEARCH_TEXT                 = "VEREINS_SEARCH_TEXT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vereins_filter_activity)

        initView()
        // Created after initView, so initView must not touch sharedPreference; the listeners that
        // use it only fire later.
        sharedPreference = SharedPreference(this)

        // Restoring the saved text through setQuery runs the query listener set in initView, which
        // copies the text into searchBarTextString and shows the reset button when the text is not
        // empty.
        if(sharedPreference.getValueString(VEREINS_SEARCH_TEXT) != null ){
            println("sharedPreference")
            val searchBarText = sharedPreference.getValueString(VEREINS_SEARCH_TEXT)!!
            searchBarView.setQuery( searchBarText, true )
        }else{
            println("errrorf nullll")
        }


    }

    private fun initView(){
        val toolBar : Toolbar = findViewById(R.id.vereins_filter_toolbar)
        finishToolBarTextView           = findViewById(R.id.vereins_toolbar_finish_textView)
        resetToolBarTextView            = findViewById(R.id.vereins_toolbar_reset_textView)
        titleToolBarTextView            = findViewById(R.id.vereins_toolbar_title_textView)
        searchBarView                   = findViewById(R.id.vereins_filter_searchView)
        mainCoordinatorLayout           = findViewById(R.id.vereins_filter_coordinator_layout)
        filterItemsRecyclerView         = findViewById(R.id.vereins_filter_recyclerView)
        searchTitleTextView             = findViewById(R.id.vereins_filter_search_view_title_textView)
        recyclerViewTitleTextView       = findViewById(R.id.vereins_filter_list_view_title_textView)

        // All three extras are cast to non-null types with "as", so a missing extra throws and the
        // screen cannot start.
        vereinsFilterItems              = intent.extras?.get("VEREINS_FILTER_ITEMS") as MutableList<VereinsFilterSelectedDataModel?>
        dashboardItem                   = intent.extras?.get("VEREINS_FILTER_DASHBOARD_ITEM") as DashboardEntity

        baseUrl                         = intent.extras?.get("VEREINS_FILTER_BASE_URL") as String
        filterUrl                       = AppConfig().vereinsUrl(baseUrl)
        filterMarkerUrl                 = AppConfig().vereinsMarkersUrl(baseUrl)

        println("fffvv vereinsFilterItems" + getArrayList( VEREINS_FILTER_MODEL_ITEMS))
        retrieveVereinsSelectedItems =  getArrayList( VEREINS_FILTER_MODEL_ITEMS )
        checkedItemsFromViewCount = retrieveVereinsSelectedItems.size
        // Marks each list item whose id matches a restored one as selected; an empty restored list
        // gives the range 0..-1, which runs no iterations. Example: restored ids 3 and 7 with only
        // 3 present in the list marks just item 3; unmatched ids are ignored.
        for(i in 0..(retrieveVereinsSelectedItems.size-1)){
            println("retrieve       " + retrieveVereinsSelectedItems[i]?.isSelected + retrieveVereinsSelectedItems[i]!!.title)
            val count = vereinsFilterItems.firstOrNull{
                it!!.id == retrieveVereinsSelectedItems[i]?.id
            }
            count?.isSelected = true
        }

        for(i in 0..(vereinsFilterItems.size - 1)){
            println("config.vereinsFilterItemseeee" + (vereinsFilterItems[i]?.title ?: "uijjjjj"))
        }
        //search view
        searchBarView.clearFocus()
        val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)

        // Returning true consumes every touch on the root layout.
        this.findViewById<CoordinatorLayout>(R.id.vereins_filter_coordinator_layout).setOnTouchListener { _, _ ->
            println("hbvurebeiufc")
            true
        }

        //Toolbar
        val textSize = 18.0F
        // The toolbar becomes the action bar with an empty title, so only the custom title
        // TextView shows.
        setSupportActionBar(toolBar)

        if (supportActionBar != null) {
            setSupportActionBar(toolBar)
        }
        toolBar.setNavigationOnClickListener { onBackPressed() }

        setSupportActionBar(toolBar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolBar)
            toolBar.setTitleTextColor(Color.BLACK)
            toolBar.setSubtitleTextColor(Color.BLACK)
            actionBar.title = ""
        }

        //set toolbar  font size
        finishToolBarTextView.textSize  = 17.0F
        resetToolBarTextView.textSize   = 17.0F
        titleToolBarTextView.textSize   = textSize
        resetToolBarTextView.visibility = View.GONE


        // Tint comes from a color string in GlobalApplication; Color.parseColor throws
        // IllegalArgumentException if it cannot be parsed.
        finishToolBarTextView.setTextColor(Color.parseColor( GlobalApplication.vereinsTintColor ))
        resetToolBarTextView.setTextColor(Color.parseColor( GlobalApplication.vereinsTintColor ))


        toolBar.setNavigationOnClickListener { onBackPressed() }

        val upArrow: Drawable? = toolBar.navigationIcon
        upArrow?.setColorFilter(Color.parseColor( GlobalApplication.vereinsTintColor ), PorterDuff.Mode.SRC_ATOP)

        //change search view background color
        val searchViewPlateId = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchViewPlate = searchBarView.findViewById<View>(searchViewPlateId)
        searchViewPlate?.setBackgroundColor(Color.TRANSPARENT)
        //change search bar hint text color
        val searchTextId = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val searchBarHintTextView: TextView? = searchBarView.findViewById(searchTextId)
        searchBarHintTextView?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))

        //Button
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

            override fun onQueryTextSubmit(query : String): Boolean {
                println("onQueryTextSubmit")
                searchBarView.clearFocus()
                return true
            }
            override fun onQueryTextChange(newText : String): Boolean {
                Log.e("onQueryTextChange", newText)
                searchBarTextString = newText
                // Reset is hidden only when nothing is checked and the text is empty. Example: 0
                // checked and text "a" gives VISIBLE; 2 checked and empty text also gives VISIBLE.
                if(!(checkedItemsFromViewCount == 0 && newText == "")){
                    resetToolBarTextView.visibility = View.VISIBLE
                }else{
                    resetToolBarTextView.visibility = View.GONE
                }

                // Returning false leaves the SearchView to its default handling of the change.
                return false
            }
        })
        val searchCloseButtonId = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(searchCloseButtonId)
        if (closeButton != null) {
            closeButton.setColorFilter(Color.parseColor( GlobalApplication.vereinsTintColor ))
        }
        // Clearing the text drops only the search part; clearElements runs only when no category
        // is checked, so checked categories survive.
        closeButton.setOnClickListener {
            println("closeButton")
            resetToolBarTextView.visibility = View.GONE
            searchBarView.clearFocus()
            searchBarView.setQuery("", true)
            combinedSearchText = ""
            if(checkedItemsFromViewCount == 0){
                clearElements()
            }
        }

        ////recycler View
        vereinsFilterItemsAdapter = VereinsFilterItemsListAdapter( this, vereinsFilterItems as List<VereinsFilterSelectedDataModel>, dashboardItem ) {
            println("listenerjjjj" + it.title )

            searchBarView.clearFocus()
            hideKeyboard()
            checkedItemsFromViewCount = vereinsFilterItemsAdapter.checkedItems.size
            println("checkedItemsFromViewCount" + checkedItemsFromViewCount)
            // With nothing checked and no text, the filter is cleared at once and an inactive
            // notification goes out before the screen closes.
            if(checkedItemsFromViewCount == 0 && searchBarTextString == ""){
                resetToolBarTextView.visibility = View.GONE
                Log.e("checkedItems zero", "searchBarTextString == empty " )
                clearElements()
            }else{
                resetToolBarTextView.visibility = View.VISIBLE
            }
        }
        // Copies the restored selections into the adapter so its checkedItems, and thus the count,
        // start out matching the marked items.
        for(i in 0..(retrieveVereinsSelectedItems.size-1)){
            println("retrieve checkedItems      " + retrieveVereinsSelectedItems[i]?.isSelected + retrieveVereinsSelectedItems[i]!!.title)
            vereinsFilterItemsAdapter.checkedItems.add(retrieveVereinsSelectedItems[i])
        }
        vereinsFilterItemsAdapter.setItemClickListener( VereinsFilterActivityInitViewClosure13() )
        filterItemsRecyclerView.layoutManager = LinearLayoutManager( this   )
        filterItemsRecyclerView.adapter = vereinsFilterItemsAdapter
    }

    /**
     * super finishes the activity first; finishedPressed then posts the result and calls finish
     * again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishedPressed()
    }

    /**
     * With no text and no checked items, the unmodified base URLs go out with active "true";
     * otherwise ids and text are turned into query parameters. Example: text "Sport Club" and
     * checked ids 4 and 9 give "kategories[]=4&kategories[]=9" and "volltext=Sport+Club", so
     * filterUrl becomes base + "&kategories[]=4&kategories[]=9&volltext=Sport+Club".
     */
    private fun finishedPressed(){
        val hashMap = HashMap<String,String>()
        if( searchBarTextString == "" && checkedItemsFromViewCount == 0){
            Log.e("search bar is empty", "checkedItemsFromViewCount is zero also " )

            hashMap[VEREINS_FILTER_URL_PASS]            = filterUrl
            hashMap[VEREINS_FILTER_MARKER_URL_PASS]     = filterMarkerUrl
            hashMap[VEREINS_FILTER_ACTIVE_STATE]        = "true"
        }else{

            Log.e("search bar is not empty", "checkedItemsFromViewCount is not zero " )

            // URLEncoder uses form encoding, so a space becomes "+". With empty text but checked
            // items this is still "volltext=", which is non-empty and gets appended.
            combinedSearchText  = "volltext=${URLEncoder.encode(searchBarTextString, "UTF-8")}"

            //combinedIdsString
            for( i in 0..(vereinsFilterItemsAdapter.checkedItems.size - 1) ){
                selectedIdsInString.add("kategories[]=${vereinsFilterItemsAdapter.checkedItems[i]!!.id}")
                println("selectedIdsInString" + selectedIdsInString)
            }
            combinedIdsString = selectedIdsInString.joinToString("&")
            println("combinedIdsString" + combinedIdsString)

            hashMap[VEREINS_FILTER_URL_PASS]            = jsonUrlPrepare()
            hashMap[VEREINS_FILTER_MARKER_URL_PASS]     = jsonMarkerUrlPrepare()
            hashMap[VEREINS_FILTER_ACTIVE_STATE]        = "true"
        }
        // The notification is posted before finish, so receivers get the URLs while this screen is
        // still closing.
        NotificationCenter.postNotification(this, NotificationType.VereinsFilterUrlPass, hashMap)
        finish()
    }

    /**
     * The setQuery call below runs the query listener while the count may still be non-zero, which
     * can set the reset button back to VISIBLE; the delayed GONE 400 ms later wins over that.
     */
    private fun resetPressed(){
        searchBarView.setQuery("", true)
        searchBarTextString = ""
        for(i in 0..(vereinsFilterItems.size-1) ){
            vereinsFilterItems[i]!!.isSelected = false
            println("isSelected" + (vereinsFilterItems[i]?.isSelected ?: true))
        }
        vereinsFilterItemsAdapter.notifyDataSetChanged()

        // Handler() binds to the looper of the current thread, here the main thread, so the
        // runnable may touch the view.
        val handler = Handler()
        val runnable = {
            resetToolBarTextView.visibility = View.GONE
        }

        handler.postDelayed(runnable, 400)

        clearElements()
    }
    /**
     * Returns the filter to its empty state: drops selections and fragments, rebuilds filterUrl
     * from baseUrl so earlier appended parameters disappear, removes the stored selection and
     * posts the URLs with active "false".
     */
    private fun clearElements(){
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""
        checkedItemsFromViewCount = 0
        filterUrl = config.vereinsUrl(baseUrl)
        vereinsFilterItemsAdapter.checkedItems.clear()
        retrieveVereinsSelectedItems.clear()
        sharedPreference.removeValue(VEREINS_FILTER_MODEL_ITEMS)
        val hashMap = HashMap<String,String>()
        hashMap[VEREINS_FILTER_URL_PASS]            = filterUrl
        hashMap[VEREINS_FILTER_MARKER_URL_PASS]     = filterMarkerUrl
        hashMap[VEREINS_FILTER_ACTIVE_STATE]        = "false"
        NotificationCenter.postNotification(this, NotificationType.VereinsFilterUrlPass, hashMap)

    }

    /**
     * Ids come before the search text; each part is added only when non-empty, and the mutated
     * field is returned.
     */
    private fun jsonUrlPrepare() : String{
        if( combinedIdsString.count() > 0 ){
            filterUrl += "&${combinedIdsString}"
        }
        if( combinedSearchText.count() > 0 ){
            filterUrl += "&${combinedSearchText}"
        }
        return filterUrl
    }
    /**
     * Same as jsonUrlPrepare, but extends filterMarkerUrl.
     */
    private fun jsonMarkerUrlPrepare() : String{
        if( combinedIdsString.count() > 0 ){
            filterMarkerUrl += "&${combinedIdsString}"
        }
        if( combinedSearchText.count() > 0 ){
            filterMarkerUrl += "&${combinedSearchText}"
        }
        return filterMarkerUrl
    }
    private fun hideKeyboard(){
        val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }

    /**
     * Saves state whenever the screen goes to the background; getArrayList and onCreate read these
     * values back on the next start.
     */
    override fun onPause() {
        super.onPause()
        println("onPause")
        sharedPreference.save(VEREINS_SEARCH_TEXT, searchBarTextString)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = sharedPref.edit()
        val gson = Gson()
        // Stored in the default shared preferences, the same store getArrayList reads; apply
        // writes asynchronously.
        editor.putString(VEREINS_FILTER_MODEL_ITEMS, gson.toJson(vereinsFilterItemsAdapter.checkedItems) )
        editor.apply()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // The transition is overridden right after the start so the new screen slides up while
        // this one stays.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        // The transition is overridden right after finish so this screen slides down.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("vereins filter on destroy")
    }

    /**
     * Returns the JSON list under the key, deserialized with the type object from
     * VereinsFilterActivityGetArrayListTypeClosure; the !! throws if Gson yields null. With no
     * stored value, the current retrieveVereinsSelectedItems is returned unchanged.
     */
    private fun getArrayList(key: String): MutableList<VereinsFilterSelectedDataModel?>{

        val preferences = PreferenceManager.getDefaultSharedPreferences( this )
        val gson = Gson()
        val json = preferences.getString(key, null)
        if (json != null) {
            println("json != null")
            val type = VereinsFilterActivityGetArrayListTypeClosure().type
            return gson.fromJson<MutableList<VereinsFilterSelectedDataModel?>>(json, type)!!
        }
        return retrieveVereinsSelectedItems
    }
}
