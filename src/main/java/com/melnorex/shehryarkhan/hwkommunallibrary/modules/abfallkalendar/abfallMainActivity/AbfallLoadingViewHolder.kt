/*
 * Holds the ProgressBar shown in the loading row, one per null list entry. It looks the bar up
 * once, when the row is created.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R

class AbfallLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    var progressBar: ProgressBar
    init
    {
        progressBar = itemView.findViewById(R.id.progress_bar)
    }
}
