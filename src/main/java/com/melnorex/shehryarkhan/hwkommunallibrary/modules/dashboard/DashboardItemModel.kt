/*
 * Data holder for a dashboard module's id, title and optional picture.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard

data class DashboardItemModel(var moduleId: Int,var moduleTitle: String, var modulePicture: Int?) {
    /**
     * The no-argument form gives 0, "" and null.
     */
    constructor() : this(0, "",null){

    }
}
