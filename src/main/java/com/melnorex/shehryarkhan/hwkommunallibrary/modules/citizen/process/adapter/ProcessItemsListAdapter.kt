/*
 * A RecyclerView adapter that renders a flat list of ProcessObjectModel rows as header, child or
 * loading rows, chosen from each row's own viewType. In init it attaches a scroll listener that
 * calls ILoadMore.onLoadMore once the last fully visible row is within visibleThreshold of the
 * end. It then sets isLoading, which blocks further triggers until setLoaded is called. The list
 * is the caller's own reference: the caller appends rows and calls notifyDataSetChanged, as the
 * load-more callback does. The optional dashboard and microsite entities choose tint colors during
 * binding.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.adapter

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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model.ProcessObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore

class ProcessItemsListAdapter internal constructor(recyclerView: RecyclerView,
                                                   private val activity: Activity,
                                                   private val processBlockObjectModel: List<ProcessObjectModel>,
                                                   private var dashboardItem: DashboardEntity? = null,
                                                   private var dashboardMicrositeItem: MicrositelayoutEntity? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType compares each row's viewType with these values. Any other value renders a
     * loading row.
     */
    val TYPE_TOP_HEADER = 0
    val TYPE_CHILD = 1
    val VIEW_LOADINGTYPE = 2
    internal var loadMore: ILoadMore? = null
    internal var isLoading: Boolean = false
    internal var lastVisibleItem: Int = 0
    internal var totalItemCount: Int = 0
    internal var firstVisibleItem: Int = 0
    /**
     * The number of rows before the end at which the next page is requested.
     */
    internal var visibleThreshold: Int = 5;

    init {
        // The cast requires a LinearLayoutManager to be attached to the RecyclerView already.
        val linearLayoutManager: LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("onScrolled", "loadMore " + dy)
                totalItemCount = linearLayoutManager.itemCount
                // This returns -1 when no row is fully visible, so the check below then passes for
                // lists of four rows or fewer.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Example: 20 rows with last fully visible position 15 give 20 <= 20, so a load
                // starts. At position 14 the check is 20 <= 19 and nothing happens.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null)
                        loadMore!!.onLoadMore(lastVisibleItem)
                    // The flag is set even when no listener is attached, so no trigger fires again
                    // until setLoaded clears it.
                    isLoading = true

                }

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

        })
    }

    /**
     * This must be called after every page, successful or not; otherwise scrolling never triggers
     * another load.
     */
    fun setLoaded() {
        isLoading = false
    }

    fun setLoadMore(iLoadMore: ILoadMore) {
        this.loadMore = iLoadMore
    }

    /**
     * Because the list is held by reference, rows the caller appends appear once the caller
     * notifies the adapter.
     */
    override fun getItemCount(): Int {
        return processBlockObjectModel.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        when {
            viewType == TYPE_TOP_HEADER -> {
                view = LayoutInflater.from(activity).inflate(R.layout.formula_item, parent, false)
                return CustomViewHolder(view)
            }
            viewType == TYPE_CHILD -> {
                view = LayoutInflater.from(activity).inflate(R.layout.formula_child_item, parent, false)
                return CustomChildViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false)
                return LoadingViewHolder(view)
            }
        }
    }

    /**
     * The type comes from the row model and not from the position, so loading rows must be real
     * entries in the list.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            processBlockObjectModel[position].viewType == TYPE_TOP_HEADER -> TYPE_TOP_HEADER
            processBlockObjectModel[position].viewType == TYPE_CHILD -> TYPE_CHILD
            else -> VIEW_LOADINGTYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows take the GlobalApplication.processTintColor title color only when a
        // dashboardItem was passed. Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        if (holder is CustomViewHolder) {
            var citem = processBlockObjectModel[position]
            holder.view.findViewById<TextView>(R.id.formula_sub_items_title_textView).text = citem.titleText
            when {
                dashboardItem != null -> {
                    holder.view.findViewById<TextView>(R.id.formula_sub_items_title_textView).setTextColor(Color.parseColor(GlobalApplication.processTintColor))
                }
                else -> {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
                }
            }

            when {
                // The microsite branch only logs and does not change how the row looks.
                dashboardMicrositeItem != null -> {
                    dashboardMicrositeItem = dashboardMicrositeItem as MicrositelayoutEntity
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: " + this.javaClass.name)
                    when {
                        (dashboardMicrositeItem as MicrositelayoutEntity).backgroundImageNameOnlyDetails!!.isEmpty() || (dashboardMicrositeItem as MicrositelayoutEntity).backgroundImageNameOnlyDetails == "" -> {
                            Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n " + this.javaClass.name)
                        }

                    }
                }
                else -> {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
                }
            }


        } else if (holder is CustomChildViewHolder) {
            var citem = processBlockObjectModel[position]
            holder.view.findViewById<TextView>(R.id.formula_child_items_title_textView).text = citem.titleText
            when {
                dashboardItem != null -> {
                    // Child rows tint only the arrow icon. SRC_ATOP keeps the icon's alpha shape
                    // while it takes the color.
                    holder.view.findViewById<ImageView>(R.id.formula_child_item_arrow_icon_image).setColorFilter(Color.parseColor(GlobalApplication.processTintColor), PorterDuff.Mode.SRC_ATOP)
                }
                else -> {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
                }
            }

            when {
                dashboardMicrositeItem != null -> {
                    dashboardMicrositeItem = dashboardMicrositeItem as MicrositelayoutEntity
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: " + this.javaClass.name)
                    when {
                        (dashboardMicrositeItem as MicrositelayoutEntity).backgroundImageNameOnlyDetails!!.isEmpty() || (dashboardMicrositeItem as MicrositelayoutEntity).backgroundImageNameOnlyDetails == "" -> {
                            Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n " + this.javaClass.name)

                        }

                    }
                }
                else -> {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
                }
            }

        } else if (holder is LoadingViewHolder) {
            // Loading rows use the microsite's progressBarTintColor when a microsite entity
            // exists. Otherwise they use GlobalApplication.progressBarTintColorLayout, applied
            // with SRC_IN.
            holder.progressBar.isIndeterminate = true
            dashboardMicrositeItem?.let {
                dashboardMicrositeItem = it as MicrositelayoutEntity
                Log.e("MicrositeItemFD", "" + dashboardMicrositeItem!!.progressBarTintColor + "   " + this.javaClass.name)
                DrawableCompat.setTint(holder.progressBar.indeterminateDrawable, Color.parseColor(dashboardMicrositeItem!!.progressBarTintColor))
            } ?: run {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
                holder.progressBar.indeterminateDrawable.setColorFilter(Color.parseColor(GlobalApplication.progressBarTintColorLayout), PorterDuff.Mode.SRC_IN)
            }

        }
    }
}
