/*
 * Shows a full-screen, swipeable image slider whose URLs, titles and start index arrive as Intent
 * extras, plus a scrollable title view. onCreate binds the views and calls initView, which reads
 * the extras, shows the starting title, then has sliderViewHandling build one page per URL. URLs
 * and titles are parallel lists matched by position, and onPageSelected reuses that match on each
 * swipe. After its first layout the slider is made square.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails.sliderDetails

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.TextSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation

import java.util.ArrayList

class CalendarSliderFullScreenActivity : BaseActivityOrientation(),
    BaseSliderView.OnSliderClickListener,
    ViewPagerEx.OnPageChangeListener  {
    /**
     * Assigned in onCreate, before initView needs it.
     */
    lateinit var mSlider: SliderLayout
    private val config = AppConfig()
    private var listUrlTest:ArrayList<String> = ArrayList()
    private var listImageTitles:ArrayList<String> = ArrayList()
    private var imageUrlIndex=0

    private lateinit var  imageTitleEditTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_slider_full_screen_activity)
        mSlider=findViewById(R.id.calendar__details_fullscreen_slider)
        imageTitleEditTextView=findViewById(R.id.calendar_details_fullscreen_slider_editText)
        initView()
    }

    private fun initView(){
        initStatusBar()

        imageTitleEditTextView.movementMethod= ScrollingMovementMethod()
        val metrics= DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        // The title view takes a fixed share of the screen height: on a 1920 px tall display, 1920
        // / 3.8 = 505.26, truncated to 505 px.
        imageTitleEditTextView.layoutParams.height= (height / 3.8).toInt()
        imageTitleEditTextView.requestLayout()

        findViewById<Button>(R.id.calendar_slider_full_screen_close_button).setOnClickListener {
            finish()
        }

        // Both list extras are required, since a missing one makes !! throw; a missing index
        // defaults to the first image.
        listUrlTest = intent.getStringArrayListExtra("IMAGES_URL_ARRAY")!!
        listImageTitles = intent.getStringArrayListExtra("IMAGES_TITLES_ARRAY")!!
        imageUrlIndex = intent.getIntExtra("INDEX_OF_SELECTED_URL",0)
        for (url in listUrlTest) {
            println("listUrlTest  $url")
        }
        for (title in listImageTitles) {
            println("listImageTitles  $title")
        }

        // The index also picks the title: with 3 titles and index 5 the text is cleared, and with
        // no titles the layout's own text stays.
        if(listImageTitles.isNotEmpty()){
            if(imageUrlIndex<listImageTitles.size){
                imageTitleEditTextView.text=listImageTitles[imageUrlIndex]
            }
            else{
                imageTitleEditTextView.text=""
            }
        }
        sliderViewHandling()
    }

    private fun initStatusBar() {
        // The theme-aware getColor overload exists from API 23; API 21 and 22 use the older one,
        // and earlier versions keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = resources.getColor(R.color.colorBlack,theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorBlack)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = 0
        }
    }





    private fun sliderViewHandling(){

        val  requestOptions= RequestOptions()
        requestOptions.centerInside()

        if(listUrlTest.isNotEmpty()){
            for (i in listUrlTest.indices) {

                val textSliderView = TextSliderView(this)
                textSliderView
                    .image(listUrlTest[i])
                    .setRequestOption(requestOptions)
                    .setOnSliderClickListener(this)
                    .setProgressBarVisible(true)

                //add your extra information
                textSliderView.bundle(Bundle())
                // Each page keeps its own URL under "extra" so onSliderClick can read which image
                // was tapped.
                textSliderView.getBundle().putString("extra", listUrlTest[i])
                mSlider.addSlider(textSliderView)

            }
        }

        mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
        mSlider.setCustomIndicator(findViewById(R.id.calendar_details_fullscreen_slider_custom_indicator))
        // Set after every page is added, so the slider opens on the page given by the index extra.
        mSlider.currentPosition=imageUrlIndex
        mSlider.clearAnimation()
        mSlider.addOnPageChangeListener(this)
        mSlider.stopAutoCycle()

        // With zero or one image, FullScreenPageTransformer is installed; its onTransform is
        // empty, so pages get no position-based effect.
        if(listUrlTest.size<2){
            mSlider.stopAutoCycle()
            mSlider.setPagerTransformer(false,FullScreenPageTransformer())
        }

        // make the slider square once its width is known
        mSlider.viewTreeObserver.addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener
        {
            override fun onGlobalLayout() {
                // Removed first so the resize runs once; changing the height triggers another
                // layout pass that would call this listener again.
                mSlider.viewTreeObserver.removeGlobalOnLayoutListener(this)
                // Width is copied into height to make the slider square, e.g. 1080 px wide gives
                // 1080 px tall; the cast needs the slider's parent to be a ConstraintLayout.
                val totalHeight: Int = mSlider.measuredWidth
                val layouParams: ViewGroup.LayoutParams = mSlider.layoutParams

                val params = layouParams as ConstraintLayout.LayoutParams
                params.height = totalHeight
                mSlider.layoutParams = params
            }
        })

    }

    /**
     * The same fade in and out is applied both when this screen closes and when it starts another
     * activity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    override fun onStop() {
        super.onStop()
        mSlider.stopAutoCycle()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }




    override fun onSliderClick(slider: BaseSliderView?) {
        println(slider!!.bundle.get("extra"))
        println("onSliderClick ")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        println("onPageSelected  $position")
        // Same rule as initView: the title at the page's position, empty text past the end of the
        // list, unchanged when there are no titles.
        if(listImageTitles.isNotEmpty()){
            if(position<listImageTitles.size){
                imageTitleEditTextView.text=listImageTitles[position]
            }
            else{
                imageTitleEditTextView.text=""
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }

}
