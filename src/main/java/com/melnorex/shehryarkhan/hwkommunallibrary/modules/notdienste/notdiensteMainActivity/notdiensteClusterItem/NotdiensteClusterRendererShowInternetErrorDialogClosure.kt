package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteClusterItem

import com.google.android.gms.maps.model.Marker
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

/**
 * Listener for the yes/no dialog that hides the info popup of the marker
 * when the user clicks either option.
 * @param marker the marker on which the popup is shown
 */
class NotdiensteClusterRendererShowInternetErrorDialogClosure constructor(private val marker: Marker?) : CustomAlertDialogFragment.OnYesNoClick {
    /**
     * Both answers hide the popup the same way. A null marker throws here.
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
