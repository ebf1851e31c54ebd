/*
 * A long-click listener that reports every long press as handled by returning true.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy

import android.view.View

class DatenPrivacyMicrositeActivityWebViewSettingsSetUpClosure2 : View.OnLongClickListener{

    override fun onLongClick(v: View): Boolean {
       return true
    }
}
