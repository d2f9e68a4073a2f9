/*
 * Drives the login screen end to end against the in-process exam server and checks both the app's
 * screens and the server's request log. Most tests record the server's request or mail count first
 * and compare only what came after, so calls left over from earlier tests do not change the
 * result. Login, relaunch through the splash screen, offline start, forgotten password, drawer
 * navigation, logout and an unknown session token are each covered by one or two tests. Drawer
 * rows are tapped through openDrawerItem, and the password-reset dialog is filled and submitted
 * through requestPasswordReset.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalderio.inc.exammerapp_azadp3.activity.HelpActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NotesActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.SplashScreen;
import com.dalderio.inc.exammerapp_azadp3.drawer.NavItem;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import server.ExamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppFixture {

    @Test
    public void typedCredentialsLogInAndOpenHomeWithTheStudentInTheDrawer() {
        // Taking the request count before logging in lets the check below look only at the calls
        // this login made.
        int before = server.requests().size();
        HomeActivity home = logIn("asha@azadp3", "asha123");
        ExamServer.Student asha = server.student("asha@azadp3");
        assertEquals(asha.firstName + " " + asha.lastName, ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(asha.email, ((TextView) home.findViewById(R.id.tvUserEmail)).getText().toString());
        // Each request line is cut down to its path after /app/, so "GET
        // /app/exammer-auth/cities?x=1" becomes "exammer-auth/cities".
        List<String> calls = server.requests().subList(before, server.requests().size()).stream()
                .map(r -> r.replaceAll("^\\S+ /app/|\\?.*$", "")).collect(Collectors.toList());
        // In this order (a call still in flight from an earlier test may come between them).
        int at = 0;
        for (String call : List.of("exammer-auth/version", "exammer-auth/login/studentLogin", "exammer-reseller/institutes/search",
                "exammer-auth/cities", "exammer-notification/studentDeviceDetails")) {
            // Each expected call is searched for only after the previous match. For calls [a, x,
            // b], a gives at = 0 + 0 + 1 = 1, then b is found at index 1 of the tail [x, b], so at
            // = 1 + 1 + 1 = 3. A missing call makes indexOf return -1, which leaves at where it
            // was, so the check below fails.
            at = calls.subList(at, calls.size()).indexOf(call) + at + 1;
            // at > 0 catches a first call that was not found. The equality check catches a later
            // call that was not found, because at - 1 then still points at the previous call.
            assertTrue(call + " in " + calls, at > 0 && calls.get(at - 1).equals(call));
        }
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
        NewLoginActivity login = launch(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("rohit@azadp3");
        ((EditText) login.findViewById(R.id.etPassword)).setText("rohit@457");
        click(login, R.id.rvLoginButton);
        TextView error = login.findViewById(R.id.tvErrorMsg);
        // The login answer arrives asynchronously, so the test polls until the error text has been
        // filled in before reading it.
        waitUntil("the error text", () -> error.getText().length() > 0);
        assertEquals("Invalid username or password", error.getText().toString());
        // The same message also has to show in the dialog's message view, not only in the inline
        // error text.
        assertEquals("Invalid username or password", dialogText(R.id.tvErrorMessage));
        // Idling first lets any pending navigation run, so a null next activity really means the
        // login screen stays.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A refused login must leave no saved user name behind.
        assertNull(new PreferenceHelper(app).getLoginDetailPreferences(PreferenceHelper.INVENTORY_NAME_KEY));
    }

    @Test
    public void aNewStartLogsInAgainWithTheSavedCredentials() throws Exception {
        logIn("meera@azadp3", "meera789");
        resetApp(); // the process ends; preferences and database stay
        int before = server.requests().size();
        launch(SplashScreen.class);
        // The splash screen passes through the login screen, which then moves on to Home by itself
        // with the saved credentials.
        waitForStarted(NewLoginActivity.class);
        HomeActivity home = waitForStarted(HomeActivity.class);
        assertEquals("Meera Joshi", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        // Proves that the automatic login on restart asked the server again instead of relying
        // only on local data.
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.contains("exammer-auth/login/studentLogin")));
    }

    @Test
    public void offlineANewStartLogsInFromTheStoredStudent() throws Exception {
        logIn("karan@azadp3", "karan321");
        resetApp();
        // A null active network makes the app see itself as offline on the next start.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int before = server.requests().size();
        launch(SplashScreen.class);
        waitForStarted(NewLoginActivity.class);
        HomeActivity home = waitForStarted(HomeActivity.class);
        assertEquals("Karan Mehta", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        // The offline login still loads the same student id that the server knows.
        assertEquals(server.student("karan@azadp3").id, DataHandler.getInstance().getInventory().getUserid());
        // No request count change shows that the offline start sent nothing to the server.
        assertEquals(before, server.requests().size());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheServersMessage() {
        NewLoginActivity login = launch(NewLoginActivity.class);
        // Counting the mails first makes sent.get(mails) below the one mail this request produced.
        int mails = server.sentMails().size();
        requestPasswordReset(login, "neha.kapoor@example.com");
        assertEquals("Your password has been reset successfully. Please check your email.", dialogText(R.id.tvErrorMessage));
        List<ExamServer.Mail> sent = server.sentMails();
        assertEquals(mails + 1, sent.size());
        assertEquals("neha.kapoor@example.com", sent.get(mails).to);
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheFailure() {
        NewLoginActivity login = launch(NewLoginActivity.class);
        int mails = server.sentMails().size();
        requestPasswordReset(login, "nobody@example.com");
        assertEquals("Problem in forgot password", dialogText(R.id.tvErrorMessage));
        // An unknown address must not produce any mail.
        assertEquals(mails, server.sentMails().size());
    }

    @Test
    public void theDrawerShowsTheProfilePhotoAndOpensItsScreens() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        // The photo is downloaded after login finishes, so the test waits until its path has been
        // set.
        waitUntil("the profile photo", () -> DataHandler.getInstance().getUserImagePath() != null);
        File photo = new File(DataHandler.getInstance().getUserImagePath());
        assertEquals(new File(ExamApplication.defaultPath, "Attachment/Images/Download/asha.png"), photo);
        assertTrue(photo.length() > 0);

        openDrawerItem(home, "Help");
        // Opening another screen from the drawer finishes Home instead of stacking on top of it.
        assertTrue(home.isFinishing());
        Activity help = followStarted(HelpActivity.class);
        openDrawerItem(help, "Notes");
        NotesActivity notes = followStarted(NotesActivity.class);
        assertEquals("Asha Verma", ((TextView) notes.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionClearsTheCredentialsAndShowsTheLoginScreen() {
        HomeActivity home = logIn("rohit@azadp3", "rohit@456");
        // The token is kept so the server can be asked about it after the logout.
        String token = RequestHandler.sessionId;
        assertTrue(server.isSessionActive(token));

        openDrawerItem(home, "Logout");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(NewLoginActivity.class);

        // Logging out must end the session on the server too, not only in the app.
        assertFalse(server.isSessionActive(token));
        PreferenceHelper preferences = new PreferenceHelper(app);
        assertNull(preferences.getLoginDetailPreferences(PreferenceHelper.INVENTORY_NAME_KEY));
        assertNull(preferences.getLoginDetailPreferences(PreferenceHelper.INVENTORY_DETAIL_KEY));
        // Idling before the check makes sure nothing pending starts another screen, such as an
        // automatic login.
        idle();
        assertNull("the login screen stays", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void afterALogoutTheNextStudentDoesNotGetTheLastOnesPhoto() {
        HomeActivity sara = logIn("sara@azadp3", "sara4343");
        waitUntil("Sara's photo", () -> DataHandler.getInstance().getUserImagePath() != null);
        openDrawerItem(sara, "Logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(NewLoginActivity.class);

        logIn("omar@azadp3", "omar4444");
        idle();
        // After a logout, the photo path of the previous student must not carry over to a student
        // who has none.
        assertNull("Omar has no photo", DataHandler.getInstance().getUserImagePath());
    }

    @Test
    public void logoutCancelledOnceAsksAgainOnTheNextTap() {
        HomeActivity home = logIn("omar@azadp3", "omar4444");
        openDrawerItem(home, "Logout");
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Tapping the negative button dismisses the confirmation.
        assertFalse(first.isShowing());

        openDrawerItem(home, "Logout");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second tap builds a fresh confirmation dialog rather than reusing the dismissed one.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void aTokenTheServerDidNotIssueEndsOnTheLoginScreen() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        // Replacing the session id makes the next server call use a token the server never gave
        // out.
        RequestHandler.sessionId = "token-the-server-never-issued";
        openDrawerItem(home, "Notes");
        followStarted(NotesActivity.class);
        // The rejected call sends the app back to the login screen and shows a toast.
        waitForStarted(NewLoginActivity.class);
        assertEquals("Session Expired, Please login again!", ShadowToast.getTextOfLatestToast());
    }

    private void requestPasswordReset(NewLoginActivity login, String email) {
        click(login, R.id.rvForgetPwd);
        // The latest dialog at this point is the forgot-password form that the tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tvForGotPwd)).setText(email);
        click(dialog.findViewById(R.id.rvOk));
        // Polls until the latest dialog holds a tvErrorMessage view, where dialogText reads the
        // server's answer.
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorMessage) != null);
    }

    /** Taps the drawer row with this title. */
    private static void openDrawerItem(Activity screen, String title) {
        // Rows are matched by their NavItem title, not by rendered text. A fresh row view from
        // getView is passed to performItemClick, and the test idles so the opened screen is
        // started before returning.
        ListView list = screen.findViewById(R.id.navList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((NavItem) list.getAdapter().getItem(i)).getmTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reaching here means no row had that title.
        throw new AssertionError("no drawer item " + title);
    }
}
