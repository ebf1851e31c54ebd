/*
 * Shows a dialog-styled activity whose title, details and two button labels come from required
 * intent extras. The activity closes when cancel is pressed or when an InternetIsAvailable
 * notification reaches its receiver. onCreate applies the theme and window feature, may lock
 * portrait, registers the receiver with NotificationCenter, then calls initView. initView binds
 * the views and creates the SharedPreference the receiver later reads. onDestroy removes that same
 * receiver object, so registering and removing stay paired over the activity's life.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialogAsActivity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.DefaultConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

class DialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The theme is set before super.onCreate so the dialog style is in place before the window
        // and views are created.
        setTheme(R.style.DialogActivityTheme)
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_activity)
        // Portrait is locked only when the portrait_only resource is true for the current
        // configuration; otherwise the orientation follows the device.
        if (resources.getBoolean(R.bool.portrait_only)){
            Log.e("deviceInfo= Phone", "256 "+javaClass.name)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else{
            Log.e("deviceInfo= Tablet", "256  "+javaClass.name)
        }
        // The receiver is a property initialised when the activity is constructed, so it already
        // exists here even though it is declared further down.
        NotificationCenter.addObserver(this, NotificationType.InternetIsAvailable , internetAvailableResponseReceiver)
        initView()
    }

    private val mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()

    private val internetAvailableResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // This depends on initView having assigned sharedPreference; a lateinit property that
            // is read before it is set throws.
            if(sharedPreference.getValueString("INTERNET_AVAILABLE_FLAG")!=null) {
                Log.e("onReceive","isInternetAvailableFlag "+sharedPreference.getValueString("INTERNET_AVAILABLE_FLAG")!!)
            }
            finish()
        }
    }


    @SuppressLint("CommitPrefEdits")
    private fun initView() {

        sharedPreference = SharedPreference(this@DialogActivity)


        titleTextView = findViewById(R.id.dialog_activity_title_textView)
        detailsTextView = findViewById(R.id.dialog_activity_details_textView)
        cancelBtn = findViewById(R.id.dialog_activity_cancel_button)
        okBtn = findViewById(R.id.dialog_activity_ok_button)


        cancelBtn.setTextColor(DefaultConfig.defaultTintColor)
        okBtn.setTextColor(DefaultConfig.defaultTintColor)

        cancelBtn.setOnClickListener {
            Log.e("cancelBtn", "cancelBtn ")
            finish()
        }


        okBtn.setOnClickListener {
            Log.e("okBtn", "okBtn ")

        }


        // Each cast to String throws if the extra or the whole extras bundle is missing, so
        // callers must supply all four keys. The button labels are shown upper-cased, so "cancel"
        // becomes "CANCEL".
        titleTextView.text = (intent.extras?.get("DIALOG_ACTIVITY_TITLE") as String)
        detailsTextView.text = (intent.extras?.get("DIALOG_ACTIVITY_DETAILS") as String)
        cancelBtn.text = (intent.extras?.get("DIALOG_ACTIVITY_CANCEL_TEXT") as String).uppercase()
        okBtn.text = (intent.extras?.get("DIALOG_ACTIVITY_OK_TEXT") as String).uppercase()

    }


    private lateinit var sharedPreference: SharedPreference

    private lateinit var titleTextView: TextView
    private lateinit var detailsTextView: TextView
    private lateinit var cancelBtn: TextView
    private lateinit var okBtn: TextView


    override fun onDestroy() {
        super.onDestroy()
        Log.e("onDestroy", "onDestroy ")
        NotificationCenter.removeObserver(this, internetAvailableResponseReceiver)

    }
}
