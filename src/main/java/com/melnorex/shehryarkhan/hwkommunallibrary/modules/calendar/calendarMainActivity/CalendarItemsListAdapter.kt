/*
 * Renders calendar entries in a RecyclerView, where each null element of the list becomes a
 * loading row with a spinning progress bar instead of an entry card. The constructor hooks a
 * scroll listener onto the list that calls the ILoadMore callback once the user nears the end,
 * then blocks further calls through isLoading until the owner calls setLoaded. onBindViewHolder
 * fills the title, address, organizer and date labels, collapses the address and organizer
 * sections when they are empty, and builds a nested flexbox list of category labels. Colors for
 * the date and the progress bar come from the microsite entity when one is given, otherwise from
 * GlobalApplication.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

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

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore

/**
 * The recyclerView passed in must already have a LinearLayoutManager, because init casts its
 * layout manager. calendarObject is indexed directly by position, and a null element marks a
 * loading row.
 */
class CalendarItemsListAdapter(recyclerView: RecyclerView, private var activity: Activity, private val calendarObject: List<CalendarItems?>, private var dashboardItem: DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mainConfig: MainConfig = MainConfig()
    private val config: AppConfig
    private val helper: HelperDate
    /**
     * These two values are returned by getItemViewType and compared in onCreateViewHolder to pick
     * the layout to inflate.
     */
    val VIEW_ITEMTYPE = 0
    val VIEW_LOADINGTYPE = 1

    /**
     * Becomes true when a load is triggered and stays true until setLoaded is called, so one
     * approach to the end fires one request.
     */
    internal var isLoading: Boolean = false
    /**
     * This is the number of positions before the end at which loading starts.
     */
    internal var visibleThreshold = 5
    internal var lastVisibleItem: Int = 0
    internal var totalItemCount: Int = 0
    internal var loadMore: ILoadMore? = null

    init {
        config = AppConfig()
        helper = HelperDate()

        // A layout manager that is not a LinearLayoutManager makes this cast throw a
        // ClassCastException, so the manager has to be set before the adapter is built.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("onScrolled", "dx: " + dx + " dy: " + dy)
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                // Example: with totalItemCount 20 and the last completely visible position 15, 20
                // <= 15 + 5 holds, so loading fires. If no item is fully visible, the position is
                // -1, and any list of 4 or fewer items triggers. isLoading is set even when no
                // callback is registered.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null)
                        loadMore!!.onLoadMore(lastVisibleItem)
                    isLoading = true
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CalendarCustomViewHolder) {

            // Only non-null elements get the item view type, so the !! holds as long as the list
            // is not changed without a notify call.
            val calendarInnerItem = calendarObject[position]!!

            val mitteilungsTitle = calendarInnerItem.bezeichnung
            val eventLocation = calendarInnerItem.veranstaltungsort
            val eventUrheber = calendarInnerItem.veranstalter
            val startingDate = calendarInnerItem.startDatum
            val strasse = calendarInnerItem.strasse
            val hausnummer = calendarInnerItem.hausnummer
            val plz = calendarInnerItem.plz
            val ort = calendarInnerItem.ort

            val calendarMitteilungTitle = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_title_textView) as TextView
            val calendarEventLocationLayout = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_location_linearLayout) as LinearLayout
            val calendarEventLocation = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_location_textView) as TextView

            val calendarEventLocationIcon = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_map_pin_imageView) as ImageView
            val calendarUserLayout = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_city_linearLayout) as LinearLayout
            val calendarUserTitle = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_city_textView) as TextView

            val calendarUserIcon = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_person_imageView) as ImageView
            val day_of_week = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_alphabet_day_textView) as TextView
            val day_text = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_day_textView) as TextView
            val month_text = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_month_textView) as TextView

            // An empty title leaves the text that the reused view already showed.
            if (mitteilungsTitle.length > 0) calendarMitteilungTitle.setText(mitteilungsTitle)
            // A non-empty location restores the section: the layout wraps its content and the pin
            // icon is 15dp high. Otherwise the icon gets zero height and both the icon and the
            // section are set to GONE.
            if (eventLocation.length > 0) {
                calendarEventLocationLayout.visibility = LinearLayout.VISIBLE
                calendarEventLocationLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                calendarEventLocationLayout.requestLayout()
                // With both postal code and city empty, the parts are joined on one line with
                // spaces. Otherwise they form three lines, e.g. "Hall", "Main St", "5", "12345",
                // "Town" gives "Hall\nMain St 5\n12345 Town".
                if (plz.length == 0 && ort.length == 0) {
                    calendarEventLocation.setText(eventLocation + " " + strasse + " " + hausnummer + " " + plz + " " + ort)
                } else {
                    calendarEventLocation.setText(eventLocation + "\n" + strasse + " " + hausnummer + "\n" + plz + " " + ort)
                }
                calendarEventLocation.requestLayout()
                calendarEventLocationIcon.layoutParams.height = helper.dpsToPixels(activity, 15)
                calendarEventLocationIcon.requestLayout()
                calendarEventLocationIcon.visibility = ImageView.VISIBLE
            } else {
                calendarEventLocation.text = ""

                calendarEventLocation.requestLayout()
                calendarEventLocationIcon.layoutParams.height = 0
                calendarEventLocationIcon.requestLayout()
                calendarEventLocationIcon.visibility = ImageView.GONE
                calendarEventLocationLayout.layoutParams.height = -10
                calendarEventLocationLayout.requestLayout()
                calendarEventLocationLayout.visibility = LinearLayout.GONE
            }
            // The organizer section follows the same show-or-collapse pattern as the location
            // section, with the person icon in place of the pin.
            if (eventUrheber.length > 0) {
                calendarUserLayout.visibility = LinearLayout.VISIBLE
                calendarUserLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                calendarUserLayout.requestLayout()
                calendarUserTitle.text = eventUrheber
                calendarUserTitle.requestLayout()
                calendarUserIcon.layoutParams.height = helper.dpsToPixels(activity, 15)
                calendarUserIcon.requestLayout()
                calendarUserIcon.visibility = ImageView.VISIBLE
            } else {
                calendarUserTitle.text = ""
                calendarUserTitle.requestLayout()
                calendarUserIcon.layoutParams.height = 0
                calendarUserIcon.requestLayout()
                calendarUserIcon.visibility = ImageView.GONE
                calendarUserLayout.layoutParams.height = -10
                calendarUserLayout.requestLayout()
                calendarUserLayout.visibility = LinearLayout.GONE
            }
            // The start date is converted to Long and passed to HelperDate for the weekday, day
            // and month labels. Color.parseColor throws IllegalArgumentException if
            // calendarTintColor is not a parsable color string.
            if (startingDate.toString().length > 0) {
                helper.getDayOfWeek(startingDate.toLong())
                println("helper.getDatePrefix(startingDate.toLong()) " + position + "     " + helper.getMonthPrefix(startingDate.toLong()))
                day_of_week.text = helper.getDayOfWeek(startingDate.toLong())
                day_of_week.setTextColor(Color.parseColor(GlobalApplication.calendarTintColor))
                day_text.text = helper.getDatePrefix(startingDate.toLong())
                month_text.text = helper.getMonthPrefix(startingDate.toLong())
            }
            // The nested category list gets a new adapter and a new layout manager on every bind,
            // so a recycled row never keeps the labels of the entry it showed before.
            val mRecyclerView = (holder as CalendarCustomViewHolder).view.findViewById(R.id.calendar_item_category_recyclerView) as RecyclerView

            // The values are in pixels, so the top gap is 25px whatever the screen density.
            mRecyclerView.setPadding(0, 25, 0, 0)

            // The flexbox lays the labels out left to right, wraps them onto new rows when they
            // run out of width, and starts each row at the left edge.
            val mflexboxLayoutManager = FlexboxLayoutManager(holder.view.context)
            mflexboxLayoutManager.flexWrap = FlexWrap.WRAP
            mflexboxLayoutManager.flexDirection = FlexDirection.ROW
            mflexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            mflexboxLayoutManager.alignItems = AlignItems.STRETCH
            println("Picasso calendarInnerItem.category" + calendarInnerItem.kategorien.size)
            //    Category Adapter
            if (dashboardMicrositeItem != null) {
                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "loading: " + dashboardMicrositeItem!!.categoryLabelTextColor + " " + javaClass.name)
                val categoryLabelAdapter = CalendarCategoryItemAdapter(calendarInnerItem.kategorien,dashboardItem, dashboardMicrositeItem)
                mRecyclerView.setAdapter(categoryLabelAdapter)
            } else {
                Log.e("MicrositeItemNull", "categoryLabelTextColor: " + GlobalApplication.categoryLabelTextColorLayout )
                val categoryLabelAdapter = CalendarCategoryItemAdapter(calendarInnerItem.kategorien,dashboardItem)
                mRecyclerView.setAdapter(categoryLabelAdapter)
            }
            mRecyclerView.setLayoutManager(mflexboxLayoutManager)


        } else if (holder is CalendarLoadingViewHolder) {
            (holder as CalendarLoadingViewHolder).progressBar.isIndeterminate = true
            // The loading row's spinner is tinted with the microsite's progressBarTintColor
            // through DrawableCompat. Without a microsite entity, GlobalApplication's color is
            // applied as an SRC_IN color filter. Either string must parse as a color, or
            // parseColor throws.
            if (dashboardMicrositeItem != null) {
                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "loading: " + dashboardMicrositeItem!!.progressBarTintColor + "   " + javaClass.name)
                DrawableCompat.setTint((holder as CalendarLoadingViewHolder).progressBar.indeterminateDrawable, Color.parseColor(dashboardMicrositeItem!!.progressBarTintColor))
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null loading: " + javaClass.name)

                (holder as CalendarLoadingViewHolder).progressBar.indeterminateDrawable.setColorFilter(Color.parseColor(GlobalApplication.progressBarTintColorLayout), PorterDuff.Mode.SRC_IN)
            }
        }

    }


    /**
     * Re-arms the scroll trigger. Call it after the new items are in the list and the null loading
     * element has been handled.
     */
    fun setLoaded() {
        isLoading = false
    }

    /**
     * Registers the callback that the scroll listener calls with the last completely visible
     * position.
     */
    fun setLoadMore(iLoadMore: ILoadMore) {
        this.loadMore = iLoadMore
    }

    /**
     * The count includes null loading placeholders, since they occupy positions like any entry.
     */
    override fun getItemCount(): Int {
        return calendarObject.size
    }

    /**
     * A null element selects the loading layout. Any other element selects the entry card.
     */
    override fun getItemViewType(position: Int): Int {
        return if (calendarObject[position] == null) {
            VIEW_LOADINGTYPE
        } else VIEW_ITEMTYPE
    }

    /**
     * Inflating with attachToRoot false lets the parent supply layout params while RecyclerView
     * adds the view itself later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View

        if (viewType == VIEW_ITEMTYPE) {
            view = LayoutInflater.from(activity).inflate(R.layout.calendar_item, parent, false)
            return CalendarCustomViewHolder(view)
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false)
            return CalendarLoadingViewHolder(view)
        }
    }
}
