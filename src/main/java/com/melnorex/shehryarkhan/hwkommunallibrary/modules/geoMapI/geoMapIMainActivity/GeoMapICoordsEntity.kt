/*
 * Holds one point as lat and lng Doubles, which Gson reads from the JSON keys of the same names;
 * GeoMapIDataEntity keeps a list of these under coords.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapICoordsEntity(@Expose
                            @SerializedName("lat")
                            val lat: Double,
                            @Expose
                            @SerializedName("lng")
                            val lng: Double) : Serializable
