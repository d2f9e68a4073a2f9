/*
 * Shows the notes stored in the local database as a one-column list, refreshes them from the
 * server when the screen opens, and on a tap asks the server for the note's file and opens
 * ViewNotesActivity with the returned path. Both network callbacks treat two server strings as
 * special: "Request is not acceptable." opens a device-mismatch dialog that leads to login, and
 * "Session Expired, Please login again!" sends the user to login. A single progressDialog field is
 * shared by every request, so at most one dialog exists at a time. A second download path runs on
 * a "Notes" HandlerThreadLooper and reports back through the main-thread handler, which opens the
 * viewer with selectedNote and finalPath and then shuts that looper down.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.Sync.HandlerThreadLooper;
import com.dalderio.inc.exammerapp_azadp3.adapter.NotesListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.NotesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotesWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Activity which shows all notes
 */

public class NotesActivity extends NavDrawerActivity {
    private static final String TAG = NotesActivity.class.getSimpleName();
    private Toolbar toolbar;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView test_recycler_view;
    /**
     * Replaced by the database list in setDataToNotesAdapter; adapter positions index straight
     * into it, so it must be the same list the adapter was built with.
     */
    private List<NotesWrapper> notesWrapperList;
    private NotesListAdapter notesListAdapter;
    private Dialog alertDialogForgetPwd, alertDialogForErrorMessage;
    private MenuItem action_home;
    private LinearLayout linlayNoTestFound;

    /**
     * Each request is kept so that starting a new one can cancel the previous one.
     */
    private Call<ResponseBody> callForFetchNotesList;
    private Call<ResponseBody> callForFetchFilePath;
    private ProgressDialog progressDialog;
    /**
     * Last path returned by downloadNote; the handler reads it too when it gets a message with
     * what == 1.
     */
    private String finalPath;
    private HandlerThreadLooper handlerThreadLooper;
    /**
     * Set on each tap and read later by the handler, which receives no note of its own.
     */
    private NotesWrapper selectedNote;

