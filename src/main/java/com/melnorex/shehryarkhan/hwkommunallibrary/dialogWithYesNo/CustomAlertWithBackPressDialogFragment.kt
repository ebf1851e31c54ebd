/*
 * Presents a confirm dialog in a DialogFragment and forwards the user's choice to an
 * OnYesNoClickWithBack listener, including a cancel. newInstance stores the texts and the
 * bold-button choice as arguments. onCreateDialog turns them into an AlertDialog whose positive
 * button calls onYesClicked and whose negative button calls onNoClicked. onCancel calls
 * backPressed. Touching outside the dialog is disabled, so cancelling comes from the back key
 * rather than an outside touch.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button

import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.DefaultConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

class CustomAlertWithBackPressDialogFragment : DialogFragment(){

    private val mainConfig: MainConfig =
        MainConfig()

    /**
     * This is only an in-memory reference. After the system recreates the fragment it is null, and
     * the safe calls below turn clicks and cancels into no-ops until setOnYesNoClick is called
     * again.
     */
    private var yesNoClick: OnYesNoClickWithBack?=null

    fun setOnYesNoClick(yesNoClick: OnYesNoClickWithBack){
        this.yesNoClick = yesNoClick
    }

    companion object{   //this is same like static in java

        const val TITLE = "TITLE"
        const val MESSAGE = "MESSAGE"
        const val FIRST_BUTTON = "FIRST_BUTTON"
        const val SECOND_BUTTON = "SECOND_BUTTON"
        const val BUTTON_BOLD = "BUTTON_BOLD"

        /**
         * The arguments set here are what onCreateDialog requires; creating the fragment without
         * them makes its arguments!! reads throw.
         */
        fun newInstance(
            title: String,
            message: String,
            firstButton: String,
            secondButton: String,
            buttonBold: Int
        ): CustomAlertWithBackPressDialogFragment {
            val fragment = CustomAlertWithBackPressDialogFragment()
            val bundle = Bundle()
            bundle.putString(
                TITLE,
                title
            )
            bundle.putString(
                MESSAGE,
                message
            )
            bundle.putString(
                FIRST_BUTTON,
                firstButton
            )
            bundle.putString(
                SECOND_BUTTON,
                secondButton
            )
            bundle.putInt(
                BUTTON_BOLD, buttonBold
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    interface OnYesNoClickWithBack{

        fun onYesClicked()
        fun onNoClicked()
        fun backPressed()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The keys are written as literals equal to the companion constants. Absent strings become
        // "opps", and an absent bold choice defaults to 1, which bolds the negative button.
        val titleText = arguments!!.getString("TITLE", "opps")
        val messageSFirst = arguments!!.getString("MESSAGE", "opps")
        val firstBtn = arguments!!.getString("FIRST_BUTTON", "opps")
        val secondBtn = arguments!!.getString("SECOND_BUTTON", "opps")
        val boldButton = arguments!!.getInt("BUTTON_BOLD", 1)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(titleText).setMessage(messageSFirst)
            .setPositiveButton(firstBtn
            ) { _, _ ->
                yesNoClick?.onYesClicked()


            }
            .setNegativeButton(secondBtn
            ) { _, _ ->

                yesNoClick?.onNoClicked()
            }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // The buttons are looked up here because getButton returns them only after the dialog is
        // shown.
        dialog.setOnShowListener(DialogInterface.OnShowListener {

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(DefaultConfig.defaultTintColor)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(DefaultConfig.defaultTintColor)


            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE) as Button
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE) as Button

            // For example, buttonBold 1 makes the secondButton label bold at 15sp, 2 does the same
            // for the firstButton label, and 0 or 3 styles neither.
            when(boldButton){
                1-> {
                    negativeButton.setTypeface(null, Typeface.BOLD)
                    negativeButton.setTextSize(15f)
                }
                2 -> {
                    positiveButton.setTypeface(null, Typeface.BOLD)
                    positiveButton.setTextSize(15f)
                }
                else ->{

                }
            }

        })
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val drawable = resources.getDrawable(R.drawable.layout_corner_bg_dialog_only)
        dialog.window!!.setBackgroundDrawable(drawable)

        return dialog
    }

    /**
     * Pressing back cancels the dialog and lands here. A button press dismisses the dialog instead
     * of cancelling it, so backPressed is not also called after onYesClicked or onNoClicked.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.e("onCancel", "dialof´´")

        yesNoClick?.backPressed()

    }
}
