/*
 * onCreate reads the extras, titles the toolbar with the chosen text's name and the microsite
 * title, and sets up the web view. It then starts one OkHttp request for the chosen text. Which
 * text is chosen depends on whether DATENSCHUTZ equals mainConfig.dateschutz: if it does, the
 * privacy text is loaded, and otherwise the imprint. The response arrives on an OkHttp worker
 * thread, and only the loading into the web view is sent back to the UI thread. An HTML reply,
 * malformed JSON or a network failure shows the server error dialog instead of the text.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

// Datenschutz or Impressum of one microsite (or of the app), chosen in SettingsMicrositePrivacyListMainActivity:
// extras DATENSCHUTZ or IMPRESSUM and DASHBOARD_ITEM. The text ({"htmlContent"}, PrivacyDataModel) comes
// from the privacy address of the microsite's server and is shown in a web view.
class DatenPrivacyMicrositeActivity : BaseActivityOrientation() {

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val client = OkHttpClient()

    private lateinit var webView: WebView
    private lateinit var dashboardItem: DashboardEntity
    private var datenschutzerklaerung: String = ""
    private var impressum: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.daten_privacy_main_activity)

        // When the key is absent, the default "" is used, which selects the Impressum title and
        // path.
        datenschutzerklaerung = intent.extras?.getString("DATENSCHUTZ", "") as String
        impressum = intent.extras?.getString("IMPRESSUM", "") as String
        // This entry supplies both the toolbar subtitle and the server base address used by
        // privacyUrl.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity

        val toolbar: Toolbar = findViewById(R.id.daten_privacy_main_toolbar)
        findViewById<TextView>(R.id.daten_privacy_toolbar_title_textView).visibility = View.INVISIBLE
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = if (datenschutzerklaerung == mainConfig.dateschutz) mainConfig.dateschutz else mainConfig.impresum
            subtitle = dashboardItem.title
        }
        toolbar.setTitleTextColor(Color.BLACK)
        toolbar.setSubtitleTextColor(Color.BLACK)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.colorDefaultTint), PorterDuff.Mode.SRC_ATOP)

        webView = findViewById(R.id.daten_privacy_main_webView)
        webView.settings.javaScriptEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = CustomWebViewClient(this, webView, dashboardItem)
        webView.webChromeClient = CustomWebChromeClient(this)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setOnTouchListener(DatenPrivacyMicrositeActivityWebViewSettingsSetUpClosure())
        webView.setOnLongClickListener(DatenPrivacyMicrositeActivityWebViewSettingsSetUpClosure2())
        webView.isLongClickable = false

        fetchPrivacyText()
    }

    // The same path as AppConfig.datenschutzUrl / impressumUrl, on the microsite's server
    private fun privacyUrl(): String {
        val action = if (datenschutzerklaerung == mainConfig.dateschutz) "datenschutz" else "impressum"
        // Trailing slashes are dropped so the path does not get a doubled slash: "base/" gives
        // "base/privacy?action=impressum".
        return dashboardItem.url.toString().trimEnd('/') + "/privacy?action=" + action
    }

    private fun fetchPrivacyText() {
        val request = Request.Builder().addHeader("X-App-Version", mainConfig.appFrameVersion).url(privacyUrl()).build()
        // enqueue returns at once, and the callbacks below run on an OkHttp thread, not on the
        // main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                config.showCustomDialogForServerError(this@DatenPrivacyMicrositeActivity)
            }

            override fun onResponse(call: Call, response: Response) {
                // A response without a body ends here without text or dialog.
                val body = response.body?.string() ?: return
                try {
                    // A body starting with "<" is markup, not JSON, so it is treated as a server
                    // error instead of being parsed.
                    if (body.startsWith("<")) {
                        config.showCustomDialogForServerError(this@DatenPrivacyMicrositeActivity)
                        return
                    }
                    // Gson returns null for an empty body, which also ends quietly; malformed JSON
                    // throws JsonSyntaxException, which is handled below.
                    val privacyDataModel = GsonBuilder().create().fromJson(body, PrivacyDataModel::class.java) ?: return
                    runOnUiThread {
                        // With a null base URL, relative links in the HTML have no server address
                        // to resolve against. The web view may only be touched on the UI thread,
                        // which is why this runs in runOnUiThread.
                        webView.loadDataWithBaseURL(null, privacyDataModel.htmlContent, "text/html", "UTF-8", null)
                    }
                } catch (e: JsonSyntaxException) {
                    Log.e("DatenPrivacyMicrosite", "no privacy text: $e")
                    config.showCustomDialogForServerError(this@DatenPrivacyMicrositeActivity)
                }
            }
        })
    }
}
