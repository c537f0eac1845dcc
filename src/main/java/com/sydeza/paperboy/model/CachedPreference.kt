/*
 * Plain serializable key, value and flag triple; each is nullable and freely settable.
 */
package com.sydeza.paperboy.model

import java.io.Serializable

class CachedPreference : Serializable {

    var key: String? = null
    var value: String? = null
    var flag: Boolean? = null
}
