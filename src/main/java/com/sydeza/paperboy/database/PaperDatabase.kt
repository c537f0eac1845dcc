/*
 * Routes each database request from the app to one of six table helpers: publishers, main
 * editions, sub editions, saved subscriptions, downloaded paper records and full-page ads. The
 * class keeps no data of its own apart from its single instance, and each method fetches the
 * helper's shared instance on every call. Save methods drop null or empty input, so an empty
 * server response never reaches a helper and never overwrites stored rows. Two reconcile methods
 * read the stored rows, compare them with a fresh server list and delete the rows missing from it,
 * while syncPapers inserts or updates rows without deleting any.
 */
package com.sydeza.paperboy.database

import android.content.Context
import com.sydeza.paperboy.database.papers.FullPageAdsDatabase
import com.sydeza.paperboy.database.papers.MainEditionDatabase
import com.sydeza.paperboy.database.papers.MyPapersDatabaseQuery
import com.sydeza.paperboy.database.papers.PapersDatabaseQuery
import com.sydeza.paperboy.database.papers.PublisherDatabase
import com.sydeza.paperboy.database.papers.SubEditionQueries
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.FullPage
import com.sydeza.paperboy.model.ImageInfo
import com.sydeza.paperboy.model.PaperDetail
import com.sydeza.paperboy.model.State
import com.sydeza.paperboy.model.Subscription

/**
 * The private constructor leaves getInstance in the companion as the only way to get an object.
 */
class PaperDatabase private constructor() {

    /**
     * A null or empty list is dropped here, so the publisher helper only gets a real batch, tagged
     * with mLanguage.
     */
    fun savePapers(mContext: Context?, papers: List<ChannelItem>?, mLanguage: String?) {

        if (papers != null && papers.isNotEmpty()) {
            val obj = PublisherDatabase.getInstance()
            obj.insertPublishers(mContext, papers, mLanguage)
        }
    }

    fun clearPapers(mContext: Context?) {
        val obj = PublisherDatabase.getInstance()
        obj.deletePublishers(mContext)
    }

    fun getPapersByLang(context: Context, lang: String): List<ChannelItem>? {
        return PublisherDatabase.getInstance().getPublishers(context, lang)
    }


    fun getPaper(mContext: Context?, mPaperName: String): ChannelItem? {
        return PublisherDatabase.getInstance().getPublisher(mContext, mPaperName)
    }


    /**
     * Same guard as savePapers: an empty list leaves the existing main edition rows in place
     * instead of clearing them.
     */
    fun saveMainEditions(context: Context, mItems: List<State>?) {

        if (mItems != null && mItems.isNotEmpty()) {
            val obj = MainEditionDatabase.getInstance()
            obj.insertMainEditions(context, mItems)
        }
    }

    fun clearMainEditions(context: Context) {
        val obj = MainEditionDatabase.getInstance()
        obj.deleteAll(context)
    }

    /**
     * The arguments take the usual SQLite query shape and are passed on unchanged. Here selection
     * and selectionArgs must be non-null, unlike in queryPapers.
     */
    fun queryMainEditions(context: Context, projection: Array<String>?, selection: String, selectionArgs: Array<String>, sortOrder: String?): List<State>? {
        return MainEditionDatabase.getInstance().getMainEditions(context, projection, selection, selectionArgs, sortOrder)
    }


    /**
     * Only mFullPage is required. A null banner or paper id is passed on to the helper as it is.
     */
    fun saveFullPageAd(context: Context, mFullPage: FullPage?, mBanner: FullPage.FullPageBanner?, mPaperId: String?) {
        if (mFullPage != null) {
            val obj = FullPageAdsDatabase.getInstance()
            obj.insertFullPageAds(context, mFullPage, mBanner, mPaperId)
        }
    }


    /**
     * A null paper id returns null without reading the table, so a null result can mean that no id
     * was given.
     */
    fun getFullPageAds(context: Context, mPaperId: String?): ArrayList<EditionData>? {

        return if (mPaperId != null)
            FullPageAdsDatabase.getInstance().getFullPageAds(context, mPaperId)
        else
            null
    }

