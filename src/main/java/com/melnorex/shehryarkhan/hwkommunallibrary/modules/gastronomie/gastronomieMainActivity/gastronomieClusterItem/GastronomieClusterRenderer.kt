/*
 * Draws gastronomy map items as clustered markers and loads each marker's info window in two
 * network steps. A tap on a single marker stores it in tappedMarker, shows a loading window, and
 * fetches a summary from the URL in the marker's snippet. When that request has finished, a second
 * request for the full item starts from the summary's urlDetails, and the window is shown again so
 * the adapter can redraw it with the summary. Tapping the window opens the details screen once
 * popUpItemDetails has arrived; otherwise it requests the details again from detailsUrl. OkHttp
 * callbacks write the shared fields off the main thread and discard any parsed result whose marker
 * is no longer tappedMarker.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieClusterItem

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkerItemPopUpModel.GastronomieMarkerItemPopUpDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkerItemPopUpModel.GastronomieMarkerItemPopUpModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkerItemPopUpModel.GastronomiePopUpSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails.GastronomieSingleItemDetailsActivity
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The context must be an AppCompatActivity, because several paths cast it to Activity or
 * AppCompatActivity. The three dashboard entities are optional and are only passed to the details
 * screen, each one only when it is non-null.
 */
class GastronomieClusterRenderer<GastronomieClusterItem : ClusterItem>(private val context: Context, private val googleMap: GoogleMap, private val clusterManager: ClusterManager<GastronomieClusterItem>, private var dashboardItem: DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? = null, private var dashboardSubSingleItem: SubmodulesEntity? = null) :
        DefaultClusterRenderer<GastronomieClusterItem>(context, googleMap, clusterManager),
        ClusterManager.OnClusterClickListener<GastronomieClusterItem>,
        ClusterManager.OnClusterItemClickListener<GastronomieClusterItem>,
        GoogleMap.OnInfoWindowClickListener {

    // The main map used by the view
    private var googleMapIn: GoogleMap? = null

    //creating the cluster view on which we can add things for the view
    private var clusterItemView: View? = null
    //specifying an icon for the cluster items on the map
    private lateinit var clusterIconGenerator: IconGenerator
    // item data for the clicked cluster item
    private var popUpItem: GastronomiePopUpSingleItemEntity? = null
    //flag to check if info data is loaded in the view or not
    private var refreshInfoWindowFlag = false
    //InflaterService
    private lateinit var layoutInflater: LayoutInflater

    private val mContext: Context
    private val mainConfig: MainConfig
    private val config: AppConfig
    private val helper: HelperDate
    private val client: OkHttpClient
    /**
     * Brackets the summary request with enter and leave, and its notify block starts the details
     * request.
     */
    private val dispatchGroup: DispatchGroup
    /**
     * Brackets each details request, and its notify block is the only place that clears
     * loadingInfoWindowViewFlag.
     */
    private val dispatchGroupItemSingle: DispatchGroup
    /**
     * Full item for the tapped marker, written by fetchJsonItemDetails; onInfoWindowClick opens
     * the details screen only when it is non-null.
     */
    private var popUpItemDetails: GastronomieItemsEntity? = null
    /**
     * Most recently tapped marker. A response that arrives for any other marker is dropped, so a
     * slow earlier request cannot overwrite newer data.
     */
    private var tappedMarker: Marker? = null
    /**
     * Holds the summary's details URL, and stays empty until a summary for the current tap has
     * been parsed.
     */
    private var detailsUrl: String
    /**
     * While this is true, cluster taps are consumed without moving the camera.
     */
    private var loadingInfoWindowViewFlag = false

    //constructor on which we provide properties to our cluster manager
    init {
        //load all view and titles items
        assignViews()
        //creating the icon generator for cluster item icons
        clusterIconGenerator = IconGenerator(context.applicationContext)
        //creating the inflater to inflate any view in this class
        layoutInflater = LayoutInflater.from(context.applicationContext)
        mContext = context.applicationContext
        detailsUrl = ""
        mainConfig = MainConfig()
        config = AppConfig()
        helper = HelperDate()
        // Timeouts are 10 s to connect, 10 s to write and 30 s to read, and a failed connection is
        // retried.
        client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor({ chain ->
                    val original = chain.request()

                    val builder = original.newBuilder()
                    // The interceptor adds the app-version header to every request this client
                    // sends.
                    builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
                    val request = builder.build()
                    chain.proceed(request)
                })
                .build()
        dispatchGroup = DispatchGroup()
        dispatchGroupItemSingle = DispatchGroup()
        // Starts true, so cluster zooming stays off until a details request has finished and its
        // notify block has run.
        loadingInfoWindowViewFlag = true
    }

    /*This method used to initiate any view and variables etc*/
    private fun assignViews() {

        if (dashboardItem != null) {
            Log.e("I am dashboardItem not nutrr", "efdcfv ")
        } else {
            Log.e("I am dashboardItem nutrr", "efdwcfv ")
        }

        // The !! calls below depend on this copy of googleMap, which is never null.
        googleMapIn = googleMap
        layoutInflater = LayoutInflater.from(context)
        // onInfoWindowClick reads this view's context, so the view must exist before any info
        // window is tapped.
        clusterItemView = layoutInflater.inflate(R.layout.single_cluster_marker_view_circle, null)
        clusterIconGenerator = IconGenerator(context)
        // The transparent background means the cluster icon shows only the inflated layout.
        clusterIconGenerator.setBackground(ContextCompat.getDrawable(context, android.R.color.transparent))
        clusterIconGenerator.setContentView(clusterItemView)

        clusterManager.setOnClusterClickListener(this@GastronomieClusterRenderer)
        clusterManager.setOnClusterItemClickListener(this@GastronomieClusterRenderer)
        googleMapIn!!.setInfoWindowAdapter(clusterManager.markerManager)
        googleMapIn!!.setOnInfoWindowClickListener(this@GastronomieClusterRenderer)
        // android-maps-utils 2 sets its MarkerManager as the map's info-window listener one main-loop turn after
        // the ClusterManager is made (it can come after this): its taps reach onInfoWindowClick through the item listener
        clusterManager.setOnClusterItemInfoWindowClickListener { item -> onInfoWindowClick(getMarker(item)) }
        clusterManager.markerCollection.setInfoWindowAdapter(GastronomieCustomClusterItemInfoView())
    }

    override fun onClusterItemClick(cluster: GastronomieClusterItem): Boolean {
        // All state reset below refers to this marker, and the stale-response checks compare
        // against it.
        val marker = getMarker(cluster)
        tappedMarker = marker
        // Clearing the flag and both items makes the adapter show the loading layout instead of
        // the previous marker's data.
        refreshInfoWindowFlag = false
        popUpItem = null
        popUpItemDetails = null
        detailsUrl = ""
        (context as Activity).runOnUiThread {
            getMarker(cluster).showInfoWindow()
        }
        println("onClusterItemClick")
        // Each callback path below calls leave exactly once to match this enter.
        dispatchGroup.enter()
        println("enter ")
        val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(getMarker(cluster).snippet!!)
                .build()

        // Both callbacks run on an OkHttp worker thread, not the UI thread.
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                // A network failure shows the internet error dialog, leaves popUpItem null, and so
                // no details request is started.
                showInternetErrorDialog(marker)
                dispatchGroup.leave()
            }

            override fun onResponse(call: Call, response: Response) {
                Log.e("1", "onResponse")
                val body = response.body?.string()
                body?.let {
                    Log.e("2", "onResponse")
                    val gson = GsonBuilder().create()
                    gson?.let {

                        try {
                            Log.e("3", "onResponse")
                            // A body that begins with '<' is treated as markup, not JSON, and only
                            // the server-error dialog is shown.
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(context as Activity)
                            } else {
                                Log.e("4", "onResponse")
                                val model = gson.fromJson(body, GastronomieMarkerItemPopUpModel::class.java)

                                model?.let {
                                    // Example: the user taps A and then B before A's response
                                    // arrives; tappedMarker is then B, so A's summary is ignored.
                                    if (marker != tappedMarker) return@let
                                    println("ejniu    ${model.singleItem.bezeichnung}")
                                    println("items in    ${model.singleItem.strasse}")
                                    detailsUrl = model.singleItem.urlDetails
                                    // The flag is set before popUpItem, and the adapter guards
                                    // against popUpItem being null, so a redraw that falls between
                                    // the two lines still works.
                                    refreshInfoWindowFlag = true
                                    //update pop up item after API result fetched
                                    popUpItem = model.singleItem

                                    println("leave ")
                                }
                            }

                        } catch (jsonException: org.json.JSONException) {
                            jsonException.printStackTrace()
                        } catch (illegalog: IllegalStateException) {
                            illegalog.printStackTrace()
                            config.showCustomDialogForServerError(context as Activity)
                        } catch (jsonException: JsonSyntaxException) {
                            jsonException.printStackTrace()
                            config.showCustomDialogForServerError(context as Activity)
                        }

                    }
                }
                // This runs even when the body is null or parsing fails, so the group is always
                // released.
                dispatchGroup.leave()
            }
        })


        dispatchGroup.notify {
            println("notify ")
            // The block reads popUpItem, so it only starts the details request if the response
            // handler stored a summary for this tap.
            popUpItem?.let { fetchJsonItemDetails(marker, it.urlDetails) }

            (context as Activity).runOnUiThread {
                // Info windows are drawn as static images, so calling showInfoWindow again is what
                // makes getInfoWindow run and draw the loaded summary.
                getMarker(cluster).showInfoWindow()
            }
        }
        // Returning false leaves the tap unconsumed, so the map's default marker behaviour still
        // runs.
        return false
    }

    /**
     * Fetches the full item from url and stores it in popUpItemDetails if marker is still the
     * tapped one. It is started by the summary's notify block, and by onInfoWindowClick when the
     * details are still missing.
     */
    private fun fetchJsonItemDetails(marker: Marker, url: String) {
        // enter is matched by one leave in each callback, so the group's notify block can fire.
        dispatchGroupItemSingle.enter()
        val request = Request.Builder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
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
                val body = response.body?.string()
                body?.let {
                    val gson = GsonBuilder().create()
                    gson?.let {
                        try {
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(context as Activity)
                            } else {
                                val popUpFeedDetails = gson.fromJson(body, GastronomieMarkerItemPopUpDetailsModel::class.java)
                                popUpFeedDetails?.let {
                                    // This is the same stale-tap check as in the summary request,
                                    // so details for an earlier marker are never shown.
                                    if (marker != tappedMarker) return@let

                                    println("popUpFeedDetails    ${popUpFeedDetails.singleItem.bezeichnung}")

                                    popUpItemDetails = popUpFeedDetails.singleItem
                                }
                            }
                        } catch (jsonException: org.json.JSONException) {
                            jsonException.printStackTrace()
                        } catch (illegalog: IllegalStateException) {
                            illegalog.printStackTrace()
                            // Unlike the summary request, a parse failure here shows the internet
                            // error dialog rather than the server-error dialog.
                            showInternetErrorDialog(marker)
                        } catch (jsonException: JsonSyntaxException) {
                            jsonException.printStackTrace()
                            showInternetErrorDialog(marker)
                        }

                    }
                }
                dispatchGroupItemSingle.leave()
            }
        })
    }

    override fun shouldRenderAsCluster(cluster: Cluster<GastronomieClusterItem>): Boolean {
        // Groups with fewer items than the configured minimum are drawn as separate markers. For
        // example, if the minimum were 5, a group of 4 would appear as 4 pins.
        return cluster.size >= mainConfig.mapClusterItemsMinimum
    }

    override fun onBeforeClusterItemRendered(item: GastronomieClusterItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        // Every single item uses the default pin, tinted azure.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
    }

    override fun onClusterItemRendered(clusterItem: GastronomieClusterItem, marker: Marker) {
        println("onClusterItemRendered")
        // The tag is required: getInfoWindow and onInfoWindowClick cast marker.tag back to the
        // item, and an untagged marker would fail that cast.
        marker.tag = clusterItem
    }

    override fun onClusterClick(cluster: Cluster<GastronomieClusterItem>?): Boolean {

        // Each cluster tap registers another block, and only these blocks switch zooming on.
        dispatchGroupItemSingle.notify {
            loadingInfoWindowViewFlag = false
        }

        if (loadingInfoWindowViewFlag) {

        } else {

            if (cluster == null) {
                return false
            } else {

                // The bounds are built from every item in the cluster, so the camera move below
                // fits all of them.
                val builder = LatLngBounds.Builder()
                for (item in cluster.items) {
                    builder.include(item.position)
                }
                // Get the LatLngBounds
                val bounds = builder.build()

                try {
                    // A padding of 100 px is kept at each edge. newLatLngBounds can throw if the
                    // map has not been laid out yet, so the exception is caught.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }

        }

        // Returns true even when zooming is skipped, so the tap is always consumed.
        return true
    }

    override fun onInfoWindowClick(marker: Marker) {

        /*check if item details is already fetched or not in method-> onClusterItemClick*/

        val itemViewContext = clusterItemView!!.context
        val clusterItem = marker.tag as GastronomieClusterItem
        // Opening the details screen needs popUpItemDetails. If only detailsUrl is known, the
        // details are requested now, and a later tap opens the screen.
        if (itemViewContext != null) {

            if (popUpItemDetails != null) {
                val i = Intent(context, GastronomieSingleItemDetailsActivity::class.java)
                // The extra keys used here must match the ones
                // GastronomieSingleItemDetailsActivity reads.
                i.putExtra("GASTRONOMIE_ITEM", popUpItemDetails as Serializable)

                if (dashboardSubSingleItem != null) {
                    i.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                }
                if (dashboardItem != null) {
                    i.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                } else {
                    Log.e("dashboardItem is null RED", " " + this@GastronomieClusterRenderer.javaClass.name)
                }
                if (dashboardMicrositeItem != null) {
                    i.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                } else {
                    Log.e("microsite is null", " " + this@GastronomieClusterRenderer.javaClass.name)
                }

                context.startActivity(i)
                Log.e("toast reform", "${popUpItemDetails!!.bezeichnung}")
            } else if (detailsUrl.isNotEmpty()) {
                try {
                    // The try catches errors thrown while building the request; network failures
                    // go to the callback instead.
                    fetchJsonItemDetails(marker, detailsUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Builds the whole info window for each marker, showing either a loading layout or the parsed
     * summary, depending on refreshInfoWindowFlag.
     */
    private inner class GastronomieCustomClusterItemInfoView : GoogleMap.InfoWindowAdapter {

        // The Pop Up Window will use clusterItemView Block to show data
        private lateinit var clusterItemView: View

        init {
            println("GastronomieCustomClusterItemInfoView")
            clusterItemView = layoutInflater.inflate(R.layout.marker_load_info_window, null)
        }

        override fun getInfoContents(marker: Marker): View? {
            // Returning null is fine because getInfoWindow always returns a view, and that view is
            // used as the whole window.
            return null
        }

        //Every Time a marker is clicked this method is Called
        override fun getInfoWindow(marker: Marker): View {

            // The tag is set in onClusterItemRendered. The title comparison below only logs.
            val clusterItem = marker.tag as GastronomieClusterItem

            if (marker.title == clusterItem.title) {
                println("getInfoWindow 1")
            } else {
                println("getInfoWindow 3")
            }
            if (refreshInfoWindowFlag) {

                println("return true")
                // A new view is inflated on every call, so nothing from the previous marker's
                // window is left over.
                clusterItemView = layoutInflater.inflate(R.layout.marker_info_window_no_image, null)

                val title = clusterItemView.findViewById(R.id.info_window_pop_up_marker_title_textView) as TextView
                val street = clusterItemView.findViewById(R.id.info_window_pop_up_marker_street_textView) as TextView
                val adress = clusterItemView.findViewById(R.id.info_window_pop_up_marker_region_textView) as TextView
                val chevnronRightIcon = clusterItemView.findViewById(R.id.info_window_pop_up_marker_with_image_right_imageView) as ImageView

                chevnronRightIcon.setImageResource(R.drawable.ic_chevron_right_24dp)
                // The tint comes from a global color string, and Color.parseColor throws if that
                // string is not a valid color.
                chevnronRightIcon.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
                // The chevron is sized to 33 dp square. Its negative top padding of 10 dp moves
                // the icon up inside its bounds.
                chevnronRightIcon.layoutParams.height = HelperDate().dpsToPixels(context as AppCompatActivity as Activity, 33)
                chevnronRightIcon.layoutParams.width = HelperDate().dpsToPixels(context as Activity, 33)
                chevnronRightIcon.setPadding(0, helper.dpsToPixels(context, -10),0,0)
                chevnronRightIcon.requestLayout()

                if (popUpItem != null) {
                    println("popUpItem != null")
                    title.text = popUpItem!!.bezeichnung
                    street.text = popUpItem!!.strasse
                    // The region line is the postal code followed by a space and the town.
                    adress.text = popUpItem!!.plz + " " + popUpItem!!.ort
                }
            } else {
                // This loading layout is shown from the tap until the summary arrives, and also
                // whenever a response is dropped or fails.
                clusterItemView = layoutInflater.inflate(R.layout.marker_load_info_window, null)
                println("return ")
            }



            return clusterItemView
        }
    }

    /*shows an error dialog when a request failed*/
    private fun showInternetErrorDialog(marker: Marker) {
        // The dialog takes a title, a message, an empty first action, a second action title and
        // the value 2.
        val alertDialogSingle = CustomAlertDialogFragment.newInstance(
                mainConfig.alertInternetBrokenServicesTitle,
                mainConfig.alertInternetBrokenServicesMessage,
                "",
                mainConfig.internetBrokenServicesActionTitleTwo,
                2)

        try {
            // Showing the dialog requires an AppCompatActivity. Any exception from show, such as
            // one raised when the activity state is already saved, is caught and logged.
            alertDialogSingle.show((context as AppCompatActivity).supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        // The listener is set after show, whether or not show succeeded.
        alertDialogSingle.setOnYesNoClick(GastronomieClusterRendererShowInternetErrorDialogClosure(marker))
    }
}
