/*
 * Shows a list of filter entries as check-marked text rows and tracks which ones the user ticks.
 * Each GeoMapIFilterSelectedDataModel from the given list is bound to a CheckedTextView, and its
 * check mark is restored from the model's isSelected flag. On each tap the adapter flips that
 * flag, adds the model to checkedItems or removes it, and passes it to the listener lambda. The
 * models are the caller's own objects and are changed in place, so the caller sees the new
 * isSelected values.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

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
 * The listener lambda runs on every tap and gets the tapped model after its isSelected flag and
 * checkedItems have been updated.
 */
class GeoMapIFilterItemsListAdapter(private var activity: Activity, private val geoMapIFilterObject : List<GeoMapIFilterSelectedDataModel>, private var dashboardItem: DashboardEntity? = null, val listener : (GeoMapIFilterSelectedDataModel) -> Unit) : RecyclerView.Adapter<GeoMapIFilterItemsListAdapter.CustomGeoMapIFilterViewHolder>() {

    /**
     * Set through setItemClickListener; the holder's onClick reads it, so it must be set before
     * that runs or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemClickListener: NewsFilterItemClickListener

    /**
     * Holds only models ticked by a tap in this adapter; models that arrive already selected are
     * not added when bound. Removal matches on title and id only, since isSelected is declared
     * outside the constructor and so is not part of equals.
     */
    var checkedItems = ArrayList<GeoMapIFilterSelectedDataModel>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomGeoMapIFilterViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.news_filter_item, parent, false)
        return CustomGeoMapIFilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return geoMapIFilterObject.size
    }

    override fun onBindViewHolder(holder: CustomGeoMapIFilterViewHolder, position: Int) {
        val item = geoMapIFilterObject[position]

        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).text = item?.title.toString()
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = item?.isSelected ?: false
        if(item.isSelected){
            val unwrappedIcon = AppCompatResources.getDrawable(activity,R.drawable.ic_check_mark)
            val wrappedIcon = DrawableCompat.wrap(unwrappedIcon!!)
            // Color.parseColor throws IllegalArgumentException if the tint string is not a colour
            // it can parse.
            DrawableCompat.setTint(wrappedIcon, Color.parseColor(GlobalApplication.geomapOneTintColor))
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true
        }else{
            // A transparent colour replaces the check mark to hide it, and setting it on every
            // bind clears a mark left over from a recycled row.
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false
        }

        // This replaces the listener that the holder set on the same view in its init block, so
        // after binding, taps run this block and not the holder's onClick.
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                println("beforecheckedItems " + checkedItems + ".size" + checkedItems.size)
                // The toggle direction comes from the view's checked state, which bind has just
                // matched to item.isSelected; for example, a tap on an unticked row ticks it,
                // flags the model selected and adds it to checkedItems.
                if (! holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked) {
                    val unwrappedIcon = AppCompatResources.getDrawable(activity,R.drawable.ic_check_mark)
                    val wrappedIcon = DrawableCompat.wrap(unwrappedIcon!!)
                    DrawableCompat.setTint(wrappedIcon, Color.parseColor(GlobalApplication.geomapOneTintColor))
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true
                    item?.isSelected = true
                    checkedItems.add(item)
                } else {
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
                    holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false
                    item?.isSelected = false
                    checkedItems.remove(item)
                }

                println("clikjkkik  onClick " + position)
                println("aftercheckedItems " + checkedItems + ".size" + checkedItems.size)
                // Runs after both the flag and checkedItems are updated, so the listener sees the
                // new state.
                listener.invoke(item)

            }
        })
    }

    fun setItemClickListener(ic: NewsFilterItemClickListener) {
        this.mItemClickListener = ic
    }

    /**
     * Finds the text view once, registers itself as its click listener, and forwards a tap with
     * its current layout position to mItemClickListener.
     */
    inner class CustomGeoMapIFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val itemTextView: CheckedTextView
        override fun onClick(v: View?) {
            mItemClickListener.onItemClick(v!!, layoutPosition)
        }
        init {
            itemTextView = view.findViewById(R.id.news_filter_item_textView)
            itemTextView.setOnClickListener(this)
        }
    }

}
