/*
 * View holder wrapping one inflated address row view for organisation details.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class OrganisationDetailsAddressViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

}
