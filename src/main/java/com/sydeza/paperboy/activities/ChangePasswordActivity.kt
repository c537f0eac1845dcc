/*
 * Runs a change-password screen with three fields for the old, new and confirmed password, checks
 * the new values as the user types and again on submit, then sends the old and new password to the
 * server through ApiClient.changePassword. The activity passes itself as the JsonFailureCallback,
 * so the result arrives in onResponse on success or in onFailure2 on error. Bandwidth sampling
 * starts when the screen is set up and stops in whichever callback runs. AppUtils (session) is
 * shared by validation, the network check, saving the returned profile and error-message lookup.
 */
package com.sydeza.paperboy.activities

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.gson.GsonBuilder
import com.sydeza.paperboy.R
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.model.UserProfile
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.UiHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the update button's click listener and as the request callback, so one object both
 * starts the request and handles its outcome.
 */
class ChangePasswordActivity:
        AppCompatActivity(), View.OnClickListener, JsonFailureCallback{

    private lateinit var toolbar: Toolbar
    private lateinit var oldPasswordField: EditText
    private lateinit var newPasswordField: EditText
    private lateinit var confirmPasswordField: EditText
    private lateinit var updateButton: TextView
    private lateinit var passwordUpdater: ApiClient
    /**
     * Nullable and replaced with a new builder on every buildRequestUrl call.
     */
    private var urlBuilder: StringBuilder? = null
    private val logTag = "ChangePasswordActivity: "
    /**
     * Assigned in setupViews; hideKeyboard, the success toast and the upgrade dialog read it, so
     * it must be set before any of them run.
     */
    private lateinit var context: Context
    private lateinit var session: AppUtils
    private lateinit var coordinatorLayout : CoordinatorLayout
    private lateinit var progressView : CircularProgressView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        UiHelper.getInstance().colorStatusBar(this)
        // bindViews must come first because setupViews dereferences the lateinit views that
        // bindViews assigns.
        bindViews()
        setupViews()
    }

    private fun bindViews() {
        // Each cast throws if the id is missing from the layout or names a view of another type.
        progressView = findViewById(R.id.progressLoader) as CircularProgressView
        toolbar = findViewById(R.id.tool_bar) as Toolbar
        oldPasswordField = findViewById(R.id.et_old_password) as EditText
        newPasswordField = findViewById(R.id.et_new_password) as EditText
        confirmPasswordField = findViewById(R.id.et_confirm_newpassword) as EditText
        updateButton = findViewById(R.id.btn_update) as TextView
        coordinatorLayout = findViewById(R.id.crParentLayout) as CoordinatorLayout
    }

    /**
     * Initialize views
     */
    private fun setupViews() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ab_close)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.text_change_your_pwd)
        // The close icon plays a slide animation and ends the activity without sending anything.
        toolbar.setNavigationOnClickListener({ view ->
            run {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }
        })
        // Sampling covers the whole screen session, not one request, and ends in onResponse or
        // onFailure2.
        DeviceBandwidthSampler.getInstance().startSampling()
        context = this
        passwordUpdater = ApiClient()
        updateButton.setOnClickListener(this)
        session = AppUtils(context)

        // The Next action moves focus from old to new to confirm; returning true consumes it, and
        // any other action returns false so the default handling still runs.
        oldPasswordField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    newPasswordField.requestFocus()
                    return true
                }
                return false
            }
        })

        newPasswordField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    confirmPasswordField.requestFocus()
                    return true
                }
                return false
            }
        })

        // Done on the last field runs the same checks as the update button; on invalid input it
        // returns false, leaving the keyboard's default handling in place.
        confirmPasswordField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (!session.isAlphanumeric(newPasswordField.text.toString())){
                        newPasswordField.error =getString(R.string.invalid_password)
                        return false
                    }else if (!session.isAlphanumeric(confirmPasswordField.text.toString())){
                        confirmPasswordField.error= getString(R.string.invalid_password)
                        return false
                    } else {
                        attemptPasswordUpdate()
                        return true
                    }
                }
                return false
            }
        })

        newPasswordField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Empty text shows no error. One to four characters shows password_small_error, and
            // five or more shows invalid_password only when isAlphanumeric fails, so "abc" gets
            // the short error while an alphanumeric "abcde" gets none. The length rule lives only
            // in these watchers; submit checks isAlphanumeric alone.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()){
                    if (s.toString().length > 4){
                        if (!session.isAlphanumeric(s.toString())){
                            newPasswordField.error = getString(R.string.invalid_password)
                        }
                    }else {
                        newPasswordField.error = getString(R.string.password_small_error)
                    }
                }
            }
        })

        confirmPasswordField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()){
                    if (s.toString().length > 4){
                        if (!session.isAlphanumeric(s.toString())){
                            confirmPasswordField.error = getString(R.string.invalid_password)
                        }
                    }else {
                        confirmPasswordField.error = getString(R.string.password_small_error)
                    }
                }
            }
        })
    }

    /**
     * The new field is checked before the confirm field, so a click marks at most one field and
     * sends nothing until both pass.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_update -> {
                if (!session.isAlphanumeric(newPasswordField.text.toString())){
                    newPasswordField.error =getString(R.string.invalid_password)
                }else if (!session.isAlphanumeric(confirmPasswordField.text.toString())){
                    confirmPasswordField.error= getString(R.string.invalid_password)
                } else {
                    attemptPasswordUpdate()
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows one snackbar: empty old password,
     * then empty new or confirm field, then a mismatch, then no network. For example, old "x", new
     * "abc12" and confirm "abc13" shows alert_not_match and sends no request. The keyboard is
     * hidden first so the snackbar is not covered.
     */
    private fun attemptPasswordUpdate() {
        hideKeyboard()
        if (oldPasswordField.text.toString() != null && oldPasswordField.text.toString().length == 0){
            val error = resources.getString(R.string.alert_old_password)
            showSnackbar(error)
        }else if (newPasswordField.text.toString() != null){
            if (newPasswordField.text.toString().length > 0){
                if (confirmPasswordField.text.toString() != null){
                    if (confirmPasswordField.text.toString().length > 0){
                        // The match is case-sensitive, as the password is.
                        if (newPasswordField.text.toString().equals(confirmPasswordField.text.toString())){
                            if (session.isNetworkConnected()){
                                // The progress view stays visible until onResponse or onFailure2
                                // hides it.
                                UiHelper.getInstance().showProgress(progressView)
                                // Only the old and new passwords are sent; the confirmation is
                                // checked locally and never leaves the device.
                                val requestParamBundle = Bundle()
                                requestParamBundle.putString(ApiKeys.oldPassword, oldPasswordField.text.toString())
                                requestParamBundle.putString(ApiKeys.newPassword, newPasswordField.text.toString())
                                val url = buildRequestUrl()
                                // The activity is passed both as the calling context and as the
                                // callback that receives the result.
                                passwordUpdater.changePassword(this, url, requestParamBundle, this)
                            }else{
                                val error = resources.getString(R.string.text_internet_alert)
                                showSnackbar(error)
                            }
                        }else {
                            val error =resources.getString(R.string.alert_not_match)
                            showSnackbar(error)
                        }
                    }else {
                        val error = resources.getString(R.string.enter_all_fields)
                        showSnackbar(error)
                    }
                }else {
                    val error = resources.getString(R.string.enter_all_fields)
                    showSnackbar(error)
                }
            }else {
                val error = resources.getString(R.string.enter_all_fields)
                showSnackbar(error)
            }
        }else {
            val error = resources.getString(R.string.enter_all_fields)
            showSnackbar(error)
        }
    }

    /**
     * Build the password update request url
     *
     * @return request url
     */
    private fun buildRequestUrl(): String {
        // The URL is ApiUrls.passwordUrl alone, with nothing appended.
        urlBuilder = StringBuilder()
        urlBuilder!!.append(ApiUrls.passwordUrl)
        return urlBuilder!!.toString()
    }

    /**
     * Reads the object under ApiKeys.data and maps it to UserProfile with Gson. A non-empty id
     * saves the profile through session and shows a toast. finish() runs on every path that parses
     * without throwing, including a profile with an empty id.
     */
    override fun onResponse(jsonObject: JSONObject, statusCode: Int) {
        UiHelper.getInstance().hideProgress(progressView)
        // This runs on both the response and failure paths, matching the DeviceBandwidthSampler.getInstance().startSampling() call made in
        // setupViews.
        DeviceBandwidthSampler.getInstance().stopSampling()
        session.showSlowNetworkToast()
        val gson = GsonBuilder().create()
        // This starting value is replaced by the Gson result before it is read.
        var userProfile: UserProfile? = UserProfile()
        try {
            val dataObject = jsonObject.getJSONObject(ApiKeys.data)
            userProfile = gson.fromJson(dataObject.toString(), UserProfile::class.java)
            if (userProfile != null) {
                if (userProfile!!.id != null && userProfile!!.id!!.length > 0) {
                    session.saveUserData(context, userProfile!!)
                    Toast.makeText(context, resources.getString(R.string.alert_error_pwd_updated), Toast.LENGTH_LONG).show()
                }
            }else {
                val error = resources.getString(R.string.alert_error_pwd_not_updated)
                showSnackbar(error)
            }
            finish()
        }catch (e: JSONException){
            e.printStackTrace()
            showSnackbar(resources.getString(R.string.alert_error_pwd_not_updated))
        }
    }

    /**
     * Hides progress and stops sampling first, as onResponse does, so neither is left running
     * after an error.
     */
    override fun onFailure2(volleyError: VolleyError) {
        UiHelper.getInstance().hideProgress(progressView)
        DeviceBandwidthSampler.getInstance().stopSampling()
        session.showSlowNetworkToast()
        val errorMessage = session.getErrorMessage(volleyError)
        // If the server message contains the alert_update_app text, an upgrade dialog replaces the
        // snackbar, and its OK button opens the store page for AppConstants.appPackageName.
        if (errorMessage != null && errorMessage.contains(context.getResources().getString(R.string.alert_update_app))){
            AlertDialog.Builder(context, R.style.PBAlertDialogTheme).setTitle(R.string.title_upgrade_app)
                    .setMessage(errorMessage).setPositiveButton(R.string._ok) { dialog, which ->
                session.openAppStore(AppConstants.appPackageName)
                dialog.dismiss()
            }.setIcon(android.R.drawable.ic_dialog_alert).show()
            // Returning here keeps the same message from also appearing in a snackbar behind the
            // dialog.
            return
        }
        // Any server message is shown as is. With no message, only a TimeoutError gets the generic
        // network_error text, and other failures show nothing.
        if (errorMessage != null){
            showSnackbar(errorMessage)
        }else if (volleyError is TimeoutError){
            val networkError = resources.getString(R.string.network_error)
            showSnackbar(networkError)
        }
    }

    /**
     * Hide soft keyboard dynamically
     */
    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token is null while the field is not attached to a window, and the keyboard is then
        // left alone.
        if (confirmPasswordField.windowToken != null) {
            imm.hideSoftInputFromWindow(confirmPasswordField.windowToken, 0)
        }
    }
    /**
     * Show Snack Bar
     * @param message : message rendered in snackbar
     */
    private fun showSnackbar(message: String) {
        // Anchoring on the coordinator layout lets the snackbar place itself within that layout.
        val snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
        snackbar!!.show()
    }
}
