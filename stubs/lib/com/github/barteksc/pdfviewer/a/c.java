// Stand-in for a listener interface of the AndroidPdfViewer library (com.github.barteksc.pdfviewer),
// under the name a.c that the app's code uses; the library is not served here: one call a(int) with a page.
package com.github.barteksc.pdfviewer.a;

public interface c {
    void a(int page);
}
