/*
 * Snackbar callback whose only action is printing a line to standard output when the snackbar is
 * dismissed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import com.google.android.material.snackbar.Snackbar

class FirmenlisteMainActivityNoMoreItemsSnackBarClosure internal constructor() : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
