/*
 * Holds one collapsible content block, with its title, HTML description and an integer view type.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import java.io.Serializable

data class CircumstancesCollapseBlockObjectModel(
        var titleText: String,
        var descriptionHtml: String,
        var viewType: Int
) : Serializable {
    /**
     * Body properties are excluded from equals, hashCode, copy and toString.
     */
    var isExpanded: Boolean = false
    var servicesOnlineProcess: Boolean = false

}
