/*
 * Callback contract for being told when the app moves between background and foreground.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication

interface LifeCycleDelegate {
    fun onAppBackgrounded()
    fun onAppForegrounded()
}
