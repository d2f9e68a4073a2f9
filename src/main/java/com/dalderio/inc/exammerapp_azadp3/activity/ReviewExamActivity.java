/*
 * Shows a read-only review of a finished exam. On creation it reads sections and their questions
 * from the result database, using the exam and institute ids from the intent. It builds one
 * section tab for each section that has questions, plus one numbered question tab and one
 * ReviewExamFragment for each question, and links both tab rows to a ViewPager. The shared map
 * secQuestionMap and the isStateChanged flag keep section tabs, question tabs and pager in step
 * without the listeners triggering each other in a loop. Dialog and timer flags are saved on
 * recreation and read back in onCreate before the UI is built, so resetAfterRestore can reopen
 * whatever dialog was showing.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.CustomExamFontSizeSpinnerAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.fragment.ReviewExamFragment;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.KCUserTests;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for the Previous, Next and Close buttons, which are told apart by
 * view id in onClick.
 */
public class ReviewExamActivity extends AppCompatActivity implements View.OnClickListener {
    private AppCompatTextView tvTestCompleted;
    /**
     * Set to true while one tab row selects a tab on the other row, so the other row's listener
     * skips its own select-back and the two rows do not bounce selections forever.
     */
    private boolean isStateChanged = false;
    /**
     * Holds the one dialog allowed at a time: each show method does nothing while it is non-null,
     * and every dismiss path sets it back to null so the next dialog can open.
     */
    private AlertDialog alertDialog;
    private boolean isShowingConfirmationDialogOnExit;
    private boolean isShowingConfirmationDialogOnSubmit;
    private String TAG = ReviewExamActivity.class.getSimpleName();
    /**
     * Pager positions whose question tab is shown as activated, kept free of duplicates by
     * setQuestionsActivated; it is saved across recreation so the tab views can be re-activated.
     */
    private List<Integer> answeredQuestionPositionList;
    private AppCompatImageButton ibInfo;

