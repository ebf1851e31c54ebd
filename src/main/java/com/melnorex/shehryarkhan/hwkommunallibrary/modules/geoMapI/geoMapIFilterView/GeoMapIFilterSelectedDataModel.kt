/*
 * Filter entry with a title and id; isSelected is left out of equals and hashCode.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

import java.io.Serializable

data class GeoMapIFilterSelectedDataModel(var title: String,
                                       var id: Int) : Serializable {

    var isSelected = false
}
