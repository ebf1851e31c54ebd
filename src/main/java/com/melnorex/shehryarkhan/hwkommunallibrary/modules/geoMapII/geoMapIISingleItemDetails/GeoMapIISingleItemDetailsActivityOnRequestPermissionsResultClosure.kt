/*
 * A Snackbar callback that only prints a line to standard output when the snackbar is dismissed,
 * whatever the dismiss event.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import com.google.android.material.snackbar.Snackbar

class GeoMapIISingleItemDetailsActivityOnRequestPermissionsResultClosure internal constructor() : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
