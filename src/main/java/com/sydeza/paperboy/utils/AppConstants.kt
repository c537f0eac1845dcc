package com.sydeza.paperboy.utils

/**
 * Constant keys, codes and names. Where one value is written under one name and read under
 * another, both names hold the same value.
 */
object AppConstants {
    const val fullPageAdsPath = "/full_page_ads/"

    object ExtraKeys {
        const val resultsExtra = "results"
        const val dataExtra = "data"
        const val activityExtra = "activity"
        const val languageScreenExtra = "language_screen"
        const val notificationAction = "notification"
        const val titleExtra = "title"
        // Subscriptions: the paper to subscribe to, and a renewal's subscription and its end
        const val channelItemExtra = "channel_item"
        const val renewSubscribedItemExtra = "renew_subscribed_item"
        const val validTillExtra = "valid_till"
        const val sidExtra = "sid"
        const val addAnotherSubscriptionAction = "add_another_subscription"
        const val clearSearchHistoryAction = "clear_search_history"
        /** ChannelItem.type of a newspaper; every other type is shown as a magazine. */
        const val paperExtra = "newspaper"
        const val paperIdExtra = "paper_id"
        const val lastUpdatedExtra = "last_updated"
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
        // The same keys and codes under the names RegisterActivity uses.
        const val loginTypeKey = AppConstants.loginTypeKey
        const val codeFive = facebookLoginType
        const val codeSix = googleLoginType
        const val requestCodeA = socialLoginRequestCode
        const val codeTwoAlt = 2
        const val codeThreeAlt = facebookRegType
        const val codeFourAlt = googleRegType
        const val appPackageName = AppConstants.appPackageName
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

    // Accounts: the social sign-in kind asked of SocialLoginActivity, and the sign-up kinds
    // (ApiKeys.facebook / google) the server reports as reg_as
    const val loginTypeKey = "login_type"
    const val facebookLoginType = 5
    const val googleLoginType = 6
    const val socialLoginRequestCode = 105
    const val facebookRegType = 3
    const val googleRegType = 4
    const val appPackageName = "com.sydeza.paperboy"

    /** Analytics categories of a sign-up, by contact and by social network; the user's name follows. */
    object SignupPrefixes {
        const val signupPhonePrefix = "SIGNUP_PHONE_"
        const val signupEmailPrefix = "SIGNUP_EMAIL_"
        const val signupPhoneGooglePrefix = "SIGNUP_PHONE_GOOGLE_"
        const val signupEmailGooglePrefix = "SIGNUP_EMAIL_GOOGLE_"
        const val signupPhoneFacebookPrefix = "SIGNUP_PHONE_FACEBOOK_"
        const val signupEmailFacebookPrefix = "SIGNUP_EMAIL_FACEBOOK_"
    }


    /** The same keys and codes under the names SocialLoginActivity uses. */
    object appConfig {
        const val loginTypeKey = AppConstants.loginTypeKey
        const val codeFive = facebookLoginType
        const val codeSix = googleLoginType
        const val appPackageName = AppConstants.appPackageName
        // The stored value of a verified phone or e-mail flag (MyAccountFragment)
        const val isEnabled = true
    }

    /** English language names and their names in their own script. */
    val languageMap = hashMapOf(
        "English" to "English", "Hindi" to "हिन्दी", "Telugu" to "తెలుగు", "Tamil" to "தமிழ்",
        "Kannada" to "ಕನ್ನಡ", "Malayalam" to "മലയാളം", "Marathi" to "मराठी", "Bengali" to "বাংলা",
        "Gujarati" to "ગુજરાતી", "Urdu" to "اردو")
}
