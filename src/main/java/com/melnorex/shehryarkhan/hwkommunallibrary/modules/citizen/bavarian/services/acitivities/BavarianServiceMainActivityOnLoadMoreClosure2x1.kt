/*
 * Handles the reply to a load-more page request much like the refresh callback, but without
 * touching the swipe spinner. Parsed items are appended to serviceObjectModel on the UI thread and
 * the whole adapter is refreshed. beforeCount, the list size passed in by the caller, is compared
 * with the size after appending to decide whether to flash the no-more-items hint. Every outcome
 * except a missing body or a null parse result calls adapter.setLoaded on the UI thread.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import android.util.Log
import android.view.View

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDataModel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException

class BavarianServiceMainActivityOnLoadMoreClosure2x1 internal constructor(
    private val activity: BavarianServiceMainActivity,
    private val beforeCount: Int
) : Callback {

    override fun onResponse(call: Call, response: Response) {


        // A missing body returns here without calling setLoaded.
        val jsonData = response.body?.string() ?: return
        val mGson = GsonBuilder().create() ?: return

        try {

            // An HTML reply shows the server error dialog and only releases the adapter's loaded
            // state; nothing is parsed.
            if (jsonData.startsWith("<")) {
                activity.config.showCustomDialogForServerError(activity)
                activity.runOnUiThread { activity.adapter.setLoaded() }
            } else {


                // Gson yields null for empty input, which also returns here without setLoaded.
                val mServicesData: ServiceDataModel =
                    mGson.fromJson(jsonData, ServiceDataModel::class.java) ?: return

                // OkHttp runs this callback off the main thread, so list and adapter changes are
                // posted to it.
                activity.runOnUiThread {
                    for (i in mServicesData.items.indices) {
                        activity.serviceObjectModel.add(mServicesData.items[i])
                        Log.e("loadMore", mServicesData.items[i].toString() + "")
                    }

                    val sizeCount = mServicesData.items.size


                    println(sizeCount)

                    // Every row is rebound, not just the appended range.
                    activity.adapter.notifyDataSetChanged()
                    activity.adapter.setLoaded()
                    // Nothing new was added: briefly show the "no more items" hint
                    if (beforeCount == activity.serviceObjectModel.size) {
                        // For example, beforeCount 20 and a page with no items leave the size at
                        // 20, so the noMoreItemText from mainConfig appears.
                        activity.noItemsAlertTextVIew.text = activity.mainConfig.noMoreItemText
                        activity.noItemsAlertTextVIew.visibility = View.VISIBLE
                        // After 3000 ms the hint becomes INVISIBLE, which keeps its layout space
                        // instead of collapsing as GONE would.
                        activity.noItemsAlertTextVIew.postDelayed(Runnable {
                            activity.noItemsAlertTextVIew.visibility =
                                View.INVISIBLE
                        }, 3000)

                    }

                }
            }
        } catch (e: JSONException) {
            // A JSONException only releases the loaded state; the two parse errors below also show
            // the internet error dialog.
            activity.runOnUiThread { activity.adapter.setLoaded() }
            e.printStackTrace()

        } catch (e: IllegalStateException) {
            activity.runOnUiThread { activity.adapter.setLoaded() }
            activity.showInternetErrorDialog()
            e.printStackTrace()

        } catch (e: JsonSyntaxException) {
            activity.runOnUiThread { activity.adapter.setLoaded() }
            activity.showInternetErrorDialog()
            e.printStackTrace()

        }

    }

    /**
     * Network failure: releases the loaded state, then shows the broken-internet dialog built from
     * mainConfig strings.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.adapter.setLoaded() }

        val dialog = GeneralDialogFragment.newInstance(
            activity.mainConfig.alertInternetBrokenServicesTitle,
            activity.mainConfig.alertInternetBrokenServicesMessage,
            activity.mainConfig.internetBrokenServicesActionTitleOne,
            activity.mainConfig.internetBrokenServicesActionTitleTwo
        )
        // Errors from show, for instance after the activity's state is saved, are caught and
        // logged so that the callback does not throw.
        try {
            dialog.show(
                activity.supportFragmentManager,
                "dialog"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())

        }
    }
}
