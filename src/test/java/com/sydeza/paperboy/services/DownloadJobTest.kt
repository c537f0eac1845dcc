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

    @Test
    fun newIssueMessageRunsTheJobThatStoresAndDownloadsThePages() {
        TestServer.start()
        PrefsUtil.putBoolean(app, PrefKeys.loggedInKey, true)
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(
                PushKeys.titleKey to "The Daily", PushKeys.paperIdAltKey to "P5",
                PushKeys.lastUploadedTimeKey to "1709640000000", PushKeys.paperNameAltKey to "The Daily")))

        val pages = File(app.filesDir, "newsstand/papers/P5/2024-03-05")
        pumpUntil { (1..4).all { File(pages, "$it.pdf").isFile } }
        val rows = PaperDatabase.instance.queryPapers(app, null, "paper_id=?", arrayOf("P5"), null)!!
        assertEquals(listOf(1, 2, 3, 4), rows.filter { it.language.isNotEmpty() }.map { it.rank }.sortedBy { it })
    }
}
