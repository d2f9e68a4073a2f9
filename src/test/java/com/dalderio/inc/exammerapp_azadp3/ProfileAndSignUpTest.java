/*
 * Exercises the profile screens, password change, sign-up and the terms and help screens through
 * the same taps and typing a user would do. Small helpers build on the inherited launch, click,
 * idle and waitUntil: menu runs toolbar actions, type fills fields, and saveAddress combines edit,
 * type and save, then waits for the confirming toast. openFromDrawer and pickCity select list rows
 * by their visible text. first walks a view tree depth-first to find a view, and issuedCode reads
 * the last sign-up code back from the log. Server-side effects are checked on server.student
 * records and on requestsTo counts taken before and after an action.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalderio.inc.exammerapp_azadp3.activity.HelpActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.MyProfileActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.MyProfileActivityForHomePage;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.OTPVerificationActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.SignUpActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.TermConditionActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.TermsConditionActivityForNavDrawer;
import com.dalderio.inc.exammerapp_azadp3.db.InventoryDB;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import server.ExamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile (edit, photo and cancel), change password, create an account with the phone code, and the
 * terms and help screens. Tara, Ritu and Aman edit their profiles and Dev changes his password
 * (seed students no other test class uses); values are read from the server as it is now, so the
 * order of the tests does not matter.
 */
public class ProfileAndSignUpTest extends AppFixture {

    /**
     * Seed accounts used by the tests below; only TARA's password is shared, the others are
     * written inline.
     */
    private static final String TARA = "tara@azadp3", TARA_PASSWORD = "tara2468", DEV = "dev@azadp3", RITU = "ritu@azadp3", AMAN = "aman@azadp3";

