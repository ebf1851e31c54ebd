/*
 * Snackbar callback that ignores the event code and snackbar, only printing "onDismissed" when
 * dismissed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import com.google.android.material.snackbar.Snackbar

class VereinsMainActivityOnRequestPermissionsResultClosure2 () : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
