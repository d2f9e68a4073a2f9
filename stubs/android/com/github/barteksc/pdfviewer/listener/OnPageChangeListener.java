/*
 * Stand-in for OnPageChangeListener from the AndroidPdfViewer library, written for this build.
 * The stand-in PDFView calls onPageChanged(page, pageCount) (page zero-based) after loadComplete,
 * for the page it opens on.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
