/*
 * Runs phone OTP verification. The user either submits the entered code or asks for a new one,
 * both sent to phoneOtpUrl, and the results come back through onResponse and onFailure2 because
 * the activity is its own JsonFailureCallback. onCreate reads the source-screen extra before
 * setupViews, since that value decides whether a skip menu item appears, where back leads and how
 * the activity exits after success. The progress loader shown for a request and the bandwidth
 * sampling started during setup are both ended in either callback. On success the fetched profile
 * and the logged-in flag are saved to preferences before the activity leaves.
 */
package com.sydeza.paperboy.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.gson.GsonBuilder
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

class OTPVerificationActivity : AppCompatActivity(), View.OnClickListener, JsonFailureCallback {
    lateinit var mContext: Context
    lateinit var makeAPICall: ApiClient
    lateinit var mUtils: AppUtils
    private var sourceScreen: String? = null
    private lateinit var etOtp: EditText
    lateinit var btnVerify: TextView
    lateinit var tvReSend: TextView
    /**
     * Set once in setupViews, before the options menu is built, so onCreateOptionsMenu can read it
     * to decide whether to show a skip item.
     */
    private var skipEnabled: Boolean = false
    private lateinit var toolbar: Toolbar
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var progressView: com.github.rahatarmanahmed.cpv.CircularProgressView
    /**
     * Request code passed with the READ_SMS runtime permission request.
     */
    private val permissionRequestCode = 10

    companion object {
        /**
         * Holds the most recently started instance; it is assigned in onStart and cleared when
         * that instance is destroyed.
         */
        private var instance: OTPVerificationActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_otp_verification)
        UiHelper.getInstance().lockOrientation(this@OTPVerificationActivity)

