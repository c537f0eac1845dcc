package com.sydeza.paperboy.customui

import android.content.DialogInterface

/**
 * Forwards StateEditionDialog's selectedState, which may be null, and position to its callback
 * when set, then dismisses the dialog.
 */
internal object StateOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, id: Int) {
        StateEditionDialog.callback?.onObject(StateEditionDialog.selectedState, StateEditionDialog.position)
        dialogInterface.dismiss()
    }
}
