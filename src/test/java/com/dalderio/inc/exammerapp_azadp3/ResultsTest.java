/*
 * Drives the previous-exam, result, review, rank and top-ranker screens from HomeActivity with
 * real clicks. What they show is compared with values taken from the stub server's exams, papers
 * and students. Where possible, expected lists are computed from that data, newest start first,
 * rather than hard-coded. Screens fill in asynchronously, so each list is read only after
 * waitUntil sees its adapter reach the expected size or content; waitForResult likewise waits for
 * the result pager's adapter. The helpers at the end find spinners, fragments, review pages and
 * chart values by id or type, and fail with an AssertionError that names what was missing.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.MyRankActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.PreResultActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.PreviousExamActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ResultActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ReviewExamActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.TodaysExamActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ViewTopRankersActivity;
import com.dalderio.inc.exammerapp_azadp3.fragment.GraphicalSectionWiseFragment;
import com.dalderio.inc.exammerapp_azadp3.fragment.OverallResultFragment;
import com.dalderio.inc.exammerapp_azadp3.fragment.ReviewExamFragment;
import com.dalderio.inc.exammerapp_azadp3.fragment.SectionWiseFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import server.ExamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Previous exams, results, review, my rank and top rankers, on the papers the stub server stores. */
public class ResultsTest extends AppFixture {

    // ------------------------------------------------------------------------------------------
    // Previous exams
    // ------------------------------------------------------------------------------------------

    @Test
    public void previousExamsListThePastExamsFilterAndOpenTheReview() {
        HomeActivity home = logIn("rohit@azadp3", "rohit@456");
        ExamServer.Student rohit = server.student("rohit@azadp3");
        // Past exams are those in one of Rohit's courses whose server schedule value is 3, sorted
        // newest start first; the screen must show exactly this order.
        List<String> past = server.exams().stream()
                .filter(e -> rohit.courseIds.contains(e.courseId) && server.scheduleOf(e.id) == 3)
                .sorted((a, b) -> Long.compare(b.start, a.start)).map(e -> e.name).collect(Collectors.toList());
        click(home, R.id.rvHomePreviousExam);
        PreviousExamActivity previous = followStarted(PreviousExamActivity.class);
        RecyclerView list = previous.findViewById(R.id.test_recycler_view);
        // Waiting on the full count, not just a non-null adapter, avoids reading a list that is
        // still empty or only partly filled.
        waitUntil("previous exams", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == past.size());
        assertEquals(past, examNames(list));

        openFilterDrawer(previous);
        // Filtering to one institute leaves a single exam, and the chosen institute then appears
        // as a chip tag.
        select(previous, R.id.spinnerInstitute, "Sunrise Coaching Centre, Jaipur");
        click(previous, R.id.apply_filter);
        assertEquals(Arrays.asList("SSC CGL Weekly Test 12"), examNames(list));
        assertEquals("Sunrise Coaching Centre, Jaipur", text(previous, R.id.tvInstituteNameTag));

        click(row(list, 0).findViewById(R.id.btnReviewExam)); // the row shown, not the full list's first
        ReviewExamActivity review = waitForStarted(ReviewExamActivity.class);
        assertEquals("SSC CGL Weekly Test 12", text(review, R.id.tvTestName));
        assertEquals(5, ((ViewPager) review.findViewById(R.id.viewpager)).getAdapter().getCount());

        // Clearing the filter restores the whole list in the same order and hides the chip row.
        click(previous, R.id.clear_filter);
        assertEquals(past, examNames(list));
        assertEquals(View.GONE, previous.findViewById(R.id.linLayFilterChipsContainer).getVisibility());
    }

