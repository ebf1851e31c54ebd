/*
 * Predicate that is true for any non-empty string, such as a word left after splitting; "" gives
 * false, while " " gives true.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem

internal object GeoMapIClusterRendererStringToWordsClosure : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }
}
