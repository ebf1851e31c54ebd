/*
 * Plain RecyclerView holder that exposes its item view so an adapter can find and fill its child
 * views.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CalendarCustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
