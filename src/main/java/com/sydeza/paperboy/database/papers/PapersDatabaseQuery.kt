/*
 * Reads and writes the papers table through the app's content provider at
 * ProviderUris.papersTableUri, translating between EditionData objects and rows. Callers use the
 * single shared instance. insertPaper or updatePaper store an edition's fields in columns.
 * updatePaperDetails and updateBitmapInfo then fill in the download path, progress and bitmap
 * path. queryPapers and the two bitmap lookups read rows back. Each method catches its own
 * exceptions and logs them or prints them, so callers see a null result or no change rather than a
 * thrown error.
 */
package com.sydeza.paperboy.database.papers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import com.sydeza.paperboy.database.DatabaseSchema.PapersColumns
import com.sydeza.paperboy.database.DatabaseSchema.SqlSyntax
import com.sydeza.paperboy.database.ProviderUris
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.ImageInfo
import com.sydeza.paperboy.utils.AppUtils

/**
 * The private constructor limits the class to the one instance held in the companion object.
 */
class PapersDatabaseQuery private constructor()
{
    companion object
    {
        private const val TAG = "PapersDatabaseQuery"
        val tag: String
            get() = TAG

        // Created eagerly when the companion is initialised, so getInstance only returns this
        // reference and never builds a new object.
        private val instance: PapersDatabaseQuery = PapersDatabaseQuery()
        @Synchronized fun getInstance(): PapersDatabaseQuery = instance
    }

    /**
     * Does nothing when mainEdition is null. Otherwise it copies the edition into one new row,
     * storing empty strings for null text fields and 0 for a null score or priority. Insert
     * failures are logged, not rethrown.
     */
    fun insertPaper(context: Context, mainEdition: EditionData?)
    {
        if (mainEdition != null)
        {
            val values = ContentValues()
            try
            {
                val name = mainEdition.slug ?: ""
                val thumbnail = mainEdition.thumbnail ?: ""
                val id = mainEdition.name
                val time = mainEdition.time
                val language = mainEdition.language ?: ""
                val phone = mainEdition.phone ?: ""
                val region = mainEdition.region ?: ""
                val sortOrder = mainEdition.sortOrder ?: ""
                val country = mainEdition.country ?: ""
                val rank = mainEdition.rank
                val zip = mainEdition.zip ?: ""
                val pdfWidth = mainEdition.score ?: 0
                val pdfHeight = mainEdition.priority ?: 0
                // The column mapping here is the one queryPapers reads back: slug to the paper
                // name column, thumbnail to the news paper id column, name to the paper id column,
                // language to the paper url column, phone to the ad url column, region to the ad
                // id column, sortOrder to the target ad url column, country to the is-ad column
                // and rank to the page number column.
                values.put(PapersColumns.paperNameColumn, name)
                values.put(PapersColumns.newsPaperIdColumn, thumbnail)
                values.put(PapersColumns.paperIdColumn, id)
                values.put(PapersColumns.paperDateColumn, time)
                values.put(PapersColumns.lastUpdatedColumn, mainEdition.date)
                values.put(PapersColumns.paperUrlColumn, language)
                values.put(PapersColumns.adUrlColumn, phone)
                values.put(PapersColumns.adIdColumn, region)
                values.put(PapersColumns.targetAdUrlColumn, sortOrder)
                values.put(PapersColumns.isAdColumn, country)
                values.put(PapersColumns.pageNoColumn, rank)
                // New rows always start with progress 0. The download methods later raise it
                // through updatePaperDetails or updateBitmapInfo.
                values.put(PapersColumns.progressColumn, 0)
                // The zip value seeds both the paper path and the bitmap path. updatePaperDetails
                // and updateBitmapInfo overwrite these later.
                values.put(PapersColumns.paperPathColumn, zip)
                values.put(PapersColumns.bitmapPathColumn, zip)
                values.put(PapersColumns.pdfWidthColumn, pdfWidth)
                values.put(PapersColumns.pdfHeightColumn, pdfHeight)
                values.put(PapersColumns.imageWidthColumn, "")
                values.put(PapersColumns.imageHeightColumn, "")
                context.contentResolver.insert(ProviderUris.papersTableUri, values)
            } catch (ex: java.lang.Exception)
            {
                AppUtils().logDebug(TAG, "************* DB ERROR : insertElementIntoMainEditionTable() " + ex.message)
            } finally
            {
                // Runs whether or not the insert succeeded, emptying the local ContentValues.
                values.clear()
            }
        }
    }

