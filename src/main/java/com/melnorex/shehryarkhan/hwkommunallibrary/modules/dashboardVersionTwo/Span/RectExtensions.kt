/*
 * Adds RectF edge-adjacency and rectangle-overlap tests.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.Span

import android.graphics.RectF

fun RectF.isAdjacentTo(rect: RectF): Boolean {
    return right == rect.left || top == rect.bottom || left == rect.right || bottom == rect.top
}

fun RectF.intersects(rect: RectF): Boolean {
    // This resolves to RectF's own four-float intersects member, not this extension, because
    // Kotlin prefers members.
    return intersects(rect.left, rect.top, rect.right, rect.bottom)
}
