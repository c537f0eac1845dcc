package com.sydeza.paperboy.api

/**
 * The names RegisterActivity uses for reply tags and request and result fields: the same values
 * as ApiKeys.
 */
object NetworkConstants {
    const val code14 = ApiKeys.code14
    const val code16 = ApiKeys.code16
    const val code22 = ApiKeys.code22
    const val data = ApiKeys.data
    const val name = ApiKeys.name
    const val password = ApiKeys.password
    const val phone = "phone"
    const val email = ApiKeys.emailId
    const val socialId = ApiKeys.socialId
    const val regAs = ApiKeys.regAs
    const val EMAIL_ID = ApiKeys.emailId
}
