/*
 * Robolectric tests cover the local SQLite layer: PaperDbHelper's schema and upgrades, and
 * PaperDatabase's save, query, update and delete calls for publishers, full-page ads, paper
 * records and synced subscriptions, plus one content-provider query. db is the shared
 * PaperDatabase singleton; each call passes the application context, and each test writes its rows
 * and then reads them back through the same object. The two upgrade tests open the helper
 * directly, rewrite the stored schema version and reopen it, so that the helper's upgrade steps
 * run from that version.
 */
package com.sydeza.paperboy.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.google.gson.Gson
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.FullPage
import com.sydeza.paperboy.model.Subscription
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
        // Opening the database makes the helper create the schema. sqlite_master lists every
        // table, and containsAll tolerates extra ones such as android_metadata.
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
        // paperPaid is never set on the item, yet it reads back as "false". A language with no
        // rows returns null rather than an empty list, and getPaper looks the publisher up by
        // name.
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
    fun clearFullPageAdsEmptiesTheTable() {
        // The category combines the page id, the banner's page number and the publisher id with
        // underscores: A12, 3 and P7 give A12_3_P7.
        val page = Gson().fromJson("{\"id\":\"A12\",\"date\":\"2024-01-01\",\"productId\":\"p1\",\"fullPageBanners\":" +
                "[{\"urls\":{\"page\":3,\"locationUrl\":\"http://127.0.0.1/a.pdf\",\"targetUrl\":\"http://127.0.0.1/\"}}]}", FullPage::class.java)
        db.saveFullPageAd(context, page, page.fullPageBanners!![0], "P7")
        assertEquals("A12_3_P7", db.getFullPageAds(context, "P7")!![0].category)

        // Once the table is empty, getFullPageAds returns null rather than an empty list.
        db.clearFullPageAds(context)
        assertNull(db.getFullPageAds(context, "P7"))
    }

    @Test
    fun anUpgradeFromVersion13AddsEveryLaterColumn() {
        // Drops every column added after version 13, marks the file as version 13 and closes it.
        // Reopening with a new helper then runs each later upgrade step, and the save and read
        // that follow need the restored columns. DROP COLUMN needs an SQLite build that supports
        // it.
        val helper = PaperDbHelper(context)
        val old = helper.writableDatabase
        (listOf("pb_publisher_table.discount", "pb_publisher_table.language", "pb_my_papers_table.paper_counter", "pb_sub_edition_table.paper_counter") +
                listOf("one_month", "three_months", "six_months", "one_year").map { "pb_sub_edition_table.original_subscription_$it" })
                .forEach { old.execSQL("ALTER TABLE ${it.substringBefore('.')} DROP COLUMN ${it.substringAfter('.')}") }
        old.version = 13
        helper.close()
        PaperDbHelper(context).writableDatabase.close()

        db.savePapers(context, listOf(ChannelItem().apply { id = "7"; name = "Morning Post"; imageUrl = "" }), "english")
        assertEquals("7", db.getPapersByLang(context, "english")?.single()?.id)
    }

    @Test
    fun aFailedUpgradeKeepsTheOldVersionSoTheNextOpenRunsItAgain() {
        val helper = PaperDbHelper(context)
        helper.writableDatabase.version = 16 // the version 17 step then adds a language column that is there already
        helper.close()

        // SQLiteOpenHelper runs the upgrade inside a transaction that also sets the new version,
        // so the failure rolls both back. The file is then opened read-only, bypassing the helper,
        // so the check does not run the upgrade again.
        assertTrue(runCatching { PaperDbHelper(context).writableDatabase }.isFailure)
        val file = SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseSchema.databaseName).path, null, SQLiteDatabase.OPEN_READONLY)
        assertEquals(16, file.version)
        file.close()
    }

    @Test
    fun removeMissingFullPageAdsKeepsTheAdsStillListed() {
        val page = Gson().fromJson("{\"id\":\"A12\",\"fullPageBanners\":[{\"urls\":{\"page\":3,\"locationUrl\":\"http://127.0.0.1/a.pdf\"}}," +
                "{\"urls\":{\"page\":5,\"locationUrl\":\"http://127.0.0.1/b.pdf\"}}]}", FullPage::class.java)
        // Saves two banners for A12 under P7. Passing only the first to removeMissingFullPageAds
        // deletes the other, which leaves A12_3_P7 alone.
        page.fullPageBanners!!.forEach { db.saveFullPageAd(context, page, it, "P7") }

        db.removeMissingFullPageAds(context, "A12", "P7", page.fullPageBanners!!.take(1))
        assertEquals(listOf("A12_3_P7"), db.getFullPageAds(context, "P7")!!.map { it.category })
    }

    @Test
    fun aChangedAdUrlUpdatesTheStoredPage() {
        // The phone field holds the page URL in these records. updatePaperUrl finds the row by
        // rank 2 and the old URL and stores the new one, which the query by paper_id P7 then
        // returns.
        val ad = EditionData().apply { name = "P7"; thumbnail = "N1"; rank = 2; country = "AD"; phone = "http://127.0.0.1/old.webp"; date = "d"; time = "t" }
        db.savePaperRecord(context, ad)

        ad.phone = "http://127.0.0.1/new.webp"
        db.updatePaperUrl(context, 2, false, "http://127.0.0.1/old.webp", ad)
        assertEquals(ad.phone, db.queryPapers(context, null, "paper_id=?", arrayOf("P7"), null)!!.single().phone)
    }

    @Test
    fun aSavedComplimentaryPaperIsFoundAsSuchAndAMissingOneIsNull() {
        // Stores one subscription flagged complimentary. Lookups by name, identifier and id all
        // return it with the flag kept, and unknown keys return null.
        db.syncPapers(context, listOf(Gson().fromJson("""{"valid_till":"2027-12-31","complimentary":true,"paper_id":{"_id":"p101",
                "name":"The Daily","type":"paper","image_url":"","language":"English","subscription_types":{},
                "state":{"_id":"s1","name":"Karnataka"},"main_edition":{"_id":"m1","name":"Bengaluru"}}}""", Subscription::class.java)))

        assertTrue(db.findPaperByName(context, "The Daily")!!.complimentary)
        assertTrue(db.findPaperByIdentifier(context, "p101")!!.complimentary)
        assertTrue(db.findPaper(context, "p101")!!.complimentary)
        assertNull(db.findPaperByName(context, "The Weekly"))
        assertNull(db.findPaperByIdentifier(context, "p102"))
        assertNull(db.findPaper(context, "p102"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun queryOnARowUriFails() {
        // The provider rejects a URI with an appended row id for queries; the expected exception
        // on the test asserts the IllegalArgumentException.
        context.contentResolver.query(Uri.withAppendedPath(ProviderUris.publisherTableUri, "1"), null, null, null, null)
    }
}
