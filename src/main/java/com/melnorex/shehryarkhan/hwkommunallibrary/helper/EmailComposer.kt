/*
 * Opens the default email app on a mailto address, and posts a NoEmailAppFound notification
 * through NotificationCenter when no app can handle it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType

class EmailComposer {



    fun emailOpenInDefault(activity: Activity, url: String){

        val mailTo = "mailto:"+url

        Log.e("maioodApp", "mailto $mailTo")



        val intent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse(mailTo)
        intent.data=data
        // These flags start the email screen in its own task, keep it off the back stack once
        // left, and hide it from recents.
        intent.flags= Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        try {
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            println("ActivityNotFoundException MailToee3 $ex")
            Log.e("toast reform", "no email app installed")
            val params = HashMap<String, String>()
            params["noEmailApp"] = "noEmailApp"
            NotificationCenter.postNotification(activity, NotificationType.NoEmailAppFound, params)
        }
    }
}
