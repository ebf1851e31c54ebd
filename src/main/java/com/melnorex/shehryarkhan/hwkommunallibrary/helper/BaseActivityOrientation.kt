/*
 * Base activity that locks phones to portrait and lets large and extra-large screens rotate with
 * the sensor.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

open class BaseActivityOrientation : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // The orientation is requested before super.onCreate, so any activity extending this class
        // gets it without calling anything itself.
        lockPortraitForPhones()

        super.onCreate(savedInstanceState)
    }

    private fun lockPortraitForPhones() {
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size bucket. Only LARGE
        // and XLARGE get SENSOR, while SMALL, NORMAL and UNDEFINED fall to PORTRAIT.
        requestedOrientation = if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
            resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            // on a large screen device ...
            Log.e("deviceInfoTTablet", "TabletG")
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        else{
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }


}
