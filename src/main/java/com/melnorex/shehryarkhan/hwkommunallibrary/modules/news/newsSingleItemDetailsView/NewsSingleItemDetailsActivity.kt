/*
 * Shows one news item in full. onCreate reads the item and optional dashboard, sub-module,
 * microsite and navigation-title extras from the launching intent and sizes and anchors a
 * background image. initView then fills the toolbar, teaser image, category list, date, texts and
 * an HTML WebView. Styling comes from the microsite entity when one was passed, and otherwise from
 * the layout values held in GlobalApplication. Two of the four NotificationCenter observers, added
 * in onCreate and removed in onDestroy, record a missing-email or missing-browser flag (plus a
 * URL) and open a GeneralDialogFragment; onOkClicked reads those fields back.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsSingleItemDetailsView

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import io.github.florent37.shapeofview.shapes.ArcView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsCategory
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsItems
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * Implements GeneralDialogFragment.OnDialogFragmentClickListener; its onOkClicked and
 * onCancelClicked callbacks act on the flags that the missing-app receivers store.
 */
class NewsSingleItemDetailsActivity: BaseActivityOrientation(), GeneralDialogFragment.OnDialogFragmentClickListener {
    /**
     * Has one removeObserver per addObserver in onCreate; a receiver added there needs a matching
     * removal here, done before super.onDestroy.
     */
    override fun onDestroy() {
        NotificationCenter.removeObserver(this, webViewResponseReceiver)
        NotificationCenter.removeObserver(this, webViewImageTitlesResponseReceiver)
        NotificationCenter.removeObserver(this, noEmailAppFoundResponseReceiver)
        NotificationCenter.removeObserver(this, noBrowserAppFoundResponseReceiver)
        super.onDestroy()
    }
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Non-null once onCreate has run, because both branches of the news_item check assign it;
     * initView relies on this when it uses !!.
     */
    private var newsItem: NewsItems? = null
    private lateinit var dateTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var detailsTextView: TextView
    /**
     * Public lateinit views; onCreate assigns both before the background-image branch uses
     * backgroundImageView.
     */
    lateinit var topImageView: ImageView
    lateinit var backgroundImageView: ImageView
    private lateinit var dateAndIconLinearLayout: LinearLayout
    private lateinit var curveView: ArcView
    private var webView: WebView? = null
    /**
     * Set from DASHBOARD_ITEM, then replaced whenever a module_name extra is present; it is also
     * passed to NewsCategoryItemAdapter.
     */
    private var dashboardItem: DashboardEntity? = null
    /**
     * When non-null, it supplies the background image, its size and anchors, the background color,
     * the curve flag and the adapter styling, in place of the GlobalApplication layout values.
     */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private lateinit var categoryRecyclerView: RecyclerView
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Stays empty; it fills the submodule list of the DashboardEntity built for the module_name
     * case.
     */
    private var dashboardSubmodulesModelDummmy: MutableList<SubmodulesEntity> = ArrayList()
    /**
     * noEmailString, noBrowserString and urlIn are written by the missing-app receivers and read
     * and cleared by onOkClicked.
     */
    private var noEmailString = ""
    private var noBrowserString = ""
    private var urlIn = ""

    /**
     * Starts as titleNews. In the microsite path it becomes the sub item's navTitle when one was
     * passed; otherwise it becomes dashboardItem's navTitle. NAVIGATION_TITLE, read last,
     * overrides all of these.
     */
    private var navigationTitle: String = MainConfig().titleNews

