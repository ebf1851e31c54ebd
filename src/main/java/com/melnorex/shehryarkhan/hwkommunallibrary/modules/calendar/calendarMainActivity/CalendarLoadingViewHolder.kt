/*
 * Holds the progress bar of the loading row that CalendarItemsListAdapter shows for null entries,
 * looked up once when the holder is created.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R

class CalendarLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var progressBar: ProgressBar

    init {
        progressBar = itemView.findViewById<View>(R.id.progress_bar) as ProgressBar
    }

}
