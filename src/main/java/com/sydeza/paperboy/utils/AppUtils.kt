package com.sydeza.paperboy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import android.util.Patterns
import android.view.WindowManager
import android.widget.Toast

import com.android.volley.VolleyError
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.PushMessage
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.model.UserProfile
import com.sydeza.paperboy.api.ApiUrls
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.activities.SocialAppShareActivity

import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * The app's shared helpers.
 */
class AppUtils(private val context: Context? = null) {

    companion object {
        const val fontRegular = "fonts/Roboto-Regular.ttf"
        const val fontMedium = "fonts/Roboto-Medium.ttf"

        private const val papersFolder = "newsstand/papers"
        private const val magazinesFolder = "newsstand/magazines"
        private const val imagesFolder = "images/"

        /** The action a tap on a listed paper reports: on the item itself, or on its option button. */
        const val itemClick = 1
        private const val optionClick = 2

        fun getFontRegular(): String = fontRegular

        fun itemClickType(): Int = itemClick

        fun optionClickType(): Int = optionClick

        private fun orEmpty(text: String?): String = text ?: ""

        private fun queryValue(link: Uri, key: String, current: String?): String? {
            val value = if (link.isHierarchical) link.getQueryParameter(key) else null
            return if (value == null || value.isEmpty()) current else value
        }

        /** Whether the app is installed and enabled. */
        fun isPackageEnabled(packageName: String?, packageManager: PackageManager): Boolean {
            return try {
                packageManager.getApplicationInfo(packageName, 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    fun fromHtml(html: String?): CharSequence {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        }
        return Html.fromHtml(html)
    }

    fun logDebug(tag: String?, message: String?) {
        Log.d(tag, message)
    }

    fun isNetworkConnected(): Boolean {
        val manager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    /** Ends a request's bandwidth sampling. */
    fun onRequestFinished() {
        DeviceBandwidthSampler.getInstance().stopSampling()
    }

    fun isValidEmail(text: String?): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** True when the text holds letters and digits only. */
    fun isAlphanumeric(text: String): Boolean = text.matches(Regex("[A-Za-z0-9]*"))

    /**
     * Keeps the signed-in user's profile: the auth token, id, name, contacts, their verified flags,
     * the social network signed in with (empty for a password account), and whether a phone still
     * waits for its OTP.
     */
    fun saveUserData(context: Context, profile: UserProfile) {
        val prefs = PrefsUtil
        prefs.putString(context, PrefKeys.authToken, orEmpty(profile.authKey))
        prefs.putString(context, PrefKeys.key_user_id, orEmpty(profile.id))
        prefs.putString(context, PrefKeys.nameKey(), orEmpty(profile.name))
        prefs.putString(context, PrefKeys.phoneKey(), orEmpty(profile.phone))
        prefs.putString(context, PrefKeys.emailKey, orEmpty(profile.email))
        prefs.putString(context, PrefKeys.loginKey(), orEmpty(profile.socialNetworkType))
        val phoneVerified = profile.phoneVerified == true
        prefs.putBoolean(context, PrefKeys.phoneVerifiedKey(), phoneVerified)
        prefs.putBoolean(context, PrefKeys.emailVerifiedKey(), profile.emailVerified == true)
        prefs.putBoolean(context, PrefKeys.profileSavedFlag, orEmpty(profile.phone).isEmpty() || phoneVerified)
    }

    /** The user's, the app's and the device's details, sent along with a message to the team. */
    fun buildUserDataString(): String {
        val prefs = PrefsUtil
        var version: String? = ""
        try {
            version = context!!.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ("[user id: " + orEmpty(prefs.getString2(context, PrefKeys.key_user_id))
                + ", name: " + orEmpty(prefs.getString2(context, PrefKeys.nameKey()))
                + ", phone: " + orEmpty(prefs.getString2(context, PrefKeys.phoneKey()))
                + ", e-mail: " + orEmpty(prefs.getString2(context, PrefKeys.emailKey))
                + ", app version: " + version + ", Android " + Build.VERSION.RELEASE
                + ", " + Build.MANUFACTURER + " " + Build.MODEL + "]")
    }

    /** The "message" of the server's error reply, or null when the error carries none. */
    fun getErrorMessage(error: VolleyError?): String? {
        return try {
            val body = String(error!!.networkResponse.data, Charsets.UTF_8)
            val message = JSONObject(body).optString("message")
            if (message.isEmpty()) null else message
        } catch (e: Exception) {
            null
        }
    }

    fun showSlowNetworkToast() {
        if (ConnectionClassManager.getInstance().currentBandwidthQuality == ConnectionQuality.POOR) {
            Toast.makeText(context, R.string.slow_network, Toast.LENGTH_SHORT).show()
        }
    }

    fun trackScreen(screenName: Int) {
        val tracker = (context!!.applicationContext as AppController).getTracker()
        tracker.set("&cd", context.getString(screenName))
        tracker.send(HitBuilders.EventBuilder().setCategory("SCREEN").setAction(context.getString(screenName)).build())
    }

    fun trackScreenName(screenName: String?) {
        val tracker = (context!!.applicationContext as AppController).getTracker()
        tracker.set("&cd", screenName)
        tracker.send(HitBuilders.EventBuilder().setCategory("SCREEN").setAction(screenName).build())
    }

    fun trackLoginEvent(tracker: Tracker) {
        val userId = PrefsUtil.getString2(context, PrefKeys.key_user_id)
        tracker.send(HitBuilders.EventBuilder().setCategory("APP_LAUNCH")
                .setAction(if (userId != null && !userId.isEmpty()) "LOGGED_IN" else "GUEST").setLabel("ANDROID").build())
    }

    /** The tracker's next hit starts a new session. */
    fun resetSessionHolder(tracker: Tracker?) {
        tracker?.set("&sc", "start")
    }

    /** Counts a silent push: one that shows no notification. */
    fun trackSilentPush(tracker: Tracker?) {
        tracker?.send(HitBuilders.EventBuilder().setCategory("PUSH").setAction("SILENT").setLabel("ANDROID").build())
    }

    /** Starts a new session: the values the app controller holds for the last one are cleared. */
    fun resetSession(activity: Activity) {
        (activity.application as AppController).clearState()
    }

    fun hasNavigationBar(windowManager: WindowManager): Boolean {
        val display = windowManager.defaultDisplay
        val realSize = Point()
        val size = Point()
        display.getRealSize(realSize)
        display.getSize(size)
        return realSize.x > size.x || realSize.y > size.y
    }

    /** The logged-in user's id, or else the device id. */
    fun getUserIdentifier(context: Context?): String? {
        val userId = PrefsUtil.getString2(context, PrefKeys.key_user_id)
        return if (userId != null && !userId.isEmpty()) userId else PrefsUtil.getString2(context, PrefKeys.key_pc_id)
    }

    fun getCurrentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    /** A paper named name of the given type, or null without a name. */
    fun buildPaperFromStrings(name: String?, type: String?): ChannelItem? {
        return if (name == null || name.isEmpty()) null else ChannelItem(name, type ?: "")
    }

    /** The day a time stamp (milliseconds) falls on, as a subscription's valid-till date: "05 Mar 2024". */
    fun getFormattedDate(timeMillis: Long): String = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date(timeMillis))

    /** The whole days from now until a time stamp (milliseconds); negative once it has passed. */
    fun getDaysLeft(timeMillis: Long): Int = TimeUnit.MILLISECONDS.toDays(timeMillis - System.currentTimeMillis()).toInt()

    /** The label of a subscription plan (PaperDetail.plan): "1 Month" for one_month, and so on. */
    fun getSubscriptionPeriodLabel(plan: String?): String = when (plan) {
        "three_months" -> "3 Months"
        "six_months" -> "6 Months"
        "one_year" -> "1 Year"
        else -> "1 Month"
    }

    /** The address of one of the user's subscriptions, by its id. */
    fun buildSubscriptionUrl(subscriptionId: String?): String = ApiUrls.subscriptionV1Url + subscriptionId

    /** The subscribed paper of a subscription, as the channel item the paper screens take. */
    fun mapPaperDetails(subscription: Subscription): ChannelItem? {
        val paper = subscription.paper ?: return null
        val item = ChannelItem()
        item.id = paper.id
        item.name = paper.name
        item.type = paper.type
        item.imageUrl = paper.imageUrl
        item.paperPaid = paper.paperPaid
        item.lastUploaded = paper.lastUploaded
        item.pageImgThumb = paper.pageImgThumb
        item.stateId = paper.state?.id
        return item
    }

    /**
     * Reads a paper link's query (the push keys: paper name, type, id, number and last update time,
     * title, what to show) into request, keeping its values where the link has none.
     */
    fun populatePaperFromUrl(url: String?, request: PushMessage?): PushMessage {
        val result = request ?: PushMessage()
        val link = Uri.parse(url)
        result.paperName = queryValue(link, AppConstants.PushKeys.paperNameKey, result.paperName)
        result.paperType = queryValue(link, AppConstants.PushKeys.paperTypeKey, result.paperType)
        result.paperId = queryValue(link, AppConstants.PushKeys.paperIdKey, result.paperId)
        result.paperNumber = queryValue(link, AppConstants.PushKeys.paperNumberKey, result.paperNumber)
        result.lastUpdateTime = queryValue(link, AppConstants.PushKeys.lastUpdateTimeKey, result.lastUpdateTime)
        result.title = queryValue(link, AppConstants.PushKeys.titleKey, result.title)
        result.pShow = queryValue(link, AppConstants.PushKeys.pShowKey, result.pShow)
        return result
    }

    /** The bitmap cut to a circle, or null for none. */
    fun toCircularThumbnail(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val size = Math.min(bitmap.width, bitmap.height)
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return circle
    }

    /** A copy of a round bitmap with a white ring at its edge. */
    fun addCircleBorder(bitmap: Bitmap): Bitmap {
        val bordered = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        paint.color = Color.WHITE
        Canvas(bordered).drawCircle(bordered.width / 2f, bordered.height / 2f, Math.min(bordered.width, bordered.height) / 2f - 1, paint)
        return bordered
    }

    /** An image saved with saveImage, or null. */
    fun loadImageFromFiles(name: String?): Bitmap? {
        val file = File(context!!.filesDir, imagesFolder + name)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    fun saveImage(context: Context?, bitmap: Bitmap, name: String?) {
        val file = File(context!!.filesDir, imagesFolder + name)
        file.parentFile.mkdirs()
        try {
            FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getFolderBytesSize(folder: File): Long {
        if (folder.isFile) return folder.length()
        var size: Long = 0
        val files = folder.listFiles()
        if (files != null) {
            for (file in files) size += getFolderBytesSize(file)
        }
        return size
    }

    /** Deletes the downloaded papers; keepCurrent keeps each paper's newest edition. */
    fun clearPaperCache(context: Context?, folder: File?, keepCurrent: Boolean) {
        clearEditions(File(folder, papersFolder), keepCurrent)
    }

    /** Deletes the downloaded papers; keepSubscribed keeps those of papers in the user's list. */
    fun clearPaperFolder(context: Context, folder: File?, keepSubscribed: Boolean) {
        val papers = File(folder, papersFolder).listFiles() ?: return
        for (paper in papers) {
            if (!keepSubscribed || PaperDatabase.getInstance().isPaperSaved(context, paper.name) != true) {
                deleteFolderRecursively(paper)
            }
        }
    }

    /** Counts the shares made through each app, in the map AppController starts empty. */
    fun trackShareApp(context: Context, appLabel: String?) {
        val gson = Gson()
        val type = object : TypeToken<HashMap<String?, Int>>() {}.type
        var counts: HashMap<String?, Int>? = gson.fromJson(PrefsUtil.getString2(context, PrefKeys.key_share_counts), type)
        if (counts == null) counts = HashMap()
        val count = counts[appLabel]
        counts[appLabel] = if (count == null) 1 else count + 1
        PrefsUtil.putString(context, PrefKeys.key_share_counts, gson.toJson(counts))
    }

    /** Deletes the downloaded magazines; keepCurrent keeps each magazine's newest edition. */
    fun clearMagazineFolder(context: Context?, folder: File?, keepCurrent: Boolean) {
        clearEditions(File(folder, magazinesFolder), keepCurrent)
    }

    fun deleteFolderRecursively(folder: File) {
        folder.deleteRecursively()
    }

    /** The date of a time stamp (milliseconds), as the name of an edition's folder: "2024-03-05". */
    fun editionFolderName(timeMillis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))

    /** Today's date in the form of editionFolderName. */
    val todayString: String
        get() = editionFolderName(System.currentTimeMillis())

    /** A random number from min up to max - 1. */
    fun randomInRange(min: Int, max: Int): Int = min + Random().nextInt(max - min)

    /** Settings' clear cache: deletes every downloaded paper and magazine, off the main thread. */
    inner class ClearCacheTask : android.os.AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            clearPaperCache(context, context!!.filesDir, false)
            clearMagazineFolder(context, context.filesDir, false)
            return null
        }
    }

    private fun clearEditions(root: File, keepCurrent: Boolean) {
        val titles = root.listFiles() ?: return
        for (title in titles) {
            val editions = title.listFiles() ?: continue
            var newest: File? = null
            for (edition in editions) {
                if (newest == null || edition.lastModified() > newest.lastModified()) newest = edition
            }
            for (edition in editions) {
                if (!keepCurrent || edition !== newest) deleteFolderRecursively(edition)
            }
        }
    }

    /** The installed app's package info, or null when it is not installed. */
    fun getPackageInfo(packageName: String?): PackageInfo? {
        return try {
            context!!.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun isAppEnabled(packageName: String?): Boolean = isPackageEnabled(packageName, context!!.packageManager)

    /** Opens the app's page in the store. */
    fun openAppStore(packageName: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context!!.startActivity(intent)
    }

    /** Shares the app's link with the app of the share type (ShareKeys.whatsappShare..linkedInShare). */
    fun openShareScreen(shareType: Int) {
        val intent = Intent(context, SocialAppShareActivity::class.java)
        intent.putExtra(ShareKeys.shareTypeKey, shareType)
        context!!.startActivity(intent)
    }
}
