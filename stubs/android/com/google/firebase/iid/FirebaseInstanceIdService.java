/*
 * Stand-in for FirebaseInstanceIdService from the firebase-iid library, written for this build.
 *
 * What it does: it is a plain android.app.Service whose onTokenRefresh() a subclass overrides.
 * What it doesn't do: nothing ever refreshes the stand-in token (see FirebaseInstanceId), so this
 * class never calls onTokenRefresh() by itself; it binds to nothing (onBind returns null).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; the base version does nothing. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
