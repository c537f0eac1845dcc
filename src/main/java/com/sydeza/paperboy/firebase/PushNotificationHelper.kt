/*
 * Turns an incoming PushMessage into a posted Android notification whose tap opens a screen picked
 * from the message fields. The show and notify methods that take only a message check for a title
 * or body, build a target Intent with a create...Intent method, wrap it in a PendingIntent whose
 * request code is a random notification id, and pass it to buildNotification. That method waits
 * for the thumbnail and big image downloads, picks collapsed and expanded layouts from playout,
 * and returns null for silent pushes. The three-argument showNotification then posts the builder,
 * through notifyOnChannel from Android O on, on the channel that init creates.
 */
package com.sydeza.paperboy.firebase

import android.annotation.TargetApi
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Job
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.AddSubscriptionActivity
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.LoginActivity
import com.sydeza.paperboy.activities.ReaderRecyclerViewActivity
import com.sydeza.paperboy.activities.RegisterActivity
import com.sydeza.paperboy.activities.SelectPaperVersionActivity
import com.sydeza.paperboy.database.DatabaseSchema.PapersColumns
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.PushMessage
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.services.DownloadingPapersJobService
import com.sydeza.paperboy.utils.AppConstants.ExtraKeys
import com.sydeza.paperboy.utils.AppConstants.PushKeys
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.BadgeHelper
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import java.io.InputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

/**
 * Builds and posts push notifications from a PushMessage: title is the heading, body the body,
 * paperThumb the thumbnail URL, paperBig the big image URL and playout the layout key. Each
 * instance keeps state across calls
 * (tracker, imageHidden, lastSubscription, needsLogin).
 */
class PushNotificationHelper(mContext: Context) {
    /**
     * Used for every resource lookup, system service, database call and Intent in this class.
     */
    val context = mContext
    /**
     * Analytics tracker built in init. buildNotification passes it to resetSessionHolder on every
     * call and to trackSilentPush when the push is silent.
     */
    private var tracker: Tracker? = null
    /**
     * Set each time buildFullRemoteViews runs: true when the big image container was hidden, false
     * when the image was shown.
     */
    private var imageHidden: Boolean = false
    /**
     * Replaced by every resolveSubscription call with that call's result, so it holds only the
     * most recent lookup.
     */
    private var lastSubscription: ChannelItem? = null
    /**
     * Set by createLoginOrRegisterIntent from pShow and kept between calls on the same instance.
     * For a logged-out user it picks LoginActivity when true and RegisterActivity when false. A
     * new instance starts at false, so Register is the default.
     */
    private var needsLogin: Boolean = false
    /**
     * Shared helper for the user id, the current time, image cropping, paper mapping and analytics
     * calls.
     */
    private val appUtils: AppUtils = AppUtils(context)
    private val notificationManager: NotificationManager?
    private val channelId: String?

