/*
 * Shows an organisation's detail page as a single RecyclerView list, built from a flat list of
 * OrganisationCollapseBlockObjectModel items. Each item's viewType number picks one of ten row
 * kinds. getItemViewType maps that number onto the TYPE_ constants, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder branches on the holder's class to fill it
 * from the item at the same position. Collapsible HTML rows keep their open state in each model's
 * isExpanded flag; click handlers flip that flag and then call notifyItemChanged, so the row is
 * bound again in its new state. Colors come from GlobalApplication.organisationTintColor, and the
 * arrow, pin and heading tints of list-style rows are applied only when dashboardItem is non-null.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.adapter

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.shape.MaterialShapeDrawable
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter.FooterLineViewHolder
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.animation.AnimationsExpand
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

/**
 * Keeps a reference to the caller's model list rather than a copy, so the isExpanded flags written
 * by the click handlers are visible in that list too. The three dashboard parameters default to
 * null. dashboardItem decides whether several rows are tinted, and together with the other two it
 * decides how the expanding rows' WebView client is built.
 */
class OrganisationDetailsListAdapter(recyclerView: RecyclerView, private var activity: Activity, private val organisationCollapesBlockObjectModel: List<OrganisationCollapseBlockObjectModel>, private var dashboardItem: DashboardEntity? =null, private var dashboardMicrositeItem: MicrositelayoutEntity?=null, private var dashboardSubSingleItem: SubmodulesEntity?=null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
     /**
      * Supplies genderManString and genderWomanString, which the contact-person branch compares
      * against titleText to pick a fallback icon.
      */
     private val config = AppConfig()
    /**
     * Receives the e-mail address when an address row's e-mail line is tapped.
     */
    private val emailHelper = EmailComposer()
     /**
      * Source of the label text shown on service rows that are marked as online processes.
      */
     private var mainConfig = MainConfig()
    /**
     * View-type IDs. Each one must equal the viewType number stored in the model items, because
     * getItemViewType only passes through numbers that match a constant. TYPE_TOP_HEADER can be
     * read from outside but reassigned only inside the adapter.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_COLLAPSE = 1
    val TYPE_FOOTER_LINE = 2
    val TYPE_HEADER_TITLE = 3
    val TYPE_ADDRESS = 4
    val TYPE_POSTAL_ADDRESS = 5
    val TYPE_PARENT = 6
    val TYPE_CHILDREN = 7
    val TYPE_CONTACT_PERSON = 8
    val TYPE_SERVICES = 9
    /**
     * Converts between dp and pixels for the margins of contact and service rows.
     */
    private val helper=HelperDate()
    /**
     * Called by RecyclerView with the value that getItemViewType returned. TYPE_PARENT and
     * TYPE_CHILDREN share the organisation_service_item layout but get different holder classes,
     * and the holder class is what sends them to different branches of onBindViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false leaves it to RecyclerView to add the row to the
        // parent; the parent is still passed so the layout's size parameters are read correctly.
        val inflater = LayoutInflater.from(activity)
        if (viewType==TYPE_TOP_HEADER){
            val view  = inflater.inflate(R.layout.organisation_details_item_top_header, parent, false)
            return OrganisationDetailsTopHeaderViewHolder(view)
        }else if (viewType==TYPE_FOOTER_LINE){
            val view  = inflater.inflate(R.layout.bottom_footer_line_separation, parent, false)
            return FooterLineViewHolder(view)
        }else if (viewType==TYPE_ADDRESS){
            val view  = inflater.inflate(R.layout.organisation_details_item_address, parent, false)
            return OrganisationDetailsAddressViewHolder(view)
        }else if (viewType==TYPE_POSTAL_ADDRESS){
            val view  = inflater.inflate(R.layout.organisation_details_item_postal_address, parent, false)
            return OrganisationDetailsPostalAddressViewHolder(view)
        }else if (viewType==TYPE_COLLAPSE){
            val view  = inflater.inflate(R.layout.organisation_details_item_expand, parent, false)
            return OrganisationDetailsExpandedViewHolder(view)
        }else if (viewType==TYPE_PARENT){
            val view  = inflater.inflate(R.layout.organisation_service_item, parent, false)
            return OrganisationDetailsParentViewHolder(view)
        }else if (viewType==TYPE_HEADER_TITLE){
            val view  = inflater.inflate(R.layout.service_details_title_header_item, parent, false)
            return OrganisationDetailsTitleViewHolder(view)
        } else if (viewType==TYPE_CHILDREN){
            val view  = inflater.inflate(R.layout.organisation_service_item, parent, false)
            return OrganisationDetailsChildViewHolder(view)
        }else if (viewType==TYPE_CONTACT_PERSON){
            val view  = inflater.inflate(R.layout.contact_person_item, parent, false)
            return ContactPersonItemViewHolder(view)
        } else if (viewType==TYPE_SERVICES){
            val view  = inflater.inflate(R.layout.organisation_details_service_item, parent, false)
            return ServicesInternalItemViewHolder(view)
        }
        else{
            // Any other type falls back to the expanding holder on the service-details layout.
            // That holder's init looks up the organisation_details_expand IDs, so this layout must
            // contain views with those IDs or the lookups fail.
            val view = inflater.inflate(R.layout.service_details_item_expand, parent, false)
            return OrganisationDetailsExpandedViewHolder(view)
        }
    }

    /**
     * Picks the branch by the holder's class rather than by viewType, then reads the model at the
     * same position. Holders are reused for other items of the same type, so anything a branch
     * sets on a view stays there until some later bind sets it again. If the tint string is one
     * Color.parseColor cannot read, the call throws IllegalArgumentException during binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is OrganisationDetailsTopHeaderViewHolder -> {
              // Header row: a tinted title above the item's descriptionHtml rendered in a WebView.
              val  getModelHeaderTopItem = organisationCollapesBlockObjectModel[position]
                Log.e("orgaToptitle","eee "+getModelHeaderTopItem.titleText)
                holder.view.findViewById<TextView>(R.id.organisation_details_top_header_title_textView).text =
                    getModelHeaderTopItem.titleText
                holder.view.findViewById<TextView>(R.id.organisation_details_top_header_title_textView).setTextColor(Color.parseColor(
                    GlobalApplication.organisationTintColor))

                // The WebView is set up again on every bind: it is made visible, JavaScript and
                // script-opened windows are allowed, and the custom clients take over navigation
                // and chrome events for this activity.
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).visibility=View.VISIBLE
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).settings?.javaScriptEnabled=true
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).settings?.javaScriptCanOpenWindowsAutomatically=true
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).webViewClient=
                    CustomWebViewClient(activity,holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView) )
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).webChromeClient = CustomWebChromeClient(activity)
                // With a null base URL the page has no origin, so relative links and image paths
                // inside descriptionHtml do not resolve against any server.
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).loadDataWithBaseURL(null,
                    getModelHeaderTopItem.descriptionHtml,
                    "text/html",
                    "UTF-8",
                    null)
                // A transparent background lets the row's own background show behind the rendered
                // HTML.
                holder.view.findViewById<WebView>(R.id.organisation_details_top_header_html_webView).setBackgroundColor(Color.TRANSPARENT)
            }
            holder is FooterLineViewHolder -> {
                // The separator row only needs its line made visible; it reads nothing from the
                // model.
                holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view).visibility=View.VISIBLE
            }
            holder is OrganisationDetailsAddressViewHolder -> {
                // Address row: the title, then a three-line location followed by phone, fax and
                // e-mail lines. Each text line is made selectable through textViewHighlight.
                val fullAddress = organisationCollapesBlockObjectModel[position]
                holder.view.findViewById<TextView>(R.id.organisation_details_address_title_textView)
                    .apply {
                        text = fullAddress.titleText
                        setTextColor(
                            Color.parseColor(
                                GlobalApplication.organisationTintColor
                            )
                        )
                    }

                // Joins the fields into three lines. For example, title "Town Hall", street "Main
                // St", number "5", postal code "12345" and place "Springfield" give "Town
                // Hall\nMain St 5\n12345 Springfield". Empty fields are not dropped, so they leave
                // blank lines or stray spaces.
                val location = "${fullAddress.addressModuleTitle}\n" +
                        "${fullAddress.addressModuleStreet} ${fullAddress.addressModuleHouseNumber}\n" +
                        "${fullAddress.addressModulePostalCode} ${fullAddress.addressModulePlace}"
                holder.view.findViewById<TextView>(R.id.organisation_details_location_textView)
                    .apply {
                        text = location
                        textViewHighlight(this)
                    }
                holder.view.findViewById<TextView>(R.id.organisation_details_phone_textView)
                    .apply {
                        text = fullAddress.addressModuleTelephone.toString()
                        textViewHighlight(this)
                        // Link text on the phone line is drawn in colorDarkTintGray, while the
                        // e-mail line below uses the organisation tint.
                        setLinkTextColor(activity.let {
                            ContextCompat.getColor(
                                it,
                                R.color.colorDarkTintGray
                            )
                        })
                        // OR-ing in the underline flag keeps the paint's other flags and adds the
                        // underline.
                        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        // The tap goes through callPhoneOnNumber, which removes labels made of
                        // letters before handing the number to the dialer.
                        setOnClickListener {
                            callPhoneOnNumber(fullAddress.addressModuleTelephone)
                        }
                    }


                holder.view.findViewById<TextView>(R.id.organisation_details_fax_textView)
                    .apply {
                        text = fullAddress.addressModuleFax.toString()
                        textViewHighlight(this)
                    }
                holder.view.findViewById<TextView>(R.id.organisation_details_email_textView)
                    .apply {
                        text = fullAddress.addressModuleEmail.toString()
                        textViewHighlight(this)
                    }
                holder.view.findViewById<TextView>(R.id.organisation_details_email_textView)
                    .setLinkTextColor(
                        Color.parseColor(
                            GlobalApplication.organisationTintColor
                        )
                    )
                // The listener captures fullAddress at bind time. After the holder is reused, it
                // mails the address of the item it was most recently bound to, because each bind
                // replaces the listener.
                holder.view.findViewById<TextView>(R.id.organisation_details_email_textView)
                    .setOnClickListener {
                        val str = "emailstgg " + fullAddress.addressModuleEmail
                        println(str)
                        this.emailHelper.emailOpenInDefault(
                            activity,
                            fullAddress.addressModuleEmail
                        )
                    }
                // Collapse the rows whose value is empty
                if (fullAddress.addressModuleTelephone == "") {
                    // Only an exactly empty string collapses a row, so a value made of spaces
                    // stays visible. The row's layout height is set from MainConfig().zeroFloat
                    // and its padding is removed, and requestLayout makes the changed params take
                    // effect.
                    holder.view.findViewById<LinearLayout>(R.id.organisation_details_address_layoutExpand_telephone)
                        .apply {
                            layoutParams.height = MainConfig().zeroFloat
                            setPadding(
                                0,
                                0,
                                0,
                                0
                            )
                            requestLayout()
                        }
                }
                if (fullAddress.addressModuleFax == "") {
                    println("checkEmpty FaxISEMPT")
                    // The fax line is collapsed the same way as the telephone line, using its own
                    // layout.
                    holder.view.findViewById<LinearLayout>(R.id.organisation_details_address_layoutExpand_fax)
                        .apply {
                            layoutParams.height = MainConfig().zeroFloat
                            setPadding(
                                0,
                                0,
                                0,
                                0
                            )
                            requestLayout()
                        }
                }
                if (fullAddress.addressModuleEmail == "") {
                    // The e-mail line is collapsed the same way; its click listener stays attached
                    // even when the line is collapsed.
                    holder.view.findViewById<LinearLayout>(R.id.organisation_details_address_layoutExpand_email)
                        .apply {
                            layoutParams.height = MainConfig().zeroFloat
                            setPadding(
                                0,
                                0,
                                0,
                                0
                            )
                            requestLayout()
                        }
                }
            }
            holder is OrganisationDetailsPostalAddressViewHolder -> {
                val fullAddress = organisationCollapesBlockObjectModel[position]
                // Postal address row: the same three-line layout as the address row, filled from
                // the addressL fields, with no phone, fax or e-mail lines to collapse.
                holder.view.findViewById<TextView>(R.id.organisation_details_postal_address_title_textView)
                    .apply {
                        text = fullAddress.titleText
                        setTextColor(
                            Color.parseColor(
                                GlobalApplication.organisationTintColor
                            )
                        )
                    }
                val location = "${fullAddress.addressLModuleTitle}\n" +
                        "${fullAddress.addressLModuleStreet} ${fullAddress.addressLModuleHouseNumber}\n" +
                        "${fullAddress.addressLModulePostalCode} ${fullAddress.addressLModulePlace}"
                holder.view.findViewById<TextView>(R.id.organisation_details_postal_location_textView)
                    .apply {
                        text = location
                        textViewHighlight(this)
                    }
            }
            holder is OrganisationDetailsExpandedViewHolder ->{
                 val collapseModelObject = organisationCollapesBlockObjectModel[position]
                 holder.titleTextView.text = collapseModelObject.titleText
                 // expanded is a snapshot taken at bind time. The row click handler below still
                 // reads this snapshot after it has flipped the model's flag.
                 val expanded = collapseModelObject.isExpanded==true
                // Bind your WebView with the HTML content
                if (expanded) {
                    // An open row gets the HTML, shows its expand area and fades the WebView to
                    // full opacity over 800 ms. The fade starts from whatever alpha the WebView
                    // had last, for example 0 after the row was closed.
                    holder.webView.loadDataWithBaseURL(null,
                        collapseModelObject.descriptionHtml,
                        "text/html",
                        "UTF-8",
                        null)
                    holder.expandLayout.visibility = View.VISIBLE
                    val fadeInAnim = ObjectAnimator.ofFloat(holder.webView, "alpha", 1f)
                    fadeInAnim.duration = 800
                    fadeInAnim.start()
                }
                else {
                    // A closed row drops its HTML, clears the WebView's cache through
                    // clearWebViewCache, starts a 500 ms fade to alpha 0, and hides the expand
                    // area straight away.
                    holder.webView.loadDataWithBaseURL(null,
                        "",
                        "text/html",
                        "UTF-8",
                        null)
                    clearWebViewCache(activity,holder.webView)
                    val fadeOutAnim = ObjectAnimator.ofFloat(holder.webView, "alpha", 0f)
                    fadeOutAnim.duration = 500
                    fadeOutAnim.start()
                    holder.expandLayout.visibility = View.GONE
                }
                // Tapping the row toggles it. If the row was closed at bind time, the WebView is
                // first blanked and cleared. Then the arrow is turned to match the new state, the
                // model flag is flipped, and notifyItemChanged(position) rebinds the row so that
                // the branch above loads or drops the HTML. The position used is the one from this
                // bind.
                holder.itemView.setOnClickListener {
                    if (!expanded) {
                        (holder as OrganisationDetailsExpandedViewHolder).webView.loadDataWithBaseURL(
                            null,
                            "",
                            "text/html",
                            "UTF-8",
                            null
                        )
                        clearWebViewCache(
                            activity,
                            holder.webView
                        ) // Clear the WebView's cache and cookies
                    }
                    Log.e("SelectBefore${collapseModelObject.titleText}", "wwww")
                    AnimationsExpand.toggleArrow(
                        (holder as OrganisationDetailsExpandedViewHolder).imageButtonView,
                        !collapseModelObject.isExpanded
                    )
                    // The flag is flipped after toggleArrow has been given the new state, so the
                    // arrow and the model agree once the rebind runs.
                    collapseModelObject.isExpanded = !collapseModelObject.isExpanded
                    val fadeInAnim = ObjectAnimator.ofFloat(holder.webView, "alpha", 1f)
                    fadeInAnim.duration = 800
                    fadeInAnim.start()
                    notifyItemChanged(position)
                }
                // Handle the button click
                holder.imageButtonView.setOnClickListener { v ->
                    Log.e("SelectBefore${collapseModelObject.titleText}", "wwww")
                    // The arrow button toggles the same flag and triggers the same rebind, but
                    // without blanking the WebView first. The HTML is loaded or dropped during the
                    // rebind.
                    AnimationsExpand.toggleArrow(
                        v,
                        !collapseModelObject.isExpanded
                    )
                    collapseModelObject.isExpanded = !collapseModelObject.isExpanded
                    notifyItemChanged(position)
                }
            }

            holder is OrganisationDetailsParentViewHolder -> {
                // Organisation list row: the name plus up to two address lines and a map pin. The
                // arrow icon is always shown.
                val parentModule = organisationCollapesBlockObjectModel[position]
                holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image).visibility=
                    View.VISIBLE
                holder.view.findViewById<TextView>(R.id.organisation_item_name_textView).text =
                    parentModule.titleText

                // The address lines are shown only when at least one of street, house number,
                // postal code or place is non-empty. When all four are empty, the street line and
                // the pin are hidden, the place line is blanked but kept visible, and its bottom
                // margin drops to 0.
                if (parentModule.organisationModuleStreet.isEmpty() && parentModule.organisationModuleHouseNumber.isEmpty() && parentModule.organisationModulePost.isEmpty() && parentModule.organisationModulePlace.isEmpty()
                ) {
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).text =
                        ""
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).visibility =
                        View.GONE
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).text =
                        ""
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).visibility =
                        View.VISIBLE
                    holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView).visibility =
                        View.GONE
                    // Get the layout parameters for the TextView
                    val layoutParams =
                        holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).layoutParams as ViewGroup.MarginLayoutParams
                    // Remove the bottom margin
                    layoutParams.bottomMargin = 0
                    // Apply the updated layout parameters to the TextView
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).apply {
                        setLayoutParams(layoutParams)
                        requestLayout()
                    }
                } else {
                    // Otherwise both lines are shown with their parts joined by commas, for
                    // example "Main St, 5" and "12345, Springfield". The place line's bottom
                    // margin comes from the organisation_details_bottom_margin dimension.
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).visibility =
                        View.VISIBLE
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).text =
                        "${parentModule.organisationModuleStreet}, ${parentModule.organisationModuleHouseNumber}"
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).visibility =
                        View.VISIBLE
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).text =
                        "${parentModule.organisationModulePost}, ${parentModule.organisationModulePlace}"
                    holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView).visibility =
                        View.VISIBLE
                    val layoutParams =
                        holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).layoutParams as ViewGroup.MarginLayoutParams
                    // Set the bottom margin
                    layoutParams.bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.organisation_details_bottom_margin)
                    // Apply the updated layout parameters to the TextView
                    holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).apply {
                        setLayoutParams(layoutParams)
                        requestLayout()
                    }
                }
                // The arrow and pin are tinted with SRC_ATOP only when a dashboardItem exists.
                // Without one, no color filter is set here.
                if (dashboardItem!=null){
                    holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image)
                        .setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)
                    holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView)
                        .setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
                // In this branch and the branches below, the microsite checks only write log
                // entries and change no view.
                if (dashboardMicrositeItem!=null){
                    dashboardMicrositeItem = dashboardMicrositeItem
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")
                    if (dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isNotEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!=""){
                    }else{
                        Log.e("dashboardMicrositeItem backgroundImageNameOnlyDetails", "isEmpty check\n ${this::class.java.name}")
                    }
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }

            }

            holder is OrganisationDetailsTitleViewHolder -> {
                // Section heading row: shows the model's titleText, tinted only when a
                // dashboardItem is present.
                val serviceModuleItemTitle=organisationCollapesBlockObjectModel[position]
                holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).visibility=
                    View.VISIBLE
                holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).text = serviceModuleItemTitle.titleText
                if (dashboardItem!=null){
                    holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).setTextColor(
                        Color.parseColor(GlobalApplication.organisationTintColor))
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
                if (dashboardMicrositeItem!=null){
                    dashboardMicrositeItem = dashboardMicrositeItem
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")
                    if (dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isNotEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!=""){
                    }else{
                        Log.e("dashboardMicrositeItem backgroundImageNameOnlyDetails", "isEmpty check\n ${this::class.java.name}")
                    }
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
            }
            holder is OrganisationDetailsChildViewHolder -> {
                // Unlike parent rows, child rows never hide their address lines, and they join the
                // parts with spaces, for example "Main St 5" and "12345 Springfield". With every
                // part empty, each line shows a single space. The visibility of the street line
                // and pin is left as the layout or an earlier bind set it.
                val childModule = organisationCollapesBlockObjectModel[position]
                holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image).visibility=
                    View.VISIBLE
                holder.view.findViewById<TextView>(R.id.organisation_item_name_textView).text =
                    childModule.titleText
                // Set address information for the child module
                holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).text =
                    "${childModule.organisationModuleStreet} ${childModule.organisationModuleHouseNumber}"

                // Set postal code and place for the child module
                holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).text =
                    "${childModule.organisationModulePost} ${childModule.organisationModulePlace}"
                if (dashboardItem!=null){
                    holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image)
                        .setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)
                    holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView)
                        .setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
                if (dashboardMicrositeItem!=null){
                    dashboardMicrositeItem = dashboardMicrositeItem
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")
                    if (dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isNotEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!=""){
                    }else{
                        Log.e("dashboardMicrositeItem backgroundImageNameOnlyDetails", "isEmpty check\n ${this::class.java.name}")
                    }
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
            }
            holder is ContactPersonItemViewHolder -> {
                val contactModuleItemTitle = organisationCollapesBlockObjectModel[position]
                holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).visibility=
                    View.VISIBLE
                // The name line reads "lastName, firstName", and the line below it shows the
                // contact's position.
                holder.view.findViewById<TextView>(R.id.contact_person_item_name_textView).text = "${contactModuleItemTitle.contactModuleLastName}, ${contactModuleItemTitle.contactModuleFirstName}"
                holder.view.findViewById<TextView>(R.id.contact_person_item_details_textView).text = contactModuleItemTitle.contactModuleposition
                // In contact items, titleText holds the gender value. It is used only to choose a
                // fallback icon when there is no photo URL.
                val genderAsyType = contactModuleItemTitle.titleText
                val imageholder = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                val contactImageUrl = contactModuleItemTitle.contactModuleImageUrl
                // A non-empty URL is loaded with Glide and circle-cropped, with the default
                // profile icon shown while loading and on failure. Because both the memory cache
                // and the disk cache are skipped, every bind fetches the image again.
                if (contactImageUrl.isNotEmpty()) {
                    Glide.with(activity)
                        .load(contactImageUrl)
                        .placeholder(R.drawable.ic_profile_default)
                        .error(R.drawable.ic_profile_default)
                        .transform(CircleCrop())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageholder)
                } else {
                    // Without a URL, the icon is chosen by matching titleText: the man icon, the
                    // woman icon, or the default profile icon for any other value. All three cases
                    // set the same bottom margin from helper.dpsToPixels(activity, 5) and 30 px of
                    // padding on the left, right and bottom, so only the drawable differs.
                    when (genderAsyType) {
                        config.genderManString -> {
                            val layoutParamsPrsnPic = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParamsPrsnPic.bottomMargin = helper.dpsToPixels(activity,5)
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setPadding(30, 0, 30, 30)
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).apply{
                                layoutParams=layoutParamsPrsnPic
                                requestLayout()
                            }
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setImageResource(
                                R.drawable.ic_man_default)
                        }
                        config.genderWomanString -> {
                            val layoutParamsPrsnPic = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParamsPrsnPic.bottomMargin = helper.dpsToPixels(activity,5)
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setPadding(30, 0, 30, 30)
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).apply{
                                layoutParams=layoutParamsPrsnPic
                                requestLayout()
                            }
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setImageResource(R.drawable.ic_woman_default)
                        }
                        else -> {
                            val layoutParamsPrsnPic = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParamsPrsnPic.bottomMargin = helper.dpsToPixels(activity,5)
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setPadding(30, 0, 30, 30)
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).apply{
                                layoutParams=layoutParamsPrsnPic
                                requestLayout()
                            }
                            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setImageResource(R.drawable.ic_profile_default)
                        }
                    }
                }
                // The contact row's arrow is tinted only when a dashboardItem is present.
                if (dashboardItem!=null){
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_arrow_icon_image)
                        .setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
                if (dashboardMicrositeItem!=null){
                    dashboardMicrositeItem = dashboardMicrositeItem
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")
                    if (dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isNotEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!=""){
                    }else{
                        Log.e("dashboardMicrositeItem backgroundImageNameOnlyDetails", "isEmpty check\n ${this::class.java.name}")
                    }
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
            }
            holder is ServicesInternalItemViewHolder -> {
                // Service row: the title plus a category label that appears only for online
                // processes.
                val getSerServicesItem = organisationCollapesBlockObjectModel[position]
                holder.titleTextView.text = getSerServicesItem.titleText
                val categoryTextView = holder.categoryTextView
                // An online service shows mainConfig's online-process label at full opacity. Its
                // bottom margin comes from helper.dpsToPixels(activity, 28) and its top margin
                // from helper.pixelsToDps(activity, 16).
                if (getSerServicesItem.servicesOnlineProcess) {
                    categoryTextView.text = mainConfig.servicesModuleOnlineProcessText
                    categoryTextView.alpha = 1f
                    // Update and apply the margins for online services
                    val layoutParams = categoryTextView.layoutParams as ViewGroup.MarginLayoutParams
                    val getBottomMargin = helper.dpsToPixels(activity,28)
                    layoutParams.bottomMargin = getBottomMargin
                    val getTopMargin = helper.pixelsToDps(activity,16)
                    layoutParams.topMargin = getTopMargin
                    categoryTextView.layoutParams = layoutParams
                    categoryTextView.requestLayout()
                } else {
                    // An offline service blanks the label and makes it fully transparent. Unlike
                    // GONE, alpha 0 keeps the view in the layout, and the margins from pixelsToDps
                    // with 0 and -30 then decide how much room it takes.
                    categoryTextView.text = ""
                    categoryTextView.alpha = 0f  // Hide the category TextView
                    // Update and apply the margins for offline services
                    val layoutParams = categoryTextView.layoutParams as ViewGroup.MarginLayoutParams
                    val getBottomMargin = helper.pixelsToDps(activity,0)
                    layoutParams.bottomMargin = getBottomMargin
                    val getTopMargin = helper.pixelsToDps(activity,-30)
                    layoutParams.topMargin = getTopMargin
                    categoryTextView.layoutParams = layoutParams
                    categoryTextView.requestLayout()
                }
                // The service arrow is tinted only when a dashboardItem is present.
                if (dashboardItem != null) {
                    holder.arrowImageView.setColorFilter(
                        Color.parseColor(GlobalApplication.organisationTintColor),
                        PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
                if (dashboardMicrositeItem!=null){
                    dashboardMicrositeItem = dashboardMicrositeItem
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")
                    if (dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isNotEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!=""){
                    }else{
                        Log.e("dashboardMicrositeItem backgroundImageNameOnlyDetails", "isEmpty check\n ${this::class.java.name}")
                    }
                }else{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                }
            }
        }
    }
    /**
     * Opens the dialer with the number filled in. ACTION_DIAL lets the user confirm the call, so
     * no call permission is needed. If the value contains an ASCII letter, it is split on runs of
     * letters and colons together with any spaces after them, and the first non-blank piece is
     * dialled.
     */
    private fun callPhoneOnNumber(phoneNumber: String){
        // matches needs the whole string to fit the pattern, and "." does not match line breaks,
        // so a value spread over several lines counts as having no letter. Letters outside a-z and
        // A-Z, such as umlauts, are not counted either.
        val atLeastOneAlpha = phoneNumber.matches(".*[a-zA-Z]+.*".toRegex())
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  $atLeastOneAlpha")
        val intent: Intent
        val regex = Regex("[a-zA-Z:]+\\s*")
        if (atLeastOneAlpha) {
            // For example, "Tel: 0123 456" splits into "" and "0123 456". "Tel: 0123 ext 5" splits
            // into "", "0123 " and "5", so "0123 " is the piece dialled.
            val splittedGoods = regex.split(phoneNumber)
            for (str in splittedGoods) {
                Log.e("str", "str  $str")
            }
            // A leading label such as "Tel: " leaves an empty first part
            val number = splittedGoods.firstOrNull { it.isNotBlank() } ?: splittedGoods.get(0)
            // If every piece is blank, as with a value of just "Tel:", the first piece is used and
            // the URI becomes a bare "tel:".
            intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            activity.startActivity(intent)
        } else {
            // Values with no ASCII letter go to the dialer unchanged, with spaces and symbols
            // included.
            intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            activity.startActivity(intent)
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun textViewHighlight(textViewCustom: TextView) {
        textViewCustom.setTextIsSelectable(true)
        textViewCustom.highlightColor = ContextCompat.getColor(activity, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setBackgroundColor(Color.TRANSPARENT)
        textViewCustom.setHandlesColor(ContextCompat.getColor(activity, R.color.colorHighlightedBubbles))
    }
    /**
     * Blanks the WebView, then clears its resource cache including disk files, its saved form data
     * and its back/forward history. The WebView resource cache is shared by every WebView in the
     * app, so closing one row also drops cached resources used by other open rows and by the top
     * header.
     */
    private fun clearWebViewCache(context: Context, webView: WebView) {
        Log.e("clearWebViewCa", "Calledpppcheeddede")
        // Load empty content to clear the WebView's state
        webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
        // Clear the WebView's cache
        webView.clearCache(true)
        // Clear the form data
        webView.clearFormData()
        // Clear the history
        webView.clearHistory()
    }

    /**
     * One row per model item. The adapter never adds or removes items; it only writes their
     * isExpanded flags.
     */
    override fun getItemCount(): Int {
        return organisationCollapesBlockObjectModel.size
    }
    /**
     * Passes a model's viewType through when it equals one of the ten constants. Any other number
     * falls back to TYPE_COLLAPSE; for example, a stored 42 becomes 1 and is shown as a
     * collapsible block.
     */
    override fun getItemViewType(position: Int): Int {
        val itemViewModel = organisationCollapesBlockObjectModel[position]
        val loadingType = itemViewModel.viewType
        if (loadingType == TYPE_TOP_HEADER){
            return  TYPE_TOP_HEADER
        }else if (loadingType == TYPE_FOOTER_LINE){
            return  TYPE_FOOTER_LINE
        }else if (loadingType == TYPE_ADDRESS){
            return  TYPE_ADDRESS
        }else if (loadingType == TYPE_POSTAL_ADDRESS){
            return  TYPE_POSTAL_ADDRESS
        }else if (loadingType == TYPE_COLLAPSE){
            return  TYPE_COLLAPSE
        }else if (loadingType == TYPE_PARENT){
            return  TYPE_PARENT
        }else if (loadingType == TYPE_HEADER_TITLE){
            return  TYPE_HEADER_TITLE
        }else if (loadingType == TYPE_CHILDREN){
            return  TYPE_CHILDREN
        }else if (loadingType == TYPE_CONTACT_PERSON){
            return  TYPE_CONTACT_PERSON
        }else if (loadingType == TYPE_SERVICES){
            return  TYPE_SERVICES
        }
        else{
            return  TYPE_COLLAPSE
        }
    }
    /**
     * RecyclerView reads item IDs only when stable IDs are enabled. This ID is simply the
     * position, so it changes whenever items before it are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * An inner class so that init can read activity and the dashboard fields. init runs once per
     * created holder, not once per bind, so the WebView settings, clients and arrow tint set here
     * stay the same for every item the holder later shows.
     */
    inner class OrganisationDetailsExpandedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.organisation_details_expand_title_textView)
        val imageButtonView: ImageButton = itemView.findViewById(R.id.organisation_details_expand_viewMoreBtn)
        val expandLayout: LinearLayout = itemView.findViewById(R.id.organisation_details_expand_layoutExpand)
        val webView: WebView = itemView.findViewById(R.id.organisation_details_expand_html_webView)
        init {
            titleTextView.setTextColor(Color.parseColor(GlobalApplication.organisationTintColor))
            val arrowIcon = AppCompatResources.getDrawable(activity,R.drawable.ic_drop_down_arrow)
            val wrappedDrawable = DrawableCompat.wrap(arrowIcon!!)
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(GlobalApplication.organisationTintColor))
            imageButtonView.setImageResource(R.drawable.ic_drop_down_arrow)
            // SRC_IN with the tint color recolors the arrow's opaque pixels while keeping its
            // shape.
            imageButtonView.setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_IN);
            webView.settings?.javaScriptEnabled=true
            webView.settings?.javaScriptCanOpenWindowsAutomatically=true

            // The five-argument client, which also receives the submodule and microsite items, is
            // used only when both of those are non-null. Otherwise only dashboardItem is passed
            // along, and it may itself be null.
            if (dashboardSubSingleItem!=null && dashboardMicrositeItem!=null){
                webView.webViewClient=
                    CustomWebViewClient(activity,webView,dashboardItem, dashboardSubSingleItem,dashboardMicrositeItem )
            }else{
                webView.webViewClient= CustomWebViewClient(activity,webView,dashboardItem)
            }

            webView.webChromeClient = CustomWebChromeClient(activity)
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
    /**
     * Holds the service row's views. init styles the category label once per created holder, and
     * binding later sets only its text, alpha and margins.
     */
    inner class ServicesInternalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.organisation_details_service_items_title_textView)
        val categoryTextView: TextView = itemView.findViewById(R.id.organisation_category_item_textView)
        val arrowImageView: ImageView = itemView.findViewById(R.id.organisation_details_service_item_arrow_icon_image)
        init {
            categoryTextView.text = ""
            val rectShape = MaterialShapeDrawable()
            val rectShape2 = GradientDrawable()
            rectShape2.cornerRadius = 29f
            // With a dashboardItem, the label gets a rounded rectangle with a 29 px corner radius
            // filled with the tint color. Assigning it as the background replaces the plain color
            // set on the line before. Without a dashboardItem, the label keeps its layout
            // background.
            if (dashboardItem!=null){
                categoryTextView.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                rectShape2.setColor(Color.parseColor(GlobalApplication.organisationTintColor))
                categoryTextView.background = rectShape2
            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }
            // Centers the online-process text inside the label's background shape.
            categoryTextView.gravity = Gravity.CENTER
        }
    }

}
