/*
 * Checks GrabonCopunActivity against the offers the TestServer serves. It covers listing them,
 * where a tapped offer opens, the home icon, and a retry after a failed load. A tapped offer opens
 * as a plain ACTION_VIEW when no custom-tabs browser package is installed, and otherwise as a
 * custom tab whose single "Copy link" menu item copies the URL and shows a toast.
 * OffersHandler.setFeedDown switches the server's offers feed between failing and working, and
 * tearDown switches it back after each test.
 */
package com.sydeza.paperboy.activities

import android.app.PendingIntent
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.customtabs.CustomTabsIntent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.server.OffersHandler
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OffersTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() {
        // Runs even when a test fails midway, so a test that switched the feed off cannot leave
        // later tests facing a failing feed.
        OffersHandler.setFeedDown(false)
    }

    private fun offer(list: RecyclerView, position: Int): View {
        // Every offer row is created with view type 0 and bound at the given position, giving a
        // standalone view whose text and click listener can be checked.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun theServersOffersAreListedAndATapOpensTheOfferWithCopyLink() {
        val offers = Robolectric.buildActivity(GrabonCopunActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.rvofferslist)
        pumpUntil { list.adapter != null }
        // The server's feed holds three offers.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Chai Point Express", offer(list, 1).findViewById<TextView>(R.id.tvgrabonMerchant).text.toString())
        assertFalse(offers.findViewById<View>(R.id.retry_rl).isShown)

        // No browser package is installed yet, so the tap falls back to a plain ACTION_VIEW on the
        // offer's URL.
        offer(list, 1).performClick()
        val opened = shadowOf(offers).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://offers.example/chai-point"), opened.data)

        val chrome = PackageInfo()
        chrome.packageName = "com.android.chrome"
        chrome.applicationInfo = ApplicationInfo()
        chrome.applicationInfo!!.packageName = "com.android.chrome"
        // Registering this package with the shadow package manager makes the next tap build a
        // custom tabs intent aimed at it.
        shadowOf(offers.packageManager).installPackage(chrome)
        offer(list, 1).performClick()
        val tab = shadowOf(offers).nextStartedActivity
        assertEquals("com.android.chrome", tab.`package`)
        // single() also asserts that the tab carries exactly one menu item.
        val copyLink = tab.getParcelableArrayListExtra<Bundle>(CustomTabsIntent.EXTRA_MENU_ITEMS)!!.single()
        assertEquals("Copy link", copyLink.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE))
        // Fires the menu item's pending intent with the page URL as data, as the browser would
        // when the item is chosen; idling the main looper lets the handling run before the
        // clipboard and toast are read.
        copyLink.getParcelable<PendingIntent>(CustomTabsIntent.KEY_PENDING_INTENT)!!.send(offers, 0, Intent().setData(tab.data))
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = offers.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://offers.example/chai-point", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())

        offers.findViewById<View>(R.id.ivHome).performClick()
        // The home icon sets goHomeKey and finishes this screen instead of starting Home itself.
        assertTrue(PrefsUtil.getBoolean2(offers, PrefKeys.goHomeKey))
        assertTrue(offers.isFinishing)
    }

    @Test
    fun aFailedLoadShowsRetryAndARetryShowsTheList() {
        OffersHandler.setFeedDown(true)
        val offers = Robolectric.buildActivity(GrabonCopunActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.rvofferslist)
        val retry = offers.findViewById<View>(R.id.retry_rl)
        // With the feed down the list is hidden once the load has failed, and the retry block must
        // show in its place.
        pumpUntil { !list.isShown }
        assertTrue(retry.isShown)

        OffersHandler.setFeedDown(false)
        // The feed is working again, so a retry must load the list, show it and hide the retry
        // block.
        offers.findViewById<View>(R.id.btn_retry).performClick()
        pumpUntil { list.adapter != null }
        assertTrue(list.isShown)
        assertFalse(retry.isShown)
        assertEquals(3, list.adapter!!.itemCount)
    }
}
