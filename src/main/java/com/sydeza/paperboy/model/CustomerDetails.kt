/*
 * Serializable holder for a customer's name, phone and email, each of which may be null.
 */
package com.sydeza.paperboy.model

import java.io.Serializable

class CustomerDetails : Serializable {
    var name: String? = null
    var phone: String? = null
    var email: String? = null
}
