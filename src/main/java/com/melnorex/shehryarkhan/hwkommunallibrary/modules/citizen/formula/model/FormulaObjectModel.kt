/*
 * Holds a title, details URL and view-type number, with no Gson mapping.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model

import java.io.Serializable

data class FormulaObjectModel(var titleText: String, var detailsUrl: String, var viewType: Int) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it; it
     * starts false.
     */
    var isExpanded: Boolean = false
}
