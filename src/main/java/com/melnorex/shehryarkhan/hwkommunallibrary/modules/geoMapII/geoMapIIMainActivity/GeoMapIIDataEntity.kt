/*
 * Holds one shape record parsed by Gson: a type string, an ordered list of coordinate pairs and an
 * options object.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIDataEntity constructor(

    @SerializedName("type")
    @Expose
    val type: String,
    @SerializedName("coords")
    @Expose
    var coordsEntity: List<GeoMapIICoordsEntity>,
    @SerializedName("options")
    @Expose
    var options: GeoMapIIOptionsEntity

    ) : Serializable
