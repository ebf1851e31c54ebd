/*
 * Shows a fixed list of selectable filter entries, one row each, with a checkable text view.
 * Binding copies each entry's isSelected flag into the row's check state and check mark. A tap
 * flips the row, writes the new flag back onto the entry, adds the entry to checkedItems or
 * removes it, and then passes the entry to the listener lambda. The entries are the caller's own
 * objects, so flags set by taps here show up wherever those objects are read.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.abfallInterface.AbfallFilterItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity

class AbfallTypeFilterItemsListAdapter(
    private var activity: Activity,
    private val abfallFilterObject: List<AbfallTypeFilterSelectedDataModel>,
    private var dashboardItem: DashboardEntity? = null,
    val listener: (AbfallTypeFilterSelectedDataModel) -> Unit
) : RecyclerView.Adapter<AbfallTypeFilterItemsListAdapter.CustomAbfallTypeFilterViewHolder>() {

    private lateinit var mItemClickListener: AbfallFilterItemClickListener
    /**
     * Holds only entries switched on by taps in this adapter, not entries already selected when
     * passed in. Removal matches by data-class equality, which compares title and id only.
     */
    var checkedItems: ArrayList<AbfallTypeFilterSelectedDataModel> = arrayListOf()



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomAbfallTypeFilterViewHolder {
        val mView = LayoutInflater.from(activity).inflate(R.layout.abfall_filter_item, parent, false)
        return CustomAbfallTypeFilterViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return abfallFilterObject.size
    }

    /**
     * Both branches below set the text, checked state and check mark from the entry, because a
     * recycled row would otherwise keep the look of the entry it showed before.
     */
    override fun onBindViewHolder(holder: CustomAbfallTypeFilterViewHolder, position: Int) {
        val abfallInnerItem: AbfallTypeFilterSelectedDataModel = abfallFilterObject[position]

        holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).text = abfallInnerItem.title
        holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).isChecked = abfallInnerItem.isSelected

        if (abfallInnerItem.isSelected){
            val drawable: Drawable = AppCompatResources.getDrawable(
                activity,
                R.drawable.ic_check_mark
            )!!
            // Color.parseColor throws IllegalArgumentException if abfallTintColor is not a valid
            // color string. The !! above throws if the drawable cannot be loaded.
            DrawableCompat.setTint(
                DrawableCompat.wrap(drawable),
                Color.parseColor(GlobalApplication.abfallTintColor)
            )
            holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).isChecked = true
        }

        else{
            // A transparent color resource used as the check mark leaves no visible mark.
            holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).isChecked = false
        }

        // This listener is set again on every bind, so the lambda uses the entry most recently
        // bound to this row.
        holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).setOnClickListener {

            println("beforecheckedItems $checkedItems" + ".size" + checkedItems.size)

            // The direction of the toggle comes from the view's check state, not the entry's flag;
            // binding keeps the two equal. Example: tapping an unchecked row once shows the mark,
            // sets isSelected to true and adds one entry to checkedItems; a second tap undoes all
            // three.
            if (!holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).isChecked) {
                val drawable: Drawable = AppCompatResources.getDrawable(
                    activity,
                    R.drawable.ic_check_mark
                )!!
                DrawableCompat.setTint(
                    DrawableCompat.wrap(drawable),
                    Color.parseColor(GlobalApplication.abfallTintColor)
                )
                holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
                holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).isChecked = true

                abfallInnerItem.isSelected = true
                checkedItems.add(abfallInnerItem)
            }
            else{
                holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
                holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView).isChecked = false
                abfallInnerItem.isSelected = false
                checkedItems.remove(abfallInnerItem)

            }
            println("clikjkkik  onClick " + position)

            println("aftercheckedItems $checkedItems" + ".size" + checkedItems.size)

            // This runs after either branch, so the listener can read the new state from
            // isSelected.
            listener.invoke(abfallInnerItem)
        }
    }

    inner class CustomAbfallTypeFilterViewHolder(val view: View)
        : RecyclerView.ViewHolder(view), View.OnClickListener {

        private var itemTextView: CheckedTextView = view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView)

        init {
            itemTextView.setOnClickListener(this)
         }

        /**
         * setItemClickListener must be called first, because reading the lateinit field before
         * then throws UninitializedPropertyAccessException.
         */
        override fun onClick(v: View) {
            mItemClickListener.onItemClick(v, layoutPosition)
        }
    }

    fun setItemClickListener(ic: AbfallFilterItemClickListener) {
        this.mItemClickListener = ic
    }
}
