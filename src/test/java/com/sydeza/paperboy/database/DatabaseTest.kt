package com.sydeza.paperboy.database

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.FullPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val db = PaperDatabase.getInstance()

    @Test
    fun helperCreatesTheSixTables() {
        val helper = PaperDbHelper(context)
        val cursor = helper.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)
        val names = ArrayList<String>()
        while (cursor.moveToNext()) names.add(cursor.getString(0))
        cursor.close()
        helper.close()
        assertTrue(names.toString(), names.containsAll(listOf("pb_publisher_table", "pb_main_edition_table", "pb_sub_edition_table",
                "pb_my_papers_table", "pb_papers_table", "pb_full_page_ads_table")))
    }

    @Test
    fun publishersSavedForALanguageReadBack() {
        val item = ChannelItem().apply { id = "7"; name = "Morning Post"; imageUrl = "http://127.0.0.1/mp.png"; discount = "10" }
        db.savePapers(context, listOf(item), "english")

        val papers = db.getPapersByLang(context, "english")!!
        assertEquals(1, papers.size)
        assertEquals("7", papers[0].id)
        assertEquals("false", papers[0].paperPaid)
        assertEquals("10", papers[0].discount)
        assertNull(db.getPapersByLang(context, "hindi"))
        assertEquals("7", db.getPaper(context, "Morning Post")?.id)
    }

    @Test
    fun clearRecordsEmptiesTheFullPageAds() {
        val page = Gson().fromJson("{\"id\":\"A12\",\"date\":\"2024-01-01\",\"productId\":\"p1\",\"fullPageBanners\":" +
                "[{\"urls\":{\"page\":3,\"locationUrl\":\"http://127.0.0.1/a.pdf\",\"targetUrl\":\"http://127.0.0.1/\"}}]}", FullPage::class.java)
        db.saveRecords(context, page, page.fullPageBanners!![0], "P7")
        assertEquals("A12_3_P7", db.getRecords(context, "P7")!![0].category)

        db.clearRecords(context)
        assertNull(db.getRecords(context, "P7"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun queryOnARowUriFails() {
        context.contentResolver.query(Uri.withAppendedPath(ProviderUris.firstTableUri, "1"), null, null, null, null)
    }
}
