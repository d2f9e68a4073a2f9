/*
 * Stand-in for DefaultScrollHandle from the AndroidPdfViewer library, written for this build.
 * An empty RelativeLayout that the stand-in PDFView accepts as its scroll handle; it shows no
 * page number and never attaches itself to the PDFView.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
