/*
 * Shows district filter entries as checkable rows and keeps each entry's isSelected flag, the
 * row's check mark and checkedItems in step as the user taps. The list given to the constructor is
 * used as is, so toggling a row changes those same model objects. The caller sees each change
 * through those objects and through the listener lambda, which receives the tapped entry after
 * every toggle. onBindViewHolder draws a row from its model and then installs the toggle handler.
 * The AbfallFilterItemClickListener route through the view holder needs setItemClickListener to be
 * called first.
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

/**
 *  RecyclerView Custom Adapter
 *  ItemClickListener is for
 *  handling clicking in rows
 */

class AbfallDistrictFilterItemsListAdapter(
    private var activity: Activity,
    private val abfallFilterObject: List<AbfallDistrictFilterSelectedDataModel>,
    private var dashboardItem: DashboardEntity? = null,
    val listener: (AbfallDistrictFilterSelectedDataModel) -> Unit
) : RecyclerView.Adapter<AbfallDistrictFilterItemsListAdapter.CustomAbfallDistrictFilterViewHolder>() {

    /**
     * This is set only through setItemClickListener. Because it is lateinit, a holder click that
     * reaches onClick before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemClickListener: AbfallFilterItemClickListener
    /**
     * Gains an entry when its row is toggled on and loses it when toggled off. It starts empty, so
     * entries that arrive with isSelected already true are absent until tapped. Removal uses data
     * class equality on title and id, so when two entries share both, the first match is removed.
     */
    var checkedItems = ArrayList<AbfallDistrictFilterSelectedDataModel>()

    // This method is for
    // creating a row
    // by inflating abfall_filter_item.xml

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CustomAbfallDistrictFilterViewHolder {
        // The parent supplies the layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.abfall_filter_item, parent, false)
        return CustomAbfallDistrictFilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return abfallFilterObject.size
    }

    // Binding Data to those rows which are created
    override fun onBindViewHolder(
        holder: CustomAbfallDistrictFilterViewHolder,
        position: Int
    ) {

        // Rows map one to one onto positions in the list passed to the constructor.
        val abfallInnerItem = abfallFilterObject.get(position)

        holder.view.findViewById<CheckedTextView>(
            R.id.abfall_filter_item_textView
        ).text = abfallInnerItem?.title.toString()
        holder.view.findViewById<CheckedTextView>(
            R.id.abfall_filter_item_textView
        ).isChecked = abfallInnerItem?.isSelected ?: false

        // Rows that are not selected get a transparent check mark and are unchecked, so a recycled
        // row that was checked for another entry loses its mark.
        if (abfallInnerItem?.isSelected!!) {
            val unwrappedDrawable: Drawable? =
                AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
            val wrappedDrawable: Drawable = DrawableCompat.wrap(unwrappedDrawable!!)
            // Color.parseColor throws IllegalArgumentException if
            // GlobalApplication.abfallTintColor is not a colour string it accepts, so that value
            // must be valid before any selected row is bound.
            DrawableCompat.setTint(wrappedDrawable,
                Color.parseColor(GlobalApplication.abfallTintColor)
            )
            holder.view.findViewById<CheckedTextView>(
                R.id.abfall_filter_item_textView
            ).setCheckMarkDrawable(
                R.drawable.ic_check_mark
            )
            holder.view.findViewById<CheckedTextView>(
                R.id.abfall_filter_item_textView
            ).isChecked = true
        } else {

            holder.view.findViewById<CheckedTextView>(
                R.id.abfall_filter_item_textView
            ).setCheckMarkDrawable(
                android.R.color.transparent
            )

            holder.view.findViewById<CheckedTextView>(
                R.id.abfall_filter_item_textView
            ).isChecked = false
        }

        // This listener replaces the one the holder set in its init block, so taps on a bound row
        // run this handler. It uses abfallInnerItem and position as they were at bind time.
        holder.view.findViewById<CheckedTextView>(
            R.id.abfall_filter_item_textView
        ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                println("beforecheckedItems ${checkedItems}.size${checkedItems.size}")

                // The new state comes from the view's checked flag, not from the model. Example: a
                // row bound unchecked and tapped twice becomes checked, with the entry added and
                // isSelected true. It then becomes unchecked again, with the entry removed and
                // isSelected false.
                if (!holder.view.findViewById<CheckedTextView>(R.id.abfall_filter_item_textView)
                        .isChecked
                ) {
                    val unwrappedDrawable1: Drawable? =
                        AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
                    val wrappedDrawable1: Drawable =
                        DrawableCompat.wrap(unwrappedDrawable1!!)
                    DrawableCompat.setTint(
                        wrappedDrawable1,
                        Color.parseColor(GlobalApplication.abfallTintColor)
                    )
                    holder.view.findViewById<CheckedTextView>(
                        R.id.abfall_filter_item_textView
                    ).setCheckMarkDrawable(
                        R.drawable.ic_check_mark
                    )
                    holder.view.findViewById<CheckedTextView>(
                        R.id.abfall_filter_item_textView
                    ).isChecked = true
                    abfallInnerItem.isSelected = true
                    checkedItems.add(abfallInnerItem)
                } else {
                    holder.view.findViewById<CheckedTextView>(
                        R.id.abfall_filter_item_textView
                    ).setCheckMarkDrawable(
                        android.R.color.transparent
                    )
                    holder.view.findViewById<CheckedTextView>(
                        R.id.abfall_filter_item_textView
                    ).isChecked = false
                    abfallInnerItem.isSelected = false
                    checkedItems.remove(abfallInnerItem)
                }

                println("clikjkkik  onClick " + position)

                println("aftercheckedItems ${checkedItems}.size${checkedItems.size}")

                // Runs after the model and checkedItems are updated, so the listener sees the new
                // isSelected value.
                listener(abfallInnerItem)

            }
        })
    }

    // Method for setOnItemClickListener

    fun setItemClickListener(ic: AbfallFilterItemClickListener) {
        mItemClickListener = ic
    }

    // Initializing the Views
    inner class CustomAbfallDistrictFilterViewHolder(val view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        val itemTextView: CheckedTextView

        init {
            itemTextView = view.findViewById(R.id.abfall_filter_item_textView)
            // The holder registers itself as the click handler here, but onBindViewHolder later
            // sets its own listener on this same view.
            itemTextView.setOnClickListener(this)
        }

        // Overriding onclick method
        override fun onClick(v: View?) {
            // layoutPosition is the row's position as of the latest layout pass, which can differ
            // from the adapter position while updates are pending.
            mItemClickListener.onItemClick(v!!, layoutPosition)
        }
    }

}
