/*
 * Binds a list of dated entries to RecyclerView rows, and pages more data in from the scroll
 * position of an enclosing LockableNestedScrollView. A null entry gets a loading row with a tinted
 * progress bar. Every other entry shows a title, weekday, day and month, a relative-day line and a
 * location. The scroll listener calls loadMore.onLoadMore once and sets isLoading. No further
 * request is made until the caller calls setLoaded. The list is read by reference on every call,
 * so new pages must reach the caller's list before the adapter is notified.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.NestedScrollForPagination
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore

/**
 * The scrollView and recyclerView are used only in init to install the paging listener. The
 * recyclerView must already have a LinearLayoutManager, or the cast there throws.
 * dashboardMicrositeItem, when set, decides the loading row's tint.
 */
class AbfallItemsListAdapter(scrollView: LockableNestedScrollView, recyclerView: RecyclerView, private var activity: Activity, private val abfallObject: List<AbfallItemsEntity?>, private var dashboardItem: DashboardEntity?= null, private var dashboardMicrositeItem: MicrositelayoutEntity?= null) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private var mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()
    private val helper: HelperDate = HelperDate()
    /**
     * When this is null, crossing the threshold still sets isLoading, but nothing is requested.
     */
    internal var loadMore: ILoadMore? = null
    /**
     * Set when a request fires and cleared only by setLoaded. This keeps a single scroll past the
     * threshold from asking for the same page again.
     */
    internal var isLoading: Boolean = false
    /**
     * getItemViewType returns these two values, and onCreateViewHolder compares against them.
     */
    val VIEW_ITEMTYPE = 0
    val VIEW_LOADINGTYPE = 1
    internal var lastVisibleItem: Int = 0
    internal var totalItemCount: Int = 0
    /**
     * With 20 items, a last fully visible position of 15 triggers a load, since 20 <= 15 + 5. A
     * position of 14 gives 20 <= 19, which does not.
     */
    internal var visibleThreshold = 5

    init
    {

        val linearLayoutManager: LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
        // Requests more items once the scroll position comes within visibleThreshold of the list end
        scrollView!!.setOnScrollChangeListener(object : NestedScrollForPagination()
        {
            override fun onScroll()
            {

                System.out.println("onScroll jnvjrf")
                // This count includes any null loading entries already in the list.
                totalItemCount = linearLayoutManager.getItemCount()
                Log.e("onScrolled", "totalItemCount: " + totalItemCount)
                // This returns RecyclerView.NO_POSITION (-1) when no row is fully visible. A
                // 4-item list then gives 4 <= -1 + 5 and triggers.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                Log.e("onScrolled", "lastVisibleItem: " + lastVisibleItem)

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                {
                    if (loadMore != null)
                    {
                        Log.e("onScrolled","loadMoreCalled")
                        loadMore!!.onLoadMore(lastVisibleItem)
                    }
                    // Set even without a listener, so paging stays blocked until setLoaded.
                    isLoading = true
                }
            }
        })
    }

    /**
     * Call this after appending the requested page; otherwise the listener never fires again.
     */
    fun setLoaded()
    {
        isLoading = false
    }

    fun setLoadMore(iLoadMore: ILoadMore)
    {
        loadMore = iLoadMore
    }

    /**
     * The count includes null loading entries, so they get their own rows.
     */
    override fun getItemCount(): Int = abfallObject.size

    /**
     * Any view type other than VIEW_ITEMTYPE inflates the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        var view: View
        if (viewType == VIEW_ITEMTYPE)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.abfall_item, parent, false)
            return AbfallCustomViewHolder(view)
        }
        else
        {
            view = LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false)
            return AbfallLoadingViewHolder(view)
        }
    }

    // A null entry stands for the loading row at the end of the list
    override fun getItemViewType(position: Int) = if (abfallObject[position] == null) VIEW_LOADINGTYPE else VIEW_ITEMTYPE


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if (holder is AbfallCustomViewHolder)
        {
            val abfallItemsEntity = abfallObject[position]
            // muelltypenEntity must be non-null. If it is empty, firstOrNull yields null and the
            // title becomes "".
            val muelltypenEntity = abfallItemsEntity!!.muelltypenEntity!!.firstOrNull()
            // bezirkeEntity must hold at least one element, or indexing throws.
            val bezirkeEntity = abfallItemsEntity!!.bezirkeEntity!![0]
            val abfallItemTitle = muelltypenEntity?.bezeichnung ?: ""
            val datetime = abfallItemsEntity!!.datum.date
            // Only the text before the first "." is used; any fraction after it is dropped.
            val date = datetime.split(".")
            val timeStamp = helper.getStringToTimestamp(date[0])
            // The helper's result is asserted non-null, and it must parse as an Int further down.
            val abfallItemCalendarNumberOfDays = helper.getNumberOfDaysBetDate(date[0])!!
            val abfallItemLocation = bezirkeEntity.bezeichnung

            val abfallitemTitleTextView: TextView
            val abfallItemCalendarLinearLayout: LinearLayout
            val abfallItemCalendarTextView: TextView
            val abfallItemCalendarImageView: ImageView
            val abfallItemLocationLinearLayout: LinearLayout
            val abfallItemLocationTextView: TextView
            val abfallItemMapPinImageView: ImageView
            val abfallItemAlphabetDayTextView: TextView
            val abfallItemDayTextView: TextView
            val abfallItemMonthTextView: TextView

            (holder as AbfallCustomViewHolder).also {
                abfallitemTitleTextView = it.view.findViewById(R.id.abfall_item_title_textView)
                abfallItemCalendarLinearLayout = it.view.findViewById(R.id.abfall_item_calendar_linearLayout)
                abfallItemCalendarTextView = it.view.findViewById(R.id.abfall_item_calendar_textView)
                abfallItemCalendarImageView = it.view.findViewById(R.id.abfall_item_calendar_imageView)
                abfallItemLocationLinearLayout = it.view.findViewById(R.id.abfall_item_location_linearLayout)
                abfallItemLocationTextView = it.view.findViewById(R.id.abfall_item_location_textView)
                abfallItemMapPinImageView = it.view.findViewById(R.id.abfall_item_map_pin_imageView)
                abfallItemAlphabetDayTextView = it.view.findViewById(R.id.abfall_item_alphabet_day_textView)
                abfallItemDayTextView = it.view.findViewById(R.id.abfall_item_day_textView)
                abfallItemMonthTextView = it.view.findViewById(R.id.abfall_item_month_textView)
            }

            // Text is written in every case, so a recycled row never keeps an earlier item's
            // title.
            if (abfallItemTitle.length > 0)
            {
                abfallitemTitleTextView.setText(abfallItemTitle)
            } else
            {
                abfallitemTitleTextView.setText("")
            }

            // When getStringToTimestamp returns 12, "!" fills all three date fields. Any other
            // value is formatted through the helper's weekday, day and month methods.
            if (timeStamp != null && timeStamp == 12L)
            {
                abfallItemAlphabetDayTextView.setText("!")
                // Color.parseColor throws IllegalArgumentException if this colour string is
                // malformed.
                abfallItemAlphabetDayTextView.setTextColor(Color.parseColor(GlobalApplication.abfallTintColor))
                abfallItemDayTextView.setText("!")
                abfallItemMonthTextView.setText("!")

            } else
            {
                abfallItemAlphabetDayTextView.setText(helper.getDayOfWeek(timeStamp!!))
                abfallItemAlphabetDayTextView.setTextColor(Color.parseColor(GlobalApplication.abfallTintColor))
                abfallItemDayTextView.setText(helper.getDatePrefix(timeStamp!!))
                abfallItemMonthTextView.setText(helper.getMonthPrefix(timeStamp!!))

            }


            // A days value of "0" shows "Heute" and "1" shows "Morgen". For example, "5" shows "In
            // 5 Tagen". An empty string hides the whole block.
            if (abfallItemCalendarNumberOfDays.length > 0)
            {
                abfallItemCalendarLinearLayout.setVisibility(View.VISIBLE)
                // Height and visibility are restored here because a recycled row may have been
                // collapsed by the else branch below.
                abfallItemCalendarLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                abfallItemCalendarLinearLayout.requestLayout()
                if (abfallItemCalendarNumberOfDays.toInt() == 0)
                {
                    abfallItemCalendarTextView.setText("Heute")
                } else if (abfallItemCalendarNumberOfDays.toInt() == 1)
                {
                    abfallItemCalendarTextView.setText("Morgen")
                } else
                {
                    abfallItemCalendarTextView.setText("In " + abfallItemCalendarNumberOfDays.toString() + " Tagen")
                }
                abfallItemCalendarTextView.requestLayout()

                val params = abfallItemCalendarImageView.layoutParams
                // The icon height is set to 15 dp, converted to pixels for the current display.
                params.height = helper.dpsToPixels(activity, 15)
                abfallItemCalendarImageView.requestLayout()
                abfallItemCalendarImageView.setVisibility(View.VISIBLE)
            } else
            {
                // Text, icon height and container visibility are all cleared. The visible branch
                // above must therefore reset every one of them on the next bind.
                abfallItemCalendarTextView.setText("")
                abfallItemCalendarTextView.requestLayout()

                val params = abfallItemCalendarImageView.layoutParams
                params.height = 0
                abfallItemCalendarImageView.requestLayout()
                abfallItemCalendarImageView.setVisibility(View.GONE)

                val llParams = abfallItemCalendarLinearLayout.layoutParams
                llParams.height = -10
                abfallItemCalendarLinearLayout.requestLayout()
                abfallItemCalendarLinearLayout.setVisibility(View.GONE)
            }

            // This uses the same show/collapse pattern as the calendar block, keyed on an empty
            // location name.
            if (abfallItemLocation.length > 0)
            {
                abfallItemLocationLinearLayout.setVisibility(View.VISIBLE)
                abfallItemLocationLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                abfallItemLocationLinearLayout.requestLayout()
                abfallItemLocationTextView.setText(abfallItemLocation)
                abfallItemLocationTextView.requestLayout()

                val params = abfallItemMapPinImageView.layoutParams
                params.height = helper.dpsToPixels(activity, 15)
                abfallItemMapPinImageView.requestLayout()
                abfallItemMapPinImageView.setVisibility(View.VISIBLE)
            } else
            {
                abfallItemLocationTextView.setText("")
                abfallItemLocationTextView.requestLayout()

                val params = abfallItemMapPinImageView.layoutParams
                params.height = 0
                abfallItemMapPinImageView.requestLayout()
                abfallItemMapPinImageView.setVisibility(View.GONE)

                val llParams = abfallItemLocationLinearLayout.layoutParams
                llParams.height = -10
                abfallItemLocationLinearLayout.requestLayout()
                abfallItemLocationLinearLayout.setVisibility(View.GONE)
            }
        } else if (holder is AbfallLoadingViewHolder)
        {
            (holder as AbfallLoadingViewHolder).progressBar.setIndeterminate(true)
            // A microsite item's progressBarTintColor takes precedence. Otherwise the global
            // layout colour is applied as an SRC_IN colour filter.
            if (dashboardMicrositeItem != null)
            {
                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "loading: " + dashboardMicrositeItem!!.progressBarTintColor + "   " + javaClass.name)
                // DrawableCompat.setTint tints the indeterminate drawable directly. The colour
                // string must parse, or an exception is thrown.
                DrawableCompat.setTint(
                        (holder as AbfallLoadingViewHolder).progressBar.indeterminateDrawable,
                        Color.parseColor(dashboardMicrositeItem!!.progressBarTintColor)
                )

            } else
            {
                Log.e("dashboardMicrositeItem is null" + " loading", javaClass.name)
                (holder as AbfallLoadingViewHolder).progressBar.indeterminateDrawable.setColorFilter(
                        Color.parseColor(
                                GlobalApplication.progressBarTintColorLayout
                        ), PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

}
