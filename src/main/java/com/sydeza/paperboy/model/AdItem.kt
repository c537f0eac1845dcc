package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One entry of the "ads" array: paymentReference carries the page number it belongs to, bannerLink
 * its image and target.
 */
class AdItem {

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("paymentReference")
    @Expose
    var paymentReference: PaymentReference? = null
        private set
    @SerializedName("bannerLink")
    @Expose
    var bannerLink: BannerLink? = null
        private set
}
