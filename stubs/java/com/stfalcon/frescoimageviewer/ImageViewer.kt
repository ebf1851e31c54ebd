/*
 * Stand-in for com.stfalcon:frescoimageviewer's ImageViewer (not served here): a full-screen image
 * viewer. A full-screen Dialog holds a ViewPager of Fresco SimpleDraweeViews (Fresco is initialised by
 * GlobalApplication) and, on top, the overlay view the app hands over. Only the members the app calls.
 */
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Builds a full-screen black dialog whose pager shows each image's toString() as a plain Fresco
 * drawee, starting at the builder's position, with the overlay view stacked over it and the
 * listeners passed through. Unlike the library's viewer, these drawees have no pinch-zoom and no
 * swipe-to-dismiss.
 */
class ImageViewer private constructor(builder: Builder<*>) {

    private val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    init {
        val images = builder.images
        val pager = ViewPager(builder.context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val drawee = SimpleDraweeView(container.context)
                drawee.setImageURI(Uri.parse(images[position].toString()), null)
                container.addView(drawee)
                return drawee
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.currentItem = builder.startPosition
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                builder.imageChangeListener?.invoke(position)
            }
        })
        val root = FrameLayout(builder.context)
        root.setBackgroundColor(Color.BLACK)
        root.addView(pager, FrameLayout.LayoutParams(-1, -1))
        builder.overlayView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            root.addView(it, FrameLayout.LayoutParams(-1, -1))
        }
        dialog.setContentView(root)
        dialog.setOnDismissListener { builder.onDismissListener?.invoke() }
    }

    fun show(): ImageViewer {
        dialog.show()
        return this
    }

    // Closes the viewer (the overlay's close button calls it)
    fun onDismiss() {
        dialog.dismiss()
    }

    class Builder<T>(internal val context: Context, internal val images: List<T>) {
        internal var startPosition = 0
        internal var imageChangeListener: ((Int) -> Unit)? = null
        internal var overlayView: View? = null
        internal var onDismissListener: (() -> Unit)? = null

        fun setStartPosition(position: Int): Builder<T> {
            startPosition = position
            return this
        }

        fun setImageChangeListener(listener: (Int) -> Unit): Builder<T> {
            imageChangeListener = listener
            return this
        }

        fun setOverlayView(view: View): Builder<T> {
            overlayView = view
            return this
        }

        fun setOnDismissListener(listener: () -> Unit): Builder<T> {
            onDismissListener = listener
            return this
        }

        fun show(): ImageViewer = ImageViewer(this).show()
    }
}
