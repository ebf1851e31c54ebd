package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView

import com.google.gson.reflect.TypeToken

/**
 * Type token for deserializing a list of [GeoMapIIFilterSelectedDataModel]
 */
class GeoMapIIFilterActivityGetArrayListTypeClosure internal constructor() : TypeToken<List<GeoMapIIFilterSelectedDataModel>>()
