/*
 * Downloads a full-page ad PDF for an edition in the background, publishes percentage progress,
 * renders its first page to a WebP preview and stores the rendered result. onPreExecute creates
 * filesDir + AppConstants.fullPageAdsPath + tag on the main thread. doInBackground streams the
 * first URL there, but only when the entity's extra field is non-empty; otherwise it discards the
 * response. onPostExecute then passes any non-null ImageInfo to PaperDatabase.updateFullPageAd.
 * Failures show an internet alert toast on the main looper.
 */
package com.sydeza.paperboy.api

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.sydeza.paperboy.R
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.ImageInfo
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PaperFileHelper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class PaperDownloadTask(mContext: Context, pbPaperObjEntityAds: EditionData) : AsyncTask<String, String, ImageInfo?>() {
    val context: Context = mContext
    private val paperEntity: EditionData
    lateinit var internalPath: File
    private lateinit var paperDir: File
    private lateinit var downloadedFile: File  // Downloaded PDF
    private lateinit var previewFile: File      // WebP preview saved alongside PDF
    private val pdfLoader: PaperFileHelper
    private val fileHelper: AppUtils

    init {
        paperEntity = pbPaperObjEntityAds
        pdfLoader = PaperFileHelper()
        fileHelper = AppUtils(context)
    }

    override fun doInBackground(vararg p0: String?): ImageInfo? {
        return downloadPaper(*p0)
    }

    /**
     * Runs on the main thread after doInBackground, so the database update happens there.
     */
    override fun onPostExecute(result: ImageInfo?)
    {
        super.onPostExecute(result)
        saveToDatabase(result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        internalPath = File(context.filesDir, AppConstants.fullPageAdsPath + paperEntity.tag)
        paperDir = File(internalPath.toString())
        // The folder is only created when it is missing and resolves inside filesDir. Otherwise
        // the check at 365 rejects the download.
        if (!paperDir.exists() && isWithin(context.filesDir, paperDir)) {
            fileHelper.deleteFolderRecursively(internalPath)
            paperDir.mkdirs()
        }
    }


    protected fun downloadPaper(vararg f_url: String?): ImageInfo? {
        var result: ImageInfo? = null
        try {
            Log.d("download method backg: ", f_url[0]!!)
            val urlString = f_url[0]!!.replace(" ".toRegex(), "%20")
            val url = URL(urlString)
            val conection = url.openConnection()
            // connect runs before contentLength is read, so the headers are available.
            conection.connect()

            val fileLength = conection.contentLength
            val input = conection.getInputStream()
            val fileName = urlString.substring(urlString.lastIndexOf('/') + 1)

            // Only a non-empty extra means a PDF is saved. Otherwise the stream is closed unread
            // and result stays null, so onPostExecute writes nothing.
            if (!paperEntity.extra.isNullOrEmpty()) {
                // Download PDF
                downloadedFile = File(paperDir, fileName)
                previewFile = File(paperDir, fileName.replace(".pdf", ".webp"))
                // Re-checks the folder and both file names, because the name comes from the URL
                // and could contain "..".
                if (!isWithin(context.filesDir, paperDir) || !isWithin(paperDir, downloadedFile) || !isWithin(paperDir, previewFile)) {
                    input.close()
                    throw IOException("Invalid file path: $fileName")
                }
                val output = FileOutputStream(downloadedFile, false)
                val writer = BufferedOutputStream(output)
                try {
                    val buf = ByteArray(4096)
                    var total: Long = 0
                    var read = input.read(buf)
                    while (read != -1) {
                        total += read
                        // total is a Long, so total * 100 does not overflow on large files. For
                        // example, 2048 of 4096 bytes publishes "50". Without a known length
                        // (-1, as for a chunked reply) no progress is published.
                        if (fileLength > 0) publishProgress("" + ((total * 100) / fileLength).toInt())
                        writer.write(buf, 0, read)
                        read = input.read(buf)
                    }
                    writer.flush()
                } finally {
                    // The nested finally closes the input even when closing the writer throws.
                    try {
                        writer.close()
                    } finally {
                        input.close()
                    }
                }
            } else {
                input.close()
            }

            // Render PDF first page to WebP for preview
            if (!paperEntity.extra.isNullOrEmpty()) {
                // downloadedFile and previewFile are lateinit and are only assigned under this
                // same condition, so the repeated test keeps them initialized here.
                result = pdfLoader.renderPdfFirstPage(context, downloadedFile.absolutePath)
                pdfLoader.saveBitmapAsWebp(result?.bitmap, previewFile)
            }
            // Reached only after the download and render finish without an exception.
            com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
            return result
        } catch (e: Exception) {
            // Toast must be shown on the main thread, so it is posted to a Handler on the main
            // looper. Any exception, including a rejected path, shows the same alert.
            Handler(context.getMainLooper()).post(Runnable {
                Toast.makeText(context, context.resources.getString(R.string.internet_alert), Toast.LENGTH_SHORT).show()
            })
            e.printStackTrace()
            // If the failure came after rendering, while saving the WebP or stopping sampling,
            // result is already set and still reaches the database.
            return result
        }
    }


    /**
     * Uses the same canonical-path rule as in PageDownloadTask: the file must resolve strictly
     * below base, and an unresolvable path counts as outside.
     */
    private fun isWithin(base: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * A null result means nothing was rendered, so no row is written. Database errors are printed,
     * not rethrown.
     */
    protected fun saveToDatabase(result: ImageInfo?) {
        if (result != null) {
            try {
                PaperDatabase.getInstance().updateFullPageAd(context, paperEntity, result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
