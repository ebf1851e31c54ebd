/*
 * Picasso transformation that crops the source to its centred square and redraws it with corners
 * rounded by an 8 pixel radius.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class CircleTransform : Transformation {

    private var x: Int = 0
    private var y: Int = 0
    private var margin: Int = 0

    /**
     * For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 square is kept.
     */
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)

        x = (source.width - size) / 2
        y = (source.height - size) / 2

        val bitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can return the source itself when the crop covers all of it, and recycling
        // it in that case would free the bitmap still being drawn.
        if (bitmap != source) {
            source.recycle()
        }

        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true
        val r = 8f
        val rect = Rect(0, 0, output.width, output.height)
        val rectf = RectF(rect)
        canvas.drawRoundRect(rectf, r, r, paint)

        // Picasso expects the input to be recycled when a new bitmap is returned, and the cropped
        // copy is no longer needed once it has been drawn into output.
        bitmap.recycle()

        return output
    }

    /**
     * Picasso folds this key into its cache key, so every instance counts as the same
     * transformation.
     */
    override fun key(): String {
        return "rounded"
    }
}
