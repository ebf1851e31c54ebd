/*
 * Shows the details of one day's weather, either the current-day record (AktuellEntity) or a
 * forecast record (VorhersageEntity), chosen by a string extra in the launching intent. onCreate
 * stores whichever entity was sent in one of two lateinit fields, derives the toolbar title text,
 * and then runs initView, which binds the views and fills each cell in a fixed order. Every fill
 * method branches on the same `today` comparison, so only the entity that was actually assigned is
 * read. Reading the other one would throw UninitializedPropertyAccessException. The sizes and
 * placement of the background image and top curve come from GlobalApplication settings, not from
 * this screen's data.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherDetailsActivity

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout

import io.github.florent37.shapeofview.shapes.ArcView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.AktuellEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.VorhersageEntity

/**
 * Activity for a single day's weather; all of its state is set in onCreate and initView and is not
 * saved or restored through savedInstanceState.
 */
class WeatherDetailsActivity : BaseActivityOrientation() {

    //MainConfig
    private val mainConfig: MainConfig = MainConfig()

    private val config: AppConfig = AppConfig()
    /**
     * Supplies the date and time formatting used for the title and the sunrise and sunset cells,
     * plus the dp-to-pixel conversion used for row heights.
     */
    private val helper: HelperDate = HelperDate()

    //String
    private var today: String = ""
    /**
     * First part of the toolbar title: "Heute" for the current day, otherwise the weekday that
     * helper derives from the forecast timestamp.
     */
    private var dayInAlphabet: String = ""
    /**
     * Second part of the toolbar title, joined after a comma by toolBarView.
     */
    private var dateInString: String = ""
    /**
     * rainOrSnow compares against this exact string, so only "0" counts as no precipitation; a
     * value such as "0.0" would not match and its row stays visible.
     */
    private var zeroValue: String = "0"

    //Entity
    private lateinit var weatherTodayObject: AktuellEntity
    /**
     * Only one of weatherTodayObject and weatherItem is ever assigned, depending on the `today`
     * flag.
     */
    private lateinit var weatherItem: VorhersageEntity

    //int
    private var screenHeight: Int = 0
    /**
     * Filled together with screenHeight in screenSize; only the height is used for layout.
     */
    private var screenWidth: Int = 0

    //Views
    val backgroundImageView: ImageView by lazy { findViewById<ImageView>(R.id.weather_details_background_imageView) }
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var topImageView: ImageView
    private lateinit var iconTextView: TextView
    private lateinit var tempDetailsTextView: TextView
    private lateinit var detailsTextView: TextView
    private lateinit var topImageMainRelativeLayout: RelativeLayout
    private lateinit var cellsMainRelativeLayout: RelativeLayout
    private lateinit var sunriseLinearLayout: LinearLayout
    private lateinit var sunsetLinearLayout: LinearLayout
    private lateinit var lowTempLinearLayout: LinearLayout
    private lateinit var highTempLinearLayout: LinearLayout
    private lateinit var humidityLinearLayout: LinearLayout
    private lateinit var pressureLinearLayout: LinearLayout
    private lateinit var rainLinearLayout: LinearLayout
    private lateinit var snowLinearLayout: LinearLayout
    private lateinit var cloudLinearLayout: LinearLayout
    private lateinit var windLinearLayout: LinearLayout
    private lateinit var windDirectionLinearLayout: LinearLayout
    private lateinit var sunriseTextView: TextView
    private lateinit var sunsetTextView: TextView
    private lateinit var lowTempTextView: TextView
    private lateinit var highTempTextView: TextView
    private lateinit var humidityTextView: TextView
    private lateinit var pressureTextView: TextView
    private lateinit var rainTextView: TextView
    private lateinit var snowTextView: TextView
    private lateinit var cloudTextView: TextView
    private lateinit var windTextView: TextView
    private lateinit var windDirectionTextView: TextView
    /**
     * The border views are shrunk together with their rows so that a hidden row leaves no
     * separator behind.
     */
    private lateinit var sunriseBorderTextView: TextView
    private lateinit var sunsetBorderTextView: TextView
    private lateinit var rainBorderTextView: TextView
    private lateinit var snowBorderTextView: TextView
    /**
     * Its height is set from a GlobalApplication flag in viewsInitialization: 40 dp or none.
     */
    private lateinit var curveView: ArcView


