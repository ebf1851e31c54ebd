/*
 * Feeds a RecyclerView that shows one service's detail page as a flat list of
 * ServiceCollapseBlockObjectModel rows, with each row's viewType choosing one of nine layouts.
 * getItemViewType maps the model's viewType to a TYPE_ constant, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills that layout from the same model and tints titles and
 * icons with the dashboard's tintcolor. Collapsible rows keep their open or closed state in the
 * model's isExpanded flag. Click listeners flip that flag and then ask for a rebind of the row, so
 * the model list is the state shared between clicks and binds. HTML content renders in WebViews
 * fitted with CustomWebViewClient and CustomWebChromeClient, and the dashboard, microsite and
 * submodule entities given to the constructor decide which WebViewClient constructor is used.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.CircleTransform
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.animation.AnimationsExpand
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * Takes the row list and the dashboard entities once and never replaces the list, so only per-row
 * fields such as isExpanded change after construction. dashboardItem defaults to null, but the
 * collapse holder's init and the top-header bind dereference it with !!. Callers that produce
 * those row types must therefore pass a dashboardItem.
 */
class ServiceBavarianDetailsListAdapter(recyclerView: RecyclerView, private var activity: Activity, private val serviceCollapesBlockObjectModel: List<ServiceCollapseBlockObjectModel>,
                            private var dashboardItem: DashboardEntity? = null,
                            private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
                            private var dashboardSubSingleItem: SubmodulesEntity? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View-type codes compared against ServiceCollapseBlockObjectModel.viewType, so a model must
     * carry one of these integers, 0 through 8, to get its own layout. TYPE_TOP_HEADER can be read
     * from outside but set only inside this class, and the rest are read-only.
     */
    var TYPE_TOP_HEADER: Int = 0
        private set
    val  TYPE_COLLAPSE: Int = 1
    val  TYPE_FOOTER_LINE: Int = 2
    val  TYPE_HEADER_TITLE: Int = 3
    val  TYPE_CIRCUMSTANCES: Int = 4
    val  TYPE_CONTACT_PERSON: Int = 5
    val  TYPE_ORGANISATION: Int = 6
    val  TYPE_FORMULA: Int = 7
    val  TYPE_PROCESS: Int = 8
    private var mainConfig = MainConfig()
    /**
     * Supplies genderManString and genderWomanString, which the contact-person bind compares with
     * titleText to pick a default portrait.
     */
    private val config = AppConfig()
    /**
     * Every margin set in the bind code passes through this helper's dpsToPixels before it is
     * written into layout params.
     */
    private val helper = HelperDate()

    /**
     * Chooses the layout only from viewType, as returned by getItemViewType. Formula and process
     * rows inflate the same formula_service_item layout but get distinct holder classes, and that
     * is what lets onBindViewHolder tell them apart. The final else repeats the collapse layout,
     * so any unexpected code still yields a usable holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == TYPE_TOP_HEADER) {
            val view = LayoutInflater.from(activity).inflate(R.layout.service_details_item_top_header, viewGroup, false)
            ServiceDetailsTopHeaderViewHolder(view)
        } else if (viewType == TYPE_COLLAPSE) {
            val view = LayoutInflater.from(activity).inflate(R.layout.service_details_item_expand, viewGroup, false)
            ServiceDetailsExpandedViewHolder(view)
        } else if (viewType == TYPE_FOOTER_LINE) {
            val view = LayoutInflater.from(activity).inflate(R.layout.bottom_footer_line_separation, viewGroup, false)
            FooterLineViewHolder(view)
        } else if (viewType == TYPE_HEADER_TITLE) {
            val view = LayoutInflater.from(activity).inflate(R.layout.service_details_title_header_item, viewGroup, false)
            ServiceDetailsTitleViewHolder(view)
        } else if (viewType == TYPE_CIRCUMSTANCES) {
            val view = LayoutInflater.from(activity).inflate(R.layout.citizen_title_item, viewGroup, false)
            CircumstancesViewHolder(view)
        } else if (viewType == TYPE_CONTACT_PERSON) {
            val view = LayoutInflater.from(activity).inflate(R.layout.contact_person_item, viewGroup, false)
            ContactPersonItemViewHolder(view)
        } else if (viewType == TYPE_ORGANISATION) {
            val view = LayoutInflater.from(activity).inflate(R.layout.organisation_service_item, viewGroup, false)
            OrganisationItemViewHolder(view)
        } else if (viewType == TYPE_FORMULA) {
            val view = LayoutInflater.from(activity).inflate(R.layout.formula_service_item, viewGroup, false)
            FormulaItemViewHolder(view)
        } else if (viewType == TYPE_PROCESS) {
            val view = LayoutInflater.from(activity).inflate(R.layout.formula_service_item, viewGroup, false)
            ProcessItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.service_details_item_expand, viewGroup, false)
            ServiceDetailsExpandedViewHolder(view)
        }
    }


    /**
     * Dispatches on the holder's class rather than the view type, reading the row model at
     * position and filling views afresh on every bind. Holders are recycled, so a view property
     * that one branch case sets has to be set again in the other cases, or it carries over to the
     * next row that reuses the holder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is ServiceDetailsExpandedViewHolder) {
            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            holder.titleTextView.text = model.titleText
            // Captured once per bind. The click listener below reads this snapshot rather than the
            // live flag, so it sees the state the row was drawn with.
            val expandedValue = model.isExpanded
            if (expandedValue) {
                // Open rows load the block's HTML with a null base URL, then show the container
                // and fade the WebView to full opacity over 500 ms.
                holder.webView.loadDataWithBaseURL(null, model.descriptionHtml, "text/html", "UTF-8", null)
                holder.expandLayout.visibility = View.VISIBLE
                val fadeInAnimation = ObjectAnimator.ofFloat(holder.webView, "alpha", 1f)
                fadeInAnimation.duration = 500
                fadeInAnimation.start()

            } else {
                // If not expanded, clear the WebView content and hide the layout
                holder.webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                // Clear WebView cache
                clearWebViewCache(activity, holder.webView)
                // The fade toward alpha 0 starts before the container is set to GONE, so the
                // WebView is left transparent. The open branch above fades it back to 1 on the
                // next expansion.
                val fadeInAnimation = ObjectAnimator.ofFloat(holder.webView, "alpha", 0f)
                fadeInAnimation.duration = 500
                fadeInAnimation.start()
                holder.expandLayout.visibility = View.GONE
            }

            // OnClick to whole view
            holder.itemView.setOnClickListener { view ->

                if (!expandedValue) {
                    // Tapping anywhere on the row toggles it. If the row was drawn closed, the
                    // WebView is blanked and its caches are cleared before it opens, so the rebind
                    // that follows loads the HTML into an empty view.
                    holder.webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                    // Clear WebView cache
                    clearWebViewCache(activity, holder.webView)
                }


                Log.e("SelectBefore${model.titleText}", "wwww")

                // The arrow is turned to the state the row is about to enter before the flag
                // flips. For example, a closed row (isExpanded false) calls toggleArrow with true
                // and then stores true.
                AnimationsExpand.toggleArrow(holder.imageButtonView, !model.isExpanded)
                model.isExpanded = !model.isExpanded


                val fadeInAnimation = ObjectAnimator.ofFloat(holder.webView, "alpha", 1f)
                fadeInAnimation.duration = 500
                fadeInAnimation.start()
                // Rebinding this position runs the collapse branch again with the new flag, which
                // loads or clears the HTML and sets the container's visibility. The position used
                // is the one captured when this bind ran.
                notifyItemChanged(position)

            }


            holder.imageButtonView.setOnClickListener { view ->

                Log.e("SelectBefore${model.titleText}", "wwww")

                // The arrow button toggles the same way as the row but skips the blanking and fade
                // steps, leaving them to the rebind. Here view is the clicked button itself, so
                // the arrow that rotates is the one that was tapped.
                AnimationsExpand.toggleArrow(view, !model.isExpanded)
                model.isExpanded = !model.isExpanded
                notifyItemChanged(position)
            }

        } else if (viewHolder is ServiceDetailsTopHeaderViewHolder) {

            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.service_details_top_header_title_textView)
            topHeaderTitleTextViewTopNew.text = model.titleText
            // The header title takes the dashboard tintcolor. dashboardItem is dereferenced with
            // !!, and Color.parseColor throws IllegalArgumentException for a string it cannot
            // parse. Rows of this type therefore need a non-null dashboardItem whose tintcolor is
            // a valid color string.
            holder.view.findViewById<TextView>(R.id.service_details_top_header_title_textView).setTextColor(Color.parseColor(dashboardItem!!.tintcolor))

            // Top header HTML content
            holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).visibility = View.VISIBLE
            holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).settings?.javaScriptEnabled = true

            val webView = holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
            webView.settings?.javaScriptCanOpenWindowsAutomatically = true
            // The five-argument CustomWebViewClient is used only when both the submodule and the
            // microsite entities are present; if either is null, only dashboardItem is passed.
            // Both clients are attached before loadDataWithBaseURL, so they receive the callbacks
            // for this load.
            if (dashboardSubSingleItem != null && dashboardMicrositeItem != null) {
                webView.webViewClient = CustomWebViewClient(activity, holder.view.findViewById(R.id.service_details_top_header_html_webView), dashboardItem, dashboardSubSingleItem, dashboardMicrositeItem)
            } else {
                webView.webViewClient = CustomWebViewClient(activity, holder.view.findViewById(R.id.service_details_top_header_html_webView), dashboardItem)
            }
            // activity is non-null here, so let just hands it on, and every bind builds a fresh
            // CustomWebChromeClient.
            webView.webChromeClient = activity.let { CustomWebChromeClient(it) }


            // Load HTML Content
            holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).loadDataWithBaseURL(null, model.descriptionHtml, "text/html", "UTF-8", null)


            // Transparent background
            holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).setBackgroundColor(Color.TRANSPARENT)


            val webView2 = holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
            val params = webView2.layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin of minus 12 dp is written again on every bind. Setting the layout
            // params and then calling requestLayout makes the parent measure the WebView again
            // with that margin.
            params.bottomMargin = helper.dpsToPixels(activity, -12)
            webView2.setLayoutParams(params)

            // Request layout update for the view to reflect the changes
            webView2.requestLayout()

            // Set alpha back to visible
            webView2?.alpha = 1f


        } else if (viewHolder is FooterLineViewHolder) {
            val holder = viewHolder
            // Bottom footer line
            holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view).visibility = View.VISIBLE

            // For footer rows, descriptionHtml serves as a marker: CITIZEN_TOP_BORDER_REMOVE and
            // CITIZEN_BOTTOM_PADDING_SPACER select special spacing, and any other value gets the
            // default line. Each branch writes both margins and alpha because a recycled holder
            // keeps whatever the previous footer row set.
            val model = serviceCollapesBlockObjectModel[position]

            // Check if CITIZEN_TOP_BORDER_REMOVE is set
            if (model.descriptionHtml == "CITIZEN_TOP_BORDER_REMOVE") {
                // Top-border variant: 21 dp above, 2 dp below, and the line stays visible.
                Log.e("IAmTopHeaderLine", "LineHeader")
                val view = holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = helper.dpsToPixels(activity, 21)
                params.bottomMargin = helper.dpsToPixels(activity, 2)

                view.setLayoutParams(params)

                // Request layout update for the view to reflect the changes
                view.requestLayout()

                // Set alpha back to visible
                view.alpha = 1f

                // Check if CITIZEN_BOTTOM_PADDING_SPACER is set
            } else if (model.descriptionHtml == "CITIZEN_BOTTOM_PADDING_SPACER") {

                // Spacer variant: alpha 0 hides the line while it still takes up its height, plus
                // 3 dp above and 2 dp below, so the row acts as blank padding.
                val view = holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = helper.dpsToPixels(activity, 3)
                params.bottomMargin = helper.dpsToPixels(activity, 2)

                view.setLayoutParams(params)

                // Request layout update for the view to reflect the changes
                view.requestLayout()

                // Set alpha to invisible
                view.alpha = 0f

            } else {

                // Default footer: 12 dp above and 2 dp below, with alpha reset to 1 in case this
                // holder last showed a spacer.
                val view = holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = helper.dpsToPixels(activity, 12)
                params.bottomMargin = helper.dpsToPixels(activity, 2)

                view.setLayoutParams(params)

                // Request layout update for the view to reflect the changes
                view.requestLayout()

                // Set alpha back to visible
                view.alpha = 1f

            }

        } else if (viewHolder is CircumstancesViewHolder) {

            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            holder.view.findViewById<TextView>(R.id.citizen_items_title_textView).visibility = View.VISIBLE
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.citizen_items_title_textView)
            topHeaderTitleTextViewTopNew.text = model.titleText


            // The arrow icon is tinted with SRC_ATOP, which paints the tint over the drawable's
            // opaque pixels and keeps its transparent ones. dashboardItem is not reassigned in
            // this class, so either every row gets the tint or every row only logs.
            if (dashboardItem != null) {

                holder.view.findViewById<ImageView>(R.id.citizen_item_arrow_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")
            }



            if (dashboardMicrositeItem != null) {


                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.getName()}")
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {

                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.getName()}")
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")

            }

        } else if (viewHolder is ServiceDetailsTitleViewHolder) {
            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).visibility = View.VISIBLE
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.services_items_title_header_textView)
            topHeaderTitleTextViewTopNew.text = model.titleText


            // Section titles use the dashboard tintcolor as their text color when a dashboardItem
            // is present.
            if (dashboardItem != null) {
                holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).setTextColor(Color.parseColor(dashboardItem!!.tintcolor))
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")
            }


            if (dashboardMicrositeItem != null) {


                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.getName()}")
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {

                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.getName()}")
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")

            }

        } else if (viewHolder is ContactPersonItemViewHolder) {
            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).visibility = View.VISIBLE
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.contact_person_item_name_textView)
            // The name is shown last name first, joined by a comma and a space. For example, last
            // name "A" and first name "B" show as "A, B".
            topHeaderTitleTextViewTopNew.text = model.contactModuleLastName + ", " + model.contactModuleFirstName
            holder.view.findViewById<TextView>(R.id.contact_person_item_details_textView).text = model.contactModuleposition


            var profileImageSrc = ""
            // A non-empty contactModuleImageUrl is loaded from that URL. An empty one falls
            // through to a bundled default portrait chosen from titleText.
            if (model.contactModuleImageUrl.isNotEmpty()) {


                profileImageSrc = model.contactModuleImageUrl
                val imageUrl = profileImageSrc
                val targetImageView = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)

                // Picasso skips both its memory cache and its disk cache for this request, so each
                // bind fetches the image again. CircleTransform is applied before the bitmap
                // reaches the ImageView, and the callback object is given the URL and the target
                // view.
                val picasso = Picasso.get()

                // Load the image without caching
                picasso.load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .transform(CircleTransform())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    // Load the image
                    .into(targetImageView, ServiceBavarianDetailsListAdapterOnBindViewHolderClosure3(imageUrl, targetImageView))


            } else {


                // For contacts without a photo, titleText decides the portrait: a match with
                // config.genderManString gives ic_man_default, a match with genderWomanString
                // gives ic_woman_default, and anything else gives ic_profile_default. All three
                // branches apply the same 5 dp bottom margin and the same padding.
                if (model.titleText == config.genderManString) {

                    // Layout Margin Below
                    val params = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    // setPadding takes raw pixels, so these 30-pixel insets are not scaled by
                    // screen density, unlike the margin set just above.
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.setPadding(30, 0, 30, 30) // left, top, right, bottom
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.layoutParams = params
                    // Request layout update for the view to reflect the changes
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.requestLayout()

                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setImageResource(R.drawable.ic_man_default)

                } else if (model.titleText == config.genderWomanString) {

                    // Layout Margin Below
                    val params = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.setPadding(30, 0, 30, 30) // left, top, right, bottom
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.layoutParams = params
                    // Request layout update for the view to reflect the changes
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.requestLayout()


                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setImageResource(R.drawable.ic_woman_default)
                } else {

                    // Layout Margin Below
                    val params = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.setPadding(30, 0, 30, 30) // left, top, right, bottom
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.layoutParams = params
                    // Request layout update for the view to reflect the changes
                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)?.requestLayout()

                    holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).setImageResource(R.drawable.ic_profile_default)
                }


            }


            // The arrow on contact rows is tinted with SRC_ATOP like the other list rows, or only
            // a log line is written when dashboardItem is null.
            if (dashboardItem != null) {
                holder.view.findViewById<ImageView>(R.id.contact_person_item_arrow_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")
            }


            if (dashboardMicrositeItem != null) {


                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.getName()}")
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {

                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.getName()}")
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")

            }


        } else if (viewHolder is OrganisationItemViewHolder) {


            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image).visibility = View.VISIBLE
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.organisation_item_name_textView)
            topHeaderTitleTextViewTopNew.text = model.titleText
            // Address lines are joined with single spaces: street plus house number, then postcode
            // plus place. An empty part still leaves its separating space, for example a leading
            // space when the street is empty.
            holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).text = model.organisationModuleStreet + " " + model.organisationModuleHouseNumber
            holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).text = model.organisationModulePost + " " + model.organisationModulePlace

            // The arrow and the map-pin icon both get the dashboard tint with SRC_ATOP.
            if (dashboardItem != null) {
                holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
                holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")
            }

            if (dashboardMicrositeItem != null) {


                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.getName()}")
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {

                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.getName()}")
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")

            }




        } else if (viewHolder is FormulaItemViewHolder) {


            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            holder.view.findViewById<TextView>(R.id.formula_items_title_textView).visibility = View.VISIBLE
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.formula_items_title_textView)
            topHeaderTitleTextViewTopNew.text = model.titleText

            // Formula rows tint a link icon and an arrow. Process rows below bind the same view
            // IDs in the same way because both inflate formula_service_item.
            if (dashboardItem != null) {

                holder.view.findViewById<ImageView>(R.id.formula_item_link_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
                holder.view.findViewById<ImageView>(R.id.formula_item_arrow_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")
            }

            if (dashboardMicrositeItem != null) {


                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.getName()}")
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {

                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.getName()}")
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")

            }



        } else if (viewHolder is ProcessItemViewHolder) {


            val model = serviceCollapesBlockObjectModel[position]
            val holder = viewHolder

            // Set Top header Title
            holder.view.findViewById<TextView>(R.id.formula_items_title_textView).visibility = View.VISIBLE
            val topHeaderTitleTextViewTopNew = holder.view.findViewById<TextView>(R.id.formula_items_title_textView)
            topHeaderTitleTextViewTopNew.text = model.titleText

            // Identical to the formula bind above; the two differ only by their holder class,
            // which getItemViewType and onCreateViewHolder pick from viewType 7 or 8.
            if (dashboardItem != null) {

                holder.view.findViewById<ImageView>(R.id.formula_item_link_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
                holder.view.findViewById<ImageView>(R.id.formula_item_arrow_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")
            }

            if (dashboardMicrositeItem != null) {


                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.getName()}")
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {

                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.getName()}")
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.getName()}")

            }

        }
    }

    /**
     * Maps the stored viewType onto the TYPE_ constants one for one. Any other value, such as 9 or
     * -1, is treated as a collapsible row and gets the expand layout and its bind logic.
     */
    override fun getItemViewType(position: Int): Int {

        val model = serviceCollapesBlockObjectModel[position].viewType

        return if (model == TYPE_TOP_HEADER) {
            TYPE_TOP_HEADER
        } else if (model == TYPE_COLLAPSE) {
            TYPE_COLLAPSE
        } else if (model == TYPE_FOOTER_LINE) {
            TYPE_FOOTER_LINE
        } else if (model == TYPE_HEADER_TITLE) {
            TYPE_HEADER_TITLE
        } else if (model == TYPE_CIRCUMSTANCES) {
            TYPE_CIRCUMSTANCES
        } else if (model == TYPE_CONTACT_PERSON) {
            TYPE_CONTACT_PERSON
        } else if (model == TYPE_ORGANISATION) {
            TYPE_ORGANISATION
        } else if (model == TYPE_FORMULA) {
            TYPE_FORMULA
        } else if (model == TYPE_PROCESS) {
            TYPE_PROCESS
        } else
        {
            TYPE_COLLAPSE
        }

    }

    /**
     * Blanks the WebView and clears its stored state. clearCache(true) also removes disk files,
     * and the WebView cache is shared by the whole app, so the clearing reaches other WebViews
     * too, not only this row's. Form data and back history are dropped as well.
     */
    private fun clearWebViewCache(context: Context, webView: WebView) {
        Log.e("clearWwwwebVieache", "Callwececewpp")

        // Loading an empty document first replaces whatever page was showing before the caches are
        // wiped.
        webView.loadDataWithBaseURL(null, "","text/html",  "UTF-8", null);

        // Clear the cache of the WebView
        webView.clearCache(true)

        // Clear any stored form data

        webView.clearFormData()

        // Clear the history of the WebView
        webView.clearHistory()
    }


    /**
     * Animates v's height from its current height to targetHeight. Each animated value is written
     * into layoutParams.height, followed by requestLayout, so the parent lays the view out again
     * on every frame. For example, height 0, targetHeight 240 and duration 300 give values rising
     * from 0 to 240 pixels over 300 ms, quickly at first and then slowing under
     * DecelerateInterpolator.
     */
    fun expand(v: View,
               duration: Int,
               targetHeight: Int
    ) {

        val prevHeight  = v.height

        // Made visible before the animation starts so the view can be seen while it grows from its
        // previous height.
        v.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        valueAnimator.addUpdateListener { animation ->
            v.layoutParams.height = animation.animatedValue as Int
            v.requestLayout()
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }

    private fun toggleLayout(
        isExpanded: Boolean,
        v: View,
        layoutExpand: LinearLayout
    ): Boolean {
        AnimationsExpand.toggleArrow(v, isExpanded)
        if (isExpanded) {
            AnimationsExpand.expand(layoutExpand)
        } else {
            AnimationsExpand.collapses(layoutExpand)
        }
        return isExpanded
    }

    /**
     * The row count equals the list size; an empty list shows nothing and no bind runs.
     */
    override fun getItemCount(): Int {
        return serviceCollapesBlockObjectModel.size
    }

    /**
     * The ID is just the position, so it names a slot in the list rather than a particular model.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the collapsible row's title, arrow button, expandable container and WebView, each
     * found once when the holder is created. As an inner class, it reads the adapter's activity
     * and dashboard entities directly.
     */
    internal inner class ServiceDetailsExpandedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.service_details_expand_title_textView)
        val imageButtonView: ImageButton = itemView.findViewById(R.id.service_details_expand_viewMoreBtn)
        val expandLayout: LinearLayout = itemView.findViewById(R.id.service_details_expand_layoutExpand)
        val webView: WebView = itemView.findViewById(R.id.service_details_expand_html_webView)

        /**
         * Runs once per created holder rather than per bind, so the tint and WebView setup persist
         * through recycling and each bind only swaps content. dashboardItem is dereferenced with
         * !!, so it must be set whenever a collapse row exists, including rows with an unknown
         * viewType.
         */
        init {

            // title text color
            titleTextView.setTextColor(Color.parseColor(dashboardItem!!.tintcolor))

            // Tint the drop-down arrow with the dashboard tint color
            val icon = AppCompatResources.getDrawable(activity, R.drawable.ic_drop_down_arrow)!!
            val wrapIcon = DrawableCompat.wrap(icon)
            DrawableCompat.setTint(wrapIcon, Color.parseColor(dashboardItem!!.tintcolor))

            // The button shows ic_drop_down_arrow under a SRC_IN color filter, which replaces the
            // drawable's colors with the tint while keeping its shape.
            imageButtonView.setImageResource(R.drawable.ic_drop_down_arrow)
            imageButtonView.setColorFilter(Color.parseColor(dashboardItem!!.tintcolor), android.graphics.PorterDuff.Mode.SRC_IN)

            // JavaScript and script-opened windows are enabled. The client choice follows the same
            // rule as the top header: the five-argument CustomWebViewClient only when both the
            // submodule and the microsite entities are present.
            webView.settings?.javaScriptEnabled = true
            webView.settings?.javaScriptCanOpenWindowsAutomatically = true
            if (dashboardSubSingleItem != null && dashboardMicrositeItem != null) {
                webView.webViewClient = CustomWebViewClient(activity, webView, dashboardItem, dashboardSubSingleItem, dashboardMicrositeItem)
            } else {
                webView.webViewClient = CustomWebViewClient(activity, webView, dashboardItem)
            }
            webView.webChromeClient = activity.let { CustomWebChromeClient(it) }

            // A transparent background lets the row's own background show behind the HTML.
            webView.setBackgroundColor(Color.TRANSPARENT)

        }
    }



}
