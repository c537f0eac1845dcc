/*
 * Runs a short-lived thread with its own message loop; a delayed task on that loop does the work
 * and then stops the loop so the thread can finish.
 */
package com.sydeza.paperboy.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper

// Cancels all shown notifications one second after being started, then ends
class NotificationClearThread(private val context: Context) : Thread() {

    override fun run() {
        // The no-argument Handler below binds to this thread's Looper, which must be prepared
        // first.
        Looper.prepare()
        val handler = Handler()
        handler.postDelayed({
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            notificationManager.cancelAll()
            // Quitting lets the blocking loop() call return, which ends the thread.
            Looper.myLooper()?.quit()
        }, 1000)
        Looper.loop()
    }
}
