/*
 * One shared instance implementing c whose page callback ignores its argument.
 */
package com.sydeza.paperboy.activities

import com.github.barteksc.pdfviewer.a.c

object ReaderViewNoOpListener : c {
    override fun a(page: Int) {
        // no-op
    }
}
