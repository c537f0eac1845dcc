/*
 * Stores the user's saved papers as rows and rebuilds Subscription objects from them.
 * saveSubscription flattens a Subscription into a row: its Paper plus the nested State, main
 * DistrictEdition, SubEdition and SubscriptionTypes. The readers (getSubscriptions,
 * getPaperByName, getPaperById, getPaperByValue) rebuild the same nesting column by column. The
 * updateX methods overwrite one column of rows that already exist, and the count methods scan the
 * rows. Lookups keyed by an all-digit value search the counter column, and other keys search the
 * paper id column. A row therefore has to be inserted before any update or lookup can find it.
 */
package com.sydeza.paperboy.database.papers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.sydeza.paperboy.database.DatabaseSchema
import com.sydeza.paperboy.database.ProviderUris
import com.sydeza.paperboy.model.DistrictEdition
import com.sydeza.paperboy.model.Paper
import com.sydeza.paperboy.model.State
import com.sydeza.paperboy.model.SubEdition
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.model.SubscriptionTypes
import com.sydeza.paperboy.utils.AppUtils

/**
 * All reads and writes go through ContentResolver on ProviderUris.myPapersTableUri, one row per
 * saved paper, with rows found and changed by paperIdColumn. The class keeps no per-call state;
 * each method takes its Context as an argument.
 */
class MyPapersDatabaseQuery private constructor() {

