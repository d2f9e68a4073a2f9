/*
 * Shows one already-answered exam question for review. It displays the question text in English
 * and, when present, Hindi, plus image placeholders that open a media screen, one disabled row per
 * option, and the student's answer beside the correct answer and the explanation. The question
 * arrives as a serialized QuestionViewWrapper in the fragment arguments set by newInstance.
 * onCreateView reads it and builds the views in initViewsForReviewExam, which turns the wrapper's
 * per-letter fields into sorted CustomQuestionOption entries and inflates one row for each. The
 * host can later call updateTextSize to resize the text views and option buttons kept in fields by
 * that build. The question id, the clicked button id and the selected letter go into the saved
 * state and are read back on recreation, and files returned through onActivityResult are copied
 * into the application's download folder.
 */
package com.dalderio.inc.exammerapp_azadp3.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.activity.MediaPlayerActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ReviewExamActivity;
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

/**
 * Serves as the click listener for the two question image views, and its onClick also has a branch
 * for option buttons. The option image views get their own anonymous listeners instead.
 */
public class ReviewExamFragment extends Fragment implements View.OnClickListener {


    /**
     * The bundle becomes the fragment arguments, which the framework keeps across recreation.
     * onCreateView expects a QuestionViewWrapper under the key testQuestionData and reads its id
     * directly, so a bundle without that key fails there.
     */
    public static ReviewExamFragment newInstance(Bundle bundle) {
        ReviewExamFragment reviewExamFragment = new ReviewExamFragment();
        reviewExamFragment.setArguments(bundle);
        return reviewExamFragment;
    }

    /**
     * Holds the row most recently inflated by the build loop. Each new row replaces it, so after
     * the build it refers to the last option row.
     */
    View inflatedView;
    /**
     * Container inside the scroll view that receives each inflated option row in display order.
     */
    LinearLayout linlayQuestionRoot;
    /**
     * Options in the order their rows were added. Index i here and index i in radioButtonList
     * belong to the same row.
     */
    List<CustomQuestionOption> optionList;
    /**
     * Iterator over the sorted option list. Only the build loop uses it.
     */
    Iterator<CustomQuestionOption> optionIterator;
    /**
     * Root of the inflated layout. onClick searches it by id to uncheck the other option buttons.
     */
    private View fragmentView;


    // Request codes for picked attachments
    private final int GALLERY_DOC = 0x4;
    /**
     * All three request codes lead onActivityResult to the same handler, executeGalleryData.
     */
    private final int AUDIO_DOC = 0x5;
    private final int VIDEO_DOC = 0x6;

    private String TAG = ReviewExamFragment.class.getSimpleName();

    /**
     * executeGalleryData switches this view to the image icon once a copied file's name looks like
     * an image.
     */
    private ImageView addAttachmentForAnswer;

    /**
     * View id of the last option button handled by onClick, 1 to 10 for an option row. It is saved
     * under currentQuestionAnswer.
     */
    private int selectedRadioButtonId = 0;


    /**
     * Letter A to E that onClick maps from selectedRadioButtonId. It is saved under
     * selectedAnswer.
     */
    private String selectedAnswer = "";
    /**
     * Holds one disabled button per built row, in display order, so updateTextSize can resize
     * them. Each build replaces it with a new empty list.
     */
    private List<AppCompatRadioButton> radioButtonList;
    private AppCompatTextView tvQuestionObjective;
    /**
     * Hindi question text. Its enclosing block is visible only when the wrapper has Hindi text.
     */
    private AppCompatTextView tvQuestionObjectiveHindi;
    /**
     * Bound to the layout view tvWrongAnswer and shows the student's letter. It is coloured with
     * the wrong-answer colour when that letter differs from the correct one.
     */
    private AppCompatTextView tvStudentAnswer;
    private AppCompatTextView tvCorrectAnswer;
    private AppCompatTextView tvExplainationAnswer;
    /**
     * The question under review. The build writes a file name and the option set back into it, and
     * onClick later reads that set.
     */
    private QuestionViewWrapper qvCurrentQuestion;
    /**
     * Id of the question taken from the wrapper, overwritten by the saved-state value on
     * recreation.
     */
    private int currentQuestionId = 0;
    /**
     * This label view and the next two are bound during the build only so that updateTextSize can
     * resize them together with the answer texts.
     */
    private AppCompatTextView tvWrongAnswerUi;
    private AppCompatTextView tvCorrectAnswerUi;
    private AppCompatTextView tvExplainationAnswerUi;
    /**
     * Text sizes in sp, indexed by updateTextSize in the order of the screen's size spinner. Valid
     * indexes are 0 to 8, and index 0 gives 4sp. Any other index throws ArrayIndexOutOfBoundsException.
     */
    private float[] valueSize = new float[]{4.0f, 8.0f, 10.0f, 12.0f, 14.0f, 16.0f, 17.0f, 20.0f, 30.0f};
    /**
     * Counts the option rows built so far. It supplies the fallback label, so the third row with
     * no text reads "Option 3". It is a field and is reset before the rows are built in
     * initViewsForReviewExam.
     */
    int count = 0;

