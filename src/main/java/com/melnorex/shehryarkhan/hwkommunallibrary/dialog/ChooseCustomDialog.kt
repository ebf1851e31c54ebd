/*
 * A dialog fragment that offers camera, gallery and cancel choices, with all four labels supplied
 * through newInstance and kept in its arguments Bundle. onCreateView inflates the layout, applies
 * the configured colors, makes the dialog window transparent and dismissible by an outside touch,
 * and forwards each click to activityInstance inherited from BaseDialogFragment. Create it only
 * through newInstance, because onCreateView reads the arguments with a non-null assertion.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.DefaultConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

class ChooseCustomDialog   : BaseDialogFragment<ChooseCustomDialog.OnChooserDialogClickListener>() {
    private val mainConfig = MainConfig()
    /**
     * Each callback receives this dialog, so the handler can act on the exact instance that was
     * clicked.
     */
    interface OnChooserDialogClickListener {
        fun onCameraClicked(dialog: ChooseCustomDialog)
        fun onGalleryClicked(dialog: ChooseCustomDialog)
        fun onCancelClicked(dialog: ChooseCustomDialog)
    }


    private var root: View? = null
    private lateinit var titleTextView: TextView
    private lateinit var cameraTextView: TextView
    private lateinit var cameraLinearLayout: LinearLayout
    private lateinit var galleryTextView: TextView
    private lateinit var galleryLinearLayout: LinearLayout
    private lateinit var cancelButton: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.choose_dialog_fragment, container, false)
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // recognized color format.
        root?.setBackgroundColor(Color.parseColor(mainConfig.customDialogBackgroundColor))

        titleTextView = root!!.findViewById(R.id.choose_dialog_title_textView)
        cameraTextView = root!!.findViewById(R.id.choose_dialog_camera_textView)
        cameraLinearLayout = root!!.findViewById(R.id.choose_dialog_camera_linearLayout)
        galleryLinearLayout = root!!.findViewById(R.id.choose_dialog_gallery_linearLayout)
        galleryTextView = root!!.findViewById(R.id.choose_dialog_gallery_textView)
        cancelButton = root!!.findViewById(R.id.choose_dialog_cancel_button)
        cancelButton.setTextColor(DefaultConfig.defaultTintColor)


        // A transparent window background leaves the root view's own background color as the
        // visible dialog surface.
        val d = ColorDrawable(Color.TRANSPARENT)
        dialog!!.window!!.setBackgroundDrawable(d)
        dialog!!.setCanceledOnTouchOutside(true)

        // Clicks go to activityInstance with a non-null assertion, so a click while it is null
        // throws.
        cameraLinearLayout.setOnClickListener {
            activityInstance!!.onCameraClicked(this)
        }

        galleryLinearLayout.setOnClickListener {
            activityInstance!!.onGalleryClicked(this)
        }

        cancelButton.setOnClickListener {
            activityInstance!!.onCancelClicked(this)
        }


        // getString returns null for a missing key, which leaves that label's text empty.
        titleTextView.text = this.arguments!!.getString(TITLE)
        cameraTextView.text = this.arguments!!.getString(CAMERA)
        galleryTextView.text = this.arguments!!.getString(GALLERY)
        cancelButton.text = this.arguments!!.getString(CANCEL)


        return root

    }

    companion object {

        private const val TITLE = "TITLE"

        private const val CAMERA = "CAMERA"

        private const val GALLERY = "GALLERY"

        private const val CANCEL = "CANCEL"

        /**
         * The labels are stored under private keys that match the reads in onCreateView, so they
         * survive fragment re-creation.
         */
        fun newInstance(title: String, camera: String, gallery: String, cancel: String) =
                ChooseCustomDialog().apply {
                    arguments = Bundle().apply {
                        putString(TITLE, title)
                        putString(CAMERA, camera)
                        putString(GALLERY, gallery)
                        putString(CANCEL, cancel)
                    }
                }

    }
}
