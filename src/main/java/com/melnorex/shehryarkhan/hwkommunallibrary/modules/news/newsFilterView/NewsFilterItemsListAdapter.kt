/*
 * Shows each NewsFilterSelectedDataModel as a checkable row. onBindViewHolder sets the row's text
 * and check mark from isSelected, then adds a click handler that flips the checked state, writes
 * it back to the model, updates checkedItems and reports the item through listener. The model list
 * is shared with the caller, so selections persist when rows are recycled. The view holder's own
 * click routing through NewsFilterItemClickListener is set up at construction and replaced once
 * the row is bound.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView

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

class NewsFilterItemsListAdapter(
    private var activity: Activity,
    private val newsFilterObject: List<NewsFilterSelectedDataModel>,
    private var dashboardItem: DashboardEntity? = null,
    val listener: (NewsFilterSelectedDataModel) -> Unit
): RecyclerView.Adapter<NewsFilterItemsListAdapter.CustomNewsFilterViewHolder>() {

    /**
     * Must be set through setItemClickListener before the holder's own onClick runs, otherwise
     * reading this lateinit field throws.
     */
    private lateinit var mItemClickListener: NewsFilterItemClickListener
    /**
     * Starts empty and changes only through clicks, so items that were already selected at bind
     * time are absent until they are toggled.
     */
    var checkedItems = ArrayList<NewsFilterSelectedDataModel>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CustomNewsFilterViewHolder {

        val view = LayoutInflater.from(activity).inflate(R.layout.news_filter_item, parent, false)
        return CustomNewsFilterViewHolder(view)
    }

    override fun getItemCount() = newsFilterObject.size

    override fun onBindViewHolder(holder: CustomNewsFilterViewHolder, position: Int) {
        val newsInnerItem = newsFilterObject[position]
        holder
            .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).text = newsInnerItem?.title.toString()

        holder
            .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked = newsInnerItem?.isSelected ?: false

        // The check mark follows isSelected: the ic_check_mark resource when selected, a
        // transparent colour resource otherwise, so a recycled row never keeps the previous item's
        // mark.
        if (newsInnerItem?.isSelected!!) {
            val drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
            val wrappedDrawable = DrawableCompat.wrap(drawable!!)
            // parseColor throws IllegalArgumentException unless GlobalApplication.newsTintColor is
            // a colour string such as #RRGGBB.
            DrawableCompat.setTint(
                wrappedDrawable,
                Color.parseColor(GlobalApplication.newsTintColor)
            )

            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                .setCheckMarkDrawable(
                    R.drawable.ic_check_mark
                )

            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                true
        } else {
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                .setCheckMarkDrawable(
                    android.R.color.transparent
                )
            holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                false
        }
            // Replaces the listener that the view holder set on this view in its init block,
            // because a View keeps only one OnClickListener.
            holder
            .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    println("beforecheckedItems $checkedItems.size" + checkedItems.size)
                    // The view's current checked state decides the direction, not the model: an
                    // unchecked row becomes selected and a checked row becomes deselected.
                    if (!holder.view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked) {
                            val drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_check_mark)
                            val wrappedDrawable = DrawableCompat.wrap(drawable!!)
                            DrawableCompat.setTint(
                                wrappedDrawable,
                                Color.parseColor(
                                    GlobalApplication.newsTintColor
                                )
                            )

                            holder
                                .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                                .setCheckMarkDrawable(
                                    R.drawable.ic_check_mark
                                )

                            holder
                                .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                            true
                        // Written back to the shared model so the state survives when the row is
                        // bound again after scrolling.
                        newsInnerItem.isSelected = true

                        checkedItems.add(newsInnerItem)
                    } else {
                        holder
                            .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView)
                            .setCheckMarkDrawable(android.R.color.transparent)
                        holder
                            .view.findViewById<CheckedTextView>(R.id.news_filter_item_textView).isChecked =
                            false
                        newsInnerItem.isSelected = false

                        // remove matches by data-class equality on title and id, so it drops the
                        // first equal entry and does nothing if the item was never added.
                        checkedItems.remove(newsInnerItem)
                    }

                    println("clikjkkik  onClick $position")
                    println("aftercheckedItems $checkedItems.size" + checkedItems.size)
                    // Called after the model and checkedItems are updated, so the callback sees
                    // the new isSelected value.
                    listener(newsInnerItem)
                }
            })
    }

    /**
     * Sets the target for CustomNewsFilterViewHolder.onClick.
     */
    fun setItemClickListener(ic: NewsFilterItemClickListener)
    {
        this.mItemClickListener = ic
    }

    inner class CustomNewsFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener{
        private val itemTextView: CheckedTextView =
            view.findViewById<View>(R.id.news_filter_item_textView) as CheckedTextView

        init {
            itemTextView.setOnClickListener(
                this
            )
        }

        /**
         * Forwards the clicked view and the row's layoutPosition; v is asserted non-null with !!.
         */
        override fun onClick(v: View?) {
            mItemClickListener.onItemClick(v!!, layoutPosition)
        }
    }
}
