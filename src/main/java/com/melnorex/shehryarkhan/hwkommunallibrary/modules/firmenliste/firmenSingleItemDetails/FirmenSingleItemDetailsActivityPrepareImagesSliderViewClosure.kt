/*
 * Gives the image slider a page transformer whose onTransform is empty, so slides page with the
 * library's default movement only.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails

import android.view.View

import com.glide.slider.library.Transformers.BaseTransformer

class FirmenSingleItemDetailsActivityPrepareImagesSliderViewClosure: BaseTransformer(){
    override fun onTransform(view: View, position: Float) {
        // No transformation is applied to the slides
    }

}
