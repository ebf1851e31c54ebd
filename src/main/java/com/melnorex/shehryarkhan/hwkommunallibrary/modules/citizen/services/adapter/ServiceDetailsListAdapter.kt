/*
 * Fills a RecyclerView with the rows of a service details screen, picking one of nine row kinds
 * for each ServiceCollapseBlockObjectModel from its viewType. getItemViewType maps the model's
 * viewType to a known constant, and any unknown value becomes the collapsible row.
 * onCreateViewHolder then inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the model at the same position. Collapsible rows keep their open or closed state in
 * each model's isExpanded flag. Click listeners flip that flag and then call notifyItemChanged to
 * rebind the row. The optional dashboard entities decide whether some icons and titles are tinted,
 * and which CustomWebViewClient constructor the web views get.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.animation.AnimationsExpand
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

//Adapter for Service Details
class ServiceDetailsListAdapter(
  recyclerView:RecyclerView,
  activity: Activity,
  serviceCollapesBlockObjectModel: List<ServiceCollapseBlockObjectModel>,
  dashboardItem: DashboardEntity? = null,
  dashboardMicrositeItem: MicrositelayoutEntity? = null,
  dashboardSubSingleItem: SubmodulesEntity? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

  //Object Variables for Class
  private var dashboardSubSingleItem: SubmodulesEntity? = null
  /**
   * When both this and dashboardSubSingleItem are non-null, web views get the five-argument
   * CustomWebViewClient. Otherwise they get the three-argument one.
   */
  private var dashboardMicrositeItem: MicrositelayoutEntity? = null
  /**
   * A non-null value turns on tinting of arrows and icons in several row kinds. It is also passed
   * to every CustomWebViewClient, even when null.
   */
  private var dashboardItem :  DashboardEntity? = null
  /**
   * Serves as the context for layout inflation, Glide loads, web view clients, resources and dp
   * conversions.
   */
  private var activity: Activity
  /**
   * Backs every position. getItemCount returns its size, and the click listeners change the
   * isExpanded flags of its models in place.
   */
  private val serviceCollapesBlockObjectModel: List<ServiceCollapseBlockObjectModel>
  private var mainConfig : MainConfig
  /**
   * Supplies genderManString and genderWomanString, which contact rows compare with their
   * titleText to choose a fallback portrait.
   */
  private val config: AppConfig
  /**
   * Turns dp values into the pixel margins set on footer lines, the top header web view and
   * contact portraits.
   */
  private val helper: HelperDate= HelperDate()
  //Custom View Types
  val TYPE_COLLAPSE = 1
  /**
   * These values must match the viewType stored in the models. getItemViewType compares model
   * values against them, and onCreateViewHolder switches on the result.
   */
  val TYPE_FOOTER_LINE = 2
  val TYPE_HEADER_TITLE = 3
  val TYPE_CIRCUMSTANCES = 4
  val TYPE_CONTACT_PERSON = 5
  val TYPE_ORGANISATION = 6
  val TYPE_FORMULA = 7
  val TYPE_PROCESS = 8
  /**
   * Set to 0 and readable from outside but not settable, so a model whose viewType is 0 is shown
   * as the top header row.
   */
  var TYPE_TOP_HEADER:Int = 0
      private set
  // constructor
  init {
       //Set Variables from Constructor passed Arguments
      this.activity = activity
      // The list is kept by reference. Changes that the click listeners make to isExpanded
      // therefore land on the same model objects the caller passed in.
      this.serviceCollapesBlockObjectModel = serviceCollapesBlockObjectModel
      this.dashboardItem = dashboardItem
      this.dashboardMicrositeItem = dashboardMicrositeItem
      this.dashboardSubSingleItem = dashboardSubSingleItem
      //init Main config
      this.mainConfig = MainConfig()
      this.config = AppConfig()
  }


  // Different Viewholder View for Each Inflater
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
     //Inflate the Layout and pass it to Each View Holder Type
      return if (viewType == TYPE_TOP_HEADER) {
          // ServiceDetailsTopHeaderViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.service_details_item_top_header, parent, false)
          ServiceDetailsTopHeaderViewHolder(itemView)
      } else if (viewType == TYPE_COLLAPSE) {
          // ServiceDetailsExpandedViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.service_details_item_expand, parent, false)
          // The default branch below inflates this same expand layout, so every view type that is
          // not matched still gets a collapsible row.
          ServiceDetailsExpandedViewHolder(itemView)
      } else if(viewType == TYPE_FOOTER_LINE){
           //FooterLineViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.bottom_footer_line_separation, parent, false)
          FooterLineViewHolder(itemView)
      } else if(viewType == TYPE_HEADER_TITLE){
           //ServiceDetailsTitleViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.service_details_title_header_item, parent, false)
          ServiceDetailsTitleViewHolder(itemView)
      } else if(viewType == TYPE_CIRCUMSTANCES){
           //CircumstancesViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.citizen_title_item, parent, false)
          CircumstancesViewHolder(itemView)
      }else if(viewType == TYPE_CONTACT_PERSON){
           //ContactPersonItemViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.contact_person_item, parent, false)
          ContactPersonItemViewHolder(itemView)
      } else if(viewType == TYPE_ORGANISATION){
           //OrganisationViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.organisation_service_item, parent, false)
          OrganisationItemViewHolder(itemView)
      } else if(viewType == TYPE_FORMULA ){
           //formulaViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.formula_service_item, parent, false)
          FormulaItemViewHolder(itemView)
      } else if(viewType == TYPE_PROCESS){
           // ProcessItemViewHolder Inflated View
          val itemView =
              LayoutInflater.from(activity).inflate(R.layout.formula_service_item, parent, false)
          // Process rows reuse formula_service_item. Both holders therefore look up the same view
          // ids when bound.
          ProcessItemViewHolder(itemView)
      } else {
          //Default View
          val itemDefaultView =
              LayoutInflater.from(activity).inflate(R.layout.service_details_item_expand, parent, false)
          // getItemViewType already turns unknown model types into TYPE_COLLAPSE, so this branch
          // only runs for a viewType that did not come from that method.
          ServiceDetailsExpandedViewHolder(itemDefaultView)
      }
  }

  /**
   * Dispatches on the holder's class rather than on the viewType. Every branch reads the model at
   * the same position, so that model is expected to carry the fields its row kind uses.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      Log.e("iMA","Vaclled")
      when (holder) {
          is ServiceDetailsExpandedViewHolder -> {
              //Passing Models and data from list which are in Position
              val model = serviceCollapesBlockObjectModel[position]

              holder.titleTextView.text = model.titleText

              // This value is captured once per bind. The row click listener uses it to decide
              // whether to blank the web view, while both listeners read model.isExpanded live
              // when toggling.
              val isExpanded: Boolean = model.isExpanded
              // if expanded visible
              if (isExpanded){
                  // Show Description, Show expand layout
                  holder.webView.loadDataWithBaseURL(null,model.descriptionHtml, "text/html", "UTF-8", null)
                  holder.expandLayout.visibility = View.VISIBLE

                  // ObjectAnimator starts from the view's current alpha and fades the web view up
                  // to 1 over 500 ms.
                  val anim = ObjectAnimator.ofFloat(holder.webView, "alpha", 1F)
                  anim.duration = 500
                  anim.start()
              } else {
                  // Holders are recycled, so loading an empty page replaces whatever HTML this web
                  // view last showed. The cache clear then wipes stored state as well.
                  holder.webView.loadDataWithBaseURL(null,"", "text/html", "UTF-8", null)
                  this.clearWebViewCache(activity, holder.webView)
                  val anim = ObjectAnimator.ofFloat(holder.webView, "alpha", 0F)
                  anim.duration = 500
                  anim.start()
                  holder.expandLayout.visibility = View.GONE
              }

              holder.itemView.setOnClickListener{

                   // The web view is blanked only when the row was closed at bind time, just
                   // before it opens.
                   if (!isExpanded)
                   {
                       holder.webView.loadDataWithBaseURL(null,"", "text/html", "UTF-8", null)
                       this.clearWebViewCache(activity, holder.webView)
                   }
                  Log.e("SelectBefore${model.titleText}", "wwww")
                  // Toggle arrow and expanded state
                  AnimationsExpand.toggleArrow(holder.imageButtonView, !model.isExpanded)
                  // The state lives in the model, not the holder, so it survives recycling and is
                  // what the rebind reads.
                  model.isExpanded = !model.isExpanded

                  val anim = ObjectAnimator.ofFloat(holder.webView, "alpha", 1F)
                  anim.duration = 500
                  anim.start()

                  // Rebinding reruns the open or closed branch above. That branch does the actual
                  // loading or hiding of the description and expand layout.
                  notifyItemChanged(position)

              }
              // The arrow button toggles the same way as the row, but skips the blanking and the
              // fade. The 'it' passed to toggleArrow is the button itself.
              holder.imageButtonView.setOnClickListener {

                  Log.e("SelectBefore${model.titleText}", "wwww")
                  AnimationsExpand.toggleArrow(it, !model.isExpanded)
                  model.isExpanded = !model.isExpanded
                  notifyItemChanged(position)
              }
          }
          is ServiceDetailsTopHeaderViewHolder -> {
              //Passing Models and data from list which are in Position
              val model = serviceCollapesBlockObjectModel[position]

              holder.view.findViewById<TextView>(R.id.service_details_top_header_title_textView).text = model.titleText
              // GlobalApplication.servicesTintColor must be a colour string that Color.parseColor
              // accepts, such as "#RRGGBB". Otherwise this call throws IllegalArgumentException.
              holder.view.findViewById<TextView>(R.id.service_details_top_header_title_textView).setTextColor(Color.parseColor(GlobalApplication.servicesTintColor))
              // webview init and set visibility
              holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).visibility = View.VISIBLE
              // JavaScript is enabled and allowed to open windows for the description HTML shown
              // in the header.
              holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).settings?.javaScriptEnabled = true
              holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).settings?.javaScriptCanOpenWindowsAutomatically = true

              // Both the sub item and the microsite item must be present for the five-argument
              // client. Otherwise only dashboardItem is passed, and it may be null.
              if (this.dashboardSubSingleItem !=null && this.dashboardMicrositeItem != null) {

                  holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).webViewClient = CustomWebViewClient(
                      this.activity,
                      holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView),
                      this.dashboardItem,
                      this.dashboardSubSingleItem,
                      this.dashboardMicrositeItem
                  )
              }else{
                  holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).webViewClient = CustomWebViewClient(this.activity,holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView),this.dashboardItem)
              }


              holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).webChromeClient = CustomWebChromeClient(this.activity)
              holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).loadDataWithBaseURL(null,model.descriptionHtml, "text/html", "UTF-8", null)
              // A colour value of 0 is fully transparent, so the row background shows through the
              // HTML page.
              holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView).setBackgroundColor(0)

              // Setting Margins For WebView
              val webView =  holder.view.findViewById<WebView>(R.id.service_details_top_header_html_webView)
              // The cast requires the web view's layout params to support margins. Any other kind
              // would throw ClassCastException.
              val params = webView.getLayoutParams() as ViewGroup.MarginLayoutParams


              // A negative bottom margin lets the next row overlap the bottom edge of the web
              // view. The amount is what helper.dpsToPixels returns for -12.
              params.bottomMargin =  helper.dpsToPixels(this.activity!!,-12)
              webView.setLayoutParams(params)
              webView.requestLayout()
              // Alpha is forced back to fully opaque on every bind of this row kind.
              webView.alpha = 1F
          }
          is FooterLineViewHolder -> {
              holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              // For footer rows, descriptionHtml holds a marker string, not HTML. Two marker
              // values pick special spacings, and any other value gets the default line.
              if(model.descriptionHtml == "CITIZEN_TOP_BORDER_REMOVE") {
                  Log.e("IAmTopHeaderLine","LineHeader")
                  // Setting Margins For Line
                 val vw =  holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams


                  // The top border variant uses 21 dp above and 2 dp below, and the line stays
                  // visible.
                  params.topMargin =  helper.dpsToPixels(this.activity!!,21)
                  params.bottomMargin =  helper.dpsToPixels(this.activity!!,2)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
                  vw.alpha = 1F
              }else if(model.descriptionHtml == "CITIZEN_BOTTOM_PADDING_SPACER"){
                  // Setting Margins For Line
                  val vw =  holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams

                  params.topMargin =  helper.dpsToPixels(this.activity!!,3)
                  params.bottomMargin =  helper.dpsToPixels(this.activity!!,2)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
                  // The spacer uses 3 dp above and 2 dp below and alpha 0. The line keeps its
                  // space in the layout but draws nothing. Every branch sets both alpha and
                  // margins, so a recycled footer never keeps the previous row's look.
                  vw.alpha = 0F
              }else{
              // Setting Margins For Line
                  val vw =  holder.view.findViewById<View>(R.id.bottom_footer_separation_line_view)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams


                  // The default line uses 12 dp above and 2 dp below and is fully visible.
                  params.topMargin =  helper.dpsToPixels(this.activity!!,12)
                  params.bottomMargin =  helper.dpsToPixels(this.activity!!,2)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
                  vw.alpha = 1F
              }

          }
          is CircumstancesViewHolder -> {
              holder.view.findViewById<TextView>(R.id.citizen_items_title_textView).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              holder.view.findViewById<TextView>(R.id.citizen_items_title_textView).text = model.titleText
              // dashboardItem is fixed for the adapter's life, so every circumstances row gets the
              // same tint decision. A recycled view never carries a different colour.
              if (this.dashboardItem != null){
                  holder.view.findViewById<ImageView>(R.id.citizen_item_arrow_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor), PorterDuff.Mode.SRC_ATOP)

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)
              }
              if (this.dashboardMicrositeItem != null) {
                  this!!.dashboardMicrositeItem  = this.dashboardMicrositeItem
                  Log.e("MicrositeItemFD","$"+this::class.java.name)

                  // When a microsite item is present, its backgroundImageNameOnlyDetails must be
                  // non-null, or the double bang throws NullPointerException during bind. The
                  // value is only checked for emptiness and logged.
                  val backgroundImageNameOnlyDetails = dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                  if (backgroundImageNameOnlyDetails.isEmpty() || dashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                      Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n "+this::class.java.name)
                  }

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)

              }
          }
          is ServiceDetailsTitleViewHolder -> {
              holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).text = model.titleText
              // The title text is tinted only when dashboardItem is non-null. Otherwise it keeps
              // the colour from the layout.
              if (this.dashboardItem != null){
                  // Setting tint color to Textview
                  holder.view.findViewById<TextView>(R.id.services_items_title_header_textView).setTextColor(Color.parseColor( GlobalApplication.servicesTintColor))

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)
              }
              if (this.dashboardMicrositeItem != null) {
                  this.dashboardMicrositeItem  = this.dashboardMicrositeItem
                  Log.e("MicrositeItemFD","$"+this::class.java.name)
                  // Same precondition as the other rows: backgroundImageNameOnlyDetails must not
                  // be null whenever the microsite item is set.
                  val backgroundImageNameOnlyDetails = dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                  if (backgroundImageNameOnlyDetails.isEmpty() || dashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                      Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n "+this::class.java.name)
                  }

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)

              }
          }
          is ContactPersonItemViewHolder -> {
              holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              // Shows the last name, a comma and a space, then the first name. For example, "Doe"
              // and "Jane" give "Doe, Jane".
              holder.view.findViewById<TextView>(R.id.contact_person_item_name_textView).text = "${model.contactModuleLastName}, ${model.contactModuleFirstName}"
              holder.view.findViewById<TextView>(R.id.contact_person_item_details_textView).text = model.contactModuleposition
              // For contact rows, titleText is not displayed. It only selects the fallback
              // portrait below.
              val titleText = model.titleText
              // Load the profile image, otherwise fall back to a gender specific default
              if (model.contactModuleImageUrl.length > 0)
                  // With a non-empty URL, Glide shows the default profile icon while loading and
                  // on error, crops the image to a circle, and skips both memory and disk caches.
                  // Each bind therefore fetches the image again.
                  Glide.with(activity).load(model.contactModuleImageUrl)
                      .placeholder(R.drawable.ic_profile_default).error(R.drawable.ic_profile_default)
                      .transform(CircleCrop()).skipMemoryCache(true)
                      .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView))
              else if (titleText == config.genderManString) {
                  // Setting Margins For Image
                  val vw = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                  // The fallback branches give the portrait a 5 dp bottom margin and 30-pixel
                  // padding on the left, right and bottom, then set a drawable resource.
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams


                  params.bottomMargin = helper.dpsToPixels(this.activity, 5)
                  holder!!.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                      .setPadding(30, 0, 30, 30)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
                  // Used when titleText equals config.genderManString exactly.
                  holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                      .setImageResource(R.drawable.ic_man_default)
              } else if (titleText == config.genderWomanString) {
                  // Setting Margins For Image
                  val vw = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams


                  params.bottomMargin = helper.dpsToPixels(this.activity, 5)
                  holder!!.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                      .setPadding(30, 0, 30, 30)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
                  // Used when titleText equals config.genderWomanString exactly.
                  holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                      .setImageResource(R.drawable.ic_woman_default)
              } else {
                  // Setting Margins For Image
                  val vw = holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams


                  params.bottomMargin = helper.dpsToPixels(this.activity, 5)
                  holder!!.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                      .setPadding(30, 0, 30, 30)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
                  // Any other titleText, including an empty one, gets the generic profile icon.
                  holder.view.findViewById<ImageView>(R.id.contact_person_item_profile_imageView)
                      .setImageResource(R.drawable.ic_profile_default)
              }
              if (this.dashboardItem != null){
                  // The arrow tint follows the same dashboardItem rule as the other row kinds.
                  holder.view.findViewById<ImageView>(R.id.contact_person_item_arrow_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)


              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)
              }
              if (this.dashboardMicrositeItem != null) {
                  this.dashboardMicrositeItem  = this.dashboardMicrositeItem
                  Log.e("MicrositeItemFD","$"+this::class.java.name)
                  // backgroundImageNameOnlyDetails must be non-null here whenever the microsite
                  // item is set.
                  val backgroundImageNameOnlyDetails = dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                  if (backgroundImageNameOnlyDetails.isEmpty() || dashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                      Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n "+this::class.java.name)
                  }

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)

              }
          }
          is OrganisationItemViewHolder -> {
              holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              holder.view.findViewById<TextView>(R.id.organisation_item_name_textView).text = model.titleText
              // All four address parts must be empty to take this path. If even one part has text,
              // the full two-line address is shown.
              if (model.organisationModuleStreet.isEmpty() && model.organisationModuleHouseNumber.isEmpty() && model.organisationModulePost.isEmpty() && model.organisationModulePlace.isEmpty()) {
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).text = ""
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).visibility = View.GONE
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).text = ""
                  // The place line stays VISIBLE but empty and still takes up its height. The
                  // street line and map pin are removed.
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).visibility = View.VISIBLE
                  holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView).visibility = View.GONE

                  val vw = holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams


                  // With no address, the place line's bottom margin drops to 0. The other branch
                  // restores it, so recycled rows always get the right spacing.
                  params.bottomMargin = 0
                  vw.setLayoutParams(params)
                  vw.requestLayout()
              } else {
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).visibility = View.VISIBLE
                  // Street and house number are joined with one space. An empty part still leaves
                  // the space, so an empty house number gives "Main Street " with a trailing
                  // blank.
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_street_textView).text = "${model.organisationModuleStreet} ${model.organisationModuleHouseNumber}"
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).visibility = View.VISIBLE
                  // Postcode and place are joined the same way. For example, "12345" and "Town"
                  // give "12345 Town".
                  holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView).text = "${model.organisationModulePost} ${model.organisationModulePlace}"
                  holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView).visibility = View.VISIBLE
                  val vw = holder.view.findViewById<TextView>(R.id.organisation_item_details_place_textView)
                  val params = vw.getLayoutParams() as ViewGroup.MarginLayoutParams
                  // The margin comes from the organisation_details_bottom_margin dimension
                  // resource, already in pixels.
                  params.bottomMargin = activity!!.resources.getDimensionPixelSize(R.dimen.organisation_details_bottom_margin)
                  vw.setLayoutParams(params)
                  vw.requestLayout()
              }
              if (this.dashboardItem != null){
                  // Setting tint color to icons
                  holder.view.findViewById<ImageView>(R.id.organisation_item_arrow_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)
                  // The map pin is tinted even when the previous block hid it, so it is already
                  // coloured if a later bind shows it.
                  holder.view.findViewById<ImageView>(R.id.organisation_item_map_pin_imageView).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)
              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)
              }
              if (this.dashboardMicrositeItem != null) {
                  this.dashboardMicrositeItem  = this.dashboardMicrositeItem
                  Log.e("MicrositeItemFD","$"+this::class.java.name)
                  // backgroundImageNameOnlyDetails must be non-null here whenever the microsite
                  // item is set.
                  val backgroundImageNameOnlyDetails =  dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                  if (backgroundImageNameOnlyDetails.isEmpty() ||  dashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                      Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n "+this::class.java.name)
                  }

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)

              }
          }
          is FormulaItemViewHolder -> {
              holder.view.findViewById<TextView>(R.id.formula_items_title_textView).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              holder.view.findViewById<TextView>(R.id.formula_items_title_textView).text = model.titleText
              if (this.dashboardItem != null){
                  // Setting tint color to icons
                  holder.view.findViewById<ImageView>(R.id.formula_item_link_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)
                  holder.view.findViewById<ImageView>(R.id.formula_item_arrow_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)


              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)
              }
              if (this.dashboardMicrositeItem != null) {
                  this.dashboardMicrositeItem  = this.dashboardMicrositeItem
                  Log.e("MicrositeItemFD","$"+this::class.java.name)
                  // backgroundImageNameOnlyDetails must be non-null here whenever the microsite
                  // item is set.
                  val backgroundImageNameOnlyDetails =  dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                  if (backgroundImageNameOnlyDetails.isEmpty() ||  dashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                      Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n "+this::class.java.name)
                  }

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)

              }
          }
          is ProcessItemViewHolder -> {
              // These ids belong to formula_service_item, which process rows also inflate, so this
              // branch mirrors the formula branch.
              holder.view.findViewById<TextView>(R.id.formula_items_title_textView).visibility = View.VISIBLE
              //Passing Models and data from list which are in Position
              var model = serviceCollapesBlockObjectModel[position]
              holder.view.findViewById<TextView>(R.id.formula_items_title_textView).text = model.titleText
              if (this.dashboardItem != null){
                  // Setting tint color to icons
                  holder.view.findViewById<ImageView>(R.id.formula_item_link_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)
                  holder.view.findViewById<ImageView>(R.id.formula_item_arrow_icon_image).setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_ATOP)

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)
              }
              if (this.dashboardMicrositeItem != null) {
                  this.dashboardMicrositeItem  = this.dashboardMicrositeItem
                  Log.e("MicrositeItemFD","$"+this::class.java.name)
                  // backgroundImageNameOnlyDetails must be non-null here whenever the microsite
                  // item is set.
                  val backgroundImageNameOnlyDetails =  dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                  if (backgroundImageNameOnlyDetails.isEmpty() ||  dashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                      Log.e("BackgroundIMGEMty","dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n "+this::class.java.name)
                  }

              }else{
                  Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+this::class.java.name)

              }
          }
      }
  }

  // init View Types
  override fun getItemViewType(position: Int): Int {
      // Known viewType values pass through unchanged. Any other value, for example 42, falls
      // through to TYPE_COLLAPSE, and that model is shown as an expandable row.
      val holderValue =  serviceCollapesBlockObjectModel!![position].viewType
      return if (holderValue == TYPE_TOP_HEADER) {
          TYPE_TOP_HEADER
      } else if (holderValue == TYPE_COLLAPSE) {
          TYPE_COLLAPSE
      } else if (holderValue == TYPE_FOOTER_LINE) {
          TYPE_FOOTER_LINE
      } else if (holderValue == TYPE_HEADER_TITLE) {
          TYPE_HEADER_TITLE
      } else if (holderValue == TYPE_CIRCUMSTANCES) {
          TYPE_CIRCUMSTANCES
      } else if (holderValue == TYPE_CONTACT_PERSON) {
          TYPE_CONTACT_PERSON
      } else if (holderValue == TYPE_ORGANISATION) {
          TYPE_ORGANISATION
      } else if (holderValue == TYPE_FORMULA) {
          TYPE_FORMULA
      } else if (holderValue == TYPE_PROCESS) {
          TYPE_PROCESS
      } else {
          TYPE_COLLAPSE
      }
  }
  // inner class for the expandable View Type
  inner class ServiceDetailsExpandedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These views are looked up once when the holder is created, then reused by each bind of this
     * holder.
     */
    val titleTextView: TextView
    val imageButtonView: ImageButton
    val expandLayout: LinearLayout
        val webView: WebView
        init {
      // Init views of the expandable item
            titleTextView = itemView.findViewById(R.id.service_details_expand_title_textView)
            imageButtonView = itemView.findViewById(R.id.service_details_expand_viewMoreBtn)
            expandLayout = itemView.findViewById(R.id.service_details_expand_layoutExpand)

            webView = itemView.findViewById(R.id.service_details_expand_html_webView)

            // The title tint is set once per holder at creation, not on each bind.
            titleTextView.setTextColor(Color.parseColor( GlobalApplication.servicesTintColor))


            val menuIcImage: Drawable =
                AppCompatResources.getDrawable(activity!!, R.drawable.ic_drop_down_arrow)!!
            val menuIc = DrawableCompat.wrap(menuIcImage)
            DrawableCompat.setTint(menuIc, Color.parseColor(GlobalApplication.servicesTintColor))
            imageButtonView.setImageResource(R.drawable.ic_drop_down_arrow)
            // The SRC_IN filter recolours the arrow's drawn pixels with the services tint.
            imageButtonView.setColorFilter(Color.parseColor(GlobalApplication.servicesTintColor),PorterDuff.Mode.SRC_IN)
            webView!!.settings?.javaScriptEnabled = true
            webView!!.settings?.javaScriptCanOpenWindowsAutomatically = true

            // The web view client is chosen once per holder, using the same two-field rule as the
            // top header. The adapter's fields do not change afterwards, so all expandable holders
            // behave alike.
            if (dashboardSubSingleItem !=null && dashboardMicrositeItem != null) {

                webView!!.webViewClient = CustomWebViewClient(
                    activity,
                    webView,
                    dashboardItem,
                    dashboardSubSingleItem,
                    dashboardMicrositeItem
                )
            }else{
                webView!!.webViewClient = CustomWebViewClient(activity,webView,dashboardItem)
            }
            webView!!.webChromeClient = CustomWebChromeClient(activity)
            // A transparent background, so the row colour shows behind the HTML.
            webView.setBackgroundColor(0)
        }
  }

  override fun getItemCount(): Int {
      // An empty list produces no rows. Each index from 0 to size minus 1 is read by
      // getItemViewType and onBindViewHolder.
      return serviceCollapesBlockObjectModel.size
  }

  // Clearing WebView
  private fun clearWebViewCache(context: Context, webForecastView: WebView) {
      Log.e("clearWebViewCa","CalledpppcheTedt")
      // An empty page replaces the current content before the caches are cleared.
      webForecastView.loadDataWithBaseURL(null,"", "text/html", "UTF-8", null)
      // Passing true also deletes disk files. WebView's cache is shared across the whole app, so
      // this affects every WebView, not just this row.
      webForecastView.clearCache(true)
      // Clears saved form autofill data and this view's back/forward history, so nothing from
      // earlier content remains.
      webForecastView.clearFormData()
      webForecastView.clearHistory()
  }

    // Functions for Expandable Items

    fun expand(v: View, duration: Int, targetHeight: Int) {
        // Animates v's height from its current laid-out height to targetHeight over duration
        // milliseconds, slowing near the end. For example, 0 to 300 over 250 ms grows quickly at
        // first, then eases in.
        val prevHeight = v.height
        // The view is made visible before the animation starts, so the growth can be seen from the
        // first frame.
        v.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)

        // Each frame writes the animated value into layoutParams.height and requests layout. The
        // view is left with a fixed pixel height equal to targetHeight.
        valueAnimator.addUpdateListener { animation ->
            v.layoutParams.height = animation.animatedValue as Int
            v.requestLayout()
        }

        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }
  //Animation toggle to expand
    private fun toggleLayout(isExpanded: Boolean, v: View, layoutExpand: LinearLayout): Boolean {
        AnimationsExpand.toggleArrow(v, isExpanded)
        if (isExpanded) {
            AnimationsExpand.expand(layoutExpand)
        } else {
            AnimationsExpand.collapses(layoutExpand)
        }
        return isExpanded
    }
  override fun getItemId(position: Int): Long {
      // An item's id equals its position, so the same model gets a different id whenever the list
      // order changes.
      return position.toLong()
  }
}