    @Test
    public void profileEditIsStoredOnServerInAppAndDatabaseAndShownAfterNewLogin() {
        HomeActivity home = logIn(TARA, TARA_PASSWORD);
        // Waiting for the photo first keeps its later download from overlapping the profile save.
        waitUntil("the profile photo", () -> DataHandler.getInstance().getUserImagePath() != null);
        MyProfileActivity profile = openFromDrawer(home, R.string.my_profile, MyProfileActivity.class);
        ExamServer.Student before = server.student(TARA);
        // Before editing, the screen must show every field exactly as the server holds it.
        assertTrue(texts(profile).containsAll(List.of(before.firstName, before.lastName, before.email, before.contactOne, before.address)));

        menu(profile, R.id.action_edit);
        type(profile, R.id.tvFirstName, "Tarini");
        type(profile, R.id.tvLastName, "Sengupta");
        type(profile, R.id.tvContactNum1Id, "9000011111");
        type(profile, R.id.tvAddress, "5 Civil Lines");
        pickCity(profile, "Jaipur");
        menu(profile, R.id.action_save);
        // The save is confirmed by this toast text, so the test waits on it before reading any
        // stored state.
        waitUntil("the saved profile", () -> "student detail updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        ExamServer.Student tara = server.student(TARA);
        // The server keeps the picked city only as an id, which the test expects to be 1 for the
        // Jaipur row.
        assertEquals(List.of("Tarini", "Sengupta", "9000011111", "5 Civil Lines", 1),
                List.of(tara.firstName, tara.lastName, tara.contactOne, tara.address, tara.cityId));
        Inventory inventory = DataHandler.getInstance().getInventory();
        // The app's in-memory inventory gains the state and pincode that belong to the picked
        // city, even though only the city was chosen.
        assertEquals(List.of("Tarini", "Sengupta", "9000011111", "5 Civil Lines", "Jaipur", "Rajasthan", "302001"),
                List.of(inventory.getFirstname(), inventory.getLastName(), inventory.getContactOne(), inventory.getAddress(),
                        inventory.getCityName(), inventory.getStateName(), inventory.getPincode()));
        assertEquals(List.of("Tarini", "Jaipur"), List.of(DataHandler.getInstance().getStudent().getFirstName(),
                DataHandler.getInstance().getStudent().getCity().getName()));
        // The first database row for this student id must carry the same edited values.
        Inventory stored = InventoryDB.getInstance().getInventoryListByIdAndType(tara.id).get(0);
        assertEquals(List.of("Tarini", "Sengupta", "9000011111", "5 Civil Lines", "Jaipur", "Rajasthan"), List.of(stored.getFirstname(),
                stored.getLastName(), stored.getContactOne(), stored.getAddress(), stored.getCityName(), stored.getStateName()));

        launch(NewLoginActivity.class); // the saved login logs in again by itself
        // The profile opened from Home's tile is a separate screen, and it must show the saved
        // values too.
        click(waitForStarted(HomeActivity.class), R.id.rvHomeMyProfile);
        List<String> shown = texts(followStarted(MyProfileActivityForHomePage.class));
        // Name and surname appear joined in one view on this screen, hence the single "Tarini
        // Sengupta" entry.
        assertTrue(shown.toString(), shown.containsAll(List.of("Tarini Sengupta", "9000011111", "5 Civil Lines", "Jaipur", "302001")));
    }

    @Test
    public void savingWithoutACityPickKeepsTheStudentsCityOnBothProfileScreens() {
        // City, state, country and pincode the student already has; saving without a pick must
        // keep all four.
        List<String> pune = List.of("Pune", "Maharashtra", "India", "411001");
        MyProfileActivity drawerProfile = openFromDrawer(logIn(RITU, "ritu4141"), R.string.my_profile, MyProfileActivity.class);
        saveAddress(drawerProfile, "4 Camp Road");
        List<String> shown = texts(drawerProfile);
        assertTrue(shown.toString(), shown.containsAll(pune));
        // Going back to Home through the drawer before opening the second profile screen.
        click(openFromDrawer(drawerProfile, R.string.home, HomeActivity.class), R.id.rvHomeMyProfile);
        MyProfileActivityForHomePage homeProfile = followStarted(MyProfileActivityForHomePage.class);
        saveAddress(homeProfile, "6 Camp Road");
        shown = texts(homeProfile);
        assertTrue(shown.toString(), shown.containsAll(pune));

        ExamServer.Student ritu = server.student(RITU);
        // The city id the student already had stays on the server after both saves.
        assertEquals(List.of("6 Camp Road", 3), List.of(ritu.address, ritu.cityId));
        Inventory inventory = DataHandler.getInstance().getInventory();
        assertEquals(pune, List.of(inventory.getCityName(), inventory.getStateName(), inventory.getCountryName(), inventory.getPincode()));
    }

    @Test
    public void aStudentWithNoCitySavesBothProfileScreens() {
        HomeActivity home = logIn("nisha@azadp3", "nisha4545");
        saveAddress(openFromDrawer(home, R.string.my_profile, MyProfileActivity.class), "4 Mall Road");
        click(home, R.id.rvHomeMyProfile);
        saveAddress(followStarted(MyProfileActivityForHomePage.class), "5 Mall Road");
        // A student with no city keeps city id 0 after saving from both screens.
        assertEquals(List.of("5 Mall Road", 0), List.of(server.student("nisha@azadp3").address, server.student("nisha@azadp3").cityId));
    }

    @Test
    public void aPhotoChosenOnHomesProfileGoesToTheServerWithSaveAndShowsInTheDrawerAndAfterANewLogin() throws Exception {
        HomeActivity home = logIn(AMAN, "aman4242");
        click(home, R.id.rvHomeMyProfile);
        MyProfileActivityForHomePage profile = followStarted(MyProfileActivityForHomePage.class);
        // The first tap only triggers the permission request, because the permissions are not
        // granted yet.
        takePhotoOption(profile);
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        PackageInfo manifest = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the screen asks for must be declared in the app's manifest.
        assertTrue(List.of(manifest.requestedPermissions).containsAll(List.of(asked)));
        shadowOf(app).grantPermissions(asked);
        // With the permissions granted, the same choice now starts the camera.
        takePhotoOption(profile);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // The captured image comes back as the "data" extra, as the camera intent does for small
        // previews.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The very bitmap returned must be the one set on the profile image.
        assertSame(photo, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.circleImageView)).getDrawable()).getBitmap());

        saveAddress(profile, "5 Sukhadia Circle");
        // The name of the file the app saved locally for the photo.
        String sent = new File(DataHandler.getInstance().getUserImagePath()).getName();
        // The server stores the uploaded photo under the student's folder with that same file
        // name.
        assertEquals("files/students/42/" + sent, server.student(AMAN).profilePhoto);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home); // back on Home
        // Restarting Home must refresh its drawer with the new photo.
        waitUntil("Home's drawer photo", () -> hasImage(home.getWindow().getDecorView(), R.id.civUserProfileImage));
        HelpActivity help = openFromDrawer(home, R.string.help, HelpActivity.class);
        waitUntil("the drawer's photo", () -> hasImage(help.getWindow().getDecorView(), R.id.civUserProfileImage));

        ListView list = help.findViewById(R.id.navList);
        // Logs out from the Help screen's drawer by picking the row that shows the logout text.
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(help.getString(R.string.logout)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(NewLoginActivity.class);
        HomeActivity again = logIn(AMAN, "aman4242");
        waitUntil("the drawer's photo", () -> hasImage(again.getWindow().getDecorView(), R.id.civUserProfileImage));
        File downloaded = new File(DataHandler.getInstance().getUserImagePath());
        // After a fresh login, the photo is downloaded again from the server under the same file
        // name.
        assertEquals(new File(ExamApplication.defaultPath, "Attachment/Images/Download/" + sent), downloaded);
        assertTrue(downloaded.length() > 0);
    }

    @Test
    public void cancelledEditLeavesTheProfileAsItWas() {
        String lastName = server.student(TARA).lastName;
        HomeActivity home = logIn(TARA, TARA_PASSWORD);
        MyProfileActivity profile = openFromDrawer(home, R.string.my_profile, MyProfileActivity.class);
        // Counting update requests now lets the test prove that cancelling sent none.
        long updates = requestsTo("students/update");

        menu(profile, R.id.action_edit);
        type(profile, R.id.tvLastName, "Sharma");
        menu(profile, R.id.action_cancel);

        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        // Cancel hides the save and cancel actions again and turns the fields back to read-only.
        assertFalse(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_cancel).isVisible());
        assertFalse(profile.findViewById(R.id.tvLastName).isEnabled());
        assertEquals(updates, requestsTo("students/update"));
        assertEquals(lastName, server.student(TARA).lastName);
        // Neither the inventory nor the student object keeps the typed surname.
        assertEquals(lastName, DataHandler.getInstance().getInventory().getLastName());
        assertEquals(lastName, DataHandler.getInstance().getStudent().getLastName());
    }

    @Test
    public void passwordChangeReturnsToLoginWhereOnlyTheNewPasswordLogsIn() {
        // Appending "1" guarantees the new password differs from the old one.
        String old = server.student(DEV).password, changed = old + "1";
        click(logIn(DEV, old), R.id.rvHomeMyProfile);
        MyProfileActivityForHomePage profile = followStarted(MyProfileActivityForHomePage.class);
        menu(profile, R.id.action_change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tvOldPwd)).setText(old);
        ((EditText) dialog.findViewById(R.id.tvNewPwd)).setText(changed);
        click(dialog.findViewById(R.id.rvOk));
        // A successful change sends the app straight back to the login screen.
        NewLoginActivity login = waitForStarted(NewLoginActivity.class);

        assertEquals("Student password change successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        assertEquals(changed, server.student(DEV).password);
        PreferenceHelper preferences = new PreferenceHelper(app);
        // The saved login is cleared, so the next start does not log in by itself.
        assertNull(preferences.getLoginDetailPreferences(PreferenceHelper.INVENTORY_NAME_KEY));
        assertNull(preferences.getLoginDetailPreferences(PreferenceHelper.INVENTORY_DETAIL_KEY));
        // The local database row keeps the new password in its inventory detail.
        assertEquals(changed, InventoryDB.getInstance().getInventoryListByIdAndType(server.student(DEV).id).get(0).getInventoryDetail());

        type(login, R.id.etUserName, DEV);
        type(login, R.id.etPassword, old);
        click(login, R.id.rvLoginButton);
        // The old password must now be refused by the server.
        waitUntil("the refusal", () -> dialogTexts().contains("Invalid username or password"));
        // The refusal must not open any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The error dialog is dismissed before trying again with the new password.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rvOk));
        type(login, R.id.etPassword, changed);
        click(login, R.id.rvLoginButton);
        waitForStarted(HomeActivity.class);
    }

    @Test
    public void passwordChecksKeepTheRequestBackAndAWrongOldPasswordIsRefused() {
        String current = server.student(DEV).password;
        MyProfileActivity profile = openFromDrawer(logIn(DEV, current), R.string.my_profile, MyProfileActivity.class);
        menu(profile, R.id.action_change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText oldField = dialog.findViewById(R.id.tvOldPwd), newField = dialog.findViewById(R.id.tvNewPwd);
        // Counting change requests now lets the test prove that none of the local checks below
        // reached the server.
        long changes = requestsTo("changePassword");

        // Submitting an empty form flags the old-password field first.
        click(dialog.findViewById(R.id.rvOk));
        assertEquals("Please Fill the Field", String.valueOf(oldField.getError()));
        oldField.setText(current);
        // The new value differs from the old one only in letter case, yet it is refused as equal.
        newField.setText(current.toUpperCase());
        click(dialog.findViewById(R.id.rvOk));
        assertEquals("Old password and New Passoword can not be equal", String.valueOf(newField.getError()));
        // Two characters fall below the three-character minimum.
        newField.setText("ab");
        click(dialog.findViewById(R.id.rvOk));
        assertEquals("Minimum password length is 3 characters", String.valueOf(newField.getError()));
        assertEquals(changes, requestsTo("changePassword"));

        // This pair passes the local checks and is sent, so only the server can refuse it.
        oldField.setText("not-" + current);
        newField.setText("brand-new");
        click(dialog.findViewById(R.id.rvOk));
        waitUntil("the refusal", () -> "Problem in changing password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(current, server.student(DEV).password);
        // A refused change keeps the user on the profile screen.
        assertFalse(profile.isFinishing());
        // The saved login still holds the current password.
        assertEquals(current, new PreferenceHelper(app).getLoginDetailPreferences(PreferenceHelper.INVENTORY_DETAIL_KEY));
    }

    @Test
    public void signUpWithTheIssuedCodeCreatesAnAccountThatLogsIn() {
        click(launch(NewLoginActivity.class), R.id.rvCreateAccount);
        SignUpActivity signUp = followStarted(SignUpActivity.class);
        fillSignUp(signUp, "Ishaan", "Bose", "ishaan.bose@example.com", "9812345678", "ishaan@12");
        ((RadioButton) signUp.findViewById(R.id.rd_male)).setChecked(true);
        click(signUp, R.id.rvNextButton);
        OTPVerificationActivity otp = followStarted(OTPVerificationActivity.class);
        // Idling lets the screen ask for the code, which is what writes the log line issuedCode
        // reads.
        idle();
        type(otp, R.id.etOTP, issuedCode());
        click(otp, R.id.rvSignUpButton);
        waitUntil("the registration dialog", () -> dialogTexts().contains(app.getString(R.string.registered_sucessfully)));

        ExamServer.Student ishaan = server.student("ishaan.bose@azadp3");
        assertEquals(List.of("Ishaan", "Bose", "ishaan.bose@example.com", "9812345678", "M", "ishaan@12"),
                List.of(ishaan.firstName, ishaan.lastName, ishaan.email, ishaan.contactOne, ishaan.gender, ishaan.password));
        // The sign-up attaches the new student to institute id 3 only.
        assertEquals(List.of(3), ishaan.instituteIds);
        // Tapping OK on the success dialog leads back to the login screen.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)));
        NewLoginActivity login = followStarted(NewLoginActivity.class);
        type(login, R.id.etUserName, "ishaan.bose@azadp3");
        type(login, R.id.etPassword, "ishaan@12");
        click(login, R.id.rvLoginButton);
        waitForStarted(HomeActivity.class);
    }

    @Test
    public void signUpChecksKeepTheFormWithTheirMessages() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        click(signUp, R.id.rvNextButton);
        // An empty form flags first name, last name and email with the same message.
        for (int id : new int[]{R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextEmail}) {
            assertEquals("Please Fill the Field", String.valueOf(((EditText) signUp.findViewById(id)).getError()));
        }
        // The email has no domain, the number has nine digits and the password has two characters,
        // so each field fails its own check.
        fillSignUp(signUp, "Ishaan", "Bose", "ishaan.bose@", "981234567", "ab");
        click(signUp, R.id.rvNextButton);
        assertEquals("InValid Email Address", String.valueOf(((EditText) signUp.findViewById(R.id.editTextEmail)).getError()));
        assertEquals("Valid number is required", String.valueOf(((EditText) signUp.findViewById(R.id.editTextMobileNumberOne)).getError()));
        assertEquals("Minimum password length is 3 characters", String.valueOf(((EditText) signUp.findViewById(R.id.editTextPassword)).getError()));
        // Failed checks must not move on to the code screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCodeOtherThanTheIssuedOneIsRefused() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        fillSignUp(signUp, "Kabir", "Das", "kabir.das@example.com", "9800000001", "kabir1");
        click(signUp, R.id.rvNextButton);
        OTPVerificationActivity otp = followStarted(OTPVerificationActivity.class);
        idle();
        // Picks a six-digit code that is certain to differ from the issued one.
        type(otp, R.id.etOTP, issuedCode().equals("000000") ? "111111" : "000000");
        click(otp, R.id.rvSignUpButton);

        assertTrue(dialogTexts().contains("Invalid code entered."));
        // A refused code must not create the account.
        assertNull(server.student("kabir.das@azadp3"));
    }

    @Test
    public void termsAndHelpOpenWithTheirText() {
        click(launch(SignUpActivity.class), R.id.tvTermsCondition);
        TermConditionActivity terms = followStarted(TermConditionActivity.class);
        List<String> termsText = texts(terms.findViewById(R.id.flTermConditionContent));
        // The terms screen reached from sign-up holds both sections.
        assertTrue(termsText.containsAll(List.of("Terms of use", "Privacy policy")));

        HomeActivity home = logIn(TARA, TARA_PASSWORD);
        TermsConditionActivityForNavDrawer drawerTerms = openFromDrawer(home, R.string.terms_condition, TermsConditionActivityForNavDrawer.class);
        // The drawer's terms screen must show at least the same text as the sign-up one.
        assertTrue(texts(drawerTerms).containsAll(termsText));
        HelpActivity help = openFromDrawer(drawerTerms, R.string.help, HelpActivity.class);
        assertTrue(texts(help).containsAll(List.of(app.getString(R.string.help), app.getString(R.string.help_intro))));
    }

    // ---------------------------------------------------------------------------------------

    /** Picks the drawer's item with this text and follows the screen it opens. */
    private <T extends Activity> T openFromDrawer(Activity screen, int item, Class<T> expected) {
        // Unlike LoginTest's openDrawerItem, rows are matched by the item's visible text from a
        // string resource. After idling, the screen that was started is followed and returned.
        ListView list = screen.findViewById(R.id.navList);
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(screen.getString(item)));
        idle();
        return followStarted(expected);
    }

    /** Edits the address and saves, as the user would, until the app confirms the save. */
    private static void saveAddress(Activity profile, String address) {
        // Counting toasts first lets the wait below trigger only on a toast shown after this save.
        int toasts = ShadowToast.shownToastCount();
        menu(profile, R.id.action_edit);
        type(profile, R.id.tvAddress, address);
        menu(profile, R.id.action_save);
        waitUntil("the saved profile", () -> ShadowToast.shownToastCount() > toasts);
        // The newest toast must be the success text, not any other message.
        assertEquals("student detail updated successfully", ShadowToast.getTextOfLatestToast());
    }

    private static void menu(Activity screen, int id) {
        // performIdentifierAction returns false when no menu item handled the id, so a missing or
        // unhandled action fails here.
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fields are filled in form order; gender is left for the caller to set.
     */
    private static void fillSignUp(SignUpActivity signUp, String first, String last, String email, String mobile, String password) {
        type(signUp, R.id.editTextFirstName, first);
        type(signUp, R.id.editTextLastName, last);
        type(signUp, R.id.editTextEmail, email);
        type(signUp, R.id.editTextMobileNumberOne, mobile);
        type(signUp, R.id.editTextPassword, password);
    }

    /** Taps the photo badge and picks "Take Photo" in the chooser. */
    private static void takePhotoOption(Activity profile) {
        click(profile, R.id.ivSetImage);
        // Item 0 of the chooser dialog is the take-photo choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
    }

    /** Opens the city drop-down and picks the row with this name. */
    private void pickCity(Activity screen, String city) {
        click(screen.findViewById(R.id.tvCityName));
        // The city drop-down opens as a popup window, so its ListView is searched for under the
        // popup's content view.
        ListView list = (ListView) first(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class, null);
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(city));
        idle();
    }

    private static long requestsTo(String path) {
        // Counts every logged request whose line contains the path, across all tests, so callers
        // compare two counts instead of reading one.
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    private static View withText(View root, String text) {
        return first(root, TextView.class, text);
    }

    /** The first view of this type (with this text, if one is given) under root. */
    private static View first(View view, Class<?> type, String text) {
        // With a text given, the view matches only if its text equals it exactly; a null text
        // matches any view of the type. The search runs pre-order, so a parent wins over its
        // children.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The code the phone sign-in stand-in issued last, read back from its log line. */
    private static String issuedCode() {
        // The sign-up flow writes the issued code as the end of a log line under this tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        assertFalse("no code was issued", logs.isEmpty());
        String line = logs.get(logs.size() - 1).msg;
        // The code is taken as the last six characters of the newest log line.
        return line.substring(line.length() - 6);
    }
}
