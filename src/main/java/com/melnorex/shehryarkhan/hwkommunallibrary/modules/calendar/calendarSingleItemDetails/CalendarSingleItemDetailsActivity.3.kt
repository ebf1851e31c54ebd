package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    GeneralDialogFragment.OnDialogFragmentClickListener, BaseSliderView.OnSliderClickListener,
    ViewPagerEx.OnPageChangeListener {

    companion object

    private var calendarItem: CalendarItems? = null

    private lateinit var organizerTextView: TextView

    private lateinit var titleTextView: TextView
    private lateinit var locationTextView: TextView
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var locationMainLinearLayout: LinearLayout
    private lateinit var personMainLinearLayout: LinearLayout

    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    private val helper = HelperDate()

    private var mainTitleIn = ""
    private var locationString = ""
    private var organizerString = ""

    private var latitude = ""
    private var longitude = ""
    private var webView: WebView? = null
    private var webHtmlString: String = ""

    private var mapExistenceFlag = true

    /**
     * Extract latitude and longitude from the calendar item details.
     * If a longitude exists then; mapExistenceFlag == true
     * otherwise; mapExistenceFlag == false
     */
    private fun latLngFetch() {
        //check if map exists from the longitude coordinate
        longitude = calendarItem!!.lng
        latitude = calendarItem!!.lat
        println("mapExist longitude enceFlag" + longitude)
        mapExistenceFlag = longitude.length > 0
        println("mapExistenceFlag" + mapExistenceFlag)
    }

    /**
     * Set category item list recycler view using FlexboxLayoutManager
     */
    private fun categoryRecyclerView() {

        categoryRecyclerView = findViewById(R.id.calendar_details_category_recyclerView)
        categoryRecyclerView.setPadding(0, 0, 0, 0)
        var layoutManager = FlexboxLayoutManager(this)
        layoutManager.setFlexWrap(FlexWrap.WRAP)
        layoutManager.setFlexDirection(FlexDirection.ROW)
        layoutManager.setJustifyContent(JustifyContent.FLEX_START)
        layoutManager.setAlignItems(AlignItems.STRETCH);
        println("Picasso calendar.calendar" + calendarItem!!.kategorien.size)
        if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem = dashboardMicrositeItem
            Log.e("MicrositeItemFD", "LabelTextColor: " +
                    (dashboardMicrositeItem!!.categoryLabelTextColor) + " " + javaClass.name
            );
            categoryRecyclerView.adapter =
                CalendarCategoryItemAdapter(calendarItem!!.kategorien, dashboardItem, dashboardMicrositeItem)
        } else {
            Log.e("MicrositeItemNull", "categoryLabelTextColor: " +
                    (GlobalApplication.categoryLabelTextColorLayout)
            );
            categoryRecyclerView.adapter = CalendarCategoryItemAdapter(calendarItem!!.kategorien, dashboardItem)
        }
        categoryRecyclerView.layoutManager = layoutManager
        helper.getCalendarStartDateTime(1567288800, 1567321200)
    }

    /**
     * Extract the main title from the calendar item details and
     * display it in the details layout if it exist.
     */
    private fun titleTextView() {
        mainTitleIn = calendarItem!!.bezeichnung

        if (mainTitleIn.length > 0) {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            titleTextView.requestLayout()
        } else {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, 0, 0, 0)
            titleTextView.requestLayout()
        }
    }

    /**
     * Extract the veranstaltungsort from the calendar item details and
     * display it in the details layout if it exist.
     * Extract and display street, plz, location if they exist too.
     */
    private fun locationTextView() {
        locationString = calendarItem!!.veranstaltungsort
        var street = calendarItem!!.strasse
        var nr = calendarItem!!.hausnummer
        var plz = calendarItem!!.plz
        var location = calendarItem!!.ort

        if (locationString.length > 0) {
            if (plz.length > 0 || location.length > 0) {
                locationTextView.text = locationString + "\n" + street + " " + nr + "\n" + plz + " " + location
            } else {
                locationTextView.text = locationString + " " + street + " " + nr + " " + plz + " " + location
            }
            locationMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 15), 0, 0);
            locationMainLinearLayout.requestLayout();
        } else {
            locationTextView.text = locationString
            locationMainLinearLayout.layoutParams.height = -15
            locationMainLinearLayout.setPadding(0, 0, 0, 0);
            locationMainLinearLayout.requestLayout();
            locationMainLinearLayout.visibility = View.GONE
        }
    }

    /**
     * Extract the html tagged details description from the calendar item details
     * and display it in the details layout if it exist.
     * Add custom web view and web chrome client.
     */
    private fun webViewContentSettings() {
        webHtmlString = calendarItem!!.beschreibung
        if (webHtmlString.length > 0) {
            webView?.visibility = View.VISIBLE

            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(0)
        } else {
            var params = webView?.getLayoutParams()
            params?.height = 0
            webView?.visibility = View.INVISIBLE
            webView?.setBackgroundColor(0)
        }
    }

    /**
     * Extract the organizer from the calendar item details and
     * display it in the details layout if it exist.
     */
    private fun organizerTextViewFetch() {
        organizerString = calendarItem!!.veranstalter

        if (organizerString.length > 0) {
            organizerTextView.text = organizerString
            personMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0);
            personMainLinearLayout.requestLayout();
        } else {
            organizerTextView.text = organizerString
            personMainLinearLayout.layoutParams.height = -15
            personMainLinearLayout.setPadding(0, 0, 0, 0);
            personMainLinearLayout.requestLayout();
            personMainLinearLayout.visibility = View.INVISIBLE
        }
    }
}
