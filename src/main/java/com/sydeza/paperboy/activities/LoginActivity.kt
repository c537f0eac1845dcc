/*
 * Runs the login screen. A login name is checked as either a 10-digit phone number or an e-mail
 * address, then posted with the password to the auth URL, with this activity as the callback.
 * Social login starts SocialLoginActivity for a result, and onActivityResult hands the returned
 * extras to socialLogin. All replies are routed by requestCode, and the exit route depends on
 * sourceScreen, which is read from the launching intent. Bandwidth sampling starts in
 * setupListeners and stops when the first reply or failure arrives.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.android.gms.analytics.HitBuilders
import com.google.gson.GsonBuilder
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.model.UserProfile
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Login screen for phone/e-mail login and for Google or Facebook login through
 * SocialLoginActivity. Every server reply arrives in onResponse or onFailure2, and sourceScreen
 * decides where the user goes afterwards.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, JsonFailureCallback {

    private lateinit var loginNameEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginButton: TextView
    private lateinit var forgotPasswordButton: TextView
    private lateinit var facebookButton: TextView
    private lateinit var googleButton: TextView
    private lateinit var registerButton: TextView
    private lateinit var facebookButtonParent: RelativeLayout
    private lateinit var googleButtonParent: RelativeLayout
    private lateinit var parentLayout: CoordinatorLayout
    /**
     * Assigned only in setupListeners. Any use before that call throws
     * UninitializedPropertyAccessException, so onCreate must finish setupListeners before any
     * listener or callback can run.
     */
    private lateinit var context: Context
    /**
     * Created in setupListeners. The click handlers, onResponse and onFailure2 all use it for
     * network checks, validation, saving the profile and showing messages.
     */
    private lateinit var connectionHelper: AppUtils
    /**
     * Nullable even though it is set in setupListeners. attemptLogin calls it with a safe call and
     * does nothing if it is null, while resendVerification and socialLogin use !! and would throw
     * instead.
     */
    private var loginService: ApiClient? = null
    private lateinit var progressView: CircularProgressView
    /**
     * Stays null when the activity is launched without extras. It is compared case-insensitively
     * against notificationAction, reader_screen and preview_screen to pick where the user goes
     * after login, back or register.
     */
    private var sourceScreen: String? = null
    /**
     * Set in socialLogin before the request is sent and read back in the final branch of
     * onResponse, so it must be assigned before socialSignIn is called.
     */
    private var referralCode: String? = ""

    /**
     * sourceScreen is read before setupListeners runs, because setupListeners checks it to log a
     * notification click. The views must be bound before listeners are attached to them.
     */
    override fun onCreate(savedinstancestate: Bundle?) {
        super.onCreate(savedinstancestate)
        setContentView(R.layout.activity_login)
        UiHelper.getInstance().lockOrientation(this)
        val intent = this.getIntent()
        // getString returns null when the extras lack the key, so sourceScreen can still be null
        // even when extras exist.
        if (intent.extras != null) {
            sourceScreen = this.getIntent().extras?.getString(AppConstants.ExtraKeys.activityExtra)
        }

        bindViews()
        setupListeners()
    }

    /**
     * Each cast throws if the layout lacks the id or holds a view of another type. This makes a
     * layout mismatch fail at once in onCreate instead of at the first click.
     */
    private fun bindViews() {
        loginNameEditText = findViewById(R.id.etLoginName) as EditText
        passwordEditText = findViewById(R.id.etLoginPassword) as EditText
        loginButton = findViewById(R.id.tvLoginBtn) as TextView
        forgotPasswordButton = findViewById(R.id.tvForgotPwdBtn) as TextView
        facebookButton = findViewById(R.id.tvLoginFbBtn) as TextView
        googleButton = findViewById(R.id.tvLoginGoogleBtn) as TextView
        registerButton = findViewById(R.id.tv_register) as TextView
        progressView = findViewById(R.id.progressLoader) as CircularProgressView
        parentLayout = findViewById(R.id.crParentLayout) as CoordinatorLayout
        facebookButtonParent = findViewById(R.id.tvLoginFbBtnParent) as RelativeLayout
        googleButtonParent = findViewById(R.id.tvLoginGoogleBtnParent) as RelativeLayout
    }

    /**
     * Besides attaching listeners, this method initialises context, connectionHelper and
     * loginService, so every later handler depends on it having run.
     */
    private fun setupListeners() {
        context = this
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
        loginButton.setOnClickListener(this)
        // Adds the underline with a bitwise OR so the paint flags the view already has are kept.
        forgotPasswordButton.paintFlags = forgotPasswordButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        forgotPasswordButton.setOnClickListener(this)
        // The click listeners sit on the parent RelativeLayouts rather than on googleButton and
        // facebookButton, so onClick matches the parent ids.
        googleButtonParent.setOnClickListener(this)
        registerButton.setOnClickListener(this)
        facebookButtonParent.setOnClickListener(this)
        connectionHelper = AppUtils(context)
        loginService = ApiClient()

        connectionHelper.trackScreen(R.string.login_screen)

        // Returning true for IME_ACTION_NEXT consumes the action after moving focus to the
        // password field. Any other action returns false and gets the default handling.
        loginNameEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEditText.requestFocus()
                    return true
                }
                return false
            }


        })


        // This watcher only sets an error hint on the field and never blocks submission.
        // attemptLogin repeats the same checks and shows toasts instead.
        loginNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {


                if (s.toString().length > 0) {

                    // A digits-only login name is treated as a phone number, anything else as an e-mail
                    if (TextUtils.isDigitsOnly(s.toString())) {
                        // Any digit count other than exactly 10 is flagged. For example, "98765"
                        // (5 digits) or "12345678901" (11 digits) sets invalid_phone.
                        if (s.length != 10) {

                            loginNameEditText.error = getString(R.string.invalid_phone)
                        }
                    } else if (!connectionHelper.isValidEmail(s.toString()))
                        loginNameEditText.error = getString(R.string.invalid_email)
                }

            }
        })

        // The keyboard's Done action submits through the same path as the login button.
        passwordEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    attemptLogin()
                    return true
                }
                return false
            }
        })

        // A non-null sourceScreen means the extras exist, so the !! on extras holds here. The
        // title and data extras may still be null.
        if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true))
            trackNotificationClick(getIntent().extras!!.getString(AppConstants.ExtraKeys.titleExtra), getIntent().extras!!.getString(AppConstants.ExtraKeys.dataExtra))


    }

    /**
     * Kotlin string concatenation turns a null title or data into the text "null". For example, a
     * title "News" with null data gives the action "News_null".
     */
    private fun trackNotificationClick(title: String?, data: String?) {
        val tracker = (application as AppController).getTracker()
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("NOTIFICATION_CLICKED")
                .setAction(title + "_" + data)
                .setLabel("ANDROID")
                .build())
    }

    /**
     * Runs on every resume, including the return from SocialLoginActivity. Once AppController
     * reports a logged-in user, the screen is skipped and home opens.
     */
    override fun onResume() {
        super.onResume()
        if ((applicationContext as AppController).isLoggedIn()) {
            navigateToHome()
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvForgotPwdBtn -> {
                // Forwards sourceScreen whatever its value, then finishes this activity so it is
                // not left on the back stack.
                startActivity(Intent(this, ForgotPasswordActivity::class.java).putExtra(AppConstants.ExtraKeys.activityExtra, sourceScreen))
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            R.id.tvLoginBtn -> attemptLogin()
            R.id.tvLoginFbBtnParent ->
                if (connectionHelper.isNetworkConnected())
                    startSocialLogin(AppConstants.facebookLoginType)
                else {
                    showSnackbar(resources.getString(R.string.text_internet_alert))
                }
            R.id.tvLoginGoogleBtnParent ->
                if (connectionHelper.isNetworkConnected())
                    startSocialLogin(AppConstants.googleLoginType)
                else {
                    showSnackbar(resources.getString(R.string.text_internet_alert))
                }
            // Only a notification origin is forwarded to RegisterActivity. A reader or preview
            // origin is dropped, so registration does not receive it.
            R.id.tv_register -> {
                if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true))
                    startActivity(Intent(context, RegisterActivity::class.java).putExtra(AppConstants.ExtraKeys.activityExtra, sourceScreen))
                else
                    startActivity(Intent(context, RegisterActivity::class.java))
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }
        }
    }


    private fun attemptLogin() {
        val loginName = loginNameEditText.text.toString().trim { it <= ' ' }
        val password = passwordEditText.text.toString().trim { it <= ' ' }

        if (loginName.isEmpty()) {
            Toast.makeText(this, R.string.alert_email_error, Toast.LENGTH_LONG).show()
        } else if (password.isEmpty()) {
            Toast.makeText(this, R.string.alert_password_error, Toast.LENGTH_LONG).show()
        } else if (loginName.isEmpty() || password.isEmpty())
            Toast.makeText(this, R.string.enter_all_feeds, Toast.LENGTH_LONG).show()
        else {
            // Applies the same phone-or-e-mail rule as the text watcher, but returns early so no
            // request is sent. For example, "5551234567" passes as a phone number and "abc" must
            // pass isValidEmail.
            if (TextUtils.isDigitsOnly(loginName)) {
                if (loginName.length != 10) {
                    Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_LONG).show()
                    return
                }
            } else if (!connectionHelper.isValidEmail(loginName)) {
                Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_LONG).show()
                return
            }

            // The identifier key carries either the phone number or the e-mail address unchanged,
            // and the same key is used for both.
            val loginCredentials = Bundle()
            loginCredentials.putString(ApiKeys.identifier, loginName)
            loginCredentials.putString(ApiKeys.password, password)

            // Connectivity is checked before the progress view is shown. Without a network, the
            // user sees only the snackbar and no request starts.
            if (connectionHelper.isNetworkConnected()) {
                // The progress view is hidden again in onFailure2 and in the final branch of
                // onResponse. The OTP and login-success branches leave it shown, unless the login
                // reply carries no profile.
                UiHelper.getInstance().showProgress(progressView)
                loginService?.logIn(applicationContext, ApiUrls.authUrl, loginCredentials, this)
            } else
                showSnackbar(resources.getString(R.string.text_internet_alert))
        }

    }

    /**
     * requestCode selects one of three branches: otpRequiredCode, loginSuccessCode, or anything
     * else. The last branch handles replies to socialSignIn and sendPhoneOtp. Sampling is stopped
     * first, so the slow-network toast reflects the bandwidth measured during the request.
     */
    override fun onResponse(j: JSONObject, requestCode: Int) {
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        connectionHelper.showSlowNetworkToast()

        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()
        // Starts as an empty profile; a reply whose profile fails to parse is reported as an
        // error and nothing is saved.
        var userProfile: UserProfile? = UserProfile()

        if (requestCode == ApiKeys.otpRequiredCode) {
            // The account still has to be verified by OTP
            try {
                // optString returns an empty string instead of throwing when data is absent.
                val message = j.optString(ApiKeys.data)
                showSnackbar(message)
                val i = Intent(context, OTPVerificationActivity::class.java)
                // && binds tighter than ||, so this reads as (notification origin) or reader or
                // preview. The String?.equals extension returns false for a null sourceScreen, so
                // no null check is needed on the later terms. Any other origin, including null, is
                // replaced by reader_screen.
                if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true) || sourceScreen.equals(resources.getString(R.string.reader_screen), ignoreCase = true) || sourceScreen.equals(resources.getString(R.string.preview_screen), ignoreCase = true)) {
                    i.putExtra(AppConstants.ExtraKeys.activityExtra, sourceScreen)
                } else
                    i.putExtra(AppConstants.ExtraKeys.activityExtra, resources.getString(R.string.reader_screen))
                startActivityForResult(i, ApiKeys.otpVerificationRequestCode)
                finish()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }


        } else if (requestCode == ApiKeys.loginSuccessCode) {
            try {
                // getJSONObject throws JSONException when data is missing or is not an object. The
                // catch below then hides the progress view and reports the error.
                userProfile = gson.fromJson<UserProfile>(j.getJSONObject(ApiKeys.data).toString(), UserProfile::class.java)
            } catch (e: JSONException) {
                e.printStackTrace()
                UiHelper.getInstance().hideProgress(progressView)
                showSnackbar(resources.getString(R.string.something_went_wrong))
                return
            }

            // A profile without an id is not saved; the login flag below is set all the same.
            if (userProfile != null && userProfile.id != null && userProfile.id!!.isNotEmpty())
                connectionHelper.saveUserData(context, userProfile)

            PrefsUtil.putBoolean(context, PrefKeys.loggedInKey, true)
            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_LONG).show()

            // There are three exits. A notification origin goes to home. A reader or preview
            // origin finishes with the slide animation. Any other origin finishes without
            // overriding the transition.
            if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true))
                navigateToHome()
            else if (sourceScreen != null && sourceScreen!!.equals(resources.getString(R.string.reader_screen), ignoreCase = true) || sourceScreen.equals(resources.getString(R.string.preview_screen), ignoreCase = true)) {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else
                finish()
        } else {
            // Hidden before parsing, so the progress view is cleared on both the success path and
            // the parse-failure path of this branch.
            UiHelper.getInstance().hideProgress(progressView)
            try {
                userProfile = gson.fromJson<UserProfile>(j.getJSONObject(ApiKeys.data).toString(), UserProfile::class.java)
            } catch (e: JSONException) {
                e.printStackTrace()
                showSnackbar(resources.getString(R.string.something_went_wrong))
                return
            }

            if (userProfile != null) {
                // socialNetworkType receives the regAs value that socialLogin stored in
                // referralCode. For an OTP-send reply, that is whatever the last social login left
                // there.
                userProfile.socialNetworkType = referralCode
                connectionHelper.saveUserData(context, userProfile)

                // Analytics are sent only for profiles that carry a socialId.
                if (userProfile.socialId != null)
                    trackLoginEvent(userProfile)

                Toast.makeText(context, getString(R.string.login_success), Toast.LENGTH_LONG).show()
                // With a non-empty auth token, login completes only when profileSavedFlag is set.
                // Otherwise resendVerification requests a phone OTP, and its reply comes back into
                // this same branch. With no token, the user is marked logged in at once.
                if (PrefsUtil.getString2(context, PrefKeys.authToken) != null && PrefsUtil.getString2(context, PrefKeys.authToken)?.length!! > 0) {

                    if (PrefsUtil.getBoolean2(context, PrefKeys.profileSavedFlag)) {
                        PrefsUtil.putBoolean(context, PrefKeys.loggedInKey, true)

                        if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true))
                            navigateToHome()
                        else if (sourceScreen != null && sourceScreen!!.equals(resources.getString(R.string.reader_screen), ignoreCase = true) || sourceScreen.equals(resources.getString(R.string.preview_screen), ignoreCase = true)) {
                            finish()
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                        } else
                            finish()
                    } else
                        resendVerification()
                } else {
                    PrefsUtil.putBoolean(context, PrefKeys.loggedInKey, true)

                    Toast.makeText(context, getString(R.string.login_success), Toast.LENGTH_LONG).show()

                    if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true))
                        navigateToHome()
                    else if (sourceScreen != null && sourceScreen!!.equals(resources.getString(R.string.reader_screen), ignoreCase = true) || sourceScreen.equals(resources.getString(R.string.preview_screen), ignoreCase = true)) {
                        finish()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    } else
                        finish()
                }
            }
        }

    }

    /**
     * super.onBackPressed already finishes the activity. For a notification origin, home is then
     * started so the user lands on HomeActivity rather than leaving the app.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, ignoreCase = true))
            navigateToHome()
        else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }
    }

    /**
     * finish follows startActivity, so LoginActivity is removed and back from home does not return
     * here.
     */
    private fun navigateToHome() {
        val homeIntent = Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        }
        startActivity(homeIntent)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    /**
     * Mirrors the start of onResponse: it stops sampling and hides the progress view, so a failed
     * request never leaves the loader spinning.
     */
    override fun onFailure2(volleyError: com.android.volley.VolleyError) {
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        connectionHelper.showSlowNetworkToast()
        UiHelper.getInstance().hideProgress(progressView)

        // getErrorMessage returns a displayable message or null, and the checks below depend on
        // which it is.
        val error = connectionHelper.getErrorMessage(volleyError)

        // The server asks for an app update: offer to open the store listing
        if (error != null && error.contains(context.resources.getString(R.string.alert_update_app))) {
            AlertDialog.Builder(context, R.style.PBAlertDialogTheme).setTitle(R.string.title_upgrade_app).setMessage(error)
                    .setPositiveButton(R.string._ok, object : DialogInterface.OnClickListener {

                        override fun onClick(dialog: DialogInterface, which: Int) {
                            connectionHelper.openAppStore(AppConstants.appPackageName)
                            dialog.dismiss()
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show()
            return
        }

        // A message from getErrorMessage takes precedence. Without one, only the com.android.volley.TimeoutError type
        // shows network_error, and other errors show nothing.
        if (error != null)
            showSnackbar(error)
        else if (volleyError is com.android.volley.TimeoutError)
            showSnackbar(resources.getString(R.string.network_error))
    }

    /**
     * Needs a connection but does not show the progress view. Its reply is handled by the final
     * branch of onResponse, which hides it anyway.
     */
    private fun resendVerification() {
        if (connectionHelper.isNetworkConnected()) {
            // This activity is the callback, so the reply to this request also comes back through
            // onResponse or onFailure2.
            loginService!!.sendPhoneOtp(context, ApiUrls.phoneOtpUrl, this)
        } else {
            showSnackbar(resources.getString(R.string.text_internet_alert))
        }
    }

    /**
     * Null arguments are stored as null values in the Bundle. referralCode travels to the server
     * under the regAs key and is also kept in the field for onResponse.
     */
    private fun socialLogin(socialId: String?, name: String?, email: String?, referralCode: String?) {
        val socialData = Bundle()
        socialData.putString(ApiKeys.emailId, email)
        socialData.putString(ApiKeys.socialId, socialId)
        socialData.putString(ApiKeys.name, name)
        socialData.putString(ApiKeys.regAs, referralCode)

        // The field is set before the request and whether or not the network is available. A later
        // reply therefore always sees the latest value.
        this.referralCode = referralCode

        if (connectionHelper.isNetworkConnected()) {
            UiHelper.getInstance().showProgress(progressView)
            loginService!!.socialSignIn(this, ApiUrls.socialUrl, socialData, this)
        } else {
            showSnackbar(resources.getString(R.string.text_internet_alert))
        }
    }

    /**
     * loginType is either facebookLoginType or googleLoginType. The result comes back in
     * onActivityResult under socialLoginRequestCode.
     */
    private fun startSocialLogin(loginType: Int) {
        val startLoginIntent = Intent(this, SocialLoginActivity::class.java)
        startLoginIntent.putExtra(AppConstants.loginTypeKey, loginType)
        startActivityForResult(startLoginIntent, AppConstants.socialLoginRequestCode)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, so leaving SocialLoginActivity
        // without a result leaves this screen as it was.
        if (requestCode == AppConstants.socialLoginRequestCode && resultCode == Activity.RESULT_OK) {
            // With a null data intent, all four values are null and socialLogin still runs with
            // them.
            val socialId = data?.getStringExtra(ApiKeys.socialId)
            val emailId = data?.getStringExtra(ApiKeys.emailId)
            val name = data?.getStringExtra(ApiKeys.name)
            val referralCode = data?.getStringExtra(ApiKeys.regAs)

            // The e-mail is saved only when it is non-empty, so an earlier saved address is not
            // overwritten with a blank one.
            if (emailId != null && !emailId.equals(""))
                PrefsUtil.putString(applicationContext, PrefKeys.emailKey, emailId)


            socialLogin(socialId, name, emailId, referralCode)
        }
    }

    /**
     * The snackbar is anchored to the CoordinatorLayout, so it requires bindViews to have run.
     */
    private fun showSnackbar(errorMessage: String) {
        val snackbar = Snackbar
                .make(parentLayout!!, errorMessage, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * The event category is chosen by two tests: whether the profile has a phone number, and
     * whether regAs is the Google or Facebook registration type. For example, a non-empty phone
     * with regAs equal to googleRegType sends signupPhoneGooglePrefix plus the name. Any other
     * regAs value, or a null socialEmail, sends nothing.
     */
    private fun trackLoginEvent(profile: UserProfile) {
        val tracker = (application as AppController).getTracker()
        try {
            if (profile.phone != null && profile.phone!!.isNotEmpty()) {
                // A null or non-numeric regAs throws here. The catches below log the exception,
                // and no event is sent.
                if (AppConstants.googleRegType == profile.regAs!!.toInt()) {
                    if (profile.socialEmail != null)
                        tracker.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupPhoneGooglePrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())

                } else if (AppConstants.facebookRegType == profile.regAs!!.toInt()) {
                    if (profile.socialEmail != null)
                        tracker.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupPhoneFacebookPrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())
                }
            } else {
                if (AppConstants.googleRegType == profile.regAs!!.toInt()) {
                    if (profile.socialEmail != null)
                        tracker.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupEmailGooglePrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())
                } else if (AppConstants.facebookRegType == profile.regAs!!.toInt()) {
                    if (profile.socialEmail != null)
                        tracker.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupEmailFacebookPrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * TAG is a private constant that holds the label "Login Activity".
     */
    companion object {


        private val TAG = "Login Activity"
    }


}
