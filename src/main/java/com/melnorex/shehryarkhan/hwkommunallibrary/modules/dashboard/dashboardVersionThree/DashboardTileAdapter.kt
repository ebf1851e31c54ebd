/*
 * Builds the grid's cells from blocks: getItemViewType maps each block's descriptionHtml code to
 * one of three view types, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder sets the cell's span, size, colours and content. Colours come from the subclass
 * through colorsAt(position), with the block's own tint taking priority. Content tiles hold a
 * nested adapter whose toggle callback flips isExpanded on the shared block object and asks for
 * that cell to be rebound. A rebind rebuilds the tile's rows with or without its links.
 * contentClickListen is read only at tap time.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardContentChildRecyclerViewAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashContentChildCitizenClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashContentChildToParentListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks

// The cells of a dashboard grid (2 columns, StaggeredGridLayoutManager), one per block: tiles (squares,
// rectangles, theme rows) with image and title, section headers and footers, and content tiles that
// show their picture and title and, once tapped, their links (DashboardContentChildRecyclerViewAdapter).
// A tapped link goes to contentClickListen. DashboardParentAdapter (home screen) and
// DashboardSubModuleAdapter (microsites) say which entry each cell takes its colours from.
abstract class DashboardTileAdapter(
    private val activity: Activity,
    private val context: Context,
    private val screenWidth: Int,
    private val blocks: MutableList<DashboardCollapseBlockObjectModel>,
    private val contentItem: DashboardEntity?,
    private val cornerRadius: Double
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a link is tapped, never while binding, so a subclass may set it at any time;
     * while it is null, link taps do nothing.
     */
    protected var contentClickListen: IDashSubModuleContentItemClickListen? = null

    // The entry whose colours the cell at this position takes
    protected abstract fun colorsAt(position: Int): DashboardEntity

    override fun getItemCount(): Int = blocks.size

    /**
     * Any code other than the four header/footer codes and RECTANGLECONTENT, unknown codes
     * included, falls back to a plain tile.
     */
    override fun getItemViewType(position: Int): Int {
        return when (blocks[position].descriptionHtml) {
            DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode, DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode,
            DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode, DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode -> TYPE_HEADER
            DashboardBlockCode.RECTANGLECONTENT.blockCode -> TYPE_CONTENT
            else -> TYPE_TILE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.dashboard_block_header_item, parent, false))
            TYPE_CONTENT -> ContentViewHolder(inflater.inflate(R.layout.dashboard_content_tile_item, parent, false))
            else -> TileViewHolder(inflater.inflate(R.layout.dashboard_tile_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val block = blocks[position]
        val entity = colorsAt(position)
        // The block's own tint wins; only an empty one falls back to the entry's tintcolor. The
        // result goes through ColorConfig.isValidColorHex before Color.parseColor sees it below.
        val tintHex = ColorConfig().isValidColorHex(block.tintColorContent.ifEmpty { entity.tintcolor.toString() })
        val blockCode = block.descriptionHtml
        // Only these four codes take one of the two columns; every other block, headers and
        // content tiles included, gets isFullSpan and spans both.
        val halfWidth = blockCode == DashboardBlockCode.SQUARELEFTTOP.blockCode || blockCode == DashboardBlockCode.SQUARELEFT.blockCode ||
                blockCode == DashboardBlockCode.SQUARERIGHT.blockCode || blockCode == DashboardBlockCode.RECTANGLEVERTICAL.blockCode
        // This cast holds only while the grid uses StaggeredGridLayoutManager; under any other
        // layout manager it throws ClassCastException.
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.isFullSpan = !halfWidth

        when (holder) {
            is TileViewHolder -> {
                // Heights derive from the screen width, and only tiles get one. With screenWidth
                // 1080, a RECTANGLEVERTICAL is 1080 px tall and the other half-width squares are
                // 540. Full-width tiles are 270, so a vertical rectangle is as tall as two squares
                // stacked beside it.
                layoutParams.height = when {
                    blockCode == DashboardBlockCode.RECTANGLEVERTICAL.blockCode -> screenWidth
                    halfWidth -> screenWidth / 2
                    else -> screenWidth / 4
                }
                // cornerRadius is in dp and is multiplied by density to get pixels: 8 dp at
                // density 2.75 is 22 px.
                holder.cardView.radius = cornerRadius.toFloat() * context.resources.displayMetrics.density
                // An empty cell background colour means white.
                holder.cardView.setCardBackgroundColor(Color.parseColor(ColorConfig().isValidColorHex(entity.cellBackgroundColor.ifEmpty { "#FFFFFF" })))
                holder.imageView.setImageResource(AppConfig().getIdFromRes("drawable", context, block.dashboardImageName))
                holder.imageView.setColorFilter(Color.parseColor(tintHex))
                holder.titleTextView.text = block.titleText
                // The title uses the entry's mainTextcolor, or the tint when that is null.
                holder.titleTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(entity.mainTextcolor ?: tintHex)))
            }
            is HeaderViewHolder -> {
                holder.titleTextView.text = block.titleText
                // GONE removes an empty title from the layout so it takes no room, while a hidden
                // divider is only INVISIBLE and keeps its space.
                holder.titleTextView.visibility = if (block.titleText.isEmpty()) View.GONE else View.VISIBLE
                holder.titleTextView.setTextColor(Color.parseColor(tintHex))
                holder.dividerView.visibility = if (block.dividerLine) View.VISIBLE else View.INVISIBLE
                holder.dividerView.setBackgroundColor(Color.parseColor(tintHex))
            }
            is ContentViewHolder -> {
                // the top row (picture and title) opens and closes the tile; below it, when open, the links
                val rows = mutableListOf(ContentLinks(block.titleText, block.topImageUrl, "TYPE_TOP_CONTENT"))
                // Links are added only while the tile is expanded, so a collapsed tile's list
                // holds just the top row; the list is rebuilt on every bind.
                if (block.isExpanded) {
                    rows.addAll(block.childItems)
                }
                // A new child adapter is built on every bind, so nothing from a recycled holder's
                // previous block carries over.
                val childAdapter = DashboardContentChildRecyclerViewAdapter(activity, rows, block, contentItem, tintHex)
                childAdapter.setContentDataItem(object : IDashContentChildToParentListen {
                    override fun dashContentPassData(uniqueID: Int, expand: Boolean) {
                        // uniqueID and expand are not read. Each call flips this block's flag, and
                        // the rebind below rebuilds the rows from that flag.
                        block.isExpanded = !block.isExpanded
                        notifyItemChanged(position)
                    }
                })
                childAdapter.setCitizenClickDataItem(object : IDashContentChildCitizenClickListen {
                    override fun contentCitizenClickPass(itemChild: ContentLinks) {
                        // Link taps are passed on to the outer listener unchanged.
                        contentClickListen?.contentChildClickPass(itemChild)
                    }
                })
                holder.recyclerView.adapter = childAdapter
            }
        }
    }

    class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.dashboard_tile_cardView)
        val imageView: ImageView = itemView.findViewById(R.id.dashboard_tile_imageView)
        val titleTextView: TextView = itemView.findViewById(R.id.dashboard_tile_title_textView)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.dashboard_block_header_title_textView)
        val dividerView: View = itemView.findViewById(R.id.dashboard_block_header_divider_view)
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.dashboard_content_tile_recyclerView)
    }

    companion object {
        /**
         * These ids are returned by getItemViewType and switched on in onCreateViewHolder, where
         * any value other than header or content gets a tile.
         */
        const val TYPE_TILE = 0
        const val TYPE_HEADER = 1
        const val TYPE_CONTENT = 2
    }
}
