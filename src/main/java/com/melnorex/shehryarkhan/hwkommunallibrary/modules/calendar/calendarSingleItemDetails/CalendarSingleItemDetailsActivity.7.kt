package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.content.Intent
import android.os.Handler
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.util.Log
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import java.util.Calendar

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(),
        OnMapReadyCallback,
        MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        GeneralDialogFragment.OnDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    private var calendarItem: CalendarItems? = null

    /////////////////////////////////////////
    ///////////// Class VARIABLES ///////////
    /////////////////////////////////////////

    private var mMap: GoogleMap? = null
    private val helper = HelperDate()
    private var selectedTypeMapView = "STANDARD"
    private var mainTitleIn = ""
    private var locationString = ""
    private var startDateTimestamp = 0
    private var startTimeTimestamp = 0
    private var endDateTimestamp = 0
    private var endTimeTimestamp = 0
    private var fullDay = false


    private fun addEventToDefaultCalendar() {
        Calendar.getInstance()
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = "vnd.android.cursor.item/event"

        intent.putExtra(CalendarContract.Events.TITLE, mainTitleIn)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, mainTitleIn)
        Log.e("FullDayCheck", fullDay.toString() + "")

        if (startDateTimestamp == endDateTimestamp) {
            Log.e("CeSE-RT", "startDateEQUALSendDate")
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CeSE-RT-A", "startTimeEQUALSendTime")
                if (startTimeTimestamp == 0) {
                    Log.e("CeSE-GB", "Rewvers")
                    fullDayCase()
                }
            } else if (startTimeTimestamp != 0 && endTimeTimestamp != 0) {
                Log.e("CeSE-EW", "Zebra")
                fromTillCase()
            } else if (startTimeTimestamp == 0 && endTimeTimestamp != 0) {
                Log.e("CeSE-QZZ", "Hamroo")
                onlyTillCase()
            } else {
                Log.e("IAmSpecisldf", "iortzzz")
                Log.e("IAmstartTamp", startTimeTimestamp.toString())
                Log.e("IAmendTitamp", endTimeTimestamp.toString())
                onlyFromCase()
            }
        } else {
            Log.e("fhufcated", "testdt")
            if (startTimeTimestamp == endTimeTimestamp) {
                Log.e("CeSE-PT-A", "startTimeEQUALSendTime")
                if (fullDay) {
                    Log.e("CeSE-PT-A", "sfullDay")
                    fromTillCaseFullDay()
                } else {
                    Log.e("CeSE-PT-A", "NotfullDay")
                    fromTillCase()
                }
            } else if (startTimeTimestamp != 0 && endTimeTimestamp != 0) {
                Log.e("CeSE-PT-B", "startTimeNOT-EQUALSendTime")
                helper.getDateTimeSpell(startDateTimestamp.toLong())
                helper.getDateTimeSpell(endDateTimestamp.toLong())
                val startTimeTimestamp1 = helper.getOnly24HTime(startTimeTimestamp.toLong())
                val endTime = helper.getOnly24HTime(endTimeTimestamp.toLong())
                if (startTimeTimestamp1 == "1:00" && endTime == "0:00") {
                    Log.e("CeSE-PT-C", "startTimeConEQUALONe")
                    if (fullDay) {
                        Log.e("CeSE-LS", "systemOP")
                        fromTillCaseFullDay()
                    } else {
                        Log.e("CeSE-LS", "SystemQR")
                        onlyTillCase()
                    }
                } else {
                    Log.e("CeSE-PT-D", "elser")
                    if (fullDay) {
                        fromTillCaseFullDay()
                    } else {
                        fromTillCase()
                    }
                }
            } else {
                Log.e("CeSENoneO", "NonCaseELser")
                fromTillCaseFullDay()
            }

        }
    }

    private fun fullDayCase() {
        Log.e("fuluood", "fullDayCase")

        val startDate = startDateTimestamp.toLong()
        val endDate = startDateTimestamp.toLong()
        val startMillis: Long = Calendar.getInstance().run {
            timeInMillis = startDate * 1000
            timeInMillis
        }
        val endMillis: Long = Calendar.getInstance().run {
            timeInMillis = endDate * 1000
            add(Calendar.DATE, 1)
            timeInMillis
        }
        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    private fun onlyFromCase() {
        Log.e("fuluood", "onlyFromCase")

        val startDatum = calendarItem!!.startDatum
        val startUhrzeit = calendarItem!!.startUhrzeit
        val endeDatum = calendarItem!!.endeDatum
        val endeUhrzeit = calendarItem!!.endeUhrzeit

        val startDate = this.startDateTimestamp.toLong()

        // End of the start day
        val eCalander = Calendar.getInstance().apply {
            timeInMillis = startDate * 1000
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }


        val endOfDayTimestamp = eCalander.timeInMillis

        val startString24 = helper.getOnly24HTimeNew(startUhrzeit)
        val startMillis = helper.getDateCorrectEventNew(startDatum, startString24!!)


        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endOfDayTimestamp)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    private fun fromTillCaseFullDay() {
        Log.e("CaseCheck", "fromTillCaseFullDay")

        val startDate = calendarItem!!.startDatum
        val endDate = calendarItem!!.endeDatum

        val sCalander = Calendar.getInstance().apply {
            timeInMillis = startDate * 1000
        }

        val eCalander = Calendar.getInstance().apply {
            timeInMillis = endDate * 1000
            add(Calendar.DATE, 1)
        }


        val startMillis = sCalander.timeInMillis
        val endMillis = eCalander.timeInMillis

        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    private fun onlyTillCase() {
        Log.e("fuluood", "onlyTillCase")

        val startDatum = calendarItem!!.startDatum
        val endeDatum = calendarItem!!.endeDatum
        val endeUhrzeit = calendarItem!!.endeUhrzeit

        val startDate = startDatum.toLong()

        val sCalander = Calendar.getInstance().apply {
            timeInMillis = startDate * 1000
            set(Calendar.HOUR_OF_DAY, 7)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }

        val endOfTill = helper.getOnly24HTimeNew(endeUhrzeit)
        val endString24 = helper.getDateCorrectEventNew(endeDatum, endOfTill!!)

        val start = sCalander.timeInMillis
        val end = endString24

        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    private fun fromTillCase() {
        Log.e("fuluood", "fromTillCase")

        val startDatum = calendarItem!!.startDatum
        val startUhrzeit = calendarItem!!.startUhrzeit
        val endeDatum = calendarItem!!.endeDatum
        val endeUhrzeit = calendarItem!!.endeUhrzeit


        val startString24 = helper.getOnly24HTimeNew(startUhrzeit)
        val endString24 = helper.getOnly24HTimeNew(endeUhrzeit)

        val startDate = startDatum
        val endDate = endeDatum

        val startMillis24 = helper.getDateCorrectEventNew(startDate, startString24!!)
        val endMillis24 = helper.getDateCorrectEventNew(endDate, endString24!!)

        // Hier werden neue Intent für einen CalendarProvider gebaut und mit den notwendigen Informationen gefüllt.
        val intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis24)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis24)
                .putExtra(Events.TITLE, mainTitleIn)
                .putExtra(Events.DESCRIPTION, mainTitleIn)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString + " " + calendarItem!!.strasse + " " + calendarItem!!.hausnummer + " " + calendarItem!!.plz + " " + calendarItem!!.ort)
        startActivity(intent)
    }

    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = "STANDARD"
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()

    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = "SATELLITE"
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    private fun dismissMapTypeDialog() {
        Handler().postDelayed({
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                val df = prev as MapViewTypeCustomDialog
                df.dismiss()
            }
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = "GROUNDS"
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }
}
