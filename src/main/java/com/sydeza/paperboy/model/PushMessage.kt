package com.sydeza.paperboy.model

/**
 * A push message's data (FCM) or additional data (OneSignal). Most fields are named after the
 * AppConstants.PushKeys key they are read from; appVersion holds paperVersionKey. Fields are
 * nullable but start as empty strings, so unset values read "" rather than null.
 */
class PushMessage {
    var title: String? = ""
    var body: String? = ""
    var paperBig: String? = ""
    var email: String? = ""
    var pShow: String? = ""
    /**
     * A string rather than a Boolean; it starts as "true".
     */
    var paperSound: String? = "true"
    var playout: String? = ""
    var city: String? = ""
    var paperThumb: String? = ""
    var paperName: String? = ""
    var paperType: String? = ""
    var paperId: String? = ""
    var pName: String? = ""
    var pType: String? = ""
    var lastUpdateTime: String? = ""

    var paperIdAlt: String? = ""
    var lastUploadedTime: String? = ""
    var appVersion: String? = ""
    var paperUrl: String? = ""
    var paperNumber: String? = ""

    var previewPaper: Boolean? = false

    var validTill: String? = ""
    var sid: String? = ""
    var pOffer: String? = ""
    var pDeeplink: String? = ""

    // The new issue's paper name (paperNameAltKey): the new-issue message puts it in paperBig.
    val paperNameAlt: String? get() = paperBig
}
