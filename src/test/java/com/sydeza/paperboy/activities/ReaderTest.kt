/*
 * Exercises ReaderRecyclerViewActivity on the local TestServer. It covers fetching a paper's page
 * files, storing one PaperDatabase row per page with its files under filesDir, and showing the
 * page images in order, with full-page ads placed among them. It also covers a page that fails to
 * download, reading offline from what was stored, and the redirect to login. setUp marks the user
 * logged in, and read builds the reader, waits for its adapter, binds every position and reads
 * back the file name each bitmap was decoded from. LEGACY graphics mode is where shadowed bitmaps
 * report that source path.
 */
package com.sydeza.paperboy.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ReaderTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
        // The reader checks this flag; the last test clears it to take the login path.
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)
    }

    /** Opens the reader on a paper's edition of 2024-03-05 and gives the names of the images it shows, in order. */
    private fun read(paperId: String): List<String> {
        val intent = Intent(app, ReaderRecyclerViewActivity::class.java)
                .putExtra(AppConstants.ExtraKeys.paperIdExtra, paperId)
                .putExtra(AppConstants.ExtraKeys.lastUpdatedExtra, "1709640000000")
        val reader = Robolectric.buildActivity(ReaderRecyclerViewActivity::class.java, intent).setup().get()
        val pages = reader.findViewById<RecyclerView>(R.id.rvReader)
        pumpUntil { pages.adapter != null }
        return (0 until pages.adapter!!.itemCount).map {
            // Every position uses view type 0 and its item view is an ImageView, which the cast
            // below relies on.
            val holder = pages.adapter!!.createViewHolder(pages, 0)
            pages.adapter!!.bindViewHolder(holder, it)
            // The file name the shown bitmap was decoded from tells which page image sits at each
            // position.
            File(shadowOf(((holder.itemView as ImageView).drawable as BitmapDrawable).bitmap).createdFromPath).name
        }
    }

    private fun storedRows(paperId: String): List<EditionData> =
            PaperDatabase.instance.queryPapers(app, null, "paper_id=?", arrayOf(paperId), null)!!

    @Test
    fun aPaperWithNothingOnTheDeviceIsFetchedStoredAndShownInOrder() {
        assertEquals(listOf("1.webp", "2.webp", "3.webp", "4.webp"), read("P1"))

        // Sorted by rank because the database gives rows newest first, not in page order.
        val rows = storedRows("P1").sortedBy { it.rank }
        assertEquals(listOf(1, 2, 3, 4), rows.map { it.rank })
        for (row in rows) {
            // zip holds the path of the page's PDF, named by its rank, and both it and the city
            // path must point to real files.
            assertEquals("${row.rank}.pdf", File(row.zip!!).name)
            assertTrue(File(row.zip!!).isFile && File(row.city!!).isFile)
        }
        // Page files are written under newsstand/papers, then the paper id, then a folder for the
        // edition.
        assertTrue(File(app.filesDir, "newsstand/papers/P1/2024-03-05/3.pdf").isFile)
    }

    @Test
    fun offlineTheStoredPagesShow() {
        read("P1")
        // The second read runs with no active network, so its pages can only come from the rows
        // and files the first read stored.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(listOf("1.webp", "2.webp", "3.webp", "4.webp"), read("P1"))
    }

    @Test
    fun aFullPageAdShowsAtItsPage() {
        assertEquals(listOf("1.webp", "full-page-2.webp", "2.webp", "3.webp", "4.webp"), read("P7"))
        // The paper's one ad belongs to page 3 and is stored with it.
        assertEquals(listOf(3), storedRows("P7").filter { it.country == "AD" }.map { it.rank })
        // It is stored right after page 3 (the rows come newest first).
        assertEquals(listOf(4, 3, 3, 2, 1), storedRows("P7").map { it.rank })
    }

    @Test
    fun aFailedPageDownloadLeavesTheOthersReadable() {
        // start() also returns the running server, and withdraw makes it stop serving page 2's PDF
        // for this test.
        TestServer.start().withdraw("/papers/P9/2.pdf")
        assertEquals(listOf("1.webp", "3.webp", "4.webp"), read("P9"))
        // The failed page still gets a row, but with an empty zip path, and its image is left out
        // of the reader.
        assertEquals("", storedRows("P9").single { it.rank == 2 }.zip)
    }

    @Test
    fun aReaderWhoIsNotLoggedInIsSentToLogin() {
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, false)
        val reader = Robolectric.buildActivity(ReaderRecyclerViewActivity::class.java,
                Intent(app, ReaderRecyclerViewActivity::class.java).putExtra(AppConstants.ExtraKeys.paperIdExtra, "P7")).setup().get()
        val next = shadowOf(reader).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The activity extra names the reader screen as the one that sent the user to login.
        assertEquals(app.getString(R.string.reader_screen), next.getStringExtra(AppConstants.ExtraKeys.activityExtra))
    }
}
