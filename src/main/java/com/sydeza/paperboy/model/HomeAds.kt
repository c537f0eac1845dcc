/*
 * Groups the ad payload parsed by Gson: ads, app banners, third-party ad settings and a full-page
 * block. Each is nullable when absent and, unlike most models here, publicly settable.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeAds {

    @SerializedName("ads")
    @Expose
    var ads: List<AdItem>? = null
    @SerializedName("appBanners")
    @Expose
    var appBanners: List<AppBanner>? = null
    @SerializedName("thirdPartyAds")
    @Expose
    var thirdPartyAds: ThirdPartyAds? = null
    @SerializedName("fullPage")
    @Expose
    var fullPage: FullPage? = null
}
