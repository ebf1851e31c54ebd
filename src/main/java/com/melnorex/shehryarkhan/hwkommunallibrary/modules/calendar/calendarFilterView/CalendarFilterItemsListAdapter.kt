/*
 * Shows filter entries as checkable rows and toggles an entry's selection when its row is tapped.
 * Binding sets the row text and check mark from the entry's isSelected flag. It also installs a
 * click handler that flips the view and writes the new state into the same entry object. The
 * handler then adds or removes the entry in checkedItems and passes it to the listener lambda.
 * Because the entries belong to the caller's list, a selection survives rebinding and the caller
 * can see it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView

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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarInterface.CalendarFilterItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity

class CalendarFilterItemsListAdapter(private var activity: Activity,
                                     private val calendarFilterObject: List<CalendarFilterSelectedDataModel>,
                                     private var dashboardItem: DashboardEntity? = null,
                                     val listener: (CalendarFilterSelectedDataModel) -> Unit) :
    RecyclerView.Adapter<CalendarFilterItemsListAdapter.CustomCalendarFilterViewHolder>() {
    /**
     * Starts empty and changes only through taps. Entries that are already selected when first
     * bound are not added, so this holds toggles made here, not the full selection.
     */
    var checkedItems = arrayListOf<CalendarFilterSelectedDataModel>()
    /**
     * Must be set through setItemClickListener before any holder's onClick runs, otherwise reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemClickListener: CalendarFilterItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): CustomCalendarFilterViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and the parent still
        // supplies the layout params.
        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.calendar_filter_item, parent,
                false)
        return CustomCalendarFilterViewHolder(view)
    }

    override fun getItemCount() = calendarFilterObject.size

    override fun onBindViewHolder(holder: CustomCalendarFilterViewHolder, position: Int) {
        val calendarInnerItem = calendarFilterObject[position]
        holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).text =
            calendarInnerItem?.title.toString()
        holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).isChecked =
            calendarInnerItem?.isSelected ?: false
        // A selected row shows ic_check_mark, while an unselected row gets a transparent color
        // resource so no mark is visible.
        if (calendarInnerItem?.isSelected!!) {
            val boxedDrawable: Drawable =
            AppCompatResources.getDrawable(activity,
                R.drawable.ic_check_mark)!!

            val newDrawable: Drawable = DrawableCompat.wrap(boxedDrawable)

            DrawableCompat.setTint(newDrawable,
            Color.parseColor(GlobalApplication.calendarTintColor))
            holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView)
                .setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).isChecked =
                true
        } else {
            holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView)
                .setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).isChecked =
                false
        }
        // A view keeps one click listener, so this replaces the listener set in the holder's init
        // block.
        holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView)
            .setOnClickListener {
                println("beforecheckedItems $checkedItems.size${checkedItems.size}")
                // The toggle reads the view state that the bind set from isSelected. For example,
                // an unselected entry becomes selected on the first tap and checkedItems grows
                // from 0 to 1, then a second tap brings it back to 0.
                if (!holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).isChecked) {
                    val boxedDrawable: Drawable =
                    AppCompatResources.getDrawable(activity,
                        R.drawable.ic_check_mark)!!

                    val newDrawable: Drawable = DrawableCompat.wrap(boxedDrawable)

                    DrawableCompat.setTint(newDrawable,
                    Color.parseColor(GlobalApplication.calendarTintColor))
                    holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView)
                        .setCheckMarkDrawable(R.drawable.ic_check_mark)
                    holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).isChecked =
                        true
                    calendarInnerItem.isSelected = true
                    checkedItems.add(calendarInnerItem)
                } else {
                    holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView)
                        .setCheckMarkDrawable(android.R.color.transparent)
                    holder.view.findViewById<CheckedTextView>(R.id.calendar_filter_item_textView).isChecked =
                        false
                    calendarInnerItem.isSelected = false
                    // remove uses data-class equality on title and id only, so it also matches an
                    // equal entry that is a different instance.
                    checkedItems.remove(calendarInnerItem)
                }
                println("clikjkkik  onClick $position")
                println("aftercheckedItems $checkedItems.size${checkedItems.size}")
                // Called for both select and deselect, and the callee tells them apart by
                // isSelected.
                listener.invoke(calendarInnerItem)
            }
    }

    fun setItemClickListener(ic: CalendarFilterItemClickListener) {
        mItemClickListener = ic
    }


    inner class CustomCalendarFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        private val itemTextView: CheckedTextView =
            view.findViewById<View>(R.id.calendar_filter_item_textView) as CheckedTextView

        init {
            itemTextView.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            // layoutPosition is the position as currently laid out, which can lag behind pending
            // adapter updates.
            mItemClickListener.onItemClick(v!!, layoutPosition)
        }
    }

}
