/*
 * Shows and edits the user's account: a name field, one email-or-phone field, a verification
 * alert, change password and logout. What is shown comes from values stored in PrefsUtil, applied
 * by updateViewState when the view is set up and again after a profile response or a failed
 * request. Saves and verification requests go through ApiClient with this fragment as the
 * callback, and onResponse branches on the request code. Several success paths refetch the profile
 * so the stored data and the screen refresh. Edit mode is tracked by the save button's text, and
 * the options menu item title mirrors it.
 */
package com.sydeza.paperboy.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.gson.GsonBuilder
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.ChangePasswordActivity
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.OTPVerificationActivity
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.IntCallback
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.customui.TextViewRobotoRegular
import com.sydeza.paperboy.customui.VerifyDialogFragment
import com.sydeza.paperboy.customui.ViewEffects
import com.sydeza.paperboy.model.UserProfile
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the callback for its own click events, for ApiClient responses and failures
 * (JsonFailureCallback), and for choices made in VerifyDialogFragment (IntCallback via onValue).
 */
class MyAccountFragment : Fragment(), View.OnClickListener, JsonFailureCallback, IntCallback {
    // Views
    private var rootView: View? = null
    private lateinit var saveButton: Button
    private lateinit var nameEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var alertLayout: RelativeLayout
    private lateinit var changePasswordLayout: RelativeLayout
    private lateinit var logoutButton: TextView
    private lateinit var verifyButton: TextView
    private lateinit var alertImage: ImageView
    private lateinit var emailTitleText: TextViewRobotoRegular
    private lateinit var alertTitleText: TextViewRobotoRegular
    private lateinit var progressView: CircularProgressView
    private lateinit var emailFieldLayout: LinearLayout
    private lateinit var changePasswordContainer: LinearLayout
    // Dependencies
    private var homeListener: SelectionCallback? = null
    /**
     * Set from the host in onAttach and again from activity in setupListeners; many paths use it
     * with !!, so it must be non-null once the view exists.
     */
    private var mContext: Context? = null
    private var userPresenter: ApiClient? = null
    /**
     * Created in onAttach for a HomeActivity host; the network checks use it with !!, so on any
     * other host those paths throw.
     */
    private var preferences: AppUtils? = null
    /**
     * Holds the verify dialog so onValue can dismiss it after a choice.
     */
    private var alertDialog: DialogFragment? = null
    /**
     * Kept from onCreateOptionsMenu so setMenuItemTitle can retitle the edit item later.
     */
    private var optionsMenu: Menu? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The steps below must run in this order, because the lateinit views read by
        // setupListeners and updateViewState are assigned in bindViews.
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false)
        setHasOptionsMenu(true)
        bindViews()
        setupListeners()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so preferences is already set here when the host is
        // HomeActivity and is still null otherwise.
        preferences?.trackScreen(R.string.account_settings_screen)
    }

    private fun bindViews() {
        // Each unsafe cast throws if the layout lacks the id or has a different view type, since a
        // null result cannot be cast to a non-null type.
        progressView = rootView?.findViewById(R.id.progressLoader) as CircularProgressView
        emailTitleText = rootView?.findViewById(R.id.title_email_phone) as TextViewRobotoRegular
        emailEditText = rootView?.findViewById(R.id.et_email_phone) as EditText
        nameEditText = rootView?.findViewById(R.id.et_name) as EditText
        changePasswordLayout = rootView?.findViewById(R.id.rl_change_pwd) as RelativeLayout
        saveButton = rootView?.findViewById(R.id.btnEditSave) as Button
        logoutButton = rootView?.findViewById(R.id.btn_logout) as TextView
        alertImage = rootView?.findViewById(R.id.img_alert) as ImageView
        alertTitleText = rootView?.findViewById(R.id.title_alert_email_phone) as TextViewRobotoRegular
        verifyButton = rootView?.findViewById(R.id.btn_verify) as TextView
        alertLayout = rootView?.findViewById(R.id.rl_alert) as RelativeLayout
        emailFieldLayout = rootView?.findViewById(R.id.rl_email_field) as LinearLayout
        changePasswordContainer = rootView?.findViewById(R.id.ll_change_pwd) as LinearLayout
    }

    private fun setupListeners() {
        mContext = activity
        changePasswordLayout.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        logoutButton.setOnClickListener(this)
        verifyButton.setOnClickListener(this)
        // The only place the API client is created, so no request can be sent before the view has
        // been built.
        userPresenter = ApiClient()
        ViewEffects.attach(verifyButton)

        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Flags names over 20 characters as the user types; saveChanges enforces the same
                // limit again before sending.
                if (editable.length > 20) {
                    nameEditText.error = getString(R.string.name_large_error)
                }
            }
        })

        // Attaches a watcher whose methods are all empty, so typing in this field triggers
        // nothing.
        emailEditText.addTextChangedListener(NoOpTextWatcher())

        nameEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Keyboard Next on the name field moves focus to the email/phone field; returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    emailEditText.requestFocus()
                    return true
                }
                return false
            }
        })
        emailEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Keyboard Done on the email/phone field runs the same validation and save as the
                // menu item.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndSave();
                    return true
                }
                return false
            }
        })

        // Fills the fields and alert from stored preferences as soon as the listeners are in
        // place.
        updateViewState()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Other hosts are accepted silently and leave homeListener and preferences null.
            if (context is HomeActivity) {
                this.mContext = context
                homeListener = context
                preferences = AppUtils(mContext)
            }
        } catch (ex: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnEditSave -> {
            }
            R.id.rl_change_pwd -> {
                val changePwdIntent = Intent(mContext, ChangePasswordActivity::class.java)
                mContext?.startActivity(changePwdIntent)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.btn_logout -> {
                // Cancel is placed on the positive button and only dismisses; OK is placed on the
                // negative button and passes the logout choice to the host.
                val builder = AlertDialog.Builder(mContext, R.style.PBAlertDialogTheme)
                builder.setTitle(R.string.logout)
                builder.setMessage(R.string.logout_msg)
                builder.setPositiveButton(R.string.cancel, DismissClickListener)
                builder.setNegativeButton(android.R.string.ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                homeListener?.onSelected(R.id.btn_logout)
                            }
                        })
                builder.setIcon(android.R.drawable.ic_dialog_alert).show()
            }
            R.id.btn_verify -> {
                // Phone takes precedence here: if a non-empty phone is stored, an OTP request is
                // sent; the email dialog is shown only when no phone is stored.
                if (!(PrefsUtil.getString2(mContext, PrefKeys.phoneKey()) == null || PrefsUtil.getString2(mContext, PrefKeys.phoneKey()) == "")) {
                    requestPhoneVerification()
                } else if (!(PrefsUtil.getString2(mContext, PrefKeys.emailKey) == null || PrefsUtil.getString2(mContext, PrefKeys.emailKey) == "")) {
                    showVerifyDialog()
                }
            }
        }
    }

    /**
     * Called only from validateAndSave, and it toggles on the button text. In "edit" mode it
     * unlocks the fields and relabels the button and menu item to "Save". In "save" mode it
     * submits the name and contact value. The text comparisons ignore case, so the lowercase
     * "edit" set after a save matches.
     */
    private fun saveChanges() {
        if (saveButton.text.toString().equals("edit", ignoreCase = true)) {
            nameEditText.isEnabled = true
            emailEditText.isEnabled = true
            emailEditText.isFocusable = true
            val editLabel = "Save"
            saveButton.text = editLabel
            setMenuItemTitle(R.id.action_edit, editLabel)
        } else if (saveButton.text.toString().equals("save", ignoreCase = true)) {
            // An empty name is rejected with a toast. A name of at most 20 characters is sent. A
            // longer one gets the same error as the text watcher and stays in save mode.
            if (nameEditText.text.toString().isEmpty()) {
                showToast(resources.getString(R.string.alert_name))
            } else if (nameEditText.text.toString().length <= 20) {
                UiHelper.getInstance().showProgress(progressView)
                // The UI returns to edit mode before the request finishes; onResponse and
                // onFailure2 later refresh the fields from preferences.
                saveButton.text = "edit"
                setMenuItemTitle(R.id.action_edit, "Edit")
                nameEditText.isEnabled = false
                emailEditText.isEnabled = false
                val params = Bundle()
                params.putString(ApiKeys.name, nameEditText.text.toString())
                // Email takes precedence here, the reverse of the verify button. The field's text
                // is sent as the email if an email is stored, otherwise as the phone number, and
                // the other key is sent empty. If neither is stored, only the name is sent.
                if (!(PrefsUtil.getString2(mContext, PrefKeys.emailKey) == null || PrefsUtil.getString2(mContext, PrefKeys.emailKey) == "")) {
                    params.putString(ApiKeys.email, emailEditText.text.toString())
                    params.putString(ApiKeys.phoneNo, "")
                } else if (!(PrefsUtil.getString2(mContext, PrefKeys.phoneKey()) == null || PrefsUtil.getString2(mContext, PrefKeys.phoneKey()) == "")) {
                    params.putString(ApiKeys.email, "")
                    params.putString(ApiKeys.phoneNo, emailEditText.text.toString())
                }
                // Bandwidth sampling started here is stopped in onResponse or onFailure2.
                com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
                userPresenter?.editProfile(mContext!!, ApiUrls.editUserProfileUrl, params, this)
            } else {
                showToast(resources.getString(R.string.name_large_error))
            }
        }
    }

    private fun showVerifyDialog() {
        // The fragment passes itself as the dialog's callback, so the dialog's button ids arrive
        // in onValue.
        alertDialog = VerifyDialogFragment.create(mContext, this)
        alertDialog?.isCancelable = true
        alertDialog?.show(activity?.fragmentManager, null)
    }

    /**
     * Every response first hides the progress view, stops bandwidth sampling and may show the slow
     * network toast, then branches on the request code.
     */
    override fun onResponse(jsonObject: JSONObject, requestCode: Int) {
        val gson = GsonBuilder().create()
        UiHelper.getInstance().hideProgress(progressView)
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        preferences?.showSlowNetworkToast()
        try {
            if (requestCode == ApiKeys.code14) {
                // Starts as an empty profile, so if the data object is missing the JSONException
                // is printed, nothing is saved, and the view is still refreshed from existing
                // preferences.
                var profile: UserProfile? = UserProfile()
                try {
                    val detailsObj = jsonObject.getJSONObject(ApiKeys.data)
                    profile = gson.fromJson(detailsObj?.toString(), UserProfile::class.java)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (profile != null) {
                    // Profiles are stored only when they carry a non-empty id; the view is
                    // refreshed either way.
                    if (profile.id != null && profile.id?.length!! > 0) {
                        preferences?.saveUserData(mContext!!, profile)
                    }
                    updateViewState()
                }
            } else if (requestCode == ApiKeys.code19) {
                val responseMessage = jsonObject.optString("data")
                showToast(responseMessage)
                if (preferences!!.isNetworkConnected()) {
                    UiHelper.getInstance().showProgress(progressView)
                    userPresenter?.fetchJsonObject(mContext!!, ApiUrls.meUrl, this)
                } else {
                    showToast(resources.getString(R.string.text_internet_alert))
                }
            } else if (requestCode == ApiKeys.code16) {
                try {
                    val responseMessage = jsonObject.getString(ApiKeys.data)
                    showToast(responseMessage)
                    // After the message, the OTP screen is opened with request code
                    // ApiKeys.code22, which onActivityResult checks on return.
                    startActivityForResult(Intent(mContext, OTPVerificationActivity::class.java), ApiKeys.code22)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (requestCode == ApiKeys.code15) {
                try {
                    val responseMessage = jsonObject.getString(ApiKeys.messageKey)
                    showToast(responseMessage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {

        }
    }

    /**
     * Messages equal to R.string.null_text, ignoring case, are not shown.
     */
    private fun showToast(msg: String) {
        if (!msg.equals(resources.getString(R.string.null_text), ignoreCase = true))
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Three branches. A non-empty login key hides the alert, change password and contact field and
     * shows only the name. Otherwise a logged-in user sees the alert and contact field. Otherwise
     * nothing is changed.
     */
    private fun updateViewState() {
        if (!(PrefsUtil.getString2(mContext, PrefKeys.loginKey()) == null || PrefsUtil.getString2(mContext, PrefKeys.loginKey()) == "")) {
            alertLayout.visibility = View.GONE
            changePasswordContainer.visibility = View.GONE
            emailFieldLayout.visibility = View.GONE
            nameEditText.setText(PrefsUtil.getString2(mContext, PrefKeys.nameKey()))
        } else if (PrefsUtil.getBoolean2(mContext!!, PrefKeys.loggedInKey)) {
            // Hide the verification alert when either contact is already verified
            if (PrefsUtil.getBoolean2(mContext!!, PrefKeys.phoneVerifiedKey()) == AppConstants.verifiedValue || PrefsUtil.getBoolean2(mContext!!, PrefKeys.emailVerifiedKey()) == AppConstants.verifiedValue) {
                alertImage.visibility = View.GONE
                alertTitleText.visibility = View.GONE
                verifyButton.visibility = View.GONE
            }

            // The alert row is shown again here, but its image, title and button keep whatever
            // visibility was set above until updatePhoneState or updateEmailState sets them from
            // their own flag.
            alertLayout.visibility = View.VISIBLE
            emailFieldLayout.visibility = View.VISIBLE
            nameEditText.setText(PrefsUtil.getString2(mContext, PrefKeys.nameKey()))

            // A stored email is checked first. If it holds only digits (e.g. "9876543210") the
            // phone layout is used, which then shows the stored phone key rather than this value.
            // A stored phone with non-digit characters gets the email layout.
            if (!(PrefsUtil.getString2(mContext, PrefKeys.emailKey) == null || PrefsUtil.getString2(mContext, PrefKeys.emailKey) == "")) {
                if (TextUtils.isDigitsOnly(PrefsUtil.getString2(mContext, PrefKeys.emailKey)!!)) {
                    updatePhoneState()
                } else {
                    updateEmailState()
                }
            } else if (!(PrefsUtil.getString2(mContext, PrefKeys.phoneKey()) == null || PrefsUtil.getString2(mContext, PrefKeys.phoneKey()) == "")) {
                if (TextUtils.isDigitsOnly(PrefsUtil.getString2(mContext, PrefKeys.phoneKey())!!)) {
                    updatePhoneState()
                } else {
                    updateEmailState()
                }
            }
        }
    }

    /**
     * Relabels the shared field as email, fills it with the stored email, and shows the unverified
     * alert with its verify button only while the email-verified flag is false.
     */
    private fun updateEmailState() {

        emailTitleText.text = resources.getString(R.string.text_email)
        verifyButton.text = resources.getString(R.string.text_verify)
        emailEditText.setText(PrefsUtil.getString2(mContext, PrefKeys.emailKey))
        if (!PrefsUtil.getBoolean2(mContext!!, PrefKeys.emailVerifiedKey())) {
            alertImage.visibility = View.VISIBLE
            alertTitleText.visibility = View.VISIBLE
            verifyButton.visibility = View.VISIBLE
            alertTitleText.text = resources.getString(R.string.text_alert_email_phone)
        } else {
            alertImage.visibility = View.GONE
            verifyButton.visibility = View.GONE
            alertTitleText.visibility = View.GONE
        }
    }

    /**
     * Same as updateEmailState but for the phone: phone label, stored phone value and the
     * phone-verified flag decide whether the alert and verify button are shown.
     */
    private fun updatePhoneState() {
        emailTitleText.text = resources.getString(R.string.text_phone_number)
        verifyButton.text = resources.getString(R.string.text_verify)
        emailEditText.setText(PrefsUtil.getString2(mContext, PrefKeys.phoneKey()))
        if (!PrefsUtil.getBoolean2(mContext!!, PrefKeys.phoneVerifiedKey())) {
            alertImage.visibility = View.VISIBLE
            alertTitleText.visibility = View.VISIBLE
            verifyButton.visibility = View.VISIBLE
            alertTitleText.text = resources.getString(R.string.text_alert_phone_notverified)
        } else {
            alertImage.visibility = View.GONE
            alertTitleText.visibility = View.GONE
            verifyButton.visibility = View.GONE
        }
    }

    /**
     * Undoes the optimistic UI first: updateViewState resets the fields from preferences, then
     * progress and sampling stop as in onResponse.
     */
    override fun onFailure2(volleyError: com.android.volley.VolleyError) {
        updateViewState()
        UiHelper.getInstance().hideProgress(progressView)
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        preferences?.showSlowNetworkToast()
        val error = preferences?.getErrorMessage(volleyError)
        // An error whose text contains the update-app string shows an upgrade dialog that opens
        // the store listing. Any other error text is shown as a toast. Only a timeout with no
        // message falls back to the generic network error.
        if (error != null && error.contains(mContext?.resources!!.getString(R.string.alert_update_app))) {
            val builder = AlertDialog.Builder(mContext, R.style.PBAlertDialogTheme)
            builder.setTitle(R.string.title_upgrade_app)
            builder.setMessage(error)
            builder.setPositiveButton(R.string._ok,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            preferences?.openAppStore(AppConstants.appPackageName)
                            dialog.dismiss()
                        }
                    })
            builder.setIcon(android.R.drawable.ic_dialog_alert).show()
        } else if (error != null) {
            showToast(error)
        } else if (volleyError is com.android.volley.TimeoutError) {
            // The timeout message is read from resources only while the fragment is attached,
            // because Fragment.getResources throws once it is detached.
            if (isAdded) {
                showToast(resources.getString(R.string.network_error))
            }
        }
    }

    /**
     * Receives the button id chosen in VerifyDialogFragment; every branch dismisses the dialog
     * first.
     */
    override fun onValue(id: Int) {
        when (id) {
            R.id.tv_alert_cancel -> alertDialog?.dismiss()
            R.id.tv_alert_verify -> {
                alertDialog?.dismiss()
                requestEmailVerification()
            }
            // "Already verified" refetches the profile to check the status; a code14 response
            // would then store it and refresh the alert.
            R.id.tv_alert_verified -> {
                alertDialog?.dismiss()
                if (preferences!!.isNetworkConnected()) {
                    UiHelper.getInstance().showProgress(progressView)
                    com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
                    userPresenter?.fetchJsonObject(mContext!!, ApiUrls.meUrl, this)
                    Toast.makeText(mContext, getString(R.string.text_status_checking), Toast.LENGTH_SHORT).show()
                } else {
                    showToast(resources.getString(R.string.text_internet_alert))
                }
            }
        }
    }

    /**
     * Needs preferences set, like every network check here; offline it only shows the internet
     * alert.
     */
    private fun requestEmailVerification() {
        if (preferences!!.isNetworkConnected()) {
            com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
            UiHelper.getInstance().showProgress(progressView)
            userPresenter?.sendEmailConfirmation(mContext!!, ApiUrls.emailConfirmationUrl, this)
        } else {
            showToast(resources.getString(R.string.text_internet_alert))
        }
    }

    /**
     * Sends the phone OTP request; its response code and any follow-up are handled in onResponse.
     */
    private fun requestPhoneVerification() {
        if (preferences!!.isNetworkConnected()) {
            UiHelper.getInstance().showProgress(progressView)
            com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
            userPresenter?.sendPhoneOtp(mContext!!, ApiUrls.phoneOtpUrl, this)
        } else {
            showToast(resources.getString(R.string.text_internet_alert))
        }
    }

    override fun onResume() {
        super.onResume()
        // The root view must be focusable and focused to receive the key events below.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed only while the host's othersContainer is visible, and it
                    // then sends the home selection to the host; otherwise normal back handling
                    // applies. The cast throws on a host that is not HomeActivity.
                    if ((activity as HomeActivity).othersContainer.isShown) {
                        homeListener?.onSelected(R.id.ivHome)
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the OTP screen started in onResponse counts: it shows a
        // success toast and refetches the profile to update the verified flags.
        if (requestCode == ApiKeys.code22 && resultCode == Activity.RESULT_OK) {
            showToast(resources.getString(R.string.text_verified_success))
            if (preferences!!.isNetworkConnected()) {
                UiHelper.getInstance().showProgress(progressView)
                userPresenter?.fetchJsonObject(mContext!!, ApiUrls.meUrl, this)
            } else {
                showToast(resources.getString(R.string.text_internet_alert))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.optionsMenu = menu
        inflater.inflate(R.menu.menu_myaccount, menu)
        // Because the menu can be rebuilt while editing, the title is set to "Save" when the name
        // field is enabled so it matches the button.
        if (nameEditText.isEnabled) {
            setMenuItemTitle(R.id.action_edit, "Save")
        }
    }

    /**
     * Does nothing before the menu exists or if the id is not in it.
     */
    private fun setMenuItemTitle(id: Int, title: String) {
        val editItem = optionsMenu?.findItem(id)
        if (editItem != null) {
            editItem.title = title
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_edit) {
            toggleEditMode()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * From "edit" it enters edit mode directly. From any other label it validates and saves, and
     * saveChanges then submits because the label is "Save".
     */
    private fun toggleEditMode() {
        if (saveButton.text.toString().equals("edit", ignoreCase = true)) {
            nameEditText.isEnabled = true
            emailEditText.isEnabled = true
            emailEditText.isFocusable = true
            saveButton.text = "Save"
            setMenuItemTitle(R.id.action_edit, "Save")

        } else {
            validateAndSave()
        }
    }

    /**
     * Hides the soft keyboard only when the email/phone field is attached to a window and so has a
     * token.
     */
    fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (emailEditText.windowToken != null)
            imm.hideSoftInputFromWindow(emailEditText.windowToken, 0)
    }

    /**
     * Checks the contact field only when no login key is stored, and then always requires the
     * network before calling saveChanges.
     */
    private fun validateAndSave() {
        var validateAndSave = false
        var email = emailEditText.text.toString()
        if (PrefsUtil.getString2(mContext, PrefKeys.loginKey()) == null || PrefsUtil.getString2(mContext, PrefKeys.loginKey()) == "") {

            // Trims characters up to and including space from both ends. Inner spaces stay, so
            // "98765 43210" is not digits-only and is checked as an email.
            email = email.trim { it <= ' ' }

            if ("" == email) {
                Toast.makeText(mContext, R.string.cannot_be_empty, Toast.LENGTH_LONG).show()
            } else if (!TextUtils.isDigitsOnly(email)) {
                if (preferences!!.isValidEmail(email)) {
                    validateAndSave = true

                } else {
                    Toast.makeText(mContext, R.string.invalid_email, Toast.LENGTH_LONG).show()
                }
            } else if (TextUtils.getTrimmedLength(email) == 10) {
                validateAndSave = true

            } else {
                Toast.makeText(mContext, R.string.invalid_phone, Toast.LENGTH_LONG).show()
            }
        } else {
            validateAndSave = true
        }
        if (validateAndSave) {
            if (preferences!!.isNetworkConnected()) {
                saveChanges()
            } else {
                showToast(resources.getString(R.string.text_internet_alert))
            }
        }
    }

}
