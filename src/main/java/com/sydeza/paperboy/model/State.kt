/*
 * Serializable Gson model of a state with an ID, a name and an image URL. Its code field is
 * matched by its own name.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class State : Serializable {
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    var code: String? = null
    @SerializedName("image_url")
    var imageUrl: String? = null
}