    fun deleteFullPageAds(context: Context, mPaperId: String?) {
        FullPageAdsDatabase.getInstance().deleteByPaperId(context, mPaperId)
    }

    fun clearFullPageAds(context: Context) {
        FullPageAdsDatabase.getInstance().deleteAll(context)
    }

    /**
     * The update runs only when the record's extra is non-null and non-empty.
     */
    fun updateFullPageAd(context: Context, paperObject: EditionData, imageInfo: ImageInfo?) {

        if (paperObject.extra != null && paperObject.extra?.isNotEmpty()!!) {
            val obj = FullPageAdsDatabase.getInstance()

            obj.updateAdsDetails(context, paperObject, imageInfo)
        }
    }

    /**
     * Stored rows are compared with the banners by column: sequence against urls.page, extra
     * against urls.locationUrl and label against urls.targetUrl. For example, if the stored rows
     * have sequences 1, 2 and 3 and the banners only have pages 1 and 2 with equal URLs, only the
     * row with sequence 3 is deleted.
     */
    fun removeMissingFullPageAds(context: Context, mFullPageAdsId: String?, mPaperId: String?, mList: List<FullPage.FullPageBanner>?) {


        // Rows are fetched by both the ads id and the paper id. A null or empty result ends the
        // method with nothing deleted.
        val tableData = FullPageAdsDatabase.getInstance().getFullPageAdsByAdsId(context, mFullPageAdsId, mPaperId)
        tableData?.let {
            if (it.size > 0) {
                // Nothing is deleted when mList is null or empty. Otherwise each stored row that no
                // banner in mList matches in page and both URLs (a missing URL is stored as "") is
                // removed, one call per row.
                if (mList != null && mList.isNotEmpty()) {
                    for (index in tableData.indices) {
                        val tableCategory = tableData[index].category
                        if (mList.none { it.urls?.page == tableData[index].sequence && (it.urls?.locationUrl ?: "") == tableData[index].extra &&
                                        (it.urls?.targetUrl ?: "") == tableData[index].label }) {
                            // The row's category value is used as the ads id for the delete,
                            // limited to mPaperId.
                            PaperDatabase.getInstance().deleteFullPageAd(context, mPaperId, tableCategory)
                        }

                    }
                }
            }
        }

    }


    private fun deleteFullPageAd(mContext: Context, mPaperId: String?, mAdsId: String?) {
        FullPageAdsDatabase.getInstance().deleteByPaperAndAdsId(mContext, mPaperId, mAdsId)
    }

    fun saveSubEditions(context: Context, mItems: List<PaperDetail>?) {

        if (mItems != null && mItems.isNotEmpty()) {
            val obj = SubEditionQueries.getInstance()
            obj.insertSubEditions(context, mItems)
        }
    }

    fun deleteSubEditions(context: Context, pName: String) {

        SubEditionQueries.getInstance().deleteSubEditionsByPaper(context, pName)
    }

    /**
     * A null or empty paper id or value skips the update, the same rule updatePaperLastUpdated
     * uses for the saved-papers table.
     */
    fun updateSubEditionLastUpdated(mContext: Context?, mPaperId: String?, mLastUpdated: String?) {

        if (mPaperId != null && mPaperId.isNotEmpty() && mLastUpdated != null && mLastUpdated.isNotEmpty()) {
            SubEditionQueries.getInstance().updateLastUpdated(mContext, mPaperId, mLastUpdated)

        }
    }

    fun clearSubEditions(context: Context) {
        SubEditionQueries.getInstance().deleteAllSubEditions(context)
    }

    fun querySubEditions(context: Context, projection: Array<String>?, selection: String, selectionArgs: Array<String>, sortOrder: String?): List<PaperDetail>? {
        return SubEditionQueries.getInstance().querySubEditions(context, projection, selection, selectionArgs, sortOrder)
    }


    fun updatePaperLastUpdated(mContext: Context?, mPaperId: String?, mLastUpdated: String?) {

        // Both the paper id and the last-updated value must be non-null and non-empty, otherwise nothing
        // is updated.
        if (mPaperId != null && mPaperId.isNotEmpty() && mLastUpdated != null && mLastUpdated.isNotEmpty()) {

            MyPapersDatabaseQuery.getInstance().updateLastUpdated(mContext, mPaperId, mLastUpdated)
        }
    }

