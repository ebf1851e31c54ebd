/*
 * Binds a weather list to RecyclerView rows, one row per forecast entry. The first row shows
 * today's current conditions, taken from a separate current-weather object, and every later row
 * shows its own forecast entry with a weekday and date title. Each bind looks up the row's text
 * views, fills them in, then resets the icon colour and the text padding. getItemCount sets the
 * number of rows, so the today row takes the place of forecast index 0.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

/**
 * Every bind dereferences weatherTodayObject with !!, so a null value throws on the first bind.
 * Each forecast entry that is bound must also be non-null.
 */
class WeatherItemsListAdapter(recyclerView: RecyclerView, private var activity: Activity,
                              private val weatherObject: List<VorhersageEntity?>,
                              private val weatherTodayObject: AktuellEntity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * The third argument is false, so the row is inflated with the parent's layout params but not
     * attached to it. RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.weather_item, parent, false)
        return WeatherCustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WeatherCustomViewHolder) {

            // Index 0 is fetched and dereferenced even though the today row never shows its
            // values. A null first entry therefore still throws.
            val item: VorhersageEntity = weatherObject[position]!!

            val weatherItemIconTextView: TextView = holder.view.findViewById(R.id.weather_item_icon_textView)
            val weatherItemTempTextView: TextView = holder.view.findViewById(R.id.weather_item_temp_textView)
            val weatherItemTitleTextView: TextView = holder.view.findViewById(R.id.weather_item_title_textView)
            val weatherItemDetailsTextView: TextView = holder.view.findViewById(R.id.weather_item_details_textView)
            val weatherItemLowTempTextView: TextView = holder.view.findViewById(R.id.weather_item_low_temp_textView)
            val weatherItemHighTempTextView: TextView = holder.view.findViewById(R.id.weather_item_high_temp_textView)
            val weatherItemHumidityTempTextView: TextView = holder.view.findViewById(R.id.weather_item_humidity_temp_textView)


            // Ausgabe der einzelnen Informationen der Wettervorersage für die Listen-Items
            val humidityToday = weatherTodayObject!!.luftfeuchtigkeit
            // The second !! is redundant, because the check on the line above already smart-casts
            // weatherTodayObject for the lines below it.
            val weatherIconToday = weatherTodayObject!!.wetter.icon
            val temperatureToday = weatherTodayObject.temperatur.aktuell
            val minTemperatureToday = weatherTodayObject.temperatur.tiefstwert
            val maxTemperatureToday = weatherTodayObject.temperatur.hoechstwert
            val detailsToday = weatherTodayObject.wetter.text

            val humidity = item.luftfeuchtigkeit
            val weatherIcon = item.wetter.icon
            // Forecast rows show the day temperature ("tag"), while the today row shows the
            // current reading ("aktuell").
            val temperature = item.temperatur.tag
            val minTemperature = item.temperatur.tiefstwert
            val maxTemperature = item.temperatur.hoechstwert
            val details = item.wetter.text

            // The tint colour string is parsed again on every bind. Color.parseColor throws
            // IllegalArgumentException if the string it receives is not a colour it can parse.
            weatherItemIconTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.weatherTintColor)))

            // Prüfe ob der Index derzeit beim ersten Listendurchschlag ist
            if (position == 0) {
                // The today title uses the helper's default timestamp for today rather than the
                // date of forecast entry 0.
                val timestamp = helper.todayDateDefaultTimestamp()
                val formatedDateAndTime = helper.getDateTime(timestamp)
                weatherItemIconTextView.text = weatherIconToday
                weatherItemTempTextView.text = "${temperatureToday}°C"
                weatherItemTitleTextView.text = "Heute, $formatedDateAndTime"
                weatherItemDetailsTextView.text = detailsToday
                weatherItemLowTempTextView.text = "${minTemperatureToday}°C"
                weatherItemHighTempTextView.text = "${maxTemperatureToday}°C"
                weatherItemHumidityTempTextView.text = "$humidityToday%"
            } else {
                // datum is converted to Long and passed to both helpers. For example, position 3
                // titles the row with the weekday and date of weatherObject[3].datum.
                val formatedDateAndTime = helper.getDateTime(item.datum.toLong())
                val daySpell = helper.getOnlyDaySpell(item.datum.toLong())
                weatherItemIconTextView.text = weatherIcon
                weatherItemTempTextView.text = "${temperature}°C"
                weatherItemTitleTextView.text = "$daySpell, $formatedDateAndTime"
                weatherItemDetailsTextView.text = details
                weatherItemLowTempTextView.text = "${minTemperature}°C"
                weatherItemHighTempTextView.text = "${maxTemperature}°C"
                weatherItemHumidityTempTextView.text = "$humidity%"
            }

            // Padding Fix für Text
            weatherItemIconTextView.setPadding(0,2,0,0)
            // Padding and font padding are reset on every bind, so recycled rows always end up
            // with the same values. setPadding takes pixels, and the -2 top padding on the
            // temperature views pulls their text upward.
            weatherItemIconTextView.includeFontPadding=true
            weatherItemIconTextView.requestLayout()

            weatherItemLowTempTextView.setPadding(0,-2,0,0)
            weatherItemLowTempTextView.includeFontPadding=true
            weatherItemLowTempTextView.requestLayout()

            weatherItemHighTempTextView.setPadding(0,-2,0,0)
            weatherItemHighTempTextView.includeFontPadding=true
            weatherItemHighTempTextView.requestLayout()
        }
    }

    /**
     * The count equals the forecast list size, so an empty list shows no row at all, not even the
     * today row.
     */
    override fun getItemCount(): Int {
        return weatherObject.size
    }

    /**
     * The holder keeps only the root view, so onBindViewHolder repeats the findViewById lookups on
     * every bind.
     */
    class WeatherCustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
