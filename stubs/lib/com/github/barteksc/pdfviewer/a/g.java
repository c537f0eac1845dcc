// Stand-in for a listener interface of the AndroidPdfViewer library (com.github.barteksc.pdfviewer),
// under the name a.g that the app's code uses; the library is not served here: one call a(boolean).
package com.github.barteksc.pdfviewer.a;

public interface g {
    void a(boolean loaded);
}
