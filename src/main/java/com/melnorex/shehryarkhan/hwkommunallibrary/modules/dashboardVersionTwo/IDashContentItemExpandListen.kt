/*
 * Callback that reports an item ID and whether to expand it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

interface IDashContentItemExpandListen {
    fun dashContentExpandOnly (uniqueIDFetch: Int, expand: Boolean)
}
