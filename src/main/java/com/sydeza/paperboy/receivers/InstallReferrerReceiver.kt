/*
 * Reads the "referrer" string extra. When it is present and non-empty, sends an Analytics event
 * through AppController's tracker, with category REFERRAL_CODE, the referrer as the action and
 * ANDROID as the label.
 */
package com.sydeza.paperboy.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.analytics.HitBuilders
import com.sydeza.paperboy.AppController

class InstallReferrerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        val referrer = intent.getStringExtra("referrer")

        // The application context must be an AppController, or this cast throws.
        val tracker = (context.applicationContext as AppController).getTracker()

        // A missing or empty referrer sends nothing.
        if (referrer != null && referrer.length!=0){
            Log.v(">>>>>>>>>>>>>> InstallReferrerReceiver", referrer)

            tracker.send(HitBuilders.EventBuilder()
                    .setCategory("REFERRAL_CODE")
                    .setAction(referrer)
                    .setLabel("ANDROID")
                    .build())

        }
    }

}
