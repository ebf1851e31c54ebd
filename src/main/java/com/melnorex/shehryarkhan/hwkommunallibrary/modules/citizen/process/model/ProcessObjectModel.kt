/*
 * List row pairing a title and details URL with a view-type code.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model

import java.io.Serializable

data class ProcessObjectModel(
    var titleText: String,
    var detailsUrl: String,
    var viewType: Int
) : Serializable {
    /**
     * This is a body property, so equals, hashCode, toString and copy ignore it, and copy always
     * starts it at false.
     */
    var isExpanded: Boolean = false
}
