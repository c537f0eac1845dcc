/*
 * Models one channel or paper entry parsed by Gson from keys such as _id, image_url and
 * paper_paid, plus unannotated fields (tag, flag, primaryLanguage, sortKey) that Gson matches by
 * field name. Natural ordering goes through compareIdentity, which sorts by id and then by name.
 * The companion exposes NameComparator for lower-cased name order and LanguageComparator for order
 * by languageStg text.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChannelItem : Serializable, Comparable<ChannelItem> {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null


    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("state_id")
    var stateId: String? = null

    @SerializedName("page_img_thumb")
    var pageImgThumb: String? = null

    @SerializedName("paper_paid")
    var paperPaid: String? = null

    @SerializedName("last_uploaded")
    var lastUploaded: String? = null

    var tag: String? = null

    @SerializedName("discount")
    var discount: String? = null

    var flag = false

    var primaryLanguage: String? = ""

    /**
     * Starts as an empty LanguageString and cannot be replaced from outside; LanguageComparator
     * sorts on its toString.
     */
    var languageStg: LanguageString = LanguageString()
        private set

    private var languageList: LanguageList = LanguageList()

    var sortKey: String? = "0"

    private var position: Int? = 0

    class LanguageString : Serializable {
        @SerializedName("language")
        var language: String? = null

        override fun toString(): String {
            return "LanguageString(language=$language)"
        }
    }

    class LanguageList : Serializable {
        @SerializedName("language")
        private var language: ArrayList<String>? = null

        override fun toString(): String {
            return "LangaugeList(language=$language)"
        }

    }

    constructor()

    // Builds an item whose id and name are both the given name
    constructor(name: String, tag: String) {
        this.name = name
        this.id = name
        // The second argument is stored in type, so the tag field stays null.
        this.type = tag
    }

    override fun compareTo(other: ChannelItem): Int {
        return compareIdentity(other)
    }

    /**
     * Returns 0 only when both id and name match; otherwise orders by id, then name.
     */
    fun compareIdentity(other: ChannelItem): Int {
        return if (other.id == id && other.name == name) {
            0
        } else {
            // Nulls sort before non-null values. For example, ids "a" and "b" give a negative
            // result, and equal ids "a" with names "x" and "y" give a negative result from the
            // name.
            compareValuesBy(this, other, { it.id }, { it.name })
        }
    }

    companion object {
        val nameComparator: Comparator<ChannelItem> = NameComparator
        val languageComparator: Comparator<ChannelItem> = LanguageComparator
    }

    override fun toString(): String {
        return "ChannelItem(_id=$id, name=$name, language1=$primaryLanguage, langaugeStg=$languageStg, langaugeList=$languageList)"
    }
}
