/*
 * Holds the SQLite database file name and version, along with the string constants that other code
 * joins into SQL. These include generic fragments for CREATE TABLE, DROP TABLE, WHERE and ORDER BY
 * clauses, and the column names of each table. Each nested object groups one table's columns.
 * Where a table gained columns after it was first created, the object also holds the ALTER TABLE
 * statements that add them. Those statements take the table name from TableSchema and the column
 * name from the property just above, so changing a column constant changes both the column name
 * and its ALTER text. Every public property has a private setter and nothing here reassigns any of
 * them, so all values stay as initialized.
 */
package com.sydeza.paperboy.database

import android.os.Environment

/**
 * Has no instance state; all members live in the companion and nested objects, so callers reach
 * them as DatabaseSchema.databaseName or DatabaseSchema.SqlSyntax.text without constructing this
 * class.
 */
class DatabaseSchema {
    companion object {
        private const val equalsQuote = "= \""
        private const val quote = "\""
        private const val questionMark = "?"
        private const val equalsSign = "="
        private const val equalsPlaceholder = "=?"
        private const val andOpenParenthesis = " AND ("
        private const val equalsSingleQuote = "='"
        private const val spacedEquals = " = "
        private const val slash = "/"
        private const val commentStart = "/*"
        private const val closingParenthesis = ')'
        private const val singleQuote = "'"

        /**
         * Read once, when the companion is first initialized, from
         * Environment.getExternalStorageDirectory(); the path is not looked up again afterwards.
         */
        private val externalStoragePath: String = Environment.getExternalStorageDirectory().absolutePath

        private var databaseFileName: String = "paperboy_db.sqlite"

        /**
         * Copies the value databaseFileName holds at initialization; strings are immutable, so
         * assigning databaseFileName later would leave databaseName unchanged.
         */
        var databaseName: String = databaseFileName
            private set
        /**
         * Readable anywhere but writable only inside the companion, which never writes it.
         */
        var databaseVersion: Int = 17
            private set
        var emptyString: String = ""
            private set
    }

    object SqlSyntax {
        /**
         * Returns the object itself, so SqlSyntax.instance and SqlSyntax name the same singleton;
         * the other column objects below use the same getter.
         */
        val instance get() = this
        // CREATE TABLE syntax
        var createTableStatement: String = "CREATE TABLE IF NOT EXISTS "
            private set
        /**
         * Column-type fragments carry their own leading space. The ones ending in a comma go
         * between column definitions, while the bare forms (textNotNull, text, integerDefaultZero)
         * fit the last column, which is followed by the closing parenthesis.
         */
        var textNotNullComma: String = " TEXT NOT NULL, "
            private set
        var textPrimaryKeyComma: String = " TEXT NOT NULL PRIMARY KEY , "
            private set
        var textNotNull: String = " TEXT NOT NULL "
            private set
        var textComma: String = " TEXT, "
            private set
        var text: String = " TEXT "
            private set
        /**
         * IF EXISTS makes the drop do nothing, instead of failing, when the table is absent.
         */
        var dropTableStatement: String = "DROP TABLE IF EXISTS "
            private set
        /**
         * Rows inserted without a value for such a column get 0 instead of NULL.
         */
        var integerDefaultZero: String = " INTEGER DEFAULT 0 "
            private set
        var integerDefaultZeroComma: String = " INTEGER DEFAULT 0, "
            private set
        var doubleComma: String = " DOUBLE, "
            private set
        private var booleanComma = " BOOLEAN, "
        private var datetimeComma = " DATETIME, "
        private var longComma = " LONG, "
        /**
         * Opens the column list and declares an auto-incrementing _id key. Example:
         * createTableStatement + "t" + this + "paper_id" + textNotNull + ")" gives CREATE TABLE IF
         * NOT EXISTS t(_id INTEGER PRIMARY KEY AUTOINCREMENT, paper_id TEXT NOT NULL ).
         */
        var idPrimaryKeyColumnStart: String = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            private set

        // SQL syntax for ORDER BY
        private var ascending: String = " ASC"
        private var descending: String = " DESC"

        // SQL syntax for WHERE
        var equalsPlaceholder: String = "=?"
            private set
        private var andSeparator: String = " AND "