    @Test
    public void theFilterCombinesTheChosenNamesAndRemovingAChipReappliesTheOthers() {
        HomeActivity home = logIn("rohit@azadp3", "rohit@456");
        click(home, R.id.rvHomePreviousExam);
        PreviousExamActivity previous = followStarted(PreviousExamActivity.class);
        RecyclerView list = previous.findViewById(R.id.test_recycler_view);
        waitUntil("previous exams", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        openFilterDrawer(previous);
        // The course and exam filters are combined: the NEET exam is not in the SSC course, so the
        // pair matches nothing and the empty view replaces the list.
        select(previous, R.id.spinnerCourseName, "SSC CGL Foundation");
        select(previous, R.id.spinnerExamName, "NEET Biology Chapter Test: The Cell");
        click(previous, R.id.apply_filter);
        assertEquals(View.VISIBLE, previous.findViewById(R.id.linlayNoTestFound).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Deleting the course chip reapplies the remaining exam filter on its own, so the NEET
        // exam reappears and its chip stays.
        click(previous, R.id.ibCourseNameDeleteTag);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList("NEET Biology Chapter Test: The Cell"), examNames(list));
        assertEquals(View.GONE, previous.findViewById(R.id.linLayCourseNameTag).getVisibility());
        assertEquals("NEET Biology Chapter Test: The Cell", text(previous, R.id.tvExamNameTag));
    }

    // ------------------------------------------------------------------------------------------
    // Results
    // ------------------------------------------------------------------------------------------

    @Test
    public void resultsListTheAttemptedExamsAndARowOpensTheResultTabs() {
        HomeActivity home = logIn("rohit@azadp3", "rohit@456");
        long rohit = server.student("rohit@azadp3").id;
        // Attempted exams are the exams behind Rohit's papers, newest start first;
        // findFirst().get() throws if a paper names an exam the server does not hold.
        List<String> attempted = server.papers().stream().filter(p -> p.studentId == rohit)
                .map(p -> server.exams().stream().filter(e -> e.id == p.examId).findFirst().get())
                .sorted((a, b) -> Long.compare(b.start, a.start)).map(e -> e.name).collect(Collectors.toList());
        click(home, R.id.rvHomeResults);
        PreResultActivity results = followStarted(PreResultActivity.class);
        RecyclerView list = results.findViewById(R.id.rvAllAppeardExam);
        waitUntil("attempted exams", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == attempted.size());
        assertEquals(attempted, examNames(list));

        // The row is found by exam name, so the test does not depend on where that exam sits in
        // the list.
        click(row(list, attempted.indexOf("NEET Biology Chapter Test: The Cell")).findViewById(R.id.btnReviewExam));
        ResultActivity result = waitForResult();
        View overall = fragment(result, OverallResultFragment.class).getView();
        // 105: A right, B right, A wrong; 4 marks each, no negative marking.
        assertEquals("NEET Biology Chapter Test: The Cell", text(overall, R.id.tvExamName));
        // Two right answers at 4 marks each give 8.0 out of 3 × 4 = 12; obtained marks show a
        // decimal and the total does not.
        assertEquals("8.0", text(overall, R.id.tvObtailnedMarks));
        assertEquals("12", text(overall, R.id.tvTotalMarks));
        assertEquals("2", text(overall, R.id.tvCorrectQuestionCount));
        assertEquals("1", text(overall, R.id.tvWrongQuestionCount));
        assertEquals("0", text(overall, R.id.tvSkipedQuestionCount));
        assertEquals("20", text(overall, R.id.tvTotalDuration));
        // The pie holds the correct, wrong and skipped counts in that order, matching the labels
        // checked next.
        assertEquals(Arrays.asList(2f, 1f, 0f), pieValues((PieChart) overall.findViewById(R.id.pieChartResult)));
        assertEquals(Arrays.asList("Correct Question", "Wrong Question", "Skipped Question"),
                ((PieChart) overall.findViewById(R.id.pieChartResult)).getData().getXVals());

        RecyclerView sections = fragment(result, SectionWiseFragment.class).getView().findViewById(R.id.rvSection);
        // All three questions belong to one section, so the section list and the graphical tab
        // each have exactly one entry.
        assertEquals(1, sections.getAdapter().getItemCount());
        assertEquals("Cell Biology", text(row(sections, 0), R.id.tvSectionName));
        ViewGroup charts = fragment(result, GraphicalSectionWiseFragment.class).getView().findViewById(R.id.lnyMainLayout);
        assertEquals(1, charts.getChildCount());
        assertEquals("Section : Cell Biology", text(charts.getChildAt(0), R.id.tvResultTab));

        // The result screen's own review button leads to the same review screen that the
        // previous-exam list opens.
        click(overall.findViewById(R.id.btnReviewExam));
        ReviewExamActivity review = followStarted(ReviewExamActivity.class);
        assertEquals("NEET Biology Chapter Test: The Cell", text(review, R.id.tvTestName));
    }

    @Test
    public void overallSumsTheSectionsAndSkippedIsTotalLessAttempted() {
        HomeActivity home = logIn("meera@azadp3", "meera789");
        // The server's stored paper for exam 104 and Meera is the reference that each screen value
        // is checked against.
        ExamServer.Paper paper = server.paperOf(104, server.student("meera@azadp3").id);
        click(home, R.id.rvHomeResults);
        PreResultActivity results = followStarted(PreResultActivity.class);
        RecyclerView list = results.findViewById(R.id.rvAllAppeardExam);
        waitUntil("attempted exams", () -> list.getAdapter() != null && examNames(list).contains("SSC CGL Weekly Test 12"));
        click(row(list, examNames(list).indexOf("SSC CGL Weekly Test 12")).findViewById(R.id.btnReviewExam));
        ResultActivity result = waitForResult();

        // Meera skipped a question in each of the two sections.
        RecyclerView sections = fragment(result, SectionWiseFragment.class).getView().findViewById(R.id.rvSection);
        assertEquals(2, sections.getAdapter().getItemCount());
        // The loop sums the per-section figures, so the overall tab is checked against the
        // server's sections rather than against constants.
        int attempted = 0, correct = 0, wrong = 0, total = 0;
        for (int i = 0; i < 2; i++) {
            ExamServer.SectionResult s = paper.sections.get(i);
            View row = row(sections, i);
            assertEquals("" + s.attempted, text(row, R.id.tvAttemptedQuestion));
            // Skipped is total questions less attempted; a section of 3 with 2 attempted, for
            // example, shows 1.
            assertEquals("" + (s.totalQuestions - s.attempted), text(row, R.id.tvSkippedQuestion));
            assertEquals("" + s.marks, text(row, R.id.tvExamObtainedMarks));
            attempted += s.attempted; correct += s.correct; wrong += s.wrong; total += s.totalQuestions;
        }
        // Confirms the seeded paper really has one skip per section, so the sums above actually
        // exercise skipped questions.
        assertEquals(Arrays.asList(1, 1), paper.sections.stream().map(s -> s.totalQuestions - s.attempted).collect(Collectors.toList()));
        View overall = fragment(result, OverallResultFragment.class).getView();
        assertEquals("" + total, text(overall, R.id.tvTotalQuestion));
        assertEquals("" + attempted, text(overall, R.id.tvAttemptedQuestion));
        assertEquals("" + correct, text(overall, R.id.tvCorrectQuestion));
        assertEquals("" + wrong, text(overall, R.id.tvWrongQuestion));
        // Overall skipped must equal the summed totals less the summed attempts; two sections each
        // one short give 2.
        assertEquals("" + (total - attempted), text(overall, R.id.tvSkipedQuestionCount));
        assertEquals("" + paper.marks, text(overall, R.id.tvObtailnedMarks));
        assertEquals("30", text(overall, R.id.tvTotalDuration));
        assertEquals(Arrays.asList((float) correct, (float) wrong, (float) (total - attempted)),
                pieValues((PieChart) overall.findViewById(R.id.pieChartResult)));
    }

    @Test
    public void todaysViewResultOpensTheResultOfThatExam() {
        HomeActivity home = logIn("isha@azadp3", "isha654");
        click(home, R.id.rvHomeTodaysExam);
        TodaysExamActivity today = followStarted(TodaysExamActivity.class);
        RecyclerView list = today.findViewById(R.id.test_recycler_view);
        waitUntil("today's exams", () -> list.getAdapter() != null && examNames(list).contains("Crash Course Quiz 3"));
        View row = row(list, examNames(list).indexOf("Crash Course Quiz 3"));
        // For an exam already taken today, the row's button reads View Result and opens the result
        // instead of the exam.
        assertEquals("View Result", text(row, R.id.btnReviewExam));
        click(row.findViewById(R.id.btnReviewExam));

        ResultActivity result = waitForResult();
        View overall = fragment(result, OverallResultFragment.class).getView();
        assertEquals("Crash Course Quiz 3", text(overall, R.id.tvExamName));
        assertEquals("Sunrise Coaching Centre, Udaipur", text(overall, R.id.tvInstituteName));
        assertEquals("" + server.paperOf(107, server.student("isha@azadp3").id).marks, text(overall, R.id.tvObtailnedMarks));
        assertEquals("1", text(overall, R.id.tvSkipedQuestionCount));
    }

    @Test
    public void offlineTheResultsShowWhatWasStoredAndTellTheUserToConnect() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        click(home, R.id.rvHomeResults);
        PreResultActivity online = followStarted(PreResultActivity.class);
        RecyclerView onlineList = online.findViewById(R.id.rvAllAppeardExam);
        waitUntil("attempted exams", () -> onlineList.getAdapter() != null && examNames(onlineList).contains("SSC CGL Weekly Test 12"));
        click(row(onlineList, examNames(onlineList).indexOf("SSC CGL Weekly Test 12")).findViewById(R.id.btnReviewExam));
        // The first, online viewing is what the offline run relies on; both screens are finished
        // so the offline pass starts them afresh.
        waitForResult().finish();
        online.finish();

        // With no active network, the results screen must show the connect toast and still list
        // what it stored earlier.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The request count is captured here; an unchanged count at the end proves the offline
        // path sent nothing to the server.
        int requests = server.requests().size();
        click(home, R.id.rvHomeResults);
        PreResultActivity offline = followStarted(PreResultActivity.class);
        assertEquals(app.getString(R.string.please_connect_to_internet), ShadowToast.getTextOfLatestToast());
        RecyclerView list = offline.findViewById(R.id.rvAllAppeardExam);
        // The list is read with no waitUntil, because offline it must already be filled from
        // stored data.
        click(row(list, examNames(list).indexOf("SSC CGL Weekly Test 12")).findViewById(R.id.btnReviewExam));
        ResultActivity result = followStarted(ResultActivity.class);
        idle();
        View overall = fragment(result, OverallResultFragment.class).getView();
        assertEquals("" + server.paperOf(104, server.student("asha@azadp3").id).marks, text(overall, R.id.tvObtailnedMarks));
        assertEquals("1", text(overall, R.id.tvSkipedQuestionCount));
        assertEquals(requests, server.requests().size());
    }