    private int examId;
    private boolean isInfoDialogVisible;
    private AppCompatButton btnNext;
    private AppCompatButton btnPrevious;
    private AppCompatButton btnSubmit;
    private TabLayout tabLaySections;
    private TabLayout tabLayQuestions;
    private ViewPager viewpager;
    /**
     * Only filled from saved state; resetAfterRestore selects this question tab again after
     * recreation.
     */
    private int selectedQuestionPosition;
    private boolean isTimerStarted;
    /**
     * Refreshed on every timer tick and saved, so a recreated activity can restart the countdown
     * with only the time that was left.
     */
    private long millisLeftToFinishTimer;
    private CountDownTimer countDownTimer;
    private List<SectionViewWrapper> sectionsList = new ArrayList<>();
    private TextView tvTimer;
    private TextView tvTestName;
    private LinearLayout linLayPagerContainer;
    private Toolbar toolbar;
    /**
     * Key is the section tab index and value is the pager position of that section's first
     * question. For example, sections holding 3, 0 and 2 questions give {0→0, 1→3}; the empty
     * section gets no key.
     */
    private LinkedHashMap<Integer, Integer> secQuestionMap;
    private int instituteId;
    /**
     * One fragment per question in section order; QuestionsAdaptor reads this list directly, so
     * its order defines the pager positions.
     */
    private LinkedList<Fragment> fragmentsList;
    private String examName;
    private KCUserTests testResult;
    private boolean isTestSubmitted;
    private boolean isTestResultDialogVisible;
    private AppCompatSpinner selsize;
    /**
     * Font size labels for the toolbar spinner; the fragments receive the selected index, not the
     * label text.
     */
    private String[] optSize = {"4", "8", "10", "12", "14", "16", "17", "20", "30"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_review_exam);
        // Must run before initUI, because resetAfterRestore inside initUI reads the flags restored
        // here.
        getDataFromBundle(savedInstanceState);
        initUI();


    }

    /**
     * Order matters: the toolbar comes first because tvTestName and selsize live in its inflated
     * view. Sections are loaded before tabs are built, fragments are built before the adapter is
     * set, and resetAfterRestore runs last because it selects question tabs that exist only after
     * setupViewPager.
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
        // The submit button is reused as a Close button; clicking it still goes through the
        // confirmation dialog.
        btnSubmit.setText("Close");
        btnSubmit.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvTimer = findViewById(R.id.tvTimer);
        viewpager = findViewById(R.id.viewpager);
        // The countdown display is hidden on the review screen.
        tvTimer.setVisibility(View.GONE);
        if (getIntent() != null) {
            // Missing extras default to 0; the exam and institute id pair selects which stored
            // results are loaded.
            examId = getIntent().getIntExtra("exam_id", 0);
            examName = getIntent().getStringExtra("exam_name");
            instituteId = getIntent().getIntExtra("institute_id", 0);
            getTestDataByTestId(examId, instituteId);
        }
        // The exam name may contain HTML markup, so it is rendered through Html.fromHtml; "Test"
        // is shown when no name was passed.
        tvTestName.setText(examName != null ? Html.fromHtml(examName) : "Test");
        addSectionsTab();
        addQuestionsTabAndFragment();
        setupViewPager();
        resetAfterRestore();
        // Index 5 is the "16" entry of optSize.
        selsize.setSelection(5);

        selsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Walks every adapter item, and getItem returns entries of fragmentsList, so every
                // question fragment gets the new spinner position, not just the visible one.
                int numberOfFragments = ((QuestionsAdaptor) viewpager.getAdapter()).getCount();
                for (int i = 0; i < numberOfFragments; i++) {
                    ((ReviewExamFragment) ((QuestionsAdaptor) viewpager.getAdapter()).getItem(i)).updateTextSize(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * On a fresh start every flag is false, the saved list is null and the position is 0, so this
     * method changes nothing. After recreation the branches take priority in this order: result
     * dialog, submitted screen, exit dialog, submit dialog.
     */
    private void resetAfterRestore() {
        // Tab 0 is already selected by default. Selecting a later tab fires the question-tab
        // listener, which moves the pager and the matching section tab.
        if (selectedQuestionPosition > 0) {
            final TabLayout.Tab selectedQuestionTab = tabLayQuestions.getTabAt(selectedQuestionPosition);
            selectedQuestionTab.select();
        }
        if (isTestResultDialogVisible) {
            showTestResultDialog(testResult);
        } else if (isTestSubmitted) {
            linLayPagerContainer.setVisibility(View.GONE);
            tvTestCompleted.setVisibility(View.VISIBLE);
        } else if (isShowingConfirmationDialogOnExit) {
            showConfirmationDialogOnExit(true);
        } else if (isShowingConfirmationDialogOnSubmit) {
            showConfirmationDialogOnSubmit();
        } else {
            if (isInfoDialogVisible) {
                if (isTimerStarted) {
                    startTimer(millisLeftToFinishTimer);
                }
            } else {
                if (isTimerStarted) {
                    startTimer(millisLeftToFinishTimer);
                }
            }
            // Re-activates the saved answered positions; the bounds and null checks skip any
            // position that has no tab or no custom view.
            if (answeredQuestionPositionList != null) {
                for (Integer questionPosition : answeredQuestionPositionList) {
                    if (tabLayQuestions != null && questionPosition < tabLayQuestions.getTabCount()) {
                        if (tabLayQuestions.getTabAt(questionPosition) != null && tabLayQuestions.getTabAt(questionPosition).getCustomView() != null) {
                            tabLayQuestions.getTabAt(questionPosition).getCustomView().setActivated(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with the database result, which later code guards against being null or
     * empty.
     */
    private void getTestDataByTestId(int examId, int instituteId) {
        sectionsList.clear();
        sectionsList = ExamResultDbHelper.getInstance().getResultList(examId, instituteId);
    }

    private void setupViewPager() {
        // Each page change refreshes the Previous and Next buttons, so swiping keeps them correct
        // as well as clicking.
        viewpager.setAdapter(new QuestionsAdaptor(getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateButtonVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setCustomViewOnTab();
    }

    private void setCustomViewOnTab() {
        // setupWithViewPager rebuilds the question tabs from the adapter's page titles, so the
        // numbered custom views can only be attached afterwards, tab by tab.
        tabLayQuestions.setupWithViewPager(viewpager, true);
        for (int i = 0; i < tabLayQuestions.getTabCount(); i++) {
            // The layout's root view is cast to a TextView, so that layout must have a TextView as
            // its root.
            View customView = LayoutInflater.from(this).inflate(R.layout.perform_test_questions_button_layout, null);

            TextView textView = (TextView) customView;
            // Labels are 1-based: pager position 0 shows "1".
            textView.setText("" + (i + 1));
            if (tabLayQuestions.getTabAt(i) != null) {
                tabLayQuestions.getTabAt(i).setCustomView(textView);
            }
        }

    }

    /**
     * Rebuilds fragmentsList from scratch, so calling it again never appends duplicates.
     */
    private void addQuestionsTabAndFragment() {
        if (fragmentsList == null) {
            fragmentsList = new LinkedList<>();
        } else {
            fragmentsList.clear();
        }

        int count = 0;

        if (sectionsList != null && !sectionsList.isEmpty()) {
            for (SectionViewWrapper s : sectionsList) {
                count += s.getQuestionsViewList() != null ? s.getQuestionsViewList().size() : 0;
            }
        }
        // Setting the offscreen limit to the total question count keeps every question page alive,
        // so text-size changes and page state apply to all pages at once.
        viewpager.setOffscreenPageLimit(count);


        //Add fragments now
        if (count > 0) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // After recreation the FragmentManager already holds restored fragments. If their
            // number matches the question count, those instances are reused; otherwise new ones
            // are built. For example, with 12 questions a fresh start holds 0 fragments and builds
            // 12, while a recreation holding 12 reuses them.
            if (supportFragmentManager.getFragments() == null || supportFragmentManager.getFragments().size() != count) {
                addNewFragmentInstances();
            } else {
                if (supportFragmentManager.getFragments().size() == count) {
                    fragmentsList.addAll(supportFragmentManager.getFragments());
                }
            }
        }

        // Choosing a question tab smooth-scrolls the pager to the same position and then moves the
        // section tab to the section that contains it.
        tabLayQuestions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition(), true);
                selectSectionTab(tab);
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
     * Builds one argument bundle per question, carrying the exam id, the section id, the exam name
     * ("--" if none) and the serialized question. A null question is replaced by an empty wrapper
     * so the fragment always receives one.
     */
    private void addNewFragmentInstances() {
        if (sectionsList != null && !sectionsList.isEmpty()) {
            for (SectionViewWrapper section : sectionsList) {
                if (section != null) {
                    if (section.getQuestionsViewList() != null && section.getQuestionsViewList().size() > 0) {
                        // every question is added as a Fragment
                        for (QuestionViewWrapper tsq : section.getQuestionsViewList()) {
                            Bundle args = new Bundle();
                            args.putInt("exam_id", examId != 0 ? examId : 0);

                            args.putInt("current_section_id", section.getId() != 0 ? section.getId() : 0);
                            args.putString("exam_name", examName != null ? examName : "--");

                            args.putSerializable("testQuestionData", tsq != null ? tsq : new QuestionViewWrapper());

                            fragmentsList.add(ReviewExamFragment.newInstance(args));
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the section whose range [start(i), start(i+1)) holds the question position; reaching
     * the last key selects the last section. With map {0→0, 1→3, 2→5}, position 4 selects section
     * 1 because 3 ≤ 4 < 5, and position 7 falls through to section 2. The guard flag stops the
     * section listener from jumping back to that section's first question.
     */
    private void selectSectionTab(TabLayout.Tab tab) {
        if (!isStateChanged) {
            if (secQuestionMap != null) {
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
        }
    }

    /**
     * k counts the sections that get a tab and j keeps a running total of questions, so each map
     * value is the pager index where that section begins.
     */
    private void addSectionsTab() {
        secQuestionMap = new LinkedHashMap<>();
/*

        loop => every section is added as Tab

         key => SectionIndex
         value => QuestionStartIndexForSection

*/

        if (sectionsList != null) {
            int k = 0;
            for (int i = 0, j = 0; i < sectionsList.size(); i++) {
                if (sectionsList.get(i).getQuestionsViewList() != null && sectionsList.get(i).getQuestionsViewList().size() > 0) {
                    // A tab is added only for a section with at least one question, so tab
                    // positions match the map keys.
                    tabLaySections.addTab(tabLaySections.newTab().setText(sectionsList.get(i).getName() != null ? Html.fromHtml(sectionsList.get(i).getName()) : "Sec " + (i + 1)), k == 0);
                    // The second argument of addTab selects only the first added tab. The fallback
                    // label uses i + 1, the index in the full section list, so it can differ from
                    // the tab's position when empty sections are skipped.
                    secQuestionMap.put(k++, j);
                    j = j + sectionsList.get(i).getQuestionsViewList().size();
                }
            }
        }
        tabLaySections.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The flag is also set by selectSectionTab, so a section change caused by moving
                // between questions does not send the pager back to the section's first question.
                if (!isStateChanged) {//To refrain from infinite loop because whenever pager having questions changes section tab is also getting changed
                    if (secQuestionMap != null && secQuestionMap.get(tab.getPosition()) != null) {
                        isStateChanged = true;
                        if (tabLayQuestions.getTabAt(secQuestionMap.get(tab.getPosition())) != null) {
                            // Jumps to the first question of the chosen section, for example
                            // section 1 in {0→0, 1→3} selects question tab 3.
                            tabLayQuestions.getTabAt(secQuestionMap.get(tab.getPosition())).select();
                        }
                        isStateChanged = false;
                    }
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
     * Adds a custom view to the toolbar that holds the exam name and the font-size spinner; the
     * back arrow opens the same exit confirmation as the back key.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.activity_perform_test_toolbar_view,null);
        toolbar.addView(view);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialogOnExit(true);
            }
        });

        tvTestName = toolbar.findViewById(R.id.tvTestName);
        selsize = toolbar.findViewById(R.id.selsize);

        CustomExamFontSizeSpinnerAdapter staffAdapter = new CustomExamFontSizeSpinnerAdapter(this, R.id.selsize, Arrays.asList(optSize));
        selsize.setAdapter(staffAdapter);
        // Tints a new copy of the spinner background white using SRC_ATOP.
        Drawable d = selsize.getBackground().getConstantState().newDrawable();
        d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from API 16 onward; older devices use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            selsize.setBackground(d);
        } else {
            selsize.setBackgroundDrawable(d);
        }
    }

    /**
     * Previous and Next are bounded by the first and last page. Buttons are refreshed here as well
     * as by the page listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrevious:
                if (viewpager.getCurrentItem() > 0) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
                }
                updateButtonVisibility();
                break;
            case R.id.btnNext:
                if (viewpager.getCurrentItem() < viewpager.getAdapter().getCount() - 1) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                }
                updateButtonVisibility();
                break;
            case R.id.btnSubmit:
                showConfirmationDialogOnSubmit();
                break;
        }
    }

    /**
     * Next is hidden on the last page and Previous on the first; INVISIBLE keeps their layout
     * space. With a single question both are hidden.
     */
    private void updateButtonVisibility() {
        if (viewpager.getCurrentItem() != (viewpager.getAdapter().getCount() - 1)) {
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
     * With true, it shows the cancel-review dialog unless a dialog already exists, and the saved
     * flag lets a recreated activity show it again; Yes closes the screen through submitTest. With
     * false, used when the timer ends, it closes without asking, and without a network it also
     * swaps the pager for the completed message.
     */
    private void showConfirmationDialogOnExit(boolean isDialogVisible) {
        if (isDialogVisible) {
            if (alertDialog == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_review_test));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        alertDialog = null;
                        submitTest();
                    }
                });
                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShowingConfirmationDialogOnExit = false;
                        dialog.dismiss();
                        alertDialog = null;
                    }
                });
                isShowingConfirmationDialogOnExit = true;
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } else {
            if (AppUtil.isNetworkAvailable(this)) {
                submitTest();
            } else {
                submitTest();
                linLayPagerContainer.setVisibility(View.GONE);
                tvTestCompleted.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Confirmation shown by the Close button. The flag is saved so the dialog reappears after
     * recreation; Yes closes the screen through submitTest and No only dismisses the dialog.
     */
    private void showConfirmationDialogOnSubmit() {
        if (alertDialog == null) {
            isShowingConfirmationDialogOnSubmit = true;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReviewExamActivity.this);
            alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_review));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    alertDialog = null;
                    if (AppUtil.isNetworkAvailable(ReviewExamActivity.this)) {
                        submitTest();
                    } else {
                        submitTest();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    alertDialog = null;
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Marks the test as submitted, stops any countdown and dismisses an open dialog before
     * finish(), so none of these outlive the activity.
     */
    private void submitTest() {
        isTestSubmitted = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        finish();
    }

    /**
     * Keeps the result so it can be saved and shown again after recreation. The dialog shows the
     * obtained marks and switches to the failure text when obtained marks are below passing marks;
     * Close returns RESULT_OK and finishes.
     */
    private void showTestResultDialog(final KCUserTests kcTests) {
        testResult = kcTests;
        if (alertDialog == null) {
            isTestResultDialogVisible = true;
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final View contentView = LayoutInflater.from(this).inflate(R.layout.perform_test_result_layout, null);
            ImageView ivClose = contentView.findViewById(R.id.ivCloseInstruction);
            final TextView tvYourMarks = contentView.findViewById(R.id.tvYourMarks);
            final TextView ivResultText = contentView.findViewById(R.id.ivResultText);

            alertDialogBuilder.setView(contentView);
            alertDialogBuilder.setCancelable(false);
            alertDialog = alertDialogBuilder.create();
            // The no-title feature must be requested before the dialog's content is installed,
            // which happens when it is first shown.
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Concatenating with "" turns the numeric marks into text for the TextView.
                    tvYourMarks.setText(kcTests.getObtainedMarks() + "");
                    if (kcTests.getObtainedMarks() < kcTests.getPassingMarks()) {
                        ivResultText.setText(getResources().getString(R.string.sorry_you_failed));
                        // Failure text is tinted with a fixed color.
                        ivResultText.setTextColor(Color.parseColor("#D3787C"));
                    }
                }
            });
            alertDialog.show();
            // The close listener is attached after show(); it clears the saved result flag and
            // object so the dialog will not come back.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Dismisses the dialog so its window does not outlive the activity, and cancels the timer so
     * its callbacks stop. Cache-trimming errors are caught and printed so that destroy always
     * completes.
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
        try {
            AppUtil.trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts only when no countdown exists, ticking every second. Each tick splits the remaining
     * milliseconds into hours, minutes and seconds: 3,725,000 ms gives 1 h, then 125,000 ms left
     * gives 2 min, then 5,000 ms gives 5 s.
     */
    private void startTimer(long l) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(l, 1000) {

                public void onTick(long millisUntilFinished) {
                    millisLeftToFinishTimer = millisUntilFinished;

                    long hours = millisUntilFinished / (60 * 60 * 1000);
                    millisUntilFinished = millisUntilFinished % (60 * 60 * 1000);
                    long minutes = millisUntilFinished / (60 * 1000);
                    millisUntilFinished = millisUntilFinished % (60 * 1000);
                    long seconds = millisUntilFinished / 1000;

                    // Format the string
                    String hms = String.format(getResources().getString(R.string.time_remaining), hours, minutes, seconds);
                    tvTimer.setText(hms);

                }

                // When time runs out, it clears the timer state, shows zeros and closes the review
                // without a confirmation dialog.
                public void onFinish() {
                    countDownTimer = null;
                    isTimerStarted = false;
                    tvTimer.setText(getResources().getString(R.string.time_remaining, 0, 0, 0));
                    showConfirmationDialogOnExit(false);
                }
            }.start();
            isTimerStarted = true;
        }
    }

    /**
     * The back key goes through the exit confirmation instead of closing right away.
     */
    @Override
    public void onBackPressed() {
        showConfirmationDialogOnExit(true);
    }

    /**
     * Marks or unmarks the question tab at the pager's current position, and keeps
     * answeredQuestionPositionList in step so the marks can be restored after recreation.
     */
    public void setQuestionsActivated(boolean selectionFlag) {
        final int currentItem = viewpager.getCurrentItem();
        if (answeredQuestionPositionList == null) {
            answeredQuestionPositionList = new ArrayList<>();
        }
        if (tabLayQuestions != null && currentItem < tabLayQuestions.getTabCount()) {
            if (tabLayQuestions.getTabAt(currentItem) != null && tabLayQuestions.getTabAt(currentItem).getCustomView() != null) {
                tabLayQuestions.getTabAt(currentItem).getCustomView().setActivated(selectionFlag);
                if (selectionFlag) {
                    if (!answeredQuestionPositionList.contains(currentItem)) {
                        answeredQuestionPositionList.add(currentItem);
                    }
                } else {
                    if (answeredQuestionPositionList.contains(currentItem)) {
                        // The Integer cast selects List.remove(Object), which removes the stored
                        // value; an int argument would call remove(int) and delete by index
                        // instead.
                        answeredQuestionPositionList.remove((Integer) currentItem);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list may be null, which Bundle stores as null; getDataFromBundle then leaves the
        // field null.
        outState.putSerializable("answered_question_position_list", (Serializable) answeredQuestionPositionList);
        outState.putBoolean("isTimerStarted", isTimerStarted);
        outState.putBoolean("isInfoDialogVisible", isInfoDialogVisible);
        outState.putBoolean("isShowingConfirmationDialogOnExit", isShowingConfirmationDialogOnExit);
        outState.putBoolean("isShowingConfirmationDialogOnSubmit", isShowingConfirmationDialogOnSubmit);
        outState.putLong("millisLeftToFinishTimer", millisLeftToFinishTimer);
        outState.putBoolean("isTestSubmitted", isTestSubmitted);
        outState.putBoolean("isTestResultDialogVisible", isTestResultDialogVisible);
        outState.putSerializable("testResult", testResult);
        // Saves the position currently selected in the tab row, not the field read at startup.
        outState.putInt("selectedQuestionPosition", tabLayQuestions.getSelectedTabPosition());
    }

    /**
     * Restoration already happens in getDataFromBundle during onCreate, so this only delegates to
     * the superclass.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Missing keys fall back to false, 0 or null, which resets the screen to its fresh-start
     * state.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isTestResultDialogVisible = savedInstanceState.getBoolean("isTestResultDialogVisible", false);
            testResult = (KCUserTests) savedInstanceState.getSerializable("testResult");
            isTestSubmitted = savedInstanceState.getBoolean("isTestSubmitted", false);
            isTimerStarted = savedInstanceState.getBoolean("isTimerStarted", false);
            isInfoDialogVisible = savedInstanceState.getBoolean("isInfoDialogVisible", false);
            isShowingConfirmationDialogOnExit = savedInstanceState.getBoolean("isShowingConfirmationDialogOnExit", false);
            isShowingConfirmationDialogOnSubmit = savedInstanceState.getBoolean("isShowingConfirmationDialogOnSubmit", false);
            millisLeftToFinishTimer = savedInstanceState.getLong("millisLeftToFinishTimer");
            answeredQuestionPositionList = (List<Integer>) savedInstanceState.getSerializable("answered_question_position_list");
            selectedQuestionPosition = savedInstanceState.getInt("selectedQuestionPosition");
        }
    }

    /**
     * Serves pages straight from fragmentsList, so getItem returns existing instances rather than
     * creating new ones.
     */
    private class QuestionsAdaptor extends FragmentPagerAdapter {

        public QuestionsAdaptor(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // These 1-based titles become the initial tab texts in setupWithViewPager, before
            // setCustomViewOnTab replaces them with custom views.
            return String.valueOf(position + 1);
        }
    }
}
