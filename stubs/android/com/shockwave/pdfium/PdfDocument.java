/*
 * Stand-in for PdfDocument from the pdfium-android library, written for this build (the served
 * library renders through native libraries that don't load on this JVM).
 *
 * What it does: only the nested types the code uses exist. Bookmark is one outline entry (title,
 * zero-based page index, children) as found by the stand-in PDFView; Meta is the document
 * information object PDFView.getDocumentMeta() returns.
 * What it doesn't do: no native document, no rendering, no document information fields.
 */
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdfDocument {

    private PdfDocument() {
    }

    /** Document information; the stand-in reads none of it. */
    public static class Meta {
    }

    /** One outline (table of contents) entry. */
    public static class Bookmark {

        private final String title;
        private final long pageIdx;
        private final List<Bookmark> children;

        /** Stand-in only: made by the stand-in PDFView from the outline it finds. */
        public Bookmark(String title, long pageIdx, List<Bookmark> children) {
            this.title = title;
            this.pageIdx = pageIdx;
            this.children = children == null
                    ? Collections.<Bookmark>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(children));
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
