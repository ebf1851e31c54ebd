/*
 * Holds a title and id plus a selection flag that the filter adapter changes.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import java.io.Serializable

data class AbfallTypeFilterSelectedDataModel(
    var title: String,
    var id: Int
):Serializable{
    /**
     * Because it is declared in the body, equals, hashCode and copy ignore it. It starts as false.
     */
    var isSelected:Boolean = false
}
