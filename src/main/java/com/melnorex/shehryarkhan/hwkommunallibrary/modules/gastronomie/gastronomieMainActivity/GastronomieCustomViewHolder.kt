/*
 * Wraps any row view in a plain holder that exposes the view itself for binding code.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GastronomieCustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
