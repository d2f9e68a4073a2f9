/*
 * Shows an exam's instruction text and, when the user closes it, downloads the exam's questions
 * and then every image attachment of the stored questions before opening the exam screen. Intent
 * extras fill the exam fields and a TodaysExamWrapper. The close button calls
 * downloadExamQuestionList. Its network callback calls initiateDownloadingMediaFiles, which posts
 * a Runnable to the shared "Todays_Exam" HandlerThreadLooper. There,
 * downloadQuestionAnswerAttachments reads the sections from ExamQuestionDbHelper, downloads and
 * renames each image, and sends one Message to the main-thread handler. That handler dismisses the
 * progress dialog and then opens PerformExamAcivity, sends the user to login, or reports an empty
 * test; isActivityDestroyed and the single progressDialog field are shared by all these steps.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.Sync.HandlerThreadLooper;
import com.dalderio.inc.exammerapp_azadp3.adapter.CustomExamFontSizeSpinnerAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.ExamQuestionDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.test.adapter.TodaysExamListAdapter;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.KCUserTests;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.TodaysExamWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Launched with the extras "exam_id", "exam_name", "institute_id", "institute_name",
 * "start_exam_date", "end_exam_date" and "instruction". Missing int and long extras read as 0, and
 * missing string extras read as null.
 */
public class PerformTestInstructionActivity extends AppCompatActivity {

    /**
     * Has two roles. As a Message.what value it tells the main handler that the attachments are
     * ready, and as a request code it ties the exam screen's result back to onActivityResult.
     */
    public static final int START_FROM_TEST_LIST = 1;
    private TextView tvTestName, tvTimer;
    private String instruction;
    private Toolbar toolbar;
    private AlertDialog alertDialog;
    private Handler handler;
    private CountDownTimer countDownTimer;
    private KCUserTests testResult;
    private boolean isTestResultDialogVisible, isTestSubmitted;
    private TodaysExamListAdapter todaysExamListAdapter;
    private AppCompatImageButton ibInfo;
    private Dialog alertDialogForErrorMessage;
    private AppCompatButton btnNext;
    private AppCompatButton btnPrevious;
    private int examId, instituteId;
    private String examName, instituteName;
    private long startExamTime;
    private long endExamTime;
    private ImageView tvCloseInstruction;
    private ViewPager viewpager;
    private TodaysExamWrapper todaysExamWrapper;
    private Call<ResponseBody> callForFetchTodaysExamList;
    private List<TodaysExamWrapper> todaysExamWrapperList;
    private Call<ResponseBody> callForFetchExamQuestionList;
    /**
     * Set by startHandlerLooper to the named "Todays_Exam" instance and null until the first
     * download starts, which is why onDestroy checks it for null before stopping it.
     */
    private HandlerThreadLooper handlerThreadLooper;
    private Dialog alertDialogForgetPwd;
    private String TAG = PerformTestInstructionActivity.class.getSimpleName();
    private boolean isShowingConfirmationDialogOnExit = false;
    private boolean isShowingConfirmationDialogOnSubmit = false;
    private boolean isTimerStarted = false;
    /**
     * Starts as an empty list so that the clear() in getTestDataByTestId has a list to work on the
     * first time it is called.
     */
    private List<SectionViewWrapper> sectionsList = new ArrayList<>();
    private boolean isInfoDialogVisible = false;
    private long millisLeftToFinishTimer;
    private AppCompatButton btnSubmit;
    public AppCompatSpinner selsize;
    private List<Integer> answeredQuestionPositionList;
    private int selectedQuestionPosition;

    boolean isStateChanged = false;
    /**
     * Set first thing in onDestroy and read by the main handler, so a result the background thread
     * posts after the screen is gone is dropped instead of starting activities or touching
     * dialogs.
     */
    private boolean isActivityDestroyed = false;

    // Font size options
    String[] optSize = {"4", "8", "10", "12", "14", "16", "17", "20", "30"};
    /**
     * At most one dialog is held here. showProgressDialog creates one only while this is null, and
     * dismissProgressDialog nulls it after dismissing so the next show builds a fresh dialog.
     */
    ProgressDialog progressDialog;


