/*
 * Shows GastronomieFilterSelectedDataModel entries as check-mark rows in a RecyclerView and lets
 * the user toggle each one. Binding draws a row as checked or unchecked from the item's isSelected
 * flag. A tap flips the view, writes the new state into the caller's own item object, updates
 * checkedItems, and then calls the constructor's listener with that item. Rows are inflated from
 * the news_filter_item layout.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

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

class GastronomieFilterItemsListAdapter(
        private var activity: Activity,
        private val gastronomieFilterObject: List<GastronomieFilterSelectedDataModel>,
        private var dashboardItem: DashboardEntity? = null,
        val listener: (item: GastronomieFilterSelectedDataModel) -> Unit
) : RecyclerView.Adapter<GastronomieFilterItemsListAdapter.CustomGastronomieFilterViewHolder>() {
    /**
     * This is set through setItemClickListener and is lateinit, so a holder's onClick that runs
     * before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemClickListener: NewsFilterItemClickListener
    /**
     * Holds only the items toggled on since this adapter was created. It starts empty even when
     * items arrive preselected, so it can differ from the isSelected flags.
     */
    var checkedItems= arrayListOf<GastronomieFilterSelectedDataModel>()


    inner class CustomGastronomieFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val itemTextView: CheckedTextView

        init {
            // The layout must hold this id as a CheckedTextView, or the cast throws
            // ClassCastException.
            itemTextView = view.findViewById<View>(R.id.news_filter_item_textView) as CheckedTextView
            itemTextView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // layoutPosition is the position as last laid out, which can differ from the adapter
            // position while updates are pending.
            mItemClickListener.onItemClick(v!!, layoutPosition)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GastronomieFilterItemsListAdapter.CustomGastronomieFilterViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.news_filter_item, parent, false)
        return CustomGastronomieFilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return gastronomieFilterObject.size
    }

    override fun onBindViewHolder(holder: GastronomieFilterItemsListAdapter.CustomGastronomieFilterViewHolder, position: Int) {
        // These are the caller's objects, not copies, so flags changed here are visible to whoever
        // holds the list.
        val gastronomieInnerItem = gastronomieFilterObject[position]
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).text = gastronomieInnerItem?.title.toString()
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = gastronomieInnerItem?.isSelected ?: false

        // Both branches set the drawable and the checked state, because a recycled view keeps
        // whatever its previous row left.
        if (gastronomieInnerItem?.isSelected!!) {
            val checkMark = AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
            val wrappedDrawable = DrawableCompat.wrap(checkMark!!)
            // Color.parseColor throws IllegalArgumentException if gastronomieTintColor is not a
            // parsable color string.
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(GlobalApplication.gastronomieTintColor))
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true;
        } else {
            // The transparent color resource leaves no visible check mark.
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false;
        }

        // Each bind installs a new listener on the same text view, which replaces both the
        // previous one and the holder's listener set in init. A recycled view therefore always
        // acts on the item it was last bound to.
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setOnClickListener {
            println("beforecheckedItems $checkedItems.size${checkedItems.size}")

            // The branch follows the view's checked state, not the model's; bind keeps the two
            // equal.
            if (!holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked) {
                val checkMark = AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
                val wrappedDrawable = DrawableCompat.wrap(checkMark!!)
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor(GlobalApplication.gastronomieTintColor))
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true;
                gastronomieInnerItem.isSelected = true
                checkedItems.add(gastronomieInnerItem)
            } else {
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false;
                gastronomieInnerItem.isSelected = false
                // remove matches by equals, which for this data class compares only title and id.
                // An item that is not in the list, such as one that started selected, leaves the
                // list unchanged.
                checkedItems.remove(gastronomieInnerItem)
            }

            println("clikjkkik  onClick $position")

            println("aftercheckedItems $checkedItems.size${checkedItems.size}")

            // The listener runs after the model and checkedItems are updated, so it sees the new
            // isSelected value.
            listener(gastronomieInnerItem)
        }
    }

    fun setItemClickListener(ic: NewsFilterItemClickListener) {
        this.mItemClickListener = ic
    }
}
