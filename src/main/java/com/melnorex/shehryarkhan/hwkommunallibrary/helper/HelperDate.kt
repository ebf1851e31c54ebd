/*
 * Converts epoch-second timestamps into display strings and millisecond values. It also holds a
 * few unrelated helpers: distance formatting between map coordinates, dp/pixel conversion,
 * bottom-navigation tinting and MD5 hex hashing. Nearly every date method multiplies its input by
 * 1000 before building a Date, so callers pass seconds, and most Long results come back in
 * milliseconds. getStringToTimestamp, getStringToTimestampFormat, todayDateDefaultTimestamp and
 * tillMaxDateTimestampDatePicker return seconds instead. Formatting uses SimpleDateFormat in the
 * device's default time zone unless a method sets UTC, and most formatters catch exceptions and
 * return the exception text instead of a date.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.text.format.DateUtils
import android.util.Log
import android.util.TypedValue

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.pow

/**
 * Holds no fields, so any instance behaves the same and one can be created per call. isYesterday
 * depends on getStringToTimestampFormat, getNumberOfDaysBetDate on getCurrentDateTime and the
 * Date.toString extension, and getDistanceBetween on round.
 */
class HelperDate {

    /**
     * Formats as day.month.year with two-digit day and month. No locale is passed, so the default
     * formatting locale and time zone apply.
     */
    fun getDateTime(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("dd.MM.yyyy")
            val netDate = Date((timestamp) * 1000)
            println("Locale.getDefault()   " + Locale.getDefault())
            return sdf.format(netDate)
        } catch (e: Exception) {
            return e.toString()
        }
    }
    /**
     * Formats as "d. MMM yyyy", splits the result on spaces and strips every dot from the month
     * token. For example, "5. Jan. 2024" becomes "5. Jan 2024". If the text has fewer than three
     * space-separated tokens, the indexing throws, and the caught exception's text is returned.
     */
    fun getDateTimeSpellWithoutLeadingZero(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("d. MMM yyyy",Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("getDateTimeSpell   " + sdf.format(netDate))
            println("Locale.getDefault()   " + Locale.getDefault())
            val checkDotsWithDate = sdf.format(netDate)
            var trimMonth: String
            if(checkDotsWithDate.contains("..")){
                println("checkDotsWithDate.contains")
                trimMonth = checkDotsWithDate.replace("..",".")
            }
            else{
                trimMonth = sdf.format(netDate)
            }
            val trimDate = trimMonth.split(" ").toTypedArray()
            val trimDateFirst = trimDate[0]
            Log.e("trimDate",trimDateFirst)
            // Only the month token loses its dots; the dot after the day in the first token is
            // kept.
            val trimDateAfter =trimDate[1].replace(".","")
            Log.e("trimDateAfter",trimDateAfter + " " + trimDate[2])
            println("getDateTimeSpell new  " + trimMonth)
            return trimDateFirst + " "+trimDateAfter + " " + trimDate[2]
        } catch (e: Exception) {
            return e.toString()
        }
    }
    /**
     * Same formatting and ".." collapsing as getDateTimeSpellWithoutLeadingZero, but returns the
     * whole string with any dot in the month name left in place.
     */
    fun getDateTimeSpell(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("d. MMM yyyy",Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("getDateTimeSpell   " + sdf.format(netDate))
            println("Locale.getDefault()   " + Locale.getDefault())
            val checkDotsWithDate = sdf.format(netDate)
            var trimMonth: String
            if(checkDotsWithDate.contains("..")){
                println("checkDotsWithDate.contains")
                trimMonth = checkDotsWithDate.replace("..",".")
            }
            else{
                trimMonth = sdf.format(netDate)
            }

            println("getDateTimeSpell new  " + trimMonth)
            return trimMonth
        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * Returns the full weekday name in the default locale and time zone.
     */
    fun getOnlyDaySpell(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("EEEE",Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("getOnlyDaySpell   " + netDate)
            val day = sdf.format(netDate)
            return day
        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * "H:mm" gives no leading zero on the hour, so 9:05 stays "9:05", whereas getTimeOnly would
     * give "09:05".
     */
    fun getOnly24HTime(timestamp: Long): String {
        try {
            val sdf = SimpleDateFormat("H:mm", Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("getOnly24HTime   " + netDate)
            val time = sdf.format(netDate)
            return time
        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * Keeps the calendar day of dateTimestamp in the system zone and replaces only its hour and
     * minute with those from timeTimestamp. Seconds and nanoseconds of the original instant are
     * carried over. The result is epoch milliseconds.
     */
    fun getDateCorrectEvent(dateTimestamp: Long,timeTimestamp:String):Long{
        var time = timeTimestamp
        // LocalTime.parse needs a two-digit hour, so a four-character value such as "9:30" is
        // padded to "09:30".
        if(time.length < 5){
            time = "0"+time
        }
        val i: Instant = Instant.ofEpochSecond(dateTimestamp)
        // A string without a colon, or with non-numeric parts, throws here; this method has no
        // catch, so the exception reaches the caller.
        val (hour, minute) = time.split(":").map { it.toInt() }
        // Validates the time string; throws on an invalid format
        LocalTime.parse(time)

        // withHour and withMinute act on the wall-clock fields in the system zone, so the returned
        // instant is that local time on that local day.
        val actualDate = LocalDateTime.ofInstant(i, ZoneId.systemDefault())
            .withHour(hour).withMinute(minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        return actualDate
    }

    /**
     * Same as getOnly24HTime but always in UTC, so 3600 gives "1:00" whatever the device zone is.
     */
    fun getOnly24HTimeNew(timestamp: Long): String {
        try {
            val sdf = SimpleDateFormat("H:mm", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val netDate = Date((timestamp) * 1000)
            Log.e("getOnly24HTimeN", netDate.toString())
            val time = sdf.format(netDate)
            return time
        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * Builds the local date-time like getDateCorrectEvent, but converts it with ZoneOffset.UTC.
     * The wall-clock fields are therefore read as if they were UTC: in a UTC+1 zone, "10:00" on a
     * given local day yields 10:00Z of that day, not 09:00Z.
     */
    fun getDateCorrectEventNew(dateTimestamp: Long,timeTimestamp:String):Long{
        var timeString = timeTimestamp
        if(timeString.length < 5){
            timeString = "0"+timeString
        }
        val i: Instant = Instant.ofEpochSecond(dateTimestamp)
        val (hour, minute) = timeString.split(":").map { it.toInt() }
        // Validates the time string; throws on an invalid format
        LocalTime.parse(timeString)
        val actualDate = LocalDateTime.ofInstant(i, ZoneId.systemDefault())
            .withHour(hour).withMinute(minute)
        actualDate.minusHours(1)
        return actualDate.toInstant(ZoneOffset.UTC).toEpochMilli()
    }

    /**
     * Formats day, month, year and a 24-hour time with leading zeros in the default zone.
     */
    fun getDate24HTime(timestamp: Long): String {
        try {
            val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm",Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("getOnly24HTime   " + netDate)
            val time = sdf.format(netDate)
            return time
        } catch (e: Exception) {
            return e.toString()
        }
    }
    /**
     * Compares the timestamp against the start of today in the default zone. It returns true for
     * every instant before local midnight today, which includes earlier days as well as yesterday.
     */
    fun isYesterday(timestamp: Long): Boolean {
        val netDate = Date((timestamp) * 1000)
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("MM/dd/yyyy",Locale.getDefault())
        // Formatting today to "MM/dd/yyyy" and parsing it back drops the time of day, leaving
        // today's midnight in seconds.
        val gettoday = sdf.format(calendar.time)
        val todayOnly = getStringToTimestampFormat(gettoday)
        println("today only date   " + todayOnly)
        // getStringToTimestampFormat returns 12 when parsing fails rather than null, so this
        // assertion does not throw in that case.
        val onlyTodayDate = Date((todayOnly!!) * 1000)
        return netDate.before(onlyTodayDate)

    }

    /**
     * Returns the weekday name followed by dd.MM.yyyy for the current moment, uppercased in the
     * default locale.
     */
    fun todayDateWithDay(): String{
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("EEEE, dd.MM.yyyy",Locale.getDefault())
        return sdf.format(calendar.time).uppercase(Locale.getDefault());
    }

    /**
     * Takes a Date rather than seconds. Shifting it back one day makes DateUtils.isToday answer
     * whether the original falls on tomorrow's date.
     */
    fun isTomorrow(d: Date): Boolean {
        return DateUtils.isToday(d.time - DateUtils.DAY_IN_MILLIS)
    }


    /**
     * Two-digit day of month, using the default formatting locale and zone.
     */
    fun getDatePrefix(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("dd")
            val netDate = Date((timestamp) * 1000)
            val getOnlyDate =  sdf.format(netDate)
            return getOnlyDate
        } catch (e: Exception) {
            return e.toString()
        }
    }
    /**
     * Abbreviated month name with every dot removed and uppercased, so a locale form like "Jan."
     * becomes "JAN".
     */
    fun getMonthPrefix(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("MMM",Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            val monthIn = sdf.format(netDate)
            val monthinCheck: String =if(monthIn.contains(".")){
                println("monthIn.contains")
                monthIn.replace(".","")
            } else {
                monthIn
            }
            println("monthIn.not contains  " + monthIn)
            println("monthIn.not new  " + monthinCheck)
            return monthinCheck.uppercase(Locale.getDefault())
        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * Chooses dateTimestamp when timeTimestamp.toInt() is 0, otherwise timeTimestamp. Either
     * branch returns the chosen seconds times 1000, because setTime fixes the calendar's instant
     * and a later time-zone change does not move it.
     */
    fun getCalendarStartDateTime(dateTimestamp: Long, timeTimestamp: Long): Long? {
        println("dateTimestamp   " + dateTimestamp)
        println("timeTimestamp   " + timeTimestamp)
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        return try {
            if (timeTimestamp.toInt() == 0) {
                val sdfYear = SimpleDateFormat("yyyy")
                val sdfMonth = SimpleDateFormat("MM")
                val sdfDate = SimpleDateFormat("dd")
                val dateIn = Date(((dateTimestamp) * 1000))
                println("dateIn   " + dateIn)
                println("sdfYear   " + sdfYear.format(dateIn))
                println("sdfMonth   " + sdfMonth.format(dateIn))
                println("sdfDate   " + sdfDate.format(dateIn))

                cal.setTimeZone(TimeZone.getTimeZone("UTC"))

                cal.set(sdfYear.format(dateIn).toInt(), sdfMonth.format(dateIn).toInt(), sdfDate.format(dateIn)
                    .toInt(), 0, 0, 0)
                cal.setTime(dateIn)
                return cal.timeInMillis
            } else {
                val dateIn = Date((timeTimestamp) * 1000)
                cal.setTime(dateIn)
                cal.setTimeZone(TimeZone.getTimeZone("UTC"))
                println("timeIn   " + dateIn + cal.timeInMillis)
                return cal.timeInMillis
            }
        } catch (e: Exception) {
            println("e.toString() " + e)
            e.toString().toLong()
        }
    }

    /**
     * Same selection as getCalendarStartDateTime using the default zone; both branches return the
     * chosen seconds times 1000.
     */
    fun getCalendarStartDateTimeWithOutUTC(dateTimestamp: Long, timeTimestamp: Long): Long? {
        println("dateTimestamp   " + dateTimestamp)
        println("timeTimestamp   " + timeTimestamp)
        val cal = Calendar.getInstance()
        return try {
            if (timeTimestamp.toInt() == 0) {
                val dateIn = Date((dateTimestamp) * 1000)
                println("dateIn   " + dateIn)
                cal.setTimeZone(TimeZone.getDefault())
                cal.setTime(dateIn)
                return cal.timeInMillis
            } else {
                val dateIn = Date((timeTimestamp) * 1000)
                cal.setTimeZone(TimeZone.getDefault())
                cal.setTime(dateIn)
                println("timeIn   " + dateIn + cal.timeInMillis)
                return cal.timeInMillis
            }
        } catch (e: Exception) {
            println("e.toString() " + e)
            e.toString().toLong()
        }
    }

    /**
     * Adds one calendar day in the default zone and returns milliseconds. Across a daylight-saving
     * change the gap is 23 or 25 hours rather than 24.
     */
    fun getCalendarAddOneDay(dateTimestamp: Long): Long? {
        val cal = Calendar.getInstance()
        return try {

            val dateIn = Date((dateTimestamp) * 1000)
            println("dateIn   " + dateIn)
            cal.time = dateIn
            cal.add(Calendar.DATE, 1)
            return cal.timeInMillis

        } catch (e: Exception) {
            println("e.toString() " + e)
            e.toString().toLong()
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and returns whole seconds, with
     * milliseconds truncated by the division. On a ParseException the result is 12.
     */
    fun getStringToTimestamp(dateString: String): Long? {
        var timestamp: Long
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
            val date = formatter.parse(dateString)!!
            timestamp = date.time / 1000
            println("TimeStamp is $timestamp")
        } catch (e: ParseException) {
            timestamp = 12
            e.printStackTrace()
        }
        return timestamp
    }

    /**
     * Same as getStringToTimestamp for "MM/dd/yyyy" strings. getStringToTimestampFormat's result
     * is midnight of that day in the default zone, and a ParseException yields 12.
     */
    fun getStringToTimestampFormat(dateString: String): Long? {
        var timestamp: Long
        try {
            val formatter = SimpleDateFormat("MM/dd/yyyy",Locale.getDefault())
            val date = formatter.parse(dateString)!!
            timestamp = date.time / 1000
            println("TimeStamp is $timestamp")
        } catch (e: ParseException) {
            timestamp = 12
            e.printStackTrace()
        }
        return timestamp
    }

        /**
         * Declared as a member extension, so it can only be called where a HelperDate is the
         * receiver in scope, as in getNumberOfDaysBetDate.
         */
        fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
            val formatter = SimpleDateFormat(format, locale)
            return formatter.format(this)
        }



    fun getCurrentDateTime(): Date {
        return Calendar.getInstance().time
    }

    /**
     * Parses dateString as "yyyy-MM-dd" and subtracts today's midnight, both in the default zone,
     * then divides by a day in milliseconds. Three days ahead gives "3" and a past date gives a
     * negative number. Integer division truncates toward zero, so a span that is one hour short
     * across a daylight-saving change loses a day.
     */
    fun getNumberOfDaysBetDate(dateString: String): String? {

        val today2 = getCurrentDateTime().toString("yyyy-MM-dd")

        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault())
            val localTime =  formatter.parse(dateString)
            println("dateString: $dateString")
            println("today.toString:$today2")
            val todayShort = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(today2)

            val ms = localTime.time - todayShort.time
            val daysBetween = ms / (24 * 60 * 60 * 1000)

            println("localTime: $localTime")
            println("localTime.time: " + localTime.time)

            println("todayShort: $todayShort")
            println("todayShort.time: " + todayShort.time)

            println("todayTime $today2")
            println("daysBetween: $daysBetween")

            return daysBetween.toString()
        } catch (e: ParseException) {
            e.printStackTrace()

        }
        // Reached only after a ParseException, so callers get an empty string rather than a
        // number.
        return ""
    }

    /**
     * Equivalent to dateTimestamp * 1000; the Calendar round trip does not change the instant.
     */
    fun getDateMilliSeconds(dateTimestamp: Long): Long? {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = Date(dateTimestamp * 1000)
        println("getDateMilliSecondseee")
        return calendar.timeInMillis
    }
    /**
     * Current time in whole epoch seconds.
     */
    fun todayDateDefaultTimestamp():Long{
        val ts = getCurrentDateTime()
        val stampDefault = ts.time/1000
        val today = "today  $stampDefault"
        println(today)
        return stampDefault
    }

    /**
     * Current time plus five calendar years, in epoch seconds.
     */
    fun tillMaxDateTimestampDatePicker():Long{
        val calendar: Calendar = Calendar.getInstance()

        calendar.add(Calendar.YEAR, 5)
        val next = calendar.time

        val stampLast = next.time/1000

        val today = "next year  $stampLast"
        println(today)

        return stampLast
    }


    /**
     * Calendar numbers Sunday as 1 through Saturday as 7. The else branch therefore covers 7, and
     * the abbreviations are fixed whatever the locale.
     */
    fun getDayOfWeek(timestamp: Long): String {
        try {
            val c = Calendar.getInstance(TimeZone.getDefault())
            c.time = Date((timestamp) * 1000)
            when (c[Calendar.DAY_OF_WEEK]) {
                (1) -> return "So."
                (2) -> return "Mo."
                (3) -> return "Di."
                (4) -> return "Mi."
                (5) -> return "Do."
                (6) -> return "Fr."
                else -> return "Sa."
            }
        } catch (e: Exception) {
            return e.toString()
        }
    }
    /**
     * The pattern puts its own dot after the month, so locales whose short month already ends in a
     * dot produce "Jan.."; that doubled dot is collapsed to one.
     */
    fun getDateOnlyDatePicker(timestamp: Long): String? {
        try {
            val sdf = SimpleDateFormat("dd. MMM. yyyy",Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("Locale.getDefault()   " + Locale.getDefault())
            var checkDotsWithDate = sdf.format(netDate)
            if(checkDotsWithDate.contains("..")){
                println("checkDotsWithDate.contains")
                checkDotsWithDate = checkDotsWithDate.replace("..",".")
            }
            return checkDotsWithDate
        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * 24-hour time with a two-digit hour in the default zone.
     */
    fun getTimeOnly(timestamp: Long): String {
        try {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val netDate = Date((timestamp) * 1000)
            println("Locale.getDefault()   " + Locale.getDefault())
            return sdf.format(netDate)
        } catch (e: Exception) {
            return e.toString()
        }
    }


    /**
     * Location.distanceBetween writes the distance in metres into result[0]. Above 1000 m it is
     * shown in km to two places, otherwise in metres to one place, with a comma decimal. For
     * example, 1234.56 m gives "1,23 km", 850.25 m gives "850,3 m", and exactly 1000 m stays
     * "1000,0 m". Returns null if either point is null.
     */
    fun getDistanceBetween(latLon1: LatLng?, latLon2: LatLng?,): String? {
        if (latLon1!= null && latLon2 != null) {
            val result = FloatArray(1)
            Location.distanceBetween(latLon1.latitude, latLon1.longitude, latLon2.latitude,latLon2.longitude, result)
            println("distance result[0]  " + result[0])
            if(result[0].toDouble()> 1000){
                val rounded = round(result[0]*0.001, 2)
             return   ("$rounded km").replace(".", ",")
            }else {
                val rounded = round(result[0].toDouble(), 1)
             return   ("$rounded m").replace(".", ",")
            }
        }
        return null
    }

    /**
     * Same measurement as getDistanceBetween, returned as raw metres without rounding.
     */
    fun getDistanceBetweenReDouble(latLon1: LatLng?, latLon2: LatLng?,): Double? {
        if (latLon1!= null && latLon2 != null) {
            val result = FloatArray(1)
            Location.distanceBetween(latLon1.latitude, latLon1.longitude, latLon2.latitude,latLon2.longitude, result)
            println("distance result[0]  " + result[0])
            return result[0].toDouble()
        }
        return null
    }

    /**
     * Divides by the density scale (dpi / 160). For example, 300 px at 480 dpi gives 100, rounded
     * to the nearest integer.
     */
    fun pixelsToDps(context: Context, pixels: Int): Int {
        return Math.round(pixels / (context.resources.displayMetrics.densityDpi / 160f))
    }

    /**
     * Scales by 10^precision, rounds half up, then scales back. For example, (1.23456, 2) gives
     * 123.456, which rounds to 123 and becomes 1.23.
     */
    fun round(value: Double, precision: Int): Double {
        val scale = 10.0.pow(precision).toInt()
        return Math.round(value * scale) / scale.toDouble()
    }

    /**
     * Collects each digits-dot-digits run in order, so "(1.5,2.25)" yields ["1.5", "2.25"].
     * Numbers without a dot are skipped, and a minus sign is not captured, so "-13.4" gives
     * "13.4".
     */
    fun userLocationReturn(location: String) : List<String>{

        val values = mutableListOf<String>()
        val matcher = Pattern.compile("\\d+\\.\\d*").matcher(location)
        while (matcher.find()) {
            println(matcher.group(0))
            values.add((matcher.group(0) as String))
        }

        return values
    }


    /**
     * applyDimension multiplies by the display density, and toInt truncates. For example, 10 dp at
     * density 2.625 gives 26.25, which becomes 26.
     */
    fun dpsToPixels(activity: Activity, dps: Int): Int {
        val pixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dps.toFloat(),
            activity.resources.displayMetrics
        )
        return pixels.toInt()
    }



    /**
     * A ColorStateList uses the first state set that matches. Checked items get color; other
     * enabled items get the gray parsed from MainConfig. The later pressed and focused rows only
     * apply to items that are not enabled. Color.parseColor throws if that value is not a
     * recognised colour string.
     */
    fun setNavMenuItemThemeColors(color: Int, navigation: BottomNavigationView) {
        val CheckedColor = Color.parseColor(MainConfig().defaultGrayColor)
        val defaultM = Color.parseColor(MainConfig().defaultGrayColor)

        //Defining ColorStateList for menu item Text
        val navMenuTextList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_pressed)
            ),
            intArrayOf(color, CheckedColor, CheckedColor, CheckedColor, CheckedColor)
        )

        //Defining ColorStateList for menu item Icon
        val navMenuIconList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_pressed)
            ),
            intArrayOf(
                color, defaultM, defaultM, defaultM, defaultM
            )
        )

        navigation.itemTextColor=(navMenuTextList)
        navigation.itemIconTintList=(navMenuIconList)
        // setting Navigation View item background
        navigation.setBackgroundColor(Color.WHITE)
    }

    /**
     * Trims characters up to space from both ends, hashes the UTF-8 bytes and returns 32 lowercase
     * hex characters. If MD5 is unavailable it returns an empty string.
     */
    fun md5(s: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            digest.update(s.trim { it <= ' ' }.toByteArray(Charset.forName("UTF-8")))
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuffer()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than a sign-extended value.
                val h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Single-digit values get a leading zero so every byte takes exactly two hex
                // characters.
                if (h.length == 1) {
                    hexString.append('0')
                }
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }
}
