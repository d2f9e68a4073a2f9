/*
 * Shows one exam's overall result and lets the student open a review of it. When the view is
 * created, the fragment reads its arguments, loads the fonts, binds the views, and sums the
 * per-section results from ExamResultDbHelper into totals. Those totals fill the text views and a
 * three-slice donut chart of correct, wrong and skipped questions. A second path fetches review
 * questions over the network, then runs attachment downloads on the "OverAll" HandlerThreadLooper,
 * which reports back through the main-thread handler with what codes. The handler then opens
 * ReviewExamActivity or shows a toast, and always stops the looper and closes the progress dialog.
 */
package com.dalderio.inc.exammerapp_azadp3.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.PercentFormater;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.ResultInteractionListener;
import com.dalderio.inc.exammerapp_azadp3.Sync.HandlerThreadLooper;
import com.dalderio.inc.exammerapp_azadp3.activity.ReviewExamActivity;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomResultChartWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.QuestionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The host context must implement ResultInteractionListener, or onAttach throws before any view is
 * created.
 */
public class OverallResultFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private String TAG = OverallResultFragment.class.getSimpleName();

    /**
     * Views are bound in initUi, so they are null until onViewCreated has run; every method that
     * sets text assumes initUi came first.
     */
    private LinearLayout linearStatus;
    private AppCompatTextView tvInstituteName, tvCourseName, tvExamName;
    /**
     * tvObtailnedMarks gets the raw double total, while the count views get int-cast values.
     */
    private AppCompatTextView tvObtailnedMarks, tvCorrectQuestionCount, tvWrongQuestionCount, tvSkipedQuestionCount;
    private AppCompatTextView tvAttemptedQuestion, tvTotalMarks, tvTotalDuration, tvCorrectQuestion, tvWrongQuestion, tvTotalQuestion;
    private AppCompatButton btnReviewExam;

    /**
     * Loaded from assets in prepareTypeFace; tfRobotoRegular is the one applied to the chart's
     * values and centre text.
     */
    private Typeface tfRobotoBold, tfRobotoMedium, tfRobotoRegular;
    /**
     * These three lists are parallel: index 0 is correct, 1 is wrong and 2 is skipped. setData
     * reads values, labels and colours by the same index.
     */
    private ArrayList<Float> donutChartPercentageArray;
    private ArrayList<String> donutChartResultArray;
    private ArrayList<Integer> donutChartResultColor;

    /**
     * Running totals, reset at the start of each getOverallResultFromDb. Later chart methods read
     * them again, so they must be filled before the chart is drawn.
     */
    private double totalAttemptedQuestion, totalWrongQuestion, totalCorrectQuestion, totalDuration, totalMarks, totalMarksObtained, totalQuestion, totalSkippedQuestion;

    private PieChart pieChartResult;
    /**
     * Primitive copy of donutChartResultColor, because PieDataSet.setColors takes an int array
     * here.
     */
    private int[] donutChartColor;

    /**
     * Chart sizing keys off this value: 600 and 360 each get their own preset, and any other
     * value, including 0 when the bundle is null, gets the default.
     */
    private int deviceScreenSize;
    /**
     * At most one dialog at a time: showProgressDialog creates one only when this is null, and
     * dismissProgressDialog nulls it after dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that a new fetch can cancel the previous one, and so the callback can check whether
     * its call was cancelled.
     */
    private Call<ResponseBody> callForFetchExamQuestionList;
    /**
     * Set by startHandlerLooper to the named "OverAll" instance; executeAtOnDestroy quits that
     * same instance by name.
     */
    private HandlerThreadLooper handlerThreadLooper;

    /**
     * Filled from arguments; both ints stay 0 when the bundle has no non-zero value for them.
     */
    private int examId, instituteId;
    private String examName, courseName, instituteName;
    /**
     * Host activity, cast and stored in onAttach.
     */
    private ResultInteractionListener resultInteractionListener;

    /**
     * Section results from the most recent database read in getOverallResultFromDb.
     */
    List<SectionViewWrapper> sectionViewWrapperList;

    // Receives the outcome of the attachment download running on the looper thread
    private Handler handler = new Handler() {

        // Three outcomes are handled. what 1 means every attachment was processed, so review
        // starts. A string obj equal to the session text sends the user to login. An obj of 0
        // means the database had no sections. Any message, handled or not, ends in
        // executeAtOnDestroy, so one reply closes the whole download run.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the end of downloadQuestionAnswerAttachments sends what 1, after all sections
            // are walked.
            if (msg.what == 1) {
                startReviewExam(examId);
            } else if (msg.obj != null && msg.obj.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                AppUtil.callLoginActivity(getContext());
            } else if (msg.obj != null && ((int) msg.obj) == 0) {
                Toast.makeText(getContext(), "There is no question in this test", Toast.LENGTH_LONG).show();
            }

            // Runs after every branch, so the looper is stopped and the dialog closed whatever the
            // outcome.
            executeAtOnDestroy();
        }
    };

    /**
     * Quits the shared "OverAll" looper, then asks HandlerThreadLooper to drop its instance.
     * removeCallbacksAndMessages with this fragment as token removes only pending items whose obj
     * is this fragment. Finally the progress dialog is closed.
     */
    private void executeAtOnDestroy() {
        AppLog.i(TAG, "executeAtOnDestroy");
        HandlerThreadLooper.getInstance("OverAll").quitLooper();
        HandlerThreadLooper.getInstance("OverAll").setLooperInstanceToNull();
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        dismissProgressDialog();
    }

    /**
     * The bundle keys are the string resources read back in getDataFromArguments, plus the literal
     * "institute_id".
     */
    public static OverallResultFragment newInstance(Bundle bundle) {
        OverallResultFragment fragmentTop = new OverallResultFragment();
        fragmentTop.setArguments(bundle);
        return fragmentTop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        final View view = inflater.inflate(R.layout.result_overall_fragment_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters. Arguments give examId and instituteId for the query. Typefaces are
        // needed by the chart. initUi binds the views that getOverallResultFromDb writes into.
        super.onViewCreated(view, savedInstanceState);
        getDataFromArguments();
        prepareTypeFace();
        initUi(view);
        getOverallResultFromDb();
    }

    private void initUi(View view) {
        // Each id must exist in result_overall_fragment_tab; a missing one leaves a null field
        // that fails later, when its text is set.
        tvAttemptedQuestion = (AppCompatTextView) view.findViewById(R.id.tvAttemptedQuestion);
        tvCorrectQuestion = (AppCompatTextView) view.findViewById(R.id.tvCorrectQuestion);
        tvObtailnedMarks = (AppCompatTextView) view.findViewById(R.id.tvObtailnedMarks);
        tvTotalDuration = (AppCompatTextView) view.findViewById(R.id.tvTotalDuration);
        tvTotalMarks = (AppCompatTextView) view.findViewById(R.id.tvTotalMarks);
        tvWrongQuestion = (AppCompatTextView) view.findViewById(R.id.tvWrongQuestion);
        tvTotalQuestion = (AppCompatTextView) view.findViewById(R.id.tvTotalQuestion);
        tvExamName = (AppCompatTextView) view.findViewById(R.id.tvExamName);
        pieChartResult = (PieChart) view.findViewById(R.id.pieChartResult);
        tvInstituteName = (AppCompatTextView) view.findViewById(R.id.tvInstituteName);
        tvCourseName = (AppCompatTextView) view.findViewById(R.id.tvCourseName);
        linearStatus = (LinearLayout) view.findViewById(R.id.linearStatus);
        tvWrongQuestionCount = (AppCompatTextView) view.findViewById(R.id.tvWrongQuestionCount);
        tvCorrectQuestionCount = (AppCompatTextView) view.findViewById(R.id.tvCorrectQuestionCount);
        tvSkipedQuestionCount = (AppCompatTextView) view.findViewById(R.id.tvSkipedQuestionCount);
        btnReviewExam = (AppCompatButton) view.findViewById(R.id.btnReviewExam);
        // The fragment is the listener, so clicks are routed to onClick, which switches on the
        // view id.
        btnReviewExam.setOnClickListener(this);
    }

    private void prepareTypeFace() {
        // Needs an attached activity for getAssets. Typeface.createFromAsset throws if a font file
        // is missing from assets/fonts.
        tfRobotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        tfRobotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        tfRobotoBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment fails fast with a RuntimeException naming the context when the host lacks the
        // interface.
        if (context instanceof ResultInteractionListener) {
            resultInteractionListener = (ResultInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ResultInteractionListener");
        }
    }

    private void getDataFromArguments() {
        // Each value is copied only when present and meaningful. Bundle.getInt returns 0 for a
        // missing key, so a 0 leaves the field at its default, and a null string leaves it null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getInt(getString(R.string.exam_id)) != 0) {
                this.examId = bundle.getInt(getString(R.string.exam_id));
            }
            if (bundle.getString(getString(R.string.exam_name)) != null) {
                this.examName = bundle.getString(getString(R.string.exam_name));
            }
            if (bundle.getString(getString(R.string.exam_course_name)) != null) {
                this.courseName = bundle.getString(getString(R.string.exam_course_name));
            }
            if (bundle.getString(getString(R.string.institute_name)) != null) {
                this.instituteName = bundle.getString(getString(R.string.institute_name));
            }
            // Falls back to DataHandler's device size when the argument is missing, zero or
            // negative.
            if (bundle.getInt(getString(R.string.device_screen_size_key)) > 0) {
                this.deviceScreenSize = bundle.getInt(getString(R.string.device_screen_size_key));
            } else {
                this.deviceScreenSize = DataHandler.getInstance().getDeviceSize();
            }
            // This key is a literal rather than a string resource; startReviewExam uses the same
            // literal for its extra.
            if (bundle.getInt("institute_id") != 0) {
                this.instituteId = bundle.getInt("institute_id");
            }


        }
    }


    /**
     * Can be called again to refresh. Each call rebuilds the totals from the database; if the list
     * is null or empty, the views and chart keep their current content.
     */
    public void getOverallResultFromDb() {
        sectionViewWrapperList = new ArrayList<>();
        if (sectionViewWrapperList != null) {
            sectionViewWrapperList.clear();
        }

        // Reset first, so that a repeated call does not add a second copy of every section onto
        // the previous totals.
        totalAttemptedQuestion = 0;
        totalWrongQuestion = 0;
        totalCorrectQuestion = 0;
        totalDuration = 0;
        totalMarks = 0;
        totalMarksObtained = 0;
        totalQuestion = 0;
        totalSkippedQuestion = 0;

        // Read on the calling thread, which is the main thread when reached from onViewCreated.
        sectionViewWrapperList = ExamResultDbHelper.getInstance().getResultList(this.examId, this.instituteId);
        if (sectionViewWrapperList != null && sectionViewWrapperList.size() > 0) {
            for (SectionViewWrapper sectionViewWrapper : sectionViewWrapperList) {

                // Each section adds its own student-result counts; duration comes from the section
                // wrapper itself, not from its student result.
                totalAttemptedQuestion = totalAttemptedQuestion + sectionViewWrapper.getStudentResult().getAttemtedQuestions();
                totalWrongQuestion = totalWrongQuestion + sectionViewWrapper.getStudentResult().getTotalWrongQuestions();
                totalCorrectQuestion = totalCorrectQuestion + sectionViewWrapper.getStudentResult().getTotalCorrectQuestions();
                totalDuration = totalDuration + sectionViewWrapper.getDuration();
                totalMarks = totalMarks + sectionViewWrapper.getStudentResult().getTotalMarks();
                totalMarksObtained = totalMarksObtained + sectionViewWrapper.getStudentResult().getMarks();
                totalQuestion = totalQuestion + sectionViewWrapper.getStudentResult().getTotalQuestions();
                // Recomputed on each pass from the running totals, so after the loop it equals
                // total minus attempted. Two sections with 10 questions and 7 attempted, and 5
                // with 5 attempted, give 15 - 12 = 3 skipped.
                totalSkippedQuestion = totalQuestion - totalAttemptedQuestion;

            }

            // Counts go to the chart as ints; fractional totals are truncated by the cast.
            CustomResultChartWrapper customResultChartWrapper = new CustomResultChartWrapper();
            customResultChartWrapper.setTotalAttemptedQuestion((int) totalAttemptedQuestion);
            customResultChartWrapper.setTotalCorrectedQuestion((int) totalCorrectQuestion);
            customResultChartWrapper.setTotalQuestion((int) totalQuestion);
            customResultChartWrapper.setTotalWrongQuestion((int) totalWrongQuestion);
            customResultChartWrapper.setTotalSkippedQuestion((int) totalSkippedQuestion);
            initUpdateChart(customResultChartWrapper);

            // The "" + prefix turns each count into a String. Passing a bare int to setText would
            // look it up as a string resource id.
            tvWrongQuestion.setText("" + (int) totalWrongQuestion);
            tvTotalMarks.setText("" + (int) totalMarks);
            tvTotalDuration.setText("" + (int) totalDuration);
            tvTotalQuestion.setText("" + (int) totalQuestion);
            tvAttemptedQuestion.setText("" + (int) totalAttemptedQuestion);

            tvCourseName.setText(courseName);
            tvInstituteName.setText(instituteName);

            // A first or last name equal to the text "null" counts as absent. When both names are
            // present, the last name replaces the first name instead of being appended to it.
            String userName = "";
            if (DataHandler.getInstance().getInventory().getFirstname() != null && !DataHandler.getInstance().getInventory().getFirstname().equalsIgnoreCase("null")) {
                userName = DataHandler.getInstance().getInventory().getFirstname();
            }
            if (DataHandler.getInstance().getInventory().getLastName() != null && !DataHandler.getInstance().getInventory().getLastName().equalsIgnoreCase("null")) {
                userName = DataHandler.getInstance().getInventory().getLastName();
            }

            tvCorrectQuestion.setText("" + (int) totalCorrectQuestion);
            // Shown as a double, so 12 obtained marks read "12.0" and a half mark reads "12.5".
            tvObtailnedMarks.setText("" + totalMarksObtained);
            tvTotalQuestion.setText("" + (int) totalQuestion);
            tvExamName.setText(examName);
        }

    }

    /**
     * Gives initUpdateChart three new, empty lists, so values from an earlier draw are not carried
     * over.
     */
    private void initializeResultStatusDountChartList() {
        donutChartPercentageArray = new ArrayList<Float>();
        donutChartResultArray = new ArrayList<String>();
        donutChartResultColor = new ArrayList<Integer>();
        if (donutChartResultArray != null) {
            donutChartResultArray.clear();
        }
        if (donutChartPercentageArray != null) {
            donutChartPercentageArray.clear();
        }
        if (donutChartResultColor != null) {
            donutChartResultColor.clear();
        }
    }

    /**
     * Fills the three parallel lists in the fixed order correct, wrong, skipped, then draws the
     * chart. The count labels are then set from the fields, not from the wrapper, so both must
     * hold the same totals.
     */
    private void initUpdateChart(CustomResultChartWrapper customResultChartWrapper) {
        if (customResultChartWrapper != null) {
            initializeResultStatusDountChartList();
            // Resources.getColor without a theme resolves each colour resource to an ARGB int for
            // the slices.
            donutChartResultColor.add(getResources().getColor(R.color.correct_donut_color));
            donutChartResultColor.add(getResources().getColor(R.color.wrong_question_donut_color));
            donutChartResultColor.add(getResources().getColor(R.color.skipped_question_donut_color));

            donutChartPercentageArray.add((float) customResultChartWrapper.getTotalCorrectedQuestion());
            donutChartPercentageArray.add((float) customResultChartWrapper.getTotalWrongQuestion());
            donutChartPercentageArray.add((float) customResultChartWrapper.getTotalSkippedQuestion());

            donutChartResultArray.add("Correct Question");
            donutChartResultArray.add("Wrong Question");
            donutChartResultArray.add("Skipped Question");

            // Must follow the list filling above, because the draw reads all three lists.
            updateResultDonutChart();
            tvCorrectQuestionCount.setText("" + (int) totalCorrectQuestion);
            tvWrongQuestionCount.setText("" + (int) totalWrongQuestion);
            tvSkipedQuestionCount.setText("" + (int) totalSkippedQuestion);
        }
    }

    /**
     * Chart properties are applied before data is set. Colours are converted before setData, which
     * reads donutChartColor. With three values, the first argument is 2, so setData loops over i =
     * 0 to 2.
     */
    private void updateResultDonutChart() {
        if (donutChartPercentageArray != null) {
            prepareDonutChart();
            pieChartResult.setCenterText(getCenterText());
            donutChartColor = fromIntegerToIntArray(donutChartResultColor);
            setData(donutChartPercentageArray.size() - 1, 100);
        }
    }

    /**
     * Builds one Entry per value, with its index as x, and one label per index, then wraps both in
     * PieData. The data is set on the chart only when the values sum above zero.
     */
    private void setData(int count, float range) {
        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count + 1; i++) {
            // Entry(value, xIndex) links each slice to the label at the same index in xVals1.
            yVals1.add(new Entry(donutChartPercentageArray.get(i), i));
        }
        ArrayList<String> xVals1 = new ArrayList<String>();
        for (int i = 0; i < count + 1; i++) {
            // The modulo keeps the label index inside the label list even if count + 1 grew past
            // its size.
            xVals1.add(donutChartResultArray.get(i % donutChartResultArray.size()));
        }

        PieDataSet dataSet1 = new PieDataSet(yVals1, "");
        dataSet1.setSliceSpace(0f);
        dataSet1.setSelectionShift(5f);
        dataSet1.setColors(donutChartColor);
        PieData data = new PieData(xVals1, dataSet1);
        // With setUsePercentValues on, slices show shares of the total through PercentFormater.
        // For 6 correct, 3 wrong and 1 skipped, the shares are 60, 30 and 10 percent.
        data.setValueFormatter(new PercentFormater());
        data.setValueTextSize(11f);
        // Devices that DataHandler reports below 600 get 14f, which overrides the 11f set just
        // above.
        if (DataHandler.getInstance().getDeviceSize() < 600) {
            data.setValueTextSize(14f);
        }
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfRobotoRegular);
        // Sums the raw counts. With a zero total there are no shares to draw, so no data is set,
        // and any earlier data's values are cleared instead.
        float ValueCheck = 0;
        for (int i = 0; i < donutChartPercentageArray.size(); i++) {
            ValueCheck = ValueCheck + donutChartPercentageArray.get(i);
        }
        if (ValueCheck > 0) {
            pieChartResult.setData(data);
        } else {
            if (pieChartResult.getData() != null) {
                pieChartResult.getData().clearValues();
            }
        }
        // Clears any selected slice, then invalidate makes the chart redraw with the new data.
        pieChartResult.highlightValues(null);
        pieChartResult.invalidate();
    }

    /**
     * Unboxes each Integer; a null entry would throw a NullPointerException.
     */
    private int[] fromIntegerToIntArray(ArrayList<Integer> colors) {
        int[] ret = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            ret[i] = colors.get(i);
        }
        return ret;
    }

    /**
     * Builds the count over the label "Total Questions". Subtracting 15 from the length stops each
     * span before the label's 15 letters, so it covers the number and the newline. For 25
     * questions, "25\nTotal Questions" has 18 characters, and the spans cover 0 to 3.
     */
    private SpannableString getCenterText() {
        if (totalQuestion > 0) {
            SpannableString spannableString = new SpannableString((int) totalQuestion + "\nTotal Questions");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The fragment's own screen size chooses the number's scale: 2.9 for 600, 1.5 for 360,
            // otherwise 1.3.
            if (deviceScreenSize == 600) {
                spannableString.setSpan(new RelativeSizeSpan(2.9f), 0, spannableString.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (deviceScreenSize == 360) {
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, spannableString.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, spannableString.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A second size span on the same range is added on top of the earlier one when
                // DataHandler reports a size below 600.
                if (DataHandler.getInstance().getDeviceSize() < 600) {
                    spannableString.setSpan(new RelativeSizeSpan(2.7f), 0, spannableString.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Colours the number dark grey; the label keeps the chart's centre text colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3b3838")), 0, spannableString.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            // With no questions, the chart centre shows nothing.
            SpannableString spannableString = new SpannableString("");
            return spannableString;
        }
    }


    /**
     * Runs on every draw through prepareDonutChart. The hole and transparent-circle radii are
     * percentages of the chart radius. A rotation angle of 270 starts the first slice at the top.
     * The legend is turned off, and the separate count views carry the numbers instead.
     */
    private void setDonutchartProperties(float centerTextSize, float holeRadius, float transparentCircleRadius, int transparentCircleAlpha) {
        pieChartResult.setUsePercentValues(true);
        pieChartResult.setDrawCenterText(true);
        pieChartResult.setCenterTextColor(getResources().getColor(R.color.center_chart_color));
        pieChartResult.setCenterTextTypeface(tfRobotoRegular);
        // Set here and again in updateResultDonutChart, so both calls produce the same text.
        pieChartResult.setCenterText(getCenterText());
        pieChartResult.setNoDataTextDescription("");
        pieChartResult.setDescription("");
        pieChartResult.setDrawHoleEnabled(true);
        pieChartResult.setHoleColorTransparent(true);
        pieChartResult.setTransparentCircleColor(Color.WHITE);
        pieChartResult.setRotationAngle(270);
        pieChartResult.setHighlightPerTapEnabled(false);
        // Both axes animate for 1500 ms each time the properties are applied.
        pieChartResult.animateXY(1500, 1500);
        pieChartResult.setCenterTextSize(centerTextSize);
        pieChartResult.setHoleRadius(holeRadius);
        pieChartResult.setTransparentCircleRadius(transparentCircleRadius);
        pieChartResult.setTransparentCircleAlpha(transparentCircleAlpha);
        Legend l = pieChartResult.getLegend();
        l.setEnabled(false);
    }

    /**
     * Three presets, chosen by the deviceScreenSize key: 600 gets the largest centre text and
     * smallest hole, 360 the middle values, and any other size the smallest text and largest hole.
     */
    private void prepareDonutChart() {
        if (deviceScreenSize == 600) {
            setDonutchartProperties(14f, 70f, 70f, 110);
        } else if (deviceScreenSize == 360) {
            setDonutchartProperties(10f, 75f, 75f, 75);
        } else {
            setDonutchartProperties(8f, 79f, 79f, 69);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only the review button is handled. It opens the review screen directly, without going
     * through downloadExamQuestionList.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReviewExam:
                startReviewExam(examId);
                break;
        }
    }

    /**
     * If a dialog already exists, nothing happens, and the new message is not shown. Any exception
     * from creating or showing the dialog is printed and swallowed.
     */
    private void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is cleared only after dismissing a dialog that was showing; the next
     * showProgressDialog then creates a fresh one.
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
     * Passes the exam id, exam name and institute id as extras under literal keys; the institute
     * key matches the one read in getDataFromArguments.
     */
    private void startReviewExam(int examId) {
        Intent intent = new Intent(getActivity(), ReviewExamActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("institute_id", instituteId);
        startActivity(intent);
    }

    /**
     * Without a network, it shows a toast and does nothing else. Otherwise it cancels any earlier
     * call, shows the dialog and requests the review questions. A non-null ExamWrapper result
     * moves on to the attachment download, and the session text sends the user to login.
     */
    private void downloadExamQuestionList(final int examId) {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            if (callForFetchExamQuestionList != null) {
                callForFetchExamQuestionList.cancel();
            }
            showProgressDialog(getResources().getString(R.string.please_wait_While_preparing_test));
            callForFetchExamQuestionList = WebServiceCalls.getInstance().fetchReviewQuestionExamList(examId, new Callback() {
                @Override
                public void onResult(Object object, int what, String msg) {
                    dismissProgressDialog();
                    // Goes on only when the stored call is null or not cancelled, so a reply that
                    // arrives for a cancelled call is dropped.
                    if (callForFetchExamQuestionList == null || !callForFetchExamQuestionList.isCanceled()) {
                        AppLog.d(TAG, "Set Todays Exam List After Download");
                        if (object != null) {
                            // Session expiry comes back as this exact text in the result object,
                            // compared without case.
                            if (object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(getActivity());
                                Toast.makeText(getActivity(), "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else if (object instanceof ExamWrapper) {
                                ExamWrapper examWrapper = (ExamWrapper) object;
                                if (examWrapper != null) {
                                    // The downloaded ExamWrapper is not passed on; the attachment
                                    // step reads the sections from the database again by exam and
                                    // institute id.
                                    initiateDownloadingMediaFiles(examId, instituteId);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            dismissProgressDialog();
            Toast.makeText(getActivity(), getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The isAlive check keeps start from being called on a looper thread that is already running.
     */
    private void startHandlerLooper() {
        handlerThreadLooper = HandlerThreadLooper.getInstance("OverAll");
        if (!handlerThreadLooper.isAlive()) {
            handlerThreadLooper.start();
        }
    }

    /**
     * Shows the dialog, which does nothing if one is already open, then makes sure the looper is
     * running. The download work is handed over as a Runnable in the Message's obj. The result
     * comes back later through the handler.
     */
    private void initiateDownloadingMediaFiles(final int examId, final int instituteId) {
        showProgressDialog(getResources().getString(R.string.please_wait_While_preparing_test));
        startHandlerLooper();

        Message message = new Message();
        message.obj = new Runnable() {
            @Override
            public void run() {
                downloadQuestionAnswerAttachments(examId, instituteId);
            }
        };
        handlerThreadLooper.passMessageToHandler(message);
    }

    /**
     * Walks every question in every section. Each of 12 image fields, the question and options A
     * to E in English and in Hindi, goes through the same steps: download, turn "%20" into spaces,
     * check for session expiry, then move files under Images into Attachment/Images/Download with
     * the question id added to the name. The handler gets either what 1 at the end or what -1 with
     * obj 0 when there are no sections.
     */
    private void downloadQuestionAnswerAttachments(int examId, int instituteId) {
        ArrayList<SectionViewWrapper> sectionWrapperList = null;
        // A fresh read, separate from the list held in sectionViewWrapperList.
        sectionWrapperList = ExamResultDbHelper.getInstance().getResultList(examId, instituteId);
        if (sectionWrapperList != null && sectionWrapperList.size() > 0) {
            for (SectionViewWrapper sectionViewWrapper : sectionWrapperList) {
                if (sectionViewWrapper != null) {
                    if (sectionViewWrapper.getQuestionsViewList() != null && sectionViewWrapper.getQuestionsViewList().size() > 0) {
                        for (QuestionViewWrapper questionViewWrapper : sectionViewWrapper.getQuestionsViewList()) {
                            // Blank or null image fields are skipped without a request.
                            if (questionViewWrapper.getQuestionEnImage() != null && !TextUtils.isEmpty(questionViewWrapper.getQuestionEnImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getQuestionEnImage().toString());
                                if (filePath != null) {
                                    // Turns each "%20" into a space before the path is used as a
                                    // File, so "my%20pic.png" becomes "my pic.png". A null result
                                    // becomes "", which skips the checks below.
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                // An expired session stops the whole walk at once; the what 1
                                // message at the end is never sent.
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                // Only paths inside ExamApplication.defaultPath that contain
                                // "Images" and exist on disk are moved; other results are left
                                // where they are.
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        // Only the English question block records the file name on
                                        // the wrapper, and it records the name before the id
                                        // suffix is added.
                                        questionViewWrapper.setFileName(fileForRename.getName());
                                        // For "q1.png" and question id 42, the file moves to
                                        // defaultPath/Attachment/Images/Download/q1_42.png.
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download", getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            // Same steps for the Hindi question image, except that the wrapper's
                            // file name is not set.
                            if (questionViewWrapper.getQuestionHiImage() != null && !TextUtils.isEmpty(questionViewWrapper.getQuestionHiImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getQuestionHiImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            // Option images in English, A to E, follow the same download, session
                            // check and move as the question images.
                            if (questionViewWrapper.getOptionEnAImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnAImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnAImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionEnBImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnBImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnBImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionEnCImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnCImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnCImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionEnDImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnDImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnDImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionEnEImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionEnEImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionEnEImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            // Option images in Hindi, A to E, repeat the same steps as the English
                            // options.
                            if (questionViewWrapper.getOptionHiAImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiAImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiAImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionHiBImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiBImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiBImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionHiCImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiCImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiCImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionHiDImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiDImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiDImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                            if (questionViewWrapper.getOptionHiEImage() != null && !TextUtils.isEmpty(questionViewWrapper.getOptionHiEImage())) {
                                String filePath = downloadQuestionAttachment(questionViewWrapper.getOptionHiEImage().toString());
                                if (filePath != null) {
                                    filePath = filePath.replaceAll("%20", " ");
                                } else {
                                    filePath = "";
                                }
                                if (!TextUtils.isEmpty(filePath) && checkSessionExpire(filePath)) {
                                    handler.sendMessage(prepareMessageForSessionExpire());
                                    return;
                                }
                                if (!filePath.isEmpty() && filePath.contains(ExamApplication.defaultPath)) {
                                    String dirPath = ExamApplication.defaultPath + File.separator + "Attachment";
                                    File fileForRename = new File(filePath);
                                    if (filePath.contains("Images") && fileForRename.exists()) {
                                        fileForRename.renameTo(new File(dirPath + File.separator + "Images" + File.separator + "Download",
                                                getNameOfImageToSave(fileForRename.getName(), questionViewWrapper.getId())));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Sent once every section is walked, even if some downloads returned empty paths or
            // were not moved.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            // The obj is the boxed Integer 0, which the handler casts and compares to show the
            // no-question toast.
            Message message = new Message();
            message.what = -1;
            message.obj = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * Inserts "_" + id before the last extension after decoding HTML entities: "a&amp;b.png" with
     * id 7 gives "a&b_7.png", and "a.b.png" gives "a.b_7.png". The name must contain a dot,
     * because lastIndexOf returns -1 otherwise and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    private String getNameOfImageToSave(String videoName, int id) {
        videoName = Html.fromHtml(videoName).toString();
        AppLog.d(TAG, "getNameOfImageToSave-->" + videoName.substring(0, videoName.lastIndexOf(".")) + "_" + id + "." + videoName.substring(videoName.lastIndexOf(".") + 1, videoName.length()));
        return videoName.substring(0, videoName.lastIndexOf(".")) + "_" + id + "." + videoName.substring(videoName.lastIndexOf(".") + 1, videoName.length());
    }

    /**
     * A download result equal to this text, compared without case, is treated as an expired
     * session rather than as a path.
     */
    private boolean checkSessionExpire(String filePath) {
        if (filePath.equalsIgnoreCase("Session Expired, Please login again!")) {
            return true;
        }
        return false;
    }

    /**
     * Uses what -1 like the empty-exam message; the handler tells them apart by its string test,
     * which comes first.
     */
    private Message prepareMessageForSessionExpire() {
        Message message = new Message();
        message.what = -1;
        message.obj = "Session Expired, Please login again!";
        return message;
    }

    /**
     * Logs the URL and returns whatever downloadFile gives, which may be null, a path, or the
     * session text.
     */
    private String downloadQuestionAttachment(String url) {
        AppLog.i(TAG, "downloadQuestionAttachment url--->" + url);
        String filePath = downloadFile(url);
        return filePath;
    }

    /**
     * An empty URL returns "" without a request. HTML entities in the URL are decoded before
     * download, e.g. "&amp;" becomes "&".
     */
    private String downloadFile(String url) {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            String filePath = Html.fromHtml(url).toString();
            AppLog.i(TAG, "downloadFile filePath " + filePath);
            // The result is returned unchanged; callers turn null into "" before using it.
            result = RequestHandler.getInstance().downloadFileToSDCard(filePath);
        }
        return result;
    }

}
