/*
 * Shows a news filter screen with a search field and a list of selectable categories, and turns
 * the choices into a query URL that it posts through NotificationCenter. initView reads the
 * category list, dashboard entry and base URL from the intent extras. It restores earlier checked
 * items from default SharedPreferences and marks the matching categories selected before wiring
 * the adapter. The checked count and the search text together decide whether the reset button is
 * shown. Back and the finish button both go through finishedPressed, which builds and posts the
 * URL; onPause stores the search text and checked items for the next launch.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView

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

/**
 * Holds the filter state only for the life of the screen; what survives between launches lives in
 * the preferences written by onPause.
 */
class NewsFilterActivity : BaseActivityOrientation() {




    private lateinit var titleToolBarTextView:TextView
    private lateinit var mainCoordinatorLayout : CoordinatorLayout
    private lateinit var searchBarView: SearchView
    private lateinit var searchTitleTextView:TextView
    private lateinit var recyclerViewTitleTextView:TextView
    private lateinit var finishToolBarTextView:Button
    private lateinit var resetToolBarTextView:Button
    private lateinit var filterItemsRecyclerView : RecyclerView
    private lateinit var newsFilterItemsAdapter: NewsFilterItemsListAdapter
    private lateinit var sharedPreference: SharedPreference

    private val mainConfig : MainConfig = MainConfig()
    private val config : AppConfig = AppConfig()
    private val helper:HelperDate = HelperDate()


    /**
     * Mirrors the size of the adapter's checkedItems. Together with searchBarTextString it decides
     * whether reset is visible and whether finishing sends the bare base URL.
     */
    private var checkedItemsFromViewCount:Int=0
    private var searchBarTextString:String =""
    private var limitAmount:Int= 10
    private var limitStart:Int= 0
    /**
     * Collects one "kategories[]=id" entry per checked item while finishing; only clearElements
     * empties it.
     */
    private val selectedIdsInString:ArrayList<String> = ArrayList()
    private var combinedIdsString:String=""
    private var combinedSearchText:String=""
    private var dashboardItem:DashboardEntity? = null

    /**
     * Checked items restored from preferences by getArrayList; initView uses them to mark items
     * selected and to seed the adapter.
     */
    private var retrieveNewsSelectedItems:MutableList<NewsFilterSelectedDataModel?> = mutableListOf()

    /**
     * initView runs before sharedPreference is assigned, so nothing in initView may use that
     * field.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.news_filter_activity)
        initView()

        sharedPreference = SharedPreference(this)
        
        if(sharedPreference.getValueString(NEWS_SEARCH_TEXT) != null)
        {
            System.out.println("sharedPreference")
            // Passing true makes the SearchView notify the listener set in initView, so
            // onQueryTextChange restores searchBarTextString and updates reset visibility.
            searchBarView.setQuery(sharedPreference.getValueString(NEWS_SEARCH_TEXT)!!, true)
        }

        else
        {
            System.out.println("errrorf nullll")
        }


    }

    private var newsFilterItems:MutableList<NewsFilterSelectedDataModel?> = mutableListOf()
    /**
     * Starts as the news URL for baseUrl; jsonUrlPrepare appends to it and clearElements rebuilds
     * it.
     */
    private var filterUrl=""
    private var baseUrl=""

