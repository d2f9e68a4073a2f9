/*
 * Shows a single exam question taken from the QuestionViewWrapper in the fragment arguments. It
 * displays the English text, the Hindi text when present, image icons that open
 * MediaPlayerActivity, and one inflated row with a radio button for each English or Hindi option.
 * initUI gathers the options into a set, sorts them by uiOrder (1–5 English A–E, 6–10 Hindi A–E)
 * and sets each radio button's view id to that uiOrder. onClick depends on that id to work out the
 * answer letter and to uncheck the other rows. The host activity reads the results through
 * getCurrentQuestionId and getCurrentSubjectiveAnswer, and it must be a PerformExamAcivity because
 * onClick casts to it. The question id, selected id and letter go through onSaveInstanceState and
 * come back in onActivityCreated and onViewStateRestored.
 */
package com.dalderio.inc.exammerapp_azadp3.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.activity.MediaPlayerActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.PerformExamAcivity;
import com.dalderio.inc.exammerapp_azadp3.custom.MaterialBetterSpinner;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomQuestionOption;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;

public class ExamQuestionPaperFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated root layout, kept so that onClick can look up option radio buttons by their
     * uiOrder ids.
     */
    private View fragmentView;
    private AppCompatTextView tvQuestionObjective, tvQuestionObjectiveHindi;
    /**
     * Request codes that the pickers pass to startActivityForResult, and that onActivityResult
     * matches before it handles a result.
     */
    private final int GALLERY_DOC = 4;
    private final int AUDIO_DOC = 5;
    private final int VIDEO_DOC = 6;
    private final String TAG = ExamQuestionPaperFragment.class.getSimpleName();
    /**
     * The question being shown. initUI also writes into it: the last image file name through
     * setFileName, and the built option set that onClick later iterates.
     */
    private QuestionViewWrapper kcCurrentQuestion;
    /**
     * Holds every option radio button in sorted order, so that updateTextSize can resize all of
     * them.
     */
    private List<AppCompatRadioButton> radioButtonList;
    /**
     * The view id (uiOrder) of the checked option. 0 means nothing is chosen, because every
     * uiOrder starts at 1.
     */
    private int selectedRadioButtonId = 0;
    /**
     * The letter A to E that onClick derives from selectedRadioButtonId. It stays empty until an
     * option is clicked.
     */
    private String selectedAnswer = "";
    //For Subjective Type
    private AppCompatEditText etAnswerSubjective;
    private ImageView addAttachmentForAnswer;
    private int currentQuestionId = 0;
    //For getting Current completed state of the Question
    private String currentSubjectiveAnswer = "";
    private int currentSectionId = 0;
    private int examId = 0;
    private String examName;
    private AppCompatTextView tvInstituteName;
    private String instituteName;
    private MediaController mediaController;
    private static final int OPEN_GALLERY = 1, OPEN_AUDIO = 2, OPEN_VIDEO = 3;
    private Typeface tfRobotoMedium, tfRobotoRegular;
    public MaterialBetterSpinner selsize;
    //text size options
    String[] optSize = {"4", "8", "10", "12", "14", "16", "17", "20", "30"};
    /**
     * These sizes run parallel to the optSize labels above: label index i shows the value at
     * valueSize[i], so both arrays must change together.
     */
    private float[] valueSize = {4f, 8f, 10f, 12f, 14f, 16f, 17f, 20f, 30f};

    /**
     * The arguments bundle should carry "testQuestionData" (a serialized QuestionViewWrapper),
     * "current_section_id", "exam_name", "exam_id" and "institute_name". onCreateView reads all
     * five.
     */
    public static ExamQuestionPaperFragment newInstance(Bundle arguments) {
        ExamQuestionPaperFragment fragment = new ExamQuestionPaperFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Retaining the instance keeps fields such as kcCurrentQuestion and selectedAnswer when the
     * configuration changes. onCreate then runs only once, while onCreateView still rebuilds the
     * views from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Very Important line for orientation Changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_test_question_paper, container, false);

        //reading the question and exam data from the arguments
        if (getArguments() != null) {
            // If a bundle is present, it must hold "testQuestionData", or the getId call on the
            // next line fails on null. Without any arguments, kcCurrentQuestion stays null and
            // initUI builds no question or options.
            kcCurrentQuestion = (QuestionViewWrapper) getArguments().getSerializable("testQuestionData");
            currentQuestionId = kcCurrentQuestion.getId();
            currentSectionId = getArguments().getInt("current_section_id");
            examName = getArguments().getString("exam_name");
            examId = getArguments().getInt("exam_id");
            instituteName = getArguments().getString("institute_name");
        }

        // Both fonts are loaded before initUI runs, and createFromAsset throws if either asset
        // file is missing.
        tfRobotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
        tfRobotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        initUI(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            currentQuestionId = savedInstanceState.getInt("currentQuestionId");
            selectedRadioButtonId = savedInstanceState.getInt("currentQuestionAnswer");
        }
    }

    /**
     * Builds the whole question screen in one pass. First it fills the question text and image
     * icons, then it collects up to ten options into a set, sorts them by uiOrder and inflates one
     * row per option into linlayQuestionRoot. If kcCurrentQuestion is null, it only looks up the
     * views.
     */
    private void initUI(View view) {

        radioButtonList = new ArrayList<>();
        //initializing main layout for Objective question type
        ScrollView svMainObjectiveLayout = (ScrollView) view.findViewById(R.id.svObjectiveType);
        LinearLayout lnyMainObjectiveLayoutHindi = (LinearLayout) view.findViewById(R.id.lnyMainObjectiveLayoutHindi);
        tvQuestionObjective = (AppCompatTextView) view.findViewById(R.id.tvQuestionObjective);
        tvQuestionObjectiveHindi = (AppCompatTextView) view.findViewById(R.id.tvQuestionObjectiveHindi);
        View viewHindi = (View) view.findViewById(R.id.viewHindi);

        tvInstituteName = (AppCompatTextView) view.findViewById(R.id.tvInstituteName);

        // Every step below reads kcCurrentQuestion, so the objective layout becomes visible only
        // when a question exists.
        if (kcCurrentQuestion != null) {
            svMainObjectiveLayout.setVisibility(View.VISIBLE);
            LinearLayout linlayoutRoot = (LinearLayout) view.findViewById(R.id.linlayQuestionRoot);
            // English question text is set only when it is non-empty, so an empty string leaves
            // the layout's default text in place.
            if (kcCurrentQuestion.getQuestionEn() != null && !(kcCurrentQuestion.getQuestionEn().isEmpty())) {
                tvQuestionObjective.setText(Html.fromHtml(kcCurrentQuestion.getQuestionEn()));
            }
            // A missing institute name shows as "--" rather than an empty label.
            tvInstituteName.setText(instituteName != null ? instituteName : "--");

            // The Hindi container and its divider view are shown or hidden together, so the
            // divider never appears without Hindi text under it.
            if (kcCurrentQuestion.getQuestionHi() != null && !(kcCurrentQuestion.getQuestionHi().isEmpty())) {
                lnyMainObjectiveLayoutHindi.setVisibility(View.VISIBLE);
                viewHindi.setVisibility(View.VISIBLE);
                tvQuestionObjectiveHindi.setText(Html.fromHtml(kcCurrentQuestion.getQuestionHi()));
            } else {
                viewHindi.setVisibility(View.GONE);
                lnyMainObjectiveLayoutHindi.setVisibility(View.GONE);
            }

            AppCompatImageView ivQuestionObjective = (AppCompatImageView) view.findViewById(R.id.ivQuestionObjective);
            AppCompatImageView ivQuestionObjectiveInHindi = (AppCompatImageView) view.findViewById(R.id.ivQuestionObjectiveHindi);

            /*** question image in english ***/
            if (kcCurrentQuestion.getQuestionEnImage() != null && !TextUtils.isEmpty(kcCurrentQuestion.getQuestionEnImage())) {
                // Only the bare file name of the question image is kept. The tag becomes that name
                // with the question id added, and onClick passes it as media_path.
                File file = new File(kcCurrentQuestion.getQuestionEnImage());
                kcCurrentQuestion.setFileName(file.getName());
                ivQuestionObjective.setVisibility(View.VISIBLE);
                ivQuestionObjective.setImageResource(R.drawable.image_icon);
                ivQuestionObjective.setTag(getNameOfImageToSave(kcCurrentQuestion.getFileName(),
                        kcCurrentQuestion.getId()));
                ivQuestionObjective.setOnClickListener(this);
            }

            /*** question image in hindi ***/
            if (kcCurrentQuestion.getQuestionHiImage() != null && !TextUtils.isEmpty(kcCurrentQuestion.getQuestionHiImage())) {
                File file = new File(kcCurrentQuestion.getQuestionHiImage());
                // This overwrites the file name stored by the English branch, so when both images
                // exist the wrapper ends up holding the Hindi one.
                kcCurrentQuestion.setFileName(file.getName());
                ivQuestionObjectiveInHindi.setVisibility(View.VISIBLE);
                ivQuestionObjectiveInHindi.setImageResource(R.drawable.image_icon);
                ivQuestionObjectiveInHindi.setTag(getNameOfImageToSave(kcCurrentQuestion.getFileName(),
                        kcCurrentQuestion.getId()));
                ivQuestionObjectiveInHindi.setOnClickListener(this);
            }


            // Only options whose text is non-empty are added here. Sorting later by uiOrder gives
            // a fixed display order whatever order the HashSet iterates in.
            Set<CustomQuestionOption> customQuestionOptionSet = new HashSet<>();


            // Ten holders are created up front, five English and five Hindi, but a holder goes
            // into the set only when its option text exists.
            CustomQuestionOption kcQuestionOptionA = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionB = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionC = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionD = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionE = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionAHindi = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionBHindi = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionCHindi = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionDHindi = new CustomQuestionOption();
            CustomQuestionOption kcQuestionOptionEHindi = new CustomQuestionOption();

            /**** if English option A is present ****/
            if (kcCurrentQuestion.getOptionEnA() != null && !kcCurrentQuestion.getOptionEnA().isEmpty()) {
                kcQuestionOptionA.setOptionText(kcCurrentQuestion.getOptionEnA());
                // English options take uiOrder 1 to 5 for A to E. This number later becomes the
                // radio button's view id and decides the answer letter in onClick.
                kcQuestionOptionA.setUiOrder(1);

                if (kcCurrentQuestion.getOptionEnAImage() != null && !kcCurrentQuestion.getOptionEnAImage().isEmpty()) {
                    kcQuestionOptionA.setOptionEnAImage(kcCurrentQuestion.getOptionEnAImage());
                }
                customQuestionOptionSet.add(kcQuestionOptionA);
            }

            /**** if English option B is present ****/
            if (kcCurrentQuestion.getOptionEnB() != null && !kcCurrentQuestion.getOptionEnB().isEmpty()) {
                kcQuestionOptionB.setOptionText(kcCurrentQuestion.getOptionEnB());
                kcQuestionOptionB.setUiOrder(2);

                if (kcCurrentQuestion.getOptionEnBImage() != null && !kcCurrentQuestion.getOptionEnBImage().isEmpty()) {
                    kcQuestionOptionB.setOptionEnBImage(kcCurrentQuestion.getOptionEnBImage());
                }
                customQuestionOptionSet.add(kcQuestionOptionB);
            }

            /**** if English option C is present ****/
            if (kcCurrentQuestion.getOptionEnC() != null && !kcCurrentQuestion.getOptionEnC().isEmpty()) {
                kcQuestionOptionC.setOptionText(kcCurrentQuestion.getOptionEnC());
                kcQuestionOptionC.setUiOrder(3);

                if (kcCurrentQuestion.getOptionEnCImage() != null && !kcCurrentQuestion.getOptionEnCImage().isEmpty()) {
                    kcQuestionOptionC.setOptionEnCImage(kcCurrentQuestion.getOptionEnCImage());
                }
                customQuestionOptionSet.add(kcQuestionOptionC);
            }

            /**** if English option D is present ****/
            if (kcCurrentQuestion.getOptionEnD() != null && !kcCurrentQuestion.getOptionEnD().isEmpty()) {
                kcQuestionOptionD.setOptionText(kcCurrentQuestion.getOptionEnD());
                kcQuestionOptionD.setUiOrder(4);

                if (kcCurrentQuestion.getOptionEnDImage() != null && !kcCurrentQuestion.getOptionEnDImage().isEmpty()) {
                    kcQuestionOptionD.setOptionEnDImage(kcCurrentQuestion.getOptionEnDImage());
                }
                customQuestionOptionSet.add(kcQuestionOptionD);
            }

            /**** if English option E is present ****/
            if (kcCurrentQuestion.getOptionEnE() != null && !kcCurrentQuestion.getOptionEnE().isEmpty()) {
                kcQuestionOptionE.setOptionText(kcCurrentQuestion.getOptionEnE());
                kcQuestionOptionE.setUiOrder(5);

                if (kcCurrentQuestion.getOptionEnEImage() != null && !kcCurrentQuestion.getOptionEnEImage().isEmpty()) {
                    kcQuestionOptionE.setOptionEnEImage(kcCurrentQuestion.getOptionEnEImage());
                }
                customQuestionOptionSet.add(kcQuestionOptionE);
            }

        /*****************************************************************
         ********* Creating the set of Hindi options (Start) ***********
         ***************************************************************/

            /**** if Hindi option A is present ****/
            if (kcCurrentQuestion.getOptionHiA() != null && !kcCurrentQuestion.getOptionHiA().isEmpty()) {
                kcQuestionOptionAHindi.setOptionText(kcCurrentQuestion.getOptionHiA());

                if (kcCurrentQuestion.getOptionHiAImage() != null && !kcCurrentQuestion.getOptionHiAImage().isEmpty()) {
                    kcQuestionOptionAHindi.setOptionHiAImage(kcCurrentQuestion.getOptionHiAImage());
                }
                // Hindi options take uiOrder 6 to 10 for A to E, so onClick maps 6 to A, 7 to B
                // and so on. Their rows sort after all five English rows.
                kcQuestionOptionAHindi.setUiOrder(6);
                customQuestionOptionSet.add(kcQuestionOptionAHindi);
            }

            /**** if Hindi option B is present ****/
            if (kcCurrentQuestion.getOptionHiB() != null && !kcCurrentQuestion.getOptionHiB().isEmpty()) {
                kcQuestionOptionBHindi.setOptionText(kcCurrentQuestion.getOptionHiB());

                if (kcCurrentQuestion.getOptionHiBImage() != null && !kcCurrentQuestion.getOptionHiBImage().isEmpty()) {
                    kcQuestionOptionBHindi.setOptionHiBImage(kcCurrentQuestion.getOptionHiBImage());
                }

                kcQuestionOptionBHindi.setUiOrder(7);
                customQuestionOptionSet.add(kcQuestionOptionBHindi);
            }

            /**** if Hindi option C is present ****/
            if (kcCurrentQuestion.getOptionHiC() != null && !kcCurrentQuestion.getOptionHiC().isEmpty()) {
                kcQuestionOptionCHindi.setOptionText(kcCurrentQuestion.getOptionHiC());
                if (kcCurrentQuestion.getOptionHiCImage() != null && !kcCurrentQuestion.getOptionHiCImage().isEmpty()) {
                    kcQuestionOptionCHindi.setOptionHiCImage(kcCurrentQuestion.getOptionHiCImage());
                }

                kcQuestionOptionCHindi.setUiOrder(8);
                customQuestionOptionSet.add(kcQuestionOptionCHindi);
            }

            /**** if Hindi option D is present ****/
            if (kcCurrentQuestion.getOptionHiD() != null && !kcCurrentQuestion.getOptionHiD().isEmpty()) {
                kcQuestionOptionDHindi.setOptionText(kcCurrentQuestion.getOptionHiD());
                if (kcCurrentQuestion.getOptionHiDImage() != null && !kcCurrentQuestion.getOptionHiDImage().isEmpty()) {
                    kcQuestionOptionDHindi.setOptionHiDImage(kcCurrentQuestion.getOptionHiDImage());
                }
                kcQuestionOptionDHindi.setUiOrder(9);
                customQuestionOptionSet.add(kcQuestionOptionDHindi);
            }

            /**** if Hindi option E is present ****/
            if (kcCurrentQuestion.getOptionHiE() != null && !kcCurrentQuestion.getOptionHiE().isEmpty()) {
                kcQuestionOptionEHindi.setOptionText(kcCurrentQuestion.getOptionHiE());
                if (kcCurrentQuestion.getOptionHiEImage() != null && !kcCurrentQuestion.getOptionHiEImage().isEmpty()) {
                    kcQuestionOptionEHindi.setOptionHiEImage(kcCurrentQuestion.getOptionHiEImage());
                }
                kcQuestionOptionEHindi.setUiOrder(10);
                customQuestionOptionSet.add(kcQuestionOptionEHindi);
            }

            //setting the above added set of question options into main wrapper custom Question Object
            kcCurrentQuestion.setCustomQuestionOptionSet(customQuestionOptionSet);

            /*****************************************************************
             ********* Creating the set of Hindi options (End) ***********
             ***************************************************************/

            List<CustomQuestionOption> questionOptionsList = new ArrayList<CustomQuestionOption>(customQuestionOptionSet);

            //Now sorting the List containing all the available options on the basis of ui order
            Collections.sort(questionOptionsList, new Comparator<CustomQuestionOption>() {
                // Orders options by ascending uiOrder and returns 0 for equal orders. For example,
                // English B (2) sorts before Hindi A (6).
                public int compare(CustomQuestionOption cqo1, CustomQuestionOption cqo2) {
                    int output = 0;
                    if (cqo1.getUiOrder() > cqo2.getUiOrder()) {
                        output = 1;
                    } else if (cqo1.getUiOrder() < cqo2.getUiOrder()) {
                        output = -1;
                    }
                    return output;
                }
            });
            // 1-based position in the sorted list, used only to build the fallback label "Option
            // N" when an option's text is empty.
            int counter = 0;
            for (CustomQuestionOption latestSortedQuestionOption : questionOptionsList) {
                counter = counter + 1;
                // With a null parent, the row root's layout_* attributes are not applied, so
                // addView below gives the row default LinearLayout params.
                View child = LayoutInflater.from(getActivity()).inflate(R.layout.layout_objective_question_row, null);
                TextView tvQuestionOptionUI = (TextView) child.findViewById(R.id.tvOption);
                AppCompatImageView ivQuestionOptionUI = (AppCompatImageView) child.findViewById(R.id.ivOption);

                // The separate option TextView stays hidden. The option's text is shown as the
                // radio button's label further down.
                tvQuestionOptionUI.setVisibility(View.GONE);

                // Each option holder has at most one of the ten image fields set, matching its own
                // letter and language. This chain therefore picks the branch for that option, and
                // a holder with no image gets the GONE branch at the end. For example, Hindi C
                // (uiOrder 8) fails seven checks and matches getOptionHiCImage.
                if (latestSortedQuestionOption.getOptionEnAImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionEnAImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionEnAImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    // The tag is the image's file name with the question id added before the
                    // extension. Html.fromHtml decodes any entities in that name first.
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionEnBImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionEnBImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionEnBImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionEnCImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionEnCImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionEnCImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionEnDImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionEnDImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionEnDImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionEnEImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionEnEImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);
                    File file = new File(kcCurrentQuestion.getOptionEnEImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionHiAImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionHiAImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionHiAImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionHiBImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionHiBImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionHiBImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionHiCImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionHiCImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionHiCImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionHiDImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionHiDImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionHiDImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else if (latestSortedQuestionOption.getOptionHiEImage() != null && !TextUtils.isEmpty(latestSortedQuestionOption.getOptionHiEImage())) {
                    ivQuestionOptionUI.setVisibility(View.VISIBLE);

                    File file = new File(kcCurrentQuestion.getOptionHiEImage());
                    kcCurrentQuestion.setFileName(file.getName());
                    ivQuestionOptionUI.setImageResource(R.drawable.image_icon);
                    ivQuestionOptionUI.setTag(getNameOfImageToSave(Html.fromHtml(file.getName()).toString(),
                            kcCurrentQuestion.getId()));
                    ivQuestionOptionUI.setOnClickListener(this);
                } else {
                    // Options without an image hide the image view, so their row shows only the
                    // radio button.
                    ivQuestionOptionUI.setVisibility(View.GONE);
                }

                AppCompatRadioButton rbOption = (AppCompatRadioButton) child.findViewById(R.id.rbOption);
                // Setting the view id to uiOrder lets onClick turn the id straight into a letter
                // and find sibling buttons with fragmentView.findViewById(uiOrder). Each id
                // therefore has to be unique within this layout.
                rbOption.setId(latestSortedQuestionOption.getUiOrder());

                String questionOptionText = !TextUtils.isEmpty(latestSortedQuestionOption.getOptionText()) ? latestSortedQuestionOption.getOptionText() : "Option " + String.valueOf(counter);
                // Jsoup's text() removes every tag, including img tags, and decodes entities.
                // The plain text is escaped again, so Html.fromHtml gets it and not the original markup.
                String htmlStringWithoutImgTags = TextUtils.htmlEncode(Jsoup.parse(questionOptionText).text());//remove img tags and others from the source

                // FROM_HTML_MODE_COMPACT needs API 24 (N). Older devices use the single-argument
                // fromHtml.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rbOption.setText(Html.fromHtml(htmlStringWithoutImgTags, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rbOption.setText(Html.fromHtml(htmlStringWithoutImgTags));
                }
                // Each button is recorded for updateTextSize and registered with this fragment, so
                // clicks go to onClick.
                radioButtonList.add(rbOption);
                rbOption.setOnClickListener(this);
                linlayoutRoot.addView(child);
            }
            // Asks the root to redraw now that all option rows have been added.
            linlayoutRoot.invalidate();
        }
    }

    /**
     * pos indexes valueSize, which runs parallel to optSize. Index 0 is 4, so pos must be 0 to 8,
     * and both arrays must stay the same length and in the same order. Views that are still null
     * are skipped.
     */
    public void updateTextSize(final int pos) {
        float textSize = valueSize[pos];
        if (tvQuestionObjective != null) {
            // COMPLEX_UNIT_SP means the chosen value is scaled by the user's font-size setting.
            // For example, index 5 gives 16sp.
            tvQuestionObjective.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (tvQuestionObjectiveHindi != null) {
            tvQuestionObjectiveHindi.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (radioButtonList != null && radioButtonList.size() > 0) {
            for (AppCompatRadioButton rb : radioButtonList) {
                if (rb != null) {
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
        }
    }

    /**
     * Inserts "_" and the question id before the last dot. For example, "q1.png" with id 42 gives
     * "q1_42.png", and "a.b.jpg" gives "a.b_42.jpg". The name must contain a dot: without one,
     * lastIndexOf returns -1 and substring(0, -1) throws.
     */
    private String getNameOfImageToSave(String imageName, int questionId) {
        int dotPos = imageName.lastIndexOf(".");
        return imageName.substring(0, dotPos) + "_" + questionId + "." + imageName.substring(dotPos + 1, imageName.length());

    }

    /**
     * Opens a chooser for any image content. The result comes back to onActivityResult with
     * request code GALLERY_DOC (4).
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Checking resolveActivity first avoids starting an intent that no installed app can
        // handle. In that case a toast is shown instead.
        if (isAppPresentToHandleIntent(intent)) {
            startActivityForResult(Intent.createChooser(intent, getContext().getResources().getString(R.string.select_picture)), GALLERY_DOC);
        } else {
            Toast.makeText(getActivity(), getContext().getResources().getString(R.string.sorry_no_application_present_to_handle_this_service), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the package manager finds at least one activity for the intent.
     */
    private boolean isAppPresentToHandleIntent(Intent intent) {
        return intent.resolveActivity(getActivity().getPackageManager()) != null;
    }

    private void openAudioFiles() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (isAppPresentToHandleIntent(intent)) {
            startActivityForResult(Intent.createChooser(intent, getContext().getResources().getString(R.string.select_audio)), AUDIO_DOC);
        } else {
            Toast.makeText(getActivity(), getContext().getResources().getString(R.string.sorry_no_application_present_to_handle_this_service), Toast.LENGTH_SHORT).show();
        }
    }

    private void openVideoFiles() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (isAppPresentToHandleIntent(intent)) {
            startActivityForResult(Intent.createChooser(intent, getContext().getResources().getString(R.string.select_video)), VIDEO_DOC);
        } else {
            Toast.makeText(getActivity(), getContext().getResources().getString(R.string.sorry_no_application_present_to_handle_this_service), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the value of Activity.RESULT_CANCELED, so a cancelled pick returns before data,
        // which may be null, is touched.
        if (resultCode == 0) return;

        // Only the three picker request codes are handled. Any other code reaching this fragment
        // is ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == GALLERY_DOC || requestCode == AUDIO_DOC || requestCode == VIDEO_DOC)) {
            executeGalleryData(data);
        }
    }

    /**
     * Resolves the picked Uri to a file path through AppUtil.getPathNew and copies the file, under
     * its original name, into the Attachment/Images/Download folder. It then sets the attachment
     * icon from the MIME type guessed from the copied file's name.
     */
    private void executeGalleryData(Intent data) {
        Uri uri = data.getData();
        try {
            String stringPath = AppUtil.getPathNew(getActivity(), uri);
            // The file name is the text after the last "/". If the path has no slash, lastIndexOf
            // gives -1 and the whole path is used.
            String imageName = stringPath.substring(stringPath.lastIndexOf("/") + 1);

            /*save image according to folder*/

            String dirPath = ExamApplication.defaultPath + "/Attachment" + "/Images" + "/Download";
            File dirForAttachment = new File(dirPath);
            if (!dirForAttachment.exists()) {
                // mkdir creates only the last folder in the path, so the Attachment and Images
                // folders under defaultPath must already exist. Otherwise mkdir makes nothing and
                // the copy below fails.
                dirForAttachment.mkdir();
            }
            String imageSavePath = dirPath;
            File newFileThere = new File(imageSavePath, imageName);
            // A file with the same name already in the folder is the copy target. How an existing
            // target is handled is up to AppUtil.copy.
            AppUtil.copy(new File(stringPath), newFileThere);
            /*save image according to folder (End)*/


            if (isImageFile(Html.fromHtml(newFileThere.getPath()).toString())) {
                addAttachmentForAnswer.setImageResource(R.drawable.image_icon);
            } else if (isAudioFile(Html.fromHtml(newFileThere.getPath()).toString())) {
                addAttachmentForAnswer.setImageResource(R.drawable.audio_icon);
            } else {
                addAttachmentForAnswer.setImageResource(R.drawable.video_icon);
            }
        } catch (Exception e) {
            // Any failure in resolving, copying or setting the icon is only printed, and the
            // attachment icon keeps its previous image.
            e.printStackTrace();
        }
    }

    /**
     * Matches the MIME type guessed from the file extension. A name with no known extension yields
     * null and returns false.
     */
    private boolean isImageFile(String path) {
        String contentType = URLConnection.guessContentTypeFromName(path);
        return contentType != null && contentType.startsWith("image");
    }

    private boolean isAudioFile(String path) {
        String contentType = URLConnection.guessContentTypeFromName(path);
        return contentType != null && contentType.startsWith("audio");
    }

    private boolean isVideoFile(String path) {
        String contentType = URLConnection.guessContentTypeFromName(path);
        return contentType != null && contentType.startsWith("video");
    }

    @Override
    public void onClick(View view) {

        //let's check the state of radio button
        if (kcCurrentQuestion != null && kcCurrentQuestion.getCustomQuestionOptionSet() != null && view instanceof AppCompatRadioButton) {
            ((PerformExamAcivity) getActivity()).setQuestionsActivated(true);

            // The iterator covers every option built in initUI. Each one has a radio button whose
            // id equals its uiOrder, so findViewById below finds it in fragmentView.
            Iterator<CustomQuestionOption> iterator = kcCurrentQuestion.getCustomQuestionOptionSet().iterator();
            ((AppCompatRadioButton) view).setChecked(true);
            // The clicked button's id is its option's uiOrder. For example, clicking Hindi B (7)
            // sets selectedRadioButtonId to 7 and selectedAnswer to "B".
            selectedRadioButtonId = view.getId();
            //radio button ids are the option ui orders: 1-5 English, 6-10 Hindi
            switch (selectedRadioButtonId) {
                case 1:
                case 6:
                    selectedAnswer = "A";
                    break;

                case 2:
                case 7:
                    selectedAnswer = "B";
                    break;

                case 3:
                case 8:
                    selectedAnswer = "C";
                    break;

                case 4:
                case 9:
                    selectedAnswer = "D";
                    break;

                case 5:
                case 10:
                    selectedAnswer = "E";
                    break;
            }
            // The buttons sit in separate inflated rows rather than a shared RadioGroup, so mutual
            // exclusion is enforced by unchecking every other option by hand.
            while (iterator.hasNext()) {
                CustomQuestionOption cqo = iterator.next();
                if (view.getId() != cqo.getUiOrder()) {
                    AppCompatRadioButton rbView = (AppCompatRadioButton) fragmentView.findViewById(cqo.getUiOrder());
                    rbView.setChecked(false);

                }
            }
        } else {
            // Non-radio clicks reach this branch. It also handles a radio click when no option set
            // exists, in which case no case matches and nothing happens.
            switch (view.getId()) {
                case R.id.ivQuestionObjective:
                case R.id.ivQuestionSubjective:
                case R.id.ivQuestionObjectiveHindi:
                case R.id.ivOption:
                    // The tag is the file name with the question id added by getNameOfImageToSave,
                    // not a full path.
                    showAttachmentInDialog(view.getTag().toString());
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // "currentQuestionAnswer" stores the radio button id (uiOrder), not the letter. The letter
        // is saved separately under "selectedAnswer".
        outState.putInt("currentQuestionId", currentQuestionId);
        outState.putInt("currentQuestionAnswer", selectedRadioButtonId);
        outState.putString("selectedAnswer", selectedAnswer);

        // The subjective text is saved trimmed, and as "" when the field or its text is null.
        outState.putString("currentSubjectiveAnswer", etAnswerSubjective != null && etAnswerSubjective.getText() != null ?
                etAnswerSubjective.getText().toString().trim() : "");
    }

    /**
     * Returns the question id read from the arguments, or the one restored from saved state.
     */
    public int getCurrentQuestionId() {
        return currentQuestionId;
    }

    /**
     * Returns the option letter A to E chosen in onClick, or "" when no option has been clicked.
     */
    public String getCurrentSubjectiveAnswer() {
        return selectedAnswer;
    }

    /**
     * Starts MediaPlayerActivity with the given name as the "media_path" extra.
     */
    private void showAttachmentInDialog(String path) {
        Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
        intent.putExtra("media_path", path);
        startActivity(intent);
    }

    /**
     * Restores all four saved values. Unlike onActivityCreated, it also brings back the subjective
     * text and the letter, which defaults to "" when that key is missing.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentQuestionId = savedInstanceState.getInt("currentQuestionId");
            selectedRadioButtonId = savedInstanceState.getInt("currentQuestionAnswer");
            currentSubjectiveAnswer = savedInstanceState.getString("currentSubjectiveAnswer");
            selectedAnswer = savedInstanceState.getString("selectedAnswer", "");
        }
    }
}
