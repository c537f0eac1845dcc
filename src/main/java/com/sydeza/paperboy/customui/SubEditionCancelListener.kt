/*
 * Button listener that only dismisses the dialog it is attached to, if there is one.
 */
package com.sydeza.paperboy.customui

import android.content.DialogInterface

object SubEditionCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
