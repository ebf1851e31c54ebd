/*
 * Snackbar callback whose only action is printing "onDismissed" to standard output when the
 * snackbar goes away.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import com.google.android.material.snackbar.Snackbar

class GastronomieMainActivityNoMoreItemsSnackBarClosure : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
