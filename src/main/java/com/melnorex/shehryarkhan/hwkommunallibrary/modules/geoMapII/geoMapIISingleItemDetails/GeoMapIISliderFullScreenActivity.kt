/*
 * Shows a full-screen image slider built from the URL and title lists in the launching Intent,
 * opening on the selected index. onCreate finds the views and calls initView, which sizes the
 * title area, reads the extras, sets the first title and then calls sliderViewHandling to add one
 * slide per URL and configure the slider. As the user pages, onPageSelected replaces the title
 * using the same position index into the titles list. Both finishing and starting activities use a
 * fade transition.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.request.RequestOptions
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.TextSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation

class GeoMapIISliderFullScreenActivity : BaseActivityOrientation(), BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener{


    lateinit var mSlider: SliderLayout
    private lateinit var imageTitleEditTextView: TextView

    private val config = AppConfig()

    /**
     * Replaced in initView by the Intent extra; titles are matched to slides by position, so title
     * i belongs to URL i.
     */
    private var listUrlTest = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()

    /**
     * Position of the slide to open on; it is 0 when the extra is absent.
     */
    private var imageUrlIndex = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.geo_map_ii_slider_full_screen_activity)





        // get the references to all necessary UI elements
        mSlider = findViewById(R.id.geo_map_ii_details_fullscreen_slider)
        imageTitleEditTextView = findViewById(R.id.geo_map_ii_details_fullscreen_slider_editText)

        initView()

    }


    private fun initView() {
        initStatusBar()


        imageTitleEditTextView.setMovementMethod(ScrollingMovementMethod());


        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics);

        val height = displayMetrics.heightPixels;
        val width = displayMetrics.widthPixels;

        // The title area gets the display height divided by 3.8, e.g. a 1920 px display gives
        // 505.26, truncated to 505 px below.
        val convertedHeight =  height/3.8


        imageTitleEditTextView.layoutParams.height = convertedHeight.toInt()


        // requestLayout is needed so the changed height takes effect on the next layout pass.
        imageTitleEditTextView.requestLayout()


        findViewById<Button>(R.id.geo_map_ii_slider_full_screen_close_button).setOnClickListener {
            finish()
        }



        // The !! makes the activity crash if the Intent lacks either list extra.
        listUrlTest =   intent.getStringArrayListExtra("IMAGES_URL_ARRAY")!!
        listImageTitles =   intent.getStringArrayListExtra("IMAGES_TITLES_ARRAY")!!
        imageUrlIndex =   intent.getIntExtra("INDEX_OF_SELECTED_URL", 0)!!

        for(item in listUrlTest) {
            println("listUrlTest  " + item)
        }

        for(item in listImageTitles) {
            println("listImageTitles  " + item)
        }


        // With an empty title list the text view keeps its layout default; an index past the end
        // clears it, e.g. index 3 with 3 titles gives an empty title.
        if (!listImageTitles.isNullOrEmpty() ) {

            if (imageUrlIndex < listImageTitles.size) {
                imageTitleEditTextView.text = listImageTitles[imageUrlIndex]

            } else {
                imageTitleEditTextView.text = ""
            }
        }


        sliderViewHandling()

    }

    private fun initStatusBar() {
        // statusBarColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorBlack)
        }

        if (Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            // Setting 0 clears flags such as the light status bar flag, so the icons stay light on
            // the black bar.
            decorView.systemUiVisibility = 0 //Enable Status bar icons
        }
    }



    private fun sliderViewHandling() {

        val requestOptions = RequestOptions()
        // centerInside scales each image to fit inside its slide without cropping.
        requestOptions.centerInside()


        if (!listUrlTest.isNullOrEmpty()) {

            for (i in 0 until listUrlTest.size) {

                val sliderView = TextSliderView(this)
                // configure the slide's image and click handling
                sliderView
                        .image(listUrlTest[i])
                        .setRequestOption(requestOptions)
                        .setOnSliderClickListener(this)
                        .setProgressBarVisible(true)

                sliderView.bundle( Bundle())

                // The URL is stored under "extra" so onSliderClick can read back which image was
                // tapped.
                sliderView.bundle.putString("extra", listUrlTest[i])

                mSlider.addSlider(sliderView)

            }

        }



        mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
        mSlider.setCustomIndicator(findViewById(R.id.geo_map_ii_details_fullscreen_slider_custom_indicator))
        // This is set after all slides are added, so the position points at an existing slide.
        mSlider.currentPosition = imageUrlIndex
        mSlider.clearAnimation()
        mSlider.addOnPageChangeListener( this)
        // Auto-cycling is stopped for every list size, so the call inside the next block repeats
        // it.
        mSlider.stopAutoCycle()



        // With zero or one slide, the transformer is swapped for EmptyPagerTransformer, whose
        // onTransform does nothing.
        if (listUrlTest.size < 2) {
            //prevents the auto cycle
            mSlider.stopAutoCycle()

            //replaces the page transformer with one that does nothing
            mSlider.setPagerTransformer(false, EmptyPagerTransformer())
        }


        //prevents slider from showing as rectangle when no drawable or when drawable is loading
        mSlider.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //Remove it here unless you want to get this callback for EVERY
                //layout pass, which can get you into infinite loops if you ever
                //modify the layout from within this method.
                mSlider.viewTreeObserver.removeGlobalOnLayoutListener(this)

                //laying out main slider image as square.
                val width = mSlider.measuredWidth
                // The cast requires the slider's parent to be a ConstraintLayout and throws
                // ClassCastException otherwise.
                val params = mSlider.layoutParams as ConstraintLayout.LayoutParams
                // The height is set to the measured width, e.g. a 1080 px wide slider becomes 1080
                // by 1080.
                params.height = width
                mSlider.layoutParams = params
            }
        })


    }




    override fun finish() {
        super.finish()
        // Calling overridePendingTransition right after finish makes the closing transition a
        // fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }



    //stops the auto background cycling when activity is not shown
    //used when the activity is closed by for example clicking the back button
    //or when the phone goes to sleep
    override fun onStop() {
        super.onStop()
        mSlider.stopAutoCycle()
    }


    /**
     * Every activity started from here opens with the same fade as closing.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }






    //does something when image is clicked
    override fun onSliderClick(slider: BaseSliderView?) {
        // Reads back the URL stored under "extra"; the !! throws if the slider argument is null.
        println(slider!!.bundle["extra"])
        println("onSliderClick ")
    }



    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }



    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  " + state)
    }




    /**
     * Keeps the title in step with the visible slide, using the same bounds rule as initView.
     */
    override fun onPageSelected(position: Int) {
        println("onPageSelected  " + position)


        if (!listImageTitles.isNullOrEmpty() ) {

            if (position < listImageTitles.size) {
                imageTitleEditTextView.text = listImageTitles[position]

            } else {
                imageTitleEditTextView.text = ""
            }
        }

    }
}
