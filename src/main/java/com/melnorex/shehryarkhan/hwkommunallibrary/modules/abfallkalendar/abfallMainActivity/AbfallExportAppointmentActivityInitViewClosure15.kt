/*
 * Behaves the same as the other filter click listener: it logs the position with println, ignores
 * the view and holds no state.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.abfallInterface.AbfallFilterItemClickListener

class AbfallExportAppointmentActivityInitViewClosure15 internal constructor() : AbfallFilterItemClickListener {
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }
}
