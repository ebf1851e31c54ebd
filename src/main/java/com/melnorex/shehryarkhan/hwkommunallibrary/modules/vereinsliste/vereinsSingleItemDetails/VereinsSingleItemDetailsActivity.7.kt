package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity

// Fills the location, telephone, fax and email text rows, hides or shows them,
// and attaches their tap handlers.
class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private val mainConfig = MainConfig()
    private val helper = HelperDate()


    private var vereinsItem: VereinsItemsEntity? = null

    private lateinit var locationTxtTextView: TextView
    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextTextView: TextView
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var faxTextTextView: TextView
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var emailTextTextView: TextView
    private lateinit var emailTextLinearLayout: LinearLayout

    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""

    private fun locationContent(){

        println("locationString $locationString")

        val strNr = vereinsItem!!.strasse
        val postcode = vereinsItem!!.plz
        val city = vereinsItem!!.ort

        if(strNr.length == 0 && postcode.length == 0 && city.length == 0){
            Log.e("fetchEmpty","ItemKickoutNoMore5678")

            locationTxtTextView.text = locationString
            locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
            locationTxtLinearLayout.setPadding(0, 0, 0, 0)
            locationTxtLinearLayout.requestLayout()
            locationTxtTextView.visibility = View.GONE
            locationTxtLinearLayout.visibility = View.GONE

        }else{
            locationTxtTextView.text = locationString
            locationTxtLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            locationTxtLinearLayout.requestLayout()
            locationTxtTextView.visibility = View.VISIBLE
            locationTxtLinearLayout.visibility = View.VISIBLE
        }

        textViewHighlight(locationTxtTextView)
    }


    private fun telephoneTextContent(){

        if(telephoneString.length > 0){
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            telephoneTextLinearLayout.requestLayout()
        }
        else {
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            telephoneTextLinearLayout.setPadding(0, 0, 0, 0)
            telephoneTextLinearLayout.requestLayout()
        }

        textViewHighlight(telephoneTextTextView)

        telephoneTextTextView.setLinkTextColor(resources.getColor(R.color.colorDarkTintGray))

        telephoneTextTextView.setOnClickListener(View.OnClickListener {

            callPhoneOnNumber()

        })
    }


    private fun faxTextContent(){

        println("faxString $faxString")

        if(faxString.length > 0){
            faxTextTextView.text = faxString
            faxTextLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            faxTextLinearLayout.requestLayout()
        }
        else {
            faxTextTextView.text = faxString
            faxTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            faxTextLinearLayout.setPadding(0, 0, 0, 0)
            faxTextLinearLayout.requestLayout()
        }

        textViewHighlight(faxTextTextView)
    }


    private fun emailTextContent(){

        if(emailString.length > 0){
            emailTextTextView.text = emailString
            emailTextLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            emailTextLinearLayout.requestLayout()

        }
        else {
            emailTextTextView.text = emailString
            emailTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            emailTextLinearLayout.setPadding(0, 0, 0, 0)
            emailTextLinearLayout.requestLayout()

        }

        textViewHighlight(emailTextTextView)

        emailTextTextView.setLinkTextColor(Color.parseColor(GlobalApplication.vereinsTintColor))

        emailTextTextView.setOnClickListener(View.OnClickListener {
            println("emailBtnLinearLayout tapped")
            if(emailString.    length > 0){
                openEmailComposer()
            }
        })
    }




}
