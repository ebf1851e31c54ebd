/*
 * Pairs a filter title and id with a selection flag that is left out of equals and hashCode.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

import java.io.Serializable

data class GastronomieFilterSelectedDataModel(
        var title: String,
        var id: Int
): Serializable{
    var isSelected: Boolean = false
}
