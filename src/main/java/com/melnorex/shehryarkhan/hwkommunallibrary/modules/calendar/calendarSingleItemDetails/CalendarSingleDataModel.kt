/*
 * Gson model pairing one CalendarItems entry with a status string, Serializable so it can be
 * stored in an Intent extra or Bundle.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems

import java.io.Serializable

data class CalendarSingleDataModel(
    @SerializedName("singleItem")
    @Expose
    var singleItem:CalendarItems,

    @SerializedName("status")
    @Expose
    var status: String
):Serializable
