/*
 * Turns a list of privacy setting items into list rows. Section items get a header layout that
 * shows their title. Every other item gets a row with a tinted chevron and its entity's title.
 * Taps on that row's text go to the listener, together with the item and its position. Only the
 * four-argument constructor sets the list and the context, so getCount and getView need it to have
 * been used.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

class SettingsMicrositePrivacyListAdapter : BaseAdapter {

    /**
     * Implemented by the hosting activity, which decides what to open for the tapped entry.
     */
    interface SettingsMicroPrivacyItemClickListener {
        fun onItemTextViewClick(itemSettings: SettingsMicrositePrivacyListMainActivity.SettingPrivacyItem, pos: Int)
    }

    /**
     * Stays null when the no-argument constructor is used, and the !! in getCount, getItem and
     * getView then throws.
     */
    private var item: ArrayList<SettingsMicrositePrivacyListMainActivity.SettingPrivacyItem>? = null
    private var context: Context? = null
    private lateinit var mItemTextViewClickListener: SettingsMicroPrivacyItemClickListener

    private var micrositeFlag: Boolean = false


    private val mainConfig = MainConfig()

    private var originalItem: ArrayList<SettingsMicrositePrivacyListMainActivity.SettingPrivacyItem>? = null

    constructor() : super() {}

    constructor(
        context: Context,
        item: ArrayList<SettingsMicrositePrivacyListMainActivity.SettingPrivacyItem>,
        mItemTextViewClickListener: SettingsMicroPrivacyItemClickListener,
        micrositeFlag: Boolean
    ) : this() {
        this.context = context
        this.item = item
        this.mItemTextViewClickListener = mItemTextViewClickListener
        this.micrositeFlag = micrositeFlag
    }

    override fun getCount(): Int {
        // The count includes section rows as well as entry rows.
        return item!!.size
    }

    override fun getItem(position: Int): Any {
        return item?.get(position)!!
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the row id, so ids are only stable while the list is not
        // reordered.
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val setting_item_view: View

        // isSection picks both the layout and the cast below: a true value must come from a
        // SettingPrivacySectionItem, and a false one from a SettingPrivacyEntryItem, or the cast
        // throws ClassCastException.
        if (item?.get(position)?.isSection!!) {
            setting_item_view = inflater.inflate(R.layout.settings_section_item,
                parent, false)
            val itemSectionTextView = setting_item_view.findViewById(R.id.settings_section_item_textView) as TextView
            itemSectionTextView.text = (item!![position] as SettingsMicrositePrivacyListMainActivity.SettingPrivacySectionItem).sectionTitle

        } else {
            setting_item_view = inflater.inflate(R.layout.settings_item,
                parent, false)
            val itemTextView = setting_item_view.findViewById(R.id.settings_item_textView) as TextView
            val indicatorImageView = setting_item_view.findViewById(R.id.settings_indicator_imageView) as ImageView

            // Resources.getColor(int, Theme) only exists from API 23, so older devices take the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                indicatorImageView.setColorFilter(
                    GlobalApplication.resoursesIn!!.getColor(R.color.colorDefaultTint, null)
                )
            } else {
                indicatorImageView.setColorFilter(
                    GlobalApplication.resoursesIn!!.getColor(R.color.colorDefaultTint)
                )
            }
            indicatorImageView!!.setImageResource(R.drawable.ic_chevron_right_24dp)

            itemTextView.text = (item!![position] as SettingsMicrositePrivacyListMainActivity.SettingPrivacyEntryItem).dashboardMicrositeItemPrivacy.title

            // Only the text view gets the listener, not the whole row, and the lambda captures
            // this call's position.
            itemTextView.setOnClickListener {

                mItemTextViewClickListener.onItemTextViewClick((item!![position] as SettingsMicrositePrivacyListMainActivity.SettingPrivacyEntryItem), position)
            }
        }

        return setting_item_view
    }
}
