/*
 * Shows today's exams in a list read from TodaysExamDbHelper, and opens
 * PerformTestInstructionActivity for an exam only while the current time lies inside that exam's
 * start and end times. On open it requests the list from the server and rebuilds the list from the
 * database when the reply arrives. It also starts BroadcastService and registers a receiver for a
 * fixed action; each broadcast reruns the time check, which rebuilds the adapter and sets each
 * row's time-match flag. A separate path fetches an exam's questions, downloads their images on
 * the "Todays_Exam" looper thread and reports back to a main-thread Handler, which opens the
 * instruction screen. The menu adds a search on institute name and a sync of stored offline
 * results, and replies about an expired session or a second device send the user to login.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.Sync.HandlerThreadLooper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamQuestionDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.OfflineExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TodaysExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.test.adapter.TodaysExamListAdapter;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.BroadcastService;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomExamSubmitWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.TodaysExamWrapper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class TodaysExamActivity extends AppCompatActivity {

    private String TAG = TodaysExamActivity.class.getSimpleName();
    private RecyclerView test_recycler_view;
    private GridLayoutManager mGridLayoutManager;
    private List<TodaysExamWrapper> todaysExamWrapperList;
    /**
     * Exam id and row saved on each item click; the handler's START_FROM_TEST_LIST case reads
     * both, so they must still name the chosen exam when the attachment pass finishes.
     */
    private int selectedExamId;
    private ProgressDialog progressDialog;
    /**
     * Holds the clicked row itself rather than an index, so a later rebuild or search filter of
     * the adapter does not change which exam is opened.
     */
    private TodaysExamWrapper selectedTodaysExamWrapper;
    private Toolbar toolbar;
    private LinearLayout linlayNoTestFound;
    /**
     * Each request is kept so that starting the same request again cancels the earlier one, and so
     * that callbacks can skip their work once the stored call is canceled.
     */
    private Call<ResponseBody> callForFetchExamQuestionList, callForFetchTodaysExamList;
    private Call<ResponseBody> callForTestSubmission;
    /**
     * One Intent for BroadcastService is reused so that onCreate, onResume and onPause start and
     * stop the same service.
     */
    private Intent intent;
    /**
     * Filled by getSyncExamList with the offline results whose sync status is 0.
     */
    List<CustomExamSubmitWrapper> customExamSubmitWrapperList;
    private TodaysExamListAdapter todaysExamListAdapter;
    /**
     * Used in two ways: as the request code for the instruction screen, which onActivityResult
     * checks, and as message.what for "attachments ready", which the handler checks.
     */
    public static final int START_FROM_TEST_LIST = 1;
    /**
     * Set by a submitted search and cleared to "" when the search view is detached.
     */
    private String searchedText;
    /**
     * True once a search has replaced the adapter's rows; onSearchViewClose restores the full list
     * only while this flag is set, then clears it.
     */
    private boolean isShowingSearchedList;
    private MenuItem searchMenuItem, action_sync;
    private SearchView searchView;
    /**
     * Becomes true when the first list request answers, whatever the answer was; until then
     * onResume leaves the service and receiver started by onCreate alone.
     */
    private boolean isDataDownloaded = false;
    private Dialog alertDialogForgetPwd;

    /**
     * Builder and dialog for the notice shown on open; the builder is set to null once the dialog
     * is dismissed or if building it throws.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    /**
     * Dialog for the second-device message; resizeDialogMessage sizes this field, so it must be
     * set and shown first.
     */
    private Dialog alertDialogForErrorMessage;

    /**
     * Sets up the views, then starts the server request, and then at once fills the list from the
     * database, so cached rows appear while the request is pending and are rebuilt when it
     * answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_exam);
        intent = new Intent(this, BroadcastService.class);
        todaysExamWrapperList = new ArrayList<>();
        test_recycler_view = (RecyclerView) findViewById(R.id.test_recycler_view);
        linlayNoTestFound = (LinearLayout) findViewById(R.id.linlayNoTestFound);
        // One column, so the grid behaves as a vertical list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);
        customExamSubmitWrapperList = new ArrayList<>();
        setupToolbar();
        downloadtodaysExamList();
        // Runs right after the request starts, without waiting for it; with an empty table the
        // empty-state layout shows until the reply rebuilds the list.
        setDataToTodaysExamAdapter();

        // The service and the receiver are started here on every create; onPause stops and
        // unregisters both, and onResume restarts them only after the first reply has arrived.
        startService(intent);
        // Each broadcast with this action reaches broadcastReceiver, which reruns
        // enableStartTestButton on the main thread.
        registerReceiver(broadcastReceiver, new IntentFilter("com.websmithing.broadcasttest.displayevent"));
        showAlertDialogForBlinkingStartButton();
    }

    /**
     * Run after every message the handler processes: it quits the named looper, asks
     * HandlerThreadLooper to drop that instance, removes pending handler messages and callbacks
     * whose token is this activity, and closes the progress dialog.
     */
    private void executeAtOnDestroy() {
        AppLog.i(TAG, "executeAtOnDestroy");
        HandlerThreadLooper.getInstance("Todays_Exam").quitLooper();
        HandlerThreadLooper.getInstance("Todays_Exam").setLooperInstanceToNull();
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        dismissProgressDialog();

    }

    /**
     * The toolbar's back arrow reports RESULT_OK to whoever started this screen and then finishes
     * it.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Reads every row from TodaysExamDbHelper and builds a new adapter each time it runs, so any
     * search filter and earlier click listener are replaced. It runs from onCreate, from the list
     * reply and from every broadcast. A null or empty result shows the empty-state layout and
     * leaves the old adapter in place.
     */
    private void setDataToTodaysExamAdapter() {
        todaysExamWrapperList = TodaysExamDbHelper.getInstance().getAllTodaysExsamData();
        if (todaysExamWrapperList != null && todaysExamWrapperList.size() > 0) {
            showTodaysExamListActivity(true);
            todaysExamListAdapter = new TodaysExamListAdapter(this, todaysExamWrapperList);
            test_recycler_view.setAdapter(todaysExamListAdapter);
            todaysExamListAdapter.notifyDataSetChanged();

            // The listener is attached to this new adapter only; rows clicked through an older
            // adapter no longer reach it.
            todaysExamListAdapter.setItemClickListener(new TodaysExamListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position indexes the adapter's current list, which may be a search result,
                    // so the row is read from the adapter rather than from todaysExamWrapperList.
                    selectedExamId = todaysExamListAdapter.getTodaysExamList().get(position).getExamId();
                    selectedTodaysExamWrapper = todaysExamListAdapter.getTodaysExamList().get(position);
                    // The flag comes from enableStartTestButton: true only while start <= now <
                    // end. An exam inside its window opens the instruction screen; any other exam
                    // gets a notice dialog.
                    if (selectedTodaysExamWrapper.isTimeMatch()) {
                        startInstruction(selectedExamId, selectedTodaysExamWrapper);


                    } else {
                        showExamDialog(position);
                    }
                }

                @Override
                public void onReviewExam(View view, int position) {
                    // Review opens ResultActivity, which also finishes this screen.
                    if (todaysExamListAdapter.getTodaysExamList().get(position) != null) {
                        startResultActivity(todaysExamListAdapter.getTodaysExamList().get(position));
                    }
                }
            });
        } else {
            showTodaysExamListActivity(false);
        }
    }


    /**
     * The dialog text depends only on whether the row's exam name is null or empty; the name
     * itself is not shown. One OK button closes the dialog.
     */
    private void showExamDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notification_message));
        if (todaysExamListAdapter.getTodaysExamList().get(position).getExamName() == null || todaysExamListAdapter.getTodaysExamList().get(position).getExamName().isEmpty()) {
            builder.setMessage(R.string.dash);
        } else {
            builder.setMessage("Your exam time does");
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Passes exam, course and institute details to ResultActivity, with "--" in place of any null
     * string. Most keys come from string resources, but the institute id uses the literal
     * "institute_id". Finishing afterwards removes this list from the back stack.
     */
    private void startResultActivity(TodaysExamWrapper todaysExamWrapper) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(getString(R.string.exam_name), todaysExamWrapper.getExamName() != null ? todaysExamWrapper.getExamName() : "--");
        intent.putExtra(getString(R.string.exam_id), todaysExamWrapper.getExamId() != 0 ? todaysExamWrapper.getExamId() : 0);
        intent.putExtra(getString(R.string.device_screen_size_key), DataHandler.getInstance().getDeviceSize());
        intent.putExtra(getString(R.string.exam_course_name), todaysExamWrapper.getCourseName() != null ? todaysExamWrapper.getCourseName() : "--");
        intent.putExtra(getString(R.string.institute_name), todaysExamWrapper.getInstituteName() != null ? todaysExamWrapper.getInstituteName() : "--");
        intent.putExtra("institute_id", todaysExamWrapper.getInstituteId() != 0 ? todaysExamWrapper.getInstituteId() : 0);
        startActivity(intent);
        finish();
    }

    /**
     * Only a RESULT_OK return from the instruction screen counts. The rows are reloaded from the
     * database and pushed into the existing adapter through updateList, so the click listener set
     * up earlier stays attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_FROM_TEST_LIST) {
            if (resultCode == RESULT_OK) {
                todaysExamWrapperList = TodaysExamDbHelper.getInstance().getAllTodaysExsamData();
                if (todaysExamListAdapter != null && todaysExamWrapperList != null) {
                    todaysExamListAdapter.updateList(todaysExamWrapperList);
                }
            }
        }
    }

    /**
     * A new dialog is made only when the field is null. If one already exists, the call does
     * nothing, so an earlier message such as "please wait" stays in place of the new one.
     */
    private void showProgressDialog(String msg) {
        try {
            // Exceptions from creating or showing the dialog, for example when the window is no
            // longer valid, are printed and ignored.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The field is set to null only when the dialog was showing. A dialog that exists but is not
     * showing keeps the field set, and showProgressDialog then makes no new one.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the two is visible: true shows the recycler, false shows the "no test found"
     * layout.
     */
    private void showTodaysExamListActivity(boolean status) {
        if (status) {
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);

        } else {
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a network: without one it only shows a toast, and the cached rows from onCreate stay.
     * Any earlier request is canceled first, so at most one list request is pending.
     */
    private void downloadtodaysExamList() {
        if (AppUtil.isNetworkAvailable(this)) {
            if (callForFetchTodaysExamList != null) {
                callForFetchTodaysExamList.cancel();
            }
            showProgressDialog("please wait");
            callForFetchTodaysExamList = WebServiceCalls.getInstance().fetchTodaysExamList(new Callback() {
                @Override
                public void onResult(Object object, int responseCode, String errorMessage) {

                    // Every answer closes the progress dialog and marks the data as downloaded,
                    // even a null or canceled one, so onResume starts restarting the service from
                    // now on.
                    dismissProgressDialog();
                    isDataDownloaded = true;
                    // The callback body is skipped when the stored call was canceled.
                    if (callForFetchTodaysExamList == null || !callForFetchTodaysExamList.isCanceled()) {
                        AppLog.d(TAG, "Set Todays Exam List After Download");
                        if (object != null) {
                            // Reply texts are compared case-insensitively through toString(). This
                            // text means the account is logged in on another device, and it opens
                            // a dialog whose button goes to the login screen.
                            if (object.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                            } else if (object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {

                                // On an expired session the login screen is opened first, then the
                                // toast is shown.
                                AppUtil.callLoginActivity(TodaysExamActivity.this);
                                Toast.makeText(TodaysExamActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else if (object instanceof List) {
                                List<TodaysExamWrapper> list = (List<TodaysExamWrapper>) object;
                                if (list != null && list.size() > 0) {
                                    setDataToTodaysExamAdapter();
                                }
                            } else {
                                // Any other non-null reply also rebuilds from the database. A null
                                // reply changes nothing.
                                setDataToTodaysExamAdapter();
                            }
                        }
                    }
                }
            });

        } else {
            dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one exam's questions and, on an ExamWrapper reply, starts the attachment download
     * for that exam. The progress dialog opened here stays up; the handler closes it when the
     * attachment pass reports back.
     */
    private void downloadExamQuestionList(final int examId, final TodaysExamWrapper todaysExamWrapper) {
        if (AppUtil.isNetworkAvailable(this)) {
            if (callForFetchExamQuestionList != null) {
                callForFetchExamQuestionList.cancel();
            }
            showProgressDialog(getResources().getString(R.string.please_wait_While_preparing_test));
            callForFetchExamQuestionList = WebServiceCalls.getInstance().fetchQuestionExamList(examId, new Callback() {
                @Override
                public void onResult(Object object, int responseCode, String errorMessage) {

                    if (callForFetchExamQuestionList == null || !callForFetchExamQuestionList.isCanceled()) {
                        AppLog.d(TAG, "Set Todays Exam List After Download");
                        if (object != null) {
                            if (object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(TodaysExamActivity.this);
                                Toast.makeText(TodaysExamActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else if (object instanceof ExamWrapper) {
                                if ((ExamWrapper) object != null) {
                                    initiateDownloadingMediaFiles(examId, todaysExamWrapper);
                                }
                            }
                        }
                    }
                }
            });

        } else {
            dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The background thread for the attachment pass, taken from HandlerThreadLooper under the name
     * "Todays_Exam".
     */
    private HandlerThreadLooper handlerThreadLooper;

    /**
     * start() is called only when isAlive() is false, so a second pass while the thread is running
     * reuses it.
     */
    private void startHandlerLooper() {
        handlerThreadLooper = HandlerThreadLooper.getInstance("Todays_Exam");
        if (!handlerThreadLooper.isAlive()) {
            handlerThreadLooper.start();
        }
    }

    // Runs the attachment download on the background looper thread
    private void initiateDownloadingMediaFiles(final int examId, final TodaysExamWrapper todaysExamWrapper) {
        startHandlerLooper();
        // The work travels as a Runnable in message.obj. The Runnable only downloads and moves
        // files; anything for the screen goes back through the main-thread handler.
        final Message message = new Message();
        message.obj = new Runnable() {
            @Override
            public void run() {
                downloadQuestionAnswerAttachments(examId, todaysExamWrapper);
            }
        };
        handlerThreadLooper.passMessageToHandler(message);
    }

    /**
     * Runs on the looper thread. For each question it handles up to 12 image fields: question en
     * and hi, and options A to E in en and hi. Each field goes through the same steps: download,
     * turn "%20" into spaces, stop on the session-expired text, then move the file into
     * Attachment/Images/Download under a name ending in the question id. When all questions are
     * done it sends START_FROM_TEST_LIST; with no sections it sends -1 with obj 0.
     */
    private void downloadQuestionAnswerAttachments(int examId, TodaysExamWrapper todaysExamWrapper) {
        // Sections are looked up by exam id and the row's institute id, so the same exam id under
        // another institute gives a different list.
        ArrayList<SectionViewWrapper> list = ExamQuestionDbHelper.getInstance().getSectionsList(examId, todaysExamWrapper.getInstituteId());
        if (list != null && list.size() > 0) {
            for (SectionViewWrapper sectionViewWrapper : list) {
                // Null sections and sections without questions are skipped; they neither stop the
                // pass nor count as errors.
                if (sectionViewWrapper != null && sectionViewWrapper.getQuestionsViewList() != null && sectionViewWrapper.getQuestionsViewList().size() > 0) {
                    for (QuestionViewWrapper questionViewWrapper : sectionViewWrapper.getQuestionsViewList()) {
                        // question en image
                        if (questionViewWrapper.getQuestionEnImage() != null && !TextUtils.isEmpty(questionViewWrapper.getQuestionEnImage())) {
                            // The result is a local path, or null, or the session-expired text in
                            // place of a path; the steps below tell these apart.
                            String qImagePath = downloadQuestionAttachment(questionViewWrapper.getQuestionEnImage().toString());
                            if (qImagePath != null) {
                                // The path may still hold encoded spaces, which a File lookup
                                // would not match; "my%20pic.png" becomes "my pic.png".
                                qImagePath = qImagePath.replaceAll("%20", " ");
                            } else {
                                qImagePath = "";
                            }
                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(qImagePath) && checkSessionExpire(qImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            // Only files placed under ExamApplication.defaultPath are moved; an
                            // empty or foreign path leaves the question as it is and the loop goes
                            // on.
                            if (!qImagePath.isEmpty() && qImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(qImagePath);

                                // The path must contain "Images" and the file must exist. For
                                // question id 12, ".../Images/pic.png" is moved to
                                // defaultPath/Attachment/Images/Download/pic_12.png.
                                if (qImagePath.contains("Images") && filepath.exists()) {
                                    // Only the English question image records its downloaded file
                                    // name on the wrapper; the other eleven fields only move their
                                    // files.
                                    questionViewWrapper.setFileName(filepath.getName());
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    // The boolean result of renameTo is not checked, so a failed
                                    // move leaves the file at its downloaded path and the loop
                                    // goes on.
                                    filepath.renameTo(uri);
                                }
                            }
                        }

                        // question hi image
                        if (questionViewWrapper.getQuestionHiImage() != null && !TextUtils.isEmpty(questionViewWrapper.getQuestionHiImage())) {
                            String qImagePath = downloadQuestionAttachment(questionViewWrapper.getQuestionHiImage().toString());
                            if (qImagePath != null) {
                                qImagePath = qImagePath.replaceAll("%20", " ");
                            } else {
                                qImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(qImagePath) && checkSessionExpire(qImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!qImagePath.isEmpty() && qImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(qImagePath);

                                if (qImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }
                            }
                        }

                        // option en A image
                        if (questionViewWrapper.getOptionEnAImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnAImage())) {
                            String oAImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnAImage().toString());

                            if (oAImagePath != null) {
                                oAImagePath = oAImagePath.replaceAll("%20", " ");
                            } else {
                                oAImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oAImagePath) && checkSessionExpire(oAImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oAImagePath.isEmpty() && oAImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oAImagePath);

                                if (oAImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);

                                }
                            }
                        }

                        // for option en B
                        if (questionViewWrapper.getOptionEnBImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnBImage())) {
                            String oBImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnBImage().toString());
                            if (oBImagePath != null) {
                                oBImagePath = oBImagePath.replaceAll("%20", " ");
                            } else {
                                oBImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oBImagePath) && checkSessionExpire(oBImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oBImagePath.isEmpty() && oBImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oBImagePath);

                                if (oBImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }
                            }
                        }
                        // for option en C
                        if (questionViewWrapper.getOptionEnCImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnCImage())) {
                            String oCImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnCImage().toString());

                            if (oCImagePath != null) {
                                oCImagePath = oCImagePath.replaceAll("%20", " ");
                            } else {
                                oCImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oCImagePath) && checkSessionExpire(oCImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oCImagePath.isEmpty() && oCImagePath.contains(ExamApplication.defaultPath)) {

                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oCImagePath);

                                if (oCImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }

                            }
                        }

                        // for option en d
                        if (questionViewWrapper.getOptionEnDImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnDImage())) {
                            String oDImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnDImage().toString());

                            if (oDImagePath != null) {
                                oDImagePath = oDImagePath.replaceAll("%20", " ");
                            } else {
                                oDImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oDImagePath) && checkSessionExpire(oDImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oDImagePath.isEmpty() && oDImagePath.contains(ExamApplication.defaultPath)) {

                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oDImagePath);

                                if (oDImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }

                            }
                        }
                        // option en A image
                        if (questionViewWrapper.getOptionEnEImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnEImage())) {
                            String oEImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnEImage().toString());

                            if (oEImagePath != null) {
                                oEImagePath = oEImagePath.replaceAll("%20", " ");
                            } else {
                                oEImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oEImagePath) && checkSessionExpire(oEImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oEImagePath.isEmpty() && oEImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oEImagePath);

                                if (oEImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);

                                }
                            }
                        }

                        // for option hi A
                        if (questionViewWrapper.getOptionHiAImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiAImage())) {
                            String oAImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiAImage().toString());
                            if (oAImagePath != null) {
                                oAImagePath = oAImagePath.replaceAll("%20", " ");
                            } else {
                                oAImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oAImagePath) && checkSessionExpire(oAImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oAImagePath.isEmpty() && oAImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oAImagePath);

                                if (oAImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }
                            }
                        }
                        // for option hi B
                        if (questionViewWrapper.getOptionHiBImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiBImage())) {
                            String oBImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiBImage().toString());
                            if (oBImagePath != null) {
                                oBImagePath = oBImagePath.replaceAll("%20", " ");
                            } else {
                                oBImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oBImagePath) && checkSessionExpire(oBImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oBImagePath.isEmpty() && oBImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oBImagePath);

                                if (oBImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }
                            }
                        }
                        // for option hi C
                        if (questionViewWrapper.getOptionHiCImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiCImage())) {
                            String oCImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiCImage().toString());

                            if (oCImagePath != null) {
                                oCImagePath = oCImagePath.replaceAll("%20", " ");
                            } else {
                                oCImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oCImagePath) && checkSessionExpire(oCImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oCImagePath.isEmpty() && oCImagePath.contains(ExamApplication.defaultPath)) {

                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oCImagePath);

                                if (oCImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }

                            }
                        }

                        // for option hi d
                        if (questionViewWrapper.getOptionHiDImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiDImage())) {
                            String oDImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiDImage().toString());

                            if (oDImagePath != null) {
                                oDImagePath = oDImagePath.replaceAll("%20", " ");
                            } else {
                                oDImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oDImagePath) && checkSessionExpire(oDImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oDImagePath.isEmpty() && oDImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oDImagePath);

                                if (oDImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }
                            }
                        }
                        // Last of the twelve fields, the Hindi option E image, with the same steps
                        // as the others.
                        if (questionViewWrapper.getOptionHiEImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiEImage())) {
                            String oEImagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiEImage().toString());

                            if (oEImagePath != null) {
                                oEImagePath = oEImagePath.replaceAll("%20", " ");
                            } else {
                                oEImagePath = "";
                            }

                            // for Getting Session Expired Message
                            if (!TextUtils.isEmpty(oEImagePath) && checkSessionExpire(oEImagePath)) {
                                Message message = prepareMessageForSessionExpire();
                                handler.sendMessage(message);
                                return;
                            }

                            if (!oEImagePath.isEmpty() && oEImagePath.contains(ExamApplication.defaultPath)) {
                                String attachmentFolderPath = ExamApplication.defaultPath + File.separator + "Attachment";

                                File filepath = new File(oEImagePath);

                                if (oEImagePath.contains("Images") && filepath.exists()) {
                                    File uri = new File(attachmentFolderPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(filepath.getName(), questionViewWrapper.getId()));
                                    filepath.renameTo(uri);
                                }
                            }
                        }
                    }
                }

            }
            // START_FROM_TEST_LIST is sent even when single downloads came back empty. Only
            // session expiry stops the run before this point.
            Message message = new Message();
            // The handler opens the instruction screen for selectedExamId and
            // selectedTodaysExamWrapper, not for the examId passed to this method.
            message.what = START_FROM_TEST_LIST;
            handler.sendMessage(message);

        } else {
            // No sections were found for this exam and institute.
            Message message = new Message();
            message.what = -1;
            // An Integer 0 marks "no questions"; the handler unboxes it with an int cast in its -1
            // case.
            message.obj = 0;
            handler.sendMessage(message);
        }

    }

    /**
     * Inserts "_" plus the question id before the last dot, after HTML entities in the name are
     * decoded. For example "a&amp;b.jpg" with id 7 gives "a&b_7.jpg", and "x.tar.gz" with id 3
     * gives "x.tar_3.gz". The name must contain a dot, otherwise lastIndexOf returns -1 and
     * substring throws.
     */
    private String getNameOfImageToSave(String filename, int id) {
        String filaNameToSave = "";
        filename = Html.fromHtml(filename).toString();
        filaNameToSave = filename.substring(0, filename.lastIndexOf(".")) + "_" + id + "." + filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        AppLog.d(TAG, "getNameOfImageToSave-->" + filaNameToSave);
        return filaNameToSave;
    }

    /**
     * True only when the whole string equals the session-expired text, ignoring case; a file path
     * never matches.
     */
    private boolean checkSessionExpire(String url) {
        boolean flag = false;
        if (url.equalsIgnoreCase("Session Expired, Please login again!")) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Pairs what = -1 with the session-expired text; the handler's -1 case checks for this text
     * before its Integer cast, so this String obj is never cast.
     */
    private Message prepareMessageForSessionExpire() {
        Message message = new Message();
        message.obj = "Session Expired, Please login again!";
        message.what = -1;
        return message;
    }

    /**
     * The result is "" for an empty URL, otherwise whatever RequestHandler returns, which callers
     * also accept as null.
     */
    private String downloadQuestionAttachment(String questionImageUrl) {
        String localFilePath = "";
        AppLog.i(TAG, "downloadQuestionAttachment url--->" + questionImageUrl);
        localFilePath = downloadFile(questionImageUrl);
        return localFilePath;
    }

    /**
     * An empty URL returns "" without any request. HTML entities in the URL are decoded first, so
     * "&amp;" is sent as "&".
     */
    private String downloadFile(String downloadUrl) {
        String downloadPath = "";
        String url = downloadUrl;
        if (!TextUtils.isEmpty(url)) {
            url = Html.fromHtml(url).toString();
            AppLog.i(TAG, "downloadFile filePath " + url);
            // The local path comes back as the result of this call, so each attachment is fetched
            // one after another on the looper thread.
            downloadPath = RequestHandler.getInstance().downloadFileToSDCard(url);
        }
        return downloadPath;
    }

    /**
     * Same as startInstruction but without institute_name and without the wrapper extra; both use
     * START_FROM_TEST_LIST, so onActivityResult reloads the list on an OK return.
     */
    private void startTest(int examId, TodaysExamWrapper todaysExamWrapper) {
        Intent intent = new Intent(this, PerformTestInstructionActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("exam_name", todaysExamWrapper.getExamName());
        intent.putExtra("institute_id", todaysExamWrapper.getInstituteId());
        intent.putExtra("instruction", todaysExamWrapper.getInstruction());
        intent.putExtra("end_exam_date", todaysExamWrapper.getExamEndDateTime());
        intent.putExtra("start_exam_date", todaysExamWrapper.getExamStartDateTime());
        startActivityForResult(intent, START_FROM_TEST_LIST);
    }

    /**
     * Passes the exam's id, names, instruction and start and end times as separate extras, and the
     * row itself under "TodaysExamWrapper". It is started for a result, so a RESULT_OK return
     * reloads the rows.
     */
    private void startInstruction(int examId, TodaysExamWrapper todaysExamWrapper) {
        Intent intent = new Intent(this, PerformTestInstructionActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("exam_name", todaysExamWrapper.getExamName());
        intent.putExtra("institute_id", todaysExamWrapper.getInstituteId());
        intent.putExtra("institute_name", todaysExamWrapper.getInstituteName());
        intent.putExtra("instruction", todaysExamWrapper.getInstruction());
        intent.putExtra("end_exam_date", todaysExamWrapper.getExamEndDateTime());
        intent.putExtra("TodaysExamWrapper", todaysExamWrapper);
        AppLog.d(TAG, "Exam End Time ############################ " + todaysExamWrapper.getExamEndDateTime());
        intent.putExtra("start_exam_date", todaysExamWrapper.getExamStartDateTime());
        startActivityForResult(intent, START_FROM_TEST_LIST);
    }

    /**
     * Inflates the menu, hooks the sync item to getSyncExamList and sets up the search view.
     * Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_todays_exam, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        action_sync = menu.findItem(R.id.action_sync);
        action_sync.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                getSyncExamList();
                // Returning false lets the item's normal menu handling go on after the sync
                // starts.
                return false;
            }
        });
        initSearchView(menu);
        return true;
    }


    /**
     * Sends every exam with sync status 0 as a separate request. Each exam the server answers is
     * marked status 1; a failed send, reported with -1, stays 0 and its reason is shown. exam_id
     * is captured per loop pass, so each callback updates its own exam.
     */
    private void getSyncExamList() {
        // Rows are loaded and logged as JSON before the network check, so the log appears even
        // when offline.
        customExamSubmitWrapperList = OfflineExamDbHelper.getInstance().getExamSyncList(0);
        final Gson gson = new Gson();
        AppLog.i(TAG, "Json To send-->" + gson.toJson(customExamSubmitWrapperList));
        if (AppUtil.isNetworkAvailable(this)) {
            if (customExamSubmitWrapperList != null && customExamSubmitWrapperList.size() > 0) {
                // One progress dialog covers every request, and the first callback to answer
                // closes it, so later requests may still be pending with no dialog shown.
                showProgressDialog("Please wait while submiting test..");
                for (CustomExamSubmitWrapper customExamSubmitWrapper : customExamSubmitWrapperList) {
                    // Captured per loop pass, so each callback updates the sync status of its own
                    // exam.
                    final int exam_id = customExamSubmitWrapper.getExam_id();
                    callForTestSubmission = WebServiceCalls.getInstance().submitTest("exammer-api/studentResults", customExamSubmitWrapper, customExamSubmitWrapper, new Callback() {
                        @Override
                        public void onResult(Object object, int responseCode, String errorMessage) {
                            dismissProgressDialog();
                            if (callForTestSubmission != null && !callForTestSubmission.isCanceled()) {
                                if (object != null) {
                                    if (responseCode != -1) {
                                        // Any reply that is non-null and not -1 marks the exam as
                                        // synced (status 1), so the next sync skips it.
                                        OfflineExamDbHelper.getInstance().updateExamSyncStatus(exam_id, 1);
                                        Toast.makeText(TodaysExamActivity.this, "Test Submitted Successfully.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(TodaysExamActivity.this, object.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        }
                    });
                }
            } else {
                Toast.makeText(this, "No Exam To Sync", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "No Exam To Submit", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Links the search view to this activity's searchable info, sets its hint, text size and full
     * width, limits the characters allowed, and wires submit and detach.
     */
    private void initSearchView(Menu menu) {
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getResources().getString(R.string.todays_exam_search_hint));
            setSearchviewTextSize(searchView, 18);
            // Integer.MAX_VALUE lets the expanded search view take the whole toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            AutoCompleteTextView searchViewText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // Allows only letters, digits, space and , . _ & -
            searchViewText.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {
                    // Input typed into the editor arrives as a SpannableStringBuilder, which is
                    // cleaned in place and returned. Any other CharSequence is copied into a new
                    // string with only the allowed characters. Typing "ab#c" leaves "abc".
                    if (cs instanceof SpannableStringBuilder) {
                        SpannableStringBuilder sb = (SpannableStringBuilder) cs;
                        // Deleting from the end backward keeps the indices of the characters not
                        // yet checked valid.
                        for (int i = end - 1; i >= start; i--) {
                            char c = cs.charAt(i);
                            if (!Character.isLetterOrDigit(c) && c != ' ' && c != ',' && c != '.' && c != '_' && c != '&' && c != '-')
                                sb.delete(i, i + 1);
                        }
                        return cs;
                    } else {
                        StringBuilder filtered = new StringBuilder();
                        for (int i = start; i < end; i++) {
                            char c = cs.charAt(i);
                            if (Character.isLetterOrDigit(c) || c == ' ' || c == ',' || c == '.' || c == '_' || c == '&' || c == '-')
                                filtered.append(c);
                        }
                        return filtered.toString();
                    }
                }
            }}

            );
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The trimmed query must be at least 3 characters: "ab" is ignored and "abc"
                    // searches. The keyboard is hidden before filtering.
                    if (query.trim().length() > 2 && !query.trim().isEmpty()) {
                        searchedText = query.trim();
                        AppUtil.hideSoftKeyboard(TodaysExamActivity.this);
                        searchedAssignmentList(query.trim());
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Returning false lets the search view handle typing itself; the list is
                    // filtered only on submit.
                    return false;
                }
            });

            // When the search view leaves the window, the full list comes back through
            // onSearchViewClose.
            searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onSearchViewClose();
                }
            });
        }
    }

    /**
     * Sets the search text size in sp. It first looks up the text field by name; if that fails,
     * the catch walks the child views by position: child 0, its child 2, that one's child 1, then
     * its child 0 as the text field.
     */
    private void setSearchviewTextSize(SearchView mSearchView, int textSize) {
        try {
            int id = mSearchView.getContext().getResources().getIdentifier("app:id/search_src_text", null, null);
            AutoCompleteTextView textView = mSearchView.findViewById(id);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } catch (Exception e) {
            LinearLayout linlay = (LinearLayout) mSearchView.getChildAt(0);
            LinearLayout linlay2 = (LinearLayout) linlay.getChildAt(2);
            LinearLayout linlay3 = (LinearLayout) linlay2.getChildAt(1);
            AutoCompleteTextView autoComplete = (AutoCompleteTextView) linlay3.getChildAt(0);
            autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Clears the query. With an adapter and a non-empty full list, the full list is restored only
     * when a search result is showing; otherwise the empty-state layout is shown.
     */
    private void onSearchViewClose() {
        searchedText = "";
        if (todaysExamListAdapter != null && todaysExamWrapperList != null && todaysExamWrapperList.size() > 0) {
            if (isShowingSearchedList) {
                isShowingSearchedList = false;
                // todaysExamWrapperList was reloaded from the database by the last search, so the
                // restored rows are that fresh full list.
                todaysExamListAdapter.updateList(todaysExamWrapperList);
                todaysExamListAdapter.notifyDataSetChanged();
                showTodaysExamListActivity(true);
            }
        } else {
            showTodaysExamListActivity(false);
        }
    }

    /**
     * Reloads every row from the database and keeps those whose institute name contains the query,
     * ignoring case; exam names are not searched. A null institute name becomes the text "null",
     * so the query "null" matches it.
     */
    private void searchedAssignmentList(String query) {
        searchedText = query;
        todaysExamWrapperList = TodaysExamDbHelper.getInstance().getAllTodaysExsamData();
        if (todaysExamWrapperList != null && todaysExamWrapperList.size() > 0) {
            List<TodaysExamWrapper> searchedList = new ArrayList<>();
            for (TodaysExamWrapper todaysExamWrapper : todaysExamWrapperList) {
                boolean isAdded = false;
                if (todaysExamWrapper != null) {
                    String instituteName = "" + todaysExamWrapper.getInstituteName();

                    if (instituteName != null && instituteName.toLowerCase().contains(query.toLowerCase())) {
                        isAdded = true;
                    }
                    if (isAdded) {
                        searchedList.add(todaysExamWrapper);
                    }
                }
            }
            // With no match the empty-state layout is shown and the adapter keeps its old rows;
            // the flag below is still set, so closing the search restores the full list.
            if (todaysExamListAdapter != null && searchedList.size() > 0) {
                todaysExamListAdapter.updateList(searchedList);
                todaysExamListAdapter.notifyDataSetChanged();
                showTodaysExamListActivity(true);
            } else {
                showTodaysExamListActivity(false);
            }
            isShowingSearchedList = true;
        } else {
            showTodaysExamListActivity(false);
        }
    }

    /**
     * Runs on each broadcast. It first rebuilds the adapter from the database, then sets each
     * row's time-match flag in place: true only when start <= now < end. With start 10:00 and end
     * 11:00, 10:00 and 10:59 match and 11:00 does not.
     */
    private void enableStartTestButton() {
        AppLog.d("System.currentTime 1-->", System.currentTimeMillis() + "");
        setDataToTodaysExamAdapter();
        List<TodaysExamWrapper> newDataList = new ArrayList<>();
        Date currentTime = new Date(System.currentTimeMillis());
        if (todaysExamListAdapter != null && todaysExamListAdapter.getTodaysExamList() != null && todaysExamListAdapter.getTodaysExamList().size() > 0) {
            boolean needToUpdate = false;
            // The flags are set on the same objects the adapter holds, so the item click sees them
            // even when updateList is not called.
            for (TodaysExamWrapper todaysExamWrapper : todaysExamListAdapter.getTodaysExamList()) {
                Date startTime = new Date(todaysExamWrapper.getExamStartDateTime());
                Date endTime = new Date(todaysExamWrapper.getExamEndDateTime());

                if ((currentTime.equals(startTime) || currentTime.after(startTime)) && (currentTime.before(endTime))) {
                    todaysExamWrapper.setTimeMatch(true);
                    needToUpdate = true;
                } else {
                    todaysExamWrapper.setTimeMatch(false);
                    // needToUpdate is set again for every row, so after the loop it holds the
                    // result for the last row only; updateList runs only when that row is inside
                    // its window.
                    needToUpdate = false;
                }
                newDataList.add(todaysExamWrapper);
            }
            if (needToUpdate) {
                todaysExamListAdapter.updateList(newDataList);
            }
        }
    }

    /**
     * Shows a notice that can't be cancelled by back or by an outside touch; only OK closes it.
     * The dismiss listener is set after show() and still runs when OK closes the dialog.
     */
    private void showAlertDialogForBlinkingStartButton() {
        try {
            dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            dialogBuilder.setTitle(getResources().getString(R.string.attention));
            dialogBuilder.setMessage(getString(R.string.wait_30seconds));
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogBuilder = null;
                }
            });
        } catch (Exception e) {
            dialogBuilder = null;
        }
    }

    /**
     * Before the first list reply arrives this does nothing, so a pause in that time leaves the
     * service stopped and the receiver unregistered until the screen is created again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isDataDownloaded) {
            startService(intent);
            registerReceiver(broadcastReceiver, new IntentFilter("com.websmithing.broadcasttest.displayevent"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // receiver is not registered when onResume skipped it
            e.printStackTrace();
        }
        // Stops the service on every pause; onResume starts it again once data has been
        // downloaded.
        stopService(intent);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            enableStartTestButton();
        }
    };

    /**
     * A Handler made with no looper binds to the thread that constructs the activity, the main
     * thread, so messages sent from the looper thread are handled where the UI can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the progress dialog opened for the question download, whatever
            // its outcome.
            dismissProgressDialog();
            switch (msg.what) {
                // error while preparing the test
                case -1:
                    // The session-expired text goes to login; Integer 0 means the exam had no
                    // sections. The String check comes first so the int cast only ever sees the
                    // Integer.
                    if (msg.obj != null && msg.obj.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                        Toast.makeText(TodaysExamActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        AppUtil.callLoginActivity(TodaysExamActivity.this);
                    } else if (msg.obj != null && (int) msg.obj == 0) {
                        Toast.makeText(TodaysExamActivity.this, "There is no question in this test", Toast.LENGTH_LONG).show();
                    }
                    break;
                // attachments ready, the test can be started
                case START_FROM_TEST_LIST:
                    // Opens the instruction screen for the exam saved by the last item click.
                    startInstruction(selectedExamId, selectedTodaysExamWrapper);
                    break;
            }
            // Runs after every message, success or error, so each attachment pass stops the
            // "Todays_Exam" looper when it ends.
            executeAtOnDestroy();
        }
    };

    /**
     * This Method is helpful for checking Bandwidth of an internet connection
     */
    private int getInternetSpeed() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        NetworkInfo.State mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

        if (mobileInfo == NetworkInfo.State.CONNECTED || mobileInfo == NetworkInfo.State.CONNECTING) {
            // check for mobile data
            AppLog.d(TAG, "Connection type mobile data");
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            int CurrentNetwork = tm.getNetworkType();
            AppLog.d(TAG, "Telephony Manager network Type : " + CurrentNetwork);
            long rxBytes = TrafficStats.getMobileRxBytes();
            long tcBytes = TrafficStats.getMobileTxBytes();
            AppLog.d(TAG, "Telephony Manager network Rx Byte : " + rxBytes);
            AppLog.d(TAG, "Telephony Manager network Tx Byte : " + tcBytes);

        } else if (wifiInfo == NetworkInfo.State.CONNECTED || wifiInfo == NetworkInfo.State.CONNECTING) {
            // check for wifi
            AppLog.d(TAG, "Connection type wifi");
            int linkSpeed = 0;
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo1 = wifiManager.getConnectionInfo();
            if (wifiInfo1 != null) {
                linkSpeed = wifiInfo1.getLinkSpeed(); //measured using WifiInfo.LINK_SPEED_UNITS
            }
            AppLog.d(TAG, "Current wifi internet speed is : " + linkSpeed + " Mbps");
            return linkSpeed;

        } else {
            return 0;
        }
        return 0;
    }

    /**
     * device_size must parse as an int, or parseInt throws. The value 600 picks the
     * MaterialDialogSheet style and keeps the dialog cancelable; any other value uses a plain
     * Dialog that can't be cancelled. The OK button opens the login screen with auto-login turned
     * off.
     */
    public void showDialogForDeviceMissMatchMessage(String msg) {
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            //Show Alert Dialog when Device Size is 7.0
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            //Show Alert Dialog when Device Size is 5.0
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        LayoutInflater li = getLayoutInflater();
        View mainView = li.inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView) mainView.findViewById(R.id.tvErrorMessage);
        RippleView rvOk = (RippleView) mainView.findViewById(R.id.rvOk);
        tvErrorMessage.setText(msg.toString());

        //for Ok Button of Error Message
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                // The flag sits inside a nested Bundle stored under "noAutoLoginBundle", not as a
                // direct extra.
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });
        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialogForErrorMessage.setContentView(mainView);
        alertDialogForErrorMessage.show();
        // Resizing runs after show(), once the dialog's window exists with its attributes.
        resizeDialogMessage();
    }

    /**
     * Sets the error dialog's width as a share of the screen width in pixels: landscape 0.55 (size
     * 600) or 0.65, portrait 0.75 (size 600) or 0.9. A 1080 px portrait screen that isn't 600
     * gives 972 px. The height wraps its content.
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The current window attributes are copied first, so only width and height change and the
        // style's other settings stay.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                //Show Alert Dialog when Device Size is 7.0
                lp.width = (int) (dm.widthPixels * 0.55f);
            } else {
                //Show Alert Dialog when Device Size is 5.0
                lp.width = (int) (dm.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                //Show Alert Dialog when Device Size is 7.0
                lp.width = (int) (dm.widthPixels * 0.75f);
            } else {
                //Show Alert Dialog when Device Size is 5.0
                lp.width = (int) (dm.widthPixels * 0.9f);
            }
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(lp);
    }
}
