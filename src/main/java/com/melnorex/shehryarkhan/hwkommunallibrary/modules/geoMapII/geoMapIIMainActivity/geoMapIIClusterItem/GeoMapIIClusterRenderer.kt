/*
 * Turns map items into clustered markers and shows a two-step pop-up for a tapped marker. Each
 * item's snippet holds delimited parts: a pop-up URL, an icon name and a category colour.
 * onBeforeClusterItemRendered uses the icon and colour to draw the marker. A tap on a single
 * marker shows a loading info window, fetches the pop-up JSON, may download its image, and starts
 * a details fetch. The info window is then shown again with the result. Shared fields such as
 * popUpItem, popUpItemDetails, tappedMarker and the flags carry the state between the network
 * callbacks, the DispatchGroup notify blocks, the info-window adapter and onInfoWindowClick.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.geoMapIIClusterItem

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.CornerRadiusImageView
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel.GeoMapIIMarkerItemPopUpDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel.GeoMapIIMarkerItemPopUpModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel.GeoMapIIPopUpSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails.GeoMapIISingleItemDetailsActivity

import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Acts as both the renderer and the click listener for the cluster manager, and handles
 * info-window clicks on the map. The optional dashboard entities are only forwarded as
 * Serializable extras when the details screen is opened.
 */
