/*
 * Holds the HTTP endpoint URLs as read-only properties of a singleton object. Each endpoint first
 * gets a value built from literal bases. The init block runs after every property initializer,
 * reads apiBase and shopRoot from JVM system properties and rebuilds each endpoint from them.
 * Setting paperboy.apiBase or paperboy.shopBase before the object is first used therefore moves
 * all dependent URLs together. geocodeUrl has its own property, while ipApiUrl, mapsKeyParam and
 * hasOffersUrl never change. URLs ending in "?" end ready for a query string, and those ending in
 * "/" end ready for a path segment.
 */
package com.sydeza.paperboy.api

object ApiUrls {

    // ------------------------------------------------------------------
    // Base URLs
    // ------------------------------------------------------------------
    private const val API_ROOT          = "https://newsstand.example/api"
    /**
     * These private URLs start from API_ROOT, but init rebuilds them from apiBase, so the
     * paperboy.apiBase property moves them as well.
     */
    private var paperSearchUrl  = "$API_ROOT/user/paper/search/v1"
    private var userSubscriptionsUrl = "$API_ROOT/user/subscriptions/v1"
    private var faqUrl          = "$API_ROOT/faq"
    private var paperSubUrl     = "$API_ROOT/user/paper/sub"
    private var myPaperUrl      = "$API_ROOT/user/my_paper"
    private var paymentsKeyUrl  = "$API_ROOT/user/payments/key/"
    /**
     * A compile-time constant that init does not touch, so no system property can redirect it.
     */
    private const val ipApiUrl          = "https://ipapi.co/json"

    /**
     * Needs a value here because the endpoint initializers below read it before init runs. Without
     * it they would interpolate "null" until init replaced them.
     */
    private var apiBase     = "https://newsstand.example/api"
    /**
     * Same role as apiBase, but only productsUrl is built from it.
     */
    private var shopRoot   = "https://shop.newsstand.example"

    // ------------------------------------------------------------------
    // Endpoint URLs built from the base URLs above
    // ------------------------------------------------------------------

    var subscriptionsBaseUrl    = "$apiBase/user/subscriptions/"
        /**
         * A private setter keeps every endpoint read-only outside this object, so only init can
         * change it.
         */
        private set

    /**
     * Ends in "?", so parameters are appended directly: editionsUrl + "a=1" gives
     * ".../editions/v1?a=1".
     */
    var editionsUrl             = "$apiBase/editions/v1?"
        private set
    var subscriptionsQueryUrl   = "$apiBase/user/subscriptions/v1?"
        private set
    var userSubscriptionsV1Url  = "$apiBase/user/subscriptions/v1"
        private set
    var subscriptionsListQueryUrl = "$apiBase/user/subscriptions/v1?"
        private set
    var recommendationsUrl      = "$apiBase/recommendations/v1?"
        private set
    /**
     * Ends in "/", so an identifier is appended as the last path segment.
     */
    var subscriptionV1Url       = "$apiBase/user/subscription/v1/"
        private set
    var subEditionsUrl          = "$apiBase/sub-editions/v1?"
        private set
    var newsPaperUrl            = "$apiBase/get_news_paper/v1?"
        private set
    var paperUrl                = "$apiBase/paper/v1"
        private set
    var searchUrl               = "$apiBase/search/v1?"
        private set
    var contactUrl              = "$apiBase/admin/contact"
        private set
    var userUrl                 = "$apiBase/user"
        private set
    var authUrl                 = "$apiBase/user/auth"
        private set
    var deviceTokenUrl          = "$apiBase/user/device_token"
        private set
    var socialUrl               = "$apiBase/user/social"
        private set
    var productsUrl             = "$shopRoot/products/"
        private set

    // ------------------------------------------------------------------
    // Auth / user
    // ------------------------------------------------------------------

    var meUrl                   = "$apiBase/user/me"
        private set

    var emailConfirmationUrl    = "$apiBase/user/email/confirmation_code"
        private set
    var phoneOtpUrl             = "$apiBase/user/phone/phone_otp"
        private set
    var passwordUrl             = "$apiBase/user/password"
        private set
    var forgotPasswordUrl       = "$apiBase/user/forgot_password"
        private set
    var editUserProfileUrl      = "$apiBase/user/edit_user_profile"
        private set
    var logoutUrl               = "$apiBase/user/logout"
        private set

