/*
 * Bare holder for the top header row of the service details list that exposes its inflated view.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ServiceDetailsTopHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view)
