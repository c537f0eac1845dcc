/*
 * Maps PaperDetail objects to and from rows of the sub-edition table behind
 * ProviderUris.subEditionTableUri. insertSubEditions flattens each PaperDetail and its nested
 * State, DistrictEdition, SubEdition and two SubscriptionTypes into one ContentValues row.
 * querySubEditions and findSubEdition rebuild those nested objects from the same columns, so a
 * field written to one column must be read back from that column on both read paths. The two
 * update methods change a single column for rows matching a paper id, and the two delete methods
 * remove rows either wholesale or by paper name. Every method except the two deletes catches its
 * exceptions and logs or prints them, so callers see missing rows or null results rather than
 * errors.
 */
package com.sydeza.paperboy.database.papers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sydeza.paperboy.database.DatabaseSchema
import com.sydeza.paperboy.database.DatabaseSchema.SubEditionColumns
import com.sydeza.paperboy.database.ProviderUris
import com.sydeza.paperboy.model.DistrictEdition
import com.sydeza.paperboy.model.PaperDetail
import com.sydeza.paperboy.model.State
import com.sydeza.paperboy.model.SubEdition
import com.sydeza.paperboy.model.SubscriptionTypes
import com.sydeza.paperboy.utils.AppUtils

/**
 * Holds no state of its own. Every read and write goes through the ContentResolver at
 * subEditionTableUri, and callers share one instance from getInstance.
 */