    private val webViewResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
    private val webViewImageTitlesResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_single_item_details_activity)

        // Observers are added before any layout work, so they are in place for the whole time the
        // activity shows the page.
        NotificationCenter.addObserver(this, NotificationType.WebViewOnPageFinished, webViewResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.WebViewOnPageFinishedTitles, webViewImageTitlesResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoBrowserAppFound, noBrowserAppFoundResponseReceiver)
        // These two lookups must come before the background branch below, which uses
        // backgroundImageView's layout params and id.
        topImageView = findViewById(R.id.news_details_top_imageView)
        backgroundImageView = findViewById(R.id.news_details_background_imageView)

        val extras: Bundle? = intent.extras
        // The cast expects a NewsItems value under news_item; a value of another type throws
        // ClassCastException.
        if (extras != null && extras["news_item"] != null) {
            newsItem = extras["news_item"] as NewsItems
            Log.e("newsItemPush", newsItem?.autor+" " + this.javaClass.name)
        } else {
            // Without a news_item extra, newsItem gets empty strings, zeros and a single empty
            // category. initView then collapses the curve, title and teaser views because their
            // strings are empty, and the category list shows one entry.
            newsItem = NewsItems("", "", "", 0, 0,
                mutableListOf(NewsCategory("",0)),"",
                "", false)
            Log.e("newsItemPush", "null " + this.javaClass.name)
        }
        val extra: Bundle? = intent.extras
        if (extra != null && extra["DASHBOARD_ITEM"] != null) {
            dashboardItem = extra["DASHBOARD_ITEM"] as DashboardEntity
            Log.e("dashboardItem", dashboardItem?.navTitle+" " + this.javaClass.name)
        } else {
            Log.e("dashboardItem", "null " + this.javaClass.name)
        }

        val extra3: Bundle? = intent.extras
        if (extra3 != null && extra3["DASHBOARD_SUB_SINGLE_ITEM"] != null) {
            dashboardSubSingleItem = extra3["DASHBOARD_SUB_SINGLE_ITEM"] as SubmodulesEntity
            Log.e("dashSubSingleItem", dashboardSubSingleItem?.navTitle+" " + this.javaClass.name)
        } else {
            Log.e("dashSubSingleItem", "null " + this.javaClass.name)
        }
        val extraNew: Bundle? = intent.extras
        // Any module_name value triggers this. It runs after the DASHBOARD_ITEM check, so a
        // synthetic DashboardEntity with titleNews and the default tint replaces a passed
        // dashboard item. GlobalApplication.newsTintColor is reset to match.
        if (extraNew != null && extraNew["module_name"] != null) {
            GlobalApplication.newsTintColor= AppConfig().defaultTintColorHex
            dashboardItem=DashboardEntity(mainConfig.titleNews, "",
                "","news",false,
                "news.push.notify",1, GlobalApplication.newsTintColor,
                "#ffffff","#ffffff","#ffffff","#ffffff",
                "","",dashboardSubmodulesModelDummmy)
            Log.e("PushNotify", "newsDetailsItem: "+GlobalApplication.newsTintColor)
        } else {
            Log.e("newsSingleItem", "null " + this.javaClass.name)
        }
        val extra4: Bundle? = intent.extras
        // The microsite extra chooses the styling source used here and in initView; the else
        // branch reads the same settings from GlobalApplication.
        val microsite = extra4?.get("DASHBOARD_MICROSITE_ITEM")
        if (microsite != null) {
            dashboardMicrositeItem = microsite as MicrositelayoutEntity
            // The sub item's navTitle is used only when DASHBOARD_SUB_SINGLE_ITEM was passed;
            // otherwise the title keeps its titleNews default here.
            if (dashboardSubSingleItem!=null)
                navigationTitle = dashboardSubSingleItem?.navTitle!!
            Log.e("IAmMicrosite", dashboardMicrositeItem?.title + this.javaClass.name)
            //Background Image and its constraints
            val backgroundImageResId  = getIdFromRes("drawable",this,dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val drawables  = this.resources.getDrawable(backgroundImageResId)
            backgroundImageView.setImageDrawable(drawables)
            backgroundImageView.requestLayout()
            val layoutParams = (backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams)
            // The four size and anchor constants must be non-null for this branch. toInt turns
            // each into the whole pixel value that LayoutParams and ConstraintSet margins take.
            layoutParams.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant!!.toInt()
            layoutParams.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant!!.toInt()
            backgroundImageView.layoutParams = layoutParams
            backgroundImageView.requestLayout()
            val mainLayout : ConstraintLayout = findViewById(R.id.news_details_background_image_constraintLayout)
            // clone copies the layout's current constraints, so only the image's END and BOTTOM
            // anchors change. applyTo writes the set back, pinning the right and bottom edges to
            // the parent with the given margins.
            val set = ConstraintSet()
            set.clone(mainLayout)
            set.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint!!.toInt())
            set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint!!.toInt())
            set.applyTo(mainLayout)
            mainLayout.requestLayout()
        }
        else {
            Log.e("IAmNULLMicrosite", this.javaClass.name)
            // Requires dashboardItem, from DASHBOARD_ITEM or from module_name, because navTitle is
            // read with !!.
            navigationTitle = dashboardItem!!.navTitle
            // Background Image and its constraints
            val backgroundImageResId  = getIdFromRes("drawable",this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawables  = this.resources.getDrawable(backgroundImageResId)
            backgroundImageView.setImageDrawable(drawables)
            backgroundImageView.requestLayout()
            val layoutParams = (backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams)
            layoutParams.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout!!.toInt()
            layoutParams.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout!!.toInt()
            backgroundImageView.layoutParams = layoutParams
            backgroundImageView.requestLayout()
            val mainLayout : ConstraintLayout = findViewById(R.id.news_details_background_image_constraintLayout)
            val set = ConstraintSet()
            set.clone(mainLayout)
            set.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout!!.toInt())
            set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout!!.toInt())
            set.applyTo(mainLayout)
            mainLayout.requestLayout()
        }
        val extra5: Bundle? = intent.extras
        // Read after both background branches, so it takes precedence over every earlier title.
        // For example, a sub item titled A together with NAVIGATION_TITLE B shows B. The tint is
        // also reset to the default.
        if (extra5 != null && extra5["NAVIGATION_TITLE"] != null) {
            navigationTitle = extra5["NAVIGATION_TITLE"] as String
            GlobalApplication.newsTintColor = AppConfig().defaultTintColorHex
            Log.e("PushNavi", "Title: "+navigationTitle)
        } else {
            Log.e("PushNavi", "TitleNull")
        }
        // Runs last because it needs the final newsItem, dashboardItem, dashboardMicrositeItem and
        // navigationTitle.
        initView()
        println("Numberf" + newsItem?.bezeichnung)
    }
    fun showToast(context       : Context, message:String) {
        val toast =    Toast.makeText(context, message,Toast.LENGTH_SHORT)
        toast.show()
    }
    /**
     * Looks the name up as a resource of type defType in this app's package. getIdentifier returns
     * 0 when nothing matches, so an unknown name, or a RuntimeException during lookup, returns
     * R.drawable.dummy_empty.
     */
    private fun getIdFromRes(defType: String,context: Context, name:String): Int {
        return try {
            val invocationId: Int = context.resources.getIdentifier(name, defType, context.packageName)
            if (invocationId != 0) {
                Log.e("found", "getIdFromRes")
                return  invocationId
            } else  {
                Log.e("NotFound", "getIdFromRes")
                return  R.drawable.dummy_empty
            }

        } catch(e: RuntimeException) {
            e.printStackTrace()
            Log.e( "eefrfrfrf",Unit.toString())
            return  R.drawable.dummy_empty
        }
    }
    private fun initView() {

        val toolbar = findViewById<Toolbar>(R.id.news_details_toolbar)
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.news_details_coordinator_layout)
        // The chosen color string must be in a form Color.parseColor accepts, such as #ffffff;
        // otherwise parseColor throws IllegalArgumentException.
        if (dashboardMicrositeItem == null) {
            coordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout.toString()))
        }
        else
            coordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem?.detailViewBackgroundColor.toString()))
        setSupportActionBar(toolbar)
        if(supportActionBar !== null){
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        if(supportActionBar !== null){
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            // Title and subtitle are drawn black, and the title shows navigationTitle as settled
            // in onCreate.
            toolbar.setTitleTextColor(Color.BLACK);
            toolbar.setSubtitleTextColor(Color.BLACK);
            supportActionBar?.title = navigationTitle
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // navigationIcon is null when the toolbar has no navigation button, and then the tint is
        // skipped. SRC_ATOP keeps the icon's shape and paints it in newsTintColor.
        val upArrow = toolbar.navigationIcon as Drawable?
        if (upArrow != null) {
            upArrow.setColorFilter(
                Color.parseColor(GlobalApplication.newsTintColor),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // An empty teaserbild collapses the arc view that holds the top image. Otherwise it is
        // given mainConfig.topImageHeight and the image is loaded into it.
        if(newsItem!!.teaserbild.isEmpty()){
            val curveView = findViewById<ArcView>(R.id.news_details_top_curve)
            curveView.layoutParams.height = mainConfig.zeroFloat
            curveView.requestLayout()
        }else{
            val curveView = findViewById<ArcView>(R.id.news_details_top_curve)
            curveView.layoutParams.height = mainConfig.topImageHeight
            curveView.requestLayout()
            // NetworkPolicy.OFFLINE limits the first request to Picasso's cache. A cache miss
            // lands in onError, which repeats the load with the default network policy and shows
            // one_dash if that load also fails.
            Picasso.get()
                .load(newsItem?.teaserbild)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(topImageView,object: Callback {
                override fun onSuccess() {
                }

                override fun onError(e: Exception) {
                    println("Picasso Could not fetch image")
                    //Try again online if cache failed
                    Picasso.get()
                        .load(newsItem?.teaserbild)
                        .error(R.drawable.one_dash)
                        .into(topImageView, object : Callback {
                            override fun onSuccess() {
                            }

                            override fun onError(e: Exception) {
                            }
                        })
                }
            })
        }

        categoryRecyclerView = findViewById<RecyclerView>(R.id.news_details_category_recyclerView)
        categoryRecyclerView.setPadding(0,25,0,0)
        // Category list, wrapped in rows
        val manager = FlexboxLayoutManager(this)
        manager.flexWrap = FlexWrap.WRAP
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.FLEX_START
        manager.alignItems = AlignItems.STRETCH
        println("Picasso newsInnerItem.newsCategorye" + newsItem!!.kategorien.size)

        // With a microsite, the adapter also gets the microsite entity for its styling. Without
        // one, only the item's kategorien and dashboardItem are passed.
        if (dashboardMicrositeItem!=null) {
            this.dashboardMicrositeItem!!
            Log.e("MicrositeItemFD","LabelTextColor: " + dashboardMicrositeItem!!.categoryLabelTextColor+" "+this.javaClass.name)
            categoryRecyclerView.adapter = NewsCategoryItemAdapter(newsItem!!.kategorien,dashboardItem,dashboardMicrositeItem)
        }
        else {
            Log.e("MicrositeItemNull", "categoryLabelTextColor: "+GlobalApplication.categoryLabelTextColorLayout)
            categoryRecyclerView.adapter = NewsCategoryItemAdapter(newsItem!!.kategorien,dashboardItem)
        }


        categoryRecyclerView.layoutManager = manager as RecyclerView.LayoutManager?
        dateTextView = findViewById<TextView>(R.id.news_details_date_textView)
        titleTextView = findViewById<TextView>(R.id.news_details_title_textView)
        detailsTextView = findViewById<TextView>(R.id.news_details_details_textView)
        dateAndIconLinearLayout = findViewById<LinearLayout>(R.id.news_details_calendar_date_linearLayout)
        curveView = findViewById<ArcView>(R.id.news_details_top_curve)
        // The microsite's curveViewTopFlag wins when the microsite and its flag are both non-null;
        // otherwise GlobalApplication.curveViewTopFlagLayout decides.
        var curveViewTopCurvedFlag : Boolean = dashboardMicrositeItem?.curveViewTopFlag ?: GlobalApplication.curveViewTopFlagLayout
        if (curveViewTopCurvedFlag) {
            // Elevation and arc height are given in dp and converted to pixels, so they scale with
            // screen density.
            curveView.elevation = helper.dpsToPixels(this, 2).toFloat()
            curveView.setArcPosition(1)
            curveView.setArcHeight(helper.dpsToPixels(this, 20).toFloat())
            // crop direction 2 (outside): shapeofview 1.4.7 takes it from the positive arc height
        }
        // Exact, case-sensitive string checks. "true" empties the date and shrinks its row to 0×0,
        // and "false" shows the formatted date. Any other value, such as "TRUE", only empties the
        // text and leaves the row's size unchanged.
        if (getString(R.string.newsCellDateAndIconHidden) == "true") {
            dateTextView.text = ""
            dateTextView.setPadding(0,-5,0,0)
            dateTextView.setIncludeFontPadding(true)
            dateAndIconLinearLayout.layoutParams.height = 0
            dateAndIconLinearLayout.layoutParams.width = 0
            dateAndIconLinearLayout.requestLayout()
        }
        else if (getString(R.string.newsCellDateAndIconHidden) == "false") {
            // datum is converted to Long before it is passed to helper.getDateTime for display.
            dateTextView.text = helper.getDateTime(newsItem!!.datum.toLong())
            dateTextView.setPadding(0,-5,0,0)
            dateTextView.setIncludeFontPadding(true)
        }
        else {
            dateTextView.text = ""
        }
        // An empty bezeichnung collapses the title view and removes its padding; otherwise the
        // text gets 25 px of top padding.
        if (newsItem!!.bezeichnung.isEmpty()) {
            titleTextView.text = ""
            titleTextView.layoutParams.height = mainConfig.zeroFloat
            titleTextView.setPadding(0,0,0,0)
        } else {
            titleTextView.text = newsItem!!.bezeichnung
            titleTextView.setPadding(0,25,0,0)
        }
        if (newsItem!!.teasertext.isEmpty()) {
            detailsTextView.text = ""

            detailsTextView.layoutParams.height = mainConfig.zeroFloat
            detailsTextView.setPadding(0,0,0,0)

        } else {
            // String.toBoolean ignores case, so "True" or "TRUE" in this resource hides the teaser
            // text, unlike the exact comparison used for the date flag.
            if (getString(R.string.news_details_top_teaser_text_hide).toBoolean()) {
                detailsTextView.text = ""
                detailsTextView.layoutParams.height = mainConfig.zeroFloat
                detailsTextView.setPadding(0,0,0,0)
            }
            else {
                // The height is set to WRAP_CONTENT explicitly so the teaser sizes to its text
                // whatever height the layout declares.
                detailsTextView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                detailsTextView.text = newsItem!!.teasertext
                detailsTextView.setPadding(0,25,0,0)
            }

        }
        // The page runs JavaScript and may open windows without a user gesture. The view's clients
        // are the custom WebView and chrome clients, given this activity as context.
        webView = findViewById<WebView>(R.id.news_details_webView)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true);
        webView?.webViewClient = CustomWebViewClient(this,webView!!)
        webView?.webChromeClient = CustomWebChromeClient(this)
        // newsItem.content is loaded as inline HTML with a null base URL. The transparent
        // background lets the coordinator layout's color show behind the page.
        webView?.loadDataWithBaseURL(null,newsItem!!.content, "text/html", "UTF-8", null)
        webView?.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * The email flag is checked first. If both flags are set, this OK clears only noEmailString,
     * and noBrowserString waits for a later OK.
     */
    override fun onOkClicked(dialog: GeneralDialogFragment) {
        println("onOkClicked")
        if (noEmailString == "noEmailApp") {
            noEmailString = ""
        }
        else if (noBrowserString == "noBrowserApp") {
            val openURL = Intent(android.content.Intent.ACTION_VIEW)
            // NEW_TASK starts the viewer in its own task, and EXCLUDE_FROM_RECENTS keeps that task
            // out of the recents list. If nothing can handle the URL, ActivityNotFoundException is
            // caught and logged.
            openURL.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            openURL.data = Uri.parse(urlIn)
            try {
                startActivity(openURL)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            // Cleared after the attempt, whether or not an activity was found, so the next OK does
            // not reopen the same URL.
            noBrowserString = ""
        }
    }

    /**
     * Only logs; the stored flags and urlIn are kept as they are.
     */
    override fun onCancelClicked(dialog: GeneralDialogFragment) {
        println("onCancelClicked")
    }

    /**
     * The toolbar's up action behaves like the back button, with the same handling as the
     * navigation click listener.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * Stores the noEmailApp extra when present, so that onOkClicked knows an email dialog is open,
     * then shows the email-services dialog.
     */
    private val noEmailAppFoundResponseReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noEmailApp")
            if (stringExtra != null) {
                noEmailString = stringExtra
            }
            val dialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertEmailServicesTitle, mainConfig.alertEmailServicesMessage, mainConfig.emailServicesActionTitleOne, mainConfig.emailServicesActionTitleTwo)
            try {
                // show is wrapped so that an exception from the fragment manager, such as one
                // thrown after the activity's state was saved, is logged and does not escape
                // onReceive.
                dialogFragment.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e",Unit.toString())
            }
            println("noEmailApp$stringExtra")
        }
    }
    /**
     * Overwrites urlIn on every broadcast, to "" when isUrl is missing, but changes
     * noBrowserString only when noBrowserApp is present. It then shows the browser-services dialog
     * whose OK opens urlIn.
     */
    private val noBrowserAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noBrowserApp")
            urlIn = intent.getStringExtra("isUrl") ?: ""
            if (stringExtra != null) {
                noBrowserString = stringExtra
            }
            val dialogFragment = GeneralDialogFragment.newInstance(mainConfig.alertBrowserServicesTitle, mainConfig.alertBrowserServicesMessage, mainConfig.browserServicesActionTitleOne, mainConfig.browserServicesActionTitleTwo)
            try {
                dialogFragment.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e",Unit.toString())
            }
            println("noBrowserApp$stringExtra")
            println("urlIn$urlIn")
        }
    }

}
