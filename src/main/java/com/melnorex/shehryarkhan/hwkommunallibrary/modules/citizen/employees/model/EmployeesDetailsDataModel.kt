/*
 * Wraps a single employee response: the employee record under "singleItem" and the reply's
 * "status" text.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EmployeesDetailsDataModel(

    @Expose
    @SerializedName("singleItem")
    var singleItem: EmployeeSingleItemEntity,
    @Expose
    @SerializedName("status")
    var status: String

) : Serializable
