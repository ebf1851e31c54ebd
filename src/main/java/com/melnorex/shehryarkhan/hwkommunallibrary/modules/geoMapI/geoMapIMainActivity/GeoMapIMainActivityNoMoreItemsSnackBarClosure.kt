/*
 * Snackbar callback whose onDismissed only prints a line to standard output and ignores the
 * snackbar and dismiss event.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.android.material.snackbar.Snackbar

class GeoMapIMainActivityNoMoreItemsSnackBarClosure : com.google.android.material.snackbar.Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
