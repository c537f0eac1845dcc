// Stand-in for a listener interface of the AndroidPdfViewer library (com.github.barteksc.pdfviewer,
// obfuscated a.c as the app's code names it), which is not served here: one call a(int) with a page.
package com.github.barteksc.pdfviewer.a;

public interface c {
    void a(int page);
}
