package com.sydeza.paperboy.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.onesignal.af
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.AddSubscriptionActivity
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.LoginActivity
import com.sydeza.paperboy.activities.ReaderRecyclerViewActivity
import com.sydeza.paperboy.activities.RegisterActivity
import com.sydeza.paperboy.activities.SelectPaperVersionActivity
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.firebase.onesignal.MyOneSignalNotificationExtenderService
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.CheckoutRequest
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.utils.AppConstants.ExtraKeys
import com.sydeza.paperboy.utils.AppConstants.PushKeys
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {

    private val app = RuntimeEnvironment.getApplication()

    private val newIssue = arrayOf(PushKeys.titleKey to "The Daily", PushKeys.paperIdAltKey to "p101",
            PushKeys.lastUploadedTimeKey to "1765843200000", PushKeys.paperNameAltKey to "The Daily")

    private fun fcm(vararg data: Pair<String, String>) =
            Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))

    private fun posted(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun tapped(): Intent = shadowOf(posted().single().contentIntent).savedIntents.last()

    private fun logIn() = PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)

    private fun savePaper() = PaperDatabase.getInstance().syncPapers(app, listOf(Gson().fromJson("""{"valid_till":"2027-12-31",
            "paper_id":{"_id":"p101","name":"The Daily","type":"paper","image_url":"","language":"English","paper_counter":"7",
            "subscription_types":{},"state":{"_id":"s1","name":"Karnataka"},"main_edition":{"_id":"m1","name":"Bengaluru"}}}""",
            Subscription::class.java)))

    @Test
    fun newIssueOpensThePapersReaderAndCountsOnTheBadge() {
        logIn()
        savePaper()
        fcm(*newIssue)

        val reader = tapped()
        assertEquals(ReaderRecyclerViewActivity::class.java.name, reader.component!!.className)
        assertEquals("p101", reader.getStringExtra(ExtraKeys.paperIdExtra))
        assertEquals("The Daily", reader.getStringExtra(ExtraKeys.paperNameExtra))
        assertEquals("1765843200000", reader.getStringExtra(ExtraKeys.lastUpdatedExtra))
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(1, badge.getIntExtra("badge_count", 0))
    }

    @Test
    fun oneSignalNewIssueOpensTheReaderToo() {
        logIn()
        savePaper()
        val data = JSONObject(mapOf(*newIssue))
        Robolectric.buildService(MyOneSignalNotificationExtenderService::class.java).create().get()
                .a(af(af.Payload("The Daily", "Today's issue", data)))

        assertEquals("p101", tapped().getStringExtra(ExtraKeys.paperIdExtra))
        assertEquals(1, PaperDatabase.getInstance().countPapers(app))
    }

    @Test
    fun newIssueIsRefusedWithAutoDownloadOffOrLoggedOut() {
        fcm(*newIssue)
        logIn()
        PrefsUtil.putBoolean(app, PrefKeys.autoDownloadKey, false)
        fcm(*newIssue)
        assertTrue(posted().isEmpty())
    }

    @Test
    fun readerMessageOpensTheReader() {
        fcm(PushKeys.titleKey to "Read today", PushKeys.paperIdKey to "p101", PushKeys.pNameKey to "The Daily", PushKeys.pTypeKey to "paper")
        assertEquals(ReaderRecyclerViewActivity::class.java.name, tapped().component!!.className)
        assertEquals("The Daily", tapped().getStringExtra(ExtraKeys.paperExtra))
    }

    @Test
    fun deeplinkOpensHome() {
        fcm(PushKeys.titleKey to "FAQ", PushKeys.pDeeplinkKey to "https://newsstand.example/faq")
        assertEquals(HomeActivity::class.java.name, tapped().component!!.className)
        assertEquals("https://newsstand.example/faq", tapped().getStringExtra(ExtraKeys.pdeeplinkExtra))
    }

    @Test
    fun subscribeMessageOpensAddSubscription() {
        fcm(PushKeys.titleKey to "Subscribe", PushKeys.pShowKey to "Subscribe", PushKeys.pNameKey to "The Daily", PushKeys.pTypeKey to "paper")
        assertEquals(AddSubscriptionActivity::class.java.name, tapped().component!!.className)
        assertEquals("The Daily", (tapped().getSerializableExtra(ExtraKeys.channelItemExtra) as ChannelItem).name)
    }

    @Test
    fun renewOpensTheRenewalOnlyWhenLoggedIn() {
        val renew = arrayOf(PushKeys.titleKey to "Renew", PushKeys.pShowKey to "renew", PushKeys.sidKey to "s9",
                PushKeys.paperIdKey to "paper", PushKeys.paperTypeKey to "The Daily", PushKeys.validTillKey to "2027-12-31")
        fcm(*renew)
        assertTrue(posted().isEmpty())

        logIn()
        fcm(*renew)
        assertEquals(AddSubscriptionActivity::class.java.name, tapped().component!!.className)
        assertEquals("s9", tapped().getStringExtra(ExtraKeys.sidExtra))
        assertTrue(tapped().getBooleanExtra(ExtraKeys.renewSubscribedItemExtra, false))
    }

    @Test
    fun loginAndRegisterMessagesOpenTheirScreens() {
        fcm(PushKeys.titleKey to "Log in", PushKeys.pShowKey to "login")
        fcm(PushKeys.titleKey to "Join", PushKeys.pShowKey to "register")
        val screens = posted().map { shadowOf(it.contentIntent).savedIntent.component!!.className }.toSet()
        assertEquals(setOf(LoginActivity::class.java.name, RegisterActivity::class.java.name), screens)
    }

    @Test
    fun paperUrlMessageOpensTheArticle() {
        fcm(PushKeys.titleKey to "Top story", PushKeys.paperUrlKey to "https://newsstand.example/article/42")
        assertEquals(Intent.ACTION_VIEW, tapped().action)
        assertEquals("https://newsstand.example/article/42", tapped().dataString)
    }

    @Test
    fun downloadNotificationOpensSelectVersionOfTheSavedPaper() {
        savePaper()
        PushNotificationHelper(app).showDownloadNotification(CheckoutRequest().apply { title = "New"; country = "The Daily" })
        assertEquals(SelectPaperVersionActivity::class.java.name, tapped().component!!.className)
        assertEquals("p101", (tapped().getSerializableExtra(ExtraKeys.channelItemExtra) as ChannelItem).id)
    }

    @Test
    fun halfPlayoutUsesTheCustomLayoutsAndSilentPostsNothing() {
        fcm(PushKeys.titleKey to "Half", PushKeys.bodyKey to "Body", PushKeys.playoutKey to "Half")
        val views = posted().single().bigContentView
        assertEquals(R.layout.custom_layout_notification_half, views.layoutId)
        views.apply(app, null)

        fcm(PushKeys.titleKey to "Quiet", PushKeys.playoutKey to "silent")
        assertEquals(1, posted().size)
    }
}
