/*
 * Shows the server's list of video lectures in a single-column list, lets the user narrow it by
 * super course and subject from a right-side drawer, and sorts it by name or date from a popup.
 * onCreate builds the toolbar, views and filter chips, then downloads the unfiltered list, which
 * is kept in allVideosWrapperList. The spinners only record a chosen name and id; applying the
 * filter turns those into chips and refetches the list with the ids, while removing every chip or
 * clearing the filter restores the kept full list. Tapping a video opens PlayYoutubeActivity and
 * closes this screen. Server replies reporting a second logged-in device or an expired session
 * send the user to a login screen.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.VideosListAdapter;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Subject;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SuperCourse;
import com.dalderio.inc.exammerapp_azadp3.wrapper.VideosWrapper;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class VideoLectureActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, RippleView.OnRippleCompleteListener {

    private String TAG = VideoLectureActivity.class.getSimpleName();
    /**
     * The list now on screen, which the adapter shares by reference, so the sort reorders it in
     * place; allVideosWrapperList keeps the last unfiltered download so that clearing the filters
     * needs no new request.
     */
    private List<VideosWrapper> videosWrapperList;
    private List<VideosWrapper> allVideosWrapperList;
    private Toolbar toolbar;
    private GridLayoutManager mGridLayoutManager;
    private VideosListAdapter videosListAdapter;
    public static final int START_FROM_TEST_LIST = 1;
    private RecyclerView test_recycler_view;
    private LinearLayout linlayNoTestFound;
    private MenuItem action_filter;
    private MenuItem action_sync;
    private AppCompatTextView tvSortBy;
    PopupWindow mypopupWindow;
    LinearLayout lnySortByName;
    LinearLayout lnySortByDate;
    private AppCompatImageView ivSort;
    private AppCompatTextView tvSortByName, tvSortByDate;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * isShowingFilteredList is set by toggleHeaderVisibility and is true while either filter chip
     * is visible.
     */
    private boolean isShowingSearchedList = false;
    private ProgressDialog progressDialog;
    private boolean isShowingFilteredList = false;
    public DrawerLayout mDrawerLayout;
    private List<Subject> subjectList;
    private List<SuperCourse> superCourseList;
    /**
     * Ids of the spinner choices, passed to the video request; 0 stands for the All entry.
     */
    private Integer superCourseId, subjectId;
    /**
     * Names of the spinner choices; an empty string means no filter on that field, and a non-blank
     * name is what turns into a chip.
     */
    private String superCourseName, subject;
    private AppCompatSpinner spinnerSuperCourse, spinnerSubject;
    private LinearLayout linLayFilterChipsContainer;
    private AppCompatTextView tvFilterText;
    public DrawerLayout drawer_layout;
    public ActionBarDrawerToggle mDrawerToggle;

    private AppCompatImageButton ibSuperCourseDeleteTag;
    private AppCompatImageButton ibSubjectDeleteTag;
    private LinearLayout linLaySuperCourseTag;
    private AppCompatTextView tvSuperCourseTag;
    private LinearLayout linLaySubjectTag;
    private AppCompatTextView tvSubjectTag;
    private String searchedText;
    private MenuItem searchMenuItem;
    private Dialog alertDialogForErrorMessage;
    private Dialog alertDialogForgetPwd;
    /**
     * The requests are kept so that a new request can cancel the one still running and the
     * callbacks can check whether the held call was cancelled.
     */
    private Call<ResponseBody> callForFetchSubjectList, callForFetchVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Order matters: initView fills the spinners and wires the drawer, initChipSet finds the
        // chip views that the filter handlers later change, and only then is the full list (no
        // filter, ids 0) requested.
        setupToolbar();
        initView();
        initChipSet();
        downloadVideosList(false, 0, 0);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_default_color));
        // The navigation icon looks like a drawer icon, but tapping it finishes this screen; the
        // filter drawer is opened from the menu instead.
        toolbar.setNavigationIcon(R.drawable.ic_side_drawer_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showHomeScreen() {
        // Starts HomeActivity on top of this screen without finishing it.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    private void initView() {
        drawer_layout = findViewById(R.id.drawer_layout);
        // Both drawer fields point to the same DrawerLayout.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        videosWrapperList = new ArrayList<>();
        test_recycler_view = findViewById(R.id.test_recycler_view);
        linlayNoTestFound = findViewById(R.id.linlayNoTestFound);
        tvSortBy = findViewById(R.id.tvSortBy);
        // A span count of 1 gives a single-column grid, the same as a vertical list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);
        ivSort = findViewById(R.id.ivSort);
        // The sort popup is inflated once and reused; its two rows call this activity's onClick.
        View sortByView = getLayoutInflater().inflate(R.layout.layout_sort_by, null);
        mypopupWindow = new PopupWindow(sortByView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        lnySortByName = sortByView.findViewById(R.id.lnySortByName);
        lnySortByDate = sortByView.findViewById(R.id.lnySortByDate);
        lnySortByName.setOnClickListener(this);
        lnySortByDate.setOnClickListener(this);

        tvSortBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The showAsDropDown overload that takes a gravity exists from API 19; with RIGHT
                // it lines up the popup's right edge with the anchor, and older devices fall back
                // to the left-aligned form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mypopupWindow.showAsDropDown(view, 0, 0, Gravity.RIGHT);
                } else {
                    mypopupWindow.showAsDropDown(view, 0, 0);
                }
            }
        });

        setUpDrawerToggle();

        // The drawer's spinners must be found here before setupVideoLectureListFilter puts
        // adapters on them.
        initVideoListFilterDrawerView();
        setupVideoLectureListFilter();
    }


    /**
     * Clears both name filters (empty means none) and fills the course spinner from the super
     * courses held by DataHandler, then again from the server's list, which DataHandler keeps.
     */
    private void setupVideoLectureListFilter() {
        AppLog.d(TAG, "setupVideoLectureListFilter");
        superCourseName = "";
        subject = "";
        superCourseList = DataHandler.getInstance().getSuperCourseList();

        prepareSuperCourseNameSpinner();
        // The cached list and spinner stay as they are unless the reply is a List, so a failed
        // request leaves the DataHandler courses in use.
        WebServiceCalls.getInstance().fetchSuperCourseList((result, code, message) -> {
            if (result instanceof List) {
                DataHandler.getInstance().setSuperCourseList(superCourseList = (List<SuperCourse>) result);
                prepareSuperCourseNameSpinner();
            }
        });

    }

    // spinner for select course name
    private void prepareSuperCourseNameSpinner() {
        // Names and ids are built by the same filter over superCourseList, so index i of both
        // refers to the same course; the empty lists made first are replaced at once.
        ArrayList<String> superCourseNameList = new ArrayList<>();
        superCourseNameList = getUniqueSuperCourseNameList();

        ArrayList<Integer> superCourseIdList = new ArrayList<>();
        superCourseIdList = getUniqueSuperCourseIdList();

        // Copied into final arrays so that the listener below can read them; each rebuild installs
        // a new listener tied to its own arrays.
        final String[] superCourseNameArray = new String[superCourseNameList.size()];
        for (int i = 0; i < superCourseNameList.size(); i++) {
            superCourseNameArray[i] = superCourseNameList.get(i).toString();

        }

        final Integer[] superCourseIdArray = new Integer[superCourseIdList.size()];
        for (int i = 0; i < superCourseIdList.size(); i++) {
            superCourseIdArray[i] = superCourseIdList.get(i);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.previous_exam_filter_selected_item,
                superCourseNameArray);
        adapter.setDropDownViewResource(R.layout.previous_exam_filter_dropdown_item);
        spinnerSuperCourse.setAdapter(adapter);
        spinnerSuperCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "id-->" + id);
                // Position 0 always holds the All text; choosing it clears the name and sets id 0
                // without requesting subjects.
                if (superCourseNameArray[position].equalsIgnoreCase(getString(R.string.text_all))) {
                    superCourseName = "";
                    superCourseId = 0;

                } else {
                    // Example: names [All, Physics, Chemistry] with ids [0, 12, 15]; position 2
                    // stores Chemistry and 15, then asks for that course's subjects. The video
                    // list itself is not refetched until the filter is applied.
                    superCourseName = superCourseNameArray[position];
                    superCourseId = superCourseIdArray[position];
                    Log.d(TAG, "superCourseId-->" + String.valueOf(superCourseId));
                    downloadSubjectList(superCourseId);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // spinner for select subject name come from api
    private void prepareSubjectSpinner() {
        // Built like the course spinner, from subjectList, which is set once a subject request for
        // a chosen course returns.
        ArrayList<String> subjectNameList = new ArrayList<>();
        subjectNameList = getUniqueSubjectNameList();

        ArrayList<Integer> subjectIdList = new ArrayList<>();
        subjectIdList = getUniqueSubjectIdList();

        final String[] subjectNameArray = new String[subjectNameList.size()];
        for (int i = 0; i < subjectNameList.size(); i++) {
            subjectNameArray[i] = subjectNameList.get(i).toString();

        }

        final Integer[] subjectIdArray = new Integer[subjectIdList.size()];
        for (int i = 0; i < subjectIdList.size(); i++) {
            subjectIdArray[i] = subjectIdList.get(i);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.previous_exam_filter_selected_item,
                subjectNameArray);
        adapter.setDropDownViewResource(R.layout.previous_exam_filter_dropdown_item);
        spinnerSubject.setAdapter(adapter);
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The All entry clears the subject name and sets id 0; any other entry stores its
                // name and the id at the same index.
                if (subjectNameArray[position].equalsIgnoreCase(getString(R.string.text_all))) {
                    subject = "";
                    subjectId = 0;

                } else {
                    subject = subjectNameArray[position];
                    subjectId = subjectIdArray[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Skips null courses and null or empty names, turns HTML entities into text with
     * Html.fromHtml, drops names already added after that decoding, then puts the All text at
     * index 0. For example, the names Maths, Maths and an empty one give [All, Maths]; a null or
     * empty course list gives just [All].
     */
    public ArrayList<String> getUniqueSuperCourseNameList() {

        ArrayList<String> superCourseNameList = new ArrayList<>();
        if (superCourseList != null && superCourseList.size() > 0) {
            for (SuperCourse superCourse : superCourseList) {
                if (superCourse != null && superCourse.getName() != null) {
                    if ((!superCourseNameList.contains(String.valueOf(Html.fromHtml(superCourse.getName()))) && !superCourse.getName().isEmpty())) {
                        superCourseNameList.add(String.valueOf(Html.fromHtml(superCourse.getName())));
                    }
                }
            }
        }
        superCourseNameList.add(0, getString(R.string.text_all));
        return superCourseNameList;
    }

    /**
     * Ids are taken from the same courses kept by the name list, in the same order, so position i
     * of each list refers to the same course. Index 0 is reserved for "All".
     */
    public ArrayList<Integer> getUniqueSuperCourseIdList() {

        ArrayList<Integer> superCourseIdList = new ArrayList<>();
        ArrayList<String> superCourseNameList = new ArrayList<>();
        if (superCourseList != null && superCourseList.size() > 0) {
            for (SuperCourse superCourse : superCourseList) {
                if (superCourse != null && superCourse.getName() != null) {
                    // This check must stay identical to the one in getUniqueSuperCourseNameList,
                    // or ids and names fall out of step and a selection stores the wrong id.
                    if ((!superCourseNameList.contains(String.valueOf(Html.fromHtml(superCourse.getName()))) && !superCourse.getName().isEmpty())) {
                        superCourseNameList.add(String.valueOf(Html.fromHtml(superCourse.getName())));
                        superCourseIdList.add(superCourse.getId());
                    }
                }
            }
        }
        // Inserting at index 0 shifts every id up by one, matching the All entry that the name
        // list inserts.
        superCourseIdList.add(0, 0);
        return superCourseIdList;
    }

    /**
     * As with course ids, the ids follow the subjects kept by the name list, in the same order,
     * and index 0 is reserved for "All".
     */
    public ArrayList<Integer> getUniqueSubjectIdList() {

        ArrayList<Integer> subjectIdList = new ArrayList<>();
        ArrayList<String> subjectNameList = new ArrayList<>();
        if (subjectList != null && subjectList.size() > 0) {
            for (Subject subject : subjectList) {
                if (subject != null && subject.getName() != null) {
                    // Same rule as for courses: this check must match getUniqueSubjectNameList so
                    // the positions line up.
                    if ((!subjectNameList.contains(String.valueOf(Html.fromHtml(subject.getName()))) && !subject.getName().isEmpty())) {
                        subjectNameList.add(String.valueOf(Html.fromHtml(subject.getName())));
                        subjectIdList.add(subject.getId());
                    }
                }
            }
        }
        subjectIdList.add(0, 0);
        return subjectIdList;
    }

    /**
     * Same filtering as the course names: no null or empty names, HTML decoded, duplicates
     * dropped, All at index 0.
     */
    public ArrayList<String> getUniqueSubjectNameList() {

        ArrayList<String> subjectNameList = new ArrayList<>();
        if (subjectList != null && subjectList.size() > 0) {
            for (Subject subject : subjectList) {
                if (subject != null && subject.getName() != null) {
                    if ((!subjectNameList.contains(String.valueOf(Html.fromHtml(subject.getName()))) && !subject.getName().isEmpty())) {
                        subjectNameList.add(String.valueOf(Html.fromHtml(subject.getName())));
                    }
                }
            }
        }
        subjectNameList.add(0, getString(R.string.text_all));

        return subjectNameList;
    }

    private void setUpDrawerToggle() {

        // Each time the drawer settles open or closed, invalidateOptionsMenu makes the menu be
        // built again through onCreateOptionsMenu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * Exactly one of the list and the empty-state layout is visible after this call.
     */
    private void showVideosListActivity(boolean isListAvailable) {
        if (isListAvailable) {
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);
        } else {
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * The cross button is handled in onClick, while apply and clear are handled in onComplete once
     * their ripple has finished.
     */
    private void initVideoListFilterDrawerView() {
        spinnerSuperCourse = findViewById(R.id.spinnerSuperCourse);
        spinnerSubject = findViewById(R.id.spinnerSubject);
        AppCompatImageButton ibCross = findViewById(R.id.ibDrawerCross);
        RippleView applyFilter = findViewById(R.id.apply_filter);
        RippleView clearFilter = findViewById(R.id.clear_filter);
        ibCross.setOnClickListener(this);
        applyFilter.setOnRippleCompleteListener(this);
        clearFilter.setOnRippleCompleteListener(this);
    }

    /**
     * With isFilterData false and ids 0 this fetches the full list; with true it fetches the list
     * for the chosen course and subject ids.
     */
    private void downloadVideosList(boolean isFilterData, int superCourseId, int subjectId) {
        if (AppUtil.isNetworkAvailable(this)) {
            // A request still running is cancelled before the field is overwritten by the new one.
            if (callForFetchVideoList != null) {
                callForFetchVideoList.cancel();
            }
            // showProgressDialog only creates a dialog when none is held, so overlapping requests
            // share one dialog.
            showProgressDialog("please wait");
            callForFetchVideoList = WebServiceCalls.getInstance().fetchVideosList(isFilterData, superCourseId, subjectId, new Callback() {
                @Override
                public void onResult(Object result, int resultCode, String remarks) {
                    // The dialog is closed before any other check, so it goes away even when the
                    // reply is then ignored.
                    dismissProgressDialog();
                    // The field holds the most recent request by the time any reply arrives, so
                    // this checks that call's cancelled state.
                    if (callForFetchVideoList != null && callForFetchVideoList.isCanceled()) {
                        return;

                    } else {
                        AppLog.d(TAG, "Set Videos List After Download");
                        if (result != null) {
                            // The server reports a second logged-in device and an expired session
                            // as plain text results, so these replies are told apart by comparing
                            // the text, ignoring case.
                            if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");

                            } else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                // An expired session sends the user to the login screen and shows
                                // the message as a toast.
                                AppUtil.callLoginActivity(VideoLectureActivity.this);
                                Toast.makeText(VideoLectureActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else {
                                if (result instanceof List) {
                                    List<VideosWrapper> videosWrapperListResult = (List) result;
                                    // An empty result keeps the held list, which the filters
                                    // need, but a filter that finds nothing shows the empty view.
                                    if (videosWrapperListResult != null && videosWrapperListResult.size() > 0) {
                                        videosWrapperList = videosWrapperListResult;
                                        // Only an unfiltered download replaces the kept full list,
                                        // so a filtered result never becomes what clearing the
                                        // filters restores.
                                        if (!isFilterData) {
                                            allVideosWrapperList = videosWrapperListResult;
                                        }
                                        setDataToVideosListAdapter();
                                    } else if (isFilterData) {
                                        showVideosListActivity(false);
                                    }
                                } else {
                                    // A non-null result that is neither a known message nor a List
                                    // just redraws the current list.
                                    setDataToVideosListAdapter();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Without a network any open dialog is closed and the list shown stays as it was.
            dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the subjects of one course for the subject spinner; it shows no progress dialog and
     * does nothing when offline.
     */
    private void downloadSubjectList(int superCourseId) {
        if (AppUtil.isNetworkAvailable(this)) {
            if (callForFetchSubjectList != null) {
                callForFetchSubjectList.cancel();
            }
            callForFetchSubjectList = WebServiceCalls.getInstance().fetchSubjectList(superCourseId, new Callback() {
                @Override
                public void onResult(Object result, int resultCode, String remarks) {
                    if (callForFetchSubjectList != null && callForFetchSubjectList.isCanceled()) {
                        return;

                    } else {
                        AppLog.d(TAG, "Set fetch Subject List After Download");
                        if (result != null) {
                            if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");

                            } else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(VideoLectureActivity.this);
                                Toast.makeText(VideoLectureActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else {
                                if (result instanceof List) {
                                    List<Subject> subjectListResult = (List) result;
                                    // The subjects are kept both here and in DataHandler before
                                    // the subject spinner is rebuilt from them.
                                    subjectList = subjectListResult;
                                    AppLog.d(TAG, "Subject After save in download result size : " + subjectListResult.size());
                                    DataHandler.getInstance().setSubjectList(subjectListResult);
                                    prepareSubjectSpinner();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new adapter over the held list on each call; an empty or null list shows the
     * empty-state layout instead.
     */
    private void setDataToVideosListAdapter() {
        AppLog.d(TAG, "" + videosWrapperList.size());
        if (videosWrapperList != null && videosWrapperList.size() > 0) {
            showVideosListActivity(true);
            videosListAdapter = new VideosListAdapter(VideoLectureActivity.this, videosWrapperList);
            test_recycler_view.setAdapter(videosListAdapter);
            videosListAdapter.notifyDataSetChanged();
            videosListAdapter.setItemClickListener(new VideosListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The listener reads the field when tapped, so after a sort or a filter the
                    // position maps to the list now shown.
                    if (videosWrapperList.get(position) != null && videosWrapperList.get(position).getVideoPath() != null) {
                        startVideoActivity(position);
                    }

                }
            });
        } else {
            showVideosListActivity(false);
        }
    }

    /**
     * Only a non-empty video path opens the player; the path goes under videoId, with the name and
     * isLive false, inside a Bundle stored as the videoFilePath extra. finish() removes this
     * screen from the back stack.
     */
    private void startVideoActivity(int position) {
        if (videosWrapperList.get(position).getVideoPath() != null && !videosWrapperList.get(position).getVideoPath().isEmpty()) {
            Intent intent = new Intent(VideoLectureActivity.this, PlayYoutubeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("videoId", videosWrapperList.get(position).getVideoPath());
            bundle.putString("videoName", videosWrapperList.get(position).getName());
            bundle.putBoolean("isLive", false);
            intent.putExtra("videoFilePath", bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A new dialog is made only when none is held, so a second call while one is open keeps the
     * first message. The dialog cannot be cancelled by the user, and any error while showing it is
     * printed and ignored.
     */
    private void showProgressDialog(String serverMessage) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VideoLectureActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(serverMessage);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The field is cleared only when the dialog was showing, which lets showProgressDialog create
     * a fresh one next time.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Only the filter item gets a listener, and it opens the drawer from the right.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        action_filter = menu.findItem(R.id.action_filter);
        action_filter.setOnMenuItemClickListener(handleMenuForHome);
        return true;
    }


    private MenuItem.OnMenuItemClickListener handleMenuForHome =
            new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_filter:
                            mDrawerLayout.openDrawer(Gravity.RIGHT);
                            return true;
                    }
                    return true;
                }
            };

    /**
     * PopupMenu items are not handled here; returning false leaves them to other handlers.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * The device_size string resource is parsed as a number; 600 picks the MaterialDialogSheet
     * style, while any other value uses the default dialog and makes it non-cancelable.
     */
    public void showDialogForDeviceMissMatchMessage(String deviceMismatchMessage) {
        if (Integer.parseInt(getResources().getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_error_message, null);

        TextView tvErrorMessage = alertLayout.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(deviceMismatchMessage.toString());

        RippleView rvOk = alertLayout.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();
                AppUtil.setInstancesToNull(VideoLectureActivity.this);
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });
        // A window feature must be requested before setContentView, otherwise Android throws, so
        // this step comes first.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(alertLayout);
        alertDialogForErrorMessage.show();
        resizeDialogMessage();
    }

    /**
     * Sets the dialog width as a share of the screen width: 55% in landscape and 75% in portrait
     * on device_size 600, otherwise 65% and 90%. For example, a 2000-pixel-wide landscape screen
     * with device_size 600 gets a 1100-pixel dialog; the height follows the content.
     */
    private void resizeDialogMessage() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getResources().getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.55f);
            } else {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getResources().getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.75f);
            } else {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.9f);
            }
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ibDrawerCross:
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;

            // Removing a chip clears that one filter, then applyFilterOnVideoList refetches for
            // the filter that is left or, with no chip left, restores the full list, and the
            // header is updated afterwards.
            case R.id.ibSuperCourseDeleteTag:
                AppLog.d(TAG, "Remove course name tag");
                removeCourseNameFilter();
                applyFilterOnVideoList();
                toggleHeaderVisibility();
                break;

            case R.id.ibSubjectDeleteTag:
                AppLog.d(TAG, "Remove subject name tag");
                removeSubjectFilter();
                applyFilterOnVideoList();
                toggleHeaderVisibility();
                break;

            case R.id.lnySortByName:
            case R.id.lnySortByDate:
                // Names sort A to Z and dates newest first. The held list, which the adapter shares,
                // is reordered in place.
                mypopupWindow.dismiss();
                Collections.sort(videosWrapperList, view.getId() == R.id.lnySortByName
                        ? (Comparator<VideosWrapper>) (first, second) -> first.getName().compareToIgnoreCase(second.getName())
                        : (first, second) -> Long.compare(second.getCreatedDate(), first.getCreatedDate()));
                if (videosListAdapter != null) {
                    videosListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            // Apply closes the drawer first, then turns the spinner choices into chips and
            // refetches.
            case R.id.apply_filter:

                mDrawerLayout.closeDrawer(Gravity.RIGHT);

                applyFilterOnVideoList();

                break;

            case R.id.clear_filter:
                // Clear resets both spinners and chips, then restores the full list; it does not
                // close the drawer. removeAllDataFilter leaves the chip container visible, which
                // resetFilterOnVideoList needs in order to act.
                removeAllDataFilter();
                resetFilterOnVideoList();
                break;
        }
    }

    /**
     * Shows the course chip with the given name, 32 dp high with a 20-pixel right margin
     * (setMargins takes pixels) and a 45 dp minimum text width; at density 2 that is 64 pixels
     * high and 90 pixels wide at least. The header is then updated to match.
     */
    public void addCourseNameFilter(String courseName) {
        tvSuperCourseTag.setText(courseName);
        linLaySuperCourseTag.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
        params.setMargins(0, 0, 20, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        linLaySuperCourseTag.setLayoutParams(params);

        LinearLayout.LayoutParams paramsTvcome = (LinearLayout.LayoutParams) tvSuperCourseTag.getLayoutParams();
        paramsTvcome.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramsTvcome.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvSuperCourseTag.setLayoutParams(paramsTvcome);
        tvSuperCourseTag.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
        toggleHeaderVisibility();
    }

    /**
     * The same chip layout as the course chip, for the chosen subject.
     */
    public void addSubjectFilter(String subjectName) {
        tvSubjectTag.setText(subjectName);
        linLaySubjectTag.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
        params.setMargins(0, 0, 20, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        linLaySubjectTag.setLayoutParams(params);

        LinearLayout.LayoutParams paramsCustomerBrand = (LinearLayout.LayoutParams) tvSubjectTag.getLayoutParams();
        paramsCustomerBrand.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramsCustomerBrand.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvSubjectTag.setLayoutParams(paramsCustomerBrand);
        tvSubjectTag.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
        toggleHeaderVisibility();
    }

    /**
     * The chip row shows while either chip is visible. Scroll plus enter-always lets the row
     * scroll away with the list and come back on any scroll down; flags of 0 keep it fixed.
     */
    private void toggleHeaderVisibility() {
        if (linLaySuperCourseTag != null && linLaySuperCourseTag.getVisibility() == View.VISIBLE
                || (linLaySubjectTag != null && linLaySubjectTag.getVisibility() == View.VISIBLE)) {
            linLayFilterChipsContainer.setVisibility(View.VISIBLE);
            isShowingFilteredList = true;
            enableDisableAppBarScrolling(linLayFilterChipsContainer, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            linLayFilterChipsContainer.setVisibility(View.GONE);
            isShowingFilteredList = false;
            enableDisableAppBarScrolling(linLayFilterChipsContainer, 0);
        }

    }

    /**
     * Clears the course name, moves the spinner back to All and hides the chip; the layout height
     * of 32 and margin of 5 given here are raw pixels.
     */
    public void removeCourseNameFilter() {
        superCourseName = "";
        spinnerSuperCourse.setSelection(0);
        tvSuperCourseTag.setText("");
        linLaySuperCourseTag.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 32);
        params.setMargins(0, 0, 5, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        linLaySuperCourseTag.setLayoutParams(params);

    }

    /**
     * Same as removeCourseNameFilter, for the subject.
     */
    public void removeSubjectFilter() {
        subject = "";
        spinnerSubject.setSelection(0);
        tvSubjectTag.setText("");
        linLaySubjectTag.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 32);
        params.setMargins(0, 0, 5, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        linLaySubjectTag.setLayoutParams(params);
    }

    /**
     * These views must be found before any chip is added or removed, since those methods use them
     * without null checks.
     */
    private void initChipSet() {
        linLayFilterChipsContainer = findViewById(R.id.linLayFilterChipsContainer);
        tvFilterText = findViewById(R.id.tvFilterText);
        tvSuperCourseTag = findViewById(R.id.tvSuperCourseTag);
        linLaySuperCourseTag = findViewById(R.id.linLaySuperCourseTag);
        ibSuperCourseDeleteTag = findViewById(R.id.ibSuperCourseDeleteTag);
        ibSubjectDeleteTag = findViewById(R.id.ibSubjectDeleteTag);
        linLaySubjectTag = findViewById(R.id.linLaySubjectTag);
        tvSubjectTag = findViewById(R.id.tvSubjectTag);

        ibSuperCourseDeleteTag.setOnClickListener(this);
        ibSubjectDeleteTag.setOnClickListener(this);
    }

    /**
     * Does nothing while the held list is null or empty. A non-blank name becomes a chip; a blank
     * one resets the name, id, spinner and chip for that field. Example: Physics chosen with
     * subject All shows only the course chip and then fetches with the Physics id and subject id
     * 0.
     */
    private void applyFilterOnVideoList() {
        AppLog.d(TAG, "applyFilterOnVideoList");
        if (videosWrapperList != null && videosWrapperList.size() > 0) {
            // set course name chip
            if (superCourseName != null && !superCourseName.trim().isEmpty()) {
                addCourseNameFilter(superCourseName);
            } else {
                superCourseName = "";
                superCourseId = 0;
                spinnerSuperCourse.setSelection(0);
                removeCourseNameFilter();
            }

            if (subject != null && !subject.trim().isEmpty()) {
                addSubjectFilter(subject);
            } else {
                subject = "";
                subjectId = 0;
                spinnerSubject.setSelection(0);
                removeSubjectFilter();
            }

            filterVideoList(superCourseName, subject);
        }
    }

    /**
     * With a chip visible, the filtered list is fetched again using the stored ids, not the names
     * passed in. With no chip visible, only a chip row still on screen triggers the restore: the
     * kept full list is shown again and every filter reset.
     */
    private void filterVideoList(String workedByName, String customerName) {
        AppLog.d(TAG, "filterVideoList");
        if ((linLaySuperCourseTag != null && linLaySuperCourseTag.getVisibility() == View.VISIBLE)
                || (linLaySubjectTag != null && linLaySubjectTag.getVisibility() == View.VISIBLE)) {
            linLayFilterChipsContainer.setVisibility(View.VISIBLE);
            if (videosWrapperList != null && videosWrapperList.size() > 0) {
                // the filtered list is fetched from the server
                downloadVideosList(true, superCourseId, subjectId);
            }
        } else {
            // isShown is true only when the view and all its ancestors are visible.
            if (linLayFilterChipsContainer.isShown()) {
                linLayFilterChipsContainer.setVisibility(View.GONE);
                if (allVideosWrapperList != null) {
                    videosWrapperList = allVideosWrapperList;
                }
                if (videosWrapperList != null && videosWrapperList != null) {
                    showVideosListActivity(true);
                    videosListAdapter.updateList(videosWrapperList);
                    videosListAdapter.notifyDataSetChanged();
                }
                removeAllDataFilter();
                resetFilterOnVideoList();

            }
        }
    }

    /**
     * Acts only while the chip row is visible. It restores the kept full list; when that list has
     * items the toolbar may scroll away, and when it is empty the empty view shows and the toolbar
     * stays fixed. In both cases the chip row is pinned.
     */
    private void resetFilterOnVideoList() {
        if (linLayFilterChipsContainer != null && linLayFilterChipsContainer.getVisibility() == View.VISIBLE) {
            removeAllDataFilter();
            linLayFilterChipsContainer.setVisibility(View.GONE);
            if (allVideosWrapperList != null) {
                videosWrapperList = allVideosWrapperList;
            }
            if (videosWrapperList != null && videosWrapperList != null && videosWrapperList.size() > 0) {
                if (videosWrapperList != null && videosWrapperList != null) {
                    showVideosListActivity(true);
                    videosListAdapter.updateList(videosWrapperList);
                    videosListAdapter.notifyDataSetChanged();
                    enableDisableAppBarScrolling(toolbar, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    enableDisableAppBarScrolling(linLayFilterChipsContainer, 0);

                }
            } else {
                showVideosListActivity(false);
                enableDisableAppBarScrolling(toolbar, 0);
                enableDisableAppBarScrolling(linLayFilterChipsContainer, 0);
            }
        }
    }

    private void removeAllDataFilter() {
        removeSubjectFilter();
        removeCourseNameFilter();
    }

    /**
     * The cast needs the view to be a direct child of an AppBarLayout; setting the params back
     * makes the new scroll flags take effect.
     */
    private void enableDisableAppBarScrolling(View view, int scrolling) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setScrollFlags(scrolling);
        view.setLayoutParams(layoutParams);
    }

}