        // Common column names
        private var idColumn: String = "_id"

        // Common ORDER BY clause for _id columns
        var idDescending: String = "_id DESC"
            private set

        private var idAscending: String = "_id ASC"
    }

    object PublisherColumns {
        val instance get() = this
        /**
         * This key column is named "id", distinct from the "_id" column that the SqlSyntax
         * fragments declare and sort on.
         */
        var idColumn: String = "id"
            private set
        var imageUrlColumn: String = "image_url"
            private set
        var pageImageThumbColumn: String = "page_img_thumb"
            private set
        var paperPaidColumn: String = "paper_paid"
            private set
        var nameColumn: String = "name"
            private set
        var paperTypeColumn: String = "paper_type"
            private set
        var notificationAvailableColumn: String = "notification_available"
            private set
        var readTimeColumn: String = "read_time"
            private set
        var discountColumn: String = "discount"
            private set
        var languageColumn: String = "language"
            private set

        /**
         * Each statement adds one column to an existing publisher table. SQLite rejects ADD COLUMN
         * for a column that is already present, so each one may run only against a table that
         * still lacks that column. The text is built once, when this object is first initialized.
         */
        var addPaperPaidSql: String = "ALTER TABLE ${TableSchema.publisherTableName} ADD COLUMN $paperPaidColumn TEXT;"
            private set
        var addPaperTypeSql: String = "ALTER TABLE ${TableSchema.publisherTableName} ADD COLUMN $paperTypeColumn TEXT;"
            private set
        var addReadTimeSql: String = "ALTER TABLE ${TableSchema.publisherTableName} ADD COLUMN $readTimeColumn TEXT;"
            private set
        var addPageImageThumbSql: String = "ALTER TABLE ${TableSchema.publisherTableName} ADD COLUMN $pageImageThumbColumn TEXT;"
            private set
        /**
         * DEFAULT 0 fills the new discount column with 0 in rows that already exist, while the
         * TEXT columns added by the neighbouring statements start as NULL in those rows.
         */
        var addDiscountSql: String = "ALTER TABLE ${TableSchema.publisherTableName} ADD COLUMN $discountColumn INTEGER DEFAULT 0;"
            private set
        var addLanguageSql: String = "ALTER TABLE ${TableSchema.publisherTableName} ADD COLUMN $languageColumn TEXT;"
            private set
    }

    object MainEditionColumns {
        val instance get() = this
        /**
         * pub_id, s_id and s_name are the same strings used in SubEditionColumns, so a lookup
         * built from one of these names targets the same-named column in either table.
         */
        var publisherIdColumn: String = "pub_id"
            private set
        var subscriptionIdColumn: String = "s_id"
            private set
        var subscriptionNameColumn: String = "s_name"
            private set
    }

    /**
     * Many names here (paper_id, paper_name, s_id, d_id, c_id, valid_till and others) match
     * MyPapersColumns exactly, so code keyed on one of these strings reads the same-named column
     * in both tables.
     */
    object SubEditionColumns {
        val instance get() = this
        var typeColumn: String = "type"
            private set
        var publisherIdColumn: String = "pub_id"
            private set
        var paperIdColumn: String = "paper_id"
            private set
        var paperNameColumn: String = "paper_name"
            private set
        var paperPriceColumn: String = "paper_price"
            private set
        var paperImageUrlColumn: String = "paper_image_url"
            private set
        var paperLanguageColumn: String = "paper_language"
            private set
        var subscriptionIdColumn: String = "s_id"
            private set
        var lastUpdatedColumn: String = "last_updated"
            private set
        var subscriptionNameColumn: String = "s_name"
            private set
        var distributorIdColumn: String = "d_id"
            private set
        var distributorNameColumn: String = "d_name"
            private set
        var categoryIdColumn: String = "c_id"
            private set
        var categoryNameColumn: String = "c_name"
            private set
        var isSubscribedColumn: String = "is_subscribed"
            private set
        var isComplementaryColumn: String = "is_complementary"
            private set
        var validTillColumn: String = "valid_till"
            private set
        var subscriptionOneMonthColumn: String = "subscription_one_month"
            private set
        var subscriptionThreeMonthsColumn: String = "subscription_three_months"
            private set
        var subscriptionOneYearColumn: String = "subscription_one_year"
            private set
        var subscriptionSixMonthsColumn: String = "subscription_six_months"
            private set
        var paperCounterColumn: String = "paper_counter"
            private set

