/*
 * Gson and Serializable model holding the list of filter items and the status string from the
 * filter response.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CalendarFilterDataModel(@field:SerializedName("items") @field:Expose var items: List<CalendarFilterItems>, @field:SerializedName("status") @field:Expose var status: String):Serializable
