/*
 * Stores and reads publisher rows as ChannelItem objects through the ContentResolver at
 * ProviderUris.publisherTableUri, using one shared instance. insertPublishers turns each item into
 * a ContentValues row with an optional language. getPublishers reads back every row for one
 * language, and getPublisher returns one row matched by name; both copy the columns onto new
 * ChannelItem objects. The item's tag field is kept in the read-time column, which
 * updatePublisherValue overwrites by name. Most methods catch their errors and log or print them,
 * so callers see null or no change rather than an exception.
 */
package com.sydeza.paperboy.database.papers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.sydeza.paperboy.database.DatabaseSchema.PublisherColumns as PublisherTable
import com.sydeza.paperboy.database.DatabaseSchema.SqlSyntax
import com.sydeza.paperboy.database.ProviderUris
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.utils.AppUtils

/**
 * The private constructor means the only instance is the one the companion builds; obtain it
 * through getInstance().
 */
class PublisherDatabase private constructor() {

    //-----------------------------------------------------------------------
    // Singleton
    //-----------------------------------------------------------------------
    companion object {
        /**
         * Created eagerly when the companion initialises, so getInstance only returns this object
         * and never constructs one.
         */
        private val instance = PublisherDatabase()
        private var TAG = "PublisherDatabaseQuery"
        @Synchronized
        fun getInstance(): PublisherDatabase {
            return instance
        }
    }


