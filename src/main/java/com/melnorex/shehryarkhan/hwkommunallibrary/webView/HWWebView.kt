/*
 * Configures a WebView for a hybrid app. initView runs from every constructor: it turns on
 * JavaScript, zoom, DOM storage and multiple windows, turns off caching, saves the stock user
 * agent and appends an app marker to it. Callers then install two clients.
 * setHWWebViewClientStandard sends tel, mailto, PDF and Word links to other apps and loads all
 * other links in place. setHWWebViewClientChrome opens new-window links in a Custom Tab and shows
 * a spinner in place of the page while it loads. Page start and finish are reported through the
 * optional WebViewFunctionsListener and the shared companion flags.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class HWWebView : WebView {


    /**
     * Null until setEventListener is called, and while it is null the page callbacks skip
     * notification.
     */
    internal var mWebViewFunctionsListener: WebViewFunctionsListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        initView(context)

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

        initView(context)

    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    fun setEventListener(mWebViewFunctionsListener: WebViewFunctionsListener) {
        this.mWebViewFunctionsListener = mWebViewFunctionsListener
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, privateBrowsing: Boolean) : super(context, attrs, defStyleAttr, privateBrowsing) {
        initView(context)
    }

    companion object {
        /**
         * These are companion fields, so every HWWebView instance shares them. The standard client
         * sets them to true on page start and on page finish.
         */
        var loadingStarted = false
        var loadingFinished = false
    }

    /**
     * Called from each constructor body after the property initializers have run, so the user
     * agent fields it writes are not reset to null afterward.
     */
    private fun initView(context: Context) {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.displayZoomControls = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.pluginState = WebSettings.PluginState.ON
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
        isVerticalScrollBarEnabled = false
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Must come before setHWAppUserAgentString, which appends to this saved value. In the
        // reverse order the agent would become "null/HW_APP_ANDROID".
        standardUserAgentString = settings.userAgentString
        setHWAppUserAgentString()
    }

    private val HW_APP_USER_AGENT_STRING = "HW_APP_ANDROID"


     /**
      * Installs the page client on the webView argument, but the listener callbacks read this
      * instance's mWebViewFunctionsListener.
      */
     fun setHWWebViewClientStandard(
         currentActivity: Activity,
         webView: HWWebView, swipeRefreshLayout: SwipeRefreshLayout, dashboardUrl: String, standardUserAgentString: String) {

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                println("pdf  $url")
                if (url.startsWith("tel:")) {
                    val intent =
                        Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    try {
                        currentActivity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        println("ActivityNotFoundException Dial $e")
                    }
                    // Returning true keeps the WebView from loading the dial link, even when no
                    // dialer app exists.
                    return true
                }
                if (url.startsWith("mailto:")) {
                    val mailTo = MailTo.parse(url)
                    val i = Intent(Intent.ACTION_SEND)
                    i.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(mailTo.to))
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    i.putExtra(Intent.EXTRA_CC, mailTo.cc)
                    i.type = "message/rfc822"
                    i.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        currentActivity.startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        println("ActivityNotFoundException MailToee3 $e")
                    }
                    return true
                }
                if (url.contains(".pdf")) {
                    val pdfintent = Intent(Intent.ACTION_VIEW)
                    pdfintent.setDataAndType(Uri.parse(url), "application/pdf")
                    pdfintent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        currentActivity.startActivity(pdfintent)
                    } catch (e: ActivityNotFoundException) {
                        println("ActivityNotFoundException MailToee3 $e")
                    }
                    return true
                } else
                    if (url.contains(".doc") || url.contains(".docx")) {
                    // Word document
                        println("doc $url")
                    val docIntent = Intent(Intent.ACTION_VIEW)
                    // ".docx" also contains ".doc", so this branch catches both kinds. For
                    // example, "report.docx" gets the OpenXML type and "report.doc" gets the
                    // msword type.
                    docIntent.setDataAndType(Uri.parse(url), if (url.contains(".docx")) "application/vnd.openxmlformats-officedocument.wordprocessingml.document" else "application/msword")
                    docIntent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        currentActivity.startActivity(docIntent)
                    } catch (e: ActivityNotFoundException) {
                        println("ActivityNotFoundException Doc $e")
                    }
                    return true
                }
                // All other URLs load inside this WebView. Returning true stops the default loader
                // from loading them a second time.
                view.loadUrl(url)
                return true

            }

            override fun shouldOverrideUrlLoading(
               view: WebView,
               request: WebResourceRequest
            ): Boolean {
                // Leaves the request-based overload to WebViewClient's default handling.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)


                if (mWebViewFunctionsListener != null)
                    mWebViewFunctionsListener!!.onPageStartAction()

                // A new load clears the pull-to-refresh indicator as soon as it starts.
                swipeRefreshLayout!!.isRefreshing = false
                loadingStarted = true
                Log.e("$loadingFinished", "loadingHwf")

            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Clears the cache after every finished page, in addition to the LOAD_NO_CACHE
                // mode set in initView.
                view.clearCache(true)


                // Set before the listener is notified, so its handler already sees loadingFinished
                // as true.
                loadingFinished = true

                if (mWebViewFunctionsListener != null)
                    mWebViewFunctionsListener!!.onPageFinishedAction()

                webView.url

                Log.e(loadingStarted.toString(), "loadingHwfstrt")
                Log.e(webView.title.toString(), "getTitlegggg")
                Log.e(webView.url.toString(), "getUrlllll")

                webView.title.toString()
                webView.url.toString()

            }

        }

    }
        /**
         * Subclasses HWWebChromeClient, so its full-screen video handling comes along with the
         * new-window and progress behaviour added here.
         */
        fun setHWWebViewClientChrome(
            webView: HWWebView, activityDashboard: Activity, spinner: ProgressBar
        ) {

            webView.webChromeClient = object : HWWebChromeClient(activityDashboard) {
                // hitTestResult.extra holds the link that requested the window. If there is none,
                // nothing opens and false is returned.
                override fun onCreateWindow(
                    view: WebView,
                    dialog: Boolean, userGesture: Boolean, resultMsg: Message,
                ): Boolean {
                    // Get the hit test result; this has the URL from the new window
                    val hitTestResult = view.hitTestResult

                    // Now get the URL
                    val data = hitTestResult.extra ?: return false

                    // Open the URL in a Custom Tab
                    val context: Context = activityDashboard
                    val i = CustomTabsIntent.Builder().build()
                    i.launchUrl(context, Uri.parse(data))

                    // False reports that no new WebView window was created, so resultMsg is left
                    // unsent.
                    return false
                }


                // Every update hides the page and shows the spinner, and only 100 reverses this.
                // So at progress 40 the spinner shows, and at 100 the page shows.
                override fun onProgressChanged(view: WebView, progress: Int) {
                    webView.visibility = View.INVISIBLE
                    spinner.visibility = View.VISIBLE
                    if (progress == 100) {
                        spinner.visibility = View.GONE
                        webView.visibility = View.VISIBLE
                    }
                }

            }

        }
        fun setHWAppUserAgentString() {
            // For example, a saved agent "Mozilla/5.0 ..." becomes "Mozilla/5.0
            // .../HW_APP_ANDROID". Calling this twice does not stack the suffix, because the saved
            // value is always the base.
            settings.userAgentString = standardUserAgentString + "/" + HW_APP_USER_AGENT_STRING
        }

        fun restoreDefaultUserAgentString() {
            // Removes the app marker by writing back the agent saved in initView or through
            // setStandardUserAgentString.
            settings.userAgentString = standardUserAgentString
        }

        // Instance variables
        private var standardUserAgentString: String? = null

        /**
         * Throws NullPointerException if the field is null. After construction it holds the agent
         * read in initView.
         */
        fun getStandardUserAgentString(): String {

            Log.e("user", standardUserAgentString.toString())

            return standardUserAgentString!! }

        fun setStandardUserAgentString(standardUserAgentString: String) {
            // Only stores the base. The WebView's agent changes on the next call to
            // setHWAppUserAgentString or restoreDefaultUserAgentString.
            this.standardUserAgentString = standardUserAgentString
        }

    /**
     * Called from the standard client's onPageStarted and onPageFinished on every page, after the
     * super calls.
     */
    interface WebViewFunctionsListener {
        fun onPageStartAction()
        fun onPageFinishedAction()

    }

}
