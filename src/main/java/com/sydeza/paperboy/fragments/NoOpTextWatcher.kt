/*
 * TextWatcher whose three methods are empty. MyAccountFragment attaches it to the email/phone
 * field, so edits there trigger nothing.
 */
package com.sydeza.paperboy.fragments

import android.text.Editable
import android.text.TextWatcher

internal class NoOpTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
