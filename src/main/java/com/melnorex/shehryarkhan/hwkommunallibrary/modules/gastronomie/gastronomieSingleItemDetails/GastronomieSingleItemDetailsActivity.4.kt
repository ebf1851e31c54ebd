package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(),
    OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private val helper = HelperDate()

    private var gastronomieItem: GastronomieItemsEntity? = null

    private var latitude: String = ""
    private var longitude: String = ""
    private var mapExistenceFlag: Boolean = true

    private var listImagesUrl: ArrayList<String> = arrayListOf()
    private var listImageTitles: ArrayList<String> = arrayListOf()

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private lateinit var mSlider: SliderLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var imagesTitleTextView: TextView

    private var imageOnSliderSelected: Int = 0

    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty()) {
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.VISIBLE

            val requestOptions = RequestOptions()
            requestOptions.centerInside()

            for (i in listImagesUrl.indices) {
                val textSliderView: DefaultSliderView = DefaultSliderView(this)
                textSliderView
                    .image(listImagesUrl.get(i))
                    .setRequestOption(requestOptions)
                    .setOnSliderClickListener(this)
                    .setProgressBarVisible(true)

                textSliderView.bundle(Bundle())
                textSliderView.bundle.putString("extra", listImagesUrl.get(i))
                mSlider.addSlider(textSliderView)

            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.setCustomIndicator(findViewById<PagerIndicator>(R.id.gastronomie_details_slider_custom_indicator))
            mSlider.setCurrentPosition(0)

            mSlider.clearAnimation();
            mSlider.addOnPageChangeListener(this);
            mSlider.stopAutoCycle()

            if (listImagesUrl.size < 2) {
                mSlider.stopAutoCycle()
                // a single image gets a transformer that does nothing on swipe
                mSlider.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View?, position: Float) {
                    }
                })
            }
        } else {
            sliderMainRelativeLayout.layoutParams.height = -15
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    override fun onSliderClick(slider: BaseSliderView?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.statusBarColor = resources.getColor(R.color.colorBlack, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = resources.getColor(R.color.colorBlack)
        }

        showPicker(imageOnSliderSelected)
    }

    override fun onPageScrollStateChanged(state: Int) {
        System.out.println("onPageScrollStateChanged  " + state)
    }

    override fun onPageSelected(position: Int) {
        setDetailsChangeForSlider(position)
    }

    private fun setDetailsChangeForSlider(position: Int) {
        imageOnSliderSelected = position
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles.get(position)
                if (listImageTitles.get(position).isNotEmpty()) {
                    sliderImagesTitlesLinearLayout.layoutParams.height =
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(0,
                        helper.dpsToPixels(this, 10),
                        0,
                        0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                } else {
                    imagesTitleTextView.text = listImageTitles.get(position)
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {
                imagesTitleTextView.text = ""
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
    }

    private fun screenSize() {
        val displayMetrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = (displayMetrics.heightPixels)
        screenWidth = (displayMetrics.widthPixels)
        System.out.println("screenHeight  " + screenHeight)
        System.out.println("screenWidth  " + screenWidth)
    }

    private fun latLngFetch() {
        longitude =
            gastronomieItem!!.lng
        latitude =
            gastronomieItem!!.lat
        System.out.println("mapExist longitude enceFlag" + longitude)
        mapExistenceFlag = longitude.isNotEmpty()
        System.out.println("mapExistenceFlag" + mapExistenceFlag)

    }
}
