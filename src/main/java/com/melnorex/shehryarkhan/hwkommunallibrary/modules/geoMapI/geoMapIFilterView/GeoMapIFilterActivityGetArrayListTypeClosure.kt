package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

import com.google.gson.reflect.TypeToken

/**
 * Extends Generic class "TypeToken" to get type of our filter data
 */
class GeoMapIFilterActivityGetArrayListTypeClosure internal constructor(): TypeToken<List<GeoMapIFilterSelectedDataModel>>()
