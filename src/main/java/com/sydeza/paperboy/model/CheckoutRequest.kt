package com.sydeza.paperboy.model

/**
 * Fields are nullable but start as empty strings, so unset values read "" rather than null.
 */
class CheckoutRequest {
    var title: String? = ""
    var firstName: String? = ""
    var lastName: String? = ""
    var email: String? = ""
    var phone: String? = ""
    /**
     * A string rather than a Boolean; it starts as "true".
     */
    var enabled: String? = "true"
    var street: String? = ""
    var city: String? = ""
    var zipCode: String? = ""
    var state: String? = ""
    var country: String? = ""
    var currency: String? = ""
    var amount: String? = ""
    var orderId: String? = ""
    var receiptId: String? = ""

    var paymentMethod: String? = ""
    var cardNumber: String? = ""
    var expiryDate: String? = ""
    var cvv: String? = ""
    var cardType: String? = ""

    var termsAccepted: Boolean? = false

    var bankName: String? = ""
    var branchCode: String? = ""
    var accountNumber: String? = ""
    var ifscCode: String? = ""

    // The names PushNotificationHelper reads, over the fields both push services fill: the app
    // version (paperVersionKey), the new issue's paper name (paperNameAltKey), the pName/pType pair's
    // type (pTypeKey), the subscription id (sidKey) and the paper name (paperNameKey). OneSignal's
    // last-uploaded time lands where FCM's does.
    val appVersion: String? get() = expiryDate
    val paperName: String? get() = lastName
    val paperType: String? get() = orderId
    val sid: String? get() = branchCode
    val secondary: String? get() = state
    var lastUploadedTime: String?
        get() = cardNumber
        set(value) { cardNumber = value }
}