        // sourceScreen stays null when the activity is started without extras; every later
        // comparison treats null as no match.
        if (intent.extras != null) {
            sourceScreen = intent.extras?.getString(AppConstants.ExtraKeys.activityExtra)
        }
        bindViews()
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        instance = this@OTPVerificationActivity
    }

    override fun onDestroy() {
        // An older instance being destroyed after a newer one has started must not clear the newer
        // reference, so it is cleared only when it still points here.
        if (instance === this@OTPVerificationActivity) instance = null
        super.onDestroy()
    }

    private fun bindViews() {
        progressView = findViewById<View>(R.id.progressLoader) as CircularProgressView
        etOtp = findViewById<View>(R.id.et_otp) as EditText
        btnVerify = findViewById<View>(R.id.btn_verify) as TextView
        tvReSend = findViewById<View>(R.id.tv_resend) as TextView
        toolbar = findViewById<View>(R.id.tool_bar) as Toolbar
        coordinatorLayout = findViewById<View>(R.id.crParentLayout) as CoordinatorLayout
    }

    private fun setupViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.text_enter_otp)

        // Sampling starts once here and is stopped in onResponse or onFailure2, whichever runs
        // first.
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
        mContext = this@OTPVerificationActivity
        mUtils = AppUtils(mContext)
        mUtils.trackScreen(R.string.otp_verification_screen)
        makeAPICall = ApiClient()
        btnVerify.setOnClickListener(this@OTPVerificationActivity)
        tvReSend.setOnClickListener(this@OTPVerificationActivity)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        // On API 23 and above READ_SMS is requested at runtime, and only when it has not already
        // been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(arrayOf(Manifest.permission.READ_SMS), permissionRequestCode)
        }
        val otpIntent = intent
        try {
            if (otpIntent.extras != null && sourceScreen != null) {
                // Matches are case-insensitive against the text_register, reader_screen and
                // preview_screen strings. For example, a caller passing the reader_screen text
                // gets a skip item; a caller passing notificationAction does not.
                skipEnabled = sourceScreen.equals(resources.getString(R.string.text_register), true) || sourceScreen.equals(resources.getString(R.string.reader_screen), true) || sourceScreen.equals(resources.getString(R.string.preview_screen), true)
            }
        } catch (e: Exception) {
        }
    }

    private fun goToHome() {
        val intent = Intent(this@OTPVerificationActivity, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    override fun onBackPressed() {
        // When coming from a notification, back opens HomeActivity. From any other screen it only
        // plays the slide animation and finishes.
        super.onBackPressed()
        if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, true))
            goToHome()
        else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (skipEnabled)
            menuInflater.inflate(R.menu.menu_otp_skip, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_skip) {
            // Skip stores the logged-in flag without any verification and finishes without setting
            // a result.
            PrefsUtil.putBoolean(mContext, PrefKeys.loggedInKey, true)
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_verify -> {
                // An empty field shows the alert_field message and sends no request.
                if (etOtp.text.isNotEmpty() && etOtp.text != null) {
                    if (mUtils.isNetworkConnected()) {
                        UiHelper.getInstance().showProgress(progressView)
                        // The request is only sent when a network is available. The progress
                        // loader is shown first and is hidden again in onResponse or onFailure2.
                        makeAPICall.verifyOtp(mContext, ApiUrls.phoneOtpUrl, etOtp.text.toString(), this@OTPVerificationActivity)
                    } else {
                        showSnackbar(resources.getString(R.string.text_internet_alert))
                    }
                } else {
                    showSnackbar(resources.getString(R.string.alert_field))
                }
            }
            R.id.tv_resend -> if (mUtils.isNetworkConnected()) {
                UiHelper.getInstance().showProgress(progressView)
                // Resending needs no input; it uses the same URL and the same callback as
                // verification.
                makeAPICall.resendOtp(mContext, ApiUrls.phoneOtpUrl, this@OTPVerificationActivity)
            } else {
                showSnackbar(resources.getString(R.string.text_internet_alert))
            }
        }
    }

    /**
     * Every branch first stops sampling, closes the request in mUtils and hides the loader.
     * Response codes other than the three handled here are ignored.
     */
    override fun onResponse(jsonObject: JSONObject, responseCode: Int) {
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        mUtils.onRequestFinished()
        UiHelper.getInstance().hideProgress(progressView)
        val gson = GsonBuilder().create()
        when (responseCode) {
            // For code16 the message in data is shown and the user stays on the screen to retry.
            ApiKeys.code16 -> {
                val message: String = jsonObject.optString(ApiKeys.data)
                showSnackbar(message)
            }
            // For code22 the data message is shown, then the user profile is requested from meUrl,
            // again with this activity as the callback.
            ApiKeys.code22 -> {
                try {
                    val message: String = jsonObject.optString(ApiKeys.data)
                    showSnackbar(message)
                    if (mUtils.isNetworkConnected()) {
                        makeAPICall.fetchUserDetails(mContext, ApiUrls.meUrl, this@OTPVerificationActivity)
                    } else {
                        showSnackbar(resources.getString(R.string.text_internet_alert))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ApiKeys.code14 -> {
                // If data is missing or not an object, the error is shown and the session key is
                // left as it is.
                var userProfile: UserProfile? = UserProfile()
                try {
                    val userJson = jsonObject.getJSONObject(ApiKeys.data)
                    userProfile = gson.fromJson(userJson.toString(), UserProfile::class.java)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    showSnackbar(resources.getString(R.string.something_went_wrong))
                    return
                }
                // The profile is saved only when it has a non-empty id. The logged-in flag below
                // is set whether or not the profile was saved.
                if (userProfile != null && userProfile.id != null && userProfile.id!!.isNotEmpty())
                    mUtils.saveUserData(mContext, userProfile)
                PrefsUtil.putBoolean(mContext, PrefKeys.loggedInKey, true)
                // There are three ways out. A notification source goes to HomeActivity. The reader
                // or preview screens just finish. Any other caller receives RESULT_OK before
                // finish.
                if (sourceScreen != null && sourceScreen!!.equals(AppConstants.ExtraKeys.notificationAction, true)) {
                    goToHome()
                } else {
                    if ((sourceScreen != null && sourceScreen!!.equals(resources.getString(R.string.reader_screen), true)) || sourceScreen.equals(resources.getString(R.string.preview_screen), true)) {
                        finish()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    }
                }
            }
        }
    }

    /**
     * Failures stop sampling and hide the loader the same way onResponse does, so no request is
     * left looking active.
     */
    override fun onFailure2(volleyError: VolleyError) {
        UiHelper.getInstance().hideProgress(progressView)
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        mUtils.onRequestFinished()
        val errorMessage = mUtils.getErrorMessage(volleyError)
        // When the error text contains the alert_update_app string, an upgrade dialog whose OK
        // button opens the app store is shown instead of a snackbar.
        if (errorMessage != null && errorMessage.contains(mContext.resources.getString(R.string.alert_update_app))) {
            AlertDialog.Builder(mContext, R.style.PBAlertDialogTheme)
                    .setTitle(R.string.title_upgrade_app)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string._ok) { dialog, which ->
                        mUtils.openAppStore(AppConstants.appPackageName)
                        dialog.dismiss()
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            return
        }
        // When there is no error message, only a TimeoutError produces feedback (network_error);
        // any other error shows nothing.
        if (errorMessage != null)
            showSnackbar(errorMessage)
        else if (volleyError is TimeoutError) {
            showSnackbar(resources.getString(R.string.network_error))
        }
    }

    private fun showSnackbar(message: String) {
        // A message equal to the null_text resource, ignoring case, is dropped, so a blank or
        // placeholder server value does not appear as a snackbar.
        if (!message.equals(resources.getString(R.string.null_text), true)) {
            val snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
            snackbar.show()
        }
    }

}
