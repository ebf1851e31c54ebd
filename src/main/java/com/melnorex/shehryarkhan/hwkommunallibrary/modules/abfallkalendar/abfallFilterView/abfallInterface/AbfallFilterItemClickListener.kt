/*
 * Callback for a click on a filter list item and its position.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.abfallInterface

import android.view.View

interface AbfallFilterItemClickListener {
    fun onItemClick(v: View, pos: Int)
}
