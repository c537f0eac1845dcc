package com.sydeza.paperboy.database

import android.net.Uri

object ProviderUris {
    /**
     * Must equal the authority the provider is declared with, since the matcher and every table
     * URI below are built from this string.
     */
    val authority = "com.sydeza.paperboy.database"
    private val scheme = "content://"
    private val pathSeparator = "/"
    val contentType = "vnd.android.cursor.dir/vnd.com.sydeza.paperboy.database"

    val firstTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.publisherTableName)
    val secondTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.mainEditionTableName)
    val thirdTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.subEditionTableName)
    val fourthTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.myPapersTableName)
    val fifthTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.papersTableName)
    val sixthTableUri = Uri.parse(scheme + authority + pathSeparator + TableSchema.fullPageAdsTableName)
    @JvmName("secondTableUriOf") fun getSecondTableUri(): Uri = secondTableUri
    @JvmName("sixthTableUriOf") fun getSixthTableUri(): Uri = sixthTableUri

}
