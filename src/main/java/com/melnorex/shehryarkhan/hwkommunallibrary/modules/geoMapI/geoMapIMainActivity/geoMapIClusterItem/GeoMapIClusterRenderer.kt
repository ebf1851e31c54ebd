/*
 * Renders markers and clusters on a clustered Google Map and runs a two-stage pop-up for each
 * tapped item marker. An item's snippet is split on a separator into URLs. The first piece is
 * fetched on tap for a short pop-up record, and the second, when present, is loaded by Glide as
 * the marker icon. A tap clears shared state, shows a loading info window and requests the pop-up
 * JSON. The dispatch group's notify block then downloads the pop-up image, starts the details
 * request and re-shows the info window, so the inner adapter redraws it from the stored data. A
 * click on the info window opens GeoMapISingleItemDetailsActivity once details exist, or requests
 * them again; replies are checked against tappedMarker so results for an older tap are dropped.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIMarkerItemPopUpModel.GeoMapIMarkerItemPopUpDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIMarkerItemPopUpModel.GeoMapIMarkerItemPopUpModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIMarkerItemPopUpModel.GeoMapIPopUpSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails.GeoMapISingleItemDetailsActivity

import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * @class   GeoMapIClusterRenderer
 * @description   An implementation of [com.google.maps.android.clustering.view.DefaultClusterRenderer]
 *                to render clusters.
 */
