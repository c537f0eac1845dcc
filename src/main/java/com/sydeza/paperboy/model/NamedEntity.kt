/*
 * Serializable id and name pair read from the _id and name keys; outside code cannot set either.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NamedEntity : Serializable {

    @SerializedName("_id")
    var id: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set
}
