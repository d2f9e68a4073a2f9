package com.dalderio.inc.exammerapp_azadp3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.net.UrlConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ExamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the stub server, the base-URL setting and Retrofit's main-thread
 * callbacks, fresh app singletons per test, and helpers that run the main looper and follow the
 * screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

    protected static final ExamServer server;

    static {
        // Retrofit delivers callbacks on the main looper only on "Dalvik"; it must be set before
        // any Retrofit class loads.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("java.awt.headless", "true");
        server = ExamServer.start();
        System.setProperty(UrlConfig.BASE_URL_PROPERTY, server.baseUrl());
    }

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"DataHandler", "net.RequestHandler", "net.WebServiceCalls", "db.DBController",
                "db.InventoryDB", "db.InstituteDbHelper", "db.TodaysExamDbHelper", "db.UpcomingExamDbHelper",
                "db.PreviousExamDbHelper", "db.ExamQuestionDbHelper", "db.ExamResultDbHelper", "db.ReviewExamDbHelper",
                "db.AttemptedExamDbHelper", "db.OfflineExamDbHelper", "db.MyRankDbHelper", "db.TopRankerDbHelper",
                "db.NotificationDbHelper", "db.NotesDbHelper", "db.VideosDbHelper", "db.LiveVideoDbHelper",
                "db.ImageGalleryDbHelper", "db.AlbumImagesDbHelper", "db.ComplaintDbHelper"}) {
            Class<?> type = Class.forName("com.dalderio.inc.exammerapp_azadp3." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Class.forName("com.dalderio.inc.exammerapp_azadp3.net.RequestHandler").getField("sessionId").set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper, as time passes, until the condition holds (the server answers). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The screen the app has started since the last call, created as the system would. */
    protected Activity followStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T followStarted(Class<T> expected) {
        Activity activity = followStarted();
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    /** Waits until the app starts a screen, then creates it. */
    protected <T extends Activity> T waitForStarted(Class<T> expected) {
        waitUntil(expected.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return followStarted(expected);
    }

    /** Logs in on the login screen as a user would and returns the Home screen it opens. */
    protected HomeActivity logIn(String userName, String password) {
        NewLoginActivity login = launch(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login, R.id.rvLoginButton);
        return waitForStarted(HomeActivity.class);
    }

    /** A picture is shown, not the default icon (a vector drawable). */
    protected static boolean hasImage(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at this position of a list, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The texts of the dialog showing now; none when no dialog shows. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? Collections.emptyList() : texts(dialog.getWindow().getDecorView());
    }

    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Every visible text on the screen, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks a view and lets its ripple finish, so an OnRippleCompleteListener fires. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }
}
