/*
 * Yes/No handler for CustomAlertDialogFragment in which each answer only prints its own method
 * name, so neither choice changes any state or starts further work here.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

class AbfallExportAppointmentActivityShowNoAppointmentSelectDialogClosure internal constructor() : CustomAlertDialogFragment.OnYesNoClick {
    override fun onYesClicked() {
        println("onYesClicked")
    }

    override fun onNoClicked() {
        println("onNoClicked")
    }
}