    // ------------------------------------------------------------------
    // Geolocation / paper
    // ------------------------------------------------------------------
    var geocodeUrl              = "https://maps.googleapis.com/maps/api/geocode/json?"
        private set
    /**
     * Starts with "&", so it only works when appended after at least one other parameter, as in
     * geocodeUrl + "address=x" + mapsKeyParam.
     */
    var mapsKeyParam            = "&key=YOUR_GOOGLE_MAPS_API_KEY"
        private set

    var languagesUrl            = "$apiBase/languages/all?type=all"
        private set
    var checkPromoUrl           = "$apiBase/check_promo/"
        private set
    var paperV1Url              = "$apiBase/paper/v1/"
        private set
    var offersUrl               = "$apiBase/get_offers?name=Grabon"
        private set
    var newsPaperPreviewUrl     = "$apiBase/get_news_paper_preview/v1?"
        private set
    var archiveNewsPaperUrl     = "$apiBase/archive/get_news_paper?"
        private set
    var hasOffersUrl            = "https://vcm.api.hasoffers.com/Apiv3/json?"
        private set

    /**
     * This runs after all property initializers above, in order. The values set here are the ones
     * callers see, and it assigns apiBase and shopRoot first so that every endpoint rebuilt
     * below uses them.
     */
    init {
        // Kotlin initializes an object once, on first access, so these properties are read once.
        // Changing them afterwards has no effect. When the property is absent, the default equals
        // the literal above, and the URLs stay as they were.
        apiBase     = System.getProperty("paperboy.apiBase", "https://newsstand.example/api")
        shopRoot   = System.getProperty("paperboy.shopBase", "https://shop.newsstand.example")
        subscriptionsBaseUrl    = "$apiBase/user/subscriptions/"
        editionsUrl             = "$apiBase/editions/v1?"
        subscriptionsQueryUrl   = "$apiBase/user/subscriptions/v1?"
        userSubscriptionsV1Url  = "$apiBase/user/subscriptions/v1"
        subscriptionsListQueryUrl = "$apiBase/user/subscriptions/v1?"
        recommendationsUrl      = "$apiBase/recommendations/v1?"
        paperSearchUrl          = "$apiBase/user/paper/search/v1"
        userSubscriptionsUrl          = "$apiBase/user/subscriptions/v1"
        subscriptionV1Url       = "$apiBase/user/subscription/v1/"
        subEditionsUrl          = "$apiBase/sub-editions/v1?"
        newsPaperUrl            = "$apiBase/get_news_paper/v1?"
        paperUrl                = "$apiBase/paper/v1"
        searchUrl               = "$apiBase/search/v1?"
        contactUrl              = "$apiBase/admin/contact"
        faqUrl                  = "$apiBase/faq"
        userUrl                 = "$apiBase/user"
        authUrl                 = "$apiBase/user/auth"
        deviceTokenUrl          = "$apiBase/user/device_token"
        socialUrl               = "$apiBase/user/social"
        // Built from shopRoot, not apiBase, so the product pages follow paperboy.shopBase.
        productsUrl             = "$shopRoot/products/"
        paperSubUrl             = "$apiBase/user/paper/sub"
        myPaperUrl              = "$apiBase/user/my_paper"
        meUrl                   = "$apiBase/user/me"
        emailConfirmationUrl    = "$apiBase/user/email/confirmation_code"
        phoneOtpUrl             = "$apiBase/user/phone/phone_otp"
        passwordUrl             = "$apiBase/user/password"
        forgotPasswordUrl       = "$apiBase/user/forgot_password"
        editUserProfileUrl      = "$apiBase/user/edit_user_profile"
        logoutUrl               = "$apiBase/user/logout"
        paymentsKeyUrl          = "$apiBase/user/payments/key/"
        // Read from its own property and independent of apiBase, so moving the API host leaves
        // geocoding alone.
        geocodeUrl              = System.getProperty("paperboy.geocodeUrl", "https://maps.googleapis.com/maps/api/geocode/json?")
        // Reassigned to the same literal as its initializer, so no property can override it.
        mapsKeyParam            = "&key=YOUR_GOOGLE_MAPS_API_KEY"
        languagesUrl            = "$apiBase/languages/all?type=all"
        checkPromoUrl           = "$apiBase/check_promo/"
        paperV1Url              = "$apiBase/paper/v1/"
        offersUrl               = "$apiBase/get_offers?name=Grabon"
        newsPaperPreviewUrl     = "$apiBase/get_news_paper_preview/v1?"
        archiveNewsPaperUrl     = "$apiBase/archive/get_news_paper?"
        // Fixed host that no system property changes.
        hasOffersUrl            = "https://vcm.api.hasoffers.com/Apiv3/json?"
    }
}
