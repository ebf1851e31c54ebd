/*
 * Holds the progress-bar row shown for null entries by NotdiensteItemsListAdapter, looking up the
 * bar once when the holder is created.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R

class NotdiensteLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var progressBar: ProgressBar

    init {
        progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
    }
}
