package com.melnorex.shehryarkhan.hwkommunallibrary.appConfig

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.util.Log
import androidx.core.content.ContextCompat
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.DefaultConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

// App wide values, URL builders and small helpers shared by all modules.
//
// Module URLs: every module url comes from the dashboard JSON (DashboardEntity.url), e.g.
// "http://127.0.0.1:8765/news?module=news". The builders add query parameters to it; the server
// routes on the "action" parameter. A parameter that is already in the url gets its value replaced
// instead of being added a second time, so a builder applied to its own result gives the same url
// (the filter screens rely on this when a reset sends back the unfiltered url).
class AppConfig {

    companion object {
        // Preference key: "true" when the user allowed the app to use the location
        const val USER_LOCATION_FLAG = "USER_LOCATION_FLAG"

        private const val LOG_TAG = "AppConfig"

        private const val DIALOG_SERVER_ERROR = "SERVER_ERROR"
        private const val DIALOG_INNER_LOCATION = "INNER_LOCATION"
        private const val DIALOG_PUSH_NOT_FOUND = "PUSH_NOT_FOUND"

        // Set once by the main screen (MainActivityLibrary), read by every AppConfig instance
        private var sharedAppName = ""
        private var sharedPackageName = ""
    }

    //----------------------------------- Values ---------------------------------------------------
    var appName: String
        get() = sharedAppName
        set(value) {
            sharedAppName = value
        }

    var packageName: String
        get() = sharedPackageName
        set(value) {
            sharedPackageName = value
        }

    // "#RRGGBB" of R.color.colorDefaultTint
    val defaultTintColorHex: String
        get() {
            val resources = GlobalApplication.resoursesIn!!
            val color = if (Build.VERSION.SDK_INT >= 23) {
                resources.getColor(R.color.colorDefaultTint, null)
            } else {
                @Suppress("DEPRECATION")
                resources.getColor(R.color.colorDefaultTint)
            }
            return String.format("#%06X", 0xFFFFFF and color)
        }

    // Used by ColorConfig when a colour from the JSON is not a valid hex colour
    val noColorFoundColorHex: String
        get() = defaultTintColorHex

    // Compared with the saved preference "PUSH_SERVER_VERSION_TWO"; sent as "framework_version"
    val frameworkVersionPushServer = "2"

    // Values of "anrede" in the JSON
    val genderManString = "Herr"
    val genderWomanString = "Frau"

    //----------------------------------- Fixed URLs (R.string.base_url) ---------------------------
    val todayWeatherUrl: String
        get() = baseUrlFromResources() + "/weather?action=today"

    val weatherUrl: String
        get() = baseUrlFromResources() + "/weather?action=forecast"

    val impressumUrl: String
        get() = baseUrlFromResources() + "/privacy?action=impressum"

    val datenschutzUrl: String
        get() = baseUrlFromResources() + "/privacy?action=datenschutz"

    private fun baseUrlFromResources(): String {
        return GlobalApplication.resoursesIn!!.getString(R.string.base_url).trimEnd('/')
    }

    //----------------------------------- Module URLs ----------------------------------------------
    // Paging on a url that is already built (filter urls)
    fun unlimitedUrl(url: String, start: Int, amount: Int): String {
        return withQuery(url, "start" to start.toString(), "amount" to amount.toString())
    }

    // Dashboard content tiles
    fun dashboardContentUrl(url: String): String = withQuery(url, "action" to "contenttiles")

    // News
    fun newsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun newsUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(newsUrl(baseUrl), limitStart, limitAmount)

    fun newsFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun newsCategoriesUrl(url: String): String = withQuery(url, "action" to "categories")

    // Calendar (Veranstaltungen)
    fun calendarUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun calendarUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(calendarUrl(baseUrl), limitStart, limitAmount)

    fun calendarFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun calendarCategoriesUrl(url: String): String = withQuery(url, "action" to "categories")

    // Abfallkalender
    fun abfallkalenderUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun abfallkalenderUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(abfallkalenderUrl(baseUrl), limitStart, limitAmount)

