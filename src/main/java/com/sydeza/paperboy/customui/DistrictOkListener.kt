/*
 * Sends DistrictEditionDialog's current selectedDistrict and position to its stored callback, then
 * closes the dialog.
 */
package com.sydeza.paperboy.customui

import android.content.DialogInterface

internal object DistrictOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, id: Int) {
        DistrictEditionDialog.mCallback.onObject(DistrictEditionDialog.selectedDistrict, DistrictEditionDialog.position)
        dialogInterface.dismiss()
    }
}
