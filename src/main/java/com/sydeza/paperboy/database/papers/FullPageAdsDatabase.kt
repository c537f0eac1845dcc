/*
 * Stores and reads full-page ad rows for a paper through the app's content provider, using the
 * full-page ads table URI and never a database handle. An insert flattens one FullPage and one of
 * its banners into a single row, filling absent values with empty strings or zero. Both read
 * methods map each row back into EditionData's general fields: name holds the paper id, tag the
 * full-page ads id, category the ads id, sequence the page number, and score and priority the
 * width and height. updateAdsDetails finds a row by name, tag and sequence, so an object from a
 * read can be passed straight back. Errors are logged or printed rather than thrown.
 */
package com.sydeza.paperboy.database.papers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.sydeza.paperboy.database.DatabaseSchema
import com.sydeza.paperboy.database.ProviderUris
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.FullPage
import com.sydeza.paperboy.model.ImageInfo
import com.sydeza.paperboy.utils.AppUtils
import java.util.ArrayList

class FullPageAdsDatabase {
    companion object {
        /**
         * Built once when the companion object is initialized, and getInstance always returns this
         * same object; the class keeps no per-call state in fields.
         */
        private val instance = FullPageAdsDatabase()
        @Synchronized fun getInstance(): FullPageAdsDatabase = instance
        private var TAG = "FullPageAdsDatabaseQuery"
    }

