/*
 * Glide RequestOptions subclass that adds no members; only code in this module can construct it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem

import com.bumptech.glide.request.RequestOptions

class GeoMapIClusterRendererOnClusterItemRenderedClosure internal constructor() : RequestOptions()