    fun removePaper(context: Context, paperId: String) {

        MyPapersDatabaseQuery.getInstance().deleteByPaperId(context, paperId)
    }


    /**
     * Deletes each stored subscription whose paper id matches no id in mPapers, comparing ids
     * without regard to case. A null or empty mPapers deletes nothing, so an empty server list
     * cannot clear the table. For example, stored ids A, b and C checked against the server ids a
     * and B keep A and b and remove C.
     */
    fun pruneMissingPapers(context: Context, mPapers: List<Subscription>?) {


        val tableData = MyPapersDatabaseQuery.getInstance().getPaperIds(context)
        tableData?.let {
            if (it.size > 0) {
                if (mPapers != null && mPapers.isNotEmpty()) {
                    for (index in tableData.indices) {
                        val tablePaperId = tableData[index].paper?.id

                        var mExists = false

                        for (index1 in mPapers.indices) {

                            val serverPaperId = mPapers[index1].paper?.id

                            // With ignoreCase set, String?.equals treats two nulls as equal, so a
                            // stored null id matches a server entry whose id is also null.
                            if (tablePaperId.equals(serverPaperId, true)) {
                                mExists = true
                            }
                        }

                        if (!mExists) {
                            // removing this mPaperId from database
                            if (tablePaperId != null) {

                                PaperDatabase.getInstance().removePaper(context, tablePaperId)
                            }

                        }
                    }
                }
            }
        }

    }


    /**
     * Rows missing from mPapers are not touched here. pruneMissingPapers is the method that
     * removes them.
     */
    fun syncPapers(context: Context, mPapers: List<Subscription>?) {

        // papers already stored are updated, the others are inserted

        if (mPapers != null && mPapers.isNotEmpty()) {


            for (index in mPapers.indices) {
                val paperId = mPapers[index].paper?.id
                if (MyPapersDatabaseQuery.getInstance().hasPaper(context, paperId.toString())) {
                    // The boolean tells saveSubscription whether the row already exists, true
                    // meaning update and false meaning insert.
                    MyPapersDatabaseQuery.getInstance().saveSubscription(context, mPapers[index], true)
                } else {
                    MyPapersDatabaseQuery.getInstance().saveSubscription(context, mPapers[index], false)
                }
            }
        }
    }

    fun setNotificationTrack(context: Context, mPaperId: String?, value: String) {

        MyPapersDatabaseQuery.getInstance().updateNotificationTrack(context, mPaperId, value)
    }

    fun countNotifiedPapers(mContext: Context?): Int {
        return MyPapersDatabaseQuery.getInstance().countNotifiedPapers(mContext)
    }

    fun getAllPapers(mContext: Context?): List<Subscription>? {
        return MyPapersDatabaseQuery.getInstance().getSubscriptions(mContext)
    }

    fun countComplimentaryPapers(mContext: Context?): Int? {
        return MyPapersDatabaseQuery.getInstance().countComplimentary(mContext)
    }

    fun countFreePapers(mContext: Context?): Int? {
        return MyPapersDatabaseQuery.getInstance().countFreePapers(mContext)
    }

    /**
     * Read time is stored in three places: sub edition rows by paper id (here), publisher rows by
     * paper name (updateReadTimeByName) and saved-paper rows by paper id (setPaperReadTime). Each
     * method writes only its own table.
     */
    fun updateReadTime(context: Context, mPaperId: String, readTime: String) {

        SubEditionQueries.getInstance().updateReadTime(context, mPaperId, readTime)
    }

    fun updateReadTimeByName(context: Context, mPaperName: String, readTime: String) {
        PublisherDatabase.getInstance().updatePublisherValue(context, mPaperName, readTime)
    }


    fun setPaperReadTime(context: Context, mPaperId: String, readTime: String) {

        MyPapersDatabaseQuery.getInstance().updateReadTime(context, mPaperId, readTime)
    }


