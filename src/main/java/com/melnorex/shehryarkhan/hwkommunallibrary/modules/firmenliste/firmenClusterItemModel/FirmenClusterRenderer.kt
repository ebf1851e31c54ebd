/*
 * Draws company items on a Google map with the Maps clustering library and drives a two-stage info
 * window for a tapped single marker. A tap on a marker shows a loading window and requests the URL
 * held in the marker snippet. When that pop-up data arrives it is stored and a flag is set; the
 * block registered with dispatchGroup.notify then starts a request for the details and shows the
 * window again, now filled. A tap on the filled window opens the details screen with the loaded
 * details, or starts the details request if they are not there yet. The pop-up item, the details,
 * the details URL, the refresh flag and the tapped marker are written from OkHttp callback threads
 * and read on the UI thread.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenClusterItemModel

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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails.FirmenSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markerItemPopUpModel.FirmenMarkerItemPopUpDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markerItemPopUpModel.FirmenPopUpSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markerItemPopUpModel.MarkerItemPopUpModel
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
 * The renderer also serves as the listener for cluster clicks, single item clicks and info-window
 * clicks, and registers itself for them while it is being built. The type parameter named
 * FirmenClusterItem is a generic bound to ClusterItem. The three optional dashboard entities are
 * only read in onInfoWindowClick, where they are passed on as intent extras.
 */
