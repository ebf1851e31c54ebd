// Stands in for the glide-slider library (com.glide.slider.library), which no package registry here serves.
package com.glide.slider.library.Transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// A page transformer for SliderLayout.setPagerTransformer(): subclasses say what a page looks like
// at its position (0 = shown, -1 = one page to the left, 1 = one page to the right).
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
