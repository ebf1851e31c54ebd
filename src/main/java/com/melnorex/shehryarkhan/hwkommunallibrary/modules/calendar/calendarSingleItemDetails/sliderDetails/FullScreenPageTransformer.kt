/*
 * Page transformer with an empty onTransform; CalendarSliderFullScreenActivity installs it when
 * fewer than two images are shown.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails.sliderDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

class FullScreenPageTransformer internal constructor() : BaseTransformer() {
    override fun onTransform(view: View, position: Float) {

    }

}
