/*
 * Height animations for the expandable sections, plus an arrow rotation. expand measures the
 * view's natural height at its parent's width and grows layoutParams.height from 0. collapses
 * shrinks from the last measured height and then sets GONE. Both start a 300 ms Animation on the
 * view itself that rewrites layoutParams and calls requestLayout on every frame.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.animation

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

// Animations of the expandable sections in the citizen details lists
object AnimationsExpand {

    // Turns the arrow down (expanded) or back (collapsed)
    fun toggleArrow(view: View, isExpanded: Boolean) {
        view.animate().setDuration(200).rotation(if (isExpanded) 180f else 0f)
    }

    // Shows the view, growing it from nothing to its own height
    fun expand(view: View) {
        // The exact parent width and an unbounded height give the full wrapped content height; the
        // parent must already be laid out, or the width used is 0.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = view.measuredHeight
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // On the last frame the height returns to WRAP_CONTENT, so later content changes
                // still resize the view; with targetHeight 400, half time gives 200.
                view.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                view.requestLayout()
            }
        }
        animation.duration = 300
        view.startAnimation(animation)
    }

    // Shrinks the view to nothing, then hides it
    fun collapses(view: View) {
        // This is the height from the last layout pass; the view stays visible until the final
        // frame hides it.
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }
        }
        animation.duration = 300
        view.startAnimation(animation)
    }
}
