/*
 * Binds a list of FirmenFilterSelectedDataModel into rows, each a CheckedTextView, showing a check
 * mark for entries whose isSelected is true and a transparent drawable otherwise. A click on a row
 * flips its checked state, writes the new state into the model, adds the model to or removes it
 * from checkedItems, and then calls the listener lambda with that model. The models are the
 * caller's own instances, so isSelected changes stay in the caller's list and are redrawn on the
 * next bind.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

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
 * Adapter showing the Firmen filter entries as checkable items
 */
class FirmenFilterItemsListAdapter(
    private var activity: Activity,
    private val firmenFilterObject: List<FirmenFilterSelectedDataModel>,
    private var dashboardItem: DashboardEntity? = null,
    val listener: (FirmenFilterSelectedDataModel) -> Unit

) :
    RecyclerView.Adapter<FirmenFilterItemsListAdapter.CustomFirmenFilterViewHolder>() {
    private lateinit var mItemClickListener: NewsFilterItemClickListener
    /**
     * Public record of models toggled on through this adapter. It starts empty, so entries already
     * selected in the incoming list are not in it until they are toggled off and on again.
     */
    var checkedItems = ArrayList<FirmenFilterSelectedDataModel>()


    /**
     * Inflates news_filter_item without attaching it to the parent, because RecyclerView attaches
     * the returned view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomFirmenFilterViewHolder {
        val v: View =
            LayoutInflater.from(activity).inflate(R.layout.news_filter_item, parent, false)
        return CustomFirmenFilterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return firmenFilterObject.size
    }

    override fun onBindViewHolder(holder: CustomFirmenFilterViewHolder, position: Int) {
        val firmenInnerItem = firmenFilterObject[position]
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).text =
            firmenInnerItem?.title.toString()

        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
            firmenInnerItem?.isSelected ?: false

        // Both branches set the check mark and isChecked explicitly because rows are recycled.
        // Without this, a reused view would keep the previous entry's checked state.
        if (firmenInnerItem?.isSelected!!) {
            // Specify a color to apply
            val drawableOfChecked =
                AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)!!
            val wrapDrawable = DrawableCompat.wrap(drawableOfChecked)
            DrawableCompat.setTint(
                wrapDrawable,
                Color.parseColor(GlobalApplication.firmenTintColor)
            )
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                .setCheckMarkDrawable(R.drawable.ic_check_mark)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                true

        } else {
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                .setCheckMarkDrawable(android.R.color.transparent)
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                false

        }

        // A fresh listener is set on every bind so that it captures the model and position of the
        // entry bound here.
        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    println("beforecheckedItems $checkedItems.size${checkedItems.size}")

                    // The direction is chosen from the view's current isChecked, not from the
                    // model. For example, an unchecked row becomes checked, and its model is
                    // marked selected and appended to checkedItems.
                    if (!holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked) {
                        // Specify a color to apply
                        val drawableOfChecked =
                            AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)!!
                        val wrapDrawable = DrawableCompat.wrap(drawableOfChecked)
                        DrawableCompat.setTint(
                            wrapDrawable,
                            Color.parseColor(GlobalApplication.firmenTintColor)
                        )
                        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                            .setCheckMarkDrawable(R.drawable.ic_check_mark)
                        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                            true
                        firmenInnerItem.isSelected = true
                        checkedItems.add(firmenInnerItem)
                    } else {
                        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                            .setCheckMarkDrawable(android.R.color.transparent)
                        holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                            false
                        firmenInnerItem.isSelected = false
                        // remove uses data-class equality, which covers only title and id, so it
                        // drops the first entry with the same title and id (for example title "A",
                        // id 3), whichever instance that is. If no such entry is present, nothing
                        // happens.
                        checkedItems.remove(firmenInnerItem)

                    }


                    println("clikjkkik  onClick $position")
                    println("aftercheckedItems $checkedItems.size${checkedItems.size}")
                    // Called after the model and checkedItems are updated, so the callback sees
                    // the new isSelected value.
                    listener.invoke(firmenInnerItem)

                }
            })

    }

    fun setItemClickListener(ic: NewsFilterItemClickListener) {
        mItemClickListener = ic
    }

    /**
     * The holder registers itself as the click listener on the row's text view and reports the
     * clicked view together with its layoutPosition.
     */
    inner class CustomFirmenFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        private val itemTextView: CheckedTextView =
            view.findViewById(R.id.news_filter_item_textView)

        init {
            itemTextView.setOnClickListener(this)
        }

        /**
         * mItemClickListener is lateinit, so a click reaching this handler before
         * setItemClickListener has been called throws UninitializedPropertyAccessException.
         */
        override fun onClick(v: View?) {
            mItemClickListener.onItemClick(v!!, layoutPosition)

        }
    }
}
