/*
 * Filter entry with a title and id, plus a selection flag kept outside equality.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView

import java.io.Serializable

data class CalendarFilterSelectedDataModel(var title: String, var id: Int): Serializable {
     var isSelected: Boolean = false
}