    /**
     * The handler has no looper argument, so it binds to the main thread's looper because onCreate
     * runs there; the attachment thread can therefore send it messages that are handled on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of the instructions and blanks the
        // window in the recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.perform_instruction);
        // initUI looks up views and reads the instruction, so it must come after setContentView.
        // The handler is assigned only after initUI returns, which is fine because initUI only
        // starts work that uses the handler later.
        initUI();
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A late message after onDestroy is ignored completely, including the looper
                // shutdown below, since onDestroy has already done that cleanup.
                if (isActivityDestroyed) {
                    return;
                }
                dismissProgressDialog();
                // Message kinds: what equal to START_FROM_TEST_LIST means success, obj holding the
                // session-expired text means logout, and obj equal to Integer 0 (sent with what
                // -1) means the exam has no sections.
                if (msg.what == START_FROM_TEST_LIST) {
                    startPerformExamActivity(examId, todaysExamWrapper);
                } else if (msg.obj != null && msg.obj.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                    Toast.makeText(PerformTestInstructionActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    AppUtil.callLoginActivity(PerformTestInstructionActivity.this);
                } else if (msg.obj != null && (int) msg.obj == 0) {
                    Toast.makeText(PerformTestInstructionActivity.this, "There is no question in this test", Toast.LENGTH_LONG).show();
                }
                // Runs after every message kind, so the background looper is stopped once the
                // single attachment job has reported its outcome.
                executeAtOnDestroy();
            }
        };


    }


    /**
     * Restores saved screen state from a Bundle. Missing booleans default to false, missing long
     * and int values to 0, and missing serializables to null. A null bundle leaves every field
     * unchanged.
     */
    private void getDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            isTestResultDialogVisible = bundle.getBoolean("isTestResultDialogVisible", false);
            testResult = (KCUserTests) bundle.getSerializable("testResult");
            isTestSubmitted = bundle.getBoolean("isTestSubmitted", false);
            isTimerStarted = bundle.getBoolean("isTimerStarted", false);
            isInfoDialogVisible = bundle.getBoolean("isInfoDialogVisible", false);
            isShowingConfirmationDialogOnExit = bundle.getBoolean("isShowingConfirmationDialogOnExit", false);
            isShowingConfirmationDialogOnSubmit = bundle.getBoolean("isShowingConfirmationDialogOnSubmit", false);
            millisLeftToFinishTimer = bundle.getLong("millisLeftToFinishTimer");
            answeredQuestionPositionList = (List<Integer>) bundle.getSerializable("answered_question_position_list");
            selectedQuestionPosition = bundle.getInt("selectedQuestionPosition");
        }
    }

    /**
     * Copies the launch extras into fields and into the wrapper that is later passed to the
     * download steps, loads the stored sections, shows the instruction, and wires the close
     * control that starts the download.
     */
    private void initUI() {

        if (getIntent() != null) {
            examId = getIntent().getIntExtra("exam_id", 0);
            AppLog.d(TAG, "Exam Id ######### :- " + examId);
            examName = getIntent().getStringExtra("exam_name");
            AppLog.d(TAG, "Exam Name ######### :- " + examName);
            instituteId = getIntent().getIntExtra("institute_id", 0);
            AppLog.d(TAG, "Institute Id ######### :- " + instituteId);
            instituteName = getIntent().getStringExtra("institute_name");
            AppLog.d(TAG, "Institute Name ######### :- " + instituteName);
            startExamTime = getIntent().getLongExtra("start_exam_date", 0);
            endExamTime = getIntent().getLongExtra("end_exam_date", 0);

            todaysExamWrapper = new TodaysExamWrapper();
            todaysExamWrapper.setExamId(examId);
            todaysExamWrapper.setExamName(examName);
            todaysExamWrapper.setInstituteId(instituteId);
            todaysExamWrapper.setInstituteName(instituteName);
            todaysExamWrapper.setInstruction(instruction);
            todaysExamWrapper.setStartTime(String.valueOf(startExamTime));
            todaysExamWrapper.setExamName(String.valueOf(endExamTime));

            // Reads the sections for this exam and institute from the local database into the
            // sectionsList field. This happens before any network download.
            getTestDataByTestId(examId, instituteId);
            TextView tvInstruction = findViewById(R.id.tvInstruction);
            TextView tvCloseInstruction = findViewById(R.id.tvCloseInstruction);
            // The instruction is used only when the extra is non-null. Otherwise the field keeps
            // its previous value, which is null on a fresh start.
            if (getIntent().getStringExtra("instruction") != null && getIntent().getStringExtra("instruction") != "") {
                String instructions = getIntent().getStringExtra("instruction");
                // Splitting on the empty pattern yields one element per character, and the loop
                // below joins them back in order, so the rebuilt string matches the extra. For
                // example, "Read" becomes ["R","e","a","d"] and then "Read" again.
                String[] instructionsarr = instructions.split("");

                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < instructionsarr.length; i++) {
                    sb.append(instructionsarr[i]);
                }
                instruction = sb.toString();
                AppLog.d(TAG, "instruction :- " + instruction);
            }
            // With no instruction extra this passes null, and the TextView then shows empty text.
            tvInstruction.setText(instruction);
            AppLog.i(TAG, "question :" + instruction);
            tvCloseInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppLog.d(TAG, "onclose isInfoDialogVisible--->" + isInfoDialogVisible);
                    // Each tap starts a new download; downloadExamQuestionList cancels any call
                    // still in flight first, so repeated taps do not run two question downloads at
                    // once.
                    downloadExamQuestionList(examId, todaysExamWrapper);

                }
            });
        }

    }

    /**
     * Forwards the same exam extras to the exam screen, using the fields rather than the wrapper.
     * Starting it for a result lets onActivityResult close this screen when the exam screen
     * returns.
     */
    private void startPerformExamActivity(int examId, TodaysExamWrapper todaysExamWrapper) {
        Intent intent = new Intent(PerformTestInstructionActivity.this, PerformExamAcivity.class);
        intent.putExtra("exam_id", examId);
        AppLog.d(TAG, "Todays Exam Wrapper Exam Id ############################################--->" + examId);
        AppLog.d(TAG, "Todays Exam Wrapper Exam Name ############################################--->" + examName);
        intent.putExtra("exam_name", examName);
        intent.putExtra("institute_id", instituteId);
        intent.putExtra("institute_name", instituteName);
        intent.putExtra("instruction", instruction);
        intent.putExtra("end_exam_date", endExamTime);
        intent.putExtra("start_exam_date", startExamTime);
        startActivityForResult(intent, START_FROM_TEST_LIST);
    }

    /**
     * Any result for START_FROM_TEST_LIST finishes this screen with RESULT_OK, whatever result
     * code the exam screen returned, so the caller sees the instruction step as done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_FROM_TEST_LIST) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Only a dialog that is currently showing is dismissed and cleared. A non-null dialog that is
     * not showing stays in the field, and showProgressDialog then will not create a new one. Any
     * exception from dismiss is printed and swallowed.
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
     * Called from the main handler after each outcome and from onDestroy. It looks up the
     * "Todays_Exam" instance by name, calls quitLooper, then calls setLooperInstanceToNull;
     * startHandlerLooper fetches that same named instance and checks isAlive before starting it.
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
     * The old list is cleared and the field is then pointed at the list the database helper
     * returns, so it holds only the sections of this exam and institute.
     */
    private void getTestDataByTestId(int examId, int instituteId) {
        sectionsList.clear();
        sectionsList = ExamQuestionDbHelper.getInstance().getSectionsList(examId, instituteId);
    }

    /**
     * Fetches the question list for examId. On success it hands off to the attachment download,
     * and on an error string it shows the matching dialog or sends the user to login. Without
     * network it only shows a toast.
     */
    private void downloadExamQuestionList(final int examId, final TodaysExamWrapper todaysExamWrapper) {
        if (AppUtil.isNetworkAvailable(this)) {
            // Cancelling the earlier call also makes its callback skip its work, because of the
            // isCanceled check below.
            if (callForFetchExamQuestionList != null) {
                callForFetchExamQuestionList.cancel();
            }
            // The dialog opened here stays up through the whole attachment download on success; it
            // is closed by the main handler once the background job sends its message.
            showProgressDialog(getResources().getString(R.string.please_wait_While_preparing_test));
            callForFetchExamQuestionList = WebServiceCalls.getInstance().fetchQuestionExamList(examId, new Callback() {
                @Override
                public void onResult(Object object, int status, String message) {
                    // Drops results from a call that has been cancelled, for example by onDestroy
                    // or by a newer tap, so a finished screen does not start the attachment
                    // download.
                    if (callForFetchExamQuestionList == null || !callForFetchExamQuestionList.isCanceled()) {
                        AppLog.d(TAG, "Set Todays Exam List After Download");
                        // The dialog is kept open only for an ExamWrapper result. Error strings,
                        // other objects and null close it here.
                        if (!(object instanceof ExamWrapper)) {
                            dismissProgressDialog();
                        }
                        if (object != null) {
                            // Server errors come back as the result object itself, and its string
                            // form is compared case-insensitively against the known message texts.
                            if (object.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                            } else if (object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(PerformTestInstructionActivity.this);
                                Toast.makeText(PerformTestInstructionActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else if (object instanceof ExamWrapper) {
                                ExamWrapper examWrapper = (ExamWrapper) object;
                                if (examWrapper != null) {
                                    // The wrapper's contents are not read here; the attachment
                                    // step reloads the questions from ExamQuestionDbHelper.
                                    initiateDownloadingMediaFiles(examId, todaysExamWrapper);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Closes any dialog left from an earlier attempt before telling the user to connect.
            dismissProgressDialog();
            Toast.makeText(PerformTestInstructionActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the named looper instance and starts it only when it is not already alive, so a
     * second download while the first is still running does not start it twice.
     */
    private void startHandlerLooper() {
        handlerThreadLooper = HandlerThreadLooper.getInstance("Todays_Exam");
        if (!handlerThreadLooper.isAlive()) {
            handlerThreadLooper.start();
        }
    }

    private void initiateDownloadingMediaFiles(final int examId, final TodaysExamWrapper todaysExamWrapper) {
        // Attachments are downloaded on the background looper thread
        startHandlerLooper();
        // The Runnable travels as the message's obj, and passMessageToHandler delivers it to the
        // background looper. The work in it therefore runs off the UI thread and may block on
        // network file downloads.
        Message message = new Message();
        message.obj = new java.lang.Runnable() {
            @Override
            public void run() {
                downloadQuestionAnswerAttachments(examId, todaysExamWrapper);
            }
        };
        handlerThreadLooper.passMessageToHandler(message);
    }

    /**
     * Runs on the background looper thread. It reloads the sections, including their questions,
     * from the database into a local list that hides the field of the same name. For each question
     * it handles twelve image fields in a fixed order: English question image, Hindi question
     * image, English options A to E, then Hindi options A to E. At the end it sends exactly one
     * message to the main handler.
     */
    private void downloadQuestionAnswerAttachments(int examId, TodaysExamWrapper todaysExamWrapper) {
        ArrayList<SectionViewWrapper> sectionsList = ExamQuestionDbHelper.getInstance().getSectionsList(examId, todaysExamWrapper.getInstituteId());
        // A null or empty section list skips all downloads and sends the no-questions message from
        // the else branch below.
        if (sectionsList != null && sectionsList.size() > 0) {
            for (SectionViewWrapper sectionViewWrapper : sectionsList) {
                if (sectionViewWrapper != null && sectionViewWrapper.getQuestionsViewList() != null && sectionViewWrapper.getQuestionsViewList().size() > 0) {
                    for (QuestionViewWrapper questionViewWrapper : sectionViewWrapper.getQuestionsViewList()) {
                        String imagePath = "";
                        // Pattern shared by all twelve fields: download the file and turn each
                        // "%20" in the returned path into a space. If the download layer returned
                        // the session-expired text instead of a path, report it and stop. If the
                        // path is a local file under an "Images" folder inside
                        // ExamApplication.defaultPath, move it into Attachment/Images/Download
                        // under a name tagged with the question id.
                        if (questionViewWrapper.getQuestionEnImage() != null && !TextUtils.isEmpty(questionViewWrapper.getQuestionEnImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getQuestionEnImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                // Returning here abandons every remaining image of this and later
                                // questions, and it also skips the success message, so the handler
                                // reacts only to the session-expired message.
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    // Of all twelve fields, only the English question image stores
                                    // its file name on the wrapper, and the name is taken before
                                    // the move, without the question id suffix.
                                    questionViewWrapper.setFileName(file.getName());
                                    // Example: a returned path ".../Images/pic%20one.png" becomes
                                    // "pic one.png", which for question 42 is moved to
                                    // ".../Attachment/Images/Download/pic one_42.png". The boolean
                                    // result of renameTo is not checked.
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        // The Hindi question image follows the same steps as the English one but
                        // leaves the wrapper's file name untouched.
                        if (questionViewWrapper.getQuestionHiImage() != null && !TextUtils.isEmpty(questionViewWrapper.getQuestionHiImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getQuestionHiImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        // The five English option images A to E follow, each with the same
                        // download, session check and rename steps, and each is renamed with the
                        // same question id.
                        if (questionViewWrapper.getOptionEnAImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnAImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnAImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        if (questionViewWrapper.getOptionEnBImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnBImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnBImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        if (questionViewWrapper.getOptionEnCImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnCImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnCImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        if (questionViewWrapper.getOptionEnDImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnDImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnDImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        // The English option E image is the last of the English options; the Hindi
                        // question and option images are handled next with the identical steps.
                        if (questionViewWrapper.getOptionEnEImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnEImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnEImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        // The five Hindi option images A to E repeat the same steps. An empty or
                        // failed download yields "" and is skipped without stopping the loop.
                        if (questionViewWrapper.getOptionHiAImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiAImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiAImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        if (questionViewWrapper.getOptionHiBImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiBImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiBImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        if (questionViewWrapper.getOptionHiCImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiCImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiCImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        if (questionViewWrapper.getOptionHiDImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiDImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiDImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }
                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                        // The Hindi option E image is the last field checked for each question
                        // before the loop moves on.
                        if (questionViewWrapper.getOptionHiEImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiEImage())) {
                            imagePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiEImage().toString());
                            if (imagePath != null) {
                                imagePath = imagePath.replaceAll("%20", " ");
                            } else {
                                imagePath = "";
                            }

                            if (!TextUtils.isEmpty(imagePath) && checkSessionExpire(imagePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!imagePath.isEmpty() && imagePath.contains(ExamApplication.defaultPath)) {
                                String defaultFolder = ExamApplication.defaultPath + File.separator + "Attachment";
                                File file = new File(imagePath);
                                if (imagePath.contains("Images") && file.exists()) {
                                    file.renameTo(new File(defaultFolder + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(file.getName(), questionViewWrapper.getId())));
                                }
                            }
                        }
                    }
                }

            }
            // Reached only after every section has been processed without a session-expired
            // result. Images whose download returned an empty path do not prevent the exam from
            // opening.
            Message msg = new Message();
            msg.what = START_FROM_TEST_LIST;
            handler.sendMessage(msg);
        } else {
            // what is -1 so the handler does not treat this as success, and obj is the Integer 0
            // that its no-questions branch checks for.
            Message msg = new Message();
            msg.what = -1;
            msg.obj = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Logs the attachment URL and returns downloadFile's result unchanged: a local path, a server
     * message string, or "" when the path is empty.
     */
    private String downloadQuestionAttachment(String filePath) {
        AppLog.i(TAG, "downloadQuestionAttachment url--->" + filePath);
        return downloadFile(filePath);
    }

    private String downloadFile(String path) {
        String filePath = "";
        if (!TextUtils.isEmpty(path)) {
            // The stored attachment path may hold HTML entities, e.g. "&amp;" for "&", so it is
            // decoded before being sent as a download path. An empty or null path skips the
            // download and returns "".
            filePath = Html.fromHtml(path).toString();
            AppLog.i(TAG, "downloadFile filePath " + filePath);
            // The value returned by the request handler is passed straight back. Callers treat a
            // null return as an empty path and compare it against the session-expired text before
            // using it as a file.
            filePath = RequestHandler.getInstance().downloadFileToSDCard(filePath);
        }
        return filePath;
    }

    /**
     * The download layer returns this exact message in place of a file path when the login session
     * has ended; the comparison ignores case.
     */
    private boolean checkSessionExpire(String imagePath) {
        return imagePath.equalsIgnoreCase("Session Expired, Please login again!");
    }

    /**
     * what is -1 so the handler skips its success branch, and obj carries the exact text that the
     * handler compares against to send the user to login.
     */
    private Message prepareMessageForSessionExpire() {
        Message message = new Message();
        message.what = -1;
        message.obj = "Session Expired, Please login again!";
        return message;
    }

    /**
     * Decodes HTML entities in the name, then inserts "_" plus the question id before the last
     * dot. For example, "a&amp;b.png" with id 7 gives "a&b_7.png", and "x.tar.gz" with id 3 gives
     * "x.tar_3.gz". The name must contain a dot; without one, lastIndexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String getNameOfImageToSave(String filename, int questionId) {
        String fName = Html.fromHtml(filename).toString();
        AppLog.d(TAG, "getNameOfImageToSave-->" + fName.substring(0, fName.lastIndexOf(".")) + "_" + questionId + "." + fName.substring(fName.lastIndexOf(".") + 1, fName.length()));
        return fName.substring(0, fName.lastIndexOf(".")) + "_" + questionId + "." + fName.substring(fName.lastIndexOf(".") + 1, fName.length());
    }

    /**
     * The dialog cannot be cancelled, so Back cannot dismiss it while a download runs. If a dialog
     * already exists, nothing happens and the new message is not applied.
     */
    private void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the toolbar as the action bar, adds a custom title view, and wires the back arrow to
     * finish with RESULT_OK. It also fills the font-size spinner from optSize and tints its
     * background white.
     */
    private void setupToolbar() {
        AppLog.i(TAG, "setupToolbar");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.activity_perform_test_toolbar_view, null);
        toolbar.addView(actionBarView);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        tvTestName = (TextView) toolbar.findViewById(R.id.tvTestName);
        selsize = (AppCompatSpinner) toolbar.findViewById(R.id.selsize);


        CustomExamFontSizeSpinnerAdapter spinnerAdapter = new CustomExamFontSizeSpinnerAdapter(PerformTestInstructionActivity.this, R.id.selsize, Arrays.asList(optSize));
        selsize.setAdapter(spinnerAdapter);
        // Building a new drawable from the constant state gives this spinner its own copy, so the
        // color filter does not tint other views that share the same background drawable.
        Drawable spinnerBackground = selsize.getBackground().getConstantState().newDrawable();
        spinnerBackground.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);

        // setBackground exists only from API 16 (Jelly Bean). Older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            selsize.setBackground(spinnerBackground);
        } else {
            selsize.setBackgroundDrawable(spinnerBackground);
        }
    }

    /**
     * Order matters here. The flag is set first so queued messages are ignored. Cancelling the
     * call makes its callback skip the attachment download. The looper is stopped only if it was
     * started and is still running. All messages are removed with a null token, and the progress
     * dialog is dismissed. Any error from trimming the cache is printed and swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        if (callForFetchExamQuestionList != null) {
            callForFetchExamQuestionList.cancel();
        }
        if (handlerThreadLooper != null && handlerThreadLooper.isAlive()) {
            executeAtOnDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissProgressDialog();
        try {
            AppUtil.trimCache(PerformTestInstructionActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that tells the user the account is active on another device. The device_size
     * string resource is parsed as an int, so it must hold a number. The value 600 selects the
     * sheet style and leaves the dialog cancellable; any other value uses the default style and
     * blocks cancelling.
     */
    public void showDialogForDeviceMissMatchMessage(String errorMessage) {
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        final View view = getLayoutInflater().inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(errorMessage.toString());
        RippleView rvOk = (RippleView) view.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // OK opens NewLoginActivity with "noAutoLogin" set to true inside the nested
                // "noAutoLoginBundle" extra. This screen itself is not finished here.
                alertDialogForErrorMessage.dismiss();
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });

        // requestFeature has to be called before setContentView below, because Android rejects
        // window features once content has been added.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialogForErrorMessage.setContentView(view);
        alertDialogForErrorMessage.show();
        // The size is applied after show(), once the dialog's window exists with its final
        // attributes.
        resizeDialogMessage();
    }

    /**
     * Sets the error dialog's width to a fraction of the screen width. In landscape that is 55%
     * when device_size is 600 and 65% otherwise; in portrait it is 75% and 90%. For example, a
     * 1080-pixel-wide portrait phone gets 972 pixels. The height wraps the content.
     */
    private void resizeDialogMessage() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the dialog's other window settings; only the width
        // and height are overridden below.
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (metrics.widthPixels * 0.55f);
            } else {
                layoutParams.width = (int) (metrics.widthPixels * 0.65f);
            }
        } else { // portrait mode
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (metrics.widthPixels * 0.75f);
            } else {
                layoutParams.width = (int) (metrics.widthPixels * 0.9f);
            }
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // noinspection ConstantConditions
        alertDialogForErrorMessage.getWindow().setAttributes(layoutParams);
    }

}
