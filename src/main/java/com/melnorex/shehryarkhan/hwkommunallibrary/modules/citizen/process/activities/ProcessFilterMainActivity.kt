/*
 * Lets the user type a free-text search that filters a list of process items, then publishes the
 * resulting items URL through NotificationCenter and closes. initView reads the base URL from the
 * launching intent, builds the unfiltered URL from it and wires the search view and toolbar
 * buttons. Every exit path goes through finishedPressed, which appends an encoded "volltext"
 * parameter when text is present. The reset button goes through clearElements instead, which posts
 * the unfiltered URL and keeps the screen open. The current text is saved to SharedPreference on
 * pause and restored in onCreate.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities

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
import java.net.URLEncoder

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

class ProcessFilterMainActivity : BaseActivityOrientation() {
    private lateinit var searchBarView: SearchView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var searchTitleTextView: TextView
    private lateinit var searchBottomTextView: TextView
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var sharedPreference: SharedPreference
    /**
     * Comes from the launching intent and is only logged here.
     */
    private lateinit var dashboardItem: DashboardEntity
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Latest search text, kept in step by onQueryTextChange; finishedPressed and onPause both read
     * it.
     */
    private var searchBarTextString = ""
    private var combinedSearchText = ""
    /**
     * Unfiltered items URL built from baseUrl; jsonUrlPrepare appends the search parameter to this
     * field, so the field itself holds the filtered URL afterwards.
     */
    private var url = ""
    private var baseUrl = ""
    private var setQueryCalled = false

    /**
     * Keys for the map posted with ProcessFilterUrlPass; PROCESS_SEARCH_TEXT also keys the saved
     * search text in SharedPreference.
     */
    companion object {
        const val PROCESS_FILTER_URL_PASS = "PROCESS_FILTER_URL_PASS"
        const val PROCESS_FILTER_ACTIVE_STATE = "PROCESS_FILTER_ACTIVE_STATE"
        const val PROCESS_SEARCH_TEXT = "PROCESS_SEARCH_TEXT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.process_filter_main_activity)
        // initView has to run before the restore below, because setQuery only updates
        // searchBarTextString and the reset button once the query listener is attached.
        initView()

        sharedPreference = SharedPreference(this)
        if (sharedPreference.getValueString(PROCESS_SEARCH_TEXT) != null) {
            Log.e("sharedPreferenceI", "sharedNotAmNull")
            val searchText = sharedPreference.getValueString(PROCESS_SEARCH_TEXT)
            // Because the listener is attached, the restored text passes through
            // onQueryTextChange, which refills searchBarTextString and shows the reset button when
            // the text is non-blank.
            searchBarView.setQuery(searchText, false)
        } else {
            Log.e("sharedPreferenceI", "errrorfNullll")
        }
    }

    private fun initView() {
        val toolbar : Toolbar = findViewById(R.id.process_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.process_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.process_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.process_toolbar_title_textView)
        searchBarView = findViewById(R.id.process_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.process_filter_coordinator_layout)
        searchTitleTextView = findViewById(R.id.process_filter_search_view_title_textView)
        searchBottomTextView = findViewById(R.id.process_filter_recycler_view_footer_textView)
        // The caller must supply both extras; if either is missing, the cast to a non-null type
        // throws.
        dashboardItem = intent.extras?.get("PROCESS_FILTER_DASHBOARD_ITEM") as DashboardEntity
        Log.e("dashboardItemURLprocessFi", dashboardItem.url.toString())

        baseUrl = intent.extras?.get("PROCESS_FILTER_BASE_URL") as String
        url = AppConfig().processItemsUrl(baseUrl)

        Log.e("fffvprocessFilte", baseUrl)
        Log.e("fffvSfilterUrl", url)

        //SearchView
        searchBarView.setIconified(false)
        searchBarView.requestFocus()
        // Returning true consumes every touch that reaches the coordinator layout itself.
        findViewById<CoordinatorLayout>(R.id.process_filter_coordinator_layout).setOnTouchListener { v, event ->
            println("hbvurebeiufc")
            true
        }

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }
        toolbar.setNavigationOnClickListener { this@ProcessFilterMainActivity.onBackPressed() }

        setSupportActionBar(toolbar)
        supportActionBar?.run{
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            title = ""
        }

        //Toolbar

        finishToolBarTextView.textSize = 17F
        resetToolBarTextView.textSize = 17F
        titleToolBarTextView.textSize = 18F
        resetToolBarTextView.visibility = View.GONE

        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.processTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.processTintColor))
        toolbar.setNavigationOnClickListener { this@ProcessFilterMainActivity.onBackPressed() }
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.processTintColor), PorterDuff.Mode.SRC_ATOP)

        // Looks up SearchView's internal platform views by id name; the null-safe calls skip
        // styling for any view that is not found.
        val searchPlateId = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlate = searchBarView.findViewById<View>(searchPlateId)
        searchPlate?.setBackgroundColor(Color.TRANSPARENT)
        val closeButtonID = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchBarView.findViewById<ImageView>(closeButtonID)
        closeButton?.setColorFilter(Color.parseColor(GlobalApplication.processTintColor))
        val searchICONId = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val searchViewEditText = searchBarView.findViewById<TextView>(searchICONId)

        searchViewEditText?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))

        finishToolBarTextView.setOnClickListener {
            this@ProcessFilterMainActivity.finishedPressed()
        }

        resetToolBarTextView.setOnClickListener {
            this@ProcessFilterMainActivity.resetPressed()
        }

        // Tapping the title or the footer drops focus and hides the keyboard without changing the
        // query.
        searchTitleTextView.setOnClickListener {
            this@ProcessFilterMainActivity.searchBarView.clearFocus()
            this@ProcessFilterMainActivity.hideKeyboard()
        }

        searchBottomTextView.setOnClickListener {
            this@ProcessFilterMainActivity.searchBarView.clearFocus()
            this@ProcessFilterMainActivity.hideKeyboard()
        }

        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                println("onQueryTextChange   $newText")
                searchBarTextString = newText?: ""
                // Only "" and a single space count as empty, so a query of two spaces still shows
                // the reset button.
                if (newText == "" || newText == " ") {
                    this@ProcessFilterMainActivity.resetToolBarTextView.visibility = View.GONE
                }else {
                    this@ProcessFilterMainActivity.resetToolBarTextView.visibility = View.VISIBLE
                }
                // Returning false keeps SearchView's default handling.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                println("onQueryTextSubmit")
                // Pressing search on the keyboard applies the filter and closes, the same as the
                // finish button.
                this@ProcessFilterMainActivity.finishedPressed()
                return false
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("back", "pressed")
        // Back also publishes the current filter, so leaving by back still applies the typed text.
        this@ProcessFilterMainActivity.finishedPressed()
    }

    private fun finishedPressed() {
        val intentExtra: HashMap<String, String> = hashMapOf()
        // Example: the text "a b" encodes to "volltext=a+b", and the posted URL becomes url +
        // "&volltext=a+b" with the active state "true".
        if(searchBarTextString != "" && searchBarTextString != " ") {
            combinedSearchText = "volltext=" + URLEncoder.encode(searchBarTextString, "UTF-8")
            println("combinedIcombinedSearchText$combinedSearchText")
            intentExtra[PROCESS_FILTER_URL_PASS] = jsonUrlPrepare()
            intentExtra[PROCESS_FILTER_ACTIVE_STATE] = "true"
            }else {
            // With no text, the unfiltered URL is posted and the filter is marked inactive.
            intentExtra[PROCESS_FILTER_URL_PASS] = url
            intentExtra[PROCESS_FILTER_ACTIVE_STATE] = "false"
            }
        NotificationCenter.postNotification(
            this,
                NotificationType.ProcessFilterUrlPass,
                intentExtra
        )
        this.finish()
    }

    private fun resetPressed() {

        // SearchView does not submit an empty query, so this clears the text without reaching
        // finishedPressed.
        this@ProcessFilterMainActivity.searchBarView.setQuery("", true)
        searchBarTextString = ""

        val handler = Handler()
        // The Handler is created on the main thread and hides the reset button 400 ms later.
        handler.postDelayed({
            this@ProcessFilterMainActivity.resetToolBarTextView.visibility = View.GONE
        }, 400L)
        this.clearElements()
    }

    /**
     * Rebuilds url from baseUrl, which drops any search parameter appended earlier. It then tells
     * listeners that no filter is active and leaves the screen open with the search view focused
     * again.
     */
    private fun clearElements() {
        combinedSearchText = ""
        url = config.processItemsUrl(baseUrl)
        Log.e("filterUrlclearElements", url)

        val intentExtra: HashMap<String, String> = hashMapOf()
        intentExtra[PROCESS_FILTER_URL_PASS] = url
        intentExtra[PROCESS_FILTER_ACTIVE_STATE] = "false"

        NotificationCenter.postNotification(
            this,
                NotificationType.ProcessFilterUrlPass,
                intentExtra)
        searchBarView.setIconified(false)
        searchBarView.requestFocus()
    }

    /**
     * Appends to the url field in place rather than to a copy, and returns that field.
     */
    private fun jsonUrlPrepare(): String {
        if (combinedSearchText.isNotEmpty()) {
            url += "&$combinedSearchText"
        }
        return url
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the coordinator layout's window token to close the soft keyboard; the flag value 0
        // means no special hide options.
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
        // Saves the text on every pause, including an empty string after reset, so onCreate can
        // restore it the next time the screen opens.
        sharedPreference.save(PROCESS_SEARCH_TEXT, searchBarTextString)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Activities started from here slide up over this one, which stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        // On close this screen slides down while the one beneath stays put.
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

}
