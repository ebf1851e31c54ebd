/*
 * Snackbar callback that ignores the event code and only prints onDismissed on dismissal.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.android.material.snackbar.Snackbar

class GeoMapIIMainActivityOnRequestPermissionsResultClosure2 internal constructor() : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
         println("onDismissed")

    }
}
