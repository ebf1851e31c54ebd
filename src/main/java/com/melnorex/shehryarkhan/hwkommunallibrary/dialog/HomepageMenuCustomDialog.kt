/*
 * Shows a small browser-style menu in the top-right corner, with back, forward, reload and
 * open-in-Chrome controls. newInstance stores whether back and forward are possible in the
 * arguments bundle. onCreateView inflates the layout, uses those flags to enable or grey out the
 * arrows, and places the window without background or dimming. Each control forwards its click to
 * activityInstance, cast to OnViewTypeDialogFragmentClickListener, passing this dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.ImageViewCompat

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

/**
 * Use the [HomepageMenuCustomDialog.Companion.newInstance] factory method to
 * create an instance of this dialog.
 */
class HomepageMenuCustomDialog : BaseDialogFragment<HomepageMenuCustomDialog.OnViewTypeDialogFragmentClickListener>() {

    private val mainConfig = MainConfig()

    /**
     * Holds the inflated layout; it is null until onCreateView runs and is the view that method
     * returns.
     */
    private var root : View? = null

    /**
     * These views are assigned in onCreateView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backImageView : ImageView
    private lateinit var forwardImageView : ImageView
    private lateinit var reloadImageView : ImageView
    private lateinit var openInChromeTextView : TextView
    private lateinit var mainTopRelativeLayout : RelativeLayout
    private lateinit var buttonsLinearLayout : LinearLayout
    private lateinit var textsLinearLayout : LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        root = inflater.inflate(R.layout.homepage_menu_custom_dialog, container, false)
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        root?.setBackgroundColor(Color.parseColor(mainConfig.customDialogBackgroundColor))

        mainTopRelativeLayout = root!!.findViewById(R.id.homepage_menu_top_relativeLayout)
        buttonsLinearLayout = root!!.findViewById(R.id.homepage_menu_button_linearLayout)
        textsLinearLayout = root!!.findViewById(R.id.homepage_menu_list_linearLayout)

        backImageView = root!!.findViewById(R.id.homepage_menu_left_imageView)
        forwardImageView = root!!.findViewById(R.id.homepage_menu_right_imageView)
        reloadImageView = root!!.findViewById(R.id.homepage_menu_reload_imageView)
        openInChromeTextView = root!!.findViewById(R.id.homepage_menu_open_google_textView)

        // Requires the fragment to be shown as a dialog with a window, otherwise the non-null
        // assertion throws.
        val window = dialog!!.window!!
        val attributes = window.attributes

        // Anchors the window to the top and end corner, so the x and y offsets below push it 10
        // pixels in from that corner.
        attributes.gravity = Gravity.END or Gravity.TOP

        attributes.x = 10
        attributes.y = 10

        // A transparent window background leaves only the layout's own colour visible, and zero
        // dim keeps the screen behind at full brightness.
        val mDrawable = ColorDrawable(Color.TRANSPARENT)
        dialog!!.window!!.setBackgroundDrawable(mDrawable)
        // Dim around the dialog
        dialog!!.window!!.setDimAmount(0f)


        // These keys match the ones newInstance writes; a missing key reads as false, leaving that
        // arrow disabled.
        val canBack = arguments!!.getBoolean("CAN_BACK")
        val canForward = arguments!!.getBoolean("CAN_FORWARD")

        // A disabled view does not fire its click listener, so a grey arrow sends no callback;
        // black marks an active arrow.
        if (canBack){
            backImageView.isEnabled = true
            ImageViewCompat.setImageTintList(backImageView, ColorStateList.valueOf(Color.BLACK))
        }else{
            backImageView.isEnabled = false
            ImageViewCompat.setImageTintList(backImageView, ColorStateList.valueOf(Color.GRAY))
        }

        if (canForward){
            forwardImageView.isEnabled = true
            ImageViewCompat.setImageTintList(forwardImageView, ColorStateList.valueOf(Color.BLACK))
        }else{
            forwardImageView.isEnabled = false
            ImageViewCompat.setImageTintList(forwardImageView, ColorStateList.valueOf(Color.GRAY))
        }


        val thisDialog = this

        // The cast happens on each click, so the host activity must implement the listener
        // interface by then.
        backImageView.setOnClickListener {
            (activityInstance as OnViewTypeDialogFragmentClickListener).onBackClicked(
                    thisDialog
            )
        }

        forwardImageView.setOnClickListener {
            (activityInstance as OnViewTypeDialogFragmentClickListener).onForwardClicked(
                    thisDialog
            )
        }

        reloadImageView.setOnClickListener {
            (activityInstance as OnViewTypeDialogFragmentClickListener).onRefreshClicked(
                thisDialog
            )
        }

        openInChromeTextView.setOnClickListener {
            (activityInstance as OnViewTypeDialogFragmentClickListener).onOpenChromeClicked(
                thisDialog
            )
        }

        return root
    }

    /**
     * Each callback receives the dialog that was clicked.
     */
    interface OnViewTypeDialogFragmentClickListener {
        fun onBackClicked(dialog: HomepageMenuCustomDialog)
        fun onForwardClicked(dialog: HomepageMenuCustomDialog)
        fun onRefreshClicked(dialog: HomepageMenuCustomDialog)
        fun onOpenChromeClicked(dialog: HomepageMenuCustomDialog)
    }

    companion object {

        private const val CAN_BACK = "CAN_BACK"
        private const val CAN_FORWARD = "CAN_FORWARD"
        private const val GALLERY = "GALLERY"
        private const val CANCEL = "CANCEL"

        /**
         * For example, newInstance(true, false) gives an active black back arrow and a disabled
         * grey forward arrow.
         */
        fun newInstance(back: Boolean, forward: Boolean): HomepageMenuCustomDialog {
            val fragment = HomepageMenuCustomDialog()
            val args = Bundle()

            args.putBoolean(CAN_BACK, back)
            args.putBoolean(CAN_FORWARD, forward)

            fragment.arguments = args
            return fragment
        }

    }



    /**
     * Only calls the superclass; it adds no cleanup of its own.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
