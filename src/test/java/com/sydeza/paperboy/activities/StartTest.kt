/*
 * Covers the first-run path through SplashActivity and LanguageSelectionActivity. The splash asks
 * for location, reverse-geocodes a fix into a stored address and state, and then opens the
 * language screen, or Home once an address is stored. The other tests check that it still moves on
 * after a refused permission or a timeout. deviceAt grants the permission and plants a last known
 * GPS location, and launchSplash waits until the splash starts an activity, recording that
 * activity's class in next. The language-screen tests tap grid cells by position and idle the main
 * looper after each tap. They check the stored JSON picks, the limit of five, the refusal of an
 * empty Continue, a stored pick that differs only in letter case, and a retry after an offline
 * start.
 */
package com.sydeza.paperboy.activities

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.widget.GridView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
    }

    private fun deviceAt(latitude: Double, longitude: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        // Stamped with the current time so the planted fix is as recent as the test run.
        location.time = System.currentTimeMillis()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    private fun launchSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Each call takes the next started intent off the queue; the also block saves its class
        // name into next, and the loop repeats until a non-null intent turns up.
        pumpUntil { shadowOf(splash).nextStartedActivity?.also { next = it.component!!.className } != null }
        return splash
    }

    /**
     * Written by launchSplash and read by the tests that call it.
     */
    private var next: String? = null

    @Test
    fun firstRunStoresTheGeocodedAddressAndOpensTheLanguageScreen() {
        deviceAt(12.97, 77.59)
        launchSplash()
        assertEquals(LanguageSelectionActivity::class.java.name, next)
        // The address is stored after the splash has already moved on, so the test waits for it
        // before checking the state.
        pumpUntil { PrefsUtil.getString2(app, PrefKeys.addressKey) != null }
        assertEquals("Karnataka", PrefsUtil.getString2(app, PrefKeys.stateKey))

        // With the address stored, the next start goes to Home.
        launchSplash()
        assertEquals(HomeActivity::class.java.name, next)
    }

    @Test
    fun refusedPermissionStillMovesOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // -1 is PackageManager.PERMISSION_DENIED; even refused, the splash must open the language
        // screen.
        splash.onRequestPermissionsResult(2, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(-1))
        assertEquals(LanguageSelectionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAFixTheTimeoutMovesOnAndStopsListening() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission is really granted first and 0 is PERMISSION_GRANTED, so the splash starts
        // listening for a fix.
        splash.onRequestPermissionsResult(2, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        // Advances the main looper's clock by ten seconds with no fix delivered, letting the
        // splash's timeout fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(LanguageSelectionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = 12.97
        fix.longitude = 77.59
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A fix arriving after the timeout must not be stored, so the stored latitude stays at
        // 0.0.
        assertEquals(0.0, PrefsUtil.getDouble(app, PrefKeys.latitudeKey), 0.0)
    }

    @Test
    fun aPlaceTheGeocoderCannotNameStoresNoAddress() {
        deviceAt(-45.0, 170.0)
        launchSplash()
        assertEquals(LanguageSelectionActivity::class.java.name, next)
        // The test waits half a second in real time so geocoding work off the main thread can
        // finish before the address is checked.
        Thread.sleep(500)
        pumpUntil { true }
        assertNull(PrefsUtil.getString2(app, PrefKeys.addressKey))
    }

    private fun launchLanguages(): LanguageSelectionActivity {
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        val grid = activity.findViewById<GridView>(R.id.languageGrid)
        pumpUntil { grid.adapter != null && grid.childCount > 0 }
        return activity
    }

    private fun pick(activity: LanguageSelectionActivity, position: Int) {
        val grid = activity.findViewById<GridView>(R.id.languageGrid)
        // Cells are found by child index, so the picked position must match the language's
        // position in the list.
        grid.getChildAt(position).findViewById<android.view.View>(R.id.langbg_iv).performClick()
        // Idling lets any work posted by the click, such as the limit toast, run before the next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun picksAreStoredAndHomeOpens() {
        val activity = launchLanguages()
        // The names are captured before picking; the stored JSON must list them in pick order.
        val names = (0..1).map { activity.languages[it].name }
        pick(activity, 0)
        pick(activity, 1)
        activity.findViewById<android.view.View>(R.id.tvContinue_ll).performClick()

        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(com.google.gson.Gson().toJson(names), PrefsUtil.getString2(app, PrefKeys.selectedNamesKey()))
    }

    @Test
    fun continueWithNothingPickedIsRefused() {
        val activity = launchLanguages()
        activity.findViewById<android.view.View>(R.id.tvContinue_ll).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aSixthPickIsRefused() {
        val activity = launchLanguages()
        (0..5).forEach { pick(activity, it) }
        assertEquals(app.getString(R.string.max_prefer_selection), ShadowToast.getTextOfLatestToast())
        activity.findViewById<android.view.View>(R.id.tvContinue_ll).performClick()
        val stored = PrefsUtil.getString2(app, PrefKeys.selectedNamesKey())!!
        assertEquals(5, com.google.gson.Gson().fromJson(stored, Array<String>::class.java).size)
    }

    @Test
    fun aStoredPickInOtherLetterCaseIsDeselectedByATap() {
        // The stored pick is lowercase, yet the screen treats it as the English cell, so tapping
        // English removes it and only Hindi is left.
        PrefsUtil.putString(app, PrefKeys.selectedNamesKey(), "[\"english\"]")
        val activity = launchLanguages()
        pick(activity, activity.languages.indexOfFirst { it.name == "English" })
        pick(activity, activity.languages.indexOfFirst { it.name == "Hindi" })
        activity.findViewById<android.view.View>(R.id.tvContinue_ll).performClick()
        assertEquals("[\"Hindi\"]", PrefsUtil.getString2(app, PrefKeys.selectedNamesKey()))
    }

    @Test
    fun offlineWithoutAStoredListShowsRetryAndRetryLoadsIt() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Keeps the current network info so the retry below can go back online.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        // Offline with nothing stored, the retry block shows straight after setup without waiting.
        assertTrue(activity.findViewById<android.view.View>(R.id.retry_rl).isShown)

        connectivity.setActiveNetworkInfo(online)
        activity.findViewById<android.view.View>(R.id.btn_retry).performClick()
        val grid = activity.findViewById<GridView>(R.id.languageGrid)
        pumpUntil { grid.adapter != null && grid.isShown }
        // The server's language list holds ten entries.
        assertEquals(10, grid.adapter.count)
    }
}
