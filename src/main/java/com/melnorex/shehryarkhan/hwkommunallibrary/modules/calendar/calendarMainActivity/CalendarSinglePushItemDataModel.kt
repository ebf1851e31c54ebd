/*
 * A Gson model for a single pushed calendar item: the CalendarItems under the key singleItem and a
 * status string. It is Serializable, so it can travel as an Intent extra.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CalendarSinglePushItemDataModel(
    @Expose
    @SerializedName("singleItem")
    var singleItem: CalendarItems,
    @Expose
    @SerializedName("status")
    val status: String
): Serializable
