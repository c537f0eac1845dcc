/*
 * Collects a name, email and message, checks them and posts them through ApiClient, then reports
 * the server's reply in a snackbar. onAttach stores the host HomeActivity as context, AppUtils and
 * SelectionCallback. onCreateView inflates the layout, initViews finds the widgets, and
 * setUpListeners wires the submit button, the IME next chaining and the ApiClient. A tap on submit
 * runs submitForm, which shows a progress loader and sends the form with this fragment as
 * callback. Either onResponse or onFailure2 then hides the loader. onResume makes the back key
 * return to the home selection while othersContainer is shown.
 */
package com.sydeza.paperboy.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONException
import org.json.JSONObject

class ContactUsFragment : Fragment(), View.OnClickListener, JsonFailureCallback {


    private var rootView: View? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var context: Context? = null
    private var submitButton: Button? = null
    private var nameInput: EditText? = null
    private var emailInput: EditText? = null
    private var messageInput: EditText? = null
    private var headerText: TextView? = null
    /**
     * Created in setUpListeners, so submitForm must not run before onCreateView or this access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var apiClient: ApiClient
    private var appUtils: AppUtils? = null
    private var progressView: CircularProgressView? = null
    private var homeNavigator: SelectionCallback? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false)
        // Panning the window keeps the focused field visible above the soft keyboard instead of
        // resizing the layout.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // initViews must run first, because setUpListeners dereferences the widgets it assigns
        // with !!.
        initViews()
        setUpListeners()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUtils?.trackScreen(R.string.contactus_screen)

    }

    private fun initViews() {
        progressView = rootView!!.findViewById<View>(R.id.progressLoader) as CircularProgressView
        emailInput = rootView!!.findViewById<View>(R.id.et_input_email) as EditText
        nameInput = rootView!!.findViewById<View>(R.id.et_input_name) as EditText
        messageInput = rootView!!.findViewById<View>(R.id.et_input_message) as EditText
        headerText = rootView!!.findViewById<View>(R.id.tv_contactus_header) as TextView
        submitButton = rootView!!.findViewById<View>(R.id.btn_submit) as Button
        coordinatorLayout = rootView!!.findViewById<View>(R.id.crParentLayout) as CoordinatorLayout
    }

    private fun setUpListeners() {
        // Replaces the context stored in onAttach with the fragment's current activity, which
        // submitForm and onFailure2 later read with !!.
        context = activity
        apiClient = ApiClient()
        submitButton!!.setOnClickListener(this)
        nameInput!!.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                emailInput!!.requestFocus()
                true
            } else false
        }
        emailInput!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                messageInput!!.requestFocus()
                true
            } else false
        }


    }

    private fun submitForm() {
        // trims every character up to and including the space, as Java's String.trim() does
        val email = emailInput!!.text.toString().trim { it <= ' ' }
        val message = messageInput!!.text.toString()
        val name = nameInput!!.text.toString()
        if (email.isNotEmpty() && name.isNotEmpty() && message.isNotEmpty()) {
            if (appUtils!!.isValidEmail(email)) {
                if (appUtils?.isNetworkConnected()!!) {
                    UiHelper.getInstance().showProgress(progressView)
                    // The inputs keep their text until the server thanks the sender (onResponse).
                    // Focus moves to the header so no field keeps the cursor.
                    headerText!!.isFocusable = true
                    headerText!!.isFocusableInTouchMode = true
                    headerText!!.requestFocus()
                    val params = Bundle()
                    params.putString(ApiKeys.name, name)
                    params.putString(ApiKeys.emailId, email)
                    val apiMsg = "${appUtils?.buildUserDataString()}";
                    // The server receives the typed message followed by a space and the AppUtils
                    // user data string.
                    params.putString(ApiKeys.message, message + " " + apiMsg)
                    // The reply comes back through onResponse or onFailure2 on this fragment.
                    apiClient.sendContactForm(context!!, ApiUrls.contactUrl, params, this)
                } else {
                    UiHelper.getInstance().showSnackbar(activity, resources.getString(R.string.text_internet_alert))
                }


            } else {
                UiHelper.getInstance().showSnackbar(activity, resources.getString(R.string.invalid_email))

            }
        } else {
            UiHelper.getInstance().showSnackbar(activity, resources.getString(R.string.enter_all_fields))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (context is HomeActivity) {
                this.context = context as Context
                appUtils = AppUtils(context)
                homeNavigator = context as SelectionCallback
            }
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ")
        }
    }

    override fun onClick(v: View) {
        // Only the submit button registers this listener, in setUpListeners.
        if (v.id == R.id.btn_submit)
            submitForm()
    }

    override fun onResume() {
        super.onResume()
        val view: View = this.view!!
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                val activity = activity as HomeActivity
                if (activity.othersContainer.isShown) {
                    homeNavigator!!.onSelected(R.id.ivHome)
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    fun hideKeyboard() {
        val keyBoard = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token is null while the field is not attached to a window, and then nothing is
        // hidden.
        if (emailInput!!.windowToken != null)
            keyBoard.hideSoftInputFromWindow(emailInput!!.windowToken, 0)
    }


    override fun onResponse(response: JSONObject, code: Int) {
        // The loader is hidden for every reply. With any code other than code24, the inputs keep
        // their text and nothing is shown.
        UiHelper.getInstance().hideProgress(progressView)
        if (code == ApiKeys.code24) {
            emailInput!!.setText("")
            messageInput!!.setText("")
            nameInput!!.setText("")
            try {
                // getJSONObject throws if data is missing, so the fields are cleared but no
                // snackbar appears. optString gives an empty string when the message is missing.
                val data = response.getJSONObject(ApiKeys.data)
                val message = data.optString(ApiKeys.message)
                UiHelper.getInstance().showSnackbar(activity, message)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    override fun onFailure2(volleyError: VolleyError) {
        UiHelper.getInstance().hideProgress(progressView)
        val error = appUtils!!.getErrorMessage(volleyError)
        // An error containing the update-app text opens an upgrade dialog whose OK button opens
        // the store page for appPackageName. The return skips the snackbar.
        if (error != null && error.contains(context!!.resources.getString(R.string.alert_update_app))) {
            val builder = AlertDialog.Builder(context, R.style.PBAlertDialogTheme)
                    .setTitle(R.string.title_upgrade_app)
                    .setMessage(error)
                    .setPositiveButton(R.string._ok, { dialog, _ ->
                        appUtils!!.openAppStore(AppConstants.appPackageName)
                        dialog.dismiss()
                    }).setIcon(android.R.drawable.ic_dialog_alert)
            builder.show()
            return
        }
        if (error != null) {
            UiHelper.getInstance().showSnackbar(activity, error)
        } else {
            // A null message shows nothing unless the error is a TimeoutError. isAdded guards
            // resources, which throws while the fragment is detached.
            if (volleyError is TimeoutError && isAdded)
                UiHelper.getInstance().showSnackbar(activity, resources.getString(R.string.network_error))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