    @Suppress("UNCHECKED_CAST")
    private fun initView()
  {



          val finishToolbar = findViewById<Toolbar>(R.id.news_filter_toolbar)
          finishToolBarTextView = findViewById(R.id.news_toolbar_finish_textView)
          resetToolBarTextView = findViewById(R.id.news_toolbar_reset_textView)
          titleToolBarTextView = findViewById(R.id.news_toolbar_title_textView)
          searchBarView = findViewById(R.id.news_filter_searchView)
          mainCoordinatorLayout = findViewById(R.id.news_filter_coordinator_layout)
          filterItemsRecyclerView = findViewById(R.id.news_filter_recyclerView)
          searchTitleTextView = findViewById(R.id.news_filter_search_view_title_textView)

          recyclerViewTitleTextView = findViewById(R.id.news_filter_list_view_title_textView)

          // Each cast needs its extra to be present with the right type, or the screen fails while
          // starting.
          newsFilterItems = (intent.extras?.get("NEWS_FILTER_ITEMS") as MutableList<NewsFilterSelectedDataModel?>)!!
          dashboardItem = (intent.extras?.get("NEWS_FILTER_DASHBOARD_ITEM") as DashboardEntity)!!

          Log.e("dashboardItem!!.url newsFilterItems",dashboardItem!!.url.toString())
          baseUrl = (intent.extras?.get("NEWS_FILTER_BASE_URL") as String)!!
          // This is the unfiltered URL sent when nothing is checked and the search text is empty.
          filterUrl = AppConfig().newsUrl(baseUrl)

          Log.e("fffvv newsFilterItems",baseUrl.toString())

          // When nothing is stored, the current field (still empty here) comes back, so the count
          // below starts at 0.
          retrieveNewsSelectedItems = getArrayList(NEWS_FILTER_MODEL_ITEMS)
          // A non-zero start count makes the first text change show reset, even with an empty
          // query.
          checkedItemsFromViewCount = retrieveNewsSelectedItems.size

        // mark the stored selections in the current item list by id
        for(i in 0 until  retrieveNewsSelectedItems.size)
        {
            System.out.println("retrieve       "+retrieveNewsSelectedItems[i]?.isSelected+retrieveNewsSelectedItems[i]!!.title)
            val model = retrieveNewsSelectedItems[i]
            // Items are matched by id. Stored entries with no match in the current list are
            // skipped, and only the first match is flagged.
            newsFilterItems.firstOrNull {m -> model!=null && m!!.id==model.id}?.run {isSelected=true}
        }
        for(i in 0 until  newsFilterItems.size)
        {
            System.out.println("config.newsFilterItemseeee"+(newsFilterItems[i]?.title ?: "uijjjjj"))
        }


          searchBarView.clearFocus()
          val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)

          // Returning true consumes every touch on the coordinator layout.
          findViewById<CoordinatorLayout>(R.id.news_filter_coordinator_layout).setOnTouchListener { v, event ->
              System.out.println("hbvurebeiufc")


              true
          }

          setSupportActionBar(finishToolbar)
          if(supportActionBar != null)
          {
              setSupportActionBar(finishToolbar)
          }

          finishToolbar.setNavigationOnClickListener {
                onBackPressed()
          }


        setSupportActionBar(finishToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(finishToolbar)
            finishToolbar.setTitleTextColor(Color.BLACK)
            finishToolbar.setSubtitleTextColor(Color.BLACK)

            actionBar.title = ""
        }

        finishToolBarTextView.setTextSize(17f)
        resetToolBarTextView.setTextSize(17f)
        titleToolBarTextView.setTextSize(18f)

