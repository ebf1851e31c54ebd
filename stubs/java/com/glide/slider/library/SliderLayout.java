// Stands in for the glide-slider library (com.glide.slider.library), which no package registry here serves.
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Transformers.BaseTransformer;
import com.glide.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;

// An image slider placed in layouts: the added slides side by side in a ViewPagerEx, swiped by hand.
public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Default
    }

    private final ArrayList<BaseSliderView> sliders = new ArrayList<>();
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
    private final ViewPagerEx pager;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    // Default: the pages slide side by side without any effect
    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(false, null);
    }

    public void setPagerTransformer(boolean reverseDrawingOrder, BaseTransformer transformer) {
        pager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        indicator.setViewPager(pager);
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    // Jumps to the slide, without scrolling through the ones between
    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position, false);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    // The slider never turns its pages by itself, so there is no cycling to stop
    public void stopAutoCycle() {
    }
}
