package com.dalderio.inc.exammerapp_azadp3.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.PercentFormater;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.ResultInteractionListener;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomResultChartWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one donut chart per exam section, stacked vertically in lnyMainLayout. Each chart splits
 * that section's questions into correct, wrong and skipped.
 */
public class GraphicalSectionWiseFragment extends Fragment {


    private ResultInteractionListener resultInteractionListener;

    private int examId;
    private int instituteId;
    private String examName;
    private String courseName;
    private String instituteName;
    private LinearLayout lnyMainLayout;




    private FrameLayout framLayoutMain;
    private PieChart pieChartResult;

    private Typeface tfRobotoRegular;
    private Typeface tfRobotoMedium;
    private Typeface tfRobotoBold;
    private LinearLayout linearStatus;
    private AppCompatTextView tvWrongQuestionCount;
    private AppCompatTextView tvCorrectQuestionCount;
    private AppCompatTextView tvSkipedQuestionCount;

    private ArrayList<String> donutChartResultArray;
    private ArrayList<Float> donutChartPercentageArray;
    private ArrayList<Integer> donutChartResultColor;
    private int[] donutChartColor;
    private int deviceScreenSize;
    private double totalAttemptedQuestion;
    private double totalWrongQuestion;
    private double totalCorrectQuestion;
    private double totalDuration;
    private double totalMarks;
    private double totalMarksObtained;
    private double totalQuestion;
    private double totalSkippedQuestion;
    List<SectionViewWrapper> sectionViewWrapperList;

    public GraphicalSectionWiseFragment() {
    }

    public static GraphicalSectionWiseFragment newInstance(Bundle bundle) {
        GraphicalSectionWiseFragment sectionWiseFragment = new GraphicalSectionWiseFragment();
        sectionWiseFragment.setArguments(bundle);
        return sectionWiseFragment;
    }

    private void prepareTypeFace() {
        tfRobotoRegular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
        tfRobotoMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Medium.ttf");
        tfRobotoBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Bold.ttf");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ResultInteractionListener. Otherwise attaching fails at
        // once with a RuntimeException.
        if(context instanceof ResultInteractionListener) {
            resultInteractionListener = (ResultInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()+" must implement ResultInteractionListener");
        }
    }

    private void getDataFromArguments() {

        Bundle bundle = getArguments();

        if(null!= bundle) {
            // A zero exam id is treated as absent, so examId keeps its default, which is also 0.
            if(0 != bundle.getInt(getString(R.string.exam_id))) {
                examId = bundle.getInt(getString(R.string.exam_id));
            }

            if(null != bundle.getString(getString(R.string.exam_name))) {
                examName = bundle.getString(getString(R.string.exam_name));
            }

            if(null != bundle.getString(getString(R.string.exam_course_name))) {
                courseName = bundle.getString(getString(R.string.exam_course_name));
            }

            if(null != bundle.getString(getString(R.string.institute_name))) {
                instituteName = bundle.getString(getString(R.string.institute_name));
            }

            // This key is a literal rather than a string resource, and SectionWiseFragment reads
            // the same literal, so both must change together.
            if(0 != bundle.getInt("institute_id")) {
                instituteId = bundle.getInt("institute_id");
            }

            // Only a positive size from the arguments is used; otherwise DataHandler supplies it.
            // With no bundle at all, deviceScreenSize stays 0 and the default chart preset
            // applies.
            if(0 < bundle.getInt(getString(R.string.device_screen_size_key))) {
                deviceScreenSize = bundle.getInt(getString(R.string.device_screen_size_key));
            } else {
                deviceScreenSize = DataHandler.getInstance().getDeviceSize();
            }
        }
    }



