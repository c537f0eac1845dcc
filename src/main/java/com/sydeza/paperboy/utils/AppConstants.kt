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

        // The screens a push notification or a launcher shortcut opens read these
        const val titleChangeExtra = "title_change"
        const val fragmentScreenExtra = "fragment_screen"
        const val previewPaperExtra = "preview_paper"
        const val imageUrlExtra = "image_url"
        const val paperNumberExtra = "paper_number"
        const val archiveDateExtra = "archive_date"
        // A paper's name, put by push notifications as paperExtra and by launcher shortcuts as
        // paperNameExtra; an issue's date as paperDateExtra by push and lastUpdatedExtra by the
        // reader's other callers
        const val paperNameExtra = paperExtra
        const val typeExtra = "type"
        const val showExtra = "show"
        const val pdeeplinkExtra = "p_deeplink"
        const val secondaryExtra = "secondary"
        const val homeScreenShortExtra = "home_screen_short"
        // The tag of the job that downloads a new issue
        const val downloadAction = "download"
        const val paperIdExtra = "paper_id"
        const val lastUpdatedExtra = "last_updated"
        const val paperDateExtra = lastUpdatedExtra
        // The screen IntentNavigator records as the source
        const val homeExtra = "home"
    }

    const val requestCodeAddSubscription = 1101

    object LevelCodes {
        const val levelTwo = "level_two"
    }

    /**
     * Keys of a push message's data (FCM) or additional data (OneSignal), and the values pShowKey
     * and playoutKey take.
     */
    object PushKeys {
        const val titleKey = "title"
        const val titleCapitalKey = "Title"
        const val bodyKey = "body"
        const val bodyCapitalKey = "Body"
        const val pShowKey = "p_show"
        const val loginKey = "login"
        const val registerKey = "register"
        const val subscribeKey = "subscribe"
        const val renewKey = "renew"
        const val magazineKey = "magazine"
        const val newspaperKey = "newspaper"
        const val paperBigKey = "paper_big"
        const val paperThumbKey = "paper_thumb"
        const val paperSoundKey = "paper_sound"
        const val paperIdAltKey = "paper_id_alt"
        const val paperIdKey = "paper_id"
        const val paperNameKey = "paper_name"
        const val paperNameAltKey = "paper_name_alt"
        const val paperTypeKey = "paper_type"
        const val paperNumberKey = "paper_number"
        const val paperVersionKey = "paper_version"
        const val paperUrlKey = "paper_url"
        const val lastUploadedTimeKey = "last_uploaded_time"
        const val lastUpdateTimeKey = "last_update_time"
        const val pNameKey = "p_name"
        const val pTypeKey = "p_type"
        const val pDeeplinkKey = "p_deeplink"
        const val pOfferKey = "p_offer"
        const val playoutKey = "playout"
        const val halfKey = "half"
        const val fullKey = "full"
        const val pDhKey = "dh"
        const val pbUrlKey = "url"
        const val pSilentKey = "silent"
        const val subscribeUrlKey = "subscribe_url"
        const val readUrlKey = "read_url"
        const val primaryUrlKey = "primary_url"
        const val secondaryUrlKey = "secondary_url"
        // The subscription id, under the same key in FCM's and OneSignal's renewal messages
        const val sidKey = "sid"
        const val validTillKey = "valid_till"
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
    // (plain, ApiKeys.facebook / google) the server reports as reg_as
    const val loginTypeKey = "login_type"
    const val facebookLoginType = 5
    const val googleLoginType = 6
    const val socialLoginRequestCode = 105
    const val plainRegType = 2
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

    // The stored value of a verified phone or e-mail flag (MyAccountFragment)
    const val verifiedValue = true

    /** English language names and their names in their own script. */
    val languageMap = hashMapOf(
        "English" to "English", "Hindi" to "हिन्दी", "Telugu" to "తెలుగు", "Tamil" to "தமிழ்",
        "Kannada" to "ಕನ್ನಡ", "Malayalam" to "മലയാളം", "Marathi" to "मराठी", "Bengali" to "বাংলা",
        "Gujarati" to "ગુજરાતી", "Urdu" to "اردو")
}
