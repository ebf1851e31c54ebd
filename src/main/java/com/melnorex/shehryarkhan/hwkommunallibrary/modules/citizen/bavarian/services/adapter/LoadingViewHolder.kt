/*
 * Holder for the row shown while content loads, which caches its progress bar once.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This lookup runs at construction, so the inflated layout must contain a view with id
     * progress_bar or the non-null assignment fails.
     */
    var progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
}
