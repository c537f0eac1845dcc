/*
 * Serializable language entry in which Gson maps only `name` and isAdded is an extra flag. The
 * companion supplies a case-insensitive comparator for sorting entries by name.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Comparator

class LanguageNameEntity : Serializable {

    @SerializedName("name")
    @Expose
    var name: String? = null

    var isAdded: Boolean? = false

    override fun toString(): String {
        return "LanguageNameEntity(name=$name, isAdded=$isAdded)"
    }

    companion object {
        val comparator: Comparator<LanguageNameEntity>
            get() = nameComparator

        /**
         * Lowercases both names before comparing, so "Hindi" and "hindi" compare as equal. A null
         * name throws at the !! operator.
         */
        private val nameComparator = Comparator<LanguageNameEntity> { lhsName, rhsName ->
            lhsName.name!!.toLowerCase().compareTo(rhsName.name!!.toLowerCase())
        }
    }
}
