package com.dalderio.inc.exammerapp_azadp3.activity;

import android.os.Bundle;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

/**
 * Help screen, drawer item 2: a static text on how to use the app, shown inside the
 * NavDrawerActivity frame.
 */
public class HelpActivity extends NavDrawerActivity {

    private static final String TAG = HelpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two-argument setContentView of NavDrawerActivity places the layout in the drawer
        // frame and sets up its toolbar.
        super.setContentView(R.layout.activity_help, HelpActivity.this);
        getSupportActionBar().setTitle(getString(R.string.help));
        AppLog.i(TAG, "Help screen shown");
    }
}
