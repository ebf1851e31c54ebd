package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    GeneralDialogFragment.OnDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private lateinit var timingMainLinearLayout: LinearLayout

    private lateinit var timingTextView: TextView

    private lateinit var imagesTitleTextView: TextView

    private var listImagesUrl = ArrayList<String>()

    private var listImageTitles = ArrayList<String>()




    private var fullDay: Boolean = false

    private var startDateTimestamp: Int = 0

    private var endDateTimestamp: Int = 0

    private var startTimeTimestamp: Int = 0

    private var endTimeTimestamp: Int = 0

    private var calendarItem: CalendarItems? = null

    private val helper = HelperDate()




    private fun timingTextViewIn() {

        // Code for Timing Text View.

        fullDay = calendarItem!!.isGanztag

        startDateTimestamp = calendarItem!!.startDatum
        endDateTimestamp = calendarItem!!.endeDatum

        startTimeTimestamp = calendarItem!!.startUhrzeit
        endTimeTimestamp = calendarItem!!.endeUhrzeit


        Log.e("FULL-DAY", fullDay.toString())

        if (startDateTimestamp == endDateTimestamp) {
            Log.e("CASE-RT", "startDateEQUALSendDate")
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CASE-RT-A", "startTimeEQUALSendTime")
                if (fullDay) {
                    Log.e("CASE-RT-B", "FULL-Day")
                    val spellText = "Ganztägig"
                    val spellTex = spellText //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                    timingMainLinearLayout.visibility = View.VISIBLE
                } else {
                    Log.e("CASE-RT-B", "Nothing")
                    val spellTex = "" //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.layoutParams.height = -15
                    timingMainLinearLayout.setPadding(0, 0, 0, 0)
                    timingMainLinearLayout.requestLayout()
                    timingMainLinearLayout.visibility = View.INVISIBLE
                }


            } else {
                Log.e("CASE-RT-C", "startTimeNOT-EQUAlSendTime")
                if (endTimeTimestamp != 0) {
                    Log.e("CASE-RT-CZ", "endTimeNOT-ZERO")
                    val stHour = helper.getOnly24HTime(startTimeTimestamp)
                    val endHour = helper.getOnly24HTime(endTimeTimestamp)
                    val spellText = "Von $stHour Uhr bis $endHour Uhr "
                    val spellTex =
                        if (fullDay) "Von $stHour Uhr bis $endHour Uhr " else "Von $stHour Uhr bis $endHour Uhr " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                } else {
                    Log.e("CASE-RT-CY", "endTime-ZERO")
                    val stHour = helper.getOnly24HTime(startTimeTimestamp)
                    val spellText = "Ab $stHour Uhr "
                    val spellTex =
                        if (fullDay) "Ab $stHour Uhr " else "Ab $stHour Uhr " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                }


            }
        } else {
            Log.e("CASE-PT", "startDateNOT-EQUALSendDate")
            val stDate = removeDotAfterMMM(helper.getDateTimeSpell(startDateTimestamp)!!)
            val endDate = removeDotAfterMMM(helper.getDateTimeSpell(endDateTimestamp)!!)
            val stTime = helper.getOnly24HTime(startTimeTimestamp)
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CASE-PT-A", "startTimeEQUALSendTime")
                val spellText =
                    "Von $stDate $stTime Uhr $endDate"
                val spellTex =
                    if (fullDay) "Von $stDate bis $endDate Ganztägig " else "Von $stDate $stTime Uhr $endDate " //FINALVALUE
                timingTextView.text = spellTex
                timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                timingMainLinearLayout.requestLayout()
            } else {
                Log.e("CASE-PT-B", "startTimeNOT-EQUALSendTime")
                val stDate = removeDotAfterMMM(helper.getDateTimeSpell(startDateTimestamp)!!)
                val endDate = removeDotAfterMMM(helper.getDateTimeSpell(endDateTimestamp)!!)
                val stTime = helper.getOnly24HTime(startTimeTimestamp)
                val endTime = helper.getOnly24HTime(endTimeTimestamp)
                if (stTime == "1:00" && endTime == "0:00") {
                    Log.e("CASE-PT-C", "stCOmpÖexpW")
                    val spellText = "Von $stDate bis $endDate $endTime Uhr "
                    val spellTex =
                        if (fullDay) "Von $stDate bis $endDate Ganztägig " else "Von $stDate bis $endDate Ganztägig " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                } else {
                    Log.e("CASE-PT-D", "stCOmpQTWOexpW")
                    val spellText =
                        "Von $stDate $stTime Uhr bis $endDate $endTime Uhr "
                    val spellTex =
                        if (fullDay) "Von $stDate bis $endDate Ganztägig" else "Von $stDate $stTime Uhr bis $endDate $endTime Uhr " //FINALVALUE
                    timingTextView.text = spellTex
                    timingMainLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                    timingMainLinearLayout.requestLayout()
                }


            }
        }


    }

    fun removeDotAfterMMM(input: String): String {
        val regex = """(\b\w{3})\.""".toRegex()
        return try {
            // Keep the three-letter month abbreviation, drop the dot after it
            regex.replace(input) { matchResult -> matchResult.groupValues[1] }
        } catch (e: Exception) {
            println("Error removing dot after MMM: ${e.message}")
            input
        }
    }

    private fun imagesUrlsFetchForSlider() {

        for (i in calendarItem!!.bilder.indices) {
            listImagesUrl.add(calendarItem!!.bilder[i].url)

        }
    }

    private fun imagesTitlesFetchForSlider() {

        for (i in calendarItem!!.bilder.indices) {
            listImageTitles.add(calendarItem!!.bilder[i].bezeichnung)

        }

        if (listImageTitles.isNotEmpty()) {
            imagesTitleTextView.text = listImageTitles[0]
        }


    }




}
