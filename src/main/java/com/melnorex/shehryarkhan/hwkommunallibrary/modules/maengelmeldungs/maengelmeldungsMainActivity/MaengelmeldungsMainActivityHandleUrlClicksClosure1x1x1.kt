/*
 * Wraps a URLSpan so that a tap on the link sends the span's URL to a handler passed in by the
 * caller.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

internal class MaengelmeldungsMainActivityHandleUrlClicksClosure1x1x1(private var onClicked: ((String) -> Unit)?, private val span: URLSpan) : ClickableSpan() {

    override fun onClick(widget: View) {
        // If the handler is null, the tap does nothing.
        onClicked?.let { it.invoke(span.url) }
    }
}
