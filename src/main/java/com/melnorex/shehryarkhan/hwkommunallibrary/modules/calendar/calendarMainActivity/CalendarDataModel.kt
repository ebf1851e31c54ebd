/*
 * Serializable response wrapper holding a list of calendar items and a status string, read by Gson
 * from the JSON keys items and status.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CalendarDataModel(

    @SerializedName("items")
    @Expose
    var items: List<CalendarItems>,

    @SerializedName("status")
    @Expose
    var status: String

) : Serializable
