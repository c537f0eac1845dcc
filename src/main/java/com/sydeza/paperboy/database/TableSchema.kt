/*
 * Assembles the SQL text that creates or drops six tables, each identified by a name string and a
 * numeric id kept side by side in one singleton. Every create method joins the shared create
 * prefix, the table name and a column list by string concatenation. Column names come from the
 * DatabaseSchema column holders, and every type or constraint fragment comes from
 * DatabaseSchema.SqlSyntax. Nothing runs SQL here; each method only returns a String. The create
 * strings are rebuilt on every call, while the drop strings are built once when the object is
 * first touched.
 */
package com.sydeza.paperboy.database

/**
 * A Kotlin object, so there is one shared instance, and its properties are initialised on first
 * access, including the drop strings that read DatabaseSchema.SqlSyntax.instance.
 */
object TableSchema {
    /**
     * Table names used both in the create statements and in the drop strings below, so changing
     * one changes every SQL string built here for that table.
     */
    val publisherTableName = "pb_publisher_table"
    val mainEditionTableName = "pb_main_edition_table"
    val subEditionTableName = "pb_sub_edition_table"
    val myPapersTableName = "pb_my_papers_table"
    val papersTableName = "pb_papers_table"
    val fullPageAdsTableName = "pb_full_page_ads_table "

    /**
     * Numeric ids, one per table, in the same order as the names above; the six values run from
     * 101 to 106, so no two tables share an id.
     */
    val publisherTableId = 101
    val mainEditionTableId = 102
    val subEditionTableId = 103
    val myPapersTableId = 104
    val papersTableId = 105
    val fullPageAdsTableId = 106

    /**
     * Read-only and initialised to null, so reading any of these from this object yields null and
     * callers must handle that.
     */
    val publisherProjectionMap: HashMap<String, String>? = null
    val mainEditionProjectionMap: HashMap<String, String>? = null
    val subEditionProjectionMap: HashMap<String, String>? = null
    val myPapersProjectionMap: HashMap<String, String>? = null
    val papersProjectionMap: HashMap<String, String>? = null
    val fullPageAdsProjectionMap: HashMap<String, String>? = null

    /**
     * Each drop string is the shared drop prefix followed directly by the table name with no
     * separator added here, so the prefix must end with whatever spacing the SQL needs. These are
     * private and are built once at initialisation rather than per call.
     */
    private val dropPublisherTableSql = DatabaseSchema.SqlSyntax.instance.dropTableStatement + publisherTableName
    private val dropMainEditionTableSql = DatabaseSchema.SqlSyntax.instance.dropTableStatement + mainEditionTableName
    private val dropSubEditionTableSql = DatabaseSchema.SqlSyntax.instance.dropTableStatement + subEditionTableName
    private val dropMyPapersTableSql = DatabaseSchema.SqlSyntax.instance.dropTableStatement + myPapersTableName
    private val dropPapersTableSql = DatabaseSchema.SqlSyntax.instance.dropTableStatement + papersTableName
    private val dropFullPageAdsTableSql = DatabaseSchema.SqlSyntax.instance.dropTableStatement + fullPageAdsTableName


    /**
     * In each create method, the SqlSyntax fragment that follows a column name gives that column's
     * type and constraint, so the fragment at the start of a wrapped line belongs to the column on
     * the line above. Here idColumn, imageUrlColumn and nameColumn take textNotNullComma, the next
     * six take textComma, and languageColumn closes with text, which has no trailing comma because
     * ");" ends the list. No "(" is written here, so idPrimaryKeyColumnStart must open the column
     * list itself.
     */
    fun createPublisherTableSql(): String {
        val statement = DatabaseSchema.SqlSyntax.instance.createTableStatement + publisherTableName +
                DatabaseSchema.SqlSyntax.instance.idPrimaryKeyColumnStart + DatabaseSchema.PublisherColumns.instance.idColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PublisherColumns.instance.imageUrlColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PublisherColumns.instance.nameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PublisherColumns.instance.paperPaidColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.PublisherColumns.instance.paperTypeColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.PublisherColumns.instance.readTimeColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.PublisherColumns.instance.notificationAvailableColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.PublisherColumns.instance.pageImageThumbColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.PublisherColumns.instance.discountColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.PublisherColumns.instance.languageColumn +
                DatabaseSchema.SqlSyntax.instance.text + ");"

        return statement
    }

