/*
 * Shows the bitmaps of a defect report in a RecyclerView, followed by one add tile while there are
 * between one and three images. getItemCount and getItemViewType set the number of rows and the
 * layout of each row. The layout resource id also serves as the view type, so onCreateViewHolder
 * inflates it directly. onBindViewHolder fills the image rows and sends delete and add taps to the
 * MaengelAdapterListener with the row position. The owner of imageObject must notify the adapter
 * after changing it before the rows change.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity

/**
 * imageObject is the live list the rows are read from; dashboardItem only decides whether the
 * delete icons get the tint color.
 */
class MaengelmeldungsListAdapter(private var activity: Activity, private val imageObject: MutableList<Bitmap>, var listener: MaengelAdapterListener, private var dashboardItem: DashboardEntity? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Starts as the constructor's listener. Every click handler reads this field instead and
     * dereferences it with !!, so it must be non-null when a tile is tapped.
     */
    var onClickListener: MaengelAdapterListener? = listener

    /**
     * The second parameter carries the view type from getItemViewType, which is a layout resource
     * id. Any value other than the image item layout inflates the add tile.
     */
    override fun onCreateViewHolder(p0: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return when (position) {
            R.layout.maengelmeldungs_image_item -> {
                val cellForRow = LayoutInflater.from(activity).inflate(R.layout.maengelmeldungs_image_item, p0, false)
                ImageCustomViewHolder(cellForRow)
            }
            else -> {
                val cellForRow = LayoutInflater.from(activity).inflate(R.layout.maengelmeldungs_add_image_item, p0, false)
                AddImageCustomViewHolder(cellForRow)
            }
        }
    }

    /**
     * Example: with 2 images, positions 0 and 1 get the image layout and position 2 gets the add
     * layout. With 4 or more images, every position is an image.
     */
    override fun getItemViewType(position: Int): Int {
         return  if (imageObject.size >= 4) {
             R.layout.maengelmeldungs_image_item
         } else {
             if (position == imageObject.size) {
                 R.layout.maengelmeldungs_add_image_item
             } else {
                 R.layout.maengelmeldungs_image_item
             }
         }
    }

    override fun getItemCount(): Int {
        Log.e("test", imageObject.size.toString())
        // From four images on, no add tile is appended, so the add tile disappears once four
        // images are present.
        return if (imageObject.size >= 4) {
            imageObject.size
        } else {
            // TODO: You can add multiple button here, just do not forget to change the view layout in getItemViewType
            if (imageObject.size == 0) {
                imageObject.size
            } else {
                // One extra row for the add tile after the last image; for example, 3 images give
                // 4 rows.
                imageObject.size + 1
            }
        }
    }

    // TODO: You can add multiple view types here, just do not forget to change the view layout in getItemViewType
    class ImageCustomViewHolder(val view: View): RecyclerView.ViewHolder(view)
    class AddImageCustomViewHolder(val view: View): RecyclerView.ViewHolder(view)

    /**
     * Repeats the branching of getItemViewType so each holder is bound only with the views its
     * inflated layout contains.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (imageObject.size >= 4) {
            holder.itemView.findViewById<ImageView>(R.id.maengel_image_item_main_imageView).setImageBitmap(imageObject[position])
            if (dashboardItem != null) {
                holder.itemView.findViewById<ImageView>(R.id.maengel_image_item_delete_imageView).setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor), PorterDuff.Mode.SRC_IN)
            }
            // The lambda captures the position of this bind and hands it, with the row view, to
            // removeImageViewOnClick.
            holder.itemView.findViewById<ImageView>(R.id.maengel_image_item_delete_imageView).setOnClickListener {
                onClickListener!!.removeImageViewOnClick(holder.itemView, position)
            }
        } else {
            // Reached only while there are one to three images, where this index is the trailing
            // add tile.
            if (position == imageObject.size) { // TODO: You can add multiple button here, just do not forget to change the view layout in getItemViewType
                // The add button is always tinted, while the delete icon is tinted only when
                // dashboardItem is set.
                holder.itemView.findViewById<ImageView>(R.id.maengel_add_image_item_button_imageView).setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor), PorterDuff.Mode.SRC_IN)
                holder.itemView.findViewById<RelativeLayout>(R.id.maengel_add_image_item_relativeLayout2).setOnClickListener {
                    onClickListener!!.addImageViewOnClick(holder.itemView, position)
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.maengel_image_item_main_imageView).setImageBitmap(imageObject[position])
                if (dashboardItem != null) {
                    holder.itemView.findViewById<ImageView>(R.id.maengel_image_item_delete_imageView).setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor), PorterDuff.Mode.SRC_IN)
                }
                holder.itemView.findViewById<ImageView>(R.id.maengel_image_item_delete_imageView).setOnClickListener {
                    onClickListener!!.removeImageViewOnClick(holder.itemView, position)
                }
            }
        }

    }

    /**
     * Callbacks for taps on a row; each one receives the row view and the position captured when
     * that row was bound.
     */
    interface MaengelAdapterListener {
        fun removeImageViewOnClick(v: View, position: Int)
        fun addImageViewOnClick(v: View, position: Int)
    }
}
