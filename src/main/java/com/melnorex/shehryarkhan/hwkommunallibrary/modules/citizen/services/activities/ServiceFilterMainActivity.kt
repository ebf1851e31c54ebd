/*
 * Lets the user filter the services list by free text and an online checkbox, then hands the
 * resulting request URL to listeners through NotificationCenter instead of an activity result.
 * initView reads the dashboard item and base URL from the intent, builds the unfiltered filterUrl,
 * styles the toolbar, checkbox and SearchView, and wires listeners that keep searchBarTextString
 * and checkedParam current and show the reset button while any filter is set. On finish, submit or
 * back, finishedPressed turns both inputs into query parameters, appends them to filterUrl and
 * posts the URL with an active flag; reset posts the bare URL with an inactive flag. Text and
 * checkbox state are saved to SharedPreference in onPause and restored in onCreate after initView,
 * so the query listener is already attached.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.CompoundButtonCompat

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

class ServiceFilterMainActivity: BaseActivityOrientation() {

    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    private lateinit var dashboardItem: DashboardEntity
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var sharedPreference: SharedPreference
    private lateinit var searchTitleTextView: TextView
    private lateinit var searchBottomTextView: TextView
    private lateinit var onlineCheckBox: CheckBox

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Last text seen by onQueryTextChange; an empty string or a single space both count as no
     * search text.
     */
    private var searchBarTextString: String = ""
    private var combinedSearchText: String = ""
    /**
     * Request URL sent to listeners; starts as the unfiltered URL built from baseUrl and gains
     * appended parameters in jsonUrlPrepare.
     */
    private var filterUrl: String = ""
    private var baseUrl: String = ""
    /**
     * Query fragment for the online checkbox, including its leading ampersand, for example
     * "&option1=1" when checked.
     */
    private var checkedParam: String = ""

    private var setQueryCalled: Boolean = false


    private var trueText = "true"
    private var falseText = "false"


    private lateinit var searchBarView: SearchView


    /**
     * These keys serve both as keys in the notification data map and as SharedPreference keys for
     * the restored search state.
     */
    companion object {
        const val SERVICE_FILTER_URL_PASS: String = "SERVICE_FILTER_URL_PASS"
        const val SERVICE_FILTER_ACTIVE_STATE: String = "SERVICE_FILTER_ACTIVE_STATE"
        const val SERVICE_FILTER_CHECKBOX: String = "SERVICE_FILTER_CHECKBOX"
        const val SERVICE_SEARCH_TEXT = "SERVICE_SEARCH_TEXT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.service_filter_main_activity)


        initView()


        sharedPreference = SharedPreference(this)


        // setQuery fires onQueryTextChange, so restoring the saved text also sets
        // searchBarTextString and the reset button's visibility through the listener attached in
        // initView.
        if (sharedPreference.getValueString(SERVICE_SEARCH_TEXT) != null) {
            Log.e("sharedPreferenceI", "sharedNotAmNull")
            searchBarView.setQuery(sharedPreference.getValueString(SERVICE_SEARCH_TEXT)!!, false)
        } else {
            Log.e("sharedPreferenceI", "errrorfNullll")
        }






        if (sharedPreference.getValueString(SERVICE_FILTER_CHECKBOX) != null) {
            Log.e("sharedCheckbox", "CheckNotAmNull")

            // The preference holds the text written by onPause or the checkbox listener;
            // parseBoolean returns true only for "true", ignoring case, so any other value leaves
            // the box unchecked.
            val parsedChecker = java.lang.Boolean.parseBoolean(sharedPreference.getValueString(SERVICE_FILTER_CHECKBOX))
            onlineCheckBox.isChecked = parsedChecker
            if (parsedChecker) {

                checkedParam = "&option1=1"
                resetToolBarTextView.visibility = View.VISIBLE
            } else {
                checkedParam = ""
                Log.e("cheMeSearchTex", searchBarTextString)
                // searchBarTextString already holds the restored query here, so reset stays
                // visible when text was restored even though the box is unchecked.
                if (searchBarTextString != "" && searchBarTextString != " " ||  onlineCheckBox.isChecked) {
                    resetToolBarTextView.visibility = View.VISIBLE
                } else {
                    resetToolBarTextView.visibility = View.GONE
                }
            }

        } else {
            checkedParam = ""
            Log.e("sharedXchekd", "errrorfNullll")

        }


    }


    private fun initView() {

        val activity = this


        val toolBar = findViewById<Toolbar>(R.id.service_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.service_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.service_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.service_toolbar_title_textView)
        searchBarView = findViewById(R.id.service_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.service_filter_coordinator_layout)
        searchTitleTextView = findViewById(R.id.service_filter_search_view_title_textView)
        searchBottomTextView = findViewById(R.id.service_filter_recycler_view_footer_textView)
        onlineCheckBox = findViewById(R.id.service_filter_online_checkBox)



        // Both extras must be supplied by the starting intent; if either is missing, the non-null
        // cast throws and onCreate fails.
        dashboardItem = intent.extras?.get("SERVICE_FILTER_DASHBOARD_ITEM") as DashboardEntity
        Log.e("dashboardItemURLServiceFi", dashboardItem.url.toString())
        baseUrl = intent.extras?.get("SERVICE_FILTER_BASE_URL") as String
        filterUrl = AppConfig().serviceItemsUrl(baseUrl)
        Log.e("fffvServiceFilte", baseUrl)
        Log.e("fffvSfilterUrl", filterUrl)


        searchBarView.isIconified = false
        searchBarView.requestFocus()

        val main = findViewById<CoordinatorLayout>(R.id.service_filter_coordinator_layout)
        // Returning true consumes every touch on the root layout, so touches there do not reach
        // its handler further down.
        main.setOnTouchListener { view, motionEvent ->
            println("hbvurebeiufc")
            true
        }


        setSupportActionBar(toolBar)
        if (supportActionBar != null) {
            setSupportActionBar(toolBar)
        }

        toolBar.setNavigationOnClickListener { activity.onBackPressed() }

        setSupportActionBar(toolBar)
        supportActionBar?.let {
            setSupportActionBar(toolBar)
            toolBar.setTitleTextColor(Color.BLACK)
            toolBar.setSubtitleTextColor(Color.BLACK)

            it.title = ""
        }

        finishToolBarTextView.textSize = 17f
        resetToolBarTextView.textSize = 17f
        titleToolBarTextView.textSize = 18f
        resetToolBarTextView.visibility = View.GONE
        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.servicesTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.servicesTintColor))

        toolBar.setNavigationOnClickListener { activity.onBackPressed() }

        toolBar.navigationIcon?.setColorFilter(
            Color.parseColor(GlobalApplication.servicesTintColor),
            PorterDuff.Mode.SRC_ATOP
        )



        // buttonTintList exists only from API 21, so older devices go through the compat helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CompoundButtonCompat.setButtonTintList(onlineCheckBox, ColorStateList.valueOf(Color.parseColor(GlobalApplication.servicesTintColor)))
        } else {
            onlineCheckBox.buttonTintList = ColorStateList.valueOf(Color.parseColor(GlobalApplication.servicesTintColor))
        }


        // A click listener runs only on user taps; setting isChecked in code, as onCreate and
        // resetPressed do, does not reach this block or save the preference.
        onlineCheckBox.setOnClickListener { checkBoxView ->
            if ((checkBoxView as CompoundButton).isChecked) {
                Log.e("filter","Checked")
                checkedParam = "&option1=1"
                activity.sharedPreference.save(SERVICE_FILTER_CHECKBOX, trueText)

            } else {
                Log.e("filter", "UnChecked")
                activity.sharedPreference.save(SERVICE_FILTER_CHECKBOX, falseText)
                checkedParam = "&option1=0"


            }

            Log.e("cheMe",searchBarTextString)
            // Reset shows while either filter is active: text other than "" or " ", or a checked
            // box.
            if (searchBarTextString != "" && searchBarTextString != " " || checkBoxView.isChecked) {
                resetToolBarTextView.visibility = View.VISIBLE
            } else {
                Log.e("resetTool", "Visib\u00f6eGone")
                resetToolBarTextView.visibility = View.GONE
            }
        }


        // Make the search field's plate background transparent
        val searchPlateId = searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlate = searchBarView.findViewById(searchPlateId) as View?
        searchPlate?.setBackgroundColor(Color.TRANSPARENT)


        // The close button and text field are internal SearchView children found by their platform
        // ids; getIdentifier gives 0 and findViewById null when an id is absent, hence the
        // nullable casts and safe calls.
        val closeButtonId = searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButtonImageView = searchBarView.findViewById(closeButtonId) as ImageView?
        closeButtonImageView?.setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor))


        val searchText = searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val searchTextView = searchBarView.findViewById(searchText) as TextView?
        searchTextView?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))



        finishToolBarTextView.setOnClickListener {
            activity.finishedPressed()
        }

        resetToolBarTextView.setOnClickListener {
            activity.resetPressed()
        }


        searchTitleTextView.setOnClickListener {

            activity.searchBarView.clearFocus()
            activity.hideKeyboard()


        }

        searchBottomTextView.setOnClickListener {
            activity.searchBarView.clearFocus()
            activity.hideKeyboard()
        }


        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                println("onQueryTextSubmit")
                // Submitting from the keyboard finishes the screen as the toolbar finish button
                // does.
                activity.finishedPressed()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
               println("onQueryTextChange   " + newText)
                searchBarTextString = newText



                // Clearing the text hides reset only if the box is unchecked; otherwise control
                // falls through and reset stays visible.
                if (newText == "" || newText == " ") {
                    if (!onlineCheckBox.isChecked) {
                        resetToolBarTextView.visibility = View.GONE
                        return false
                    }
                }
                resetToolBarTextView.visibility = View.VISIBLE

                return false


            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("back", "pressed")
        // super.onBackPressed runs before the filter URL is built and posted, so the posted result
        // reflects the current inputs.
        finishedPressed()

    }


    /**
     * Builds the filter URL from the current inputs, posts it with an active or inactive flag, and
     * closes the screen.
     */
    private fun finishedPressed() {
        val dataMap: HashMap<String, String> = HashMap<String, String>()
        // With no usable text and an unchecked box, nothing is filtered, so the current filterUrl
        // is posted as inactive and no parameters are appended.
        if (searchBarTextString == "" || searchBarTextString == " ") {

            if (!onlineCheckBox.isChecked) {


                Log.e("NothingXhanged", "NothingXhanged")

                dataMap.put(SERVICE_FILTER_URL_PASS, filterUrl)
                dataMap.put(SERVICE_FILTER_ACTIVE_STATE, "false")
                NotificationCenter.postNotification(this, NotificationType.ServiceFilterUrlPass, dataMap)
                finish()
                return
            }
        }

        // Example: text "Müll" with the box checked gives "volltext=M%C3%BCll&option1=1";
        // URLEncoder uses UTF-8 and turns spaces into "+".
        if (onlineCheckBox.isChecked && searchBarTextString.count() > 0) {


            combinedSearchText = "volltext=" + URLEncoder.encode(searchBarTextString, "UTF-8") + checkedParam

            Log.e("CheckOnlineTextInside", "bothActive")
        } else {
            if (onlineCheckBox.isChecked) {


                Log.e("CheckOnlineTextEmpty", "CheckActiveOnly")
                // With only the checkbox set, the leading ampersand is dropped, giving
                // "option1=1", because jsonUrlPrepare adds its own separator.
                combinedSearchText = checkedParam.removePrefix("&")

            } else {
                if (!onlineCheckBox.isChecked && searchBarTextString.count() > 0) {


                    Log.e("TextNtEmpy", "TextSearchOnly")
                    combinedSearchText = "volltext=" + URLEncoder.encode(searchBarTextString, "UTF-8")

                } else {
                    Log.e("CaseNot", "Defined")
                }
            }
        }
        // jsonUrlPrepare changes filterUrl itself, so the posted string is the stored field with
        // the parameters appended.
        dataMap.put(SERVICE_FILTER_URL_PASS, jsonUrlPrepare())
        dataMap.put(SERVICE_FILTER_ACTIVE_STATE, "true")
        NotificationCenter.postNotification(this, NotificationType.ServiceFilterUrlPass, dataMap)
        finish()
    }

    /**
     * Clears both inputs and posts the unfiltered URL while keeping the screen open.
     */
    private fun resetPressed() {
        // setQuery fires onQueryTextChange while the box is still checked, which can make reset
        // visible again; the delayed hide, 400 ms later, runs after that and leaves reset hidden.
        searchBarView.setQuery("", true)
        searchBarTextString = ""
        checkedParam = ""
        // Setting isChecked here does not fire the click listener, so the stored checkbox
        // preference is not updated until onPause saves the current state.
        onlineCheckBox.isChecked = false
        val activity = this
        Handler().postDelayed({
            activity.resetToolBarTextView.visibility = View.GONE
        }, 400)

        clearElements()


    }

    /**
     * Rebuilding filterUrl from baseUrl drops any parameters appended by earlier calls to
     * jsonUrlPrepare.
     */
    private fun clearElements() {




        combinedSearchText = ""
        filterUrl = config.serviceItemsUrl(baseUrl)

        Log.e("filterUrlclearElements", filterUrl)
        val dataMap: HashMap<String, String> = HashMap<String, String>()

        dataMap.put(SERVICE_FILTER_URL_PASS, filterUrl)
        dataMap.put(SERVICE_FILTER_ACTIVE_STATE, "false")

        // Listeners receive the inactive flag right away, so the list can reset without waiting
        // for the screen to close.
        NotificationCenter.postNotification(this, NotificationType.ServiceFilterUrlPass, dataMap)
        searchBarView.isIconified = false
        searchBarView.requestFocus()

    }


    // Appends the combined search parameters to filterUrl and returns it
    private fun jsonUrlPrepare(): String {


        // Example: filterUrl "…?a=1" and combinedSearchText "option1=1" become "…?a=1&option1=1";
        // with empty combinedSearchText the URL is returned unchanged.
        if (combinedSearchText.count() > 0) {
            filterUrl = filterUrl + "&" + combinedSearchText
        }
        return filterUrl

    }



    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any window token from this activity's view tree works here; the root layout's token is
        // used.
        imm.hideSoftInputFromWindow(mainCoordinatorLayout.windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        println("onPause")

        // These two values are what onCreate restores the next time the screen opens.
        sharedPreference.save(SERVICE_SEARCH_TEXT, searchBarTextString)
        val state: String = (onlineCheckBox.isChecked).toString()
        Log.e("stateSaveChec", state)
        sharedPreference.save(SERVICE_FILTER_CHECKBOX, state)


    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Screens started from here slide up over this one, which stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    override fun finish() {
        super.finish()
        // Closing slides this screen down; every finish call goes through this override, including
        // the one in onDestroy.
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
