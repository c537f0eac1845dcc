/*
 * Saves and reads subscription entries, as State objects, in the main edition table through the
 * content provider. On write, each State's code, id and name go into the publisher id,
 * subscription id and subscription name columns, and a read reverses that mapping. A single shared
 * instance is used, and errors are logged instead of thrown.
 */
package com.sydeza.paperboy.database.papers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.sydeza.paperboy.database.DatabaseSchema
import com.sydeza.paperboy.database.ProviderUris
import com.sydeza.paperboy.model.State
import com.sydeza.paperboy.utils.AppUtils
import java.util.ArrayList

class MainEditionDatabase {
    companion object {
        private val instance = MainEditionDatabase()
        @Synchronized fun getInstance(): MainEditionDatabase = instance
        private var TAG= "MainEditionDatabaseQuery"
    }

    /**
     * Returns at once for a null or empty list and skips null entries. It makes one provider
     * insert per entry, with no batching. Because the catch sits outside the loop, a failed insert
     * keeps the rows already written and skips the rest.
     */
    fun insertMainEditions(context: Context, subscriptions: List<State?>?) {
        var mContentValues: ContentValues? = null

        try {
            if (subscriptions == null || subscriptions.size <= 0) return
            for (subscriptionObj in subscriptions) {
                mContentValues = ContentValues()
                subscriptionObj?.let {
                    mContentValues.put(DatabaseSchema.MainEditionColumns.publisherIdColumn, subscriptionObj.code)
                    mContentValues.put(DatabaseSchema.MainEditionColumns.subscriptionIdColumn, subscriptionObj.id)
                    mContentValues.put(DatabaseSchema.MainEditionColumns.subscriptionNameColumn, subscriptionObj.name)
                    context.contentResolver.insert(ProviderUris.mainEditionTableUri, mContentValues)
                }
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG,"************* DB ERROR : insertElementsIntoGetDocDataTable() " + e.message)

        } finally {
            // Only the ContentValues from the last loop pass is cleared here.
            mContentValues?.clear()
        }
    }

    /**
     * A null context does nothing; with no selection, every main edition row is removed.
     */
    fun deleteAll(context: Context?) {
        context?.contentResolver?.let {
            it.delete(ProviderUris.mainEditionTableUri, null, null)
        }
    }

    /**
     * The caller's query parts go straight to the provider. The projection must include the three
     * columns read below, or a lookup fails and is logged. The result is null for a null or empty
     * cursor. After a failure in the loop, the rows read so far are returned, since the list is
     * assigned before the loop.
     */
    fun getMainEditions(context: Context,
                        projection: Array<String>?,
                        selection: String,
                        selectionArgs: Array<String>,
                        sortOrder: String?): List<State>? {

        var mCursor: Cursor? = null
        val mArticleList: MutableList<State>?
        var mArticleData: State
        var mArticleLists: MutableList<State>? = null
        try {

            mCursor = context.contentResolver.query(ProviderUris.mainEditionTableUri, projection, selection, selectionArgs, sortOrder)

            if ((mCursor != null) && (mCursor.count > 0)) {
                mArticleList = ArrayList()
                mArticleLists = mArticleList
                if (mCursor.moveToFirst()) {
                    do {
                        mArticleData = State()
                        mArticleData.code = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.MainEditionColumns.publisherIdColumn))
                        mArticleData.id = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.MainEditionColumns.subscriptionIdColumn))
                        mArticleData.name = mCursor.getString(mCursor.getColumnIndex(DatabaseSchema.MainEditionColumns.subscriptionNameColumn))
                        mArticleList.add(mArticleData)
                    } while (mCursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            AppUtils().logDebug(TAG,"************* DB ERROR : getMainEditionsTableFromDb() " + e.message)
        } finally {
            if (mCursor != null && !mCursor.isClosed) {
                mCursor.close()
            }
        }
        return mArticleLists
    }


}
