package com.dalderio.inc.exammerapp_azadp3.firebase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.SplashScreen;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

import java.util.List;

/**
 * This is Dummy Activity class to where FCM (Firebase Cloud Messaging) notification message is send.
 * Task: Open the next activity according to the login state when this activity resumes.
 */
public class NotificationActivity extends Activity {

    private final String TAG = NotificationActivity.class.getSimpleName();

    // FCM Notification Message Parameters
    private String entity;
    private String entityId;
    private boolean isDeviceBlocked;
    private String installPackageName;

    public NotificationActivity() {
    }

    // Message Platforms Enum
    public enum ENTITIES {
        /**
         * The names of these values travel as the entity extra; the service sends TOOLS.name()
         * when it adds an install note.
         */
        TASK,
        SITE,
        TOOLS,
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);

        Intent intent = getIntent();
        // Missing extras leave the fields null or false.
        if (intent != null) {
            isDeviceBlocked = intent.getBooleanExtra(AzadP3AcademyFirebaseMessagingService.KEY_DEVICE_BLOCKED, false);
            entity = intent.getStringExtra(AzadP3AcademyFirebaseMessagingService.KEY_ENTITY);
            entityId = intent.getStringExtra(AzadP3AcademyFirebaseMessagingService.KEY_ENTITY_ID);
            installPackageName = intent.getStringExtra(AzadP3AcademyFirebaseMessagingService.KEY_INSTALL_PACKAGE_NAME);
        }



    }

    @Override
    public void onResume() {
        super.onResume();

        if (isDeviceBlocked) {
            // Blocked device: open login with auto-login turned off, which wipes the saved credentials.
            Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("noAutoLogin", true);
            intent.putExtra("noAutoLoginBundle", bundle);
            startActivity(intent);
        } else if (DataHandler.getInstance().getInventory() != null) {
            // Logged in: go to HomeActivity. Only entityId is forwarded.
            // Go to under logged in stack
            Intent resultIntent = new Intent(this, HomeActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra(AzadP3AcademyFirebaseMessagingService.KEY_ENTITY_ID, entityId);
            startActivity(resultIntent);
        }else if(!isAppIsInBackground(NotificationActivity.this)){
            // Go to under logged out stack
            // Open Splash Activity, It may be Register Screen or Login Screen
            Intent resultIntent = new Intent(this, SplashScreen.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(resultIntent);
        }else{
            AppLog.i(TAG, "Resume Screen");
        }

        // Always finishes, so this activity only routes and never stays on the back stack.
        finish();

    }

    // Returns true if a task of this app has the login screen as its base activity.
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningTasks lists only this app's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < taskInfo.size(); i++) {
            AppLog.e("isAppIsInBackground", taskInfo.get(i).baseActivity.getPackageName());
            AppLog.e("isAppIsInBackground", taskInfo.get(i).baseActivity.getClassName());

            // Package and class names are compared as literal strings, so renaming the package or
            // the login activity makes this return false.
            if (taskInfo.get(i).baseActivity.getPackageName().equals("com.dalderio.inc.exammerapp_azadp3")
                    && taskInfo.get(i).baseActivity.getClassName().equals("com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity")) {
                isInBackground = true;
            }
        }
        return isInBackground;
    }

}
