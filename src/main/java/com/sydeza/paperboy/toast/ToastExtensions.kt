/*
 * Shows a short toast with the given text from any Activity.
 */
package com.sydeza.paperboy.toast

import android.app.Activity
import android.widget.Toast

fun Activity.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
