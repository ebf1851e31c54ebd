/*
 * Snackbar callback that only prints a log line on dismissal and ignores which dismiss event
 * occurred.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import com.google.android.material.snackbar.Snackbar

class NotdiensteMainActivityOnRequestPermissionsResultClosure2 constructor() : Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
