/*
 * Models a user profile parsed by Gson from keys such as __v, phone_otp and social_id. Gson builds
 * the object through its no-arg constructor, so a missing key keeps the defaults: strings default
 * to empty, the verification flags to false, and authKeys starts as null. Most setters are
 * private, but socialNetworkType can be set from outside.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

class UserProfile {

    /**
     * The __v key is read as a String, so a numeric value arrives as text.
     */
    @SerializedName("__v")
    var version: String? = ""
        private set
    @SerializedName("phone_otp")
    var phoneOtp: String? = ""
        private set
    @SerializedName("phone")
    var phone: String? = ""
        private set
    @SerializedName("app_version")
    var appVersion: String? = ""
        private set
    @SerializedName("reg_as")
    var regAs: String? = ""
        private set
    @SerializedName("login_count")
    var loginCount: String? = ""
        private set
    @SerializedName("registered_on")
    var registeredOn: String? = ""
        private set
    @SerializedName("name")
    var name: String? = ""
        private set
    @SerializedName("email_verified")
    var emailVerified: Boolean? = false
        private set
    @SerializedName("phone_verified")
    var phoneVerified: Boolean? = false
        private set
    @SerializedName("_id")
    var id: String? = ""
        private set
    @SerializedName("social_id")
    var socialId: String? = ""
        private set
    @SerializedName("social_email")
    var socialEmail: String? = ""
        private set
    @SerializedName("authkey")
    var authKey: String? = ""
        private set
    @SerializedName("email")
    var email: String? = ""
        private set
    /**
     * Holds a string-to-string map from authkeys, separate from the single authKey string.
     */
    @SerializedName("authkeys")
    var authKeys: MutableMap<String, String>? = null
        private set
    @SerializedName("social_network_type")
    var socialNetworkType: String? = ""
    /**
     * Parsed from account_verified, but it is private with no accessor, so outside code cannot
     * read it.
     */
    @SerializedName("account_verified")
    private var accountVerified: Boolean? = false
}