    /**
     * Insert publisher list to the database
     */
    fun insertPublishers(context: Context?, publisherList: List<ChannelItem>?, lang: String?) {
        // Declared outside the loop so that finally can reach it; it only ever holds the last
        // row's ContentValues, because each item gets a fresh object.
        var values: ContentValues? = null
        try {
            // A null list inserts nothing. An exception from any insert ends the loop, but rows
            // already inserted stay and the error is only logged.
            if (publisherList != null) {
                var i = 0
                while (i < publisherList.size) {
                    val ci = publisherList[i]
                    values = ContentValues()
                    // Null entries are skipped, although a ContentValues is still allocated for
                    // them.
                    if (ci != null) {
                        values.put(PublisherTable.idColumn, ci.id)
                        values.put(PublisherTable.imageUrlColumn, ci.imageUrl)
                        // A null paid flag, type or tag is replaced by "false", "" and ""
                        // respectively. Id, name, image, thumbnail and discount are put as they
                        // are, nulls included.
                        if (ci.paperPaid != null)
                            values.put(PublisherTable.paperPaidColumn, ci.paperPaid)
                        else
                            values.put(PublisherTable.paperPaidColumn, "false")
                        if (ci.type != null)
                            values.put(PublisherTable.paperTypeColumn, ci.type)
                        else
                            values.put(PublisherTable.paperTypeColumn, "")
                        // The item's tag is what fills the read-time column; both read methods
                        // copy that column back into tag.
                        if (ci.tag != null)
                            values.put(PublisherTable.readTimeColumn, ci.tag)
                        else
                            values.put(PublisherTable.readTimeColumn, "")
                        values.put(PublisherTable.nameColumn, ci.name)
                        values.put(PublisherTable.pageImageThumbColumn, ci.pageImgThumb)
                        values.put(PublisherTable.discountColumn, ci.discount)
                        // The language is written only when lang is non-null and non-empty; rows
                        // inserted without one have no language for getPublishers to select them
                        // by.
                        if (lang != null && lang != "") values.put(PublisherTable.languageColumn, lang)
                        // With a null context the loop still builds every row but inserts none.
                        if (context != null) {
                            val contentResolver = context.contentResolver
                            contentResolver?.insert(ProviderUris.publisherTableUri, values)
                        }
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : insertElementsIntoPublisherTable() " + e.message)
        } finally {
            if (values != null) {
                values.clear()
            }
        }
    }

    /**
     * delete publishers from database
     */
    fun deletePublishers(context: Context?) {
        // No selection is passed, so the provider is asked to remove every publisher row whatever
        // its language; a null context does nothing.
        if (context != null) {
            context.contentResolver?.delete(ProviderUris.publisherTableUri, null, null)
        }
    }

    /**
     * get publisher by name
     */
    fun getPublisher(context: Context?, mPaperName: String): ChannelItem? {
        var cursor: Cursor? = null
        var ci: ChannelItem? = null
        try {
            // mPaperName is bound as the LIKE pattern unchanged: no wildcards are added, and any %
            // or _ inside it act as SQL wildcards.
            val selection = "${PublisherTable.nameColumn} LIKE ? "
            val selectionArgs = arrayOf(mPaperName)
            val sortOrder = SqlSyntax.idDescending
            if (context != null) {
                val contentResolver = context.contentResolver
                // The let only assigns when query returns a cursor, so cursor stays null for a
                // null context or a null result.
                contentResolver?.query(ProviderUris.publisherTableUri,  null, selection, selectionArgs, sortOrder)?.let { cursor = it }
            }
            // Each matching row overwrites ci, so with several matches the result is the last row
            // in SqlSyntax.idDescending order. No match or a null context returns null.
            if (cursor != null && cursor!!.count > 0) {
                cursor!!.moveToFirst()
                do {
                    ci = ChannelItem()
                    ci!!.id = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.idColumn))
                    ci!!.paperPaid = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.paperPaidColumn))
                    ci!!.imageUrl = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.imageUrlColumn))
                    ci!!.name = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.nameColumn))
                    ci!!.type = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.paperTypeColumn))
                    ci!!.tag = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.readTimeColumn))
                    ci!!.pageImgThumb = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.pageImageThumbColumn))
                    ci!!.discount = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.discountColumn))
                    ci!!.primaryLanguage = cursor!!.getString(cursor!!.getColumnIndex(PublisherTable.languageColumn))
                } while (cursor!!.moveToNext())
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getChannelItemFromDB() " + e.message)
        } finally {
            // Runs on every path, including after a caught exception, so the cursor is not left
            // open.
            if (cursor != null && !cursor!!.isClosed) cursor!!.close()
        }
        return ci
    }

    /**
     * get all publishers from db
     */
    fun getPublishers(context: Context, lang: String): List<ChannelItem>? {
        var cursor: Cursor? = null
        var ci: ChannelItem
        var channelItemList: MutableList<ChannelItem>? = null
        try {
            // The language is matched through SqlSyntax.equalsPlaceholder, with lang as the bound
            // argument.
            val selection = PublisherTable.languageColumn + SqlSyntax.equalsPlaceholder
            val selectionArgs = arrayOf(lang)
            val sortOrder = SqlSyntax.idDescending

            cursor = context.contentResolver?.query(ProviderUris.publisherTableUri, null, selection, selectionArgs, sortOrder)
            // A cursor with no rows leaves channelItemList null, so callers get null rather than
            // an empty list.
            if (cursor != null && cursor.count > 0) {
                channelItemList = ArrayList()
                cursor.moveToFirst()
                do {
                    ci = ChannelItem()

                    ci.id = cursor.getString(cursor.getColumnIndex(PublisherTable.idColumn))
                    ci.paperPaid = cursor.getString(cursor.getColumnIndex(PublisherTable.paperPaidColumn))
                    ci.imageUrl = cursor.getString(cursor.getColumnIndex(PublisherTable.imageUrlColumn))
                    ci.name = cursor.getString(cursor.getColumnIndex(PublisherTable.nameColumn))
                    ci.type = cursor.getString(cursor.getColumnIndex(PublisherTable.paperTypeColumn))
                    ci.tag = cursor.getString(cursor.getColumnIndex(PublisherTable.readTimeColumn))
                    ci.pageImgThumb = cursor.getString(cursor.getColumnIndex(PublisherTable.pageImageThumbColumn))
                    ci.discount = cursor.getString(cursor.getColumnIndex(PublisherTable.discountColumn))
                    ci.primaryLanguage = cursor.getString(cursor.getColumnIndex(PublisherTable.languageColumn))

                    // If a row throws partway through, the loop ends and the rows added before it
                    // are returned.
                    channelItemList.add(ci)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPublisherTableFromDb() " + e.message)
        } finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return channelItemList
    }

    /**
     * update publisher read time
     */
    fun updatePublisherValue(mContext: Context, paperName: String, value: String?) {
        try {
            val mUri = ProviderUris.publisherTableUri
            val selection = PublisherTable.nameColumn + SqlSyntax.equalsPlaceholder
            val selectionArgs = arrayOf(paperName)
            val mContentValues = ContentValues()
            // A null value skips the update entirely. Otherwise the read-time column is set on
            // every row whose name matches paperName, whatever its language.
            if (value != null) {
                mContentValues.put(PublisherTable.readTimeColumn, value)
                mContext.contentResolver?.update(mUri, mContentValues, selection, selectionArgs)
            }
        } catch (e: Exception) {
            // Failures go only to the stack trace; they are not logged under TAG and the caller is
            // not told.
            e.printStackTrace()
        }
    }


}
