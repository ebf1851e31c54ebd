/*
 * Describes one collapsible block through a title, an HTML description and a viewType integer from
 * the constructor, plus contact, address and isExpanded fields that are set after construction.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import java.io.Serializable

data class ServiceCollapseBlockObjectModel (
        var titleText: String,
        var descriptionHtml: String,
        var viewType: Int):Serializable{


    // used to put data from ContactModule
    var contactModuleFirstName:String = ""
    var contactModuleLastName:String = ""
    var contactModuleposition:String = ""
    var contactModuleImageUrl:String = ""

    // used to put data from OrganisationModule
    var organisationModuleStreet = ""
    var organisationModuleHouseNumber = ""
    var organisationModulePost = ""
    var organisationModulePlace = ""
        set(value) {
            field = value
        }

    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and a copy starts with false.
     */
    var isExpanded:Boolean = false
}
