/*
 * Opens a URL in a Custom Tab built with default settings, launched as a new task that is kept out
 * of the recents list.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

open class BrowserExternalComposer {

    fun browserOpenInDefault(activity: Activity, url: String){
        try {
            val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()

// launch the desired Url with CustomTabsIntent.launchUrl()
            val windowIntent = customTabsIntent.intent
// new task, kept out of the recent apps list
            windowIntent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
            // Uri.parse does not validate the URL. If no app can handle it,
            // ActivityNotFoundException is caught and printed to standard output, and nothing is
            // shown to the user.
            customTabsIntent.launchUrl(activity, Uri.parse(url))

        }catch (e: ActivityNotFoundException){
            println("ActivityNotFoundException https $e")
        }

    }
}
