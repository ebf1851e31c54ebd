/*
 * Shows one web page, chosen by the launching intent, in an embedded WebView with a toolbar,
 * pull-to-refresh and a menu dialog for back, forward, reload and opening the page outside the
 * app. onCreate reads up to three entities from the intent extras to pick the start URL, toolbar
 * title and tint color. initView then wires the views, and webViewSettingsSetUp configures and
 * loads the WebView. WebViewController hands tel, whatsapp, mailto, PDF and Word links to other
 * apps and loads everything else in place, while its page callbacks lock the menu during loading.
 * A receiver registered with NotificationCenter in onCreate, and removed in onDestroy, lets other
 * code push a URL into this WebView.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.HomepageMenuCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

/**
 * Implements the menu dialog's listener, so HomepageMenuCustomDialog's buttons call back into
 * onBackClicked, onForwardClicked, onRefreshClicked and onOpenChromeClicked here. webView and
 * homepageSpinner are lateinit and only assigned in initView, so reading them before onCreate
 * reaches initView throws.
 */
class HomepageMainActivity: BaseActivityOrientation(), HomepageMenuCustomDialog.OnViewTypeDialogFragmentClickListener {

    lateinit var homepageSpinner: ProgressBar
    private lateinit var homepageMenuImageView: ImageView
    lateinit var webView: WebView
    /**
     * Holds the start URL chosen in onCreate. After that, onPageFinished overwrites it with the
     * page actually shown, so onOpenChromeClicked opens the current page rather than the start
     * page.
     */
    private var webViewUrl: String = ""
    private var webViewTitle: String = ""
    private var navigationTitle: String = ""
    private lateinit var homepageSwipeRefreshLayout: SwipeRefreshLayout

    private var sharedPreference: SharedPreference? = null

