/*
 * Holds one inflated row view and exposes it through the public view property.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AlphabetViewHolder(val view: View) : RecyclerView.ViewHolder(view)
