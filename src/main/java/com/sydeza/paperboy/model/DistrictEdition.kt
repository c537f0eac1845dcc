/*
 * Serializable district edition that Gson fills from the `_id`, `name` and `state` keys, so it can
 * be passed between components as one object.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DistrictEdition : Serializable {
    @SerializedName("_id")
    var districtId: String? = null
    @SerializedName("name")
    var districtName: String? = null
    @SerializedName("state")
    var state: String? = null
    /** The edition's name under the name the adapters read. */
    val name: String? get() = districtName

    /**
     * The printed form starts with PBDistrictEditionEntity rather than the class name, so searches
     * through logs must use that prefix.
     */
    override fun toString(): String {
        return "PBDistrictEditionEntity(districtId=$districtId, districtName=$districtName, state=$state)"
    }


}
