/*
 * Checks what the application class does at start-up. Robolectric creates the application and runs
 * onCreate before each test; calling onCreate again reruns start-up on the same preferences and
 * files. The tests cover the first-run values, the static instance, the recorded device id and the
 * clearing of cached full-page ads.
 */
package com.sydeza.paperboy

import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {

    private val app = RuntimeEnvironment.getApplication() as AppController

    @Test
    fun startSetsUpTheFirstRunValues() {
        assertEquals("[]", PrefsUtil.getString2(app, PrefKeys.key_app_shortcuts))
        assertEquals("{}", PrefsUtil.getString2(app, PrefKeys.key_subscription_count))
        assertTrue(PrefsUtil.getBoolean2(app, PrefKeys.key_is_test_maps_init))
        assertEquals(app, AppController.instance)

        // ANDROID_ID is set only here, so the value stored as the pc id is the one the rerun of
        // onCreate reads.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-1")
        app.onCreate()
        assertEquals("device-1", PrefsUtil.getString2(app, PrefKeys.key_pc_id))
    }

    @Test
    fun startClearsTheAdsCacheOnlyFromTenMegabytes() {
        val ads = File(app.filesDir, AppConstants.fullPageAdsPath + "7")
        ads.mkdirs()
        // 20 KiB alone leaves the folder in place; with 10 MiB more it holds 10 MiB + 20 KiB, and
        // start-up deletes it.
        File(ads, "page.pdf").writeBytes(ByteArray(20 * 1024))
        app.onCreate()
        // pumpUntil { true } idles the main looper once, so work that onCreate posted there runs
        // before the check.
        pumpUntil { true }
        assertTrue(ads.exists())

        File(ads, "big.pdf").writeBytes(ByteArray(10 * 1024 * 1024))
        app.onCreate()
        pumpUntil { true }
        assertFalse(ads.exists())
    }
}
