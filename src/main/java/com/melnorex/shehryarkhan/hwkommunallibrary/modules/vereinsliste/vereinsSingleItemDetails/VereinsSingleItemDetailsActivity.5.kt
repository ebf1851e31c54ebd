package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity

// Fills the detail strings from the club entity, builds the owner line from the board
// member's salutation, first name and last name, and sets up the title text view with
// its padding and text highlighting.
class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
        MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {


    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var imageUrlString = ""
    private var ownerNameString = ""
    private var webHtmlString = ""



    private var mainTitleIn = ""
    private lateinit var titleTextView: TextView


    private var vereinsItem: VereinsItemsEntity? = null

    private val helper = HelperDate()

    private fun valueInitialization() {
        telephoneString = vereinsItem!!.telefon
        emailString = vereinsItem!!.email
        val strasse = vereinsItem!!.strasse
        val plz = vereinsItem!!.plz
        locationString = "$strasse\n$plz ${vereinsItem!!.ort}"
        faxString = vereinsItem!!.fax
        webString = vereinsItem!!.homepage
        imageUrlString = vereinsItem!!.bild
        webHtmlString = vereinsItem!!.beschreibung

        if (vereinsItem!!.anrede == "" || vereinsItem!!.anrede == " ") {
            // Without a salutation the owner line is only set when a last name is present
            if (vereinsItem!!.vorname == "" && vereinsItem!!.nachname != "") {
                ownerNameString = "Vorstand: ${vereinsItem!!.nachname}"
            } else if (vereinsItem!!.vorname != "" && vereinsItem!!.nachname != "") {
                ownerNameString = "Vorstand: ${vereinsItem!!.vorname} ${vereinsItem!!.nachname}"
            }
        } else {
            ownerNameString = if (vereinsItem!!.vorname == "" && vereinsItem!!.nachname != "") {
                "Vorstand: ${vereinsItem!!.anrede} ${vereinsItem!!.nachname}"
            } else if (vereinsItem!!.anrede != "" && vereinsItem!!.nachname == "" && vereinsItem!!.vorname != "") {
                "Vorstand: ${vereinsItem!!.anrede} ${vereinsItem!!.vorname}"
            } else if (vereinsItem!!.vorname == "" && vereinsItem!!.nachname == "") {
                ""
            } else {
                if (vereinsItem!!.anrede != "" && vereinsItem!!.vorname != "" && vereinsItem!!.nachname != "") {
                    "Vorstand: ${vereinsItem!!.anrede} ${vereinsItem!!.vorname} ${vereinsItem!!.nachname}"
                } else {
                    ""
                }
            }
        }

    }

    private fun titleTextView() {
        mainTitleIn = vereinsItem!!.bezeichnung
        if (mainTitleIn.isNotEmpty()) {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            titleTextView.requestLayout()
        } else {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, 0, 0, 0)
            titleTextView.requestLayout()

        }
        textViewHighlight(titleTextView)
    }

    private fun textViewHighlight(textViewCustom: TextView) {
        textViewCustom.setTextIsSelectable(true)
        val context: Context = this
        textViewCustom.highlightColor = ContextCompat.getColor(context, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setBackgroundColor(Color.TRANSPARENT)
        textViewCustom.setHandlesColor(ContextCompat.getColor(context, R.color.colorHighlightedBubbles))


    }





}
