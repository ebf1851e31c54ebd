package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.stfalcon.frescoimageviewer.ImageViewer

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener,
    ViewPagerEx.OnPageChangeListener {

    private var gastronomieItem: GastronomieItemsEntity? = null

    private val helper = HelperDate()


    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>

    private lateinit var imageViewer: ImageViewer

    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var imagesTitleTextView: TextView
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var fullDetailsBtnImageView: ImageView

    private lateinit var mSlider: SliderLayout

    private fun showPicker(position: Int) {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels

        Log.e("showPicker()", " zubi")
        val imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
            .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
            .setResizeAndRotateEnabledForNetwork(true)
            .setDownsampleEnabled(true)
            .build()
        Fresco.initialize(this, imagePipelineConfig)

        val builder = ImageViewer.Builder(this, listImagesUrl)
            .setStartPosition(position)
            .setImageChangeListener { position ->
                try {
                    mSlider.currentPosition = position
                    changeFullImageDetails(position)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    Log.e("CrashTeZT", "Url_Not_found_error")
                }
            }
            .setOverlayView(ImageViewerOverlay(this))

        val imageViewerOverlay = ImageViewerOverlay(this)

        detailsFullScreenTextView =
            imageViewerOverlay.findViewById<View>(R.id.upon_image_view_text) as TextView
        fullDetailsBtnImageView =
            imageViewerOverlay.findViewById<View>(R.id.text_segment_imageView) as ImageView

        imageViewerOverlay.findViewById<ImageView>(R.id.close_btn)
            .setOnClickListener { imageViewer.onDismiss() }

        if (position < listImageTitles.size) {
            imageViewerOverlay.findViewById<TextView>(R.id.upon_image_view_text).text =
                listImageTitles[position]
        }
        imageViewerOverlay.findViewById<TextView>(R.id.upon_image_view_text).movementMethod =
            ScrollingMovementMethod()

        bottomSheetBehavior =
            BottomSheetBehavior.from(imageViewerOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet))

        imageViewerOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height =
            height - helper.dpsToPixels(this, 110)
        imageViewerOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        // Toggles the details sheet between expanded and collapsed
        imageViewerOverlay.findViewById<ImageView>(R.id.text_segment_imageView)
            .setOnClickListener {
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

        val imageViewer1 = builder
            .setOverlayView(imageViewerOverlay)
            .setOnDismissListener {
                Log.e("listGaso()", "setOnDismissListener")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.statusBarColor = resources.getColor(
                        R.color.colorWhite,
                        theme
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = resources.getColor(R.color.colorWhite)
                }
            }
            .show()

        imageViewer = imageViewer1

    }

    private fun changeFullImageDetails(position: Int) {
        if (!listImageTitles.isEmpty()) {
            if (position < listImageTitles.size) {
                val imageTitle = listImageTitles[position]
                val textLength = imageTitle.length
                if (textLength > 0) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = imageTitle
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE
                    detailsFullScreenTextView.text = ""
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun imagesUrlsFetchForSlider() {
        if (gastronomieItem!!.bilderEntity != null) {
            for (i in gastronomieItem!!.bilderEntity!!.indices) {
                listImagesUrl.add(gastronomieItem!!.bilderEntity!![i].url)
                Log.e("listGaso()", " " + gastronomieItem!!.bilderEntity!![i].url)
            }
        }
    }

    private fun imagesTitlesFetchForSlider() {
        if (gastronomieItem!!.bilderEntity != null) {
            for (i in gastronomieItem!!.bilderEntity!!.indices) {
                listImageTitles.add(gastronomieItem!!.bilderEntity!![i].bezeichnung)
            }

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
    }

}
