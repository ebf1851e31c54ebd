package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity

class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener,
    ViewPagerEx.OnPageChangeListener {
    companion object

    private val helper = HelperDate()
    private lateinit var fullDetailsBtnImageView: ImageView

    private lateinit var detailsFullScreenTextView: TextView

    private var listImageTitles = ArrayList<String>()

    private var vereinsItem: VereinsItemsEntity? = null
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var imageOnSliderSelected: Int = 0


    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout

    private lateinit var imagesTitleTextView: TextView


    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private var screenHeight = 0
    private var screenWidth = 0
    private var latitude: String = ""
    private var longitude: String = ""
    private var mapExistenceFlag = true
    private lateinit var categoryRecyclerView: RecyclerView

    private fun setDetailsChangeForSlider(position: Int) {
        imageOnSliderSelected = position
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles[position]
                if (listImageTitles[position].isNotEmpty()) {
                    val params = sliderImagesTitlesLinearLayout.layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(
                        0,
                        helper.dpsToPixels(this, 10),
                        0,
                        0
                    )
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                } else {
                    imagesTitleTextView.text = listImageTitles[position]
                    val params = sliderImagesTitlesLinearLayout.layoutParams
                    params.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {
                imagesTitleTextView.text = ""
                val params = sliderImagesTitlesLinearLayout.layoutParams
                params.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
    }


    private fun changeFullImageDetails(position: Int) {
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                if (listImageTitles[position].isNotEmpty()) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = listImageTitles[position]
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE
                    detailsFullScreenTextView.text = ""
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun screenSize() {
        val wm = windowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION") display.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }


    private fun latLngFetch() {
        longitude = vereinsItem!!.lng
        latitude = vereinsItem!!.lat
        println("mapExist longitude enceFlag$longitude")
        // the map is only shown when a longitude is present
        mapExistenceFlag =
            longitude.isNotEmpty()
        println("mapExistenceFlag$mapExistenceFlag")
    }


    private fun categoryRecyclerViewVereins() {
        categoryRecyclerView = findViewById(R.id.vereins_details_category_recyclerView)
        categoryRecyclerView.setPadding(0, 0, 0, 0)
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.STRETCH

        println("Picasso vereins.vereins" + vereinsItem!!.kategorienEntity.size)

        dashboardMicrositeItem?.let {
            dashboardMicrositeItem = it
            Log.e(
                "MicrositeItemFD", "loading: ${dashboardMicrositeItem!!.categoryLabelTextColor} ${javaClass.name}"
            )
            categoryRecyclerView.adapter =
                VereinsCategoryItemAdapter(
                    vereinsItem!!.kategorienEntity, dashboardItem,
                    dashboardMicrositeItem
                )
        } ?: kotlin.run {
            Log.e(
                "MicrositeItemNull", "categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}"
            )

            categoryRecyclerView.adapter =
                VereinsCategoryItemAdapter(vereinsItem!!.kategorienEntity, dashboardItem)
        }

        categoryRecyclerView.layoutManager = flexboxLayoutManager
    }

}