    /**
     * Builds one inflated row per section. The chart and counter fields are rebound to each new
     * row before initUpdateChart runs, so every call draws into the row just inflated.
     */
    public void getOverallResultFromDb() {

        sectionViewWrapperList = new ArrayList<>();
        if(null != sectionViewWrapperList) {
            sectionViewWrapperList.clear();
        }
        sectionViewWrapperList =  ExamResultDbHelper.getInstance().getResultList(examId, instituteId);
        // On a null or empty list, the views already in lnyMainLayout are left untouched.
        if(sectionViewWrapperList != null && sectionViewWrapperList.size()> 0) {
            lnyMainLayout.removeAllViews();
            for (SectionViewWrapper wrapper : sectionViewWrapperList) {
                // Reset per section so that no total carries over from the previous section.
                totalAttemptedQuestion = 0;
                totalWrongQuestion = 0;
                totalCorrectQuestion = 0;
                totalDuration = 0;
                totalMarks = 0;
                totalMarksObtained = 0;
                totalQuestion = 0;
                totalSkippedQuestion = 0;
                 View view = getActivity().getLayoutInflater().inflate(R.layout.dynamic_donut_chart_for_section_wise_layout, lnyMainLayout, false);
                 AppCompatTextView tvTab = (AppCompatTextView)view.findViewById(R.id.tvResultTab);
                 tvTab.setText("Section : "+wrapper.getName());

                 framLayoutMain = (FrameLayout) view.findViewById(R.id.framLayoutMain);
                 pieChartResult = (PieChart)view.findViewById(R.id.pieChartResult);
                 tvWrongQuestionCount = (AppCompatTextView)view.findViewById(R.id.tvWrongQuestionCount);
                 tvCorrectQuestionCount = (AppCompatTextView)view.findViewById(R.id.tvCorrectQuestionCount);
                 tvSkipedQuestionCount = (AppCompatTextView)view.findViewById(R.id.tvSkipedQuestionCount);

                totalAttemptedQuestion = wrapper.getStudentResult().getAttemtedQuestions();
                totalWrongQuestion = wrapper.getStudentResult().getTotalWrongQuestions();
                totalCorrectQuestion = wrapper.getStudentResult().getTotalCorrectQuestions();
                totalDuration = wrapper.getDuration();
                totalMarks = wrapper.getStudentResult().getTotalMarks();
                totalMarksObtained = wrapper.getStudentResult().getMarks();
                totalQuestion = wrapper.getStudentResult().getTotalQuestions();
                // For example, 20 questions with 15 attempted gives 5 skipped.
                totalSkippedQuestion = totalQuestion - totalAttemptedQuestion;


                 // init result/ update chart with respect to its records
                 CustomResultChartWrapper customPieChartWrapper = new CustomResultChartWrapper();
                 // The int casts drop any fractional part of the stored totals.
                 customPieChartWrapper.setTotalAttemptedQuestion((int)totalAttemptedQuestion);
                 customPieChartWrapper.setTotalCorrectedQuestion((int)totalCorrectQuestion);
                 customPieChartWrapper.setTotalQuestion((int)totalQuestion);
                 customPieChartWrapper.setTotalWrongQuestion((int)totalWrongQuestion);
                 customPieChartWrapper.setTotalSkippedQuestion((int)totalSkippedQuestion);
                 initUpdateChart(customPieChartWrapper);
                 lnyMainLayout.addView(view);
             }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.graphical_section_wise_fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. Arguments supply the ids and screen size, the typefaces are used while
        // styling the chart, and initUi must bind lnyMainLayout before rows are added to it.
        getDataFromArguments();
        prepareTypeFace();
        initUi(view);
        getOverallResultFromDb();

    }

    private void initUi(View v) {

        lnyMainLayout = (LinearLayout)v.findViewById(R.id.lnyMainLayout);


    }



    /**
     * Fresh lists are created on every call, so each section's chart starts with no values left
     * from the one before.
     */
    private void initializeResultStatusDountChartList() {
        donutChartPercentageArray = new ArrayList<Float>();
        donutChartResultArray = new ArrayList<String>();
        donutChartResultColor = new ArrayList<Integer>();
        if(donutChartResultArray != null) {
            donutChartResultArray.clear();
        }
        if(donutChartPercentageArray != null) {
            donutChartPercentageArray.clear();
        }
        if(donutChartResultColor != null) {
            donutChartResultColor.clear();
        }
    }

    /**
     * The three lists are parallel: index 0 is correct, 1 is wrong, 2 is skipped. Colour, value
     * and label must be added in the same order.
     */
    private void initUpdateChart(CustomResultChartWrapper customResultChartWrapper) {
        if(null != customResultChartWrapper) {
            initializeResultStatusDountChartList();
            donutChartResultColor.add(getResources().getColor(R.color.correct_donut_color));
            donutChartResultColor.add(getResources().getColor(R.color.wrong_question_donut_color));
            donutChartResultColor.add(getResources().getColor(R.color.skipped_question_donut_color));
            donutChartPercentageArray.add((float) customResultChartWrapper.getTotalCorrectedQuestion());
            donutChartPercentageArray.add((float) customResultChartWrapper.getTotalWrongQuestion());
            donutChartPercentageArray.add((float) customResultChartWrapper.getTotalSkippedQuestion());
            donutChartResultArray.add("Correct Question");
            donutChartResultArray.add("Wrong Question");
            donutChartResultArray.add("Skipped Question");

            updateResultDonutChart();
            // The counters read the fields set in getOverallResultFromDb, which hold the same
            // numbers as the wrapper.
            tvCorrectQuestionCount.setText("" + (int) totalCorrectQuestion);
            tvWrongQuestionCount.setText("" + (int) totalWrongQuestion);
            tvSkipedQuestionCount.setText("" + (int) totalSkippedQuestion);


        }

    }

    /**
     * Chart properties and centre text are applied before setData. The count passed is the last
     * index, not the size.
     */
    private void updateResultDonutChart() {
        if(null != donutChartPercentageArray) {
            prepareDonutChart();
            pieChartResult.setCenterText(getCenterText());
            donutChartColor = fromIntegerToIntArray(donutChartResultColor);
            setData((donutChartPercentageArray.size() - 1), (float)100);
        }

    }

    /**
     * count is the last index. With three slices count is 2, and both loops run i = 0..2.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.
        for (int i = 0; i < count + 1; i++) {
            yVals1.add(new Entry(donutChartPercentageArray.get(i), i));
        }
        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < count + 1; i++) {
            // The modulo keeps the label index in bounds even if count exceeds the label list.
            xVals.add(donutChartResultArray.get(i % donutChartResultArray.size()));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(donutChartColor);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormater());
        data.setValueTextSize(11f);
        // Devices narrower than 600 get larger value text, overriding the 11f set just above.
        if (DataHandler.getInstance().getDeviceSize() < 600) {
            data.setValueTextSize(14f);
        }
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfRobotoRegular);

        // When all three counts are zero, no data is set. Any previous data is cleared so the
        // chart draws nothing, and the no-data description is empty.
        float sum = 0;
        for (int i = 0; i < donutChartPercentageArray.size(); i++) {
            sum += donutChartPercentageArray.get(i);
        }
        if (sum > 0) {
            pieChartResult.setData(data);
        } else {

            if (null != pieChartResult.getData()) {
                pieChartResult.getData().clearValues();
            }


        }
        // Drops any highlighted slice and forces a redraw with the new data.
        pieChartResult.highlightValues(null);
        pieChartResult.invalidate();
    }

    private int[] fromIntegerToIntArray(ArrayList<Integer> result) {


        int[] ret = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            ret[i] = result.get(i).intValue();
        }
        return ret;
    }



    /**
     * The text is the question count, then "\nTotal Questions", which is 16 characters. So
     * s.length() - 15 spans the number plus the newline. For example, "25\nTotal Questions" has
     * length 18, and 18 - 15 = 3 covers "25\n".
     */
    private SpannableString getCenterText() {
        if (totalQuestion > 0) {
            SpannableString s = new SpannableString(((int)totalQuestion) + "\nTotal Questions");
            s.setSpan(tfRobotoBold, 0, s.length() - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (deviceScreenSize == 600) {
                s.setSpan(new RelativeSizeSpan(2.9f), 0, s.length() - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (deviceScreenSize == 360) {
                    s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length() - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s.setSpan(new RelativeSizeSpan(1.3f), 0, s.length() - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // This span covers the same range as the one set just above. RelativeSizeSpans
                // multiply the current text size, so they compound, e.g. 1.3 × 2.7 ≈ 3.5.
                if (DataHandler.getInstance().getDeviceSize() < 600) {
                    s.setSpan(new RelativeSizeSpan(2.7f), 0, s.length() - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#3b3838")), 0, s.length() - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return s;
        } else {
            // With no questions, the centre of the donut stays blank.
            SpannableString s = new SpannableString("");
            return s;
        }

    }

    /**
     * Sets all chart styling on each call. Tap highlighting and the legend are off, and a rotation
     * of 270 starts the first slice at the top.
     */
    private void setDonutchartProperties(float centerTextSize,
                                         float holeRadiusSize,
                                         float transparentCircleRadiusSize,
                                         int transparentCircleAlphaSize
    ) {
        pieChartResult.setUsePercentValues(true);
        pieChartResult.setDrawCenterText(true);
        pieChartResult.setCenterTextColor(getResources().getColor(R.color.center_chart_color));
        pieChartResult.setCenterTextTypeface(tfRobotoRegular);
        pieChartResult.setCenterText(getCenterText());
        pieChartResult.setNoDataTextDescription("");
        pieChartResult.setDescription("");
        pieChartResult.setDrawHoleEnabled(true);
        pieChartResult.setHoleColorTransparent(true);
        pieChartResult.setTransparentCircleColor(Color.WHITE);
        pieChartResult.setRotationAngle(270);
        pieChartResult.setHighlightPerTapEnabled(false);
        // The entry animation restarts each time the properties are applied.
        pieChartResult.animateXY(1500, 1500);
        pieChartResult.setCenterTextSize(centerTextSize);
        pieChartResult.setHoleRadius(holeRadiusSize);
        pieChartResult.setTransparentCircleRadius(transparentCircleRadiusSize);
        pieChartResult.setTransparentCircleAlpha(transparentCircleAlphaSize);

        pieChartResult.getLegend().setEnabled(false);

    }

    /**
     * Only the exact sizes 600 and 360 have their own presets. Every other value, including 0,
     * uses the smallest text and widest hole.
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
}
