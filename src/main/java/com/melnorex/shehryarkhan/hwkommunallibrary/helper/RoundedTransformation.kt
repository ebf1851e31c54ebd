package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

// Picasso transformation: rounds the corners of the image (radius in pixels) and leaves a
// transparent margin around it. roundTopCorners / roundBottomCorners choose which corners get
// rounded; the others stay square.
class RoundedTransformation(
    private val radius: Int,
    private val margin: Int,
    private val roundTopCorners: Boolean,
    private val roundBottomCorners: Boolean
) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val left = margin.toFloat()
        val top = margin.toFloat()
        val right = (source.width - margin).toFloat()
        val bottom = (source.height - margin).toFloat()
        val r = radius.toFloat()

        canvas.drawRoundRect(RectF(left, top, right, bottom), r, r, paint)
        // Paint the corners that stay square over the rounded ones
        if (!roundTopCorners) {
            canvas.drawRect(RectF(left, top, right, minOf(top + r, bottom)), paint)
        }
        if (!roundBottomCorners) {
            canvas.drawRect(RectF(left, maxOf(bottom - r, top), right, bottom), paint)
        }

        if (source != output) {
            source.recycle()
        }
        return output
    }

    override fun key(): String {
        return "rounded(radius=$radius, margin=$margin, top=$roundTopCorners, bottom=$roundBottomCorners)"
    }
}