    // ------------------------------------------------------------------------------------------
    // Review
    // ------------------------------------------------------------------------------------------

    @Test
    public void reviewShowsTheAnswersMarksWrongOnesAndClosesWhenConfirmed() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        click(home, R.id.rvHomePreviousExam);
        PreviousExamActivity previous = followStarted(PreviousExamActivity.class);
        RecyclerView list = previous.findViewById(R.id.test_recycler_view);
        waitUntil("previous exams", () -> list.getAdapter() != null && examNames(list).contains("SSC CGL Weekly Test 12"));
        click(row(list, examNames(list).indexOf("SSC CGL Weekly Test 12")).findViewById(R.id.btnReviewExam));
        ReviewExamActivity review = waitForStarted(ReviewExamActivity.class);

        // Asha answered 2012 B (right), 2014 A (wrong, D is right) and skipped 2016.
        View right = page(review, "The average of 4, 8, 12 and 16 is:");
        assertTrue(texts(right).containsAll(Arrays.asList("8", "10", "12", "9")));
        assertEquals("B", text(right, R.id.tvWrongAnswer));
        assertEquals("B", text(right, R.id.tvCorrectAnswer));
        assertEquals("(4 + 8 + 12 + 16) / 4 = 10.", text(right, R.id.tvExplainationAnswer));
        // A right answer shows the chosen letter in the attempted colour; the wrong answer below
        // uses the wrong colour.
        assertEquals(color(review, R.color.attempted_question_donut_color), textColor(right, R.id.tvWrongAnswer));
        View wrong = page(review, "Read the bar chart. In which year were sales highest?");
        assertEquals("A", text(wrong, R.id.tvWrongAnswer));
        assertEquals("D", text(wrong, R.id.tvCorrectAnswer));
        assertEquals(color(review, R.color.wrong_question_donut_color), textColor(wrong, R.id.tvWrongAnswer));
        View skipped = page(review, "Pick the correctly spelt word.");
        // A skipped question shows an empty chosen answer but still shows the correct letter.
        assertEquals("", text(skipped, R.id.tvWrongAnswer));
        assertEquals("C", text(skipped, R.id.tvCorrectAnswer));

