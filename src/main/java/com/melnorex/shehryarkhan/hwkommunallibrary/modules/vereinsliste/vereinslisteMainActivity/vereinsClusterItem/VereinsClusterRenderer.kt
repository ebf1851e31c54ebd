/*
 * Draws club locations on a Google map: single items become azure markers, and groups of items
 * become clusters once they reach a configured size. Tapping an item marker shows a loading info
 * window, then fetches a summary from the URL in the marker's snippet. The summary is stored in
 * popUpItem and sets refreshInfoWindowFlag, so the inner adapter fills title, street and place on
 * the next showInfoWindow. A second request, to the summary's urlDetails, fills popUpItemDetails,
 * which a tap on the info window sends to the details activity. These mutable fields are written
 * from OkHttp callbacks and read on the main thread, and tappedMarker makes responses for an
 * earlier tap be dropped.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsClusterItem

import android.annotation.SuppressLint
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails.VereinsSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkerItemPopUpModel.VereinsMarkerItemPopUpDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkerItemPopUpModel.VereinsMarkerItemPopUpModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkerItemPopUpModel.VereinsPopUpSingleItemEntity

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * The three optional dashboard entities are not used for rendering; onInfoWindowClick only
 * forwards the non-null ones as Serializable extras to the details screen.
 */
