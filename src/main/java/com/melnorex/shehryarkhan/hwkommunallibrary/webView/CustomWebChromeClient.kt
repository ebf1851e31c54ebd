/*
 * Opens any link that asks for a new browser window in a Chrome Custom Tab on the given activity,
 * instead of letting the WebView create a window for it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent

class CustomWebChromeClient(private var activity: Activity) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val hitTestResult = view?.hitTestResult
        val data = hitTestResult?.extra ?: return false

        val context = activity
        val i = CustomTabsIntent.Builder().build()
        i.launchUrl(context, Uri.parse(data))

        // False tells WebView that no window was created, so resultMsg is never sent.
        return false
    }
}