    /**
     * Reads the intent extras before initView, because every fill method depends on `today` and on
     * one of the two entities.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_details_activity)


        // The caller must always supply WEATHER_ITEM_FIRST. If its value equals the key name
        // itself, the current-day path is chosen; any other string selects the forecast path.
        today = intent.extras?.get("WEATHER_ITEM_FIRST") as String
        if (today == "WEATHER_ITEM_FIRST") {
            // The current-day entity must travel under WEATHER_ITEM_TODAY; the cast fails if a
            // different type or nothing was stored there.
            weatherTodayObject = intent.extras?.get("WEATHER_ITEM_TODAY") as AktuellEntity
            dayInAlphabet = "Heute"
            // On the current-day path the title date comes from helper's default today timestamp;
            // the !! throws if helper returns null.
            dateInString = helper.getDateTime(helper.todayDateDefaultTimestamp())!!
            println("zzzzz ${weatherTodayObject.sonnenaufgang}")
        } else {
            weatherItem = intent.extras?.get("WEATHER_ITEM") as VorhersageEntity
            // datum is converted to Long and used twice, once for the weekday name and once for
            // the date, so both parts of the title describe the same moment.
            dayInAlphabet = helper.getOnlyDaySpell(weatherItem.datum.toLong())!!
            dateInString = helper.getDateTime(weatherItem.datum.toLong())!!
            println("zzzzzee ${weatherItem.wind.name}")
        }

        // Runs only after the fields above are set, since toolBarView reads dayInAlphabet and the
        // cell methods read the entity.
        initView()
    }

    /**
     * The order matters. viewsInitialization must come first because the later steps use its
     * lateinit views, and screenSize must run before topImageView, which sizes from screenHeight.
     */
    private fun initView() {
        viewsInitialization()
        toolBarView()
        screenSize()
        topImageView()
        topDetailsView()
        sunriseView()
        sunsetView()
        lowTempView()
        highTempView()
        humidityView()
        atmosphericPressure()
        rainOrSnow()
        cloudView()
        windView()
        windDirectionView()
    }

    /**
     * Binds every view to its field, then applies the GlobalApplication settings for the curve and
     * the background image.
     */
    private fun viewsInitialization() {
        mainTopCoordinatorLayout = findViewById(R.id.weather_details_coordinator_layout)
        topImageView = findViewById(R.id.weather_details_top_imageView)
        iconTextView = findViewById(R.id.weather_details_icon_textView)
        tempDetailsTextView = findViewById(R.id.weather_details_top_temp_textView)
        detailsTextView = findViewById(R.id.weather_details_top_details_textView)
        topImageMainRelativeLayout = findViewById(R.id.weather_details_top_image_relativeLayout)
        cellsMainRelativeLayout = findViewById(R.id.weather_details_cells_top_relativeLayout)
        sunriseLinearLayout = findViewById(R.id.weather_details_sunrise_linearLayout)
        sunsetLinearLayout = findViewById(R.id.weather_details_sunset_linearLayout)
        lowTempLinearLayout = findViewById(R.id.weather_details_low_temp_linearLayout)
        highTempLinearLayout = findViewById(R.id.weather_details_high_temp_linearLayout)
        humidityLinearLayout = findViewById(R.id.weather_details_humidity_linearLayout)
        pressureLinearLayout = findViewById(R.id.weather_details_pressure_linearLayout)
        rainLinearLayout = findViewById(R.id.weather_details_rain_linearLayout)
        snowLinearLayout = findViewById(R.id.weather_details_snow_linearLayout)
        cloudLinearLayout = findViewById(R.id.weather_details_cloud_linearLayout)
        windLinearLayout = findViewById(R.id.weather_details_wind_linearLayout)
        windDirectionLinearLayout = findViewById(R.id.weather_details_wind_stock_linearLayout)
        sunriseTextView = findViewById(R.id.weather_details_sunrise_value_textView)
        sunsetTextView = findViewById(R.id.weather_details_sunset_value_textView)
        lowTempTextView = findViewById(R.id.weather_details_low_temp_value_textView)
        highTempTextView = findViewById(R.id.weather_details_high_temp_value_textView)
        humidityTextView = findViewById(R.id.weather_details_humidity_value_textView)
        pressureTextView = findViewById(R.id.weather_details_pressure_value_textView)
        rainTextView = findViewById(R.id.weather_details_rain_value_textView)
        snowTextView = findViewById(R.id.weather_details_snow_value_textView)
        cloudTextView = findViewById(R.id.weather_details_cloud_value_textView)
        windTextView = findViewById(R.id.weather_details_wind_value_textView)
        windDirectionTextView = findViewById(R.id.weather_details_wind_stock_value_textView)
        sunriseBorderTextView = findViewById(R.id.weather_details_sunrise_border_textView)
        sunsetBorderTextView = findViewById(R.id.weather_details_sunset_border_textView)
        rainBorderTextView = findViewById(R.id.weather_details_rain_border_textView)
        snowBorderTextView = findViewById(R.id.weather_details_snow_border_textView)
        curveView = findViewById(R.id.weather_details_top_curveView)

        //curve height
        if (GlobalApplication.curveViewTopFlagLayout) {
            // When the flag is set, the curve is 40 dp tall, converted to pixels for the current
            // screen density.
            curveView.layoutParams.height = helper.dpsToPixels(this@WeatherDetailsActivity, 40)
        } else {
            curveView.layoutParams.height = 0
        }

        // The background drawable is looked up by the name held in GlobalApplication. getIdFromRes
        // falls back to dummy_empty, so getDrawable always receives a resource id from this
        // package.
        val imageId = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
        val drawable: Drawable = resources.getDrawable(imageId)
        backgroundImageView.setImageDrawable(drawable)
        backgroundImageView.requestLayout()
        //Margin
        val mLayoutParams = backgroundImageView.layoutParams
        (mLayoutParams as ViewGroup.MarginLayoutParams).height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
        (mLayoutParams as ViewGroup.MarginLayoutParams).width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
        // The width and height come from GlobalApplication values converted with toInt. The params
        // object is set back on the view so the new size takes effect.
        backgroundImageView.layoutParams = mLayoutParams
        backgroundImageView.requestLayout()

        //Right Image
        val layout = findViewById<ConstraintLayout>(R.id.weather_details_background_image_constraintLayout)
        // clone copies the layout's existing constraints, so the two connects below change only
        // the image's end and bottom anchors, and applyTo writes the result back.
        val set = ConstraintSet()
        set.clone(layout)
        // Pins the image's end edge to the parent's end, with the configured right margin.
        set.connect(backgroundImageView.id,
                    ConstraintSet.END , ConstraintSet.PARENT_ID,
                    ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())

        // Pins the image's bottom edge to the parent's bottom, with the configured bottom margin.
        set.connect(backgroundImageView.id,
                    ConstraintSet.BOTTOM , ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())

        set.applyTo(layout)
        layout.requestLayout()
    }
    //Get Drawable ID According to its name (Divided Into :: String, Context, String)
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        // getIdentifier returns 0 when no resource of that name and type exists, and a
        // RuntimeException is handled the same way: both cases return dummy_empty. For example, a
        // name with no matching drawable gives 0, which becomes dummy_empty.
        var id = 0
        try {
            id = context.resources.getIdentifier(name, defType, context.packageName)
            if (id != 0) {
                Log.e("found", "getIdFromRes")
            } else {
                id = R.drawable.dummy_empty
                Log.e("NotFound", "getIdFromRes")
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            id = R.drawable.dummy_empty

        }
        return id
    }

