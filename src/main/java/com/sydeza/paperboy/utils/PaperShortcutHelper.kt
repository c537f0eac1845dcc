/*
 * Manages Android dynamic launcher shortcuts for one ChannelItem, using the paper's name as the
 * shortcut id and labels, and opening ReaderRecyclerViewActivity with the paper's details as
 * extras. setPaper stores the paper, starts a background task that loads a circular icon from a
 * local file cache or downloads it with Glide, and reports the shortcut as used. The task hands
 * its bitmap back through setIcon, and buildShortcutInfo uses that bitmap if present, otherwise a
 * default drawable. When adding fails because the dynamic limit is reached, the oldest name in a
 * JSON list kept in prefs is removed to make room.
 */
package com.sydeza.paperboy.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.ReaderRecyclerViewActivity
import com.sydeza.paperboy.model.ChannelItem
import java.net.URI
import java.util.ArrayList
import java.util.Arrays

class PaperShortcutHelper {

    /**
     * Its name is the shortcut id for every add, update, remove and report call.
     */
    private var paper: ChannelItem? = null

    /**
     * Stays null until LoadShortcutIconTask delivers a bitmap; this decides which branch
     * buildShortcutInfo takes.
     */
    private var icon: Bitmap? = null

    private var context: Context? = null

    /**
     * AppUtils instance used for the icon file cache and the circle transforms; null with the
     * no-arg constructor.
     */
    private var bitmapCache: AppUtils? = null

    /**
     * Non-null only on API 25+ when a context is given; every ?. call on it silently does nothing
     * otherwise.
     */
    private var shortcutManager: ShortcutManager? = null

    /**
     * Leaves context, cache and shortcut manager null, so the shortcut operations have no effect.
     */
    constructor() {
        this.paper = ChannelItem()
    }

