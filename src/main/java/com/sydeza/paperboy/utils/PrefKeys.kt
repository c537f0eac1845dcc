package com.sydeza.paperboy.utils

/**
 * Names of the stored preferences. PrefsUtil keeps each value in a preferences file of its own,
 * named after its key.
 */
object PrefKeys {
    // Location and start-up
    const val latitudeKey = "latitude"
    const val longitudeKey = "longitude"
    const val locationFetchedKey = "location_fetched"
    const val addressKey = "address"
    const val stateKey = "state"
    const val navigatedKey = "navigated"
    const val locationPromptKey = "location_prompt"
    const val navigationBarKey = "navigation_bar"

    // Application set-up (AppController)
    const val key_pc_id = "key_pc_id"
    const val key_user_id = "key_user_id"
    const val key_is_test_maps_init = "key_is_test_maps_init"
    const val key_is_magazine_stored = "key_is_magazine_stored"
    const val key_is_share_counts_init = "key_is_share_counts_init"
    const val key_share_counts = "key_share_counts"
    const val key_magazine_subscription_count = "key_magazine_subscription_count"
    const val key_purchased_language_papers = "key_purchased_language_papers"
    const val key_purchased_language_magazines = "key_purchased_language_magazines"
    // Launcher shortcuts: the names of the papers that have one, oldest first (AppController
    // starts the list empty)
    const val key_app_shortcuts = "key_app_shortcuts"
    const val key_subscription_count = "key_subscription_count"
    const val key_test_language_map = "key_test_language_map"
    const val key_test_type_map = "key_test_type_map"
    const val key_test_paper_name_map = "key_test_paper_name_map"
    const val key_language_read_count = "key_language_read_count"

    // The signed-in user
    const val authToken = "auth_token"
    const val loggedInKey = "logged_in"
    // Set when the saved profile has no phone waiting for its OTP
    const val profileSavedFlag = "profile_saved"
    const val googleSignedIn = "google_signed_in"
    const val emailKey = "email"
    fun loginKey() = "login"
    fun nameKey() = "name"
    fun phoneKey() = "phone"
    fun phoneVerifiedKey() = "phone_verified"
    fun emailVerifiedKey() = "email_verified"
    fun verifiedKey() = "verified"
    fun verifyKey() = "verify"

    // Languages
    fun languageListKey() = "language_list"
    fun selectedNamesKey() = "selected_names"
    fun backPressedKey() = "back_pressed"
    fun languageSavedKey() = "language_saved"
    // Settings caches the fetched language list where the language screen reads it
    val selectedLanguagesKey = languageListKey()

    // Settings' switches, kept where the notification code reads them: auto-download decides
    // whether a new edition's download job is scheduled, and the sound whether its notification
    // rings. The auto-download row shows while a user is logged in, the only time that job runs.
    const val autoDownloadKey = "auto_download"
    const val notificationSoundKey = "notification_sound"

    // Left for HomeActivity by the screens above it: go back to the Home tab (and how far back).
    const val goHomeKey = "go_home"
    const val homeRedirectKey = "home_redirect"
    const val levelKey = "level"
}