class FirmenClusterRenderer<FirmenClusterItem : ClusterItem>(
    private val context: Context,
    private val googleMap: GoogleMap,
    private val clusterManager: ClusterManager<FirmenClusterItem>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null

) : DefaultClusterRenderer<FirmenClusterItem>(
    context,
    googleMap,
    clusterManager
), ClusterManager.OnClusterClickListener<FirmenClusterItem>
    , ClusterManager.OnClusterItemClickListener<FirmenClusterItem>
    , GoogleMap.OnInfoWindowClickListener {



    private var googleMapIn: GoogleMap? = null
    private var clusterItemView: View? = null
    private lateinit var clusterIconGenerator: IconGenerator
    private lateinit var layoutInflater: LayoutInflater
    private val mContext: Context
    /**
     * Volatile because the OkHttp callback writes it and getInfoWindow reads it on the UI thread.
     */
    @Volatile
    private var popUpItem: FirmenPopUpSingleItemEntity? = null
    @Volatile
    private var popUpItemDetails: FirmenItemsEntity? = null
    /**
     * Marker of the most recent tap; the response handlers drop any result whose marker differs,
     * so a slow reply for an earlier tap cannot replace newer data.
     */
    private var tappedMarker: Marker? = null
    /**
     * Details link copied from the pop-up data; onInfoWindowClick falls back to it when the
     * details have not loaded yet.
     */
    @Volatile
    private var detailsUrl: String
    private val mainConfig: MainConfig
    private val config: AppConfig
    private val helper: HelperDate
    private val client: OkHttpClient
    private val dispatchGroup: DispatchGroup
    private val dispatchGroupItemSingle: DispatchGroup
    /**
     * Chooses the layout in getInfoWindow: true gives the filled window, false gives the loading
     * window.
     */
    @Volatile
    private var refreshInfoWindowFlag: Boolean = false
    /**
     * Starts true, so onClusterClick skips the camera zoom until the dispatchGroupItemSingle
     * notify block has set it to false.
     */
    private var loadingInfoWindowViewFlag: Boolean = true


    /**
     * assignViews runs first and builds the inflater and icon generator from the given context;
     * the lines after it replace both with application-context instances, so later inflation in
     * getInfoWindow uses the application context.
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
        // Connect and write time out after 10 seconds and reads after 30; the interceptor adds the
        // X-App-Version header to every request sent through this client.
        client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request();
                val newRequestBuilder = request.newBuilder();
                newRequestBuilder.addHeader(
                    "X-App-Version",
                    MainConfig().appFrameVersion
                );
                chain.proceed(newRequestBuilder.build());

            }.build()
        // One group tracks the pop-up request and the other tracks the details request, each with
        // its own notify block.
        dispatchGroup = DispatchGroup()
        dispatchGroupItemSingle = DispatchGroup()
    }


    /**
     * Constructor parameters are already set here, so dashboardItem can be read; the info window
     * adapter it installs uses layoutInflater, so this must run before anything else in init.
     */
    private fun assignViews() {
        if (dashboardItem != null){
            Log.e("I am dashboardItem not nutrr", "efdcfv ")
        }else{
            Log.e("I am dashboardItem nutrr", "efdwcfv ")

        }
        googleMapIn = googleMap
        layoutInflater = LayoutInflater.from(context)
        clusterItemView = layoutInflater.inflate(R.layout.single_cluster_marker_view_circle, null)
        clusterIconGenerator = IconGenerator(context)
        // A transparent background leaves only the inflated circle layout visible in generated
        // cluster icons.
        clusterIconGenerator.setBackground(ContextCompat.getDrawable(context, android.R.color.transparent))
        clusterIconGenerator.setContentView(clusterItemView!!)
        clusterManager.setOnClusterClickListener(this)
        clusterManager.setOnClusterItemClickListener(this)
        // The map hands info windows to the marker manager, which passes them to the adapter set
        // on the marker collection below.
        googleMapIn!!.setInfoWindowAdapter(clusterManager.markerManager)
        googleMapIn!!.setOnInfoWindowClickListener(this)
        // the cluster manager's marker manager takes over the map's listeners; its info-window clicks come here too
        clusterManager.setOnClusterItemInfoWindowClickListener { onInfoWindowClick(getMarker(it)) }
        clusterManager.markerCollection.setInfoWindowAdapter(FirmenCustomClusterItemInfoView())
    }



    /**
     * Clears the previous tap's data so that a stale window or details screen cannot show. It
     * shows the loading window at once and then requests the pop-up data. Returning false leaves
     * the click unconsumed.
     */
    override fun onClusterItemClick(cluster: FirmenClusterItem): Boolean {
        refreshInfoWindowFlag = false
        popUpItemDetails = null
        detailsUrl = ""
        val marker = getMarker(cluster)
        tappedMarker = marker
        (context as Activity).runOnUiThread { getMarker(cluster).showInfoWindow() }
        println("onClusterItemClick")
        dispatchGroup.enter()
        println("enter ")
        // The marker snippet holds the URL of the pop-up data
        val url = getMarker(cluster).snippet
        val request = Request.Builder().addHeader(
                    "X-App-Version",
                    MainConfig().appFrameVersion
                ).url(url!!).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(marker)
                dispatchGroup.leave()
            }

            override fun onResponse(call: Call, response: Response) {
                // An empty body or a missing Gson instance returns before the try block.
                val bodyString = response.body?.string() ?: return
                val gson = GsonBuilder().create() ?: return
                try {
                    // A body that starts with "<" is taken as a server markup page, so the server
                    // error dialog is shown instead of parsing JSON.
                    if (bodyString.startsWith("<")
                    ) {
                        config.showCustomDialogForServerError(context as Activity)

                    } else {
                        val popUpFeed =
                            gson.fromJson(bodyString, MarkerItemPopUpModel::class.java)
                                ?: return
                        if (marker != tappedMarker) return
                        println("ejniu    " + popUpFeed.singleItem?.bezeichnung)
                        println("items in    " + popUpFeed.singleItem?.strasse)
                        popUpItem = null
                        popUpItem = popUpFeed.singleItem
                        // Set before detailsUrl, so a UI read in between can see the filled layout
                        // while the link is still empty.
                        refreshInfoWindowFlag = true
                        detailsUrl = popUpFeed.singleItem!!.urlDetails
                        println("leave ")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    showInternetErrorDialog(marker)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog(marker)
                } finally {
                    // Leaves the group whether parsing succeeded or threw one of the caught
                    // exceptions.
                    dispatchGroup.leave()
                }
            }
        })


        // Once the pop-up data is loaded, load the details and refresh the info window
        dispatchGroup.notify {
            println("notify ")
            // Only a loaded pop-up whose flag is set starts the details request. For example,
            // after a failed request popUpItem is null and the block only shows the window again,
            // which is still the loading layout.
            popUpItem?.takeIf { refreshInfoWindowFlag }?.let { fetchJsonItemDetails(marker, it.urlDetails) }
            (context as Activity).runOnUiThread {

                // Showing the window again makes the map call getInfoWindow, which now reads the
                // updated flag.
                getMarker(cluster).showInfoWindow()
            }

        }
        return false
    }

    /**
     * Uses the same request, markup check, stale-marker check and error handling as the pop-up
     * request. It only stores popUpItemDetails for onInfoWindowClick and does not refresh the
     * window.
     */
    private fun fetchJsonItemDetails(marker: Marker, url: String) {
        dispatchGroupItemSingle.enter()
        val request = Request.Builder() .addHeader(
                    "X-App-Version",
                    MainConfig().appFrameVersion
                ).url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog(marker)
                dispatchGroupItemSingle.leave()
            }

            override fun onResponse(call: Call, response: Response) {
                val bodyString = response.body?.string() ?: return
                val gson = GsonBuilder().create() ?: return
                try {
                    if (bodyString.startsWith("<")
                    ) {
                        config.showCustomDialogForServerError(context as Activity)
                    } else {
                        val popUpFeed =
                            gson.fromJson(bodyString, FirmenMarkerItemPopUpDetailsModel::class.java)
                                ?: return
                        // A response for a marker that is no longer the tapped one is dropped
                        // without storing anything.
                        if (marker != tappedMarker) return
                        println("popUpFeedDetails    " + popUpFeed.singleItem!!.bezeichnung)
                        popUpItemDetails = null
                        popUpItemDetails = popUpFeed.singleItem
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    showInternetErrorDialog(marker)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    showInternetErrorDialog(marker)
                } finally {
                    dispatchGroupItemSingle.leave()
                }
            }
        })
    }

    /**
     * Declared inner so that it can read the outer flag, pop-up item, inflater and context.
     */
    private inner class FirmenCustomClusterItemInfoView : GoogleMap.InfoWindowAdapter{

        private var clusterItemView: View

        init {
            println("FirmenCustomClusterItemInfoView")
            clusterItemView =
                layoutInflater.inflate(R.layout.marker_load_info_window, null)
        }

        /**
         * marker.tag must hold the item that onClusterItemRendered put there, or the cast throws;
         * the title comparison only logs. A fresh view is inflated on every call, so text from an
         * earlier marker is never kept.
         */
        override fun  getInfoWindow(marker: Marker): View? {
            val item = marker.tag as FirmenClusterItem
            if (marker.title == item.title) {
                println("getInfoWindow 1")
            }
            else {
                println("getInfoWindow 3")
            }
            if (refreshInfoWindowFlag){
                println("return true")
                clusterItemView =
                    layoutInflater.inflate(R.layout.marker_info_window_no_image, null)
                val titleView =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_title_textView)
                val streetNameView =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_street_textView)
                val nationView =
                    clusterItemView.findViewById<TextView>(R.id.info_window_pop_up_marker_region_textView)
                val arrowView =  clusterItemView.findViewById<ImageView>(R.id.info_window_pop_up_marker_with_image_right_imageView)
                arrowView.setImageResource(R.drawable.ic_chevron_right_24dp)
                // Color.parseColor throws on a tint string it cannot parse.
                arrowView.setColorFilter(Color.parseColor(GlobalApplication.firmenTintColor))
                // The arrow is sized to 33 dp square and shifted up by a negative 10 dp top
                // padding; both casts need the context to be an AppCompatActivity.
                arrowView.layoutParams.height =
                    (HelperDate().dpsToPixels((context as AppCompatActivity), 33))
                arrowView.layoutParams.width =
                    (HelperDate().dpsToPixels(context as Activity, 33))
                arrowView.setPadding(
                    0,
                    helper.dpsToPixels(context as Activity, -10),
                    0,
                    0
                )
                arrowView.requestLayout()
                // If the flag is set but the item is null, the filled layout shows without text.
                if (popUpItem != null) {

                    println("popUpItem != null")
                    titleView.text =
                        popUpItem!!.bezeichnung
                    streetNameView.text =
                        popUpItem!!.strasse
                    nationView.text =
                        popUpItem!!.plz + " " + popUpItem!!.ort

                }
            }
            else {
                clusterItemView =
                    layoutInflater.inflate(R.layout.marker_load_info_window, null)
                println("return ")
            }
            return clusterItemView
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }


     override fun onBeforeClusterItemRendered(item: FirmenClusterItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
         // Single markers get the library's default pin in azure, unlike the generated cluster
         // icons.
         markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
    }

    override fun onClusterItemRendered(clusterItem: FirmenClusterItem, marker: Marker) {
        println("onClusterItemRendered")
        // The tag set here is what getInfoWindow and onInfoWindowClick cast back to the item.
        marker.tag = clusterItem
    }

    override fun shouldRenderAsCluster(cluster: Cluster<FirmenClusterItem>): Boolean {
        // A group renders as a cluster only at or above the configured minimum; with a minimum of
        // 4, three nearby items would show as three separate markers.
        return cluster.size >= mainConfig.mapClusterItemsMinimum
    }

    /**
     * Always consumes the click. The zoom runs only after the details group notify block has
     * cleared loadingInfoWindowViewFlag.
     */
    override fun onClusterClick(cluster: Cluster<FirmenClusterItem>?): Boolean {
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
                // The bounds cover all items in the cluster with 100 pixels of padding; the map
                // throws if it has not been laid out yet, so the exception is caught and logged.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return true
    }


    /**
     * With details loaded, opens FirmenSingleItemDetailsActivity with the details and any
     * dashboard entities that are set as extras. Otherwise, if a details link is known, it starts
     * the details request so that a later tap can open the screen.
     */
    override fun onInfoWindowClick(marker: Marker) {
        // Uses the outer clusterItemView inflated in assignViews, not the inner adapter's view.
        val viewContext = clusterItemView!!.context
        val item = marker.tag as FirmenClusterItem
        if (viewContext != null) {
            if (popUpItemDetails != null){
                val intent = Intent(context, FirmenSingleItemDetailsActivity::class.java)
                intent.putExtra("FIRMEN_ITEM", popUpItemDetails as Serializable)
                dashboardSubSingleItem?.let {
                    intent.putExtra(
                        "DASHBOARD_SUB_SINGLE_ITEM",
                        it as Serializable
                    )
                }
                if (dashboardItem != null){
                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                }else{
                    Log.e("dashboardItem is null RED", " " + javaClass.name)

                }
                if (dashboardMicrositeItem != null){
                    intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                }else{
                    Log.e("microsite is null", " " + javaClass.name)

                }
                context.startActivity(intent)
                Log.e("toast reform", popUpItemDetails!!.bezeichnung.toString())
            }else if (detailsUrl.isNotEmpty()){
                try {
                    fetchJsonItemDetails(marker, detailsUrl)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Can be called from OkHttp callback threads. It shows a yes/no dialog from the MainConfig
     * texts through the activity's fragment manager and catches failures to show it. The click
     * handler, bound to the marker, is set after show.
     */
    private fun showInternetErrorDialog(marker: Marker) {
        val customAlertDialogOutdatedAppFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage, "",
            mainConfig.internetBrokenServicesActionTitleTwo, 2

        )
        try {
            customAlertDialogOutdatedAppFragment.show(
                ((context as AppCompatActivity).supportFragmentManager),
                "yesNoAlert"
            )
        }catch (e:Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        customAlertDialogOutdatedAppFragment.setOnYesNoClick(FirmenClusterRendererShowInternetErrorDialogClosure(marker))

    }



}
