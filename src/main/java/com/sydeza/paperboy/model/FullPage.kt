/*
 * Describes a full-page banner block parsed by Gson: an id, a date, a product id and a list of
 * banners. Each banner holds a urls object with a nullable page number, a location URL and a
 * target URL. Every property has a private setter, so callers only read values that
 * deserialization filled in.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FullPage {

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("fullPageBanners")
    @Expose
    var fullPageBanners: List<FullPageBanner>? = null
        private set
    @SerializedName("date")
    @Expose
    var date: String? = null
        private set
    @SerializedName("productId")
    @Expose
    var productId: String? = null
        private set
    /**
     * width and height carry no SerializedName, so Gson matches them by field name. Both default
     * to 0, and nothing here assigns them.
     */
    var width: Int? = 0
        private set
    var height: Int? = 0
        private set

    class FullPageBanner {

        @SerializedName("urls")
        @Expose
        var urls: FullPageUrls? = null
            private set

        override fun toString(): String {
            return "FullPageBanners(urls=$urls)"
        }
    }

    class FullPageUrls {

        @SerializedName("page")
        @Expose
        var page: Int? = null
            private set
        @SerializedName("locationUrl")
        @Expose
        var locationUrl: String? = null
            private set
        @SerializedName("targetUrl")
        @Expose
        var targetUrl: String? = null
            private set

        override fun toString(): String {
            return "Urls(locationUrl=$locationUrl, targetUrl=$targetUrl, page=$page)"
        }
    }

}
