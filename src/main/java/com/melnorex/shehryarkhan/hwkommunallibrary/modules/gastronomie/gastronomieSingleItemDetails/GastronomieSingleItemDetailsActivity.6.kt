package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener , BaseSliderView.OnSliderClickListener , ViewPagerEx.OnPageChangeListener{

    private var gastronomieItem : GastronomieItemsEntity?=null
    private val mainConfig = MainConfig()

    private val helper = HelperDate()

    private lateinit var locationTxtTextView : TextView
    private lateinit var locationTxtLinearLayout : LinearLayout
    private var locationString = ""

    private var telephoneString = ""
    private var emailString = ""
    private var webString = ""


    private lateinit var phoneBtnLinearLayout : LinearLayout
    private lateinit var emailBtnLinearLayout : LinearLayout
    private lateinit var webBtnLinearLayout : LinearLayout
    private lateinit var contactBtnRelativeLayout: RelativeLayout

    private lateinit var phoneEmailBtnsLinearLayout : LinearLayout
    private lateinit var buttonsPadding1TextView : TextView
    private lateinit var buttonsPadding2TextView : TextView

    private fun telephoneEmailWebContent(){
        Log.e("telephoneContent",telephoneString + " " + emailString +" "+ webString)
        println("telephoneString $telephoneString" )
        println("emailString $emailString" )

        phoneBtnLinearLayout.setOnClickListener {
            System.out.println("phoneBtnLinearLayout tapped")
            callPhoneOnNumber()

        }

        emailBtnLinearLayout.setOnClickListener {
            System.out.println("emailBtnLinearLayout tapped")
            if (emailString.isNotEmpty()){
                openEmailComposer()
            }
        }

        webBtnLinearLayout.setOnClickListener {
            println("webBtnLinearLayout tapped")

            try {


                val builder = CustomTabsIntent.Builder()

                val customTabsIntent = builder.build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                customTabsIntent.launchUrl(this, Uri.parse(webString))

            }
            catch (e: Exception){

            }

        }

        // Distribute the button weights and paddings according to which contact fields are present
        if(telephoneString.isEmpty() && emailString.isEmpty() && webString.isEmpty()){
            Log.e("1",telephoneString + " " + emailString +" "+ webString)
            phoneEmailBtnsLinearLayout.layoutParams.height = 0
            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if(telephoneString.isEmpty() && emailString.isEmpty() && webString.isNotEmpty()){
            println("jnekjnc")
            Log.e("2",telephoneString + " " + emailString +" "+ webString)

            buttonsWeightInLayout(0f,0f,3f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()


        }else if (telephoneString.isNotEmpty() && emailString.isNotEmpty() && webString.isEmpty()){
            Log.e("3",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(1.5f, 1.5f,0f)

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isEmpty() && webString.isNotEmpty()){
            Log.e("4",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(1.5f,0f,1.5f)


            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isEmpty() && emailString.isNotEmpty() && webString.isEmpty()){
            Log.e("5",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(0f,3f,0f)

            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isNotEmpty() && webString.isNotEmpty()){
            Log.e("6",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(1f,1f,1f)


        }else if (telephoneString.isEmpty() && emailString.isNotEmpty() && webString.isNotEmpty()){
            Log.e("7",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(0f, 1.5f,1.5f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
        }else if (telephoneString.isNotEmpty() && emailString.isEmpty() && webString.isEmpty()){
            Log.e("7",telephoneString + " " + emailString +" "+ webString)

            buttonsWeightInLayout(3f, 0f,0f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else{
            Log.e("wrong In",telephoneString + " " + emailString +" "+ webString)

        }


    }
    private fun contactAddBtnContent(){

        println("telephoneString ${telephoneString}" )


        contactBtnRelativeLayout.setOnClickListener {
            getContactsPermission()

        }

    }
    private fun locationContent(){

        println("locationString ${locationString}" )


        val strasse = gastronomieItem!!.strasse
        val plz = gastronomieItem!!.plz
        val ort = gastronomieItem!!.ort

        when {
            strasse.isEmpty() && plz.isEmpty() && ort.isEmpty() -> {
                Log.e("fetchEmpty", "ItemKickoutNoMore5678")
                locationTxtTextView.text = locationString
                locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
                locationTxtLinearLayout.setPadding(0, 0, 0, 0)
                locationTxtLinearLayout.requestLayout()
                locationTxtTextView.visibility = View.GONE
                locationTxtLinearLayout.visibility = View.GONE

            }
            else -> {


                locationTxtTextView.text = locationString
                locationTxtLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                locationTxtLinearLayout.requestLayout()
                locationTxtTextView.visibility = View.VISIBLE
                locationTxtLinearLayout.visibility = View.VISIBLE


            }

        }

        textViewHighlight(locationTxtTextView)

    }
}
