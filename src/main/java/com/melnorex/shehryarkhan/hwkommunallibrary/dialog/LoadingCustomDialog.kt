/*
 * A loading dialog that shows a title next to an indeterminate progress bar. newInstance puts the
 * title and an optional hex colour into the arguments. onCreateView inflates the layout, sets the
 * title text and tints the spinner, using the given colour or, when none was passed, the library's
 * colorDefaultTint resource. Touches outside the dialog do not dismiss it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

class LoadingCustomDialog : BaseDialogFragment<LoadingCustomDialog.OnLoadingDialogFragmentClickListener>() {

    private val mainConfig = MainConfig()

    private var root : View? = null

    private lateinit var mainConstraintLayout : ConstraintLayout
    private lateinit var loadingProgressBar : ProgressBar
    private lateinit var titleTextView : TextView

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        root = inflater.inflate(R.layout.loading_custom_dialog, container, false)

        mainConstraintLayout = root!!.findViewById(R.id.loading_main_ConstraintLayout)
        titleTextView = root!!.findViewById(R.id.loading_textView)
        loadingProgressBar = root!!.findViewById(R.id.loading_progressBar)

        // arguments!! throws unless the dialog came from newInstance. If TITLE is missing, title
        // is null and the TextView shows empty text.
        val title = arguments!!.getString(TITLE)

        titleTextView .text = title

        // This is null when newInstance got no colour, because putString stores the null value.
        val colorHex = arguments?.getString(COLOR)

        if (colorHex != null){
            Log.e("colorHex", "$colorHex ${this.javaClass.name}")
            // SRC_IN replaces the drawable's colour while keeping its alpha, so the spinner keeps
            // its shape; for example, "#FF0000" turns it red. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            loadingProgressBar.indeterminateDrawable.setColorFilter(
                    Color.parseColor(colorHex),
                    PorterDuff.Mode.SRC_IN)
        }else{
            Log.e("colorHex is","null ${this.javaClass.name}")
            // context!! relies on the fragment being attached, which holds while onCreateView
            // runs.
            loadingProgressBar.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(context!!, R.color.colorDefaultTint),
                    PorterDuff.Mode.SRC_IN)
        }

        // A transparent window background lets only the inflated layout show instead of the
        // default dialog frame.
        val mDrawable = ColorDrawable(Color.TRANSPARENT)
        dialog!!.window!!.setBackgroundDrawable(mDrawable)

        // Only outside touches are blocked; the dialog itself stays cancelable, so the back button
        // can still close it.
        dialog!!.setCanceledOnTouchOutside(false)


        return root
    }

    interface OnLoadingDialogFragmentClickListener {
        fun onStandardClicked(dialog: LoadingCustomDialog)
    }

    companion object {

        private const val TITLE = "TITLE"
        private const val COLOR = "COLOR"


        /**
         * @param title Text shown next to the progress bar
         * @param colorHex Tint of the progress bar; the default tint is used when null
         */

        fun newInstance(title: String, colorHex: String? = null) : LoadingCustomDialog {
            val fragment = LoadingCustomDialog()
            val args = Bundle()

            // Leaving out colorHex stores null under COLOR, which sends onCreateView to the
            // default tint branch.
            args.putString(TITLE, title)
            args.putString(COLOR, colorHex)

            fragment.arguments = args
            return fragment
        }
    }

}