class SubEditionQueries private constructor() {
    /**
     * Inserts one row per non-null PaperDetail, each as its own provider insert call made as soon
     * as the row is built. An exception on the third of five papers leaves the first two rows in
     * the table, skips the remaining rows, and is only logged. A null or empty list returns before
     * any work. Nothing here removes existing rows first, so calling it twice with the same list
     * sends every row twice.
     */
    fun insertSubEditions(context: Context, paperList: List<PaperDetail?>?) {
        // Tracks the ContentValues built on the latest loop pass, including passes for null
        // entries, so the finally block has something to clear.
        var values: ContentValues? = null
        try {
            if (paperList == null || paperList.isEmpty()) {
                return
            }
            for (paperInfo in paperList) {
                // A fresh ContentValues per entry keeps keys put for one paper out of the next
                // row. This matters because several columns below are put only when their value is
                // non-null.
                val rowValues = ContentValues()
                values = rowValues
                // Null entries are skipped without an insert; the loop carries on with the next
                // paper.
                if (paperInfo == null) {
                    continue
                }
                // The note field is stored in publisherIdColumn. Both read methods put that column
                // back into note and also into State.code.
                rowValues.put(SubEditionColumns.publisherIdColumn, paperInfo.note)
                rowValues.put(SubEditionColumns.paperIdColumn, paperInfo.id)
                rowValues.put(SubEditionColumns.paperNameColumn, paperInfo.name)
                // A null or empty price is stored as "" rather than as a NULL value. For example,
                // a paper sent with price = null reads back with price = "".
                if (paperInfo.price != null) {
                    if (paperInfo.price!!.isNotEmpty()) {
                        rowValues.put(SubEditionColumns.paperPriceColumn, paperInfo.price)
                    } else {
                        rowValues.put(SubEditionColumns.paperPriceColumn, "")
                    }
                } else {
                    rowValues.put(SubEditionColumns.paperPriceColumn, "")
                }
                // Same fallback as price: a null lastUploaded is written as "", so readers never
                // get a null from this column for rows inserted here.
                if (paperInfo.lastUploaded != null) {
                    rowValues.put(
                        SubEditionColumns.lastUpdatedColumn,
                        paperInfo.lastUploaded
                    )
                } else {
                    rowValues.put(SubEditionColumns.lastUpdatedColumn, "")
                }
                rowValues.put(SubEditionColumns.paperImageUrlColumn, paperInfo.imageUrl)
                // state, mainEdition and subEdition may be null. With ?. a missing object still
                // puts the key, with a null value, instead of leaving the column out of the row.
                rowValues.put(
                    SubEditionColumns.subscriptionIdColumn,
                    paperInfo.state?.id
                )
                rowValues.put(
                    SubEditionColumns.subscriptionNameColumn,
                    paperInfo.state?.name
                )
                rowValues.put(
                    SubEditionColumns.distributorIdColumn,
                    paperInfo.mainEdition?.districtId
                )
                rowValues.put(
                    SubEditionColumns.distributorNameColumn,
                    paperInfo.mainEdition?.districtName
                )
                // balance goes to isComplementaryColumn and discount to isSubscribedColumn. The
                // read methods map them back the same way, so both sides must change together.
                rowValues.put(
                    SubEditionColumns.isComplementaryColumn,
                    paperInfo.balance
                )
                rowValues.put(SubEditionColumns.isSubscribedColumn, paperInfo.discount)
                rowValues.put(
                    SubEditionColumns.paperCounterColumn,
                    paperInfo.paperCounter
                )
                // Both category columns get "" when there is no subEdition or its id is null, even
                // if a name is present. The name is therefore dropped for a SubEdition that has a
                // name but no id.
                if (paperInfo.subEdition != null && paperInfo.subEdition!!.id != null) {
                    rowValues.put(
                        SubEditionColumns.categoryIdColumn,
                        paperInfo.subEdition?.id
                    )
                    rowValues.put(
                        SubEditionColumns.categoryNameColumn,
                        paperInfo.subEdition?.name
                    )
                } else {
                    rowValues.put(SubEditionColumns.categoryIdColumn, "")
                    rowValues.put(SubEditionColumns.categoryNameColumn, "")
                }
                // Language is put only when non-empty. Otherwise this call supplies no language
                // value for the row.
                if (paperInfo.language != null && !paperInfo.language!!.isEmpty()) {
                    rowValues.put(SubEditionColumns.paperLanguageColumn, paperInfo.language)
                }
                // title is written to validTillColumn, which the read methods pass back to
                // setTitle.
                if (paperInfo.title != null && paperInfo.title!!.length > 4) {
                    rowValues.put(SubEditionColumns.validTillColumn, paperInfo.title)
                } else {
                    rowValues.put(SubEditionColumns.validTillColumn, paperInfo.title)
                }
                // Each of the eight price columns, current and original, is put only when its
                // value is non-null. A missing SubscriptionTypes object or field leaves that key
                // out of the row entirely, unlike the "" fallback used for price, readTime and
                // type.
                if (paperInfo.subscriptionTypes?.oneMonth != null) {
                    rowValues.put(
                        SubEditionColumns.subscriptionOneMonthColumn,
                        paperInfo.subscriptionTypes?.oneMonth
                    )
                }
                if (paperInfo.subscriptionTypes?.threeMonths != null) {
                    rowValues.put(
                        SubEditionColumns.subscriptionThreeMonthsColumn,
                        paperInfo.subscriptionTypes?.threeMonths
                    )
                }
                if (paperInfo.subscriptionTypes?.sixMonths != null) {
                    rowValues.put(
                        SubEditionColumns.subscriptionSixMonthsColumn,
                        paperInfo.subscriptionTypes?.sixMonths
                    )
                }
                if (paperInfo.subscriptionTypes?.oneYear != null) {
                    rowValues.put(
                        SubEditionColumns.subscriptionOneYearColumn,
                        paperInfo.subscriptionTypes?.oneYear
                    )
                }
                if (paperInfo.originalSubscriptionTypes?.oneMonth != null) {
                    rowValues.put(
                        SubEditionColumns.originalSubscriptionOneMonthColumn,
                        paperInfo.originalSubscriptionTypes?.oneMonth
                    )
                }
                if (paperInfo.originalSubscriptionTypes?.threeMonths != null) {
                    rowValues.put(
                        SubEditionColumns.originalSubscriptionThreeMonthsColumn,
                        paperInfo.originalSubscriptionTypes?.threeMonths
                    )
                }
                if (paperInfo.originalSubscriptionTypes?.sixMonths != null) {
                    rowValues.put(
                        SubEditionColumns.originalSubscriptionSixMonthsColumn,
                        paperInfo.originalSubscriptionTypes?.sixMonths
                    )
                }
                if (paperInfo.originalSubscriptionTypes?.oneYear != null) {
                    rowValues.put(
                        SubEditionColumns.originalSubscriptionOneYearColumn,
                        paperInfo.originalSubscriptionTypes?.oneYear
                    )
                }
                // plan goes to selectedSubscriptionDurationColumn even when null, while quantity
                // goes to selectedSubscriptionPriceColumn only when non-null.
                rowValues.put(
                    SubEditionColumns.selectedSubscriptionDurationColumn,
                    paperInfo.plan
                )
                if (paperInfo.quantity != null) {
                    rowValues.put(
                        SubEditionColumns.selectedSubscriptionPriceColumn,
                        paperInfo.quantity
                    )
                }
                // cachedTag is stored in readTimeColumn, the same column updateReadTime later
                // overwrites. Null and empty values both become "".
                if (paperInfo.cachedTag != null) {
                    if (paperInfo.cachedTag!!.length > 0) {
                        rowValues.put(SubEditionColumns.readTimeColumn, paperInfo.cachedTag)
                    } else {
                        rowValues.put(SubEditionColumns.readTimeColumn, "")
                    }
                } else {
                    rowValues.put(SubEditionColumns.readTimeColumn, "")
                }
                // type follows the same rule: null or empty is written as "".
                if (paperInfo.type != null) {
                    if (paperInfo.type!!.length > 0) {
                        rowValues.put(SubEditionColumns.typeColumn, paperInfo.type)
                    } else {
                        rowValues.put(SubEditionColumns.typeColumn, "")
                    }
                } else {
                    rowValues.put(SubEditionColumns.typeColumn, "")
                }
                // The row is sent before the next paper is read, so rows already inserted stay if
                // a later iteration throws.
                context.contentResolver.insert(ProviderUris.subEditionTableUri, rowValues)
            }
        } catch (e: java.lang.Exception) {
            // Logged at debug level only; the caller gets no sign that the loop stopped early.
            AppUtils().logDebug(
                TAG,
                "************* DB ERROR : insertElementsIntoSubEditionTable() " + e.message
            )
        } finally {
            // Runs whether the loop finished, returned early or threw. values is null only when
            // the list was null or empty.
            if (values != null) {
                values!!.clear()
            }
        }
    }

