/*
 * Snackbar callback that prints a line to standard output on dismissal, ignoring the dismiss event
 * code.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import com.google.android.material.snackbar.Snackbar

class VereinsSingleItemDetailsActivitySnackBarShowClosure : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
