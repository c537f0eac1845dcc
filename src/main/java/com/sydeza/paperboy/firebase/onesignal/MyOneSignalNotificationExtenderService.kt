package com.sydeza.paperboy.firebase.onesignal

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.firebase.PushNotificationHelper
import com.sydeza.paperboy.model.CheckoutRequest
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URL

/**
 * The MyOneSignalNotificationExtenderService class handles the Push Message and parse all the key value pairs
 * and show the user with required output depending upon the result from the payload of Push Message
 */
class MyOneSignalNotificationExtenderService : NotificationExtenderService() {

    /**
     * Builds a CheckoutRequest from the payload and passes it to at most one
     * PushNotificationHelper method. Every path returns true, including when parsing throws.
     */
    override fun onNotificationProcessing(receivedResult: OSNotificationReceivedResult): Boolean {
        // A null payload.additionalData skips every payload key and takes the plain branch at the end.
        val data: JSONObject? = receivedResult.payload.additionalData
        if (data != null) {
            try {
                val appUtils = AppUtils(this)
                val checkoutRequest = CheckoutRequest()
                val pushNotificationHelper = PushNotificationHelper(this)
                var paperFromUrl: CheckoutRequest? = null
                var title: String? = null
                var message: String? = null
                // A non-empty payload.title takes precedence over the data's title key. An empty
                // payload.title counts as missing, and the same applies to payload.body below.
                if (receivedResult.payload.title != null && receivedResult.payload.title != "") {
                    title = receivedResult.payload.title
                } else if (data.has(AppConstants.PushKeys.titleKey)) {
                    title = data.getString(AppConstants.PushKeys.titleKey)
                }

                if (receivedResult.payload.body != null && receivedResult.payload.body != "") {
                    message = receivedResult.payload.body
                } else if (data.has(AppConstants.PushKeys.bodyKey)) {
                    message = data.getString(AppConstants.PushKeys.bodyKey)
                }
                if (title != null) {
                    checkoutRequest?.title = title
                }
                if (message != null) {
                    checkoutRequest?.firstName = message
                }
                if (data.has(AppConstants.PushKeys.pShowKey)) {
                    val pShow = data.getString(AppConstants.PushKeys.pShowKey)
                    // Matching ignores case, but the stored value is the constant itself, so later
                    // equals checks see one spelling. Any other pShow value is stored unchanged.
                    if (pShow != null && pShow.equals(AppConstants.PushKeys.loginKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.phone = AppConstants.PushKeys.loginKey
                    } else if (pShow != null && pShow.equals(AppConstants.PushKeys.registerKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.phone = AppConstants.PushKeys.registerKey
                    } else if (pShow != null && pShow.equals(AppConstants.PushKeys.subscribeKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.phone = AppConstants.PushKeys.subscribeKey
                    } else if (pShow != null && pShow.equals(AppConstants.PushKeys.renewKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.phone = AppConstants.PushKeys.renewKey
                    } else
                        checkoutRequest?.phone = data.getString(AppConstants.PushKeys.pShowKey)
                }

                var imageUrl: String? = null
                var iconUrl: String? = null
                if (data.has(AppConstants.PushKeys.paperBigKey)) {
                    imageUrl = data.getString(AppConstants.PushKeys.paperBigKey)
                }
                if (data.has(AppConstants.PushKeys.paperThumbKey)) {
                    iconUrl = data.getString(AppConstants.PushKeys.paperThumbKey)
                }
                if (imageUrl != null) {
                    checkoutRequest?.lastName = imageUrl
                }
                if (iconUrl != null) {
                    checkoutRequest?.zipCode = iconUrl
                }


                var pushMessage: String? = null
                if (data.has(AppConstants.PushKeys.paperSoundKey)) {
                    pushMessage = data.getString(AppConstants.PushKeys.paperSoundKey)
                }
                // An empty sound value leaves enabled untouched.
                if (pushMessage != null && pushMessage!!.length > 0) {
                    checkoutRequest?.enabled = pushMessage
                }
                if (data.has(AppConstants.PushKeys.paperIdAltKey)) {
                    checkoutRequest?.paymentMethod = data.getString(AppConstants.PushKeys.paperIdAltKey)
                }
                if (data.has(AppConstants.PushKeys.sidKey)) {
                    checkoutRequest?.cardNumber = data.getString(AppConstants.PushKeys.sidKey)
                }
                if (data.has(AppConstants.PushKeys.paperNameKey)) {
                    checkoutRequest?.state = data.getString(AppConstants.PushKeys.paperNameKey)
                }
                if (data.has(AppConstants.PushKeys.paperTypeKey)) {
                    checkoutRequest?.country = data.getString(AppConstants.PushKeys.paperTypeKey)
                }
                if (data.has(AppConstants.PushKeys.paperIdKey)) {
                    checkoutRequest?.currency = data.getString(AppConstants.PushKeys.paperIdKey)
                }

                if (data.has(AppConstants.PushKeys.pNameKey)) {
                    checkoutRequest?.amount = data.getString(AppConstants.PushKeys.pNameKey)
                }
                if (data.has(AppConstants.PushKeys.pTypeKey)) {
                    checkoutRequest?.orderId = data.getString(AppConstants.PushKeys.pTypeKey)
                }
                if (data.has(AppConstants.PushKeys.lastUpdateTimeKey)) {
                    checkoutRequest?.receiptId = data.getString(AppConstants.PushKeys.lastUpdateTimeKey)
                }
                if (data.has(AppConstants.PushKeys.paperNumberKey)) {
                    checkoutRequest?.cardType = data.getString(AppConstants.PushKeys.paperNumberKey)
                }
                if (data.has(AppConstants.PushKeys.paperVersionKey)) {
                    checkoutRequest?.expiryDate = data.getString(AppConstants.PushKeys.paperVersionKey)
                }
                if (data.has(AppConstants.PushKeys.paperUrlKey)) {
                    checkoutRequest?.cvv = data.getString(AppConstants.PushKeys.paperUrlKey)
                }
                if (data.has(AppConstants.PushKeys.lastUploadedTimeKey)) {
                    checkoutRequest?.lastUploadedTime = data.getString(AppConstants.PushKeys.lastUploadedTimeKey)
                }
                if (data.has(AppConstants.PushKeys.pDeeplinkKey)) {
                    // A relative link or one with an unknown protocol gives no URL; it is parsed
                    // for paper details like any other link.
                    val url = try { URL(data.getString(AppConstants.PushKeys.pDeeplinkKey)) } catch (e: MalformedURLException) { null }
                    // Only the path is compared, so host and query make no difference. These paths
                    // must match whole and ignore case, except "/blog", which may appear anywhere:
                    // "/Blog/post-1" and "/news/blog" both qualify.
                    val flag = url != null && (url.path.equals("/newspapers", true) or
                            url.path.equals("/magazines", true) or
                            url.path.equals("/disclaimer", true) or
                            url.path.equals("/privacy-policy", true) or
                            url.path.equals("/contact", true) or
                            url.path.equals("/faq", true) or
                            url.path.equals("/about", true) or
                            url.path.contains("/blog", true))
                    // "/press-releases" is matched case-sensitively, unlike the paths above, so
                    // "/Press-Releases/x" falls to the else branch.
                    if (url != null && url.path.contains("/press-releases") || flag) {
                        checkoutRequest?.ifscCode = data.getString(AppConstants.PushKeys.pDeeplinkKey)

                    } else {
                        val value: String? = data.getString(AppConstants.PushKeys.pDeeplinkKey)
                        if (value != null && value != "") {
                            // Any other link is parsed into a separate request, and its details
                            // replace the payload's further down.
                            paperFromUrl = appUtils.populatePaperFromUrl(value, CheckoutRequest())
                        }

                    }
                }

                if (data.has(AppConstants.PushKeys.playoutKey)) {
                    val checkPaperStatusKey = data.getString(AppConstants.PushKeys.playoutKey)
                    // A playout value outside these five leaves street unset.
                    if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.halfKey, ignoreCase = true)) {
                        checkoutRequest?.street = AppConstants.PushKeys.halfKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.pDhKey, ignoreCase = true)) {
                        checkoutRequest?.street = AppConstants.PushKeys.pDhKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.subscribeUrlKey, ignoreCase = true)) {
                        checkoutRequest?.street = AppConstants.PushKeys.subscribeUrlKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.pSilentKey, ignoreCase = true)) {
                        checkoutRequest?.street = AppConstants.PushKeys.pSilentKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.readUrlKey, ignoreCase = true)) {
                        checkoutRequest?.street = AppConstants.PushKeys.readUrlKey
                    }

                }


                // Only half and pDh reach this step, and only when both URL keys are present. The
                // result replaces anything parsed from the deeplink, and the inner has() checks
                // always pass here.
                if (checkoutRequest?.street != null && checkoutRequest?.street != "" && (checkoutRequest?.street.equals(AppConstants.PushKeys.halfKey, ignoreCase = true) || checkoutRequest?.street.equals(AppConstants.PushKeys.pDhKey, ignoreCase = true))) {
                    if (data.has(AppConstants.PushKeys.primaryUrlKey) && data.has(AppConstants.PushKeys.secondaryUrlKey)) {
                        paperFromUrl = CheckoutRequest()
                        if (data.has(AppConstants.PushKeys.primaryUrlKey)) {
                            val strValue: String? = data.getString(AppConstants.PushKeys.primaryUrlKey)
                            if (strValue != null && strValue != "") {
                                // The second call receives the result of the first, so both URLs
                                // feed one request.
                                paperFromUrl = appUtils.populatePaperFromUrl(strValue, paperFromUrl)
                            }
                        }
                        if (data.has(AppConstants.PushKeys.secondaryUrlKey)) {
                            val strValue: String? = data.getString(AppConstants.PushKeys.secondaryUrlKey)
                            if (strValue != null && strValue != "") {
                                paperFromUrl = appUtils.populatePaperFromUrl(strValue, paperFromUrl)
                            }
                        }
                    }
                }

                // Details parsed from a link replace the payload's own values
                if (paperFromUrl != null) {
                    // These fields are cleared to "" rather than null because the dispatch below
                    // compares toString() with "", and a null field gives "null". This also drops
                    // the pShow value held in phone unless the link supplies one.
                    checkoutRequest?.amount = ""
                    checkoutRequest?.state = ""
                    checkoutRequest?.country = ""
                    checkoutRequest?.orderId = ""
                    checkoutRequest?.cardType = ""
                    checkoutRequest?.phone = ""
                    checkoutRequest?.currency = ""
                    if (paperFromUrl.state != null && paperFromUrl.state != "")
                        checkoutRequest?.state = paperFromUrl.state
                    if (paperFromUrl.country != null && paperFromUrl.country != "")
                        checkoutRequest?.country = paperFromUrl.country
                    if (paperFromUrl.currency != null && paperFromUrl.currency != "")
                        checkoutRequest?.currency = paperFromUrl.currency
                    if (paperFromUrl.cardType != null && paperFromUrl.cardType != "")
                        checkoutRequest?.cardType = paperFromUrl.cardType
                    // Like the other fields, title is replaced only by a non-empty value.
                    if (paperFromUrl.title != null && paperFromUrl.title != "")
                        checkoutRequest?.title = paperFromUrl.title
                    if (paperFromUrl.phone != null && paperFromUrl.phone != "")
                        checkoutRequest?.phone = paperFromUrl.phone
                    if (paperFromUrl.receiptId != null && paperFromUrl.receiptId != "")
                        checkoutRequest?.receiptId = paperFromUrl.receiptId
                }


                // The order of these checks is the priority: paperIdAlt first, then a deeplink
                // kept as ifscCode, then home, then the reader, and finally the phone-based
                // actions.
                if (checkoutRequest?.paymentMethod != null && checkoutRequest?.paymentMethod != "") {

                    // Marks the paper (paperIdAlt) with "1" and broadcasts its id before
                    // the notification is built.
                    PaperDatabase.getInstance().setPaperValue(this@MyOneSignalNotificationExtenderService, checkoutRequest?.paymentMethod, "1")
                    val requestData = Intent("paperboy.notification.count")
                    requestData.putExtra("data", checkoutRequest?.paymentMethod)
                    LocalBroadcastManager.getInstance(this@MyOneSignalNotificationExtenderService).sendBroadcast(requestData)
                    // Without paperNameAltKey, lastName is null, as in the Firebase service.
                    checkoutRequest?.lastName = data.optString(AppConstants.PushKeys.paperNameAltKey, null)
                    pushNotificationHelper.showPaperNotification(checkoutRequest)
                } else if ((checkoutRequest?.ifscCode != null && checkoutRequest?.ifscCode.toString().length > 0) && checkoutRequest?.ifscCode.toString() != "") {
                    pushNotificationHelper.showHomeNotification(checkoutRequest)
                } else if ((checkoutRequest?.state != null && checkoutRequest?.state.toString().length > 0) && (checkoutRequest?.currency.toString() == "") && checkoutRequest?.phone.toString() == "") {
                    pushNotificationHelper.showHomeNotification(checkoutRequest)
                } else if ((checkoutRequest?.currency != null && checkoutRequest?.currency.toString().length > 0) && checkoutRequest?.phone.toString() == "") {
                    pushNotificationHelper.showReaderNotification(checkoutRequest)
                } else {
                    // Renew re-reads these keys with a JSON null check and trims them, overwriting
                    // the untrimmed copies set earlier.
                    if (checkoutRequest?.phone != null && (checkoutRequest!!.phone != "") && checkoutRequest!!.phone.equals(AppConstants.PushKeys.renewKey, true)) {
                        if (data.has(AppConstants.PushKeys.paperIdKey) && !data.isNull(AppConstants.PushKeys.paperIdKey)) {
                            checkoutRequest?.currency = data.getString(AppConstants.PushKeys.paperIdKey)
                        }
                        if (data.has(AppConstants.PushKeys.paperNameKey) && !data.isNull(AppConstants.PushKeys.paperNameKey)) {
                            checkoutRequest?.state = data.getString(AppConstants.PushKeys.paperNameKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.paperTypeKey) && !data.isNull(AppConstants.PushKeys.paperTypeKey)) {
                            checkoutRequest?.country = data.getString(AppConstants.PushKeys.paperTypeKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.validTillKey) && !data.isNull(AppConstants.PushKeys.validTillKey)) {
                            checkoutRequest?.bankName = data.getString(AppConstants.PushKeys.validTillKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.branchCodeKey) && !data.isNull(AppConstants.PushKeys.branchCodeKey)) {
                            checkoutRequest?.branchCode = data.getString(AppConstants.PushKeys.branchCodeKey).toString().trim()
                        }
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    } else if (checkoutRequest?.phone != null && (checkoutRequest!!.phone != "") && checkoutRequest!!.phone.equals(AppConstants.PushKeys.subscribeKey, true)) {
                        if (data.has(AppConstants.PushKeys.paperNameKey) && !data.isNull(AppConstants.PushKeys.paperNameKey)) {
                            checkoutRequest?.state = data.getString(AppConstants.PushKeys.paperNameKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.paperTypeKey) && !data.isNull(AppConstants.PushKeys.paperTypeKey)) {
                            checkoutRequest?.country = data.getString(AppConstants.PushKeys.paperTypeKey).toString().trim()
                        }
                        pushNotificationHelper.showSubscriptionNotification(checkoutRequest)
                    } else if (checkoutRequest?.phone != null && ((checkoutRequest!!.phone != "") and checkoutRequest!!.phone.equals(AppConstants.PushKeys.loginKey, true) or checkoutRequest!!.phone.equals(AppConstants.PushKeys.registerKey, true))) {
                        pushNotificationHelper.showLoginNotification(checkoutRequest)
                    } else if (checkoutRequest?.phone != null && ((checkoutRequest!!.phone.toString() != "") and checkoutRequest!!.phone.toString().toLowerCase().equals(AppConstants.PushKeys.magazineKey, true))) {
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    } else if (checkoutRequest?.phone != null && (checkoutRequest!!.phone.toString().toLowerCase().equals(AppConstants.PushKeys.newspaperKey, true) and (checkoutRequest!!.phone.toString() != ""))) {
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    } else if (checkoutRequest?.expiryDate != null && checkoutRequest!!.expiryDate!!.length > 0) {
                        pushNotificationHelper.showExpiryNotification(checkoutRequest)
                    } else {
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    }
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Without additional data only payload.title and payload.body are used, and the plain
            // push notification is always shown.
            val checkoutRequest = CheckoutRequest()
            val pushNotificationHelper = PushNotificationHelper(this)
            var title: String? = null
            var message: String? = null
            if (receivedResult.payload.title != null && receivedResult.payload.title != "") {
                title = receivedResult.payload.title
            }
            if (receivedResult.payload.body != null && receivedResult.payload.body != "") {
                message = receivedResult.payload.body
            }
            if (title != null) {
                checkoutRequest.title = title
            }
            if (message != null) {
                checkoutRequest.firstName = message
            }
            pushNotificationHelper.showPushNotification(checkoutRequest)
        }

        return true
    }
}
