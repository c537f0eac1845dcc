/*
 * Takes the link carried as the broadcast intent's data URI, shows a short toast, and puts the
 * link on the clipboard as plain text labelled "link".
 */
package com.sydeza.paperboy.receivers

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast

class CustomTabsCopyLinkBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Null when the intent or its data is absent; that null is passed on into the clip.
        val uri = intent?.dataString
        Toast.makeText(context, "Link copied", Toast.LENGTH_SHORT).show()
        // A null context makes this cast throw.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("link", uri)
        clipboard.primaryClip = clip
    }
}
