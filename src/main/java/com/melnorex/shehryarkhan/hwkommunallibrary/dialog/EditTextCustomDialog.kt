/*
 * Builds an AlertDialog around a single EditText, with an extra title and details line taken from
 * the inflated layout. newInstance packs every option into the arguments Bundle. onCreateDialog
 * reads them back, configures the field and attaches the OK and Cancel lambdas. Callers set onOk
 * and onCancel and read editText after the dialog has been created. Button colours and the bold
 * style are applied in an OnShowListener, because the buttons only exist once the dialog is shown.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.graphics.drawable.ColorDrawable
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.DefaultConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

/**
 *
 * Dialog fragment with single edit text field.
 *
 */
class EditTextCustomDialog : DialogFragment() {

    private val mainConfig = MainConfig()

    private lateinit var titleTextView : TextView


    private lateinit var detailsTextView : TextView


    /**
     * Public so that code in onOk can read the typed text. It is assigned only in onCreateDialog,
     * and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var editText: EditText
    /**
     * Called when a user taps "Cancel".
     */
    var onCancel: (() -> Unit)? = null

    /**
     * Called when a user taps "OK".
     */
    var onOk: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val title: String? = arguments?.getString(EXTRA_TITLE)
        val hint: String? = arguments?.getString(EXTRA_HINT)
        val text: String? = arguments?.getString(EXTRA_TEXT)
        // getBoolean gives false for a missing key, and the elvis operator covers a null arguments
        // Bundle, so the default is a single-line field.
        val isMultiline: Boolean = arguments?.getBoolean(EXTRA_MULTILINE) ?: false
        val dialogTitle: String? = arguments?.getString(DIALOG_TITLE)
        val dialogDetails: String? = arguments?.getString(DIALOG_DETAILS)




        //setting up the interactive layout
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_edit_text_custom, null)
        editText = view.findViewById(R.id.dialog_frame_editText)
        editText.hint = hint
        titleTextView = view.findViewById(R.id.dialog_frame_title_textView)
        detailsTextView = view.findViewById(R.id.dialog_frame_details_textView)

        titleTextView.text = dialogTitle
        detailsTextView.text = dialogDetails

        // Only the multiline case overrides inputType. Otherwise the layout's own input settings
        // stay in effect.
        if (isMultiline) {
            editText.minLines = 1
            editText.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

        // A null preset leaves the field empty. Non-null text is appended after whatever the
        // layout already contains.
        if (text != null) {
            editText.append(text)
        }


        // Both button labels come from mainConfig. Tapping a button whose callback is still null
        // just dismisses the dialog.
        val dialog = AlertDialog.Builder(context!!)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(mainConfig.deleteLogoutActionTitleOne) { _, _ -> onOk?.invoke() }
                .setNegativeButton(mainConfig.deleteLogoutActionTitleTwo) { _, _ -> onCancel?.invoke() }
                .create()

        // Only the two buttons or the back key can close this dialog.
        dialog.setCanceledOnTouchOutside(false)

        // getButton returns null before the dialog is shown, so styling is deferred until then.
        // Here the negative button is bolded at 15sp.
        dialog.setOnShowListener {
            with(dialog) {
                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(DefaultConfig.defaultTintColor)
                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(DefaultConfig.defaultTintColor)
                with(getButton(DialogInterface.BUTTON_NEGATIVE)) {
                    setTypeface(null, Typeface.BOLD)
                    textSize = 15f
                }

            }

        }
        // Asks for the soft keyboard to be visible as soon as the dialog window appears.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val d = resources.getDrawable(R.drawable.layout_corner_bg_dialog_only)


        // Replaces the white background set on the line above with the rounded-corner drawable
        // resource.
        dialog.window!!.setBackgroundDrawable(d)


        return dialog
    }

    companion object {
        private const val TAG = "EditTextDialog"

        private const val EXTRA_TITLE = "title"

        private const val EXTRA_HINT = "hint"

        private const val EXTRA_TEXT = "text"

        private const val EXTRA_MULTILINE = "multiline"

        private const val DIALOG_TITLE = "DIALOG_TITLE"

        private const val DIALOG_DETAILS = "DIALOG_DETAILS"

        /**
         * @param title      Dialog title.
         * @param hint       Hint in an edit text.
         * @param text       Preset text in an edit text.
         * @param isMultiline Make edit text multiline.
         * @return Instance of edit text dialog.
         */
        fun newInstance(title: String? = null,
                        hint: String? = null,
                        text: String? = null,
                        isMultiline: Boolean = false,  dialogTitle : String? = null, dialogDetails : String? = null): EditTextCustomDialog {
            // Every parameter is optional. A null string is stored as-is and displays as an empty
            // view.
            val fragment = EditTextCustomDialog()
            val args = Bundle()
            args.run {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_HINT, hint)
                putString(EXTRA_TEXT, text)
                putBoolean(EXTRA_MULTILINE, isMultiline)
                putString(DIALOG_TITLE,dialogTitle)
                putString(DIALOG_DETAILS, dialogDetails)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
