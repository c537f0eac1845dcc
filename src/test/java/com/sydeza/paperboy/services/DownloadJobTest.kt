/*
 * Robolectric tests that hand a new-issue push message straight to the messaging service and wait
 * for the job it starts to download the issue's four PDF pages. The pages go into a folder named
 * after the paper id and a day, and the tests expect that day to follow from the pushed upload
 * time. The tests also check the page rows stored in PaperDatabase, that one paper's job leaves a
 * paper with a longer, similar id alone, and that two messages at once each get complete pages.
 */
package com.sydeza.paperboy.services

import com.google.firebase.messaging.RemoteMessage
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.firebase.MyFirebaseMessagingService
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.utils.AppConstants.PushKeys
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class DownloadJobTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Starts the server and marks the user as logged in before the message arrives, then calls
     * onMessageReceived directly with the push data map.
     */
    private fun newIssue(paperId: String, uploaded: String) {
        TestServer.start()
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(
                PushKeys.titleKey to "The Daily", PushKeys.paperIdAltKey to paperId,
                PushKeys.lastUploadedTimeKey to uploaded, PushKeys.paperNameAltKey to "The Daily")))
    }

    /**
     * True only when 1.pdf through 4.pdf all exist as files in the given issue folder.
     */
    private fun pagesOf(folder: String) = File(app.filesDir, "newsstand/papers/$folder").let { pages -> (1..4).all { File(pages, "$it.pdf").isFile } }

    @Test
    fun newIssueMessageRunsTheJobThatStoresAndDownloadsThePages() {
        newIssue("P5", "1709640000000")
        pumpUntil { pagesOf("P5/2024-03-05") }
        val rows = PaperDatabase.instance.queryPapers(app, null, "paper_id=?", arrayOf("P5"), null)!!
        // Among the rows for P5, those with a non-empty language carry ranks that sort to 1 to 4,
        // one per downloaded page.
        assertEquals(listOf(1, 2, 3, 4), rows.filter { it.language.isNotEmpty() }.map { it.rank }.sortedBy { it })
    }

    @Test
    fun aPapersJobLeavesThePapersWhoseIdsBeginWithItsId() {
        // P50 is completed first. P5's later job must not touch P50's folder, even though "P50"
        // begins with "P5".
        newIssue("P50", "1709640000000")
        pumpUntil { pagesOf("P50/2024-03-05") }
        newIssue("P5", "1709726400000")
        pumpUntil { pagesOf("P5/2024-03-06") }
        assertTrue(pagesOf("P50/2024-03-05"))
    }

    @Test
    fun twoNewIssuesAtOnceEachGetTheirOwnPages() {
        newIssue("P7", "1709640000000")
        // Both messages are handled before any waiting, so the two jobs overlap, and each folder
        // must still get all four pages.
        newIssue("P8", "1709640000000")
        pumpUntil { pagesOf("P7/2024-03-05") && pagesOf("P8/2024-03-05") }
    }
}
