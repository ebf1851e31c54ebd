// Stands in for the glide-slider library (com.glide.slider.library), which no package registry here serves.
package com.glide.slider.library.Tricks;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

// The pager inside SliderLayout: androidx's ViewPager. Callers only implement its page listener.
public class ViewPagerEx extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerEx(Context context) {
        super(context);
    }
}
