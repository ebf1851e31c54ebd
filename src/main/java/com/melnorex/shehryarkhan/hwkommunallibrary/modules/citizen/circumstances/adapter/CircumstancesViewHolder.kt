/*
 * RecyclerView holder that only keeps its inflated view for adapters to query by id.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CircumstancesViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view)
