package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model class for the dashboard configuration
 */
data class DashboardConfigObjectModel (
    @SerializedName("dashboard")
    @Expose
    var dashboardEntity: List<DashboardEntity>
): Serializable