    /**
     * Installs the toolbar as the support action bar, shows the up arrow, makes it call
     * onBackPressed, and sets a black title of the form "Heute, <date>" or "<weekday>, <date>".
     */
    private fun toolBarView() {
        val toolbar = findViewById<Toolbar>(R.id.weather_details_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            // dayInAlphabet and dateInString were both set in onCreate, so this title is complete
            // only because toolBarView runs after onCreate has read the extras.
            it.title = "$dayInAlphabet, $dateInString"
            (toolbar.getChildAt(0) as TextView).textSize = 18f
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The tint color is passed through ColorConfig().isValidColorHex before parsing. SRC_ATOP
        // keeps the icon's shape and replaces its color.
        toolbar.navigationIcon?.setColorFilter(
            Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.weatherTintColor)),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * The top image area is half the screen height in pixels; for example, a height of 1920 gives
     * 960. The picture itself is chosen from the entity's icon letter.
     */
    private fun topImageView() {
        topImageMainRelativeLayout.layoutParams.height = screenHeight / 2
        topImageMainRelativeLayout.requestLayout()

        if (today == "WEATHER_ITEM_FIRST") {
            imageNameByIcon(weatherTodayObject.wetter.icon)
        } else {
            imageNameByIcon(weatherItem.wetter.icon)
        }
    }

    //Get screen Size
    private fun screenSize() {
        // Reads the default display's pixel size into screenHeight and screenWidth for
        // topImageView.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }

    /**
     * For the current day a single temperature is shown; for a forecast day the low and high are
     * joined. For example, 3 and 11 give "3 - 11°C".
     */
    private fun topDetailsView() {
        if (today == "WEATHER_ITEM_FIRST") {
            iconTextView.text = weatherTodayObject.wetter.icon
            val temperatureValue = weatherTodayObject.temperatur.aktuell.toString() + "°C"
            tempDetailsTextView.text = temperatureValue
            detailsTextView.text = weatherTodayObject.wetter.text
        } else {
            iconTextView.text = weatherItem.wetter.icon
            val temperatureMinMaxValue = weatherItem.temperatur.tiefstwert.toString() + " - " + weatherItem.temperatur.hoechstwert.toString() + "°C"
            tempDetailsTextView.text = temperatureMinMaxValue
            detailsTextView.text = weatherItem.wetter.text
        }
    }

    /**
     * Only the current-day record carries a sunrise time, so on that path the row is given a 44 dp
     * height and the time text gets " Uhr" appended. On the forecast path the row and its border
     * are shrunk instead.
     */
    private fun sunriseView() {
        if (today == "WEATHER_ITEM_FIRST") {
            sunriseLinearLayout.layoutParams.height = helper.dpsToPixels(this@WeatherDetailsActivity, 44)
            sunriseLinearLayout.requestLayout()
            var timeValue = helper.getTimeOnly(weatherTodayObject.sonnenaufgang.toLong())
            timeValue += " Uhr"
            sunriseTextView.text = timeValue
        } else {
            // Sets the row and its border to the height held in mainConfig.zeroFloat. The sunrise
            // text is not filled on this path.
            sunriseLinearLayout.layoutParams.height = mainConfig.zeroFloat
            sunriseBorderTextView.layoutParams.height = mainConfig.zeroFloat
            sunriseLinearLayout.requestLayout()
        }
    }

    /**
     * Mirrors sunriseView: on the current-day path it shows sonnenuntergang formatted by helper;
     * on the forecast path it shrinks the row and its border.
     */
    private fun sunsetView() {
        if (today == "WEATHER_ITEM_FIRST") {
            sunsetLinearLayout.layoutParams.height = helper.dpsToPixels(this@WeatherDetailsActivity, 44)
            sunsetLinearLayout.requestLayout()
            var timeValue = helper.getTimeOnly(weatherTodayObject.sonnenuntergang.toLong())
            timeValue += " Uhr"
            sunsetTextView.text = timeValue
        } else {
            sunsetLinearLayout.layoutParams.height = mainConfig.zeroFloat
            sunsetBorderTextView.layoutParams.height = mainConfig.zeroFloat
            sunsetLinearLayout.requestLayout()
        }
    }

    /**
     * Shows tiefstwert with a "°C" suffix. The field has the same name in both entities, so only
     * the source object differs.
     */
    private fun lowTempView() {
        if (today == "WEATHER_ITEM_FIRST") {
            val valueTemperature = weatherTodayObject.temperatur.tiefstwert.toString() + "°C"
            lowTempTextView.text = valueTemperature
        } else {
            val valueTemperature = weatherItem.temperatur.tiefstwert.toString() + "°C"
            lowTempTextView.text = valueTemperature
        }
    }

    /**
     * Shows hoechstwert with a "°C" suffix, read from whichever entity the `today` flag selects.
     */
    private fun highTempView() {
        if (today == "WEATHER_ITEM_FIRST") {
            val valueTemperature = weatherTodayObject.temperatur.hoechstwert.toString() + "°C"
            highTempTextView.text = valueTemperature
        } else {
            val valueTemperature = weatherItem.temperatur.hoechstwert.toString() + "°C"
            highTempTextView.text = valueTemperature
        }
    }

    /**
     * Shows luftfeuchtigkeit followed by "%".
     */
    private fun humidityView() {
        if (today == "WEATHER_ITEM_FIRST") {
            val humidity = weatherTodayObject.luftfeuchtigkeit.toString() + "%"
            humidityTextView.text = humidity
        } else {
            val humidity = weatherItem.luftfeuchtigkeit.toString() + "%"
            humidityTextView.text = humidity
        }
    }

    /**
     * Shows luftdruck followed by " hPa".
     */
    private fun atmosphericPressure() {
        if (today == "WEATHER_ITEM_FIRST") {
            val pressure = weatherTodayObject.luftdruck.toString() + " hPa"
            pressureTextView.text = pressure
        } else {
            val pressure = weatherItem.luftdruck.toString() + " hPa"
            pressureTextView.text = pressure
        }
    }

    //Rain & Snow
    private fun rainOrSnow() {
        // The current-day record holds rain and snow under niederschlag, while the forecast record
        // holds them directly. Both are compared as strings, not as numbers.
        val rain: String
        val snow: String
        if (today == "WEATHER_ITEM_FIRST") {
            rain = weatherTodayObject.niederschlag.regen
            snow = weatherTodayObject.niederschlag.schnee
        } else {
            rain = weatherItem.regen
            snow = weatherItem.schnee
        }

        // The branches are tested in order. For example, rain "0.3" with snow "0" fails the first
        // two and matches the third, so only the snow row is shrunk.
        if (rain == zeroValue && snow == zeroValue) {
            rainLinearLayout.layoutParams.height = mainConfig.zeroFloat
            rainBorderTextView.layoutParams.height = mainConfig.zeroFloat
            rainLinearLayout.requestLayout()
            snowLinearLayout.layoutParams.height = mainConfig.zeroFloat
            snowBorderTextView.layoutParams.height = mainConfig.zeroFloat
            snowLinearLayout.requestLayout()
        } else if (rain == zeroValue && snow != zeroValue) {
            rainLinearLayout.layoutParams.height = mainConfig.zeroFloat
            rainBorderTextView.layoutParams.height = mainConfig.zeroFloat
            rainLinearLayout.requestLayout()
        } else if (rain != zeroValue && snow == zeroValue) {
            snowLinearLayout.layoutParams.height = mainConfig.zeroFloat
            snowBorderTextView.layoutParams.height = mainConfig.zeroFloat
            snowLinearLayout.requestLayout()
        } else if (rain == "N/A" && snow == "N/A"){
            rainLinearLayout.layoutParams.height = mainConfig.zeroFloat
            rainBorderTextView.layoutParams.height = mainConfig.zeroFloat
            rainLinearLayout.requestLayout()
            snowLinearLayout.layoutParams.height = mainConfig.zeroFloat
            snowBorderTextView.layoutParams.height = mainConfig.zeroFloat
            snowLinearLayout.requestLayout()
        }

        // The texts are set even for shrunk rows, so a hidden row still holds a value such as "0
        // mm".
        rainTextView.text = rain + " mm"
        snowTextView.text = snow + " mm"
    }

    /**
     * Shows bewoelkung.text from whichever entity the flag selects.
     */
    private fun cloudView() {
        if (today == "WEATHER_ITEM_FIRST") {
            cloudTextView.text = weatherTodayObject.bewoelkung.text
        } else {
            cloudTextView.text = weatherItem.bewoelkung.text
        }
    }

    /**
     * Joins the wind name and speed. For example, a name plus kmh 12 gives "<name> - 12 km/h".
     */
    private fun windView() {
        if (today == "WEATHER_ITEM_FIRST") {
            var windValue = weatherTodayObject.wind.name
            windValue += " - " + weatherTodayObject.wind.kmh.toString() + " km/h"
            windTextView.text = windValue
        } else {
            var windValue = weatherItem.wind.name
            windValue += " - " + weatherItem.wind.kmh.toString() + " km/h"
            windTextView.text = windValue
        }
    }

    /**
     * Shows wind.richtungText from whichever entity the flag selects.
     */
    private fun windDirectionView() {
        if (today == "WEATHER_ITEM_FIRST") {
            windDirectionTextView.text = weatherTodayObject.wind.richtungText
        } else {
            windDirectionTextView.text = weatherItem.wind.richtungText
        }
    }

    /**
     * Maps the entity's icon letter to a drawable, with some letters sharing one image. A letter
     * not listed matches no branch, so the image view keeps whatever it showed before.
     */
    private fun imageNameByIcon(iconValue: String) {
        when (iconValue) {
            "B", "C" -> topImageView.setImageResource(R.drawable.b_c_klar_)
            "F" -> topImageView.setImageResource(R.drawable.f_windig)
            "G" -> topImageView.setImageResource(R.drawable.g_frost)
            "H", "I" -> topImageView.setImageResource(R.drawable.h_i_leicht_bewoelkt)
            "M" -> topImageView.setImageResource(R.drawable.m_nebel)
            "N" -> topImageView.setImageResource(R.drawable.n_bewoelkt)
            "O", "Z" -> topImageView.setImageResource(R.drawable.o_z_gewitter)
            "Q" -> topImageView.setImageResource(R.drawable.q_leichter_regen)
            "R" -> topImageView.setImageResource(R.drawable.r_regen)
            "S", "T" -> topImageView.setImageResource(R.drawable.s_t_sturm)
            "U" -> topImageView.setImageResource(R.drawable.u_leichter_schnee)
            "W" -> topImageView.setImageResource(R.drawable.w_schnee)
            "X" -> topImageView.setImageResource(R.drawable.x_hagel)
            "Y" -> topImageView.setImageResource(R.drawable.y_bewoelkt)
        }
    }

}
