package com.sydeza.paperboy.receivers

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {

    @Test
    fun copyLinkReceiverPutsTheLinkOnTheClipboard() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, CustomTabsCopyLinkBroadcastReceiver::class.java)
            .setData(Uri.parse("https://newsstand.example/offer/7"))
        context.sendBroadcast(intent)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://newsstand.example/offer/7", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())
    }
}
