/*
 * Holds a context, an HWWebView, a SwipeRefreshLayout and a private scroll offset, and has no
 * methods.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class HWWebAppInterface(internal var mContext: Context, private val webView: HWWebView, private val swipeRefreshLayout: SwipeRefreshLayout) {

    private var scrollTop = 0

}
