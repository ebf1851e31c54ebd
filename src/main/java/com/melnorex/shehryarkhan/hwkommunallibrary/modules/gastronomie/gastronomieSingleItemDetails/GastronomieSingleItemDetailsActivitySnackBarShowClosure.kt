/*
 * Snackbar callback that only reacts to dismissal, writing a fixed message to standard output.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import com.google.android.material.snackbar.Snackbar

/**
 * Callback for the snackbar shown in [GastronomieSingleItemDetailsActivity] class
 */
class GastronomieSingleItemDetailsActivitySnackBarShowClosure internal constructor(): Snackbar.Callback() {

    /**
     * The snackbar and the dismissal event code are not used.
     */
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }

}
