package com.dalderio.inc.exammerapp_azadp3.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Broadcasts com.websmithing.broadcasttest.displayevent every 30 seconds while it runs, the first
 * 30 seconds after it starts. Today's exams screen listens for it and re-checks which exams are
 * inside their time window.
 */
public class BroadcastService extends Service {

    public static final String BROADCAST_ACTION = "com.websmithing.broadcasttest.displayevent";
    private static final long TICK_MILLIS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(BROADCAST_ACTION));
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MILLIS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
