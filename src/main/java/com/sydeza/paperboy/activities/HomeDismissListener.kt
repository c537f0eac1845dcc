/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.sydeza.paperboy.activities

import android.content.DialogInterface

object HomeDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
