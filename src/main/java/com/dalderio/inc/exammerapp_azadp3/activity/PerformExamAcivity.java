/*
 * Runs a timed exam screen. It loads the exam's sections and questions from a local database and
 * builds one question fragment per question inside a ViewPager, with two tab rows (sections and
 * question numbers) kept in step with the pager. A countdown built from the section durations runs
 * while the student answers. When the countdown ends or the student confirms, the typed answers
 * are collected from every fragment and posted to a web service, or stored locally when there is
 * no network. Dialog flags, remaining time, answered positions and the current page are saved into
 * a retained fragment and read back in onCreate, where resetAfterRestore reopens whichever dialog
 * or timer was active.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.CustomExamFontSizeSpinnerAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.ExamQuestionDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.OfflineExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TodaysExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.fragment.SavedInstanceFragment;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.test.ExamQuestionPaperFragment;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomExamSubmitWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomQuestionAnswerSubmitWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.KCUserTests;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Acts as the click listener for the Done, Previous and Next buttons; every other listener is an
 * anonymous class set up in initUI, setupViewPager, addSectionsTab, addQuestionsTabAndFragment and
 * setupToolbar.
 */
public class PerformExamAcivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout linLayPagerContainer;
    private AppCompatTextView tvTestCompleted;
    private TextView tvTestName, tvTimer;
    private ViewPager viewpager;
    private AppCompatButton btnSubmit, btnPrevious, btnNext;
    private AppCompatImageButton ibInfo;
    private TabLayout tabLaySections, tabLayQuestions;
    /**
     * Backing list of the pager adapter, one fragment per question in section order, so index n is
     * the n-th question across all sections.
     */
    private LinkedList<Fragment> fragmentsList;
    private List<SectionViewWrapper> sectionsList = new ArrayList<>();
    /**
     * Re-entrancy guard shared by the two tab listeners, so that moving one tab row from the other
     * does not bounce the selection back.
     */
    private boolean isStateChanged = false;
    private CountDownTimer countDownTimer;
    private AlertDialog alertDialog;
    private Dialog alertDialogForMessage;
    /**
     * Maps each section tab index to the question tab index where that section starts; sections of
     * 3 and 5 questions give {0:0, 1:3}.
     */
    private LinkedHashMap<Integer, Integer> secQuestionMap;
    private String TAG = PerformExamAcivity.class.getSimpleName();
    private int examId, instituteId;
    private String examName, instituteName, instruction;
    private KCUserTests kcTests, testResult;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * millisLeftToFinishTimer is refreshed on every tick and saved so a recreated screen resumes
     * with the time left; startExamTime comes from the intent but is overwritten when the timer
     * starts.
     */
    private long millisLeftToFinishTimer, startExamTime;
    /**
     * Pager positions of questions marked as answered, used to paint the question tabs; it stays
     * null until setQuestionsActivated or a restore fills it.
     */
    private List<Integer> answeredQuestionPositionList;
    private Call<ResponseBody> callForTestSubmission;
    private boolean isTimerStarted = false, isInfoDialogVisible = false, isShowingConfirmationDialogOnExit = false,
            isShowingConfirmationDialogOnSubmit = false, isTestResultDialogVisible, isTestSubmitted;
    /**
     * Page to reselect after recreation, read from the saved bundle.
     */
    private int selectedQuestionPosition;
    public AppCompatSpinner selsize;
    /**
     * Font size choices shown in the toolbar spinner; initUI selects index 5, which is "16".
     */
    String[] optSize = {"4", "8", "10", "12", "14", "16", "17", "20", "30"};
    /**
     * While true, onKeyDown swallows the volume-down key.
     */
    boolean isLock = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bundle is emptied in onSaveInstanceState, so the real saved state, including
        // fragment state written by super.onSaveInstanceState, is taken from the retained
        // SavedInstanceFragment and handed to super.onCreate.
        Bundle savedState = SavedInstanceFragment.getInstance(getFragmentManager()).popData();
        super.onCreate(savedState);
        getDataFromBundle(savedState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays, and
        // FLAG_KEEP_SCREEN_ON stops the screen from sleeping during the exam.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_perform_test);
        initUI();
    }

    /**
     * setupToolbar must run first, because tvTestName and selsize are found inside the toolbar's
     * custom view and are used further down in this method.
     */
    private void initUI() {

        setupToolbar();
        linLayPagerContainer = findViewById(R.id.linLayPagerContainer);
        tvTestCompleted = findViewById(R.id.tvTestCompleted);
        tabLaySections = findViewById(R.id.tabLaySections);
        tabLayQuestions = findViewById(R.id.tabLayQuestions);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setText("Done");
        btnSubmit.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvTimer = findViewById(R.id.tvTimer);

        viewpager = findViewById(R.id.viewpager);

        // Missing int extras default to 0, so examId and instituteId are 0 when not passed; the
        // section list is loaded only in this branch.
        if (getIntent() != null) {
            AppLog.d(TAG, "getIntent is not null");
            examId = getIntent().getIntExtra("exam_id", 0);
            examName = getIntent().getStringExtra("exam_name");
            instituteId = getIntent().getIntExtra("institute_id", 0);
            instituteName = getIntent().getStringExtra("institute_name");
            startExamTime = getIntent().getLongExtra("start_exam_date", 0);

            getTestDataByTestId(examId, instituteId);
        } else {
            AppLog.d(TAG, "getIntent() = null");
        }

        // Html.fromHtml renders any markup in the exam name; a null name shows "Test".
        tvTestName.setText(examName != null ? Html.fromHtml(examName) : "Test");
        // Order matters: section tabs fill secQuestionMap, then the fragments are built, then the
        // pager and question tabs are created from them, and only then can resetAfterRestore
        // select a saved tab.
        addSectionsTab();
        addQuestionsTabAndFragment();
        setupViewPager();
        AppLog.d(TAG, "Now calling resetAfterRestore().");
        resetAfterRestore();

        // The listener passes the spinner position i, not the size string, to updateTextSize on
        // every page, so pages that are off screen change too.
        selsize.setSelection(5);
        selsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                int pageCount = ((QuestionsAdaptor)viewpager.getAdapter()).getCount();
                for(int j=0; j<pageCount; j++) {
                    ((ExamQuestionPaperFragment)((QuestionsAdaptor)viewpager.getAdapter()).getItem(j)).updateTextSize(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Chooses what to show after creation, in this priority: result dialog, then retry of a
     * submitted test, then the exit confirmation, then the submit confirmation, and otherwise the
     * timer. On a fresh start every flag is false, so the last branch starts the full-length
     * timer.
     */
    private void resetAfterRestore() {
        // Tab 0 is already selected by default, so only a positive saved position needs selecting.
        if (selectedQuestionPosition > 0) {
            tabLayQuestions.getTabAt(selectedQuestionPosition).select();
        }
        if (isTestResultDialogVisible) {
            showTestResultDialog(testResult);
        } else if (isTestSubmitted) {
            linLayPagerContainer.setVisibility(View.GONE);
            tvTestCompleted.setVisibility(View.VISIBLE);
            //if the activity is not destroyed due to configuration change then kill the current thread that handles the http call.
            if (!isChangingConfigurations() && callForTestSubmission != null) {
                callForTestSubmission.cancel();
            }
            AppLog.d(TAG, "Now calling retryTestSubmission() from resetAfterRestore().");
            // A test already submitted before recreation is not shown again; the student only gets
            // the retry dialog.
            retryTestSubmission();
        } else {
            if (isShowingConfirmationDialogOnExit) {
                showConfirmationDialogOnExit(true);
            } else if (isShowingConfirmationDialogOnSubmit) {
                AppLog.d(TAG, "Now calling showConfirmationDialogOnSubmit() from resetAfterRestore().");
                showConfirmationDialogOnSubmit();
            } else {
                AppLog.d(TAG, "now value of isTimerStarted : " + isTimerStarted);
                // A running timer restarts with the remaining milliseconds saved from its last
                // tick, not with the full duration.
                if (isTimerStarted) {
                    AppLog.d(TAG, "now value millisLeftToFinishTimer : " + millisLeftToFinishTimer);
                    startTimer(millisLeftToFinishTimer);
                } else {
                    //get the defined (or total) duration of the exam
                    double totalDuration = 0.0;
                    if (sectionsList != null && sectionsList.size() > 0) {
                        for (SectionViewWrapper tempSection : sectionsList) {
                            totalDuration += (tempSection.getDuration() != 0 ? tempSection.getDuration() : 0.0);
                        }
                    }
                    AppLog.d(TAG, "now value totalDuration : " + totalDuration);
                    startTimer((long) (totalDuration * 60 * 1000));
                }

                // Repaints the answered marks restored from the bundle onto the freshly built
                // question tabs.
                markAnsweredQuestionTabs();
            }
        }
    }

    /**
     * Replaces sectionsList with the sections read by ExamQuestionDbHelper for this exam and
     * institute; the callers check for null or empty before using it.
     */
    private void getTestDataByTestId(int examId, int instituteId) {

        AppLog.d(TAG, "examId : " + examId);
        AppLog.d(TAG, "instituteId : " + instituteId);
        if (sectionsList != null)
            sectionsList.clear();
        sectionsList = ExamQuestionDbHelper.getInstance().getSectionsList(examId, instituteId);
        AppLog.d(TAG, "sectionsList size : " + sectionsList.isEmpty());
        if (sectionsList == null || sectionsList.size() <= 0) {
            return;
        }
    }

    /**
     * The adapter reads fragmentsList, so addQuestionsTabAndFragment must fill that list before
     * this runs.
     */
    private void setupViewPager() {

        viewpager.setAdapter(new QuestionsAdaptor(getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateButtonVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Answered marks are reapplied only once the swipe settles, because tab selection
                // changes the activated state while the pager moves.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    markAnsweredQuestionTabs();
                }
            }
        });

        //set tabs
        setCustomViewOnTab();
    }

    /**
     * setupWithViewPager creates one tab per page, so this must follow setAdapter. Each tab then
     * gets a custom text view numbered from 1, and that custom view carries the answered
     * (activated) state.
     */
    private void setCustomViewOnTab() {
        tabLayQuestions.setupWithViewPager(viewpager, true);
        for (int i = 0; i < tabLayQuestions.getTabCount(); i++) {
            AppCompatTextView tvQuestionTab = (AppCompatTextView) LayoutInflater.from(this).inflate(R.layout.perform_test_questions_button_layout, null);
            tvQuestionTab.setText("" + (i + 1));
            if (tabLayQuestions.getTabAt(i) != null) {
                tabLayQuestions.getTabAt(i).setCustomView(tvQuestionTab);
            }
        }
    }

    /**
     * Builds fragmentsList and hooks the question tab listener. The tabs themselves come later
     * from setupWithViewPager.
     */
    private void addQuestionsTabAndFragment() {
        if (fragmentsList == null) {
            fragmentsList = new LinkedList<Fragment>();
        } else {
            fragmentsList.clear();
        }

        //calculate the total number of questions from all sections
        int totalQuestionCount = 0;
        if (sectionsList != null && sectionsList.size() > 0) {
            for (SectionViewWrapper tempSection : sectionsList) {
                totalQuestionCount += (tempSection.getQuestionsViewList() != null ? tempSection.getQuestionsViewList().size() : 0);
            }
        }

        // Keeping every page within the offscreen limit keeps all question fragments alive while
        // paging; sections of 3 and 5 questions give a limit of 8.
        viewpager.setOffscreenPageLimit(totalQuestionCount);

        //create a fragment for every question and add it into the viewpager
        if (totalQuestionCount > 0) {
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the FragmentManager already holds restored fragments. When their
            // count matches the question count they are reused, so typed answers survive;
            // otherwise new instances are made.
            if (fm.getFragments() != null && fm.getFragments().size() == totalQuestionCount) {
                //reuse the fragments already held by the fragment manager
                if (fm.getFragments().size() == totalQuestionCount) {
                    fragmentsList.addAll(fm.getFragments());
                }
            } else {
                addNewFragmentInstances();
            }
        }

        //add listener for the tablayout
        tabLayQuestions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition(), true);
                selectSectionTab(tab);
                markAnsweredQuestionTabs();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Fragments are added in section order and then question order, so the pager position equals
     * the running question index that secQuestionMap uses. Sections that are null or have no
     * questions add nothing.
     */
    private void addNewFragmentInstances() {
        if (sectionsList != null && sectionsList.size() > 0) {
            for (SectionViewWrapper tempSection : sectionsList) {
                if (tempSection != null && tempSection.getQuestionsViewList() != null
                        && tempSection.getQuestionsViewList().size() > 0) {
                    for (QuestionViewWrapper tempQuestion : tempSection.getQuestionsViewList()) {
                        Bundle args = new Bundle();
                        args.putInt("exam_id", examId != 0 ? examId : 0);
                        args.putInt("current_section_id", tempSection.getId() != 0 ? tempSection.getId() : 0);
                        args.putString("exam_name", examName);
                        args.putString("institute_name", instituteName);
                        args.putSerializable("testQuestionData", tempQuestion);
                        fragmentsList.add(ExamQuestionPaperFragment.newInstance(args));
                    }
                }
            }
        }
    }

    /**
     * Finds the section whose range [start of i, start of i+1) holds the question position; the
     * last section takes anything the earlier sections did not match. With {0:0, 1:3}, position 2
     * selects section 0, and position 4 fails at i=0 (4 < 3 is false) and falls to the last
     * section, 1. Setting isStateChanged makes the section tab listener return early instead of
     * jumping to the section's first question.
     */
    private void selectSectionTab(TabLayout.Tab tab) {
        if (isStateChanged || secQuestionMap == null)
            return;
        isStateChanged = true;
        for (int i = 0; i < secQuestionMap.size(); i++) {
            if (i < secQuestionMap.size() - 1) {
                if (secQuestionMap.get(i) != null
                        && tab.getPosition() >= secQuestionMap.get(i)
                        && tab.getPosition() < secQuestionMap.get(i + 1)) {
                    if (tabLaySections.getTabAt(i) != null) {
                        tabLaySections.getTabAt(i).select();
                        break;
                    }
                }
            } else {
                if (secQuestionMap.get(i) != null) {
                    if (tabLaySections.getTabAt(i) != null) {
                        tabLaySections.getTabAt(i).select();
                        break;
                    }
                }
            }
        }
        isStateChanged = false;
    }

    /**
     * Only sections with questions get a tab, so the tab index can differ from the list index,
     * while the fallback label uses the list index. Sections of 3, 0 and 5 questions give two
     * tabs, the second unnamed one labelled "Sec 3", and the map {0:0, 1:3}. The first added tab
     * is selected.
     */
    private void addSectionsTab() {
        int lastQuestionCount = 0, sectionIndex = 0;
        secQuestionMap = new LinkedHashMap<>();
        if (sectionsList != null) {
            for (int i = 0; i < sectionsList.size(); i++) {
                if (sectionsList.get(i).getQuestionsViewList() != null
                        && sectionsList.get(i).getQuestionsViewList().size() > 0) {
                    tabLaySections.addTab(tabLaySections.newTab()
                            .setText(sectionsList.get(i).getName() != null
                                    ? Html.fromHtml(sectionsList.get(i).getName())
                                    : "Sec " + (i + 1)), sectionIndex == 0);
                    secQuestionMap.put(sectionIndex++, lastQuestionCount);
                    lastQuestionCount += sectionsList.get(i).getQuestionsViewList().size();
                }
            }
        }

        tabLaySections.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Ignored while the question tab listener is driving the change, which prevents a
                // loop between the two rows.
                if (isStateChanged || secQuestionMap == null)
                    return;
                // Jumps to the first question of the selected section; the question tab listener
                // then moves the pager and repaints the answered marks.
                if (secQuestionMap.get(tab.getPosition()) != null) {
                    isStateChanged = true;
                    if (tabLayQuestions.getTabAt(secQuestionMap.get(tab.getPosition())) != null)
                        tabLayQuestions.getTabAt(secQuestionMap.get(tab.getPosition())).select();
                    isStateChanged = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Adds the custom title and font-size view to the toolbar, and routes the back arrow to the
     * exit confirmation instead of closing the screen.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.activity_perform_test_toolbar_view, null);
        toolbar.addView(mCustomView);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmationDialogOnExit(true);
            }
        });
        tvTestName = toolbar.findViewById(R.id.tvTestName);
        selsize = toolbar.findViewById(R.id.selsize);

        CustomExamFontSizeSpinnerAdapter customExamDetailAttemptSpinnerAdapter=new
                CustomExamFontSizeSpinnerAdapter(PerformExamAcivity.this , R.id.selsize, Arrays.asList(optSize));
        selsize.setAdapter(customExamDetailAttemptSpinnerAdapter);

        // Tints a new drawable made from the spinner's current background white and sets it back;
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        Drawable drawable = selsize.getBackground().getConstantState().newDrawable();
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            selsize.setBackground(drawable);
        } else {
            selsize.setBackgroundDrawable(drawable);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Previous and Next are bounded to the first and last page; the visibility is refreshed
        // after each press.
        if (id == R.id.btnSubmit) {
            showConfirmationDialogOnSubmit();
        } else if (id == R.id.btnPrevious) {
            if (viewpager.getCurrentItem() > 0) {
                viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
            }
            updateButtonVisibility();
        } else if (id == R.id.btnNext) {
            if (viewpager.getCurrentItem() < viewpager.getAdapter().getCount() - 1) {
                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            }
            updateButtonVisibility();
        }
    }

    /**
     * Next is hidden on the last page and Previous on the first; with a single page both are
     * hidden. INVISIBLE keeps their layout space.
     */
    private void updateButtonVisibility() {
        if (viewpager.getCurrentItem() != viewpager.getAdapter().getCount() - 1) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }

        if (viewpager.getCurrentItem() != 0) {
            btnPrevious.setVisibility(View.VISIBLE);
        } else {
            btnPrevious.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Serves pages straight from fragmentsList; the 1-based page titles become the initial tab
     * texts that setCustomViewOnTab then replaces.
     */
    private class QuestionsAdaptor extends FragmentPagerAdapter {

        public QuestionsAdaptor(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentsList.get(position);

        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position + 1);
        }
    }


    /**
     * With true, shows the cancel-test notice whose only button dismisses it, and the screen stays
     * open. The flag is saved so the notice reappears after recreation. With false, which is the
     * timer-expiry path, it submits at once, and without a network it also swaps the pager for the
     * completion text.
     */
    private void showConfirmationDialogOnExit(boolean isExam) {

        if (isExam) {
            // Every dialog here shares alertDialog, and a non-null value means another dialog is
            // up, so nothing new is shown.
            if (alertDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.cancel_test));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isShowingConfirmationDialogOnExit = false;
                        dialogInterface.dismiss();
                        alertDialog = null;
                    }
                });
                isShowingConfirmationDialogOnExit = true;
                alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            if (AppUtil.isNetworkAvailable(PerformExamAcivity.this)) {
                submitTest();
            } else {
                submitTest();
                linLayPagerContainer.setVisibility(View.GONE);
                tvTestCompleted.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Yes submits the test and then passes showDialogForMessage a message that depends on network
     * availability; No just closes. The flag set here is saved so the confirmation returns after
     * recreation.
     */
    private void showConfirmationDialogOnSubmit() {
        if (alertDialog == null) {
            isShowingConfirmationDialogOnSubmit = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.submit_test));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    alertDialog = null;
                    if (AppUtil.isNetworkAvailable(PerformExamAcivity.this)) {
                        submitTest();
                        showDialogForMessage("Test submitted successfully");
                    } else {
                        submitTest();
                        showDialogForMessage("You do not have access to the Internet, so we have not submitted your exam on server, we can save the exam on your phone. To submit an exam please connect your Internet and click on the Synchronize button.");
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    alertDialog = null;
                }
            });

            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Collects the answers, closes the current exam state and sends or stores the result.
     * isTestSubmitted is set first, so a recreation during submission leads to the retry path in
     * resetAfterRestore.
     */
    private void submitTest() {

        isTestSubmitted = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing alertDialog lets showDialogOnExit, which only builds a dialog when the field is
        // null, show the outcome.
        if(alertDialog!=null)
        {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

        //creating submit test object instance
        int pageCount = ((QuestionsAdaptor) viewpager.getAdapter()).getCount();
        CustomExamSubmitWrapper customExamSubmitWrapper = new CustomExamSubmitWrapper();
        List<CustomQuestionAnswerSubmitWrapper> customQuestionAnswerSubmitWrapperList = new ArrayList<>();
        for (int ii = 0; ii < pageCount; ii++) {
            ExamQuestionPaperFragment fragment = (ExamQuestionPaperFragment) ((QuestionsAdaptor) viewpager.getAdapter()).getItem(ii);

            if (fragment.getCurrentSubjectiveAnswer() != null && !fragment.getCurrentSubjectiveAnswer().isEmpty()) {
                CustomQuestionAnswerSubmitWrapper customQuestionAnswerSubmitWrapper = new CustomQuestionAnswerSubmitWrapper();
                customQuestionAnswerSubmitWrapper.setQuestion_id(fragment.getCurrentQuestionId());
                customQuestionAnswerSubmitWrapper.setStudentAnswer(fragment.getCurrentSubjectiveAnswer());
                customQuestionAnswerSubmitWrapperList.add(customQuestionAnswerSubmitWrapper);
            }
        }

        // Both times are epoch milliseconds; the start time is the one set when the timer started.
        long endExamTime = System.currentTimeMillis();
        AppLog.d(TAG, "Exam Id local save before : " + this.examId);
        customExamSubmitWrapper.setExam_id(this.examId);
        customExamSubmitWrapper.setStudent_id(DataHandler.getInstance().getInventory().getUserid());
        customExamSubmitWrapper.setEnd_date_time(endExamTime);
        customExamSubmitWrapper.setStart_date_time(startExamTime);
        customExamSubmitWrapper.setStudentAnswersList(customQuestionAnswerSubmitWrapperList);

        // submit online when possible, otherwise keep the result on the device
        if (AppUtil.isNetworkAvailable(this)) {
            showProgressDialog("Please wait while submiting test..");
            // The callback ignores the response if the call was cancelled, as onDestroy does. A
            // non-null response marks the exam Completed locally, shows the response text in the
            // closing dialog and returns RESULT_OK.
            callForTestSubmission = WebServiceCalls.getInstance().submitTest("exammer-api/studentResults", customExamSubmitWrapper, customExamSubmitWrapper, new Callback() {
                @Override
                public void onResult(Object data, int statusCode, String errorMsg) {
                    dismissProgressBar();
                    if (callForTestSubmission != null
                            && !callForTestSubmission.isCanceled()) {

                        if (data != null) {
                            TodaysExamDbHelper.getInstance().updateExamStatus(examId, "Completed", true);
                            AppLog.d(TAG, "After exam submit response: " + data.toString());
                            showDialogOnExit(true, data.toString());
                            setResult(RESULT_OK);

                        }
                    }
                }
            });
        } else {
            // Offline path: the exam is marked Completed and the whole submit object is stored in
            // the offline table for a later upload.
            showDialogOnExit(true, "You do not have access to the Internet, so we have not submitted your exam on server, we can save the exam on your phone. To submit an exam please connect your Internet and click on the Synchronize button.");
            TodaysExamDbHelper.getInstance().updateExamStatus(examId, "Completed", true);
            OfflineExamDbHelper.getInstance().insertExamResultData(customExamSubmitWrapper);
            setResult(RESULT_OK);
        }
    }

    /**
     * With true, shows the message with an OK that finishes the activity; it does nothing while
     * another dialog holds alertDialog. With false, it dismisses the current dialog.
     */
    private void showDialogOnExit(boolean isExam, String message) {

        if (isExam) {
            if (alertDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isShowingConfirmationDialogOnExit = false;
                        dialogInterface.dismiss();
                        finish();
                        alertDialog = null;
                    }
                });
                isShowingConfirmationDialogOnExit = true;
                alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            alertDialog.dismiss();
        }
    }


    /**
     * device_size is a string resource parsed as an int, and parseInt throws if it is not numeric.
     * The value 600 selects the MaterialDialogSheet style; any other value gets a plain dialog
     * that cannot be cancelled. OK only dismisses.
     */
    public void showDialogForMessage(String msg) {

            if (Integer.parseInt(getString(R.string.device_size)) == 600)
                alertDialogForMessage = new Dialog(this, R.style.MaterialDialogSheet);
            else {
                alertDialogForMessage = new Dialog(this);
                alertDialogForMessage.setCancelable(false);
            }

        LayoutInflater inflater = getLayoutInflater();
        View customToastroot = inflater.inflate(R.layout.layout_custom_toast_message, null);
        TextView tvMsg = customToastroot.findViewById(R.id.tvDialogErrorMsg);
        tvMsg.setText(msg);
        RippleView rvOk = customToastroot.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rv) {
                alertDialogForMessage.dismiss();
            }
        });
        // requestFeature must be called before setContentView, otherwise Android throws; the
        // transparent background lets the custom layout's own shape show.
        alertDialogForMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForMessage.setContentView(customToastroot);

        resizeDialogMessage();

    }

    /**
     * Sets the message dialog width as a share of the screen width: 55% or 65% in landscape and
     * 75% or 90% in portrait, the smaller share when device_size is 600. A 1080 px portrait screen
     * otherwise gives 972 px; the height wraps its content.
     */
    private void resizeDialogMessage() {

        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the dialog's other window settings when only
        // the size is replaced.
        params.copyFrom(alertDialogForMessage.getWindow().getAttributes());
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600)
                params.width = (int) (metrics.widthPixels * 0.55f);
            else
                params.width = (int) (metrics.widthPixels * 0.65f);
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600)
                params.width = (int) (metrics.widthPixels * 0.75f);
            else
                params.width = (int) (metrics.widthPixels * 0.9f);
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForMessage.getWindow().setAttributes(params);

    }


    /**
     * A new dialog is created only when none is showing, so repeated calls during one submission
     * do not stack dialogs.
     */
    public void showProgressDialog(String pleaseWait) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(pleaseWait);
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }

    }


    /**
     * Errors from dismissing, for example after the window is gone, are swallowed; the finally
     * block always drops the reference so the next call creates a fresh dialog.
     */
    private void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {

        } finally {
            progressDialog = null;
        }
    }

    /**
     * Stores the result in testResult so onSaveInstanceState can bring the dialog back. The values
     * are filled in onShow, after the dialog is shown. Marks below the passing mark switch to the
     * failure text and colour, so equal marks keep the layout's default text. Close clears the
     * state, returns RESULT_OK and finishes.
     */
    private void showTestResultDialog(KCUserTests kcTests) {
        testResult = kcTests;
        if (alertDialog == null) {
            isTestResultDialogVisible = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.perform_test_result_layout, null);
            ImageView ivClose = dialogView.findViewById(R.id.ivCloseInstruction);
            TextView tvYourMarks = dialogView.findViewById(R.id.tvYourMarks);
            TextView ivResultText = dialogView.findViewById(R.id.ivResultText);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();
            // The no-title feature must be requested before show(), which is why it comes right
            // after create().
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    tvYourMarks.setText("" + kcTests.getObtainedMarks());
                    if (kcTests.getObtainedMarks() < kcTests.getPassingMarks()) {
                        ivResultText.setText(getResources().getString(R.string.sorry_you_failed));
                        ivResultText.setTextColor(Color.parseColor("#D3787C"));
                    }
                }
            });
            alertDialog.show();
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTestResultDialogVisible = false;
                    testResult = null;
                    alertDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * Dismisses dialogs so their windows do not outlive the activity, and cancels the timer so
     * onFinish cannot submit on a destroyed screen. Cancelling the HTTP call makes its callback
     * skip the result through the isCanceled check. Cache trimming errors are only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (callForTestSubmission != null) {
            callForTestSubmission.cancel();
        }
        try {
            AppUtil.trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if a timer already exists. Each start also resets startExamTime to now, so a
     * restore restarts it too. A zero duration makes CountDownTimer finish at once, which triggers
     * the automatic submission.
     */
    private void startTimer(long millisLeftToFinishTimer) {
        if (countDownTimer == null) {
            startExamTime = new Date().getTime();
            countDownTimer = new CountDownTimer(millisLeftToFinishTimer, 1000) {
                @Override
                public void onTick(long l) {
                    PerformExamAcivity.this.millisLeftToFinishTimer = l;
                    // Splits the remaining milliseconds for the time_remaining format; 3,723,000
                    // ms gives 1 hour, 2 minutes and 3 seconds.
                    long hours = l / (60 * 60 * 1000);
                    long minutes = (l % (60 * 60 * 1000)) / (60 * 1000l);
                    long seconds = ((l % (60 * 60 * 1000)) % (60 * 1000l)) / 1000;

                    String timeLeft = String.format(getResources().getString(R.string.time_remaining), hours, minutes, seconds);


                    tvTimer.setText(timeLeft);
                }

                @Override
                public void onFinish() {
                    // Clearing the timer and the flag lets a later startTimer create a new one.
                    // Passing false to showConfirmationDialogOnExit submits the test without
                    // asking.
                    countDownTimer = null;
                    isTimerStarted = false;

                    tvTimer.setText(getResources().getString(R.string.time_remaining, 0, 0, 0));
                    showConfirmationDialogOnExit(false);
                }
            };
            countDownTimer.start();
            isTimerStarted = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the exam directly; it only shows the cancel notice.
        showConfirmationDialogOnExit(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.d(TAG, "onKeyDown pressing");
        AppLog.d(TAG, "keyCode : " + keyCode);
        // Returning true consumes the event so the system volume does not change; other keys take
        // the normal path.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && isLock) {
            AppLog.d(TAG, "onKeyDown pressing in if");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }       //volume down key disabling

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only re-adds the keep-screen-on flag and logs the key code; the event is still
        // dispatched normally afterwards.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA)||
                (event.getKeyCode() == KeyEvent.KEYCODE_POWER) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_HOME)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppLog.d("Key","keycode "+event.getKeyCode() );
        }
        return super.dispatchKeyEvent(event);
    }   //keep the screen on when hardware keys are pressed


    /**
     * TabLayout sets every question tab's activated state to "is selected" when the selection
     * moves (on a tab change and while the pager is swiped), so the answered marks are put back.
     */
    private void markAnsweredQuestionTabs() {
        // The activated state becomes true exactly for positions in the answered list, and a null
        // list clears every tab.
        for (int i = 0; i < tabLayQuestions.getTabCount(); i++) {
            if (tabLayQuestions.getTabAt(i) != null && tabLayQuestions.getTabAt(i).getCustomView() != null) {
                tabLayQuestions.getTabAt(i).getCustomView().setActivated(answeredQuestionPositionList != null && answeredQuestionPositionList.contains(i));
            }
        }
    }

    /**
     * Marks or unmarks the current pager page as answered on its tab and keeps the answered list
     * free of duplicates. The tab background is set to the activated drawable whichever value is
     * passed.
     */
    public void setQuestionsActivated(boolean isActivated) {
        int currentPagerQuestion = viewpager.getCurrentItem();
        if (answeredQuestionPositionList == null) {
            answeredQuestionPositionList = new ArrayList<>();
        }
        if (tabLayQuestions != null && currentPagerQuestion < tabLayQuestions.getTabCount()) {
            if (tabLayQuestions.getTabAt(currentPagerQuestion) != null
                    && tabLayQuestions.getTabAt(currentPagerQuestion).getCustomView() != null) {
                tabLayQuestions.getTabAt(currentPagerQuestion).getCustomView().setActivated(isActivated);
                tabLayQuestions.getTabAt(currentPagerQuestion).getCustomView().setBackground(getResources().getDrawable(R.drawable.perform_test_questions_btn_activated));
                if (isActivated & !answeredQuestionPositionList.contains(currentPagerQuestion)) {
                    answeredQuestionPositionList.add(currentPagerQuestion);
                } else if (!isActivated & answeredQuestionPositionList.contains(currentPagerQuestion)) {
                    // The Integer cast removes by value; remove(4) with an int would remove the
                    // fifth element instead of the entry 4.
                    answeredQuestionPositionList.remove((Integer) currentPagerQuestion);
                }
            }
        }
    }

    /**
     * super stores view and fragment state in outState first. Everything is then cloned into the
     * retained fragment and the system bundle is cleared, so onCreate must read from
     * SavedInstanceFragment and not from its parameter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isTestResultDialogVisible", isTestResultDialogVisible);
        outState.putSerializable("testResult", testResult);
        outState.putBoolean("isTestSubmitted", isTestSubmitted);
        outState.putBoolean("isTimerStarted", isTimerStarted);
        outState.putBoolean("isInfoDialogVisible", isInfoDialogVisible);
        outState.putBoolean("isShowingConfirmationDialogOnExit", isShowingConfirmationDialogOnExit);
        outState.putBoolean("isShowingConfirmationDialogOnSubmit", isShowingConfirmationDialogOnSubmit);
        outState.putLong("millisLeftToFinishTimer", millisLeftToFinishTimer);
        outState.putSerializable("answered_question_position_list",
                answeredQuestionPositionList != null ? new ArrayList<Integer>(answeredQuestionPositionList) : null);
        outState.putInt("selectedQuestionPosition", viewpager != null ? viewpager.getCurrentItem() : 0);
        //keep the saved state in the retained fragment and hand an empty bundle to the system
        SavedInstanceFragment.getInstance(getFragmentManager()).pushData((Bundle) outState.clone());
        outState.clear();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Gives the super class the bundle popped from the retained fragment instead of the
        // emptied system bundle.
        super.onRestoreInstanceState(SavedInstanceFragment.getInstance(getFragmentManager()).popData());
    }

    /**
     * A null bundle, as on a fresh start, leaves every field at its default; missing keys read as
     * false, 0 or null.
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
     * The dialog cannot be cancelled and has no other button, so the student can only resubmit.
     * Offline, submitTest itself dismisses this dialog and takes the local-save path.
     */
    private void retryTestSubmission() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.retry_submit_test));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AppUtil.isNetworkAvailable(PerformExamAcivity.this)) {
                        dialogInterface.dismiss();
                        alertDialog = null;
                        submitTest();
                    } else {
                        submitTest();
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Returns the activity itself as a Context.
     */
    public Context getActivity() {
        return this;
    }
}
