/*
 * Treats every extra in the intent as the ComponentName of a chosen app and looks up that app's
 * label through PackageManager. It then reports the label to Analytics as a screen view and
 * through AppUtils.trackShareApp. Each key has its own try block, so a value that is not a
 * ComponentName, or a package that cannot be found, only skips that key.
 */
package com.sydeza.paperboy.receivers

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.analytics.HitBuilders
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.utils.AppUtils

class ImageSharingSelectorReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val util = AppUtils(context)
        if (intent.extras != null) {
            for (key in intent.extras!!.keySet()) {
                try {
                    val selectedApp = intent.extras!!.get(key) as ComponentName
                    val pm = context.packageManager
                    val ai = pm.getApplicationInfo(selectedApp.packageName, PackageManager.GET_META_DATA)
                    // A label that is a CharSequence other than String fails this cast and is
                    // caught below.
                    var source: String = pm.getApplicationLabel(ai) as String

                    Log.i(">>>>>>>>>>>>  Selected App", source)
                    // The label is upper-cased and trimmed before it fills the
                    // share_crop_successfull_app_name format string.
                    val screenName = context.resources.getString(R.string.share_crop_successfull_app_name, source.toString().toUpperCase().trim())
                    val tracker = (context.applicationContext as AppController).getTracker()
                    if (tracker != null) {
                        tracker.setScreenName(screenName)
                    }
                    // With a null tracker the screen view is not sent, but trackShareApp still
                    // runs.
                    tracker?.send(HitBuilders.ScreenViewBuilder().build())
                    util.trackShareApp(context, source)


                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
    }
}
