/*
 * Provides a full-text search screen for formulas and hands the chosen filter URL back through
 * NotificationCenter. The start intent supplies a dashboard item and a base URL, and
 * AppConfig.formulaItemsUrl turns that base URL into the unfiltered item URL. Text changes keep
 * searchBarTextString current. Finishing, submitting or pressing back sends either that URL with
 * an encoded "volltext" parameter or the plain URL, together with an active flag. The query is
 * saved to shared preferences in onPause and put back into the search view in onCreate.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities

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

class FormulaFilterMainActivity : BaseActivityOrientation() {
    private lateinit var searchTitleTextView: TextView
    private lateinit var searchBottomTextView: TextView
    /**
     * Mirrors the search view text on every change; finishedPressed reads it and onPause persists
     * it.
     */
    private var searchBarTextString: String= ""
    private val mainConfig = MainConfig()
    private lateinit var searchBarView: SearchView
    private lateinit var sharedPreference: SharedPreference
    private val config = AppConfig()
    private var dashboardItem: DashboardEntity? = null
    private val helper = HelperDate()
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private var baseUrl: String=""
    /**
     * Starts as formulaItemsUrl(baseUrl); jsonUrlPrepare appends the search parameter to this
     * stored value.
     */
    private var filterUrl: String = ""
    /**
     * Holds the encoded query parameter, for example "volltext=a+b", or "" after a reset.
     */
    private var combinedSearchText: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.formula_filter_main_activity)

        // Runs before the restore below, because the restore needs searchBarView and the query
        // listener set up here.
        initView()

        sharedPreference = SharedPreference(this)

        // setQuery with submit false only fills the field, and the text-change listener then
        // updates searchBarTextString and the reset button from the restored text.
        if(sharedPreference.getValueString(FORMULA_SEARCH_TEXT) !=null){
            Log.e("sharedPreferenceI","sharedNotAmNull")
            var searchQueryIsText = sharedPreference.getValueString(FORMULA_SEARCH_TEXT)!!
            searchBarView.setQuery(searchQueryIsText, false)
        }else{
            Log.e("sharedPreferenceI","errrorfNullll")
        }

    }

    private fun hideKeyboard() {
        val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any view attached to this window gives a usable window token, so the coordinator layout
        // is used to close the soft keyboard.
        inputMethodManager.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken,0)
    }


    private fun initView() {

        val toolbar = findViewById<Toolbar>(R.id.formula_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.formula_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.formula_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.formula_toolbar_title_textView)
        searchBarView = findViewById(R.id.formula_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.formula_filter_coordinator_layout)
        searchTitleTextView = findViewById(R.id.formula_filter_search_view_title_textView)
        searchBottomTextView  = findViewById(R.id.formula_filter_recycler_view_footer_textView)

        // Both extras must be present with these types, otherwise the !! or the cast throws and
        // the screen fails to open.
        dashboardItem = intent.extras!!["FORMULA_FILTER_DASHBOARD_ITEM"] as DashboardEntity
        Log.e("dashboardItemURLFormulaFi",dashboardItem!!.url.toString())
        baseUrl = intent.extras!!["FORMULA_FILTER_BASE_URL"] as String
        filterUrl = AppConfig().formulaItemsUrl(baseUrl)
        Log.e("fffvformulaFilte", baseUrl)
        Log.e("fffvSfilterUrl", filterUrl)
        // Expands the search view and gives it focus so the user can type at once.
        searchBarView.isIconified = false
        searchBarView.requestFocus()

        val mainCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.formula_filter_coordinator_layout)
        // Returning true consumes every touch that reaches the coordinator layout itself.
        mainCoordinatorLayout.setOnTouchListener { view, motionEvent ->
            println("hbvurebeiufc")
            true
        }

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }

        toolbar.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar.title = ""
        }


        //Customization
        finishToolBarTextView.textSize = 17.0f
        resetToolBarTextView.textSize = 17.0f
        titleToolBarTextView.textSize = 18.0f
        resetToolBarTextView.visibility = View.GONE


        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.formulaTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.formulaTintColor))

        toolbar.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        //Toolbar navigation Back-Button Color
        val upArrow = toolbar.navigationIcon
        if (upArrow != null) {
            // Color.parseColor throws IllegalArgumentException if formulaTintColor is not a valid
            // color string.
            upArrow!!.setColorFilter(Color.parseColor(GlobalApplication.formulaTintColor), PorterDuff.Mode.SRC_ATOP)
        }



        //Search Bar Customization
        val search_plate = searchBarView.context.resources
            .getIdentifier("android:id/search_plate", null, null)
        val search_plate_background = searchBarView.findViewById<View>(search_plate)
        search_plate_background?.setBackgroundColor(Color.TRANSPARENT)

        val searchButtonId = searchBarView.context.resources
            .getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(searchButtonId)
        closeButton?.setColorFilter(Color.parseColor(GlobalApplication.formulaTintColor))

        val id = searchBarView.context.resources
            .getIdentifier("android:id/search_src_text", null, null)
        val textView = searchBarView.findViewById<TextView>(id)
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

        // Tapping the title or the footer text removes focus from the search field and closes the
        // keyboard.
        searchBottomTextView.setOnClickListener{
            searchBarView.clearFocus()
            hideKeyboard()
        }

        //SearchBar Methode
        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Submitting does the same as the finish button; returning false leaves the
            // SearchView's own submit handling in place.
            override fun onQueryTextSubmit(s: String): Boolean {
                println("onQueryTextSubmit")
                finishedPressed()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                println("onQueryTextChange   " + newText)

                searchBarTextString = newText

                // Only "" or a single space counts as empty, so "  " (two spaces) still shows the
                // reset button and later counts as a real query.
                if (newText.equals("") || newText.equals(" ")) {
                    resetToolBarTextView.visibility = View.GONE
                } else {
                    resetToolBarTextView.visibility = View.VISIBLE

                }
                return false
            }
        })



    }


    /**
     * Back also goes through finishedPressed, so the current query is posted before the screen
     * closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("back","pressed")
        finishedPressed()
    }


    private fun finishedPressed(){
        val map = HashMap<String, String>()
        // URLEncoder uses form encoding, so the text "a b" becomes "a+b" and combinedSearchText
        // becomes "volltext=a+b".
        if (!searchBarTextString.equals("") && !searchBarTextString.equals(" ")) {
            combinedSearchText = "volltext="+URLEncoder.encode(searchBarTextString, "UTF-8")
            println("combinedIcombinedSearchText" + combinedSearchText)

            // The receiver gets the URL with the search parameter and "true" as the active state.
            map.put(FORMULA_FILTER_URL_PASS, jsonUrlPrepare() )
            map.put(FORMULA_FILTER_ACTIVE_STATE,"true")
        } else {
            // With no query, the unfiltered URL is sent with "false" as the active state.
            map.put(FORMULA_FILTER_URL_PASS, filterUrl )
            map.put(FORMULA_FILTER_ACTIVE_STATE,"false")

        }
        // Listeners for FormulaFilterUrlPass read the two keys from the map; finish() then runs
        // the slide-down exit animation.
        NotificationCenter.postNotification(this,
            NotificationType.FormulaFilterUrlPass, map )
        finish()
    }


    private fun resetPressed(){

        // Clearing the field fires onQueryTextChange with "", which also keeps searchBarTextString
        // in step.
        searchBarView.setQuery("",true);
        searchBarTextString = ""

        val handler = Handler()
        // The reset button is hidden after 400 ms instead of immediately.
        handler.postDelayed({
            resetToolBarTextView.visibility = View.GONE
        },400)

        // Posts the unfiltered state at once, but the screen stays open for a new query.
        clearElements()

    }

    private fun clearElements(){
        combinedSearchText = ""
        // Rebuilding from baseUrl drops any search parameter that jsonUrlPrepare has appended.
        filterUrl = config.formulaItemsUrl(baseUrl)
        Log.e("filterUrlclearElements",filterUrl)


        var map = HashMap<String, String>()
        map.put(FORMULA_FILTER_URL_PASS, filterUrl )
        map.put(FORMULA_FILTER_ACTIVE_STATE,"false")
        NotificationCenter.postNotification(this, NotificationType.FormulaFilterUrlPass, map )



        // Expands and focuses the search view again so the user can type a new query right after
        // the reset.
        searchBarView.isIconified = false
        searchBarView.requestFocus()

    }






    private fun jsonUrlPrepare(): String {
        // Appends to the stored field, so with formulaItemsUrl result U and text "a b" the result
        // is "U&volltext=a+b".
        if (combinedSearchText.length>0) filterUrl += "&" + combinedSearchText

        return filterUrl
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
        // The saved text is what onCreate puts back into the search view; after a reset it is "".
        sharedPreference.save(FORMULA_SEARCH_TEXT,searchBarTextString)

    }



    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Every activity started from here slides up over this screen, which stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    override fun finish() {
        super.finish()
        // Closing slides this screen down, matching the slide-up entry.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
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



    /**
     * Map keys read by the notification receivers, plus the preference key for the saved query.
     */
    companion object {
        // extras
        const val FORMULA_FILTER_URL_PASS: String = "FORMULA_FILTER_URL_PASS"
        const val FORMULA_FILTER_ACTIVE_STATE: String = "FORMULA_FILTER_ACTIVE_STATE"
        const val FORMULA_SEARCH_TEXT :String = "FORMULA_SEARCH_TEXT"
    }

}
