package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.os.Build
import android.widget.TextView

// Tints the text selection handles of a selectable TextView. The handle drawables can only be
// replaced from API 29 on; below that the system colours stay.
fun TextView.setHandlesColor(color: Int) {
    if (Build.VERSION.SDK_INT < 29) {
        return
    }
    textSelectHandle?.mutate()?.let {
        it.setTint(color)
        setTextSelectHandle(it)
    }
    textSelectHandleLeft?.mutate()?.let {
        it.setTint(color)
        setTextSelectHandleLeft(it)
    }
    textSelectHandleRight?.mutate()?.let {
        it.setTint(color)
        setTextSelectHandleRight(it)
    }
}
