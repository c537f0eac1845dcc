package com.sydeza.paperboy.utils

/**
 * Constant keys, codes and names. Where one value is written under one name and read under
 * another, both names hold the same value.
 */
object AppConstants {
    const val fullPageAdsPath = "full_page_ads/"

    object ExtraKeys {
        const val resultsExtra = "results"
        const val dataExtra = "data"
        const val activityExtra = "activity"
        const val languageScreenExtra = "language_screen"
        const val channelItemExtra = "channel_item"
        const val addAnotherSubscriptionAction = "add_another_subscription"
        const val clearSearchHistoryAction = "clear_search_history"
        /** ChannelItem.type of a newspaper; every other type is shown as a magazine. */
        const val paperExtra = "newspaper"
    }

    /** The same extras under the names IntentNavigator uses. */
    object IntentKeys {
        const val channelItemExtra = ExtraKeys.channelItemExtra
        const val activityExtra = ExtraKeys.activityExtra
        const val dataExtra = ExtraKeys.dataExtra
        const val homeExtra = "home"
    }

    const val requestCodeAddSubscription = 1101

    object RequestCodes {
        const val addSubscriptionRequestCode = requestCodeAddSubscription
        // SocialAppShareActivity reads the share type as utils.RequestCodes.shareIdKey, codeOne..codeFour.
        const val shareTypeKey = com.sydeza.paperboy.utils.RequestCodes.shareIdKey
        const val whatsappShare = com.sydeza.paperboy.utils.RequestCodes.codeOne
        const val facebookShare = com.sydeza.paperboy.utils.RequestCodes.codeTwo
        const val twitterShare = com.sydeza.paperboy.utils.RequestCodes.codeThree
        const val linkedInShare = com.sydeza.paperboy.utils.RequestCodes.codeFour
    }

    // Share types for AppUtils.openShareScreen: WhatsApp, Facebook, Twitter, LinkedIn.
    const val codeOne = RequestCodes.whatsappShare
    const val codeTwo = RequestCodes.facebookShare
    const val codeThree = RequestCodes.twitterShare
    const val codeFour = RequestCodes.linkedInShare

    object LevelCodes {
        const val levelTwo = "level_two"
    }

    object OfferFilterKeys {
        fun getApiKeyName() = "api_key"
        fun getApiKeyValue() = "YOUR_HASOFFERS_API_KEY"
        fun getTargetKey() = "Target"
        fun getOfferFileKey() = "OfferFile"
        fun getFindAllMethod() = "Method=findAll"
        fun getFiltersKey() = "filters"
        fun getWidthKey() = "width"
        fun getGreaterThanOrEqualOperator() = "GREATER_THAN_OR_EQUAL_TO"
        fun getTypeKey() = "type"
        fun getImageBannerType() = "image_banner"
    }

    /** English language names and their names in their own script. */
    val languageMap = hashMapOf(
        "English" to "English", "Hindi" to "हिन्दी", "Telugu" to "తెలుగు", "Tamil" to "தமிழ்",
        "Kannada" to "ಕನ್ನಡ", "Malayalam" to "മലയാളം", "Marathi" to "मराठी", "Bengali" to "বাংলা",
        "Gujarati" to "ગુજરાતી", "Urdu" to "اردو")
}
