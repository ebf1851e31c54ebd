/*
 * Shows a small floating popup where the user picks one of three map view types (standard,
 * satellite or grounds) and reports each pick to a listener. newInstance packs the titles, the
 * starting type and a window offset into the fragment arguments. onCreateView reads them back,
 * places the window, binds the views and applies the starting highlight. Each row click first
 * calls the matching listener method on activityInstance, then runs one of the three selection
 * helpers, which keep one indicator visible and one title coloured as selected.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

/**
 * The type argument is the nested listener interface, whose three methods the row click handlers
 * call on activityInstance.
 */
class MapViewTypeCustomDialog : BaseDialogFragment<MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener>() {

    /**
     * Nullable because it is only assigned once onCreateView inflates the layout; every later
     * access in that method asserts it with !!.
     */
    private var root: View? = null
    private lateinit var standardLinearLayout: LinearLayout
    private lateinit var satelliteLinearLayout: LinearLayout
    private lateinit var groundsLinearLayout: LinearLayout
    private lateinit var standardTextView: TextView
    private lateinit var satelliteTextView: TextView
    private lateinit var groundsTextView: TextView
    private lateinit var standardView: View
    private lateinit var satelliteView: View
    private lateinit var groundsView: View
    private lateinit var mainConstraintLayout: ConstraintLayout
    private lateinit var titleTextView: TextView
    /**
     * Supplies colour strings for Color.parseColor, which throws IllegalArgumentException on any
     * string it cannot parse, so a bad value fails when the view is built or a row is clicked.
     */
    private val mainConfig: MainConfig = MainConfig()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false: the fragment machinery adds the returned view itself, and
        // attaching it here as well would add it twice.
        root = inflater.inflate(R.layout.map_type_custom_dialog, container, false)
        root?.setBackgroundColor(Color.parseColor(mainConfig.customDialogBackgroundColor))

        val w: Window = dialog!!.window!!
        val wlp: WindowManager.LayoutParams = w.attributes
        // With END gravity, x is measured inward from the right edge and y down from the top, so x
        // = 16 and y = 100 put the popup 16 px in from the right and 100 px down.
        wlp.gravity = Gravity.TOP or Gravity.END
        // arguments is asserted with !!, so the dialog must be created through newInstance, or
        // these reads throw a NullPointerException.
        wlp.x = arguments!!.getInt("windowPositionX")
        wlp.y = arguments!!.getInt("windowPositionY")
        // The transparent window background plus zero dim shows only the inflated layout, and the
        // screen behind it stays fully visible and undimmed.
        val d = ColorDrawable(Color.TRANSPARENT)
        dialog!!.window!!.setBackgroundDrawable(d)
        dialog!!.window!!.setDimAmount(0f)

        mainConstraintLayout = root!!.findViewById(R.id.map_view_type_custom_dialog_constraintView)
        standardLinearLayout = root!!.findViewById(R.id.map_view_type_custom_dialog_standard_linearLayout)
        satelliteLinearLayout = root!!.findViewById(R.id.map_view_type_custom_dialog_satellite_linearLayout)
        groundsLinearLayout = root!!.findViewById(R.id.map_view_type_custom_dialog_grounds_linearLayout)
        standardView = root!!.findViewById(R.id.map_view_type_custom_dialog_standard_view)
        satelliteView = root!!.findViewById(R.id.map_view_type_custom_dialog_satellite_view)
        groundsView = root!!.findViewById(R.id.map_view_type_custom_dialog_grounds_view)

        standardView.visibility = View.VISIBLE

        titleTextView = root!!.findViewById(R.id.map_view_type_custom_dialog_title_textView)
        standardTextView = root!!.findViewById(R.id.map_view_type_custom_dialog_standard_textView)
        satelliteTextView = root!!.findViewById(R.id.map_view_type_custom_dialog_satellite_textView)
        groundsTextView = root!!.findViewById(R.id.map_view_type_custom_dialog_grounds_textView)

        titleTextView.text = arguments!!.getString("title")

