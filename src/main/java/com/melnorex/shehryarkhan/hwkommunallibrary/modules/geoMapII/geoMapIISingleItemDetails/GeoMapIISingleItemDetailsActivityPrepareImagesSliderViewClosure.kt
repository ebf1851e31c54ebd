package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.view.View
import com.glide.slider.library.Transformers.BaseTransformer

/**
 * Transformer for the image slider. It ignores position, so every page is drawn the same whatever
 * its offset.
 */
class GeoMapIISingleItemDetailsActivityPrepareImagesSliderViewClosure internal constructor() : BaseTransformer() {
    override fun onTransform(view: View, position: Float) {
        // No transformation is applied to the slider pages
    }
}