class GeoMapIClusterRenderer<GeoMapIClusterItem: ClusterItem>(
    private val context: Context,
    private val googleMap: GoogleMap,
    private val clusterManager: ClusterManager<GeoMapIClusterItem>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null
): DefaultClusterRenderer<GeoMapIClusterItem>(context, googleMap, clusterManager),
    ClusterManager.OnClusterClickListener<GeoMapIClusterItem>,
    ClusterManager.OnClusterItemClickListener<GeoMapIClusterItem>,
    GoogleMap.OnInfoWindowClickListener{
    private lateinit var clusterIconGenerator: IconGenerator                            // IconGenerator instance
    /**
     * Gates getInfoWindow: false gives the loading layout, true builds the full pop-up from
     * popUpItem. It is reset to false on each tap and set true only after a pop-up reply for the
     * current tappedMarker has been stored.
     */
    private var refreshInfoWindowFlag: Boolean = false                                  // To refresh info window flag
    /**
     * Pop-up record for the current tap, filled from the first snippet URL's reply; while it is
     * null the notify block and onInfoWindowClick stop early.
     */
    private var popUpItem: GeoMapIPopUpSingleItemEntity?  = null                        // To show pop up item
    /**
     * Details record from fetchJsonItemDetails; when non-null an info-window click opens the
     * details screen, otherwise the click triggers another fetch.
     */
    private var popUpItemDetails: GeoMapIItemsEntity?  = null                           // To show pop up details
    /**
     * Marker of the most recent tap; both response handlers compare their own marker with it and
     * discard results that belong to an earlier tap.
     */
    private var tappedMarker: Marker? = null
    private var byteArray: ByteArray? = null                                            // Byte array
    /**
     * Set in the notify block from the pop-up image URL; getInfoWindow checks isInitialized before
     * use because no download happens for a pop-up without an image.
     */
    private lateinit var profileImageBitmap: Bitmap                                     // Profile image bitmap
    /**
     * Inflated from the circle marker layout in assignViews; onInfoWindowClick reads its context,
     * so it has to be set before any click arrives.
     */
    private var clusterItemView : View? = null                                          // Cluster item View
    private var googleMapIn: GoogleMap? = null                                          // Google Map instance
    private lateinit var layoutInflater: LayoutInflater                                 // layout Inflater
    private val mContext = context.applicationContext                                   // Assigned application context to mContext
    /**
     * Details URL taken from the pop-up reply, reused when an info-window click finds no details
     * yet; cleared on each tap.
     */
    private var detailsUrl: String = ""
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Shared by the pop-up and details requests: 10 s connect and write timeouts, 30 s read
     * timeout, and a retry on connection failure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            //Put the custom headers in
            val req = chain.request().newBuilder()
            // Adds the version header to each request sent through this client.
            req.addHeader("X-App-Version", MainConfig().appFrameVersion)

            val request = req.build()
            chain.proceed(request)
        }
        .build()
    /**
     * Tracks the pop-up request: entered on each tap and left in the failure callback or in the
     * response handler's finally; its notify block continues the tap flow.
     */
    private val dispatchGroup = DispatchGroup()                                  // Notify group
    /**
     * Tracks the details request in the same way; onClusterClick registers a notify on it that
     * clears loadingInfoWindowViewFlag.
     */
    private val dispatchGroupItemSingle = DispatchGroup()                                  // Notify group
    /**
     * Starts true; onClusterClick only zooms once a notify on dispatchGroupItemSingle has set it
     * to false.
     */
    private var loadingInfoWindowViewFlag: Boolean = true


    /**
     * assignViews runs first because it installs the listeners and the info-window adapter; the
     * inflater and icon generator are then reassigned from the application context.
     */
    init {
        this.assignViews()
        this.clusterIconGenerator = IconGenerator(this.context.applicationContext)

        this.layoutInflater = LayoutInflater.from(this.context.applicationContext)


    }

    /**
     * Wires this renderer into the map and the cluster manager. The inflater is assigned before
     * the adapter is built, because the adapter's init inflates its loading layout through that
     * inflater.
     */
    private fun assignViews(){
        // This check only logs whether a dashboard item was passed in; nothing else depends on it.
        if(this.dashboardItem != null){
            Log.e("I am dashboardItem not nutrr","efdcfv ")
        }else
        {
            Log.e("I am dashboardItem nutrr","efdwcfv ")
        }

        this.googleMapIn = this.googleMap

        // Assigned layout inflater
        this.layoutInflater = LayoutInflater.from(this.context)

        // Cluster marker view
        this.clusterItemView = this.layoutInflater.inflate(R.layout.single_cluster_marker_view_circle, null)

        // Initialize ClusterMangers and set events
        this.clusterIconGenerator = IconGenerator(this.context)
        // A transparent background so that generated icons show only the inflated marker view.
        this.clusterIconGenerator.setBackground(
            ContextCompat.getDrawable(this.context,android.R.color.transparent)
        )
        this.clusterIconGenerator.setContentView(this.clusterItemView)
        this.clusterManager.setOnClusterClickListener(this)
        this.clusterManager.setOnClusterItemClickListener(this)
        // The map hands info-window requests to the cluster manager's marker manager, which
        // forwards them to the adapter set on the marker collection below.
        this.googleMapIn!!.setInfoWindowAdapter(clusterManager.markerManager)
        this.googleMapIn!!.setOnInfoWindowClickListener(this)
        // the cluster manager's marker manager takes over the map's listeners; its info-window clicks come here too
        this.clusterManager.setOnClusterItemInfoWindowClickListener { onInfoWindowClick(getMarker(it)) }

        // Item markers use the custom adapter, so their info windows come from getInfoWindow
        // instead of the default title and snippet view.
        this.clusterManager.markerCollection.setInfoWindowAdapter(
            GeoMapICustomClusterItemInfoView()
        )
    }


    /**
     * Handles a tap on a single item marker. It clears the previous tap's data, shows the loading
     * info window and requests the pop-up JSON from the first snippet URL. The rest of the flow
     * waits in the dispatch group's notify block.
     */
    override fun onClusterItemClick(cluster: GeoMapIClusterItem): Boolean {
        // Cleared first so that getInfoWindow and onInfoWindowClick cannot show or open the
        // previous marker's data while the new request runs.
        this.refreshInfoWindowFlag = false
        this.popUpItem = null
        this.popUpItemDetails = null
        this.detailsUrl = ""
        val marker = getMarker(cluster)
        this.tappedMarker = marker

        (this.context as Activity).runOnUiThread {
            // With refreshInfoWindowFlag false, this shows the loading layout at once.
            getMarker(cluster).showInfoWindow()
        }
        println("onClusterItemClick")
        this.dispatchGroup.enter()
        println("enter ")

        val marker1 = getMarker(cluster)
        val itemSnippet = marker1.snippet!!
        var listUrls = itemSnippet.stringToWords() as MutableList<String>
        Log.e("beforeClusterlistUrls", listUrls.toString())
        // The first piece of the split snippet is the pop-up URL; onClusterItemRendered uses the
        // second piece as the icon URL.
        val url1 = listUrls[0]

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url1)
            .build()

        client.newCall(request).enqueue(object : Callback {
            // On a network failure the error dialog is shown and the group is left, so the notify
            // block still runs; with popUpItem still null it stops at once.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(marker)
                this@GeoMapIClusterRenderer.dispatchGroup.leave()

            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body ?: return
                val responseData = body.string()
                val gson = GsonBuilder().create()

                try {
                    // A body starting with "<" is treated as an HTML error page and answered with
                    // the server-error dialog instead of being parsed.
                    if (responseData.startsWith("<")) {
                        config.showCustomDialogForServerError(
                            this@GeoMapIClusterRenderer.context as Activity
                        )
                    } else {
                        val mapPopupItem = gson.fromJson(responseData, GeoMapIMarkerItemPopUpModel::class.java) ?: return
                        // If another marker was tapped while this request was in flight,
                        // tappedMarker has changed and the reply is dropped; the finally block
                        // still leaves the group.
                        if (marker != this@GeoMapIClusterRenderer.tappedMarker) return
                        println("ejniu    " + mapPopupItem.singleItem.bezeichnung)
                        println("items in    " + mapPopupItem.singleItem.bild)

                        this@GeoMapIClusterRenderer.popUpItem = null
                        this@GeoMapIClusterRenderer.popUpItem = mapPopupItem.singleItem

                        // Set only after popUpItem is stored, so a redraw that sees the flag true
                        // also finds the record.
                        this@GeoMapIClusterRenderer.refreshInfoWindowFlag = true

                        // Kept for onInfoWindowClick, which fetches the details again from this
                        // URL if they have not arrived.
                        this@GeoMapIClusterRenderer.detailsUrl = mapPopupItem.singleItem.urlDetails
                        println("leave ")
                    }

                } catch (e: JSONException) {
                    e.printStackTrace();
                }catch (e: IllegalStateException){
                    e.printStackTrace()
                    showInternetErrorDialog(marker)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog(marker)
                } finally {
                    // Runs on every path through the try, including the early returns, so enter
                    // and leave stay paired.
                    this@GeoMapIClusterRenderer.dispatchGroup.leave()
                }
            }
        })

        // Continues the tap after the pop-up request finishes: an optional image download, the
        // details request, then a second showInfoWindow that redraws with the loaded data.
        this.dispatchGroup.notify {

            println("notify ")

            if (this.popUpItem == null) return@notify
            // Only a pop-up with an image record gets a download, and a blank image URL is skipped
            // as well.
            if(this.popUpItem!!.bild != null){
                val imageUrl = popUpItem!!.bild.url
                Log.e("mapdispatchGroup",imageUrl)
                run {
                    if (imageUrl.isNotEmpty()) {
                        val url = URL(imageUrl)
                        val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                            // The image connection uses its own 5 s read and 7 s connect timeouts,
                            // separate from the OkHttp client.
                            connection.readTimeout = 5 * 1000
                            connection.connectTimeout = 7 * 1000
                            connection.requestMethod = "GET"
                            connection.doInput = true
                            connection.connect()

                            val input = connection.inputStream
                            // The decoded bitmap is stored on the renderer and picked up by
                            // getInfoWindow on the next redraw.
                            this.profileImageBitmap = BitmapFactory.decodeStream(input)

                    }
                }
            }
            // Details are requested from the pop-up's own urlDetails; the reply fills
            // popUpItemDetails, which onInfoWindowClick needs.
            this.fetchJsonItemDetails(marker,this.popUpItem!!.urlDetails)
            (this.context as Activity).runOnUiThread {
                // The map draws an info window as a static image, so showInfoWindow is called
                // again to make getInfoWindow rebuild it with the updated flag and data.
                getMarker(cluster).showInfoWindow()
            }

        }
        // Returning false leaves the click unconsumed, so the map's default marker-click handling
        // also runs.
        return false

    }

    /**
     * Trims the snippet, splits it on the separator and keeps the pieces the filter accepts. For a
     * snippet of two URLs joined by the separator, with both kept, the list has entries 0 and 1.
     */
    private fun String.stringToWords(): List<String> = this.trim()
        .splitToSequence("ÄÜ")
        .filter(GeoMapIClusterRendererStringToWordsClosure)
        .toList()


    /**
     * Fetches the details record for a marker. It uses the same header, HTML check, stale-marker
     * check and error dialogs as the pop-up request, tracked by dispatchGroupItemSingle.
     */
    private fun fetchJsonItemDetails(markerGet: Marker, detailsUrl: String) {

        val request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(detailsUrl)
            .build()
        this.dispatchGroupItemSingle.enter()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(markerGet)
                this@GeoMapIClusterRenderer.dispatchGroupItemSingle.leave()

            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body ?: return
                val responseData = body.string()
                val gson = GsonBuilder().create()

                try {
                    if (responseData.startsWith("<")) {
                        config.showCustomDialogForServerError(this@GeoMapIClusterRenderer.context as Activity)
                    } else {
                        val mapPopupDetailsItem = gson.fromJson(
                            responseData,
                            GeoMapIMarkerItemPopUpDetailsModel::class.java
                        ) ?: return
                        // Drops details that belong to a marker tapped earlier.
                        if (markerGet != this@GeoMapIClusterRenderer.tappedMarker) return
                        println("popUpFeedDetails    " + mapPopupDetailsItem.singleItem.bezeichnung)

                        this@GeoMapIClusterRenderer.popUpItemDetails = null
                        this@GeoMapIClusterRenderer.popUpItemDetails = mapPopupDetailsItem.singleItem

                    }

                } catch (e: JSONException) {
                    e.printStackTrace();
                } catch (e: IllegalStateException){
                    e.printStackTrace()
                    showInternetErrorDialog(markerGet)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog(markerGet)
                } finally {
                    // Leaves on every path through the try, matching the enter made before the
                    // call.
                    this@GeoMapIClusterRenderer.dispatchGroupItemSingle.leave()
                }
            }
        })

    }

    // Determines whether the cluster is drawn as a cluster or as single markers.
    override fun shouldRenderAsCluster(cluster: Cluster<GeoMapIClusterItem>): Boolean {
        // Render as a cluster once it holds at least the configured minimum of items
        return cluster.size >= mainConfig.mapClusterItemsMinimum
    }

    // Called before the marker for a ClusterItem is added to the map.
    override fun onBeforeClusterItemRendered(
        item: GeoMapIClusterItem,
        markerOptions: MarkerOptions
    ) {
        // Default rendering only; the icon is replaced afterwards in onClusterItemRendered.
        super.onBeforeClusterItemRendered(item, markerOptions)
    }

    // Called after the marker for a ClusterItem has been added to the map.
    // Glide
    override fun onClusterItemRendered(clusterItem: GeoMapIClusterItem, marker: Marker) {
        println("onClusterItemRendered")
        // The tag holds the cluster item; getInfoWindow and onInfoWindowClick cast it back to
        // ClusterItem.
        marker.tag = clusterItem
        val itemSnippet = clusterItem.snippet!!

        var listUrls = itemSnippet.stringToWords() as MutableList<String>
        Log.e("beforeClusterlistUrls", listUrls.toString())

        // Only a snippet with at least two pieces has an icon URL; with one piece the marker gets
        // the azure default pin.
        val url = if (listUrls.size > 1) {
            Log.e("beforeCluster",listUrls[0]+"\n"+listUrls[1])
            listUrls[1]
        } else {
            ""
        }


        if(url.isNotEmpty()){
            try {
                // Glide loads the icon asynchronously as a bitmap into a target built for this
                // marker, with request options from the closure class.
                Glide.with(this.context)
                    .asBitmap()
                    .load(url)
                    .apply(
                        GeoMapIClusterRendererOnClusterItemRenderedClosure()
                    )
                    .into(GeoMapIClusterRendererOnClusterItemRenderedClosure2(marker))
            }catch (e: Exception){
                // A failure to start the load is only logged, and the marker keeps its current
                // icon.
                Log.e("map",e.toString())
            }
        }else{
            // Fallback icon when no icon URL is present.
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        }
    }

    /**
     * Zooms the camera to fit a cluster's items. Returning true consumes the click, so the cluster
     * manager applies no handling of its own.
     */
    override fun onClusterClick(cluster: Cluster<GeoMapIClusterItem>?): Boolean {
        // Zoom into the cluster
        this.dispatchGroupItemSingle.notify {
            this.loadingInfoWindowViewFlag = false
        }

        // The zoom runs only after loadingInfoWindowViewFlag has been cleared by the notify
        // registered just above.
        if(!this.loadingInfoWindowViewFlag){
            if (cluster == null) {
                return false
            }
            // The bounds grow to include each item position, so the camera frames the whole
            // cluster.
            val builder = LatLngBounds.Builder()
            for (item in cluster.items) {
                val position = item.position
                builder.include(position)
            }
            val bounds = builder.build()

            try {
                //Next line to move with animation
                this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        return true
    }

    // Called when the marker's info window is clicked
    override fun onInfoWindowClick(marker: Marker) {
        // Opens the details screen for the current pop-up, or fetches the details when they are
        // missing, so a later click can open them.
        val contect = this.clusterItemView!!.context
        val contectOne = marker.tag as ClusterItem

        if (contect != null) {
            // Nothing happens until a pop-up record exists for the tapped marker.
            if (this.popUpItem == null) return
            val popUpTitle = this.popUpItem!!.bezeichnung
            val popUpTextOne = this.popUpItem!!.beschreibung
            val popUpImageOne = this.popUpItem!!.bild


            // With an image record, a non-empty title is enough; without one, the title and the
            // text must both be non-empty.
            if(popUpImageOne != null){

                if (popUpTitle.isNotEmpty()) {

                    if(this.popUpItemDetails != null){
                    // The details record and any dashboard entities are passed as Serializable
                    // extras; dashboard entities that are absent are left out.
                    val intent = Intent(this.context, GeoMapISingleItemDetailsActivity::class.java)
                    intent.putExtra("GEOMAPI_ITEM",this.popUpItemDetails as Serializable)
                        if(this.dashboardSubSingleItem != null){
                            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", this.dashboardSubSingleItem as Serializable)
                        }
                        if(this.dashboardItem != null){
                            intent.putExtra("DASHBOARD_ITEM",this.dashboardItem as Serializable)
                        }else{
                            Log.e("dashboardItem is null RED"," "+this::class.java.name)
                        }
                        if(this.dashboardMicrositeItem != null){
                            intent.putExtra("DASHBOARD_MICROSITE_ITEM",this.dashboardMicrositeItem as Serializable)
                        }else{
                            Log.e("microsite is null"," "+this::class.java.name)
                        }
                    this.context.startActivity(intent)
                        Log.e("toast reform","${this.popUpItemDetails!!.bezeichnung}")
                    // The info window is closed after opening the details screen, in this branch
                    // only.
                    marker.hideInfoWindow()
                    }else{
                        try {
                            // Fetches the details again from the detailsUrl saved from the pop-up
                            // reply; the click has to be repeated once they arrive.
                            this.fetchJsonItemDetails(marker, this.detailsUrl);
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }

                }
            }else{
                if (popUpTitle.isNotEmpty() && popUpTextOne.isNotEmpty()) {
                    if(this.popUpItemDetails != null){
                        val intent = Intent(this.context, GeoMapISingleItemDetailsActivity::class.java)
                        intent.putExtra("GEOMAPI_ITEM",this.popUpItemDetails as Serializable)
                        if(this.dashboardSubSingleItem != null){
                            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", this.dashboardSubSingleItem as Serializable)
                        }
                        if(this.dashboardItem != null){
                            intent.putExtra("DASHBOARD_ITEM",this.dashboardItem as Serializable)
                        }else{
                            Log.e("dashboardItem is null RED"," "+this::class.java.name)
                        }
                        if(this.dashboardMicrositeItem != null){
                            intent.putExtra("DASHBOARD_MICROSITE_ITEM",this.dashboardMicrositeItem as Serializable)
                        }else{
                            Log.e("microsite is null"," "+this::class.java.name)
                        }
                        this.context.startActivity(intent)
                        Log.e("toast reform","${this.popUpItemDetails!!.bezeichnung}")
                    }else{
                        try {
                            // Same refetch path as in the image branch.
                            this.fetchJsonItemDetails(marker, this.detailsUrl);
                        }catch (e: Exception){
                            e.printStackTrace()
                        }

                    }
                }
            }

        }

    }


    //Custom Cluster Info View Adapter
    private inner class GeoMapICustomClusterItemInfoView: GoogleMap.InfoWindowAdapter{

        /**
         * Holds the view returned to the map; it is replaced on each call with the layout for the
         * current state.
         */
        private var clusterItemView: View

        init {
            println("GeoMapICustomClusterItemInfoView")

            // Starts with the loading layout so that a view exists before the first pop-up
            // arrives.
            val view = this@GeoMapIClusterRenderer.layoutInflater.inflate(R.layout.marker_load_info_window, null)
            clusterItemView = view
        }

        /**
         * Builds the info window from the renderer's shared state, not from the marker itself.
         * Before a pop-up arrives it returns the loading layout. Afterwards it returns the image
         * layout, sized for a pop-up with or without a picture.
         */
        override fun getInfoWindow(marker: Marker): View {
            val snippetOne = marker.tag as ClusterItem

            // Only logs; the result does not change the view.
            if (marker.title == snippetOne.title){
                println("getInfoWindow 1")
            }else{
                println("getInfoWindow 3")
            }

            // True only after the pop-up reply for the current tap has been stored, so popUpItem
            // is set whenever this branch runs.
            if (this@GeoMapIClusterRenderer.refreshInfoWindowFlag) {
                println("return true")
                val popUpTitle = this@GeoMapIClusterRenderer.popUpItem!!.bezeichnung
                val popUpTextOne = this@GeoMapIClusterRenderer.popUpItem!!.beschreibung
                val popUpImageOne = this@GeoMapIClusterRenderer.popUpItem!!.bild

                clusterItemView =
                    this@GeoMapIClusterRenderer.layoutInflater.inflate(
                        R.layout.marker_info_window_with_image,
                        null
                    )

                val infoWindowRl =
                    clusterItemView.findViewById<RelativeLayout>(R.id.info_window_pop_up_marker_with_image_semi_top_relativeLayout)
                val infoWindowServicesLl =
                    clusterItemView.findViewById<LinearLayout>(R.id.info_window_pop_up_marker_with_image_top_linearLayout)
                val infoWindowTopRl =
                    clusterItemView.findViewById<RelativeLayout>(R.id.info_window_pop_up_marker_with_image_top_relativeLayout)

                val info_window_pop_up_marker_with_image_title_textView =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_with_image_title_textView)

                val info_window_pop_up_marker_with_image_street_textView =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_with_image_street_textView)

                val info_window_pop_up_marker_with_image_imageView =
                    clusterItemView.findViewById<CornerRadiusImageView>(R.id.info_window_pop_up_marker_with_image_imageView)
                val info_window_pop_up_marker_with_image_right_imageView =
                    clusterItemView.findViewById<ImageView>(R.id.info_window_pop_up_marker_with_image_right_imageView)


                // The pop-up is 310 dp wide and its top row is 100 dp high; the children below are
                // sized to fit that width.
                infoWindowRl.layoutParams.width = helper.dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 310)
                infoWindowRl.requestLayout()
                infoWindowServicesLl.layoutParams.height = helper.dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 100)
                infoWindowServicesLl.requestLayout()

                info_window_pop_up_marker_with_image_title_textView.maxLines = 2
                info_window_pop_up_marker_with_image_title_textView.ellipsize= TextUtils.TruncateAt.END

                info_window_pop_up_marker_with_image_street_textView.maxLines = 2
                info_window_pop_up_marker_with_image_street_textView.ellipsize= TextUtils.TruncateAt.END

                info_window_pop_up_marker_with_image_right_imageView.setImageResource(R.drawable.ic_chevron_right_24dp)
                info_window_pop_up_marker_with_image_right_imageView.setColorFilter(Color.parseColor(GlobalApplication.geomapOneTintColor))
                // The chevron is 33 dp square and is moved up by a negative top padding of 10 dp.
                info_window_pop_up_marker_with_image_right_imageView.layoutParams.height = HelperDate().dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 33)
                info_window_pop_up_marker_with_image_right_imageView.layoutParams.width = HelperDate().dpsToPixels(this@GeoMapIClusterRenderer.context as Activity, 33)
                info_window_pop_up_marker_with_image_right_imageView.setPadding(0,helper.dpsToPixels(this@GeoMapIClusterRenderer.context as Activity, -10),0,0)
                info_window_pop_up_marker_with_image_right_imageView.requestLayout()

                // With an image, the title and text take 155 dp each and the picture takes 110 dp,
                // so a text column plus the picture use 265 of the 310 dp.
                if (popUpImageOne != null) {
                    Log.e("mapClusimageUrl",this@GeoMapIClusterRenderer.popUpItem!!.bild.url)
                    info_window_pop_up_marker_with_image_title_textView.layoutParams.width = helper.dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 155)
                    info_window_pop_up_marker_with_image_title_textView.requestLayout()
                    info_window_pop_up_marker_with_image_street_textView.layoutParams.width = helper.dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 155)
                    info_window_pop_up_marker_with_image_street_textView.requestLayout()

                    if (this@GeoMapIClusterRenderer.popUpItem != null) {
                        println("popUpItem != null")

                        info_window_pop_up_marker_with_image_title_textView.text =
                            popUpTitle
                        info_window_pop_up_marker_with_image_street_textView.text =
                            popUpTextOne

                            info_window_pop_up_marker_with_image_imageView.layoutParams.height =
                                helper.dpsToPixels(this@GeoMapIClusterRenderer.context as Activity, 110)
                            info_window_pop_up_marker_with_image_imageView.layoutParams.width =
                                helper.dpsToPixels(this@GeoMapIClusterRenderer.context as Activity, 110)
                            // These paddings are raw pixels, not dp.
                            info_window_pop_up_marker_with_image_imageView.setPadding(11,2,0,2)
                            info_window_pop_up_marker_with_image_imageView.requestLayout()

                            infoWindowTopRl.setBackgroundResource(R.drawable.bg_map_info)
                            info_window_pop_up_marker_with_image_imageView.clipToOutline = true
                            info_window_pop_up_marker_with_image_imageView.scaleType =
                                ImageView.ScaleType.CENTER_CROP

                            // The bitmap is set only if one has been downloaded; otherwise the
                            // image view stays empty.
                            if (this@GeoMapIClusterRenderer::profileImageBitmap.isInitialized) {
                                info_window_pop_up_marker_with_image_imageView.setImageBitmap(
                                    this@GeoMapIClusterRenderer.profileImageBitmap
                                )
                            }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        }
                    }

                } else {
                    // A title with no text reuses the loading layout and shows only the title
                    // there.
                    if (popUpTitle.isNotEmpty() && popUpTextOne.isEmpty()) {
                        clusterItemView = this@GeoMapIClusterRenderer.layoutInflater.inflate(
                            R.layout.marker_load_info_window,
                            null
                        )

                        val info_window_pop_up_loading_title_textView =
                            clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_loading_title_textView)

                        info_window_pop_up_loading_title_textView.text = popUpTitle

                    } else {
                        // Without a picture the text widens to 265 dp, the width that text plus
                        // picture take in the image case, and the image view collapses to zero
                        // size.
                        info_window_pop_up_marker_with_image_title_textView.layoutParams.width = helper.dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 265)
                        info_window_pop_up_marker_with_image_title_textView.requestLayout()
                        info_window_pop_up_marker_with_image_street_textView.layoutParams.width = helper.dpsToPixels(this@GeoMapIClusterRenderer.context as AppCompatActivity, 265)
                        info_window_pop_up_marker_with_image_street_textView.requestLayout()

                        info_window_pop_up_marker_with_image_imageView.setImageResource(0)
                        info_window_pop_up_marker_with_image_imageView.setImageResource(android.R.color.transparent)
                        info_window_pop_up_marker_with_image_imageView.layoutParams.height = 0
                        info_window_pop_up_marker_with_image_imageView.layoutParams.width = 0
                        info_window_pop_up_marker_with_image_imageView.setPadding(0,0,0,0)
                        info_window_pop_up_marker_with_image_imageView.requestLayout()

                        if (this@GeoMapIClusterRenderer.popUpItem != null) {
                            println("popUpItem != null")

                            info_window_pop_up_marker_with_image_title_textView.text =
                                popUpTitle
                            info_window_pop_up_marker_with_image_street_textView.text =
                                popUpTextOne
                        }
                    }
                }

            } else {
                // Loading layout while the pop-up request is still pending.
                clusterItemView = this@GeoMapIClusterRenderer.layoutInflater.inflate(
                    R.layout.marker_load_info_window,
                    null
                )
                println("return ")
            }

            return clusterItemView
        }

        /**
         * The map asks for contents only when getInfoWindow returns null, and this adapter's
         * getInfoWindow never does.
         */
        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }

    /**
     * Shows a yes/no alert built from the MainConfig texts when a request fails or its reply
     * cannot be parsed; the marker is handed to the click listener made by the closure class.
     */
    private fun showInternetErrorDialog(marker: Marker) {

        val newFragment = CustomAlertDialogFragment.newInstance(
            this.mainConfig.alertInternetBrokenServicesTitle,
            this.mainConfig.alertInternetBrokenServicesMessage,
            "",
            this.mainConfig.internetBrokenServicesActionTitleTwo,
            2)
        // The cast to AppCompatActivity or the show call can throw; the error is caught and
        // logged, so the calling callback still reaches its leave.
        try {
            newFragment.show(
                (this.context as AppCompatActivity).supportFragmentManager,
                "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e",Unit.toString())
        }

        // The click listener is attached after show has been called.
        newFragment.setOnYesNoClick(GeoMapIClusterRendererShowInternetErrorDialogClosure(marker))
    }
}
