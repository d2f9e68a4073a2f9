/*
 * Drives the app's Firebase messaging service and its token service directly under Robolectric. It
 * then checks what follows: the posted notifications, the activities started and what the stub
 * server stored. Each message test builds a payload Bundle and passes it to receive, which wraps
 * it in a RemoteMessage and calls idle. The test then reads the single posted notification through
 * theOnlyNotification. tap takes the intent saved in that notification's PendingIntent and checks
 * it targets NotificationActivity. Launching that intent shows which screen the router picks for
 * the current login state. The token test counts device-detail uploads before and after a refresh
 * and compares the server's stored token with Firebase's.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.SplashScreen;
import com.dalderio.inc.exammerapp_azadp3.firebase.AzadP3AcademyFirebaseMessagingService;
import com.dalderio.inc.exammerapp_azadp3.firebase.FirebaseInstanceIDService;
import com.dalderio.inc.exammerapp_azadp3.firebase.NotificationActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppFixture {

    @Test
    public void aNotificationMessageIsShownAndItsTapOpensTheSplashWhenLoggedOut() {
        Bundle payload = new Bundle();
        payload.putString("gcm.notification.e", "1"); // how FCM marks a notification payload
        payload.putString("gcm.notification.title", "Holiday");
        payload.putString("gcm.notification.body", "The institute is closed on Monday.");
        // The payload sets no channel, so the channel checked below is the one the service assigns
        // itself.
        receive(payload);

        Notification shown = theOnlyNotification();
        assertEquals("azad_p3_academy", shown.getChannelId());
        assertEquals("Holiday", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The institute is closed on Monday.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // No logIn ran in this test, so the router must send the tap to the splash screen rather
        // than home.
        launch(NotificationActivity.class, tap(shown));
        waitForStarted(SplashScreen.class);
    }

    @Test
    public void aDataMessageIsShownAndItsTapOpensHomeForALoggedInStudent() {
        logIn("meera@azadp3", "meera789");
        Bundle payload = new Bundle();
        payload.putString("title", "New exam");
        payload.putString("message", "Physics test 3 is scheduled.");
        payload.putString("entity", "TASK");
        // Both entity keys must reach the tap intent and then HomeActivity; the assertions below
        // follow each one through.
        payload.putString("entityId", "101");
        receive(payload);

        Notification shown = theOnlyNotification();
        assertEquals("New exam", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Physics test 3 is scheduled.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = tap(shown);
        assertEquals("TASK", tapped.getStringExtra("entity"));

        launch(NotificationActivity.class, tapped);
        HomeActivity home = waitForStarted(HomeActivity.class);
        assertEquals("101", home.getIntent().getStringExtra("entityId"));
    }

    @Test
    public void aDeviceBlockedMessageShowsNothingAndLogsTheStudentOut() throws Exception {
        logIn("karan@azadp3", "karan321");
        Bundle payload = new Bundle();
        // Unlike the previous test's data message, this one has a different title and no entity
        // fields; it must post no notification and start the router directly.
        payload.putString("title", "Device Blocked");
        payload.putString("message", "This device has been blocked.");
        receive(payload);

        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        NotificationActivity router = waitForStarted(NotificationActivity.class);
        assertTrue(router.getIntent().getBooleanExtra("IS_DEVICE_BLOCKED", false));
        waitForStarted(NewLoginActivity.class);
        // Both stored login entries must be cleared, not just the screen changed; the offline
        // restart below depends on that.
        assertNull(new PreferenceHelper(app).getLoginDetailPreferences(PreferenceHelper.INVENTORY_NAME_KEY));
        assertNull(new PreferenceHelper(app).getLoginDetailPreferences(PreferenceHelper.INVENTORY_DETAIL_KEY));

        resetApp(); // a new start; offline, saved credentials would log in at once from the stored student
        // With no active network the splash can decide only from stored preferences, so landing on
        // the login form shows the entries really were cleared.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(SplashScreen.class);
        waitForStarted(NewLoginActivity.class);
        // A null next activity means nothing was started after the login form, so the app did not
        // sign the student back in.
        assertNull("the login form stays", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefreshedTokenIsStoredAgainstTheLoggedInStudent() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        logIn("rohit@azadp3", "rohit@456");
        long rohit = server.student("rohit@azadp3").id;
        // Counted before the refresh so the wait below looks for exactly one more upload, not one
        // left over from logIn.
        long uploads = deviceDetailUploads();

        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        waitUntil("the token upload", () -> deviceDetailUploads() == uploads + 1);
        // The request is seen by the server before the app's main-thread work finishes, so idle
        // drains that work before the stored token is read.
        idle();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.deviceTokens().get(rohit));
    }

    private static long deviceDetailUploads() {
        // Matches by prefix of the recorded method and path, so any query string after the path
        // still counts.
        return server.requests().stream().filter(r -> r.startsWith("POST /app/exammer-notification/studentDeviceDetails")).count();
    }

    private void receive(Bundle payload) {
        AzadP3AcademyFirebaseMessagingService service =
                Robolectric.buildService(AzadP3AcademyFirebaseMessagingService.class).create().get();
        // The message is handed straight to a service that Robolectric built and created, with no
        // system delivery in between.
        service.onMessageReceived(new RemoteMessage(payload));
        idle();
    }

    private Notification theOnlyNotification() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification must be posted; a duplicate post or no post at all fails here
        // with the count.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The intent the system starts when the notification is tapped. */
    private static Intent tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // getComponent() must be non-null, so an implicit intent would fail here with a
        // NullPointerException before the class name is compared.
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
