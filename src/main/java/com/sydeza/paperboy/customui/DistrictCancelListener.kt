/*
 * Closes the clicked dialog without notifying any callback or clearing the stored selection.
 */
package com.sydeza.paperboy.customui

import android.content.DialogInterface

internal object DistrictCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, id: Int) {
        dialogInterface.dismiss()
    }
}