    /**
     * Inserts a new row when isUpdate is false. Otherwise it updates the rows whose paper id
     * equals paper.id. A null subscription does nothing. The !! on paper, state, mainEdition and
     * subscriptionTypes throw before any write when one of them is null, and the catch then logs
     * the error and stores nothing. Resolver errors are also logged and not rethrown, so the
     * caller cannot tell from this method whether the write took place.
     */
    fun saveSubscription(context: Context, subscription: Subscription?, isUpdate: Boolean) {

        // Values are only collected here. Nothing reaches the provider until the insert or update
        // at the end, so a throw partway through leaves the table unchanged.
        val sclv = ContentValues()
        try {
            if (subscription != null) {
                val paper = subscription.paper
                sclv.put(DatabaseSchema.MyPapersColumns.paperTypeColumn, paper!!.type)
                sclv.put(DatabaseSchema.MyPapersColumns.paperNameColumn, paper.name)
                sclv.put(DatabaseSchema.MyPapersColumns.paperImageUrlColumn, paper.imageUrl)
                sclv.put(DatabaseSchema.MyPapersColumns.subscriptionIdColumn, paper.state!!.id)
                sclv.put(DatabaseSchema.MyPapersColumns.subscriptionNameColumn, paper.state!!.name)
                sclv.put(DatabaseSchema.MyPapersColumns.distributorIdColumn, paper.mainEdition!!.districtId)
                sclv.put(DatabaseSchema.MyPapersColumns.distributorNameColumn, paper.mainEdition!!.districtName)
                // complimentary goes in as a Boolean. Every reader turns it back by comparing the
                // stored text with "1", and countComplimentary counts it the same way.
                sclv.put(DatabaseSchema.MyPapersColumns.isComplementaryColumn, subscription.complimentary)
                sclv.put(DatabaseSchema.MyPapersColumns.isSubscribedColumn, "yes")

                // A null paperPaid is stored as the text "false", so a paper with no paid flag is
                // counted as free by countFreePapers.
                if (paper.paperPaid != null) {
                    sclv.put(DatabaseSchema.MyPapersColumns.paperPaidColumn, paper.paperPaid)
                } else {
                    sclv.put(DatabaseSchema.MyPapersColumns.paperPaidColumn, "false")

                }
                if (paper.price != null) {
                    sclv.put(DatabaseSchema.MyPapersColumns.paperPriceColumn, paper.price)
                } else {
                    // Price, lastUploaded and the category id and name are written as empty text
                    // when null. On update they always overwrite the stored value, and a reader
                    // gets "" back rather than null.
                    sclv.put(DatabaseSchema.MyPapersColumns.paperPriceColumn, "")
                }
                if (paper.lastUploaded != null) {
                    sclv.put(
                        DatabaseSchema.MyPapersColumns.lastUpdatedColumn, paper.lastUploaded
                    )
                } else {
                    sclv.put(DatabaseSchema.MyPapersColumns.lastUpdatedColumn, "")
                }

                if (paper.subEdition != null) {
                    sclv.put(DatabaseSchema.MyPapersColumns.categoryIdColumn, paper.subEdition?.id)
                    sclv.put(DatabaseSchema.MyPapersColumns.categoryNameColumn, paper.subEdition?.name)
                } else {
                    sclv.put(DatabaseSchema.MyPapersColumns.categoryIdColumn, "")
                    sclv.put(DatabaseSchema.MyPapersColumns.categoryNameColumn, "")
                }

                // Language, validTill, the four subscription-type values, pageImgThumb and
                // paperCounter are put only when present. On update, a missing value therefore
                // leaves the stored one in place. On insert, the column gets no value from this
                // call.
                if (paper.language != null) {

                    sclv.put(DatabaseSchema.MyPapersColumns.paperLanguageColumn, paper.language)
                }
                // Only a validTill longer than four characters is stored. A five-character value
                // is written, while a four-character one is skipped just like null.
                if (subscription.validTill != null && subscription.validTill!!.length > 4) {

                    sclv.put(DatabaseSchema.MyPapersColumns.validTillColumn, subscription.validTill)
                }
                if (paper.subscriptionTypes!!.oneMonth != null) {
                    sclv.put(
                        DatabaseSchema.MyPapersColumns.subscriptionOneMonthColumn,
                        paper.subscriptionTypes!!.oneMonth
                    )

                }
                if (paper.subscriptionTypes!!.threeMonths != null) {
                    sclv.put(
                        DatabaseSchema.MyPapersColumns.subscriptionThreeMonthsColumn,
                        paper.subscriptionTypes!!.threeMonths
                    )

                }
                if (paper.subscriptionTypes!!.sixMonths != null) {
                    sclv.put(
                        DatabaseSchema.MyPapersColumns.subscriptionSixMonthsColumn,
                        paper.subscriptionTypes!!.sixMonths
                    )

                }
                if (paper.subscriptionTypes!!.oneYear != null) {
                    sclv.put(
                        DatabaseSchema.MyPapersColumns.subscriptionOneYearColumn,
                        paper.subscriptionTypes!!.oneYear
                    )

                }
                if (paper.pageImgThumb != null) {
                    sclv.put(DatabaseSchema.MyPapersColumns.pageImageThumbColumn, paper.pageImgThumb)
                }

                if (subscription.displayName != null) {
                    // displayName is stored in readTimeColumn; updateReadTime overwrites the
                    // same column later.
                    sclv.put(DatabaseSchema.MyPapersColumns.readTimeColumn, subscription.displayName)
                } else {
                    sclv.put(DatabaseSchema.MyPapersColumns.readTimeColumn, "")
                }
                // An empty paperCounter is skipped as well as a null one. This is the column that
                // getPaperById, getPaperByValue and isPaperAvailable search when their key is all
                // digits.
                if (paper.paperCounter != null) {
                    if (!paper.paperCounter.equals("")) {
                        sclv.put(DatabaseSchema.MyPapersColumns.paperCounterColumn, paper.paperCounter)
                    }
                }

                // The paper id and notification track are put only on insert. An update never
                // moves a row to another id and never resets a track that updateNotificationTrack
                // has set.
                if (!isUpdate) {
                    sclv.put(DatabaseSchema.MyPapersColumns.paperIdColumn, paper.id)
                    if (subscription.count != null) {
                        // A null count is stored as "", which countNotifiedPapers does not count
                        // because it matches only "1".
                        sclv.put(DatabaseSchema.MyPapersColumns.notificationTrackColumn, subscription.count)
                    } else {
                        sclv.put(DatabaseSchema.MyPapersColumns.notificationTrackColumn, "")
                    }
                    context.contentResolver.insert(ProviderUris.myPapersTableUri, sclv)
                } else {
                    // Every row whose paper id equals paper.id gets the new values. If no row
                    // matches, nothing changes and no row is created, so a paper must be saved
                    // with isUpdate false first.
                    val selectionArgs = arrayOf(paper.id)
                    val selection: String = DatabaseSchema.MyPapersColumns.paperIdColumn+" = ? "
                    context.contentResolver.update(ProviderUris.myPapersTableUri, sclv, selection, selectionArgs)
                }
            }
        } catch (e2: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : insertElementsIntoSubEditionTable() " + e2.message)

        } finally {
            // The ContentValues is emptied on every path, including after a caught error.
            sclv.clear()
        }
    }

