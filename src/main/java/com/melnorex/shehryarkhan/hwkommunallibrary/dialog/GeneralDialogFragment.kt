/*
 * Shows a two-button AlertDialog whose title, message and button labels come from the arguments
 * Bundle that newInstance fills. Positive and negative taps go to activityInstance's onOkClicked
 * and onCancelClicked, passing this fragment. Button styling waits for the show event. onStart,
 * which runs after onCreateDialog, then blocks outside taps and applies the rounded-corner
 * background.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.DefaultConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

class GeneralDialogFragment : BaseDialogFragment<GeneralDialogFragment.OnDialogFragmentClickListener>() {

    private val mainConfig = MainConfig()

    val d: Drawable = ColorDrawable(Color.TRANSPARENT)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // activity!! throws if the fragment is not attached when the dialog is built.
        val builder = AlertDialog.Builder(activity!!)

        // setCancelable(false) also ignores the back key, so the two buttons are the only way out.
        val alertDialog: AlertDialog = builder
                .setTitle(arguments!!.getString("title"))
                .setMessage(arguments!!.getString("message"))
                .setCancelable(false)
                .setPositiveButton(arguments!!.getString("buttonOne")) { _, _ ->activityInstance!!.onOkClicked(this)}
                .setNegativeButton(arguments!!.getString("buttonTwo")) { _, _ -> activityInstance!!.onCancelClicked(this)}
                .create()


        // The buttons exist only after show. Unlike EditTextCustomDialog, the positive button is
        // the one made bold at 15sp.
        alertDialog.setOnShowListener {
            with(alertDialog){
                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(DefaultConfig.defaultTintColor)
                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(DefaultConfig.defaultTintColor)
                with(getButton(DialogInterface.BUTTON_POSITIVE)){
                    setTypeface(null, Typeface.BOLD)
                    textSize = 15f
                }

            }

        }

        return alertDialog

    }


    interface OnDialogFragmentClickListener {
        fun onOkClicked(dialog: GeneralDialogFragment)
        fun onCancelClicked(dialog: GeneralDialogFragment)
    }

    companion object {
        /**
         * The literal keys here must match the ones read in onCreateDialog. A mismatch would yield
         * null text rather than an error.
         */
        fun newInstance(title: String, message: String, buttonOne: String, buttonTwo: String): GeneralDialogFragment {

            val frag = GeneralDialogFragment()
            val args = Bundle()

            args.putString("title", title)
            args.putString("message", message)
            args.putString("buttonOne", buttonOne)
            args.putString("buttonTwo", buttonTwo)

            frag.arguments = args

            return frag

        }

    }

    /**
     * Runs after onCreateDialog has created the dialog, so dialog is non-null here.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)

    }
}
