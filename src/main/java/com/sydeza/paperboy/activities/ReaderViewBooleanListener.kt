/*
 * Implements g with an a override that ignores the Boolean passed in.
 */
package com.sydeza.paperboy.activities

import com.github.barteksc.pdfviewer.a.g

class ReaderViewBooleanListener : g {
    override fun a(loaded: Boolean) {
        // no-op
    }
}
