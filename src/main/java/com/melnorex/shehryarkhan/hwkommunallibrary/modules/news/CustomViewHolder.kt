package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Simple RecyclerView ViewHolder that holds
 * its list item's view
 */
class CustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
