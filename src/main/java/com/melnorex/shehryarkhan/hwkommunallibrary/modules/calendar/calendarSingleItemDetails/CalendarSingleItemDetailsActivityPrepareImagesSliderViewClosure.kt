/*
 * Slider page transformer whose onTransform is empty, so pages receive no position-based changes
 * while they are swiped.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

class CalendarSingleItemDetailsActivityPrepareImagesSliderViewClosure internal constructor() : BaseTransformer() {
    override fun onTransform(view: View, position: Float) {

    }
}
