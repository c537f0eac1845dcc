/*
 * Opens the app's SQLite database with the name and version held in DatabaseSchema and builds or
 * migrates its tables. On a new install onCreate runs the six create statements from TableSchema.
 * On an existing install onUpgrade runs, in rising order, every migration block newer than the
 * stored version. Each block runs statements held by the DatabaseSchema column objects, and
 * version 12 instead creates the full-page ads table.
 */
package com.sydeza.paperboy.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * SQLiteOpenHelper only opens or creates the file when a readable or writable database is first
 * requested, so building this object does not touch the disk.
 */
class PaperDbHelper(private val context: Context) : SQLiteOpenHelper(context, DatabaseSchema.databaseName, null, DatabaseSchema.databaseVersion) {


    /**
     * Runs only when the database file does not exist yet. SQLiteOpenHelper then stores
     * databaseVersion, so a new install never reaches onUpgrade.
     */
    override fun onCreate(db: SQLiteDatabase) {


        db.execSQL(TableSchema.createPublisherTableSql())
        db.execSQL(TableSchema.createMainEditionTableSql())
        db.execSQL(TableSchema.createSubEditionTableSql())
        db.execSQL(TableSchema.createMyPapersTableSql())
        db.execSQL(TableSchema.createPapersTableSql())
        db.execSQL(TableSchema.createFullPageAdsTableSql())
    }

    /**
     * The blocks are separate ifs rather than else-ifs, so an old install passes through every
     * later step. For example, oldVersion 12 runs the 13, 14, 15, 16 and 17 blocks in that order.
     * Only oldVersion is read, never newVersion.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        try {

            // A database older than 8 runs this block and every one after it.
            if (oldVersion < 8) {

                //version 8 updates starts here

                db.execSQL(DatabaseSchema.MyPapersColumns.instance.addPaperPaidSql)
                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addLastUpdatedSql)
                db.execSQL(DatabaseSchema.PublisherColumns.instance.addPaperPaidSql)
                Log.d("In Version 8 DB", "calling DB Update methods")


            }
            if (oldVersion < 9) {

                //version 9 updates starts here
                Log.d("In Version 9 DB", "calling DB Update methods")
                db.execSQL(DatabaseSchema.PublisherColumns.instance.addPaperTypeSql)

            }

            if (oldVersion < 10) {

                //version 10 updates starts here
                Log.d("In Version 10 DB", "calling DB Update methods")
                db.execSQL(DatabaseSchema.PublisherColumns.instance.addReadTimeSql)
                db.execSQL(DatabaseSchema.MyPapersColumns.instance.addReadTimeSql)
                db.execSQL(DatabaseSchema.MyPapersColumns.instance.addNotificationTrackSql)
                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addTypeSql)
                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addReadTimeSql)
                db.execSQL(DatabaseSchema.PapersColumns.instance.addImageWidthSql)
                db.execSQL(DatabaseSchema.PapersColumns.instance.addImageHeightSql)

            }

            if (oldVersion < 11) {

                //version 11 updates starts here
                Log.d("In Version 11 DB", "calling DB Update methods")
                db.execSQL(DatabaseSchema.PapersColumns.instance.addPdfWidthSql)
                db.execSQL(DatabaseSchema.PapersColumns.instance.addPdfHeightSql)

            }

            if (oldVersion < 12) {

                //version 12 updates starts here
                Log.d("In Version 12 DB", "calling DB Update methods")
                // Databases older than 12 have no full-page ads table, so it is created here with
                // the same statement onCreate uses.
                db.execSQL(TableSchema.createFullPageAdsTableSql())

            }

            if (oldVersion < 13) {

                //version 13 updates starts here
                Log.d("In Version 13 DB", "calling DB Update methods")
                db.execSQL(DatabaseSchema.PublisherColumns.instance.addPageImageThumbSql)
                db.execSQL(DatabaseSchema.MyPapersColumns.instance.addPageImageThumbSql)

            }


            if (oldVersion < 14) {

                //version 14 updates starts here
                Log.d("In Version 14 Db", "calling DB Update methods")
                db.execSQL(DatabaseSchema.PublisherColumns.instance.addDiscountSql)

                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addOriginalOneMonthSql)
                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addOriginalThreeMonthsSql)
                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addOriginalSixMonthsSql)
                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addOriginalOneYearSql)
            }

            if (oldVersion < 15) {

                //version 15 updates starts here
                Log.d("In Version 15 Db", "added my paper small id ")
                db.execSQL(DatabaseSchema.MyPapersColumns.instance.addPaperCounterSql)
            }

            if (oldVersion < 16) {

                db.execSQL(DatabaseSchema.SubEditionColumns.instance.addPaperCounterSql)
            }


            // This is the last step. A higher databaseVersion needs its own oldVersion block after
            // this one, or existing installs never get the change.
            if (oldVersion < 17) {

                db.execSQL(DatabaseSchema.PublisherColumns.instance.addLanguageSql)
            }
        } catch (e: Exception) {

            // Thrown on, so SQLiteOpenHelper rolls the upgrade back and keeps the old version;
            // the next open runs the skipped statements again.
            e.printStackTrace()
            throw e
        }

    }
}
