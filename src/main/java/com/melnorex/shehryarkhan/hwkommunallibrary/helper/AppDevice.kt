/*
 * Static helper that, on a large or extra-large screen, clears the activity's requested
 * orientation so rotation is no longer forced.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log

class AppDevice {
    companion object {
        /**
         * The context must be an Activity or the cast throws ClassCastException. On smaller
         * screens nothing changes, so any orientation lock set earlier stays in place.
         */
        fun isTablet(context: Context){
        val context = context as Activity
            if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                // on a large screen device ...
                Log.e("deviceInfoTTablet", "TabletG")
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }
}