    /**
     * The helper's nullable answer is returned unchanged, so callers must handle null as well as
     * true and false.
     */
    fun isPaperSaved(mContext: Context, mPaperId: String?): Boolean? {

        return MyPapersDatabaseQuery.getInstance().isPaperAvailable(mContext, mPaperId)
    }

    fun findPaper(mContext: Context, paperId: String?): Subscription? {
        return MyPapersDatabaseQuery.getInstance().getPaperByValue(mContext, paperId)
    }


    fun findPaperByName(mContext: Context?, mPaperName: String): Subscription? {
        return MyPapersDatabaseQuery.getInstance().getPaperByName(mContext, mPaperName)
    }

    fun findPaperByIdentifier(mContext: Context?, mId: String): Subscription? {
        return MyPapersDatabaseQuery.getInstance().getPaperById(mContext, mId)
    }


    fun clearPaperTable(context: Context) {
        MyPapersDatabaseQuery.getInstance().deleteAll(context)
    }


    fun savePaperRecord(context: Context, paperRecord: EditionData?) {

        if (paperRecord != null) {

            val obj = PapersDatabaseQuery.getInstance()
            obj.insertPaper(context, paperRecord)
        }
    }

    fun updatePaperUrl(context: Context, mStatus: Int?, mSaved: Boolean, oldUrl: String, paperRecord: EditionData?) {

        if (paperRecord != null) {
            val obj = PapersDatabaseQuery.getInstance()
            obj.updatePaper(context, mStatus, mSaved, oldUrl, paperRecord)
        }
    }

    /**
     * Skipped when paperUrl is empty. Otherwise the path, bitmap URL, progress and image info are
     * written for paperId.
     */
    fun storePaperFile(context: Context, paperPath: String, paperUrl: String, bitmapUrl: String, progress: Double, paperId: String, imageInfo: ImageInfo?) {

        if (paperUrl.isNotEmpty()) {
            val obj = PapersDatabaseQuery.getInstance()
            obj.updatePaperDetails(context, paperPath, paperUrl, bitmapUrl, progress, paperId, imageInfo)
        }
    }

    fun storeAdFile(context: Context, pdfPath: String, adUrl: String, bitmapPath: String, progress: Double, paperId: String) {

        if (adUrl.isNotEmpty()) {
            val obj = PapersDatabaseQuery.getInstance()
            obj.updateBitmapInfo(context, "", adUrl, bitmapPath, progress, paperId)
        }
    }

    /**
     * Page bitmaps are looked up by paper path, and ad bitmaps by ad URL in getAdBitmapPath. Both
     * lookups are limited to paperId.
     */
    fun getPaperBitmapPath(context: Context, paperPath: String, paperId: String): String? {

        return PapersDatabaseQuery.getInstance().getPaperBitmapUrl(context, paperPath, paperId)
    }

    fun getAdBitmapPath(context: Context, adUrl: String, paperId: String): String? {

        return PapersDatabaseQuery.getInstance().getBitmapUrlByAdUrl(context, adUrl, paperId)
    }


    fun queryPapers(mContext: Context?, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): List<EditionData>? {
        return PapersDatabaseQuery.getInstance().queryPapers(mContext, projection, selection, selectionArgs, sortOrder)
    }

    fun deletePaperById(context: Context, paperId: String) {
        PapersDatabaseQuery.getInstance().deletePaper(context, paperId)
    }

    fun clearPaperFiles(mContext: Context?) {
        PapersDatabaseQuery.getInstance().deleteAllPapers(mContext)
    }

    fun findSubEdition(mContext: Context?, mPaperId: String?): PaperDetail? {
        return SubEditionQueries.getInstance().findSubEdition(mContext, mPaperId, true)
    }


    companion object {

        /**
         * Created on first use, and only getInstance writes it.
         */
        private var single: PaperDatabase? = null
        /**
         * Property form of getInstance. Without the JvmName, its JVM getter would be named
         * getInstance and clash with the function below.
         */
        @get:JvmName("instance") val instance: PaperDatabase get() = getInstance()

        @Synchronized
        fun getInstance(): PaperDatabase {

            if (PaperDatabase.single == null) {
                PaperDatabase.single = PaperDatabase()
            }

            return PaperDatabase.single!!
        }

    }
}
