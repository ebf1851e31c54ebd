/*
 * Predicate that returns true only for non-empty strings, so filtering with it drops empty
 * entries.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.geoMapIIClusterItem

internal object GeoMapIIClusterRendererStringToWordsClosure : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }

}
