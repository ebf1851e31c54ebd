/*
 * Handles the OkHttp response for one "load more" page of the formula list and appends the new
 * rows to the list the activity shares with its adapter. The body is read on OkHttp's worker
 * thread, and an HTML body is routed to the server-error dialog. Any other body is parsed with
 * Gson and flattened into one header row per item, followed by that item's child rows, inside
 * runOnUiThread. beforeCount is the list size captured before the request; comparing it with the
 * size afterwards either shows a one-time "no more items" toast or scrolls to the first new row.
 * The success path, the HTML path and the caught errors call setLoaded so the adapter's scroll
 * listener can request another page.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities

import android.os.Handler
import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.smoothSnapToPosition
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model.FormulaDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model.FormulaObjectModel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException

class FormulaMainActivityOnLoadMoreClosure2x1(
    private val activity: FormulaMainActivity,
    private val beforeCount: Int
) : Callback {


    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // string() reads the whole body into memory; the callback returns early when the response
        // has no body.
        val data = response.body?.string() ?: return
        val gson = GsonBuilder().create()
        try {
            when {
                // An HTML body is treated as a server error page
                data.startsWith("<")  -> {
                    activity.config.showCustomDialogForServerError(activity)
                    // onResponse runs on an OkHttp worker thread, so adapter state is changed only
                    // through runOnUiThread.
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                }
                else -> {
                    val tobeFrom = FormulaDataModel::class.java
                    // Gson returns null for an empty body, which ends the callback here; malformed
                    // JSON throws instead and is handled by the catch blocks below.
                    val getPerson = gson.fromJson(data, tobeFrom)
                        ?: return
                    // The list backs the adapter, so it is mutated and the adapter is notified on
                    // the UI thread in one block.
                    activity.runOnUiThread {
                        for (i in getPerson.itemsEntity.indices) {
                            // Each item adds a header row with an empty url, even when it has no
                            // child forms, so a page made only of such items still grows the list.
                            activity.formulaBlockObjectModel.add(
                                FormulaObjectModel(
                                    getPerson.itemsEntity[i].bezeichnung,
                                    "",
                                    activity.TYPE_TOP_HEADER
                                )
                            )
                            if (getPerson.itemsEntity[i].formulareEntity.isEmpty()) {
                                Log.e("onLZero8ie", "caled")
                            } else {
                                // Child rows keep their url, so only TYPE_CHILD rows carry a link.
                                for (j in getPerson.itemsEntity[i].formulareEntity) {
                                    activity.formulaBlockObjectModel.add(
                                        FormulaObjectModel(
                                            j.bezeichnung,
                                            j.url,
                                            activity.TYPE_CHILD
                                        )
                                    )
                                    Log.e("renObject8i", j.bezeichnung.toString())
                                }
                            }
                            Log.e("loadMore8i", getPerson.itemsEntity[i].toString())
                        }
                        //notify DataSetChanged
                        activity.adapter.notifyDataSetChanged()
                        // The loading flag is cleared only after the new rows are in the adapter,
                        // so the scroll listener cannot request the next page against the old
                        // count.
                        activity.adapter.setLoaded()
                        val afterCount = activity.formulaBlockObjectModel.size
                        Log.e("bafterrrd", "afterCount$afterCount")
                        // Equal counts mean the page added no rows; for example, beforeCount 10
                        // and an empty itemsEntity leave afterCount at 10.
                        if (this.beforeCount == afterCount) {
                            // noMoreItemsOnceSnack limits the toast to one showing per run of
                            // empty pages.
                            if (!activity.noMoreItemsOnceSnack) {
                                activity.noMoreItemsOnceSnack = true
                                Toast.makeText(
                                    activity, activity.mainConfig.noMoreItemText.toString(), Toast.LENGTH_LONG
                                ).show()
                            } else {
                                Log.e("snackbar", "already displayed")
                            }
                        } else {
                            // A page that adds rows re-arms the toast for the next empty page.
                            activity.noMoreItemsOnceSnack = false
                            // Handler() binds to the looper of the current thread, which is the UI
                            // thread inside runOnUiThread.
                            val handler = Handler()
                            handler.postDelayed({
                                val recyclerView = activity.findViewById<RecyclerView>(R.id.formulaRecyclerView)
                                val recyclerViewLayoutManger = activity.findViewById<RecyclerView>(R.id.formulaRecyclerView)
                                // beforeCount is the index of the first added row: with rows 0 to
                                // 9 already present and one item with 3 forms added, afterCount is
                                // 14 and the list snaps to the new header at 10.
                                recyclerView.smoothSnapToPosition(recyclerViewLayoutManger, activity, this.beforeCount)
                            }, 300)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A JSONException only releases the loading flag, without showing any dialog.
            activity.runOnUiThread { activity.adapter.setLoaded() }
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            activity.runOnUiThread { activity.adapter.setLoaded() }
            // State and Gson syntax errors release the flag and also show the internet error
            // dialog.
            activity.showInternetErrorDialog()
            e.printStackTrace()
        } catch (e: JsonSyntaxException) {
            activity.runOnUiThread { activity.adapter.setLoaded() }
            activity.showInternetErrorDialog()
            e.printStackTrace()
        }
    }



    /**
     * Runs on an OkHttp worker thread when the request fails at the network level; it releases the
     * loading flag, then shows a two-action dialog built from mainConfig texts.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.adapter.setLoaded() }
        var fragment = GeneralDialogFragment.newInstance(
            activity.mainConfig.alertInternetBrokenServicesTitle,
            activity.mainConfig.alertInternetBrokenServicesMessage,
            activity.mainConfig.internetBrokenServicesActionTitleOne,
            activity.mainConfig.internetBrokenServicesActionTitleTwo
        )
            // Any exception from show is caught, for example when the activity's state is already
            // saved, so a failed request cannot crash the app.
            try {
                fragment.show(activity.supportFragmentManager, "dialog")
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e("e", Unit.toString())
            }
    }
}
