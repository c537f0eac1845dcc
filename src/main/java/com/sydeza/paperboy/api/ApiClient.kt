package com.sydeza.paperboy.api

import android.content.Context
import android.os.Bundle
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.callbacks.JsonCallback
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.JsonPageCallback
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The app's request layer: each call sends one request through the app's Volley queue and hands
 * the reply to the caller through a response and error listener pair, whose tag tells the caller
 * which request answered.
 */
class ApiClient {

    private fun send(context: Context, method: Int, url: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        sendBody(context, method, url, null, false, false, listener, errorListener)
    }

    fun fetchPapersByUrl(context: Context, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, SearchLocationResponseListener<JSONObject>(callback), SearchLocationErrorListener(callback))
    }

    fun fetchLanguageList(context: Context, code: Int, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, ChannelIdResponseListener<JSONObject>(callback, code), ChannelIdErrorListener(callback))
    }

    /**
     * A request whose body is the bundle's strings, as a form or as a JSON object. An authenticated
     * one carries the saved auth token.
     */
    private class BodyRequest(method: Int, url: String, private val body: ByteArray?, private val contentType: String,
                              private val token: String?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
        : JsonObjectRequest(method, url, null, listener, errorListener) {
        override fun getBody(): ByteArray? = body
        override fun getBodyContentType(): String = contentType
        override fun getHeaders(): MutableMap<String, String> =
                if (token.isNullOrEmpty()) super.getHeaders() else hashMapOf(authHeader to token)
    }

    private fun sendBody(context: Context, method: Int, url: String, params: Bundle?, json: Boolean, auth: Boolean,
                         listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        var body: ByteArray? = null
        var contentType = "application/x-www-form-urlencoded; charset=UTF-8"
        if (json) {
            val fields = JSONObject()
            params?.keySet()?.forEach { fields.put(it, params.getString(it)) }
            body = fields.toString().toByteArray(Charsets.UTF_8)
            contentType = "application/json; charset=UTF-8"
        } else if (params != null) {
            body = params.keySet().filter { params.getString(it) != null }
                    .joinToString("&") { URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(params.getString(it), "UTF-8") }
                    .toByteArray(Charsets.UTF_8)
        }
        val token = if (auth) PrefsUtil.getString2(context, PrefKeys.authToken) else null
        (context.applicationContext as AppController).addToRequestQueue(BodyRequest(method, url, body, contentType, token, listener, errorListener), "")
    }

    /** Logs in: the identifier and password as a form. */
    fun logIn(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.PUT, url, params, false, false, LoginResponseListener<JSONObject>(callback), LoginErrorListener(callback))
    }

    /** Registers: name, password and phone or e-mail as a form. */
    fun register(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, false, false, RegisterResponseListener<JSONObject>(callback), RegisterErrorListener(callback))
    }

    /** Social sign-in: the social account as JSON. */
    fun socialSignIn(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, true, false, SocialResponseListener<JSONObject>(callback), SocialErrorListener(callback))
    }

    /** Changes the signed-in user's password. */
    fun changePassword(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, false, true, ChangePasswordResponseListener<JSONObject>(callback), ChangePasswordErrorListener(callback))
    }

    /** Asks for a new password for a phone number or e-mail. */
    fun postForgotPassword(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, false, false, ForgotPasswordResponseListener<JSONObject>(callback), ForgotPasswordErrorListener(callback))
    }

    /** Sends the OTP the user typed for the signed-in user's phone. */
    fun verifyOtp(context: Context, url: String, otp: String, callback: JsonFailureCallback) {
        val params = Bundle()
        params.putString(otpField, otp)
        sendBody(context, Request.Method.POST, url, params, false, true, OtpResponseListener<JSONObject>(callback), AccountErrorListener(callback))
    }

    /** Asks the server to send an OTP to the signed-in user's phone. */
    fun sendPhoneOtp(context: Context, url: String, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.GET, url, null, false, true, AccountResponseListener<JSONObject>(callback), AccountErrorListener(callback))
    }

    fun resendOtp(context: Context, url: String, callback: JsonFailureCallback) {
        sendPhoneOtp(context, url, callback)
    }

    /** The signed-in user's profile. */
    fun fetchUserDetails(context: Context, url: String, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.GET, url, null, false, true, UserInfoResponseListener<JSONObject>(callback), UserInfoErrorListener(callback))
    }

    fun fetchJsonObject(context: Context, url: String, callback: JsonFailureCallback) {
        fetchUserDetails(context, url, callback)
    }

    fun fetchChannelList(context: Context, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, ChannelListResponseListener<JSONObject>(callback), ChannelListErrorListener(callback))
    }

    fun fetchStateList(context: Context, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, MainResponseListener<JSONObject>(callback), MainErrorListener(callback))
    }

    fun fetchSearchResults(context: Context, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, SearchListResponseListener<JSONObject>(callback), SearchListErrorListener(callback))
    }

    fun fetchGrabonOffers(context: Context, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, GrabonOfferListResponseListener<JSONObject>(callback), GrabonOfferListErrorListener(callback))
    }

    fun fetchPaperById(context: Context, id: String, url: String, callback: JsonCallback) {
        send(context, Request.Method.GET, url, PaperPagesResponseListener<JSONObject>(callback, id), PaperPagesErrorListener(callback))
    }

    fun fetchPaperAds(context: Context, id: String, url: String, code: Int, callback: JsonCallback) {
        send(context, Request.Method.GET, url, PaperAdsResponseListener<JSONObject>(callback, code, id), PaperAdsErrorListener(callback, code, id))
    }

    /** Saves the signed-in user's edited name and phone or e-mail. */
    fun editProfile(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, false, true, EditProfileResponseListener<JSONObject>(callback), EditProfileErrorListener(callback))
    }

    /** Asks the server to mail a confirmation link to the signed-in user's e-mail. */
    fun sendEmailConfirmation(context: Context, url: String, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.GET, url, null, false, true, SendVerificationResponseListener<JSONObject>(callback), SendVerificationErrorListener(callback))
    }

    /** Logs the signed-in user out: the server forgets the auth token. */
    fun logout(context: Context, url: String, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.GET, url, null, false, true, LogoutResponseListener<JSONObject>(callback), LogoutErrorListener(callback))
    }

    /** Sends the contact form, with the auth token when a user is logged in. */
    fun sendContactForm(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, false, true, ContactUsResponseListener<JSONObject>(callback), ContactUsErrorListener(callback))
    }

    /** The states (main editions), answered with the caller's code. */
    fun fetchMainEditions(context: Context, code: Int, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, MainEditionResponseListener<JSONObject>(callback, code), MainEditionErrorListener(callback))
    }

    /** The editions of a paper, answered with the caller's code. */
    fun fetchSubEditions(context: Context, code: Int, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, SubEditionResponseListener<JSONObject>(callback, code), SubEditionErrorListener(callback))
    }

    /** Orders the signed-in user's subscription to an edition (paper_id and plan, as a form). */
    fun subscribePaper(context: Context, url: String, params: Bundle, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.POST, url, params, false, true, SubscribePaperResponseListener<JSONObject>(callback), SubscribePaperErrorListener(callback))
    }

    /** Completes a paid order with its payment (both in the url's query). */
    fun completeSubscription(context: Context, url: String, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.PUT, url, null, false, true, SubscriptionCompleteResponseListener<JSONObject>(callback), SubscriptionCompleteErrorListener(callback))
    }

    /** The signed-in user's subscriptions. */
    fun fetchSubscriptions(context: Context, url: String, callback: JsonFailureCallback) {
        sendBody(context, Request.Method.GET, url, null, false, true, SubscriptionResponseListener<JSONObject>(callback), SubscriptionErrorListener(callback))
    }

    /** Ends one of the signed-in user's subscriptions; the reply carries the caller's position. */
    fun unsubscribe(context: Context, position: Int, url: String, callback: JsonPageCallback) {
        sendBody(context, Request.Method.DELETE, url, null, false, true, UnsubscribeResponseListener<JSONObject>(callback, position), UnsubscribeErrorListener(callback))
    }

    companion object {
        /** The header that carries the saved auth token. */
        const val authHeader = "Authorization"
        private const val otpField = "otp"
    }
}
