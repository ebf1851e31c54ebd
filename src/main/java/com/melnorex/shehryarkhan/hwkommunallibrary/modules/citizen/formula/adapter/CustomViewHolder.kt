/*
 * Defines a view holder for header rows in the formula list.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
