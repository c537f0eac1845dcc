/*
 * Runs a Facebook or Google sign-in, chosen by an int extra, and returns the user's email, social
 * id, name and provider to the caller as a RESULT_OK intent before finishing. onCreate reads the
 * type and calls loginWithType, which starts either the LoginManager flow or the Google sign-in
 * activity. Both flows come back through onActivityResult: RC_SIGN_IN results are read as a Google
 * account task, and all other request codes go to callbackManager so the registered Facebook
 * callback fires. On Facebook success, an asynchronous Graph "me" request fetches the profile
 * before the result is set. Cancellation, errors and connection failure finish without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.model.CustomerDetails
import com.sydeza.paperboy.model.FacebookProfile
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper

class SocialLoginActivity : AppCompatActivity(),GoogleApiClient.OnConnectionFailedListener {

    private var loginType=0
    /**
     * Set to this in onCreate and dereferenced with !! in handleSignInResult, so that method must
     * only run after onCreate.
     */
    private var context: Context? = null
    /**
     * Only assigned on the Google path; it stays null during Facebook login.
     */
    private var googleSignInClient:GoogleSignInClient?=null
    private var progressHelper: AppUtils? = null
    /**
     * Must exist before any login starts, because onActivityResult forwards every non-Google
     * result to it.
     */
    lateinit var callbackManager: CallbackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_socail_login)

        UiHelper.getInstance().register(this)


        // Created before loginWithType runs, so the Facebook callback has a manager to register
        // with.
        callbackManager = CallbackManager.Factory.create()
        context = this
        progressHelper = AppUtils(this)
        // A missing extra defaults to facebookLoginType, so Facebook login runs. A value other than
        // facebookLoginType or googleLoginType starts no login, and the activity stays open.
        loginType = intent.getIntExtra(AppConstants.loginTypeKey, AppConstants.facebookLoginType)
        loginWithType(loginType)
    }

    private fun loginWithType(type: Int) {
        run {
            if (type == AppConstants.facebookLoginType) loginWithFacebook()
            else if (type == AppConstants.googleLoginType) loginWithGoogle()

        }
    }



    private fun loginWithFacebook() {
        progressHelper?.trackScreen(R.string.social_login_fb)
        // The login screen's outcome comes back through onActivityResult and callbackManager,
        // which then invokes the callback registered below.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "user_friends"))
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                // The lambda runs only when the Graph request finishes, after executeAsync below,
                // so setResult and finish happen later than onSuccess returns.
                val request = GraphRequest.newMeRequest(loginResult?.accessToken, GraphRequest.GraphJSONObjectCallback { jsonObject, response ->
                    Log.d(tag, "Response: " + jsonObject)
                    val gson: Gson = GsonBuilder().create()
                    var facebookProfile = FacebookProfile()
                    if (jsonObject != null) {
                        // Gson maps the JSON keys onto FacebookProfile, but only email, id and
                        // name are passed on to the caller.
                        facebookProfile = gson.fromJson<FacebookProfile>(jsonObject.toString(), FacebookProfile::class.java)
                        if (facebookProfile != null) {
                            var data=Intent();
                            data.putExtra(ApiKeys.emailId,facebookProfile.email)
                            data.putExtra(ApiKeys.socialId,facebookProfile.id)
                            data.putExtra(ApiKeys.name, facebookProfile.name)
                            // regAs tells the caller which provider produced the extras, since
                            // both flows use the same keys.
                            data.putExtra(ApiKeys.regAs,ApiKeys.facebook)
                            setResult(Activity.RESULT_OK,data)
                            finish()
                        }
                    } else {
                        finish()
                    }
                })

                val parameters = Bundle()
                // The fields list includes email, which Graph does not return unless asked, so
                // facebookProfile.email can be filled.
                parameters.putString("fields", "id,name,link,gender,birthday,email")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                finish()
            }

            override fun onError(exception: FacebookException) {
                exception.printStackTrace()
                finish()
            }
        })
    }

    private fun loginWithGoogle() {
        progressHelper?.trackScreen(R.string.social_login_google)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // The RC_SIGN_IN request code lets onActivityResult tell this result apart from the
        // Facebook login result.
        startActivityForResult(googleSignInClient?.signInIntent, RC_SIGN_IN)


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // Any other result code, including a failed sign-in, goes to the task, and its
            // getResult then throws ApiException.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            } else {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }
        } else {
            // Facebook login results reach the registered FacebookCallback only through this call.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }

    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        if(completedTask!=null ){
            try {
                val account = completedTask.getResult(ApiException::class.java)
                // Written after getResult, so a failed sign-in does not set it.
                PrefsUtil.putBoolean(context!!, PrefKeys.googleSignedIn, true)

                // Signed in successfully
                Log.d(tag, "handleSignInResult:" + account?.toString())

                val name = account?.displayName
                val email = account?.email
                // The Google account id is stored in the phone field and then sent as the social
                // id, matching the Facebook flow's use of profile id.
                val phone = account?.id

                Log.d("Name: ", "" + name)

                var customerDetail = CustomerDetails()
                customerDetail.email = email
                customerDetail.name = name
                customerDetail.phone = phone

                var data=Intent();
                data.putExtra(ApiKeys.emailId,customerDetail.email)
                data.putExtra(ApiKeys.socialId,customerDetail.phone)
                data.putExtra(ApiKeys.name, customerDetail.name)
                data.putExtra(ApiKeys.regAs,ApiKeys.google)
                setResult(Activity.RESULT_OK,data)
                finish()

            } catch (e: ApiException) {
                // The ApiException status code indicates the detailed failure reason.
                Log.w(tag, "signInResult:failed code=" + e.statusCode)
                e.printStackTrace()
                finish()
            }catch (e: Exception){
                e.printStackTrace()
                finish()

            }
        }
    }



    /**
     * A connection failure closes the activity without setting a result.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        finish()

    }

    companion object {

        /**
         * Log tag used by both the Facebook response log and the Google sign-in logs.
         */
        val tag = "SocialLoginActivity"

        /**
         * Compared against requestCode in onActivityResult to route Google results.
         */
        private val RC_SIGN_IN = 9001
    }

}