    /**
     * HomeActivity is started without finishing this activity, so this screen stays on the back
     * stack.
     */
    private void showHomeScreen() {
        Intent in = new Intent(NotesActivity.this, HomeActivity.class);
        startActivity(in);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_notes, NotesActivity.this);
        // Must run before setDataToNotesAdapter, which uses the recycler view and the empty-state
        // layout set up here.
        initView();
        setDataToNotesAdapter();
        // Cached notes are shown first; the server fetch then reloads the list when it returns.
        downloadnotesList();
    }

    private void initView() {
        notesWrapperList=new ArrayList<>();
        test_recycler_view = (RecyclerView) findViewById(R.id.test_recycler_view);
        linlayNoTestFound = (LinearLayout) findViewById(R.id.linlayNoTestFound);
        // A span count of 1 makes the grid a plain single-column list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);
        action_home = menu.findItem(R.id.action_home);
        // Only this item gets a listener; returning true below makes the menu show.
        action_home.setOnMenuItemClickListener(handleMenuForHome);
        return true;
    }


    private void setDataToNotesAdapter() {
        // Replaces the field with whatever the database holds; the result may be null, which the
        // next check handles.
        notesWrapperList = NotesDbHelper.getInstance().getAllNotesData();
        // A null or empty list shows the "no notes" layout and installs no adapter.
        if (notesWrapperList != null && notesWrapperList.size() > 0) {
            showNotesListActivity(true);
            AppLog.d(TAG, "Note List Size : " + notesWrapperList.size());
            // A fresh adapter is built on every call, so a reload after the server fetch rebinds
            // the whole list.
            notesListAdapter = new NotesListAdapter(NotesActivity.this, notesWrapperList);
            test_recycler_view.setAdapter(notesListAdapter);
            notesListAdapter.notifyDataSetChanged();
            notesListAdapter.setItemClickListener(new NotesListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stored before the download starts so the handler path can find the note
                    // later.
                    selectedNote=notesWrapperList.get(position);
                    NotesActivity.this.showPdfFile(notesWrapperList.get(position));
                }
            });
        } else {
            showNotesListActivity(false);
        }
    }

    /**
     * The method is used to download the PDF files from the server
     *
     * @param note the selected note
     */
    private void showPdfFile(NotesWrapper note) {
        // When offline, any dialog is closed and a toast is shown; no request is made.
        if (AppUtil.isNetworkAvailable(NotesActivity.this)) {
            // Cancelling the older request means only the latest tap can open a file.
            if (callForFetchFilePath != null)
                callForFetchFilePath.cancel();

            AppLog.d(TAG, "position.getFilePath() : " + note.getFilePath());

            // showProgressDialog creates a dialog only when none exists, so if one is already up
            // its earlier message stays.
            showProgressDialog("Please wait..");

            // A one-element array lets the anonymous callback see its own Call, which exists only
            // after downloadNote returns. Example: tap note A, then B; the field now holds B's
            // call, so A's callback finds ownCall[0] != callForFetchFilePath and returns without
            // touching B's dialog.
            final Call<ResponseBody>[] ownCall = new Call[1];
            // The note's stored path gets the "exammer-api/" prefix, and the note name goes along
            // with it.
            ownCall[0] = callForFetchFilePath = WebServiceCalls.getInstance().downloadNote("exammer-api/" + note.getFilePath(),
                    note.getName(),
                    new Callback() {
                        @Override
                        public void onResult(Object result, int errorCode, String errorMessage) {
                            // Drops the result unless this call is still the latest request and
                            // was not cancelled; the dialog then belongs to the newer request.
                            if (ownCall[0] != callForFetchFilePath || ownCall[0].isCanceled())
                                return;
                            dismissProgressDialog();

                            AppLog.d(TAG, "Set File After Download");

                            // A null result only closes the dialog; nothing opens and no message
                            // is shown.
                            if (result != null) {
                                // Sentinel strings are matched case-insensitively against the
                                // whole result.
                                if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                    AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                    showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                                } else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                    AppUtil.callLoginActivity(NotesActivity.this);
                                    Toast.makeText(NotesActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                                } else {
                                    // Any other non-null result is taken as the downloaded file's
                                    // path.
                                    finalPath=result.toString();
                                    startViewNoteActivity(note, finalPath);
                                }
                            }
                        }
                    });
        } else {
            dismissProgressDialog();
            Toast.makeText(NotesActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The method fetches the list of notes from server
     */
    private void downloadnotesList() {
        if (AppUtil.isNetworkAvailable(NotesActivity.this)) {
            if (callForFetchNotesList != null)
                callForFetchNotesList.cancel();

            // Same shared dialog as the file download, so a fetch already in progress keeps its
            // dialog.
            showProgressDialog("please wait");
            callForFetchNotesList = WebServiceCalls.getInstance().fetchNotesList(new Callback() {
                @Override
                public void onResult(Object result, int errorCode, String errorMessage) {
                    // The dialog is closed before the cancellation check, so a cancelled call's
                    // callback closes it as well.
                    dismissProgressDialog();
                    // Only the call currently in the field is checked, so this tests whether the
                    // newest fetch was cancelled.
                    if (callForFetchNotesList != null && callForFetchNotesList.isCanceled())
                        return;

                    AppLog.d(TAG, "Set Notes List After Download");
                    if (result != null) {
                        if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                            AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                            showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                        } else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            AppUtil.callLoginActivity(NotesActivity.this);
                            Toast.makeText(NotesActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();

                        } else if (result instanceof List) {
                            List list = (List) result;
                            if (list != null && list.size() > 0) {
                                setDataToNotesAdapter();
                            }
                        } else {
                            // Any other non-null result also reloads the list from the database.
                            setDataToNotesAdapter();
                        }
                    }
                }
            });
        } else {
            dismissProgressDialog();
            Toast.makeText(NotesActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The method is used to start the activity to view the note wrapper
     * of the corresponding selected pdf file
     *
     * @param note the selected note
     * @param finalPath path of the downloaded file
     */
    private void startViewNoteActivity(NotesWrapper note, String finalPath) {
        Intent intent = new Intent(NotesActivity.this, ViewNotesActivity.class);
        // The name and path go into a nested Bundle under the "pdfFilePath" extra, so the reader
        // must fetch that Bundle first and then read "file_name" and "file_path".
        Bundle args = new Bundle();
        args.putString("file_name", note.getName());
        args.putString("file_path", finalPath);
        intent.putExtra("pdfFilePath", args);
        startActivity(intent);
    }

    /**
     * Downloads the note's file on the "Notes" handler thread and
     * reports the result to the main thread handler.
     * @param notesWrapper the note to download
     */
    private void initiateDownloadingMediaFiles(final NotesWrapper notesWrapper) {
        showProgressDialog("Please wait..");
        // The looper thread must be running before the message is passed to it.
        startHandlerLooper();
        Message message = new Message();
        // The work travels as message.obj, a Runnable that runs downloadNotesAttachments for the
        // given note.
        message.obj = new Runnable() {
            @Override
            public void run() {
                downloadNotesAttachments(notesWrapper);
            }
        };
        handlerThreadLooper.passMessageToHandler(message);
    }

    /**
     * Downloads the note's file, moves it into the download folder
     * under a name containing the note id and notifies the handler.
     * @param notesWrapper the note to download
     */
    private void downloadNotesAttachments(NotesWrapper notesWrapper) {
        // A note without a file path sends what = -1 with obj 0, which the handler turns into its
        // "no question" toast.
        if (notesWrapper.getFilePath() != null) {
            // Returns "" when the path is empty, otherwise whatever RequestHandler returns.
            String attachmentFilePath = downloadQuestionAttachment(notesWrapper.getFilePath());
            // The downloader can hand back the session-expired text instead of a path; that sends
            // a login message and skips the rest.
            if (!TextUtils.isEmpty(attachmentFilePath) && checkSessionExpire(attachmentFilePath)) {
                Message message = prepareMessageForSessionExpire();
                handler.sendMessage(message);
                return;
            }
            if (!attachmentFilePath.isEmpty()) {
                // Only files under ExamApplication.defaultPath whose path contains "Docs" and that
                // exist on disk are moved.
                if (attachmentFilePath.contains(ExamApplication.defaultPath)) {
                    String oldFolderPath = ExamApplication.defaultPath + File.separator + "Docs";
                    File oldDirectory = new File(attachmentFilePath);
                    if (attachmentFilePath.contains("Docs") && oldDirectory.exists()) {
                        // The note takes the downloaded file's name before the file is renamed.
                        notesWrapper.setNoteName(oldDirectory.getName());
                        // Example: a file "notes.pdf" for note id 12 moves to
                        // defaultPath/Docs/Docs/Download/notes_12.pdf.
                        File newDirectory = new File(oldFolderPath + File.separator + "Docs"+File.separator+"Download", getNameOfFileToSave(oldDirectory.getName(),notesWrapper.getId()));
                        oldDirectory.renameTo(newDirectory);
                    }
                }
            }
            // what = 1 is sent whether or not a rename happened; the handler then opens the viewer
            // with finalPath, not the renamed file.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = -1;
            message.obj = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * Builds a file name with the question id appended before the extension
     * @param fileName --> question or answer file name
     * @param questionId --> question id
     * @return the new file name
     */
    private String getNameOfImageToSave(String fileName, int questionId) {
        // Html.fromHtml decodes entities first, so "a&amp;b.pdf" becomes "a&b.pdf". The id goes
        // before the last dot: "ch.1.pdf" with id 7 gives "ch.1_7.pdf". A name with no dot makes
        // lastIndexOf return -1, and substring(0, -1) throws.
        String cleanString = Html.fromHtml(fileName).toString();
        AppLog.d(TAG, "getNameOfImageToSave-->" + cleanString.substring(0, cleanString.lastIndexOf(".")) +
                "_" + questionId + "." + cleanString.substring(cleanString.lastIndexOf(".") + 1, cleanString.length()));
        return cleanString.substring(0, cleanString.lastIndexOf(".")) +
                "_" + questionId + "." + cleanString.substring(cleanString.lastIndexOf(".") + 1, cleanString.length());
    }

    /**
     * Builds a file name with the note id appended before the extension
     * @param fileName note file name
     * @param noteId note id
     * @return the new file name
     */
    private String getNameOfFileToSave(String fileName,int noteId) {
        // Same scheme as getNameOfImageToSave using the note id: "notes.pdf" with id 12 gives
        // "notes_12.pdf"; the name must contain a dot.
        String cleanString = Html.fromHtml(fileName).toString();
        AppLog.d(TAG, "getNameOfFileToSave-->" + cleanString.substring(0, cleanString.lastIndexOf(".")) +
                "_" + noteId + "." + cleanString.substring(cleanString.lastIndexOf(".") + 1, cleanString.length()));
        return cleanString.substring(0, cleanString.lastIndexOf(".")) +
                "_" + noteId + "." + cleanString.substring(cleanString.lastIndexOf(".") + 1, cleanString.length());
    }

    private boolean checkSessionExpire(String attachmentFilePath) {
        // Matches the whole string, ignoring case, against the same sentinel the network callbacks
        // use.
        return attachmentFilePath.equalsIgnoreCase("Session Expired, Please login again!");
    }

    private Message prepareMessageForSessionExpire() {
        // what = -1 with the sentinel text as obj; the handler recognises the message by that
        // text.
        Message message = new Message();
        message.what = -1;
        message.obj = "Session Expired, Please login again!";
        return message;
    }

    private String downloadQuestionAttachment(String filePath) {
        AppLog.i(TAG, "downloadQuestionAttachment url--->" + filePath);
        return downloadFile(filePath);
    }

    private String downloadFile(String filePath) {
        String attachmentPath = "";
        if (!TextUtils.isEmpty(filePath)) {
            // HTML entities in the stored path are decoded before the request is made.
            filePath = Html.fromHtml(filePath).toString();
            AppLog.i(TAG, "downloadFile filePath " + filePath);

            // Callers treat the returned string as either a local file path or the session-expired
            // text.
            attachmentPath = RequestHandler.getInstance().downloadPdfFileToSDCardCopy(filePath);
        }
        return attachmentPath;
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper
     * and can touch views and start activities. Each branch below handles one of the messages
     * downloadNotesAttachments sends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                startViewNoteActivity(selectedNote,finalPath);
            } else if (msg.obj != null && msg.obj.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                Toast.makeText(NotesActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                AppUtil.callLoginActivity(NotesActivity.this);
            } else if (msg.obj != null && ((Integer) msg.obj) == 0) {
                Toast.makeText(NotesActivity.this, "There is no question in this test", Toast.LENGTH_LONG).show();
            }
            // Runs after every message, so each new download must start the looper again through
            // startHandlerLooper.
            executeAtOnDestroy();
        }
    };

    private void startHandlerLooper() {
        // The "Notes" instance is fetched by name and started only when it is not already running.
        handlerThreadLooper = HandlerThreadLooper.getInstance("Notes");
        if (!handlerThreadLooper.isAlive()) {
            handlerThreadLooper.start();
        }
    }

    /**
     * executeAtOnDestroy()--> called after the handler has processed a message
     * <p>
     * Actions performed--->
     * quit Looper from HandlerThread's thread
     * set looper instance to null
     * remove messages from handler
     * dismiss progress dialog if it already exists
     */
    private void executeAtOnDestroy() {
        AppLog.i(TAG, "executeAtOnDestroy");
        // The looper is quit before the instance is cleared, so the next getInstance call gets a
        // fresh thread.
        HandlerThreadLooper.getInstance("Notes").quitLooper();
        HandlerThreadLooper.getInstance("Notes").setLooperInstanceToNull();
        if (handler != null) {
            // Passing this as the token removes only queued messages and callbacks whose obj is
            // this activity, not every pending message.
            handler.removeCallbacksAndMessages(this);
        }
        dismissProgressDialog();
    }

    /**
     * The method is used to show progressDialog until network call is in progress
     *
     * @param message text shown in the dialog
     */
    private void showProgressDialog(String message) {
        try {
            // A dialog is created only when none exists; a second call while one is up is ignored
            // along with its message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so only dismissProgressDialog can close it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is used to hide progressDialog when network call is completed
     */
    private void dismissProgressDialog() {
        try {
            // The field is cleared only when the dialog is showing; a dialog that exists but is
            // not showing stays in the field and stops a new one from being created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes every click; only action_home does anything, opening the home screen.
     */
    private MenuItem.OnMenuItemClickListener handleMenuForHome = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_home:
                    showHomeScreen();
                    break;
            }
            return true;
        }
    };

    /**
     * true shows the list and hides the "no notes" layout; false does the reverse.
     */
    private void showNotesListActivity(boolean resultStatus) {
        if (resultStatus) {
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);
        } else {
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just set the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow simply finishes this activity.
                finish();
            }
        });
    }

    public void showDialogForDeviceMissMatchMessage(String message) {

        // The device_size resource is parsed as an int; 600 uses the MaterialDialogSheet style and
        // keeps the default cancelable setting, and any other value makes the dialog
        // non-cancelable. A non-numeric value would throw NumberFormatException.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        View deleteDialogView = getLayoutInflater().inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView) deleteDialogView.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = (RippleView) deleteDialogView.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                // OK closes the dialog and opens NewLoginActivity with noAutoLogin set to true in
                // the "noAutoLoginBundle" extra; this activity is not finished.
                alertDialogForErrorMessage.dismiss();
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });
        // requestFeature must be called before setContentView, or Android throws.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout supply its own shape.
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(deleteDialogView);
        alertDialogForErrorMessage.show();
        // Sizing runs after show, once the dialog has a window whose attributes can be changed.
        resizeDialogMessage();
    }

    /**
     * Width is a share of the screen width: landscape 55% when device_size is 600 and 65%
     * otherwise, portrait 75% and 90%. Example: a 1080-pixel-wide portrait phone gets (int)(1080 *
     * 0.90) = 972 pixels.
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's other settings; only width and height
        // are overridden below.
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        int dialogWindowWidth = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                dialogWindowWidth = (int) (displayMetrics.widthPixels * 0.55f);
            } else {
                dialogWindowWidth = (int) (displayMetrics.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                dialogWindowWidth = (int) (displayMetrics.widthPixels * 0.75f);
            } else {
                dialogWindowWidth = (int) (displayMetrics.widthPixels * 0.90f);
            }
        }
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(layoutParams);
    }

}
