/*
 * Builds the custom info window for Google Maps markers from one layout that is inflated once and
 * reused for every marker. getInfoWindow writes the marker's title and snippet into that view. It
 * then picks the container's width and height by comparing the lengths of the two strings with
 * textStringLimit, and collapses or restores the details line depending on whether the snippet is
 * empty. The same view is returned each time, so settings made for one marker carry over to later
 * markers unless a later call overwrites them. Whenever a text of 28 or more characters triggers
 * the dp conversion, the context must be an AppCompatActivity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate

/**
 * Create our own InfoWindow
 */

class CustomMarkerInfoWindow(private val context: Context) : GoogleMap.InfoWindowAdapter {

    private var layoutInflater: LayoutInflater

    init {
        layoutInflater = LayoutInflater.from(context.applicationContext)
    }

    private var markerItemView: View
    private lateinit var param: LinearLayout.LayoutParams

    init {
        markerItemView = layoutInflater.inflate(R.layout.default_info_window_single, null)
    }

    /**
     * Property initializers and init blocks run in declaration order, so this reads the height
     * from a layout that is already inflated. It is kept once so that the details line can be
     * restored after an empty snippet has collapsed it to 0.
     */
    private val detailsDefaultHeight: Int =
        markerItemView.findViewById<TextView>(R.id.default_info_window_marker_details_textView).layoutParams.height

    override fun getInfoWindow(marker: Marker): View {
        val infoWidowLayout = markerItemView.findViewById<LinearLayout>(R.id.default_info_window_marker_linearLayout)
        val titleView = markerItemView.findViewById<TextView>(R.id.default_info_window_marker_title_textView)
        val detailsView = markerItemView.findViewById<TextView>(R.id.default_info_window_marker_details_textView)
        val title = marker.title ?: ""
        val snippet = marker.snippet ?: ""
        titleView.text = title
        detailsView.text = snippet

        // The branch is chosen by comparing lengths with 28. If both are under 28, the window
        // wraps its content. A title of 28 or more with a snippet of at most 28 gives a 260 dp
        // width. If both are 28 or more, the window is 260 by 95 dp. A short title with a long
        // snippet also gives a 260 dp width. Example: a 30-character title with a snippet of
        // exactly 28 takes the second branch, not the third.
        if (title!!.length < textStringLimit && snippet!!.length < textStringLimit) {

            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            infoWidowLayout.layoutParams = param

            infoWidowLayout.requestLayout()


        } else if (title.length >= textStringLimit && snippet!!.length <= textStringLimit) {

            val helperDate = HelperDate()
            val infoWinWidthInPixels: Int =
                helperDate.dpsToPixels(context as AppCompatActivity, 260)

            param = LinearLayout.LayoutParams(
                infoWinWidthInPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            infoWidowLayout.layoutParams = param

            infoWidowLayout.requestLayout()


        } else if (title.length >= textStringLimit && snippet!!.length >= textStringLimit) {

            val helperDate = HelperDate()
            val infoWinWidthInPixels: Int =
                helperDate.dpsToPixels(context as AppCompatActivity, 260)

            val helperDate1 = HelperDate()
            val infoWinHeightInPixels: Int =
                helperDate1.dpsToPixels((context as Activity), 95)

            param = LinearLayout.LayoutParams(
                infoWinWidthInPixels,
                infoWinHeightInPixels
            )

            infoWidowLayout.layoutParams = param

            // Each text is limited to two lines ending in an ellipsis so that both fit inside the
            // fixed 95 dp height.
            titleView.maxLines = 2
            titleView.ellipsize = TextUtils.TruncateAt.END

            detailsView.maxLines = 2
            detailsView.ellipsize = TextUtils.TruncateAt.END

            infoWidowLayout.requestLayout()


        } else {

            val helperDate = HelperDate()
            val infoWinWidthInPixels: Int =
                helperDate.dpsToPixels(context as AppCompatActivity, 260)

            param = LinearLayout.LayoutParams(
                infoWinWidthInPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            infoWidowLayout.layoutParams = param

            infoWidowLayout.requestLayout()

        }

        // A height of zero hides the empty details line. The else branch puts the default height
        // back, because the reused view may still carry 0 from an earlier marker.
        if (snippet!!.isEmpty()) {
            detailsView.layoutParams.height = 0
            detailsView.requestLayout()
        } else if (detailsView.layoutParams.height != detailsDefaultHeight) {
            detailsView.layoutParams.height = detailsDefaultHeight
            detailsView.requestLayout()
        }
        return markerItemView
    }

    override fun getInfoContents(marker: Marker): View? {
        // Returning null here is fine because getInfoWindow never returns null, so the map uses
        // that whole custom window.
        return null
    }

    companion object {
        private const val textStringLimit = 28
    }
}