@Suppress("UNREACHABLE_CODE", "DEPRECATION")
class VereinsClusterRenderer<VereinsClusterItem : ClusterItem>(
    private val context: Context, private val googleMap: GoogleMap,
    private val clusterManager: ClusterManager<VereinsClusterItem>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null
) : DefaultClusterRenderer<VereinsClusterItem>(context, googleMap, clusterManager),
    ClusterManager.OnClusterClickListener<VereinsClusterItem>, ClusterManager.OnClusterItemClickListener<VereinsClusterItem>,
    GoogleMap.OnInfoWindowClickListener {
    /**
     * Inflated in assignViews; onInfoWindowClick reads its context and uses it only as a non-null
     * check before opening the details screen.
     */
    private var clusterItemView: View? = null
    private lateinit var clusterIconGenerator: IconGenerator
    /**
     * assignViews sets this from the given context, and init then replaces it with one built from
     * the application context; getInfoWindow inflates through whichever one is current.
     */
    private lateinit var layoutInflater: LayoutInflater
    private var mContext: Context
    private var googleMapIn: GoogleMap? = null
    private var popUpItem: VereinsPopUpSingleItemEntity? = null
    private var popUpItemDetails: VereinsItemsEntity? = null
    /**
     * Holds the marker of the latest item tap, so both response handlers can drop a reply that
     * belongs to an earlier tap.
     */
    private var tappedMarker: Marker? = null
    /**
     * Reset to empty on each item tap and set from the parsed summary; onInfoWindowClick uses it
     * to refetch details when none have arrived yet.
     */
    private var detailsUrl: String
    /**
     * Chooses the info window layout: false gives the loading view, true gives the filled view;
     * only a stored summary sets it to true.
     */
    private var refreshInfoWindowFlag = false
    private val mainConfig: MainConfig
    private val config: AppConfig
    private val helper: HelperDate

    /**
     * Connect and write time out after 10 seconds and reads after 30, and the interceptor adds the
     * X-App-Version header to every request sent through this client.
     */
    private val client: OkHttpClient
    private val dispatchGroup: DispatchGroup


    private val dispatchGroupItemSingle: DispatchGroup
    /**
     * Starts true and is set to false only inside the notify block registered by onClusterClick;
     * while it is true, cluster taps do not move the camera.
     */
    private var loadingInfoWindowViewFlag: Boolean

    /**
     * assignViews runs first because it registers this renderer as the listener for clicks and
     * info windows; the fields assigned after it are only read later, from those callbacks.
     */
    init {
        assignViews()
        clusterIconGenerator = IconGenerator(context.applicationContext)

        layoutInflater = LayoutInflater.from(context.applicationContext)
        mContext = context.applicationContext
        detailsUrl = ""
        mainConfig = MainConfig()
        config = AppConfig()
        helper = HelperDate()
        client =
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(Interceptor { chain ->
                    val newRequest = chain.request().newBuilder()
                        .addHeader("X-App-Version", MainConfig().appFrameVersion)
                        .build()
                    chain.proceed(newRequest)
                }).build()

        dispatchGroup = DispatchGroup()

        dispatchGroupItemSingle = DispatchGroup()

        loadingInfoWindowViewFlag = true
    }

    /**
     * Wires the cluster manager and the map to this renderer and builds the view used for cluster
     * icons.
     */
    private fun assignViews() {
        if (dashboardItem != null) {
            Log.e("I am dashboardItem not nutrr", "efdcfv ")
        } else {
            Log.e("I am dashboardItem nutrr", "efdwcfv ")
        }
        googleMapIn = googleMap
        layoutInflater = LayoutInflater.from(context)
        clusterItemView =
            layoutInflater.inflate(R.layout.single_cluster_marker_view_circle, null)
        clusterIconGenerator = IconGenerator(context)

        // The transparent background makes the cluster icon show only the inflated layout, with no
        // default bubble.
        clusterIconGenerator.setBackground(ContextCompat.getDrawable(context, android.R.color.transparent))
        clusterIconGenerator.setContentView(clusterItemView)

        clusterManager.setOnClusterClickListener(this)
        clusterManager.setOnClusterItemClickListener(this)

        // The map hands info window requests to the cluster manager's MarkerManager, which passes
        // each one to the adapter of the marker's collection, set below.
        googleMapIn!!.setInfoWindowAdapter(clusterManager.markerManager)
        googleMapIn!!.setOnInfoWindowClickListener(this)
        // android-maps-utils 2 sets its MarkerManager as the map's info-window listener one main-loop turn after
        // the ClusterManager is made (it can come after this): its taps reach onInfoWindowClick through the item listener
        clusterManager.setOnClusterItemInfoWindowClickListener { item -> onInfoWindowClick(getMarker(item)) }

        // Item markers belong to markerCollection, so every item info window is built by
        // VereinsCustomClusterItemInfoView.
        clusterManager.markerCollection.setInfoWindowAdapter(VereinsCustomClusterItemInfoView())

    }

    /**
     * Clears the previous summary, details and URL and sets the flag to false, so the window shown
     * at once is the loading layout. Then it starts the summary request.
     */
    override fun onClusterItemClick(cluster: VereinsClusterItem): Boolean {
        refreshInfoWindowFlag = false
        popUpItem = null
        popUpItemDetails = null
        detailsUrl = ""
        val marker = getMarker(cluster)
        tappedMarker = marker
        (context as Activity).runOnUiThread { getMarker(cluster).showInfoWindow() }
        println("onClusterItemClick")
        // Each enter is matched by exactly one leave: onFailure calls it directly, and onResponse
        // calls it in its finally block, even on an early return.
        dispatchGroup.enter()
        println("enter ")
        // The marker's snippet must hold the summary URL; a null snippet throws here, before the
        // request is built.
        val urlString = getMarker(cluster).snippet!!
        val url = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlString).build()

        client.newCall(url).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(marker)
                dispatchGroup.leave()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                val body = response.body?.string()
                if (body != null) {

                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {
                            // A body starting with "<" is treated as an HTML page instead of JSON
                            // and shows the server error dialog; nothing is stored.
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(context as Activity)
                            } else {
                                val model =
                                    gson.fromJson(body, VereinsMarkerItemPopUpModel::class.java)
                                if (model == null) {
                                    return
                                }
                                // When the user has tapped another marker meanwhile, this reply is
                                // discarded, so the newer marker's state is not overwritten.
                                if (marker != tappedMarker) return

                                val data = model.singleItem
                                println("ejniu    ${data.bezeichnung}")
                                println("items in    ${data.strasse}")

                                popUpItem = null

                                popUpItem = data

                                // The flag is set only after popUpItem has been stored, so the
                                // next getInfoWindow call finds both the flag and the data.
                                refreshInfoWindowFlag = true
                                detailsUrl = model.singleItem.urlDetails
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            showInternetErrorDialog(marker)
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            showInternetErrorDialog(marker)
                            e.printStackTrace()
                        }

                    }
                }
                } finally {
                    dispatchGroup.leave()
                    println("leave ")
                }
            }
        })

        // When this block runs, a missing popUpItem (failed, stale, HTML or unparsed reply) ends
        // it. Otherwise it requests the details and shows the window again, so the adapter redraws
        // it with the loaded summary.
        dispatchGroup.notify {
            println("notify ")
            val defaultUrlString = popUpItem?.urlDetails ?: return@notify
            fetchJsonItemDetails(marker, defaultUrlString)
            (context as Activity).runOnUiThread { getMarker(cluster).showInfoWindow() }
        }
        // Returning false leaves the map's default marker-click handling in place after the
        // request has been queued.
        return false
    }

    /**
     * Second request for one marker. It parses VereinsMarkerItemPopUpDetailsModel into
     * popUpItemDetails, with the same HTML check, staleness check and error dialogs as the summary
     * request. The request is built before enter, so a URL that Request.Builder rejects throws to
     * the caller without leaving the group unbalanced. It does not touch refreshInfoWindowFlag, so
     * the info window keeps showing the summary.
     */
    private fun fetchJsonItemDetails(marker: Marker, urlString: String) {
        val url = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(urlString).build()
        dispatchGroupItemSingle.enter()
        client.newCall(url).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(marker)
                dispatchGroupItemSingle.leave()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                val body = response.body?.string()
                if (body != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        try {
                            if (body.startsWith("<")) {
                                config.showCustomDialogForServerError(context as Activity)
                            } else {
                                val model = gson.fromJson(body, VereinsMarkerItemPopUpDetailsModel::class.java)
                                if (model == null) {
                                    return
                                }
                                // A reply for a marker that is no longer the tapped one is
                                // ignored, and the finally block still leaves the group.
                                if (marker != tappedMarker) return

                                val data = model.singleItem
                                val temp = "popUpFeedDetails    ${data.bezeichnung}"
                                println(temp)

                                popUpItemDetails = null

                                popUpItemDetails = data
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }catch (e: IllegalStateException) {
                            showInternetErrorDialog(marker)
                            e.printStackTrace()
                        } catch (e: JsonSyntaxException) {
                            showInternetErrorDialog(marker)
                            e.printStackTrace()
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
     * A group is drawn as one cluster icon only at the configured minimum; for example, with a
     * minimum of 4, a group of 3 items is drawn as three separate markers.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<VereinsClusterItem>): Boolean {
        return cluster.size >= mainConfig.mapClusterItemsMinimum
    }

    override fun onBeforeClusterItemRendered(item: VereinsClusterItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
    }

    override fun onClusterItemRendered(clusterItem: VereinsClusterItem, marker: Marker) {
        println("onClusterItemRendered")
        // Getting the item back from marker.tag relies on this tag: getInfoWindow and
        // onInfoWindowClick cast it to ClusterItem, and that cast fails on an untagged marker.
        marker.tag = clusterItem
    }


    /**
     * Zooms to fit every item of the tapped cluster, with 100 pixels of padding, but only once
     * loadingInfoWindowViewFlag has been cleared. Returning true consumes the click, so the map's
     * own handling does not run.
     */
    override fun onClusterClick(cluster: Cluster<VereinsClusterItem>?): Boolean {
        dispatchGroupItemSingle.notify {
            loadingInfoWindowViewFlag = false
        }
        if (!loadingInfoWindowViewFlag) {
            if (cluster == null) {
                return false
            }
            val builder = LatLngBounds.Builder()
            for (item in cluster.items) {
                builder.include(item.position)
            }

            val bounds = builder.build()

            try {
                // newLatLngBounds throws if the map has not been laid out yet; that case is only
                // logged and the camera stays where it is.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * If details have arrived, this opens the details screen with them. If not, it requests them
     * again from detailsUrl, so a later tap can open the screen.
     */
    override fun onInfoWindowClick(marker: Marker) {
        val context = clusterItemView!!.context
        val clusterItem = marker.tag as ClusterItem
        if (context != null) {
            if (popUpItemDetails != null) {
                // this.context is the renderer's constructor context; the local context declared
                // above shadows the plain name.
                val intent = Intent(this.context, VereinsSingleItemDetailsActivity::class.java)
                // Each extra is cast to Serializable, so these entity types must implement it or
                // the cast throws.
                intent.putExtra("VEREINS_ITEM", popUpItemDetails as Serializable)

                dashboardSubSingleItem?.let {
                    intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                }
                if (dashboardItem != null) {
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                } else {
                    Log.e("dashboardItem is null RED", " " + this::class.java.name)
                }
                dashboardMicrositeItem?.let {
                    intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                }?: Log.e("microsite is null", " " + this::class.java.name)

                this.context.startActivity(intent)

                Log.e("toast reform", "${popUpItemDetails!!.bezeichnung}")
            } else {
                try {
                    // An empty or malformed detailsUrl makes the request builder throw; the
                    // exception is caught here and nothing opens.
                    fetchJsonItemDetails(marker, detailsUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds the whole info window for item markers, so getInfoContents is never needed and
     * returns null.
     */
    private inner class VereinsCustomClusterItemInfoView : GoogleMap.InfoWindowAdapter {
        private lateinit var clusterItemView: View

        init {
            println("VereinsCustomClusterItemInfoView")
            clusterItemView = layoutInflater.inflate(R.layout.marker_load_info_window, null)
        }

        @SuppressLint("InflateParams")
        override fun getInfoWindow(marker: Marker): View? {
            val clusterItem = marker.tag as ClusterItem
            if (marker.title == clusterItem.title) {
                println("getInfoWindow 1")
            } else {
                println("getInfoWindow 3")
            }
            // A fresh view is inflated on every call, because the map only draws a snapshot of the
            // returned view. It gets the filled layout only after a summary has arrived for the
            // current tap.
            if (refreshInfoWindowFlag) {
                println("return true")
                clusterItemView = layoutInflater.inflate(R.layout.marker_info_window_no_image, null)

                val infoWindowTitleTextView = clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_title_textView)


                val infoWindowSubTitleTextView = clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_street_textView)
                val infoWindowStreetTextView = clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_region_textView)



                val rightImageView = clusterItemView.findViewById<ImageView>(R.id.info_window_pop_up_marker_with_image_right_imageView)

                rightImageView.setImageResource(R.drawable.ic_chevron_right_24dp)
                rightImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
                // The chevron is sized 33 dp square and tinted with the app-wide club colour; both
                // casts need the context to be an Activity.
                rightImageView.layoutParams.height = HelperDate().dpsToPixels(context as AppCompatActivity, 33)
                rightImageView.layoutParams.width = HelperDate().dpsToPixels(context as Activity, 33)
                // The negative top padding of 10 dp moves the chevron's content up inside its 33
                // dp box.
                rightImageView.setPadding( 0, helper.dpsToPixels(context as Activity, -10), 0, 0)
                rightImageView.requestLayout()

                if (popUpItem != null) {
                    println("popUpItem != null")

                    infoWindowTitleTextView.text = popUpItem!!.bezeichnung
                    infoWindowSubTitleTextView.text = popUpItem!!.strasse
                    // The place line joins postcode and town with one space, so plz "12345" and
                    // ort "Musterstadt" show as "12345 Musterstadt".
                    infoWindowStreetTextView.text = "${popUpItem!!.plz} ${popUpItem!!.ort}"

                }

            } else {
                // While no summary is loaded, the loading layout is returned; the second
                // showInfoWindow call from the notify block replaces it.
                clusterItemView = layoutInflater.inflate(R.layout.marker_load_info_window, null)
                println("return ")


            }

            return clusterItemView
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }

    /**
     * Shows the alert for broken internet services.
     *
     * @param marker the marker the user clicked; it is handed to the dialog's yes/no handler.
     **/
    private fun showInternetErrorDialog(marker: Marker) {
        // The dialog shows the configured title and message for broken internet services, with an
        // empty first action label and the configured second action.
        val alertDialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            "",
            mainConfig.internetBrokenServicesActionTitleTwo,
            1
        )

        // Showing needs an AppCompatActivity context; with any other context the exception is only
        // logged and no dialog appears.
        try {
            val fm = (context as AppCompatActivity).supportFragmentManager
            alertDialog.show(fm, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }

        // The yes/no handler is attached after the show attempt and carries the tapped marker.
        alertDialog.setOnYesNoClick(VereinsClusterRendererShowInternetErrorDialogClosure(marker))
    }
}
