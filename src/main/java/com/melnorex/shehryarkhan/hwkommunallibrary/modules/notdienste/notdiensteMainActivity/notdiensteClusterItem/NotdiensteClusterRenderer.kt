/*
 * Draws emergency-service locations on a Google Map as clustered pins and turns taps into two
 * network lookups that fill a custom info window and open a detail screen. A tap on a cluster
 * zooms the camera to its items, while a tap on a single pin first shows a loading window, then
 * fetches a summary from the URL in the marker snippet. When that summary arrives, a second
 * request fetches the full details and the window is shown again with the summary text. Tapping
 * the filled window starts the detail activity with the fetched entity and the dashboard objects
 * passed in. The state these steps share lives in mutable fields: the tapped marker, the summary,
 * the details, the details URL and the window flags.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteClusterItem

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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkerItemPopUpModel.NotdiensteMarkerItemPopUpDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkerItemPopUpModel.NotdiensteMarkerItemPopUpModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkerItemPopUpModel.NotdienstePopUpSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteSingleItemDetails.NotdiensteSingleItemDetailsActivity

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Receives cluster and pin taps from the ClusterManager and info-window taps from the map, so one
 * instance holds all tap state for the map it renders.
 */
@Suppress("NAME_SHADOWING", "ObjectLiteralToLambda", "LocalVariableName")
class NotdiensteClusterRenderer<NotdiensteClusterItemIn : ClusterItem>(
    private val context: Context,
    private val googleMap: GoogleMap,
    private val clusterManager: ClusterManager<NotdiensteClusterItemIn>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null
) :
    DefaultClusterRenderer<NotdiensteClusterItemIn>(context, googleMap, clusterManager),
    ClusterManager.OnClusterClickListener<NotdiensteClusterItemIn>,
    ClusterManager.OnClusterItemClickListener<NotdiensteClusterItemIn>,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * Summary parsed from the snippet URL response; getInfoWindow reads it to fill the title,
     * street and postcode/town lines.
     */
    private var popUpItem: NotdienstePopUpSingleItemEntity? = null

    /**
     * Full item fetched by fetchJsonItemDetails; while it is null, tapping the info window starts
     * another fetch instead of opening the detail screen.
     */
    private var popUpItemDetails: NotdiensteItemsEntity? = null
    /**
     * Most recent pin the user tapped; a response is dropped when the marker it was requested for
     * is no longer this one, so a slow reply for an old pin cannot overwrite a newer one.
     */
    private var tappedMarker: Marker? = null
    private var googleMapIn: GoogleMap? = null
    /**
     * Set in assignViews; onInfoWindowClick dereferences it with !!, so it must be assigned before
     * any window tap arrives.
     */
    private var clusterItemView: View? = null
    /**
     * False while the summary is loading, so getInfoWindow returns the loading layout; set true
     * once a summary for the current marker has been stored.
     */
    private var refreshInfoWindowFlag: Boolean = false

    /**
     * Both this and the inflater start on the application context; assignViews replaces them with
     * ones built from the given context.
     */
    private var clusterIconGenerator: IconGenerator = IconGenerator(context.applicationContext)
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context.applicationContext)
    private val mContext: Context = context.applicationContext
    /**
     * Details URL from the last summary; empty until a summary for the tapped marker arrives.
     */
    private var detailsUrl: String = ""

    private val mainConfig = MainConfig()

    //  Instantiate the config
    private val config = AppConfig()

    //  Instantiate HelperDate
    private val helper = HelperDate()
    /**
     * Every request from this client gets the version header from the interceptor, with 10 s
     * connect and write limits and a 30 s read limit.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val original = chain.request()
            val requestBuilder = original.newBuilder()
                .addHeader("X-App-Version", MainConfig().appFrameVersion)
            val request = requestBuilder.build()
            chain.proceed(request)
        }
        .build()
    /**
     * Tracks the summary request, which is entered before it is enqueued and left in its failure
     * or finally path; its notify block starts the details request.
     */
    private val dispatchGroup = DispatchGroup()
    /**
     * Tracks the details request; onClusterClick registers a notify block on it that clears
     * loadingInfoWindowViewFlag.
     */
    private val dispatchGroupItemSingle = DispatchGroup()
    /**
     * Starts true, so cluster taps do nothing until the details group's notify block has set it
     * false.
     */
    private var loadingInfoWindowViewFlag: Boolean = true

    init {
        //  assign views (after the properties above are initialized)
        assignViews()
    }

    /**
     * Wires this renderer into the map and ClusterManager: cluster and pin taps come here, the
     * map's window adapter is the ClusterManager's marker manager, and pin windows are drawn by
     * the inner adapter.
     */
    private fun assignViews() {

        // Both branches only write a log entry.
        if (dashboardItem != null) {
            Log.e("I am dashboardItem not nutrr", "efdcfv ")

        } else {
            Log.e("I am dashboardItem nutrr", "efdwcfv ")

        }
        googleMapIn = googleMap
        layoutInflater = LayoutInflater.from(context)
        clusterItemView =
            layoutInflater.inflate(R.layout.single_cluster_marker_view_circle, null)

        // The generator shows the inflated circle layout on a transparent background instead of
        // its default bubble.
        clusterIconGenerator = IconGenerator(context)
        clusterIconGenerator.setBackground(
            ContextCompat.getDrawable(
                context,
                android.R.color.transparent
            )
        )

        clusterIconGenerator.setContentView(clusterItemView)

        clusterManager.setOnClusterClickListener(this)
        clusterManager.setOnClusterItemClickListener(this)
        googleMapIn!!.setInfoWindowAdapter(clusterManager.markerManager)
        googleMapIn!!.setOnInfoWindowClickListener(this)
        // android-maps-utils 2 sets its MarkerManager as the map's info-window listener one main-loop turn after
        // the ClusterManager is made (it can come after this): its taps reach onInfoWindowClick through the item listener
        clusterManager.setOnClusterItemInfoWindowClickListener { item -> onInfoWindowClick(getMarker(item)) }
        clusterManager.markerCollection.setInfoWindowAdapter(NotdiensteCustomClusterItemInfoView())
    }

    /**
     * Builds the view shown above a tapped pin from the renderer's flags and summary; it
     * reinflates a layout on every call, so each showInfoWindow draws the current state.
     */
    private inner class NotdiensteCustomClusterItemInfoView : GoogleMap.InfoWindowAdapter {
        init {
            println("NotdiensteCustomClusterItemInfoView")
        }

        private var clusterItemView: View =
            layoutInflater.inflate(R.layout.marker_load_info_window, null)

        /**
         * Chooses the layout from refreshInfoWindowFlag: the loading layout before the summary
         * arrives and the text layout after it.
         */
        override fun getInfoWindow(marker: Marker): View {

            // Relies on onClusterItemRendered having stored the cluster item in the tag; a marker
            // without one would make this cast fail.
            val item = marker.tag as NotdiensteClusterItemIn

            // The comparison only selects which line is printed; the window content does not
            // depend on it.
            if (marker.title == item.title) {
                println("getInfoWindow 1")
            } else {
                println("getInfoWindow 3")

            }
            if (refreshInfoWindowFlag) {
                println("return true")
                //  inflate the marker_info_window_no_image layout
                clusterItemView = layoutInflater.inflate(R.layout.marker_info_window_no_image, null)

                //  Find TextViews and set the text
                val popUpMarkerTitle =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_title_textView)
                val popUpMarkerStreet =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_street_textView)
                val popUpMarkerRegion =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_region_textView)

                val popUpMarkerImageView =
                    clusterItemView.findViewById<ImageView>(R.id.info_window_pop_up_marker_with_image_right_imageView)

                popUpMarkerImageView.setImageResource(R.drawable.ic_chevron_right_24dp)
                popUpMarkerImageView.setColorFilter(
                    Color.parseColor(
                        GlobalApplication.notdiensteTintColor
                    )
                )
                // Sizes the chevron to 33 dp in pixels; the cast requires the renderer's context
                // to be an AppCompatActivity.
                popUpMarkerImageView.layoutParams.height =
                    HelperDate().dpsToPixels(context as AppCompatActivity, 33)
                popUpMarkerImageView.layoutParams.width =
                    HelperDate().dpsToPixels(context, 33)
                // A top padding of -10 dp moves the chevron up inside its view.
                popUpMarkerImageView.setPadding(0, helper.dpsToPixels(context, -10), 0, 0)
                popUpMarkerImageView.requestLayout()

                // If the summary is still null, the text views keep the layout's default text.
                if (popUpItem != null) {
                    println("popUpItem != null")

                    popUpMarkerTitle.text = popUpItem!!.bezeichnung

                    popUpMarkerStreet.text = popUpItem!!.strasse
                    // Postcode and town are joined by one space, so "10115" and "Berlin" show as
                    // "10115 Berlin".
                    popUpMarkerRegion.text = popUpItem!!.plz + " " + popUpItem!!.ort
                }
            } else {

                clusterItemView = layoutInflater.inflate(R.layout.marker_load_info_window, null)
                println("return ")
            }
            return clusterItemView
        }


        /**
         * Because getInfoWindow always returns a view, the map does not use this method's result.
         */
        override fun getInfoContents(marker: Marker): View? {
            // Return null to indicate that the default window (white bubble) should be used
            return null
        }
    }

    override fun shouldRenderAsCluster(cluster: Cluster<NotdiensteClusterItemIn>): Boolean {
        // A group becomes a cluster bubble only at the configured minimum size; with a minimum of
        // 4, three nearby items appear as three separate pins.
        return (cluster.size >= mainConfig.mapClusterItemsMinimum)
    }

    override fun onBeforeClusterItemRendered(
        item: NotdiensteClusterItemIn,
        markerOptions: MarkerOptions
    ) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        // Every single pin gets the default marker shape tinted with hue 210 on the 0–360 colour
        // wheel.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210.0f))
    }

    override fun onClusterItemRendered(clusterItem: NotdiensteClusterItemIn, marker: Marker) {
        println("onClusterItemRendered")
        // Stores the item on its marker so getInfoWindow and onInfoWindowClick can cast the tag
        // back to the item.
        marker.tag = clusterItem
    }

    override fun onClusterClick(cluster: Cluster<NotdiensteClusterItemIn>?): Boolean {
        // Registers a block that clears the loading flag; the zoom below runs only after that
        // block has run.
        dispatchGroupItemSingle.notify {
            loadingInfoWindowViewFlag = false
        }

        if (!loadingInfoWindowViewFlag) {
            if (cluster == null) return false

            // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
            // inside of bounds, then animate to center of the bounds.
            // Create the builder to collect all essential cluster items for the bounds.
            val builder = LatLngBounds.builder()

            //  Loop through all items and append them to this builder
            for (item in cluster.items) {
                // Adding every item's position gives the smallest bounds containing them all; for
                // example, two items give the rectangle with those two points as corners.
                builder.include(item.position)
            }

            //  Create the bounds from this builder that
            //  include all positions inside of it.
            val bound = builder.build()
            // newLatLngBounds with padding can throw if the map has not been laid out yet, so
            // errors are only printed.
            try {
                //  Animate the camera to the bounds with a padding of 100 px.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, 100))
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        // Returning true consumes the tap, so the map does not also apply its own marker-click
        // handling.
        return true
    }

    override fun onClusterItemClick(cluster: NotdiensteClusterItemIn): Boolean {
        // Clears all state from an earlier pin so that the window and a later window tap cannot
        // show the previous item.
        refreshInfoWindowFlag = false
        popUpItem = null
        popUpItemDetails = null
        detailsUrl = ""
        val currentMarker = getMarker(cluster)
        tappedMarker = currentMarker

        (context as Activity).runOnUiThread {
            // Shows the window right away; with refreshInfoWindowFlag false it draws the loading
            // layout.
            getMarker(cluster).showInfoWindow()
        }

        println("onClusterItemClick")
        // Entered before the request is enqueued; both the failure callback and the finally in
        // onResponse leave it, so notify fires once per request.
        dispatchGroup.enter()
        println("enter ")

        // The marker snippet holds the summary URL; a null snippet makes the !! below throw.
        val urlItems = getMarker(cluster).snippet
        val requestItems: Request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlItems!!)
            .build()
        // OkHttp runs these callbacks on a background thread, not the UI thread.
        client.newCall(requestItems).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(currentMarker)
                dispatchGroup.leave()
            }


            override fun onResponse(call: Call, response: Response) {
                try {
                response.body?.string()?.let {
                    GsonBuilder().create()?.let { it1 ->
                        try {

                            // A body starting with "<" is treated as an HTML error page, and the
                            // server-error dialog is shown instead of parsing.
                            if (it.startsWith("<")) {
                                config.showCustomDialogForServerError(context as Activity)
                            } else {
                                val obj = it1.fromJson(it, NotdiensteMarkerItemPopUpModel::class.java)

                                // These returns leave onResponse early, but the finally block
                                // still leaves the group.
                                val obj2 = obj ?: return
                                if (currentMarker != tappedMarker) return
                                println("ejniu    " + obj2.singleItem.bezeichnung)
                                println("items in    " + obj2.singleItem.strasse)

                                popUpItem = null
                                popUpItem = obj2.singleItem
                                // From now on getInfoWindow draws the summary layout instead of
                                // the loading one.
                                refreshInfoWindowFlag = true

                                detailsUrl = obj2.singleItem.urlDetails
                                println("leave ")

                            }

                        } catch (error: JSONException) {
                            error.printStackTrace()

                        } catch (error: IllegalStateException) {
                            showInternetErrorDialog(currentMarker)
                            error.printStackTrace()

                        } catch (error: JsonSyntaxException) {
                            showInternetErrorDialog(currentMarker);
                            error.printStackTrace()
                        }
                    }
                }
                } finally {
                    dispatchGroup.leave()
                }
            }
        })

        // Runs after the summary request has finished, whether it succeeded or not.
        dispatchGroup.notify {
            println("notify ")
            // Without a summary there is no details URL, so the block ends here and the window is
            // not redrawn.
            fetchJsonItemDetails(currentMarker, popUpItem?.urlDetails ?: return@notify)
            (context as Activity).runOnUiThread {
                // Calling showInfoWindow again makes the adapter rebuild the view, now with the
                // summary text.
                getMarker(cluster).showInfoWindow()
            }

        }

        // Returning false leaves the map's default marker-click behaviour in place.
        return false
    }


    /**
     * Fetches the full item for the detail screen and stores it only if the marker is still the
     * tapped one; a network or parse failure shows the internet error dialog.
     */
    private fun fetchJsonItemDetails(marker: Marker, url: String) {
        val request: Request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()
        // Entered before enqueueing and left in onFailure or the finally below, matching the
        // pairing used for the summary request.
        dispatchGroupItemSingle.enter()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(marker)
                dispatchGroupItemSingle.leave()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                response.body?.string()?.let {
                    GsonBuilder().create()?.let { it1 ->
                        try {
                            if (it.startsWith("<")) {
                                config.showCustomDialogForServerError(context as Activity)
                            } else {
                                val obj = it1.fromJson(
                                    it,
                                    NotdiensteMarkerItemPopUpDetailsModel::class.java
                                )

                                val obj2 = obj ?: return
                                // Drops a reply that arrives after the user has tapped a different
                                // pin.
                                if (marker != tappedMarker) return
                                println("popUpFeedDetails    " + obj2.singleItem.bezeichnung)


                                popUpItemDetails = null
                                popUpItemDetails = obj2.singleItem



                            }

                        } catch (error: JSONException) {
                            error.printStackTrace()

                        } catch (error: IllegalStateException) {
                            showInternetErrorDialog(marker)
                            error.printStackTrace()

                        } catch (error: JsonSyntaxException) {
                            showInternetErrorDialog(marker);
                            error.printStackTrace()
                        }
                    }
                }
                } finally {
                    dispatchGroupItemSingle.leave()
                }
            }
        })
    }


    /**
     * Opens the detail screen once the full item is loaded; otherwise it starts the details
     * request again, so a later tap can succeed.
     */
    override fun onInfoWindowClick(marker: Marker) {
        // The check only tests the inflated view's context, which is not null once assignViews has
        // run.
        val item = clusterItemView!!.context
        val clusterItem = marker.tag as NotdiensteClusterItemIn
        if (item != null) {
            if (popUpItemDetails != null) {
                val i = Intent(context, NotdiensteSingleItemDetailsActivity::class.java)
                // The receiving activity reads these extras by key; the dashboard extras are added
                // only when the matching object is non-null.
                i.putExtra("NOTDIENSTE_ITEM", popUpItemDetails!! as Serializable)
                dashboardSubSingleItem?.let { i.putExtra("DASHBOARD_SUB_SINGLE_ITEM", it as Serializable) }
                if (dashboardItem != null) {
                    i.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                } else {
                    Log.e("dashboardItem is null RED", " " + javaClass.name)
                }
                if (dashboardMicrositeItem != null) {
                    i.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                } else {
                    Log.e("microsite is null", " " + javaClass.name)
                }
                // Starts the activity from the renderer's own context, which must therefore be
                // able to start activities.
                context.startActivity(i)
                Log.e("toast reform", popUpItemDetails!!.bezeichnung.toString())
            } else {
                    try {
                        // Uses the URL saved from the summary; the new result is picked up on the
                        // next window tap.
                        fetchJsonItemDetails(marker, detailsUrl)
                    } catch (error: Exception) {
                        error.printStackTrace()
                    }
                }
            }
        }


    /**
     * Builds the yes/no alert from MainConfig texts, with an empty string in one title position,
     * and shows it on the activity's fragment manager.
     */
    private fun showInternetErrorDialog(marker: Marker) {
        val dialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            "",
            mainConfig.internetBrokenServicesActionTitleTwo,
            1
        )

        // Any exception from show, such as one thrown by the activity's fragment manager, is only
        // printed, and the click handler below is still attached.
        try {
            dialogFragment.show(
                (context as AppCompatActivity).supportFragmentManager,
                "yesNoAlert"
            )
        } catch (error: Exception) {
            error.printStackTrace()
            Log.e("e", "${Unit}")
        }

        // The closure receives the marker that the failed request was for.
        dialogFragment.setOnYesNoClick(NotdiensteClusterRendererShowInternetErrorDialogClosure(marker))
    }

}
