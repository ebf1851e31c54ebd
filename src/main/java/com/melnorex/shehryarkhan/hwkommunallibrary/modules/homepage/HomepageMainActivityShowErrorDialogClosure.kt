/*
 * Answers the yes and no buttons of a CustomAlertDialogFragment by printing which one was clicked
 * to standard output.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage

import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

class HomepageMainActivityShowErrorDialogClosure: CustomAlertDialogFragment.OnYesNoClick {
    override fun onYesClicked() {
        println("onYesClicked")
    }

    override fun onNoClicked() {
        println("onNoClicked")
    }
}
