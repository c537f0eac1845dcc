/*
 * Refreshes one paper's stored editions in the background and starts downloads for anything
 * missing on disk. onStartJob reads the paper id from the job extras and requests its pages. The
 * code8 reply fills pageList and sends an ads request. The code30 reply fills paperInfo, syncs
 * full-page ads into PaperDatabase and calls finishPaper. finishPaper either patches changed rows
 * or rewrites the paper's editions, schedules full-page ad downloads one second later, and queues
 * page downloads for editions that lack a thumbnail or paper file.
 */
package com.sydeza.paperboy.services

import android.os.Build
import android.os.Handler
import android.util.Log
import com.android.volley.VolleyError
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.api.PageDownloadTask
import com.sydeza.paperboy.api.PaperDownloadTask
import com.sydeza.paperboy.callbacks.JsonCallback
import com.sydeza.paperboy.database.DatabaseSchema
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.AdItem
import com.sydeza.paperboy.model.AppBanner
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.FullPage
import com.sydeza.paperboy.model.HomeAds
import com.sydeza.paperboy.model.PaperPage
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PaperFileHelper
import com.sydeza.paperboy.utils.UrlBuilder
import java.io.File
import java.util.Arrays
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts both as the job and as the JsonCallback for its own requests, so every reply this job asks
 * for comes back through onResponse or onFailure.
 */
class DownloadingPapersJobService : JobService(), JsonCallback {

    private var fetcher: ApiClient? = null
    private var fileHelper: AppUtils? = null
    /**
     * Set in onStartJob, which runs before any request goes out, so replies always find it
     * initialised.
     */
    private lateinit var pdfUtils: PaperFileHelper
    /**
     * Filled from the extra stored under the lastUpdatedColumn key; downloadPages converts it with
     * toLong whenever it looks up edition folders.
     */
    private var userId: String? = null
    private var paperName: String? = null
    /**
     * Holds only the most recent foreground task; each call to downloadInForeground replaces it.
     */
    private var foregroundTask: PaperDownloadTask? = null
    private var pageTask: PageDownloadTask? = null

    /**
     * Set by the code8 reply and read by finishPaper and savePaper; stays null if that reply
     * carried no pages.
     */
    private var pageList: List<PaperPage>? = null
    /**
     * Set by the code30 reply; a fresh HomeAds is made for each such reply, so parts missing from
     * the reply stay unset.
     */
    private var paperInfo: HomeAds? = null

    /**
     * Resets the fields on each start, including the shared pendingTasks list. Returning false
     * tells the dispatcher the job itself is done, while the requests and downloads it sets off
     * carry on.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        //Init
        fetcher = ApiClient()
        fileHelper = AppUtils(this)
        pendingTasks = ArrayList<PageDownloadTask?>()
        pdfUtils = PaperFileHelper()

        try {
            if (jobParameters.extras != null) {
                paperName = jobParameters.extras!!.getString(DatabaseSchema.PapersColumns.paperNameColumn)
                // Stored in the companion, so each later job that has extras replaces it.
                currentPaperId = jobParameters.extras!!.getString(DatabaseSchema.PapersColumns.paperIdColumn)
                userId = jobParameters.extras!!.getString(DatabaseSchema.PapersColumns.lastUpdatedColumn)

                if (paperName == null) {
                    paperName = "E-Paper"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without extras, currentPaperId keeps the previous job's value, and a null id is sent as
        // the string "null" while buildPaperUrl omits the query.
        fetcher?.fetchPaperById(this, currentPaperId.toString(), buildPaperUrl(currentPaperId), this)

        return false
    }

    /**
     * For id 12 this yields newsPaperUrl followed by id=12&s_page=all&lim=all; for null only the
     * base URL comes back, with no parameters.
     */
    private fun buildPaperUrl(paperId: String?): String {
        val paperUrl = StringBuilder()
        paperUrl.append(ApiUrls.newsPaperUrl)
        if (paperId != null) {
            paperUrl.append("id=$paperId")
            paperUrl.append("&s_page=all&lim=all")
        }
        return paperUrl.toString()
    }

