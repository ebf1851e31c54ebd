/*
 * Supplies the rows of a settings list from one mixed list in which each element is either a
 * section header or an entry. Headers render as a plain title, and entries render as a title with
 * a tinted chevron. Entries titled mainConfig.dateschutz or mainConfig.impresum are greyed and
 * disabled when their global URL is empty, unless micrositeFlag is set. A row titled with the
 * global version string loses its background and chevron. Clicks on an entry's title go to the
 * listener given at construction, with that element and its position.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings

import android.content.Context
import android.graphics.Color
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo.SettingsActivity

class SettingsAdapter : BaseAdapter {

    private var context: Context? = null
    /**
     * Rows in display order, where the adapter position is the list index; getCount, getItem and
     * getView all dereference it with !!.
     */
    private var item: ArrayList<SettingsActivity.Item>? = null
    private var originalItem: ArrayList<SettingsActivity.Item>? = null

    /**
     * Assigned only by the four-argument constructor.
     */
    private lateinit var mItemTextViewClickListener: SettingsItemClickListener
    /**
     * When true, the dateschutz and impresum entries stay enabled and black whether or not their
     * URLs are set.
     */
    private var micrositeFlag: Boolean = false
    private val mainConfig = MainConfig()

    interface SettingsItemClickListener{
        fun onItemTextViewClick(itemSettings: SettingsActivity.Item, pos: Int)
    }

    constructor() : super()

    constructor(context: Context, item: ArrayList<SettingsActivity.Item>, mItemTextViewClickListener: SettingsItemClickListener, micrositeFlag: Boolean) : super(){
        this.context = context
        this.item = item
        this.mItemTextViewClickListener = mItemTextViewClickListener
        this.micrositeFlag = micrositeFlag
    }

    override fun getCount(): Int {
        return item!!.size
    }

    override fun getItem(position: Int): Any {
        return item?.get(position)!!
    }

    /**
     * The position doubles as the row id, so ids shift whenever elements are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so every call inflates a new row.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val i = item?.get(position)

        // isSection picks the layout, and the element is then cast to SectionItem or EntryItem, so
        // an element whose flag disagrees with its class throws ClassCastException.
        if (i?.isSection!!) {
                    val view = inflater.inflate(R.layout.settings_section_item, parent, false)
                    val sectioniTextview = view.findViewById<View>(R.id.settings_section_item_textView) as TextView
                    sectioniTextview.text = (item!![position] as SettingsActivity.SectionItem).title
                    return view
                } else {
                    val view = inflater.inflate(R.layout.settings_item, parent, false)
                    val itemTextview = view.findViewById<View>(R.id.settings_item_textView) as TextView
                    val itemImageView = view.findViewById<View>(R.id.settings_indicator_imageView) as ImageView
                    // getColor(int, Theme) exists only from API 23; older releases use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        itemImageView.setColorFilter(GlobalApplication.resoursesIn!!.getColor(R.color.colorDefaultTint, null))
                    } else {
                        itemImageView.setColorFilter(GlobalApplication.resoursesIn!!.getColor(R.color.colorDefaultTint))
                    }
                    itemImageView.setImageResource(R.drawable.ic_chevron_right_24dp)
                    itemTextview.text = (item!![position] as SettingsActivity.EntryItem).title
                    val SettingsItemText = (item!![position] as SettingsActivity.EntryItem).title
                    // Example: with micrositeFlag false and an empty datenschutzUrl, this row is
                    // drawn in defaultGrayColor and disabled, so touches on it raise no click.
                    if(SettingsItemText == mainConfig.dateschutz){
                        if(micrositeFlag){
                            itemTextview.setTextColor(Color.BLACK)
                            itemTextview.isEnabled = true
                        }else{
                            // Because of !!, a null URL throws here instead of counting as empty.
                            if(GlobalApplication.datenschutzUrl!!.length == 0){
                                itemTextview.setTextColor(Color.parseColor(mainConfig.defaultGrayColor))
                                itemTextview.isEnabled = false
                            }else{
                                itemTextview.setTextColor(Color.BLACK)
                                itemTextview.isEnabled = true
                            }
                        }
                    }
                    // Same rule as the dateschutz row, driven by impressumUrl.
                    if(SettingsItemText == mainConfig.impresum){
                        if(micrositeFlag){
                            itemTextview.setTextColor(Color.BLACK)
                            itemTextview.isEnabled = true
                        }else{
                            if(GlobalApplication.impressumUrl!!.length == 0){
                                itemTextview.setTextColor(Color.parseColor(mainConfig.defaultGrayColor))
                                itemTextview.isEnabled = false
                            }else{
                                itemTextview.setTextColor(Color.BLACK)
                                itemTextview.isEnabled = true
                            }
                        }
                    }
                    // The length check keeps an empty version string from matching an entry whose
                    // title is also empty.
                    if(GlobalApplication.version!!.length > 0) {
                        if (SettingsItemText == GlobalApplication.version) {
                            // The row loses its background and chevron, but the click listener
                            // below is still attached.
                            itemTextview.background = null
                            itemImageView.visibility = View.GONE
                        }
                    }
                    // Each new row gets a listener that captures its position and reads the
                    // element again from item at click time.
                    itemTextview.setOnClickListener {
                        mItemTextViewClickListener.onItemTextViewClick(item!![position] as SettingsActivity.EntryItem, position)
                    }
                    return view
                }
    }
}
