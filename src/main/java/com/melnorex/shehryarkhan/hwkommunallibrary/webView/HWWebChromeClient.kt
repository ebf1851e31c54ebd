/*
 * Shows WebView full-screen content, such as video, by laying the supplied view over the
 * activity's decor view and restoring the window afterward. onShowCustomView saves the system UI
 * visibility, orientation and callback in fields, and onHideCustomView reads them back, so the two
 * calls must pair up. A null activity only disables the poster, because the show and hide paths
 * require an activity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout

open class HWWebChromeClient(private val dashboardActivity: Activity?) : WebChromeClient() {
    private var mCustomView: View? = null
    private var mCustomViewCallback: CustomViewCallback? = null
    protected var mFullscreenContainer: FrameLayout? = null
    private var mOriginalOrientation = 0
    private var mOriginalSystemUiVisibility = 0


    override fun getDefaultVideoPoster(): Bitmap? {
        // Without an activity no resources can be reached, so no poster bitmap is returned.
        return if (dashboardActivity == null) {
            null
        } else BitmapFactory.decodeResource(dashboardActivity.applicationContext.resources, 2130837573)
    }

    override fun onHideCustomView() {
        (dashboardActivity!!.window.decorView as FrameLayout).removeView(mCustomView)
        mCustomView = null
        dashboardActivity.window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
        dashboardActivity.requestedOrientation = mOriginalOrientation
        mCustomViewCallback!!.onCustomViewHidden()
        mCustomViewCallback = null
    }

    override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
        // A second show request while a view is already up dismisses the current view and ignores
        // the new one.
        if (mCustomView != null) {
            onHideCustomView()
            return
        }
        mCustomView = paramView
        mOriginalSystemUiVisibility = dashboardActivity!!.window.decorView.systemUiVisibility
        mOriginalOrientation = dashboardActivity.requestedOrientation
        mCustomViewCallback = paramCustomViewCallback


        (dashboardActivity.window.decorView as FrameLayout).addView(
            mCustomView,
            FrameLayout.LayoutParams(-1, -1)
        )
        dashboardActivity.window.decorView.systemUiVisibility = 3846
    }
}
