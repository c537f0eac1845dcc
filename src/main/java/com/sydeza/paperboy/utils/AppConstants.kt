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
        const val paperIdExtra = "paper_id"
        const val lastUpdatedExtra = "last_updated"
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
