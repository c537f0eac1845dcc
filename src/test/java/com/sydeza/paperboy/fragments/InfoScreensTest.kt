/*
 * Robolectric tests that open each screen from Home's options menu into othersContainer and check
 * what the user sees and what gets stored. They check the text screens and the Back key, the
 * contact form's round trip to the test server's ContactHandler, cache clearing, and the settings
 * switches and language screen. The open helper clicks a menu item and runs the main looper, so
 * the fragment is attached before its root view is returned. The texts and snackbar helpers walk
 * that view tree to read what is shown. The test server is started before each test, so screens
 * that call it get answers.
 */
package com.sydeza.paperboy.fragments

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.google.gson.Gson
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.LanguageSelectionActivity
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.server.ContactHandler
import com.sydeza.paperboy.utils.AppConstants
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
import java.io.File

/** About, FAQ, Privacy policy, Disclaimer, Contact us and Settings, opened from Home's menu. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    /**
     * The application context used for string resources, preferences, the connectivity and
     * shortcut services, and filesDir.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before every test because Home and its screens call the server while they are
        // built and used.
        TestServer.start()
    }

    /**
     * setup() takes the activity through create, start and resume, so the toolbar menu and
     * othersContainer exist before any item is clicked.
     */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun open(home: HomeActivity, item: Int): View {
        shadowOf(home).clickMenuItem(item)
        // The fragment transaction started by the menu click is queued on the main looper. Without
        // this idle, findFragmentById returns null and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return home.supportFragmentManager.findFragmentById(R.id.othersContainer)!!.view!!
    }

    /**
     * Depth-first walk that collects the text of every TextView, EditText and Button included. For
     * example, a group holding "A" and a nested group holding "B" gives ["A", "B"]. Any other leaf
     * view adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The text of the newest snackbar shown over Home. */
    private fun snackbar(home: HomeActivity): String? {
        // Collects every view whose id is the design library's snackbar text, searching from the
        // window's decor view so that snackbars outside the fragment are found too.
        fun find(view: View): List<TextView> = when {
            view.id == android.support.design.R.id.snackbar_text -> listOf(view as TextView)
            view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The last match in child order is taken as the newest snackbar. The result is null while
        // none is shown.
        return find(home.window.decorView).lastOrNull()?.text?.toString()
    }

    @Test
    fun eachTextScreenShowsItsTextAndBackReturnsHome() {
        val home = home()
        // Each menu item is paired with text that must appear somewhere on its screen. The check
        // below uses contains, so a fragment of a longer paragraph is enough.
        val screens = mapOf(R.id.menu_about_us to "is an online news discovery",
                R.id.menu_faq to app.getString(R.string.faq_q1),
                R.id.menu_privacy_policy to "THIS PRIVACY POLICY IS THE FINAL VERSION",
                R.id.menu_disclaimer to "not under the control of NEWSDESK")
        for ((item, text) in screens) {
            val screen = open(home, item)
            assertTrue(home.othersContainer.isShown)
            assertTrue(texts(screen).any { it.contains(text) })

            // Back is sent to the screen's own view. The idle lets the resulting fragment change
            // run before the container is checked as hidden, and each later screen then starts
            // from Home.
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(home.othersContainer.isShown)
        }
    }

    /**
     * setText fills the field directly, with no key events or focus changes.
     */
    private fun type(screen: View, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun fillContactForm(screen: View, name: String, email: String, message: String) {
        type(screen, R.id.et_input_name, name)
        type(screen, R.id.et_input_email, email)
        type(screen, R.id.et_input_message, message)
        // Every call fills all three fields and then submits, so each call is one complete
        // attempt.
        screen.findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun aContactMessageReachesTheServerAndItsAnswerShows() {
        val home = home()
        val screen = open(home, R.id.menu_contact_us)
        // The handler may still hold messages from earlier tests. The count taken here is the
        // index of the message this test adds.
        val before = ContactHandler.messages().size
        fillContactForm(screen, "Asha", "asha@mail.test", "The Sunday edition is missing")
        pumpUntil { snackbar(home) != null }

        assertEquals("Thank you, Asha. We will answer at asha@mail.test.", snackbar(home))
        val sent = ContactHandler.messages()[before]
        assertEquals("asha@mail.test", sent["email"])
        // The app adds a user id and app version to the typed message. The user id varies, so only
        // the prefix and the version part are checked.
        assertTrue(sent["message"]!!.startsWith("The Sunday edition is missing [user id: "))
        assertTrue(sent["message"]!!.contains(", app version: 1.53, "))
        // After a successful send, the message field is emptied.
        assertEquals("", screen.findViewById<EditText>(R.id.et_input_message).text.toString())
    }

    @Test
    fun theContactFormRefusesEmptyFieldsABadEmailAndNoNetwork() {
        val home = home()
        val screen = open(home, R.id.menu_contact_us)
        val before = ContactHandler.messages().size
        // The first attempt has an empty email. Each wait names the exact snackbar text, because
        // the earlier snackbar may still be the newest one.
        fillContactForm(screen, "Asha", "", "Hello")
        pumpUntil { snackbar(home) == app.getString(R.string.enter_all_fields) }
        fillContactForm(screen, "Asha", "asha@mail", "Hello")
        pumpUntil { snackbar(home) == app.getString(R.string.invalid_email) }
        // Clearing the active network info through the Robolectric shadow makes the device look
        // offline for the third attempt.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        fillContactForm(screen, "Asha", "asha@mail.test", "Hello")
        pumpUntil { snackbar(home) == app.getString(R.string.text_internet_alert) }
        // An unchanged count shows that none of the three refused attempts reached the server.
        assertEquals(before, ContactHandler.messages().size)
    }

    @Test
    fun clearCacheEmptiesTheCacheFolders() {
        // Pages are placed in nested folders for two papers and a magazine, so clearing must reach
        // files several levels below newsstand.
        val files = listOf("newsstand/papers/p1/2024-05-01/page1.jpg", "newsstand/papers/p2/2024-05-02/page1.jpg",
                "newsstand/magazines/m1/2024-05/page1.jpg").map { File(app.filesDir, it) }
        files.forEach { it.parentFile.mkdirs(); it.writeText("page") }
        val home = home()
        open(home, R.id.menu_settings).findViewById<View>(R.id.ll_clear_cache).performClick()
        // The clear only runs after the positive button of the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Waits until no regular file is left under newsstand. Empty folders may remain.
        pumpUntil { File(app.filesDir, "newsstand").walk().none { it.isFile } }
        assertTrue(files.none { it.exists() })
    }

    @Test
    fun theSwitchesAreStoredWhereTheNotificationCodeReadsThem() {
        // Set before Home is built, because the auto-download row is shown only to a logged-in
        // user. The guest test below checks the opposite case.
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)
        val settings = open(home(), R.id.menu_settings)
        assertTrue(settings.findViewById<View>(R.id.rl_auto_download).isShown)
        // The default passed is true, so a missing key also reads as on. The click that follows
        // must then store false.
        assertTrue(PrefsUtil.getBooleanOrDefault(app, PrefKeys.autoDownloadKey, true))

        settings.findViewById<View>(R.id.switch_auto_download).performClick()
        assertFalse(PrefsUtil.getBooleanOrDefault(app, PrefKeys.autoDownloadKey, true))
        settings.findViewById<View>(R.id.switch_notification_sound).performClick()
        assertFalse(PrefsUtil.getBooleanOrDefault(app, PrefKeys.notificationSoundKey, true))
    }

    @Test
    fun aGuestIsNotOfferedAutoDownload() {
        val settings = open(home(), R.id.menu_settings)
        assertFalse(settings.findViewById<View>(R.id.rl_auto_download).isShown)
    }

    @Test
    fun theLanguageScreenOpensFromSettingsWithTheListSettingsFetched() {
        val home = home()
        open(home, R.id.menu_settings).findViewById<View>(R.id.ll_language_pref).performClick()
        // Waits until the language list has been fetched and stored, so the offline language
        // screen below has data to show.
        pumpUntil { PrefsUtil.getString2(app, PrefKeys.languageListKey()) != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AppConstants.ExtraKeys.languageScreenExtra, intent.getStringExtra(AppConstants.ExtraKeys.activityExtra))

        // Offline, the language screen shows the list Settings stored.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // The device is offline here, so the 10 entries expected in the grid come from the list
        // stored by Settings.
        val languages = Robolectric.buildActivity(LanguageSelectionActivity::class.java, intent).setup().get()
        val grid = languages.findViewById<GridView>(R.id.languageGrid)
        assertEquals(10, grid.adapter.count)
        // Clicking the first item's background image selects that language. Continue then saves
        // the selection, shows a toast and returns to Home.
        grid.getChildAt(0).findViewById<View>(R.id.langbg_iv).performClick()
        languages.findViewById<View>(R.id.tvContinue_ll).performClick()

        assertEquals("Language Preference Updated...", ShadowToast.getTextOfLatestToast())
        // The selection is stored as a Gson JSON array of language names, such as ["X"] when X is
        // the first name.
        assertEquals(Gson().toJson(listOf(languages.languages[0].name)), PrefsUtil.getString2(app, PrefKeys.selectedNamesKey()))
        assertEquals(HomeActivity::class.java.name, shadowOf(languages).nextStartedActivity.component!!.className)
    }
}