    constructor(context: Context?) {
        this.paper = ChannelItem()
        this.context = context
        bitmapCache = AppUtils(context)
        // ShortcutManager exists from API 25 (N_MR1) on; below that the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            shortcutManager = this.context?.getSystemService(ShortcutManager::class.java)
        }
    }

    fun setIcon(icon: Bitmap?) {
        this.icon = icon
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun setPaper(paper: ChannelItem?) {
        this.paper = paper

        //Execute icon loading off UI thread
        try {
            // The icon arrives later through setIcon. A shortcut built straight after setPaper
            // uses the default drawable until the task finishes.
            LoadShortcutIconTask(this.paper?.imageUrl).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        reportUsed()
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun reportUsed() {
        // Lets the launcher rank this shortcut by recent use, keyed by the paper name.
        shortcutManager?.reportShortcutUsed(paper?.name)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun addShortcut(): Boolean {
        return addShortcuts(shortcutManager)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun updateShortcut(): Boolean {
        return updateShortcuts(shortcutManager)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun removeCurrentShortcut() {
        // Disabling first also covers a pinned copy, which stays on the home screen and shows this
        // message if tapped; removal only clears the dynamic list.
        shortcutManager?.disableShortcuts(arrayOf(paper?.name).asList(), "Unable to remove the shortcut")
        shortcutManager?.removeDynamicShortcuts(arrayOf(paper?.name).asList())
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun removeShortcut(paperName: String) {
        //DISABLE SHORTCUT
        shortcutManager?.disableShortcuts(arrayOf(paperName).asList(), "Unable to remove the shortcut")
        //REMOVE FROM THE SMALL list
        shortcutManager?.removeDynamicShortcuts(arrayOf(paperName).asList())
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun removeDynamicShortcut(paper: String?) {
        // Only the dynamic entry goes; a pinned copy with the same id stays enabled.
        shortcutManager?.removeDynamicShortcuts(arrayOf(paper).asList())
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun updateShortcuts(shortcutManager: ShortcutManager?): Boolean {
        // updateShortcuts only changes shortcuts that already exist with the same id, and returns
        // false when the system rate-limits the call.
        if (shortcutManager == null) return false
        val shortcut = buildShortcutInfo()
        return shortcutManager.updateShortcuts(Arrays.asList(shortcut))
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun addShortcuts(shortcutManager: ShortcutManager?): Boolean {
        val shortcut = buildShortcutInfo()
        var result = false
        try {
            // With no ShortcutManager the !! throws and control lands in the catch below, so
            // result stays false.
            result = shortcutManager?.addDynamicShortcuts(Arrays.asList(shortcut))!!
        } catch (e: Exception) {
            // Matches the platform's exception text, ignoring case, to tell the limit case apart
            // from other failures.
            if (e.message.equals("Max number of dynamic shortcuts exceeded", ignoreCase = true)) {
                //If max limit exceeds then we need to delete the first added shortcut
                //Fetch the saved shortcut list from prefs
                val firstShortcut = PrefsUtil.getString2(context, PrefKeys.key_app_shortcuts)
                val data = StringListTypeToken().type
                val appShortSet = Gson().fromJson<ArrayList<String>>(firstShortcut, data)
                // Null when nothing has been stored, in which case nothing is removed.
                if (appShortSet != null && appShortSet.size > 0) {
                    val shortRemoved = appShortSet[0]
                    // Example: ["A","B","C"] disables and removes "A" and stores ["B","C"]; the
                    // new shortcut is not retried here, so this call still returns false.
                    removeShortcut(shortRemoved)
                    appShortSet.remove(shortRemoved)
                    //Put the new array to the prefs
                    val newRemovedShorts = Gson().toJson(appShortSet)
                    PrefsUtil.putString(context!!, PrefKeys.key_app_shortcuts, newRemovedShorts)
                }
            } else {
                Toast.makeText(context, context?.getString(R.string.error_msg_on_app_shortcut), Toast.LENGTH_SHORT).show()
            }
            e.printStackTrace()
        }
        return result
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun buildShortcutInfo(): ShortcutInfo? {
        var shortcut: ShortcutInfo? = null
        try {
            // Both branches build the same shortcut and differ only in the icon source.
            if (icon != null) {
                shortcut = ShortcutInfo.Builder(AppController.get() as Context, paper?.name)
                        .setShortLabel(paper?.name)
                        .setLongLabel(paper?.name)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setIntents(
                                arrayOf(Intent(Intent.ACTION_VIEW, Uri.EMPTY,
                                        AppController.get() as Context, ReaderRecyclerViewActivity::class.java)
                                        .putExtra(AppConstants.ExtraKeys.paperNameExtra, paper?.name)
                                        .putExtra(AppConstants.ExtraKeys.typeExtra, paper?.type)
                                        .putExtra(AppConstants.ExtraKeys.imageUrlExtra, paper?.imageUrl)
                                        .putExtra(AppConstants.ExtraKeys.paperIdExtra, paper?.id)
                                        .putExtra(AppConstants.ExtraKeys.lastUpdatedExtra, paper?.lastUploaded)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .putExtra(AppConstants.ExtraKeys.homeScreenShortExtra, true)))
                        .build()
            } else {
                shortcut = ShortcutInfo.Builder(AppController.get() as Context, paper?.name)
                        .setShortLabel(paper?.name)
                        .setLongLabel(paper?.name)
                        .setIcon(Icon.createWithResource(AppController.get() as Context, R.drawable.circle_shortcut_default))
                        .setIntents(
                                arrayOf(Intent(Intent.ACTION_VIEW, Uri.EMPTY,
                                        AppController.get() as Context, ReaderRecyclerViewActivity::class.java)
                                        .putExtra(AppConstants.ExtraKeys.paperNameExtra, paper?.name)
                                        .putExtra(AppConstants.ExtraKeys.typeExtra, paper?.type)
                                        .putExtra(AppConstants.ExtraKeys.imageUrlExtra, paper?.imageUrl)
                                        .putExtra(AppConstants.ExtraKeys.paperIdExtra, paper?.id)
                                        .putExtra(AppConstants.ExtraKeys.lastUpdatedExtra, paper?.lastUploaded)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .putExtra(AppConstants.ExtraKeys.homeScreenShortExtra, true)))
                        .build()
            }
        } catch (e: Exception) {
            // A builder failure, such as a null or empty name used as id or label, leaves shortcut
            // null.
            e.printStackTrace()
        }

        return shortcut
    }

    /**
     * Inner so it can reach context, bitmapCache and setIcon of the enclosing helper.
     */
    inner class LoadShortcutIconTask (private val imageUrl: String?) : AsyncTask<String, Void, Bitmap>() {
        private var iconName = "PaperboyLogo"

        override fun doInBackground(vararg params: String): Bitmap? {
            // execute() is called with no arguments, so params is empty and loadBitmap works from
            // the fields.
            return loadBitmap(*params)
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            cacheAndDeliver(bitmap)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            iconName = URI(imageUrl).path
            iconName = iconName.substring(iconName.indexOf('/') + 1)
        }

        protected fun loadBitmap(vararg params: String): Bitmap? {
            var ico: Bitmap? = null
            try {
                // A cached file was saved after the circle transforms, so it is returned
                // unchanged.
                val imageFile = bitmapCache?.loadImageFromFiles(iconName)
                if (imageFile != null) {
                    return imageFile
                } else {
                    if (imageUrl != null && !imageUrl.equals("")) {
                        //FETCH USING GLIDE
                        val fetch
                                = Glide.with(context).load(imageUrl)
                                .downloadOnly(24, 24).get()
                        if (fetch?.absolutePath != null) {
                            val myBitmap = BitmapFactory.decodeFile(fetch.absolutePath)
                            // Decodes the downloaded file, crops it to a circular thumbnail, then
                            // adds a border.
                            ico = bitmapCache?.addCircleBorder(bitmapCache?.toCircularThumbnail(myBitmap)!!)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed fetch (Glide's get() throws ExecutionException) leaves the default icon
                e.printStackTrace()
            }
            return ico
        }

        protected fun cacheAndDeliver(bitmap: Bitmap?) {
            // Runs on the main thread via onPostExecute.
            super.onPostExecute(bitmap)
            if (bitmap != null) {
                // Saving under iconName lets the next load hit the file cache; a bitmap that came
                // from that cache is written again.
                bitmapCache?.saveImage(context, bitmap, iconName)
                setIcon(bitmap)
            }
        }
    }

}
