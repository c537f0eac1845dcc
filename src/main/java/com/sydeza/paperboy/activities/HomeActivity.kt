package com.sydeza.paperboy.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.android.volley.VolleyError
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.fragments.AboutUsFragment
import com.sydeza.paperboy.fragments.ContactUsFragment
import com.sydeza.paperboy.fragments.DisclaimerFragment
import com.sydeza.paperboy.fragments.FaqFragment
import com.sydeza.paperboy.fragments.HomeFragment
import com.sydeza.paperboy.fragments.MyAccountFragment
import com.sydeza.paperboy.fragments.MySubscriptionsFragment
import com.sydeza.paperboy.fragments.PrivacyPolicyFragment
import com.sydeza.paperboy.fragments.SettingsFragment
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.ShareKeys
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONObject

/**
 * The main screen: HomeFragment in its body, a content screen (opened from the options menu) over
 * it in othersContainer, and the bar with the Home and share icons. The content screens call
 * onSelected(R.id.ivHome) to come back to Home.
 */
class HomeActivity : AppCompatActivity(), SelectionCallback, View.OnClickListener {

    lateinit var othersContainer: FrameLayout
        private set
    private var appUtils: AppUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        othersContainer = findViewById(R.id.othersContainer)
        appUtils = AppUtils(this)
        for (id in intArrayOf(R.id.ivHome, R.id.ivWhatsapp, R.id.ivFB, R.id.ivTwitter, R.id.ivLinkedIn))
            findViewById<View>(id).setOnClickListener(this)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.flContainerBody, HomeFragment()).commit()
    }

    /** A new Home shows the screen its push notification names, once HomeFragment's tabs are made. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (savedInstanceState == null) showPushScreen(intent)
    }

    /** A notification tapped while Home is open (its intents are CLEAR_TOP and SINGLE_TOP). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showPushScreen(intent)
    }

    /**
     * The screen a push notification names: My subscriptions for a renewal (fragmentScreenExtra), the
     * tab or menu screen of a site page (pdeeplinkExtra); any other link opens as a view intent.
     */
    private fun showPushScreen(intent: Intent) {
        val link = intent.getStringExtra(AppConstants.ExtraKeys.pdeeplinkExtra)
        if (intent.getStringExtra(AppConstants.ExtraKeys.fragmentScreenExtra) == AppConstants.PushKeys.renewKey) {
            showOthers(MySubscriptionsFragment())
        } else if (!link.isNullOrEmpty()) {
            when (val path = Uri.parse(link).path?.lowercase()) {
                "/newspapers", "/magazines" -> {
                    onSelected(R.id.ivHome)
                    findViewById<ViewPager>(R.id.viewPager)?.currentItem = if (path == "/magazines") 1 else 0
                }
                "/contact" -> showOthers(ContactUsFragment())
                "/faq" -> showOthers(FaqFragment())
                "/about" -> showOthers(AboutUsFragment())
                "/privacy-policy" -> showOthers(PrivacyPolicyFragment())
                "/disclaimer" -> showOthers(DisclaimerFragment())
                else -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }
    }

    /**
     * The screens above leave goHomeKey (offers) or homeRedirectKey (add another subscription, with
     * levelKey at level two, where subscriptions may have changed) to be brought back to Home.
     */
    override fun onResume() {
        super.onResume()
        // The logged-in state (My account's item) may have changed on the screens above
        invalidateOptionsMenu()
        if (PrefsUtil.getBoolean2(this, PrefKeys.goHomeKey) || PrefsUtil.getBoolean2(this, PrefKeys.homeRedirectKey)) {
            PrefsUtil.putBoolean(this, PrefKeys.goHomeKey, false)
            PrefsUtil.putBoolean(this, PrefKeys.homeRedirectKey, false)
            onSelected(R.id.ivHome)
            if (PrefsUtil.getString2(this, PrefKeys.levelKey) == AppConstants.LevelCodes.levelTwo) {
                PrefsUtil.putString(this, PrefKeys.levelKey, "")
                (supportFragmentManager.findFragmentById(R.id.flContainerBody) as HomeFragment?)?.loadChannels()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /** My account is for a logged-in user only. */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_my_account)?.isVisible = PrefsUtil.getBoolean2(this, PrefKeys.loggedInKey)
        return super.onPrepareOptionsMenu(menu)
    }

    /** Each menu item shows its screen in othersContainer; the screens' own items go on to them. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val screen: Fragment = when (item.itemId) {
            R.id.menu_my_subscriptions -> MySubscriptionsFragment()
            R.id.menu_my_account -> MyAccountFragment()
            R.id.menu_settings -> SettingsFragment()
            R.id.menu_contact_us -> ContactUsFragment()
            R.id.menu_faq -> FaqFragment()
            R.id.menu_about_us -> AboutUsFragment()
            R.id.menu_privacy_policy -> PrivacyPolicyFragment()
            R.id.menu_disclaimer -> DisclaimerFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        showOthers(screen)
        return true
    }

    /**
     * Logout (My account's btn_logout): once the server has dropped the auth token, the saved user
     * and the data kept for them are cleared (PrefsUtil.resetAppData) and Home shows again.
     */
    private val logoutCallback = object : JsonFailureCallback {
        override fun onResponse(response: JSONObject, statusCode: Int) {
            if (statusCode == ApiKeys.code20) {
                PrefsUtil.resetAppData(this@HomeActivity)
                onSelected(R.id.ivHome)
                Toast.makeText(this@HomeActivity, response.optString(ApiKeys.data), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onFailure2(error: VolleyError) {
            UiHelper.getInstance().showSnackbar(this@HomeActivity, appUtils?.getErrorMessage(error) ?: getString(R.string.network_error))
        }
    }

    /** Shows a content screen over Home. */
    fun showOthers(fragment: Fragment) {
        othersContainer.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().replace(R.id.othersContainer, fragment).commit()
    }

    override fun onSelected(position: Int) {
        when (position) {
            R.id.ivHome -> {
                supportFragmentManager.findFragmentById(R.id.othersContainer)?.let {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
                othersContainer.visibility = View.GONE
            }
            R.id.btn_logout -> ApiClient().logout(this, ApiUrls.logoutUrl, logoutCallback)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivHome -> onSelected(R.id.ivHome)
            R.id.ivWhatsapp -> appUtils?.openShareScreen(ShareKeys.whatsappShare)
            R.id.ivFB -> appUtils?.openShareScreen(ShareKeys.facebookShare)
            R.id.ivTwitter -> appUtils?.openShareScreen(ShareKeys.twitterShare)
            R.id.ivLinkedIn -> appUtils?.openShareScreen(ShareKeys.linkedInShare)
        }
    }
}
