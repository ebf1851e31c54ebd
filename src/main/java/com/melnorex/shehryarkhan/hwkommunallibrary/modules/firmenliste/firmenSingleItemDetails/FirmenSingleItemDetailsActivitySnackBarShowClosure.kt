/*
 * A Snackbar callback that just prints a line to standard output on dismissal and ignores the
 * dismissal event code.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails

import com.google.android.material.snackbar.Snackbar

class FirmenSingleItemDetailsActivitySnackBarShowClosure : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