    fun deleteAllSubEditions(context: Context) {
        // A null selection removes every row behind subEditionTableUri. Unlike the other methods, an
        // exception here reaches the caller.
        context.contentResolver.delete(ProviderUris.subEditionTableUri, null, null)
    }

    /**
     * Writes lastUpdated into lastUpdatedColumn for rows whose paper id equals paperId. A null
     * lastUpdated or a null context makes no provider call. Exceptions are printed with their
     * stack trace rather than thrown or logged through AppUtils.
     */
    fun updateLastUpdated(context: Context?, paperId: String, lastUpdated: String?) {
        try {
            val uri: Uri = ProviderUris.subEditionTableUri
            // paperId is passed in selectionArgs, not joined into the where string.
            val where =
                DatabaseSchema.PapersColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder
            val selectedPaperId = arrayOf(paperId)
            val updateValues = ContentValues()
            if (lastUpdated != null) {
                // If argument provided then update the value
                updateValues.put(SubEditionColumns.lastUpdatedColumn, lastUpdated)
                context?.contentResolver?.update(
                    uri, updateValues, where, selectedPaperId
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows, so callers must
     * null-check. If a read fails partway through, the catch logs it and the rows built so far are
     * returned. selection and selectionArgs go to the provider unchanged, and a null projection
     * asks for all columns. Every column read in the loop must be present for a row to be built.
     */
    fun querySubEditions(
        context: Context,
        projection: Array<String>?,
        selection: String,
        selectionArgs: Array<String>,
        sqlSortOrder: String?
    ): List<PaperDetail>? {
        var cursor: Cursor? = null
        var subEditionList: MutableList<PaperDetail>? = null
        try {
            cursor = context.contentResolver
                .query(ProviderUris.subEditionTableUri, projection, selection, selectionArgs, sqlSortOrder)
            // The count > 0 check makes sure moveToFirst lands on a row before the do-while reads
            // it. moveToNext returns false after the last row, which ends the loop.
            if (cursor != null && cursor.count > 0) {
                // The list is created only once at least one row exists. That is why an empty
                // result comes back as null.
                subEditionList = ArrayList()
                cursor.moveToFirst()
                do {
                    // New model objects are made for every row, so no two returned papers share
                    // nested objects.
                    val paperInfo = PaperDetail()
                    val districtInfo = DistrictEdition()
                    val subEditionInfo = SubEdition()
                    val state = State()
                    var originalSubscriptionInfo: SubscriptionTypes
                    var subscriptionInfo: SubscriptionTypes
                    subscriptionInfo = SubscriptionTypes()
                    originalSubscriptionInfo = SubscriptionTypes()
                    paperInfo.setNote(cursor.getString(cursor.getColumnIndex(SubEditionColumns.publisherIdColumn)))
                    paperInfo.setId(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperIdColumn)))
                    paperInfo.setName(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperNameColumn)))
                    // A price stored as "" by insertSubEditions comes back as "", not null.
                    paperInfo.setPrice(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperPriceColumn)))
                    paperInfo.setImageUrl(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.paperImageUrlColumn)
                        )
                    )
                    paperInfo.setTitle(cursor.getString(cursor.getColumnIndex(SubEditionColumns.validTillColumn)))
                    paperInfo.setPlan(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.selectedSubscriptionDurationColumn)
                        )
                    )
                    // quantity is read from selectedSubscriptionPriceColumn, the column
                    // insertSubEditions fills from quantity.
                    paperInfo.setQuantity(cursor.getString(cursor.getColumnIndex(SubEditionColumns.selectedSubscriptionPriceColumn)))
                    paperInfo.setBalance(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.isComplementaryColumn)
                        )
                    )
                    paperInfo.setDiscount(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.isSubscribedColumn)
                        )
                    )
                    state.setId(cursor.getString(cursor.getColumnIndex(SubEditionColumns.subscriptionIdColumn)))
                    state.setName(cursor.getString(cursor.getColumnIndex(SubEditionColumns.subscriptionNameColumn)))
                    state.setCode(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.publisherIdColumn
                            )
                        )
                    ) // the state code is read from the publisher id column
                    // districtInfo.state is read from subscriptionIdColumn, so it always equals
                    // state.id for the same row.
                    districtInfo.districtId =
                        cursor.getString(cursor.getColumnIndex(SubEditionColumns.distributorIdColumn))
                    districtInfo.districtName =
                        cursor.getString(cursor.getColumnIndex(SubEditionColumns.distributorNameColumn))
                    districtInfo.state = cursor.getString(
                        cursor.getColumnIndex(
                            SubEditionColumns.subscriptionIdColumn
                        )
                    )
                    subEditionInfo.setId(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.categoryIdColumn
                            )
                        )
                    )
                    subEditionInfo.setName(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.categoryNameColumn)
                        )
                    )
                    paperInfo.setLastUploaded(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.lastUpdatedColumn)
                        )
                    )
                    subscriptionInfo.setOneMonth(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionOneMonthColumn)
                        )
                    )
                    subscriptionInfo.setThreeMonths(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionThreeMonthsColumn)
                        )
                    )
                    subscriptionInfo.setSixMonths(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionSixMonthsColumn)
                        )
                    )
                    subscriptionInfo.setOneYear(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionOneYearColumn)
                        )
                    )
                    originalSubscriptionInfo.setOneMonth(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionOneMonthColumn
                            )
                        )
                    )
                    originalSubscriptionInfo.setThreeMonths(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionThreeMonthsColumn
                            )
                        )
                    )
                    originalSubscriptionInfo.setSixMonths(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionSixMonthsColumn
                            )
                        )
                    )
                    originalSubscriptionInfo.setOneYear(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionOneYearColumn
                            )
                        )
                    )
                    // The nested objects are attached after their fields are set. Every returned
                    // PaperDetail has non-null state, mainEdition, subscriptionTypes,
                    // originalSubscriptionTypes and subEdition, even when the row holds NULLs in
                    // their columns.
                    paperInfo.setState(state)
                    paperInfo.setMainEdition(districtInfo)
                    paperInfo.setSubscriptionTypes(subscriptionInfo)
                    paperInfo.setOriginalSubscriptionTypes(originalSubscriptionInfo)
                    paperInfo.setSubEdition(subEditionInfo)
                    paperInfo.setLanguage(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperLanguageColumn)))
                    paperInfo.setType(cursor.getString(cursor.getColumnIndex(SubEditionColumns.typeColumn)))
                    // cachedTag comes from readTimeColumn, so it reflects the latest
                    // updateReadTime for that paper id.
                    paperInfo.cachedTag =
                        cursor.getString(cursor.getColumnIndex(SubEditionColumns.readTimeColumn))
                    subEditionList.add(paperInfo)
                } while (cursor.moveToNext())
            }
        } catch (ex: java.lang.Exception) {
            AppUtils().logDebug(
                TAG,
                "************* DB ERROR : getSubEditionsListFromDb() " + ex.message
            )
        } finally {
            // Closes the cursor on every path. If query itself threw, cursor is still null and
            // nothing is closed.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return subEditionList
    }

    /**
     * Writes readTime into readTimeColumn for rows whose paperIdColumn equals mPaperId. A null
     * readTime makes no provider call. Exceptions are printed with their stack trace rather than
     * thrown.
     */
    fun updateReadTime(mContext: Context, mPaperId: String, readTime: String?) {
        try {
            val uri: Uri = ProviderUris.subEditionTableUri
            val where =
                SubEditionColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder
            val selectedPaperId = arrayOf(mPaperId)
            val updateValues = ContentValues()
            if (readTime != null) {
                // If argument provided then update the value
                updateValues.put(SubEditionColumns.readTimeColumn, readTime)
                mContext.contentResolver.update(
                    uri, updateValues, where, selectedPaperId
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Looks up rows whose paperIdColumn matches subEditionId with SQL LIKE, so % and _ in the id
     * act as wildcards. Returns one PaperDetail, or null for a null context, no matching row, or
     * an exception thrown before the first row. The loop builds a PaperDetail for every matching
     * row, and result keeps the last one built.
     */
    fun findSubEdition(
        context: Context?,
        subEditionId: String?,
        isSingleSubEdition: Boolean
    ): PaperDetail? {
        var result: PaperDetail? = null
        var cursor: Cursor? = null
        try {
            val sqlSelection = SubEditionColumns.paperIdColumn + " LIKE ? "
            // The id is bound as a selection argument rather than spliced into sqlSelection.
            val sqlSelectionArgs = arrayOf(subEditionId)
            // With several matching rows, this sort order decides which row is read last and
            // therefore becomes result.
            val sqlSortOrder = DatabaseSchema.SqlSyntax.idDescending
            cursor = context?.contentResolver
                ?.query(ProviderUris.subEditionTableUri, null, sqlSelection, sqlSelectionArgs, sqlSortOrder)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // also() assigns each new PaperDetail to result before its fields are filled.
                    // If a read throws partway, result holds that partly filled object and it is
                    // returned.
                    val paperInfo = PaperDetail().also { result = it }
                    val districtInfo = DistrictEdition()
                    val subEditionInfo = SubEdition()
                    val state = State()
                    var originalSubscriptionInfo: SubscriptionTypes
                    var subscriptionInfo: SubscriptionTypes
                    subscriptionInfo = SubscriptionTypes()
                    originalSubscriptionInfo = SubscriptionTypes()
                    paperInfo.setNote(cursor.getString(cursor.getColumnIndex(SubEditionColumns.publisherIdColumn)))
                    paperInfo.setId(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperIdColumn)))
                    paperInfo.setName(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperNameColumn)))
                    paperInfo.setLastUploaded(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.lastUpdatedColumn)
                        )
                    )
                    paperInfo.setPrice(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperPriceColumn)))
                    paperInfo.setImageUrl(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.paperImageUrlColumn)
                        )
                    )
                    paperInfo.setTitle(cursor.getString(cursor.getColumnIndex(SubEditionColumns.validTillColumn)))
                    // Unlike querySubEditions, type is read here before the nested objects are
                    // attached; the order of these reads has no effect on the result.
                    paperInfo.setType(cursor.getString(cursor.getColumnIndex(SubEditionColumns.typeColumn)))
                    paperInfo.setPlan(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.selectedSubscriptionDurationColumn)
                        )
                    )
                    paperInfo.setQuantity(cursor.getString(cursor.getColumnIndex(SubEditionColumns.selectedSubscriptionPriceColumn)))
                    paperInfo.setBalance(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.isComplementaryColumn)
                        )
                    )
                    paperInfo.setDiscount(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.isSubscribedColumn)
                        )
                    )
                    state.setId(cursor.getString(cursor.getColumnIndex(SubEditionColumns.subscriptionIdColumn)))
                    state.setName(cursor.getString(cursor.getColumnIndex(SubEditionColumns.subscriptionNameColumn)))
                    state.setCode(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.publisherIdColumn
                            )
                        )
                    ) // the state code is read from the publisher id column
                    districtInfo.districtId =
                        cursor.getString(cursor.getColumnIndex(SubEditionColumns.distributorIdColumn))
                    districtInfo.districtName =
                        cursor.getString(cursor.getColumnIndex(SubEditionColumns.distributorNameColumn))
                    districtInfo.state = cursor.getString(
                        cursor.getColumnIndex(
                            SubEditionColumns.subscriptionIdColumn
                        )
                    )
                    subEditionInfo.setId(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.categoryIdColumn
                            )
                        )
                    )
                    subEditionInfo.setName(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.categoryNameColumn)
                        )
                    )
                    subscriptionInfo.setOneMonth(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionOneMonthColumn)
                        )
                    )
                    subscriptionInfo.setThreeMonths(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionThreeMonthsColumn)
                        )
                    )
                    subscriptionInfo.setSixMonths(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionSixMonthsColumn)
                        )
                    )
                    subscriptionInfo.setOneYear(
                        cursor.getString(
                            cursor.getColumnIndex(SubEditionColumns.subscriptionOneYearColumn)
                        )
                    )
                    originalSubscriptionInfo.setOneMonth(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionOneMonthColumn
                            )
                        )
                    )
                    originalSubscriptionInfo.setThreeMonths(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionThreeMonthsColumn
                            )
                        )
                    )
                    originalSubscriptionInfo.setSixMonths(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionSixMonthsColumn
                            )
                        )
                    )
                    originalSubscriptionInfo.setOneYear(
                        cursor.getString(
                            cursor.getColumnIndex(
                                SubEditionColumns.originalSubscriptionOneYearColumn
                            )
                        )
                    )
                    // As in querySubEditions, all five nested objects are always attached, even
                    // when their columns are NULL.
                    paperInfo.setState(state)
                    paperInfo.setMainEdition(districtInfo)
                    paperInfo.setOriginalSubscriptionTypes(originalSubscriptionInfo)
                    paperInfo.setSubscriptionTypes(subscriptionInfo)
                    paperInfo.setSubEdition(subEditionInfo)
                    paperInfo.setLanguage(cursor.getString(cursor.getColumnIndex(SubEditionColumns.paperLanguageColumn)))
                    paperInfo.cachedTag =
                        cursor.getString(cursor.getColumnIndex(SubEditionColumns.readTimeColumn))
                } while (cursor.moveToNext())
            }
        } catch (ex: java.lang.Exception) {
            AppUtils().logDebug(
                TAG,
                "************* DB ERROR : getSubEditionsListFromDb() " + ex.message
            )
        } finally {
            // Closes the cursor whether the loop ended normally or through the catch.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Removes every row whose paperNameColumn equals pName exactly, so all rows sharing a paper
     * name go, whatever their paper ids. Exceptions reach the caller.
     */
    fun deleteSubEditionsByPaper(context: Context, pName: String) {
        context.contentResolver.delete(
            ProviderUris.subEditionTableUri,
            SubEditionColumns.paperNameColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder,
            arrayOf(pName)
        )
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance. INSTANCE
     * is created when the companion is first used, so every caller gets the same object.
     */
    companion object {
        /**
         * Log tag used by the two catch blocks that report through AppUtils.
         */
        private var TAG = "SubEditionDatabaseQuery"
        @Synchronized
        fun getInstance(): SubEditionQueries {
            return INSTANCE
        }

        private val INSTANCE = SubEditionQueries()
    }

}

// The Java-style setters this file calls, over the models' Kotlin properties.
private fun PaperDetail.setNote(value: String?) { note = value }
/**
 * Each setter only assigns its property, so calling them in any order gives the same object.
 */
private fun PaperDetail.setId(value: String?) { id = value }
private fun PaperDetail.setName(value: String?) { name = value }
private fun PaperDetail.setPrice(value: String?) { price = value }
private fun PaperDetail.setImageUrl(value: String?) { imageUrl = value }
/**
 * Takes a non-null String, unlike its neighbours. A null cursor value passed to it fails at the
 * call, and in the read methods that failure lands in their catch block.
 */
private fun PaperDetail.setTitle(value: String) { title = value }
private fun PaperDetail.setPlan(value: String?) { plan = value }
private fun PaperDetail.setQuantity(value: String?) { quantity = value }
private fun PaperDetail.setBalance(value: String?) { balance = value }
private fun PaperDetail.setDiscount(value: String?) { discount = value }
private fun PaperDetail.setLastUploaded(value: String?) { lastUploaded = value }
private fun PaperDetail.setState(value: State?) { state = value }
private fun PaperDetail.setMainEdition(value: DistrictEdition?) { mainEdition = value }
private fun PaperDetail.setSubscriptionTypes(value: SubscriptionTypes?) { subscriptionTypes = value }
private fun PaperDetail.setOriginalSubscriptionTypes(value: SubscriptionTypes?) { originalSubscriptionTypes = value }
private fun PaperDetail.setSubEdition(value: SubEdition?) { subEdition = value }
private fun PaperDetail.setLanguage(value: String?) { language = value }
private fun PaperDetail.setType(value: String?) { type = value }
/**
 * setId and setName fill State from the subscription columns; setCode gets the publisherIdColumn
 * value.
 */
private fun State.setId(value: String?) { id = value }
private fun State.setName(value: String?) { name = value }
private fun State.setCode(value: String?) { code = value }
private fun SubEdition.setId(value: String?) { id = value }
private fun SubEdition.setName(value: String?) { name = value }
/**
 * These four take a non-null String as well. A NULL in any subscription price column fails at the
 * call in either read method, and that method's catch then ends its loop.
 */
private fun SubscriptionTypes.setOneMonth(value: String) { oneMonth = value }
private fun SubscriptionTypes.setThreeMonths(value: String) { threeMonths = value }
private fun SubscriptionTypes.setSixMonths(value: String) { sixMonths = value }
private fun SubscriptionTypes.setOneYear(value: String) { oneYear = value }
