/*
 * A selectable filter entry. isSelected is declared in the body, so equals and hashCode ignore it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView

import java.io.Serializable

data class GeoMapIIFilterSelectedDataModel(var title: String, var id: Int):Serializable {
    var isSelected : Boolean = false
}
