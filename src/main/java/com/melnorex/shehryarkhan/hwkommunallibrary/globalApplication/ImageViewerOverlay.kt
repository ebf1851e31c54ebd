/*
 * Builds an overlay view from the image_viewer_overlay layout and sets click listeners on its
 * close and details image views. It also attaches a bottom sheet behaviour to the bottom_sheet
 * child. The sheet starts collapsed, and later state changes are written to the error log under
 * the tag "tum", while slide progress is ignored. Both listener factories are called once, from
 * the init block, so whatever they return is what the buttons keep.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R

class ImageViewerOverlay(context: Context) : RelativeLayout(context) {

    /** Setup view  */
    init {
        // Inflating with this as the root attaches the layout's views to the overlay, so the
        // lookups below search the overlay's own children.
        val view = View.inflate(context, R.layout.image_viewer_overlay, this)
        // The cast is to a nullable type, so a layout without close_btn leaves close as null and
        // the listener call is skipped instead of throwing.
        val close = view.findViewById<View>(R.id.close_btn) as ImageView?
        close?.setOnClickListener(closePhotoView(context))
        val details = view.findViewById<View>(R.id.text_segment_imageView) as ImageView?
        details?.setOnClickListener(showDetailsView(context))
        view.findViewById<View>(R.id.bottom_sheet)
        view.findViewById<View>(R.id.upon_image_view_text)
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a
        // CoordinatorLayout child carrying a BottomSheetBehavior, so the layout must provide both.
        val sheetBehavior = BottomSheetBehavior.from(view.findViewById<View>(R.id.bottom_sheet))

        // log the bottom sheet state changes
        sheetBehavior.state=BottomSheetBehavior.STATE_COLLAPSED
        // Only the five listed states are logged; any other state value passes through the when
        // with no effect.
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Log.e("tum", "STATE_HIDDEN")
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        Log.e("tum", "STATE_EXPANDED")

                    }
                    BottomSheetBehavior.STATE_COLLAPSED ->
                        {
                            Log.e("tum", "STATE_COLLAPSED")
                        }
                    BottomSheetBehavior.STATE_DRAGGING ->
                        {
                            Log.e("tum", "STATE_DRAGGING")
                        }
                    BottomSheetBehavior.STATE_SETTLING ->{
                        Log.e("tum", "STATE_SETTLING")
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }


        })
    }

    fun closePhotoView(context: Context): OnClickListener? {
        return null
    }
    fun showDetailsView(context: Context): OnClickListener? {
        return null
    }
}
