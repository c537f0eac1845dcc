/*
 * Robolectric tests of the app's broadcast handling: the daily cleanup alarm scheduled when the
 * app starts, install-referrer tracking, and counting of the app chosen in the share sheet. The
 * deliver helper sends a broadcast and then runs the main looper, so the receiver has finished
 * before anything is asserted. Analytics hits are read back from the application's tracker, whose
 * sent list keeps each hit as a map of parameter keys.
 */
package com.sydeza.paperboy.receivers

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun deliver(intent: Intent) {
        context.sendBroadcast(intent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun theDailyAlarmSetAtStartDeletesOnlyThePapersTheUserDoesNotHave() {
        // Gson builds a subscription for paper p101. Syncing it into PaperDatabase makes p101 one
        // of the user's papers.
        val subscription = com.google.gson.Gson().fromJson("""{"valid_till":"2027-12-31","paper_id":{"_id":"p101",
            "name":"The Daily","type":"paper","image_url":"","language":"English","paper_counter":"7",
            "subscription_types":{},"state":{"_id":"s1","name":"Karnataka"},"main_edition":{"_id":"m1","name":"Bengaluru"}}}""",
            Subscription::class.java)
        PaperDatabase.getInstance().syncPapers(context, listOf(subscription))
        val papers = File(context.filesDir, "newsstand/papers")
        // There is one issue folder for the subscribed p101 and one for p202, which is not in the
        // database.
        File(papers, "p101/2026-12-16").mkdirs()
        File(papers, "p202/2026-12-16").mkdirs()

        // Exactly one alarm must be scheduled once the application is up, and it repeats once a
        // day.
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        // Sending the alarm's PendingIntent stands for the alarm going off. The idle lets the
        // receiver delete folders before the checks run.
        alarm.operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(File(papers, "p101").exists())
        assertFalse(File(papers, "p202").exists())
    }

    @Test
    fun installReferrerIsTracked() {
        // setPackage limits the broadcast to this app. The referrer string becomes the event
        // action of a hit whose category is REFERRAL_CODE.
        deliver(Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.packageName)
            .putExtra("referrer", "utm_source=friend"))

        val hit = (context as AppController).getTracker().sent.last()
        assertEquals("REFERRAL_CODE", hit["&ec"])
        assertEquals("utm_source=friend", hit["&ea"])
    }

    @Test
    fun theChosenShareAppIsCounted() {
        // The chosen package is installed with a label so that the receiver can resolve the label
        // from the chosen component.
        val info = PackageInfo()
        info.packageName = "com.whatsapp"
        info.applicationInfo = ApplicationInfo()
        info.applicationInfo!!.packageName = "com.whatsapp"
        info.applicationInfo!!.nonLocalizedLabel = "WhatsApp"
        shadowOf(context.packageManager).installPackage(info)

        val chosen = Intent(context, ImageSharingSelectorReceiver::class.java)
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "com.whatsapp.Main"))
        deliver(chosen)
        // Delivered twice, so the stored JSON map, keyed by the app label, holds a count of 2.
        deliver(chosen)

        assertEquals("{\"WhatsApp\":2}", PrefsUtil.getString2(context, PrefKeys.key_share_counts))
        // The last hit's screen-name field carries the label in upper case.
        assertEquals("Shared with WHATSAPP", (context as AppController).getTracker().sent.last()["&cd"])
    }
}
