/*
 * Shows each VereinsFilterSelectedDataModel as a checkable row and keeps the item, the row's check
 * mark and checkedItems in step. Binding draws the row from the item's isSelected flag. A tap
 * flips the view's checked state, writes the same value back to the item and adds or removes the
 * item in checkedItems. It then passes the item to the listener lambda. Selection lives on the
 * shared model objects, so the caller's list sees every change directly.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView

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

class VereinsFilterItemsListAdapter(private var activity: Activity,
private val vereinsFilterObject:List<VereinsFilterSelectedDataModel>,
private var dashboardItem: DashboardEntity? = null,
val listener: (vereinsFilterObject:VereinsFilterSelectedDataModel) -> Unit
):RecyclerView.Adapter<VereinsFilterItemsListAdapter.CustomVereinsFilterViewHolder?>() {
    // Click listener of the NewsFilterItemClickListener interface
    private lateinit var mItemClickListener: NewsFilterItemClickListener

    inner class CustomVereinsFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val itemTextView = view.findViewById(R.id.news_filter_item_textView) as CheckedTextView
        init {
            itemTextView.setOnClickListener(this)
        }



        /**
         * Reports layoutPosition, the row's place in the current layout, and force-unwraps the
         * clicked view that Android passes in.
         */
        override fun onClick(v: View?) {
                // Handling onclick events in ViewHolder
            mItemClickListener.onItemClick(v!!,layoutPosition)


            }


    }
    /**
     * Must run before the holder's own onClick fires, because mItemClickListener is lateinit and
     * reading it unset throws UninitializedPropertyAccessException.
     */
    fun setItemClickListener(ic: NewsFilterItemClickListener) {
        mItemClickListener = ic
    }
    /**
     * attachToRoot is false because RecyclerView adds the row itself, while passing parent still
     * gives the inflated root its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomVereinsFilterViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.news_filter_item,parent, false)
        return CustomVereinsFilterViewHolder(view)
    }

    override fun getItemCount() = vereinsFilterObject.size
    /**
     * Collects the items that taps have toggled on since this adapter was created, and items
     * already selected at bind time are not added. Removal uses data-class equality on title and
     * id only. Removing an item with id 3 and title "A" therefore drops the first entry matching
     * both, and removing one that was never added does nothing.
     */
    var checkedItems = arrayListOf<VereinsFilterSelectedDataModel?>()

    override fun onBindViewHolder(holder: CustomVereinsFilterViewHolder, position: Int) {
        val vereinsInnerItem = vereinsFilterObject[position]
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).text = vereinsInnerItem?.title.toString()
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = vereinsInnerItem?.isSelected ?: false
        // Both branches set the check mark and state because a recycled row keeps whatever the
        // previous item left on it.
        if (vereinsInnerItem?.isSelected!!){
            val unwrappedDrawable =
                AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
            // Color.parseColor throws IllegalArgumentException if
            // GlobalApplication.vereinsTintColor is not a colour string it understands.
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(GlobalApplication.vereinsTintColor))
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true
        }else{
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false
        }


        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setOnClickListener{
            println("beforecheckedItems "+ checkedItems + ".size"+checkedItems.size)
            // The toggle reads the view's checked state, which binding synced from isSelected, so
            // the first tap on a preselected row clears it.
            if (!holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked){
                val unwrappedDrawable =
                    AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
                val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor(GlobalApplication.vereinsTintColor))
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(R.drawable.ic_check_mark)
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = true
                vereinsInnerItem.isSelected = true
                checkedItems.add(vereinsInnerItem)


            }else{
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).setCheckMarkDrawable(android.R.color.transparent)
                holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = false
                vereinsInnerItem.isSelected = false
                checkedItems.remove(vereinsInnerItem)

            }
            println("clikjkkik  onClick "+ position)
            println("aftercheckedItems "+ checkedItems + ".size"+checkedItems.size)

            // Runs after the view, the item and checkedItems are all updated, so the callback sees
            // the new selection.
            listener.invoke(vereinsInnerItem)

        }




    }

}
