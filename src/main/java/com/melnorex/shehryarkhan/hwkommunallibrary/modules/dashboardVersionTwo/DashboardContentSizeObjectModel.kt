/*
 * Serializable model pairing a content id with an image URL and view height.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import java.io.Serializable

data class DashboardContentSizeObjectModel(var uniqueIDFetch : Int,
                                           var urlImage: String,
                                           var viewHeight: Float

) : Serializable{
    /**
     * Declared in the body, so Kotlin leaves it out of equals, hashCode and copy.
     */
    var isExpanded=false
}