    init {
        // Fetched once. Channel creation and both posting paths go through this one instance.
        notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same resource id serves channel creation here, every NotificationCompat.Builder and
        // setChannelId in notifyOnChannel, so all notifications land on this one channel and get
        // its sound.
        channelId = context
            .resources.getString(R.string.default_notification_channel_id)
        // Channels exist only from API 26. On older versions buildNotification attaches the ring
        // sound to each notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "App Notifications", NotificationManager.IMPORTANCE_HIGH)
            channel.setSound(null, null)
            channel.lightColor = Color.BLUE

            // Points at the bundled paper_available_ring raw resource by package name and resource
            // id. buildNotification uses the same form for older versions.
            val path: Uri = Uri
                .parse("android.resource://" + context.packageName.toString() + "/" + R.raw.paper_available_ring)
            val attributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            // VISIBILITY_PUBLIC shows the full content on the lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setShowBadge(true)
            channel.setSound(path, attributes)
            // Once a channel exists, Android keeps its sound, so later constructions that create
            // it again with the same id leave the first settings in place.
            notificationManager
                ?.createNotificationChannel(channel)
        }
        // getInstance returns the app-wide analytics object, and each helper instance makes its
        // own tracker from it.
        val analytics: GoogleAnalytics? = GoogleAnalytics
            .getInstance(context)
        // tracker starts null and init runs once per instance, so this block runs on every
        // construction.
        if (tracker == null) {
            tracker = analytics?.newTracker(R.xml.global_tracker)
            val userID: String? = AppUtils(context)
                .getUserIdentifier(context)

            if (userID != null) {

                // An empty identifier is not attached, and hits then go out without a user id.
                if (userID.isNotEmpty() && userID.length > 0) {
                    // The id is sent both as the custom PBUserID field and as the standard &uid
                    // user id parameter on every hit from this tracker.
                    tracker?.set("PBUserID", userID)
                    tracker?.set("&uid", userID)
                }
            }
        }
        // Applies whether or not a user id was set above.
        tracker?.enableAdvertisingIdCollection(true)
    }

    /**
     * Posts a notification whose tap opens paperUrl with ACTION_VIEW, so the system picks the app
     * that handles the link. A message with an appVersion is shown only when that version is above
     * 1.53. A message without one needs a non-empty paperUrl. A message lacking both, or with
     * neither title nor body, posts nothing.
     */
    fun showNotification(request: PushMessage?) {
        try {
            // The id is drawn before any check, and generateId can throw, which the catch below
            // absorbs.
            var notificationID: Int = generateId()
            if (request?.appVersion != null && !request.appVersion.equals("")) {
                // toInt throws NumberFormatException on a non-numeric part, and the outer catch
                // then drops the notification. Versions compare part by part, a missing part
                // counting as 0: "1.100" and "1.53.1" are above 1.53, while "1.6" is below it.
                val serverVersion: List<Int> = request.appVersion!!.split(".").map { it.toInt() }
                // The app's own version is fixed here as a literal, not read from the package, and
                // the server value is compared against it.
                val currentVersion: List<Int> = "1.53".split(".").map { it.toInt() }
                // Subtracts part by part and keeps the first non-zero difference, or 0 when all
                // parts match. For "2" against 1.53 the differences are 1 and -53, so order is 1
                // and the message is shown.
                val order = (0 until maxOf(serverVersion.size, currentVersion.size))
                    .map { serverVersion.getOrElse(it) { 0 } - currentVersion.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0
                // Equal versions give 0 and, like older ones, only reach the log below.
                if (order > 0) {
                    if ((request.title != null && "" != request.title) || (request.body != null && "" != request.body)) {
                        // If paperUrl is null on this branch, Uri.parse inside createViewIntent throws,
                        // and the catch drops the notification.
                        val resultIntent: Intent = createViewIntent(request)
                        val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                        taskStackBuilder.addNextIntentWithParentStack(resultIntent)
                        // The notification id doubles as the request code, so each notification
                        // gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras if a
                        // matching one already exists.
                        val resultPendingIntent: PendingIntent = taskStackBuilder
                            .getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                        val builder: NotificationCompat.Builder? = buildNotification(notificationID, request, resultPendingIntent)
                        // A null builder means a silent playout, and nothing is posted.
                        if (builder != null) showNotification(request, notificationID, builder)
                    }
                } else {
                    Log.v("App Version check", "Server send app version $serverVersion and App current version $currentVersion")
                }
            } else if (request?.paperUrl != null && !request.paperUrl.equals("")) {
                // Without appVersion, the link decides. A null or empty paperUrl posts nothing,
                // and a message with neither title nor body posts nothing either.
                if ((request.title != null && "" != request.title) || (request.body != null && "" != request.body)) {
                    val resultIntent: Intent = createViewIntent(request)
                    val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                    taskStackBuilder.addNextIntentWithParentStack(resultIntent)
                    val resultPendingIntent: PendingIntent = taskStackBuilder
                        .getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                    val builder: NotificationCompat.Builder? = buildNotification(notificationID, request, resultPendingIntent)
                    if (builder != null) showNotification(request, notificationID, builder)
                }
            }
        } catch (e: Exception) {
            // Failures are printed and the push is dropped. Nothing retries it.
            e.printStackTrace()
        }
    }

    /**
     * Opens SelectPaperVersionActivity when a paper resolves from request.paperType, and
     * HomeActivity otherwise. A null request or paperType throws in resolveSubscription and is
     * swallowed here.
     */
    fun showDownloadNotification(request: PushMessage?) {
        try {
            val notificationID: Int = generateId()
            // Either a non-empty title or a non-empty body is enough. A message with neither posts
            // nothing.
            if ((request?.title != null && "" != request.title) || (request?.body != null && "" != request.body)) {
                val resultIntent: Intent

                // The paper is looked up in the database here, on the calling thread, before the
                // notification is built.
                resultIntent = createHomeIntent(request)

                // For an explicit activity, the stack builder adds any parent activities declared
                // for it beneath it, so Back from the opened screen stays inside the app.
                val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addNextIntentWithParentStack(resultIntent)

                val resultPendingIntent: PendingIntent = taskStackBuilder
                    .getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                // buildNotification sets this PendingIntent as the content intent, so a tap opens
                // the chosen screen.
                val mBuilder: NotificationCompat.Builder? = buildNotification(notificationID, request, resultPendingIntent)
                if (mBuilder != null) showNotification(request, notificationID, mBuilder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records a new issue of a paper, schedules its download and posts a notification that opens
     * the reader. Nothing runs unless AppController reports a logged-in user. A null
     * AppController.instance throws on the !! before the try. The sequence also stops when the
     * auto-download preference is off, so that preference silences these notifications too.
     */
    fun notifyArticle(request: PushMessage?) {
        if (AppController.instance?.isLoggedIn()!!) {
            try {
                // These database writes run on their own thread, so the countNotifiedPapers call below can
                // run before they finish. A null request throws in that thread, outside this try.
                Thread(Runnable {
                    // The paper row and its sub-edition row both get lastUploadedTime as their new
                    // last-updated value.
                    PaperDatabase.instance
                        .updatePaperLastUpdated(context, request!!.paperIdAlt, request.lastUploadedTime)
                    PaperDatabase.instance
                        .updateSubEditionLastUpdated(context, request.paperIdAlt, request.lastUploadedTime)
                }).start()
                // The paper id travels in paperIdAlt and its last-updated stamp in lastUploadedTime.
                // Nothing further happens without a non-empty id.
                if (request?.paperIdAlt != null) {
                    if (request.paperIdAlt.toString().isNotEmpty()) {
                        // Defaults to true, so a user who never set the preference gets both the
                        // download and the notification.
                        val notificationsAvailable: Boolean = PrefsUtil
                            .getBooleanOrDefault(context, PrefKeys.autoDownloadKey, true)
                        if (notificationsAvailable) {
                            // A new dispatcher on the Google Play driver, which needs Google Play
                            // services on the device to schedule.
                            val dispatcher: FirebaseJobDispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
                            // The extras are keyed by database column names and carry the paper
                            // name, id and last-updated stamp to the download job.
                            val bundle: Bundle = Bundle()
                            // The name falls back to the title when paperNameAlt is null or empty.
                            if (request.paperNameAlt != null && !request.paperNameAlt.equals("")) {
                                bundle.putString(PapersColumns.paperNameColumn, request.paperNameAlt)
                            } else {
                                bundle.putString(PapersColumns.paperNameColumn, request.title)
                            }
                            bundle.putString(PapersColumns.paperIdColumn, request.paperIdAlt)
                            bundle.putString(PapersColumns.lastUpdatedColumn, request.lastUploadedTime)
                            AppController.instance!!.setEnabled(false)
                            // Tagged downloadAction and run by DownloadingPapersJobService, with
                            // the bundle as its extras.
                            val job: Job = dispatcher
                                .newJobBuilder()
                                .setService(DownloadingPapersJobService::class.java)
                                .setTag(ExtraKeys.downloadAction)
                                .setExtras(bundle)
                                .build()
                            // mustSchedule throws when scheduling fails, and the catch below then
                            // skips the notification as well.
                            dispatcher.mustSchedule(job)
                            // With paperNameAlt, the title is used as it is. Without it, the title
                            // gets " is available" appended and the body is replaced: "Daily
                            // Times" becomes "Daily Times is available" with body "Tap here to
                            // read". The body is changed on the request itself, so
                            // buildNotification shows it too.
                            var msg: String?
                            if (request.paperNameAlt != null && !request.paperNameAlt.equals("")) {
                                msg = request.title
                            } else {
                                msg = request.title + " is available"
                                request.body = "Tap here to read"
                            }
                            // The badge number is whatever count of notified papers the database
                            // reports at this moment.
                            val readerItems: Int = PaperDatabase.instance
                                .countNotifiedPapers(context)
                            BadgeHelper.updateBadgeCount(context, readerItems)
                            val notificationID: Int = generateId()
                            // On the path without paperNameAlt the body was just set, so this
                            // check always passes there.
                            if ((request.title != null && "" != request.title) || (request.body != null && "" != request.body)) {
                                val resultIntent: Intent
                                // With no paperNameAlt and a null title, the title check in
                                // createReaderIntent throws, and no notification is shown.
                                resultIntent = createReaderIntent(msg, request)
                                val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                                taskStackBuilder.addNextIntentWithParentStack(resultIntent)

                                val resultPendingIntent: PendingIntent = taskStackBuilder
                                    .getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                                // The notification itself shows request.title and body. msg
                                // reaches only the intent's title extra.
                                val mBuilder: NotificationCompat.Builder? = buildNotification(notificationID, request, resultPendingIntent)
                                mBuilder?.setContentIntent(resultPendingIntent)
                                if (mBuilder != null) showNotification(request, notificationID, mBuilder)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure here is printed, and any download already scheduled stays scheduled.
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts a notification that opens the reader for the paper named in the message, or Home when
     * no ChannelItem comes back. It relies on the public createReaderIntent, so a message without
     * previewPaper ends in the catch and is dropped.
     */
    fun showReaderNotification(request: PushMessage?) {
        try {
            val notificationID: Int = generateId()
            if ((request?.title != null && "" != request.title) || (request?.body != null && "" != request.body)) {
                val resultIntent: Intent
                // Resolves the paper from the p-fields or paper-fields of the message, without a
                // database lookup.
                resultIntent = createReaderIntent(request)

                val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addNextIntentWithParentStack(resultIntent)

                val resultPendingIntent: PendingIntent = taskStackBuilder
                    .getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                val mBuilder: NotificationCompat.Builder? = buildNotification(notificationID, request, resultPendingIntent)
                mBuilder?.setContentIntent(resultPendingIntent)
                if (mBuilder != null) showNotification(request, notificationID, mBuilder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts a notification that opens HomeActivity, with the playout and pDeeplink values carried
     * as extras.
     */
    fun showHomeNotification(request: PushMessage?) {
        try {
            val notificationID: Int = generateId()
            if ((request?.title != null && "" != request.title) || (request?.body != null && "" != request.body)) {
                val resultIntent: Intent
                resultIntent = createFallbackIntent(request)

                val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                stackBuilder.addNextIntentWithParentStack(resultIntent)
                val pendingIntent: PendingIntent =
                    stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                val builder: NotificationCompat.Builder? = buildNotification(notificationID, request, pendingIntent)
                if (builder != null) showNotification(request, notificationID, builder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts a notification that opens Home for logged-in users and otherwise Login or Register, as
     * selected through pShow.
     */
    fun showLoginNotification(request: PushMessage?) {
        try {
            var builder: NotificationCompat.Builder? = null
            val notificationID: Int = generateId()
            // Built before the title and body check, so pShow updates needsLogin even when nothing
            // is posted.
            val resultIntent: Intent = createLoginOrRegisterIntent(request)
            if ((request?.title != null && "" != request.title) || (request?.body != null && "" != request.body)) {
                // Unlike the other show methods, this uses a single-activity PendingIntent with no
                // parent stack. The intent's NEW_TASK and CLEAR_TASK flags make the target start
                // in a cleared task.
                val pendingIntent: PendingIntent =
                    PendingIntent.getActivity(context, notificationID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                builder = buildNotification(notificationID, request, pendingIntent)
                if (builder != null) showNotification(request, notificationID, builder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts a notification that opens AddSubscriptionActivity in renew mode for the paper named in
     * the message.
     */
    fun showSubscriptionNotification(request: PushMessage?) {

        try {
            val notificationID: Int = generateId()
            // Built before the title and body check, so the intent is made even for a message that
            // is then dropped.
            val resultIntent = createSubscribeIntent(request)
            if ((request?.title != null && "" != request.title) || (request?.body != null && "" != request.body)) {
                val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                stackBuilder.addNextIntentWithParentStack(resultIntent)

                val pendingIntent: PendingIntent =
                    stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                val builder: NotificationCompat.Builder? = buildNotification(notificationID, request, pendingIntent)
                if (builder != null) showNotification(request, notificationID, builder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A new issue of a paper: the same as notifyArticle. */
    fun showPaperNotification(request: PushMessage?) = notifyArticle(request)

    /** A paper named without an id or a screen to show: opens Home. */
    fun showBasicNotification(request: PushMessage?) = showHomeNotification(request)

    /** A message carrying an app version: the view-link notification. */
    fun showExpiryNotification(request: PushMessage?) = showNotification(request)

    /**
     * Returns a random id from 0 up to, but not including, the current time in seconds as an Int.
     * nextInt throws for a bound of zero or less. The id is random, not unique, so two
     * notifications can draw the same value. The later one then replaces the earlier on screen and
     * can take over its PendingIntent.
     */
    private fun generateId(): Int {
        val rand = Random()
        val seconds = appUtils.getCurrentTimeSeconds().toInt()
        return rand.nextInt(seconds)

    }

    /**
     * Posts a renewal reminder for a logged-in user. As in notifyArticle, a null
     * AppController.instance throws on the !! outside the try.
     */
    fun showPushNotification(request: PushMessage?) {
        if (AppController.instance?.isLoggedIn()!!) {
            try {
                val notificationID: Int = generateId()
                // The renew-subscription screen opens only when sid, paperId and paperType are all
                // non-empty. Otherwise Home opens on the renew fragment.
                val resultIntent = if (!request?.sid.isNullOrEmpty() && !request?.paperId.isNullOrEmpty()
                    && !request?.paperType.isNullOrEmpty()) {
                    createSubscribeIntent(request)
                } else {
                    createHomeExtrasIntent(request)
                }
                // The target intent is chosen before this check, so a message with neither title
                // nor body still builds one.
                if ((request?.title != null && "" != request.title) || (request?.body != null && "" != request.body)) {
                    val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                    stackBuilder.addNextIntentWithParentStack(resultIntent)
                    val pendingIntent: PendingIntent =
                        stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
                    // A silent playout returns null here, and nothing is posted.
                    val builder: NotificationCompat.Builder? = buildNotification(notificationID, request, pendingIntent)
                    if (builder != null) showNotification(request, notificationID, builder)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts an already built notification. Every caller in this class checks that the builder is
     * non-null first.
     */
    fun showNotification(
        request: PushMessage?, notifyId: Int,
        builder: NotificationCompat.Builder?
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, notifyOnChannel sets the init channel on the builder and posts it.
            notifyOnChannel(request?.city, notifyId, builder)
        } else {
            val notification: Notification? = builder?.build()
            // Notifications are keyed by the absolute id, so a second post with the same id
            // replaces the first.
            notificationManager?.notify(Math.abs(notifyId), notification)
        }
    }

    /**
     * Opens SelectPaperVersionActivity for a resolved paper and HomeActivity otherwise, passing
     * the ChannelItem, title and body as extras.
     */
    private fun createHomeIntent(request: PushMessage?): Intent {
        // Never null for a non-null request with a paperType, unless buildPaperFromStrings returns
        // null. The Home fallback covers that case.
        val subscription: ChannelItem? = resolveSubscription(request)

        val intropage: Intent
        if (null != subscription) {
            intropage = Intent(context, SelectPaperVersionActivity::class.java)
        } else {
            intropage = Intent(context, HomeActivity::class.java)
        }
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        // When no paper resolves, this extra holds null and HomeActivity is the target.
        intropage.putExtra(ExtraKeys.channelItemExtra, subscription)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        // NEW_TASK with CLEAR_TASK clears any existing task for the target, so the app restarts at
        // this screen and its parents.
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intropage
    }

    /**
     * The push fields are remapped: paperName becomes the item name, paperType its type,
     * paperId its id, and validTill the valid-till value.
     */
    fun createSubscribeIntent(
        request: PushMessage?
    ): Intent {
        val intropage: Intent
        // Only the name, type and id are set. The other ChannelItem fields keep their defaults.
        val subscription = ChannelItem()
        subscription?.name = (request?.paperName)
        subscription?.type = (request?.paperType)
        subscription?.id = (request?.paperId)

        // Opens in renew mode with the sid and the valid-till value that the message carried.
        intropage = Intent(context, AddSubscriptionActivity::class.java)
        intropage.putExtra(ExtraKeys.channelItemExtra, subscription)
        intropage.putExtra(ExtraKeys.validTillExtra, request?.validTill)
        intropage.putExtra(ExtraKeys.sidExtra, request?.sid)
        // renewSubscribedItemExtra and titleChangeExtra are always true from this method.
        intropage.putExtra(ExtraKeys.renewSubscribedItemExtra, true)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        intropage.putExtra(ExtraKeys.titleChangeExtra, true)
        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intropage
    }

    /**
     * Opens Home on the renew fragment. showPushNotification uses it when sid, paperId or
     * paperType is missing.
     */
    private fun createHomeExtrasIntent(request: PushMessage?): Intent {
        val intropage: Intent
        intropage = Intent(context, HomeActivity::class.java)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.fragmentScreenExtra, PushKeys.renewKey)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing HomeActivity through
        // onNewIntent and closes the screens above it, instead of starting a new task.
        intropage.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return intropage
    }

    /**
     * Builds an implicit ACTION_VIEW intent for the trimmed paperUrl. A null request throws on the
     * !!.
     */
    fun createViewIntent(request: PushMessage?): Intent {
        val uri: Uri = Uri.parse(request!!.paperUrl?.trim())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The body is trimmed here, while the notification text shows it untrimmed.
        intent.putExtra(ExtraKeys.dataExtra, request.body?.trim())
        return intent
    }

    /**
     * previewPaper must be non-null, or !! throws. The preview flag is only added when it is
     * true.
     */
    fun createReaderIntent(
        request: PushMessage?
    ): Intent {
        val intropage: Intent
        // Null only when buildPaperFromStrings returns null, so the reader screen is the usual
        // target.
        val subscription: ChannelItem? = resolveOrCreateSubscription(request)
        val intentClass = when {
            subscription != null -> ReaderRecyclerViewActivity::class.java
            else -> HomeActivity::class.java
        }
        intropage = Intent(context, intentClass)
        if (request?.previewPaper!!) intropage.putExtra(ExtraKeys.previewPaperExtra, request?.previewPaper!!)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        // Extras go by key, not by field name: pType travels under imageUrlExtra, sid under
        // paperNumberExtra, and paperNumber under archiveDateExtra.
        intropage.putExtra(ExtraKeys.imageUrlExtra, request?.pType)
        intropage.putExtra(ExtraKeys.paperNumberExtra, request?.sid)
        intropage.putExtra(ExtraKeys.archiveDateExtra, request?.paperNumber)
        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        // pName wins. paperName is used only when pName is null or empty.
        intropage.putExtra(ExtraKeys.paperExtra, if (request?.pName.isNullOrEmpty()) request?.paperName else request?.pName)
        intropage.putExtra(ExtraKeys.paperIdExtra, request?.paperId)
        intropage.putExtra(ExtraKeys.lastUpdatedExtra, request?.lastUpdateTime)
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intropage
    }

    /**
     * Builds the reader intent for notifyArticle, which passes its composed message as the title.
     * The paper is identified by the Alt fields.
     */
    private fun createReaderIntent(
        title: String?,
        request: PushMessage?
    ): Intent {
        val intropage: Intent
        // Resolved the same way as in the public overload, and Home opens only if this returns
        // null.
        val subscription: ChannelItem? = resolveOrCreateSubscription(request)
        val intentClass = when {
            subscription != null -> ReaderRecyclerViewActivity::class.java
            else -> HomeActivity::class.java
        }
        intropage = Intent(context, intentClass)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.titleExtra, title)
        // request is non-null by now, because notifyArticle reads its fields before calling here.
        intropage.putExtra(ExtraKeys.dataExtra, request!!.body)
        if (request.paperNameAlt != null && !request.paperNameAlt.equals("")) {
            intropage.putExtra(ExtraKeys.paperExtra, request.paperNameAlt)
        } else {
            // Without a paperNameAlt, the name is the title up to the first "-", trimmed. For
            // example, "Daily Times - Morning" gives "Daily Times". A null title throws here.
            val search = "-"
            if (request.title?.contains(search)!!) {
                // Only the part before the first hyphen is kept, so a title of "-Morning" gives an
                // empty name.
                val paperName: String = request.title!!.split("-")[0].trim()
                intropage.putExtra(ExtraKeys.paperExtra, paperName)
            } else {
                intropage.putExtra(ExtraKeys.paperExtra, request.title)
            }
        }
        // Here pType goes under lastUpdatedExtra, paperIdAlt under paperIdExtra and
        // lastUploadedTime under paperDateExtra. The public overload maps its keys differently.
        intropage.putExtra(ExtraKeys.lastUpdatedExtra, request.pType)
        intropage.putExtra(ExtraKeys.paperIdExtra, request.paperIdAlt)
        intropage.putExtra(ExtraKeys.paperDateExtra, request.lastUploadedTime)
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intropage
    }

    /**
     * Opens Home with the raw playout value under showExtra and pDeeplink under pdeeplinkExtra.
     */
    private fun createFallbackIntent(request: PushMessage?): Intent {
        val intropage: Intent
        intropage = Intent(context, HomeActivity::class.java)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        // playout is passed unchanged, so Home receives the same value that chose the notification
        // layout.
        intropage.putExtra(ExtraKeys.showExtra, request?.playout)
        intropage.putExtra(ExtraKeys.pdeeplinkExtra, request?.pDeeplink)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        intropage.putExtra(ExtraKeys.dataExtra, (request?.body))
        intropage.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return intropage
    }

    private fun createLoginOrRegisterIntent(request: PushMessage?): Intent {
        val intropage: Intent
        // The navigation target arrives in pShow. An unmatched or null value leaves needsLogin as
        // the previous call set it, because it is a field.
        val navigateTo: String? = request?.pShow
        // Matching ignores case, so differently cased forms of loginKey all set needsLogin.
        if (navigateTo != null && navigateTo.equals(PushKeys.loginKey, ignoreCase = true) && navigateTo.isNotEmpty()) {
            needsLogin = true
        } else if (navigateTo != null && navigateTo.equals(PushKeys.registerKey, ignoreCase = true) && navigateTo.isNotEmpty()) {
            needsLogin = false
        } else if (navigateTo != null && navigateTo.equals(PushKeys.subscribeKey, ignoreCase = true) && navigateTo.isNotEmpty()) {
            needsLogin = false
        }

        // Login state here comes from the loggedInKey preference, not from AppController.
        val isLoggedIn: Boolean = PrefsUtil
            .getBoolean2(context, PrefKeys.loggedInKey)

        val intentClass: Class<out Activity>
        // Being logged in wins over pShow. For a logged-out user, a pShow equal to registerKey
        // opens Register, and a later message on the same instance with no pShow also opens
        // Register, because needsLogin stays false.
        intentClass = when {
            isLoggedIn -> HomeActivity::class.java
            needsLogin -> LoginActivity::class.java
            else -> RegisterActivity::class.java
        }
        intropage = Intent(context, intentClass)

        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)

        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intropage
    }

    /**
     * Lookup order: stored paper by paperType, then by paper name, then a ChannelItem built from
     * paperType and paperId. The result is also kept in lastSubscription. request and paperType
     * must be non-null.
     */
    private fun resolveSubscription(request: PushMessage?): ChannelItem? {
        // Overwritten on the next line, so the field ends up holding whatever the lookups return.
        lastSubscription = ChannelItem()
        // The first lookup treats paperType as the key of a stored paper.
        lastSubscription = PaperDatabase.instance
            .getPaper(context, request!!.paperType!!)

        if (lastSubscription == null) {
            // The second lookup treats the same paperType string as a paper name. It maps the
            // result only when the stored subscription has a paper.
            val paperInstance: Subscription? = PaperDatabase.instance
                .findPaperByName(context, request.paperType!!)
            if (paperInstance != null && paperInstance.paper != null) {
                lastSubscription = appUtils.mapPaperDetails(paperInstance)
            } else {
                // The last step builds an item from paperType and paperId without touching the
                // database, and its result may be null.
                lastSubscription = appUtils.
                    buildPaperFromStrings(request.paperType, request.paperId)
            }
        }
        return lastSubscription
    }

    /**
     * The pName/pType pair wins over paperType/paperId. If neither pair is complete, a
     * ChannelItem with at most the id and name set below is returned rather than null.
     */
    private fun resolveOrCreateSubscription(request: PushMessage?): ChannelItem? {
        // Starts as an empty item, so a null request returns an empty, non-null ChannelItem.
        var subscription: ChannelItem? = ChannelItem()
        if (request != null) {

            // The two pairs are passed in different orders: the first call gives name and type,
            // the second gives type and id.
            if ((request.pName != null && request.pType != null) && (!request.pName.equals("") && !request.pType.equals(""))) {
                // A null return from buildPaperFromStrings makes the id and name steps below do
                // nothing through ?., and null is returned. Otherwise a non-empty paperId replaces
                // whatever id the built item had, for either pair.
                subscription = appUtils.buildPaperFromStrings(request.pName, request.pType)
            } else if ((request.paperType != null && request.paperId != null) && (!request.paperType.equals("") && !request.paperId.equals(""))) {
                subscription = appUtils.buildPaperFromStrings(request.paperType, request.paperId)
            }
            // The paper's id comes in paperId, and without p_name its name comes in paperName.
            if (!request.paperId.isNullOrEmpty()) subscription?.id = request.paperId
            // The name from paperName is applied only when pName is empty, so a pName-built item
            // keeps its own name.
            if (request.pName.isNullOrEmpty() && !request.paperName.isNullOrEmpty()) subscription?.name = request.paperName
        }
        return subscription
    }

    /**
     * Lookup priority: by identifier from pOffer, then by name from paperType, then by name
     * from pName. Returns null when all three are null or empty.
     */
    fun resolveSubscriptionInfo(request: PushMessage?): Subscription? {
        var subscription: Subscription? = null
        // pOffer is searched as an identifier, and the other two fields are searched as names.
        // Only the first non-empty field is tried, so a pOffer that finds nothing does not fall
        // back to paperType.
        if (request!=null&&request.pOffer!=null&&request.pOffer?.length!! > 0 ) {
            subscription = PaperDatabase.instance
                .findPaperByIdentifier(context, request.pOffer!!)

        }else if (request!=null&&request.paperType!=null&&request.paperType?.length!! > 0 ) {
            subscription = PaperDatabase.instance
                .findPaperByName(context, request.paperType!!)

        }else if (request!=null&&request.pName!=null&&request.pName?.length!! > 0 ) {
            subscription = PaperDatabase.instance
                .findPaperByName(context, request.pName!!)
        }
        return subscription

    }

    /**
     * Opens AddSubscriptionActivity with the resolved ChannelItem and with paperName under
     * secondaryExtra. The as Serializable cast throws if resolveOrCreateSubscription returns null.
     */
    private fun createAddSubscriptionIntent(
         request: PushMessage?
    ): Intent {
        val intropage: Intent
        intropage = Intent(context, AddSubscriptionActivity::class.java)
        intropage.putExtra(ExtraKeys.channelItemExtra, resolveOrCreateSubscription(request) as Serializable)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        intropage.putExtra(ExtraKeys.secondaryExtra, request?.paperName)
        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intropage
    }

    /**
     * Builds the PendingIntent behind the subscribe buttons, carrying the resolved ChannelItem and
     * the notification id. The cast throws on a null item, as in createAddSubscriptionIntent.
     */
    private fun createAddSubscriptionPendingIntent(
        notificationID: Int,
        request: PushMessage?
    ): PendingIntent? {
        val intropage: Intent
        intropage = Intent(context, AddSubscriptionActivity::class.java)
        intropage.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intropage.putExtra(ExtraKeys.channelItemExtra, resolveOrCreateSubscription(request) as Serializable)
        intropage.putExtra(ExtraKeys.activityExtra, ExtraKeys.notificationAction)
        intropage.putExtra(ExtraKeys.titleExtra, request?.title)
        intropage.putExtra(ExtraKeys.dataExtra, request?.body)
        intropage.putExtra(ExtraKeys.secondaryExtra, request?.paperName)
        // The id goes under the literal key notification_ID rather than an ExtraKeys constant.
        intropage.putExtra("notification_ID",notificationID)


        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intropage)
        stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT)
        // The notification id is the request code. For the same id and target, a second call
        // returns the same PendingIntent with its extras updated, because of FLAG_UPDATE_CURRENT.
        val pendingIntent: PendingIntent? =
            PendingIntent.getActivity(context, notificationID, intropage, PendingIntent.FLAG_UPDATE_CURRENT)
        return pendingIntent
    }

    /**
     * Expanded layout with a large image. The image shows only when paperBig, the image URL, is
     * non-empty. Otherwise the image container is hidden and imageHidden is set.
     */
    private fun buildFullRemoteViews(
        notificationID: Int,
        request: PushMessage?,
        resultPendingIntent: PendingIntent?,
        imageBmp: Bitmap?
    ): RemoteViews {
        val remoteViews: RemoteViews
        // Only the body is shown as text. The full layout gets no title.
        val subTitle: String? = request?.body

        remoteViews = RemoteViews(context.packageName, R.layout.custom_layout_notification_full)
        if (request?.paperBig != null) {
            if (request.paperBig?.isNotEmpty()!!) {
                imageHidden = false
                remoteViews.setImageViewBitmap(R.id.iv_big, imageBmp)
                remoteViews.setViewVisibility(R.id.iv_big, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.parentImage, View.GONE)
                imageHidden = true
            }
        } else {
            remoteViews.setViewVisibility(R.id.parentImage, View.GONE)
            imageHidden = true
        }

        // Looked up on every call, but consulted only when paperType is null or empty.
        val storedPaper: Subscription?= resolveSubscriptionInfo(request)
        // A non-empty paperType always shows the subscribe button.
        if (request?.paperType != null) {
            if (request.paperType?.length!! > 0 ) {
                remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                remoteViews.setOnClickPendingIntent(R.id.tv_subscribe, createAddSubscriptionPendingIntent(notificationID, request))
                remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
                // Returns early. On this path, pOffer and the stored paper have no effect on the
                // button.
                return remoteViews
            }else{
                // With an empty paperType, the button shows only when pOffer is non-empty and
                // no stored paper with a non-empty id matches it. A null or empty pOffer
                // hides it.
                if (request.pOffer!=null) {
                    if (request.pOffer?.length!! > 0) {
                        if(storedPaper !=null&&storedPaper.paper!=null) {
                            if (storedPaper.paper!!.id!=null&&storedPaper.paper!!.id!!.length>0){
                                remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)

                            }else{
                                remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                            }

                        }else{
                            remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                        }

                    }  else remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)
                } else remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)
                // The click target is set even when the button is hidden.
                remoteViews.setOnClickPendingIntent(R.id.tv_subscribe, createAddSubscriptionPendingIntent(notificationID, request))
                remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
                return remoteViews
            }
        } else {
            // Same rule as the empty-paperType branch above: the button hides when pOffer is
            // missing or matches a stored paper with an id.
            if  (request?.pOffer != null) {
                if  (request.pOffer?.length!! > 0){
                    if(storedPaper !=null&&storedPaper.paper!=null) {
                        if (storedPaper.paper!!.id!=null&&storedPaper.paper!!.id!!.length>0){
                            remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)

                        }else{
                            remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                        }

                    }else{
                        remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                    }

                }  else remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)
            } else remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)
            remoteViews.setOnClickPendingIntent(R.id.tv_subscribe, createAddSubscriptionPendingIntent(notificationID, request))
            remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
            // Each branch sets the body and the click target before returning, so all three return
            // the same kind of view.
            return remoteViews
        }
    }

    /**
     * Expanded layout with subscribe and read actions. The only case that hides them is an
     * pOffer matching a stored paper with a non-empty id, which also hides actionBtnLayout.
     * Every other branch leaves them visible.
     */
    private fun buildHalfRemoteViews(
        notificationID: Int,
        request: PushMessage?,
        resultPendingIntent: PendingIntent?,
        imageBmp: Bitmap?
    ): RemoteViews {
        // The title feeds the visibility check on tv_news_title near the end of this method.
        val remoteViews: RemoteViews
        val subject: String? = request?.title
        val subTitle: String? = request?.body
        remoteViews = RemoteViews(context.packageName, R.layout.custom_layout_notification_half)
        if (request?.pOffer != null) {
            if (request.pOffer?.length!! > 0) {
                // Looks up the stored paper with pOffer as its identifier, since pOffer is
                // non-empty here.
                val storedPaper: Subscription? = resolveSubscriptionInfo(request)
                if(storedPaper !=null&&storedPaper.paper!=null) {
                    if (storedPaper.paper!!.id != null && storedPaper.paper!!.id!!.length > 0) {
                        remoteViews.setViewVisibility(R.id.iv_subscribe, View.GONE)
                        remoteViews.setViewVisibility(R.id.tv_subscribe, View.GONE)
                        remoteViews.setViewVisibility(R.id.tv_read, View.GONE)
                        remoteViews.setViewVisibility(R.id.iv_read, View.GONE)
                        remoteViews.setViewVisibility(R.id.divider, View.GONE)
                        // Hiding actionBtnLayout removes the whole button row, on top of the
                        // individual views.
                        remoteViews.setViewVisibility(R.id.actionBtnLayout, View.GONE)
                    } else {
                        remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
                    }
                }else{
                    remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
                }



            } else if (request.paperType != null) {
                if (request.paperType?.length!! > 0) {
                    remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
                }

            } else {
                remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
            }

        } else if (request?.paperType != null) {
            if (request.paperType?.length!! > 0) {
                remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
            }

        } else {
            remoteViews.setViewVisibility(R.id.iv_subscribe, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.tv_subscribe, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.tv_read, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.iv_read, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
        }
        // The icon and the text share one PendingIntent: the second call returns the same one with
        // refreshed extras. Both are set even when the buttons are hidden.
        remoteViews.setOnClickPendingIntent(R.id.iv_subscribe, createAddSubscriptionPendingIntent(notificationID, request))
        remoteViews.setOnClickPendingIntent(R.id.tv_subscribe, createAddSubscriptionPendingIntent(notificationID, request))
        remoteViews.setViewVisibility(R.id.iv_news, View.VISIBLE)
        if (imageBmp != null && !imageBmp.equals("")) {
            remoteViews.setImageViewBitmap(R.id.iv_news, imageBmp)
        } else {
            // When no bitmap arrived, the bundled big icon fills the image.
            remoteViews.setImageViewResource(R.id.iv_news, R.drawable.push_notification_big_icon)
        }
        // An empty title hides the title view. Its text is still set below.
        if (subject!=null && subject.length > 0){
            remoteViews.setViewVisibility(R.id.tv_news_title, View.VISIBLE)
        }else{
            remoteViews.setViewVisibility(R.id.tv_news_title, View.GONE)
        }
        remoteViews.setTextViewText(R.id.tv_news_title, subject)
        remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
        return remoteViews
    }

    /**
     * Collapsed layout for the half and full playouts: thumbnail, title and body, all shown even
     * when empty.
     */
    private fun buildRemoteViews(request: PushMessage?, imageBmp: Bitmap?): RemoteViews {
        val remoteViews: RemoteViews
        val subject: String? = request?.title
        val subTitle: String? = request?.body
        remoteViews = RemoteViews(context.packageName, R.layout.custom_layout_notification)
        if (imageBmp != null && !imageBmp.equals("")) {
            remoteViews.setImageViewBitmap(R.id.iv_news, imageBmp)
        } else {
            remoteViews.setImageViewResource(R.id.iv_news, R.drawable.push_notification_big_icon)
        }
        remoteViews.setViewVisibility(R.id.tv_news_title, View.VISIBLE)
        remoteViews.setTextViewText(R.id.tv_news_title, subject)
        remoteViews.setViewVisibility(R.id.tv_news_body, View.VISIBLE)
        remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
        return remoteViews
    }

    /**
     * Expanded layout for the pDh playout: thumbnail and body only.
     */
    private fun buildDhRemoteViews(request: PushMessage?, imageBmp: Bitmap?): RemoteViews {
        val remoteViews: RemoteViews
        val subTitle: String? = request?.body
        remoteViews = RemoteViews(context.packageName, R.layout.custom_layout_notification_dh)
        if (imageBmp != null && !imageBmp.equals("")) {
            remoteViews.setImageViewBitmap(R.id.iv_news, imageBmp)
        } else {
            remoteViews.setImageViewResource(R.id.iv_news, R.drawable.push_notification_big_icon)
        }
        remoteViews.setViewVisibility(R.id.tv_news_body, View.VISIBLE)
        remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
        return remoteViews
    }

    /**
     * Collapsed body-only layout for the pDh and pbUrl playouts. The body view keeps the
     * visibility the layout gives it.
     */
    private fun buildOnlyBodyRemoteViews(
        request: PushMessage?,
        imageBmp: Bitmap?
    ): RemoteViews {
        val remoteViews: RemoteViews
        val subTitle: String? = request?.body
        remoteViews = RemoteViews(context.packageName, R.layout.custom_layout_notification_only_body)
        if (imageBmp != null && !imageBmp.equals("")) {
            remoteViews.setImageViewBitmap(R.id.iv_news, imageBmp)
        } else {
            remoteViews.setImageViewResource(R.id.iv_news, R.drawable.push_notification_big_icon)
        }
        remoteViews.setTextViewText(R.id.tv_news_body, subTitle)
        return remoteViews
    }

    /**
     * Sets the init channel id on the builder, then posts it under the absolute id, so it replaces
     * any notification already shown with that id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun notifyOnChannel(
        style: String?,
        notifyId: Int,
        builder: NotificationCompat.Builder?
    ) {
        if (builder != null) builder.setChannelId(channelId!!)

        notificationManager?.notify(Math.abs(notifyId), builder?.build())
    }


    /**
     * Assembles the notification for every show method, or returns null when playout matches
     * pSilentKey. It downloads two images and waits for both, so it blocks the calling thread for
     * as long as the downloads take. playout picks the collapsed and expanded layouts separately.
     * Every non-silent result gets auto-cancel, high priority, a per-id group and the given
     * content intent.
     */
    private fun buildNotification(
        notificationID: Int,
        request: PushMessage?,
        resultPendingIntent: PendingIntent
    ): NotificationCompat.Builder? {
        // Runs for silent and non-silent pushes alike, before the playout check.
        appUtils.resetSessionHolder(tracker)
        // This match ignores case, while the layout matches below are case-sensitive, so a playout
        // differing from a key only in case falls to the default layout.
        val silent = request?.playout.equals(PushKeys.pSilentKey, true)
        if (!silent) {
            val iconId: Int = R.drawable.push_notification_icon
            // The channel id is given on every version. NotificationCompat ignores it before O.
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, channelId!!)
                    .setSmallIcon(iconId)
                    .setAutoCancel(true)
            // A null paperThumb becomes an empty string, which yields the bundled big icon, so
            // thumbnail is null only after a failed or undecodable download.
            val thumbnail: Bitmap? = BitmapDownloadTask().execute(request?.paperThumb).get()
            var roundThumbnail: Bitmap? = thumbnail
            if (thumbnail != null) {
                // Only the thumbnail from paperThumb is cropped to a circle. The big image from
                // paperBig keeps its shape.
                roundThumbnail = appUtils.toCircularThumbnail(thumbnail)
            }
            // The same holds for paperBig: a missing URL still returns the bundled icon, so
            // imageBmp alone does not show that paperBig was given. The checks below test paperBig
            // as well.
            val imageBmp: Bitmap? = BitmapDownloadTask().execute(request?.paperBig).get()
            // The collapsed view depends on playout: pDh and pbUrl give body only, half and
            // full give title and body. Any other value uses the standard title, defaulting to
            // "Paperboy", and body.
            if (request?.playout.equals(PushKeys.pDhKey)) {
                builder.setCustomContentView(buildOnlyBodyRemoteViews(request, roundThumbnail))
                builder.setLargeIcon(roundThumbnail)

            } else if (request?.playout.equals(PushKeys.halfKey)) {
                builder.setCustomContentView(buildRemoteViews(request, roundThumbnail))
                builder.setLargeIcon(roundThumbnail)

            } else if (request?.playout.equals(PushKeys.fullKey)) {
                builder.setCustomContentView(buildRemoteViews(request, roundThumbnail))
                builder.setLargeIcon(roundThumbnail)

            } else if (request?.playout.equals(PushKeys.pbUrlKey)) {
                builder.setCustomContentView(buildOnlyBodyRemoteViews(request, roundThumbnail))
                builder.setLargeIcon(roundThumbnail)

            } else {
                builder.setContentTitle((if (request?.title != null && request.title != "") request.title else "Paperboy"))
                builder.setContentText(request?.body)
                builder.setLargeIcon(roundThumbnail)

            }
            // The expanded view is chosen separately. halfKey gets the half layout with action
            // buttons, and pbUrlKey falls to the text or picture style at the end.
            if (request?.playout.equals(PushKeys.pDhKey)) {
                builder.setCustomBigContentView(buildDhRemoteViews(request, roundThumbnail))

            } else if (request?.playout.equals(PushKeys.halfKey)) {
                builder.setCustomBigContentView(buildHalfRemoteViews(notificationID, request, resultPendingIntent, roundThumbnail))

            } else if (request?.playout.equals(PushKeys.fullKey)) {
                // paperBig!! throws when it is null under the full key, and the caller's catch
                // drops the notification. The custom full view also needs the big image to have
                // downloaded.
                if (request?.paperBig!!.length > 0 && imageBmp != null) {
                    // Under the full key, the custom layout shows the body and the downloaded big
                    // image.
                    builder.setCustomBigContentView(buildFullRemoteViews(notificationID, request, resultPendingIntent, imageBmp))
                } else {
                    // Fallback for the full key: a big picture when paperBig is set and
                    // downloaded, and big text otherwise.
                    val bigTextStyle = NotificationCompat.BigTextStyle()
                    bigTextStyle.setBigContentTitle((if (request?.title != null && request.title != "") request.title else "Paperboy"))
                    bigTextStyle
                        .bigText((if (request?.body != null && request.body != "") request.body else ""))
                    // A big picture needs a non-empty paperBig and a downloaded bitmap. Its
                    // summary text is the body.
                    if (request?.paperBig != null && "" != request.paperBig && imageBmp != null) {
                        val mBigPictureStyle = NotificationCompat.BigPictureStyle()
                        mBigPictureStyle.bigPicture(imageBmp).setSummaryText(request.body)
                        builder.setStyle(mBigPictureStyle)

                    } else {
                        builder.setStyle(bigTextStyle)

                    }
                }

            } else {
                // The same style choice applies to any playout without a custom expanded view. An
                // empty title becomes "Paperboy" and an empty body becomes "".
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.setBigContentTitle((if (request?.title != null && request.title != "") request.title else "Paperboy"))
                bigTextStyle
                    .bigText((if (request?.body != null && request.body != "") request.body else ""))
                if (request?.paperBig != null && "" != request.paperBig && imageBmp != null) {
                    val mBigPictureStyle = NotificationCompat.BigPictureStyle()
                    mBigPictureStyle.bigPicture(imageBmp).setSummaryText(request.body)
                    builder.setStyle(mBigPictureStyle)
                } else {
                    builder.setStyle(bigTextStyle)
                }
            }
            // Priority controls heads-up display only before O. From O on, the channel's high
            // importance does.
            builder.priority = NotificationCompat.PRIORITY_HIGH
            // Before O, sound is per notification. It needs the sound preference, which defaults
            // to on, and a sound flag of "true" in any case.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && PrefsUtil
                    .getBooleanOrDefault(context, PrefKeys.notificationSoundKey, true)
                && (request?.paperSound ?: "").equals("true", true)) {
                // Same raw resource the channel uses on newer versions.
                val uri: Uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.paper_available_ring)
                builder.setSound(uri)
            }
            // Each notification gets a group named after its own id, so it sits alone in its
            // group.
            builder.setGroup(notificationID.toString())
            builder.setOngoing(false).setVisibility(Notification.VISIBILITY_PUBLIC)
            // Every non-silent notification gets this tap target, custom layouts included.
            builder.setContentIntent(resultPendingIntent)

            return builder
        } else {
            // A silent push is only counted in analytics, and nothing is shown.
            appUtils.trackSilentPush(tracker)
            return null
        }
    }

    /**
     * Downloads one image off the main thread, while buildNotification waits for it with get(). It
     * is inner so that it can use the outer context for the default icon.
     */
    inner class BitmapDownloadTask : AsyncTask<String, Void, Bitmap>() {

        override fun doInBackground(vararg params: String?): Bitmap? {
            // Null URLs become empty strings, so downloadBitmap can take non-null parameters.
            return downloadBitmap(*params.map { it ?: "" }.toTypedArray())
        }


        /**
         * Only the first parameter is read. An empty URL returns the bundled big icon decoded from
         * resources. Otherwise the image is fetched over HTTP and decoded, and any failure returns
         * null.
         */
        protected fun downloadBitmap(vararg params: String): Bitmap? {
            if (params[0] === "" || params[0].isEmpty()) {
                return BitmapFactory.decodeResource(context.resources,
                    R.drawable.push_notification_big_icon)
            } else {
                var input: InputStream? = null
                var imageBmp: Bitmap? = null
                try {
                    // A malformed URL throws here and ends in the catch.
                    val url = URL(params[0])
                    val bmOptions = BitmapFactory.Options()
                    // A sample size of 1 decodes at full resolution.
                    bmOptions.inSampleSize = 1
                    // The cast fails for schemes other than HTTP and HTTPS, which also ends in the
                    // catch.
                    val connection = url.openConnection() as HttpURLConnection
                    // No connect or read timeout is set here, so buildNotification's get() waits
                    // as long as the connection does.
                    connection.connect()
                    input = connection.inputStream
                    // decodeStream returns null when the data is not an image.
                    imageBmp = BitmapFactory.decodeStream(input, null, bmOptions)

                } catch (e: Exception) {
                    // A failed download leaves the bitmap null
                } finally {
                    // Closes the stream after success and failure alike.
                    input?.close()
                }
                return imageBmp
            }
        }


    }


}
