/*
 * Shows a full-screen splash for about two seconds and then replaces itself with NewLoginActivity,
 * unless back or destruction interrupts the timer first.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalderio.inc.exammerapp_azadp3.R;

public class SplashScreen extends AppCompatActivity {

    private Thread threadLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen settings are applied before setContentView, since window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        setUpLoginActivityStartTimer();
    }

    private void setUpLoginActivityStartTimer() {
        // A background thread waits so the UI thread stays free, then posts the launch back to the
        // UI thread.
        threadLoginActivity = new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt during this sleep raises InterruptedException, which skips the
                    // launch entirely.
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startLoginActivity();
                        }
                    });
                } catch (InterruptedException ignored) {
                }
            }
        });
        threadLoginActivity.start();
    }

    private void startLoginActivity() {
        Intent iStartLoginActivity = new Intent(this, NewLoginActivity.class);
        // Together with finish below, this leaves the login screen in place of the splash rather
        // than above it.
        iStartLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(iStartLoginActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back finishes the splash, and interrupting the sleeping thread keeps the login screen
        // from opening afterwards.
        if (threadLoginActivity != null)
            threadLoginActivity.interrupt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting stops the timer so a destroyed instance never opens the login screen.
        if (threadLoginActivity != null)
            threadLoginActivity.interrupt();
        threadLoginActivity = null;
    }
}
