package com.sydeza.paperboy.activities

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.sydeza.paperboy.R
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.fragments.HomeFragment
import com.sydeza.paperboy.fragments.MySubscriptionsFragment
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil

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

    /**
     * The screens above leave goHomeKey (offers) or homeRedirectKey (add another subscription, with
     * levelKey at level two, where subscriptions may have changed) to be brought back to Home.
     */
    override fun onResume() {
        super.onResume()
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

    /** Each menu item shows its screen in othersContainer. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val screen: Fragment = when (item.itemId) {
            R.id.menu_my_subscriptions -> MySubscriptionsFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        showOthers(screen)
        return true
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
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivHome -> onSelected(R.id.ivHome)
            R.id.ivWhatsapp -> appUtils?.openShareScreen(AppConstants.codeOne)
            R.id.ivFB -> appUtils?.openShareScreen(AppConstants.codeTwo)
            R.id.ivTwitter -> appUtils?.openShareScreen(AppConstants.codeThree)
            R.id.ivLinkedIn -> appUtils?.openShareScreen(AppConstants.codeFour)
        }
    }
}
