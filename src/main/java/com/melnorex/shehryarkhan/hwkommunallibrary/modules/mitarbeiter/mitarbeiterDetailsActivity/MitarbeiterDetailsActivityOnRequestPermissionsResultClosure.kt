/*
 * Snackbar callback that prints a line on any dismissal and ignores the snackbar and the event
 * code.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterDetailsActivity

import com.google.android.material.snackbar.Snackbar

internal class MitarbeiterDetailsActivityOnRequestPermissionsResultClosure() : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
