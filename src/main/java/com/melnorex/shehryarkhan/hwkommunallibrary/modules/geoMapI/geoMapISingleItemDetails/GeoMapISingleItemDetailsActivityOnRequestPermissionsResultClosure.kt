/*
 * A Snackbar callback that, whatever the dismiss event, only prints a line to standard output when
 * dismissed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import com.google.android.material.snackbar.Snackbar

internal class GeoMapISingleItemDetailsActivityOnRequestPermissionsResultClosure : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
