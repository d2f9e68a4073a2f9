/*
 * Shows the result of one exam in three swipeable tabs: overall, section-wise and section-wise
 * graph. onCreate reads the exam and institute from the intent and, when the network is up,
 * fetches the result from the web service. If the reply is an ExamWrapper, a background thread
 * downloads every question and option image of the stored result and then posts to `handler`. That
 * handler reloads the exam data from the database and builds the ViewPager. Other replies, or no
 * network, build the pager straight from the database. Tab changes go through
 * onPageChangeListener, which asks the matching fragment to refresh, and the current tab survives
 * recreation through the saved "position".
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.ResultInteractionListener;
import com.dalderio.inc.exammerapp_azadp3.Sync.HandlerThreadLooper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.fragment.GraphicalSectionWiseFragment;
import com.dalderio.inc.exammerapp_azadp3.fragment.OverallResultFragment;
import com.dalderio.inc.exammerapp_azadp3.fragment.SectionWiseFragment;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.CustomTabStrip;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ResultActivity extends AppCompatActivity implements ResultInteractionListener {

    /**
     * Used three ways: as the adapter's page count, as the offscreen page limit so all three pages
     * stay alive, and as the count initFragments expects when it reuses restored fragments.
     */
    private final int NO_OF_TABS = 3;
    private String TAG = ResultActivity.class.getSimpleName();
    private String examName;
    private int examId;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * The three tab fragments are either picked up from the FragmentManager after recreation or
     * created fresh by initFragments. MyAdapter hands out exactly these instances.
     */
    private OverallResultFragment overallResultFragmentTab;
    private SectionWiseFragment sectionWiseFragmentTab;
    private GraphicalSectionWiseFragment graphicalSectionWiseFragmentTab;
    private int currentSelectedFragmentIndex = 0;
    /**
     * Null whenever no dialog is open. showProgressDialog creates one only while this is null, so
     * at most one progress dialog exists at a time.
     */
    private ProgressDialog progressDialog;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Fires on a user swipe and is also called directly by setCurrentTab. It does nothing once
        // the activity is finishing, so no fragment starts a reload on the way out.
        @Override
        public void onPageSelected(int position) {
            if (!isFinishing()) {
                initCurrentPageAfterSelection(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private int deviceSize;
    /**
     * Holds -1 until onCreate finds a saved "position". The pager's first global layout uses it to
     * choose the opening tab.
     */
    private int restoredPosition = -1;
    /**
     * Replaced by getDataFromDb before every pager build, on both the online and the offline path.
     */
    private List<ExamWrapper> examWrapperList;
    private CustomTabStrip customTabStrip;
    private AppCompatSpinner spinnerWorkspaceFilter;
    /**
     * Set by startHandlerLooper and receives the attachment-download work as a Runnable carried in
     * a Message.
     */
    private HandlerThreadLooper handlerThreadLooper;
    private String courseName;
    private int institueId;
    private String instituteName;
    private Dialog alertDialogForgetPwd;
    private Dialog alertDialogForErrorMessage;
    /**
     * The most recent result request. It is cancelled before a new one starts, and the callback
     * checks it before touching the UI.
     */
    private Call<ResponseBody> callForFetchAppeardExamList;
    // Receives the outcome of the attachment download on the main thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message, because the fetch callback leaves the dialog open when
            // the reply is an ExamWrapper and this is the first point where that work has ended.
            dismissProgressDialog();
            // what == 1 is sent after the whole attachment walk completes. The stored data is then
            // reloaded and the tabs are built.
            if (msg.what == 1) {
                getDataFromDb();
                initViewPager();
            } else if (msg.obj != null && msg.obj.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                Toast.makeText(ResultActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                AppUtil.callLoginActivity(ResultActivity.this);
            } else if (msg.obj != null && ((Integer) msg.obj).intValue() == 0) {
                Toast.makeText(ResultActivity.this, "There is no question in this test", Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before downloadStudentResult, because the request and the
        // database queries use examId and institueId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getIntentData();
        downloadStudentResult();
        setupToolbar();
        // This can run after downloadStudentResult even though the offline path builds the pager
        // synchronously. restoredPosition is read only in the pager's global layout callback,
        // which happens after onCreate returns.
        if (savedInstanceState != null) {
            restoredPosition = savedInstanceState.getInt("position", -1);
        }
    }

    /**
     * All keys except the institute id come from string resources. Missing int extras default to
     * 0. deviceSize falls back to the size DataHandler already holds.
     */
    private void getIntentData() {
        examName = getIntent().getStringExtra(getString(R.string.exam_name));
        examId = getIntent().getIntExtra(getString(R.string.exam_id), 0);
        deviceSize = getIntent().getIntExtra(getString(R.string.device_screen_size_key), DataHandler.getInstance().getDeviceSize());
        courseName = getIntent().getStringExtra(getString(R.string.exam_course_name));
        instituteName = getIntent().getStringExtra(getString(R.string.institute_name));
        // The literal "institute_id" key is also the one getBundleDataForFragments writes for the
        // fragments.
        institueId = getIntent().getIntExtra("institute_id", 0);
    }

    /**
     * The list ends up as whatever ExamResultDbHelper returns for the current institute and exam.
     * The freshly created list is replaced by that result.
     */
    private void getDataFromDb() {
        examWrapperList = new ArrayList<>();
        if (examWrapperList != null) {
            examWrapperList.clear();
        }
        examWrapperList = ExamResultDbHelper.getInstance().getAllExamData(institueId, examId);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.i(TAG, "onStop");
        isChangingConfigurations();
    }

    /**
     * The navigation icon finishes this activity rather than navigating to a declared parent.
     */
    private void setupToolbar() {
        AppLog.i(TAG, "setupToolbar");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * With a network, this starts the result request under a progress dialog, and the callback
     * decides how to continue. Without one, it shows the stored data at once and a connection
     * toast.
     */
    private void downloadStudentResult() {

        if (AppUtil.isNetworkAvailable(this)) {
            if (callForFetchAppeardExamList != null) {
                // Cancelling the earlier call lets its callback see isCanceled() and skip UI work.
                callForFetchAppeardExamList.cancel();
            }
            showProgressDialog("Please wait..");
            callForFetchAppeardExamList = WebServiceCalls.getInstance().fetchStudentResultList(examId, institueId, new Callback() {
                @Override
                public void onResult(Object success, int responseCode, String message) {
                    // Work proceeds only when the tracked call is null or not cancelled.
                    if (callForFetchAppeardExamList == null || !callForFetchAppeardExamList.isCanceled()) {
                        AppLog.d(TAG, "Set Attempted Exam List After Download");
                        // For an ExamWrapper the dialog stays up while attachments download; the
                        // handler dismisses it when that thread reports back. For any other reply,
                        // including null, it closes here.
                        if (!(success instanceof ExamWrapper)) {
                            dismissProgressDialog();
                        }
                        // A null reply closes the dialog and does nothing else, so no tabs appear.
                        if (success != null) {
                            // The service reports some failures as plain text in the success
                            // object, so the string form is compared case-insensitively against
                            // known messages.
                            if (success.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                            } else if (success.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(ResultActivity.this);
                                Toast.makeText(ResultActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else if (success instanceof ExamWrapper) {
                                ExamWrapper examWrapper = (ExamWrapper) success;
                                if (examWrapper != null) {
                                    initiateDownloadingMediaFiles(examId, examWrapper);
                                }
                            } else {
                                // Any other non-null reply is treated as ready, and the tabs are
                                // built from whatever is already stored.
                                getDataFromDb();
                                initViewPager();
                            }

                        }
                    }
                }
            });

        } else {
            getDataFromDb();
            // Harmless here: dismissProgressDialog acts only on a dialog that is showing.
            dismissProgressDialog();
            initViewPager();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameters are final so the Runnable can capture them. The work runs on the
     * HandlerThreadLooper thread, and its outcome returns to the UI only through `handler`.
     */
    private void initiateDownloadingMediaFiles(final int examId, final ExamWrapper examWrapper) {
        startHandlerLooper();
        Message message = new Message();
        // The work travels as a Runnable in message.obj rather than as a what code.
        message.obj = new Runnable() {
            @Override
            public void run() {
                downloadQuestionAnswerAttachments(examId, examWrapper);
            }
        };

        handlerThreadLooper.passMessageToHandler(message);
    }

    private void startHandlerLooper() {
        // Reuses the instance registered under this name and starts it only if it is not alive, so
        // a repeated fetch does not start the same thread twice.
        handlerThreadLooper = HandlerThreadLooper.getInstance("Result Activity");
        if (!handlerThreadLooper.isAlive()) {
            handlerThreadLooper.start();
        }
    }

    /**
     * Uses what -1 with the session text as obj, which is the pair the handler's second branch
     * tests for.
     */
    private Message prepareMessageForSessionExpire() {
        Message msg = new Message();
        msg.what = -1;
        msg.obj = "Session Expired, Please login again!";
        return msg;
    }

    private String downloadQuestionAttachment(String questionAttachmentUrl) {
        AppLog.i(TAG, "downloadQuestionAttachment url--->" + questionAttachmentUrl);
        return downloadFile(questionAttachmentUrl);

    }

    /**
     * A null or empty name returns "" without a request. Callers treat "" as "nothing downloaded".
     */
    private String downloadFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // Html.fromHtml decodes HTML entities in the stored URL, so "&amp;" becomes "&",
            // before the URL is requested.
            String filePath = Html.fromHtml(fileName).toString();
            AppLog.i(TAG, "downloadFile filePath " + filePath);
            // The returned string is used by callers either as a local file path or, when it
            // equals the session-expired text, as a signal to stop.
            return RequestHandler.getInstance().downloadFileToSDCard(filePath);
        }
        return "";
    }

    /**
     * Inserts "_" plus the question id before the last dot. For example, "photo.png" with id 42
     * gives "photo_42.png", and "a.b.jpg" with id 7 gives "a.b_7.jpg". The name must contain a
     * dot: otherwise lastIndexOf gives -1 and substring(0, -1) throws.
     */
    private String getNameOfImageToSave(String imageUrl, int questionId) {
        String imageName = Html.fromHtml(imageUrl).toString();
        AppLog.d(TAG, "getNameOfImageToSave-->" + imageName.substring(0, imageName.lastIndexOf(".")) + "_" + questionId + "." + imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length()));
        return imageName.substring(0, imageName.lastIndexOf(".")) + "_" + questionId + "." + imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length());

    }

    /**
     * Case-insensitive. Callers pass only strings they have already checked to be non-empty.
     */
    private boolean checkSessionExpire(String response) {
        return (response.equalsIgnoreCase("Session Expired, Please login again!"));
    }

    /**
     * Runs on the HandlerThreadLooper thread. For each question of the stored result it handles up
     * to twelve images: English and Hindi question images, then English options A to E and Hindi
     * options A to E. Each image is downloaded, its path unescaped, and the file renamed into the
     * download folder with the question id added. The first session-expired reply ends the whole
     * walk.
     */
    private void downloadQuestionAnswerAttachments(int examId, ExamWrapper examWrapper) {

        // The institute id comes from the downloaded ExamWrapper, not from the institueId field.
        ArrayList<SectionViewWrapper> sectionViewWrapperResultList = ExamResultDbHelper.getInstance().getResultList(examId, examWrapper.getInstituteId());
        // A null or empty list skips to the what -1, obj 0 message at the end, which shows the
        // no-question toast.
        if (sectionViewWrapperResultList != null && sectionViewWrapperResultList.size() > 0) {
            for (SectionViewWrapper sectionWrapper : sectionViewWrapperResultList) {
                if (sectionWrapper != null && sectionWrapper.getQuestionsViewList() != null && sectionWrapper.getQuestionsViewList().size() > 0) {
                    // Questions are handled one after another. One question's images all finish
                    // before the next question starts.
                    for (QuestionViewWrapper question : sectionWrapper.getQuestionsViewList()) {
                        if ((question.getQuestionEnImage() != null) && !TextUtils.isEmpty(question.getQuestionEnImage())) {
                            String filePath = downloadQuestionAttachment(question.getQuestionEnImage().toString());
                            if (filePath != null) {
                                // Turns "%20" back into spaces, so the path matches the file as it
                                // sits on disk, before exists() and renameTo are called.
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            // This is checked before the path test because the session text is not
                            // a path. Returning here also skips the what == 1 message, so no tabs
                            // are built.
                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        // Only the English question image records a file name on
                                        // the question, and it keeps the name from before the
                                        // rename, without the id suffix.
                                        question.setFileName(fileToRename.getName());
                                        // The target is defaultPath/Attachment/Images/Download,
                                        // named by getNameOfImageToSave. For example,
                                        // ".../Images/q.png" for question 42 becomes
                                        // ".../Attachment/Images/Download/q_42.png".
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        // The Hindi question image goes through the same download, unescape,
                        // session check and rename, without recording a file name.
                        if ((question.getQuestionHiImage() != null) && !TextUtils.isEmpty(question.getQuestionHiImage())) {
                            String filePath = downloadQuestionAttachment(question.getQuestionHiImage().toString());

                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        // English options A to E, each handled like the Hindi question image.
                        if ((question.getOptionEnAImage() != null) && !TextUtils.isEmpty(question.getOptionEnAImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionEnAImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionEnBImage() != null) && !TextUtils.isEmpty(question.getOptionEnBImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionEnBImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionEnCImage() != null) && !TextUtils.isEmpty(question.getOptionEnCImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionEnCImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionEnDImage() != null) && !TextUtils.isEmpty(question.getOptionEnDImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionEnDImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionEnEImage() != null) && !TextUtils.isEmpty(question.getOptionEnEImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionEnEImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        // Hindi options A to E, each handled in the same way.
                        if ((question.getOptionHiAImage() != null) && !TextUtils.isEmpty(question.getOptionHiAImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionHiAImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionHiBImage() != null) && !TextUtils.isEmpty(question.getOptionHiBImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionHiBImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionHiCImage() != null) && !TextUtils.isEmpty(question.getOptionHiCImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionHiCImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }

                        }

                        if ((question.getOptionHiDImage() != null) && !TextUtils.isEmpty(question.getOptionHiDImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionHiDImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }

                        if ((question.getOptionHiEImage() != null) && !TextUtils.isEmpty(question.getOptionHiEImage())) {
                            String filePath = downloadQuestionAttachment(question.getOptionHiEImage().toString());
                            if (filePath != null) {
                                filePath = filePath.replaceAll("%20", " ");
                            } else {
                                filePath = "";
                            }

                            if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                handler.sendMessage(prepareMessageForSessionExpire());
                                return;
                            } else if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                String destinationDir = ExamApplication.defaultPath + File.separator + "Attachment";
                                File fileToRename = new File(filePath);
                                if (filePath.contains("Images")) {
                                    if (fileToRename.exists()) {
                                        fileToRename.renameTo(new File(destinationDir + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileToRename.getName(), question.getId())));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Sent only after every question has been walked without a session-expired reply. The
            // handler then reloads the data and builds the tabs.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            // what -1 with obj 0 is what the handler reads as "no questions".
            Message message = new Message();
            message.what = -1;
            message.obj = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * A second call while a dialog exists keeps the first dialog and its message. The dialog
     * cannot be cancelled by the user, and any exception from creating or showing it is caught and
     * printed.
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
     * The field is cleared only when the dialog was showing, and that is what lets the next
     * showProgressDialog create a new one.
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
     * The fragments must exist before the adapter is set, because MyAdapter returns the fields
     * that initFragments fills.
     */
    private void initViewPager() {
        AppLog.i(TAG, "initViewPager");
        initFragments();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With three pages, a limit of three keeps every tab's fragment attached while the user
        // swipes.
        viewPager.setOffscreenPageLimit(NO_OF_TABS);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        initCustomTabStrip();

        // The opening tab is chosen after the first layout, so the pager and the tab strip are
        // measured. The listener then removes itself so this happens once per build.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppLog.i(TAG, "viewPager.isShown()--->" + viewPager.isShown());
                if (restoredPosition > -1) {
                    setCurrentTab(restoredPosition);
                } else {
                    setCurrentTab(0);
                }
                AppUtil.removeOnGlobalLayoutListener(viewPager, this);
            }
        });
    }

    /**
     * After recreation the FragmentManager already holds the restored fragments.
     * FragmentPagerAdapter looks up existing fragments before it calls getItem, so the fields must
     * point at those same instances.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Exactly three existing fragments are reused by type. Any other count creates three new
        // fragments from one shared bundle.
        if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() == NO_OF_TABS) {
            if (fragmentManager.getFragments().size() == NO_OF_TABS) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment instanceof OverallResultFragment) {
                        overallResultFragmentTab = (OverallResultFragment) fragment;
                    } else if (fragment instanceof SectionWiseFragment) {
                        sectionWiseFragmentTab = (SectionWiseFragment) fragment;
                    } else if (fragment instanceof GraphicalSectionWiseFragment) {
                        graphicalSectionWiseFragmentTab = (GraphicalSectionWiseFragment) fragment;
                    }
                }
            }
        } else {
            Bundle newBundle = getBundleDataForFragments();
            overallResultFragmentTab = OverallResultFragment.newInstance(newBundle);
            sectionWiseFragmentTab = SectionWiseFragment.newInstance(newBundle);
            graphicalSectionWiseFragmentTab = GraphicalSectionWiseFragment.newInstance(newBundle);
        }
    }

    /**
     * Mirrors the intent extras under the same keys, except that the device size is taken from
     * DataHandler rather than from the deviceSize field.
     */
    private Bundle getBundleDataForFragments() {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.exam_name), examName);
        bundle.putInt(getString(R.string.exam_id), examId);
        bundle.putInt(getString(R.string.device_screen_size_key), DataHandler.getInstance().getDeviceSize());
        bundle.putString(getString(R.string.exam_course_name), courseName);
        bundle.putString(getString(R.string.institute_name), instituteName);
        bundle.putInt("institute_id", institueId);
        return bundle;
    }

    private void initCustomTabStrip() {
        AppLog.i(TAG, "initCustomTabStrip");
        customTabStrip =
                (CustomTabStrip) findViewById(R.id.tab_strip);
        customTabStrip.setVisibility(View.VISIBLE);
        // setViewPager is posted so it runs after the strip is attached. An exception there is
        // printed, and the tabs stay without a bound pager.
        customTabStrip.post(new Runnable() {
            @Override
            public void run() {
                try {
                    customTabStrip.setViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppLog.v(TAG, "Closing Set ViewPager");
                }
            }
        });

        customTabStrip.setDisabled(false);

        // ColorStateList uses the first matching state set. Pressed and selected tabs get white
        // text, and any tab that is not selected gets the light blue.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
        };

        final int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.parseColor("#A6D8FA")
        };

        // The font is loaded from assets each time the tab strip is set up.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        customTabStrip.setTypeface(typeface, Typeface.NORMAL);
        ColorStateList colorStateList = new ColorStateList(states, colors);
        customTabStrip.setTextColor(colorStateList);
    }

    private void setCurrentTab(final int item) {
        AppLog.i(TAG, "setCurrentTab -->" + item);
        // When item is already the current page, setCurrentItem does not notify listeners. The
        // direct onPageSelected call makes sure the opening tab, usually 0, still loads its data.
        viewPager.setCurrentItem(item);
        onPageChangeListener.onPageSelected(item);
    }

    public ExamWrapper getSelectedExamId() {
        // Returns null when the spinner is null or empty. Otherwise the selected item must be an
        // ExamWrapper, or the cast fails.
        if (spinnerWorkspaceFilter != null && spinnerWorkspaceFilter.getCount() > 0) {
            return (ExamWrapper) spinnerWorkspaceFilter.getSelectedItem();
        }
        return null;
    }

    /**
     * Maps a page index to that fragment's refresh call. Indexes other than 0, 1 and 2 do nothing,
     * and the fragment fields must already be filled by initFragments.
     */
    private void initCurrentPageAfterSelection(int position) {
        AppLog.i(TAG, "initCurrentPageAfterSelection: position--->" + position);
        switch (position) {

            case 0: {
                currentSelectedFragmentIndex = 0;
                overallResultFragmentTab.getOverallResultFromDb();
                break;
            }

            case 1: {
                currentSelectedFragmentIndex = 1;
                sectionWiseFragmentTab.setDataToExamSectionResutAdapter();
                break;
            }

            case 2: {
                currentSelectedFragmentIndex = 2;
                graphicalSectionWiseFragmentTab.getOverallResultFromDb();
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the pager has not been built yet, for example during the
        // download. The restored activity then opens on tab 0.
        if (viewPager != null) {
            outState.putInt("position", viewPager.getCurrentItem());
        }

    }

    /**
     * Both ResultInteractionListener loader callbacks do nothing here. Loading feedback in this
     * activity comes only from progressDialog.
     */
    @Override
    public void showProgressLoader() {
    }

    @Override
    public void hideProgressLoader() {

    }


    public void showDialogForDeviceMissMatchMessage(String message) {
        // The device_size resource must parse as an int. When it equals 600, the dialog uses the
        // MaterialDialogSheet style and keeps the default cancelable setting; otherwise it cannot
        // be cancelled.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.layout_error_message, null);
        ((TextView) view.findViewById(R.id.tvErrorMessage)).setText(message.toString());
        ((RippleView) view.findViewById(R.id.rvOk)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // OK closes the dialog and opens NewLoginActivity with noAutoLogin set to true
                // inside the "noAutoLoginBundle" extra.
                alertDialogForErrorMessage.dismiss();
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });

        // requestFeature must come before setContentView, or Android rejects the window feature
        // request.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(view);
        alertDialogForErrorMessage.show();

        // Resizing comes after show so that the width set there applies to the shown window.
        resizeDialogMessage();
    }

    /**
     * The width is a fraction of the screen width chosen by orientation and device_size: landscape
     * 55% at 600 and 65% otherwise, portrait 75% at 600 and 90% otherwise. For example, a
     * 1080-pixel portrait screen not at 600 gives (int) (1080 * 0.90) = 972.
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Copying the current attributes first means only width and height change when they are
        // set back.
        lp.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                lp.width = (int) (displayMetrics.widthPixels * .55f);
            } else {
                lp.width = (int) (displayMetrics.widthPixels * .65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                lp.width = (int) (displayMetrics.widthPixels * .75f);
            } else {
                lp.width = (int) (displayMetrics.widthPixels * .90f);
            }
        }

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(lp);
    }

    /**
     * Serves the three prebuilt fragment fields by position. getItem returns null outside 0 to 2,
     * a range getCount never exceeds.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return overallResultFragmentTab;
                case 1:
                    return sectionWiseFragmentTab;
                case 2:
                    return graphicalSectionWiseFragmentTab;
            }
            return null;
        }

        @Override
        public int getCount() {
            return NO_OF_TABS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.overall_result);
                case 1:
                    return getString(R.string.section_wise);
                case 2:
                    return getString(R.string.section_wise_graph);
            }
            return null;
        }
    }
}
