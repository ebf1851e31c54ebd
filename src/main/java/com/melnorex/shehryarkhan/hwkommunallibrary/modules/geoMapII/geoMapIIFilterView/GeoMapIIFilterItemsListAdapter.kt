/*
 * Shows a list of GeoMapIIFilterSelectedDataModel entries as checkable text rows and lets the user
 * toggle them. Binding draws each row from the item's isSelected flag. A tap flips the row's
 * checked state, writes the new flag back into the item, adds the item to or removes it from
 * checkedItems, and then hands it to listener. Items are changed in place, so anything holding the
 * same objects sees the new flags.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.NewsFilterItemClickListener

/**
 * activity is the context for inflating rows and for loading the check-mark drawable.
 */
class GeoMapIIFilterItemsListAdapter(
    private var activity: Activity,
    private val geoMapIIFilterObject: List<GeoMapIIFilterSelectedDataModel>,
    private var dashboardItem: DashboardEntity? = null,
   /**
   * Invoked with the item after its selection was toggled
   */
    val listener:(GeoMapIIFilterSelectedDataModel) -> Unit) :
    RecyclerView.Adapter<GeoMapIIFilterItemsListAdapter.CustomGeoMapIIFilterViewHolder>() {

    /**
     * Must be set through setItemClickListener before CustomGeoMapIIFilterViewHolder.onClick runs;
     * otherwise reading this lateinit property throws.
     */
    private lateinit var mItemClickListener: NewsFilterItemClickListener
/**
 * Holds only items switched on by taps in this adapter, in tap order. Items bound as already
 * selected are not added at the start, and nothing here clears the list.
 */
var checkedItems = arrayListOf<GeoMapIIFilterSelectedDataModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomGeoMapIIFilterViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.news_filter_item, parent, false)
        return CustomGeoMapIIFilterViewHolder(view)
    }

    override fun getItemCount(): Int = geoMapIIFilterObject.size

    /**
     * Text, checked state and check mark are set again on every bind because a recycled row still
     * shows the previous item's state.
     */
    override fun onBindViewHolder(holder: CustomGeoMapIIFilterViewHolder, position: Int) {
        val item = geoMapIIFilterObject[position]
holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).text = item?.title.toString()
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = item?.isSelected ?: false

        if (item?.isSelected!!){
            val unwrappedDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
            // Color.parseColor throws IllegalArgumentException if
            // GlobalApplication.geomapTwoTintColor is not a color string it recognizes, for
            // example "ff0000" without the leading #.
            DrawableCompat.setTint(
                wrappedDrawable,
                Color.parseColor(GlobalApplication.geomapTwoTintColor)
            )
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                .setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true
        }else{
            // A transparent check mark keeps a recycled row from showing the previous item's mark.
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                .setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false
        }

        // This replaces the listener installed in CustomGeoMapIIFilterViewHolder's init block,
        // because a view keeps a single OnClickListener. Taps on bound rows run this lambda, not
        // mItemClickListener.
        holder.view
            .findViewById<CheckedTextView>(R.id.news_filter_item_textView)
            .setOnClickListener {

                println("beforecheckedItems $checkedItems.size" + (checkedItems.size))

                // The view's current checked state, not item.isSelected, decides which way the
                // toggle goes.
                if (!holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked) {
                    val unwrappedDrawable =
                        AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
                    val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
                    DrawableCompat.setTint(
                        wrappedDrawable,
                        Color.parseColor(GlobalApplication.geomapTwoTintColor)
                    )
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                        .setCheckMarkDrawable(R.drawable.ic_check_mark)
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                        true
item?.isSelected =true
                    checkedItems.add(item)
                }else{
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                        .setCheckMarkDrawable(android.R.color.transparent)
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                        false
                    item?.isSelected =false
                    // remove uses data-class equality on title and id only, so it drops the first
                    // entry with the same pair. An item bound as selected and never added leaves
                    // the list unchanged.
                    checkedItems.remove(item)
                }
                println("clikjkkik  onClick $position")

                println("aftercheckedItems $checkedItems.size" + (checkedItems.size))
listener(item!!)
            }

    }


    fun setItemClickListener(ic: NewsFilterItemClickListener) {
        mItemClickListener = ic
    }

   /**
    * Forwards clicks to mItemClickListener with layoutPosition, the row's position in the current
    * layout.
    */
   inner class CustomGeoMapIIFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val itemTextView : CheckedTextView = view.findViewById(R.id.news_filter_item_textView) as CheckedTextView
        init {
            itemTextView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            mItemClickListener.onItemClick(v!!, layoutPosition)
        }
    }
}
