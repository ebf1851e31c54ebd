/*
 * Snackbar callback that prints a line on dismissal, whatever the event code.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import com.google.android.material.snackbar.Snackbar

internal class MaengelmeldungsMainActivitySnackBarShowClosure() : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