        resetToolBarTextView.visibility = View.GONE
        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.newsTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.newsTintColor))
        finishToolbar.setNavigationOnClickListener { v -> onBackPressed() }
        val navIcon = finishToolbar.navigationIcon

        navIcon?.setColorFilter(Color.parseColor(GlobalApplication.newsTintColor),PorterDuff.Mode.SRC_ATOP)

        // The SearchView's internal plate, close button and text field are looked up by framework
        // id name. Each lookup is null-checked because the view may not exist.
        val searchPlateId = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlateView6 = searchBarView.findViewById<View>(searchPlateId)



        if (searchPlateView6 != null)
        {
            searchPlateView6.setBackgroundColor(0)
        }


        val searchCloseButtonId = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButtonView = searchBarView.findViewById<ImageView>(searchCloseButtonId)
        closeButtonView?.setColorFilter(Color.parseColor(GlobalApplication.newsTintColor))

        val textId = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val textView = searchBarView.findViewById<TextView>(textId)
        textView?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))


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

          searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener
                {
                    override fun onQueryTextChange(newText: String):Boolean
                    {
                        System.out.println("onQueryTextChange   "+newText)
                        searchBarTextString = newText

                        // Example: count 0 and text "" hides reset; count 2, or text "a" with
                        // count 0, shows it.
                        if(checkedItemsFromViewCount==0 && newText=="")
                        {
                            resetToolBarTextView.visibility = View.GONE
                        }
                        else
                        {
                            resetToolBarTextView.visibility = View.VISIBLE
                        }
                        // Returning false leaves the change to the SearchView's default handling;
                        // the URL is only built when finishing.
                        return false
                    }

                    override fun onQueryTextSubmit(query: String):Boolean
                    {
                        System.out.println("onQueryTextSubmit")

                            searchBarView.clearFocus()

                        // Submitting only drops focus; the query is read from searchBarTextString
                        // when the screen finishes.
                        return true
                    }

                })

            // The lambda runs after an item tap and reads the adapter's checkedItems to refresh
            // the count. Once nothing is checked and the text is empty, clearElements posts the
            // inactive state right away.
            newsFilterItemsAdapter = NewsFilterItemsListAdapter(this,newsFilterItems as List<NewsFilterSelectedDataModel>,dashboardItem)
                {item ->
                    System.out.println("listenerjjjj"+item.title)

                    searchBarView.clearFocus()
                    hideKeyboard()

                    checkedItemsFromViewCount = newsFilterItemsAdapter.checkedItems.size
                    System.out.println("checkedItemsFromViewCount"+checkedItemsFromViewCount)

                    if(checkedItemsFromViewCount==0 && searchBarTextString=="")
                    {
                        resetToolBarTextView.visibility = View.GONE

                        clearElements()
                    }
                    else
                    {
                        resetToolBarTextView.visibility = View.VISIBLE
                    }

                }

        // Seeds the adapter's checked list with the restored models so that the count and the
        // finish URL include them without a tap.
        for (i in 0 until  retrieveNewsSelectedItems.size)
        {
            System.out.println("retrieve checkedItems      "+retrieveNewsSelectedItems[i]?.isSelected+retrieveNewsSelectedItems[i]!!.title)
            newsFilterItemsAdapter.checkedItems.add(retrieveNewsSelectedItems[i]!!)
        }

        newsFilterItemsAdapter.setItemClickListener(NewsFilterActivityInitViewClosure12())

        filterItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerView.adapter = newsFilterItemsAdapter

    }

    /**
     * The filter result is posted on every back press, after the default back handling.
     */
    override fun onBackPressed()
    {
        super.onBackPressed()
        Log.e("back","pressed")
        finishedPressed()
    }

    /**
     * Example: text "rad weg" with checked ids 4 and 9 gives filterUrl +
     * "&kategories[]=4&kategories[]=9&volltext=rad%20weg". If ids are checked but the text is
     * empty, combinedSearchText is still "volltext=", so "&volltext=" is appended.
     */
    private fun finishedPressed()
    {
        var userInfo: HashMap<String, String> = HashMap()

        // Both branches send the active state "true"; they differ only in whether parameters are
        // added.
        if((searchBarTextString=="") &&  checkedItemsFromViewCount==0)
        {
            userInfo[NEWS_FILTER_URL_PASS] = filterUrl
            userInfo[NEWS_FILTER_ACTIVE_STATE] = "true"
        }
        else
        {
            this.combinedSearchText = "volltext="+Uri.encode(searchBarTextString)

            for (i in 0 until  newsFilterItemsAdapter.checkedItems.size)
            {
                // The !! needs every checked entry to be non-null.
                this.selectedIdsInString.add("kategories[]="+(newsFilterItemsAdapter.checkedItems[i]!!).id)
                System.out.println("selectedIdsInString"+this.selectedIdsInString)
            }

            this.combinedIdsString = this.selectedIdsInString.joinToString(separator = "&")

            System.out.println("combinedIdsString"+combinedIdsString)

            userInfo[NEWS_FILTER_URL_PASS] = jsonUrlPrepare()
            userInfo[NEWS_FILTER_ACTIVE_STATE] = "true"
        }

        NotificationCenter.postNotification(this,
            NotificationType.NewsFilterUrlPass,
            userInfo)

        finish()
    }

    private fun resetPressed()
    {
        // Submitting the empty query fires onQueryTextChange, which may show reset again. The
        // delayed hide below runs after that, so reset ends up hidden.
        searchBarView.setQuery("", true)
        searchBarTextString = ""

        for (i in 0 until  newsFilterItems.size)
        {
            // This clears only the flags on the intent list; the adapter's own checked list is
            // emptied by clearElements.
            newsFilterItems[i]!!.isSelected = false
            System.out.println("isSelected"+(newsFilterItems[i]?.isSelected ?: true))

        }

        newsFilterItemsAdapter.notifyDataSetChanged()

        // The 400 ms delay makes the hide land after the listener callbacks triggered by setQuery.
        Handler().postDelayed({

            resetToolBarTextView.visibility = View.GONE


        }, 400)

        clearElements()


    }

    /**
     * Returns the filter to its empty state and tells listeners with the active state "false". It
     * does not close the screen, so the user can keep choosing.
     */
    private fun clearElements()
    {
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""

        checkedItemsFromViewCount = 0
        // Rebuilt from baseUrl because jsonUrlPrepare appends to filterUrl in place.
        filterUrl = config.newsUrl(baseUrl)

        newsFilterItemsAdapter.checkedItems.clear()
        retrieveNewsSelectedItems.clear()
        // Drops the stored selection; the next onPause still writes the current, now empty,
        // checked list.
        sharedPreference.removeValue(NEWS_FILTER_MODEL_ITEMS)

        var userInfo: HashMap<String, String> = HashMap()

        userInfo[NEWS_FILTER_URL_PASS] = filterUrl
        userInfo[NEWS_FILTER_ACTIVE_STATE] = "false"

        NotificationCenter.postNotification(this,
            NotificationType.NewsFilterUrlPass,
            userInfo)
    }

    // appends the category and search parameters to filterUrl itself
    private fun jsonUrlPrepare():String
    {
        // Each call appends again onto the current value, so parameters pile up until
        // clearElements restores the base URL.
        if(combinedIdsString.count()>0)
        {
            filterUrl = filterUrl + "&" + combinedIdsString
        }
        if(combinedSearchText.count()>0)
        {
            filterUrl = filterUrl + "&" + combinedSearchText
        }
        return filterUrl
    }

    private fun hideKeyboard()
    {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }

    /**
     * Runs on every pause, including the one before finishing, so the next launch sees the last
     * search text and checked items.
     */
    override  fun onPause()
    {
        super.onPause()
        System.out.println("onPause")

        sharedPreference.save(NEWS_SEARCH_TEXT,searchBarTextString)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val prefsEditor = prefs.edit()
        val gson = Gson()
        // Only the adapter's checked list is stored, as JSON; getArrayList decodes it with the
        // type from NewsFilterActivityGetArrayListTypeClosure.
        val json = gson.toJson(newsFilterItemsAdapter.checkedItems)
        prefsEditor.putString(NEWS_FILTER_MODEL_ITEMS, json)
        // apply writes in the background, so a read right after this may still see the old value.
        prefsEditor.apply()
    }


    /**
     * Reads and decodes the JSON under key; with no stored value it falls back to the current
     * retrieveNewsSelectedItems.
     */
    private fun getArrayList(key: String): MutableList<NewsFilterSelectedDataModel?> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)
        if (json != null) {
            System.out.println("json != null")
            return gson.fromJson(json,NewsFilterActivityGetArrayListTypeClosure().type)
        }
        return retrieveNewsSelectedItems
    }

   override fun startActivity(intent: Intent?)
    {
        super.startActivity(intent)
        // Every activity started from here slides up over this screen, which stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish()
    {
        super.finish()
        // Closing slides this screen down while the one below stays in place.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }


        override fun onDestroy() {

            super.onDestroy()
            finish()
            System.out.println("on destroy")

        }


    companion object {

        /**
         * Keys in the userInfo map posted with NewsFilterUrlPass, carrying the URL and the active
         * flag as the strings "true" or "false".
         */
        const val NEWS_FILTER_URL_PASS = "NEWS_FILTER_URL_PASS"
        const val NEWS_FILTER_ACTIVE_STATE = "NEWS_FILTER_ACTIVE_STATE"
        /**
         * Preference key for the JSON list of checked items, shared by onPause, getArrayList and
         * clearElements.
         */
        const val NEWS_FILTER_MODEL_ITEMS = "NEWS_FILTER_MODEL_ITEMS"
        /**
         * Key for the saved search text, read in onCreate and written in onPause.
         */
        const val NEWS_SEARCH_TEXT = "newsFilterString"

    }
}
