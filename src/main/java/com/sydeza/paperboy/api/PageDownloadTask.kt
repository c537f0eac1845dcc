/*
 * Downloads one page file of a paper in the background and records it in the local paper database.
 * onPreExecute runs first on the main thread and picks a folder under
 * filesDir/newsstand/papers/<name>, named after the edition or after today. When that folder is
 * new, it clears the paper's older folders and creates it. doInBackground streams the first URL
 * into that folder. The file is a PDF with a WebP preview when the paper has a language, and a
 * plain WebP otherwise. It then stores the paths through PaperDatabase. The task's result is
 * always null; its output is the files and the database row.
 */
package com.sydeza.paperboy.api

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.ImageInfo
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PaperFileHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL

class PageDownloadTask(mContext: Context, private val paperEntity: EditionData, private val pageNumber: Int, private val paperId: String, private val editionId: String?) : AsyncTask<String, Void, ArrayList<String>?>() {
    private val context: Context = mContext
    private var pdfFile: File? = null
    private var webpFile: File? = null
    private lateinit var rootDir: File
    private lateinit var targetDir: File
    private val pdfLoader: PaperFileHelper
    private val fileHelper: AppUtils

    init {
        pdfLoader = PaperFileHelper()
        fileHelper = AppUtils(context)

    }

    /**
     * Depends on rootDir and targetDir from onPreExecute, so the task must be started with
     * execute() rather than by calling this directly.
     */
    override fun doInBackground(vararg f_url: String?): ArrayList<String>? {
        return downloadFile(*f_url)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        rootDir = File(context.filesDir, "/newsstand/papers/" + paperEntity.name)
        if (editionId != null) {
            // toLong throws NumberFormatException for a non-numeric editionId, and that happens
            // here on the main thread.
            targetDir = File(rootDir.toString() + "/" + fileHelper.editionFolderName(editionId.toLong()))
        } else {
            targetDir = File(rootDir.toString() + "/" + fileHelper.todayString)
        }
        // A missing target folder means a new edition. Deleting rootDir first removes every
        // earlier edition folder of this paper, and this is only done when rootDir resolves inside
        // the papers directory.
        if (!targetDir.exists() && isWithin(File(context.filesDir, "/newsstand/papers"), rootDir)) {
            fileHelper.deleteFolderRecursively(rootDir)
            targetDir.mkdirs()
        }
    }


    protected fun downloadFile(vararg f_url: String?): ArrayList<String>? {
        try {
            // Only the first URL is used. Spaces become %20 and no other character is escaped. A
            // null argument fails at !! and is rethrown below.
            val urlString = f_url[0]!!.replace(" ".toRegex(), "%20")
            val url = URL(urlString)
            Log.d("BG downloading: ", urlString)
            val connection = url.openConnection()
            connection.connect()
            val input = connection.getInputStream()
            // Takes the text after the last "/", so ".../p1.pdf" gives "p1.pdf"; any query string
            // stays part of the name.
            val fileName = urlString.substring(urlString.lastIndexOf('/') + 1)
            // Checked again because onPreExecute skips creating folders when rootDir is outside.
            // The stream is closed before throwing so the connection is not left open.
            if (!isWithin(File(context.filesDir, "/newsstand/papers"), rootDir)) {
                input.close()
                throw IOException("Invalid paper path")
            }
            val output: OutputStream
            // With a language set the file is a PDF that gets a WebP preview; otherwise it is stored as WebP
            if (!paperEntity.language.isNullOrEmpty()) {
                pdfFile = File(targetDir, fileName)
                // replace changes every ".pdf" in the name, so "p1.pdf" gives "p1.webp".
                webpFile = File(targetDir, fileName.replace(".pdf", ".webp"))
                if (!isWithin(targetDir, pdfFile!!) || !isWithin(targetDir, webpFile!!)) {
                    input.close()
                    throw IOException("Invalid file path: $fileName")
                }
                // The false argument truncates any file left by an earlier download instead of
                // appending to it.
                output = FileOutputStream(pdfFile!!, false)
            } else {
                webpFile = File(targetDir, fileName)
                if (!isWithin(targetDir, webpFile!!)) {
                    input.close()
                    throw IOException("Invalid file path: $fileName")
                }
                output = FileOutputStream(webpFile!!, false)
            }

            try {
                val buf = ByteArray(4096)
                var read = input.read(buf)
                while (read != -1) {
                    output.write(buf, 0, read)
                    read = input.read(buf)
                }
            } finally {
                output.close()
                input.close()
            }
            // Reached only after the whole body has been copied.
            saveDownloadedPaper()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            // IOException and OutOfMemoryError are only printed and end with a null result. Any
            // other exception propagates out of doInBackground.
            throw e
        }
        return null
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator means "/x/papers2"
     * does not count as inside "/x/papers", and neither does the base itself. A path that cannot
     * be resolved counts as outside.
     */
    private fun isWithin(base: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun saveDownloadedPaper() {
        try {
            // Without a connection at this point, the downloaded file stays on disk but no preview
            // is rendered and nothing is stored.
            if (fileHelper.isNetworkConnected()) {
                var result: ImageInfo? = null
                if (!paperEntity.language.isNullOrEmpty()) {
                    // pdfFile is set whenever language is non-empty, because downloadFile chose
                    // the PDF branch on the same test.
                    result = pdfLoader.renderPdfFirstPage(context, pdfFile!!.absolutePath)
                    pdfLoader.saveBitmapAsWebp(result?.bitmap, webpFile)
                }

                // Missing files become empty strings. In the WebP-only branch pdfFile stays null,
                // so pdfPath is "".
                val webpPath = webpFile?.absolutePath ?: ""
                val pdfPath = pdfFile?.absolutePath ?: ""
                if (pdfPath.isNotEmpty() || webpPath.isNotEmpty()) {
                    if (!paperEntity.language.isNullOrEmpty()) {
                        PaperDatabase.getInstance().storePaperFile(context, pdfPath, paperEntity.language, webpPath, 100.0, paperEntity.name.toString(), result)
                    } else {
                        // phone!! throws when phone is null, and the catch below prints that
                        // instead of storing the ad.
                        PaperDatabase.getInstance().storeAdFile(context, "", paperEntity.phone!!, webpPath, 100.0, paperEntity.name.toString())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
