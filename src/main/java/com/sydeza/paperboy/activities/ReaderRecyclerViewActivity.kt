/*
 * Before showing anything, it requires a login and, on newer Android versions, records the paper
 * as a launcher shortcut. If the device is online and a stored page file is missing, it fetches
 * the paper's pages (code8) and then its ads (code30). It then rebuilds the paper's rows in the
 * database, downloads the missing files on a four-thread pool and shows the pages once the pool is
 * done. Otherwise it shows whatever is already stored. The reader and the page strip both draw
 * from one list of image paths built by showPages.
 */
package com.sydeza.paperboy.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.android.volley.VolleyError
import com.github.barteksc.pdfviewer.a.c
import com.github.barteksc.pdfviewer.a.g
import com.google.gson.Gson
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.PageDownloadTask
import com.sydeza.paperboy.api.PaperDownloadTask
import com.sydeza.paperboy.callbacks.JsonCallback
import com.sydeza.paperboy.customui.ReaderRecyclerView
import com.sydeza.paperboy.database.DatabaseSchema.PapersColumns
import com.sydeza.paperboy.database.DatabaseSchema.SqlSyntax
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.EditionData
import com.sydeza.paperboy.model.HomeAds
import com.sydeza.paperboy.model.PageNoComparator
import com.sydeza.paperboy.model.PaperPage
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PaperFileHelper
import com.sydeza.paperboy.utils.PaperShortcutHelper
import com.sydeza.paperboy.utils.PreCachingLayoutManager
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UrlBuilder
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Shows the pages of one edition of a paper in page order, each full-page ad at its page number.
 * Pages that are not on the device are fetched and downloaded first. The bottom sheet holds the same
 * pages small; a tap there scrolls the reader to that page.
 */
class ReaderRecyclerViewActivity : AppCompatActivity(), JsonCallback {

