/*
 * Handles the OkHttp reply to a refresh request. The body is read as a string: an HTML page counts
 * as a server error, and anything else is parsed by Gson into an AbfallDataModel whose items are
 * appended to the activity's list on the UI thread. Every error and failure path goes through
 * stopRefreshing, so the adapter's loading state and the swipe spinner are always reset.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

class AbfallMainActivityDoRefreshClosure1x1(private val activity: AbfallMainActivity) : Callback {

	override fun onResponse(call: Call, response: Response) {


		response.body?.string()?.let { resultJsonString ->

			GsonBuilder().create()?.let { gson ->
				try {
					//if server shows error, return html
					// <!doctype html> .....................
					if (resultJsonString.startsWith("<")) {
						// server error

						activity.config.showCustomDialogForServerError(activity)
						stopRefreshing()

					} else {

						gson.fromJson(resultJsonString, AbfallDataModel::class.java)?.let {

							activity.runOnUiThread {
							// Items are copied inside runOnUiThread, so the list behind the
							// adapter is only changed on the UI thread.
							for (i in 0 until it.itemsEntity.size) {
								activity.abfallItems.add(it.itemsEntity[i])
							}



								// Reports the whole list as inserted from position 0; for example,
								// 5 items appended to an empty list give positions 0 to 4.
								activity.adapter.notifyItemRangeInserted(0, activity.abfallItems.size)
								activity.adapter.setLoaded()

								// Stopping swipe refresh
								activity.swipeToRefreshLayout.isRefreshing = false

								// check if no data was fetched.
								if (it.itemsEntity.isEmpty()) {
									(activity.findViewById<SwipeRefreshLayout>(R.id.abfall_swipeContainer)).isEnabled = false
									activity.noItemsFetchedTextView.visibility = View.VISIBLE
								} else {
									(activity.findViewById<SwipeRefreshLayout>(R.id.abfall_swipeContainer)).isEnabled = true
									activity.noItemsFetchedTextView.visibility = View.GONE
								}


							}

						}
					}
				} catch (e: JSONException) {
					e.printStackTrace()
					stopRefreshing()
				} catch (e: IllegalStateException) {
					e.printStackTrace()
					stopRefreshing()
					activity.showInternetErrorDialog()
				} catch (e: JsonSyntaxException) {
					e.printStackTrace()
					stopRefreshing()
					activity.showInternetErrorDialog()
				}
			}
		}
	}

	/**
	 * Posts to the UI thread because OkHttp delivers enqueued callbacks on a background thread.
	 */
	private fun stopRefreshing() {
		activity.runOnUiThread {
			activity.adapter.setLoaded()
			activity.swipeToRefreshLayout.isRefreshing = false
		}
	}

	override fun onFailure(call: Call, e: IOException) {
		e.printStackTrace()
		println("failed")
		stopRefreshing()
		activity.showInternetErrorDialog()
	}
}
