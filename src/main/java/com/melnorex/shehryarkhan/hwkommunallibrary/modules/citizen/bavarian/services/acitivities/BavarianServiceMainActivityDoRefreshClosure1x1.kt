/*
 * Handles the reply to a pull-to-refresh request. A JSON body is parsed with Gson into a
 * ServiceDataModel, and its items are appended to the activity's serviceObjectModel on the UI
 * thread, where the adapter, spinner and empty-list text are updated too. stopRefreshing is the
 * shared exit that clears the adapter's loading state and the spinner. Every outcome except a
 * missing body or a null parse result reaches it or does the same inline.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDataModel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException

class BavarianServiceMainActivityDoRefreshClosure1x1 internal constructor(private val activity: BavarianServiceMainActivity) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // Without a body the callback returns here, before any UI change.
        val jsonData = response.body?.string() ?: return
        val mGson = GsonBuilder().create() ?: return

        try {

            // A body starting with '<' is taken as an HTML page rather than JSON, so it is never
            // parsed.
            if (jsonData.startsWith("<")) {
                stopRefreshing()
                activity.config.showCustomDialogForServerError(activity)
            } else {
                // Gson yields null for empty input, which also returns without touching the UI.
                val mServicesData =
                    mGson.fromJson(jsonData, ServiceDataModel::class.java) ?: return

                // OkHttp delivers this callback on a background thread, so list and view changes
                // are posted to the UI thread.
                activity.runOnUiThread {
                    for (i in mServicesData.items.indices) {
                        activity.serviceObjectModel.add(mServicesData.items[i])
                        Log.e("dorefresh", mServicesData.items[i].toString() + "")

                    }

                    // The notified range starts at 0 and covers the whole list; e.g. 4 items added
                    // to an empty list notify positions 0 to 3.
                    activity.adapter.notifyItemRangeInserted(
                        0,
                        activity.serviceObjectModel.size
                    )
                    activity.adapter.setLoaded()
                    activity.swipeToRefreshLayout
                        .isRefreshing = false

                    // An empty page shows the no-items text; otherwise the swipe container is
                    // enabled again and the text is removed.
                    if (mServicesData.items.isEmpty()) {
                        activity.noItemsFetchedTextView.visibility = View.VISIBLE
                    } else {
                        activity.findViewById<SwipeRefreshLayout>(R.id.services_bavarian_swipeContainer)
                            .isEnabled = true
                        activity.noItemsFetchedTextView.visibility = View.GONE
                    }

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            stopRefreshing()
        } catch (e: IllegalStateException) {
            // Unlike the JSONException branch, this branch and the next one also show the
            // activity's internet error dialog.
            e.printStackTrace()
            stopRefreshing()
            activity.showInternetErrorDialog()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            stopRefreshing()
            activity.showInternetErrorDialog()
        }

    }

    /**
     * Posted to the UI thread because its callers run on OkHttp's background thread.
     */
    private fun stopRefreshing() {
        activity.runOnUiThread {
            activity.adapter.setLoaded()
            activity.swipeToRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Network failure: ends the refresh, then shows the broken-internet dialog built from
     * mainConfig strings.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        stopRefreshing()

        val dialog = GeneralDialogFragment.newInstance(
            activity.mainConfig.alertInternetBrokenServicesTitle,
            activity.mainConfig.alertInternetBrokenServicesMessage,
            activity.mainConfig.internetBrokenServicesActionTitleOne,
            activity.mainConfig.internetBrokenServicesActionTitleTwo
        )

        // show can throw, e.g. once the activity's state is saved; such errors are only logged.
        try {
            dialog.show(
                activity.supportFragmentManager,
                "dialog"
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("e", Unit.toString())

        }
    }
}
