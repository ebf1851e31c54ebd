/*
 * Renders a flat list of CircumstancesCollapseBlockObjectModel entries as six kinds of
 * RecyclerView rows: a top header with HTML in a WebView, collapsible HTML sections, footer
 * separators, title headers, circumstance rows and service rows. getItemViewType turns each
 * model's viewType into one of the TYPE_ constants. onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder fills the row, choosing the branch by holder class. The only
 * state that changes is each model's isExpanded flag, which the click listeners flip before
 * calling notifyItemChanged so that the next bind shows or hides the HTML. Tinting reads
 * GlobalApplication.circumstancesTintColor through Color.parseColor, and whether the dashboard
 * entities are present decides which CustomWebViewClient constructor is used.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.MaterialShapeDrawable
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.animation.AnimationsExpand
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

/**
 * The model list is held by reference, not copied, so toggling isExpanded changes the caller's
 * objects in place. dashboardItem being non-null is what turns on tinting in the circumstance,
 * title and service rows. Setting both dashboardSubSingleItem and dashboardMicrositeItem selects
 * the five-argument CustomWebViewClient.
 */
class CircumstancesDetailsListAdapter(recyclerView: RecyclerView, private var activity: Activity, private val circumstancesCollapesBlockObjectModel: List<CircumstancesCollapseBlockObjectModel>, private var dashboardItem: DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? = null, private var dashboardSubSingleItem: SubmodulesEntity? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Only used for servicesModuleOnlineProcessText when a service row has servicesOnlineProcess
     * set.
     */
    private var mainConfig = MainConfig()
    private val config: AppConfig = AppConfig()
    /**
     * Does the dp and pixel conversions for the margins set on footer lines and service category
     * labels.
     */
    private val helper = HelperDate()
    /**
     * Zero is the type for the top header row; nothing in this class calls the private setter, so
     * it stays 0.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_COLLAPSE: Int
    val TYPE_FOOTER_LINE: Int
    val TYPE_HEADER_TITLE: Int
    val TYPE_CIRCUMSTANCES: Int
    val TYPE_SERVICES: Int


    /**
     * Sets 1 to 5 for the other row types. Models must carry the same numbers in viewType, because
     * getItemViewType compares against these values directly.
     */
    init {
        TYPE_COLLAPSE = 1
        TYPE_FOOTER_LINE = 2
        TYPE_HEADER_TITLE = 3
        TYPE_CIRCUMSTANCES = 4
        TYPE_SERVICES = 5
    }

    /**
     * Each branch must return a holder class that onBindViewHolder tests for; an unknown type gets
     * the expandable layout, which matches the fallback in getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TOP_HEADER) {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.service_details_item_top_header, parent, false)
            CircumstancesDetailsTopHeaderViewHolder(v)
        } else if (viewType == TYPE_COLLAPSE) {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.service_details_item_expand, parent, false)
            CircumstancesDetailsExpandedViewHolder(v)
        } else if (viewType == TYPE_FOOTER_LINE) {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.bottom_footer_line_separation, parent, false)
            FooterLineViewHolder(v)
        } else if (viewType == TYPE_HEADER_TITLE) {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.service_details_title_header_item, parent, false)
            CircumstancesDetailsTitleViewHolder(v)
        } else if (viewType == TYPE_CIRCUMSTANCES) {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.circumstances_details_inner_item, parent, false)
            CircumstancesViewHolder(v)
        } else if (viewType == TYPE_SERVICES) {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.organisation_details_service_item, parent, false)
            ServicesInternalItemViewHolder(v)
        } else {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.service_details_item_expand, parent, false)
            CircumstancesDetailsExpandedViewHolder(v)
        }
    }

    /**
     * One row per model entry; headers and footers are ordinary entries in the list rather than
     * extra positions.
     */
    override fun getItemCount(): Int {
        return circumstancesCollapesBlockObjectModel.size
    }

    /**
     * Branches on the holder's class instead of the view type, so each kind of holder must match
     * exactly one is-check below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CircumstancesDetailsTopHeaderViewHolder) {
            val item = circumstancesCollapesBlockObjectModel[position]
            val holderItem = holder as CircumstancesDetailsTopHeaderViewHolder
            // The top header finds its views by id on every bind rather than caching them in the
            // holder.
            holderItem.view.findViewById<TextView>(R.id.service_details_top_header_title_textView)
                .setText(item.titleText)
            holderItem.view.findViewById<TextView>(R.id.service_details_top_header_title_textView)
                .setTextColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
            holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                .setVisibility(View.VISIBLE)
            val webSettings =
                holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                    .getSettings()
            // JavaScript and automatic window opening are switched on again each time a header row
            // is bound; the settings stay on the WebView while it is reused.
            webSettings?.javaScriptEnabled = true
            webSettings?.javaScriptCanOpenWindowsAutomatically = true
            // The full-context client is installed only when both the sub-module and microsite
            // entities are present; otherwise the three-argument form gets dashboardItem alone,
            // which may be null.
            if (dashboardSubSingleItem != null && dashboardMicrositeItem != null) {
                holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                    .setWebViewClient(
                        CustomWebViewClient(
                            activity,
                            holderItem.view.findViewById(R.id.service_details_top_header_html_webView),
                            dashboardItem,
                            dashboardSubSingleItem,
                            dashboardMicrositeItem
                        )
                    )
            } else {
                holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                    .setWebViewClient(
                        CustomWebViewClient(
                            activity,
                            holderItem.view.findViewById(R.id.service_details_top_header_html_webView),
                            dashboardItem
                        )
                    )
            }
            holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                .setWebChromeClient(
                    CustomWebChromeClient(
                        activity
                    )
                )
            // A null base URL and a null history URL load the HTML string as it is, with UTF-8
            // text/html encoding.
            holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                .loadDataWithBaseURL(
                    null,
                    item.descriptionHtml,
                    "text/html",
                    "UTF-8",
                    null
                )
            // Transparent so the row's own background shows behind the HTML.
            holderItem.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
                .setBackgroundColor(Color.TRANSPARENT);
        } else if (holder is CircumstancesDetailsExpandedViewHolder) {
            val item = circumstancesCollapesBlockObjectModel[position]
            val holderItem = holder as CircumstancesDetailsExpandedViewHolder
            val titleTextView = holderItem.titleTextView
            titleTextView.text = item.titleText
            // A snapshot of the flag taken at bind time; the row click listener below reads this
            // captured value, not the live one.
            val isExpanded = item.isExpanded
            if (isExpanded) {
                // Expanded: load the section HTML, show the container and fade the WebView's alpha
                // to 1 over 500 ms.
                holderItem.webView.loadDataWithBaseURL(
                    null,
                    item.descriptionHtml,
                    "text/html",
                    "UTF-8",
                    null
                )
                holderItem.expandLayout.visibility = View.VISIBLE
                val fadeInAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(holderItem.webView, "alpha", 1f)
                fadeInAnimator.setDuration(500)
                fadeInAnimator.start()
            } else {
                // Collapsed: replace the content with an empty page, clear WebView data, start a
                // fade to 0 and hide the container.
                holderItem.webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                clearWebViewCache(activity, holderItem.webView)
                val fadeOutAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(holderItem.webView, "alpha", 0f)
                fadeOutAnimator.setDuration(500)
                fadeOutAnimator.start()
                holderItem.expandLayout.visibility = View.GONE
            }

            // Row tap. If the row was collapsed when bound (so it is about to open), the WebView
            // is blanked and cleared first. The flag is then flipped and notifyItemChanged rebinds
            // the row, and that rebind is what loads or drops the HTML. Example: bound with false,
            // tap, arrow toggled toward open, flag becomes true, the rebind loads descriptionHtml
            // and sets the container VISIBLE.
            holder.itemView.setOnClickListener { v ->
                if (!isExpanded) {
                    // Shadows the outer holder with the same object cast to the expandable type.
                    val holder = holder as CircumstancesDetailsExpandedViewHolder
                    holder.webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                    clearWebViewCache(activity, holder.webView)
                }
                Log.e("SelectBefore" + item.titleText, "wwww")
                // toggleArrow is passed the state the row is moving to, computed before the flag
                // is flipped on the next line.
                AnimationsExpand.toggleArrow(holder.imageButtonView, !item.isExpanded)
                item.isExpanded = !item.isExpanded
                val fadeInAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(holder.webView, "alpha", 1f)
                fadeInAnimator.setDuration(500)
                fadeInAnimator.start()
                notifyItemChanged(position)
            }

            // The arrow button has its own listener, so taps on it are handled here instead of by
            // the row listener. It flips the flag and rebinds without clearing the WebView or
            // starting a fade.
            holderItem.imageButtonView
                .setOnClickListener { view ->
                    Log.e("SelectBefore" + item.titleText, "wwww")
                    AnimationsExpand.toggleArrow(view, !item.isExpanded)
                    item.isExpanded = !item.isExpanded
                    notifyItemChanged(position)
                }

        } else if (holder is FooterLineViewHolder) {
            // Footer separator; the same model list supplies a marker through descriptionHtml.
            val holderItem = holder as FooterLineViewHolder
            holderItem.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                .setVisibility(View.VISIBLE)
            val item =
                circumstancesCollapesBlockObjectModel[position]
            // The exact text CITIZEN_BOTTOM_PADDING_SPACER makes the line an invisible spacer: 3
            // dp top margin, 2 dp bottom, alpha 0. Any other value gives a visible line with a 12
            // dp top margin.
            if (item.descriptionHtml == "CITIZEN_BOTTOM_PADDING_SPACER") {
                val footerLine = holderItem.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                val marginParams = footerLine.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = helper.dpsToPixels(activity, 3)
                marginParams.bottomMargin = helper.dpsToPixels(activity, 2)
                footerLine.layoutParams = marginParams
                // Both branches set the margins and the alpha because holders are recycled; a line
                // reused after being a spacer would otherwise stay at alpha 0.
                footerLine.requestLayout()
                footerLine.setAlpha(0F)
            } else {
                val footerLine = holderItem.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                val marginParams = footerLine.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = helper.dpsToPixels(activity, 12)
                marginParams.bottomMargin = helper.dpsToPixels(activity, 2)
                footerLine.layoutParams = marginParams
                footerLine.requestLayout()
                footerLine.setAlpha(1F)
            }

        } else if (holder is CircumstancesViewHolder) {
            // Circumstance row: shows the title, and tints the arrow only when dashboardItem is
            // set.
            val item = circumstancesCollapesBlockObjectModel[position]
            val holderItem = holder as CircumstancesViewHolder
            holderItem.view.findViewById<TextView>(R.id.circumstances_details_inner_item_title_textView)
                .setVisibility(View.VISIBLE)
            holderItem.view.findViewById<TextView>(R.id.circumstances_details_inner_item_title_textView)
                .setText(item.titleText)
            if (dashboardItem != null) {
                holderItem.view.findViewById<ImageView>(R.id.circumstances_details_inner_item_arrow_icon_image)
                    .setColorFilter(
                        Color.parseColor(GlobalApplication.circumstancesTintColor),
                        PorterDuff.Mode.SRC_ATOP
                    )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            }
            // This microsite check only logs. When dashboardMicrositeItem is set, its
            // backgroundImageNameOnlyDetails must be non-null, because the !! on it throws
            // otherwise.
            if (dashboardMicrositeItem != null) {
                dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: " + this.javaClass.name)

                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {
                } else {
                    Log.e(
                        "dashboardMicrositeItem backgroundImageNameOnlyDetails",
                        "isEmpty check\n " + this.javaClass.name
                    )
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            }
        } else if (holder is CircumstancesDetailsTitleViewHolder) {
            // Title header row: shows the title text and colours it with the tint only when
            // dashboardItem is set.
            val item = circumstancesCollapesBlockObjectModel[position]
            val holderItem = holder as CircumstancesDetailsTitleViewHolder
            holderItem.view.findViewById<TextView>(R.id.services_items_title_header_textView)
                .setVisibility(View.VISIBLE)
            holderItem.view.findViewById<TextView>(R.id.services_items_title_header_textView)
                .setText(item.titleText)
            if (dashboardItem != null) {
                holderItem.view.findViewById<TextView>(R.id.services_items_title_header_textView)
                    .setTextColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            }
            if (dashboardMicrositeItem != null) {
                dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: " + this.javaClass.name)

                // Same precondition as in the circumstance row: the !! throws if
                // backgroundImageNameOnlyDetails is null.
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {
                } else {
                    Log.e(
                        "dashboardMicrositeItem backgroundImageNameOnlyDetails",
                        "isEmpty check\n " + this.javaClass.name
                    )
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            }

        } else if (holder is ServicesInternalItemViewHolder) {
            // Service row: sets the title, shows or hides the online-process label and tints the
            // arrow.
            val item = circumstancesCollapesBlockObjectModel[position]
            val holderItem = holder as ServicesInternalItemViewHolder
            val titleTextView = holderItem.titleTextView
            titleTextView.text = item.titleText
            val categoryTextView = holderItem.categoryTextView
            // Online services show the configured label at full opacity, with margins of 28 dp
            // bottom and a top value from pixelsToDps(16).
            if (item.servicesOnlineProcess) {
                categoryTextView.text = mainConfig.servicesModuleOnlineProcessText
                categoryTextView.alpha = 1f

                // Get the LayoutParams of the TextView
                val params = categoryTextView.layoutParams as ViewGroup.MarginLayoutParams

                // Update the margins
                params.bottomMargin =
                    helper.dpsToPixels(activity, 28)
                params.topMargin =
                    helper.pixelsToDps(activity, 16)


                // Apply the updated LayoutParams
                categoryTextView.layoutParams = params
                categoryTextView.requestLayout()
            } else {
                // Non-online services empty the label, make it fully transparent and set a top
                // margin derived from -30, which pulls the row back over the space the label would
                // take.
                categoryTextView.text = ""
                categoryTextView.alpha = 0f

                // Get the LayoutParams of the TextView
                val params = categoryTextView.layoutParams as ViewGroup.MarginLayoutParams

                // Update the margins
                params.bottomMargin = helper.pixelsToDps(activity, 0)
                params.topMargin = helper.pixelsToDps(activity, -30)


                // Apply the updated LayoutParams
                categoryTextView.layoutParams = params
                // Both branches write text, alpha and both margins, so a recycled holder never
                // keeps the previous service's label state.
                categoryTextView.requestLayout()
            }
            // Tint is applied only with dashboardItem set, so a reused holder keeps whatever
            // filter it had before when dashboardItem is null.
            if (dashboardItem != null) {
                holderItem.arrowImageView.setColorFilter(
                    Color.parseColor(GlobalApplication.circumstancesTintColor),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            }
            if (dashboardMicrositeItem != null) {
                dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: " + this.javaClass.name)

                // Same precondition again: backgroundImageNameOnlyDetails must be non-null
                // whenever dashboardMicrositeItem is set.
                if (!dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {
                } else {
                    Log.e(
                        "dashboardMicrositeItem backgroundImageNameOnlyDetails",
                        "isEmpty check\n " + this.javaClass.name
                    )
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
            }

        }
    }

    // Maps each item's view type to a supported one, falling back to TYPE_COLLAPSE
    override fun getItemViewType(position: Int): Int {
        // Reads the model's viewType for each check. Values 0 to 5 are returned as they are;
        // anything else, for example 7 or -1, falls through to TYPE_COLLAPSE and is drawn as a
        // collapsible section.
        if (circumstancesCollapesBlockObjectModel[position].viewType == TYPE_TOP_HEADER) {
            return TYPE_TOP_HEADER
        }
        if (circumstancesCollapesBlockObjectModel[position].viewType == TYPE_COLLAPSE) {
            return TYPE_COLLAPSE
        }
        if (circumstancesCollapesBlockObjectModel[position].viewType == TYPE_FOOTER_LINE) {
            return TYPE_FOOTER_LINE
        }
        if (circumstancesCollapesBlockObjectModel[position].viewType == TYPE_HEADER_TITLE) {
            return TYPE_HEADER_TITLE
        }
        if (circumstancesCollapesBlockObjectModel[position].viewType == TYPE_CIRCUMSTANCES) {
            return TYPE_CIRCUMSTANCES
        }
        if (circumstancesCollapesBlockObjectModel[position].viewType == TYPE_SERVICES) {
            return TYPE_SERVICES
        }
        return TYPE_COLLAPSE
    }

    // Universal WebView cache clearing  method
    private fun clearWebViewCache(context: Context, webView: WebView) {
        Log.e("clearWebVie", "CalleswdwwwCachp")
        // Blanks the page first so the content being cleared is no longer on screen.
        webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)

        // clearCache(true) also removes disk-cached files; form data and back/forward history are
        // cleared as well.
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()

        // Deletes these databases from the given context's app storage. Context.deleteDatabase
        // returns false when a file is absent, so repeated calls do not fail.
        context.deleteDatabase("webview.db")
        context.deleteDatabase("webviewCache.db")
    }

    /**
     * Animates the view's height from its current measured height to targetHeight, easing with a
     * decelerate curve. It becomes VISIBLE first so the growth can be seen. Example: height 0,
     * target 300, duration 250 writes layoutParams.height values from 0 up to 300 over 250 ms,
     * fast at the start and slow at the end. Assumes the view already has layoutParams.
     */
    fun expand(v: View, duration: Int, targetHeight: Int) {
        val prevHeight = v.height
        v.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        // Every frame writes the height and requests layout; changing layoutParams without
        // requestLayout would not redraw at the new size.
        valueAnimator.addUpdateListener { animation ->
            v.layoutParams.height = animation.animatedValue as Int
            v.requestLayout()
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.setDuration(duration.toLong())
        valueAnimator.start()
    }

    /**
     * The id is the position itself, so row 3 gets id 3, and ids move with the rows whenever
     * entries are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up its views and configures the WebView once per holder, so onBindViewHolder only has
     * to load content and set visibility.
     */
    inner class CircumstancesDetailsExpandedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView
        val imageButtonView: ImageButton
        val expandLayout: LinearLayout
        val webView: WebView

        init {
            titleTextView =
                itemView.findViewById<TextView>(R.id.service_details_expand_title_textView)
            imageButtonView =
                itemView.findViewById<ImageButton>(R.id.service_details_expand_viewMoreBtn)
            expandLayout =
                itemView.findViewById<LinearLayout>(R.id.service_details_expand_layoutExpand)
            webView =
                itemView.findViewById<WebView>(R.id.service_details_expand_html_webView)
            // Tint is read once when the holder is created, so later changes to
            // circumstancesTintColor reach only newly created holders.
            titleTextView.setTextColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
            var drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_drop_down_arrow)
            drawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(
                drawable,
                Color.parseColor(GlobalApplication.circumstancesTintColor)
            )
            imageButtonView.setImageResource(R.drawable.ic_drop_down_arrow)
            // SRC_IN replaces the arrow icon's colours with the tint while keeping its shape.
            imageButtonView.setColorFilter(
                Color.parseColor(GlobalApplication.circumstancesTintColor),
                PorterDuff.Mode.SRC_IN
            )
            // JavaScript and window opening are enabled once here rather than on every bind.
            val webSettings: WebSettings? = webView.getSettings()
            webSettings?.javaScriptEnabled = true
            webSettings?.javaScriptCanOpenWindowsAutomatically = true
            // Same client choice as in the top header: the five-argument client only when both the
            // sub-module and microsite entities are present.
            if (dashboardSubSingleItem != null && dashboardMicrositeItem != null) {
                webView.setWebViewClient(
                    CustomWebViewClient(
                        activity,
                        webView,
                        dashboardItem,
                        dashboardSubSingleItem,
                        dashboardMicrositeItem
                    )
                )
            } else {
                webView.setWebViewClient(
                    CustomWebViewClient(
                        activity,
                        webView,
                        dashboardItem
                    )
                )
            }

            webView.setWebChromeClient(CustomWebChromeClient(activity))
            // Transparent so the expand container's background shows behind the HTML.
            webView.setBackgroundColor(Color.TRANSPARENT)
        }


    }

    /**
     * Service row holder: caches its views and styles the category label once at creation.
     */
    inner class ServicesInternalItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView
        val categoryTextView: TextView
        val arrowImageView: ImageView

        init {
            titleTextView =
                itemView.findViewById<TextView>(R.id.organisation_details_service_items_title_textView)
            categoryTextView =
                itemView.findViewById<TextView>(R.id.organisation_category_item_textView)
            arrowImageView =
                itemView.findViewById<ImageView>(R.id.organisation_details_service_item_arrow_icon_image)

            // Remove service category item (hidden)
            categoryTextView.text = ""

            val shapeDrawable = MaterialShapeDrawable()
            val gradientDrawable = GradientDrawable()
            // The radius is in pixels, and it gives the label rounded corners once it is used as
            // the background.
            gradientDrawable.setCornerRadius(29f)
            // With dashboardItem set, the plain background colour is replaced right away by the
            // rounded drawable filled with the same tint, so the label shows as a rounded badge.
            if (dashboardItem != null) {
                categoryTextView.setBackgroundColor(
                    Color.parseColor(GlobalApplication.circumstancesTintColor)
                )
                gradientDrawable.setColor(Color.parseColor(GlobalApplication.circumstancesTintColor))
                categoryTextView.background = gradientDrawable
            } else {
                Log.e(
                    "MicrositeItemNull",
                    "dashboardMicrositeItem is null: " + javaClass.name
                )
            }
            // Centres the label text inside the badge.
            categoryTextView.gravity = Gravity.CENTER
        }
    }
}
