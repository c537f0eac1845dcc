/*
 * Drives the account screens the way a user would, against the test server: log in, register, OTP
 * verification, Facebook and Google sign-in, and forgot and change password. Accounts are made
 * directly with UserStore under fresh phone numbers, because the server keeps its users across
 * tests; UserStore.lastCode reads back the codes and passwords it sends. Each test types into
 * fields and taps, then waits with pumpUntil for the screen to finish or show a snackbar. It then
 * checks toasts, snackbars, activity results and the preferences the screens wrote. Separately
 * built screens are linked by hand through their started intents and results.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.server.UserStore
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Must run before any screen uses ApiUrls so the server's address is in place; later calls
        // reuse the same server.
        TestServer.start()
    }

    /**
     * A ten-digit number starting with 9, built from the last nine digits of nanoTime,
     * zero-padded. For example, nanoTime 123456789012345 gives 9789012345, and 4567 gives
     * 9000004567.
     */
    private fun newPhone() = "9" + (System.nanoTime() % 1000000000).toString().padStart(9, '0')

    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun snackbar(activity: Activity): String? =
            activity.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

    /**
     * Reads through PrefsUtil, which the screens also use to write; pref returns null for a key
     * that was never stored.
     */
    private fun pref(key: String) = PrefsUtil.getString2(app, key)

    private fun flag(key: String) = PrefsUtil.getBoolean2(app, key)

    private fun logIn(identifier: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        type(login, R.id.etLoginName, identifier)
        type(login, R.id.etLoginPassword, password)
        tap(login, R.id.tvLoginBtn)
        // Stops on either outcome: a successful login finishes the screen, and a server refusal
        // shows a snackbar. Callers tell the two apart with isFinishing.
        pumpUntil { login.isFinishing || snackbar(login) != null }
        return login
    }

    @Test
    fun logInWithAPhoneSavesTheProfile() {
        val phone = newPhone()
        // UserStore.create takes name, phone, e-mail and password; the empty e-mail makes a
        // phone-only account.
        UserStore.create("Asha", phone, "", "secret1")
        val login = logIn(phone, "secret1")

        // Success finishes the screen and stores the name, phone, token, user id and logged-in
        // flag.
        assertTrue(login.isFinishing)
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast())
        assertEquals("Asha", pref(PrefKeys.nameKey()))
        assertEquals(phone, pref(PrefKeys.phoneKey()))
        assertTrue(pref(PrefKeys.authToken)!!.isNotEmpty())
        assertTrue(pref(PrefKeys.key_user_id)!!.isNotEmpty())
        assertTrue(flag(PrefKeys.loggedInKey))
    }

    @Test
    fun loginRefusals() {
        val email = "ravi" + newPhone() + "@mail.test"
        UserStore.create("Ravi", "", email, "secret1")
        val login = launch(LoginActivity::class.java)
        // These four refusals are checked right after the tap, with no pumping, so they are the
        // screen's own toasts: an empty identifier, a five-digit number, "ravi@mail" and an empty
        // password.
        tap(login, R.id.tvLoginBtn)
        assertEquals(app.getString(R.string.alert_email_error), ShadowToast.getTextOfLatestToast())
        type(login, R.id.etLoginName, "12345")
        type(login, R.id.etLoginPassword, "secret1")
        tap(login, R.id.tvLoginBtn)
        assertEquals(app.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast())
        type(login, R.id.etLoginName, "ravi@mail")
        tap(login, R.id.tvLoginBtn)
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast())
        type(login, R.id.etLoginName, email)
        type(login, R.id.etLoginPassword, "")
        tap(login, R.id.tvLoginBtn)
        assertEquals(app.getString(R.string.alert_password_error), ShadowToast.getTextOfLatestToast())

        type(login, R.id.etLoginPassword, "secret2")
        // Only a well-formed identifier and password reach the server. Its refusal comes back as a
        // snackbar, and no token is stored.
        tap(login, R.id.tvLoginBtn)
        pumpUntil { snackbar(login) != null }
        assertEquals("The password is wrong", snackbar(login))
        assertFalse(login.isFinishing)
        assertNull(pref(PrefKeys.authToken))
    }

    @Test
    fun registerWithAPhoneVerifiesItByOtp() {
        val phone = newPhone()
        val register = launch(RegisterActivity::class.java)
        type(register, R.id.etRegName, "Meera")
        type(register, R.id.etRegEmailPhone, phone)
        type(register, R.id.etRegPassword, "secret1")
        tap(register, R.id.tvRegJoinBtn)
        // A phone registration opens OTPVerificationActivity for a result and stores the phone,
        // but it does not log in or finish yet.
        pumpUntil { shadowOf(register).peekNextStartedActivityForResult() != null }
        val otpIntent = shadowOf(register).nextStartedActivityForResult.intent
        assertEquals(OTPVerificationActivity::class.java.name, otpIntent.component!!.className)
        assertEquals(phone, pref(PrefKeys.phoneKey()))
        assertFalse(flag(PrefKeys.loggedInKey))
        assertFalse(register.isFinishing)

        val otp = launch(OTPVerificationActivity::class.java, otpIntent)
        // Picks a code that must differ from the one sent: 000000, or 111111 when 000000 was the
        // code.
        type(otp, R.id.et_otp, if (UserStore.lastCode(phone) == "000000") "111111" else "000000")
        tap(otp, R.id.btn_verify)
        pumpUntil { snackbar(otp) != null }
        assertEquals("The verification code is wrong", snackbar(otp))

        type(otp, R.id.et_otp, UserStore.lastCode(phone))
        tap(otp, R.id.btn_verify)
        pumpUntil { otp.isFinishing }
        assertTrue(flag(PrefKeys.phoneVerifiedKey()))
        assertTrue(flag(PrefKeys.loggedInKey))
        // The OTP screen's result code and intent are handed to the register screen by hand,
        // because the two were built separately; register then finishes with RESULT_OK.
        shadowOf(register).receiveResult(otpIntent, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
        pumpUntil { register.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
    }

    @Test
    fun otpResendSendsANewCodeAndSkipStillLogsIn() {
        val phone = newPhone()
        UserStore.create("Kiran", phone, "", "secret1")
        // Logging in stores the phone. The OTP intent carries no phone, so the number the code is
        // resent to comes from that stored state. The logged-in flag is cleared afterwards so that
        // Skip has something to set.
        logIn(phone, "secret1")
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, false)
        val intent = Intent(app, OTPVerificationActivity::class.java)
                .putExtra(AppConstants.ExtraKeys.activityExtra, app.getString(R.string.text_register))
        val otp = launch(OTPVerificationActivity::class.java, intent)
        tap(otp, R.id.tv_resend)
        pumpUntil { snackbar(otp) != null }
        assertEquals("A verification code has been sent to $phone", snackbar(otp))
        assertTrue(UserStore.lastCode(phone)!!.length == 6)

        // Skip finishes the screen and sets the logged-in flag right away, with no server reply to
        // wait for.
        shadowOf(otp).clickMenuItem(R.id.menu_item_skip)
        assertTrue(otp.isFinishing)
        assertTrue(flag(PrefKeys.loggedInKey))
    }

    @Test
    fun registerWithAnEmailLogsInWithoutOtp() {
        val email = "neha" + newPhone() + "@mail.test"
        val register = launch(RegisterActivity::class.java)
        type(register, R.id.etRegName, "Neha")
        type(register, R.id.etRegEmailPhone, email)
        type(register, R.id.etRegPassword, "secret1")
        tap(register, R.id.tvRegJoinBtn)
        // An e-mail registration finishes with RESULT_OK, starts no OTP screen and logs in.
        pumpUntil { register.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        assertNull(shadowOf(register).peekNextStartedActivityForResult())
        assertEquals(email, pref(PrefKeys.emailKey))
        assertTrue(flag(PrefKeys.loggedInKey))
    }

    @Test
    fun registerRefusals() {
        val phone = newPhone()
        UserStore.create("Taken", phone, "", "secret1")
        val register = launch(RegisterActivity::class.java)
        // The screen's own checks run in this order, and each shows its toast at once: empty
        // fields, then a malformed contact ("98765" or "dev@mail"), then a three-character
        // password.
        tap(register, R.id.tvRegJoinBtn)
        assertEquals(app.getString(R.string.enter_all_fields), ShadowToast.getTextOfLatestToast())
        type(register, R.id.etRegName, "Dev")
        type(register, R.id.etRegPassword, "secret1")
        for ((contact, refusal) in listOf("98765" to R.string.invalid_phone, "dev@mail" to R.string.invalid_email)) {
            type(register, R.id.etRegEmailPhone, contact)
            tap(register, R.id.tvRegJoinBtn)
            assertEquals(app.getString(refusal), ShadowToast.getTextOfLatestToast())
        }
        type(register, R.id.etRegEmailPhone, phone)
        type(register, R.id.etRegPassword, "abc")
        tap(register, R.id.tvRegJoinBtn)
        assertEquals(app.getString(R.string.password_small_error), ShadowToast.getTextOfLatestToast())

        type(register, R.id.etRegPassword, "secret1")
        // A well-formed registration for a phone that already has an account is refused by the
        // server in a snackbar, and no token is stored.
        tap(register, R.id.tvRegJoinBtn)
        pumpUntil { snackbar(register) != null }
        assertEquals("An account with this phone number or e-mail already exists", snackbar(register))
        assertNull(pref(PrefKeys.authToken))
    }

    /** Runs SocialLoginActivity as the caller asked and hands its result back to the caller. */
    private fun signInThrough(caller: Activity, answerGoogle: Boolean): Intent {
        // Takes the caller's pending request and removes it from the queue; its intent tells
        // SocialLoginActivity which provider to use.
        val request = shadowOf(caller).nextStartedActivityForResult
        val social = launch(SocialLoginActivity::class.java, request.intent)
        if (answerGoogle) {
            // For Google, SocialLoginActivity starts a sign-in activity for a result. An empty
            // RESULT_OK answer is enough, because the account is the one the test set in
            // GoogleSignIn.nextAccount. Facebook needs no answer, since its account comes from
            // LoginManager.nextAccount.
            val signIn = shadowOf(social).nextStartedActivityForResult
            shadowOf(social).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        }
        pumpUntil { social.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(social).resultCode)
        val result = shadowOf(social).resultIntent
        // The caller receives the social screen's result intent, already checked to be RESULT_OK,
        // and completes the sign-in with it.
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, result)
        return result
    }

    @Test
    fun facebookSignInFromLogin() {
        val id = "fb" + newPhone()
        // A fresh id makes a new social account on each run; the login type is stored as the text
        // of facebookRegType.
        LoginManager.nextAccount = JSONObject().put("id", id).put("name", "Lata").put("email", "$id@fb.test")
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.tvLoginFbBtnParent)
        signInThrough(login, answerGoogle = false)
        pumpUntil { login.isFinishing }

        assertEquals("Lata", pref(PrefKeys.nameKey()))
        assertEquals("$id@fb.test", pref(PrefKeys.emailKey))
        assertEquals(AppConstants.facebookRegType.toString(), pref(PrefKeys.loginKey()))
        assertTrue(pref(PrefKeys.authToken)!!.isNotEmpty())
        assertTrue(flag(PrefKeys.loggedInKey))
    }

    @Test
    fun facebookSignInToAnUnverifiedPhoneAccountWithItsEmailAsksForTheOtp() {
        val phone = newPhone()
        UserStore.create("Leela", phone, "leela$phone@mail.test", "secret1")
        // The Facebook e-mail matches an existing phone account. So instead of logging in, the
        // caller opens the OTP screen, the phone is stored and a six-digit code is sent.
        LoginManager.nextAccount = JSONObject().put("id", "fb$phone").put("name", "Leela").put("email", "leela$phone@mail.test")
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.tvLoginFbBtnParent)
        signInThrough(login, answerGoogle = false)
        pumpUntil { shadowOf(login).peekNextStartedActivityForResult() != null }

        assertEquals(OTPVerificationActivity::class.java.name, shadowOf(login).nextStartedActivityForResult.intent.component!!.className)
        assertEquals(phone, pref(PrefKeys.phoneKey()))
        assertEquals(6, UserStore.lastCode(phone)!!.length)
        assertFalse(flag(PrefKeys.loggedInKey))
    }

    @Test
    fun googleSignInFromRegister() {
        val id = "g" + newPhone()
        GoogleSignIn.nextAccount = GoogleSignInAccount(id, "$id@google.test", "Uma")
        val register = launch(RegisterActivity::class.java)
        tap(register, R.id.tvRegGoogleBtn)
        signInThrough(register, answerGoogle = true)
        pumpUntil { register.isFinishing }

        assertEquals("Uma", pref(PrefKeys.nameKey()))
        assertEquals("$id@google.test", pref(PrefKeys.emailKey))
        assertEquals(AppConstants.googleRegType.toString(), pref(PrefKeys.loginKey()))
        assertTrue(flag(PrefKeys.loggedInKey))
    }

    @Test
    fun aCancelledFacebookOrFailedGoogleSignInReturnsNothing() {
        // With no account set, the Facebook path finishes with RESULT_CANCELED. On the Google
        // path, answering the sign-in request finishes the screen at once with RESULT_CANCELED, so
        // no pumping is needed there.
        LoginManager.nextAccount = null
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.tvLoginFbBtnParent)
        val social = launch(SocialLoginActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent)
        pumpUntil { social.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(social).resultCode)

        GoogleSignIn.nextAccount = null
        tap(login, R.id.tvLoginGoogleBtnParent)
        val google = launch(SocialLoginActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent)
        shadowOf(google).receiveResult(shadowOf(google).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertTrue(google.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(google).resultCode)
    }

    @Test
    fun forgotPasswordSendsANewOne() {
        val phone = newPhone()
        UserStore.create("Gita", phone, "", "secret1")
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.tvForgotPwdBtn)
        // Forgot password is opened with a plain start, not for a result.
        val forgot = launch(ForgotPasswordActivity::class.java, shadowOf(login).nextStartedActivity)
        type(forgot, R.id.etForgotIdentifier, "gita@mail")
        // A malformed e-mail is refused on the screen by a toast; an unknown phone is refused only
        // by the server, in a snackbar.
        tap(forgot, R.id.tvForgotSendBtn)
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast())
        type(forgot, R.id.etForgotIdentifier, newPhone())
        tap(forgot, R.id.tvForgotSendBtn)
        pumpUntil { snackbar(forgot) != null }
        assertEquals("There is no account with this phone number or e-mail", snackbar(forgot))

        type(forgot, R.id.etForgotIdentifier, phone)
        tap(forgot, R.id.tvForgotSendBtn)
        // Waits for this exact text because the earlier refusal's snackbar can still be found.
        pumpUntil { snackbar(forgot) == "A new password has been sent to $phone" }
        // UserStore.lastCode holds the new password that was sent, and logging in with it
        // succeeds.
        assertTrue(logIn(phone, UserStore.lastCode(phone)!!).isFinishing)
    }

    @Test
    fun changePasswordChecksTheOldOne() {
        val phone = newPhone()
        UserStore.create("Hari", phone, "", "secret1")
        logIn(phone, "secret1")
        val change = launch(ChangePasswordActivity::class.java)
        // The checks come in this order: empty old password, then empty new passwords, then a
        // mismatch. Only after that does the server compare the old password.
        tap(change, R.id.btn_update)
        pumpUntil { snackbar(change) == app.getString(R.string.alert_old_password) }
        type(change, R.id.et_old_password, "secret1")
        tap(change, R.id.btn_update)
        pumpUntil { snackbar(change) == app.getString(R.string.enter_all_fields) }
        type(change, R.id.et_new_password, "abc")
        // The short-password error is set on the field while typing, without a tap.
        assertEquals(app.getString(R.string.password_small_error), change.findViewById<EditText>(R.id.et_new_password).error)
        type(change, R.id.et_new_password, "Better2")
        // A confirmation that differs only in case counts as a mismatch.
        type(change, R.id.et_confirm_newpassword, "better2")
        tap(change, R.id.btn_update)
        pumpUntil { snackbar(change) == app.getString(R.string.alert_not_match) }
        type(change, R.id.et_confirm_newpassword, "Better2")
        type(change, R.id.et_old_password, "secret9")
        tap(change, R.id.btn_update)
        pumpUntil { snackbar(change) == "The old password is wrong" }

        type(change, R.id.et_old_password, "secret1")
        tap(change, R.id.btn_update)
        pumpUntil { change.isFinishing }
        assertEquals(app.getString(R.string.alert_error_pwd_updated), ShadowToast.getTextOfLatestToast())
        // The logged-in flag is cleared before logging in again; after that, the old password is
        // refused and the new one is accepted.
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, false)
        assertFalse(logIn(phone, "secret1").isFinishing)
        assertTrue(logIn(phone, "Better2").isFinishing)
    }
}