    /**
     * Both sources are optional. A null fullPageAdsTable leaves id, date and productId as "" and
     * width and height as 0. A null adsDetails, or a banner whose urls is null, leaves both URLs
     * as "" and the page as 0. For example, id "A1", page 3 and paper "P9" give the ads id
     * "A1_3_P9".
     */
    fun insertFullPageAds(context: Context, fullPageAdsTable: FullPage?, adsDetails: FullPage.FullPageBanner?, paperId: String?) {
        var mContentValues: ContentValues? = null
        try {
            var id = ""
            var date = ""
            var productId = ""
            var locationUrl = ""
            var targetUrl = ""
            var pageNo = 0
            var width = 0
            var height = 0
            val _paperId = paperId ?: ""
            fullPageAdsTable?.let {
                id = it.id ?: ""
                date = it.date ?: ""
                productId = it.productId ?: ""
                width = it.width ?: 0
                height = it.height ?: 0
            }
            adsDetails?.let {
                locationUrl = it.urls?.locationUrl ?: ""
                targetUrl = it.urls?.targetUrl ?: ""
                pageNo = it.urls?.page ?: 0
            }

            mContentValues = ContentValues().apply {
                put(DatabaseSchema.AdColumns.fullPageAdsIdColumn, id)
                put(DatabaseSchema.AdColumns.paperIdColumn, _paperId)
                put(DatabaseSchema.AdColumns.dateColumn, date)
                put(DatabaseSchema.AdColumns.productIdColumn, productId)
                // ads id is built from the full page ads id, the page number and the paper id
                put(DatabaseSchema.AdColumns.adsIdColumn, id + "_" + pageNo + "_" + _paperId)
                put(DatabaseSchema.AdColumns.locationUrlColumn, locationUrl)
                put(DatabaseSchema.AdColumns.targetUrlColumn, targetUrl)
                put(DatabaseSchema.AdColumns.pageNoColumn, pageNo)
                put(DatabaseSchema.AdColumns.pdfWidthColumn, width)
                put(DatabaseSchema.AdColumns.pdfHeightColumn, height)
            }
            // Any exception from building the values or from the provider is caught and logged, so
            // the caller never learns that the row was not written.
            context.contentResolver.insert(ProviderUris.fullPageAdsTableUri, mContentValues)

        } catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : insertElementsIntoFullPageAdsTable() " + e.message)
        } finally {
            // mContentValues is still null if an exception occurs before it is built, so the call
            // has to be null-safe.
            mContentValues?.clear()
        }
    }

    /**
     * A null context makes this a no-op. Passing no selection removes every row of the full-page ads
     * table.
     */
    fun deleteAll(context: Context?) {
        context?.contentResolver?.let {
            it.delete(ProviderUris.fullPageAdsTableUri, null, null)
        }
    }

    /**
     * A null context does nothing. Every row whose paper id column matches is removed, whatever
     * its page or ads id.
     */
    fun deleteByPaperId(context: Context?, paperId: String?) {
        context?.contentResolver?.let {
            it.delete(ProviderUris.fullPageAdsTableUri, DatabaseSchema.AdColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder, arrayOf(paperId))
        }
    }

    /**
     * Each equalsPlaceholder is bound to the args by position, so paperId has to come first and
     * adsId second, as in the where string. adsId is the composite value written on insert, for
     * example "A1_3_P9".
     */
    fun deleteByPaperAndAdsId(context: Context?, paperId: String?, adsId: String?) {
        context?.contentResolver?.let {
            it.delete(ProviderUris.fullPageAdsTableUri,
                    DatabaseSchema.AdColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder + " AND " + DatabaseSchema.AdColumns.adsIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder,
                    arrayOf(paperId, adsId)
            )
        }
    }

    /**
     * Matches on both paper id and full-page ads id, so one call can return several rows, one per
     * stored page. It returns null when nothing matches or the cursor is null, not an empty list.
     * If a row fails partway, the rows already read are returned, because the list is assigned
     * before the loop.
     */
    fun getFullPageAdsByAdsId(context: Context, fullPageAdsId: String?, paperId: String?): ArrayList<EditionData>? {
        var mCursor: Cursor? = null
        val mArticleList: ArrayList<EditionData>
        var mArticleData: EditionData
        var mArticleLists: ArrayList<EditionData>? = null
        try {
            mCursor = context.contentResolver.query(
                    ProviderUris.fullPageAdsTableUri,
                    null,
                    DatabaseSchema.AdColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder + " AND " + DatabaseSchema.AdColumns.fullPageAdsIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder
                    , arrayOf(paperId, fullPageAdsId),
                    null)
            // If the provider returns a null cursor, the !! throws here; the catch below logs it
            // and the method returns null.
            mCursor!!.moveToFirst()
            if (mCursor.count > 0) {
                mArticleList = ArrayList()
                mArticleLists = mArticleList
                mCursor.moveToFirst()
                // do-while reads the current row before it advances, which is valid only because
                // count > 0 was checked first.
                do {
                    mArticleData = EditionData()
                    // Projection is null, so every column is in the cursor and getColumnIndex
                    // finds each name.
                    mArticleData.name = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.paperIdColumn))
                    mArticleData.tag = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.fullPageAdsIdColumn))
                    mArticleData.category = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.adsIdColumn))
                    mArticleData.source = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.productIdColumn))
                    mArticleData.note = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.dateColumn))
                    mArticleData.extra = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.locationUrlColumn))
                    mArticleData.label = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.targetUrlColumn))
                    mArticleData.sequence = mCursor.getInt(mCursor.getColumnIndex(DatabaseSchema.AdColumns.pageNoColumn))
                    mArticleData.score = mCursor.getInt(mCursor.getColumnIndex(DatabaseSchema.AdColumns.pdfWidthColumn))
                    mArticleData.priority = mCursor.getInt(mCursor.getColumnIndex(DatabaseSchema.AdColumns.pdfHeightColumn))
                    // Every loaded ad starts inactive, whatever was stored.
                    mArticleData.active = false
                    mArticleList.add(mArticleData)
                } while (mCursor.moveToNext())
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getFullPageAdsTableFromDb() " + e.message)
        } finally {
            // Runs on success and on every caught exception, so the cursor is released on each
            // path.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close()
            }
        }
        return mArticleLists
    }

    /**
     * Same row mapping and null and partial-result rules as getFullPageAdsByAdsId, but filtered
     * only by paper id, so it returns every ad row of the paper across all full-page ads ids.
     */
    fun getFullPageAds(context: Context, paperId: String?): ArrayList<EditionData>? {
        var mCursor: Cursor? = null
        val mArticleList: ArrayList<EditionData>
        var mArticleData: EditionData
        var mArticleLists: ArrayList<EditionData>? = null
        try {
            mCursor = context.contentResolver.query(
                    ProviderUris.fullPageAdsTableUri,
                    null,
                    DatabaseSchema.AdColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder,
                    arrayOf(paperId),
                    null)
            mCursor!!.moveToFirst()
            if (mCursor.count > 0) {
                mArticleList = ArrayList()
                mArticleLists = mArticleList
                mCursor.moveToFirst()
                do {
                    mArticleData = EditionData()
                    mArticleData.name = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.paperIdColumn))
                    mArticleData.tag = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.fullPageAdsIdColumn))
                    mArticleData.category = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.adsIdColumn))
                    mArticleData.source = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.productIdColumn))
                    mArticleData.note = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.dateColumn))
                    mArticleData.extra = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.locationUrlColumn))
                    mArticleData.label = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.AdColumns.targetUrlColumn))
                    mArticleData.sequence = mCursor.getInt(mCursor.getColumnIndex(DatabaseSchema.AdColumns.pageNoColumn))
                    mArticleData.score = mCursor.getInt(mCursor.getColumnIndex(DatabaseSchema.AdColumns.pdfWidthColumn))
                    mArticleData.priority = mCursor.getInt(mCursor.getColumnIndex(DatabaseSchema.AdColumns.pdfHeightColumn))
                    mArticleData.active = false
                    mArticleList.add(mArticleData)
                } while (mCursor.moveToNext())
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getFullPageAdsTableFromDb() " + e.message)
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close()
            }
        }
        return mArticleLists
    }

    /**
     * Only the width and height columns change. The row is matched on paperObject.name as paper
     * id, tag as full-page ads id and sequence as page number (bound as a string), which are the
     * fields the read methods fill. If imageInfo is null, both columns are given null values.
     */
    fun updateAdsDetails(mContext: Context, paperObject: EditionData, imageInfo: ImageInfo?) {
        try {
            val uri = ProviderUris.fullPageAdsTableUri
            val where = (DatabaseSchema.AdColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder + " AND " + DatabaseSchema.AdColumns.fullPageAdsIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder + " AND "
                    + DatabaseSchema.AdColumns.pageNoColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder)
            val mContentValues = ContentValues()
            val args = arrayOf(paperObject.name, paperObject.tag, paperObject.sequence.toString())
            if (uri != null) {
                mContentValues.put(DatabaseSchema.AdColumns.pdfWidthColumn, imageInfo?.width)
                mContentValues.put(DatabaseSchema.AdColumns.pdfHeightColumn, imageInfo?.height)
                mContext.contentResolver.update(uri, mContentValues, where, args)
            }
        } catch (e: Exception) {
            // Failures are only printed to the stack trace and never reach the caller.
            e.printStackTrace()
        }
    }

}
