/*
 * Builds one styled TextView inside a wrap-content PopupWindow from resource ids and reuses both
 * for every letter. show() opens the window once and afterwards only swaps the text; hide()
 * dismisses it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.popup

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

// The big letter shown in the middle of the list while the section bar is touched
class SectionLetterPopup(
    context: Context,
    @ColorRes textColor: Int,
    @DimenRes textSize: Int,
    typeface: Typeface,
    @DrawableRes background: Int,
    @DimenRes padding: Int
) {
    private val letterView = TextView(context)
    private val window: PopupWindow

    init {
        val resources = context.resources
        letterView.setTextColor(ContextCompat.getColor(context, textColor))
        // getDimension already returns pixels, so the size is set in px; the default sp unit would
        // scale it a second time.
        letterView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
        letterView.typeface = typeface
        letterView.gravity = Gravity.CENTER
        letterView.setBackgroundResource(background)
        val paddingPixels = resources.getDimensionPixelSize(padding)
        letterView.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels)
        window = PopupWindow(letterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun show(anchor: View, letter: String) {
        letterView.text = letter
        // During a drag, repeated show() calls only change the text, so the window is not reopened
        // each time. It opens in the middle of the anchor's window, with no offset.
        if (!window.isShowing) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }
    }

    fun hide() {
        window.dismiss()
    }
}
