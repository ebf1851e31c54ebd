package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.stfalcon.frescoimageviewer.ImageViewer

class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private var vereinsItem: VereinsItemsEntity? = null
    private lateinit var mSlider: SliderLayout
    private lateinit var fullDetailsBtnImageView: ImageView
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var imagesTitleTextView: TextView
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private val helper: HelperDate = HelperDate()
    private var listImagesUrl: ArrayList<String> = ArrayList()
    private var listImageTitles: ArrayList<String> = ArrayList()
    private var imageOnSliderSelected = 0
    private lateinit var imageViewer: ImageViewer


    /**
     *  Function called when the user clicked on one of the slider items opening the full screen
     *  image viewer for him to focus on the one image.
     */
    private fun showPicker(position: Int) {

        // Get display parameters
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels


        Log.e("showPicker()", " zubi")

        // Fresco Configuration
        Fresco.initialize(
            this,
            ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(SimpleProgressiveJpegConfig()).setResizeAndRotateEnabledForNetwork(
                    true
                )
                .setDownsampleEnabled(true).build()
        )

        // Init the image viewer builder
        val builder = ImageViewer.Builder(this, listImagesUrl).setStartPosition(position)
            .setImageChangeListener { position1 ->

                try {
                    mSlider.currentPosition = position1
                    changeFullImageDetails(position1)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    Log.e("CrashTeZT", "Url_Not_found_error")

                }

            }.setOverlayView(ImageViewerOverlay(this))


        // Init the image viewer overlay
        val customOverlay = ImageViewerOverlay(this)

        detailsFullScreenTextView = customOverlay.findViewById(R.id.upon_image_view_text)
        fullDetailsBtnImageView = customOverlay.findViewById(R.id.text_segment_imageView)
        // Close button dismisses the image viewer
        customOverlay.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            imageViewer.onDismiss()
        }

        if (position < listImageTitles.size) {
            customOverlay.findViewById<TextView>(R.id.upon_image_view_text).text =
                listImageTitles[position]
        }

        customOverlay.findViewById<TextView>(R.id.upon_image_view_text).movementMethod =
            ScrollingMovementMethod()

        // Init the bottom sheet for the overlay
        bottomSheetBehavior =
            BottomSheetBehavior.from<NestedScrollView>(customOverlay.findViewById(R.id.bottom_sheet))

        // Sets the parameters for the bottom sheet
        customOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height =
            displayHeight - helper.dpsToPixels(this, 110)
        customOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        // Listener to toggle the bottom sheet panel on click
        customOverlay.findViewById<ImageView>(R.id.text_segment_imageView).setOnClickListener {
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Adds the overlay to the builder after adding the dismiss listener
        imageViewer = builder.setOverlayView(customOverlay).setOnDismissListener {

            Log.e("listGaso()", "setOnDismissListener")

            // returns the status bar back to white.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> window.statusBarColor =
                    resources.getColor(R.color.colorWhite, theme)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    @Suppress("DEPRECATION")
                    window.statusBarColor = resources.getColor(R.color.colorWhite)
                }
            }
        }.show()


    }


    /**
     *  Function adds the image url of the vereinsItem, if present, to the arraylist which is
     *  processed later to load the images into the slider.
     */
    private fun imagesUrlsFetchForSlider() {

        vereinsItem!!.bild?.let { listImagesUrl.add(it) }

    }

    /**
     *  Function adds an empty title to the arraylist of image titles and hides the title bar of
     *  the slider when the first title is empty or the list is empty.
     */
    private fun imagesTitlesFetchForSlider() {

        listImageTitles.add("")
        if (listImageTitles.isNotEmpty()) {
            Log.e("listImageTitles()", " " + listImageTitles.size)
            imagesTitleTextView.text = listImageTitles[0]
            if (imagesTitleTextView.text == "") {

                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()

                sliderImagesTitlesLinearLayout.visibility = View.GONE

            }

        } else {
            Log.e("listImageTitles else()", " empty")

            sliderImagesTitlesLinearLayout.layoutParams.height = 0
            sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
            sliderImagesTitlesLinearLayout.requestLayout()

            sliderImagesTitlesLinearLayout.visibility = View.GONE
        }
    }

    /**
     *  Function that prepares the initial appearance of the image slider. If images are present,
     *  they are loaded into the slider using the Glide library and configuring the request options
     *  to show the whole image irrespective of its aspect ratio. If no images are present, the whole
     *  image slider is set to GONE.
     */
    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty() && listImagesUrl[0] != "") {

            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            sliderMainRelativeLayout.requestLayout()

            sliderMainRelativeLayout.visibility = View.VISIBLE

            val requestOptions = RequestOptions()
            requestOptions.centerInside()
            for (i in listImagesUrl.indices) {
                val sliderView = DefaultSliderView(this)
                sliderView.image(listImagesUrl[i]).setRequestOption(requestOptions)
                    .setOnSliderClickListener(this).setProgressBarVisible(true)

                sliderView.bundle(Bundle())
                sliderView.bundle.putString("extra", listImagesUrl[i])
                mSlider.addSlider(sliderView)
            }

            // Configure the slider and listen for page changes
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.currentPosition = 0
            mSlider.clearAnimation()
            mSlider.addOnPageChangeListener(this)
            mSlider.stopAutoCycle()

            if (listImagesUrl.size < 2) {
                mSlider.stopAutoCycle()
                // A transformer without any page animation for a single image
                mSlider.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View, position: Float) {}
                })
            }


        } else {
            sliderMainRelativeLayout.layoutParams.height = -15

            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()

            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Overrides the function onSliderClick() to initiate the full image viewer for the selected
     * slider item. Also changes the status bar to Black.
     */
    override fun onSliderClick(slider: BaseSliderView) {

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> window.statusBarColor =
                resources.getColor(R.color.colorBlack, theme)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                @Suppress("DEPRECATION")
                window.statusBarColor = resources.getColor(R.color.colorBlack)
            }
        }
        showPicker(imageOnSliderSelected)

    }

    /**
     * Overrides the function onPageScrollStateChanged to print the scroll state of the slider.
     */
    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }

    /**
     * Overrides the function onPageSelected to refresh and set the information for the newly
     * selected slider element.
     */
    override fun onPageSelected(position: Int) {
        setDetailsChangeForSlider(position)
    }
}
