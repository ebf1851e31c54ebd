/*
 * Yes/No handler for a CustomAlertDialogFragment that closes the given marker's info window
 * whichever button is pressed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenClusterItemModel

import com.google.android.gms.maps.model.Marker
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

class FirmenClusterRendererShowInternetErrorDialogClosure internal constructor(
    private val marker: Marker?
) : CustomAlertDialogFragment.OnYesNoClick {
    /**
     * Needs a non-null marker, since both handlers force-unwrap it.
     */
    override fun onYesClicked() {
        println("onYesClicked")
        marker!!.hideInfoWindow()
    }

    override fun onNoClicked() {
        println("onNoClicked")
        marker!!.hideInfoWindow()
    }
}
