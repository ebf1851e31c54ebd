package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

/**
 * ========= Responsibility  ======
 * Yes/no listener of the error dialog shown in case no mail app is installed;
 * both choices are only logged.
 */
class EmployeeDetailsMainActivityShowNoEmailAppErrorDialogClosure : CustomAlertDialogFragment.OnYesNoClick {

    override fun onYesClicked() {
        // On Android, System.out output lands in logcat under the System.out tag.
        System.out.println("onYesClicked")
    }

    override fun onNoClicked() {
        System.out.println("onNoClicked")
    }
}
