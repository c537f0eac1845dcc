/*
 * Robolectric tests of My account for a user created in the test server's UserStore and logged in
 * through the real LoginActivity. The login writes the token and profile into preferences, and
 * Home and My account read them from there. Because of that, each test logs in before building
 * Home, except the name test, which resumes Home after logging in. The tests cover the profile
 * display and phone verification by OTP, editing the name, verifying an email through a dialog,
 * and logout clearing both the server token and the saved profile.
 */
package com.sydeza.paperboy.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.activities.ChangePasswordActivity
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.LoginActivity
import com.sydeza.paperboy.activities.OTPVerificationActivity
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.server.UserStore
import com.sydeza.paperboy.utils.NotificationClearThread
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** My account in HomeActivity, for a user logged in through LoginActivity. */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
    }

    /**
     * A "9" followed by the last nine digits of nanoTime, zero-padded, gives a ten-digit number.
     * For example, a remainder of 123 gives "9000000123". Each call differs, so users created by
     * different tests do not collide in UserStore.
     */
    private fun newPhone() = "9" + (System.nanoTime() % 1000000000).toString().padStart(9, '0')

    /**
     * The password is fixed and matches the one every test passes to UserStore.create. The wait
     * ends when LoginActivity finishes after a successful login.
     */
    private fun logIn(identifier: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginName).setText(identifier)
        login.findViewById<EditText>(R.id.etLoginPassword).setText("secret1")
        login.findViewById<View>(R.id.tvLoginBtn).performClick()
        pumpUntil { login.isFinishing }
    }

    private fun openMyAccount(home: HomeActivity): View {
        shadowOf(home).clickMenuItem(R.id.menu_my_account)
        // Runs the queued fragment transaction so the My account fragment and its view exist
        // before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        return home.supportFragmentManager.findFragmentById(R.id.othersContainer)!!.view!!
    }

    private fun text(screen: View, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun pref(key: String) = PrefsUtil.getString2(app, key)

    @Test
    fun showsTheSavedProfileAndVerifiesThePhoneByOtp() {
        val phone = newPhone()
        // The email is empty, so this user is known by phone, and the screen labels and verify
        // flow are the phone ones.
        UserStore.create("Asha", phone, "", "secret1")
        logIn(phone)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = openMyAccount(home)

        assertEquals("Asha", text(screen, R.id.et_name))
        assertEquals(phone, text(screen, R.id.et_email_phone))
        assertEquals(app.getString(R.string.text_phone_number), text(screen, R.id.title_email_phone))
        assertEquals(app.getString(R.string.text_alert_phone_notverified), text(screen, R.id.title_alert_email_phone))

        screen.findViewById<View>(R.id.rl_change_pwd).performClick()
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        screen.findViewById<View>(R.id.btn_verify).performClick()
        // The toast names the phone number. Only after it appears is the OTP screen expected as an
        // activity started for a result.
        pumpUntil { ShadowToast.showedToast("A verification code has been sent to $phone") }
        assertEquals(OTPVerificationActivity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun anEditedNameIsSavedThroughTheServer() {
        val phone = newPhone()
        UserStore.create("Asha", phone, "", "secret1")
        // The controller is kept so that this same Home instance can be paused and resumed after
        // the login below.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        val menu = home.findViewById<Toolbar>(R.id.toolbar).menu
        assertFalse(menu.findItem(R.id.menu_my_account).isVisible)
        // Logged in on the login screen, the user comes back to Home: My account shows
        logIn(phone)
        // Home was built while logged out, so My account was hidden. The pause and resume make
        // Home pick up the login, and the item is expected to be visible afterwards.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.findItem(R.id.menu_my_account).isVisible)
        val screen = openMyAccount(home)
        // The first action_edit click makes the name editable. The second click, after the new
        // text is typed, saves it.
        shadowOf(home).clickMenuItem(R.id.action_edit)
        assertTrue(screen.findViewById<View>(R.id.et_name).isEnabled)
        screen.findViewById<EditText>(R.id.et_name).setText("Asha Rao")
        shadowOf(home).clickMenuItem(R.id.action_edit)

        // The save goes through the server and finishes when the name preference changes. The
        // field is then locked again and still shows the new name.
        pumpUntil { pref(PrefKeys.nameKey()) == "Asha Rao" }
        assertFalse(screen.findViewById<View>(R.id.et_name).isEnabled)
        assertEquals("Asha Rao", text(screen, R.id.et_name))
    }

    @Test
    fun anEmailIsVerifiedThroughTheDialog() {
        // The phone-style suffix makes each test's email unique in UserStore.
        val email = "ravi" + newPhone() + "@mail.test"
        UserStore.create("Ravi", "", email, "secret1")
        logIn(email)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = openMyAccount(home)
        assertEquals(app.getString(R.string.text_email), text(screen, R.id.title_email_phone))

        screen.findViewById<View>(R.id.btn_verify).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The verify action inside the custom dialog sends the confirmation mail. The dialog
        // closes, and the server holds a non-empty code for that email.
        dialog.findViewById<View>(R.id.tv_alert_verify).performClick()
        pumpUntil { ShadowToast.getTextOfLatestToast() == "A confirmation mail has been sent to $email" }
        assertFalse(dialog.isShowing)
        assertTrue(UserStore.lastCode(email)!!.isNotEmpty())
    }

    @Test
    fun logoutClearsTheSavedUser() {
        val phone = newPhone()
        UserStore.create("Asha", phone, "", "secret1")
        logIn(phone)
        val token = pref(PrefKeys.authToken)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A snapshot of the live threads taken before logout, so the notification-clearing thread
        // started by logout can be found as the one new thread of that type.
        val running = Thread.getAllStackTraces().keys
        openMyAccount(home).findViewById<View>(R.id.btn_logout).performClick()
        // In this confirmation dialog, logout is confirmed with the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        pumpUntil { pref(PrefKeys.authToken) == null }
        // The thread that clears the notifications ends once it has cleared them.
        val clearing = Thread.getAllStackTraces().keys.single { it is NotificationClearThread && it !in running }
        // Each round advances the main looper by one simulated second, so delayed main-thread work
        // can run, until the clearing thread has ended.
        pumpUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); !clearing.isAlive }
        // The old token no longer maps to a user on the server. The saved name, phone and
        // logged-in flag are gone too, and the account screen is no longer shown.
        assertNull(UserStore.userForToken(token))
        assertNull(pref(PrefKeys.nameKey()))
        assertNull(pref(PrefKeys.phoneKey()))
        assertFalse(PrefsUtil.getBoolean2(app, PrefKeys.loggedInKey))
        assertFalse(home.othersContainer.isShown)
    }
}
