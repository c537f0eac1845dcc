// Stand-in for a listener interface of the AndroidPdfViewer library (com.github.barteksc.pdfviewer,
// obfuscated a.g as the app's code names it), which is not served here: one call a(boolean).
package com.github.barteksc.pdfviewer.a;

public interface g {
    void a(boolean loaded);
}
