package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

// page transformer that applies no transformation, used when fewer than 2 images exist.
internal class EmptyPagerTransformer : BaseTransformer() {

    /**
     * Empty on purpose, so a single page is drawn without any transition effect.
     */
    override fun onTransform(view: View, position: Float) {}

}