    /**
     * Three columns, and every one is followed by a NOT NULL text fragment; the last uses
     * textNotNull without a comma. To add a column, switch that last fragment to textNotNullComma
     * and append the new name with a comma-free fragment before ");". Otherwise the generated list
     * ends up with a missing or trailing comma.
     */
    fun createMainEditionTableSql(): String {
        val statement = DatabaseSchema.SqlSyntax.instance.createTableStatement + mainEditionTableName +
                DatabaseSchema.SqlSyntax.instance.idPrimaryKeyColumnStart + DatabaseSchema.MainEditionColumns.instance.publisherIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MainEditionColumns.instance.subscriptionIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MainEditionColumns.instance.subscriptionNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNull + ");"

        return statement
    }

    /**
     * Of the 29 columns, typeColumn through categoryNameColumn (14 columns) are required text.
     * isComplementary, isSubscribed, validTill and subscriptionOneMonth are optional text, while
     * subscriptionThreeMonths, subscriptionOneYear and subscriptionSixMonths are required. The
     * selected duration, selected price, readTime and the four original subscription columns are
     * optional. paperCounter closes with integerDefaultZero. Worked case: an insert that leaves
     * out subscriptionThreeMonthsColumn fails its NOT NULL rule, while one that leaves out
     * subscriptionOneMonthColumn stores null.
     */
    fun createSubEditionTableSql(): String {
        val statement = DatabaseSchema.SqlSyntax.instance.createTableStatement + subEditionTableName +
                DatabaseSchema.SqlSyntax.instance.idPrimaryKeyColumnStart + DatabaseSchema.SubEditionColumns.instance.typeColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.publisherIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.paperIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.paperNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.paperPriceColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.paperImageUrlColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.paperLanguageColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.subscriptionIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.lastUpdatedColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.subscriptionNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.distributorIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.distributorNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.categoryIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.categoryNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.isComplementaryColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.isSubscribedColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.validTillColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.subscriptionOneMonthColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.subscriptionThreeMonthsColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.subscriptionOneYearColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.subscriptionSixMonthsColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.SubEditionColumns.instance.selectedSubscriptionDurationColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.selectedSubscriptionPriceColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.readTimeColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.originalSubscriptionOneMonthColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.originalSubscriptionThreeMonthsColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.originalSubscriptionSixMonthsColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.originalSubscriptionOneYearColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.SubEditionColumns.instance.paperCounterColumn +
                DatabaseSchema.SqlSyntax.instance.integerDefaultZero + ");"

        return statement
    }

    /**
     * Same fragment convention as the other builders, but with different nullability. paperPaid,
     * distributorId, distributorName, paperCounter, notificationTrack and pageImageThumb take
     * plain text fragments, and the other 19 of the 25 columns are NOT NULL text.
     * paperCounterColumn is followed by textComma here, while the sub-edition table gives it
     * integerDefaultZero, so the same-named value is text with no default in this table.
     * isSubscribed, validTill and subscriptionOneMonth are also required here but optional in the
     * sub-edition table.
     */
    fun createMyPapersTableSql(): String {
        val statement = DatabaseSchema.SqlSyntax.instance.createTableStatement + myPapersTableName +
                DatabaseSchema.SqlSyntax.instance.idPrimaryKeyColumnStart + DatabaseSchema.MyPapersColumns.instance.paperIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.paperTypeColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.paperNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.paperPriceColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.paperPaidColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.MyPapersColumns.instance.paperImageUrlColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.paperLanguageColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.subscriptionIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.subscriptionNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.lastUpdatedColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.distributorIdColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.MyPapersColumns.instance.distributorNameColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.MyPapersColumns.instance.categoryIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.categoryNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.isComplementaryColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.isSubscribedColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.validTillColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.subscriptionOneMonthColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.subscriptionThreeMonthsColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.subscriptionOneYearColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.subscriptionSixMonthsColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.readTimeColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.MyPapersColumns.instance.paperCounterColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.MyPapersColumns.instance.notificationTrackColumn +
                DatabaseSchema.SqlSyntax.instance.textComma + DatabaseSchema.MyPapersColumns.instance.pageImageThumbColumn +
                DatabaseSchema.SqlSyntax.instance.text + ");"

        return statement
    }


