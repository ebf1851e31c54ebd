/*
 * Snackbar callback that only logs when the snackbar is dismissed, whatever the dismiss event.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import com.google.android.material.snackbar.Snackbar

class NotdiensteMainActivityNoMoreItemsSnackBarClosure constructor() : Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
