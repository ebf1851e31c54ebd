/*
 * Routes every link tapped inside a WebView away from the WebView itself and, once a page has
 * loaded, collects the page's images for an in-app gallery. Both shouldOverrideUrlLoading
 * overloads send tel: links to the dialer and mailto: links to an email send intent. Links
 * containing "showpic" open a fullscreen Fresco image viewer, file-like URLs go to ACTION_VIEW
 * with a MIME type, service and circumstance detail links open app activities, and anything else
 * opens in a Custom Tab. onPageFinished runs scripts that store delimited strings of image
 * sources, image captions and anchor hrefs in fields, and the gallery later splits those strings,
 * so it only has content after a page has finished loading. Missing handler apps are reported
 * through NotificationCenter rather than thrown.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.widget.NestedScrollView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.stfalcon.frescoimageviewer.ImageViewer

import java.io.Serializable
import java.util.logging.Logger

/**
 * The activity starts every outgoing intent and hosts the image viewer. webViewInner is the view
 * the load-finished scripts run against. The three optional dashboard entities are forwarded as
 * extras to the detail activities and decide the tint colour in tintString.
 */
class CustomWebViewClient(
    private val activity: Activity, private val webViewInner: WebView,
    private val dashboardItem: DashboardEntity? = null,
    private val dashboardSubSingleItem: SubmodulesEntity? = null,
    private val dashboardMicrositeItem: MicrositelayoutEntity? = null
) : WebViewClient() {

    private val config = AppConfig()
    /**
     * Source of the navigation titles passed to the service and circumstance detail activities.
     */
    private val mainConfig = MainConfig()
    /**
     * Caption per gallery image, rebuilt from imgTitleString on each showPicker call;
     * changeFullImageDetails indexes it by the viewer's current position.
     */
    private var listImageTitles: MutableList<String> = ArrayList()
    /**
     * Anchor hrefs from imgLongString, filtered down to "showpic" links; only used to find the
     * start position of the tapped link.
     */
    private var listImageLongUrls: ArrayList<String> = ArrayList()
    /**
     * Image source URLs handed to the ImageViewer, rebuilt from imgString in showPicker; keeps its
     * previous contents when imgString is empty.
     */
    private var listUrlTest: MutableList<String> = ArrayList()
    /**
     * Raw script results written by the onPageFinished callbacks; all three stay empty until the
     * scripts for a loaded page have returned.
     */
    private var imgString = ""
    private var imgTitleString = ""
    private var imgLongString = ""
    /**
     * Assigned at the end of showPicker from show(); the close button relies on it being set by
     * the time it is tapped.
     */
    private lateinit var imageViewer: ImageViewer
    /**
     * These three views are bound while showPicker builds the overlay, so changeFullImageDetails
     * must not run before showPicker has been called at least once.
     */
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var fullDetailsBtnImageView: ImageView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>

    /**
     * Older URL callback; it applies the same routing as the WebResourceRequest overload, and
     * every path returns true, so the WebView never loads a link itself.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.e("toast reform", "shouldOverrideUrlLoading  " + url)
        Logger.getLogger(CustomWebViewClient::class.java.name)
            .warning("shouldOverrideUrlLoading  " + url)
        println("shouldOverrideUrlLoading  " + url)
        // Gallery start position; stays 0 when no anchor data has been collected yet.
        var indexOfUrl = 0

        // The !! makes a null url throw here; after this line url is treated as non-null for the
        // rest of the method.
        if (url!!.startsWith("tel:")) {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException Dial $e")
            }
            return true
        }
        if (url.startsWith("mailto:")) {
            println("mailto  " + url)
            // MailTo.parse breaks the mailto: URI into recipient, body, subject and cc, which are
            // copied into the matching send extras.
            val mt = MailTo.parse(url)
            val intent = Intent(Intent.ACTION_SEND)
            // EXTRA_EMAIL takes an array of addresses, so the single parsed recipient is wrapped.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mt.to))
            intent.putExtra(Intent.EXTRA_TEXT, mt.body)
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.subject)
            intent.putExtra(Intent.EXTRA_CC, mt.cc)
            // The message/rfc822 type makes the send intent resolve to apps that handle email
            // messages.
            intent.type = "message/rfc822"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException MailToee3 $e")
                Log.e("toast reform", "no email app installed")
                val data = HashMap<String, String>()
                // The key and value are the same constant; receivers only need to see which
                // notification type arrived.
                data[noEmailApp] = noEmailApp
                NotificationCenter.postNotification(activity, NotificationType.NoEmailAppFound, data)

            }
            return true
        } else if (url.isNotEmpty()) {
            try {
                println("" + url)
                // Gallery links are checked before the file extensions, so a showpic URL ending in
                // ".jpg" still opens the in-app viewer.
                if (url.contains("showpic")) {
                    // The evaluateJavascript result arrives JSON-encoded, so a page with hrefs h1
                    // and h2 gives "\"Üh1Üh2Ü\"", which splits into [", h1, h2, "].
                    val splitList = stringToWords(imgLongString)
                    if (splitList.isNotEmpty()) {
                        listImageLongUrls = splitList as ArrayList<String>

                        // Removes the leading and trailing quote fragments, leaving only the hrefs
                        // from the example above.
                        listImageLongUrls.removeAt(0)
                        listImageLongUrls.removeAt(listImageLongUrls.size - 1)
                        println("listImageLongUrls" + listImageLongUrls.size)

                        // Keep only the links that open an image
                        val iterator: MutableIterator<String> = listImageLongUrls.iterator()
                        while (iterator.hasNext()) {
                            val url = iterator.next()
                            if (!url.contains("showpic")) {
                                iterator.remove()
                            }
                        }
                        for (url in listImageLongUrls) {
                            println("listImageLongUrls $url")
                        }


                        // indexOf compares the whole string and returns -1 when the tapped url
                        // does not equal any collected href.
                        indexOfUrl = listImageLongUrls.indexOf(url)
                        println("indexOfUrl $indexOfUrl")

                    }
                    // The status bar turns black while the gallery is showing; the dismiss
                    // listener in showPicker sets it back to white. Below Lollipop the status bar
                    // colour is left alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.window.statusBarColor = activity.resources.getColor(
                            R.color.colorBlack,
                            activity.theme
                        )
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.window.statusBarColor =
                            activity.resources.getColor(R.color.colorBlack)
                    }
                    showPicker(indexOfUrl)

                } else if (url.contains(".pdf")) {
                    println(
                        "" + isBrowserInstalled(
                            url,
                        )
                    )
                    // setDataAndType pins the MIME type so apps are chosen by content type instead
                    // of by the URL scheme alone.
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "application/pdf")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".doc") || url.contains(".docx")) {
                    println("doc $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), if (url.contains(".docx")) "application/vnd.openxmlformats-officedocument.wordprocessingml.document" else "application/msword")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".pdf")) {
                    println("" + url)
                    println(
                        "" + isBrowserInstalled(
                            url,
                        )
                    )
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "application/pdf")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)

                } else if (url.contains(".ppt") || url.contains(".pptx")) {
                    println("" + url)
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "application/vnd.ms-powerpoint")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".xls") || url.contains(".xlsx")) {
                    println("Excel $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "application/vnd.ms-excel")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".zip") || url.contains(".rar")) {
                    println("zip $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "application/x-wav")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".rtf")) {
                    println("" + url)
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "application/rtf")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".wav") || url.contains(".mp3")) {
                    println("WAV $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "audio/x-wav")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".gif")) {
                    println("GIF $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "image/gif")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
                    println("JPG $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "image/jpeg")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".txt")) {
                    println("Text $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "text/plain")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains(".3gp") || url.contains(".mpg") || url.contains(".mpeg")
                    || url.contains(".mpe") || url.contains(".mp4") || url.contains(".avi")
                ) {
                    println("Video $url")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(url), "video/*")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (url.contains("getSBWLeistungenDetails")) {
                    Log.e("IAMSERVICES", "LINK $url")
                    val intent = Intent(activity, ServiceDetailsMainActivity::class.java)
                    GlobalApplication.servicesTintColor = tintString()
                    intent.putExtra("SERVICES_SINGLE_ITEM_URL", url)
                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)
                    if (dashboardSubSingleItem != null) {
                        intent.putExtra(
                            "DASHBOARD_SUB_SINGLE_ITEM",
                            dashboardSubSingleItem as Serializable
                        )
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem != null) {
                        intent.putExtra(
                            "DASHBOARD_MICROSITE_ITEM",
                            dashboardMicrositeItem as Serializable
                        )
                    } else {
                        Log.e("micrositeIsNull", "iSNull")
                    }
                    activity.startActivity(intent)
                } else if (url.contains("getSBWLebenslagenDetails")) {
                    Log.e("IAMCircumst", "LINK $url")
                    val intent = Intent(activity, CircumstancesDetailsMainActivity::class.java)
                    GlobalApplication.circumstancesTintColor = tintString()
                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances as String)
                    intent.putExtra(
                        "CIRCUMSTANCES_SINGLE_ITEM_URL",
                        url
                    )
                    if (dashboardSubSingleItem != null) {
                        intent.putExtra(
                            "DASHBOARD_SUB_SINGLE_ITEM",
                            dashboardSubSingleItem as Serializable
                        )
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem != null) {
                        intent.putExtra(
                            "DASHBOARD_MICROSITE_ITEM",
                            dashboardMicrositeItem as Serializable
                        )
                    } else {
                        Log.e("micrositeISNull", "name")
                    }
                    activity.startActivity(intent)
                } else {
                    try {
                        println("teretre $url")
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent = builder.build()
                        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        customTabsIntent.launchUrl(activity, Uri.parse(url))
                    } catch (e: ActivityNotFoundException) {
                        println("ActivityNotFoundException CustomTabsIntent $e")
                        callNoBrowserAlert(url)

                    }
                }
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException jjjjjjj  $e")
                val data = HashMap<String, String>()
                data[noBrowserApp] = noBrowserApp
                NotificationCenter.postNotification(
                    activity,
                    NotificationType.NoBrowserAppFound, data
                )
            }
            return true
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            try {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                customTabsIntent.launchUrl(activity, Uri.parse(url))
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException https $e")
            }
            return true
        }
        return true
    }

    /**
     * Picks the detail screen tint: the submodule's colour when present, otherwise the dashboard
     * item's, otherwise the app default. With only dashboardItem given, its tintcolor is used.
     */
    private fun tintString(): String {
        return if (dashboardSubSingleItem != null) {
            dashboardSubSingleItem.subTintcolor.toString()
        } else {
            if (dashboardItem != null) {
                dashboardItem.tintcolor.toString()
            } else {
                AppConfig().defaultTintColorHex
            }
        }
    }

    /** Determines the MIME type from the file extension of [url]. */
    private fun getMimeType(url: String): String? {
        var type: String? = null
        // Splits on ".", drops trailing empty pieces and takes the last one, so "a/b.pdf" yields
        // "pdf". "b.pdf?x=1" yields "pdf?x=1", which MimeTypeMap does not recognise, so null is
        // returned.
        val extension =
            url.split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()[url.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().size - 1]
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

    /**
     * Reports whether any installed activity resolves a plain ACTION_VIEW for the URL, with no
     * MIME type set. It never returns null despite the nullable type.
     */
    fun isBrowserInstalled(url: String): Boolean? {
        val pdfUri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, pdfUri)
        val pm = activity.packageManager
        val activityInfo = intent.resolveActivity(pm)
        return activityInfo != null
    }

    /**
     * Trims the string, splits it on 'Ü' and drops empty pieces, so two adjacent separators (an
     * anchor with an empty href) leave no entry.
     */
    private fun stringToWords(s: String): List<String> =
        s.trim().splitToSequence(*charArrayOf('Ü')).filter { it.isNotEmpty() }.toList()

    /**
     * Newer URL callback, used by the platform from API 24. It differs from the older overload in
     * two ways: it has an ".html" branch that opens a Custom Tab, and its outer catch reports the
     * URL through callNoBrowserAlert. It also returns true on every path.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Gallery start position; stays 0 when no anchor data has been collected.
        var i = 0
        println("shouldOvgNextLine449 ")
        if (request?.url.toString().startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(request?.url.toString()))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException Dial $e")
            }
            return true
        }
        if (request?.url.toString().startsWith("mailto:")) {
            println("mailto  " + request?.url.toString())
            val mt = MailTo.parse(request?.url.toString())
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mt.to))
            intent.putExtra(Intent.EXTRA_TEXT, mt.body)
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.subject)
            intent.putExtra(Intent.EXTRA_CC, mt.cc)
            intent.type = "message/rfc822"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException MailTo  $e")
                Log.e("toast reform", "no email app installed")
                val data = HashMap<String, String>()
                data[noEmailApp] = noEmailApp
                NotificationCenter.postNotification(activity, NotificationType.NoEmailAppFound, data)
            }
            return true
        } else if (request?.url.toString().isNotEmpty()) {
            try {
                println("" + request?.url.toString())
                if (request?.url.toString().contains("showpic")) {

                    println("contains  showpic")

                    val splitList = stringToWords(imgLongString)
                    if (splitList.isNotEmpty()) {
                        listImageLongUrls = splitList as ArrayList<String>

                        listImageLongUrls.removeAt(0)
                        listImageLongUrls.removeAt(listImageLongUrls.size - 1)
                        println("listImageLongUrls" + listImageLongUrls.size)

                        // Keep only the links that open an image
                        val iterator: MutableIterator<String> = listImageLongUrls.iterator()
                        while (iterator.hasNext()) {
                            val url = iterator.next()
                            if (!url.contains("showpic")) {
                                iterator.remove()
                            }
                        }
                        for (url in listImageLongUrls) {
                            println("listImageLongUrls $url")
                        }

                        // The full request URL string must equal a collected href for indexOf to
                        // find it; otherwise the index is -1.
                        val str = request?.url.toString()
                        i = listImageLongUrls.indexOf(str)
                        println("indexOfUrl $i")

                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.window.statusBarColor = activity.resources.getColor(
                            R.color.colorBlack,
                            activity.theme
                        )
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.window.statusBarColor =
                            activity.resources.getColor(R.color.colorBlack)
                    }
                    showPicker(i)
                } else if (request!!.url.toString().contains(".pdf")) {
                    println(
                        "" + isBrowserInstalled(
                            request.url.toString(),
                        )
                    )
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "application/pdf"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".doc") || request.url.toString()
                        .contains(".docx")
                ) {
                    println("erdocdoc-docx")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        if (request.url.toString().contains(".docx")) "application/vnd.openxmlformats-officedocument.wordprocessingml.document" else "application/msword"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".pdf")) {
                    println(
                        "" + isBrowserInstalled(
                            request.url.toString(),
                        )
                    )
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "application/pdf"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)

                } else if (request.url.toString().contains(".ppt") || request.url.toString().contains(
                        ".pptx"
                    )
                ) {
                    println("Powerpoint")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "application/vnd.ms-powerpoint"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".xls") || request.url.toString().contains(".xlsx")
                ) {
                    println("Excel")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "application/vnd.ms-excel"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString()
                        .contains(".zip") || request.url.toString().contains(".rar")
                ) {
                    println("WAV")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "application/x-wav"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".rtf")) {
                    println("")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "application/rtf"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString()
                        .contains(".wav") || request.url.toString().contains(".mp3")
                ) {
                    println("WAV")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(
                        Uri.parse(request.url.toString()),
                        "audio/x-wav"
                    )
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".gif")) {
                    println("GIF")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(request.url.toString()), "image/gif")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".jpg") || request.url.toString()
                        .contains(".jpeg") || request.url.toString().contains(".png")
                ) {
                    println("JPG")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(request.url.toString()), "image/jpeg")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".txt")) {
                    println("Text")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(request.url.toString()), "text/plain")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains(".html")) {
                    println("html")
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    customTabsIntent.launchUrl(activity, Uri.parse(request.url.toString()))
                } else if (request.url.toString().contains(".3gp") || request.url.toString().contains(".mpg")
                    || request.url.toString()
                        .contains(".mpeg") || request.url.toString().contains(".mpe")
                    || request.url.toString().contains(".mp4") || request.url.toString().contains(".avi")
                ) {
                    println("Video")
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(Uri.parse(request.url.toString()), "video/*")
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(viewIntent)
                } else if (request.url.toString().contains("getSBWLeistungenDetails")) {
                    Log.e("IAMSERVICES", "LINK " + request.url.toString())
                    val intent = Intent(activity, ServiceDetailsMainActivity::class.java)
                    GlobalApplication.servicesTintColor = tintString()
                    intent.putExtra(
                        "SERVICES_SINGLE_ITEM_URL",
                        request.url.toString()
                    )
                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)
                    if (dashboardSubSingleItem != null) {
                        intent.putExtra(
                            "DASHBOARD_SUB_SINGLE_ITEM",
                            dashboardSubSingleItem as Serializable
                        )
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem != null) {
                        intent.putExtra(
                            "DASHBOARD_MICROSITE_ITEM",
                            dashboardMicrositeItem as Serializable
                        )
                    } else {
                        Log.e("micrositeIsNull", "iSNull")
                    }
                    activity.startActivity(intent)
                } else if (request.url.toString().contains("getSBWLebenslagenDetails")) {
                    Log.e("IAMCircumst", "LINK " + request.url.toString())
                    val intent = Intent(activity, CircumstancesDetailsMainActivity::class.java)
                    GlobalApplication.circumstancesTintColor = tintString()
                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances as String)
                    intent.putExtra(
                        "CIRCUMSTANCES_SINGLE_ITEM_URL",
                        request.url.toString()
                    )
                    if (dashboardSubSingleItem != null) {
                        intent.putExtra(
                            "DASHBOARD_SUB_SINGLE_ITEM",
                            dashboardSubSingleItem as Serializable
                        )
                    }
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                    if (dashboardMicrositeItem != null) {
                        intent.putExtra(
                            "DASHBOARD_MICROSITE_ITEM",
                            dashboardMicrositeItem as Serializable
                        )
                    } else {
                        Log.e("micrositeISNull", "name")
                    }
                    activity.startActivity(intent)
                } else {
                    println("eceecece")
                    try {
                        Log.e("externalBrow4", "ebrowserOpen4")
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent = builder.build()
                        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        customTabsIntent.launchUrl(activity, Uri.parse(request.url.toString()))
                    } catch (e: ActivityNotFoundException) {
                        println("ActivityNotFoundException CustomTabsIntent  $e")
                        callNoBrowserAlert(request.url.toString())
                    }
                }
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException hhhhhhh  $e")
                callNoBrowserAlert(request?.url.toString())
            }
            return true
        }
        if (request?.url.toString().startsWith("http:") || request?.url.toString()
                .startsWith("https:")
        ) {
            try {
                Log.e("externalBrow", "ebrowserOpen")
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                customTabsIntent.launchUrl(activity, Uri.parse(request?.url.toString()))
            } catch (e: ActivityNotFoundException) {
                println("ActivityNotFoundException httpee  $e")
                callNoBrowserAlert(request?.url.toString())
            }
            return true
        }
        return true
    }

    /**
     * Builds and shows the fullscreen gallery. It splits the collected image sources and captions,
     * initialises Fresco, configures a caption overlay with a bottom sheet, and starts at the
     * given position. Each change of image updates the caption, and dismissal restores the white
     * status bar.
     */
    private fun showPicker(position: Int) {
        val displayMetrics = DisplayMetrics()

        // The screen height read here sets the height of the caption bottom sheet below.
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        Log.e("showPicker()", "")
        val splitListPlus = stringToWordsPlus(imgString)
        if (splitListPlus.isNotEmpty()) {
            // As with the href list, the JSON quotes become the first and last pieces:
            // "\"+s1+s2+\"" splits into [", s1, s2, "], and removing both ends leaves the two
            // sources.
            listUrlTest = splitListPlus as ArrayList<String>

            listUrlTest.removeAt(0)
            listUrlTest.removeAt(listUrlTest.size - 1)
            println("listUrlTest" + listUrlTest.size)



            for (url in listUrlTest) {
                println("listUrlTest $url")
            }
        }
        // Captions go through the same split on '+', so listImageTitles[n] is meant to describe
        // listUrlTest[n].
        val splitListPlusTitles = stringToWordsPlus(imgTitleString)
        if (splitListPlusTitles.isNotEmpty()) {
            listImageTitles = splitListPlusTitles as ArrayList<String>

            listImageTitles.removeAt(0)
            listImageTitles.removeAt(listImageTitles.size - 1)
            println("listImageTitles" + listImageTitles.size)

            if (listImageTitles.isNotEmpty()) {
                for (url in listImageTitles) {
                    println("listImageTitles $url")
                }
            }
        }
        // Fresco is initialised on every call, with progressive JPEG decoding, resizing for
        // network images and downsampling. This has to run before the Fresco-based ImageViewer is
        // built.
        val config = ImagePipelineConfig
            .newBuilder(activity)
            .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
            .setResizeAndRotateEnabledForNetwork(true)
            .setDownsampleEnabled(true)
            .build()
        Fresco.initialize(activity, config)
        // The overlay passed here is replaced by the configured overlay set at the end of the with
        // block.
        val builder = ImageViewer.Builder(activity, listUrlTest)
            .setStartPosition(position)
            .setImageChangeListener { it.let { changeFullImageDetails(it) } }.setOverlayView(
                ImageViewerOverlay(activity)
            )


        // with returns setOverlayView's result, which is the builder, so the dismiss listener
        // chains onto it and this outer insideIvLayout is the builder. The inner insideIvLayout is
        // the overlay view itself.
        val insideIvLayout = with(builder) {

            val insideIvLayout = ImageViewerOverlay(activity)

            // Bound before show() so the image change listener can update them as soon as the
            // viewer is paging.
            detailsFullScreenTextView = insideIvLayout.findViewById(R.id.upon_image_view_text)
            fullDetailsBtnImageView = insideIvLayout.findViewById(R.id.text_segment_imageView)
            val closeButton =
                insideIvLayout.findViewById<ImageView>(R.id.close_btn)
            closeButton.setOnClickListener {
                // Closes the viewer through the imageViewer field, which is assigned right after
                // show() returns below.
                imageViewer.onDismiss()
            }
            // Only the starting image gets an initial caption, and only when a caption exists at
            // that position.
            if (position < listImageTitles.size) {
                insideIvLayout.findViewById<TextView>(R.id.upon_image_view_text).text =
                    listImageTitles[position]


            }
            // A scrolling movement method lets long captions scroll inside the TextView.
            insideIvLayout.findViewById<TextView>(R.id.upon_image_view_text).movementMethod =
                ScrollingMovementMethod()
            bottomSheetBehavior =
                BottomSheetBehavior.from(insideIvLayout.findViewById(R.id.bottom_sheet))

            // The sheet height is the screen height minus HelperDate.dpsToPixels for 110; if that
            // returns 330 on a 2000 px screen, the sheet is 1670 px tall.
            insideIvLayout.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height =
                height - HelperDate().dpsToPixels(activity, 110)


            // requestLayout applies the changed height, which was set directly on the existing
            // layout params.
            insideIvLayout.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

            val texTSegmentInnerImageVIew =
                insideIvLayout.findViewById<ImageView>(R.id.text_segment_imageView)

            // Tapping the text icon expands the sheet from any other state, including hidden, and
            // collapses it when it is already expanded.
            texTSegmentInnerImageVIew.setOnClickListener {
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                }
            }
            setOverlayView(insideIvLayout)
        }.setOnDismissListener {
            Log.e("listGaso()", "setOnDismissListener")


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.window.statusBarColor = activity.resources.getColor(
                    R.color.colorWhite,
                    activity.theme
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor =
                    activity.resources.getColor(R.color.colorWhite)
            }


        }

        // show() builds the viewer from the builder and displays it; the returned viewer is kept
        // so the close button can dismiss it.
        val vier = insideIvLayout.show()
        imageViewer = vier
    }

    /**
     * Same splitting as stringToWords but on '+', the separator the source and caption scripts
     * use.
     */
    private fun stringToWordsPlus(s: String): List<String> =
        s.trim().splitToSequence(*charArrayOf('+')).filter { it.isNotEmpty() }.toList()

    /**
     * Shows the caption and its toggle icon for the new position when a non-empty caption exists,
     * collapsing the sheet to its peek state. Otherwise it hides the icon and the sheet. For
     * example, with two captions, moving to position 2 hides both.
     */
    private fun changeFullImageDetails(position: Int) {

        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                if (listImageTitles[position].isNotEmpty()) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = listImageTitles[position]
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE
                    // The text is cleared as well, so a hidden sheet does not keep the previous
                    // image's caption.
                    detailsFullScreenTextView.text = ""
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Reports a missing browser and includes the failed URL under "isUrl", so listeners can act on
     * it.
     */
    private fun callNoBrowserAlert(url: String) {


        val data = HashMap<String, String>()
        data[noBrowserApp] = noBrowserApp
        data["isUrl"] = url
        NotificationCenter.postNotification(
            activity,
            NotificationType.NoBrowserAppFound, data
        )
    }

    /**
     * Runs only from API 19, where evaluateJavascript exists. The calls below are asynchronous:
     * the restyling scripts have no callback, and the three collector scripts each store their
     * result in a field and post a notification. A link tapped before they return finds empty
     * strings, and the gallery then has no content.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (Build.VERSION.SDK_INT >= 19) {
            Log.e("toast reform", "web view load finished SDK_INT")
            println("loadfinished SDK_INT ")
            // Sets the body font family.
            webViewInner.evaluateJavascript(
                "javascript:window.document.getElementsByTagName('body')[0].style.fontFamily =\\\"-apple-system\\\";",
                null
            )
            webViewInner.evaluateJavascript(
                "javascript:window.document.getElementsByTagName('body')[0].style.webkitTextSizeAdjust='\\(300)%';",
                null
            )
            // Stretches every image to full width while keeping its aspect ratio.
            webViewInner.evaluateJavascript(
                """
            for (var j=0;j<document.images.length;j++) {
                document.images[j].style.width = '100%';
                document.images[j].style.height = 'auto';
            }
            """,

                null
            )

            // Joins every img src with '+', opening and closing with '+'; two images give
            // "+s1+s2+", which the callback receives JSON-quoted.
            webViewInner.evaluateJavascript(
                """
                (function getImages(){
            var objs = window.document.getElementsByTagName('img');
            var imgScr = '+';
            for(var i=0;i<objs.length;i++){
            imgScr = imgScr + objs[i].src + '+';
            };
            return imgScr;
            })();
            """
            ) {
                println("images SDK_INT $it")
                // Kept for showPicker, and also sent to listeners under "isSuccess" as the
                // page-loaded signal.
                imgString = it.toString()


                val data = HashMap<String, String>()
                data["isSuccess"] = it
                NotificationCenter.postNotification(
                    activity,
                    NotificationType.WebViewOnPageFinished, data
                )
            }


            // Builds one caption per img: its title attribute, or when that is empty and the
            // grandparent element is a FIGURE whose second child is a FIGCAPTION, that caption's
            // innerHTML. Otherwise the caption is empty. Captions are joined with '+' in the same
            // layout as the sources.
            webViewInner.evaluateJavascript(
                """
                (function getImagesTitle(){
    var objs = document.getElementsByTagName('img');
    var title = '+';
    for(var i=0;i<objs.length;i++){
		var titleTemp = objs[i].title;

		if ( titleTemp === '' ) {
			var figure = objs[i].parentNode.parentNode;

			if ( typeof figure !== 'undefined' && figure ) {
				var tagName = figure.tagName.toUpperCase();

				if ( tagName === 'FIGURE' ) {

					var figcaption = figure.children[1];

					if ( typeof figcaption !== 'undefined' && figcaption ) {
                        var tagNameCaption = figcaption.tagName.toUpperCase();

                        if ( tagNameCaption === 'FIGCAPTION' ) {

                            titleTemp = figcaption.innerHTML;

                        }


                    }

                }


            }
        }

         title = title + titleTemp + '+';
    };
    return title;

})();
            """
            ) {
                println("images SDK_INT $it")
                // Kept for showPicker's caption list and also sent to listeners under "isTitle".
                imgTitleString = it.toString()

                val data = HashMap<String, String>()
                data["isTitle"] = it
                NotificationCenter.postNotification(
                    activity,
                    NotificationType.WebViewOnPageFinishedTitles, data
                )
            }

            // Joins every anchor href with 'Ü', opening and closing with 'Ü'; the showpic branches
            // use the result to find the start position of the tapped link.
            webViewInner.evaluateJavascript(
                """
                (function getLongImages(){
            var objs = window.document.getElementsByTagName('a');
            var imgScr = 'Ü';
            for(var i=0;i<objs.length;i++){
            imgScr = imgScr + objs[i].href + 'Ü';
            };
            return imgScr;
            })();
            """
            ) { it ->
                println("images SDK_INT $it")
                // Kept for the showpic lookup in both URL callbacks and also sent to listeners
                // under "isLongImages".
                imgLongString = it.toString()

                val data = HashMap<String, String>()
                data["isLongImages"] = it
                NotificationCenter.postNotification(
                    activity,
                    NotificationType.WebViewOnPageFinishedLongImages, data
                )
            }

        } else {
            Log.e("toast reform", "web view load finished")
            println("loadfinished ")
        }
    }

    companion object {
        const val indexOfImageUrl = "indexOfImageUrl"
        const val imagesString = "imagesString"
        const val imagesTitleString = "imagesTitleString"
        /**
         * noEmailApp and noBrowserApp serve as both key and value in the data maps posted when no
         * email app or browser is found.
         */
        const val noEmailApp = "noEmailApp"
        const val noBrowserApp = "noBrowserApp"
    }

}
