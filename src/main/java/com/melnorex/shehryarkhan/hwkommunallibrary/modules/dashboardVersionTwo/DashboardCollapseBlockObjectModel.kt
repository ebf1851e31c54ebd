/*
 * Holds one collapsible dashboard block; only the three constructor values take part in the
 * generated equals, hashCode and copy, so the body fields below are set after construction.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks

import java.io.Serializable

/**
 * Model class for a collapsible dashboard block
 */
data class DashboardCollapseBlockObjectModel (
    var titleText: String,
    var descriptionHtml: String,
    var viewType: Int
): Serializable {
    var isExpanded: Boolean = false
    var uniqueIDFetch: Int = 0
    /**
     * Starts as an empty list until child links are assigned.
     */
    var childItems: List<ContentLinks> = arrayListOf()
    var tintColorContent:  String = ""
    var topImageUrl:  String = ""
    var dashboardImageName:  String = ""
    var organisationModulePlace:  String = ""
    var dividerLine: Boolean = true
}