    /**
     * Public no-argument constructor that the framework uses when it re-creates the fragment. Data
     * must come through newInstance arguments, not constructor parameters.
     */
    public ReviewExamFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes while the host activity
        // is recreated. onCreateView still runs again and rebuilds the views from
        // qvCurrentQuestion.
        setRetainInstance(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_review_exam, container, false);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // The question is read from the arguments on every view creation, so the rebuilt
            // screen always shows the question passed to newInstance.
            qvCurrentQuestion = (QuestionViewWrapper) bundle.getSerializable("testQuestionData");
            currentQuestionId = qvCurrentQuestion.getId();

        }
        // Saved state is read after the arguments, so a restored id and selection override the
        // ones just taken from the wrapper. getString returns null if the key was never saved.
        if (savedInstanceState != null) {
            currentQuestionId = savedInstanceState.getInt("currentQuestionId");
            selectedRadioButtonId = savedInstanceState.getInt("currentQuestionAnswer");
            selectedAnswer = savedInstanceState.getString("selectedAnswer");

        }
        // The views must be built before returning, because the caller attaches the returned view
        // and updateTextSize relies on the fields bound here.
        initViewsForReviewExam(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Reads the same two ints that onCreateView already restored, so the values end up identical.
     * selectedAnswer is not touched here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {

            currentQuestionId = savedInstanceState.getInt("currentQuestionId");
            selectedRadioButtonId = savedInstanceState.getInt("currentQuestionAnswer");
        }
    }

    /**
     * Applies one sp size to every answer and question text view and to every option button. For
     * example, index 5 gives 16sp everywhere. The null checks matter because the views are bound
     * only by initViewsForReviewExam, and the answer views only when a question was present. A
     * call made before the first build therefore changes nothing.
     */
    public void updateTextSize(int currentIndex) {
        float size = valueSize[currentIndex];
        if (tvQuestionObjective != null) {
            tvQuestionObjective.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvStudentAnswer != null) {
            tvStudentAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvCorrectAnswer != null) {
            tvCorrectAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvExplainationAnswer != null) {
            tvExplainationAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvQuestionObjectiveHindi != null) {
            tvQuestionObjectiveHindi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvWrongAnswerUi != null) {
            tvWrongAnswerUi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvCorrectAnswerUi != null) {
            tvCorrectAnswerUi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (tvExplainationAnswerUi != null) {
            tvExplainationAnswerUi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        // radioButtonList is null until the first build, and it is empty when the question has no
        // options or explanations.
        if (radioButtonList != null && !radioButtonList.isEmpty()) {
            for (AppCompatRadioButton radioButton : radioButtonList) {
                if (radioButton != null) {
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                }
            }
        }
    }


    /**
     * Fills the layout for qvCurrentQuestion: question texts and images first, then one
     * CustomQuestionOption per non-empty option or explanation, sorted by uiOrder and inflated as
     * rows. Finally it finds the correct and student letters among those options and colours and
     * fills the answer views. It resets radioButtonList at the start, so each call rebuilds the
     * button list from scratch.
     */
    private void initViewsForReviewExam(View fragmentView) {
        radioButtonList = new ArrayList<>();
        ScrollView scrollView = (ScrollView) fragmentView.findViewById(R.id.svObjectiveType);
        LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.linlaySubjectiveType);
        tvQuestionObjective = (AppCompatTextView) fragmentView.findViewById(R.id.tvQuestionObjective);
        LinearLayout lnyMainObjectiveLayoutHindi = (LinearLayout) fragmentView.findViewById(R.id.lnyMainObjectiveLayoutHindi);
        tvQuestionObjectiveHindi = (AppCompatTextView) fragmentView.findViewById(R.id.tvQuestionObjectiveHindi);
        View viewHindi = fragmentView.findViewById(R.id.viewHindi);


        // Without a question only the top-level views are bound. The scroll view keeps its layout
        // visibility and no answer views are bound.
        if (qvCurrentQuestion != null) {
            scrollView.setVisibility(View.VISIBLE);

            linlayQuestionRoot = (LinearLayout) fragmentView.findViewById(R.id.linlayQuestionRoot);

            // The student's answer is shown in the view with id tvWrongAnswer, and that view is
            // coloured green or red further down.
            tvStudentAnswer = (AppCompatTextView) fragmentView.findViewById(R.id.tvWrongAnswer);
            tvCorrectAnswer = (AppCompatTextView) fragmentView.findViewById(R.id.tvCorrectAnswer);
            tvWrongAnswerUi = (AppCompatTextView) fragmentView.findViewById(R.id.tvWrongAnswerUi);
            tvCorrectAnswerUi = (AppCompatTextView) fragmentView.findViewById(R.id.tvCorrectAnswerUi);
            tvExplainationAnswerUi = (AppCompatTextView) fragmentView.findViewById(R.id.tvExplainationAnswerUi);
            tvExplainationAnswer = (AppCompatTextView) fragmentView.findViewById(R.id.tvExplainationAnswer);


            // When the English text is null or empty, the view keeps the text from the layout.
            if (!TextUtils.isEmpty(qvCurrentQuestion.getQuestionEn())) {
                tvQuestionObjective.setText(Html.fromHtml(qvCurrentQuestion.getQuestionEn()));
            }


            //HINDI
            if (qvCurrentQuestion.getQuestionHi() != null && !qvCurrentQuestion.getQuestionHi().isEmpty()) {
                // The Hindi block and its divider are shown or hidden together, driven only by
                // whether the Hindi text is non-empty.
                lnyMainObjectiveLayoutHindi.setVisibility(View.VISIBLE);
                viewHindi.setVisibility(View.VISIBLE);
                tvQuestionObjectiveHindi.setText(Html.fromHtml(qvCurrentQuestion.getQuestionHi()));
            } else {
                viewHindi.setVisibility(View.GONE);
                lnyMainObjectiveLayoutHindi.setVisibility(View.GONE);
            }

            //Question Image
            if (qvCurrentQuestion.getQuestionEnImage() != null && !TextUtils.isEmpty(qvCurrentQuestion.getQuestionEnImage())) {
                // Only the file name of the stored path is kept. The tag becomes that name with
                // the question id inserted before the extension, so /x/map.png for question 12
                // gives map_12.png, which onClick passes to the media screen.
                File fileQuestionImage = new File(qvCurrentQuestion.getQuestionEnImage());
                qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                AppCompatImageView questionImage = (AppCompatImageView) fragmentView.findViewById(R.id.ivQuestionObjective);
                questionImage.setVisibility(View.VISIBLE);
                // A generic icon stands in for the picture. The file itself is opened only when
                // the view is tapped.
                questionImage.setImageResource(R.drawable.image_icon);
                questionImage.setTag(getNameOfImageToSave(qvCurrentQuestion.getFileName(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                questionImage.setOnClickListener(this);

            }
            if (qvCurrentQuestion.getQuestionHiImage() != null && !TextUtils.isEmpty(qvCurrentQuestion.getQuestionHiImage())) {
                // Uses the same steps as the English image, but it overwrites the wrapper's file
                // name. When both images exist, the wrapper keeps the Hindi name.
                File fileQuestionImage = new File(qvCurrentQuestion.getQuestionHiImage());
                qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                AppCompatImageView questionImage = (AppCompatImageView) fragmentView.findViewById(R.id.ivQuestionObjectiveHindi);
                questionImage.setVisibility(View.VISIBLE);
                questionImage.setImageResource(R.drawable.image_icon);
                questionImage.setTag(getNameOfImageToSave(qvCurrentQuestion.getFileName(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                questionImage.setOnClickListener(this);

            }
            //Options
            Set<CustomQuestionOption> optionSet = new HashSet<>();

            if (qvCurrentQuestion.getOptionEnA() != null && !qvCurrentQuestion.getOptionEnA().isEmpty()) {
                CustomQuestionOption optionEnA = new CustomQuestionOption();
                optionEnA.setOptionText(qvCurrentQuestion.getOptionEnA());
                // The image path is copied only onto the option of the same letter and language.
                // The row loop relies on this, since each option has at most one image field set.
                if (qvCurrentQuestion.getOptionEnAImage() != null && !qvCurrentQuestion.getOptionEnAImage().isEmpty()) {
                    optionEnA.setOptionEnAImage(qvCurrentQuestion.getOptionEnAImage());
                }
                optionEnA.setUiOrder(1);
                optionEnA.setSelectedOption("A");
                optionSet.add(optionEnA);
            }
            if (qvCurrentQuestion.getOptionEnB() != null && !qvCurrentQuestion.getOptionEnB().isEmpty()) {
                CustomQuestionOption optionEnB = new CustomQuestionOption();
                optionEnB.setOptionText(qvCurrentQuestion.getOptionEnB());
                optionEnB.setUiOrder(2);
                if (qvCurrentQuestion.getOptionEnBImage() != null && !qvCurrentQuestion.getOptionEnBImage().isEmpty()) {
                    optionEnB.setOptionEnBImage(qvCurrentQuestion.getOptionEnBImage());
                }
                optionEnB.setSelectedOption("B");
                optionSet.add(optionEnB);
            }
            if (qvCurrentQuestion.getOptionEnC() != null && !qvCurrentQuestion.getOptionEnC().isEmpty()) {
                CustomQuestionOption optionEnC = new CustomQuestionOption();
                optionEnC.setOptionText(qvCurrentQuestion.getOptionEnC());
                optionEnC.setUiOrder(3);
                optionEnC.setSelectedOption("C");
                if (qvCurrentQuestion.getOptionEnCImage() != null && !qvCurrentQuestion.getOptionEnCImage().isEmpty()) {
                    optionEnC.setOptionEnCImage(qvCurrentQuestion.getOptionEnCImage());
                }
                optionSet.add(optionEnC);
            }
            if (qvCurrentQuestion.getOptionEnD() != null && !qvCurrentQuestion.getOptionEnD().isEmpty()) {
                CustomQuestionOption optionEnD = new CustomQuestionOption();
                optionEnD.setOptionText(qvCurrentQuestion.getOptionEnD());
                optionEnD.setUiOrder(4);
                optionEnD.setSelectedOption("D");
                if (qvCurrentQuestion.getOptionEnDImage() != null && !qvCurrentQuestion.getOptionEnDImage().isEmpty()) {
                    optionEnD.setOptionEnDImage(qvCurrentQuestion.getOptionEnDImage());
                }
                optionSet.add(optionEnD);
            }
            if (qvCurrentQuestion.getOptionEnE() != null && !qvCurrentQuestion.getOptionEnE().isEmpty()) {
                CustomQuestionOption optionEnE = new CustomQuestionOption();
                optionEnE.setOptionText(qvCurrentQuestion.getOptionEnE());
                optionEnE.setUiOrder(5);
                optionEnE.setSelectedOption("E");
                if (qvCurrentQuestion.getOptionEnEImage() != null && !qvCurrentQuestion.getOptionEnEImage().isEmpty()) {
                    optionEnE.setOptionEnEImage(qvCurrentQuestion.getOptionEnEImage());
                }
                optionSet.add(optionEnE);
            }
            // Carries only the explanation text, with no option text and no letter. Its uiOrder of
            // 5 places it among the English entries when sorted.
            if (qvCurrentQuestion.getExplainationEn() != null && !qvCurrentQuestion.getExplainationEn().isEmpty()) {
                CustomQuestionOption explainationEn = new CustomQuestionOption();
                explainationEn.setExplainationEn(qvCurrentQuestion.getExplainationEn());
                explainationEn.setUiOrder(5);
                optionSet.add(explainationEn);
            }


            // The Hindi entries mirror the English ones. Their higher uiOrder values place every
            // Hindi row after all English rows and the explanation entries.
            if (qvCurrentQuestion.getOptionHiA() != null && !qvCurrentQuestion.getOptionHiA().isEmpty()) {
                CustomQuestionOption optionHiA = new CustomQuestionOption();
                optionHiA.setOptionText(qvCurrentQuestion.getOptionHiA());
                optionHiA.setUiOrder(6);
                optionHiA.setSelectedOption("A");
                if (qvCurrentQuestion.getOptionHiAImage() != null && !qvCurrentQuestion.getOptionHiAImage().isEmpty()) {
                    optionHiA.setOptionHiAImage(qvCurrentQuestion.getOptionHiAImage());
                }
                optionSet.add(optionHiA);
            }
            if (qvCurrentQuestion.getOptionHiB() != null && !qvCurrentQuestion.getOptionHiB().isEmpty()) {
                CustomQuestionOption optionHiB = new CustomQuestionOption();
                optionHiB.setOptionText(qvCurrentQuestion.getOptionHiB());
                optionHiB.setUiOrder(7);
                optionHiB.setSelectedOption("B");
                if (qvCurrentQuestion.getOptionHiBImage() != null && !qvCurrentQuestion.getOptionHiBImage().isEmpty()) {
                    optionHiB.setOptionHiBImage(qvCurrentQuestion.getOptionHiBImage());
                }
                optionSet.add(optionHiB);
            }
            if (qvCurrentQuestion.getOptionHiC() != null && !qvCurrentQuestion.getOptionHiC().isEmpty()) {
                CustomQuestionOption optionHiC = new CustomQuestionOption();
                optionHiC.setOptionText(qvCurrentQuestion.getOptionHiC());
                optionHiC.setUiOrder(8);
                optionHiC.setSelectedOption("C");
                if (qvCurrentQuestion.getOptionHiCImage() != null && !qvCurrentQuestion.getOptionHiCImage().isEmpty()) {
                    optionHiC.setOptionHiCImage(qvCurrentQuestion.getOptionHiCImage());
                }
                optionSet.add(optionHiC);
            }
            if (qvCurrentQuestion.getOptionHiD() != null && !qvCurrentQuestion.getOptionHiD().isEmpty()) {
                CustomQuestionOption optionHiD = new CustomQuestionOption();
                optionHiD.setOptionText(qvCurrentQuestion.getOptionHiD());
                optionHiD.setUiOrder(9);
                optionHiD.setSelectedOption("D");
                if (qvCurrentQuestion.getOptionHiDImage() != null && !qvCurrentQuestion.getOptionHiDImage().isEmpty()) {
                    optionHiD.setOptionHiDImage(qvCurrentQuestion.getOptionHiDImage());
                }
                optionSet.add(optionHiD);
            }
            if (qvCurrentQuestion.getOptionHiE() != null && !qvCurrentQuestion.getOptionHiE().isEmpty()) {
                CustomQuestionOption optionHiE = new CustomQuestionOption();
                optionHiE.setOptionText(qvCurrentQuestion.getOptionHiE());
                optionHiE.setUiOrder(10);
                optionHiE.setSelectedOption("E");
                if (qvCurrentQuestion.getOptionHiEImage() != null && !qvCurrentQuestion.getOptionHiEImage().isEmpty()) {
                    optionHiE.setOptionHiEImage(qvCurrentQuestion.getOptionHiEImage());
                }
                optionSet.add(optionHiE);
            }

            // The Hindi explanation also uses uiOrder 5, so it sorts with the English entries
            // rather than after the Hindi options.
            if (qvCurrentQuestion.getExplainationHi() != null && !qvCurrentQuestion.getExplainationHi().isEmpty()) {
                CustomQuestionOption explainationHi = new CustomQuestionOption();
                explainationHi.setExplainationHi(qvCurrentQuestion.getExplainationHi());
                explainationHi.setUiOrder(5);
                optionSet.add(explainationHi);
            }
            // The whole row and answer section runs only if at least one option or explanation was
            // added. Otherwise the answer views keep their layout text.
            if (!optionSet.isEmpty()) {
                // The set is stored on the wrapper so onClick can later walk its uiOrder values to
                // find sibling buttons.
                qvCurrentQuestion.setCustomQuestionOptionSet(optionSet);
                List<CustomQuestionOption> list = new ArrayList<>(optionSet);
                // Sorts ascending by uiOrder. Collections.sort is stable, so entries sharing order
                // 5 keep the order in which the HashSet iterated them.
                Collections.sort(list, new Comparator<CustomQuestionOption>() {
                    @Override
                    public int compare(CustomQuestionOption one, CustomQuestionOption other) {
                        int oneInt = one.getUiOrder();
                        int otherInt = other.getUiOrder();
                        if (oneInt > otherInt) {
                            return 1;
                        } else if (oneInt < otherInt) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                optionIterator = list.iterator();
                optionList = new ArrayList<>();
                // Resetting count makes the fallback labels start at Option 1 on every build,
                // including rebuilds after recreation.
                count = 0;
                while (optionIterator.hasNext()) {
                    count = count + 1;
                    CustomQuestionOption questionOption = optionIterator.next();
                    // Inflating with a null parent drops the row root's layout attributes, so
                    // addView below gives the row the container's default layout parameters.
                    inflatedView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_objective_question_row_for_review_exam, null);
                    TextView tvOption = (TextView) inflatedView.findViewById(R.id.tvOption);
                    AppCompatImageView ivOption = (AppCompatImageView) inflatedView.findViewById(R.id.ivOption);
                    // The separate text view is always hidden. The option's label is shown on the
                    // radio button instead.
                    tvOption.setVisibility(View.GONE);
                    //question option image
                    if (questionOption.getOptionEnAImage() != null && !TextUtils.isEmpty(questionOption.getOptionEnAImage())) {
                        // Only the first non-empty image field is used. The image path is read
                        // again from the wrapper's field of the same letter and language, which
                        // holds the same value copied onto the option during the build.
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionEnAImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        // The option file name is first passed through Html.fromHtml to turn
                        // entities into characters, then tagged with the question id in the same
                        // way as the question image.
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        // Each image row gets its own listener, which opens the media screen with
                        // the name stored in this view's tag.
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });

                    } else if (questionOption.getOptionEnBImage() != null && !TextUtils.isEmpty(questionOption.getOptionEnBImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionEnBImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });

                    } else if (questionOption.getOptionEnCImage() != null && !TextUtils.isEmpty(questionOption.getOptionEnCImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionEnCImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });

                    } else if (questionOption.getOptionEnDImage() != null && !TextUtils.isEmpty(questionOption.getOptionEnDImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionEnDImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else if (questionOption.getOptionEnEImage() != null && !TextUtils.isEmpty(questionOption.getOptionEnEImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionEnEImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else if (questionOption.getOptionHiAImage() != null && !TextUtils.isEmpty(questionOption.getOptionHiAImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionHiAImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else if (questionOption.getOptionHiBImage() != null && !TextUtils.isEmpty(questionOption.getOptionHiBImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionHiBImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else if (questionOption.getOptionHiCImage() != null && !TextUtils.isEmpty(questionOption.getOptionHiCImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionHiCImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else if (questionOption.getOptionHiDImage() != null && !TextUtils.isEmpty(questionOption.getOptionHiDImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionHiDImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else if (questionOption.getOptionHiEImage() != null && !TextUtils.isEmpty(questionOption.getOptionHiEImage())) {
                        ivOption.setVisibility(View.VISIBLE);
                        File fileQuestionImage = new File(qvCurrentQuestion.getOptionHiEImage());
                        qvCurrentQuestion.setFileName(fileQuestionImage.getName());
                        ivOption.setImageResource(R.drawable.image_icon);
                        ivOption.setTag(getNameOfImageToSave(Html.fromHtml(fileQuestionImage.getName()).toString(), qvCurrentQuestion.getId() != 0 ? qvCurrentQuestion.getId() : 0));
                        ivOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAttachmentInDialog(view.getTag().toString());
                            }
                        });
                    } else {
                        // An option without an image hides the icon so that no empty space remains
                        // in the row.
                        ivOption.setVisibility(View.GONE);
                    }

                    AppCompatRadioButton rbOption = (AppCompatRadioButton) inflatedView.findViewById(R.id.rbOption);
                    // Disabled so the student cannot change a recorded answer while reviewing.
                    rbOption.setEnabled(false);
                    // The button id is the option's uiOrder, 1 to 10. These are the ids onClick
                    // maps back to letters, and explanation rows also get id 5.
                    rbOption.setId(questionOption.getUiOrder());

                    // Jsoup reduces the option HTML to plain text, which is escaped again for
                    // Html.fromHtml. That uses FROM_HTML_MODE_COMPACT on API 24 and above, and the
                    // single-argument form below that.
                    String stripHtmlTagsQuestion = TextUtils.htmlEncode(Jsoup.parse(!TextUtils.isEmpty(questionOption.getOptionText()) ? questionOption.getOptionText() : "Option " + count).text());
                    // An explanation entry has no option text, so its row takes the fallback
                    // label. With options A to D and an English explanation, the fifth row reads
                    // Option 5.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        rbOption.setText(Html.fromHtml(stripHtmlTagsQuestion, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        rbOption.setText(Html.fromHtml(stripHtmlTagsQuestion));

                    }
                    // Buttons and options are appended in the same step, which keeps the two lists
                    // index-aligned.
                    radioButtonList.add(rbOption);
                    optionList.add(questionOption);
                    linlayQuestionRoot.addView(inflatedView);
                }

                // correctAnswer stays empty unless some built option's letter equals the wrapper's
                // correct answer, ignoring case. The wrapper's own string is shown, so a stored
                // "c" that matches option C is displayed as "c". Hindi options carry letters too
                // and can also produce the match.
                String correctAnswer = "";
                for (CustomQuestionOption customQuestionOption : optionList) {
                    if (customQuestionOption.getSelectedOption() != null && customQuestionOption.getSelectedOption().equalsIgnoreCase(qvCurrentQuestion.getCorrectAnswer())) {
                        correctAnswer = qvCurrentQuestion.getCorrectAnswer();
                        break;
                    }
                }
                // A null student answer, or a letter with no built option, leaves studentAnswer
                // empty.
                String studentAnswer = "";
                if (qvCurrentQuestion.getStudentAnswer() != null) {
                    for (CustomQuestionOption customQuestionOption : optionList) {
                        if (customQuestionOption.getSelectedOption() != null && customQuestionOption.getSelectedOption().equalsIgnoreCase(qvCurrentQuestion.getStudentAnswer())) {
                            studentAnswer = qvCurrentQuestion.getStudentAnswer();
                            break;
                        }
                    }
                }

                // Finds the explanation entry built from the same text, so any non-empty
                // explanation is found. When both languages exist, the Hindi loop runs second and
                // its text replaces the English one.
                String explaination = "";
                if (qvCurrentQuestion.getExplainationEn() != null) {
                    for (CustomQuestionOption customQuestionOption : optionList) {
                        if (customQuestionOption.getExplainationEn() != null && customQuestionOption.getExplainationEn().equalsIgnoreCase(qvCurrentQuestion.getExplainationEn())) {
                            explaination = customQuestionOption.getExplainationEn();
                            break;
                        }
                    }
                }
                if (qvCurrentQuestion.getExplainationHi() != null) {
                    for (CustomQuestionOption customQuestionOption : optionList) {
                        if (customQuestionOption.getExplainationHi() != null && customQuestionOption.getExplainationHi().equalsIgnoreCase(qvCurrentQuestion.getExplainationHi())) {
                            explaination = customQuestionOption.getExplainationHi();
                            break;
                        }
                    }
                }
                // The comparison ignores case, so correct "B" and student "b" take the same
                // colour. If both strings are empty they also count as equal. A student answer of
                // "" against a correct "B" gives the student view the wrong-answer colour.
                if (correctAnswer.equalsIgnoreCase(studentAnswer)) {
                    tvCorrectAnswer.setTextColor(getResources().getColor(R.color.attempted_question_donut_color));
                    tvStudentAnswer.setTextColor(getResources().getColor(R.color.attempted_question_donut_color));
                    tvExplainationAnswer.setTextColor(getResources().getColor(R.color.attempted_question_donut_color));
                } else {
                    tvCorrectAnswer.setTextColor(getResources().getColor(R.color.attempted_question_donut_color));
                    tvStudentAnswer.setTextColor(getResources().getColor(R.color.wrong_question_donut_color));
                    tvExplainationAnswer.setTextColor(getResources().getColor(R.color.attempted_question_donut_color));
                }

                // An unmatched answer leaves its string empty, so the view shows empty text. Each
                // string is parsed as HTML before display.
                tvStudentAnswer.setText(studentAnswer != null ? Html.fromHtml(studentAnswer) : "--");
                tvCorrectAnswer.setText(correctAnswer != null ? Html.fromHtml(correctAnswer) : "--");
                tvExplainationAnswer.setText(explaination != null ? Html.fromHtml(explaination) : "--");
                // Requests a redraw of the container after all rows have been added.
                linlayQuestionRoot.invalidate();
            }


        }

    }


    /**
     * Decodes HTML entities in the name, then inserts an underscore and the id before the last
     * dot. For example, diagram.png with id 42 gives diagram_42.png, and a.b.jpg with id 7 gives
     * a.b_7.jpg. A name with no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    private String getNameOfImageToSave(String fileName, int questionId) {
        fileName = Html.fromHtml(fileName).toString();
        String nameFile = fileName.substring(0, fileName.lastIndexOf("."));
        nameFile = nameFile + "_" + questionId + "." + fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        return nameFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case GALLERY_DOC:
                        executeGalleryData(data);
                        break;
                    case AUDIO_DOC:
                        executeGalleryData(data);
                        break;
                    case VIDEO_DOC:
                        executeGalleryData(data);
                        break;
                }
            }
        }
    }

    /**
     * Resolves the returned Uri to a file path with AppUtil.getPathNew, then copies that file
     * under its own name into the download folder below ExamApplication.defaultPath. Exceptions
     * inside the try are caught and ignored, so a failed copy leaves the screen unchanged.
     */
    private void executeGalleryData(Intent data) {
        Uri data1 = data.getData();
        try {
            String documentPath = AppUtil.getPathNew(getActivity(), data1);
            // Keeps the text after the last slash, so a path ending in /DCIM/pic.jpg gives
            // pic.jpg.
            String documentPathName = documentPath.substring(documentPath.lastIndexOf("/") + 1);

            String spfUserFileName = documentPathName;
            String downloadPath = ExamApplication.defaultPath + "/Attachment/Images/Download";
            File destinationFile = new File(downloadPath);
            // File.mkdir creates only the last folder level, so it succeeds only if the
            // Attachment/Images parent path already exists.
            if (!destinationFile.exists()) {
                destinationFile.mkdir();
            }
            File newdestinationFilePath = new File(downloadPath, spfUserFileName);
            AppUtil.copy(new File(documentPath), newdestinationFilePath);
            // The decision depends only on the file name's extension, through isImageFile.
            if (isImageFile(Html.fromHtml(newdestinationFilePath.getPath()).toString())) {
                addAttachmentForAnswer.setImageResource(R.drawable.image_icon);
            }
        } catch (Exception e) {
        }
    }

    /**
     * guessContentTypeFromName looks only at the name's extension, so a name like notes with no
     * extension gives null and returns false. The audio and video checks below work the same way
     * with their own prefixes.
     */
    private boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    private boolean isAudioFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("audio");
    }

    private boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void onClick(View view) {
        // This branch handles option buttons only when the wrapper has an option set, and it
        // requires the host activity to be a ReviewExamActivity because of the cast on the next
        // line.
        if (qvCurrentQuestion != null && qvCurrentQuestion.getCustomQuestionOptionSet() != null && view instanceof AppCompatRadioButton) {
            ((ReviewExamActivity) getActivity()).setQuestionsActivated(true);
            // Walks the wrapper's stored option set, whose uiOrder values equal the ids given to
            // the row buttons.
            Iterator<CustomQuestionOption> optionIterator = qvCurrentQuestion.getCustomQuestionOptionSet().iterator();
            AppCompatRadioButton appCompatRadioButton = ((AppCompatRadioButton) view);
            appCompatRadioButton.setChecked(true);

            // The assignment records the clicked id before switching on it. Ids 1 to 5 and 6 to 10
            // map to the same letters, and any other id leaves selectedAnswer unchanged.
            switch (selectedRadioButtonId = view.getId()) {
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
            // Unchecks the button for every other uiOrder in the set. The lookup searches
            // fragmentView, where the build assigned those ids to the row buttons.
            while (optionIterator.hasNext()) {
                CustomQuestionOption option = optionIterator.next();
                if (view.getId() != option.getUiOrder()) {
                    ((AppCompatRadioButton) fragmentView.findViewById(option.getUiOrder())).setChecked(false);
                }
            }
            // Returning here keeps the image switch below from running for a button click.
            return;
        }
        // Each image view opens the media screen with the file name stored in its tag by the
        // build.
        switch (view.getId()) {
            case R.id.ivQuestionObjective:
                showAttachmentInDialog(view.getTag().toString());
                break;
            case R.id.ivQuestionObjectiveHindi:
                showAttachmentInDialog(view.getTag().toString());
                break;
            case R.id.ivQuestionSubjective:
                showAttachmentInDialog(view.getTag().toString());
                break;

        }
    }

    /**
     * Saves three keys. The two ints are read back in onCreateView, onActivityCreated and
     * onViewStateRestored, while selectedAnswer is read back only in onCreateView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentQuestionId", currentQuestionId);
        outState.putInt("currentQuestionAnswer", selectedRadioButtonId);
        outState.putString("selectedAnswer", selectedAnswer);
    }

    /**
     * Starts MediaPlayerActivity as a separate screen and passes the given string under
     * media_path. For image views that string is the tagged file name.
     */
    private void showAttachmentInDialog(String filePath) {
        Intent intentMediaPlayerActivity = new Intent(getActivity(), MediaPlayerActivity.class);
        intentMediaPlayerActivity.putExtra("media_path", filePath);
        startActivity(intentMediaPlayerActivity);
    }

    /**
     * Runs after the view state is restored and reads the same two ints a third time. The values
     * match the earlier reads.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentQuestionId = savedInstanceState.getInt("currentQuestionId");
            selectedRadioButtonId = savedInstanceState.getInt("currentQuestionAnswer");

        }
    }

    /**
     * Trims the cache through AppUtil, printing any exception. Because the instance is retained,
     * this runs when the fragment is finally destroyed, not on each configuration change.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppUtil.trimCache(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
