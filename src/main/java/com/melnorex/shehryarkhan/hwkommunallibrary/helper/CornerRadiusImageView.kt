/*
 * ImageView that clips its drawing to a rectangle whose left corners are rounded by the shared
 * radius.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

class CornerRadiusImageView : ImageView {

    companion object {
        /**
         * The radius lives in the companion object, so changing it affects every
         * CornerRadiusImageView on its next draw.
         */
        var radius = 24.0f // 角的弧度
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    protected override fun onDraw(canvas: Canvas) {
        // The radii array holds x,y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Only the first and last pairs are non-zero.
        val clipPath = Path()
        val w = width
        val h = height
        // round only the top-left and bottom-left corners
        clipPath.addRoundRect(
            RectF(0f, 0f, w.toFloat(), h.toFloat()),
            floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius),
            Path.Direction.CW
        )
        // The clip is set before super.onDraw, so the image that ImageView draws is confined to
        // the rounded path.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}
