package com.sydeza.paperboy.api

/**
 * Request tags that the response listeners hand back with each reply, and the keys of the
 * request and reply fields.
 */
object ApiKeys {
    const val code2 = 2
    const val code3 = 3
    const val code4 = 4
    const val code5 = 5
    const val code8 = 8
    const val code9 = 9
    const val code10 = 10
    // Subscriptions: the states (editionsUrl) and the editions of a paper (subEditionsUrl)
    const val code11 = 11
    const val code12 = 12
    const val code14 = 14
    const val code15 = 15
    const val code16 = 16
    const val code17 = 17
    const val code18 = 18
    const val code19 = 19
    const val code20 = 20
    const val code22 = 22
    const val code24 = 24
    const val code25 = 25
    const val code29 = 29
    const val code30 = 30
    const val code31 = 31
    const val code32 = 32
    const val code35 = 35
    const val code36 = 36
    const val code37 = 37
    const val code39 = 39
    const val code40 = 40
    const val code41 = 41

    // The same codes and reply fields in the form DownloadingPapersJobService reads them: a page
    // list reply (code 8) and a paper's ads reply (code 30)
    fun getCode8() = code8
    fun getCode30() = code30
    fun getData() = data
    fun getAds() = ads
    fun getAppBanners() = appBanners
    fun getFullPage() = fullPage

    // Accounts: a login reply (LoginResponseListener) and an OTP sent (AccountResponseListener)
    const val loginSuccessCode = code4
    const val otpRequiredCode = code16
    const val otpVerificationRequestCode = code22

    // Reply and request fields of the account calls; social sign-in results use the same keys
    const val data = "data"
    const val identifier = "identifier"
    const val password = "password"
    const val emailId = "email"
    const val socialId = "social_id"
    const val name = "name"
    const val regAs = "reg_as"
    const val oldPassword = "old_password"
    const val newPassword = "new_password"

    // Contact us and My account: the contact form's message (also the key of the reply's text,
    // as in the e-mail confirmation reply) and the edited contact fields
    const val message = "message"
    const val messageKey = message
    const val email = emailId
    const val phoneNo = "phone"

    // regAs values: the sign-up kind the server keeps (2 is a plain sign-up)
    const val facebook = "3"
    const val google = "4"
    const val ads = "ads"
    const val appBanners = "appBanners"
    const val fullPage = "fullPage"
}
