package com.dalderio.inc.exammerapp_azadp3.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.constants.AppConstants;
import com.dalderio.inc.exammerapp_azadp3.firebase.AzadP3AcademyFirebaseMessagingService;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;

/**
 * Home screen, drawer item 1, opened after login. It holds one button for each screen that is
 * opened from here: today's, upcoming and previous exams, results, rank, notifications, live
 * videos and the profile. Each of those screens finishes on its back arrow and so returns here.
 * <p>
 * Back with the drawer closed sends the app to the launcher, as on every drawer screen
 * (NavDrawerActivity.onBackPressed).
 */
public class HomeActivity extends NavDrawerActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /** Id of the pushed item when a notification opened this screen; null otherwise. */
    private String entityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "home" menu item of other screens and a notification open this screen with a plain
        // intent, so the drawer's current item is set here, before the drawer is built from it.
        DataHandler.getInstance().setCurrentDrawerItemPosition(AppConstants.HOME);
        super.setContentView(R.layout.activity_home, HomeActivity.this);
        getSupportActionBar().setTitle(getString(R.string.home));

        readIntentData(getIntent());
        initView();
    }

    /** Back from a screen opened here: the profile screen may have saved a new name or photo. */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateUserProfileDetailsOnDrawerHeader();
        if (AppUtil.isNetworkAvailable(this)) {
            downloadUserProfileImage();
        }
    }

    private void readIntentData(Intent intent) {
        if (intent != null) {
            // Sent by firebase.NotificationActivity when a push message was tapped.
            entityId = intent.getStringExtra(AzadP3AcademyFirebaseMessagingService.KEY_ENTITY_ID);
            AppLog.d(TAG, "entityId : " + entityId);
        }
    }

    private void initView() {
        bindScreenButton(R.id.rvHomeTodaysExam, TodaysExamActivity.class);
        bindScreenButton(R.id.rvHomeUpcomingExam, UpComingExamActivity.class);
        bindScreenButton(R.id.rvHomePreviousExam, PreviousExamActivity.class);
        bindScreenButton(R.id.rvHomeResults, PreResultActivity.class);
        bindScreenButton(R.id.rvHomeMyRank, MyRankActivity.class);
        bindScreenButton(R.id.rvHomeNotifications, NotificationActivity.class);
        bindScreenButton(R.id.rvHomeLiveVideos, AllLiveVideoActivity.class);
        bindScreenButton(R.id.rvHomeMyProfile, MyProfileActivityForHomePage.class);
    }

    /** A click on the button with this id opens the screen on top of this one. */
    private void bindScreenButton(int rippleViewId, final Class<?> screen) {
        RippleView rippleView = (RippleView) findViewById(rippleViewId);
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AppLog.d(TAG, "Opening " + screen.getSimpleName());
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
