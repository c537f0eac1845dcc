package com.sydeza.paperboy.utils

/**
 * What SocialAppShareActivity reads: the extra keys, the share types, the app's link and the
 * target apps.
 */
object ShareKeys {
    const val shareTypeKey = "share_type"
    const val generateUrlKey = "share_link"
    const val whatsappShare = 1
    const val facebookShare = 2
    const val twitterShare = 3
    const val linkedInShare = 4
    const val shortLinkUrl = "https://play.google.com/store/apps/details?id=com.sydeza.paperboy"
    const val whatsappPackage = "com.whatsapp"
    const val linkedinPackage = "com.linkedin.android"
    const val twitterPackage = "com.twitter.android"
}
