/*
 * Shows the student's earlier exams in a one-column list read from the local previous-exam table,
 * and refreshes that table from the web service when the screen opens. A right-edge drawer lets
 * the student narrow the list by institute, course and exam name. The drawer spinners write three
 * filter fields, Apply turns the non-empty ones into chips and an SQL fragment, and chip delete
 * buttons or Clear undo them. Tapping an exam fetches its result from the server and downloads its
 * question and option images on a background looper, and a main-thread handler then opens
 * ReviewExamActivity. Server replies matching the session-expired or device-conflict texts lead to
 * login instead.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.Sync.HandlerThreadLooper;
import com.dalderio.inc.exammerapp_azadp3.adapter.PreviousExamListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.PreviousExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.PreviousExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Implements View.OnClickListener for the chip delete buttons and the drawer close button, and
 * RippleView.OnRippleCompleteListener for the drawer's Apply and Clear buttons, so one onClick and
 * one onComplete, each switching on the view id, serve all of them.
 */
public class PreviousExamActivity extends AppCompatActivity implements View.OnClickListener,RippleView.OnRippleCompleteListener {

    /**
     * Log tag passed to every AppLog call in this activity.
     */
    private final String TAG = PreviousExamActivity.class.getSimpleName();

    private Toolbar toolbar;
    private LinearLayout linLayFilterChipsContainer;

    /**
     * Chip texts; the add*Filter methods fill them with the selected spinner value and the
     * remove*Filter methods blank them.
     */
    private AppCompatTextView tvInstituteNameTag,tvCourseNameTag,tvExamNameTag;
    /**
     * Delete buttons inside the chips; initView registers this activity as their click listener,
     * and onClick clears the matching filter and re-applies the rest.
     */
    private AppCompatImageButton ibInstituteNameDeleteTag,ibCourseNameDeleteTag,ibExamNameDeleteTag;
    /**
     * Chip rows whose visibility is the filter state the UI relies on: filterPreviousExamList and
     * toggleHeaderVisibility treat a filter as active when its row is VISIBLE, not by the field
     * values.
     */
    private LinearLayout linLayInstitueNameTag,linLayCourseNameTag,linLayExamNameTag;

    /* previous exam list filter spinners*/
    private AppCompatSpinner spinnerInstitute,spinnerCourseName,spinnerExamName;
    RippleView clear_filter,apply_filter;
    /**
     * Written by toggleHeaderVisibility: true while at least one chip row is visible.
     */
    private boolean isShowingFilteredList;
    /**
     * Both drawer fields refer to the same view, R.id.drawer_layout; the menu, the toggle and the
     * close and apply handlers all go through mDrawerLayout.
     */
    public DrawerLayout drawer_layout;
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Current filter selections, where an empty string means no filter; spinner listeners write
     * them, setupPreviousExamListFilter and the remove*Filter methods reset them to "", and
     * applyFilterOnPreviousExamList reads them.
     */
    private String instituteName;
    private String examName;
    private String courseName;

    private LinearLayout linlayNoTestFound;
    private RecyclerView test_recycler_view;
    private GridLayoutManager mGridLayoutManager;
    private PreviousExamListAdapter previousExamListAdapter;
    /**
     * Full list last read from PreviousExamDbHelper; filtering gives the adapter a separate list
     * from the DB and clearing hands this one back, so it has to stay unfiltered. It also feeds
     * the spinner options.
     */
    private List<PreviousExamWrapper> previousExamWrapperList;
    /**
     * Exam whose row was tapped last; the handler opens its review once the image downloads
     * finish.
     */
    private PreviousExamWrapper selectedPreviousExam;

    /**
     * In-flight requests, kept so a new request can cancel the earlier one and each callback can
     * drop a reply that belongs to a canceled call.
     */
    private Call<ResponseBody> callForFetchPreviousExamList;
    private Call<ResponseBody> callForFetchAppeardExamList;
    /**
     * At most one dialog exists: showProgressDialog creates it only while this is null, and
     * dismissProgressDialog sets it back to null after dismissing.
     */
    private ProgressDialog progressDialog;

