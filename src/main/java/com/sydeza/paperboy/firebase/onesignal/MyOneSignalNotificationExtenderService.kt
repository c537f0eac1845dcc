/*
 * Turns each incoming OneSignal notification into a PushMessage and shows it through
 * PushNotificationHelper. It first copies the payload's title and body and the recognised
 * additionalData keys into one PushMessage, normalising pShow and playout to the spelling of the
 * matching constants. A deeplink, or a primary and secondary URL pair, can be parsed by
 * AppUtils.populatePaperFromUrl into a second PushMessage whose paper details then replace the
 * payload's own. A fixed-priority chain of checks on the merged message then picks the helper
 * method to call. The only side effects outside the notification are a PaperDatabase write and a
 * local broadcast, and both happen only when paperIdAlt is set.
 */
package com.sydeza.paperboy.firebase.onesignal

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.firebase.PushNotificationHelper
import com.sydeza.paperboy.model.PushMessage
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
     * Builds a PushMessage from the payload and passes it to at most one
     * PushNotificationHelper method. Every path returns true, including when parsing throws.
     */
    override fun onNotificationProcessing(receivedResult: OSNotificationReceivedResult): Boolean {
        // A null payload.additionalData skips every payload key and takes the plain branch at the end.
        val data: JSONObject? = receivedResult.payload.additionalData
        if (data != null) {
            try {
                // All three helpers are created before any key is read. They are used only inside
                // this try block, so a JSON or null error anywhere below ends processing without
                // showing a notification.
                val appUtils = AppUtils(this)
                // checkoutRequest is a non-null local, so every ?. assignment on it below always
                // takes effect.
                val checkoutRequest = PushMessage()
                val pushNotificationHelper = PushNotificationHelper(this)
                // paperFromUrl stays null unless a deeplink outside the page list is parsed or a
                // half/pDh playout supplies both URLs. A non-null value triggers the field
                // override further down.
                var paperFromUrl: PushMessage? = null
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
                    checkoutRequest?.body = message
                }
                // Values that differ from loginKey, registerKey, subscribeKey or renewKey only in
                // letter case are stored in the constant's own spelling, so later equals checks
                // see one form. Any other value is stored exactly as the payload gives it.
                if (data.has(AppConstants.PushKeys.pShowKey)) {
                    val pShow = data.getString(AppConstants.PushKeys.pShowKey)
                    if (pShow != null && pShow.equals(AppConstants.PushKeys.loginKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.pShow = AppConstants.PushKeys.loginKey
                    } else if (pShow != null && pShow.equals(AppConstants.PushKeys.registerKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.pShow = AppConstants.PushKeys.registerKey
                    } else if (pShow != null && pShow.equals(AppConstants.PushKeys.subscribeKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.pShow = AppConstants.PushKeys.subscribeKey
                    } else if (pShow != null && pShow.equals(AppConstants.PushKeys.renewKey, ignoreCase = true) && pShow!!.isNotEmpty()) {
                        checkoutRequest?.pShow = AppConstants.PushKeys.renewKey
                    } else
                        checkoutRequest?.pShow = data.getString(AppConstants.PushKeys.pShowKey)
                }

                var imageUrl: String? = null
                var iconUrl: String? = null
                // paperBig set here can be overwritten in the paperIdAlt branch at dispatch.
                if (data.has(AppConstants.PushKeys.paperBigKey)) {
                    imageUrl = data.getString(AppConstants.PushKeys.paperBigKey)
                }
                if (data.has(AppConstants.PushKeys.paperThumbKey)) {
                    iconUrl = data.getString(AppConstants.PushKeys.paperThumbKey)
                }
                if (imageUrl != null) {
                    checkoutRequest?.paperBig = imageUrl
                }
                if (iconUrl != null) {
                    checkoutRequest?.paperThumb = iconUrl
                }


                var pushMessage: String? = null
                if (data.has(AppConstants.PushKeys.paperSoundKey)) {
                    pushMessage = data.getString(AppConstants.PushKeys.paperSoundKey)
                }
                // An empty sound value leaves paperSound untouched.
                if (pushMessage != null && pushMessage!!.length > 0) {
                    checkoutRequest?.paperSound = pushMessage
                }
                // A non-empty paperIdAlt outranks every other field when the notification kind is
                // chosen.
                if (data.has(AppConstants.PushKeys.paperIdAltKey)) {
                    checkoutRequest?.paperIdAlt = data.getString(AppConstants.PushKeys.paperIdAltKey)
                }
                // When lastUploadedTimeKey is also present, the value read from it further down
                // overwrites this sidKey value.
                if (data.has(AppConstants.PushKeys.sidKey)) {
                    checkoutRequest?.lastUploadedTime = data.getString(AppConstants.PushKeys.sidKey)
                }
                if (data.has(AppConstants.PushKeys.paperNameKey)) {
                    checkoutRequest?.paperName = data.getString(AppConstants.PushKeys.paperNameKey)
                }
                if (data.has(AppConstants.PushKeys.paperTypeKey)) {
                    checkoutRequest?.paperType = data.getString(AppConstants.PushKeys.paperTypeKey)
                }
                if (data.has(AppConstants.PushKeys.paperIdKey)) {
                    checkoutRequest?.paperId = data.getString(AppConstants.PushKeys.paperIdKey)
                }

                if (data.has(AppConstants.PushKeys.pNameKey)) {
                    checkoutRequest?.pName = data.getString(AppConstants.PushKeys.pNameKey)
                }
                if (data.has(AppConstants.PushKeys.pTypeKey)) {
                    checkoutRequest?.pType = data.getString(AppConstants.PushKeys.pTypeKey)
                }
                if (data.has(AppConstants.PushKeys.lastUpdateTimeKey)) {
                    checkoutRequest?.lastUpdateTime = data.getString(AppConstants.PushKeys.lastUpdateTimeKey)
                }
                if (data.has(AppConstants.PushKeys.paperNumberKey)) {
                    checkoutRequest?.paperNumber = data.getString(AppConstants.PushKeys.paperNumberKey)
                }
                // The value is stored in appVersion. A non-empty appVersion selects the expiry
                // notification, but only if pShow matches none of the earlier cases.
                if (data.has(AppConstants.PushKeys.paperVersionKey)) {
                    checkoutRequest?.appVersion = data.getString(AppConstants.PushKeys.paperVersionKey)
                }
                if (data.has(AppConstants.PushKeys.paperUrlKey)) {
                    checkoutRequest?.paperUrl = data.getString(AppConstants.PushKeys.paperUrlKey)
                }
                if (data.has(AppConstants.PushKeys.lastUploadedTimeKey)) {
                    checkoutRequest?.lastUploadedTime = data.getString(AppConstants.PushKeys.lastUploadedTimeKey)
                }
                if (data.has(AppConstants.PushKeys.pDeeplinkKey)) {
                    // A relative link or one with an unknown protocol gives no URL; it is parsed
                    // for paper details like any other link.
                    val url = try { URL(data.getString(AppConstants.PushKeys.pDeeplinkKey)) } catch (e: MalformedURLException) { null }
                    val flag = url != null && (url.path.equals("/newspapers", true) or
                            url.path.equals("/magazines", true) or
                            url.path.equals("/disclaimer", true) or
                            url.path.equals("/privacy-policy", true) or
                            url.path.equals("/contact", true) or
                            url.path.equals("/faq", true) or
                            url.path.equals("/about", true) or
                            url.path.contains("/blog", true))
                    // The "/press-releases" test is case-sensitive, unlike the list above. Because
                    // flag already requires a URL, a null url reaches the else branch. Links kept
                    // here leave paperFromUrl untouched and later lead to the home notification.
                    if (url != null && url.path.contains("/press-releases") || flag) {
                        checkoutRequest?.pDeeplink = data.getString(AppConstants.PushKeys.pDeeplinkKey)

                    } else {
                        // An empty value is skipped, and paperFromUrl then stays null.
                        val value: String? = data.getString(AppConstants.PushKeys.pDeeplinkKey)
                        if (value != null && value != "") {
                            paperFromUrl = appUtils.populatePaperFromUrl(value, PushMessage())
                        }

                    }
                }

                if (data.has(AppConstants.PushKeys.playoutKey)) {
                    val checkPaperStatusKey = data.getString(AppConstants.PushKeys.playoutKey)
                    // A playout value outside these five leaves playout unset.
                    if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.halfKey, ignoreCase = true)) {
                        checkoutRequest?.playout = AppConstants.PushKeys.halfKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.pDhKey, ignoreCase = true)) {
                        checkoutRequest?.playout = AppConstants.PushKeys.pDhKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.subscribeUrlKey, ignoreCase = true)) {
                        checkoutRequest?.playout = AppConstants.PushKeys.subscribeUrlKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.pSilentKey, ignoreCase = true)) {
                        checkoutRequest?.playout = AppConstants.PushKeys.pSilentKey
                    } else if (checkPaperStatusKey != null && checkPaperStatusKey.equals(AppConstants.PushKeys.readUrlKey, ignoreCase = true)) {
                        checkoutRequest?.playout = AppConstants.PushKeys.readUrlKey
                    }

                }


                // URL parsing runs only for the half and pDh playouts, and only when both URL keys
                // exist. The inner has checks below therefore always pass.
                if (checkoutRequest?.playout != null && checkoutRequest?.playout != "" && (checkoutRequest?.playout.equals(AppConstants.PushKeys.halfKey, ignoreCase = true) || checkoutRequest?.playout.equals(AppConstants.PushKeys.pDhKey, ignoreCase = true))) {
                    if (data.has(AppConstants.PushKeys.primaryUrlKey) && data.has(AppConstants.PushKeys.secondaryUrlKey)) {
                        // A fresh PushMessage replaces any result from the deeplink, so the URL
                        // pair wins over the deeplink. The primary URL is parsed first, and the
                        // object it returns is passed into the secondary URL's call.
                        paperFromUrl = PushMessage()
                        if (data.has(AppConstants.PushKeys.primaryUrlKey)) {
                            val strValue: String? = data.getString(AppConstants.PushKeys.primaryUrlKey)
                            if (strValue != null && strValue != "") {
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
                    // the pShow value unless the link supplies one.
                    checkoutRequest?.pName = ""
                    checkoutRequest?.paperName = ""
                    checkoutRequest?.paperType = ""
                    checkoutRequest?.pType = ""
                    checkoutRequest?.paperNumber = ""
                    checkoutRequest?.pShow = ""
                    checkoutRequest?.paperId = ""
                    // Each copied field needs a non-empty value from the link. Otherwise the empty
                    // string set above remains. lastUpdateTime is not cleared beforehand, so the
                    // payload's own value survives when the link gives none.
                    if (paperFromUrl.paperName != null && paperFromUrl.paperName != "")
                        checkoutRequest?.paperName = paperFromUrl.paperName
                    if (paperFromUrl.paperType != null && paperFromUrl.paperType != "")
                        checkoutRequest?.paperType = paperFromUrl.paperType
                    if (paperFromUrl.paperId != null && paperFromUrl.paperId != "")
                        checkoutRequest?.paperId = paperFromUrl.paperId
                    if (paperFromUrl.paperNumber != null && paperFromUrl.paperNumber != "")
                        checkoutRequest?.paperNumber = paperFromUrl.paperNumber
                    // Like the other fields, title is replaced only by a non-empty value.
                    if (paperFromUrl.title != null && paperFromUrl.title != "")
                        checkoutRequest?.title = paperFromUrl.title
                    if (paperFromUrl.pShow != null && paperFromUrl.pShow != "")
                        checkoutRequest?.pShow = paperFromUrl.pShow
                    if (paperFromUrl.lastUpdateTime != null && paperFromUrl.lastUpdateTime != "")
                        checkoutRequest?.lastUpdateTime = paperFromUrl.lastUpdateTime
                }


                // The order of these checks is the priority: paperIdAlt first, then a deeplink
                // kept as pDeeplink, then home, then the reader, and finally the pShow-based
                // actions.
                if (checkoutRequest?.paperIdAlt != null && checkoutRequest?.paperIdAlt != "") {

                    // Marks the paper (paperIdAlt) with "1" and broadcasts its id before
                    // the notification is built.
                    PaperDatabase.getInstance().setNotificationTrack(this@MyOneSignalNotificationExtenderService, checkoutRequest?.paperIdAlt, "1")
                    // Local broadcast with the action "paperboy.notification.count" and the
                    // paperIdAlt as the "data" extra. It reaches only receivers registered with
                    // LocalBroadcastManager in this app.
                    val requestData = Intent("paperboy.notification.count")
                    requestData.putExtra("data", checkoutRequest?.paperIdAlt)
                    LocalBroadcastManager.getInstance(this@MyOneSignalNotificationExtenderService).sendBroadcast(requestData)
                    // Without paperNameAltKey, paperBig is null, as in the Firebase service.
                    checkoutRequest?.paperBig = data.optString(AppConstants.PushKeys.paperNameAltKey, null)
                    pushNotificationHelper.showPaperNotification(checkoutRequest)
                } else if ((checkoutRequest?.pDeeplink != null && checkoutRequest?.pDeeplink.toString().length > 0) && checkoutRequest?.pDeeplink.toString() != "") {
                    pushNotificationHelper.showHomeNotification(checkoutRequest)
                } else if ((checkoutRequest?.paperName != null && checkoutRequest?.paperName.toString().length > 0) && (checkoutRequest?.paperId.toString() == "") && checkoutRequest?.pShow.toString() == "") {
                    pushNotificationHelper.showHomeNotification(checkoutRequest)
                } else if ((checkoutRequest?.paperId != null && checkoutRequest?.paperId.toString().length > 0) && checkoutRequest?.pShow.toString() == "") {
                    pushNotificationHelper.showReaderNotification(checkoutRequest)
                } else {
                    // The renew case re-reads paperId, paperName, paperType, validTill and sid
                    // straight from the data. This restores values the link override may have
                    // cleared and skips keys whose JSON value is null. All of them except paperId
                    // are trimmed.
                    if (checkoutRequest?.pShow != null && (checkoutRequest!!.pShow != "") && checkoutRequest!!.pShow.equals(AppConstants.PushKeys.renewKey, true)) {
                        if (data.has(AppConstants.PushKeys.paperIdKey) && !data.isNull(AppConstants.PushKeys.paperIdKey)) {
                            checkoutRequest?.paperId = data.getString(AppConstants.PushKeys.paperIdKey)
                        }
                        if (data.has(AppConstants.PushKeys.paperNameKey) && !data.isNull(AppConstants.PushKeys.paperNameKey)) {
                            checkoutRequest?.paperName = data.getString(AppConstants.PushKeys.paperNameKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.paperTypeKey) && !data.isNull(AppConstants.PushKeys.paperTypeKey)) {
                            checkoutRequest?.paperType = data.getString(AppConstants.PushKeys.paperTypeKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.validTillKey) && !data.isNull(AppConstants.PushKeys.validTillKey)) {
                            checkoutRequest?.validTill = data.getString(AppConstants.PushKeys.validTillKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.sidKey) && !data.isNull(AppConstants.PushKeys.sidKey)) {
                            checkoutRequest?.sid = data.getString(AppConstants.PushKeys.sidKey).toString().trim()
                        }
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    } else if (checkoutRequest?.pShow != null && (checkoutRequest!!.pShow != "") && checkoutRequest!!.pShow.equals(AppConstants.PushKeys.subscribeKey, true)) {
                        // The subscribe case restores only paperName and paperType, trimmed,
                        // before showing the subscription notification.
                        if (data.has(AppConstants.PushKeys.paperNameKey) && !data.isNull(AppConstants.PushKeys.paperNameKey)) {
                            checkoutRequest?.paperName = data.getString(AppConstants.PushKeys.paperNameKey).toString().trim()
                        }
                        if (data.has(AppConstants.PushKeys.paperTypeKey) && !data.isNull(AppConstants.PushKeys.paperTypeKey)) {
                            checkoutRequest?.paperType = data.getString(AppConstants.PushKeys.paperTypeKey).toString().trim()
                        }
                        pushNotificationHelper.showSubscriptionNotification(checkoutRequest)
                    } else if (checkoutRequest?.pShow != null && ((checkoutRequest!!.pShow != "") and checkoutRequest!!.pShow.equals(AppConstants.PushKeys.loginKey, true) or checkoutRequest!!.pShow.equals(AppConstants.PushKeys.registerKey, true))) {
                        pushNotificationHelper.showLoginNotification(checkoutRequest)
                    } else if (checkoutRequest?.pShow != null && ((checkoutRequest!!.pShow.toString() != "") and checkoutRequest!!.pShow.toString().toLowerCase().equals(AppConstants.PushKeys.magazineKey, true))) {
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    } else if (checkoutRequest?.pShow != null && (checkoutRequest!!.pShow.toString().toLowerCase().equals(AppConstants.PushKeys.newspaperKey, true) and (checkoutRequest!!.pShow.toString() != ""))) {
                        pushNotificationHelper.showPushNotification(checkoutRequest)
                    } else if (checkoutRequest?.appVersion != null && checkoutRequest!!.appVersion!!.length > 0) {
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
            val checkoutRequest = PushMessage()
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
                checkoutRequest.body = message
            }
            // The no-data path always uses the plain push notification, even when the title and
            // body are both missing.
            pushNotificationHelper.showPushNotification(checkoutRequest)
        }

        // Returning true tells the OneSignal SDK not to display its own notification, so anything
        // the user sees comes from PushNotificationHelper.
        return true
    }
}
