/*
 * Shows a flat list of formula rows, choosing a header, child or loading layout from each model's
 * viewType. The owner passes in the list and changes it, and the adapter only reads it. The
 * constructor attaches a scroll listener that calls ILoadMore.onLoadMore near the end of the list.
 * It then sets isLoading, which blocks further calls until the owner calls setLoaded. Header text
 * and child arrows take GlobalApplication.formulaTintColor when dashboardItem is set. The loading
 * spinner takes the microsite colour when there is one and otherwise a global fallback colour.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model.FormulaObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore

class FormulaItemsListAdapter(
    recyclerView: RecyclerView,
    private var activity: Activity,
    private val formulaBlockObjectModel: List<FormulaObjectModel?>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal var firstVisibleItem = 0
    /**
     * Gates onLoadMore so that one scroll burst triggers one request; only setLoaded resets it.
     */
    internal var isLoading: Boolean = false
    internal var lastVisibleItem: Int = 0
    internal var loadMore: ILoadMore? = null
    internal var totalItemCount: Int = 0
    /**
     * Row view types are 0 for headers, 1 for children and 2 for loading; any other model viewType
     * is drawn as a loading row.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_CHILD = 1
    val VIEW_LOADINGTYPE = 2
    /**
     * For example, with 20 items a last fully visible position of 15 triggers loading (20 <= 20),
     * while 14 does not (20 <= 19 is false).
     */
    internal var visibleThreshold = 5
    init {
        // Construction fails unless the RecyclerView already has a LinearLayoutManager.
        val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy:
                Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("onScrolled", "loadMore ${dy}")
                totalItemCount =
                    linearLayoutManager.itemCount
                // This is -1 when no row is fully visible, so an empty list (0 <= 4) also triggers
                // a load.
                lastVisibleItem =
                    linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null) {
                        loadMore!!.onLoadMore(lastVisibleItem)
                    }
                    // isLoading is set after onLoadMore returns, and stays true until setLoaded.
                    isLoading =
                        true
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })
    }

    /**
     * The load-more callback calls this after appending rows and on its error paths.
     */
    fun setLoaded() {
        isLoading =
            false
    }

    fun setLoadMore(iLoadMore: ILoadMore) {
        this.loadMore = iLoadMore
    }

    /**
     * The count includes header, child and loading rows alike.
     */
    override fun getItemCount(): Int {
        return formulaBlockObjectModel.size
    }

    /**
     * Any viewType other than header or child gets the loading layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        if (viewType == TYPE_TOP_HEADER) {
            view = LayoutInflater
            .from(activity)
            .inflate(R.layout.formula_item, parent, false)
            return CustomViewHolder(view)
        } else if (viewType == TYPE_CHILD) {
            view = LayoutInflater.from(activity)
                .inflate(R.layout.formula_child_item, parent, false)
            return CustomChildViewHolder(view)
        }
        view = LayoutInflater.from(activity)
            .inflate(R.layout.loading_layout, parent, false)
        return LoadingViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry in the list throws here.
        return if (formulaBlockObjectModel[position]!!.viewType == TYPE_TOP_HEADER) {
            TYPE_TOP_HEADER
        } else if (formulaBlockObjectModel[position]!!.viewType == TYPE_CHILD) {
            TYPE_CHILD
        } else
            VIEW_LOADINGTYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Set Text List
        if (holder is CustomViewHolder) {
            val formulaBlockObjectsModel = formulaBlockObjectModel[position]
            val headerHolder = holder as CustomViewHolder
            val listTitle = headerHolder.view.findViewById<TextView>(R.id.formula_sub_items_title_textView)
            listTitle.text = formulaBlockObjectsModel!!.titleText
            // Color.parseColor throws IllegalArgumentException if the global tint string is not a
            // colour.
            if (dashboardItem!=null) {

                headerHolder.view.findViewById<TextView>(R.id.formula_sub_items_title_textView).setTextColor(Color.parseColor(GlobalApplication.formulaTintColor))
            } else Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
            // This block only logs and does not change how the header looks; a null
            // backgroundImageNameOnlyDetails throws at the !!.
            dashboardMicrositeItem?.let {
                dashboardMicrositeItem = it
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this.javaClass.name}")
                if((!it.backgroundImageNameOnlyDetails!!.isEmpty() && it.backgroundImageNameOnlyDetails != "")) {
                }
                else Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this.javaClass.name}")
            } ?: run {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")

            }
        } else if (holder is CustomChildViewHolder) {
            val formulaBlockObjectsModel = formulaBlockObjectModel[position]
            val headerHolder = holder as CustomChildViewHolder
            val childTitle = headerHolder.view.findViewById<TextView>(R.id.formula_child_items_title_textView)
            childTitle.text = formulaBlockObjectsModel!!.titleText
            if (dashboardItem!=null) {

                // SRC_ATOP recolours the arrow's drawn pixels with the tint and keeps its shape.
                headerHolder.view.findViewById<ImageView>(R.id.formula_child_item_arrow_icon_image)
                    .setColorFilter(
                        Color.parseColor(GlobalApplication.formulaTintColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )
            } else Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
            dashboardMicrositeItem?.let {
                dashboardMicrositeItem = it
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this.javaClass.name}")

                if((!it.backgroundImageNameOnlyDetails!!.isEmpty() && it.backgroundImageNameOnlyDetails != "")) {

                }
                else Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this.javaClass.name}")
            } ?: run {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")

            }
        } else if (holder is LoadingViewHolder) {
            val loadingViewHolder = holder as LoadingViewHolder
            // The spinner is indeterminate because the page size is not known while loading.
            loadingViewHolder.progressBar.isIndeterminate = true
            dashboardMicrositeItem?.let {
                dashboardMicrositeItem = it
                Log.e(
                    "MicrositeItemFD",
                    "Micro: ${it.progressBarTintColor}   ${this.javaClass.name}"
                )
                // A microsite colour takes precedence over the global progress colour used in the
                // fallback branch below.
                DrawableCompat.setTint(
                    loadingViewHolder.progressBar.indeterminateDrawable,
                    Color.parseColor(it.progressBarTintColor)
                )
            } ?: run {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
                loadingViewHolder.progressBar.indeterminateDrawable.setColorFilter(
                    Color.parseColor(GlobalApplication.progressBarTintColorLayout),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }
}
