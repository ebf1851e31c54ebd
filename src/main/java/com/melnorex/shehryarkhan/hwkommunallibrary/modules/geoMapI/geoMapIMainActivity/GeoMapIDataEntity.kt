/*
 * Pairs the GeoMapIOptionsEntity read from the JSON key options with the points under coords;
 * @SerializedName links that key to the differently named coordsEntity property.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIDataEntity(@Expose
                          @SerializedName("options")
                          var options: GeoMapIOptionsEntity,
                          @Expose
                          @SerializedName("coords")
                          var coordsEntity: List<GeoMapICoordsEntity>
                          ) : Serializable
