// Stand-in for pdfium-android's PdfDocument (com.shockwave.pdfium.PdfDocument), the handle that
// PdfiumCore.newDocument returns; the renderer is not served here. It holds the page count and the
// page size that the stand-in PdfiumCore read from the file.
package com.shockwave.pdfium;

public final class PdfDocument {

    final int pageCount;
    final int pageWidth;
    final int pageHeight;

    PdfDocument(int pageCount, int pageWidth, int pageHeight) {
        this.pageCount = pageCount;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }
}
