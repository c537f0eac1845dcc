/*
 * Finds downloaded newspaper page PDFs and their thumbnail images under the app's files directory,
 * renders the first page of a PDF into a bitmap that fits the screen, saves bitmaps as WebP, and
 * turns downloaded page and ad data into a flat list of EditionData rows. Each lookup method
 * builds a folder path from filesDir, takes the file name from the last segment of a URL held in
 * an EditionData field, and returns an absolute path only if that file exists. buildPaperList
 * stores each page URL in EditionData.language, which is the field findPaperFilePath and
 * findThumbnailPath read back. renderPdfFirstPage gets its file through openPdfDescriptor.
 */
package com.sydeza.paperboy.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Log
import com.google.gson.Gson
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.HomeAds
import com.sydeza.paperboy.model.ImageInfo
import com.sydeza.paperboy.model.PageNoComparator
import com.sydeza.paperboy.model.PaperPage
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds no fields, so separate instances and repeated calls don't affect each other.
 */
class PaperFileHelper {

    /**
     * Looks in filesDir/newsstand/papers/<editionData.name>/<paperName> for the image named after
     * the page PDF, trying .jpg before .webp, and returns null when neither exists. A null
     * context, name or paperName does not stop the lookup, because Kotlin's toString and string
     * templates turn null into the text "null" inside the path.
     */
    fun findThumbnailPath(
        context: Context?,
        paperName: String?,
        editionData: EditionData?
    ): String? {
        var fileTargetPath = context?.filesDir.toString()
        try {
            fileTargetPath =
                fileTargetPath + "/newsstand/papers/" + editionData?.name + "/" + paperName
            val paperFile = File(fileTargetPath.toString())
            val pageUrl = editionData?.language
            // Keeps the text after the last '/', so "http://h/pages/3.pdf" gives "3.pdf". With no '/',
            // lastIndexOf returns -1, so the whole string is used.
            val paperFileName =
                if (pageUrl != null) pageUrl.substring(pageUrl.lastIndexOf('/') + 1) else null
            // When language is null, paperFileName is null, so the File constructor throws
            // NullPointerException and the catch block turns it into a null result. For "3.pdf"
            // this checks 3.jpg and then 3.webp.
            val imageTarget = File(paperFile, paperFileName?.replace(".pdf", ".jpg"))
            val imageTargetWebp = File(paperFile, paperFileName?.replace(".pdf", ".webp"))
            if (imageTarget.exists()) {
                return imageTarget.absolutePath
            } else if (imageTargetWebp.exists()) {
                return imageTargetWebp.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Performs the same jpg-then-webp lookup for ad pages. The folder is filesDir,
     * AppConstants.fullPageAdsPath and editionData.tag joined with no separator added, and the
     * file name comes from editionData.extra rather than language.
     */
    fun findThumbnailPathInBase(context: Context?, editionData: EditionData?): String? {
        var fileTargetPath = context?.filesDir.toString()
        try {
            fileTargetPath =
                fileTargetPath + "" + AppConstants.fullPageAdsPath + "" + editionData?.tag
            val paperFile = File(fileTargetPath)
            val pageUrl = editionData?.extra
            val paperFileName =
                if (pageUrl != null) pageUrl.substring(pageUrl.lastIndexOf('/') + 1) else null
            val imageTarget = File(paperFile, paperFileName?.replace(".pdf", ".jpg"))
            val imageTargetWebp = File(paperFile, paperFileName?.replace(".pdf", ".webp"))
            if (imageTarget.exists()) {
                return imageTarget.absolutePath
            } else if (imageTargetWebp.exists()) {
                return imageTargetWebp.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns the page PDF itself, whose name is the last segment of editionData.language, from
     * the same papers folder that findThumbnailPath searches. It returns null if the file is
     * absent, or if language is null and the File constructor throws.
     */
    fun findPaperFilePath(
        context: Context?,
        paperName: String?,
        editionData: EditionData?
    ): String? {
        var fileTargetPath = context?.filesDir.toString()
        try {
            fileTargetPath =
                fileTargetPath + "/newsstand/papers/" + editionData?.name + "/" + paperName
            val paperFile = File(fileTargetPath.toString())
            val pageUrl = editionData?.language
            val paperFileName =
                if (pageUrl != null) pageUrl.substring(pageUrl.lastIndexOf('/') + 1) else null
            val pageFile = File(paperFile, paperFileName)
            if (pageFile.exists()) {
                return pageFile.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns the ad PDF named by the last segment of editionData.extra inside the fullPageAdsPath
     * plus tag folder, or null.
     */
    fun findPaperFilePathInBase(context: Context?, editionData: EditionData?): String? {
        var fileTargetPath = context?.filesDir.toString()
        try {
            fileTargetPath =
                fileTargetPath + "" + AppConstants.fullPageAdsPath + "" + editionData?.tag
            val paperFile = File(fileTargetPath)
            val pageUrl = editionData?.extra
            val paperFileName =
                if (pageUrl != null) pageUrl.substring(pageUrl.lastIndexOf('/') + 1) else null
            val pageFile = File(paperFile, paperFileName)
            if (pageFile.exists()) {
                return pageFile.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Writes the bitmap to mediaFile as lossy WebP. A null file only logs a message, and any write
     * error is printed and swallowed, so callers get no signal of failure.
     */
    fun saveBitmapAsWebp(bitmap: Bitmap?, mediaFile: File?) {
        if (mediaFile == null) {
            Log.d(
                "Error",
                "Error creating media file, check storage permissions: "
            )
            return
        }

        try {
            // Opening the stream creates the file or empties an existing one before any data is
            // written.
            val fos = FileOutputStream(mediaFile)
            // Quality 50 lies on Bitmap.compress's 0 to 100 scale.
            bitmap?.compress(Bitmap.CompressFormat.WEBP, 50, fos)
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the PDF with Pdfium and draws page 0 into a new bitmap sized to fit the display with
     * its aspect ratio kept. The width and height stored in ImageInfo are the page size in PDF
     * points, not the bitmap's pixel size.
     */
    fun renderPdfFirstPage(mContext: Context, pdfFilePath: String): ImageInfo? {
        var pdfToBitmap: ImageInfo? = null
        // The descriptor is null when the file cannot be opened.
        val fileDescriptor = openPdfDescriptor(pdfFilePath)
        val pdfiumCore = PdfiumCore(mContext)
        var pdfDocument: PdfDocument? = null
        try {
            pdfDocument = pdfiumCore.newDocument(fileDescriptor)
            // If newDocument throws, the result stays null. A failure after this line returns a
            // partly filled ImageInfo. Only IOException is caught; any other exception propagates
            // to the caller, after the document is closed.
            pdfToBitmap = ImageInfo()
            // Page 0 must be opened before its size is read or it is rendered.
            pdfiumCore.openPage(pdfDocument, 0)
            val width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
            val height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)

            // The smaller ratio lets the whole page fit the screen. Example: a 600x800 point page
            // on a 1080x1920 screen gives ratios 1.8 and 2.4, so the scale is 1.8 and the bitmap
            // is 1080x1440.
            val scale = Math.min(
                mContext.resources.displayMetrics.widthPixels / width.toFloat(),
                mContext.resources.displayMetrics.heightPixels / height.toFloat()
            )
            pdfToBitmap.width = width
            pdfToBitmap.height = height
            // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
            // RGB_565 - little worse quality, twice less memory usage
            pdfToBitmap.bitmap = Bitmap.createBitmap(
                Math.round(width * scale),
                Math.round(height * scale), Bitmap.Config.ARGB_8888
            )
            // The arguments are page 0, start offset (0, 0), and a draw size equal to the bitmap
            // size, so the page fills the bitmap. The final true also draws annotations.
            pdfiumCore.renderPageBitmap(
                pdfDocument, pdfToBitmap.bitmap, 0, 0, 0,
                Math.round(width * scale), Math.round(height * scale), true
            )
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            // The native document is released whether rendering succeeds or throws.
            if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument)
        }
        return pdfToBitmap
    }

    /**
     * Opens the file read-only and returns null if it does not exist. The caller owns the returned
     * descriptor.
     */
    fun openPdfDescriptor(path: String): ParcelFileDescriptor? {
        var fd: ParcelFileDescriptor? = null
        try {
            fd = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return fd
    }

    /**
     * Converts pages into EditionData rows: rank is the page number, name is mPaperId, language is
     * the page URL, and date and time come from mLastUpdated. When homeAds is given, each page can
     * also get one ad row, either a matching paid ad or a random app banner. A null or empty list
     * yields an empty result. Neither a non-numeric pageNo or reference number nor a non-numeric
     * mLastUpdated is caught here; each throws NumberFormatException.
     */
    fun buildPaperList(
        mContext: Context,
        list: List<PaperPage>?,
        homeAds: HomeAds?,
        mPaperId: String,
        mLastUpdated: String
    ): List<EditionData> {
        val appUtils = AppUtils(mContext)
        val paperList = ArrayList<PaperPage>()
        val adList = ArrayList<PaperPage>()
        val paperObjEntityList = ArrayList<EditionData>()
        val adObjEntityList = ArrayList<EditionData>()
        if (list != null && list.isNotEmpty()) {
            if (homeAds != null) {
                for (page in 0 until list.size) {
                    // List of All Entry data
                    paperList.add(list[page])
                    // Each page gets a fresh entity, which is added to adList at most once, as
                    // either an ad or a banner.
                    val pageEntity = PaperPage()
                    var isBannerUsed = false
                    if (homeAds.ads != null && homeAds.ads!!.size > 0) {
                        // The first ad whose reference number parses to the page's number wins, so
                        // pageNo "03" matches referenceNumber "3". A null reference number makes
                        // parseInt throw.
                        for (ad in 0 until homeAds.ads!!.size) {
                            // If an advertisement exists for this entry,
                            // add it to the ad list

                            if (Integer.parseInt(list[page].pageNo) ==
                                Integer.parseInt(homeAds.ads?.get(ad)?.paymentReference?.referenceNumber)
                            ) {
                                isBannerUsed = true;
                                // The ad's reference number equals this page's number, so the ad
                                // row later gets the same rank as its page.
                                pageEntity.pageNo = homeAds.ads?.get(ad)?.paymentReference?.referenceNumber
                                pageEntity.addUrl = homeAds.ads?.get(ad)?.bannerLink?.urls?.mobile
                                pageEntity.newspaperId = list[0].newspaperId
                                pageEntity.id = homeAds.ads?.get(ad)?.id
                                // cachedPath carries the ad's target URL, which ends up in the ad
                                // row's sortOrder.
                                pageEntity.cachedPath =
                                    homeAds.ads?.get(ad)?.bannerLink?.targetUrl
                                pageEntity.adOrBanner = "AD";
                                adList.add(pageEntity)

                                break;
                            }
                        }
                    }

                    // A page with no matching ad gets a banner only if banners exist. Otherwise it
                    // gets no ad row.
                    if (!isBannerUsed && homeAds.appBanners != null && homeAds.appBanners!!.size > 0) {
                        // The returned value is used directly as an index, so it must lie in 0
                        // until the banner count.
                        val lastBanner = appUtils.randomInRange(0, homeAds.appBanners!!.size)
                        pageEntity.pageNo = list[page].pageNo
                        pageEntity.addUrl = homeAds.appBanners?.get(lastBanner)?.urls?.mobile
                        pageEntity.newspaperId = list[0].newspaperId
                        pageEntity.id = homeAds.appBanners?.get(lastBanner)?.id
                        pageEntity.adOrBanner = "BANNER";
                        pageEntity.cachedPath =
                            homeAds.appBanners?.get(lastBanner)?.targetUrl
                        adList.add(pageEntity)
                    }
                }


                if (paperList.size > 0) {


                    for (page in 0 until paperList.size) {
                        val paperObjEntity = EditionData()
                        paperObjEntity.rank = Integer.parseInt(paperList[page].pageNo)
                        paperObjEntity.name = mPaperId
                        paperObjEntity.slug = ""
                        // A null newspaperId is stored as the text "null".
                        paperObjEntity.thumbnail =
                            paperList[page].newspaperId.toString()

                        paperObjEntity.zip = ""
                        // Date and time both receive the same editionFolderName value.
                        paperObjEntity.date =
                            appUtils.editionFolderName(mLastUpdated.toLong())
                        paperObjEntity.time =
                            appUtils.editionFolderName(mLastUpdated.toLong())

                        // Stores the page URL whose last segment findPaperFilePath and
                        // findThumbnailPath use as the file name.
                        if (paperList[page].pageUrl != null && paperList[page].pageUrl!!.isNotEmpty()) {
                            paperObjEntity.language = paperList[page].pageUrl!!
                        } else {
                            paperObjEntity.language = ""
                        }

                        paperObjEntityList.add(paperObjEntity)
                    }
                }

                if (adList.size > 0) {


                    // In an ad row, country holds "AD" or "BANNER", phone holds the mobile image
                    // URL, region holds the id and sortOrder holds the target URL.
                    for (page in 0 until adList.size) {
                        val paperObjEntity = EditionData()
                        paperObjEntity.rank = Integer.parseInt(adList[page].pageNo)
                        paperObjEntity.name = mPaperId
                        paperObjEntity.zip = ""
                        paperObjEntity.time =
                            appUtils.editionFolderName(mLastUpdated.toLong())
                        paperObjEntity.date =
                            appUtils.editionFolderName(mLastUpdated.toLong())
                        paperObjEntity.thumbnail = list[0].newspaperId.toString()
                        paperObjEntity.country = adList[page].adOrBanner


                        if (adList[page].addUrl != null && adList[page].addUrl!!.isNotEmpty()) {
                            paperObjEntity.phone = adList[page].addUrl!!
                            paperObjEntity.region = adList[page].id.toString()
                            paperObjEntity.sortOrder = adList[page].cachedPath.toString()
                        } else {
                            paperObjEntity.phone = ""
                        }


                        adObjEntityList.add(paperObjEntity)
                    }
                }
            } else {
                // Without homeAds, every page becomes a row and no ad rows are made.
                paperList.addAll(list)

                if (paperList.size > 0) {

                    for (page in 0 until paperList.size) {

                        val paperObjEntity = EditionData()
                        paperObjEntity.rank = Integer.parseInt(paperList[page].pageNo)
                        paperObjEntity.name = mPaperId
                        paperObjEntity.slug = ""
                        paperObjEntity.zip = ""

                        paperObjEntity.thumbnail =
                            paperList[page].newspaperId.toString()
                        paperObjEntity.time =
                            appUtils.editionFolderName(mLastUpdated.toLong())
                        paperObjEntity.date =
                            appUtils.editionFolderName(mLastUpdated.toLong())

                        if (paperList[page].pageUrl != null && paperList[page].pageUrl!!.isNotEmpty()) {
                            paperObjEntity.language = paperList[page].pageUrl!!
                        } else {
                            paperObjEntity.language = ""
                        }

                        paperObjEntityList.add(paperObjEntity)
                    }
                }
            }
        }
        val mergePaperAdList = ArrayList<EditionData>()
        if (paperObjEntityList.size > 0) {
            // Both lists are sorted by page number with the same comparator.
            paperObjEntityList.sortWith(PageNoComparator())
            Log.d("paperObjEntityList", "==" + Gson().toJson(paperObjEntityList));
        }
        if (adObjEntityList.size > 0) {
            adObjEntityList.sortWith(PageNoComparator())
            Log.d("adObjEntityList", "==" + Gson().toJson(adObjEntityList));
        }


        // Interleave each paper page with the ads or banners of its page number
        if (paperObjEntityList.size > 0 && adObjEntityList.size > 0) {
            // Pages stay in sorted order, and each page is followed by the ad entries of its page
            // number. Ad entries whose page number matches no page are dropped.
            for (index in 0 until paperObjEntityList.size) {

                if (paperObjEntityList.get(index) != null) {
                    mergePaperAdList.add(paperObjEntityList.get(index))
                }

                // The filter scans the whole ad list for each page. Example: page ranks 1, 2 and 3
                // with one ad of rank 2 give 1, 2, ad, 3. If two pages share a rank, that rank's
                // ads are added after each of them.
                mergePaperAdList.addAll(adObjEntityList.filter { it.rank == paperObjEntityList.get(index).rank })

            }

        } else if (paperObjEntityList.size > 0) {

            // With no ad rows, the result is just the sorted page rows.
            for (index in 0 until paperObjEntityList.size) {

                if (paperObjEntityList.get(index) != null) {
                    mergePaperAdList.add(paperObjEntityList.get(index))
                }

            }
        }
        // Empty when the input list was null or empty.
        return mergePaperAdList
    }
}
