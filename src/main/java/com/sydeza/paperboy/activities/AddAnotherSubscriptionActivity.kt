/*
 * Hosts the add-another-subscription screen: it shows a HomeFragment in the body container and
 * turns the home and four share icons into navigation. onCreate inflates the layout, then binds
 * views, then attaches the fragment and click listeners, in that order. Share icons open
 * SocialAppShareActivity with an integer share type and leave this screen on the back stack. The
 * home icon writes two preference values, opens HomeActivity and finishes this activity.
 */
package com.sydeza.paperboy.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.sydeza.paperboy.R
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.fragments.HomeFragment
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.ShareKeys
import com.sydeza.paperboy.utils.UiHelper

class AddAnotherSubscriptionActivity : AppCompatActivity(), View.OnClickListener, SelectionCallback {

    private var fragment: Fragment? = null
    private var homeIcon: ImageView?=null
    private var facebookIcon : ImageView?=null
    private var twitterIcon : ImageView?=null
    private var linkedInIcon : ImageView?=null
    private var whatsappIcon : ImageView?=null
    private var socialLayout : LinearLayout?=null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_add_another_subscription)
        UiHelper.getInstance().register(this)

        // Must run after setContentView, because findViewById searches the inflated layout; a
        // missing view would make the non-null casts in bindViews throw.
        bindViews()
        setClickListeners()

    }

    private fun bindViews() {
        homeIcon = findViewById(R.id.ivHome) as ImageView
        facebookIcon = findViewById(R.id.ivFB) as ImageView
        twitterIcon = findViewById(R.id.ivTwitter) as ImageView
        linkedInIcon = findViewById(R.id.ivLinkedIn) as ImageView
        whatsappIcon = findViewById(R.id.ivWhatsapp) as ImageView
        socialLayout = findViewById(R.id.llSocialLayout) as LinearLayout

        // The social icon strip gets a white background in code, in addition to whatever the
        // layout sets.
        socialLayout?.setBackgroundColor(Color.WHITE)
    }

    private fun setClickListeners() {
        // The fragment is attached from here, so each onCreate, including one after a
        // configuration change, replaces whatever sits in flContainerBody with a fresh
        // HomeFragment.
        showFragment()
        linkedInIcon?.setOnClickListener(this)
        twitterIcon?.setOnClickListener(this)
        facebookIcon?.setOnClickListener (this)
        whatsappIcon?.setOnClickListener(this)
        homeIcon?.setOnClickListener(this)

    }

    private fun showFragment() {
        fragment = HomeFragment()
        if (null != fragment) {
            val manager = supportFragmentManager
            val transaction: FragmentTransaction = manager.beginTransaction()
            // The transaction adds a new HomeFragment created by class name through its
            // no-argument constructor, not the instance stored in fragment.
            transaction.replace(R.id.flContainerBody, Fragment.instantiate(this, fragment!!::class.java.name))
            // commit schedules the transaction, so the fragment is attached on a later main-thread
            // pass rather than before this method returns.
            transaction.commit()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


    }
    /**
     * Views are matched by id; a click from any other view does nothing.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.ivFB -> startShare(ShareKeys.facebookShare)
            R.id.ivHome -> {
                // Both preference values are written before HomeActivity is started, so they are
                // already stored when it reads them.
                PrefsUtil.putString(this.applicationContext, PrefKeys.levelKey, AppConstants.LevelCodes.levelTwo)
                val intent = Intent(this.baseContext, HomeActivity::class.java)
                PrefsUtil.putBoolean(this.applicationContext, PrefKeys.homeRedirectKey, true)

                // With SINGLE_TOP, if HomeActivity is already at the top of the task, that
                // instance receives the intent in onNewIntent instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                this.startActivity(intent)
                // Must follow startActivity to replace the default transition with the slide
                // animations.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                // Finishing removes this screen, so Back from HomeActivity does not return here.
                this.finish()

            }
            R.id.ivLinkedIn ->  startShare(ShareKeys.linkedInShare)
            R.id.ivTwitter -> startShare(ShareKeys.twitterShare)
            R.id.ivWhatsapp -> startShare(ShareKeys.whatsappShare)
        }

    }

    override fun onSelected(position: Int) {

    }

    /**
     * The chosen share type is passed under ShareKeys.shareTypeKey, and this activity is not
     * finished, so Back returns here.
     */
    private fun startShare(shareType : Int)
    {
        val shareIntent = Intent(this,SocialAppShareActivity::class.java)
        shareIntent.putExtra(ShareKeys.shareTypeKey,shareType)
        startActivity(shareIntent)
    }

}
