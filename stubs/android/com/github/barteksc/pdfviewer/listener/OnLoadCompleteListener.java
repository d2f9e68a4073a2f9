/*
 * Stand-in for OnLoadCompleteListener from the AndroidPdfViewer library, written for this build.
 * The stand-in PDFView calls loadComplete(nbPages) on the main thread once it has read the file.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
