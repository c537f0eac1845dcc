/*
 * Dismisses the dialog held in a shared mutable reference when clicked. The dialog may be assigned
 * after construction, and a null holder does nothing.
 */
package com.sydeza.paperboy.activities

import android.app.Dialog
import android.view.View

import kotlin.jvm.internal.Ref

internal class DialogDismissOnClickListener(private val dialogRef: Ref.ObjectRef<Dialog?>) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialogRef.element?.dismiss()
    }
}
