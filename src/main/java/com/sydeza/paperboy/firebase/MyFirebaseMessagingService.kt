/*
 * Turns each incoming Firebase data message into at most one app notification. onMessageReceived
 * copies the message's data map into a fresh PushMessage, storing pShow and playout as their
 * constants, while deeplink, subscribe and read URLs go through AppUtils.populatePaperFromUrl into
 * a second PushMessage whose non-empty fields then override the first. The merged payload selects
 * one PushNotificationHelper method through an ordered chain of checks. The new-issue case also
 * records a track in PaperDatabase and sends a local broadcast. The remaining overrides only call
 * the base class.
 */
package com.sydeza.paperboy.firebase

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.PushMessage
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import java.net.MalformedURLException
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Set in onMessageReceived before any use; every notification in this class is shown through
     * it.
     */
    private var dispatcher: PushNotificationHelper? = null
    /**
     * Holds the values read from the message data, later overridden by fallbackPayload, and is
     * what each branch at the end passes to the dispatcher.
     */
    private var payload: PushMessage? = null
    /**
     * Its populatePaperFromUrl return value replaces fallbackPayload after each call.
     */
    private var urlParser: AppUtils? = null
    /**
     * Made new for every message, like payload, and passed into each of its URL parses.
     */
    private var fallbackPayload: PushMessage? = null

    /**
     * This override and the three after it only delegate to FirebaseMessagingService and add no
     * behaviour.
     */
    override fun onMessageSent(msgId: String?) {
        super.onMessageSent(msgId)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
    }

    /**
     * Builds payload in a fixed order: copy the data fields, parse URLs into fallbackPayload,
     * merge the non-empty parsed fields, then choose the notification. Because the branch tests
     * read the merged payload, moving a copy step after the merge changes which notification is
     * shown.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        // Messages carrying a "custom" entry are not handled here.
        var customData = remoteMessage?.data?.get("custom")

        if (customData == null)
        {
            // The payloads, dispatcher and URL parser are rebuilt for every message.
            payload = PushMessage()
            // Reset here so values parsed from an earlier message's URLs cannot carry into the
            // merge for this one.
            fallbackPayload = PushMessage()
            this.dispatcher = PushNotificationHelper(this)
            this.urlParser = AppUtils(this)

            // If the primary key holds an empty string and the capital key is absent, the fallback
            // read replaces it with null and payload.title is left as it was.
            var rawTitle = remoteMessage?.data?.get(AppConstants.PushKeys.titleKey)
            var rawBody = remoteMessage?.data?.get(AppConstants.PushKeys.bodyKey)

            // Title/body fallbacks to the capitalised keys
            if (rawTitle.isNullOrEmpty())
                rawTitle = remoteMessage?.data?.get(AppConstants.PushKeys.titleCapitalKey)

            if (rawBody.isNullOrEmpty())
                rawBody = remoteMessage?.data?.get(AppConstants.PushKeys.bodyCapitalKey)

            // Unlike paperSound, an empty title or body is still copied.
            if (rawTitle != null)
                this.payload?.title = rawTitle

            if (rawBody != null)
                this.payload?.body = rawBody

            var pShow = remoteMessage?.data?.get(AppConstants.PushKeys.pShowKey)

            // A value matching one of the four keys in any letter case is stored as that constant,
            // so the later equals checks compare a known value; any other value leaves pShow
            // untouched.
            if (pShow != null && pShow.equals(AppConstants.PushKeys.loginKey, true) && pShow.length > 0)
                this.payload?.pShow = AppConstants.PushKeys.loginKey


            else if (pShow != null && pShow.equals(AppConstants.PushKeys.registerKey, true) && pShow.length > 0)
                this.payload?.pShow = AppConstants.PushKeys.registerKey
            else if (pShow != null && pShow.equals(AppConstants.PushKeys.subscribeKey, true) && pShow.length > 0)
                this.payload?.pShow = AppConstants.PushKeys.subscribeKey
            else if (pShow != null && pShow.equals(AppConstants.PushKeys.renewKey, true) && pShow.length > 0)
                this.payload?.pShow = AppConstants.PushKeys.renewKey

            var paperBig = remoteMessage?.data?.get(AppConstants.PushKeys.paperBigKey)
            var paperThumb = remoteMessage?.data?.get(AppConstants.PushKeys.paperThumbKey)

            // paperBig and paperThumb are copied even when empty; paperBig may later be replaced
            // in the new-issue branch.
            if (paperBig != null)
                this.payload?.paperBig = paperBig

            if (paperThumb != null)
                this.payload?.paperThumb = paperThumb

            var paperSound = remoteMessage?.data?.get(AppConstants.PushKeys.paperSoundKey)

            if (!paperSound.isNullOrEmpty())
                this.payload?.paperSound = paperSound

            // paperIdAlt is also kept in this local for the database track and broadcast in the
            // new-issue branch.
            var paperIdAlt = remoteMessage?.data?.get(AppConstants.PushKeys.paperIdAltKey)
            var lastUploaded = remoteMessage?.data?.get(AppConstants.PushKeys.lastUploadedTimeKey)

            if (paperIdAlt != null)
                this.payload?.paperIdAlt = paperIdAlt

            if (lastUploaded != null)
                // A non-empty lastUploadedTime selects the new-issue notification further down, ahead of
                // every other branch.
                this.payload?.lastUploadedTime = lastUploaded.trim()


            // pState and pCountry hold the paperName and paperType values, trimmed when stored.
            var pState = remoteMessage?.data?.get(AppConstants.PushKeys.paperNameKey)
            var pCountry = remoteMessage?.data?.get(AppConstants.PushKeys.paperTypeKey)

            if (pState != null)
                this.payload?.paperName = pState.trim()

            if (pCountry != null)
                this.payload?.paperType = pCountry.trim()

            var pId = remoteMessage?.data?.get(AppConstants.PushKeys.paperIdKey)
            var pName = remoteMessage?.data?.get(AppConstants.PushKeys.pNameKey)
            var pType = remoteMessage?.data?.get(AppConstants.PushKeys.pTypeKey)
            var pUpdate = remoteMessage?.data?.get(AppConstants.PushKeys.lastUpdateTimeKey)
            var pNum = remoteMessage?.data?.get(AppConstants.PushKeys.paperNumberKey)

            if (pId != null)
                this.payload?.paperId = pId

            if (pName != null)
                this.payload?.pName = pName.trim()

            if (pType != null)
                this.payload?.pType = pType.trim()

            if (pUpdate != null)
                this.payload?.lastUpdateTime = pUpdate.trim()

            if (pNum != null)
                this.payload?.paperNumber = pNum.trim()


            var pVersion = remoteMessage?.data?.get(AppConstants.PushKeys.paperVersionKey)
            var pUrl = remoteMessage?.data?.get(AppConstants.PushKeys.paperUrlKey)

            // appVersion and paperUrl are set only for non-empty values; a non-empty paperUrl
            // drives the second-to-last branch.
            if (pVersion != null && pVersion != "") {
                this.payload?.appVersion = pVersion
            }

            if (pUrl != null && pUrl != "") {
                this.payload?.paperUrl = pUrl
            }



            var deeplink = remoteMessage?.data?.get(AppConstants.PushKeys.pDeeplinkKey)

            // Site pages keep the link itself; other links are parsed for paper details
            if (deeplink != null && deeplink != "") {
                // A relative link or one with an unknown protocol gives no URL; it is parsed for
                // paper details like any other link.
                val url = try { URL(deeplink) } catch (e: MalformedURLException) { null }
                // For a link whose path is "/faq" or "/about", the link is kept, pDeeplink becomes
                // non-empty and the home notification wins unless lastUploadedTime is set. The
                // listed paths must match exactly, ignoring case; "/blog" may appear anywhere in
                // the path, ignoring case, and "/press-releases" anywhere in the path, with case
                // counted.
                if (url != null && (url.path.equals("/newspapers", true) || url.path.equals("/magazines", true) || url.path.equals("/disclaimer", true) || url.path.equals("/privacy-policy", true) || url.path.equals("/contact", true) || url.path.equals("/faq", true) || url.path.equals("/about", true) || url.path.contains("/blog", true) || url.path.contains("/press-releases"))) {
                    this.payload?.pDeeplink = deeplink
                } else {
                    // Whatever populatePaperFromUrl returns replaces fallbackPayload, so a null
                    // result skips the whole override block below.
                    fallbackPayload = this.urlParser?.populatePaperFromUrl(deeplink, fallbackPayload)
                }
            }


            var pfsOffer = remoteMessage?.data?.get(AppConstants.PushKeys.pOfferKey)

            if (pfsOffer != null && pfsOffer != "") {
                this.payload?.pOffer = pfsOffer
            }

            // Play-out mode: Half, Full, DH, Url or Silent
            var playOut = remoteMessage?.data?.get(AppConstants.PushKeys.playoutKey)

            // Matching ignores case, but playout holds the constant so the check below compares a
            // known value.
            if (playOut != null && playOut.equals(AppConstants.PushKeys.halfKey, true))
                // A value that matches none of the five constants leaves playout unset, so no
                // subscribe or read URL is parsed.
                this.payload?.playout = AppConstants.PushKeys.halfKey
            else if (playOut != null && playOut.equals(AppConstants.PushKeys.fullKey, true))
                this.payload?.playout = AppConstants.PushKeys.fullKey
            else if (playOut != null && playOut.equals(AppConstants.PushKeys.pDhKey, true))
                this.payload?.playout = AppConstants.PushKeys.pDhKey
            else if (playOut != null && playOut.equals(AppConstants.PushKeys.pbUrlKey, true))
                this.payload?.playout = AppConstants.PushKeys.pbUrlKey
            else if (playOut != null && playOut.equals(AppConstants.PushKeys.pSilentKey, true))
                this.payload?.playout = AppConstants.PushKeys.pSilentKey

            // Parse Subscription url for meta data
            var playOutAction = this.payload?.playout

            // Only the Half and Full modes parse URLs; DH, Url and Silent skip this step.
            if ((playOutAction != null && !playOutAction.equals(""))) {
                if (playOutAction.equals(AppConstants.PushKeys.halfKey, true) || playOutAction.equals(AppConstants.PushKeys.fullKey, true)) {
                    // Subscribe/Read url
                    var urlSubscribe = remoteMessage?.data?.get(AppConstants.PushKeys.subscribeUrlKey)
                    if (urlSubscribe != null && urlSubscribe != "") {
                        // The parses run in order deeplink, subscribe URL, read URL, each
                        // receiving the previous result, so fields from a later URL can replace
                        // those from an earlier one.
                        fallbackPayload = this.urlParser?.populatePaperFromUrl(urlSubscribe, this.fallbackPayload)
                    }

                    var urlRead = remoteMessage?.data?.get(AppConstants.PushKeys.readUrlKey)
                    if (urlRead != null && urlRead != "") {
                        fallbackPayload = this.urlParser?.populatePaperFromUrl(urlRead, this.fallbackPayload)
                    }
                }
            }


            // Values parsed from the URLs override those from the message data

            if (fallbackPayload != null) {

                // State
                if (fallbackPayload?.paperName != null && !fallbackPayload?.paperName.equals("")) {
                    // Each of the seven fields is copied only when the parsed value is non-null
                    // and non-empty, so a URL that yields nothing keeps the message value.
                    this.payload?.paperName = fallbackPayload?.paperName
                }

                // Country
                if (fallbackPayload?.paperType != null && !fallbackPayload?.paperType.equals("")) {
                    this.payload?.paperType = fallbackPayload?.paperType
                }

                // Currency
                if (fallbackPayload?.paperId != null && !fallbackPayload?.paperId.equals("")) {
                    this.payload?.paperId = fallbackPayload?.paperId
                }

                if (fallbackPayload?.paperNumber != null && !fallbackPayload?.paperNumber.equals("")) {
                    this.payload?.paperNumber = fallbackPayload?.paperNumber
                }

                // Like the other overrides, title is replaced only by a non-empty value.
                if (fallbackPayload?.title != null && !fallbackPayload?.title.equals("")) {
                    this.payload?.title = fallbackPayload?.title
                }

                if (fallbackPayload?.pShow != null && !fallbackPayload?.pShow.equals("")) {
                    this.payload?.pShow = fallbackPayload?.pShow
                }

                if (fallbackPayload?.lastUpdateTime != null && !fallbackPayload?.lastUpdateTime.equals("")) {
                    this.payload?.lastUpdateTime = fallbackPayload?.lastUpdateTime
                }
            }


            // Branches are tried in order and the first match wins: new issue, home link, basic,
            // reader, renew, subscribe, login or register, then paperUrl, with home as the last resort.
            if (payload?.lastUploadedTime != null && payload?.lastUploadedTime.toString().length > 0) {
                // The !! throws if getInstance returns null. The track is stored under paperIdAlt
                // with the value "1" before the broadcast so a receiver of
                // "paperboy.notification.count" can read the updated count.
                PaperDatabase.getInstance()!!
                        .setNotificationTrack(this, paperIdAlt, "1")
                val intent = Intent("paperboy.notification.count")
                intent.putExtra("data", paperIdAlt)
                val bManager = LocalBroadcastManager.getInstance(this)
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                bManager.sendBroadcast(intent)

                // paperBig is replaced by the paperNameAlt data value, even when that value is
                // absent and so null.
                val paperNameAlt = remoteMessage?.data?.get(AppConstants.PushKeys.paperNameAltKey)
                this.payload?.paperBig = paperNameAlt
                dispatcher?.notifyArticle(payload)
            }

            else if (payload?.pDeeplink != null && payload?.pDeeplink.toString().length > 0 && payload?.pDeeplink.toString() != "")
            {
                // Reached only when pDeeplink was kept from a site-page link and no new-issue time
                // is set.
                dispatcher?.showHomeNotification(payload)
            }

            else if (payload?.paperName != null && !payload?.paperName.isNullOrEmpty() && payload?.paperId.toString() == "" && payload?.pShow.toString() == "")
            {
                // paperId and pShow must read as empty strings; a null field becomes the text
                // "null" through toString and fails this test. With paperName "X", paperId "" and
                // pShow "", the basic notification is shown.
                dispatcher?.showBasicNotification(payload)
            }

            else if (payload?.paperId != null && !payload?.paperId.isNullOrEmpty() && payload?.pShow.toString() == "")
            {
                // Requires an empty pShow, so any message whose pShow was set to a known constant
                // skips to the branches below.
                dispatcher?.showReaderNotification(payload)
            }

            else if (payload?.pShow != null && payload?.pShow.toString() != "" && payload?.pShow.toString().equals(AppConstants.PushKeys.renewKey, true)) {

                // The raw message values are read again, replacing any paperName, paperType and
                // paperId taken from the parsed URLs.
                pId = remoteMessage?.data?.get(AppConstants.PushKeys.paperIdKey)
                // The raw values are applied only when present; absent keys keep the merged
                // values.
                pState = remoteMessage?.data?.get(AppConstants.PushKeys.paperNameKey)
                pCountry = remoteMessage?.data?.get(AppConstants.PushKeys.paperTypeKey)
                var pSID = remoteMessage?.data?.get(AppConstants.PushKeys.sidKey)
                var pValidTill = remoteMessage?.data?.get(AppConstants.PushKeys.validTillKey)

                if (pId != null)
                    this.payload?.paperId = pId

                if (pState != null)
                    this.payload?.paperName = pState.trim()

                if (pCountry != null)
                    this.payload?.paperType = pCountry.trim()

                if (pValidTill != null)
                    this.payload?.validTill = pValidTill.trim()

                if (pSID != null)
                    this.payload?.sid = pSID.trim()

                // sid and validTill are read only in this branch, from the message data.
                dispatcher?.showPushNotification(payload)
            }
            else if (payload?.pShow != null && payload?.pShow.toString() != "" && payload?.pShow.toString().equals(AppConstants.PushKeys.subscribeKey, true)) {

                // As in the renew branch, the raw message values replace the URL-parsed paperName and
                // paperType.
                pState = remoteMessage?.data?.get(AppConstants.PushKeys.paperNameKey)
                pCountry = remoteMessage?.data?.get(AppConstants.PushKeys.paperTypeKey)

                if (pState != null)
                    this.payload?.paperName = pState.trim()

                if (pCountry != null)
                    this.payload?.paperType = pCountry.trim()

                // paperId keeps any value set from the URL parses, since only paperName and
                // paperType are re-read here.
                dispatcher?.showSubscriptionNotification(payload)
            }
            else if (payload?.pShow != null && ((payload?.pShow.toString() != "" && payload?.pShow.toString().equals(AppConstants.PushKeys.loginKey, true)) || payload?.pShow.toString().equals(AppConstants.PushKeys.registerKey, true)))
            {
                // Login and register both lead to the same notification.
                dispatcher?.showLoginNotification(payload)
            }

            else if (payload?.paperUrl != null && payload?.paperUrl!!.isNotEmpty()) {
                // Reached when no earlier case applies; if paperUrl is also empty, the home
                // notification is shown, so every message that reaches this chain gets exactly one
                // dispatcher call.
                dispatcher?.showNotification(payload)
            } else {
                dispatcher?.showHomeNotification(payload)
            }
        }
    }

}
