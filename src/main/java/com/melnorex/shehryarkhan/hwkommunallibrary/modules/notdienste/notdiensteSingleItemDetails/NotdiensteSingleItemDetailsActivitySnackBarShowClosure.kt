/*
 * Snackbar callback that only prints a line to standard output when dismissed, whatever the
 * dismissal event.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteSingleItemDetails

import com.google.android.material.snackbar.Snackbar

class NotdiensteSingleItemDetailsActivitySnackBarShowClosure internal constructor() : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
