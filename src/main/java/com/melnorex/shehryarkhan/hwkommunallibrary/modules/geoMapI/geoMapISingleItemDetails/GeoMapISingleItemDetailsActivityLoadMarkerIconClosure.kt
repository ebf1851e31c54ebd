/*
 * An empty RequestOptions subclass that adds nothing to the Glide defaults it inherits.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import com.bumptech.glide.request.RequestOptions

internal class GeoMapISingleItemDetailsActivityLoadMarkerIconClosure : RequestOptions()
