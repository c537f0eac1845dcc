/*
 * Runs the sign-up screen: it collects a name, a phone number or email and a password, checks them
 * as the user types and again on submit, and sends the form or a social sign-in through ApiClient
 * with itself as the JsonFailureCallback. Replies arrive in onResponse, which branches on
 * offerCode: code16 opens OTPVerificationActivity for result code22, code14 parses and saves the
 * profile and marks the user logged in, and any other code is treated as a social sign-in reply.
 * Social sign-in runs startSocialLogin, then SocialLoginActivity, then onActivityResult, then
 * registerSocialUser, then onResponse, and pendingReferral carries regAs across that round trip.
 * screenSource, read once from the launch extras, decides after each success whether to open
 * HomeActivity, just finish, or finish with RESULT_OK.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.GsonBuilder
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.api.NetworkConstants
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.customui.TextViewRobotoRegular
import com.sydeza.paperboy.model.UserProfile
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper

import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : AppCompatActivity(), View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, JsonFailureCallback {


    /**
     * Anchor for every snackbar. showSnackbar casts the snackbar view's layout params to
     * CoordinatorLayout.LayoutParams, so this must stay the CoordinatorLayout root found in
     * bindViews.
     */
    private var mCrParentLayout: CoordinatorLayout? = null

    /**
     * Assigned in setupListeners, not in bindViews. onCreate calls setupListeners before any click
     * or reply can arrive, so every later use of mContext finds it set.
     */
    private lateinit var mContext: Context
    /**
     * One field holds either a phone number or an email. Digits-only text is treated as a phone
     * number and anything else as an email, both in its watcher and in submitForm.
     */
    private var emailPhoneInput: EditText? = null
    private var passwordInput: EditText? = null
    private var nameInput: EditText? = null
    private var joinButton: TextView? = null
    private var loginText: TextView? = null
    private var facebookButton: TextView? = null
    private var googleButton: TextView? = null
    private var titleText: TextView? = null
    private var signupText: TextViewRobotoRegular? = null
    private var topLayout: LinearLayout? = null
    /**
     * Launch source from the activityExtra extra. It is compared case-insensitively with the
     * reader_screen and preview_screen strings and with notificationAction. If it is null, the
     * banner is skipped and every success ends with setResult(RESULT_OK) and finish.
     */
    private var screenSource: String? = null
    private var progressView: CircularProgressView? = null

    /**
     * Created in setupListeners. Each request site checks it for null before calling, except the
     * code22 branch of onActivityResult, which dereferences it with !!.
     */
    private var requestSender: ApiClient? = null

    private var authManager: AppUtils? = null
    /**
     * Receives regAs from the social-login result in onActivityResult. onResponse copies it into
     * profile.socialNetworkType before saving, because the server reply alone is not used for that
     * field.
     */
    private var pendingReferral: String? = ""


    // <--------------------------------------------OnCreate method starts here--------------------------------------->
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        UiHelper.getInstance().lockOrientation(this)

        // The extras are read before bindViews and setupListeners, because both the banner below
        // and the notification event in setupListeners depend on screenSource.
        if (intent.extras != null) {
            screenSource = intent.extras?.getString(AppConstants.ExtraKeys.activityExtra)
        }
        bindViews()

        if (screenSource != null) {
            // reader_screen and preview_screen each get their own banner text. Any other non-null
            // source, such as notificationAction, still shows and animates the banner, but with
            // the layout's default text.
            if (screenSource!!.equals(resources.getString(R.string.reader_screen), true)) {
                signupText?.setText(R.string.please_signup_and_read_unlimited_number_newspapers)
            } else if (screenSource.equals(resources.getString(R.string.preview_screen), true)) {
                signupText?.setText(R.string.please_signup_and_subscribe)
            }
            topLayout?.visibility = View.VISIBLE
            topLayout?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_animation))
            // Hide the sign-up hint again after five seconds
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    topLayout?.startAnimation(AnimationUtils.loadAnimation(this@RegisterActivity, R.anim.slide_down_animation))
                    topLayout?.visibility = View.GONE
                }
            }, 5000)

        }

        // This must follow bindViews: setupListeners dereferences every input field with !!, so
        // calling it earlier would throw.
        setupListeners()

    }
    // <--------------------------------------------OnCreate method ends here--------------------------------------->

    // <--------------------------------------------This method binds view ids viariables--------------------------->
    private fun bindViews() {
        // Each view is cast with a plain `as`. If the layout lacks one of these ids, this line
        // throws instead of leaving a null field behind.
        topLayout = findViewById<View>(R.id.top_ll) as LinearLayout
        signupText = findViewById<View>(R.id.signup_tv) as TextViewRobotoRegular
        nameInput = findViewById<View>(R.id.etRegName) as EditText
        emailPhoneInput = findViewById<View>(R.id.etRegEmailPhone) as EditText
        passwordInput = findViewById<View>(R.id.etRegPassword) as EditText
        loginText = findViewById<View>(R.id.tv_login) as TextView
        joinButton = findViewById<View>(R.id.tvRegJoinBtn) as TextView
        facebookButton = findViewById<View>(R.id.tvRegFbBtn) as TextView
        googleButton = findViewById<View>(R.id.tvRegGoogleBtn) as TextView
        titleText = findViewById<View>(R.id.tvRegTitle) as TextView
        progressView = findViewById<View>(R.id.progressLoader) as CircularProgressView
        mCrParentLayout = findViewById<View>(R.id.crParentLayout) as CoordinatorLayout
    }
    // <--------------------------------------------This method ends here------------------------------------------>

    // <--------------------------------------------This method sets listeners to view----------------------------------->
    private fun setupListeners() {

        // Sampling runs from here until the first reply. onResponse and onFailure2 both stop it
        // before calling showSlowNetworkToast.
        DeviceBandwidthSampler.getInstance().startSampling()

        // authManager, mContext and requestSender are created before any listener is attached,
        // because the watchers and handlers below dereference them as soon as the user acts.
        authManager = AppUtils(this)
        mContext = this@RegisterActivity
        requestSender = ApiClient()

        if (authManager != null) authManager!!.trackScreen(R.string.register_screen)


        joinButton!!.setOnClickListener(this)
        loginText!!.setOnClickListener(this)
        facebookButton!!.setOnClickListener(this)
        googleButton!!.setOnClickListener(this)

        // The keyboard action moves the user through name, then email/phone, then password, and
        // the password's DONE action submits. Returning true consumes the handled action; any
        // other action returns false and keeps the default behaviour.
        nameInput!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    emailPhoneInput!!.requestFocus()
                    return true
                }
                return false
            }

        })

        emailPhoneInput!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput!!.requestFocus()
                    return true
                }
                return false
            }

        })

        passwordInput!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm()
                    return true
                }
                return false
            }

        })

        // This only warns when the name goes past 20 characters. submitForm repeats the same limit
        // and blocks the request.
        nameInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.length > 20) {
                    nameInput!!.error = getString(R.string.name_large_error)
                }
            }
        })

        // Empty text is skipped. For example, "9876543210" is digits-only and 10 long, so it gets
        // no error. "98765" is digits-only but not 10 long, so it gets invalid_phone.
        // "+9876543210" is not digits-only, so it goes through the isValidEmail check.
        emailPhoneInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.toString().length > 0) {
                    if (TextUtils.isDigitsOnly(s.toString())) {
                        if (s.length != 10)
                            emailPhoneInput!!.error = getString(R.string.invalid_phone)
                    } else if (!authManager!!.isValidEmail(s.toString())) {
                        emailPhoneInput!!.error = getString(R.string.invalid_email)
                    }
                }

            }
        })

        passwordInput?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Passwords of 1 to 4 characters get password_small_error, and longer ones must pass
            // isAlphanumeric. submitForm rejects only lengths below 4. So "abcd" shows the hint
            // while typing but passes the length check on submit.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().length > 0) {
                    if (s.length > 4) {
                        val b = authManager?.isAlphanumeric(s.toString())
                        if (!b!!) {
                            passwordInput!!.error = getString(R.string.invalid_password)
                        }
                    } else {
                        passwordInput!!.error = getString(R.string.password_small_error)
                    }
                }
            }
        })

        // screenSource is non-null here only when it came from the extras, so intent.extras!!
        // cannot be null on this path.
        if (screenSource != null && screenSource!!.equals(AppConstants.ExtraKeys.notificationAction, true)) {
            sendNotificationEvent(intent.extras!!.getString(AppConstants.ExtraKeys.titleExtra), intent.extras!!.getString(AppConstants.ExtraKeys.dataExtra))
        }
    }

    /**
     * The event action is title and action joined by "_". For example, "Offer" and "open" give
     * "Offer_open". A null argument is written as "null" by Kotlin string templating. tracker!!
     * throws if AppController returns no tracker.
     */
    private fun sendNotificationEvent(title: String?, action: String?) {
        val myApp = application as AppController
        val tracker = myApp.getTracker()
        tracker!!.send(HitBuilders.EventBuilder().setCategory("NOTIFICATION_CLICKED").setAction(title + "_" + action).setLabel("ANDROID").build())
    }

    /**
     * The login link finishes this screen, so it leaves the back stack. Both social buttons check
     * connectivity first and show the internet snackbar instead of opening SocialLoginActivity.
     */
    override fun onClick(v: View) {

        when (v.id) {

            R.id.tvRegJoinBtn -> submitForm()


            R.id.tv_login -> {
                val myIntent = Intent(mContext, LoginActivity::class.java)
                startActivity(myIntent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            R.id.tvRegFbBtn -> {
                if (authManager!!.isNetworkConnected())
                    startSocialLogin(AppConstants.facebookLoginType)
                else
                    showSnackbar(resources.getString(R.string.text_internet_alert))

            }

            R.id.tvRegGoogleBtn -> {
                if (authManager!!.isNetworkConnected())
                    startSocialLogin(AppConstants.googleLoginType)
                else
                    showSnackbar(resources.getString(R.string.text_internet_alert))
            }
        }

    }

    /**
     * This runs on every resume, including the first one after onCreate. A user whose
     * AppController reports a login is sent straight home and this screen finishes.
     */
    override fun onResume() {
        super.onResume()
        if ((applicationContext as AppController).isLoggedIn()) {
            openHome()
        }
    }

    /**
     * When opened from a notification, Back goes home instead of returning to the previous screen.
     * In both branches super.onBackPressed still runs after the screen has been told to finish.
     */
    override fun onBackPressed() {
        if (screenSource != null && screenSource!!.equals(AppConstants.ExtraKeys.notificationAction, true)) {
            openHome()
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }
        super.onBackPressed()

    }

    /**
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT is set on the intent. The screen finishes itself after
     * starting HomeActivity.
     */
    private fun openHome() {
        val myIntent = Intent(this@RegisterActivity, HomeActivity::class.java)
        myIntent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        startActivity(myIntent)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    private fun submitForm() {
        // trim { it <= ' ' } strips leading and trailing spaces and control characters, so "
        // Ann\t" becomes "Ann" before the checks.
        val name = nameInput!!.text.toString().trim { it <= ' ' }
        val phone = emailPhoneInput!!.text.toString().trim { it <= ' ' }
        val password = passwordInput!!.text.toString().trim { it <= ' ' }


        if (phone.isNotEmpty() && password.isNotEmpty() && name.isNotEmpty()) {

            if (name.isNotEmpty() && phone.isNotEmpty() && password.isNotEmpty()) {

                // The checks run in this order: name length, phone or email, password length, then
                // alphanumeric. The first failure shows a long toast and returns before any
                // request is built.
                if (name.length > 20) {
                    Toast.makeText(this, R.string.name_large_error, Toast.LENGTH_LONG).show()
                    return
                }

                // For a digits-only value, only the length is checked; "98765" stops here. A
                // non-digit value must pass isValidEmail.
                if (TextUtils.isDigitsOnly(phone)) {
                    if (phone.length != 10) {
                        Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_LONG).show()
                        return
                    }
                } else if (!authManager!!.isValidEmail(phone)) {
                    Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_LONG).show()
                    return
                }

                // Below 4 characters is rejected. For example, "abc" stops here and "abcd" goes on
                // to the alphanumeric check.
                if (password.length < 4) {
                    Toast.makeText(this, R.string.password_small_error, Toast.LENGTH_LONG).show()
                    return
                }

                val b = authManager?.isAlphanumeric(password)
                if (!b!!) {
                    Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_LONG).show()
                    return
                }

                // The one field value is sent under either the phone key or the email key, never
                // both, using the same isDigitsOnly test as the validation above.
                val params = Bundle()
                params.putString(NetworkConstants.name, name)
                params.putString(NetworkConstants.password, password)
                if (TextUtils.isDigitsOnly(phone)) {
                    params.putString(NetworkConstants.phone, phone)
                } else {
                    params.putString(NetworkConstants.email, phone)
                }

                if (authManager!!.isNetworkConnected()) {
                    // The spinner is shown before the request. onFailure2 hides it, and so do the
                    // code16 and social branches of onResponse.
                    UiHelper.getInstance().showProgress(progressView)
                    if (requestSender != null) requestSender!!.register(applicationContext, ApiUrls.userUrl, params, this)
                } else {
                    showSnackbar(resources.getString(R.string.text_internet_alert))
                }

            } else {
                val toast = Toast.makeText(mContext, getString(R.string.enter_all_fields), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                toast.show()
            }

        } else {
            Toast.makeText(this, R.string.enter_all_fields, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // socialLoginRequestCode is the code startSocialLogin starts with, and code22 is the code
        // used for OTP entry in onResponse. Each result is only read on RESULT_OK.
        if (requestCode == AppConstants.socialLoginRequestCode && resultCode == Activity.RESULT_OK) {
            // These extras come from SocialLoginActivity's result intent. Any of them may be null,
            // and they are passed on unchanged.
            val socialId = data?.getStringExtra(NetworkConstants.socialId)
            val socialName = data?.getStringExtra(NetworkConstants.name)
            val regAs = data?.getStringExtra(NetworkConstants.regAs)
            // The value is stored now because the socialSignIn reply reaches onResponse
            // separately, and that code tags the saved profile with it.
            pendingReferral = regAs


            // The email is written to prefs only when it is non-empty. It is still passed to
            // registerSocialUser even when it is null or empty.
            if (data?.getStringExtra(NetworkConstants.EMAIL_ID) != null && data.getStringExtra(NetworkConstants.EMAIL_ID) != "") {
                val emailId = data.getStringExtra(NetworkConstants.EMAIL_ID)
                PrefsUtil.putString(applicationContext, PrefKeys.emailKey, emailId)
            }

            registerSocialUser(socialId, socialName, regAs, data?.getStringExtra(NetworkConstants.EMAIL_ID))

        } else if (requestCode == NetworkConstants.code22 && resultCode == Activity.RESULT_OK) {
            // After the OTP screen succeeds, the account profile is fetched from meUrl. That reply
            // comes back through onResponse and is handled by its offerCode.
            Toast.makeText(mContext, getString(R.string.text_verified_success), Toast.LENGTH_LONG).show()

            if (authManager!!.isNetworkConnected()) {
                requestSender!!.fetchJsonObject(mContext!!, ApiUrls.meUrl, this)
            } else
                showSnackbar(resources.getString(R.string.text_internet_alert))

        }
    }

    override fun onResponse(jsonObject: JSONObject, offerCode: Int) {
        val builder = GsonBuilder()
        val gson = builder.create()
        // Starts as an empty, non-null profile. If parsing below throws JSONException, the reply
        // is reported as an error and nothing is saved.
        var profile: UserProfile? = UserProfile()

        // This runs for every reply, whatever the code, because sampling was started once in
        // setupListeners.
        DeviceBandwidthSampler.getInstance().stopSampling()
        authManager!!.showSlowNetworkToast()

        // In this branch the server's data text is shown and the OTP screen is started for result
        // code22. The result is handled in onActivityResult.
        if (offerCode == NetworkConstants.code16) {
            UiHelper.getInstance().hideProgress(progressView)
            try {
                showSnackbar(jsonObject.optString(NetworkConstants.data))

                val myIntent = Intent(mContext, OTPVerificationActivity::class.java)

                // The check parses as (notification && non-null) || reader || preview. Kotlin's
                // nullable String.equals returns false for a null receiver, so a null source gets
                // text_register. Notification, reader and preview sources are forwarded unchanged.
                if (screenSource != null && screenSource!!.equals(AppConstants.ExtraKeys.notificationAction, true) || screenSource.equals(resources.getString(R.string.reader_screen), true) || screenSource.equals(resources.getString(R.string.preview_screen), true)) {
                    myIntent.putExtra(AppConstants.ExtraKeys.activityExtra, screenSource)
                } else {
                    myIntent.putExtra(AppConstants.ExtraKeys.activityExtra, resources.getString(R.string.text_register))
                }

                startActivityForResult(myIntent, NetworkConstants.code22)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (offerCode == NetworkConstants.code14) {

            try {
                val result = jsonObject.getJSONObject(NetworkConstants.data)
                profile = gson.fromJson(result.toString(), UserProfile::class.java)
            } catch (e: JSONException) {
                e.printStackTrace()
                showSnackbar(resources.getString(R.string.something_went_wrong))
                return
            }

            // The profile is stored only when it has a non-empty id. The success toast and the
            // session flag below are set whenever the reply carried a profile.
            if (profile != null && profile.id != null && profile.id!!.length > 0)
                // This is a safe call, so a null authManager skips the save without an error.
                authManager?.saveUserData(mContext!!, profile)

            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_LONG).show()

            PrefsUtil.putBoolean(mContext!!, PrefKeys.loggedInKey, true)
            // Routing after success: a notification source opens home, reader or preview just
            // finishes, and any other source sets RESULT_OK and then finishes, so a caller waiting
            // for a result sees success. The social branch below repeats the same routing.
            if (screenSource != null && screenSource!!.equals(AppConstants.ExtraKeys.notificationAction, true)) {
                openHome()
            } else if (screenSource != null && screenSource!!.equals(resources.getString(R.string.reader_screen), true) || screenSource.equals(resources.getString(R.string.preview_screen), true)) {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }

        } else {

            // <--------------------------------------------Social Login Response--------------------------------------->
            Log.v("ddddddd ", "i am eree ")

            // This branch receives every offerCode other than code16 and code14. The spinner is
            // hidden before parsing, so it is also hidden when parsing fails.
            try {
                UiHelper.getInstance().hideProgress(progressView)
                val result = jsonObject.getJSONObject(NetworkConstants.data)
                profile = gson.fromJson(result.toString(), UserProfile::class.java)
            } catch (e: JSONException) {
                e.printStackTrace()
                showSnackbar(resources.getString(R.string.something_went_wrong))
                return
            }

            // Unlike the code14 branch, the profile is saved without checking its id, after being
            // tagged with the regAs kept in pendingReferral.
            if (profile != null) {
                profile.socialNetworkType = pendingReferral
                authManager!!.saveUserData(mContext!!, profile)
                Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_LONG).show()

                // The analytics event is sent before routing. Any failure inside trackRegistration
                // is caught there and does not stop the login.
                trackRegistration(profile)

                // Ask for an OTP only when a stored auth value exists but the phone still waits for its OTP
                if (PrefsUtil.getString2(mContext, PrefKeys.authToken) != null && PrefsUtil.getString2(mContext, PrefKeys.authToken)?.length!! > 0) {
                    // With a stored auth value, a profile with no phone waiting for its OTP finishes
                    // here. Otherwise an OTP is requested and the screen stays open.
                    if (PrefsUtil.getBoolean2(mContext, PrefKeys.profileSavedFlag)) {
                        PrefsUtil.putBoolean(mContext!!, PrefKeys.loggedInKey, true)
                        if (screenSource != null && screenSource!!.equals(AppConstants.ExtraKeys.notificationAction, true)) {
                            openHome()
                        } else if (screenSource != null && screenSource!!.equals(resources.getString(R.string.reader_screen), true) || screenSource.equals(resources.getString(R.string.preview_screen), true)) {
                            finish()
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

                        } else {
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                    } else {

                        // The screen stays open and logged-in is not set. The OTP request's reply
                        // comes back through onResponse.
                        requestOtp()
                    }
                } else {
                    // With no stored auth value, the user is marked logged in and routed the same
                    // way as a successful code14 reply.
                    PrefsUtil.putBoolean(mContext!!, PrefKeys.loggedInKey, true)
                    if (screenSource != null && screenSource!!.equals(AppConstants.ExtraKeys.notificationAction, true)) {
                        openHome()
                    } else if (screenSource != null && screenSource!!.equals(resources.getString(R.string.reader_screen), true) || screenSource.equals(resources.getString(R.string.preview_screen), true)) {
                        finish()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    } else {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }

            }


        }
        // <--------------------------------------------Social Login Response ends here--------------------------------------->
    }

    /**
     * On failure, sampling stops and the spinner hides first. If the error text contains
     * alert_update_app, an upgrade dialog that opens the store replaces the snackbar. Otherwise
     * the server message is shown, a TimeoutError with no message shows network_error, and any
     * other error shows nothing.
     */
    override fun onFailure2(volleyError: VolleyError) {

        DeviceBandwidthSampler.getInstance().stopSampling()
        authManager!!.showSlowNetworkToast()

        UiHelper.getInstance().hideProgress(progressView)
        val alertMessage = authManager!!.getErrorMessage(volleyError)
        if (alertMessage != null && alertMessage.contains(mContext!!.resources.getString(R.string.alert_update_app))) {

            val builder = AlertDialog.Builder(mContext, R.style.PBAlertDialogTheme)
            builder.setTitle(R.string.title_upgrade_app)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string._ok, DialogInterface.OnClickListener { dialog, which ->
                        authManager!!.openAppStore(AppConstants.appPackageName)
                        dialog.dismiss()
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            return

        }

        if (alertMessage != null) showSnackbar(alertMessage) else if (volleyError is TimeoutError) showSnackbar(resources.getString(R.string.network_error))
    }

    /**
     * The only response to a failed connection is hiding the spinner; no message is shown.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        UiHelper.getInstance().hideProgress(progressView)

    }

    private fun requestOtp() {

        if (authManager!!.isNetworkConnected()) {
            UiHelper.getInstance().showProgress(progressView)
            // `this` is passed as both the Context and the callback, so the reply is handled in
            // onResponse or onFailure2.
            if (requestSender != null) requestSender!!.sendPhoneOtp(this, ApiUrls.phoneOtpUrl, this)
        } else {
            showSnackbar(resources.getString(R.string.text_internet_alert))
        }
    }

    /**
     * Null values go into the Bundle as they are. email is often null when the social provider
     * gave none.
     */
    private fun registerSocialUser(socialId: String?, name: String?, regAs: String?, email: String?) {

        val params = Bundle()
        params.putString(NetworkConstants.socialId, socialId)
        params.putString(NetworkConstants.name, name)
        params.putString(NetworkConstants.regAs, regAs)
        params.putString(NetworkConstants.EMAIL_ID, email)

        if (authManager!!.isNetworkConnected()) {

            UiHelper.getInstance().showProgress(progressView)
            if (requestSender != null)
                requestSender!!.socialSignIn(this, ApiUrls.socialUrl, params, this)
        } else {
            showSnackbar(resources.getString(R.string.text_internet_alert))
        }

    }

    /**
     * Only reader and preview sources are forwarded to SocialLoginActivity; a notification source
     * is not. The result returns to onActivityResult under socialLoginRequestCode.
     */
    private fun startSocialLogin(loginTypeValue: Int) {
        val myIntent = Intent(this, SocialLoginActivity::class.java)
        myIntent.putExtra(AppConstants.loginTypeKey, loginTypeValue)
        if (screenSource != null && screenSource!!.equals(resources.getString(R.string.reader_screen), true) || screenSource.equals(resources.getString(R.string.preview_screen), true)) {
            myIntent.putExtra(AppConstants.ExtraKeys.activityExtra, screenSource)
        }
        startActivityForResult(myIntent, AppConstants.socialLoginRequestCode)
    }

    /**
     * Gravity.CENTER_VERTICAL replaces the default bottom placement, so the snackbar is drawn at
     * the vertical middle of mCrParentLayout.
     */
    private fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(mCrParentLayout!!, message, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        val lp = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
        lp.gravity = Gravity.CENTER_VERTICAL
        snackbarView.layoutParams = lp
        snackbar.show()
    }

     /**
      * Sends one analytics event whose category is a prefix plus the name, whose action is the
      * profile id, and whose label is an email or phone number. For example, a phone of
      * "9876543210" with regAs equal to plainRegType gives signupPhonePrefix + name with label
      * "9876543210". A null regAs, name or tracker, or a non-numeric regAs, throws inside the try
      * and is caught, so no event is sent.
      */
     private fun trackRegistration(profile: UserProfile) {
        val myApp = application as AppController
        val tracker = myApp.getTracker()

        try {
            // A non-empty phone selects the phone prefixes. Otherwise the email prefixes are used.
            if (profile.phone != null && profile.phone!!.length > 0) {
                // googleRegType pairs with the Google prefixes, facebookRegType with Facebook and
                // plainRegType with the plain phone or email prefixes. A regAs matching none of them
                // sends no event.
                if (AppConstants.googleRegType == Integer.parseInt(profile.regAs!!)) {
                        if (profile.socialEmail != null) {
                        tracker!!.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupPhoneGooglePrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())

                    }
                } else if (AppConstants.facebookRegType == Integer.parseInt(profile.regAs!!)) {
                        if (profile.socialEmail != null) {
                        tracker!!.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupPhoneFacebookPrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())
                    }

                } else if (AppConstants.plainRegType == Integer.parseInt(profile.regAs!!)) {
                        if (profile.phone != null) {
                        val context=this
                        tracker!!.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupPhonePrefix + profile.name!!).setAction(profile.id).setLabel(profile.phone).build())
                    }

                }
            } else {
                    // With no phone, the plain type is labelled with profile.email and the social
                    // types with socialEmail. Each branch sends only when its label is non-null.
                    if (AppConstants.googleRegType == Integer.parseInt(profile.regAs!!)) {
                        if (profile.socialEmail != null) {
                        tracker!!.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupEmailGooglePrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())
                    }
                } else if (AppConstants.facebookRegType == Integer.parseInt(profile.regAs!!)) {
                        if (profile.socialEmail != null) {
                        tracker!!.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupEmailFacebookPrefix + profile.name!!).setAction(profile.id).setLabel(profile.socialEmail).build())
                    }

                } else if (AppConstants.plainRegType == Integer.parseInt(profile.regAs!!)) {
                        if (profile.email != null) {
                        tracker!!.send(HitBuilders.EventBuilder().setCategory(AppConstants.SignupPrefixes.signupEmailPrefix + profile.name!!).setAction(profile.id).setLabel(profile.email).build())
                    }

                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        private val TAG = "Login Activity : "
        private val RC_SIGN_IN = 9002
    }
}
