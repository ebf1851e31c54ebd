package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

/**
 * Page transformer for the images slider that applies no transformation to the pages.
 */
class GastronomieSingleItemDetailsActivityPrepareImagesSliderViewClosure internal constructor(): BaseTransformer() {

    /**
     * Left empty, so pages stay at their normal position with no slide effect.
     */
    override fun onTransform(view: View, position: Float) {


    }

}
