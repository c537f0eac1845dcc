/*
 * Handles the broadcast by passing the app's internal files directory to AppUtils' paper and
 * magazine clearing calls, each with the flag true.
 */
package com.sydeza.paperboy.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.sydeza.paperboy.utils.AppUtils

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("Alaram Manager hour: ", " **** Alaram Fired to delete unsubscribed papers")

        // A null context throws here, before either clearing call runs.
        val filesDir = context!!.filesDir
        AppUtils().clearPaperFolder(context.applicationContext, filesDir, true)
        AppUtils().clearMagazineFolder(context.applicationContext, filesDir, true)

    }
}
