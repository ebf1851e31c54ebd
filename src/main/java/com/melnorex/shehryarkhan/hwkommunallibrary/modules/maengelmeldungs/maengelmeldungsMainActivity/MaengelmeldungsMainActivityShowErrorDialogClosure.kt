/*
 * Yes/no callback for an error dialog. Either answer only prints a line and leaves all state
 * unchanged.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

class MaengelmeldungsMainActivityShowErrorDialogClosure : CustomAlertDialogFragment.OnYesNoClick {

    override fun onYesClicked() {
        println("onYesClicked")
    }

    override fun onNoClicked() {
        println("onNoClicked")
    }
}
