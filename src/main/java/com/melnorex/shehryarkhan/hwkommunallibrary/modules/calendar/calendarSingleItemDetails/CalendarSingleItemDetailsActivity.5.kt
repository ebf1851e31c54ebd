package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.stfalcon.frescoimageviewer.ImageViewer

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, GeneralDialogFragment.OnDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

//<editor-fold desc="Variables">

    ///SLIDER
    private lateinit var mSlider: SliderLayout
    private lateinit var customSliderIndicatorPager: PagerIndicator
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private val helper = HelperDate()
    //</editor-fold>

//<editor-fold desc="variables for ImagesSlider">

    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()
    private var imageOnSliderSelected: Int = 0


    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty()) {
            /*set some padding on top of the slider*/
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, 20), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.VISIBLE
            val requestOptions = RequestOptions()
            requestOptions.centerCrop()
            for (i in listImagesUrl.indices) {
                val defaultSliderView = DefaultSliderView(this)
                defaultSliderView
                        .image(listImagesUrl[i])
                        .setRequestOption(requestOptions)
                        .setOnSliderClickListener(this)
                        .setProgressBarVisible(true)

                //add your extra information
                defaultSliderView.bundle(Bundle())
                defaultSliderView.bundle.putString("extra", listImagesUrl[i])

                mSlider.addSlider(defaultSliderView)
            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.setCustomIndicator(customSliderIndicatorPager!!)
            mSlider.setCurrentPosition(0)
            mSlider.clearAnimation()
            mSlider.addOnPageChangeListener(this)
            mSlider.stopAutoCycle()
            if ((listImagesUrl.size < 2)) {
                mSlider.stopAutoCycle()
                // a single image gets no page transformation
                mSlider.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View, position: Float) {}
                })
            }
        } else {
            sliderMainRelativeLayout.layoutParams.height = -15
            sliderMainRelativeLayout.setPadding(0, 0, 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    private lateinit var imageViewer: ImageViewer

    //full screen text details things


    private lateinit var detailsFullScreenTextView: TextView

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>

    private lateinit var fullDetailsBtnImageView: ImageView

    private fun showPicker(startPosition: Int) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        Log.e("showPicker()", " zubi")

        val imagePipelineConfig = ImagePipelineConfig
                .newBuilder(this@CalendarSingleItemDetailsActivity)
                .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build()

        Fresco.initialize(this@CalendarSingleItemDetailsActivity, imagePipelineConfig)
        // Set up image viewer custom overlay view
        val builder = ImageViewer.Builder(this, listImagesUrl)
                .setStartPosition(startPosition)
                //keep the slider and the details in sync with the shown image
                .setImageChangeListener { position ->
                    mSlider.setCurrentPosition(position)
                    changeFullImageDetails(position)
                }
                .setOverlayView(ImageViewerOverlay(this))
        val overlayView = ImageViewerOverlay(this)

        detailsFullScreenTextView = overlayView.findViewById(R.id.upon_image_view_text)
        fullDetailsBtnImageView = overlayView.findViewById(R.id.text_segment_imageView)

        // Set up dismiss button click listener
        overlayView.findViewById<ImageView>(R.id.close_btn).setOnClickListener { imageViewer.onDismiss() }

        if (startPosition < listImageTitles.size) {
            overlayView.findViewById<TextView>(R.id.upon_image_view_text).text = listImageTitles[startPosition]
        }

        overlayView.findViewById<TextView>(R.id.upon_image_view_text).movementMethod = ScrollingMovementMethod()

        bottomSheetBehavior = BottomSheetBehavior.from(overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet))
        //the bottomsheet gets the screen height minus 110dp
        overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height = height - helper.dpsToPixels(this, 110)
        overlayView.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        overlayView.findViewById<ImageView>(R.id.text_segment_imageView).setOnClickListener {
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // Finally display image viewer
        imageViewer = builder
                .setOverlayView(overlayView)
                .setOnDismissListener {
                    Log.e("listGaso()", "setOnDismissListener")
                    //setting the status bar color back to whiteish
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite, theme)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = resources.getColor(R.color.colorWhite)
                    }
                }
                .show()
    }

    private fun changeFullImageDetails(position: Int) {
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                if (listImageTitles[position].isNotEmpty()) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = listImageTitles[position]
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE//hide the btn
                    detailsFullScreenTextView.text = "" //set empty text
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE//hide the btn
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE//hide the btn, bcoz list is empty
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

    }

    override fun onSliderClick(slider: BaseSliderView?) {
        println("onSliderClick ")

        //if android VERSION is >= LOLLIPOP, we set status bar to black for better image difference while displaying
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = resources.getColor(R.color.colorBlack, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorBlack)
        }
        showPicker(imageOnSliderSelected)
    }

    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }
//</editor-fold>

}
