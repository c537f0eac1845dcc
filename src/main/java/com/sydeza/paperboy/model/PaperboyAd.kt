/*
 * Serializable ad record filled in by app code: a kind code, paper name and type, page number,
 * link URLs and ids.
 */
package com.sydeza.paperboy.model

import java.io.Serializable

class PaperboyAd : Serializable {

    var adKind: Int? = 0
    var paperName: String? = ""
    var type: String? = ""
    var pageNo: Int? = 0
    var url: String? = null
    var targetAdUrl: String? = null
    var adId: String? = null
    var newsPaperId: String? = null
    /**
     * width and height are floats, while calWidth and calHeight are separate integer sizes. All
     * four start at 0 and are set independently by callers.
     */
    var width: Float = 0f
    var height: Float = 0f
    var calWidth: Int = 0
    var calHeight: Int = 0

    override fun toString(): String {
        return "PaperboyAdsList(isAdOrBannerOrTuneAds=$adKind, paperName=$paperName, type=$type, pageNo=$pageNo, url=$url, targetAdUrl=$targetAdUrl, adId=$adId, newsPaperId=$newsPaperId, width=$width, height=$height, calWidth=$calWidth, calHeight=$calHeight)"
    }


}
