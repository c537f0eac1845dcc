/*
 * Launches one share through an external app chosen by the share-type extra, reports each stage
 * through AppUtils.trackScreenName, and then closes itself. onCreate reads the extras, registers
 * the Facebook callback and initialises the Twitter kit before shareByType dispatches to one of
 * four share methods. Each method builds shareMessage from a resource prefix plus the generated
 * link or, when that is null or empty, ShareKeys.shortLinkUrl. Results come back through the
 * Facebook callback or through onActivityResult, where the request code picks the app being
 * tracked and the activity is finished.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.sydeza.paperboy.R
import com.sydeza.paperboy.utils.ShareKeys
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.UiHelper
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import io.fabric.sdk.android.Fabric

class SocialAppShareActivity : AppCompatActivity() {
    private var context: Context? = null
    private var callbackManager: CallbackManager? = null
    private var shareDialog: ShareDialog? = null
    private var shareType: Int = 0
    private var shareHelper: AppUtils? = null
    private val logTag = "SocialAppShareActivity: "
    private var extraText: String? = null
    /**
     * The three app request codes are distinct so onActivityResult can tell which app returned;
     * Facebook dialog results are routed by callbackManager instead.
     */
    private var whatsappRequestCode = 1050
    private var twitterRequestCode = 1051
    private var linkedinRequestCode = 1052

    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Rebuilt from scratch by each share method, so no text carries over between shares.
     */
    private var shareMessage: StringBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_share)
        val ui = UiHelper.getInstance()
        ui.lockOrientation(this)
        context = this
        // Must exist before registerCallback below and is fed every activity result in
        // onActivityResult, which is how Facebook dialog results reach that callback.
        callbackManager = CallbackManager.Factory.create()
        coordinatorLayout = findViewById(R.id.crParentLayout) as CoordinatorLayout?
        shareType = intent.getIntExtra(ShareKeys.shareTypeKey, ShareKeys.whatsappShare)
        // A missing share-type extra falls back to WhatsApp, and a value matching none of the four
        // keys makes shareByType start nothing; a null or empty link here makes each share method
        // use ShareKeys.shortLinkUrl.
        extraText = intent.getStringExtra(ShareKeys.generateUrlKey)
        shareHelper = AppUtils(this)
        shareDialog = ShareDialog(this)
        // Success and cancel are tracked with the formatted Facebook screen name before closing,
        // while an error only logs and closes.
        shareDialog?.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                shareHelper?.trackScreenName(resources.getString(R.string.share_via_facebook_screen, resources.getString(R.string.share_successfully)))
                Log.d(">>>> FB Share:", ":Success");
                finishShare()
            }
            override fun onCancel() {
                shareHelper?.trackScreenName(resources.getString(R.string.share_via_facebook_screen, resources.getString(R.string.share_discard)))
                Log.d(">>>> FB Share:", ":Cancel");
                finishShare()
            }
            override fun onError(error: FacebookException) {
                Log.d("FB Share:", ":Error");
                finishShare()
            }
        })

        /** Twitter initialization**/
        val authConfig = TwitterAuthConfig(resources.getString(R.string.twitter_api_key), resources.getString(R.string.twitter_api_secret))
        // Runs before shareByType, so the Twitter kit is set up before shareTwitter builds a
        // TweetComposer intent.
        Fabric.with(this, TwitterCore(authConfig), TweetComposer())
        // A recreated activity awaits the share it already started instead of starting it again.
        if (savedInstanceState == null) shareByType(shareType);
    }

    //This is where we decide which method to call for sharing if "Share Method" call is fired up
    private fun shareByType(shareType: Int) {
        if (shareType == ShareKeys.whatsappShare) {// WhatsApp Share
            shareWhatsApp()
        } else if (shareType == ShareKeys.facebookShare) {// Facebook Share
            shareFacebook()
        } else if (shareType == ShareKeys.twitterShare) {// Twitter Share
            shareTwitter()
        } else if (shareType == ShareKeys.linkedInShare) {// LinkedIn Share
            shareLinkedIn()
        }
    }

    private fun shareFacebook() {
        shareHelper?.trackScreenName(resources.getString(R.string.share_via_facebook_screen, resources.getString(R.string.share_start)))
        shareMessage = StringBuilder()
        // Facebook receives only the link, as the content URL, and share_text goes in as the quote
        // instead of being prefixed; with no extra, for example, the URL parsed is
        // ShareKeys.shortLinkUrl.
        if (extraText != null && !extraText.equals("")) {
            shareMessage!!.append(extraText)
        } else {
            shareMessage!!.append(ShareKeys.shortLinkUrl)
        }
        // When no link dialog can be shown the activity closes at once, without tracking a result.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val linkContent = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareMessage.toString()))
                    .setQuote(resources.getString(R.string.share_text))
                    .build()
            shareDialog?.show(linkContent)
        } else {
            finishShare()
        }
    }

    fun shareWhatsApp() {
        shareHelper?.trackScreenName(resources.getString(R.string.share_via_whatsaap_screen, resources.getString(R.string.share_start)))
        shareMessage = StringBuilder()
        // The prefix and link are joined with no separator, so any space between them has to come
        // from the share_text resource.
        shareMessage!!.append(resources.getString(R.string.share_text))
        if (extraText != null && !extraText.equals("")) {
            shareMessage!!.append(extraText)
        } else {
            shareMessage!!.append(ShareKeys.shortLinkUrl)
        }
        val whatsAppPackage = ShareKeys.whatsappPackage

        // A non-null package info is taken as installed; the app must also be enabled before the
        // intent is sent, otherwise only a snackbar is shown.
        if (shareHelper?.getPackageInfo(whatsAppPackage) != null) {
            val isAppRunning = shareHelper?.isAppEnabled(whatsAppPackage)
            if (isAppRunning!!) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                // Restricts ACTION_SEND to the WhatsApp package, so no other app can take the
                // text.
                intent.setPackage(whatsAppPackage)
                // The cast picks the CharSequence overload of putExtra, so the StringBuilder
                // travels as text.
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage as CharSequence?)
                intent.type = "text/plain"
                startActivityForResult(intent, whatsappRequestCode)
            } else {
                showSnackbar(getString(R.string.alert_whatsapp_disabled))
            }
        } else {
            // Not installed: the failure is tracked, a toast is shown, the store page is opened
            // for the package and the activity is finished.
            shareHelper?.trackScreenName(resources.getString(R.string.share_via_whatsaap_screen, resources.getString(R.string.app_is_not_there)))
            Toast.makeText(context!!, context!!.getString(R.string.app_unavailable), Toast.LENGTH_LONG).show()
            shareHelper?.openAppStore(whatsAppPackage)
            finishShare()
        }
    }

    fun shareLinkedIn() {
        shareHelper?.trackScreenName(resources.getString(R.string.share_via_linkedin_screen, resources.getString(R.string.share_start)))
        shareMessage = StringBuilder()
        // Same message rules as WhatsApp, but LinkedIn is only checked for being installed, not
        // for being enabled.
        shareMessage?.append(resources.getString(R.string.share_text))
        if (extraText != null && !extraText.equals("")) {
            shareMessage?.append(extraText)
        } else {
            shareMessage?.append(ShareKeys.shortLinkUrl)
        }
        val linkedInPackage = ShareKeys.linkedinPackage
        if (shareHelper?.getPackageInfo(linkedInPackage) != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.setPackage(linkedInPackage)
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage as CharSequence?)
            intent.type = "text/plain"
            // Whatever LinkedIn returns, onActivityResult tracks this request as a success.
            startActivityForResult(intent, linkedinRequestCode)
        } else {
            shareHelper?.trackScreenName(resources.getString(R.string.share_via_linkedin_screen, resources.getString(R.string.app_is_not_there)))
            Toast.makeText(context!!, context!!.getString(R.string.app_unavailable), Toast.LENGTH_LONG).show()
            shareHelper?.openAppStore(linkedInPackage)
            finishShare()
        }
    }

    private fun shareTwitter() {
        val twitterPackage = ShareKeys.twitterPackage
        // Unlike the other methods, the start stage is tracked only after the app is found
        // installed.
        if (shareHelper?.getPackageInfo(twitterPackage) != null) {
            shareHelper?.trackScreenName(resources.getString(R.string.share_via_twitter_screen, resources.getString(R.string.share_start)))
            shareMessage = StringBuilder()
            shareMessage!!.append(resources.getString(R.string.share_text_twitter))
            if (extraText != null && !extraText.equals("")) {
                shareMessage!!.append(extraText)
            } else {
                shareMessage!!.append(ShareKeys.shortLinkUrl)
            }
            val builder = TweetComposer.Builder(this)
            // The composer intent is started for a result so onActivityResult can track success or
            // discard under twitterRequestCode.
            startActivityForResult(builder.text(shareMessage!!.toString()).createIntent(), twitterRequestCode)
        } else {
            shareHelper?.trackScreenName(resources.getString(R.string.share_via_twitter_screen, resources.getString(R.string.app_is_not_there)))
            Toast.makeText(context!!, context!!.getString(R.string.app_unavailable), Toast.LENGTH_LONG).show()
            shareHelper?.openAppStore(twitterPackage)
            finishShare()
        }
    }

    /**
     * Install failures, Facebook callbacks and every activity result close the activity through
     * here.
     */
    private fun finishShare() {
        this.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first so a Facebook dialog result reaches the callback registered in onCreate.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == whatsappRequestCode) {
            // Result codes other than OK and CANCELED record nothing.
            when(resultCode){
                Activity.RESULT_OK -> shareHelper?.trackScreenName(resources.getString(R.string.share_via_whatsaap_screen, resources.getString(R.string.share_successfully)))

                Activity.RESULT_CANCELED -> shareHelper?.trackScreenName(resources.getString(R.string.share_via_whatsaap_screen, resources.getString(R.string.share_discard)))
            }
        } else if (requestCode == twitterRequestCode) {
            when(resultCode){
                Activity.RESULT_OK -> shareHelper?.trackScreenName(resources.getString(R.string.share_via_twitter_screen, resources.getString(R.string.share_successfully)))

                Activity.RESULT_CANCELED -> shareHelper?.trackScreenName(resources.getString(R.string.share_via_twitter_screen, resources.getString(R.string.share_discard)))
            }
        } else if (requestCode == linkedinRequestCode) {
            // LinkedIn is tracked as a success whatever the result code, for example even when the
            // user backs out with RESULT_CANCELED.
            shareHelper?.trackScreenName(resources.getString(R.string.share_via_linkedin_screen, resources.getString(R.string.share_successfully)))
        }
        // Runs for every request code, so any returning activity ends this screen.
        finishShare()
    }


    private fun showSnackbar(message: String) {
        // Requires the layout to contain crParentLayout, since the non-null assertion throws
        // otherwise.
        val snackbar = Snackbar
                .make(coordinatorLayout!!, message, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

}
