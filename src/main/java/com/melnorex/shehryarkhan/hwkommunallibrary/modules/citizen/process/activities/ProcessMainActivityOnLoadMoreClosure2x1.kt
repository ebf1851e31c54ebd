/*
 * Handles the OkHttp response for one load-more page of the process list. It parses the JSON body
 * with Gson into a ProcessDataModel, flattens each item into a header row followed by one child
 * row per form, and appends these rows to the activity's processBlockObjectModel. OkHttp calls
 * back on a background thread, so the list changes, adapter notification and setLoaded run through
 * runOnUiThread. beforeCount, the list size before the request, is compared with the new size to
 * choose between a one-time no-more-items toast and a scroll to the first new row.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities

import android.os.Handler
import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.smoothSnapToPosition
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model.ProcessDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model.ProcessObjectModel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException

class ProcessMainActivityOnLoadMoreClosure2x1(private val activity: ProcessMainActivity, private val beforeCount: Int) : Callback {
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // A null body skips all handling, including setLoaded, so the adapter's loading flag stays
        // set on this path.
        val result = response.body.let { it?.string() }
        if (result != null) {
            val gsonpara = GsonBuilder().create()
            gsonpara?.let {
                try {
                    // A body starting with '<' is not JSON, so it goes to the server-error dialog
                    // and is not passed to Gson.
                    if (result.startsWith("<")) {
                        activity.config.showCustomDialogForServerError(activity)
                        activity.runOnUiThread { activity.adapter.setLoaded() }
                    } else {
                        val processDataModel: ProcessDataModel? = it.fromJson(result, ProcessDataModel::class.java)
                        if (processDataModel == null) {
                            // Gson returns null for empty input, and this return also skips
                            // setLoaded.
                            return
                        } else {
                            activity.runOnUiThread {
                                // Example: with beforeCount 10 and two items, the first with three
                                // forms and the second with none, 1+3+1 = 5 rows are appended, so
                                // afterCount is 15.
                                for (i in 0 until processDataModel.itemsEntity.size) {
                                    activity.processBlockObjectModel.add(ProcessObjectModel(processDataModel.itemsEntity.get(i).bezeichnung, "", activity.TYPE_TOP_HEADER))
                                    if (processDataModel.itemsEntity.get(i).formulareEntity.size == 0) {
                                        Log.e("onLZero8ie", "caled")
                                    } else {
                                        for (y in processDataModel.itemsEntity.get(i).formulareEntity) {
                                            activity.processBlockObjectModel.add(ProcessObjectModel(y.bezeichnung, y.url, activity.TYPE_CHILD))
                                            Log.e("renObject8i", "${y.bezeichnung}")
                                        }
                                    }
                                    Log.e("loadMore8i", "${processDataModel.itemsEntity.get(i)}")
                                }
                                activity.adapter.notifyDataSetChanged()
                                activity.adapter.setLoaded()
                                val afterCount = activity.processBlockObjectModel.size
                                Log.e("bafterrrd", "afterCount" + afterCount)
                                // Equal counts mean the page added no rows. noMoreItemsOnceSnack
                                // allows only one toast until a later page adds rows and resets
                                // the flag.
                                if (beforeCount == afterCount) {
                                    if (activity.noMoreItemsOnceSnack == false) {
                                        activity.noMoreItemsOnceSnack = true
                                        Toast.makeText(activity, "${activity.mainConfig.noMoreItemText}", Toast.LENGTH_LONG).show()
                                    } else {
                                        Log.e("snackbar", "already displayed")
                                    }
                                } else {
                                    activity.noMoreItemsOnceSnack = false
                                    // scroll to the first newly loaded item
                                    val runable = Runnable {
                                        // beforeCount is the index of the first appended row, 10
                                        // in the example above, so the list snaps to the new
                                        // header.
                                        activity.findViewById<RecyclerView>(R.id.processRecyclerView).smoothSnapToPosition(activity.findViewById<RecyclerView>(R.id.processRecyclerView), activity, beforeCount)
                                    }
                                    // The Handler is created inside runOnUiThread, so it binds to
                                    // the main looper and the snap runs 300 ms after
                                    // notifyDataSetChanged.
                                    Handler().postDelayed(runable, 300)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    // Gson parse errors show the internet error dialog as well as clearing the
                    // loading flag.
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    activity.showInternetErrorDialog()
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    activity.showInternetErrorDialog()
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * OkHttp calls this when no response arrives. It clears the loading flag and builds a dialog
     * from the mainConfig texts.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.adapter.setLoaded() }
        val failedAlert = GeneralDialogFragment.newInstance(
                activity.mainConfig.alertInternetBrokenServicesTitle,
                activity.mainConfig.alertInternetBrokenServicesMessage,
                activity.mainConfig.internetBrokenServicesActionTitleOne,
                activity.mainConfig.internetBrokenServicesActionTitleTwo)
        // Any exception thrown while showing the dialog is caught and logged, so it does not
        // escape the callback.
        try {
            failedAlert.show(activity.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
    }
}