    /**
     * pdfWidthColumn is followed by textNotNullComma, so width is required text here, while
     * pdfHeight, imageWidth and imageHeight take integerDefaultZero. Every column not named in the
     * comment inside this method takes textNotNullComma, from paperIdColumn and paperDateColumn
     * through newsPaperIdColumn and paperNameColumn.
     */
    fun createPapersTableSql(): String {
        // Each row is one page. The ad columns adUrl, targetAdUrl, isAd and adId are NOT NULL, so
        // a page with no ad must still supply values for them. pageNo, pdfHeight, imageWidth and
        // imageHeight default to 0. progress takes whatever type doubleComma declares.
        val statement = DatabaseSchema.SqlSyntax.instance.createTableStatement + papersTableName +
                DatabaseSchema.SqlSyntax.instance.idPrimaryKeyColumnStart + DatabaseSchema.PapersColumns.instance.paperIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.paperDateColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.paperUrlColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.adUrlColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.targetAdUrlColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.isAdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.adIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.paperPathColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.bitmapPathColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.pageNoColumn +
                DatabaseSchema.SqlSyntax.instance.integerDefaultZeroComma + DatabaseSchema.PapersColumns.instance.progressColumn +
                DatabaseSchema.SqlSyntax.instance.doubleComma + DatabaseSchema.PapersColumns.instance.lastUpdatedColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.newsPaperIdColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.paperNameColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.pdfWidthColumn +
                DatabaseSchema.SqlSyntax.instance.textNotNullComma + DatabaseSchema.PapersColumns.instance.pdfHeightColumn +
                DatabaseSchema.SqlSyntax.instance.integerDefaultZeroComma + DatabaseSchema.PapersColumns.instance.imageWidthColumn +
                DatabaseSchema.SqlSyntax.instance.integerDefaultZeroComma + DatabaseSchema.PapersColumns.instance.imageHeightColumn +
                DatabaseSchema.SqlSyntax.instance.integerDefaultZero + ");"

        return statement
    }


    /**
     * Unlike the other builders, this one writes "( " itself and keys the table on adsIdColumn
     * through textPrimaryKeyComma instead of idPrimaryKeyColumnStart. Here each fragment sits
     * after its column on the same line. Because adsIdColumn is the primary key, two rows can
     * never share an adsId value. pageNo, pdfWidth and pdfHeight all take integerDefaultZero here,
     * whereas the pages table stores pdfWidth as required text, so code moving widths between the
     * two tables meets different types.
     */
    fun createFullPageAdsTableSql(): String {
        val statement =
            DatabaseSchema.SqlSyntax.instance.createTableStatement + fullPageAdsTableName + "( " +
                    DatabaseSchema.AdColumns.instance.adsIdColumn + DatabaseSchema.SqlSyntax.instance.textPrimaryKeyComma +
                    DatabaseSchema.AdColumns.instance.paperIdColumn + DatabaseSchema.SqlSyntax.instance.textNotNullComma +
                    DatabaseSchema.AdColumns.instance.fullPageAdsIdColumn + DatabaseSchema.SqlSyntax.instance.textNotNullComma +
                    DatabaseSchema.AdColumns.instance.productIdColumn + DatabaseSchema.SqlSyntax.instance.textNotNullComma +
                    DatabaseSchema.AdColumns.instance.dateColumn + DatabaseSchema.SqlSyntax.instance.textNotNullComma +
                    DatabaseSchema.AdColumns.instance.locationUrlColumn + DatabaseSchema.SqlSyntax.instance.textNotNullComma +
                    DatabaseSchema.AdColumns.instance.targetUrlColumn + DatabaseSchema.SqlSyntax.instance.textNotNullComma +
                    DatabaseSchema.AdColumns.instance.pageNoColumn + DatabaseSchema.SqlSyntax.instance.integerDefaultZeroComma +
                    DatabaseSchema.AdColumns.instance.pdfWidthColumn + DatabaseSchema.SqlSyntax.instance.integerDefaultZeroComma +
                    DatabaseSchema.AdColumns.instance.pdfHeightColumn + DatabaseSchema.SqlSyntax.instance.integerDefaultZero + ");"


        return statement
    }

}