    /**
     * Rewrites every edition column of the matching rows and resets progress to 0. Unlike
     * insertPaper, it leaves the last-updated column as stored. oldUrl is the value the row is
     * matched on, not a value written.
     */
    fun updatePaper(context: Context, keyId: Int?, isOfflineTrue: Boolean, oldUrl: String, mainEdition: EditionData?)
    {
        if (mainEdition != null)
        {
            val values = ContentValues()
            try
            {
                val paperDate = mainEdition.time
                val language = mainEdition.language ?: ""
                val phone = mainEdition.phone ?: ""
                val zip = mainEdition.zip ?: ""
                val sortOrder = mainEdition.sortOrder ?: ""
                val country = mainEdition.country ?: ""
                val pageNo = mainEdition.rank
                val paperId = mainEdition.thumbnail ?: ""
                val region = mainEdition.region ?: ""
                val name = mainEdition.slug ?: ""
                val pdfWidth = mainEdition.score ?: 0
                val pdfHeight = mainEdition.priority ?: 0
                values.put(PapersColumns.paperNameColumn, name)
                values.put(PapersColumns.newsPaperIdColumn, paperId)
                values.put(PapersColumns.paperIdColumn, mainEdition.name)
                values.put(PapersColumns.paperDateColumn, paperDate)
                values.put(PapersColumns.paperUrlColumn, language)
                values.put(PapersColumns.adUrlColumn, phone)
                values.put(PapersColumns.adIdColumn, region)
                values.put(PapersColumns.targetAdUrlColumn, sortOrder)
                values.put(PapersColumns.isAdColumn, country)
                values.put(PapersColumns.pageNoColumn, pageNo)
                values.put(PapersColumns.progressColumn, 0)
                values.put(PapersColumns.paperPathColumn, zip)
                values.put(PapersColumns.bitmapPathColumn, zip)
                values.put(PapersColumns.pdfWidthColumn, pdfWidth)
                values.put(PapersColumns.pdfHeightColumn, pdfHeight)
                values.put(PapersColumns.imageWidthColumn, 0)
                values.put(PapersColumns.imageHeightColumn, 0)
                val uri = ProviderUris.papersTableUri
                val whereClause: String
                val whereArg: Array<String>
                // The offline case matches rows on paper id plus the paper url column equal to
                // oldUrl. Otherwise it matches on paper id, page number and the ad url column. For
                // example, name "abc", rank 3 and oldUrl "u" give the arguments ["abc", "3", "u"].
                if (isOfflineTrue)
                {
                    whereClause = PapersColumns.paperIdColumn + SqlSyntax.equalsPlaceholder + " AND " + PapersColumns.paperUrlColumn + SqlSyntax.equalsPlaceholder
                    whereArg = arrayOf(mainEdition.name ?: "", oldUrl)
                } else
                {
                    whereClause = PapersColumns.paperIdColumn + SqlSyntax.equalsPlaceholder + " AND " + PapersColumns.pageNoColumn + SqlSyntax.equalsPlaceholder + " AND " + PapersColumns.adUrlColumn + SqlSyntax.equalsPlaceholder
                    // A null rank makes the !! throw. The catch below then logs it, and no update
                    // is sent.
                    whereArg = arrayOf(mainEdition.name ?: "", pageNo!!.toString(), oldUrl)
                }
                val noOfRowsUpdated = context.contentResolver.update(uri, values, whereClause, whereArg)
                Log.d("noOfRowsUpdated:   ", "" + noOfRowsUpdated)
            } catch (ex: Exception)
            {
                AppUtils().logDebug(TAG, "************* DB ERROR : insertElementIntoMainEditionTable() " + ex.message)
            } finally
            {
                values.clear()
            }
        }
    }

    /**
     * Removes every row whose paper id column equals paperId. It does nothing when the context or
     * its resolver is null.
     */
    fun deletePaper(context: Context?, paperId: String?){
        if(context!=null && context.contentResolver!=null){
            context.contentResolver.delete(ProviderUris.papersTableUri,PapersColumns.paperIdColumn+SqlSyntax.equalsPlaceholder,arrayOf(paperId))
        }
    }

