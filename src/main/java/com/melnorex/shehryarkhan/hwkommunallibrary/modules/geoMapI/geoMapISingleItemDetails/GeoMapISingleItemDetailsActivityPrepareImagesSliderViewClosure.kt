/*
 * A slider page transformer whose onTransform is empty, so pages move with no extra
 * transformation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

class GeoMapISingleItemDetailsActivityPrepareImagesSliderViewClosure : BaseTransformer() {

    override fun onTransform(view: View, position: Float) {}

}
