/*
 * Single shared listener that dismisses its dialog, whichever button was pressed.
 */
package com.sydeza.paperboy.activities

import android.content.DialogInterface

internal object DismissDialogOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
