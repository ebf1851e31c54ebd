/*
 * Provides a full-screen filter for the employee list made of one search bar. initView reads the
 * dashboard item and base URL from the intent extras, builds filterUrl and wires the listeners.
 * Typed text is kept in searchBarTextString. Finishing, submitting or going back posts a
 * MitarbeiterFilterUrlPass notification through NotificationCenter, carrying either the base
 * filter URL with an encoded volltext parameter or the plain URL, plus an active flag, and then
 * closes the screen. The query is saved to SharedPreference in onPause and put back into the
 * search bar in onCreate.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

class MitarbeiterFilterMainActivity : AppCompatActivity() {

    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var searchTitleTextView: TextView
    private lateinit var searchBottomTextView: TextView
    private lateinit var searchBarView: SearchView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * Read from the intent extras in initView; in this class it is only logged.
     */
    private var dashboardItem: DashboardEntity? = null
    private var setQueryCalled = false
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Mirrors the latest text reported by onQueryTextChange; finishedPressed and onPause read it
     * from here, not from the SearchView.
     */
    private var searchBarTextString = ""
    /**
     * Holds the encoded "volltext=..." query fragment that jsonUrlPrepare appends; clearElements
     * empties it.
     */
    private var combinedSearchText = ""
    /**
     * Built from baseUrl in initView and rebuilt in clearElements; jsonUrlPrepare appends to this
     * field in place.
     */
    private var filterUrl = ""
    private lateinit var sharedPreference: SharedPreference
    private var baseUrl = ""


    /**
     * The two FILTER keys name the entries of the notification payload map, and
     * MITARBEITER_SEARCH_TEXT is the SharedPreference key for the persisted query.
     */
    companion object {
        const val MITARBEITER_SEARCH_TEXT = "MITARBEITER_SEARCH_TEXT"
        const val MITARBEITER_FILTER_URL_PASS = "MITARBEITER_FILTER_URL_PASS"
        const val MITARBEITER_FILTER_ACTIVE_STATE = "MITARBEITER_FILTER_ACTIVE_STATE"
    }



    /**
     * initView must run before the restore step, because the restore step needs searchBarView
     * bound and its query listener set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mitarbeiter_filter_main_activity)
        initView()

        sharedPreference = SharedPreference(this)
        if (sharedPreference.getValueString(MITARBEITER_SEARCH_TEXT)!= null){
            Log.e("sharedPreferenceI","sharedNotAmNull")
            val retrievedItem = sharedPreference.getValueString(MITARBEITER_SEARCH_TEXT)!!
            // Passing false fills the field without submitting. The text change still reaches
            // onQueryTextChange, which sets searchBarTextString and shows the reset button for
            // non-blank text.
            searchBarView.setQuery(retrievedItem, false)
        }
        else Log.e("sharedPreferenceI","errrorfNullll")
    }


    private fun initView(){

        val toolbar: Toolbar = findViewById(R.id.mitarbeiter_filter_toolbar) as Toolbar
        finishToolBarTextView = findViewById(R.id.mitarbeiter_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.mitarbeiter_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.mitarbeiter_toolbar_title_textView)
        searchBarView  = findViewById(R.id.mitarbeiter_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.mitarbeiter_filter_coordinator_layout)
        searchTitleTextView = findViewById(R.id.mitarbeiter_filter_search_view_title_textView)
        searchBottomTextView = findViewById(R.id.mitarbeiter_filter_recycler_view_footer_textView)
        // Both extras are required. If either is missing, the non-null casts here and below throw.
        dashboardItem = intent.extras?.get("MITARBEITER_FILTER_DASHBOARD_ITEM") as DashboardEntity
        Log.e("dashboardItemURLcircumsFi","" + dashboardItem!!.url)
        baseUrl = intent.extras?.get("MITARBEITER_FILTER_BASE_URL") as String
        filterUrl = AppConfig().mitarbeiterFilterItemsUrl(baseUrl)
        Log.e("fffvcircumsFilte", baseUrl)
        Log.e("fffvSfilterUrl", filterUrl)
        // Expanding the SearchView at once shows the text field ready for typing instead of a
        // search icon.
        searchBarView.isIconified = false
        searchBarView.requestFocus()

        // Swallow touches on the background layout
        mainCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.mitarbeiter_filter_coordinator_layout).apply {
            // Returning true consumes every touch on the background, so it does not pass through
            // to views below.
            setOnTouchListener { _, _ ->
                println("hbvurebeiufc")
                true
            }
        }

        setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                setSupportActionBar(toolbar)
            }
            toolbar.setNavigationOnClickListener { onBackPressed() }
            setSupportActionBar(toolbar)
            supportActionBar?.also {
                setSupportActionBar(toolbar)
                toolbar.setTitleTextColor(Color.BLACK)
                toolbar.setSubtitleTextColor(Color.BLACK)
                it.title = ""
            }

            finishToolBarTextView.textSize = 17.0f
            resetToolBarTextView.textSize = 17.0f
            titleToolBarTextView.textSize = 18.0f
            // The reset button stays hidden until onQueryTextChange sees non-blank text.
            resetToolBarTextView.visibility = View.GONE
            finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.employeeTintColor))
            resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.employeeTintColor))
            toolbar.setNavigationOnClickListener { onBackPressed() }
            toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.employeeTintColor), PorterDuff.Mode.SRC_ATOP)

            // These ids name views inside the framework SearchView and are looked up by name at
            // runtime. The lookups can return null, hence the safe calls.
            val id = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
            searchBarView.findViewById<View>(id)?.setBackgroundColor(Color.TRANSPARENT)

            val closeButtonId = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
            val closeIcon = this.searchBarView.findViewById(closeButtonId) as ImageView?
            closeIcon?.setColorFilter(Color.parseColor(GlobalApplication.employeeTintColor))

            val id2 = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
            val text2:TextView? = this.searchBarView.findViewById(id2) as TextView?

            text2?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))


            finishToolBarTextView.setOnClickListener(){
                finishedPressed()

            }
            resetToolBarTextView.setOnClickListener(){
                resetPressed()
            }
            // Tapping the title or footer text removes focus from the search bar and closes the
            // keyboard.
            searchTitleTextView.setOnClickListener(){
                searchBarView.clearFocus()
                hideKeyboard()
            }
            searchBottomTextView.setOnClickListener(){
                searchBarView.clearFocus()
                hideKeyboard()

            }

            searchBarView.setOnQueryTextListener(

                object : SearchView.OnQueryTextListener{
                    // Submitting acts like the finish button: it posts the URL and closes the
                    // screen. Returning false leaves the default submit handling in place.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        println("onQueryTextSubmit")
                        finishedPressed()
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        println("onQueryTextChange   $newText")

                        searchBarTextString = newText

                        // Only the empty string and a single space count as no text. For example,
                        // two spaces still show the reset button.
                        if (newText != "" && newText != " ") {
                        resetToolBarTextView.visibility = View.VISIBLE

                        }
                        else resetToolBarTextView.visibility = View.GONE
                        return false
                        }
                        })
                        }

    /**
     * super.onBackPressed runs first, and finishedPressed still posts the current filter state
     * afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("back","pressed")
        finishedPressed()
        }


    /**
     * Builds the payload from the current text. For example, "a b" becomes "volltext=a%20b" and
     * the URL becomes filterUrl + "&volltext=a%20b" with active state "true". For empty or
     * single-space text, the unchanged filterUrl is sent with "false". The screen always finishes
     * after posting.
     */
    private fun finishedPressed(){
        val objectives = HashMap<String,String>()
        if (searchBarTextString != "" && searchBarTextString != " ") {
                combinedSearchText = "volltext=${Uri.encode(searchBarTextString)}"
                println("combinedIcombinedSearchText$combinedSearchText")
                objectives[MITARBEITER_FILTER_URL_PASS] = jsonUrlPrepare()
                objectives[MITARBEITER_FILTER_ACTIVE_STATE] = "true"
                }
        else {
        objectives[MITARBEITER_FILTER_URL_PASS] = filterUrl
        objectives[MITARBEITER_FILTER_ACTIVE_STATE] = "false"
        }
        NotificationCenter.postNotification(this, NotificationType.MitarbeiterFilterUrlPass, objectives)
         finish()
        }


    /**
     * Clearing the query with submit true also sends "" through onQueryTextChange. The delayed
     * call hides the reset button again after 0.4 s, that is 400 ms.
     */
    private fun resetPressed(){
            searchBarView.setQuery("",true)
            searchBarTextString = ""


        Handler().postDelayed({
            resetToolBarTextView.visibility = View.GONE
        }, (0.4 * 1000).toLong())
            clearElements()
        }


    /**
     * Rebuilds filterUrl from baseUrl, so any volltext part added earlier is dropped. It posts the
     * unfiltered URL as inactive but keeps the screen open with the search bar expanded and
     * focused.
     */
    private fun clearElements(){

            combinedSearchText = ""
            filterUrl = config.mitarbeiterFilterItemsUrl(baseUrl)
            Log.e("filterUrlclearElements",filterUrl)
            val objectives = HashMap<String, String>()
            objectives[MITARBEITER_FILTER_URL_PASS] = filterUrl
            objectives[MITARBEITER_FILTER_ACTIVE_STATE] = "false"
            NotificationCenter.postNotification(
                this,
                NotificationType.MitarbeiterFilterUrlPass,
                objectives
            )
            searchBarView.isIconified = false
            searchBarView.requestFocus()
    }




    /**
     * Appends "&" and the fragment only when combinedSearchText is non-empty, and returns the
     * updated filterUrl.
     */
    private fun jsonUrlPrepare(): String{

        if (combinedSearchText.isNotEmpty()){
            filterUrl += "&$combinedSearchText"
        }
        return filterUrl
    }



    /**
     * Any window token from this screen is enough to close the keyboard; the coordinator layout is
     * used here.
     */
    private fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
        }

    /**
     * Saving here means the text seen last by onQueryTextChange comes back in the search bar the
     * next time onCreate runs.
     */
    override fun onPause() {
        super.onPause()
        println("onPause")
        sharedPreference.save(MITARBEITER_SEARCH_TEXT, searchBarTextString)
    }

    /**
     * Each activity started from here slides up over this screen, which stays in place.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }


    /**
     * Overriding finish applies the slide-down exit animation on every path that calls finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay,R.anim.slide_down)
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
