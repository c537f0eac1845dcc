/*
 * Walks the app from launch by building one activity at a time: the intent each screen starts
 * names the next screen to build. Location and the server are set up before the first screen.
 * pick() answers the language screen, and texts() collects the visible text that is printed for
 * each screen.
 */
package com.sydeza.paperboy

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.sydeza.paperboy.activities.LanguageSelectionActivity
import com.sydeza.paperboy.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the server stand-in, launches SplashActivity as the launcher
 * does (the device in Bengaluru), follows the screens the app opens and prints what each shows. On
 * the language screen it picks English and Hindi and continues; it ends on Home.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        // Granting the permission and giving GPS a last known location of 12.97, 77.59 lets
        // location lookups get coordinates without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = 12.97
        location.longitude = 77.59
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)

        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity::class.java)
        while (intent != null) {
            // Class.forName turns the started intent's component back into a class, and setup()
            // takes that screen through create, start and resume.
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            if (screen is LanguageSelectionActivity) pick(screen, "English", "Hindi")
            val end = System.currentTimeMillis() + 3000
            // Waits at most 3 seconds for the screen to start another one. The condition turns
            // true once 3 s have passed, so pumpUntil's 10-second timeout never fails here.
            pumpUntil { System.currentTimeMillis() > end || shadowOf(screen).peekNextStartedActivity() != null }
            println("Screen: ${screen.javaClass.simpleName}")
            println("Shows: " + texts(screen.window.decorView).joinToString(" | "))
            // nextStartedActivity removes the intent that peek only looked at. It is null when the
            // screen started nothing, which ends the loop.
            intent = shadowOf(screen).nextStartedActivity
        }
    }

    private fun pick(screen: LanguageSelectionActivity, vararg names: String) {
        val grid = screen.findViewById<GridView>(R.id.languageGrid)
        // The grid fills only after the language list arrives from another thread; more than 3
        // children means it has been laid out.
        pumpUntil { grid.childCount > 3 }
        println("Picks on the language screen: " + names.joinToString())
        // The grid child that is tapped is the one at the position the name has in
        // screen.languages.
        for (name in names) grid.getChildAt(screen.languages.indexOfFirst { it.name == name }).findViewById<View>(R.id.langbg_iv).performClick()
        screen.findViewById<View>(R.id.tvContinue_ll).performClick()
    }

    private fun texts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees add
        // nothing; blank texts are dropped.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
