/*
 * A Runnable whose run does nothing. One constructor fills scrollTop and the other fills context
 * and toast, which leaves the remaining fields at 0 or null.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

import android.content.Context

open class HWThread : Runnable {
     var scrollTop = 0
    var applicationContext : Context ?= null
    var toast : String ?= null
    constructor(scrollTop:Int) {
        this.scrollTop = scrollTop
    }
    constructor(applicationContext :Context, toast : String) {
        this.applicationContext = applicationContext
        this.toast = toast
    }
    override fun run() {

    }
}
