/*
 * Stand-in for FirebaseInstanceId from the firebase-iid library, written for this build (the
 * served firebase-iid takes its token from Google Play services, which cannot run here).
 *
 * What it does: getToken() returns a random UUID string that is made once per install and kept
 * in the application's SharedPreferences, so later calls and later runs return the same value.
 * The application Context is looked up through android.app.ActivityThread.currentApplication()
 * (by reflection), which works on a device and under Robolectric.
 * What it doesn't do: it talks to no server, so the token is not known to any messaging backend,
 * and it never rotates the token. If no application is running yet, getToken() returns null, as
 * the real one does before a token is ready.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id_stand_in";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this install's token, making and storing it on first use; null if no app context.
     * It is read from the preferences on every call (they cache it), so it always matches them.
     */
    public synchronized String getToken() {
        Context context = currentApplication();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, stored).commit();
        }
        return stored;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
