package com.sydeza.paperboy.model

/**
 * The Facebook Graph /me reply, as far as the sign-in reads it. Fields the reply lacks stay null.
 */
class FacebookProfile {
    var id: String? = null
    var name: String? = null
    var email: String? = null
}
