package com.sydeza.paperboy.activities

import android.content.Intent
import android.net.Uri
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

@RunWith(RobolectricTestRunner::class)
class OffersTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() {
        OffersHandler.setFeedDown(false)
    }

    private fun offer(list: RecyclerView, position: Int): View {
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun theServersOffersAreListedAndATapOpensTheOffer() {
        val offers = Robolectric.buildActivity(GrabonCopunActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.rvofferslist)
        pumpUntil { list.adapter != null }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Chai Point Express", offer(list, 1).findViewById<TextView>(R.id.tvgrabonMerchant).text.toString())
        assertFalse(offers.findViewById<View>(R.id.retry_rl).isShown)

        offer(list, 1).performClick()
        val opened = shadowOf(offers).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://offers.example/chai-point"), opened.data)

        offers.findViewById<View>(R.id.ivHome).performClick()
        assertTrue(PrefsUtil.getBoolean2(offers, PrefKeys.goHomeKey))
        assertTrue(offers.isFinishing)
    }

    @Test
    fun aFailedLoadShowsRetryAndARetryShowsTheList() {
        OffersHandler.setFeedDown(true)
        val offers = Robolectric.buildActivity(GrabonCopunActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.rvofferslist)
        val retry = offers.findViewById<View>(R.id.retry_rl)
        pumpUntil { !list.isShown }
        assertTrue(retry.isShown)

        OffersHandler.setFeedDown(false)
        offers.findViewById<View>(R.id.btn_retry).performClick()
        pumpUntil { list.adapter != null }
        assertTrue(list.isShown)
        assertFalse(retry.isShown)
        assertEquals(3, list.adapter!!.itemCount)
    }
}
