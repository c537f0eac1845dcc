/*
 * Serializable edition record whose fields mostly default to empty strings or zero. Its natural
 * ordering follows `sequence`, so sorting a list of editions arranges them by that field alone.
 */
package com.sydeza.paperboy.model

import java.io.Serializable

class EditionData : Serializable, Comparable<EditionData> {
    var name: String? = ""
    var slug: String? = ""
    var url: String? = ""
    var thumbnail: String = ""
    var sortOrder: String = ""
    var date: String = ""
    var time: String = ""
    var language: String = ""
    var country: String = ""
    var region: String = ""
    var city: String? = ""
    var zip: String? = ""
    var phone: String = ""
    var rank: Int? = 0
    var score: Int? = 0
    var priority: Int? = 0

    var active: Boolean = true
    var tag: String = ""
    var category: String = ""
    var source: String = ""
    var note: String = ""
    var extra: String = ""
    var label: String = ""
    var hint: String? = ""
    var sequence: Int = 0
    var selected = false

    override fun compareTo(other: EditionData): Int {
        // The result is the difference of the two sequences: for example, 2 against 5 gives -3, so
        // the edition with 2 sorts first, and equal sequences give 0.
        return this.sequence - other.sequence
    }
}
