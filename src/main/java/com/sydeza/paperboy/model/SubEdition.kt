/*
 * Serializable Gson model of a sub-edition, holding only its `_id` and `name`.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SubEdition : Serializable {
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
}