    public PreviousExamActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_exam);
        // initView must run first, because every later step reads the views it looks up. The
        // stored list is bound before the download starts, so saved exams appear at once and also
        // when offline; the download callback later re-reads the DB through the same method.
        initView();
        setupToolbar();
        // Builds the spinners while previousExamWrapperList is still the empty list from initView,
        // so each spinner holds only the All entry until setDataToPreviousExamAdapter rebuilds
        // them from the DB rows.
        initPrevoisExamListFilterDrawerView();
        setDataToPreviousExamAdapter();
        downloadtodaysExamList();
        setUpDrawerToggle();
    }

    //-----------------------------------------------------------------------------------------------------
    // function :    initView
    // arguments :
    // return :
    // exception :
    // description :  initialize the views
    //----------------------------------------------------------------------------------------------------

    private void initView() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Starts empty, so the filter setup that runs before the DB read sees a non-null list.
        previousExamWrapperList = new ArrayList<>();
        test_recycler_view = (RecyclerView) findViewById(R.id.test_recycler_view);
        linlayNoTestFound = (LinearLayout) findViewById(R.id.linlayNoTestFound);
        // A span count of 1 lays the grid out as a single column, like a plain list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        // Lets RecyclerView skip re-measuring itself when adapter contents change; its size comes
        // from the layout, not from its items.
        test_recycler_view.setHasFixedSize(true);

        linLayFilterChipsContainer = (LinearLayout)findViewById(R.id.linLayFilterChipsContainer);
        linLayInstitueNameTag = (LinearLayout)findViewById(R.id.linLayInstitueNameTag);
        linLayCourseNameTag = (LinearLayout)findViewById(R.id.linLayCourseNameTag);
        linLayExamNameTag = (LinearLayout)findViewById(R.id.linLayExamNameTag);

        tvFilterText = (AppCompatTextView)findViewById(R.id.tvFilterText);
        tvInstituteNameTag = (AppCompatTextView)findViewById(R.id.tvInstituteNameTag);
        tvCourseNameTag = (AppCompatTextView)findViewById(R.id.tvCourseNameTag);
        tvExamNameTag = (AppCompatTextView)findViewById(R.id.tvExamNameTag);

        ibInstituteNameDeleteTag = (AppCompatImageButton)findViewById(R.id.ibInstituteNameDeleteTag);
        ibCourseNameDeleteTag = (AppCompatImageButton)findViewById(R.id.ibCourseNameDeleteTag);
        ibExamNameDeleteTag = (AppCompatImageButton)findViewById(R.id.ibExamNameDeleteTag);

        // Each chip delete button routes to onClick, which tells them apart by view id.
        ibCourseNameDeleteTag.setOnClickListener(this);
        ibExamNameDeleteTag.setOnClickListener(this);
        ibInstituteNameDeleteTag.setOnClickListener(this);

    }

    //-----------------------------------------------------------------------------------------------------
    // function :    onCreateOptionsMenu
    // arguments :
    // return :
    // exception :
    // description :  create the menu to add the items from xml
    //----------------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_previous_exam_list, menu);
        // Kept so the filter item's listener can be attached; invalidateOptionsMenu, called by the
        // drawer toggle, makes the activity rebuild the menu, which runs this method again and
        // re-attaches the listener.
        filterMenuItem = menu.findItem(R.id.action_filter);
        filterMenuItem.setOnMenuItemClickListener(handleMenuAtPreviousExam);

        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Returning true from this listener consumes the click, so the activity's
     * onOptionsItemSelected is not called for the filter item.
     */
    private MenuItem.OnMenuItemClickListener handleMenuAtPreviousExam = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {

                /* Open filter drawer if clicked*/
                case R.id.action_filter:
                    // openDrawer needs a drawer child with right gravity in the layout;
                    // DrawerLayout throws IllegalArgumentException when none is found.
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    break;
            }
            return true;
        }
    };



    //-----------------------------------------------------------------------------------------------------
    // function :   view setUpDrawerToggle()
    // arguments : null
    // return :
    // exception :
    // description : to set up the drawer
    //----------------------------------------------------------------------------------------------------

    private void setUpDrawerToggle() {
        // The two string resources are the accessibility descriptions for the open and closed
        // states; each time a drawer settles fully open or closed, invalidateOptionsMenu asks the
        // activity to rebuild the action bar menu.
        mDrawerToggle =
                new ActionBarDrawerToggle(
                        this,
                        mDrawerLayout,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close) {


                    /* Called when a drawer has settled in a completely open state. */
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        invalidateOptionsMenu();
                    }

                    /* Called when a drawer has settled in a completely closed state. */
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        invalidateOptionsMenu();
                    }
                };

        // Registers the toggle so its onDrawerOpened and onDrawerClosed overrides receive the
        // drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    //-----------------------------------------------------------------------------------------------------
    // function :   view initPrevoisExamListFilterDrawerView()
    // arguments : null
    // return :
    // exception :
    // description :  initialize views of filter drawer
    //----------------------------------------------------------------------------------------------------

    private void initPrevoisExamListFilterDrawerView() {

        /* Drawer item spinners*/
        spinnerCourseName = findViewById(R.id.spinnerCourseName);
        spinnerExamName = findViewById(R.id.spinnerExamName);
        spinnerInstitute = findViewById(R.id.spinnerInstitute);

        // Close button of the drawer panel, handled by the ibDrawerCross case of onClick.
        AppCompatImageButton ibDrawerCross = findViewById(R.id.ibDrawerCross);
        // Local references only; the Apply and Clear ripples report to this activity's onComplete,
        // which switches on their ids.
        RippleView apply_filter = (RippleView) findViewById(R.id.apply_filter);
        RippleView clear_filter = (RippleView) findViewById(R.id.clear_filter);

        ibDrawerCross.setOnClickListener(this);
        apply_filter.setOnRippleCompleteListener(this);
        clear_filter.setOnRippleCompleteListener(this);

        // Resets the filter fields and builds the three spinners; at this point they hold only
        // All, as explained in onCreate.
        setupPreviousExamListFilter();
    }

    /**
     * Switches between the list and the empty-state panel; after each call exactly one of the two
     * is VISIBLE and the other GONE, so the hidden one takes no space.
     */
    private void showPreviousExamListActivity(boolean isShowList) {

        if (isShowList) {
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);

        } else {

            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);

        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /* now add actionbar click here */
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------
    // function :    downloadtodaysExamList
    // arguments :
    // return :
    // exception :
    // description :  To download previous exam list for the student
    //----------------------------------------------------------------------------------------------------

    private void downloadtodaysExamList() {

        if (AppUtil.isNetworkAvailable(PreviousExamActivity.this)) {

            // Only one previous-exam request is kept: a new call cancels the old one, and the
            // callback ignores replies from a canceled call.
            if (callForFetchPreviousExamList != null) {
                callForFetchPreviousExamList.cancel();// cancel earlier exam downloading if new req comes again
            }

            // showProgressDialog does nothing while a dialog already exists, so repeated calls
            // leave one dialog showing the first message.
            showProgressDialog("Please wait..");

            //fetch previous exam list
            callForFetchPreviousExamList = WebServiceCalls.getInstance().
                    fetchPreviousExamList(new Callback() {
                        @Override
                        public void onResult(Object result, int responseCode, String errorResult) {

                            // The dialog is dismissed on every callback before the cancel check,
                            // so a dropped or failed reply still clears it.
                            dismissProgressDialog();
                            // The null test covers a callback that runs before the returned Call
                            // has been stored in the field.
                            if (callForFetchPreviousExamList == null || !callForFetchPreviousExamList.isCanceled()) {
                                AppLog.d(TAG, "Set Previous Exam List After Download");
                                if (result != null) {

                                    // Replies are told apart by their text, and the two fixed
                                    // strings are matched ignoring case before the list type is
                                    // checked; the device-conflict text opens a dialog whose OK
                                    // button goes to login, and the session-expired text calls
                                    // AppUtil.callLoginActivity straight away.
                                    if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                        AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                        showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, " + "Please logout from other devices to continue with the current device.");
                                    }
                                    else if(result.toString().equalsIgnoreCase("Session Expired, Please login again!")){
                                        AppUtil.callLoginActivity(PreviousExamActivity.this);
                                        Toast.makeText(PreviousExamActivity.this,"Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                                    }
                                    else if (result instanceof  List){
                                        List previousTodaysExamList = (List<PreviousExamWrapper>) result;
                                        if (previousTodaysExamList != null && previousTodaysExamList.size() > 0) {
                                            /* bind previous exam list */
                                            setDataToPreviousExamAdapter();
                                        }
                                    }
                                    else{
                                        setDataToPreviousExamAdapter();
                                    }
                                }
                            }
                        }
                    });



        } else {
            /* bind previous exam list from the local db */
            setDataToPreviousExamAdapter();
            // Offline path: the stored list is bound again and a toast asks for a connection; no
            // dialog was shown on this path, so the dismiss finds nothing to hide.
            dismissProgressDialog();
            Toast.makeText(PreviousExamActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }

    }

    //-----------------------------------------------------------------------------------------------------
    // function :   setDataToPreviousExamAdapter()
    // arguments : null
    // return :
    // exception :
    // description :  bind the previous exam list from the local db to the adapter
    //              and prepare the filter spinners
    //----------------------------------------------------------------------------------------------------

    private void setDataToPreviousExamAdapter() {

        // The DB is the only source the list is drawn from; network replies reach the screen only
        // through this read.
        previousExamWrapperList = PreviousExamDbHelper.getInstance().getAllPreviousExsamData();
        if (previousExamWrapperList != null && previousExamWrapperList.size() > 0) {

            /* update in the adapter*/
            showPreviousExamListActivity(true);
            // A new adapter is built on each call, so the item click listener below is attached to
            // each new adapter.
            previousExamListAdapter = new PreviousExamListAdapter(this,previousExamWrapperList);
            test_recycler_view.setAdapter(previousExamListAdapter);
            previousExamListAdapter.notifyDataSetChanged();

            previousExamListAdapter.setItemClickListener(new PreviousExamListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Stored first so the main-thread handler can open this exam's review after
                    // the background image download ends.
                    selectedPreviousExam = previousExamListAdapter.getItem(position);

                    /* download the review data of the selected exam */
                    downloadReviewData(previousExamListAdapter.getItem(position));
                }
            });

        } else {
            /* show message no data from DB*/
            showPreviousExamListActivity(false);
        }

        /* now set the filter adapter*/
        setupPreviousExamListFilter();
    }

    /**
     * Cancels any earlier result request, then asks for the student's result for this exam and
     * institute. An ExamWrapper reply starts the image download, which opens the review when done;
     * any other non-null reply apart from the two fixed texts opens the review at once; offline,
     * the review opens with whatever is stored locally.
     */
    private void downloadReviewData(PreviousExamWrapper previousExamWrapper) {
        if (AppUtil.isNetworkAvailable(PreviousExamActivity.this)) {
            if (callForFetchAppeardExamList != null) {
                callForFetchAppeardExamList.cancel();// cancel earlier appeared exam fetch request if new req comes again
            }

            showProgressDialog("Please wait..");

            //fetch student result for the selected exam
            callForFetchAppeardExamList = WebServiceCalls.getInstance().
                    fetchStudentResultList(previousExamWrapper.getExamId(),previousExamWrapper.getInstituteId(),
                            new Callback() {
                        @Override
                        public void onResult(Object result, int responseCode, String errorResult) {
                            dismissProgressDialog();

                            // Same drop rule as the list download: only a reply for a call that
                            // was not canceled is acted on.
                            if (callForFetchAppeardExamList == null || !callForFetchAppeardExamList.isCanceled()) {
                                AppLog.d(TAG, "Set Review Exam List After Download");
                                if (result != null) {
                                    if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                        AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                        showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, " +
                                                "Please logout from other devices to continue with the current device.");
                                    } else if(result.toString().equalsIgnoreCase("Session Expired, Please login again!")){
                                        AppUtil.callLoginActivity(PreviousExamActivity.this);
                                        Toast.makeText(PreviousExamActivity.this,"Session Expired, Please login again!", Toast.LENGTH_LONG).show();

                                    } else if (result instanceof ExamWrapper) {
                                        ExamWrapper examWrapper = (ExamWrapper) result;
                                        if (examWrapper != null) {
                                            /* download the question attachments */
                                            initiateDownloadingMediaFiles(previousExamWrapper);
                                        }
                                    } else {
                                        // Replies that are not an ExamWrapper skip the image
                                        // download and open the review with local data.
                                        startExamReviewActivity(previousExamWrapper);
                                    }
                                }
                            }
                        }
                    });
        } else {
            /* review with the local data */
            startExamReviewActivity(previousExamWrapper);
            dismissProgressDialog();
            Toast.makeText(PreviousExamActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Extra keys under which the review intent carries the exam id, exam name and institute id;
     * the receiving activity has to read the same keys.
     */
    private final static String PREVIOUS_EXAM_ID_EXTRA = "exam_id";
    private final static String PREVIOUS_EXAM_NAME_EXTRA = "exam_name";
    private final static String PREVIOUS_EXAM_INSTITUTE_ID_EXTRA = "institute_id";

    //-----------------------------------------------------------------------------------------------------
    // function :   startExamReviewActivity
    // arguments : PreviousExamWrapper
    // return :
    // exception :
    // description :  start review exam activity by passing exam and institute id
    //----------------------------------------------------------------------------------------------------


    private void startExamReviewActivity(PreviousExamWrapper previousExamWrapper) {
        Intent reviewActivityIntent = new Intent(PreviousExamActivity.this, ReviewExamActivity.class);
        reviewActivityIntent.putExtra(PREVIOUS_EXAM_ID_EXTRA, previousExamWrapper.getExamId());
        reviewActivityIntent.putExtra(PREVIOUS_EXAM_NAME_EXTRA, previousExamWrapper.getExamName());
        reviewActivityIntent.putExtra(PREVIOUS_EXAM_INSTITUTE_ID_EXTRA, previousExamWrapper.getInstituteId());
        startActivity(reviewActivityIntent);
    }

    //-----------------------------------------------------------------------------------------------------
    // function :    showProgressDialog(String message)
    // arguments : String
    // return :
    // exception :
    // description :  display progress dialog
    //----------------------------------------------------------------------------------------------------

    private void showProgressDialog(String message) {
        try {
            // Only the first call creates and shows a dialog; later calls while one exists neither
            // replace it nor change its message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so Back cannot hide it; only dismissProgressDialog removes it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------------------------
    // function :   dismissProgressDialog()
    // arguments :
    // return :
    // exception :
    // description :  dismiss progressdialog
    //----------------------------------------------------------------------------------------------------

    private void dismissProgressDialog() {
        try {
            // The field is cleared only after a dismiss, which lets the next showProgressDialog
            // create a fresh dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------------------------
    //function   : removeCourseNameFilter
    //description: remove temporary chip of Course name filter and set default value of spinner and tag
    //--------------------------------------------------------------------------------------------------

    public void removeCourseNameFilter(){
        // Clears the field, moves the spinner back to index 0, where the All entry sits, and
        // blanks and hides the chip. The reset layout params use 32 raw pixels of height and a
        // 5-pixel right margin, because LinearLayout.LayoutParams takes pixels; the add method
        // sizes the chip in dp instead.
        courseName = "";
        // When the spinner was on another entry, this change makes its listener run and store ""
        // again for All.
        spinnerCourseName.setSelection(0);
        tvCourseNameTag.setText("");
        linLayCourseNameTag.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                32);
        lp.setMargins(0,0,5,0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        linLayCourseNameTag.setLayoutParams(lp);

    }

    //--------------------------------------------------------------------------------------------------
    //function   : removeInstituteNameFilter
    //description: remove temporary chip of Institute name filter and set default value of spinner and tag
    //--------------------------------------------------------------------------------------------------

    public void removeInstituteNameFilter(){
        // Same steps as removeCourseNameFilter, applied to the institute field, spinner and chip.
        instituteName = "";
        spinnerInstitute.setSelection(0);
        tvInstituteNameTag.setText("");
        linLayInstitueNameTag.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                32);

        lp.setMargins(0,0,5,0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        linLayInstitueNameTag.setLayoutParams(lp);

    }

    //--------------------------------------------------------------------------------------------------
    //function   : removeExamNameFilter
    //description: remove temporary chip of Exam name filter and set default value of spinner and tag
    //--------------------------------------------------------------------------------------------------

    public void removeExamNameFilter(){
        // Same steps as removeCourseNameFilter, applied to the exam field, spinner and chip.
        examName = "";
        spinnerExamName.setSelection(0);
        tvExamNameTag.setText("");
        linLayExamNameTag.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                32);
        lp.setMargins(0,0,5,0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        linLayExamNameTag.setLayoutParams(lp);

    }

    //---------------------------------------------------------------------------------------------------------
    //function    : applyFilterOnPreviousExamList
    //description : apply filter on student previous list on the basis of Course name, Exam name and Institute name
    //----------------------------------------------------------------------------------------------------------

    public void applyFilterOnPreviousExamList(){

        AppLog.d(TAG,"applyFilterOnPreviousExamList");

        // Does nothing when the stored list is empty, so chips stay as they were. Otherwise each
        // non-blank field becomes a chip and each blank one, including one holding only spaces, is
        // reset to "" with its chip removed. Example: institute "Alpha", course "   ", exam ""
        // shows only the institute chip, then calls filterPreviousExamList("Alpha", "", "").
        if (previousExamWrapperList != null && previousExamWrapperList.size() > 0 ) {

            /* add course name filter options on chips container tags*/
            if (courseName != null && !courseName.trim().isEmpty()) {
                addCourseNameFilter(courseName);
            }else{
                /* remove course name filter chip from filter chips container*/
                courseName = "";
                spinnerCourseName.setSelection(0);
                removeCourseNameFilter();
            }

            /* add exam name filter options on chips container tags*/
            if (examName != null && !examName.trim().isEmpty()) {
                addExamNameFilter(examName);
            }else{
                /* remove exam name filter chip from filter chips container*/
                examName = "";
                spinnerExamName.setSelection(0);
                removeExamNameFilter();
            }

            /* add institute name filter options on chips container tags*/
            if (instituteName != null && !instituteName.trim().isEmpty()) {
                addInstituteNameFilter(instituteName);
            }else{
                /* remove institute name filter chip from filter chips container*/
                instituteName = "";
                spinnerInstitute.setSelection(0);
                removeInstituteNameFilter();
            }

            /* filter the list based on the given institute, course, exam name */
            filterPreviousExamList(instituteName, courseName, examName);
        }
    }

    //---------------------------------------------------------------------------------------------------------
    //function    : filterPreviousExamList
    //description : To apply filter on student previous list on the basis of Course name, Exam name and Institute name
    //----------------------------------------------------------------------------------------------------------

    public void filterPreviousExamList(String instituteName,String courseName,String examName) {

        // A filter counts as active when its chip row is VISIBLE, not by the arguments, so the add
        // and remove steps must run before this method.
        AppLog.d(TAG, "filterPreviousExamList");

        /* update the previous exam adapter*/
        if (linLayInstitueNameTag != null && linLayInstitueNameTag.getVisibility() == View.VISIBLE ||
                linLayExamNameTag != null && linLayExamNameTag.getVisibility() == View.VISIBLE ||
                    linLayCourseNameTag != null && linLayCourseNameTag.getVisibility() == View.VISIBLE) {

                linLayFilterChipsContainer.setVisibility(View.VISIBLE);

            if (previousExamWrapperList != null && previousExamWrapperList.size() > 0) {

                // Each non-empty value adds one " AND column =? " clause and one argument in the
                // same order, so placeholders and arguments line up. Example: institute "Alpha"
                // and exam "Unit 1" give clauses on exam_institute_name and exam_name with
                // arguments [Alpha, Unit 1], and course adds nothing. The fragment starts with AND
                // and is passed as is to getFilteredPreviousExamList.
                ArrayList<String> arrayList = new ArrayList<>();
                String query = "";

                if (instituteName != null && !instituteName.isEmpty()) {
                    arrayList.add(instituteName);
                    query = query + " AND exam_institute_name =? ";
                }

                if (courseName != null && !courseName.isEmpty()) {
                    query = query + " AND exam_course_name =? ";
                    arrayList.add(courseName);
                }

                if (examName != null && !examName.isEmpty()) {
                    query = query + " AND exam_name =? ";
                    arrayList.add(examName);
                }

                List<PreviousExamWrapper> filteredPreviousExamList = null;
                // When every value is empty no query is made and the result stays null, which
                // leads to the empty-state branch below.
                if (!arrayList.isEmpty() && !query.isEmpty()) {
                    filteredPreviousExamList = PreviousExamDbHelper.getInstance().getFilteredPreviousExamList(query, arrayList);
                }

                // Only a non-empty match replaces the adapter's list, and previousExamWrapperList
                // is left unchanged so clearing can restore it. With results, the chips row and
                // toolbar scroll off with the list and come back on any upward scroll; with none,
                // both are pinned.
                if (filteredPreviousExamList != null && filteredPreviousExamList.size() > 0 && previousExamListAdapter != null) {
                    AppLog.i(TAG, "Previous exam Filtered List Size ---> " + filteredPreviousExamList.size());
                    previousExamListAdapter.setPreviousExamList(filteredPreviousExamList);
                    previousExamListAdapter.notifyDataSetChanged();
                    showPreviousExamListActivity(true);

                    enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    enableDisableAppBarScrolling(toolbar, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

                } else {
                    showPreviousExamListActivity(false);
                    enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
                    enableDisableAppBarScrolling(toolbar, AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
                }
            }


        } else {
            /* intialisze with default adapter data*/
            if (linLayFilterChipsContainer.isShown()) {

                linLayFilterChipsContainer.setVisibility(View.GONE);
                if (previousExamWrapperList != null && previousExamListAdapter != null){
                    showPreviousExamListActivity(true);

                    enableDisableAppBarScrolling(toolbar, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

                    previousExamListAdapter.setPreviousExamList(previousExamWrapperList);
                    previousExamListAdapter.notifyDataSetChanged();
                }

                // Resets the fields, spinners and chip rows; the container has already been set
                // GONE above.
                removeAllDataFilter();
                resetFilterOnPreviousExamList();
            }
        }
    }

    /**
     * Acts only while the chips container is visible: it clears all three filters, hides the
     * container and gives the adapter back the full stored list. The toolbar is made scrollable
     * only when there are rows to scroll; otherwise it is pinned.
     */
    private void resetFilterOnPreviousExamList() {

        if (linLayFilterChipsContainer != null && linLayFilterChipsContainer.getVisibility() == View.VISIBLE) {

            /* reset exam name, institute name, course name filter data*/
            removeAllDataFilter();

            linLayFilterChipsContainer.setVisibility(View.GONE);
            if (previousExamListAdapter != null && previousExamWrapperList != null && previousExamWrapperList.size() > 0
                    && previousExamListAdapter != null) {

                showPreviousExamListActivity(true);
                /* set previous exam list and notify the adapter*/
                previousExamListAdapter.setPreviousExamList(previousExamWrapperList);
                previousExamListAdapter.notifyDataSetChanged();

                enableDisableAppBarScrolling(toolbar, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);

            } else {
                showPreviousExamListActivity(false);
                enableDisableAppBarScrolling(toolbar, AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
                enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
            }
        }
    }

    /**
     * Order does not matter, because each remove method touches only its own field, spinner and
     * chip.
     */
    private void removeAllDataFilter() {
        removeInstituteNameFilter();
        removeExamNameFilter();
        removeCourseNameFilter();
    }


    /**
     * The cast needs the view to be a direct child of an AppBarLayout, whose children carry
     * AppBarLayout.LayoutParams; otherwise it throws ClassCastException. Setting the params back
     * makes the new flags take effect on the next layout.
     */
    private void enableDisableAppBarScrolling(View view, int flag) {

        /* set the scroll flags of the view inside Appbarlayout*/
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setScrollFlags(flag);
        view.setLayoutParams(layoutParams);
    }

    //---------------------------------------------------------------------------------------------------------
    //function    :  addCourseNameFilter
    //paramters   :  String
    //description :  to add Course Name tag in container and bind course Name filter in tag
    //----------------------------------------------------------------------------------------------------------

    public void addCourseNameFilter(String courseName){

        // TypedValue.applyDimension multiplies dp by the display density and the int cast drops
        // the fraction: at density 1.5 the 32dp height becomes 48 px and the 45dp minimum text
        // width 67 px, from 67.5. The right margin of 20 is in pixels.
        tvCourseNameTag.setText(courseName);

        linLayCourseNameTag.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32.0F,getResources().getDisplayMetrics()));
        lp.setMargins(0,0,20,0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        linLayCourseNameTag.setLayoutParams(lp);

        LinearLayout.LayoutParams lpTag = (LinearLayout.LayoutParams)tvCourseNameTag.getLayoutParams();
        lpTag.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lpTag.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvCourseNameTag.setLayoutParams(lpTag);
        tvCourseNameTag.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45.0F,getResources().getDisplayMetrics()));

        // Recomputes the container's visibility and scroll flags from all three chip rows.
        toggleHeaderVisibility();
    }

    //---------------------------------------------------------------------------------------------------------
    //function    : setupPreviousExamListFilter
    //description : reset the filter values and prepare spinners of Course name, Exam name and Institute name
    //----------------------------------------------------------------------------------------------------------

    private void setupPreviousExamListFilter() {
        // Runs on each DB rebind as well, so a rebind drops any selection made in the spinners.
        AppLog.d(TAG, "setupPreviousExamFilter");
        courseName = "";
        instituteName = "";
        examName = "";

        prepareCourseNameSpinner();
        prepareExamNameSpinner();
        prepareInstituteNameSpinner();
    }

    //----------------------------------------------------------------------------------------------------------
    //function    : prepareCourseNameSpinner
    //description : used to prepare filter spinner for Course Name
    //----------------------------------------------------------------------------------------------------------

    public void prepareCourseNameSpinner(){

        // getUniqueCourseNameList always puts All at index 0, so the array has at least one entry
        // and position 0 means no course filter.
        ArrayList<String> courseNamesList=new ArrayList<>();
        courseNamesList = getUniqueCourseNameList();

        String[] courseNamesArray = new String[courseNamesList.size()];
        for (int i = 0; i < courseNamesList.size(); i++){
            courseNamesArray[i] = courseNamesList.get(i).toString();
        }
                  /*Course name adapter*/
        final ArrayAdapter<String> courseNameAdapter = new ArrayAdapter<String>(PreviousExamActivity.this,
                R.layout.previous_exam_filter_selected_item, courseNamesArray);
        // The closed spinner uses previous_exam_filter_selected_item and its open list uses the
        // dropdown layout.
        courseNameAdapter.setDropDownViewResource(R.layout.previous_exam_filter_dropdown_item);
        spinnerCourseName.setAdapter(courseNameAdapter);

        // Only records the choice; nothing is filtered until Apply, a chip delete or Clear reads
        // the fields.
        spinnerCourseName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                /* set Course Name as "" for All item at ist position */
                if (courseNamesArray[i].equalsIgnoreCase(getString(R.string.text_all))) {
                    // Matching ignores case, so any entry equal to the All label in that sense
                    // maps to no filter.
                    courseName = "";
                } else {
                    // The stored value is the decoded display text from Html.fromHtml, and that
                    // text is what filterPreviousExamList compares with the DB column.
                    courseName = courseNamesArray[i];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //----------------------------------------------------------------------------------------------------------
    //function    : prepareInstituteNameSpinner
    //description : used to prepare filter spinner for Institute Name
    //----------------------------------------------------------------------------------------------------------

    public void prepareInstituteNameSpinner(){

        // Built the same way as the course spinner, over institute names.
        ArrayList<String> instituteNamesList = new ArrayList<>();
        instituteNamesList = getUniqueInstituteNameList();

        String[] instituteNamesArray = new String[instituteNamesList.size()];
        for (int i = 0; i < instituteNamesList.size(); i++){
            instituteNamesArray[i] = instituteNamesList.get(i).toString();
        }
                  /*Institute name adapter*/
        final ArrayAdapter<String> instituteNameAdapter = new ArrayAdapter<String>(PreviousExamActivity.this,
                R.layout.previous_exam_filter_selected_item, instituteNamesArray);
        instituteNameAdapter.setDropDownViewResource(R.layout.previous_exam_filter_dropdown_item);
        spinnerInstitute.setAdapter(instituteNameAdapter);

        spinnerInstitute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                /* set Institute Name as "" for All item at ist position */
                if (instituteNamesArray[i].equalsIgnoreCase(getString(R.string.text_all))) {
                    instituteName = "";
                } else {
                    instituteName = instituteNamesArray[i];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //----------------------------------------------------------------------------------------------------------
    //function    : prepareExamNameSpinner
    //description : used to prepare filter spinner for Exam Name
    //----------------------------------------------------------------------------------------------------------

    public void prepareExamNameSpinner(){

        // Built the same way as the course spinner, over exam names.
        ArrayList<String> examNamesList = new ArrayList<>();
        examNamesList = getUniqueExamNameList();

        String[] examNamesArray = new String[examNamesList.size()];
        for (int i = 0; i < examNamesList.size(); i++){
            examNamesArray[i] = examNamesList.get(i).toString();
        }
                  /*Exam name adapter*/
        final ArrayAdapter<String> examNameAdapter  = new ArrayAdapter<String>(PreviousExamActivity.this,
                R.layout.previous_exam_filter_selected_item, examNamesArray);
        examNameAdapter.setDropDownViewResource(R.layout.previous_exam_filter_dropdown_item);
        spinnerExamName.setAdapter(examNameAdapter);

        spinnerExamName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                /* set Exam Name as "" for All item at ist position */
                if (examNamesArray[i].equalsIgnoreCase(getString(R.string.text_all))) {
                    examName = "";
                } else {
                    examName = examNamesArray[i];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //----------------------------------------------------------------------------------------------------------
    //function    : getUniqueCourseNameList
    //description : used to fetch unique Course Name List from downloaded List and add all option at first index
    //----------------------------------------------------------------------------------------------------------

    public ArrayList<String> getUniqueCourseNameList() {

        // Collects each distinct non-empty course name from the stored list after decoding HTML
        // entities, so "A &amp; B" and "A & B" count as one entry shown as A & B. The emptiness
        // test runs on the raw name, and null rows or null course names are skipped.
        ArrayList<String> courseNamesList = new ArrayList<>();
        if (previousExamWrapperList != null && previousExamWrapperList.size() > 0){
            for (PreviousExamWrapper wrapper : previousExamWrapperList) {
                if (wrapper != null && wrapper.getCourseName() != null && !courseNamesList.contains(String.valueOf(Html.fromHtml(wrapper.getCourseName())))
                        && !wrapper.getCourseName().isEmpty()) {
                    courseNamesList.add(String.valueOf(Html.fromHtml(wrapper.getCourseName())));
                }
            }
        }
        // String natural order is case-sensitive, so capitals sort first: ["biology", "Physics",
        // "Maths"] becomes ["Maths", "Physics", "biology"].
        Collections.sort(courseNamesList);
        // All is added after sorting so it stays first whatever its text.
        courseNamesList.add(0, getString(R.string.text_all));

        return courseNamesList;
    }

    //----------------------------------------------------------------------------------------------------------
    //function    : getUniqueInstituteNameList
    //description : used to fetch unique Institute Name List from downloaded List and add all option at first index
    //----------------------------------------------------------------------------------------------------------

    public ArrayList<String> getUniqueInstituteNameList(){

        // Same rules as getUniqueCourseNameList, applied to institute names.
        ArrayList<String> instituteNamesList = new ArrayList<>();
        if (previousExamWrapperList != null && previousExamWrapperList.size() > 0){
            for (PreviousExamWrapper wrapper : previousExamWrapperList){
                if (wrapper != null && wrapper.getInstituteName() != null && !instituteNamesList.contains(String.valueOf(Html.fromHtml(wrapper.getInstituteName())))
                        && !wrapper.getInstituteName().isEmpty()){
                    instituteNamesList.add(String.valueOf(Html.fromHtml(wrapper.getInstituteName())));
                }
            }
        }
        Collections.sort(instituteNamesList);
        instituteNamesList.add(0, getString(R.string.text_all));

        return instituteNamesList;
    }


    //----------------------------------------------------------------------------------------------------------
    //function    : getUniqueExamNameList
    //description : used to fetch unique Exam Name List from downloaded List and add all option at first index
    //----------------------------------------------------------------------------------------------------------

    public ArrayList<String> getUniqueExamNameList(){

        // Same rules as getUniqueCourseNameList, applied to exam names.
        ArrayList<String> examNamesList = new ArrayList<>();
        if (previousExamWrapperList != null && previousExamWrapperList.size() > 0){
            for (PreviousExamWrapper wrapper : previousExamWrapperList) {
                if (wrapper != null && wrapper.getExamName() != null && !examNamesList.contains(String.valueOf(Html.fromHtml(wrapper.getExamName())))
                        && !wrapper.getExamName().isEmpty()) {
                    examNamesList.add(String.valueOf(Html.fromHtml(wrapper.getExamName())));
                }
            }
        }
        Collections.sort(examNamesList);
        examNamesList.add(0, getString(R.string.text_all));

        return examNamesList;
    }

    //---------------------------------------------------------------------------------------------------------
    //function    :  addExamNameFilter
    //paramters   :  String
    //description :  to add exam Name tag in container and bind exam Name filter in tag
    //-----------------------------------------------------------------------------------------------------------

    public void addExamNameFilter(String examName){

        // Same sizing as addCourseNameFilter, applied to the exam chip.
        tvExamNameTag.setText(examName);

        linLayExamNameTag.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32.0F,getResources().getDisplayMetrics()));
        lp.setMargins(0,0,20,0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        linLayExamNameTag.setLayoutParams(lp);

        LinearLayout.LayoutParams lpTag = (LinearLayout.LayoutParams)tvExamNameTag.getLayoutParams();
        lpTag.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lpTag.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvExamNameTag.setLayoutParams(lpTag);
        tvExamNameTag.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45.0F,getResources().getDisplayMetrics()));

        toggleHeaderVisibility();
    }

    //---------------------------------------------------------------------------------------------------------
    //function    :  addInstituteNameFilter
    //paramters   :  String
    //description :  to add  Institute Name tag in container and bind Institute name filter in tag and change header
    //--------------------------------------------------------------------------------------------------------

    public void addInstituteNameFilter(String instituteName){

        // Same sizing as addCourseNameFilter, applied to the institute chip.
        tvInstituteNameTag.setText(instituteName);

        linLayInstitueNameTag.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32.0F,getResources().getDisplayMetrics()));
        lp.setMargins(0,0,20,0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        linLayInstitueNameTag.setLayoutParams(lp);

        LinearLayout.LayoutParams lpTag = (LinearLayout.LayoutParams)tvInstituteNameTag.getLayoutParams();
        lpTag.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lpTag.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvInstituteNameTag.setLayoutParams(lpTag);
        tvInstituteNameTag.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45.0F,getResources().getDisplayMetrics()));

        toggleHeaderVisibility();

    }

    //--------------------------------------------------------------------------------------------------------
    //function    : toggleHeaderVisibility
    //description : manage the visibility of Chip header row on the basis of visibility of tags in container
    //---------------------------------------------------------------------------------------------------------

    private void toggleHeaderVisibility() {

        /* Change header details name & state after change in data feed adapter*/
        if (linLayCourseNameTag != null && linLayCourseNameTag.getVisibility() == View.VISIBLE ||
                linLayExamNameTag != null && linLayExamNameTag.getVisibility() == View.VISIBLE ||
                    linLayInstitueNameTag != null && linLayInstitueNameTag.getVisibility() == View.VISIBLE) {

                // The container is shown when at least one chip row is VISIBLE and then scrolls
                // off with the list; when none is, it is hidden and pinned.
                linLayFilterChipsContainer.setVisibility(View.VISIBLE);
                isShowingFilteredList = true;

                enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        } else {

            linLayFilterChipsContainer.setVisibility(View.GONE);
            enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
            isShowingFilteredList = false;
        }
    }

    //--------------------------------------------------------------------------------------------------------
    //function    : onClick
    //description : identify the click event on views
    //-------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {

        // Deleting a chip clears that one filter, then applyFilterOnPreviousExamList rebuilds the
        // chips and the query from the fields still set, and toggleHeaderVisibility settles the
        // container from the chip rows that remain.
        switch (v.getId()) {

            case R.id.ibCourseNameDeleteTag:
                /* remove selected filter option from chip container */
                AppLog.d(TAG, "Remove course name tag");
                removeCourseNameFilter();
                // Because the spinners write the fields on selection, this also applies any drawer
                // choice that was not yet applied.
                applyFilterOnPreviousExamList();
                toggleHeaderVisibility();

                break;

            case R.id.ibExamNameDeleteTag:

                AppLog.d(TAG, "Remove exam name tag");
                removeExamNameFilter();
                applyFilterOnPreviousExamList();
                toggleHeaderVisibility();


                break;

            case R.id.ibInstituteNameDeleteTag:

                AppLog.d(TAG, "Remove institute name tag");
                removeInstituteNameFilter();
                applyFilterOnPreviousExamList();
                toggleHeaderVisibility();

                break;

            case R.id.ibDrawerCross:

                // Closes the drawer without applying; spinner choices stay in the fields and take
                // effect on the next Apply or chip delete.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);

                break;

            default:
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {

        // Apply closes the drawer first and then filters; Clear leaves the drawer open.
        switch (rippleView.getId()) {

            case R.id.apply_filter:

                mDrawerLayout.closeDrawer(Gravity.RIGHT);

                applyFilterOnPreviousExamList();

                break;

            case R.id.clear_filter:

                /* remove selected filter option from chip container */
                removeAllDataFilter();
                // removeAllDataFilter hides every chip row but not the container, so the reset
                // still finds it VISIBLE and restores the full list; with no filter active, the
                // container is GONE and only the spinners and fields are reset.
                resetFilterOnPreviousExamList();
                break;

        }
    }

    /**
     * Message.what values: 1 when every image step finished, -1 for session expiry or for an exam
     * with no result sections.
     */
    private static final int MSG_EXAM_DOWNLOADING_FINISHED = 1;
    private static final int MSG_EXAM_DOWNLOADING_FAILED = -1;
    /**
     * Set in onCreateOptionsMenu each time the menu is built.
     */
    private MenuItem filterMenuItem;
    private AppCompatTextView tvFilterText;

   /**
    * Run by the handler after each message it handles: quits the PreViousExam looper and clears
    * its instance through HandlerThreadLooper, drops queued entries whose token is this activity,
    * and hides the dialog opened by initiateDownloadingMediaFiles.
    */
   private void executeAtOnDestroy() {
       AppLog.i(TAG,"executeAtOnDestroy");
       HandlerThreadLooper.getInstance("PreViousExam").quitLooper();
       HandlerThreadLooper.getInstance("PreViousExam").setLooperInstanceToNull();
        /* to destroy the thread associated with it*/
       if (handler != null){
           // removeCallbacksAndMessages removes only callbacks and messages whose obj is this
           // activity.
           handler.removeCallbacksAndMessages(this);
       }

       dismissProgressDialog();
    }

    private HandlerThreadLooper handlerThreadLooper;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread creating
     * the activity, the main thread; messages sent from the download thread are therefore handled
     * where UI calls are allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // FINISHED opens the review for selectedPreviousExam, the row tapped last.
            if (msg.what == MSG_EXAM_DOWNLOADING_FINISHED) {
                startExamReviewActivity(selectedPreviousExam);
            } else if (msg.obj != null && msg.obj.toString().equalsIgnoreCase("Session Expired, Please login again!")){
                Toast.makeText(PreviousExamActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                AppUtil.callLoginActivity(PreviousExamActivity.this);
            } else if (msg.obj != null && ((int)msg.obj == 0)) {
                Toast.makeText(PreviousExamActivity.this,"There is no question in this test", Toast.LENGTH_LONG).show();
            }

            /* this will also remove the HandlerThread and its instance if running with same name*/
            executeAtOnDestroy();
        }
    };

    /**
     * Fetches the looper registered under "PreViousExam" and starts it only when its thread is not
     * alive, so a second tap during a download does not start it twice.
     */
    private void startHandlerLooper() {
        handlerThreadLooper = HandlerThreadLooper.getInstance("PreViousExam");
        if (!handlerThreadLooper.isAlive()) {
            handlerThreadLooper.start();
        }
    }

    /**
     * Shows the wait dialog, makes sure the looper is running, then passes a Message whose obj is
     * a Runnable that calls downloadQuestionAttachments; the dialog stays up until
     * executeAtOnDestroy dismisses it after the handler's reply.
     */
    private void initiateDownloadingMediaFiles(final PreviousExamWrapper previousExamWrapper) {
        showProgressDialog("Please wait..");
        startHandlerLooper();

        Message message = new Message();
        message.obj = new Runnable() {
            @Override
            public void run() {
                downloadQuestionAnswerAttachments(previousExamWrapper);
            }
        };

        // startHandlerLooper must run first because it assigns handlerThreadLooper.
        handlerThreadLooper.passMessageToHandler(message);
    }

    /**
     * Reads the stored result sections for the exam and institute and, for each question,
     * downloads up to twelve images in a fixed order: question English and Hindi, then English
     * options A to E, then Hindi options A to E. A session-expired reply sends one message and
     * returns at once, so no FINISHED message follows; with no sections a FAILED message carrying
     * 0 is sent.
     */
    private void downloadQuestionAnswerAttachments(PreviousExamWrapper previousExamWrapper) {
        ArrayList<SectionViewWrapper> resultList = ExamResultDbHelper.getInstance().getResultList(previousExamWrapper.getExamId(),
                previousExamWrapper.getInstituteId());
        if (resultList != null && resultList.size() > 0) {
            for (SectionViewWrapper sectionViewWrapper : resultList) {
                if (sectionViewWrapper != null && sectionViewWrapper.getQuestionsViewList() != null &&
                        sectionViewWrapper.getQuestionsViewList().size() > 0) {

                    for (QuestionViewWrapper questionWrapper : sectionViewWrapper.getQuestionsViewList()){

                        // Per-image steps, repeated for each field below: download, turn each
                        // "%20" in the returned path into a space, stop on the session-expired
                        // text, then move the file if it lies under ExamApplication.defaultPath,
                        // has "Images" in its path and exists.
                        if (questionWrapper.getQuestionEnImage() != null && !TextUtils.isEmpty(questionWrapper.getQuestionEnImage())) {

                            //Download En Image
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getQuestionEnImage().toString());
                            // A null download result becomes "", which skips both the session
                            // check and the move.
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                // The returned string is compared with the session-expired text;
                                // on a match nothing further is downloaded for this exam.
                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            // Only files saved under ExamApplication.defaultPath in an Images
                            // folder are moved; other returned strings are left alone.
                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {
                                    // Only the English question image records its file name on the
                                    // wrapper, and it records the name as downloaded, before the
                                    // question id is added.
                                    questionWrapper.setFileName(fileToCopy.getName());

                                    // renameTo moves the file into Attachment/Images/Download
                                    // under defaultPath with the name from getNameOfImageToSave;
                                    // for question 57 a downloaded "fig.png" becomes "fig_57.png".
                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }
                            }
                        }

                        if (questionWrapper.getQuestionHiImage() != null && !TextUtils.isEmpty(questionWrapper.getQuestionHiImage())) {
                            //Download Hi Image
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getQuestionHiImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }
                            }
                        }

                        // Option images follow the same steps as the question images; only the
                        // getter differs.
                        if (questionWrapper.getOptionEnAImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionEnAImage())) {
                            //Download A Image
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionEnAImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }
                            }
                        }

                        //Download B Image

                        if (questionWrapper.getOptionEnBImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionEnBImage())) {

                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionEnBImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }
                            }
                        }


                        //Download C Image
                        if (questionWrapper.getOptionEnCImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionEnCImage())) {
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionEnCImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {
                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }
                            }
                        }


                        //Download D Image
                        if (questionWrapper.getOptionEnDImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionEnDImage())) {
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionEnDImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;
                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }
                        }

                        //Download A Image again
                        if (questionWrapper.getOptionEnEImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionEnEImage())) {
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionEnEImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }
                        }

                        //Download Hindi A Big
                        if (questionWrapper.getOptionHiAImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionHiAImage())) {
                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionHiAImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }
                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }
                        }

                        //Download Hindi B Big
                        if (questionWrapper.getOptionHiBImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionHiBImage())) {

                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionHiBImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }
                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }

                        }

                        //Download Hi C Big
                        if (questionWrapper.getOptionHiCImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionHiCImage())) {

                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionHiCImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }

                        }

                        //Download Hi Big D
                        if (questionWrapper.getOptionHiDImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionHiDImage())) {

                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionHiDImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }

                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }

                        }

                        //Download Hi Big E
                        if (questionWrapper.getOptionHiEImage() != null && !TextUtils.isEmpty(questionWrapper.getOptionHiEImage())) {

                            String downloadedPath = "";
                            downloadedPath = downloadQuestionAttachment(questionWrapper.getOptionHiEImage().toString());
                            downloadedPath = (downloadedPath != null) ? downloadedPath.replaceAll("%20", " ") : "";

                            if (!TextUtils.isEmpty(downloadedPath)) {

                                if (checkSessionExpire(downloadedPath)){

                                    Message message1 = prepareMessageForSessionExpire();
                                    handler.sendMessage(message1);
                                    return;

                                }
                            }
                            if (!downloadedPath.isEmpty() && downloadedPath.contains(ExamApplication.defaultPath)){
                                String rootFolderPath = ExamApplication.defaultPath
                                        + File.separator + "Attachment";
                                File fileToCopy = new File(downloadedPath);
                                if (downloadedPath.contains("Images") && fileToCopy.exists()) {

                                    fileToCopy.renameTo(new File(rootFolderPath
                                            + File.separator + "Images" + File.separator + "Download",
                                            getNameOfImageToSave(fileToCopy.getName(), questionWrapper.getId())));
                                }

                            }

                        }

                    }
                }
            }

            // Sent only when the loops finish without a session-expired stop; the handler then
            // opens the review.
            Message message = new Message();
            message.what = MSG_EXAM_DOWNLOADING_FINISHED;
            handler.sendMessage(message);

        }else{

            // A null or empty result list is reported as FAILED with obj 0, which the handler
            // shows as a no-question toast.
            Message message = new Message();
            message.what = MSG_EXAM_DOWNLOADING_FAILED;
            message.obj = 0;// to identify no question case while download attachments
            handler.sendMessage(message);

        }

    }

    /**
     * Decodes HTML entities, then puts "_" and the question id before the last dot: "a.b.png" with
     * id 12 gives "a.b_12.png". The name must contain a dot; with none, lastIndexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String getNameOfImageToSave(String fileName, int questionId) {
        String decodedUrl = Html.fromHtml(fileName).toString();
        AppLog.d(TAG, "getNameOfImageToSave-->" +
                decodedUrl.substring(0, decodedUrl.lastIndexOf(".")) + "_" +
                questionId + "." + decodedUrl.substring(decodedUrl.lastIndexOf(".") + 1, decodedUrl.length()));
        String imageName = decodedUrl.substring(0, decodedUrl.lastIndexOf(".")) + "_" +
                questionId + "." + decodedUrl.substring(decodedUrl.lastIndexOf(".") + 1, decodedUrl.length());
        return imageName;
    }

    /**
     * Matches ignoring case, like the other session checks in this activity.
     */
    private boolean checkSessionExpire(String downloadedPath) {

        return downloadedPath.equalsIgnoreCase("Session Expired, Please login again!");

    }

    /**
     * FAILED with the session text as obj, which the handler turns into a toast and a call to
     * AppUtil.callLoginActivity.
     */
    private Message prepareMessageForSessionExpire(){

        Message message = new Message();
        message.what = MSG_EXAM_DOWNLOADING_FAILED;
        message.obj = "Session Expired, Please login again!";

        return message;
    }

    /**
     * Logs the url and returns downloadFile's result unchanged.
     */
    private String downloadQuestionAttachment(String imageUrl) {
        AppLog.i(TAG,"downloadQuestionAttachment url--->"+imageUrl);
        String filePath = downloadFile(imageUrl);
        return filePath;
    }

    /**
     * An empty url returns "" without a request, which the callers treat as nothing downloaded.
     * Entities such as "&amp;" are decoded before the url is passed on.
     */
    private String downloadFile(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String fileToDownload = Html.fromHtml(imageUrl).toString();
            AppLog.i(TAG,"downloadFile filePath "+fileToDownload);
            return RequestHandler.getInstance().downloadFileToSDCard(fileToDownload);
        }
        return "";
    }

    private Dialog alertDialogForgetPwd;
    private Dialog alertDialogForErrorMessage;
    /**
     * device_size is read as a numeric string resource: 600 selects the MaterialDialogSheet style
     * with the default cancelable setting, and any other value gives a plain dialog that Back
     * cannot close. parseInt throws NumberFormatException if the resource is not a number.
     */
    public void showDialogForDeviceMissMatchMessage(String message){

        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        }
        else{
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        // Inflated with a null parent because the dialog has no parent view yet; the root's layout
        // params from the XML are therefore not applied.
        View view = getLayoutInflater().inflate(R.layout.layout_error_message, null);

        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());

        RippleView rvOk = (RippleView) view.findViewById(R.id.rvOk);

        // OK dismisses the dialog and starts NewLoginActivity with a bundle holding
        // noAutoLogin=true under the key noAutoLoginBundle; this activity itself is not finished.
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();

                Intent loginIntent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                loginIntent.putExtra("noAutoLoginBundle", bundle);
                startActivity(loginIntent);
            }
        });

        // requestFeature has to come before setContentView, or Android rejects it; the transparent
        // background removes the window's default one so only the inflated layout shows.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(view);
        alertDialogForErrorMessage.show();
        // Sizing comes after show so the attributes apply to the window now on screen.
        resizeDialogMessage();

    }

    /**
     * Sets the dialog width as a share of the screen width: in landscape 55% for device_size 600
     * and 65% otherwise, in portrait 75% and 90%. Example: a portrait screen 1080 px wide with
     * another device_size gives (int)(1080 * 0.9) = 972 px, and a landscape 1920 px screen with
     * 600 gives 1056 px. The height wraps the content.
     */
    private void resizeDialogMessage(){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(getApplicationContext().WINDOW_SERVICE);
        // The display metrics give the screen width in pixels that the shares below are taken
        // from.
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings; only width and
        // height are overwritten.
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displaymetrics.widthPixels * 0.55F);
            }else{
                layoutParams.width = (int) (displaymetrics.widthPixels * 0.65F);
            }

        } else {

            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displaymetrics.widthPixels * 0.75F);
            }else{
                layoutParams.width = (int) (displaymetrics.widthPixels * 0.9F);
            }
        }

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(layoutParams);
    }
}
