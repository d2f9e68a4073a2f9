package com.dalderio.inc.exammerapp_azadp3;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context for the db
 * helpers and the network layer, and the root folder of the app's downloaded files.
 */
public class ExamApplication extends Application {

    private static Context context;

    /**
     * The app's storage root, without a trailing separator. Attachments go under
     * defaultPath/Attachment.
     */
    public static String defaultPath;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        defaultPath = getFilesDir().getAbsolutePath();
    }

    public static Context getContext() {
        return context;
    }
}