        ((Spinner) review.findViewById(R.id.selsize)).setSelection(0); // "4", the first size listed
        idle();
        // Picking size 4 must set the question text to 4sp, which the display metrics convert to
        // pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, review.getResources().getDisplayMetrics()),
                ((TextView) right.findViewById(R.id.tvQuestionObjective)).getTextSize(), 0.01f);

        // Submitting from review asks for confirmation first; only the positive button finishes
        // the activity.
        click(review, R.id.btnSubmit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(review.getString(R.string.cancel_review), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(review.isFinishing());
    }

    // ------------------------------------------------------------------------------------------
    // My rank, top rankers
    // ------------------------------------------------------------------------------------------

    @Test
    public void myRankShowsTheRankTheServerComputedInEachExam() {
        HomeActivity home = logIn("rohit@azadp3", "rohit@456");
        long rohit = server.student("rohit@azadp3").id;
        // One rank row is expected for each paper Rohit has on the server.
        long papers = server.papers().stream().filter(p -> p.studentId == rohit).count();
        click(home, R.id.rvHomeMyRank);
        MyRankActivity ranks = followStarted(MyRankActivity.class);
        RecyclerView list = ranks.findViewById(R.id.rvMyrank);
        waitUntil("ranks", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == papers);
        // 104: Rohit's 8 marks are the best of four papers; 105: Karan's 12 beat his 8.
        assertEquals("1", text(row(list, examNames(list).indexOf("SSC CGL Weekly Test 12")), R.id.tvRank));
        assertEquals("2", text(row(list, examNames(list).indexOf("NEET Biology Chapter Test: The Cell")), R.id.tvRank));
    }

    @Test
    public void aRankRowOpensTheTopRankersHighestMarksFirstTiesSharingARank() {
        HomeActivity home = logIn("meera@azadp3", "meera789");
        click(home, R.id.rvHomeMyRank);
        MyRankActivity ranks = followStarted(MyRankActivity.class);
        RecyclerView list = ranks.findViewById(R.id.rvMyrank);
        waitUntil("ranks", () -> list.getAdapter() != null && examNames(list).contains("SSC CGL Weekly Test 12"));
        // The whole row is clicked, not a button inside it, to open the top rankers.
        click(row(list, examNames(list).indexOf("SSC CGL Weekly Test 12")));

        ViewTopRankersActivity top = followStarted(ViewTopRankersActivity.class);
        // The title and the header fields below come from Meera's own paper: rank 4 of 4 with 3.0
        // of 8.0, marked Fail.
        assertEquals("SSC CGL Weekly Test 12", top.getSupportActionBar().getTitle().toString());
        // Rohit 8, Asha 5 and Isha 5 (tied, Isha submitted later), Meera 3.
        assertEquals(Arrays.asList("4", "4", "3.0", "8.0", "Fail"), Arrays.asList(text(top, R.id.tvRank), text(top, R.id.tvRankOutOf),
                text(top, R.id.tvMarksObtained), text(top, R.id.tvTotalMarks), text(top, R.id.tvStatus)));
        RecyclerView rankers = top.findViewById(R.id.rvToprankers);
        waitUntil("top rankers", () -> rankers.getAdapter() != null && rankers.getAdapter().getItemCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = row(rankers, i);
            shown.add(text(row, R.id.tvRank) + " " + text(row, R.id.tvStudentName) + " " + text(row, R.id.tvMarksObtained));
        }
        // Tied marks share a rank and the next rank skips past them: two students at 2 leave Meera
        // at 4, not 3, and within the tie the earlier submitter comes first.
        assertEquals(Arrays.asList("1 Rohit Sharma 8.0", "2 Asha Verma 5.0", "2 Isha Bansal 5.0", "4 Meera Joshi 3.0"), shown);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private ResultActivity waitForResult() {
        ResultActivity result = waitForStarted(ResultActivity.class);
        // A started ResultActivity may not have its tabs yet; waiting for the pager's adapter and
        // then idling lets the tab fragments create their views before getView() is read.
        waitUntil("result tabs", () -> ((ViewPager) result.findViewById(R.id.viewpager)).getAdapter() != null);
        idle();
        return result;
    }

    /** The row at this position, scrolled into view as a user would. */
    private static List<String> examNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads each row's exam name in adapter order; a null adapter gives an empty list instead
        // of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tvExamName));
        }
        return names;
    }

    /** Taps the toolbar's filter action; the drawer starts to slide in (the host draws no frames to finish it). */
    private static void openFilterDrawer(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        List<Integer> states = new ArrayList<>();
        // Records every drawer state change, so the assertion below can tell that the drawer
        // started to open.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The filter action is taken as the first child of each ActionMenuView found among the
        // toolbar's children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                click(((ActionMenuView) toolbar.getChildAt(i)).getChildAt(0));
            }
        }
        // Exactly one change, to STATE_SETTLING, is expected: the drawer begins to move but never
        // settles open here.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
    }

    private static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares the wanted text with each adapter item using equals, so the adapter's items
            // must be the strings themselves; idle lets the selection handling run.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first attached fragment of the requested type; a tab fragment is found only
        // once it has been added.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The review page of the question with this text. */
    private static View page(Activity review, String question) {
        for (Fragment f : ((FragmentActivity) review).getSupportFragmentManager().getFragments()) {
            // Each review page is a ReviewExamFragment; a page is matched when its question text
            // equals the one asked for.
            if (f instanceof ReviewExamFragment && question.equals(text(f.getView(), R.id.tvQuestionObjective))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for " + question);
    }

    private static List<Float> pieValues(PieChart chart) {
        // Returns the data set's y values in entry order, which the tests compare with correct,
        // wrong and skipped counts.
        return chart.getData().getDataSet().getYVals().stream().map(Entry::getVal).collect(Collectors.toList());
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window from the decor view, so ids in the toolbar and the drawer are
        // found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int textColor(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private static int color(Activity activity, int id) {
        // Resolves the colour resource to the int that getCurrentTextColor returns, so the two can
        // be compared directly.
        return activity.getResources().getColor(id);
    }
}
