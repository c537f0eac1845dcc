/*
 * Holds a placement ID and a site ID, which Gson reads from JSON keys that contain spaces.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

class AdPlacement {

    @SerializedName("Placement ID")
    val placementId: Long = 0

    @SerializedName("Site ID")
    val siteId: String = ""

}
