/*
 * Validates one identifier as a ten-digit phone number or an e-mail, posts it to the
 * forgot-password endpoint and shows in a snackbar whatever text the server sends back. Invalid
 * input is reported with a toast and nothing is sent.
 */
package com.sydeza.paperboy.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONObject

/**
 * Asks for the phone number or e-mail of an account and sends it to the server, which sends that
 * account a new password; the server's answer is shown. Login starts it with its source screen and
 * finishes, so back opens Login again with that source.
 */
class ForgotPasswordActivity : AppCompatActivity(), View.OnClickListener, JsonFailureCallback {

    private lateinit var identifierField: EditText
    private lateinit var progressView: CircularProgressView
    private lateinit var parentLayout: CoordinatorLayout
    private lateinit var utils: AppUtils
    /**
     * The screen Login was opened from, handed back to Login in onBackPressed.
     */
    private var sourceScreen: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        UiHelper.getInstance().lockOrientation(this)
        sourceScreen = intent.getStringExtra(AppConstants.ExtraKeys.activityExtra)
        identifierField = findViewById(R.id.etForgotIdentifier) as EditText
        progressView = findViewById(R.id.progressLoader) as CircularProgressView
        parentLayout = findViewById(R.id.crParentLayout) as CoordinatorLayout
        (findViewById(R.id.tvForgotSendBtn) as TextView).setOnClickListener(this)
        utils = AppUtils(this)
    }

    override fun onClick(v: View) {
        // Trimming drops spaces and control characters at both ends.
        val identifier = identifierField.text.toString().trim { it <= ' ' }
        // The same phone and e-mail rules as the login screen
        if (identifier.isEmpty()) {
            Toast.makeText(this, R.string.alert_email_error, Toast.LENGTH_LONG).show()
        } else if (TextUtils.isDigitsOnly(identifier) && identifier.length != 10) {
            // An all-digit entry counts as a phone number and must have exactly 10 digits: 98765
            // is rejected here, while 9876543210 passes.
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_LONG).show()
        } else if (!TextUtils.isDigitsOnly(identifier) && !utils.isValidEmail(identifier)) {
            // An entry with any non-digit must be a valid e-mail.
            Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_LONG).show()
        } else if (!utils.isNetworkConnected()) {
            showSnackbar(getString(R.string.text_internet_alert))
        } else {
            val params = Bundle()
            // Phone numbers and e-mails are both sent under the single identifier key.
            params.putString(ApiKeys.identifier, identifier)
            UiHelper.getInstance().showProgress(progressView)
            ApiClient().postForgotPassword(this, ApiUrls.forgotPasswordUrl, params, this)
        }
    }

    override fun onResponse(response: JSONObject, statusCode: Int) {
        UiHelper.getInstance().hideProgress(progressView)
        // The data text is shown as is; an answer with no data field gives an empty snackbar.
        showSnackbar(response.optString(ApiKeys.data))
    }

    override fun onFailure2(error: VolleyError) {
        UiHelper.getInstance().hideProgress(progressView)
        val message = utils.getErrorMessage(error)
        // With no readable error text, only a timeout is reported; any other failure just hides
        // the loader.
        if (message != null) showSnackbar(message)
        else if (error is TimeoutError) showSnackbar(getString(R.string.network_error))
    }

    override fun onBackPressed() {
        // sourceScreen goes back to Login so it keeps the screen it was opened from; the
        // transition is set before finish so it applies to this switch.
        startActivity(Intent(this, LoginActivity::class.java).putExtra(AppConstants.ExtraKeys.activityExtra, sourceScreen))
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    private fun showSnackbar(message: String) {
        Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG).show()
    }
}
