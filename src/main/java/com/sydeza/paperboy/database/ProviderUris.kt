package com.sydeza.paperboy.database

import android.net.Uri

object ProviderUris {
    val authority = "com.sydeza.paperboy.database"
    private val scheme = "content://"
    private val pathSeparator = "/"
    /**
     * getType returns this value for all six tables.
     */
    val contentType = "vnd.android.cursor.dir/vnd.com.sydeza.paperboy.database"

    val publisherTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.publisherTableName)
    val mainEditionTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.mainEditionTableName)
    val subEditionTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.subEditionTableName)
    val myPapersTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.myPapersTableName)
    val papersTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.papersTableName)
    val fullPageAdsTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.fullPageAdsTableName)

}
