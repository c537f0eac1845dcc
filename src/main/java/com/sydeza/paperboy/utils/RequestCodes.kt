package com.sydeza.paperboy.utils

/**
 * What SocialAppShareActivity reads: the extra keys, the share types (AppConstants.codeOne..codeFour
 * and AppConstants.RequestCodes.*Share hold the same values), the app's link and the target apps.
 */
object RequestCodes {
    const val shareIdKey = "share_type"
    const val generateUrlKey = "share_link"
    const val codeOne = 1
    const val codeTwo = 2
    const val codeThree = 3
    const val codeFour = 4
    const val shortLinkUrl = "https://play.google.com/store/apps/details?id=com.sydeza.paperboy"
    const val whatsappPackage = "com.whatsapp"
    const val linkedinPackage = "com.linkedin.android"
    const val twitterPackage = "com.twitter.android"
}
