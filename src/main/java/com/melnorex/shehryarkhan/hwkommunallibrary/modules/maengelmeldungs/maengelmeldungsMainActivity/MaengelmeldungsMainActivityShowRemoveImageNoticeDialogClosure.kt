/*
 * On yes, removes the bitmap at the given position, refreshes the adapter, and shows the add-image
 * icon again once the list is empty. No only prints.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import android.view.View
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

class MaengelmeldungsMainActivityShowRemoveImageNoticeDialogClosure(private val position: Int, private val activity: MaengelmeldungsMainActivity) : CustomAlertDialogFragment.OnYesNoClick {


    override fun onYesClicked() {
        println("onYesClicked$position")
        // The position must still be a valid index, or removeAt throws.
        activity.imagesBitmapList.removeAt(position)
        activity.adapter.notifyDataSetChanged()
        if (activity.imagesBitmapList.size == 0) {
            activity.addImageIconImageView.visibility = View.VISIBLE
        }
    }

    override fun onNoClicked() {
        println("onNoClicked")
    }
}
