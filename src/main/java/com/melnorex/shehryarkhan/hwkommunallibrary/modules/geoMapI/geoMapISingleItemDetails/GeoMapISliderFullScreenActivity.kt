/*
 * Shows a full-screen image slider for image URLs passed in the launching Intent, with a
 * scrollable text view that shows the title of the current image. onCreate binds the views, and
 * initView then styles the status bar, sizes the title view, reads the extras and builds the
 * slider pages through sliderViewHandling. After that, onPageSelected keeps the title in step with
 * the visible page. URLs and titles are paired only by list index, and a missing title clears the
 * text. Closing the screen and starting another activity both use a fade transition.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.TextSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.glide.slider.library.Tricks.ViewPagerEx
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation

class GeoMapISliderFullScreenActivity : BaseActivityOrientation() ,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{

    private val config = AppConfig()
    lateinit var mSlider: SliderLayout
    /**
     * Replaced in initView by the Intent extras; each URL becomes one slider page in list order.
     */
    private var listUrlTest = ArrayList<String>()
    /**
     * Parallel to listUrlTest: the title at index i belongs to the page at index i.
     */
    private var listImageTitles = ArrayList<String>()
    private lateinit var imageTitleEditTextView : TextView
    /**
     * Position of the first image to show; it defaults to 0 when the Intent has no index.
     */
    private var imageUrlIndex : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.geo_map_i_slider_full_screen_activity)
        mSlider = findViewById(R.id.geo_map_i_details_fullscreen_slider)
        imageTitleEditTextView = findViewById(R.id.geo_map_i_details_fullscreen_slider_editText)
        initView()
    }

    private fun initView() {
        initStatusBar()
        imageTitleEditTextView.movementMethod = ScrollingMovementMethod()

        //get screen size
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val height = dm.heightPixels
        val width = dm.widthPixels

        //set height of imageTitleEditTextView to 1/3.8 of the screen height
        imageTitleEditTextView.layoutParams.height = (height / 3.8).toInt()
        // The height is changed on the existing layoutParams object, so a new layout pass must be
        // requested for it to apply. For example, a 1900 px tall screen gives 1900 / 3.8 = 500 px.
        imageTitleEditTextView.requestLayout()

        // slider_full_screen_close_button
        findViewById<Button>(R.id.geo_map_i_slider_full_screen_close_button)
            .setOnClickListener() {
                        this.finish()
            }

        // get arguments
        listUrlTest =  intent.getStringArrayListExtra("IMAGES_URL_ARRAY") as ArrayList<String>
        // The launching Intent is expected to carry both lists.
        listImageTitles = intent.getStringArrayListExtra("IMAGES_TITLES_ARRAY") as ArrayList<String>

        // get imageUrlIndex
        imageUrlIndex = intent.getIntExtra("INDEX_OF_SELECTED_URL", 0)

        for (item in listUrlTest){
            println("listUrlTest  $item")
        }
        for (item in listImageTitles){
            println("listImageTitles  $item")
        }

        // An empty title list leaves the text unchanged. With titles present, an index outside the
        // list clears the text. For example, 3 titles and index 5 give "".
        if (listImageTitles.isNotEmpty()){
            if (imageUrlIndex < listImageTitles.size){
                imageTitleEditTextView.text = listImageTitles[imageUrlIndex]
            }else{
                imageTitleEditTextView.text = ""
            }

        }
        // start slider
        sliderViewHandling()
    }

    private fun initStatusBar() {
        // Change statusBar color to black
        // Build.VERSION_CODES.M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above, getColor takes the theme. Lollipop uses the older single-argument
            // form, and earlier versions keep their status bar color.
            window.statusBarColor = resources.getColor(R.color.colorBlack, theme)
            // Build.VERSION_CODES.LOLLIPOP
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorBlack)
        }
        // Build.VERSION_CODES.M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // Clearing all flags removes options such as a light status bar, so the icons stay
            // light on the black bar.
            decorView.systemUiVisibility = 0
        }
    }

    private fun sliderViewHandling() {
        //add other large size images
        val requestOption = RequestOptions()
        // centerInside scales each image to fit entirely inside the page without cropping.
        requestOption.centerInside()


        if (listUrlTest.isNotEmpty()){
            val size = listUrlTest.size
            for (i in 0 until size) {
                //create text slider
                val textSliderView = TextSliderView(this)
                // Pages are added in list order, so a page position equals its index in
                // listUrlTest and listImageTitles.
                textSliderView
                    .image(listUrlTest[i])
                    .setRequestOption(requestOption)
                    .setOnSliderClickListener(this)
                    .setProgressBarVisible(true)
                //add extra body
                textSliderView.bundle(Bundle())
                // The URL is stored under "extra" so onSliderClick can read it back from the
                // clicked page.
                textSliderView.bundle
                    .putString("extra", listUrlTest[i])


                //add slider to view
                mSlider.addSlider(textSliderView)

            }
        }

        //set slider type
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default)

        //set customIndicator
        val indicator =
            this.findViewById<View>(R.id.geo_map_i_details_fullscreen_slider_custom_indicator) as PagerIndicator
        mSlider.setCustomIndicator(indicator)

        //seek to custom position
        mSlider.setCurrentPosition(imageUrlIndex)

        mSlider.clearAnimation()

        //listen for page changes
        mSlider.addOnPageChangeListener(this)

        //stop auto cycling
        mSlider.stopAutoCycle()

        // With zero or one image there is nothing to swipe to, so an empty transformer turns off
        // the page animation.
        if (listUrlTest.size < 2) {
            mSlider.stopAutoCycle()
            mSlider.setPagerTransformer(false, object : BaseTransformer() {
                override fun onTransform(view: View,
                                         v: Float
                ) {
                }
            })
        }

        //set layout height to the size of width
        mSlider.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                // remove global OnGlobalLayoutListener
                mSlider.viewTreeObserver.removeGlobalOnLayoutListener(this)
                // The measured width only exists after layout, which is why this runs in a global
                // layout listener. The listener removes itself, so the square sizing happens once.
                // For example, a width of 1080 px gives a height of 1080 px.
                val mSliderWidth: Int = mSlider.measuredWidth
                val mlp = mSlider.layoutParams as ConstraintLayout.LayoutParams
                mlp.height = mSliderWidth
                mSlider.layoutParams = mlp
            }
        })
    }


    @Suppress("OverridingDeprecatedMember")
    override fun finish() {
        // The fade replaces the default closing animation.
        super.finish()
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out)
    }

    override fun onStop() {
        super.onStop()
        // Stops automatic cycling while the activity is not visible.
        mSlider.stopAutoCycle()
    }

    @Suppress("OverridingDeprecatedMember")
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Any activity started from here opens with the same fade as finish.
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out)
    }

    //---------------------------------------------------------------------------------IMPLEMENTATION
    // slider image click event
    override fun onSliderClick(slider: BaseSliderView?) {
        // Prints the URL that sliderViewHandling put in this page's bundle.
        println(slider!!.bundle["extra"])
        println("onSliderClick ")
    }

    // slider image onPageScrollStateChanged event
    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }

    // slider image onPageScrolled  event
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // slider image onPageSelected  event
    override fun onPageSelected(position: Int) {
        println("onPageSelected  $position")
        // Uses the same rule as initView: an empty list leaves the text as it is, and a position
        // beyond the last title clears it.
        if (listImageTitles.isNotEmpty()){
            val size = listImageTitles.size
            if (position <  size){
                imageTitleEditTextView.text = listImageTitles[position]
            }else{
                imageTitleEditTextView.text = ""
            }
        }

    }

}
