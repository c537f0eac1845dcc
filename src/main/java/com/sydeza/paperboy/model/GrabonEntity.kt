package com.sydeza.paperboy.model

/**
 * One offer of the offers list (the "results" of ApiUrls.offersUrl): the merchant, what is offered,
 * its picture and the page that redeems it.
 */
class GrabonEntity {
    var merchant: String? = null
    var description: String? = null
    var thumbnailUrl: String? = null
    var url: String? = null
}