        /**
         * The four original_* columns mirror the four subscription_* durations one to one, and,
         * unlike those, each has its own ALTER statement below.
         */
        var originalSubscriptionOneMonthColumn: String = "original_subscription_one_month"
            private set

        var originalSubscriptionThreeMonthsColumn: String = "original_subscription_three_months"
            private set

        var originalSubscriptionSixMonthsColumn: String = "original_subscription_six_months"
            private set

        var originalSubscriptionOneYearColumn: String = "original_subscription_one_year"
            private set
        var selectedSubscriptionDurationColumn: String = "selected_subscription_duration"
            private set
        var selectedSubscriptionPriceColumn: String = "selected_subscription_price"
            private set
        var readTimeColumn: String = "read_time"
            private set


        /**
         * As with the publisher statements, each one may run only while its column is missing. All
         * of them add TEXT columns except paper_counter, which is INTEGER with no default, so rows
         * that already exist hold NULL in it.
         */
        var addLastUpdatedSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $lastUpdatedColumn TEXT;"
            private set
        var addReadTimeSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $readTimeColumn TEXT;"
            private set
        var addTypeSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $typeColumn TEXT;"
            private set
        var addOriginalOneMonthSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $originalSubscriptionOneMonthColumn TEXT;"
            private set
        var addOriginalThreeMonthsSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $originalSubscriptionThreeMonthsColumn TEXT;"
            private set
        var addOriginalOneYearSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $originalSubscriptionOneYearColumn TEXT;"
            private set
        var addOriginalSixMonthsSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $originalSubscriptionSixMonthsColumn TEXT;"
            private set
        var addPaperCounterSql: String = "ALTER TABLE ${TableSchema.subEditionTableName} ADD COLUMN $paperCounterColumn INTEGER;"
            private set

    }

    object MyPapersColumns {
        val instance get() = this
        /**
         * Shares most column names with SubEditionColumns and adds paper_type, paper_paid,
         * notification_track and page_img_thumb, the last two matching names also used by
         * PublisherColumns or only here.
         */
        var paperIdColumn: String = "paper_id"
            private set
        var paperTypeColumn: String = "paper_type"
            private set
        var paperNameColumn: String = "paper_name"
            private set
        var paperPriceColumn: String = "paper_price"
            private set
        var paperPaidColumn: String = "paper_paid"
            private set
        var paperImageUrlColumn: String = "paper_image_url"
            private set
        var paperLanguageColumn: String = "paper_language"
            private set
        var subscriptionIdColumn: String = "s_id"
            private set
        var subscriptionNameColumn: String = "s_name"
            private set
        var lastUpdatedColumn: String = "last_updated"
            private set
        var distributorIdColumn: String = "d_id"
            private set
        var distributorNameColumn: String = "d_name"
            private set
        var categoryIdColumn: String = "c_id"
            private set
        var categoryNameColumn: String = "c_name"
            private set
        var isSubscribedColumn: String = "is_subscribed"
            private set
        var isComplementaryColumn: String = "is_complementary"
            private set
        var validTillColumn: String = "valid_till"
            private set
        var subscriptionOneMonthColumn: String = "subscription_one_month"
            private set
        var subscriptionThreeMonthsColumn: String = "subscription_three_months"
            private set
        var subscriptionOneYearColumn: String = "subscription_one_year"
            private set
        var subscriptionSixMonthsColumn: String = "subscription_six_months"
            private set
        var readTimeColumn: String = "read_time"
            private set
        var paperCounterColumn: String = "paper_counter"
            private set
        var notificationTrackColumn: String = "notification_track"
            private set
        var pageImageThumbColumn: String = "page_img_thumb"
            private set

