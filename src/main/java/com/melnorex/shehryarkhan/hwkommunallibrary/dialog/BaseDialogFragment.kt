package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment

// Base of the dialogs in this package: the host activity, seen as the dialog's listener type T,
// is available as activityInstance while the dialog is attached.
abstract class BaseDialogFragment<T> : DialogFragment() {

    var activityInstance: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityInstance = context as T
    }

    override fun onDetach() {
        activityInstance = null
        super.onDetach()
    }
}
