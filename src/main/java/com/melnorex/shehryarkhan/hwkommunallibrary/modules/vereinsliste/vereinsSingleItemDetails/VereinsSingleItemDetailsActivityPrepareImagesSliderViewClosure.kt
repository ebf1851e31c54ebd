/*
 * Slider page transformer that leaves every page as laid out at every scroll position, adding no
 * visual effect.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

class VereinsSingleItemDetailsActivityPrepareImagesSliderViewClosure : BaseTransformer() {
    override fun onTransform(view: View, position: Float) {
        // no transformation applied to the slider pages
    }
}
