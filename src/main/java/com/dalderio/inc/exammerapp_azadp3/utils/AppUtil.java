/*
 * Static helpers the screens call directly; they keep no state of their own between calls and work
 * only through the Android objects passed in. setInstancesToNull clears the shared data, network
 * and database singletons, and callLoginActivity restarts the screen stack at login. The rest
 * format times, create the attachment folders, copy files, turn picked Uris into paths, ask for
 * camera and storage permission, check JSON and email text, unescape HTML entities, convert dp to
 * pixels and empty the cache folder.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.db.AlbumImagesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.AttemptedExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ComplaintDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamQuestionDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ImageGalleryDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.InstituteDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.InventoryDB;
import com.dalderio.inc.exammerapp_azadp3.db.LiveVideoDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.MyRankDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.NotesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.NotificationDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.OfflineExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.PreviousExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ReviewExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TodaysExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TopRankerDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.UpcomingExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.VideosDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.parser.Parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network check, dates, the app's folders, keyboard, cache.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";
    /**
     * Request code sent with the prompt in checkPermission, so the activity's
     * onRequestPermissionsResult can tell this prompt's answer apart from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false. It does not test whether a server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens the login screen as a new task, closing the screens behind it.
     */
    public static void callLoginActivity(Context context) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application, start the screen.
        // Together with CLEAR_TASK it finishes every activity already in the task, so Back from
        // login cannot return to an earlier screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the shared instances, so the next user's data is read afresh.
     */
    public static void setInstancesToNull(Context context) {
        // The log names the caller's class, which shows which screen asked for the reset.
        AppLog.d(TAG, "setInstancesToNull ---> " + context.getClass().getSimpleName());
        DataHandler.getInstance().setInstanceToNull();
        RequestHandler.getInstance().setInstanceToNull();
        WebServiceCalls.getInstance().setInstanceToNull();
        InventoryDB.getInstance().setInstanceToNull();
        InstituteDbHelper.getInstance().setInstanceToNull();
        TodaysExamDbHelper.getInstance().setInstanceToNull();
        UpcomingExamDbHelper.getInstance().setInstanceToNull();
        PreviousExamDbHelper.getInstance().setInstanceToNull();
        ExamQuestionDbHelper.getInstance().setInstanceToNull();
        ExamResultDbHelper.getInstance().setInstanceToNull();
        ReviewExamDbHelper.getInstance().setInstanceToNull();
        AttemptedExamDbHelper.getInstance().setInstanceToNull();
        OfflineExamDbHelper.getInstance().setInstanceToNull();
        MyRankDbHelper.getInstance().setInstanceToNull();
        TopRankerDbHelper.getInstance().setInstanceToNull();
        NotificationDbHelper.getInstance().setInstanceToNull();
        NotesDbHelper.getInstance().setInstanceToNull();
        VideosDbHelper.getInstance().setInstanceToNull();
        LiveVideoDbHelper.getInstance().setInstanceToNull();
        ImageGalleryDbHelper.getInstance().setInstanceToNull();
        AlbumImagesDbHelper.getInstance().setInstanceToNull();
        ComplaintDbHelper.getInstance().setInstanceToNull();
    }

    public static String getDateFormat() {
        // Pattern for longToString: a two-digit day, the month's short name in the device
        // language, and a four-digit year.
        return "dd MMM yyyy";
    }

    public static String longToString(long time, String format) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe. The
        // time is in milliseconds since the epoch and is shown in the default time zone.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    public static String getTimeAgo(Context context, long time, long now) {
        // Minutes are the smallest unit, so a 90-second gap reads as one minute; a time later than
        // now reads as a future span.
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Creates the attachment folders under the storage root.
     */
    public static void createDirectories() {
        // mkdirs also creates any missing parents and does nothing for folders that already exist,
        // so a repeat call is harmless. Its result is not checked.
        String attachment = ExamApplication.defaultPath + File.separator + "Attachment";
        for (String folder : new String[]{"Images", "Docs", "Audio_Video"}) {
            new File(attachment + File.separator + folder + File.separator + "Download").mkdirs();
        }
    }

    public static void copy(File source, File destination) throws IOException {
        // Try-with-resources closes both streams even when an exception is thrown. An existing
        // destination is overwritten, and a missing source throws before anything is written.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                // Only the bytes just read are written, so a short last chunk is copied as it is.
                // read returns -1 at the end, which ends the loop.
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * The file path behind a picked document: a file Uri's own path, else the media store's.
     */
    public static String getPathNew(Context context, Uri uri) {
        // A file Uri already holds the path. Every other scheme is asked for the media store's
        // DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Index 0 is DATA, the only projected column. The result is null when the query
                // gives no cursor or no row.
                return cursor.getString(0);
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Asks for the camera and storage permissions the photo picker needs; true when both are held.
     */
    public static boolean checkPermission(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // The first missing permission triggers a single request for both. A false result
            // tells the caller to wait for the answer instead of opening the picker now.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    public static boolean isProperJsonObject(String text) {
        try {
            // Only a JSON object parses here. An array such as "[1]", plain text or any parse
            // failure, a NullPointerException included, gives false.
            new JSONObject(text);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        // Null gives false without running the pattern. The whole string must match, so an address
        // with other text around it fails.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Turns HTML-encoded text (&amp;lt;b&amp;gt;) back into its markup.
     */
    public static String htmlTotext(String html) {
        // Entities are decoded but no tags are removed: "&lt;b&gt;Hi" becomes "<b>Hi". The false
        // argument treats the text as body text, not as an attribute value.
        return Parser.unescapeEntities(html, false);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The keyboard is closed through the focused view's window token. With nothing focused
        // there is no token, and nothing is done.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2pixel(int dp, Context context) {
        // The cast drops the fraction: 3 dp at density 2.75 gives 8.25, which becomes 8 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void justify(TextView textView) {
        // Inter-word justification exists from API 26; on older versions the text keeps its
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Empties the app's cache folder.
     */
    public static void trimCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        File[] children = directory.listFiles();
        // listFiles gives null for a plain file or for a folder that cannot be read, and that ends
        // the recursion there.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents are removed first because a folder can only be deleted once it is empty.
            // Failed deletes go unreported, and the cache folder itself is kept.
            deleteContents(child);
            child.delete();
        }
    }
}
