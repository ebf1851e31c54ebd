/*
 * Minimal RecyclerView holder that keeps the bound item view in a public property.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AbfallCustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
