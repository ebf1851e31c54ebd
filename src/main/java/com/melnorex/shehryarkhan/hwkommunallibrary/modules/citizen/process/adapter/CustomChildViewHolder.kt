/*
 * Wraps an inflated child row, whose title and arrow the adapter binds.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CustomChildViewHolder(val view: View) : RecyclerView.ViewHolder(view)
