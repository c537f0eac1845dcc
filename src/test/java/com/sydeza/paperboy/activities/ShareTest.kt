/*
 * Checks that the share icons on HomeActivity and AddAnotherSubscriptionActivity open
 * SocialAppShareActivity. That screen then sends an ACTION_SEND aimed at the chosen app's package,
 * with text ending in the short link. If the app is missing it shows a toast, opens the store page
 * and finishes, and it also finishes after a successful result. install registers packages with
 * the shadow package manager so the share screen finds them, and share follows the two hops from
 * icon to share screen to what that screen started. The last test also checks the preferences that
 * make Home take a redirect just once.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.ShareKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
    }

    private fun install(vararg packages: String) {
        for (name in packages) {
            val info = PackageInfo()
            info.packageName = name
            info.applicationInfo = ApplicationInfo()
            info.applicationInfo.packageName = name
            // Marked enabled so the package manager reports the app as usable, not merely present.
            info.applicationInfo.enabled = true
            shadowOf(app.packageManager).installPackage(info)
        }
    }

    /** Taps the icon and runs the share screen it opens; gives that screen and what it started. */
    private fun share(from: Activity, icon: Int): Pair<SocialAppShareActivity, Intent?> {
        from.findViewById<View>(icon).performClick()
        val screen = shadowOf(from).nextStartedActivity
        assertEquals(SocialAppShareActivity::class.java.name, screen.component!!.className)
        val sharer = Robolectric.buildActivity(SocialAppShareActivity::class.java, screen).setup().get()
        return Pair(sharer, shadowOf(sharer).nextStartedActivity)
    }

    @Test
    fun eachShareIconOfHomeSendsTheLinkToItsApp() {
        install(ShareKeys.whatsappPackage, ShareKeys.twitterPackage, ShareKeys.linkedinPackage, "com.facebook.katana")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val targets = mapOf(R.id.ivWhatsapp to ShareKeys.whatsappPackage, R.id.ivFB to "com.facebook.katana",
                R.id.ivTwitter to ShareKeys.twitterPackage, R.id.ivLinkedIn to ShareKeys.linkedinPackage)
        // Each pass taps one icon and consumes the intent Home started, so every target is checked
        // against its own share screen.
        for ((icon, target) in targets) {
            val sent = share(home, icon).second!!
            assertEquals(Intent.ACTION_SEND, sent.action)
            assertEquals(target, sent.`package`)
            assertTrue(sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith(ShareKeys.shortLinkUrl))
        }
    }

    @Test
    fun aFinishedFacebookShareClosesTheShareScreen() {
        install("com.facebook.katana")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val (sharer, sent) = share(home, R.id.ivFB)
        // Hands the share screen an OK result for the intent it sent, as if the share had
        // finished.
        shadowOf(sharer).receiveResult(sent, Activity.RESULT_OK, null)
        assertTrue(sharer.isFinishing)
    }

    @Test
    fun withoutWhatsAppTheStoreOpens() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Nothing is installed here, so the share screen must fall back to the store.
        val (sharer, sent) = share(home, R.id.ivWhatsapp)
        assertEquals(app.getString(R.string.app_unavailable), ShadowToast.getTextOfLatestToast())
        // The store URI is the market details page for the share app's package.
        assertEquals(Uri.parse("market://details?id=" + ShareKeys.whatsappPackage), sent!!.data)
        assertTrue(sharer.isFinishing)
    }

    @Test
    fun addAnotherSubscriptionSharesAndGoesBackHome() {
        install(ShareKeys.linkedinPackage)
        val screen = Robolectric.buildActivity(AddAnotherSubscriptionActivity::class.java).setup().get()
        assertEquals(ShareKeys.linkedinPackage, share(screen, R.id.ivLinkedIn).second!!.`package`)

        screen.findViewById<View>(R.id.ivHome).performClick()
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Masking with FLAG_ACTIVITY_SINGLE_TOP checks that this flag is set while ignoring any
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, home.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
        assertTrue(screen.isFinishing)
        // Going home from this screen first stores levelTwo as the level, for Home to read.
        assertEquals(AppConstants.LevelCodes.levelTwo, PrefsUtil.getString2(app, PrefKeys.levelKey))

        // Home takes the redirect once
        Robolectric.buildActivity(HomeActivity::class.java, home).setup()
        // Building Home from that intent must consume the redirect: the redirect flag ends up
        // false and the level is cleared to an empty string.
        assertEquals(false, PrefsUtil.getBoolean2(app, PrefKeys.homeRedirectKey))
        assertEquals("", PrefsUtil.getString2(app, PrefKeys.levelKey))
    }
}
