/*
 * Snackbar callback whose only effect is a println on dismissal; it ignores the dismiss event
 * code, and onShown keeps Snackbar's default behaviour.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.google.android.material.snackbar.Snackbar

class AbfallExportAppointmentActivityOnRequestPermissionsResultClosure internal constructor() : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
