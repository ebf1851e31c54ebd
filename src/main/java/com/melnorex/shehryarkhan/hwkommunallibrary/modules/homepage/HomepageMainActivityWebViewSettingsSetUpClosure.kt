package com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.melnorex.shehryarkhan.hwkommunallibrary.webView.HWWebChromeClient

/**
 * Chrome client of the homepage web view. Links that would open a new window are
 * shown in a custom tab, and the spinner is shown while a page is loading.
 */
class HomepageMainActivityWebViewSettingsSetUpClosure(private val activity: HomepageMainActivity): HWWebChromeClient(activity) {

    /**
     * Returns true for every request, so WebView always treats the new window as handled,
     * including when the link opens in a custom tab.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        val hr: WebView.HitTestResult? = view?.hitTestResult
        val data = hr?.extra
        Log.e("checresulkt", hr.toString() ?: "")
        // For an image inside a link, the hit test's extra holds the image source, so the link's
        // href is read from the message's "url" key instead.
        if (hr != null && hr.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            val handler: Handler = Handler(Looper.getMainLooper())
            val message = handler.obtainMessage()
            activity.webView.requestFocusNodeHref(message)
            val url = message.data.getString("url")
            Log.e("chrome auf, url", url.toString() ?: "")
            // Open chrome tab with url
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(activity, Uri.parse(url))
            // Open chrome tab with url done
        } else {
            data?.let {
                Log.e("DataWebViewC", it)
                // Open chrome tab with url
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(activity, Uri.parse(it))
                // Open chrome tab with url done
            }
            // With no URL to open, a blank WebView is handed back through the transport so the
            // window request still completes; view and resultMsg must be non-null here.
            if (data == null) {
                Log.e("DataWebView", "CRashes")
                val newWebView = WebView(view!!.context)
                val transport = resultMsg!!.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
            }
        }
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Every progress update below 100 hides the page behind the spinner; only 100 shows it
        // again.
        activity.webView.visibility = View.INVISIBLE
        activity.homepageSpinner.visibility = View.VISIBLE
        if (newProgress == 100) {
            activity.homepageSpinner.visibility = View.GONE
            activity.webView.visibility = View.VISIBLE
        }
    }


}
