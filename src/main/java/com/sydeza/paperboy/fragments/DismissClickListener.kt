/*
 * Dialog click listener that only dismisses the dialog it was attached to.
 */
package com.sydeza.paperboy.fragments

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