    private val pdfUtils = PaperFileHelper()
    private lateinit var fileHelper: AppUtils
    private lateinit var rvReader: ReaderRecyclerView
    private lateinit var rvPages: RecyclerView
    private var paperId: String? = null
    /**
     * The edition's timestamp from the intent; as a number it names the edition folder in which
     * page files are looked up.
     */
    private var lastUpdated: String? = null
    /**
     * Set from the code8 answer and used when the code30 answer rebuilds the rows.
     */
    private var pageList: List<PaperPage>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader)
        fileHelper = AppUtils(this)
        paperId = intent.getStringExtra(AppConstants.ExtraKeys.paperIdExtra)
        lastUpdated = intent.getStringExtra(AppConstants.ExtraKeys.lastUpdatedExtra)
        // A logged-out user is sent to Login with the reader as source, and this screen finishes
        // before any view is set up.
        if (!PrefsUtil.getBoolean2(this, PrefKeys.loggedInKey)) {
            startActivity(Intent(this, LoginActivity::class.java).putExtra(AppConstants.ExtraKeys.activityExtra, getString(R.string.reader_screen)))
            finish()
            return
        }
        // A paper read gets (or keeps) its launcher shortcut, most used first
        val paper = ChannelItem().apply { id = paperId; name = intent.getStringExtra(AppConstants.ExtraKeys.paperNameExtra) ?: paperId; imageUrl = intent.getStringExtra(AppConstants.ExtraKeys.imageUrlExtra); lastUploaded = lastUpdated }
        // Launcher shortcuts exist only from API 25 (N_MR1), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) PaperShortcutHelper(this).run { setPaper(paper); addShortcut() }

        val decorView = window.decorView
        // Immersive full screen hides both the status and navigation bars; the listener gets the
        // same flags for when the system UI changes.
        val fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        decorView.systemUiVisibility = fullScreen
        decorView.setOnSystemUiVisibilityChangeListener(ReaderViewSystemUiListener(decorView, fullScreen))

        rvReader = findViewById(R.id.rvReader)
        rvReader.layoutManager = PreCachingLayoutManager(this)
        rvPages = findViewById(R.id.rvPages)
        rvPages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The page strip itself is the bottom sheet.
        val behavior = BottomSheetBehavior.from(rvPages)
        behavior.setBottomSheetCallback(ReaderViewSheetExpander(behavior))

        val stored = storedPages()
        // It fetches only when online and either nothing is stored or at least one stored page has
        // no file in the edition folder; offline, showPages shows just the pages whose images are
        // found.
        if (fileHelper.isNetworkConnected() && (stored.isEmpty() || stored.any { pdfUtils.findPaperFilePath(this, editionFolder(), it) == null })) {
            ApiClient().fetchPaperById(this, paperId.toString(), UrlBuilder(this).buildPaperUrl(paperId), this)
        } else {
            showPages()
        }
    }

    /** The folder of this edition's files, as PageDownloadTask names it. */
    private fun editionFolder() = fileHelper.editionFolderName(lastUpdated!!.toLong())

    /** The stored page rows of the paper; rows of inline ads and banners have no page URL. */
    private fun storedPages(): List<EditionData> =
            PaperDatabase.instance.queryPapers(this, null, PapersColumns.paperIdColumn + SqlSyntax.equalsPlaceholder, arrayOf(paperId.toString()), null)
                    ?.filter { it.language.isNotEmpty() } ?: listOf()

    override fun onResponse(response: JSONObject, statusCode: Int, type: String) {
        val gson = Gson()
        if (statusCode == ApiKeys.code8) {
            // pageList is null if the data array is missing; the ads request follows with the type
            // this answer came with.
            pageList = gson.fromJson(response.optJSONArray(ApiKeys.data)?.toString(), ReaderPageListTypeToken().type)
            ApiClient().fetchPaperAds(this, type, UrlBuilder(this).buildAdsUrl(type), ApiKeys.code30, this)
        } else if (statusCode == ApiKeys.code30) {
            val homeAds = HomeAds()
            homeAds.ads = gson.fromJson(response.optJSONArray(ApiKeys.ads)?.toString(), AdItemListTypeToken().type)
            homeAds.appBanners = gson.fromJson(response.optJSONArray(ApiKeys.appBanners)?.toString(), AppBannerListTypeToken().type)
            homeAds.fullPage = gson.fromJson(response.optJSONObject(ApiKeys.fullPage)?.toString(), ReaderDataTypeToken().type)
            // Only full-page banners with a page URL are stored as ads.
            homeAds.fullPage?.fullPageBanners?.filter { it.urls?.page != null }?.forEach {
                PaperDatabase.instance.saveFullPageAd(this, homeAds.fullPage, it, paperId)
            }
            // The paper's old rows are deleted before the rebuilt ones are saved, so earlier rows
            // of this paper are replaced, not added to.
            PaperDatabase.instance.deletePaperById(this, paperId!!)
            for (edition in pdfUtils.buildPaperList(this, pageList, homeAds, paperId!!, lastUpdated!!)) {
                PaperDatabase.instance.savePaperRecord(this, edition)
            }
            // This runs after the rows are saved, because it reads the pages to download back from
            // the database.
            downloadPages()
        }
    }

    override fun onFailure(error: VolleyError) {
        // A failure of either request falls back to the pages already stored.
        showPages()
    }

    /** Downloads the missing page and full-page ad files, then shows the pages. */
    private fun downloadPages() {
        // Four downloads run at a time, and pages and full-page ads share the pool.
        val pool = Executors.newFixedThreadPool(4)
        for (page in storedPages()) {
            if (pdfUtils.findPaperFilePath(this, editionFolder(), page) == null) {
                // The row's language value is the task's input; the page's rank, the paper id and
                // the edition timestamp go to the task as well.
                PageDownloadTask(this, page, page.rank!!, paperId!!, lastUpdated).executeOnExecutor(pool, page.language)
            }
        }
        for (ad in PaperDatabase.instance.getFullPageAds(this, paperId) ?: listOf<EditionData>()) {
            if (pdfUtils.findPaperFilePathInBase(this, ad) == null) {
                PaperDownloadTask(this, ad).executeOnExecutor(pool, ad.extra)
            }
        }
        // shutdown lets the queued tasks finish but accepts no new ones; the helper thread then
        // waits up to 10 minutes for them.
        pool.shutdown()
        Thread {
            pool.awaitTermination(10, TimeUnit.MINUTES)
            // The pages are shown once every download ends or the 10 minutes run out, whichever
            // comes first; files still missing are skipped.
            runOnUiThread { showPages() }
        }.start()
    }

    /** The images of the pages on the device in page order, each full-page ad put in as its page number says. */
    private fun showPages() {
        // Pages with no thumbnail file are dropped, so the list holds only images on the device.
        val images = ArrayList(storedPages().sortedWith(PageNoComparator()).mapNotNull { pdfUtils.findThumbnailPath(this, editionFolder(), it) })
        for (ad in PaperDatabase.instance.getFullPageAds(this, paperId)?.sorted() ?: listOf<EditionData>()) {
            // An ad goes in at index sequence minus 1, held within the list: with 8 pages,
            // sequence 3 lands at index 2, sequence 20 at the end (index 8) and sequence 0 at the
            // start. Each insert shifts later images by one.
            pdfUtils.findThumbnailPathInBase(this, ad)?.let { images.add((ad.sequence - 1).coerceIn(0, images.size), it) }
        }
        // Both adapters share one image list, so a position in the strip is the same position in
        // the reader.
        rvReader.adapter = PageAdapter(images, ReaderViewNoOpListener, ReaderViewBooleanListener())
        rvPages.adapter = PageAdapter(images, c { rvReader.scrollToPosition(it) }, ReaderViewBooleanListener())
    }

    /** One image per page, across the reader or along the sheet's strip; a tap hands its position to onPage. */
    private class PageAdapter(private val images: List<String>, private val onPage: c, private val onLoad: g) : RecyclerView.Adapter<PageAdapter.PageHolder>() {

        class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val image = ImageView(parent.context)
            image.adjustViewBounds = true
            /**
             * The layout follows the parent's scroll direction: the horizontal strip gets
             * full-height images of natural width, and the vertical reader gets full-width images
             * of natural height, with adjustViewBounds keeping each page's proportions.
             */
            val along = (parent as RecyclerView).layoutManager!!.canScrollHorizontally()
            image.layoutParams = RecyclerView.LayoutParams(if (along) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                    if (along) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            return PageHolder(image)
        }

        override fun getItemCount() = images.size

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // decodeFile gives null for a missing or unreadable file, which leaves the view empty.
            val bitmap = BitmapFactory.decodeFile(images[position])
            holder.image.setImageBitmap(bitmap)
            onLoad.a(bitmap != null)
            // holder.adapterPosition is read when the image is tapped, not when it is bound.
            holder.image.setOnClickListener { onPage.a(holder.adapterPosition) }
        }
    }
}
