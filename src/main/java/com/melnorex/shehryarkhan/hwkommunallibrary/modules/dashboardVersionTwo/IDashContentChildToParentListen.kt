/*
 * Callback that passes an item's unique ID and its expand state upward.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

interface IDashContentChildToParentListen {
    fun dashContentPassData(uniqueID: Int, expand: Boolean)
}
