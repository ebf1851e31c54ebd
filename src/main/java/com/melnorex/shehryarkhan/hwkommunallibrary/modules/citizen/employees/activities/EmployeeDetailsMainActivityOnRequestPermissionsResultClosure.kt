package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities

import com.google.android.material.snackbar.Snackbar

/**
 * ========= Responsibility  ======
 * Dismiss callback of the snackbar shown after a permission request result
 */
class EmployeeDetailsMainActivityOnRequestPermissionsResultClosure : Snackbar.Callback() {

    /**
     * Called when the snackbar is dismissed; only logs the event
     */
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        // The event code is ignored, so every dismissal reason takes this same path.
        System.out.println("onDismissed")
    }
}
