/*
 * Holds the data for one collapsible block. The title, the HTML description and the Int view type
 * are set at construction. The remaining fields start as empty or false and are filled in
 * afterwards. The class is Serializable so an instance can be passed through Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import java.io.Serializable

data class OrganisationCollapseBlockObjectModel(
    var titleText: String,
    var descriptionHtml: String,
    var viewType: Int
) : Serializable {
    /**
     * Starts collapsed. Because it is declared outside the constructor, it is left out of equals,
     * hashCode, copy and toString.
     */
    var isExpanded = false
    var servicesOnlineProcess: Boolean = false
    /**
     * These address, organisation and contact strings default to empty, so a field that was never
     * set reads as "" rather than null.
     */
    var addressModuleTitle: String = ""
    var addressModuleStreet: String = ""
    var addressModuleHouseNumber: String = ""
    var addressModulePostalCode: String = ""
    var addressModulePlace: String = ""
    var addressModuleTelephone: String = ""
    var addressModuleFax: String = ""
    var addressModuleEmail: String = ""
    var addressLModuleTitle: String = ""
    var addressLModuleStreet: String = ""
    var addressLModuleHouseNumber: String = ""
    var addressLModulePostalCode: String = ""
    var addressLModulePlace: String = ""
    var organisationModuleStreet: String = ""
    var organisationModuleHouseNumber: String = ""
    var organisationModulePost: String = ""
    var organisationModulePlace: String = ""
    var contactModuleFirstName: String = ""
    var contactModuleLastName: String = ""
    var contactModuleposition: String = ""
    var contactModuleImageUrl: String = ""
        set(value) {
            field = value
        }
}
