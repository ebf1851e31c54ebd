/*
 * Carries a width and height span plus an optional view height.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.Span

class SpanSize(val width: Int, val height: Int, val viewHeight: Float? = null)
