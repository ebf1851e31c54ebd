/*
 * Snackbar callback that only prints a message when the snackbar is dismissed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallSingleItemDetails

import com.google.android.material.snackbar.Snackbar

class AbfallSingleItemDetailsActivityOnRequestPermissionsResultClosure : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
