/*
 * Maps the JSON key micrositelayout to a list for Gson.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, so the whole layout can travel in an Intent or Bundle.
 */
data class DashboardMicrositeLayoutModel(
        @Expose
        @SerializedName("micrositelayout")
        var micrositelayoutEntity: List<MicrositelayoutPreEntity>) : Serializable {

}
