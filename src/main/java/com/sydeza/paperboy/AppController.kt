/*
 * Application subclass that, when the process starts, sets up push notifications, analytics, crash
 * reporting and sign-in options, and on first launch writes empty JSON defaults into preferences.
 * It also trims the full-page ads folder and schedules a daily cleanup alarm. A nested lifecycle
 * callback counts started activities and clears cached papers and magazines on a background thread
 * whenever that count rises from zero. Other components reach the single instance through the
 * companion's instance or get(), then share its lazily built Volley queue and tracker, its
 * in-memory subscription lists and two process-wide deduplicated lists. Most of this needs
 * onCreate to have run first.
 */
package com.sydeza.paperboy

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.facebook.FacebookSdk
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.onesignal.OneSignal
import com.sydeza.paperboy.firebase.onesignal.ActionResultHandler
import com.sydeza.paperboy.firebase.onesignal.SilentResultHandler
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.PaperDetail
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.receivers.AlarmReceiver
import com.sydeza.paperboy.services.AppLifecycleMonitor
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import io.fabric.sdk.android.Fabric
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class AppController : android.support.multidex.MultiDexApplication() {

    /**
     * Counts activities between onActivityStarted and onActivityStopped, so a count of zero means
     * no activity of the app is visible.
     */
    inner class ForegroundTracker : Application.ActivityLifecycleCallbacks {
        private var startedCount: Int = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}


        /**
         * The cache is cleared when the count goes from 0 to 1. That happens on the first start
         * and again each time the app returns after every activity has stopped. The clearing runs
         * on a new thread so the main thread is not blocked by file work.
         */
        override fun onActivityStarted(activity: Activity) {
            if (startedCount == 0) {
                //Clean the cache
                val utility = AppUtils(this@AppController)
                Thread(Runnable {
                    val file = this@AppController.filesDir
                    utility.clearPaperCache(this@AppController, file, true)
                    utility.clearMagazineFolder(this@AppController, file, true)
                }).start()
            }
            startedCount++

        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
        }
    }

    /**
     * Resolves to "AppController". addToRequestQueue uses it as the fallback request tag, and the
     * foreground listener uses it as the log tag.
     */
    val tag = AppController::class.java.getSimpleName()
    private var requestQueue: com.android.volley.RequestQueue? = null

    private var cachedUserId: String? = null
    private var cachedToken: String? = null

    var magazineList: List<Subscription>? = null

    var subscriptionItems: ArrayList<PaperDetail>? = null
    var languageList: List<ChannelItem>? = null

    var stateFlag: Boolean? = false

    fun setEnabled(enabled: Boolean) {
        stateFlag = enabled
    }

    private var connectionClassListener: com.facebook.network.connectionclass.ConnectionClassManager.ConnectionClassStateChangeListener? = null

    /**
     * Reads the companion list, so the count is shared by the whole process rather than held per
     * instance.
     */
    val paperCount: Int
        get() = paperPaths.size

    val fullPageAdsCount: Int
        get() = fullPageAds.size

    fun isLoggedIn(): Boolean
        = PrefsUtil.getBoolean2(baseContext, PrefKeys.loggedInKey)

    /**
     * Builds the tracker only once, from googleAnalytics, which onCreate assigns. Call this after
     * onCreate, because the final cast requires a non-null tracker. The user id is attached only
     * when it is non-empty. Advertising-id collection is re-enabled on every call, not only when
     * the tracker is created.
     */
    fun getTracker(): Tracker {

        if (tracker == null) {
            //Set generic tracker
            tracker = googleAnalytics?.newTracker(R.xml.global_tracker)
            val id = AppUtils(this).getUserIdentifier(this)
            if (id != null && id.length > 0) {
                tracker?.set("PBUserID", id) //Custom dimension
                tracker?.set("&uid", id) //UserId
            }
        }
        tracker?.enableAdvertisingIdCollection(true)

        return tracker as Tracker
    }

    override fun onCreate() {
        super.onCreate()

        FacebookSdk.sdkInitialize(applicationContext)

        // Set early so code started by the SDKs initialized below can already reach the
        // application through the companion.
        instance = this

        OneSignal.startInit(this)
            .a(true).b(true)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
            .setNotificationOpenedHandler(ActionResultHandler()).setNotificationReceivedHandler(SilentResultHandler()).init()
        saveAndroidId()
        // Each first-launch block checks its own flag and writes the flag only after its defaults
        // are stored. If the process dies in between, the defaults are written again on the next
        // start.
        if (!PrefsUtil.getBoolean2(baseContext, PrefKeys.key_is_test_maps_init)) {
            initTestMaps()
            PrefsUtil.putBoolean(baseContext, PrefKeys.key_is_test_maps_init, true)//The value needs to be set true
        }

        if (!PrefsUtil.getBoolean2(baseContext, PrefKeys.key_is_magazine_stored)) {
            initSubscriptionMaps()
            PrefsUtil.putBoolean(baseContext, PrefKeys.key_is_magazine_stored, true)//The value needs to be set true
        }

        if (!PrefsUtil.getBoolean2(baseContext, PrefKeys.key_is_share_counts_init)) {
            initShareCounts()
            PrefsUtil.putBoolean(baseContext, PrefKeys.key_is_share_counts_init, true)//The value needs to be set true
        }

        //Check the full page ads folder for max size and clear
        cleanOversizedCache(AppUtils(this))

        //Delete the papers the user no longer has, once a day
        val cleanup = PendingIntent.getBroadcast(this, 0, Intent(this, AlarmReceiver::class.java), 0)
        (getSystemService(ALARM_SERVICE) as AlarmManager).setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, cleanup)

        registerActivityLifecycleCallbacks(ForegroundTracker())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        //The entry point to lifecycle monitoring to track background and foreground
        AppLifecycleMonitor.initialize(this)
        // The listener dereferences firebaseAnalytics with !!, so that field, assigned just below,
        // must be set before any onForeground callback runs.
        registerForegroundListener()

        // Obtain the FirebaseAnalytics instance with getInstance
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        AppController.signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        Fabric.with(this, Crashlytics.Builder().core(CrashlyticsCore.Builder().disabled(false).build()).build())

        googleAnalytics = GoogleAnalytics.getInstance(this)

        //Init values for the subscription list
        subscriptionItems = ArrayList()

        com.facebook.network.connectionclass.ConnectionClassManager.getInstance().register(connectionClassListener)
        //GOOGLE REPORTING
        GoogleAnalytics.getInstance(this).setDryRun(false)
    }

    /**
     * Converts bytes to megabytes and deletes the folder at 10 MB or more. For example, 12,582,912
     * bytes gives 12.0, which is kept, while 10,485,759 bytes gives 9.99 and truncates to 9, so
     * the method returns. The deletion is posted to the main looper, so it runs after the current
     * work and outside this try block. Database records are cleared only if the whole delete
     * succeeded.
     */
    private fun cleanOversizedCache(utility: AppUtils) {
        //Check the full page ads folder for max size and clear
        try {
            val adsFolder = File(filesDir, AppConstants.fullPageAdsPath)
            val folderBytes = utility.getFolderBytesSize(adsFolder).toDouble()
            val folderSizeMb = folderBytes / 1024 / 1024

            if (folderSizeMb.toInt() < 10) return

            Handler(mainLooper).post({
                if (adsFolder.deleteRecursively()) {
                    PaperDatabase.getInstance().clearFullPageAds(this@AppController)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores ANDROID_ID only while the stored value is null or empty, so once a value is saved it
     * is kept across launches.
     */
    private fun saveAndroidId() {
        //Check the pref if android id is available
        val pcId = PrefsUtil.getString2(applicationContext, PrefKeys.key_pc_id)
        if (pcId == null || PrefsUtil.getString2(applicationContext, PrefKeys.key_pc_id).equals("")) {
            val androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            if (androidID != null) {
                PrefsUtil.putString(this, PrefKeys.key_pc_id, androidID)
            }
        }
    }

    /**
     * Register the foreground listener to set last time app is opened and track background and foreground activity
     */
    private fun registerForegroundListener() {
        val listener = object : AppLifecycleMonitor.Listener {
            override fun onBackground() {
                Log.e(tag, "App is in Background")
            }

            // Prefers the signed-in user id and falls back to the stored device id. The open time
            // is sent in whole seconds: 1,234,567 ms becomes "1234".
            override fun onForeground() {
                Log.e(tag, "App is in APP_Foreground_Background")

                //Retrieve the userId
                val userId = PrefsUtil.getString2(this@AppController.applicationContext, PrefKeys.key_user_id)
                val pcId = PrefsUtil.getString2(this@AppController.applicationContext, PrefKeys.key_pc_id)

                val epochMillis = System.currentTimeMillis()
                val epoch = System.currentTimeMillis() / 1000
                val bundle = Bundle()
                //Set the user id
                if (userId != null && userId.length > 0) {
                    firebaseAnalytics!!.setUserId(userId)
                } else {
                    firebaseAnalytics!!.setUserId(pcId)
                }
                firebaseAnalytics!!.setUserProperty("LAST_OPEN_TIME", epoch.toString())
                bundle.putString("item_name", "LAST_OPEN_TIME")
                bundle.putString("value", epoch.toString())
                firebaseAnalytics!!.logEvent("APP_OPENED", bundle)
            }
        }

        AppLifecycleMonitor.get(this)!!.addListener(listener)
    }

    /**
     * Duplicates are skipped with a linear contains check, so the list keeps insertion order and
     * holds each path once.
     */
    fun addPaperPath(paperPath: String) {
        if (!paperPaths.contains(paperPath)) paperPaths.add(paperPath)
    }

    /**
     * The parameter shadows the companion list, which is why the list is qualified with
     * AppController.
     */
    fun addFullPageAd(fullPageAds: String) {
        if (!AppController.fullPageAds.contains(fullPageAds)) AppController.fullPageAds.add(fullPageAds)
    }

    fun containsPaperPath(paperPath: String): Boolean {
        return paperPaths.contains(paperPath)
    }

    fun containsFullPageAd(fullPageAds: String): Boolean {
        return AppController.fullPageAds.contains(fullPageAds)
    }

    fun clearPaperPaths() {
        paperPaths.clear()
    }

    fun clearFullPageAds() {
        fullPageAds.clear()
    }

    fun getPaperSubscriptionList(): ArrayList<PaperDetail>? {
        return subscriptionItems
    }

    fun setPaperSubscriptionList(paperSubscriptionList: ArrayList<PaperDetail>) {
        subscriptionItems = paperSubscriptionList
    }

    /**
     * Every request is sent with response caching off. An empty tag is replaced by the class name,
     * so requests without a tag can still be cancelled as one group.
     */
    fun <T> addToRequestQueue(req: com.android.volley.Request<T>, tag: String) {
        // set the default tag if tag is empty
        req.setShouldCache(false)
        req.setTag(if (TextUtils.isEmpty(tag)) this.tag else tag)

        getRequestQueue().add(req)
    }

    /**
     * Ids are reset to empty strings rather than null. Until setPaperSubscriptionList is called,
     * getPaperSubscriptionList returns null.
     */
    fun clearState() {
        cachedUserId = ""
        cachedToken = ""
        magazineList = null
        subscriptionItems = null
    }

    /**
     * Created on first use and kept for the life of the process, so all callers share one queue.
     */
    private fun getRequestQueue(): com.android.volley.RequestQueue {
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(baseContext)
        }

        return requestQueue!!
    }

    /**
     * Stores "{}" so later readers always find a valid JSON map.
     */
    private fun initShareCounts() {
        val gson = Gson()
        val shareCounts = HashMap<String, Int>()
        PrefsUtil.putString(this, PrefKeys.key_share_counts, gson.toJson(shareCounts))
    }

    /**
     * Writes "{}" for the three maps and "[]" for the shortcut list, giving readers parseable
     * empty values on first launch.
     */
    private fun initSubscriptionMaps() {
        //Create the magazine count, purchased language and shortcut entries
        val gson = Gson()
        val magazineSubscriptionCount = HashMap<String, Int>()
        PrefsUtil.putString(this, PrefKeys.key_magazine_subscription_count, gson.toJson(magazineSubscriptionCount))

        val purchasesLanguagePaper = HashMap<String, String>()
        val purchasesLanguageMagazine = HashMap<String, String>()
        val papersString = gson.toJson(purchasesLanguagePaper)
        val magazinesString = gson.toJson(purchasesLanguageMagazine)
        PrefsUtil.putString(this, PrefKeys.key_purchased_language_papers, papersString)
        PrefsUtil.putString(this, PrefKeys.key_purchased_language_magazines, magazinesString)

        val appShortcuts = ArrayList<String>()
        PrefsUtil.putString(this, PrefKeys.key_app_shortcuts, gson.toJson(appShortcuts))
    }

    /**
     * Each map is serialized to "{}" and stored under its own key, one key per map.
     */
    private fun initTestMaps() {
        //Initialize the count and test maps as empty on first launch
        val subscriptionCount = HashMap<String, Int>()
        val languageReadCount = HashMap<String, Int>()
        val testHashMapLanguage = HashMap<String, String>()
        val testHashMapType = HashMap<String, String>()
        val testHashMapPaperName = HashMap<String, String>()

        val gson = Gson()

        val languageString = gson.toJson(testHashMapLanguage)
        val typeString = gson.toJson(testHashMapType)
        val paperNameString = gson.toJson(testHashMapPaperName)
        val subscriptionCountString = gson.toJson(subscriptionCount)
        val languageReadCountString = gson.toJson(languageReadCount)


        PrefsUtil.putString(this, PrefKeys.key_subscription_count, subscriptionCountString)
        PrefsUtil.putString(this, PrefKeys.key_test_language_map, languageString)
        PrefsUtil.putString(this, PrefKeys.key_test_type_map, typeString)
        PrefsUtil.putString(this, PrefKeys.key_test_paper_name_map, paperNameString)
        PrefsUtil.putString(this, PrefKeys.key_language_read_count, languageReadCountString)
    }

    /**
     * State held here belongs to the process, not to any one instance. instance and get() return
     * null until onCreate has run.
     */
    companion object {
        private var signInOptions: GoogleSignInOptions? = null
        private val paperPaths = ArrayList<String>()
        private val fullPageAds = ArrayList<String>()
        var instance: AppController? = null
            private set

        fun get(): AppController? = instance
        private var firebaseAnalytics: FirebaseAnalytics? = null
        private var googleAnalytics: GoogleAnalytics? = null
        //Global variable
        private var tracker: Tracker? = null
    }
}
