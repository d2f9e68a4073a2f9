/*
 * Switches one activity into and out of an immersive full-screen mode. enterFullScreen hides the
 * status and navigation bars through the window's decor view and removes the given views from
 * layout, and exitFullScreen reverses both. The activity and views are fixed at construction, so
 * every call acts on the same set.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import android.app.Activity;
import android.view.View;

public class FullScreenHelper {
    private Activity context;
    private View[] views;

    /**
     * The varargs views may be empty, in which case only the system bars change.
     */
    public FullScreenHelper(Activity context, View... views) {
        this.context = context;
        this.views = views;
    }

    public void enterFullScreen() {
        View decorView = context.getWindow().getDecorView();
        hideSystemUi(decorView);

        for (View view : views) {
            view.setVisibility(View.GONE);
            view.invalidate();
        }
    }

    public void exitFullScreen() {
        View decorView = context.getWindow().getDecorView();
        showSystemUi(decorView);

        for (View view : views) {
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }

    private void hideSystemUi(View mDecorView) {
        // With sticky immersive mode a swipe shows the bars briefly before they hide again, and
        // the layout flags keep content sized as if the bars were absent.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSystemUi(View mDecorView) {
        // setSystemUiVisibility replaces the whole flag set, so passing only LAYOUT_STABLE clears
        // every hide and fullscreen flag set by hideSystemUi.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
