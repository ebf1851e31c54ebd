// Stands in for the glide-slider library (com.glide.slider.library), which no package registry here serves.
package com.glide.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.glide.slider.library.Tricks.ViewPagerEx;

// A row of dots, one per slide, the shown slide's dot in the selected colour. Placed in layouts;
// SliderLayout.setCustomIndicator() ties it to the slider's pager.
public class PagerIndicator extends LinearLayout {

    private int selectedColor = Color.WHITE;
    private int unselectedColor = 0x88FFFFFF;
    private ViewPagerEx pager;

    public PagerIndicator(Context context, AttributeSet attrs) {
        // Only the plain LinearLayout attributes take effect here. The library's PagerIndicator
        // also reads its own layout attributes, such as colours and shape.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDefaultIndicatorColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        showDots();
    }

    // Called by SliderLayout.setCustomIndicator()
    public void setViewPager(ViewPagerEx pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showDots();
            }
        });
        showDots();
    }

    private void showDots() {
        removeAllViews();
        if (pager == null) {
            return;
        }
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