    /**
     * Filled from the extras "DASHBOARD_ITEM", "DASHBOARD_SUB_SINGLE_ITEM" and
     * "DASHBOARD_MICROSITE_ITEM". Only the first is required, because onCreate casts it without a
     * null check.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var mainConstraintLayout: ConstraintLayout? = null
    private var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null


    companion object {
        const val BOOKMARK_ITEMS = "BOOKMARK_ITEMS"
        const val TITLE = "TITLE"
        const val DATE = "DATE"
        const val MD5 = "MD5"
        const val TINT_COLOR = "TINT_COLOR"
    }

    /**
     * Loads whatever URL arrives in the "url" extra of a BookmarkUrlWebView notification. The cast
     * to String requires that extra to be present.
     */
    private val bookmarkUrlListenerResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val  url = intent.getStringExtra("url") as String
            webView.loadUrl(url)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homepage_main_activity)
        sharedPreference = SharedPreference(this)
        NotificationCenter.addObserver(this, NotificationType.BookmarkUrlWebView, bookmarkUrlListenerResponseReceiver)


        val intent  = intent
        // The dashboard extra must exist and be a DashboardEntity; a missing or different extra
        // makes this cast throw.
        val baseUrl = intent.extras?.get("DASHBOARD_ITEM")
        dashboardItem = (baseUrl as DashboardEntity)
        Log.e("baseUrl Not NUkkl", webViewUrl + " " + this.javaClass.name)

        // For a microsite entry the dashboard URL is skipped, so webViewUrl stays unset unless the
        // sub-module extra below supplies one.
        if (dashboardItem?.microsite == true)
        {
            Log.e("baseUrl must be from Submodule",this.javaClass.name)

        } else
            {
            webViewUrl = dashboardItem?.url.toString()
        }


        // A sub-module URL overrides the dashboard URL. For example, a dashboard url A with a
        // sub-module url B loads B.
        val subModule = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (subModule != null) {

            dashboardSubSingleItem = (subModule as SubmodulesEntity)
            webViewUrl = dashboardSubSingleItem?.url.toString()
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + (dashboardSubSingleItem?.url) + this.javaClass.name)

        }
        else
        {
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this.javaClass.name)
        }


        // With a microsite extra, the title comes from the sub-module's navTitle, and stays unset
        // if there is no sub-module. Without one, it comes from the dashboard item's navTitle.
        val dashboardSubMicrositeItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (dashboardSubMicrositeItem != null) {

            dashboardMicrositeItem = (dashboardSubMicrositeItem as MicrositelayoutEntity)
            if (dashboardSubSingleItem != null)
            {
                navigationTitle = (dashboardSubSingleItem as SubmodulesEntity).navTitle
                webViewUrl = (dashboardSubSingleItem as SubmodulesEntity).url.toString()

            }
            Log.e("MicrositeItemFD", (dashboardMicrositeItem as MicrositelayoutEntity).title.toString() + this.javaClass.name)

        }
        else
        {
            navigationTitle = (dashboardItem as DashboardEntity).navTitle
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
        }

        // Must run after the entities are read, because tintString depends on them, and before
        // initView, which parses this value with Color.parseColor. That call throws
        // IllegalArgumentException unless the string is a valid color such as "#RRGGBB".
        GlobalApplication.homepageTintColor = tintString()
        initView()
    }

    /**
     * Finds the views by id, then configures and loads the WebView. webView must be assigned
     * before webViewSettingsSetUp is called. The menu icon starts grey and disabled;
     * onPageFinished is what enables it.
     */
    private fun initView() {


        val toolbar = findViewById<Toolbar>(R.id.homepage_main_toolbar)
        mainConstraintLayout = findViewById(R.id.homepage_main_top_constraintLayout)
        homepageMenuImageView = findViewById(R.id.homepage_main_toolbar_favorite_imageView)
        homepageSpinner = findViewById(R.id.homepage_main_progressBar)
        homepageSwipeRefreshLayout = findViewById(R.id.homepage_main_swipeRefreshLayout)

        homepageMenuImageView.setColorFilter(Color.GRAY)
        homepageMenuImageView.isEnabled = false
        webView = findViewById(R.id.homepage_main_webView)


        webViewSettingsSetUp()


        // reload is asynchronous, so the title and URL read here still belong to the page before
        // the reload. onPageFinished replaces them once loading completes.
        homepageSwipeRefreshLayout.setOnRefreshListener {
            webView.reload()
            webViewTitle = webView.title.toString()
            webViewUrl = webView.url.toString()
            Log.e(webViewUrl, "current webViewUrl")
            Log.e(webViewTitle, "current webViewTitle")
        }


        homepageMenuImageView.setOnClickListener {
            Log.e("menu", "clicked")
            openMenu()
        }


        // Tints the loading spinner with the same color that later tints the menu icon and the
        // back arrow.
        homepageSpinner.indeterminateDrawable.setColorFilter(Color.parseColor(GlobalApplication.homepageTintColor), PorterDuff.Mode.SRC_IN)


        setSupportActionBar(toolbar)
        val actionbar: ActionBar? = supportActionBar;
        actionbar?.let {
            setSupportActionBar(toolbar)
            actionbar?.setDisplayHomeAsUpEnabled(true)
            actionbar?.setDisplayShowHomeEnabled(true)
        }

        // Setting the back navigation arrow click handling.
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }

        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar;
        actionBar?.let {
            setSupportActionBar(toolbar)
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowHomeEnabled(true)

            // Set the Toolbar's text color dynamically at runtime.
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)

            // Uses the title chosen in onCreate from the sub-module or the dashboard item.
            actionBar.title = navigationTitle

            // Expects the toolbar's second child to be its title TextView. The cast fails if the
            // toolbar's children are arranged differently.
            val textview : TextView = toolbar.getChildAt(1) as TextView;
            textview.textSize = 18f
        }
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }



        // The navigation icon can be null when no up arrow is shown, hence the let.
        val drawable: Drawable? = toolbar.navigationIcon
        drawable?.let { drawable.setColorFilter(Color.parseColor(GlobalApplication.homepageTintColor), PorterDuff.Mode.SRC_ATOP) }


        // Enables pull-to-refresh only when the page is scrolled to the very top, so pulling down
        // mid-page scrolls instead of reloading. dispatchTouchEvent also sets isEnabled on every
        // touch, and whichever of the two runs last decides.
        webView.viewTreeObserver.addOnScrollChangedListener {

            Log.e("+++ scrollchanged " + webView.scrollY, webViewUrl)
            homepageSwipeRefreshLayout.isEnabled = webView.scrollY == 0

        }



        // Downloads are handed to another app through ACTION_VIEW on the download URL instead of
        // being saved here.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            Log.e("down123", url + " " + mimetype + " " + contentLength)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

    }


    /**
     * Picks the tint in priority order: sub-module subTintcolor, then dashboard tintcolor, then
     * AppConfig's default. For example, a sub-module with "#FF0000" wins over a dashboard item's
     * "#00FF00".
     */
    private fun tintString(): String {

        var tintString = ""

        val subSingle = dashboardSubSingleItem
        if (subSingle != null)
        {
            tintString = subSingle.subTintcolor.toString()
        }
        else
        {
            val item = dashboardItem
            if (item != null)
                tintString = item.tintcolor.toString()
            else
                tintString = AppConfig().defaultTintColorHex
        }
        return tintString
    }

    // Pull-to-refresh is only allowed for touches in the upper part of the screen.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Calls super first so the touch still reaches the views, then gates refresh by the
        // touch's y position in pixels. A touch at y=900 disables refresh and one at y=300 enables
        // it. The return value is false whatever super returned.
        super.dispatchTouchEvent(event)

        var y = event.x.toInt()
        y = event.y.toInt()
        Log.e("+++ scrollchanged " + webView.scrollY+y.toString(), webViewUrl)
        if (y > 800) {
            Log.e("+++ scrollchanged " + webView.scrollY, webViewUrl)
            homepageSwipeRefreshLayout.isEnabled = false
        } else {
            Log.e("+++ scrollchangdcweed " + webView.scrollY, webViewUrl)
            homepageSwipeRefreshLayout.isEnabled = true
        }

        return false
    }


    /**
     * The toolbar arrow ends up here and leaves the screen without walking WebView history, unlike
     * the hardware back key in onKeyUp.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("onBackPressed", webViewUrl)

    }


    /**
     * The hardware back key first steps back through WebView history and finishes only when there
     * is none left. Returning true keeps super from handling the key as well.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if ((event?.action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.e("onKeyUp", "bottom back key pressed")
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
               finish()
            }

            return true
        }

        return super.onKeyUp(keyCode, event)
    }




    /**
     * The dialog cannot be cancelled, so the user must press its OK button. The click handler is
     * attached after show is requested.
     */
    private fun showErrorDialog(title: String, message: String){
        val alert = CustomAlertDialogFragment.newInstance(title, message, "", "OK", 1)
        alert?.isCancelable = false
        try {
            alert?.show(supportFragmentManager, "yesNoAlert")

        } catch (e: Exception) {
            e.printStackTrace()

            Log.e("e", "${Unit}")
        }
        alert?.setOnYesNoClick(HomepageMainActivityShowErrorDialogClosure())
    }




    /**
     * JavaScript, DOM storage and multiple windows are turned on, and wide-viewport overview mode
     * fits pages to the screen width. loadUrl is asynchronous, so the title and URL read at the
     * end are refreshed again in onPageFinished.
     */
    private fun webViewSettingsSetUp() {

        webView.settings?.javaScriptEnabled = true
        webView.settings?.javaScriptCanOpenWindowsAutomatically = true

        webView.settings.allowContentAccess = true
        webView.settings.domStorageEnabled = true

        webView.settings.setSupportMultipleWindows(true)

        webView.isVerticalScrollBarEnabled = false
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.webChromeClient = HomepageMainActivityWebViewSettingsSetUpClosure(this)
        webView.webViewClient = WebViewController()
        webView.loadUrl(webViewUrl)
        webViewTitle = webView.title.toString()
        webViewUrl = webView.url.toString()
    }


    /**
     * Passes the current back and forward availability so the dialog can reflect it. The tag
     * "dialog" must match the lookup in dismissMapTypeDialog.
     */
    private fun openMenu(){
        val canBack = webView.canGoBack()
        val canFor = webView.canGoForward()

        val alert = HomepageMenuCustomDialog.newInstance(canBack, canFor)
        try {
            alert.show(supportFragmentManager, "dialog")

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }
    }


    /**
     * The dialog is dismissed only when navigation actually happens. With no history it stays
     * open.
     */
    override fun onBackClicked(dialog: HomepageMenuCustomDialog) {
        Log.e("menu", "onBackClicked")
        if (webView.canGoBack()) {
            webView.goBack()
            dismissMapTypeDialog()
        }
    }

    override fun onForwardClicked(dialog: HomepageMenuCustomDialog) {
       Log.e("menu", "onForwardClicked")
        if (webView.canGoForward()) {
            webView.goForward()
            dismissMapTypeDialog()
        }
    }

    override fun onRefreshClicked(dialog: HomepageMenuCustomDialog) {
        Log.e("menu", "onRefreshClicked")
        webView.reload()
        dismissMapTypeDialog()
    }

    override fun onOpenChromeClicked(dialog: HomepageMenuCustomDialog) {
        Log.e("menu", "onOpenChromeClicked")
        // Only http and https URLs are handed out; any other scheme is ignored and the menu stays
        // open.
        if (webViewUrl.startsWith("http://") || webViewUrl.startsWith("https://")) {

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webViewUrl))
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            startActivity(intent)

            dismissMapTypeDialog()
        }
    }


    /**
     * Closes the menu after a short delay on the main thread. It finds the menu by the "dialog"
     * tag set in openMenu, and does nothing if that fragment is already gone.
     */
    private fun dismissMapTypeDialog()
    {
        Handler().postDelayed({
            val fragment = supportFragmentManager.findFragmentByTag("dialog")
            if (fragment != null) {
                val dialogFragment = fragment as HomepageMenuCustomDialog
                dialogFragment.dismiss()
            }
        }, 50)
    }




    inner class WebViewController: WebViewClient() {


        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            println("pdf  " + url)

            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    println("ActivityNotFoundException Dial $e")
                }
                return true

            } else if (url.startsWith("whatsapp")) {
                // URLs beginning with "whatsapp" are opened with ACTION_VIEW. If no app handles
                // them, the user sees a dialog with MainConfig's message.
                Log.e("iaSS", "Whatsapp")
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)

                } catch (eCrash: ActivityNotFoundException) {
                    eCrash.printStackTrace()
                    Log.e("eCrashFou", "${Unit}")
                    showErrorDialog("Hinweis", MainConfig().noWhatsAppFoundAlert)
                }
                return true

            }
            else if (url.startsWith(MailTo.MAILTO_SCHEME)) {
                // MailTo.parse splits the link into recipient, subject, body and cc. The recipient
                // is wrapped in an array because EXTRA_EMAIL takes a String array, and the
                // "message/rfc822" type limits the chooser to mail apps.
                val mailto_pattern = MailTo.parse(url)
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailto_pattern.to))
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailto_pattern.body)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailto_pattern.subject)
                emailIntent.putExtra(Intent.EXTRA_CC, mailto_pattern.cc)
                emailIntent.setType("message/rfc822");
                emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

                try{
                    startActivity(emailIntent)
                }
                catch (e : ActivityNotFoundException){
                    println("ActivityNotFoundException MailToee3 " + e)
                }


                return true
            }
            else if (url.contains(".pdf") || url.contains("getfile")) {



                    // contains matches anywhere in the URL, including query strings, and any URL
                    // with "getfile" is also opened as a PDF.
                    println("getfile " + url)


                val i = Intent(Intent.ACTION_VIEW)
                i.setDataAndType(Uri.parse(url), "application/pdf")
                i.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                try {
                    startActivity(i)

                } catch (e: ActivityNotFoundException) {
                    println("ActivityNotFoundException MailToee3 $e")
                }

                return true
            }

            else if (url.contains(".doc") || url.contains(".docx")) {
                                println("doc " + url)


                                val i = Intent(Intent.ACTION_VIEW)
                                // ".doc" also matches ".docx" URLs, so the MIME type is chosen by
                                // checking for ".docx" again.
                                i.setDataAndType(Uri.parse(url), if (url.contains(".docx")) "application/vnd.openxmlformats-officedocument.wordprocessingml.document" else "application/msword")
                                i.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                try {
                                    startActivity(i)
                                } catch (e: ActivityNotFoundException) {
                                    println("ActivityNotFoundException MailToee3 $e")
                                }
                                return true
                            }
            else {
                // Every other URL is loaded in this same WebView, keeping the browsing inside the
                // screen.
                view.loadUrl(url)
                return true
            }


        }

        /**
         * Greys out and disables the menu while a page loads, so back, forward and open-outside
         * are not offered mid-load.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
            Log.e("onPageStarted", "loadingStarted" )

            homepageMenuImageView.setColorFilter(Color.GRAY)
            homepageMenuImageView.isEnabled = false
        }

        /**
         * Stops the refresh spinner, re-enables the tinted menu, and records the shown page's
         * title and URL for the menu actions.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.e("onPageFinished", " " + url)
            homepageSwipeRefreshLayout.setRefreshing(false)


            homepageMenuImageView.setColorFilter(Color.parseColor(GlobalApplication.homepageTintColor))
            homepageMenuImageView.isEnabled = true
            webViewTitle = webView.title.toString()
            webViewUrl = webView.url.toString()

        }

    }


    override fun onStart() {
        super.onStart()
        Log.e("onStart", "called" )

    }

    override fun onRestart() {
        super.onRestart()
        Log.e("homepage onRestart ", "called")

    }

    override fun onResume() {
        super.onResume()
        Log.e("homepage onResume ", "called")

    }

    override fun onPause() {
        super.onPause()
        Log.e("homepage onPause", "called")

    }

    /**
     * Frees the WebView and removes the receiver added in onCreate, so no bookmark notification
     * reaches a destroyed WebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("homepage onDestroy " )
        webView.destroy()
        NotificationCenter.removeObserver(this, bookmarkUrlListenerResponseReceiver)

    }

}