    fun deleteAllPapers(context: Context?){
        if(context!=null && context.contentResolver!=null){
            // No selection or arguments are passed, so the provider's delete receives no row
            // filter.
            context.contentResolver.delete(ProviderUris.papersTableUri,null,null)
        }
    }

    /**
     * Records a finished or progressing PDF download on rows that match paperId and the paper url
     * column equal to pdfUrl. When pdfUrl is null, nothing is written.
     */
    fun updatePaperDetails(mContext: Context, paperPath: String, pdfUrl: String?, bitmapUrl: String, progress: Double, paperId: String, imageInfo: ImageInfo?)
    {
        try
        {
            val uri = ProviderUris.papersTableUri
            val whereClause: String = PapersColumns.paperIdColumn + SqlSyntax.equalsPlaceholder + " AND " + PapersColumns.paperUrlColumn + SqlSyntax.equalsPlaceholder
            // The arguments are built before the null check. A null pdfUrl becomes the text "null"
            // here, but the guard below then skips the update.
            val whereArg: Array<String> = arrayOf(paperId, pdfUrl.toString())
            val values = ContentValues()
            if (pdfUrl != null)
            {
                // With a null imageInfo, both dimension columns are set to null rather than left
                // unchanged.
                values.put(PapersColumns.pdfWidthColumn, imageInfo?.width)
                values.put(PapersColumns.pdfHeightColumn, imageInfo?.height)
                values.put(PapersColumns.paperPathColumn, paperPath)
                values.put(PapersColumns.progressColumn, progress)
                values.put(PapersColumns.bitmapPathColumn, bitmapUrl)
                mContext.contentResolver.update(uri, values, whereClause, whereArg)
            }
        } catch (ex: Exception)
        {
            ex.printStackTrace()
        }

    }

    /**
     * Records bitmap download state on rows that match paperId and the ad url column equal to
     * adUrl. It clears the paper path column and sets progress and the bitmap path. When adUrl is
     * null, nothing is written.
     */
    fun updateBitmapInfo(mContext: Context, empty: String, adUrl: String?, bitmapPath: String, progress: Double, paperId: String)
    {
        try
        {
            val uri = ProviderUris.papersTableUri
            val whereClause: String = PapersColumns.paperIdColumn + SqlSyntax.equalsPlaceholder + " AND " + PapersColumns.adUrlColumn + SqlSyntax.equalsPlaceholder
            val whereArg: Array<String> = arrayOf(paperId, adUrl.toString())
            val values = ContentValues()
            if (adUrl != null)
            {
                values.put(PapersColumns.paperPathColumn, "")
                values.put(PapersColumns.progressColumn, progress)
                values.put(PapersColumns.bitmapPathColumn, bitmapPath)
                values.put(PapersColumns.bitmapPathColumn, bitmapPath)
                mContext.contentResolver.update(uri, values, whereClause, whereArg)
            }
        } catch (ex: Exception)
        {
            ex.printStackTrace()
        }

    }