class GeoMapIIClusterRenderer<GeoMapIIClusterItem : ClusterItem>(
    private val context: Context,
    private val googleMap: GoogleMap,
    private val clusterManager: ClusterManager<GeoMapIIClusterItem>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null
)

    : DefaultClusterRenderer<GeoMapIIClusterItem>(context, googleMap, clusterManager),
    ClusterManager.OnClusterClickListener<GeoMapIIClusterItem>, ClusterManager.OnClusterItemClickListener<GeoMapIIClusterItem>,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * Holds the application context, assigned in init; the Activity casts throughout use the
     * constructor's context instead.
     */
    private val mContext: Context
    private var googleMapIn: GoogleMap? = null
    /**
     * URL of the item details, taken from the last accepted pop-up response and reset to empty on
     * each marker tap; onInfoWindowClick passes it to fetchJsonItemDetails when the details have
     * not arrived yet.
     */
    private var detailsUrl: String
    private val mainConfig: MainConfig
    private val config: AppConfig
    /**
     * Converts dp to pixels for the info-window layout sizes; it is created before the init block
     * runs because it is declared above it.
     */
    private val helper = HelperDate()
    /**
     * Cluster marker view inflated in assignViews; onInfoWindowClick dereferences it with !!, so
     * assignViews must have run before any info-window click.
     */
    private var clusterItemView: View? = null
    private lateinit var layoutInflater: LayoutInflater
    private lateinit var clusterIconGenerator: IconGenerator
    /**
     * Pop-up data of the tapped marker; getInfoWindow reads it only while refreshInfoWindowFlag is
     * true, which is set right after this is filled.
     */
    private var popUpItem: GeoMapIIPopUpSingleItemEntity? = null
    /**
     * Full item details; while this is null, onInfoWindowClick fetches the details instead of
     * opening the details screen.
     */
    private var popUpItemDetails: GeoMapIIItemsEntity? = null
    /**
     * The marker whose pop-up is being loaded; responses for any other marker are dropped, so
     * quick taps on different markers cannot mix their data.
     */
    private var tappedMarker: Marker? = null
    private var byteArray: ByteArray? = null
    private val client: OkHttpClient
    private val dispatchGroup: DispatchGroup
    private val dispatchGroupItemSingle: DispatchGroup
    /**
     * Read only when profileImageLoaded is true, which is set only after a bitmap has been
     * decoded, so an unset lateinit is never read.
     */
    private lateinit var profileImageBitmap : Bitmap
    private var profileImageLoaded = false
    /**
     * True once a pop-up response has been accepted for the current marker; it selects the filled
     * info window over the loading one and gates the notify block.
     */
    private var refreshInfoWindowFlag: Boolean = false
    /**
     * Starts true, so cluster taps are consumed without moving the camera until the notify block
     * in onClusterClick clears it.
     */
    private var loadingInfoWindowViewFlag = true

    companion object {
        /**
         * Used as the padding in pixels around the bounds in newLatLngBounds, not as a zoom level.
         */
        private const val DEFAULT_ZOOM = 100
        /**
         * Connect timeout in milliseconds for the pop-up image download; connectReadout, 5000 ms,
         * is that download's read timeout.
         */
        private const val connectTimeout  = 7000
        private const val connectReadout = 5000
        /**
         * Text length threshold that chooses the maxLines split between title and description in
         * the info window.
         */
        private const val textStringLimit = 28
    }

    init {
        // Runs first in init and sets layoutInflater and clusterIconGenerator from the Activity
        // context itself; the next two lines then replace both with instances built on the
        // application context.
        assignViews()
        this.clusterIconGenerator = IconGenerator(context.applicationContext)
        this.layoutInflater = LayoutInflater.from(context.applicationContext)
        this.mContext = context.applicationContext
        this.detailsUrl = ""
        this.mainConfig = MainConfig()
        this.config = AppConfig()

        // One shared client for both JSON calls: 10 s connect and write, 30 s read, retries on
        // connection failure. The interceptor adds the X-App-Version header to every request it
        // sends.
        this.client =
            OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                .writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val original: Request = chain.request()

                    val request: Request =  original.newBuilder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .build()

                    chain.proceed(request)
                }.build()

        // Tracks the pop-up request; its notify block continues with the image and details fetch.
        this.dispatchGroup =
            DispatchGroup()
        // Tracks the details request started by fetchJsonItemDetails; onClusterClick waits on it
        // before it allows zooming.
        this.dispatchGroupItemSingle =
            DispatchGroup()
    }

    /**
     * Wires the renderer into the map and cluster manager: click listeners, info-window adapters
     * and the icon generator. The two logs only report whether a dashboard item was passed in.
     */
    private fun assignViews() {
        if(dashboardItem != null){
            Log.e("I am dashboardItem not nutrr" , "efdcfv ")
        }else{
            Log.e("I am dashboardItem nutrr" , "efdwcfv ")
        }
        googleMapIn = googleMap
        layoutInflater = LayoutInflater.from(context)
        clusterItemView =
            layoutInflater.inflate(R.layout.single_cluster_marker_view_circle, null)
        clusterIconGenerator = IconGenerator(context)
        // A transparent background, so the generated cluster icon shows only the inflated circle
        // view.
        val clusterResource: Drawable? = ContextCompat.getDrawable(context, android.R.color.transparent)
        clusterIconGenerator.setBackground(clusterResource)
        clusterIconGenerator.setContentView(clusterItemView!!)
        clusterManager.setOnClusterClickListener (this)
        clusterManager.setOnClusterItemClickListener(this)
        // The cluster manager's marker manager acts as the map's info-window adapter and forwards
        // each request to the collection that owns the marker; that is why the custom adapter is
        // set on markerCollection below.
        googleMapIn!!.setInfoWindowAdapter(clusterManager.markerManager as GoogleMap.InfoWindowAdapter)
        googleMapIn!!.setOnInfoWindowClickListener(this)
        // the cluster manager's marker manager takes over the map's listeners; its info-window clicks come here too
        clusterManager.setOnClusterItemInfoWindowClickListener { onInfoWindowClick(getMarker(it)) }
        clusterManager.markerCollection.setInfoWindowAdapter(GeoMapIICustomClusterItemInfoView())
    }

    /**
     * Builds the info window for a single marker: a loading view until the pop-up data arrives,
     * then a view filled from popUpItem.
     */
    @SuppressLint("SetTextI18n")
    private inner class GeoMapIICustomClusterItemInfoView : GoogleMap.InfoWindowAdapter {
        private lateinit var clusterItemView: View

        init {
            println("GeoMapIICustomClusterItemInfoView")
            // Inflated once here, but getInfoWindow always inflates a fresh view before returning
            // it.
            clusterItemView =
                this@GeoMapIIClusterRenderer.layoutInflater.inflate(R.layout.marker_load_info_window, null)
        }
        /**
         * Returning null here is harmless because getInfoWindow always returns a view, and the
         * Maps API then uses that view for the whole window.
         */
        override fun getInfoContents(marker: Marker): View? {
            return null
        }
        /**
         * Runs each time showInfoWindow is called. onClusterItemClick calls it twice: once right
         * away, which gives the loading layout, and once after the data has loaded.
         */
        override fun getInfoWindow(marker: Marker): View {

            var currentLayout = R.layout.marker_info_window_with_image
            // The tag is set in onClusterItemRendered; a marker without it would make this cast
            // throw. The title comparison below only logs.
            val data = marker.tag as ClusterItem
            if(marker.title == data.title){
                println("getInfoWindow 1")
            }else {
                println("getInfoWindow 3")
            }


            // popUpItem is non-null whenever this flag is true, because onResponse assigns it just
            // before setting the flag.
            if(refreshInfoWindowFlag){
                println("return true")

                val popUpTitle = popUpItem!!.bezeichnung
                val popUpDescription = popUpItem!!.beschreibung
                val popUpImage = popUpItem!!.bild

                clusterItemView = this@GeoMapIIClusterRenderer.layoutInflater.inflate(currentLayout, null)
                val parentInfoView = clusterItemView.findViewById<RelativeLayout>(R.id.info_window_pop_up_marker_with_image_semi_top_relativeLayout)
                val imageBackground = clusterItemView.findViewById<LinearLayout>(R.id.info_window_pop_up_marker_with_image_top_linearLayout)
                val imageBackgroundRelativeLayout = clusterItemView.findViewById<RelativeLayout>(R.id.info_window_pop_up_marker_with_image_top_relativeLayout)
                val titleTextView = clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_with_image_title_textView)
                val descriptionTextView =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_with_image_street_textView)


                // Fixes the window width at 310 dp and the image strip height at 100 dp; the casts
                // require the renderer's context to be an AppCompatActivity.
                val parentInfoViewParams: ViewGroup.LayoutParams = parentInfoView.layoutParams
                parentInfoViewParams.width = helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as AppCompatActivity, 310)
                parentInfoView.requestLayout()

                val imageBackgroundParams = imageBackground.layoutParams
                imageBackgroundParams.height = helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as AppCompatActivity, 100)
                imageBackground.requestLayout()

                val imageView =
                    clusterItemView.findViewById<CornerRadiusImageView>(R.id.info_window_pop_up_marker_with_image_imageView)
                val rightImageview =
                    clusterItemView.findViewById<ImageView>(R.id.info_window_pop_up_marker_with_image_right_imageView)


                // Lets the longer text take the third line. Example: a 30-character title with a
                // 10-character description gets 3 and 2 lines. Exactly 28 characters counts as
                // both long and short, so 28 and 28 match the first branch, also giving 3 and 2.
                if(popUpTitle.length >= textStringLimit && popUpDescription.length <= textStringLimit){
                    titleTextView.maxLines = 3
                    descriptionTextView.maxLines = 2
                }else if(popUpTitle.length >= textStringLimit && popUpDescription.length >= textStringLimit){
                    titleTextView.maxLines = 2
                    descriptionTextView.maxLines = 2
                }else if(popUpTitle.length <= textStringLimit && popUpDescription.length >= textStringLimit){
                    titleTextView.maxLines = 2
                    descriptionTextView.maxLines = 3
                }else{
                    titleTextView.maxLines = 2
                    descriptionTextView.maxLines = 2
                }

                titleTextView.ellipsize = TextUtils.TruncateAt.END
                descriptionTextView.ellipsize = TextUtils.TruncateAt.END

                rightImageview.setImageResource(R.drawable.ic_chevron_right_24dp)
                // Tints the chevron with the app-wide colour string; Color.parseColor throws if
                // that string is not a valid colour.
                rightImageview.setColorFilter(Color.parseColor(GlobalApplication.geomapTwoTintColor))
                val rightImageviewParams = rightImageview.layoutParams
                rightImageviewParams.height =
                    HelperDate().dpsToPixels(this@GeoMapIIClusterRenderer.context as AppCompatActivity, 33)
                rightImageviewParams.width =
                    HelperDate().dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 33)
                // A negative top padding of -10 dp shifts the chevron upward.
                rightImageview.setPadding(0,  helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, -10), 0, 0)
                rightImageview.requestLayout()

                // The image layout is used only when the item has an image and its bitmap was
                // decoded. An item with an image that failed to download falls through to the
                // text-only branch.
                if (popUpImage != null && profileImageLoaded) {
                    Log.e("mapClusimageUrl" , popUpItem!!.bild.url)
                    // Narrows title and description to 155 dp to leave room for the 110 dp square
                    // image.
                    val titleTextViewParams = titleTextView.layoutParams
                    titleTextViewParams.width =
                        helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 155)
                    titleTextView.requestLayout()
                    val descriptionTextViewParams = descriptionTextView.layoutParams
                    descriptionTextViewParams.width =
                        helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 155)
                    descriptionTextView.requestLayout()
                    if (popUpItem != null) {
                        println("popUpItem != null" )
                        titleTextView.text = popUpTitle
                        descriptionTextView.text = popUpDescription

                        val imageViewParams = imageView.layoutParams
                        imageViewParams.height =
                            helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 110)
                        imageViewParams.width =
                            helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 110)
                        imageView.setPadding(11 , 2 , 0, 2)
                        imageView.requestLayout()
                        imageBackgroundRelativeLayout.setBackgroundResource(R.drawable.bg_map_info)
                        imageView.clipToOutline = true
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                        imageView.setImageBitmap(profileImageBitmap)

                    }
                } else {
                    // A title with an empty description shows just the title inside the loading
                    // layout, replacing the view inflated above.
                    if (popUpTitle.isNotEmpty() && popUpDescription.isEmpty()) {
                        clusterItemView = this@GeoMapIIClusterRenderer.layoutInflater.inflate(R.layout.marker_load_info_window, null)
                        val loadingTextView =
                            clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_loading_title_textView)
                        loadingTextView.text = popUpTitle
                    }else{
                        // With no image, the texts widen to 265 dp and the image view collapses to
                        // 0 × 0 with no padding.
                        val titleTextViewParams = titleTextView.layoutParams
                        titleTextViewParams.width =
                            helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 265)
                        titleTextView.requestLayout()
                        val descriptionTextViewParams = descriptionTextView.layoutParams
                        descriptionTextViewParams.width =
                            helper.dpsToPixels(this@GeoMapIIClusterRenderer.context as Activity, 265)
                        descriptionTextView.requestLayout()

                        val imageViewParams = imageView.layoutParams
                        // Clears any previous image before setting the transparent colour, so no
                        // stale picture is left in the collapsed view.
                        imageView.setImageResource(0)//Reset used image
                        imageView.setImageResource(android.R.color.transparent)
                        imageViewParams.height = 0
                        imageViewParams.width = 0
                        imageView.setPadding(0, 0, 0, 0)
                        imageView.requestLayout()

                        if (popUpItem != null) {
                            println("popUpItem != null" )
                            titleTextView.text = popUpTitle
                            descriptionTextView.text = popUpDescription
                        }


                    }


                }


                return clusterItemView
            }

            // Loading layout, shown until refreshInfoWindowFlag is set for the tapped marker.
            clusterItemView = this@GeoMapIIClusterRenderer.layoutInflater.inflate(R.layout.marker_load_info_window, null)
            println("return ")
            return clusterItemView

        }

    }

    /**
     * Starts the pop-up flow for one marker. It resets the per-tap state, shows the loading
     * window, then fetches the pop-up JSON from the first snippet part. The notify block then
     * loads the image, starts the details fetch and shows the window again. Returning false leaves
     * the default marker-click handling in place.
     */
    override fun onClusterItemClick(cluster: GeoMapIIClusterItem): Boolean {
        // These resets run before any request, so a window left over from an earlier marker cannot
        // show or open old data.
        refreshInfoWindowFlag  = false
        profileImageLoaded = false
        popUpItemDetails = null
        detailsUrl = ""
        val currentMarker = getMarker(cluster)
        tappedMarker = currentMarker
        (context as Activity).runOnUiThread{
            getMarker(cluster).showInfoWindow()
        }

        println("onClusterItemClick")

        // Entered once per tap; each path through the callback leaves exactly once, in onFailure
        // or in the finally block.
        dispatchGroup.enter()
        println("enter ")

        // The first snippet part is the pop-up URL. An empty list would make index 0 throw, and a
        // snippet that is not a valid URL makes Request.Builder.url throw before the call is sent.
        var listUrls = stringToWords(getMarker(cluster).snippet!!) as MutableList<String>

        var urlEntity = ""
        Log.e("beforeClusterlistUrls" , listUrls.toString())
        urlEntity = listUrls[0]


        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlEntity)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(currentMarker)
                dispatchGroup.leave()
            }
            override fun onResponse(call: Call, response: Response) {
                try {
                // The finally block leaves the group even on the early returns below, such as a
                // null feed or a result for a marker that is no longer tapped.
                val bodyString = response.body?.string()
                if (bodyString != null) {
                    val Gson = GsonBuilder().create()
                    if (Gson != null) {
                        try {
                            // A body starting with "<" is markup rather than JSON, so it is
                            // reported as a server error instead of being parsed.
                            if (bodyString.startsWith("<")){
                                config.showCustomDialogForServerError(context as Activity )//ACTIVITY COnTEXT
                            }else {
                                val feedIn =
                                    Gson.fromJson(bodyString, GeoMapIIMarkerItemPopUpModel::class.java)
                                if (feedIn != null) {
                                    println("ejniu    " + feedIn.singleItem.bezeichnung)
                                    println("items in    " + feedIn.singleItem.bild)
                                }
                                else{
                                    return
                                }
                                // Drops a response when another marker was tapped after this
                                // request started, so popUpItem always belongs to tappedMarker.
                                if (currentMarker != tappedMarker) return
                                popUpItem = null

                                popUpItem =
                                    feedIn.singleItem

                                // Set only after popUpItem is assigned, because getInfoWindow and
                                // the notify block dereference popUpItem once this is true.
                                refreshInfoWindowFlag = true

                                detailsUrl = feedIn.singleItem.urlDetails
                                println("leave ")

                            }
                        }  catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        catch (e: IllegalStateException) {
                            e.printStackTrace()
                            showInternetErrorDialog(currentMarker)
                        }
                        catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            showInternetErrorDialog(currentMarker)
                        }
                    }
                }

                } finally {
                    dispatchGroup.leave()
                }
            }
        })

        // Skips everything when no response was accepted: a failure, a markup body, a parse error
        // or a stale marker.
        dispatchGroup.notify {
            if (!refreshInfoWindowFlag) return@notify
            println("notify ")
            // Downloads the pop-up image with a plain HttpURLConnection using the 7000 ms connect
            // and 5000 ms read limits. Only a successfully decoded bitmap sets profileImageLoaded,
            // so getInfoWindow can choose the layout with the image.
            if(popUpItem!!.bild != null) {
                val urlImage = popUpItem!!.bild.url
                Log.e("click on the Urls" , urlEntity.toString())
                Log.e("mapdispatchGroup" , urlImage)
                if(urlImage.isNotEmpty()) {
                    val url: URL
                    val httpCon: HttpURLConnection?
                    url = URL(urlImage)
                    httpCon = url.openConnection() as HttpURLConnection
                    httpCon.readTimeout = connectReadout
                    httpCon.connectTimeout = connectTimeout
                    httpCon.requestMethod = "GET"
                    httpCon.doInput = true
                    httpCon.connect()

                    val decodedBitmap: Bitmap? = BitmapFactory.decodeStream(httpCon.inputStream)
                    if (decodedBitmap != null) {
                        profileImageBitmap = decodedBitmap
                        profileImageLoaded = true
                    }

                }
            }

            // Starts the details fetch for this marker; its result is only used when the info
            // window is clicked.
            fetchJsonItemDetails(currentMarker, popUpItem!!.urlDetails)
            (this@GeoMapIIClusterRenderer.context as Activity).runOnUiThread{
                getMarker(cluster).showInfoWindow()
            }
        }
        return false
    }

    /**
     * Splits a trimmed snippet on the two-character delimiter string and keeps the parts the
     * filter closure accepts. Callers read index 0 as the pop-up URL, 1 as the icon name and 2 as
     * the category colour.
     */
    private fun stringToWords(string: String): List<String> {
        val delimiters = "\u00c4\u00dc"
        return string.trim().splitToSequence(delimiters)
            .filter(GeoMapIIClusterRendererStringToWordsClosure)
            .toList()
    }



    fun isURL(text: String): Boolean {
        var urlString: String = text;
        var isURL  = false
        if (!urlString.startsWith("http")){
            urlString = "https://$urlString"
        }

        try {
            URL(urlString).toURI()
            if(Patterns.WEB_URL.matcher(urlString).matches())
                isURL = true
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

        return isURL
    }

    /**
     * Loads the full item details for a marker into popUpItemDetails, using the same markup check,
     * stale-marker check and error dialog as the pop-up request. A URL that fails isURL shows the
     * server-error dialog and sends no request.
     */
    private fun fetchJsonItemDetails(marker: Marker, url: String) {
        if(isURL(url)) {
            // Entered only when a request is actually sent, so onClusterClick's notify is not left
            // waiting on a request that never happens.
            dispatchGroupItemSingle.enter()
            val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(url)
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog(marker)
                    dispatchGroupItemSingle.leave()
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                    val bodyString = response.body?.string()
                    if (bodyString != null) {
                        val Gson = GsonBuilder().create()
                        if (Gson != null) {
                            try {
                                if (bodyString.startsWith("<")) {
                                    config.showCustomDialogForServerError(context as Activity)
                                } else {
                                    val feedIn =
                                        Gson.fromJson(bodyString, GeoMapIIMarkerItemPopUpDetailsModel::class.java)
                                    if (feedIn != null) {
                                        println("popUpFeedDetails    " + feedIn.singleItem.bezeichnung)
                                    } else {
                                        return
                                    }
                                    // Same stale-result rule as the pop-up request: details for a
                                    // marker that is no longer tapped are discarded.
                                    if (marker != tappedMarker) return
                                    popUpItemDetails = null

                                    popUpItemDetails =
                                        feedIn.singleItem


                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                                showInternetErrorDialog(marker)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                showInternetErrorDialog(marker)
                            }
                        }
                    }
                    } finally {
                        // Leaves the group on every response path, including the early returns
                        // above.
                        dispatchGroupItemSingle.leave()
                    }
                }
            })
        }else{
            config.showCustomDialogForServerError(context as Activity)
        }
    }


    /**
     * Groups of 10 or more items become a cluster; a group of 9 is drawn as 9 separate markers.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<GeoMapIIClusterItem>): Boolean {
        return cluster.size >= 10
    }

    /**
     * Builds a marker icon from the snippet. The icon name is looked up as a string resource, and
     * that text is drawn on a custom marker view tinted with the category colour. Without an icon
     * name the marker is the default azure pin.
     */
    override fun onBeforeClusterItemRendered(item: GeoMapIIClusterItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        var listUrls = stringToWords(item.snippet!!) as MutableList<String>
        Log.e("beforeClusterlistUrls" , listUrls.toString())

        var iconUrlString = ""
        // A snippet with only one part has no icon name, which leads to the default azure marker;
        // the colour part may be missing and then reads as empty.
        if (listUrls.size > 1) {
            Log.e("beforeCluster" , "${listUrls[0]}\n${listUrls[1]}\n${listUrls.getOrElse(2) { "" }}")
            iconUrlString = listUrls[1]
        }
        val categoriecolor = listUrls.getOrElse(2) { "" }

        if (iconUrlString.isNotEmpty()){
            try{
                Log.e("cgzezfg" , iconUrlString);
                val marker = LayoutInflater.from(context).inflate(R.layout.gep_map_ii_custom_color_marker,null)
                val font_awesome = marker.findViewById<TextView>(R.id.geo_map_ii_marker_font_awesome)
                val top_font_awesome = marker.findViewById<TextView>(R.id.geo_map_ii_marker_top_font_awesome)
                try{
                    var drawable: String
                    // Names containing "fa" are used as they are; others get the "fa_" prefix.
                    // Lookup order: with a "_solid" suffix, then without it, then with "_alt"
                    // removed and "_solid" added. Example: "home_alt" tries fa_home_alt_solid,
                    // fa_home_alt, then fa_home_solid.
                    if(iconUrlString.contains("fa")){
                        val declaredField = R.string::class.java.getDeclaredField(iconUrlString.toString()+"_solid")
                        // The resource id is read from the static field of the generated R.string
                        // class; for a static field the object passed to getInt is ignored.
                        drawable = context.getString(declaredField.getInt(declaredField))
                    }else {
                        val declaredField = R.string::class.java.getDeclaredField("fa_" + iconUrlString.toString() + "_solid")
                        drawable = context.getString(declaredField.getInt(declaredField))
                    }

                    // A category colour other than the exact string "#FFFFFF" tints the base and
                    // draws the glyph in white. An empty colour or "#FFFFFF" gives a green base
                    // with a black glyph. The match is case-sensitive, so "#ffffff" still takes
                    // the first branch.
                    if(categoriecolor.isNotEmpty() && categoriecolor != "#FFFFFF"){
                        font_awesome.setTextColor(Color.parseColor(categoriecolor))
                        top_font_awesome.setTextColor(Color.parseColor("#FFFFFF"))
                    }else{
                        font_awesome.setTextColor(Color.parseColor("#008000"))
                        top_font_awesome.setTextColor(Color.parseColor("#000000"))
                    }
                    top_font_awesome.text = drawable
                    top_font_awesome.includeFontPadding = false
                    top_font_awesome.requestLayout()
                } catch (e: Exception) {
                    // Second attempt: the same name without the "_solid" suffix.
                    try {
                        e.printStackTrace()
                        Log.e("icon", "nor found error")
                        var drawable: String
                        if(iconUrlString.contains("fa")){
                            val declaredField = R.string::class.java.getDeclaredField(iconUrlString.toString())
                            drawable = context.getString(declaredField.getInt(declaredField))
                        }else {
                            val declaredField = R.string::class.java.getDeclaredField("fa_" + iconUrlString.toString())
                            drawable = context.getString(declaredField.getInt(declaredField))
                        }
                        if(categoriecolor.isNotEmpty() && categoriecolor != "#FFFFFF"){
                            font_awesome.setTextColor(Color.parseColor(categoriecolor))
                            top_font_awesome.setTextColor(Color.parseColor("#FFFFFF"))
                        }else{
                            font_awesome.setTextColor(Color.parseColor("#008000"))
                            top_font_awesome.setTextColor(Color.parseColor("#000000"))
                        }
                        top_font_awesome.text = drawable
                        top_font_awesome.includeFontPadding = false
                        top_font_awesome.requestLayout()
                    } catch (e: Exception) {
                        // Last attempt: removes every "_alt" from the name and tries the "_solid"
                        // variant again. If this also fails, the marker keeps the layout with no
                        // glyph text.
                        try{
                            e.printStackTrace()
                            Log.e("iconAgain", "againNotFound error")

                            var iconStringIn = iconUrlString
                            if(iconStringIn.contains("_alt")){
                                println("alt.contains")
                                iconStringIn = iconStringIn.replace("_alt","")
                            }

                            var drawable: String
                            if(iconStringIn.contains("fa")){
                                val declaredField = R.string::class.java.getDeclaredField(iconStringIn.toString()+"_solid")
                                drawable = context.getString(declaredField.getInt(declaredField))
                            }else {
                                val declaredField = R.string::class.java.getDeclaredField("fa_" + iconStringIn.toString() + "_solid")
                                drawable = context.getString(declaredField.getInt(declaredField))
                            }
                            if(categoriecolor.isNotEmpty() && categoriecolor != "#FFFFFF"){
                                font_awesome.setTextColor(Color.parseColor(categoriecolor))
                                top_font_awesome.setTextColor(Color.parseColor("#FFFFFF"))
                            }else{
                                font_awesome.setTextColor(Color.parseColor("#008000"))
                                top_font_awesome.setTextColor(Color.parseColor("#000000"))
                            }
                            top_font_awesome.text = drawable
                            top_font_awesome.includeFontPadding = false
                            top_font_awesome.requestLayout()

                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("iconFin", "nor found error")
                        }

                    }
                }
                // Any failure while inflating the view or drawing the bitmap is logged, and
                // markerOptions keeps the icon it had after super.onBeforeClusterItemRendered.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, marker)))
            } catch (e: Exception) {
                Log.e("map", e.toString())
            }
        }
        else{
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        }

    }


    /**
     * Stores the item on its marker; getInfoWindow and onInfoWindowClick read it back by casting
     * marker.tag.
     */
    override fun onClusterItemRendered(clusterItem: GeoMapIIClusterItem, marker: Marker) {
        println("onClusterItemRendered")
        marker.tag = clusterItem

    }

    /**
     * Renders an inflated view to a bitmap: it measures and lays out the view against the display
     * size, then draws it onto an ARGB_8888 bitmap of the measured size. The context must be an
     * Activity to read the display metrics.
     */
    private fun createDrawableFromView(context: Context, view: View) : Bitmap {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.buildDrawingCache()
        val bitmap: Bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Always consumes a cluster tap by returning true. The camera animates to the bounds of all
     * items, with 100 px padding, only after the notify block on dispatchGroupItemSingle has
     * cleared loadingInfoWindowViewFlag.
     */
    override fun onClusterClick(cluster: Cluster<GeoMapIIClusterItem>?): Boolean {
        dispatchGroupItemSingle.notify{
            loadingInfoWindowViewFlag = false
        }

        if(!loadingInfoWindowViewFlag){
            if (cluster == null) return false
            val builder =
                LatLngBounds.Builder()
            for (item in cluster.items) {
                builder.include(item.position)
            }

            // Builds the bounds from every item position; animateCamera can throw for these
            // bounds, for example before the map has its size, so the error is caught and only
            // logged.
            val bounds = builder.build()
            try {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        DEFAULT_ZOOM
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return true
    }

    /**
     * Shows the connectivity dialog built from MainConfig texts with the tag "yesNoAlert"; its
     * button handler is a closure that receives the marker.
     */
    private fun showInternetErrorDialog(marker: Marker){

        val customAlertDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            "",
            mainConfig.internetBrokenServicesActionTitleTwo,
            1
        )
        try {
            // Showing the dialog needs an AppCompatActivity; any other context, or a show that
            // fails, is only logged.
            val fm = (context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager

            customAlertDialogFragment.show(fm, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e" , Unit.toString())
        }

        customAlertDialogFragment.setOnYesNoClick(GeoMapIIClusterRendererShowInternetErrorDialogClosure(marker))
    }



    /**
     * Opens the details screen when details are loaded; otherwise it fetches them, so a later
     * click can open them. An item with an image only needs a non-empty title. An item without one
     * needs both title and description.
     */
    override fun onInfoWindowClick(marker: Marker) {
        val popupRootlayout = clusterItemView!!

        // This local context shadows the property; it is only null-checked, while this.context
        // below, the renderer's own context, starts the activity.
        val context = popupRootlayout.context

        val data = marker.tag as ClusterItem

        if (context != null && popUpItem != null) {
            val titleIn = popUpItem!!.bezeichnung
            val descriptionIn = popUpItem!!.beschreibung
                if(popUpItem!!.bild != null){
                    if (titleIn.isNotEmpty()) {
                        if(popUpItemDetails != null) {

                            try {
                                Log.e("titleIn.isNotEmpty" ,popUpItemDetails!!.kategorienEntity[0].icon)
                                val toJump = Intent(
                                    this.context,
                                    GeoMapIISingleItemDetailsActivity::class.java
                                )
                                // Passes the details and any dashboard entities that are set as
                                // Serializable extras; the casts throw if an object does not
                                // implement Serializable, and the catch below then only logs.
                                toJump.putExtra("GEOMAPII_ITEM", popUpItemDetails!! as Serializable)
                                if (dashboardSubSingleItem != null) {
                                    toJump.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem!! as Serializable)
                                }

                                if (dashboardItem != null) {
                                    toJump.putExtra("DASHBOARD_ITEM", dashboardItem!! as Serializable)
                                } else {
                                    Log.e("dashboardItem is null RED"," ${javaClass.name}")
                                }
                                if(dashboardMicrositeItem != null){
                                    toJump.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem!! as Serializable)
                                } else {
                                    Log.e("microsite is null"," ${javaClass.name}")
                                }
                                this.context.startActivity(toJump)

                                Log.e("toast reform", popUpItemDetails!!.bezeichnung.toString())
                            } catch (e: Exception) {

                                e.printStackTrace()
                                Log.e("error", Unit.toString())
                            }

                        }else{
                            try {
                                // Details are not loaded yet, so they are fetched from detailsUrl;
                                // the next click on the window can then open the screen.
                                fetchJsonItemDetails(marker, detailsUrl)
                            }catch (e: Exception) {

                                e.printStackTrace()

                            }
                        }
                    }
                }else{
                    // Without an image, both title and description must be present before the
                    // details screen opens or a fetch starts.
                    if(titleIn.isNotEmpty() && descriptionIn.isNotEmpty()){
                        if(popUpItemDetails != null) {
                            try {

                                // Reading the first category's icon just for the log throws when
                                // the list is empty; the catch then prevents the screen from
                                // opening.
                                Log.e("Details != null" ,popUpItemDetails!!.kategorienEntity[0].icon)

                                val toJump = Intent(
                                    this.context,
                                    GeoMapIISingleItemDetailsActivity::class.java
                                )
                                toJump.putExtra("GEOMAPII_ITEM", popUpItemDetails!! as Serializable)
                                if (dashboardSubSingleItem != null) {
                                    toJump.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem!! as Serializable)
                                }

                                if (dashboardItem != null) {
                                    toJump.putExtra("DASHBOARD_ITEM", dashboardItem!! as Serializable)
                                } else {
                                    Log.e("dashboardItem is null RED"," ${javaClass.name}")
                                }
                                if(dashboardMicrositeItem != null){
                                    toJump.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem!! as Serializable)
                                } else {
                                    Log.e("microsite is null"," ${javaClass.name}")
                                }
                                this.context.startActivity(toJump)

                                Log.e("toast reform", popUpItemDetails!!.bezeichnung.toString())

                            } catch (e: Exception) {

                                e.printStackTrace()
                                Log.e("error", Unit.toString())
                            }
                        }else{
                            try {
                                fetchJsonItemDetails(marker, detailsUrl)
                            }catch (e: Exception) {

                                e.printStackTrace()

                            }
                        }
                    }
                }



            }

        }



}
