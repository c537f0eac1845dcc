/*
 * Serializable Gson model of one page of a paper, linking it to its newspaper and its page URL.
 * cachedPath and adOrBanner have no @SerializedName.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaperPage : Serializable {
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("news_paper_id")
    var newspaperId: String? = null
    @SerializedName("page_no")
    var pageNo: String? = null
    @SerializedName("add_url")
    var addUrl: String? = null
    @SerializedName("page_url")
    var pageUrl: String? = null
    @SerializedName("last_uploaded")
    var lastUploaded: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("type")
    var type: String? = null
    var cachedPath: String? = null
    /**
     * As a lateinit property, reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adOrBanner: String
}
