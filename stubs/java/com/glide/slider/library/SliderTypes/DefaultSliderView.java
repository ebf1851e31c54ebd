// Stands in for the glide-slider library (com.glide.slider.library), which no package registry here serves.
package com.glide.slider.library.SliderTypes;

import android.content.Context;

// A slide that shows its image alone.
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }
}