    /**
     * Returns one EditionData per matching row, or null when the context is null, the query
     * returns no cursor or zero rows, or the first row fails. projections, selection and
     * selectionArgs pass straight to the provider. The row order comes from
     * SqlSyntax.idDescending.
     */
    fun queryPapers(context: Context?,projections: Array<String>?,selection: String?, selectionArgs: Array<String>?,sortOrder :String?) : List<EditionData>?
    {
        var cursor: Cursor? = null
        var mainEditionData: EditionData? = null
        var paperList: MutableList<EditionData>? = null
        val sortOrderNew: String? = SqlSyntax.idDescending
        try
        {
            cursor = context?.contentResolver?.query(ProviderUris.papersTableUri, projections, selection, selectionArgs, sortOrderNew)
            // The count check means an empty result returns null, not an empty list, so callers
            // must handle null.
            if (cursor != null && cursor.count > 0)
            {
                paperList = ArrayList()
                cursor.moveToFirst()
                do
                {
                    mainEditionData = EditionData()
                    // getColumnIndex gives -1 for a column missing from the projection, and
                    // reading index -1 throws. The catch then returns whatever rows were already
                    // added, or null if none were.
                    mainEditionData.name = cursor.getString(cursor.getColumnIndex(PapersColumns.paperIdColumn))
                    mainEditionData.slug = cursor.getString(cursor.getColumnIndex(PapersColumns.paperNameColumn))
                    mainEditionData.time = cursor.getString(cursor.getColumnIndex(PapersColumns.paperDateColumn))
                    mainEditionData.sortOrder = cursor.getString(cursor.getColumnIndex(PapersColumns.targetAdUrlColumn))
                    mainEditionData.thumbnail = cursor.getString(cursor.getColumnIndex(PapersColumns.newsPaperIdColumn))
                    mainEditionData.country = cursor.getString(cursor.getColumnIndex(PapersColumns.isAdColumn))
                    mainEditionData.region = cursor.getString(cursor.getColumnIndex(PapersColumns.adIdColumn))
                    mainEditionData.language = cursor.getString(cursor.getColumnIndex(PapersColumns.paperUrlColumn))
                    mainEditionData.phone = cursor.getString(cursor.getColumnIndex(PapersColumns.adUrlColumn))
                    mainEditionData.rank = cursor.getInt(cursor.getColumnIndex(PapersColumns.pageNoColumn))
                    mainEditionData.zip = cursor.getString(cursor.getColumnIndex(PapersColumns.paperPathColumn))
                    // The bitmap path column is read into city, while zip receives the paper path.
                    // This differs from insertPaper, which writes zip into both.
                    mainEditionData.city = cursor.getString(cursor.getColumnIndex(PapersColumns.bitmapPathColumn))
                    mainEditionData.score=cursor.getInt(cursor.getColumnIndex(PapersColumns.pdfWidthColumn))
                    mainEditionData.priority=cursor.getInt(cursor.getColumnIndex(PapersColumns.pdfHeightColumn))


                    paperList.add(mainEditionData)
                } while (cursor.moveToNext())
            }
        } catch (ex: Exception)
        {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPapersTableFromDb() " + ex.message)
        } finally
        {
            // The cursor is closed on every path, including after an exception in the loop.
            if (cursor != null && !cursor.isClosed)
            {
                cursor.close()
            }
        }
        return paperList
    }

    /**
     * Returns the bitmap path of the first row whose paper id and paper path match by SQL LIKE.
     * Because of the descending id order, that is the highest-id match. Any % or _ in the
     * arguments acts as a wildcard.
     */
    fun getPaperBitmapUrl(context: Context, paperPath: String, paperId: String): String?
    {
        var cursor: Cursor? = null
        var bitmapUrl: String? = null
        val whereArg: Array<String> = arrayOf(paperId, paperPath)
        try
        {
            val sortOrderNew: String? = SqlSyntax.idDescending
            cursor = context.contentResolver.query(ProviderUris.papersTableUri, null, " paper_id LIKE ? AND paper_path LIKE ? ", whereArg, sortOrderNew)
            // With no matching row, moveToFirst returns false and getString throws. A null cursor
            // fails at the !!. Both are caught, leaving bitmapUrl null.
            cursor!!.moveToFirst()
            bitmapUrl = cursor.getString(cursor.getColumnIndex(PapersColumns.bitmapPathColumn))
        } catch (ex: java.lang.Exception)
        {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPapersTableFromDb() " + ex.message)
        } finally
        {
            if (cursor != null && !cursor.isClosed)
            {
                cursor.close()
            }
        }
        return bitmapUrl
    }

    /**
     * Works like getPaperBitmapUrl, but matches the ad url column instead of the paper path. It
     * returns null when no row matches or the query fails.
     */
    fun getBitmapUrlByAdUrl(context: Context, adUrl: String, paperId: String): String?
    {
        var cursor: Cursor? = null
        var bitmapUrl: String? = null
        val whereArg: Array<String> = arrayOf(paperId, adUrl)
        try
        {
            val sortOrderNew: String? = SqlSyntax.idDescending
            cursor = context.contentResolver.query(ProviderUris.papersTableUri, null, " paper_id LIKE ? AND ad_url LIKE ? ", whereArg, sortOrderNew)
            cursor!!.moveToFirst()
            bitmapUrl = cursor.getString(cursor.getColumnIndex(PapersColumns.bitmapPathColumn))
        } catch (ex: java.lang.Exception)
        {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPapersTableFromDb() " + ex.message)
        } finally
        {
            if (cursor != null && !cursor.isClosed)
            {
                cursor.close()
            }
        }
        return bitmapUrl
    }
}
