/*
 * Wraps one inflated RecyclerView row and exposes it as the public view property.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class NotdiensteCustomViewHolder(val view: View):RecyclerView.ViewHolder(view)
