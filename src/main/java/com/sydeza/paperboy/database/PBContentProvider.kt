/*
 * Exposes six SQLite tables through Android's ContentProvider interface, so other components read
 * and write them by URI instead of touching the database directly. Every call runs the URI through
 * the shared uriMatcher, picks the table whose ID matched, and runs the SQL against the connection
 * opened once in onCreate; update alone takes its connection from dbHelper. Writes then call
 * notifyChange, and query attaches the request URI to its cursor, so observers of that URI hear
 * about changes. onCreate must run before any other method, since the others dereference database
 * or dbHelper with !!.
 */
package com.sydeza.paperboy.database

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class PBContentProvider : ContentProvider() {

    /**
     * Built in onCreate; update reads writableDatabase from it on each call.
     */
    private var dbHelper: PaperDbHelper? = null
    /**
     * Connection opened once in onCreate and reused by query, insert and delete; it stays null
     * until onCreate runs.
     */
    private var database: SQLiteDatabase? = null
    private var context: Context? = null

    override fun onCreate(): Boolean {
        context = getContext()
        dbHelper = PaperDbHelper(getContext())
        // The writable connection is opened up front here; if it comes back null, the false return
        // reports that the provider failed to start.
        database = dbHelper!!.writableDatabase
        return database != null
    }

    override fun query(
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?
    ): Cursor? {
        var sortOrder = sortOrder
        // A sort order equal to DatabaseSchema.emptyString is passed on as null, which
        // SQLiteQueryBuilder treats as no ORDER BY clause.
        if (sortOrder == DatabaseSchema.emptyString) {
            sortOrder = null
        }

        // A fresh builder for each call, so the table and projection map set in one branch never
        // carry over into another request.
        var qb = SQLiteQueryBuilder()
        val cursor: Cursor

        if (uriMatcher.match(uri) === TableSchema.publisherTableId) {
            qb.tables = TableSchema.publisherTableName
            // Column names asked for in projection are translated through this table's projection
            // map before the SQL is built.
            qb.setProjectionMap(TableSchema.publisherProjectionMap)

            // No GROUP BY or HAVING clause is passed; the !! turns a null result into a
            // NullPointerException.
            cursor = qb.query(
                    database,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            )!!
            // Registering the request URI lets the cursor observe the notifyChange calls that
            // delete and update make on that same URI.
            cursor.setNotificationUri(getContext()!!.contentResolver, uri)

        } else if (uriMatcher.match(uri) === TableSchema.mainEditionTableId) {

            qb.tables = TableSchema.mainEditionTableName
            qb.setProjectionMap(TableSchema.mainEditionProjectionMap)

            cursor = qb.query(
                    database,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            )!!
            cursor.setNotificationUri(getContext()!!.contentResolver, uri)

        } else if (uriMatcher.match(uri) === TableSchema.subEditionTableId) {

            qb.tables = TableSchema.subEditionTableName
            qb.setProjectionMap(TableSchema.subEditionProjectionMap)

            cursor = qb.query(
                    database,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            )!!
            cursor.setNotificationUri(getContext()!!.contentResolver, uri)

        } else if (uriMatcher.match(uri) === TableSchema.myPapersTableId) {

            qb.tables = TableSchema.myPapersTableName
            qb.setProjectionMap(TableSchema.myPapersProjectionMap)

            cursor = qb.query(
                    database,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            )!!
            cursor.setNotificationUri(getContext()!!.contentResolver, uri)

        } else if (uriMatcher.match(uri) === TableSchema.papersTableId) {

            qb.tables = TableSchema.papersTableName
            qb.setProjectionMap(TableSchema.papersProjectionMap)

            cursor = qb.query(
                    database,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            )!!
            cursor.setNotificationUri(getContext()!!.contentResolver, uri)

        } else if (uriMatcher.match(uri) === TableSchema.fullPageAdsTableId) {

            qb.tables = TableSchema.fullPageAdsTableName
            qb.setProjectionMap(TableSchema.fullPageAdsProjectionMap)

            cursor = qb.query(
                    database,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            )!!
            cursor.setNotificationUri(getContext()!!.contentResolver, uri)

        } else {
            // Any URI not registered in uriMatcher ends here, including a table URI with a row ID
            // appended.
            throw IllegalArgumentException("Unknown URL " + uri)
        }

        return cursor
    }

    override fun getType(uri: Uri): String? {
        // All six tables report the same directory MIME type from ProviderUris.contentType; no
        // single-row type is given because no row-ID path is registered.
        return if (uriMatcher.match(uri) === TableSchema.publisherTableId ||
                uriMatcher.match(uri) === TableSchema.mainEditionTableId ||
                uriMatcher.match(uri) === TableSchema.subEditionTableId ||
                uriMatcher.match(uri) === TableSchema.myPapersTableId ||
                uriMatcher.match(uri) === TableSchema.papersTableId ||
                uriMatcher.match(uri) === TableSchema.fullPageAdsTableId) {
            ProviderUris.contentType
        } else {
            throw IllegalArgumentException("Unknown URL " + uri)
        }

    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val rowID: Long
        if (uriMatcher.match(uri) === TableSchema.publisherTableId) {

            // SQLiteDatabase.insert returns -1 on failure, so only a positive row ID counts as
            // success.
            rowID = database!!.insert(TableSchema.publisherTableName, null, values)
            // If record is added successfully
            if (rowID > 0) {
                val _uri = ContentUris.withAppendedId(ProviderUris.publisherTableUri, rowID)
                getContext()!!.contentResolver.notifyChange(_uri, null)
                return _uri
            }

        } else if (uriMatcher.match(uri) === TableSchema.mainEditionTableId) {

            rowID = database!!.insert(TableSchema.mainEditionTableName, null, values)
            // If record is added successfully
            if (rowID > 0) {
                val _uri = ContentUris.withAppendedId(ProviderUris.mainEditionTableUri, rowID)
                getContext()!!.contentResolver.notifyChange(_uri, null)
                return _uri
            }


        } else if (uriMatcher.match(uri) === TableSchema.subEditionTableId) {

            rowID = database!!.insert(TableSchema.subEditionTableName, null, values)
            // If record is added successfully
            if (rowID > 0) {
                val _uri = ContentUris.withAppendedId(ProviderUris.subEditionTableUri, rowID)
                getContext()!!.contentResolver.notifyChange(_uri, null)
                return _uri
            }

        } else if (uriMatcher.match(uri) === TableSchema.myPapersTableId) {

            rowID = database!!.insert(TableSchema.myPapersTableName, null, values)
            // If record is added successfully
            if (rowID > 0) {
                val _uri = ContentUris.withAppendedId(ProviderUris.myPapersTableUri, rowID)
                getContext()!!.contentResolver.notifyChange(_uri, null)
                return _uri
            }

        } else if (uriMatcher.match(uri) === TableSchema.papersTableId) {

            rowID = database!!.insert(TableSchema.papersTableName, null, values)
            // If record is added successfully
            if (rowID > 0) {
                val _uri = ContentUris.withAppendedId(ProviderUris.papersTableUri, rowID)
                getContext()!!.contentResolver.notifyChange(_uri, null)
                return _uri
            }

        } else if (uriMatcher.match(uri) === TableSchema.fullPageAdsTableId) {

            // Unlike the other tables, a constraint conflict here is ignored instead of raised;
            // the returned ID is then -1 and the call still ends in the SQLException below.
            rowID = database!!.insertWithOnConflict(TableSchema.fullPageAdsTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE)
            // If record is added successfully
            if (rowID > 0) {
                val _uri = ContentUris.withAppendedId(ProviderUris.fullPageAdsTableUri, rowID)
                getContext()!!.contentResolver.notifyChange(_uri, null)
                return _uri
            }

        }
        // Reached both when the insert gave a non-positive ID and when the URI matched no table,
        // so an unknown URI raises SQLException here rather than IllegalArgumentException.
        throw SQLException("Fail to add a new record into " + uri)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // selection and selectionArgs go straight to SQLiteDatabase.delete, so a null selection
        // deletes every row in the table.
        var count: Int = 0
        if (uriMatcher.match(uri) === TableSchema.publisherTableId) {
            count = database!!.delete(TableSchema.publisherTableName, selection, selectionArgs)
        } else if (uriMatcher.match(uri) === TableSchema.mainEditionTableId) {
            count = database!!.delete(TableSchema.mainEditionTableName, selection, selectionArgs)
        } else if (uriMatcher.match(uri) === TableSchema.subEditionTableId) {
            count = database!!.delete(TableSchema.subEditionTableName, selection, selectionArgs)
        } else if (uriMatcher.match(uri) === TableSchema.myPapersTableId) {
            count = database!!.delete(TableSchema.myPapersTableName, selection, selectionArgs)
        } else if (uriMatcher.match(uri) === TableSchema.papersTableId) {
            count = database!!.delete(TableSchema.papersTableName, selection, selectionArgs)
        } else if (uriMatcher.match(uri) === TableSchema.fullPageAdsTableId) {
            count = database!!.delete(TableSchema.fullPageAdsTableName, selection, selectionArgs)
        } else {
            throw IllegalArgumentException("Unsupported URI: " + uri)
        }

        // Observers of the request URI are notified even when count is 0.
        getContext()!!.contentResolver.notifyChange(uri, null)

        return count
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<String>?
    ): Int {

        // Takes the connection from dbHelper instead of the cached database field.
        val db = dbHelper!!.writableDatabase
        var count: Int = 0

        if (uriMatcher.match(uri) === TableSchema.publisherTableId) {

            count = db.update(TableSchema.publisherTableName, values, selection, selectionArgs)

        } else if (uriMatcher.match(uri) === TableSchema.mainEditionTableId) {

            count = db.update(TableSchema.mainEditionTableName, values, selection, selectionArgs)

        } else if (uriMatcher.match(uri) === TableSchema.subEditionTableId) {

            count = db.update(TableSchema.subEditionTableName, values, selection, selectionArgs)

        } else if (uriMatcher.match(uri) === TableSchema.myPapersTableId) {

            count = db.update(TableSchema.myPapersTableName, values, selection, selectionArgs)

        } else if (uriMatcher.match(uri) === TableSchema.papersTableId) {

            count = db.update(TableSchema.papersTableName, values, selection, selectionArgs)

        } else if (uriMatcher.match(uri) === TableSchema.fullPageAdsTableId) {

            count = db.update(TableSchema.fullPageAdsTableName, values, selection, selectionArgs)

        } else {
            throw IllegalArgumentException("Unknown URL " + uri)
        }

        // As in delete, observers of the request URI are notified whether or not any row changed;
        // count is the number of rows SQLite reports as updated.
        getContext()!!.contentResolver.notifyChange(uri, null)
        return count
    }

    /**
     * Shared by every provider instance and filled once, when the class is loaded.
     */
    companion object {

        // UriMatcher to determine if the URI entered to get access to the provider is valid or not
        private val uriMatcher: UriMatcher

        // Register the URI of each table
        init {
            // Create an empty node
            uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

            // Each table is registered by its bare name as a single path segment mapped to that
            // table's ID; UriMatcher.match returns NO_MATCH (-1) for any other path.
            uriMatcher.addURI(ProviderUris.authority, TableSchema.publisherTableName, TableSchema.publisherTableId)
            uriMatcher.addURI(ProviderUris.authority, TableSchema.mainEditionTableName, TableSchema.mainEditionTableId)
            uriMatcher.addURI(ProviderUris.authority, TableSchema.subEditionTableName, TableSchema.subEditionTableId)
            uriMatcher.addURI(ProviderUris.authority, TableSchema.myPapersTableName, TableSchema.myPapersTableId)
            uriMatcher.addURI(ProviderUris.authority, TableSchema.papersTableName, TableSchema.papersTableId)
            uriMatcher.addURI(ProviderUris.authority, TableSchema.fullPageAdsTableName, TableSchema.fullPageAdsTableId)
        }
    }
}
