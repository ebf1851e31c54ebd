/*
 * Activity that only shows the test_news_activity layout. On back press, when it is the root of
 * its task, it first starts MainActivityLibrary, so leaving does not close the whole task.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.melnorex.shehryarkhan.hwkommunallibrary.MainActivityLibrary
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation

class TestNewsActivity : BaseActivityOrientation() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_news_activity)

    }

    override fun onBackPressed() {
        // When other activities sit below it, back simply returns to them without starting
        // anything.
        if (this.isTaskRoot) {
            Log.e("onBackPressed", "isTaskRoot")
            val activityIntent = Intent(this, MainActivityLibrary::class.java)
            startActivity(activityIntent)
        }
        super.onBackPressed()
    }
}
