package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private lateinit var categoryRecyclerView: RecyclerView
    private var gastronomieItem: GastronomieItemsEntity? = null
    private lateinit var titleTextView: TextView
    private val helper = HelperDate()
    private var mainTitleIn = ""
    private var telephoneString = ""
    private var emailString = ""
    private var locationString = ""
    private var faxString = ""
    private var webString = ""
    private var imageUrlString = ""
    private var webHtmlString = ""
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    companion object

    private fun categoryRecyclerViewGastronomie() {
        categoryRecyclerView = findViewById(R.id.gastronomie_details_category_recyclerView)

        categoryRecyclerView.setPadding(0, 0, 0, 0)

        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.STRETCH

        println("Picasso gastronomie.gastronomie" +
                "${gastronomieItem!!.kategorienEntity.size}")

        if (dashboardMicrositeItem != null){

            this.dashboardMicrositeItem = dashboardMicrositeItem
            Log.e(
                "MicrositeItemFD",
                "loading: " + dashboardMicrositeItem!!.categoryLabelTextColor + " " + this.javaClass.name
            )
            categoryRecyclerView.adapter = GastronomieCategoryItemAdapter(
                gastronomieItem!!.kategorienEntity, dashboardItem, dashboardMicrositeItem
            )
        }
        else{
            Log.e(
                "MicrositeItemNull",
                "categoryLabelTextColor: " + GlobalApplication.categoryLabelTextColorLayout
            )
            categoryRecyclerView.adapter = GastronomieCategoryItemAdapter(
                gastronomieItem!!.kategorienEntity, dashboardItem
            )
        }

        categoryRecyclerView.layoutManager = layoutManager
    }

    private fun valueInitialization(){

        telephoneString = gastronomieItem!!.telefon
        emailString = gastronomieItem!!.email
        locationString = gastronomieItem!!.strasse +"\n"+
                gastronomieItem!!.plz+" "+gastronomieItem!!.ort
        faxString = gastronomieItem!!.fax
        webString = gastronomieItem!!.homepage
        imageUrlString = gastronomieItem!!.bild
        webHtmlString = gastronomieItem!!.beschreibung

    }

    private fun titleTextView(){

        mainTitleIn = gastronomieItem!!.bezeichnung

        if (mainTitleIn.isNotEmpty()){

            titleTextView.text = mainTitleIn
            titleTextView
                .setPadding(0, helper.dpsToPixels(
                    this, 12), 0, 0)
            titleTextView.requestLayout()
        }else{

            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, 0, 0, 0)
            titleTextView.requestLayout()
        }
        textViewHighlight(titleTextView)
    }

}
