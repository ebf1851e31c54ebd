package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    // MARK: Layout elements
    private lateinit var telephoneTextLinearLayout : LinearLayout
    private lateinit var telephoneTextTextView : TextView

    private lateinit var faxTextLinearLayout : LinearLayout
    private lateinit var faxTextTextView : TextView

    private lateinit var emailTextLinearLayout : LinearLayout
    private lateinit var emailTextTextView : TextView

    private lateinit var webTextLinearLayout : LinearLayout
    private lateinit var webTextTextView : TextView

    private lateinit var webViewRelativeLayout : RelativeLayout
    private var webView : WebView? = null

    // MARK: Global Constants
    private val mainConfig = MainConfig()
    private val helper = HelperDate()

    // MARK: PERSONAL DETAILS
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var webHtmlString = ""

    //Highlight Text View OnTouch
    private fun textViewHighlight(textViewCustom : TextView) {
        textViewCustom.setTextIsSelectable(true)
        textViewCustom.highlightColor = ContextCompat.getColor(this, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setBackgroundColor(Color.TRANSPARENT)
        textViewCustom.setHandlesColor(ContextCompat.getColor(this, R.color.colorHighlightedBubbles))
    }

    private fun telephoneTextContent() {
        if (telephoneString.isNotEmpty()) {
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            telephoneTextLinearLayout.requestLayout()
        } else {
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            telephoneTextLinearLayout.setPadding(0, 0,0,0)
            telephoneTextLinearLayout.requestLayout()
        }
        textViewHighlight(telephoneTextTextView)

        telephoneTextTextView.setLinkTextColor(resources.getColor(R.color.colorDarkTintGray))

        telephoneTextTextView.setOnClickListener {
            callPhoneOnNumber()
        }
    }

    private fun faxTextContent() {
        println("faxString $faxString")

        if (faxString.isNotEmpty()) {
            faxTextTextView.text = faxString
            faxTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            faxTextLinearLayout.requestLayout()
        } else {
            faxTextTextView.text = faxString
            faxTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            faxTextLinearLayout.setPadding(0, 0,0,0)
            faxTextLinearLayout.requestLayout()
        }
        textViewHighlight(faxTextTextView)
    }

    private fun emailTextContent() {

        if (emailString.isNotEmpty()) {
            emailTextTextView.text = emailString
            emailTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            emailTextLinearLayout.requestLayout()
        } else {
            emailTextTextView.text = emailString
            emailTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            emailTextLinearLayout.setPadding(0, 0,0,0)
            emailTextLinearLayout.requestLayout()
        }
        textViewHighlight(emailTextTextView)

        emailTextTextView.setLinkTextColor(Color.parseColor(GlobalApplication.gastronomieTintColor))

        emailTextTextView.setOnClickListener {
            println("emailTextTextView tapped")
            if (emailString.isNotEmpty()) {
                openEmailComposer()
            }
        }
    }

    private fun webTextContent() {

        if (webString.isNotEmpty()) {
            if (webString.contains("http://")) {
                webTextTextView.text = webString.replace("http://", "")
            }
            if (webString.contains("https://")) {
                webTextTextView.text = webString.replace("https://", "")
            }

            webTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            webTextLinearLayout.requestLayout()
        } else {
            webTextTextView.text = webString
            webTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            webTextLinearLayout.setPadding(0, 0,0,0)
            webTextLinearLayout.requestLayout()
        }
        textViewHighlight(webTextTextView)

        webTextTextView.setOnClickListener {
            println("webTextTextView tapped")

            try {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

                customTabsIntent.launchUrl(this, Uri.parse(webString))
            } catch (_: Exception) {

            }
        }
    }

    private fun webViewContentSettings() {
        println("webHtmlString $webHtmlString")

        if (webHtmlString.isNotEmpty()) {
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(Color.TRANSPARENT)

            webViewRelativeLayout.setPadding(0, helper.dpsToPixels(this, 20),0,0)
            webViewRelativeLayout.requestLayout()
        } else {
            webViewRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            webViewRelativeLayout.setPadding(0, 0,0,0)
            webViewRelativeLayout.requestLayout()
        }
    }
}