    /**
     * Dispatches on responseCode: the code8 reply carries the page list and the code30 reply the
     * ads. id is the paper id passed with the request, so both steps stay tied to that paper.
     */
    override fun onResponse(jsonObject: JSONObject, responseCode: Int, id: String) {
        try {
            val gson = GsonBuilder().create()
            if (responseCode == ApiKeys.getCode8()) {
                try {
                    val pageArray = jsonObject.getJSONArray(ApiKeys.getData())
                    if (pageArray != null && pageArray.length() > 0) {
                        // Gson maps the JSON array onto a PaperPage array, which is then wrapped
                        // as a fixed-size list.
                        val pages = gson.fromJson(pageArray.toString(), Array<PaperPage>::class.java!!)
                        pageList = Arrays.asList(*pages)

                        val urlBuilder = UrlBuilder(this)
                        // Chained here so the ads request only goes out after pages are stored; an
                        // empty page array ends the chain and finishPaper never runs.
                        fetcher!!.fetchPaperAds(this, id, urlBuilder.buildAdsUrl(id), ApiKeys.getCode30(), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (responseCode == ApiKeys.getCode30()) {
                try {
                    if (jsonObject.toString().length > 0) {
                        paperInfo = HomeAds()

                        val adsArray = jsonObject.optJSONArray(ApiKeys.getAds())
                        val appBannerArray = jsonObject.optJSONArray(ApiKeys.getAppBanners())
                        val fullPageInfo = jsonObject.optJSONObject(ApiKeys.getFullPage())

                        // Missing or empty arrays leave the list unset rather than empty.
                        if (adsArray != null && adsArray.length() > 0) {
                            val ads = gson.fromJson(adsArray.toString(), Array<AdItem>::class.java!!)
                            paperInfo!!.ads = Arrays.asList(*ads)
                        }

                        if (appBannerArray != null && appBannerArray.length() > 0) {
                            val appBanners = gson.fromJson(appBannerArray.toString(), Array<AppBanner>::class.java!!)
                            paperInfo!!.appBanners = Arrays.asList(*appBanners)
                        }

                        if (fullPageInfo != null) {
                            paperInfo?.fullPage = gson.fromJson<FullPage>(fullPageInfo.toString(), object : TypeToken<FullPage>() {

                            }.type)

                            if (paperInfo?.fullPage != null) {

                                if (paperInfo?.fullPage?.fullPageBanners != null && paperInfo?.fullPage?.fullPageBanners!!.size > 0) {

                                    // Stays true only if no banner has a page URL; in that case
                                    // every full-page ad for the paper is deleted instead of
                                    // saved.
                                    var hits = true

                                    // Posted to the main looper, so this database work runs as a
                                    // later message, not inside this call. finishPaper below can
                                    // therefore run before these ads are saved.
                                    Handler(mainLooper).post {

                                        //Check the url of every page to find any changes in url.
                                        PaperDatabase.instance.removeMissingFullPageAds(this@DownloadingPapersJobService, paperInfo?.fullPage?.id, id, paperInfo?.fullPage?.fullPageBanners)

                                        for (i in paperInfo?.fullPage?.fullPageBanners!!.indices) {

                                            val banner = paperInfo?.fullPage?.fullPageBanners!![i]
                                            if (banner.urls?.page != null) {
                                                hits = false

                                                // Saved once per banner that has a page URL; banners
                                                // without one are skipped.
                                                PaperDatabase.instance.saveFullPageAd(this@DownloadingPapersJobService, paperInfo?.fullPage, banner, id)
                                            }
                                        }

                                        if (hits) {
                                            //Remove all papers
                                            PaperDatabase.instance.deleteFullPageAds(this@DownloadingPapersJobService, id)
                                        }
                                    }

                                } else {
                                    //Remove all papers
                                    PaperDatabase.instance.deleteFullPageAds(this, id)
                                }
                            } else {
                                //Remove all papers
                                PaperDatabase.instance.deleteFullPageAds(this, id)
                            }
                        }
                    }

                    // Runs even when no full-page data arrived, so the editions are still rebuilt
                    // from pageList. id is the paper this reply is for; currentPaperId may already
                    // belong to a later job.
                    finishPaper(id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onFailure(volleyError: VolleyError) {

    }

    /**
     * Writes in one of three ways. With no stored editions it saves fresh ones. If the stored and
     * built lists match in size and share the first built edition's language, it only updates rows
     * by index. Otherwise it replaces the whole paper. Example: 3 stored and 3 built with a
     * matching language gives in-place updates; 3 stored and 4 built makes savePaper delete the 3
     * and write 4. If pageList is null while editions exist, nothing is written.
     */
    private fun finishPaper(paperId: String) {
        val papers = queryPapers(paperId)

        if (papers != null && papers.size != 0) {

            if (pageList != null) {
                if (pageList!!.size > 0 && papers.size > 0) {
                    //Build papers and update if found any changed urls
                    val editionList = pdfUtils.buildPaperList(this, pageList, paperInfo, paperId, userId.toString())
                    if (editionList.size == papers.size) {

                        // Only the first built edition's language is compared, against every
                        // stored edition.
                        val language = editionList[0].language

                        var hit = false
                        for (i in papers.indices) {
                            if (language != null && language.length > 0 && language.equals(papers.get(i).language, ignoreCase = true)) {
                                hit = true
                                break
                            }
                        }

                        if (hit) {

                            for (i in editionList.indices) {
                                // Pairs built and stored editions by index, so both lists must be
                                // in the same order; the equal-size check keeps papers[i] in
                                // range. Only rows whose country is Ad and whose non-empty phone
                                // differs from the stored one are updated.
                                if (editionList[i].country != null && editionList[i].country.equals("Ad", ignoreCase = true) && editionList[i].phone != null) {
                                    if (editionList[i].phone?.length!! > 0 && !editionList[i].phone.equals(papers.get(i).phone, ignoreCase = true)) {

                                        PaperDatabase.instance.updatePaperUrl(this, papers.get(i).rank, false, papers.get(i).phone!!, editionList[i])
                                    }
                                }
                            }
                        } else {
                            savePaper(paperId)
                        }

                    } else {

                        //Update whole paper
                        savePaper(paperId)
                    }
                }
            }
        } else {
            savePaper(paperId)
        }

        // Handler() uses the calling thread's looper. The full-page ad read therefore comes a
        // second later, after work already posted to that looper, such as the saves in onResponse
        // when both share it.
        Handler().postDelayed(Runnable {
            //Check if editions also need to be downloaded

            val edition = PaperDatabase.instance.getFullPageAds(this, paperId)
            if (edition != null && edition.size > 0) {
                for (i in edition.indices) {

                    downloadInForeground(edition[i])
                }
            }
        }, 1000)

        // Runs at once rather than inside the delayed block, so page downloads are queued before
        // any full-page download.
        downloadPages(paperId)
    }

    /**
     * Editions with a null extra are skipped. When offline nothing happens and no retry is
     * scheduled.
     */
    private fun downloadInForeground(editionInfo: EditionData) {
        val downloadLink: String
        downloadLink = editionInfo.extra ?: return


        if (fileHelper!!.isNetworkConnected()) {
            Log.d("downld foregd call : ", downloadLink)
            foregroundTask = PaperDownloadTask(this, editionInfo)
            // A new pool of five threads is created for each edition, and shut down once its task
            // is queued, so its threads end when the download does.
            val pool = Executors.newFixedThreadPool(5)

            // executeOnExecutor runs the task on the given pool; plain execute is used on older
            // releases and ignores the pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                foregroundTask!!.executeOnExecutor(pool, downloadLink)
            } else {
                foregroundTask!!.execute(downloadLink)
            }
            pool.shutdown()
        }

    }

    /**
     * Only the first edition's thumbnail decides whether the paper's folder under
     * filesDir/newsstand/papers is wiped. After that, every edition that is missing a thumbnail or
     * paper file and has a non-empty language gets a PageDownloadTask on a shared 20-thread pool,
     * with the loop index i passed in. Only OutOfMemoryError is caught here.
     */
    private fun downloadPages(paperId: String) {
        try {
            val editions = queryPapers(paperId)
            val paperDir = File(filesDir, "/newsstand/papers/$paperId")

            //find file, if not found delete folder
            val thumbnailPath = pdfUtils.findThumbnailPath(this, fileHelper?.editionFolderName(userId!!.toLong()), editions?.get(0))
            pdfUtils.findPaperFilePath(this, fileHelper?.editionFolderName(userId!!.toLong()), editions?.get(0))

            if (thumbnailPath == null || thumbnailPath.length <= 0) {
                fileHelper?.deleteFolderRecursively(paperDir)
            }


            if (editions != null && editions.size > 0) {

                val pool = Executors.newFixedThreadPool(20)

                for (i in editions.indices) {

                    val thumbnail = pdfUtils.findThumbnailPath(this, fileHelper?.editionFolderName(userId!!.toLong()), editions[i])
                    val paper = pdfUtils.findPaperFilePath(this, fileHelper?.editionFolderName(userId!!.toLong()), editions[i])

                    if (thumbnail == null || paper == null) {
                        if (editions[i].language != null && editions[i].language.length > 0) {

                            // Registers the language value with AppController once; the contains
                            // check keeps duplicates out.
                            if (!AppController.instance?.containsPaperPath(editions[i].language)!!) {
                                AppController.instance?.addPaperPath(editions[i].language)
                            }

                            pageTask = PageDownloadTask(this, editions[i], i, paperId, userId)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                pageTask?.executeOnExecutor(pool, editions[i].language)
                            } else {
                                pageTask?.execute(editions[i].language)
                            }

                            // Kept in the shared pendingTasks list, which onStartJob replaces on
                            // each start.
                            pendingTasks.add(pageTask)
                        }
                    }

                }
                // Queued tasks still run; the threads end when they are done.
                pool.shutdown()
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }

    /**
     * Exact match: for id "12" only the editions stored under "12", not those of "120" or "123".
     */
    private fun queryPapers(paperId: String): List<EditionData>? {
        // Bound to the single ? in the selection, so the id is matched as a value rather than
        // spliced into the SQL text.
        val selectionArgs = arrayOf(paperId)
        return PaperDatabase.instance.queryPapers(this, null, "paper_id=?", selectionArgs, null)
    }

    /**
     * Deletes every stored row for the paper before inserting, so the result replaces the old set
     * rather than adding to it. An empty list leaves the paper with no rows.
     */
    private fun savePapers(editionInfo: List<EditionData>, paperId: String) {
        //Prefilling editions info.
        PaperDatabase.instance.deletePaperById(this, paperId)

        for (i in editionInfo.indices) {

            PaperDatabase.instance.savePaperRecord(this, editionInfo!!.get(i))
        }
    }

    /**
     * Rebuilds the editions from the current pageList and paperInfo; finishPaper calls it whenever
     * it chooses a full rewrite.
     */
    private fun savePaper(paperId: String) {

        val editionList = pdfUtils.buildPaperList(this, pageList, paperInfo, paperId, userId.toString())
        savePapers(editionList, paperId)
    }

    /**
     * Returning true asks the dispatcher to reschedule the job if it is stopped early.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return true
    }

    companion object {

        /**
         * Public to read, private to write. Each onStartJob with extras overwrites it, so it
         * tracks the latest job, not necessarily the paper a given reply belongs to.
         */
        var currentPaperId: String? = null
            private set

        /**
         * Shared by all instances; reset in onStartJob and added to in downloadPages.
         */
        private var pendingTasks = ArrayList<PageDownloadTask?>()
    }
}