        /**
         * Each statement may run only against a table still lacking that column; every column
         * added here is TEXT, so rows already present hold NULL in it.
         */
        var addPaperPaidSql: String = "ALTER TABLE ${TableSchema.myPapersTableName} ADD COLUMN ${paperPaidColumn} TEXT;"
            private set
        var addReadTimeSql: String = "ALTER TABLE ${TableSchema.myPapersTableName} ADD COLUMN ${readTimeColumn} TEXT;"
            private set
        var addNotificationTrackSql: String = "ALTER TABLE ${TableSchema.myPapersTableName} ADD COLUMN ${notificationTrackColumn} TEXT;"
            private set
        var addPageImageThumbSql: String = "ALTER TABLE ${TableSchema.myPapersTableName} ADD COLUMN ${pageImageThumbColumn} TEXT;"
            private set
        /**
         * Here paper_counter is added as TEXT, whereas SubEditionColumns adds a column of the same
         * name as INTEGER. SQLite stores values by column affinity, so the two tables may keep the
         * counter in different storage classes.
         */
        var addPaperCounterSql: String = "ALTER TABLE ${TableSchema.myPapersTableName} ADD COLUMN ${paperCounterColumn} TEXT;"
            private set
    }

    object AdColumns {
        val instance get() = this
        var paperIdColumn: String = "paper_id"
            private set
        var adsIdColumn: String = "ads_id"
            private set
        var fullPageAdsIdColumn: String = "full_page_ads_id"
            private set
        /**
         * Unlike the snake_case names around them, productId, locationUrl and targetUrl are
         * camelCase. SQLite column names ignore case, but these constants keep the exact spelling
         * used in the table.
         */
        var productIdColumn: String = "productId"
            private set
        var dateColumn: String = "date"
            private set
        var locationUrlColumn: String = "locationUrl"
            private set
        var targetUrlColumn: String = "targetUrl"
            private set
        var pageNoColumn: String = "page_no"
            private set
        var pdfWidthColumn: String = "pdf_width"
            private set

        /**
         * Stored spelling is pdf_hieght; PapersColumns.pdfHeightColumn uses the same string, so
         * both tables share one name for this column.
         */
        var pdfHeightColumn: String = "pdf_hieght"
            private set
    }

    /**
     * Column names for the papers table; pdf_width and pdf_hieght repeat AdColumns exactly, and
     * the four trailing statements add image and PDF size columns to tables created before them.
     */
    object PapersColumns {
        val instance get() = this
        var paperIdColumn: String = "paper_id"
            private set
        var paperDateColumn: String = "paper_date"
            private set
        var paperUrlColumn: String = "paper_url"
            private set
        var adUrlColumn: String = "ad_url"
            private set
        var paperPathColumn: String = "paper_path"
            private set
        var bitmapPathColumn: String = "bitmap_path"
            private set
        var pageNoColumn: String = "page_no"
            private set
        var progressColumn: String = "progress"
            private set
        var isAdColumn: String = "is_ad"
            private set
        var lastUpdatedColumn: String = "last_updated"
            private set
        var targetAdUrlColumn: String = "target_ad_url"
            private set
        var adIdColumn: String = "ad_id"
            private set
        var newsPaperIdColumn: String = "news_paper_id"
            private set
        var paperNameColumn: String = "paper_name"
            private set
        var pdfWidthColumn: String = "pdf_width"
            private set
        var pdfHeightColumn: String = "pdf_hieght"
            private set
        var imageWidthColumn: String = "image_w"
            private set
        var imageHeightColumn: String = "image_h"
            private set

        /**
         * image_w and image_h are added as TEXT, while pdf_width and pdf_hieght below are added as
         * INTEGER DEFAULT 0. After these run, existing rows read NULL for the image sizes but 0
         * for the PDF sizes.
         */
        var addImageWidthSql: String = "ALTER TABLE ${TableSchema.papersTableName} ADD COLUMN $imageWidthColumn TEXT;"
            private set
        var addImageHeightSql: String = "ALTER TABLE ${TableSchema.papersTableName} ADD COLUMN $imageHeightColumn TEXT;"
            private set

        /**
         * As with the other ALTER statements, each one fails if its column already exists, so it
         * may run only on a table created without it.
         */
        var addPdfWidthSql: String = "ALTER TABLE ${TableSchema.papersTableName} ADD COLUMN $pdfWidthColumn INTEGER DEFAULT 0;"
            private set
        var addPdfHeightSql: String = "ALTER TABLE ${TableSchema.papersTableName} ADD COLUMN $pdfHeightColumn INTEGER DEFAULT 0;"
            private set
    }
}
