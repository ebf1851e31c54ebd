/*
 * Shows either the privacy statement or the legal notice in a WebView, chosen by which Intent
 * extra equals its MainConfig constant. onCreate reads the DATENSCHUTZ and IMPRESSUM extras into
 * fields before initView runs. That order matters because initView and webViewSettingsSetUp
 * compare those fields to pick both the toolbar title and the HTML to load. The HTML itself comes
 * from GlobalApplication, not from the Intent. The WebView only scrolls vertically with one finger
 * and ignores long presses, and the inner WebViewController holds rules that send phone, mail and
 * document links to other apps.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

class DatenPrivacyMainActivity : BaseActivityOrientation() {

    /**
     * Supplies the dateschutz and impresum strings that the extras are compared with to pick the
     * page.
     */
    private val mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()
    private val helper: HelperDate = HelperDate()

    private lateinit var mainConstraintLayout: ConstraintLayout
    private lateinit var finishToolBarTextView: Button
    private lateinit var titleToolBarTextView: TextView
    /**
     * Filled only from the WebView right after the load call, and used only for logging.
     */
    private var webViewUrl: String = ""
    private var webViewTitle: String = ""
    private lateinit var webView: WebView

    /**
     * Extras from the launching Intent; whichever one equals its MainConfig constant selects the
     * page, and the privacy one is checked first.
     */
    private var datenschutzerklaerung: String = ""
    private var impressum: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.daten_privacy_main_activity)

        val extras: Bundle? = intent.extras
        datenschutzerklaerung = extras?.getString("DATENSCHUTZ", "") as String

        val extras1: Bundle? = intent.extras
        impressum = extras1?.getString("IMPRESSUM", "") as String

        // Must run after both extras are read, since initView and the WebView setup branch on
        // them.
        initView()
    }

    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.daten_privacy_main_toolbar)

        mainConstraintLayout = findViewById(R.id.daten_privacy_main_top_constraintLayout)
        finishToolBarTextView = findViewById(R.id.daten_privacy_toolbar_finish_textView)
        titleToolBarTextView = findViewById(R.id.daten_privacy_toolbar_title_textView)
        titleToolBarTextView.visibility = View.INVISIBLE

        webView = findViewById(R.id.daten_privacy_main_webView)

        // Needs webView assigned above, and it also starts loading the content.
        webViewSettingsSetUp()

        webViewTitle = webView.title ?: ""
        Log.e(webViewUrl, "current webViewUrl")
        Log.e(webViewTitle, "current webViewTitle")

        setSupportActionBar(toolbar)
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }
        setSupportActionBar(toolbar)
        val ab: ActionBar? = this.supportActionBar
        if (ab != null) {
            setSupportActionBar(toolbar)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            (toolbar.getChildAt(0) as TextView).textSize = 16f
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
        }
        // Example: if DATENSCHUTZ equals mainConfig.dateschutz, the bar gets that title even when
        // IMPRESSUM also matches; if neither matches, no title is set here.
        if (datenschutzerklaerung == mainConfig.dateschutz) {
            titleToolBarTextView.text = ""
            supportActionBar!!.title = mainConfig.dateschutz

        } else if (impressum == mainConfig.impresum) {
            titleToolBarTextView.text = ""
            supportActionBar!!.title = mainConfig.impresum
        }
        titleToolBarTextView.visibility = View.INVISIBLE
        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }
        val upArrow = toolbar.navigationIcon
        if (upArrow != null) {
            // SRC_ATOP paints the tint only where the icon is opaque, so the arrow keeps its shape
            // but takes the colour.
            upArrow.setColorFilter(toolbar.resources.getColor(R.color.colorDefaultTint), PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun webViewSettingsSetUp() {
        webView.settings?.javaScriptEnabled = true
        webView.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = CustomWebViewClient(this, webView)
        webView.webChromeClient = CustomWebChromeClient(this)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setOnTouchListener(object : View.OnTouchListener {
            // X position of the last ACTION_DOWN, kept across the events of one gesture.
            internal var m_downX = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning true for two or more pointers consumes the event, so pinch gestures
                // never reach the WebView.
                return if (event.pointerCount > 1) {
                    //Multi touch detected
                    true
                } else when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // save the x
                        m_downX = event.x
                        false
                    }
                    // Rewriting x to the down position makes every move look purely vertical; for
                    // example, down at x=120 then a move to (180, 400) arrives as (120, 400).
                    // Returning false still lets the WebView scroll vertically.
                    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        // set x so that it doesn't move
                        event.setLocation(m_downX, event.y)
                        false
                    }
                    else -> false
                }
            }
        })
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                return true
            }
        })
        webView.isLongClickable = false
        if (datenschutzerklaerung == mainConfig.dateschutz) {
            val datenschutzUrl = GlobalApplication.datenschutzUrl
            // The GlobalApplication value is passed as HTML markup, not fetched as an address; it
            // must be set before this screen opens, or the !! throws.
            webView.loadDataWithBaseURL(null, datenschutzUrl!!, "text/html", "UTF-8", null)
            webView.setBackgroundColor(Color.TRANSPARENT)
        } else if (impressum == mainConfig.impresum) {
            val impressumUrl = GlobalApplication.impressumUrl
            webView.loadDataWithBaseURL(null, impressumUrl!!, "text/html", "UTF-8", null)
            webView.setBackgroundColor(Color.TRANSPARENT)
        }

        webViewTitle = webView.title ?: ""
        webViewUrl = webView.url ?: ""
    }

    /**
     * Routes each URL by prefix and then by substring, in this order: tel, mailto, .pdf, .doc or
     * .docx, and otherwise it loads the URL in place. Every branch returns true, so the WebView
     * never follows a link on its own; even the fallback loads it explicitly through view.loadUrl.
     */
    inner class WebViewController : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val pdf = "pdf  $url"
            println(pdf)

            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                // A missing handler app is only logged, and the method still returns true.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    println("ActivityNotFoundException Dial $e")
                }
                return true
            } else if (url.startsWith("mailto:")) {
                // MailTo.parse splits the link into recipient, subject, body and cc; the recipient
                // is wrapped in an array because EXTRA_EMAIL expects a String array.
                val mailTo = MailTo.parse(url)
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                emailIntent.putExtra(Intent.EXTRA_CC, mailTo.cc)
                // The type marks the data as an email message, and the flags launch it in a new
                // task kept out of the recents list.
                emailIntent.type = "message/rfc822"
                emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                try {
                    startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                    println("ActivityNotFoundException MailToee3 $e")
                }

                return true
            } else if (url.contains(".pdf")) {


                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(url), "application/pdf")

                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    println("ActivityNotFoundException MailToee3 $e")
                }
                return true
            } else if (url.contains(".doc") || url.contains(".docx")) {
                println("doc $url")
                val intent = Intent(Intent.ACTION_VIEW)
                // Example: .../form.docx gets the OOXML word type, and .../form.doc gets
                // application/msword.
                intent.setDataAndType(Uri.parse(url), if (url.contains(".docx")) "application/vnd.openxmlformats-officedocument.wordprocessingml.document" else "application/msword")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    println("ActivityNotFoundException Doc $e")
                }
                return true
            } else {
                view.loadUrl(url)
                return true
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.e("onPageStarted", "loadingStarted")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.e("onPageFinished", "loadingFinished")
        }
    }

    /**
     * Both overrides only delegate to the base class; startActivity calls from WebViewController
     * go through this one.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }

    override fun finish() {
        super.finish()
    }
}
