/*
 * Carries third-party ad settings parsed by Gson: an admob block whose android string is the only
 * value held. Both levels are nullable and read-only outside.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThirdPartyAds {

    class AdmobConfig {

        @SerializedName("android")
        @Expose
        var android: String? = null
            private set
    }

    @SerializedName("admob")
    @Expose
    var admob: AdmobConfig? = null
        private set
}
