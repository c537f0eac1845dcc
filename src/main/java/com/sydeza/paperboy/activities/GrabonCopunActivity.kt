/*
 * Shows a list of offers fetched from the network and opens a chosen offer in a browser. onCreate
 * sets up the toolbar and views first. It then creates the ApiClient and AppUtils helpers and
 * fetches only if a network connection is present. The retry button can trigger the fetch again.
 * Each fetch shows a progress loader and starts bandwidth sampling, and both onResponse and
 * onFailure2 hide the loader and stop sampling before handling the result. A good response builds
 * a GrabonAdapter that reports offers back through onItems. A failure shows an upgrade dialog,
 * returns home on an expired session, or swaps the list for the retry layout.
 */
package com.sydeza.paperboy.activities

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import com.android.volley.VolleyError
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter.GrabonAdapter
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.ItemsCallback
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.model.GrabonEntity
import com.sydeza.paperboy.receivers.CustomTabsCopyLinkBroadcastReceiver
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PreCachingLayoutManager
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.ShareKeys
import com.sydeza.paperboy.utils.UiHelper
import kotlinx.android.synthetic.main.activity_grabon_copun.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class GrabonCopunActivity : AppCompatActivity(), View.OnClickListener, ItemsCallback, JsonFailureCallback {

    private var adapter: GrabonAdapter? = null
    private var retryLayout: RelativeLayout? = null
    private var retryButton: Button? = null
    private var requestTag: ConnectionClassManager.ConnectionClassStateChangeListener? = null
    private var commonHelper: AppUtils? = null
    private var grabonPresenter: ApiClient? = null


    /**
     * Receives an offer through the ItemsCallback that this activity hands to GrabonAdapter in
     * onResponse.
     */
    override fun onItems(grabonItem: GrabonEntity) {
        // The copy-link menu item sends a broadcast to CustomTabsCopyLinkBroadcastReceiver. The
        // custom tab is built every time but is only launched when Chrome is enabled.
        val customTabsIntent = CustomTabsIntent.Builder().setShowTitle(true)
                .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right)
                .setToolbarColor(ContextCompat.getColor(this, R.color.PrimaryColor))
                .addMenuItem(getString(R.string.copy_link), PendingIntent.getBroadcast(this, 0, Intent(this, CustomTabsCopyLinkBroadcastReceiver::class.java), 0))
                .build()
        try {
            // Open the offer in a Chrome custom tab when Chrome is available
            val pm = packageManager
            // Pinning the intent to Chrome forces the custom tab into that browser. Without
            // Chrome, a plain ACTION_VIEW intent lets the system choose a handler.
            if (AppUtils.isPackageEnabled("com.android.chrome", pm)) {
                customTabsIntent.intent.setPackage("com.android.chrome")
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                customTabsIntent.launchUrl(this, Uri.parse(grabonItem.url))
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.parse(grabonItem.url)
                startActivity(intent)
            }
        } catch (ex: ActivityNotFoundException) {
            // Reached from either branch when no installed app can open the URL. Any other
            // exception is only logged.
            Toast.makeText(this, "No activity found to open link!", Toast.LENGTH_LONG).show()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Loader, sampling and the slow-network toast are handled before the requestCode check, so
     * they happen for every response. Only ApiKeys.code37 responses are parsed.
     */
    override fun onResponse(jsonObject: JSONObject, requestCode: Int) {
        UiHelper.getInstance().hideProgress(progressLoader)
        DeviceBandwidthSampler.getInstance().stopSampling()
        // The non-null assertion relies on setupListeners having created commonHelper, which
        // onCreate always does before any fetch can start.
        commonHelper!!.showSlowNetworkToast()

        if (requestCode == ApiKeys.code37) {
            val array: JSONArray
            try {
                // Expects a data object holding a "results" array. A null or absent data key shows
                // the generic snackbar. A missing "results" key throws and is caught below,
                // showing the same snackbar.
                if (!jsonObject.isNull(AppConstants.ExtraKeys.dataExtra)) {
                    val dataObject = jsonObject.getJSONObject(AppConstants.ExtraKeys.dataExtra)
                    if (dataObject != null) {
                        array = dataObject.getJSONArray("results")
                        val gson = Gson()
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<GrabonEntity> at runtime, so Gson can map each array element
                        // to a GrabonEntity.
                        val type = object : TypeToken<ArrayList<GrabonEntity>>() {

                        }.type
                        val grabonList: ArrayList<GrabonEntity> = gson.fromJson(array.toString(), type)

                        // Every successful response, such as one after a retry, replaces the
                        // adapter and hides the retry layout.
                        adapter = GrabonAdapter(this@GrabonCopunActivity, grabonList, this)
                        rvofferslist?.setAdapter(adapter)
                        retryLayout?.setVisibility(View.GONE)
                        rvofferslist?.visibility = View.VISIBLE
                    }
                } else {
                    UiHelper.getInstance().showSnackbar(this@GrabonCopunActivity, resources.getString(R.string.something_went_wrong))
                }
            } catch (e: Exception) {
                UiHelper.getInstance().showSnackbar(this@GrabonCopunActivity, resources.getString(R.string.something_went_wrong))
                e.printStackTrace()
            }

        }
    }


    override fun onFailure2(volleyError: VolleyError) {
        DeviceBandwidthSampler.getInstance().stopSampling()
        commonHelper?.showSlowNetworkToast()
        UiHelper.getInstance().hideProgress(progressLoader)
        val errorMsg = commonHelper?.getErrorMessage(volleyError)
        // The `?: false` makes a null error message count as no match. An update-app message shows
        // a dialog and leaves the current views as they are.
        if (errorMsg?.contains(resources.getString(R.string.alert_update_app)) ?: false) {
            AlertDialog.Builder(this@GrabonCopunActivity, R.style.PBAlertDialogTheme)
                    .setTitle(R.string.title_upgrade_app)
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string._ok, DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            return
        }

        // Compared ignoring case. On a match the user is sent to HomeActivity and this screen is
        // finished.
        if (errorMsg?.equals(resources.getString(R.string.session_expired_msg), true) ?: false) {
            UiHelper.getInstance().showSnackbar(this@GrabonCopunActivity, resources.getString(R.string.session_expired_user_msg))
            startActivity(Intent(this@GrabonCopunActivity, HomeActivity::class.java))
            finish()
            return
        }
        // Any other error hides the list and shows the retry layout, whose button calls
        // fetchOffers again.
        rvofferslist?.visibility = View.GONE
        retryLayout?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grabon_copun)
        setupViews()
        setupListeners()
        // Safe-call here, although setupListeners has already assigned commonHelper by this point.
        commonHelper?.trackScreen(R.string.grabon_screen)
    }

    private fun setupViews() {
        // The synthetic toolbar view is cast to a support Toolbar so it can become the support
        // action bar.
        val toolbar = this.toolbar as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.offers)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        retryLayout = findViewById<View>(R.id.retry_rl) as RelativeLayout
        retryButton = findViewById<View>(R.id.btn_retry) as Button
        // The list needs a layout manager before onResponse attaches an adapter.
        rvofferslist?.setLayoutManager(PreCachingLayoutManager(this))
        rvofferslist?.setNestedScrollingEnabled(true)
    }

    private fun setupListeners() {
        grabonPresenter = ApiClient()
        commonHelper = AppUtils(this@GrabonCopunActivity)
        ivLinkedIn?.setOnClickListener(this)
        ivTwitter?.setOnClickListener(this)
        ivFB?.setOnClickListener(this)
        ivWhatsapp?.setOnClickListener(this)
        ivHome?.setOnClickListener(this)
        // Without a connection no request is made at start. The retry button below is still wired,
        // so a later tap can fetch.
        if (commonHelper!!.isNetworkConnected()) {
            fetchOffers()
        }
        retryButton?.setOnClickListener { fetchOffers() }
    }

    private fun fetchOffers() {
        UiHelper.getInstance().showProgress(progressLoader)
        ConnectionClassManager.getInstance().remove(requestTag)
        // Sampling started here is stopped again in both onResponse and onFailure2.
        DeviceBandwidthSampler.getInstance().startSampling()
        // The activity is passed both as context and as the callback that receives onResponse or
        // onFailure2.
        grabonPresenter?.fetchGrabonOffers(this, ApiUrls.offersUrl, this)
    }

    /**
     * Home stores the goHomeKey flag and finishes this screen. Each share icon passes its
     * ShareKeys value to openShareScreen. A null view or any other id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivHome -> {
                PrefsUtil.putBoolean(applicationContext, PrefKeys.goHomeKey, true)
                finish()
            }
            R.id.ivWhatsapp -> commonHelper?.openShareScreen(ShareKeys.whatsappShare)
            R.id.ivFB -> commonHelper?.openShareScreen(ShareKeys.facebookShare)
            R.id.ivTwitter -> commonHelper?.openShareScreen(ShareKeys.twitterShare)
            R.id.ivLinkedIn -> commonHelper?.openShareScreen(ShareKeys.linkedInShare)
        }
    }
}
