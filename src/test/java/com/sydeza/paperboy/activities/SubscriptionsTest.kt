/*
 * Robolectric tests drive the subscription flow end to end: logging in through LoginActivity,
 * choosing a state, a main edition and a sub-edition in three dialogs, subscribing to free and
 * paid papers, then checking the test server's record through SubscriptionHandler, the local
 * PaperDatabase, toasts and snackbars. The helpers build on each other. open starts a screen and
 * waits for its loader to hide, pick calls choose once per dialog, and subscribe combines the two
 * and presses the subscribe button. mySubscriptions opens the My subscriptions list on
 * HomeActivity, where the unsubscribe and renew tests run. All tests share the Robolectric
 * application, its preferences and database, and the test server started before each test.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.razorpay.Checkout
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.fragments.HomeChildFragment
import com.sydeza.paperboy.fragments.HomeFragment
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.server.SubscriptionHandler
import com.sydeza.paperboy.server.UserStore
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    /**
     * The Robolectric application serves as the context for intents, preferences, the database and
     * system services throughout.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test so that the login, edition-list and subscribe calls made by the
        // activities get answers; the tests rely on its fixture papers such as pb101, pb102, pb103
        // and pb105.
        TestServer.start()
    }

    /** Logs a new user in through the login screen; the user's id. */
    private fun logIn(): String {
        // Builds a ten-digit number from 8 and nine digits of the nanosecond clock, so each call
        // is unlikely to reuse an earlier user's phone. For example, nanoTime 12345678901 leaves
        // remainder 345678901 and gives 8345678901. padStart keeps small remainders at nine
        // digits, so a remainder of 42 gives 8000000042.
        val phone = "8" + (System.nanoTime() % 1000000000).toString().padStart(9, '0')
        // Creates the user on the test server with the same password that is then typed into the
        // login form.
        UserStore.create("Kiran", phone, "", "secret1")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginName).setText(phone)
        login.findViewById<EditText>(R.id.etLoginPassword).setText("secret1")
        login.findViewById<View>(R.id.tvLoginBtn).performClick()
        // The login screen finishes only after a successful login, so the test polls with
        // pumpUntil until then before reading the stored id.
        pumpUntil { login.isFinishing }
        // The id comes from the preferences written by the login; the !! fails the test at once if
        // none was stored.
        return PrefsUtil.getString2(app, PrefKeys.key_user_id)!!
    }

    /**
     * Builds a minimal ChannelItem of type newspaper. paperPaid is the string "true" or "false",
     * and the tests expect the screens to choose between a free subscription and a payment from
     * it.
     */
    private fun paper(id: String, name: String, paid: Boolean): ChannelItem {
        val item = ChannelItem()
        item.id = id
        item.name = name
        item.type = "newspaper"
        item.paperPaid = paid.toString()
        return item
    }

    /**
     * Passes the item as the channel extra, builds the activity through setup and returns only
     * once progressLoader is GONE, that is, once the screen has finished loading. Any screen
     * opened this way needs a progressLoader view; without one, the lambda fails on a null view.
     */
    private fun <T : Activity> open(type: Class<T>, item: ChannelItem): T {
        val intent = Intent(app, type).putExtra(AppConstants.ExtraKeys.channelItemExtra, item)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        pumpUntil { screen.findViewById<View>(R.id.progressLoader).visibility == View.GONE }
        return screen
    }

    /** Opens the dialog behind the view, picks the row named choice and presses OK. */
    private fun choose(screen: Activity, viewId: Int, tag: String, choice: String) {
        // The click shows a DialogFragment, and executePendingTransactions commits it
        // synchronously so it can be found by its tag on the next line.
        screen.findViewById<View>(viewId).performClick()
        screen.fragmentManager.executePendingTransactions()
        // If no dialog appeared, the AssertionError carries the screen's newest snackbar text,
        // which is where the screen reports the reason.
        val dialog = ((screen.fragmentManager.findFragmentByTag(tag) ?: throw AssertionError(snackbar(screen))) as DialogFragment).dialog as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.rvSpinnerList)
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // childCount would be 0 and first would throw.
        layOut(list)
        // Only rows that fit in the 1200-pixel layout become children, so the choice must be among
        // the rows shown first. first throws NoSuchElementException when no title matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvPaperTitle).text.toString() == choice }
        row.findViewById<View>(R.id.tvPaperTitle).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the callbacks posted by the OK button, such as writing the
        // choice into the edition view.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(screen: Activity, state: String, main: String, sub: String) {
        // The state is chosen first, then the main edition, then the sub-edition; each dialog
        // opens only after the previous choice has been confirmed with OK.
        choose(screen, R.id.tvStateEdition, "state", state)
        choose(screen, R.id.tvMainEdition, "main_edition", main)
        choose(screen, R.id.tvSubEdition, "sub_edition", sub)
    }

    /**
     * Returns once AddSubscriptionActivity finishes. A paid paper finishes only after a payment
     * succeeds, and every call here passes a free paper.
     */
    private fun subscribe(item: ChannelItem, state: String, main: String, sub: String) {
        val screen = open(AddSubscriptionActivity::class.java, item)
        pick(screen, state, main, sub)
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        pumpUntil { screen.isFinishing }
    }

    /** HomeActivity with My subscriptions open, once the server's list is shown; its rows. */
    private fun mySubscriptions(): Pair<HomeActivity, RecyclerView> {
        // Each call builds a fresh HomeActivity and opens My subscriptions through its menu item.
        // The safe call treats a missing loader as still loading, so the wait lasts until the
        // list's view exists and its loader is hidden.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(home).clickMenuItem(R.id.menu_my_subscriptions)
        pumpUntil { home.findViewById<View>(R.id.progressLoader)?.visibility == View.GONE }
        val list = home.findViewById<RecyclerView>(R.id.rvMySubscriptions)
        layOut(list)
        return Pair(home, list)
    }

    /**
     * Gives the list a fixed 800 by 1200 pixel size so that, with no real window, its rows are
     * bound and attached and the tests can read them by index.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
    }

    /** The text of the newest snackbar, or null. */
    private fun snackbar(activity: Activity): String? {
        // Idling first lets any pending snackbar attach its views before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle()
        val texts = ArrayList<String>()
        // Walks the whole view tree depth first and records the text of each view whose id is the
        // support library's snackbar text id. lastOrNull then returns the last one found in that
        // order, or null when no snackbar is shown.
        fun collect(view: View) {
            if (view.id == android.support.design.R.id.snackbar_text) texts.add((view as TextView).text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        return texts.lastOrNull()
    }

    /**
     * Reads a field from the first row of rvSubscriptionList, where the screen shows the chosen
     * edition and its price.
     */
    private fun rowText(screen: Activity, id: Int): String {
        val list = screen.findViewById<RecyclerView>(R.id.rvSubscriptionList)
        layOut(list)
        return list.getChildAt(0).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun theThreeDialogsPickAnEdition() {
        val screen = open(AddSubscriptionActivity::class.java, paper("pb101", "Morning Courier", false))
        pick(screen, "Karnataka", "Bengaluru", "Whitefield")

        assertEquals("Karnataka", rowText(screen, R.id.tvStateName))
        assertEquals("Bengaluru", rowText(screen, R.id.tvMainName))
        assertEquals("Whitefield", rowText(screen, R.id.tvSubEditionName))
        // The expected price text for a paper whose paperPaid is "false"; the double spaces belong
        // to the string.
        assertEquals("1 Month  Subscription free", rowText(screen, R.id.tvPaperPrice))
        assertEquals("Whitefield", screen.findViewById<TextView>(R.id.tvSubEdition).text.toString())
        // The paper's editions are kept in the sub-edition table.
        assertEquals("Whitefield", PaperDatabase.getInstance().findSubEdition(app, "pb101-2")!!.subEdition!!.name)
    }

    @Test
    fun aFreePaperIsSubscribedAtOnceAndStored() {
        val userId = logIn()
        val screen = open(AddSubscriptionActivity::class.java, paper("pb101", "Morning Courier", false))
        pick(screen, "Karnataka", "Mysuru", "City")
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        pumpUntil { screen.isFinishing }

        // A free paper needs no payment step, so the screen finishes with RESULT_OK and the
        // success toast names the paper.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(app.getString(R.string.subscription_success, "Morning Courier"), ShadowToast.getTextOfLatestToast())
        // The server records exactly one edition, pb101-3 for Mysuru City, and the same id keys
        // the local row read on the next line.
        assertEquals(listOf("pb101-3"), SubscriptionHandler.subscribedEditions(userId))
        val stored = PaperDatabase.getInstance().findPaper(app, "pb101-3")!!
        assertEquals("Mysuru", stored.paper!!.mainEdition!!.districtName)
        // getDaysLeft of validTill is expected to be at least 29 for a one-month subscription,
        // which leaves a day of slack for rounding and elapsed time.
        assertTrue(AppUtils(app).getDaysLeft(stored.validTill!!.toLong()) >= 29)
    }

    @Test
    fun aPaidPaperIsRefusedWhileThePaymentIsNotMade() {
        // Checkout.nextPayment is not set here, so the payment does not complete. The screen stays
        // open with payment_failed, and nothing is stored on the server or locally.
        val userId = logIn()
        val screen = open(AddSubscriptionActivity::class.java, paper("pb102", "City Ledger", true))
        pick(screen, "Maharashtra", "Pune", "City")
        assertEquals("1 Month  Subscription  \u20B9 99", rowText(screen, R.id.tvPaperPrice))
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        pumpUntil { snackbar(screen) != null }

        assertEquals(app.getString(R.string.payment_failed), snackbar(screen))
        assertFalse(screen.isFinishing)
        assertTrue(SubscriptionHandler.subscribedEditions(userId).isEmpty())
        assertFalse(PaperDatabase.getInstance().isPaperSaved(app, "pb102-2")!!)
    }

    @Test
    fun aPaidPaperIsSubscribedOnceItIsPaid() {
        val userId = logIn()
        val screen = open(AddSubscriptionActivity::class.java, paper("pb102", "City Ledger", true))
        pick(screen, "Maharashtra", "Mumbai", "City")
        // Setting a payment id before the click lets the payment complete, after which the
        // subscription is stored as pb102-1 on both sides.
        Checkout.nextPayment = "pay_0001"
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        pumpUntil { screen.isFinishing }

        assertEquals(listOf("pb102-1"), SubscriptionHandler.subscribedEditions(userId))
        assertTrue(PaperDatabase.getInstance().isPaperSaved(app, "pb102-1")!!)
    }

    @Test
    fun subscribingIsRefusedWithoutAnEditionALoginOrTheNetwork() {
        // The subscribe button is pressed three times with one missing condition each time. Logged
        // out with no edition, the login message wins and LoginActivity is started. Logged in with
        // no edition, select_edition_alert is shown. With an edition but no network, the internet
        // alert is shown and nothing is saved.
        val screen = open(AddSubscriptionActivity::class.java, paper("pb105", "Belaku Dina", false))
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        assertEquals(app.getString(R.string.login_to_subscribe), snackbar(screen))
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        logIn()
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        assertEquals(app.getString(R.string.select_edition_alert), snackbar(screen))

        pick(screen, "Karnataka", "Hubballi", "City")
        // A null active network makes the connectivity check report offline; it is not restored
        // afterwards in this test.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        screen.findViewById<View>(R.id.tvSubscribeBtn).performClick()
        assertEquals(app.getString(R.string.text_internet_alert), snackbar(screen))
        assertFalse(PaperDatabase.getInstance().isPaperSaved(app, "pb105-2")!!)
    }

    @Test
    fun aSubscriptionIsListedAndUnsubscribingRemovesItEverywhere() {
        val userId = logIn()
        subscribe(paper("pb101", "Morning Courier", false), "Karnataka", "Bengaluru", "City")
        val counted = ArrayList<String>()
        // Records the data extra of each paperboy.notification.count local broadcast;
        // unsubscribing is expected to send exactly one, carrying the edition id.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                counted.add(intent.getStringExtra("data")!!)
            }
        }, IntentFilter("paperboy.notification.count"))
        val (home, list) = mySubscriptions()
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("Morning Courier", row.findViewById<TextView>(R.id.tvPaperTitle).text.toString())
        assertEquals("City", row.findViewById<TextView>(R.id.tvSubEditionName).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tvDaysLeft).text.toString().endsWith(app.getString(R.string.text_days_left)))

        // Offline, the request is not sent.
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = shadowOf(manager)
        // The current network info is kept so it can be restored after the offline attempt. The
        // same row view is clicked again later.
        val online = manager.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        row.findViewById<View>(R.id.unsubscribeLayout).performClick()
        // Confirms the unsubscribe alert. While offline, only the internet_alert toast appears,
        // and the row stays in the adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.internet_alert), ShadowToast.getTextOfLatestToast())
        assertEquals(1, list.adapter!!.itemCount)

        network.setActiveNetworkInfo(online)
        row.findViewById<View>(R.id.unsubscribeLayout).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for both the empty list and the broadcast, because either may arrive first.
        pumpUntil { list.adapter!!.itemCount == 0 && counted.isNotEmpty() }

        assertEquals(listOf("pb101-1"), counted)
        assertTrue(SubscriptionHandler.subscribedEditions(userId).isEmpty())
        assertFalse(PaperDatabase.getInstance().isPaperSaved(app, "pb101-1")!!)
        // With no rows left, the empty-state view is shown, and its add-another link starts
        // AddAnotherSubscriptionActivity.
        assertTrue(home.findViewById<View>(R.id.tvNoSubscriptions).isShown)
        home.findViewById<View>(R.id.tvAddAnother).performClick()
        assertEquals(AddAnotherSubscriptionActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun renewOpensTheSubscribeScreenForThatPaper() {
        logIn()
        subscribe(paper("pb103", "Prabhat Darpan", false), "Maharashtra", "Nagpur", "City")
        val (home, list) = mySubscriptions()
        list.getChildAt(0).findViewById<View>(R.id.tvRenewbtn).performClick()
        val renew = shadowOf(home).nextStartedActivity

        assertEquals(AddSubscriptionActivity::class.java.name, renew.component!!.className)
        assertTrue(renew.getBooleanExtra(AppConstants.ExtraKeys.renewSubscribedItemExtra, false))
        val screen = Robolectric.buildActivity(AddSubscriptionActivity::class.java, renew).setup().get()
        pumpUntil { screen.findViewById<View>(R.id.progressLoader).visibility == View.GONE }
        assertEquals("Nagpur", rowText(screen, R.id.tvMainName))
        assertEquals("City", screen.findViewById<TextView>(R.id.tvSubEdition).text.toString())
    }

    @Test
    fun renewAfterAnUnsubscribeOpensTheRemainingRowsPaper() {
        logIn()
        subscribe(paper("pb101", "Morning Courier", false), "Karnataka", "Bengaluru", "City")
        subscribe(paper("pb103", "Prabhat Darpan", false), "Maharashtra", "Nagpur", "City")
        val (home, list) = mySubscriptions()
        val second = list.getChildAt(1)
        list.getChildAt(0).findViewById<View>(R.id.unsubscribeLayout).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pumpUntil { list.adapter!!.itemCount == 1 }
        second.findViewById<View>(R.id.tvRenewbtn).performClick()
        val renew = shadowOf(home).nextStartedActivity
        assertEquals(second.findViewById<TextView>(R.id.tvPaperTitle).text.toString(),
                (renew.getSerializableExtra(AppConstants.ExtraKeys.channelItemExtra) as ChannelItem).name)
    }

    @Test
    fun aSubscribedPaperShowsReadOnHome() {
        logIn()
        subscribe(paper("pb101", "Morning Courier", false), "Karnataka", "Bengaluru", "City")
        // The stored value is a JSON array of selected language names, which the home grid is
        // expected to load papers for.
        PrefsUtil.putString(app, PrefKeys.selectedNamesKey(), "[\"English\"]")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val body = home.supportFragmentManager.findFragmentById(R.id.flContainerBody) as HomeFragment
        // Looked up again on every call, because the child fragment and its grid may not exist
        // yet; a missing grid counts as an empty one.
        val grid = { body.childFragmentManager.fragments.filterIsInstance<HomeChildFragment>().firstOrNull()?.gridView }
        pumpUntil { grid()?.adapter?.count ?: 0 > 0 }
        // getView is called directly with a null convertView, so each cell is inflated and bound
        // fresh for reading its option text.
        val option = { position: Int -> grid()!!.adapter.getView(position, null, grid()).findViewById<TextView>(R.id.textOption).text.toString() }
        assertEquals(listOf("Read", "Subscribe"), listOf(option(0), option(1)))
    }

    @Test
    fun aFreePapersPickedVersionIsRead() {
        val screen = open(SelectPaperVersionActivity::class.java, paper("pb105", "Belaku Dina", false))
        screen.findViewById<View>(R.id.tvReadBtn).performClick()
        assertEquals(app.getString(R.string.select_edition_alert), snackbar(screen))

        pick(screen, "Karnataka", "Hubballi", "City")
        screen.findViewById<View>(R.id.tvReadBtn).performClick()
        val reader = shadowOf(screen).nextStartedActivity
        assertEquals(ReaderRecyclerViewActivity::class.java.name, reader.component!!.className)
        assertEquals("pb105-2", reader.getStringExtra(AppConstants.ExtraKeys.paperIdExtra))
        assertEquals("1714608000000", reader.getStringExtra(AppConstants.ExtraKeys.lastUpdatedExtra))
        assertEquals("Belaku Dina", reader.getStringExtra(AppConstants.ExtraKeys.paperNameExtra))
        assertTrue(reader.getStringExtra(AppConstants.ExtraKeys.imageUrlExtra)!!.endsWith("images/105.png"))
    }
}