    fun abfallMuelltypeUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "types")

    fun abfallDistrictUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "districts")

    // Firmen
    fun firmenUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun firmenUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(firmenUrl(baseUrl), limitStart, limitAmount)

    fun firmenFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun firmenMarkersUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "markers")

    // Gastronomie
    fun gastronomieUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun gastronomieUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(gastronomieUrl(baseUrl), limitStart, limitAmount)

    fun gastronomieFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun gastronomieMarkersUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "markers")

    // Vereine
    fun vereinsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun vereinsUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(vereinsUrl(baseUrl), limitStart, limitAmount)

    fun vereinsFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun vereinsMarkersUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "markers")

    // GeoMap I and II
    fun geoMapIFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun geoMapIMarkersUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "markers")

    fun geoMapIIFilterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "categories")

    fun geoMapIIMarkersUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "markers")

    // Notdienste
    fun notdiensteUrl(baseUrl: String, limitStart: Int, limitAmount: Int): String =
        unlimitedUrl(withQuery(baseUrl, "action" to "list"), limitStart, limitAmount)

    fun notdiensteMarkersUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "markers")

    // Mitarbeiter
    fun mitarbeiterUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    // baseUrl is already mitarbeiterUrl(..): the unfiltered search url is that url itself, so a
    // reset in the filter screen compares equal in MitarbeiterMainActivity
    fun mitarbeiterFilterItemsUrl(baseUrl: String): String = baseUrl

    // Citizen services (Bürgerservice)
    fun serviceAlphabetsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "letters")

    fun serviceBavarianAlphabetsUrl(baseUrl: String): String =
        withQuery(baseUrl, "action" to "letters", "bavarian" to "1")

    fun serviceLimitUrl(url: String, start: Int, amount: Int): String = unlimitedUrl(url, start, amount)

    fun serviceItemsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun formulaAlphabetsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "letters")

    fun formulaLimitUrl(url: String, start: Int, amount: Int): String = unlimitedUrl(url, start, amount)

    fun formulaItemsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun processAlphabetsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "letters")

    fun processLimitUrl(url: String, start: Int, amount: Int): String = unlimitedUrl(url, start, amount)

    fun processItemsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun circumstancesItemsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun circumstancesBavarianItemsUrl(baseUrl: String): String =
        withQuery(baseUrl, "action" to "list", "bavarian" to "1")

    // baseUrl is already circumstances(Bavarian)ItemsUrl(..), so this gives baseUrl back unchanged
    fun circumstancesFilterItemsUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "list")

    fun organisationsMainUrl(baseUrl: String): String = withQuery(baseUrl, "action" to "tree")

    // Sets each query parameter on the url: replaces the value when the name is already there,
    // otherwise appends "&name=value" (or "?name=value" when the url has no query yet)
    private fun withQuery(url: String, vararg params: Pair<String, String>): String {
        var result = url
        for ((name, value) in params) {
            val queryStart = result.indexOf('?')
            if (queryStart < 0) {
                result = "$result?$name=$value"
                continue
            }
            val head = result.substring(0, queryStart + 1)
            val parts = result.substring(queryStart + 1).split('&').toMutableList()
            val index = parts.indexOfFirst { it == name || it.startsWith("$name=") }
            if (index >= 0) {
                parts[index] = "$name=$value"
                result = head + parts.joinToString("&")
            } else {
                val separator = if (result.endsWith("?") || result.endsWith("&")) "" else "&"
                result = "$result$separator$name=$value"
            }
        }
        return result
    }

    //----------------------------------- Location -------------------------------------------------
    // True when the GPS or the network location provider is switched on
    fun canGetLocation(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            ?: return false
        val gpsEnabled = try {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }
        val networkEnabled = try {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            false
        }
        return gpsEnabled || networkEnabled
    }

    //----------------------------------- Dialogs --------------------------------------------------
    // Called from OkHttp threads when the server answers with HTML instead of JSON
    fun showCustomDialogForServerError(activity: Activity) {
        showDialogOnce(activity, DIALOG_SERVER_ERROR) {
            val mainConfig = MainConfig()
            AlertDialog.Builder(activity)
                .setTitle(mainConfig.serverErrorTitle)
                .setMessage(mainConfig.serverErrorMessage)
                .setPositiveButton(mainConfig.serverErrorActionTitle) { dialog, _ -> dialog.dismiss() }
                .create()
        }
    }

    // Location services are switched off: offer to open the system location settings
    fun showCustomDialogForInnerLocation(activity: Activity) {
        showDialogOnce(activity, DIALOG_INNER_LOCATION) {
            val mainConfig = MainConfig()
            AlertDialog.Builder(activity)
                .setTitle(mainConfig.alertLocationServicesTitle)
                .setMessage(mainConfig.alertLocationServicesMessage)
                .setPositiveButton(mainConfig.locationServicesActionTitleOne) { _, _ ->
                    // The module screens look for this flag in onResume and fetch the location again
                    GlobalApplication.settingForLocationFlag = true
                    try {
                        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    } catch (e: Exception) {
                        GlobalApplication.settingForLocationFlag = false
                        Log.e(LOG_TAG, "No location settings screen: $e")
                    }
                }
                .setNegativeButton(mainConfig.locationServicesActionTitleTwo) { dialog, _ -> dialog.dismiss() }
                .create()
        }
    }

    // A push message pointed at a news/calendar item that could not be loaded.
    // titleFailure is the failure title of the loader ("" when the url itself was unusable)
    fun showCustomDialogPushNotFound(activity: Activity, titleFailure: String, title: String, message: String) {
        if (titleFailure.isNotEmpty()) {
            Log.e(LOG_TAG, "push item not found: $titleFailure")
        }
        showDialogOnce(activity, DIALOG_PUSH_NOT_FOUND) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .create()
        }
    }

    // Shows the dialog on the UI thread, unless the activity is finishing
    private fun showDialogOnce(activity: Activity, tag: String, build: () -> AlertDialog) {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                return@runOnUiThread
            }
            Log.e(LOG_TAG, "dialog $tag")
            val dialog = build()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(DefaultConfig.defaultTintColor)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(DefaultConfig.defaultTintColor)
            }
            ContextCompat.getDrawable(activity, R.drawable.layout_corner_bg_dialog_only)?.let {
                dialog.window?.setBackgroundDrawable(it)
            }
            dialog.show()
        }
    }

    //----------------------------------- Resources and screen -------------------------------------
    // Resource id by name, R.drawable.dummy_empty when there is none
    fun getIdFromRes(defType: String, context: Context, name: String): Int {
        val resources = context.resources
        val packageName = context.packageName
        try {
            val resID = resources.getIdentifier(name, defType, packageName)
            if (resID != 0) {
                return resID
            }
            Log.e(LOG_TAG, "getIdFromRes: no $defType named $name")
        } catch (e: RuntimeException) {
            Log.e(LOG_TAG, "getIdFromRes: $e")
        }
        return R.drawable.dummy_empty
    }

    // Evaluates a size from the microsite layout JSON, e.g. "SCREENHEIGHT / 4.5", "SCREENWIDTH * 0.3",
    // "SCREENWIDTH / 2 - 20" or "120". SCREENHEIGHT and SCREENWIDTH are the screen size in pixels;
    // + - * / are applied left to right, * and / before + and -. An unreadable value gives 0.
    fun getScreenDimension(expression: String, context: Context): Number {
        val metrics = context.resources.displayMetrics
        val tokens = Regex("SCREENHEIGHT|SCREENWIDTH|\\d+(?:\\.\\d+)?|\\.\\d+|[-+*/]|\\S")
            .findAll(expression.uppercase())
            .map { it.value }
            .toList()
        var position = 0

        fun operand(): Double {
            if (position >= tokens.size) throw IllegalArgumentException("value missing")
            val token = tokens[position++]
            return when (token) {
                "SCREENHEIGHT" -> metrics.heightPixels.toDouble()
                "SCREENWIDTH" -> metrics.widthPixels.toDouble()
                "-" -> -operand()
                "+" -> operand()
                else -> token.toDoubleOrNull() ?: throw IllegalArgumentException("unknown token $token")
            }
        }

        fun term(): Double {
            var value = operand()
            while (position < tokens.size && (tokens[position] == "*" || tokens[position] == "/")) {
                val operator = tokens[position++]
                val right = operand()
                value = if (operator == "*") value * right else value / right
            }
            return value
        }

        return try {
            var value = term()
            while (position < tokens.size && (tokens[position] == "+" || tokens[position] == "-")) {
                val operator = tokens[position++]
                val right = term()
                value = if (operator == "+") value + right else value - right
            }
            if (position < tokens.size) throw IllegalArgumentException("unexpected ${tokens[position]}")
            if (value.isNaN() || value.isInfinite()) throw IllegalArgumentException("not a size")
            value
        } catch (e: IllegalArgumentException) {
            Log.e(LOG_TAG, "getScreenDimension(\"$expression\"): ${e.message}")
            0.0
        }
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    // (width, height) of the screen in pixels
    fun getScreenWidthAndHeight(context: Context): Pair<Int, Int> {
        val metrics = context.resources.displayMetrics
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }

    //----------------------------------- Texts ----------------------------------------------------
    // Consent notice of the Mängelmelder; the e-mail address is a mailto link
    fun termsDetailsText(cityName: String, cityEmail: String): CharSequence {
        val text = SpannableStringBuilder()
        text.append(
            "Mit dem Absenden Ihrer Meldung erklären Sie sich damit einverstanden, dass Ihre Angaben " +
                "(Beschreibung, Fotos, Standort und Kontaktdaten) zur Bearbeitung an die Verwaltung " +
                "$cityName übermittelt und dort gespeichert werden. "
        )
        val email = cityEmail.trim()
        if (email.isEmpty()) {
            text.append("Sie können Ihre Einwilligung jederzeit gegenüber der Verwaltung widerrufen.")
        } else {
            text.append("Sie können Ihre Einwilligung jederzeit per E-Mail an ")
            val start = text.length
            text.append(email)
            text.setSpan(URLSpan("mailto:$email"), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.append(" widerrufen.")
        }
        return text
    }
}