        standardTextView.text = arguments!!.getString("standardTitle")
        satelliteTextView.text = arguments!!.getString("satelliteTitle")
        groundsTextView.text = arguments!!.getString("groundsTitle")
        // The match is case-sensitive, so null, "STANDARD", "satellite" or any other value falls
        // through to the standard highlight.
        when (arguments!!.getString("selectedType")) {
            "SATELLITE" -> {
                satelliteSelected()
            } "GROUNDS" -> {
                groundsSelected()
            } else -> {
                standardSelected()
            }
        }

        // The listener is told before the highlight moves, and the dialog is not dismissed here,
        // so it stays open and shows the new choice.
        standardLinearLayout.setOnClickListener {
            System.out.println("standardLinearLa    youtstandardLinearLayout" +arguments!!.getString("title") + arguments!!.getString("standardTitle"))
            activityInstance!!.onStandardClicked(this)
            standardSelected()
        }

        satelliteLinearLayout.setOnClickListener {
            System.out.println("satelliteLinearLayout    youtstandardLinearLayout" +arguments!!.getString("title") + arguments!!.getString("standardTitle"))
            activityInstance!!.onSatelliteClicked(this)
            satelliteSelected()
        }

        groundsLinearLayout.setOnClickListener {
            System.out.println("groundsLinearLayout    youtstandardLinearLayout" +arguments!!.getString("title") + arguments!!.getString("standardTitle"))
            activityInstance!!.onGroundsClicked(this)
            groundsSelected()
        }

        return root
    }

    /**
     * The three helpers must stay in step: each shows exactly one indicator view and gives exactly
     * one title the selected colour. A fourth type would need a change in every helper.
     */
    private fun standardSelected() {
        standardView.visibility = View.VISIBLE
        satelliteView.visibility = View.GONE
        groundsView.visibility = View.GONE

        standardTextView.setTextColor(Color.parseColor(mainConfig.colorSelectedTypeTitleText))
        satelliteTextView.setTextColor(Color.parseColor(mainConfig.colorUnSelectedTypeTitleText))
        groundsTextView.setTextColor(Color.parseColor(mainConfig.colorUnSelectedTypeTitleText))
    }

    private fun satelliteSelected() {
        standardView.visibility = View.GONE
        satelliteView.visibility = View.VISIBLE
        groundsView.visibility = View.GONE


        standardTextView.setTextColor(Color.parseColor(mainConfig.colorUnSelectedTypeTitleText))
        satelliteTextView.setTextColor(Color.parseColor(mainConfig.colorSelectedTypeTitleText))
        groundsTextView.setTextColor(Color.parseColor(mainConfig.colorUnSelectedTypeTitleText))

    }

    private fun groundsSelected() {
        standardView.visibility = View.GONE
        satelliteView.visibility = View.GONE
        groundsView.visibility = View.VISIBLE

        standardTextView.setTextColor(Color.parseColor(mainConfig.colorUnSelectedTypeTitleText))
        satelliteTextView.setTextColor(Color.parseColor(mainConfig.colorUnSelectedTypeTitleText))
        groundsTextView.setTextColor(Color.parseColor(mainConfig.colorSelectedTypeTitleText))
    }

    /**
     * Each callback receives the dialog instance, so the receiver can dismiss it or tell apart
     * several open dialogs.
     */
    interface OnMapViewTypeDialogFragmentClickListener {
        fun onGroundsClicked(dialog: MapViewTypeCustomDialog)

        fun onSatelliteClicked(dialog: MapViewTypeCustomDialog)

        fun onStandardClicked(dialog: MapViewTypeCustomDialog)
    }

    companion object {
        /**
         * The keys written here must match the strings read in onCreateView. selectedType should
         * be "SATELLITE" or "GROUNDS" to preselect those rows, and any other value highlights
         * standard.
         */
        fun newInstance(
            title: String,
            standardTitle: String,
            satelliteTitle: String,
            groundsTitle: String,
            selectedType: String,
            windowPositionX: Int,
            windowPositionY: Int
        ): MapViewTypeCustomDialog {
            val dialogFragment = MapViewTypeCustomDialog()
            val args = Bundle()
            args.putString("title", title)
            args.putString("standardTitle", standardTitle)
            args.putString("satelliteTitle", satelliteTitle)
            args.putString("groundsTitle", groundsTitle)
            args.putString("selectedType", selectedType)
            args.putInt("windowPositionX", windowPositionX)
            args.putInt("windowPositionY", windowPositionY)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
