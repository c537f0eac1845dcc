/*
 * A Robolectric test that opens the reader for one paper twice and checks that this leaves exactly
 * one dynamic launcher shortcut. That shortcut's label is the paper name, and its intent reopens
 * the reader with the same paper id and image URL. The reader intent carries the extras that the
 * shortcut is expected to repeat.
 */
package com.sydeza.paperboy.utils

import android.content.Intent
import android.content.pm.ShortcutManager
import android.support.v7.widget.RecyclerView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.activities.ReaderRecyclerViewActivity
import com.sydeza.paperboy.pumpUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class PaperShortcutTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun readingAPaperGivesItALauncherShortcutThatOpensItsReader() {
        TestServer.start()
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)
        // The base comes from a system property, so the image URL points at the test server that
        // was just started.
        val image = System.getProperty("paperboy.apiBase") + "/images/103.png"
        val read = Intent(app, ReaderRecyclerViewActivity::class.java).putExtra(AppConstants.ExtraKeys.paperIdExtra, "P3")
                .putExtra(AppConstants.ExtraKeys.lastUpdatedExtra, "1709640000000").putExtra(AppConstants.ExtraKeys.paperNameExtra, "The Daily")
                .putExtra(AppConstants.ExtraKeys.imageUrlExtra, image)
        // The paper is read twice, and the single() below then shows that the second read does not
        // add a second shortcut.
        repeat(2) {
            // Each read's pages are on the device before the next read starts, so no read shows another's half-written page
            val pages = Robolectric.buildActivity(ReaderRecyclerViewActivity::class.java, read).setup().get().findViewById<RecyclerView>(R.id.rvReader)
            // An adapter on the list means that this read's pages have been loaded.
            pumpUntil { pages.adapter != null }
        }
        // The shortcut may be published after the reader is set up, so this waits until at least
        // one exists.
        pumpUntil { app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.isNotEmpty() }

        val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single()
        assertEquals("The Daily", shortcut.shortLabel)
        assertEquals(ReaderRecyclerViewActivity::class.java.name, shortcut.intent!!.component!!.className)
        assertEquals("P3", shortcut.intent!!.getStringExtra(AppConstants.ExtraKeys.paperIdExtra))
        assertEquals(image, shortcut.intent!!.getStringExtra(AppConstants.ExtraKeys.imageUrlExtra))
    }
}
