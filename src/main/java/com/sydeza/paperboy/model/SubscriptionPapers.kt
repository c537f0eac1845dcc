/*
 * Wraps the subscription_papers list. It is typed as Any, so Gson produces generic maps, lists and
 * primitive values for its elements.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionPapers {
    @SerializedName("subscription_papers")
    @Expose
    var subscriptionPapers: List<Any>? = null
}
