/*
 * Stand-in for the ScrollHandle interface from the AndroidPdfViewer library, written for this
 * build. Only the type exists, for PDFView.Configurator.scrollHandle(...); the stand-in PDFView
 * does not scroll, so it asks nothing of a handle.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
