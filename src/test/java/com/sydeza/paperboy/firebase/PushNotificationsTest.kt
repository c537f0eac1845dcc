/*
 * Robolectric tests cover push handling. Messages are fed to MyFirebaseMessagingService and
 * MyOneSignalNotificationExtenderService as key/value data, and the tests read the notifications
 * posted to the shadow NotificationManager and the intent each notification's content
 * PendingIntent would start. Routing is checked for each kind of message: new issues, reader
 * messages, deeplinks, subscribe, renew, login and register, article URLs, and the half and silent
 * layouts. Many of these go through both services to show they route alike. Login state,
 * auto-download and saved subscriptions are set in preferences and PaperDatabase before a message
 * arrives, because several routes depend on them. Notifications pile up within a test, so tests
 * either count them all or call clear between messages.
 */
package com.sydeza.paperboy.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.onesignal.OSNotificationPayload
import com.onesignal.OSNotificationReceivedResult
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.activities.AddSubscriptionActivity
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.LoginActivity
import com.sydeza.paperboy.activities.ReaderRecyclerViewActivity
import com.sydeza.paperboy.activities.RegisterActivity
import com.sydeza.paperboy.activities.SelectPaperVersionActivity
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.firebase.onesignal.MyOneSignalNotificationExtenderService
import com.sydeza.paperboy.fragments.FaqFragment
import com.sydeza.paperboy.fragments.MySubscriptionsFragment
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.PushMessage
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.utils.AppConstants.ExtraKeys
import com.sydeza.paperboy.utils.AppConstants.PushKeys
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before each test for the screens that tests open from a tap, which load their
        // editions from the server.
        TestServer.start()
    }

    /**
     * A new-issue message built with the alternative key names for paper id and name, plus the
     * last-upload time; two tests send it.
     */
    private val newIssue = arrayOf(PushKeys.titleKey to "The Daily", PushKeys.paperIdAltKey to "p101",
            PushKeys.lastUploadedTimeKey to "1765843200000", PushKeys.paperNameAltKey to "The Daily")

    /**
     * Creates a fresh service for each message and wraps the pairs as the RemoteMessage's data
     * map.
     */
    private fun fcm(vararg data: Pair<String, String>) =
            Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))

    /**
     * Sends the pairs as the payload's JSON data, with null for the first two payload arguments.
     */
    private fun oneSignal(vararg data: Pair<String, String>) = Robolectric.buildService(MyOneSignalNotificationExtenderService::class.java)
            .create().get().onNotificationProcessing(OSNotificationReceivedResult(OSNotificationPayload(null, null, JSONObject(mapOf(*data)))))

    /**
     * Every notification currently posted, in the order the shadow manager lists them.
     */
    private fun posted(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * For each notification, the last intent saved in its PendingIntent, which is the screen a tap
     * opens when several intents are stacked.
     */
    private fun taps(): List<Intent> = posted().map { shadowOf(it.contentIntent).savedIntents.last() }

    /**
     * single fails the test unless exactly one notification is posted.
     */
    private fun tapped(): Intent = taps().single()

    /**
     * Cancels everything so that the next tapped call sees only the next message's notification.
     */
    private fun clear() = app.getSystemService(NotificationManager::class.java).cancelAll()

    /**
     * Only sets the logged-in preference; no server login takes place.
     */
    private fun logIn() = PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)

    /**
     * Syncs a subscription to p101, so new-issue messages for p101 find a subscribed paper in the
     * database.
     */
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
        // Takes the last badge broadcast sent, in case several were sent during the test.
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(1, badge.getIntExtra("badge_count", 0))
    }

    @Test
    fun oneSignalNewIssueOpensTheReaderToo() {
        logIn()
        savePaper()
        val data = JSONObject(mapOf(*newIssue))
        // The same data passed through OneSignal, this time with a title and a body in the
        // payload.
        Robolectric.buildService(MyOneSignalNotificationExtenderService::class.java).create().get()
                .onNotificationProcessing(OSNotificationReceivedResult(OSNotificationPayload("The Daily", "Today's issue", data)))

        assertEquals("p101", tapped().getStringExtra(ExtraKeys.paperIdExtra))
        // The OneSignal path also records the paper as notified in the database, so the count is
        // 1.
        assertEquals(1, PaperDatabase.getInstance().countNotifiedPapers(app))
    }

    @Test
    fun newIssueIsRefusedWithAutoDownloadOffOrLoggedOut() {
        // The first message arrives logged out and the second logged in with auto-download off;
        // neither one posts a notification.
        fcm(*newIssue)
        logIn()
        PrefsUtil.putBoolean(app, PrefKeys.autoDownloadKey, false)
        fcm(*newIssue)
        assertTrue(posted().isEmpty())
    }

    @Test
    fun readerMessageOpensTheReaderOnItsIssueThroughBothServices() {
        // Uses the reader key names rather than the alternative ones. Sent to both services, it
        // posts two notifications whose taps carry the same paper, id and update time.
        val reader = arrayOf(PushKeys.titleKey to "Read today", PushKeys.paperIdKey to "p101", PushKeys.pNameKey to "The Daily",
                PushKeys.pTypeKey to "paper", PushKeys.lastUpdateTimeKey to "1714608000000")
        fcm(*reader)
        oneSignal(*reader)
        assertEquals(2, posted().size)
        for (tap in taps()) {
            assertEquals(ReaderRecyclerViewActivity::class.java.name, tap.component!!.className)
            assertEquals("The Daily", tap.getStringExtra(ExtraKeys.paperExtra))
            assertEquals("p101", tap.getStringExtra(ExtraKeys.paperIdExtra))
            assertEquals("1714608000000", tap.getStringExtra(ExtraKeys.lastUpdatedExtra))
        }
    }

    @Test
    fun siteDeeplinksAndRenewOpenTheirScreensOnHome() {
        fcm(PushKeys.titleKey to "FAQ", PushKeys.pDeeplinkKey to "https://newsstand.example/faq")
        // One HomeActivity receives all three taps: the first through its launch intent, the later
        // ones through newIntent. Idling runs the fragment transactions each tap causes. The FAQ
        // link shows FaqFragment, the magazines link hides othersContainer and moves the pager to
        // page 1, and renew, once logged in, shows MySubscriptionsFragment.
        val home = Robolectric.buildActivity(HomeActivity::class.java, tapped()).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.get().supportFragmentManager.findFragmentById(R.id.othersContainer) is FaqFragment)

        clear()
        oneSignal(PushKeys.titleKey to "Magazines", PushKeys.pDeeplinkKey to "https://newsstand.example/magazines")
        home.newIntent(tapped())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, home.get().othersContainer.visibility)
        assertEquals(1, home.get().findViewById<ViewPager>(R.id.viewPager).currentItem)

        clear()
        logIn()
        fcm(PushKeys.titleKey to "Renew", PushKeys.pShowKey to "renew")
        home.newIntent(tapped())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.get().supportFragmentManager.findFragmentById(R.id.othersContainer) is MySubscriptionsFragment)
    }

    @Test
    fun eachMessageOnOneServiceRoutesOnItsOwn() {
        // One service instance handles both messages. The paper id and update time come from the
        // link's query parameters, and a later message with no link opens HomeActivity instead of
        // repeating the earlier route.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf(PushKeys.titleKey to "Today",
                PushKeys.pDeeplinkKey to "https://newsstand.example/read?paper_id=p101&last_update_time=1714608000000")))
        assertEquals("p101", tapped().getStringExtra(ExtraKeys.paperIdExtra))
        assertEquals("1714608000000", tapped().getStringExtra(ExtraKeys.lastUpdatedExtra))

        clear()
        service.onMessageReceived(RemoteMessage(mapOf(PushKeys.titleKey to "Hello")))
        assertEquals(HomeActivity::class.java.name, tapped().component!!.className)
    }

    @Test
    fun deeplinkWithAnUnknownProtocolOpensItsPaperOnBothServices() {
        // A link with a custom scheme is still read for its paper_id on both services.
        val link = PushKeys.pDeeplinkKey to "newsstand://read?paper_id=p101&last_update_time=1714608000000"
        fcm(PushKeys.bodyKey to "Today", link)
        oneSignal(PushKeys.bodyKey to "Today", link)
        assertEquals(listOf("p101", "p101"), taps().map { it.getStringExtra(ExtraKeys.paperIdExtra) })
    }

    @Test
    fun linkWithoutATitleKeepsTheMessagesTitleOnBothServices() {
        // The link has no title of its own, so the tap's titleExtra keeps the message's title.
        val message = arrayOf(PushKeys.titleKey to "The Daily", PushKeys.bodyKey to "Today's issue",
                PushKeys.pDeeplinkKey to "https://newsstand.example/read?paper_id=p101")
        fcm(*message)
        oneSignal(*message)
        assertEquals(listOf("The Daily", "The Daily"), taps().map { it.getStringExtra(ExtraKeys.titleExtra) })
    }

    @Test
    fun subscribeMessageOpensAddSubscriptionForThatPaper() {
        // A subscribe message with a paper id, name and type becomes a ChannelItem extra for
        // AddSubscriptionActivity.
        fcm(PushKeys.titleKey to "Subscribe", PushKeys.pShowKey to "Subscribe", PushKeys.paperIdKey to "pb101",
                PushKeys.paperNameKey to "Morning Courier", PushKeys.paperTypeKey to "newspaper")
        assertEquals(AddSubscriptionActivity::class.java.name, tapped().component!!.className)
        val paper = tapped().getSerializableExtra(ExtraKeys.channelItemExtra) as ChannelItem
        assertEquals("pb101" to "Morning Courier", paper.id to paper.name)
    }

    @Test
    fun halfLayoutsSubscribeButtonOpensAddSubscriptionForTheLinksPaper() {
        logIn()
        val link = "https://newsstand.example/read?paper_id=pb103-1&paper_name=Prabhat%20Darpan&paper_type=newspaper"
        // The half-layout notification's expanded views are inflated into real views so its
        // subscribe button can be clicked. The paper id keeps its -1 suffix from the link, the
        // name is URL-decoded from %20 to a space, and the started screen can open its state
        // dialog with that item.
        fcm(PushKeys.titleKey to "Prabhat Darpan", PushKeys.bodyKey to "Subscribe or read", PushKeys.playoutKey to "half",
                PushKeys.subscribeUrlKey to link, PushKeys.readUrlKey to link)
        posted().single().bigContentView.apply(app, null).findViewById<View>(R.id.tv_subscribe).performClick()
        val subscribe = shadowOf(app).nextStartedActivity
        val paper = subscribe.getSerializableExtra(ExtraKeys.channelItemExtra) as ChannelItem
        assertEquals("pb103-1" to "Prabhat Darpan", paper.id to paper.name)
        val screen = Robolectric.buildActivity(AddSubscriptionActivity::class.java, subscribe).setup().get()
        pumpUntil { screen.findViewById<View>(R.id.progressLoader).visibility == View.GONE }
        screen.findViewById<View>(R.id.tvStateEdition).performClick()
        screen.fragmentManager.executePendingTransactions()
        assertNotNull(screen.fragmentManager.findFragmentByTag("state"))
    }

    @Test
    fun linkOnlyReaderMessageNamesThePaperFromTheLinkOnBothServices() {
        // No paper keys are sent; the paper name shown in the reader comes from the link's
        // paper_name parameter on both services.
        val link = PushKeys.pDeeplinkKey to "https://newsstand.example/read?paper_id=pb202-1&paper_name=Tech%20Monthly&paper_type=magazine"
        fcm(PushKeys.bodyKey to "New issue", link)
        oneSignal(PushKeys.bodyKey to "New issue", link)
        assertEquals(listOf("Tech Monthly", "Tech Monthly"), taps().map { it.getStringExtra(ExtraKeys.paperExtra) })
    }

    @Test
    fun renewOpensTheRenewalWithItsEditionPickedOnlyWhenLoggedIn() {
        // Logged out, the renew message posts nothing. Logged in, its tap carries sid s9, and the
        // opened screen shows the Nagpur main edition and City sub-edition the test server keeps
        // for it.
        val renew = arrayOf(PushKeys.titleKey to "Renew", PushKeys.pShowKey to "renew", PushKeys.sidKey to "s9",
                PushKeys.paperIdKey to "pb103-2", PushKeys.paperNameKey to "Prabhat Darpan", PushKeys.paperTypeKey to "newspaper")
        fcm(*renew)
        assertTrue(posted().isEmpty())

        logIn()
        fcm(*renew)
        assertEquals(AddSubscriptionActivity::class.java.name, tapped().component!!.className)
        assertEquals("s9", tapped().getStringExtra(ExtraKeys.sidExtra))
        val screen = Robolectric.buildActivity(AddSubscriptionActivity::class.java, tapped()).setup().get()
        pumpUntil { screen.findViewById<View>(R.id.progressLoader).visibility == View.GONE }
        assertEquals("Nagpur", screen.findViewById<TextView>(R.id.tvMainEdition).text.toString())
        assertEquals("City", screen.findViewById<TextView>(R.id.tvSubEdition).text.toString())
    }

    @Test
    fun loginAndRegisterMessagesOpenTheirScreens() {
        val login = arrayOf(PushKeys.titleKey to "Log in", PushKeys.pShowKey to "login")
        val join = arrayOf(PushKeys.titleKey to "Join", PushKeys.pShowKey to "register")
        fcm(*login)
        fcm(*join)
        oneSignal(*login)
        oneSignal(*join)
        // Reduced to a set of target class names, so the four notifications must route to exactly
        // LoginActivity and RegisterActivity.
        val screens = posted().map { shadowOf(it.contentIntent).savedIntent.component!!.className }.toSet()
        assertEquals(setOf(LoginActivity::class.java.name, RegisterActivity::class.java.name), screens)
    }

    @Test
    fun paperUrlMessageOpensTheArticle() {
        // A paper URL becomes an ACTION_VIEW intent with that URL as its data.
        fcm(PushKeys.titleKey to "Top story", PushKeys.paperUrlKey to "https://newsstand.example/article/42")
        assertEquals(Intent.ACTION_VIEW, tapped().action)
        assertEquals("https://newsstand.example/article/42", tapped().dataString)
    }

    @Test
    fun downloadNotificationOpensSelectVersionOfTheSavedPaper() {
        savePaper()
        // Calls the helper directly with paperType set to the paper's name; the tap carries a
        // ChannelItem with the saved paper's id p101.
        PushNotificationHelper(app).showDownloadNotification(PushMessage().apply { title = "New"; paperType = "The Daily" })
        assertEquals(SelectPaperVersionActivity::class.java.name, tapped().component!!.className)
        assertEquals("p101", (tapped().getSerializableExtra(ExtraKeys.channelItemExtra) as ChannelItem).id)
    }

    @Test
    fun halfPlayoutUsesTheCustomLayoutsAndSilentPostsNothing() {
        // The playout value is "Half" here and "half" in another test, and both pick the half
        // layout. apply inflates the layout to show it is usable. The later silent message adds
        // nothing, so the count stays at 1.
        fcm(PushKeys.titleKey to "Half", PushKeys.bodyKey to "Body", PushKeys.playoutKey to "Half")
        val views = posted().single().bigContentView
        assertEquals(R.layout.custom_layout_notification_half, views.layoutId)
        views.apply(app, null)

        fcm(PushKeys.titleKey to "Quiet", PushKeys.playoutKey to "silent")
        assertEquals(1, posted().size)
    }
}
