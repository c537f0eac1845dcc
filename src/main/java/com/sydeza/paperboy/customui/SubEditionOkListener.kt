/*
 * Positive-button listener that sends the dialog's stored sub-edition and position to the stored
 * callback, then dismisses the dialog.
 */
package com.sydeza.paperboy.customui

import android.content.DialogInterface

object SubEditionOkListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        SubEditionDialogFragment.mCallback.onObject(SubEditionDialogFragment.mEditionSelected, SubEditionDialogFragment.position)
        dialog?.dismiss()
    }
}
