/*
 * Displays a PDF whose URI string arrives in the pdfFilePath bundle extra under file_path, with
 * file_name used in the title. The PDFView loads the file as a vertical swipe list with a scroll
 * handle. Each page change stores the page number and rewrites the title, and load completion logs
 * the bookmark tree.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class ViewNotesActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private String SAMPLE_FILE,SAMPLE_NAME;
    PDFView pdfView;
    /**
     * Zero-based page index. It starts at 0, so the first load opens on the first page.
     */
    Integer pageNumber = 0;
    private static final String TAG = ViewNotesActivity.class.getSimpleName();
    private Toolbar toolbar;
    String pdfFileName;
    AppCompatTextView tvInstituteName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notes);
        setupToolbar();
        // getBundleExtra returns null when the extra is absent, and the getString call below would
        // then throw NullPointerException.
        Bundle bundle=getIntent().getBundleExtra("pdfFilePath");
        SAMPLE_NAME=bundle.getString("file_name");
        SAMPLE_FILE=bundle.getString("file_path");
        AppLog.d(TAG,"File Name : "+SAMPLE_NAME);
        AppLog.d(TAG,"File Path : "+SAMPLE_FILE);
        pdfView = (PDFView)findViewById(R.id.pdfView);
        tvInstituteName = (AppCompatTextView)findViewById(R.id.tvInstituteName);
        displayFromAsset(SAMPLE_FILE);
    }

    private void displayFromAsset(String pdfFileName) {
        this.pdfFileName = pdfFileName;

        // The URI is parsed from SAMPLE_FILE rather than the parameter; both hold the same value
        // when called from onCreate.
        pdfView.fromUri(Uri.parse(SAMPLE_FILE))
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // page is zero-based, so 1 is added. For example, page 0 of a 12-page file named Notes
        // gives the title "Notes 1 / 12".
        setTitle(String.format("%s %s / %s", SAMPLE_NAME, (page + 1), pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the bookmarks depth-first and logs each one at error level, adding one dash per level.
     * Top-level entries get "-" and their children get "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    /**
     * Set up the Toolbar.
     */
    private void setupToolbar() {
        // The toolbar is set up before the extras are read, so the back arrow exists even if
        // reading the bundle fails.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
