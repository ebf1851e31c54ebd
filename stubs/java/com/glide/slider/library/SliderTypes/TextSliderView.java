// Stands in for the glide-slider library (com.glide.slider.library), which no package registry here serves.
package com.glide.slider.library.SliderTypes;

import android.content.Context;

// The slide type the full-screen viewers use. The library's caption is never set by the app, so it
// shows its image alone, like DefaultSliderView.
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
