/*
 * Handles both answers of a CustomAlertDialogFragment yes/no dialog the same way: it prints which
 * button was pressed, then closes the info window of the marker given at construction.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieClusterItem

import com.google.android.gms.maps.model.Marker
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

/**
 * The marker is declared nullable, but both callbacks dereference it with !!, so it must be
 * non-null before either button is pressed.
 */
class GastronomieClusterRendererShowInternetErrorDialogClosure(private val marker: Marker?) :
    CustomAlertDialogFragment.OnYesNoClick {
    override fun onYesClicked() {
        println("onYesClicked")
        marker!!.hideInfoWindow()
    }

    override fun onNoClicked() {
        println("onNoClicked")
        marker!!.hideInfoWindow()
    }

}
