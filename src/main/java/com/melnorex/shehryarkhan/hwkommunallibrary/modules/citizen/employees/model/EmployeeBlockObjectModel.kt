/*
 * Serializable list-item model: the constructor's title, details and viewType drive equals,
 * hashCode and copy, while the body fields, defaulting to empty strings, false or zero, are left
 * out of them.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model

import java.io.Serializable

data class EmployeeBlockObjectModel(
    var titleText: String,
    var details: String,
    var viewType: Int
): Serializable {


    var position: String = ""
    var isExpanded: Boolean = false
    var servicesOnlineProcess: Boolean = false
    var screenHeight:Int = 0
    var screenWidth:Int = 0
    var faxString: String = ""
    var buildingString: String = ""
    var organisationModuleStreet: String = ""
    var organisationModuleHouseNumber: String = ""
    var organisationModulePost: String = ""
    var organisationModulePlace: String = ""



}
