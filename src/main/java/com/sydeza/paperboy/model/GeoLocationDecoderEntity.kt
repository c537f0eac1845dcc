/*
 * Gson model of a geocoding response: a status string and a list of results. Each result carries a
 * formatted address, a place ID and address components. Each component has a long name, a short
 * name and type tags. Every field carries @Expose, which Gson applies only when it is built to
 * skip fields that lack that annotation.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeoLocationDecoderEntity {
    @SerializedName("results")
    @Expose
    var results: List<GeoResult>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * Declared inner, so each instance holds a reference to an enclosing GeoLocationDecoderEntity.
     */
    inner class GeoResult {

        @SerializedName("address_components")
        @Expose
        var addressComponents: List<GeoLocationDecoderEntity.AddressComponent>? = null

        @SerializedName("formatted_address")
        @Expose
        var formattedAddress: String? = null

        @SerializedName("place_id")
        @Expose
        var placeId: String? = null

        override fun toString(): String {
            return "Result(addressComponents=$addressComponents, formattedAddress=$formattedAddress, placeId=$placeId)"
        }
    }

    inner class AddressComponent {

        @SerializedName("long_name")
        @Expose
        var longName: String? = null

        @SerializedName("short_name")
        @Expose
        var shortName: String? = null

        @SerializedName("types")
        @Expose
        var types: List<String>? = null

        override fun toString(): String {
            return "AddressComponent(longName=$longName, shortName=$shortName, types=$types)"
        }
    }

    override fun toString(): String {
        return "GeoLocationDecoderEntity(results=$results, status=$status)"
    }
}