    /**
     * Removes every row whose paper id equals paperId. A null context makes the call do nothing.
     * Resolver exceptions are not caught here and reach the caller.
     */
    fun deleteByPaperId(context: Context?, paperId:String){
        val provider = context?.contentResolver
        provider?.delete(
            ProviderUris.myPapersTableUri,
            DatabaseSchema.MyPapersColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder,
            arrayOf(paperId)

        )

    }

    /**
     * The read time goes into readTimeColumn, the column saveSubscription fills from displayName. A
     * null read time writes nothing, and errors are printed, not rethrown.
     */
    fun updateReadTime(mContext: Context, mPaperId: String, readTime: String?) {
        try {
            val uri = ProviderUris.myPapersTableUri
            val selection =
                DatabaseSchema.MyPapersColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder
            val selectionArgs = arrayOf(mPaperId)
            val values = ContentValues()
            if (readTime != null) {
                values.put(DatabaseSchema.MyPapersColumns.readTimeColumn, readTime)
                mContext.contentResolver.update(uri, values, selection, selectionArgs)

            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }
    /**
     * lastUpdated overwrites lastUpdatedColumn, the column saveSubscription fills from lastUploaded.
     * A null lastUpdated or context writes nothing.
     */
    fun updateLastUpdated(context: Context?, paperId: String, lastUpdated: String?) {
        try {
            val uri = ProviderUris.myPapersTableUri
            val selection =
                DatabaseSchema.MyPapersColumns.paperIdColumn + DatabaseSchema.SqlSyntax.equalsPlaceholder
            val selectionArgs = arrayOf(paperId)
            val values = ContentValues()
            if (lastUpdated != null) {
                values.put(DatabaseSchema.MyPapersColumns.lastUpdatedColumn, lastUpdated)
                context?.contentResolver?.update(uri, values, selection, selectionArgs)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * Passes a null selection, which a ContentProvider delete takes as every row, so all saved
     * papers are removed. A null context does nothing.
     */
    fun deleteAll(context: Context?){
        val provider = context?.contentResolver
        provider?.delete(
            ProviderUris.myPapersTableUri,
            null,
            null
        )

    }

    /**
     * Returns true when at least one row has this exact paper id. Unlike the lookups further down,
     * it matches with = rather than LIKE and never switches to the counter column for all-digit
     * input.
     */
    fun hasPaper(mContext: Context, fieldValue: String): Boolean {
        val selectionArgs = arrayOf(fieldValue)
        val provider = mContext.contentResolver
        val selection: String = DatabaseSchema.MyPapersColumns.paperIdColumn+" = ? "
        val c =  provider.query(
            ProviderUris.myPapersTableUri,
            null,
            selection,
            selectionArgs,
            null)
        // The cursor is closed on both return paths. Exceptions from the query are not caught here
        // and reach the caller.
        if (c.count <= 0) {
            c.close()
            return false
        }
        c.close()
        return true

    }

    /**
     * Overwrites notificationTrackColumn for every row whose paper id equals paperId.
     * countNotifiedPapers counts the rows where this value is "1".
     */
    fun updateNotificationTrack(context: Context,paperId: String?, value: String) {
        val selectionArgs = arrayOf(paperId)
        val values = ContentValues()
        values.put(DatabaseSchema.MyPapersColumns.notificationTrackColumn, value)
        val whereClause = DatabaseSchema.MyPapersColumns.paperIdColumn+" = ? "
        // There is no try/catch here, so unlike updateReadTime and updateLastUpdated, a resolver
        // exception reaches the caller.
        context.contentResolver.update(ProviderUris.myPapersTableUri,values, whereClause, selectionArgs)

    }

    /**
     * Counts the rows whose notification track is exactly "1". For three rows holding "1", "0" and
     * "", the result is 1. A null context or a null cursor gives 0.
     */
    fun countNotifiedPapers(context: Context?): Int {
        var cursor: Cursor? = null
        val provider = context?.contentResolver
        val selectionArgs = arrayOf("1")
        val selection: String = DatabaseSchema.MyPapersColumns.notificationTrackColumn+" = ? "
        if (provider != null) {
            cursor= provider.query(
                ProviderUris.myPapersTableUri,
                null,
                selection,
                selectionArgs,
                null)
        }
        if (cursor == null) {
            return 0
        }
        if(cursor.count <=0){
            cursor.close()
            return 0
        }
        // The count is read before the cursor is closed and is then returned.
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Builds one Subscription per row in the provider's default order, nesting the parts into the
     * Paper the way saveSubscription flattened them. Returns null, not an empty list, when the
     * context is null or the table has no rows.
     */
    fun getSubscriptions(context: Context?): MutableList<Subscription>? {
        var cursor: Cursor? = null
        var myPapersList: MutableList<Subscription>? = null
        try{
            val provider = context?.contentResolver
            if (provider != null) {
                cursor = provider.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    null,
                    null,
                    null
                )
            }

            // The finally block still runs after this return and closes a non-null cursor.
            if (cursor == null || cursor.count<=0) {
                return null
            }
            myPapersList = ArrayList()
            cursor.moveToFirst()
            do {
                val subscription = Subscription()
                val mPaper = Paper()
                val state = State()
                val subEdition = SubEdition()
                val districtEdition = DistrictEdition()
                val subscriptionTypes = SubscriptionTypes()

                // The null projection asks for every column, which all the getColumnIndex lookups
                // in this loop rely on.
                subscription.validTill = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.validTillColumn))
                // Only text equal to "1" gives true. "0", any other text and a null value all give
                // false.
                if (cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.isComplementaryColumn)).equals("1", ignoreCase = true)) {
                    subscription.complimentary = true
                } else {
                    subscription.complimentary = false
                }

                //paper
                mPaper.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperIdColumn))
                mPaper.paperPaid = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPaidColumn))
                mPaper.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperNameColumn))
                mPaper.price = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPriceColumn))
                mPaper.imageUrl = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperImageUrlColumn))
                mPaper.language = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperLanguageColumn))

                //state
                state.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionIdColumn))
                state.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionNameColumn))

                //main edition (distributor)
                districtEdition.districtId = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorIdColumn))
                districtEdition.districtName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorNameColumn))

                //main category
                subEdition.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryIdColumn))
                subEdition.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryNameColumn))

                //subscription types
                subscriptionTypes.oneMonth = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneMonthColumn))
                subscriptionTypes.threeMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionThreeMonthsColumn))
                subscriptionTypes.sixMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionSixMonthsColumn))
                subscriptionTypes.oneYear = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneYearColumn))

                // displayName is read from readTimeColumn. After updateReadTime has run for this
                // paper, the field returns the read time instead of the saved name.
                subscription.displayName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.readTimeColumn))

                // lastUploaded reflects the latest updateLastUpdated call, or "" when the paper
                // was saved without one.
                mPaper.lastUploaded = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.lastUpdatedColumn))
                mPaper.pageImgThumb = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.pageImageThumbColumn))
                mPaper.paperCounter = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperCounterColumn))
                mPaper.type = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperTypeColumn))
                mPaper.subEdition = subEdition
                mPaper.mainEdition = districtEdition
                mPaper.subscriptionTypes = subscriptionTypes
                mPaper.state = state
                subscription.paper = mPaper
                // count holds the notification track text, either as saved on insert or as later
                // set by updateNotificationTrack.
                subscription.count = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.notificationTrackColumn))
                myPapersList.add(subscription)
            } while (cursor.moveToNext())


        }catch (e: Exception) {
            // If a row fails partway, the rows added before it are still returned. If the failure
            // comes before the list exists, the result is null.
            AppUtils().logDebug(
                TAG
                , "************* DB ERROR : getSubEditionsListFromDb() " + e.message
            )
        }finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return myPapersList
    }

    /**
     * Scans every row and counts those whose paid flag equals "false", ignoring case. Rows saved
     * with a null paidflag are included because they were stored as "false". Returns 0 for a null
     * context or an empty table, and the count reached so far if a row throws.
     */
    fun countFreePapers(context: Context?):Int?{
        var count: Int? = 0
        var cursor: Cursor? = null
        try {
            val provider = context?.contentResolver
            if (provider != null) {
                cursor = provider.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    null,
                    null,
                    null
                )
            }
            if(cursor!= null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // For rows with flags "false", "FALSE", "true" and null, the count is 2,
                    // because a null flag never equals "false".
                    if (cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPaidColumn)).equals("false", ignoreCase = true))
                        count = count?.plus(1)
                } while (cursor.moveToNext())
            }

        }
        catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR :checkFreePaperAndMagazineCountFromDb() " + e.message)
        }
        finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()

        }
        return count
    }

    /**
     * Works like countFreePapers but on the complimentary flag, counting rows whose text equals
     * "1". For rows saved as true, false and true, the result is 2. A null context or an empty
     * table gives 0.
     */
    fun countComplimentary(context: Context?):Int?{
        var counter: Int? = 0
        var cursor: Cursor? = null
        try {
            val provider = context?.contentResolver
            if (provider != null) {
                cursor = provider.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    null,
                    null,
                    null
                )
            }
            if(cursor!= null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    if (cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.isComplementaryColumn)).equals("1", ignoreCase = true))
                        counter = counter?.plus(1)
                } while (cursor.moveToNext())
            }

        }
        catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR :checkComlimentryCountFromDb() " + e.message)
        }
        finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()

        }
        return counter
    }

    /**
     * Returns only the saved paper ids, each wrapped in a Subscription whose new Paper has just
     * its id set. All other fields are left as the new objects hold them. Returns null for a null
     * context or an empty table.
     */
    fun getPaperIds(context: Context?):MutableList<Subscription>? {

        var myPapersList: MutableList<Subscription>? = null
        var cursor:Cursor? = null
        try{
            val provider = context?.contentResolver
            if (provider != null) {
                cursor = provider.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    null,
                    null,
                    null
                )
            }
            if (cursor == null || cursor.count<=0) {
                return null
            }
            // The list is created only after a non-empty cursor, so a null result means no rows
            // rather than a failure partway through.
            myPapersList = ArrayList()
            cursor.moveToFirst()
            do {
                val subscription = Subscription()
                val mPaper = Paper()
                //paper
                mPaper.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperIdColumn))
                subscription.paper = mPaper
                myPapersList.add(subscription)
            } while (cursor.moveToNext())


        }catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getSubEditionsListFromDb() " + e.message)
        }finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return myPapersList
    }

    /**
     * Finds one saved paper by name. Returns null for a null context, when no row matches, or on
     * an error before the first row is read.
     */
    fun getPaperByName(context: Context?,paperName: String):Subscription?{
        val selectionArgs = arrayOf(paperName)
        var subscription: Subscription? = null
        var cursor:Cursor? = null
        try{
            // LIKE treats % and _ in paperName as wildcards. A name containing neither is compared
            // as a whole, not as a substring.
            val selection: String = DatabaseSchema.MyPapersColumns.paperNameColumn+" LIKE ? "
            val sortOrder: String = DatabaseSchema.SqlSyntax.idDescending
            val provider = context?.contentResolver
            if (provider != null) {
                cursor = provider.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }

            // With a null context the !! throws and the catch returns null; with no matching row
            // null is returned.
            if (!cursor!!.moveToLast()) return null
            // Rows are read from the last back to the first, so the first row in the
            // idDescending order, the newest, wins.
            do {
                subscription = Subscription()
                val mPaper = Paper()
                val state = State()
                val subEdition = SubEdition()
                val districtEdition = DistrictEdition()
                val subscriptionTypes = SubscriptionTypes()
                subscription!!.validTill = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.validTillColumn))
                // saveSubscription stores the flag as 1 or 0, read back as the text "1" or "0".
                subscription!!.complimentary = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.isComplementaryColumn)).equals("1", ignoreCase = true)
                mPaper.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperIdColumn))
                mPaper.paperPaid = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPaidColumn))
                mPaper.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperNameColumn))
                mPaper.price = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPriceColumn))
                mPaper.imageUrl = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperImageUrlColumn))
                mPaper.language = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperLanguageColumn))
                state.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionIdColumn))
                state.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionNameColumn))
                //main edition (distributor)
                districtEdition.districtId = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorIdColumn))
                districtEdition.districtName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorNameColumn))

                //main category
                subEdition.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryIdColumn))
                subEdition.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryNameColumn))

                //subscription types
                subscriptionTypes.oneMonth = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneMonthColumn))
                subscriptionTypes.threeMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionThreeMonthsColumn))
                subscriptionTypes.sixMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionSixMonthsColumn))
                subscriptionTypes.oneYear = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneYearColumn))

                subscription!!.displayName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.readTimeColumn))

                mPaper.lastUploaded = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.lastUpdatedColumn))
                mPaper.pageImgThumb = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.pageImageThumbColumn))
                mPaper.paperCounter = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperCounterColumn))
                mPaper.type = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperTypeColumn))
                mPaper.subEdition = subEdition
                mPaper.mainEdition = districtEdition
                mPaper.subscriptionTypes = subscriptionTypes
                mPaper.state = state
                subscription!!.paper = mPaper

            } while (cursor.moveToPrevious())


        }catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPapersTableFromDb() " + e.message)
        }finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return subscription

    }

    /**
     * Finds one saved paper by a key that is either a paper counter or a paper id. Returns null
     * for a null context, when no row matches, or on an error before the first row is read.
     */
    fun getPaperById(context: Context?,id: String):Subscription?{
        val selectionArgs = arrayOf(id)
        var subscription: Subscription? = null
        var cursor:Cursor? = null
        try{
            // An all-digit key such as "123" is matched against paperCounterColumn, and any other
            // key such as "ab12" against paperIdColumn. A paper whose id is all digits can
            // therefore be found only through its counter. An empty key also counts as digits
            // only.
            val selection: String = if (TextUtils.isDigitsOnly(id))
                DatabaseSchema.MyPapersColumns.paperCounterColumn+" LIKE ? "
            else
                DatabaseSchema.MyPapersColumns.paperIdColumn+" LIKE ? "
            val sortOrder: String = DatabaseSchema.SqlSyntax.idDescending
            val provider = context?.contentResolver
            if (provider != null) {
                cursor = provider.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }

            // With a null context the cursor stays null; the !! throws and the catch returns null.
            // With no matching row null is returned.
            if (!cursor!!.moveToLast()) return null
            // Rows are read from the last back to the first, so when several rows match, the
            // result is built from the first row in the sortOrder from idDescending.
            do {
                subscription = Subscription()
                val mPaper = Paper()
                val state = State()
                val subEdition = SubEdition()
                val districtEdition = DistrictEdition()
                val subscriptionTypes = SubscriptionTypes()
                subscription!!.validTill = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.validTillColumn))
                // A stored "1" reads as true, as in getSubscriptions.
                subscription!!.complimentary = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.isComplementaryColumn)).equals("1", ignoreCase = true)
                mPaper.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperIdColumn))
                mPaper.paperPaid = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPaidColumn))
                mPaper.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperNameColumn))
                mPaper.price = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPriceColumn))
                mPaper.imageUrl = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperImageUrlColumn))
                mPaper.language = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperLanguageColumn))
                state.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionIdColumn))
                state.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionNameColumn))
                //main edition (distributor)
                districtEdition.districtId = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorIdColumn))
                districtEdition.districtName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorNameColumn))

                //main category
                subEdition.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryIdColumn))
                subEdition.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryNameColumn))

                //subscription types
                subscriptionTypes.oneMonth = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneMonthColumn))
                subscriptionTypes.threeMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionThreeMonthsColumn))
                subscriptionTypes.sixMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionSixMonthsColumn))
                subscriptionTypes.oneYear = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneYearColumn))

                subscription!!.displayName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.readTimeColumn))

                mPaper.lastUploaded = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.lastUpdatedColumn))
                mPaper.pageImgThumb = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.pageImageThumbColumn))
                mPaper.paperCounter = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperCounterColumn))
                mPaper.type = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperTypeColumn))
                mPaper.subEdition = subEdition
                mPaper.mainEdition = districtEdition
                mPaper.subscriptionTypes = subscriptionTypes
                mPaper.state = state
                subscription!!.paper = mPaper

            } while (cursor.moveToPrevious())


        }catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPapersTableFromDb() " + e.message)
        }finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return subscription

    }

    /**
     * Performs the same counter-or-id lookup as getPaperById, but takes a non-null Context. The
     * two branches below differ only in the column used.
     */
    fun getPaperByValue(context: Context,value: String?):Subscription?{
        var cursor: Cursor? = null
        var subscription: Subscription? = null
        val selectionArgs = arrayOf(value)
        try{
            val selection: String
            val sortOrder:String = DatabaseSchema.SqlSyntax.idDescending
            // Same rule as getPaperById: "45" searches the counter column and "p45" searches the
            // paper id column, both with LIKE and newest first by idDescending.
            if (TextUtils.isDigitsOnly(value)){
                selection = DatabaseSchema.MyPapersColumns.paperCounterColumn+" LIKE ? "
                cursor = context.contentResolver?.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }
            else{
                selection = DatabaseSchema.MyPapersColumns.paperIdColumn+" LIKE ? "
                cursor = context.contentResolver.query(
                    ProviderUris.myPapersTableUri,
                    null, //get all
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }


            // If the cursor is null, the !! throws, the catch logs the error and null is returned.
            // When there is no match, null is returned directly.
            if (!cursor!!.moveToLast()) return null
            // Rows are read from the last back to the first, so the first row the cursor yields
            // is returned.
            do {
                subscription = Subscription()
                val mPaper = Paper()
                val state = State()
                val subEdition = SubEdition()
                val districtEdition = DistrictEdition()
                val subscriptionTypes = SubscriptionTypes()
                subscription!!.validTill = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.validTillColumn))
                // A stored "1" reads as true.
                subscription!!.complimentary = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.isComplementaryColumn)).equals("1", ignoreCase = true)
                mPaper.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperIdColumn))
                mPaper.paperPaid = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPaidColumn))
                mPaper.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperNameColumn))
                mPaper.price = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperPriceColumn))
                mPaper.imageUrl = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperImageUrlColumn))
                mPaper.language = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperLanguageColumn))
                state.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionIdColumn))
                state.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionNameColumn))
                //main edition (distributor)
                districtEdition.districtId = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorIdColumn))
                districtEdition.districtName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.distributorNameColumn))

                //main category
                subEdition.id = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryIdColumn))
                subEdition.name = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.categoryNameColumn))

                //subscription types
                subscriptionTypes.oneMonth = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneMonthColumn))
                subscriptionTypes.threeMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionThreeMonthsColumn))
                subscriptionTypes.sixMonths = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionSixMonthsColumn))
                subscriptionTypes.oneYear = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.subscriptionOneYearColumn))

                subscription!!.displayName = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.readTimeColumn))

                mPaper.lastUploaded = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.lastUpdatedColumn))
                mPaper.pageImgThumb = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.pageImageThumbColumn))
                mPaper.paperCounter = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperCounterColumn))
                mPaper.type = cursor.getString(cursor.getColumnIndex(DatabaseSchema.MyPapersColumns.paperTypeColumn))
                mPaper.subEdition = subEdition
                mPaper.mainEdition = districtEdition
                mPaper.subscriptionTypes = subscriptionTypes
                mPaper.state = state
                subscription!!.paper = mPaper

            } while (cursor.moveToPrevious())


        }catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : getPapersTableFromDb() " + e.message)
        }finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return subscription
    }

    /**
     * Reports whether any row matches paperValue, choosing paperCounterColumn or paperIdColumn
     * with LIKE by the same all-digits rule as getPaperById. Returns false when nothing matches
     * and on any error. A null context is one such error, because it leaves the cursor null and
     * the !! below throws.
     */
    fun isPaperAvailable(context: Context?, paperValue: String?):Boolean?{

        val selectionArgs = arrayOf(paperValue)
        var selection:String? = null
        var cursor: Cursor? = null
        try {
        val sortOrder: String = DatabaseSchema.SqlSyntax.idDescending
            // toString turns a null paperValue into the text "null", which is not all digits, so
            // the id column is chosen.
            selection = if (TextUtils.isDigitsOnly(paperValue.toString()))
                DatabaseSchema.MyPapersColumns.paperCounterColumn+" LIKE ? "
            else
                DatabaseSchema.MyPapersColumns.paperIdColumn+" LIKE ? "
            cursor = context?.contentResolver?.query(
                ProviderUris.myPapersTableUri,
                null, //get all
                selection,
                selectionArgs,
                sortOrder
            )
            // A cursor closed on the true path is skipped by the isClosed check in finally, so it
            // is not closed twice.
            val getCount: Int = cursor!!.count
            if (getCount > 0) {
                cursor.close()
                return true
            }
            return false

    }catch (e: Exception) {
            AppUtils().logDebug(TAG, "************* DB ERROR : checkPaperAvailableInMyPaperDb() " + e.message)
            // Because the catch returns false, the declared Boolean? result is never null. The
            // finally block still runs and closes the cursor.
            return false
        }
        finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()

        }

    }

    /**
     * TAG labels the debug logs written by the catch blocks above. instance holds the one object
     * that callers share.
     */
    companion object {
        private val TAG = "MyPapersDatabaseQuery"
        /**
         * The object is created when the companion loads. The null check in getInstance rebuilds
         * it only if the field is ever null.
         */
        private var instance: MyPapersDatabaseQuery? = MyPapersDatabaseQuery()

            @Synchronized fun getInstance(): MyPapersDatabaseQuery {
                if (instance == null) {
                    instance = MyPapersDatabaseQuery()
                }
                return instance!!
            }

    }
}// Exists only to defeat instantiation.
