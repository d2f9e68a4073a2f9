/*
 * Robolectric tests that drive the app's exam screens from Home against the fixture's server and
 * its local databases: today's list, taking and handing in a paper, offline keeping and
 * Synchronize, and the upcoming list. The helpers form a chain that must run in order.
 * openTodaysExams records the today screen's controller and starts its tick service. startExam
 * pauses that screen, destroys the service and records the exam screen's controller. backToToday
 * resumes the screen and starts the service again. Some tests skip the screens and call
 * WebServiceCalls or the database helpers directly, checking what the server stored and what the
 * app kept offline.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.MediaPlayerActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.PerformExamAcivity;
import com.dalderio.inc.exammerapp_azadp3.activity.PerformTestInstructionActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ResultActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.TodaysExamActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.UpComingExamActivity;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.OfflineExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TodaysExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.BroadcastService;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomExamSubmitWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomQuestionAnswerSubmitWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.StudentResultWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.TodaysExamWrapper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Today's exams, taking an exam, offline submission and Synchronize, upcoming exams. Each test that
 * hands in a paper logs in as its own seed student (5-10), since the server keeps papers for the
 * whole run. Exam windows are the server's, on the real clock, which the app's
 * System.currentTimeMillis() also reads under Robolectric; the main looper (the service's tick, the
 * countdown) runs on Robolectric's own clock, moved on by idling.
 */
@Config(qualifiers = "w360dp-h2000dp") // tall enough for every row of the lists to be laid out
public class ExamTest extends AppFixture {

    /**
     * Used both as the text matched in the exam-name field of a row and as the prefix of the
     * expected row strings.
     */
    private static final String MOCK = "SSC CGL Mock Test 1"; // exam 101, open now, two sections

    // ---------------------------------------------------------------------------- the jobs

    @Test
    public void todaysExamsListTheDaysExamsStartOnlyTheOpenOneAndSearchByInstitute() {
        // openTodaysExams returns only once the list has rows and one tick has been handled, so
        // the three rows here are already laid out.
        TodaysExamActivity today = openTodaysExams(logIn("priya@azadp3", "priya555"));
        // 102 over and attempted by Priya; 101 open; 108 (Pune) over, listed after the open one.
        assertEquals(Arrays.asList("Daily Quiz: View Result", MOCK + ": Start", "NEET Biology Daily Practice: closed"), rows(today));

        // The search view exists only once its menu item is expanded, so expanding comes before
        // getActionView.
        MenuItem searchItem = toolbarMenu(today).findItem(R.id.action_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        untilTick(); // the list is read again on each tick, so each search runs right after one
        search.setQuery("Pu", true); // too short: ignored
        // 100 ms is far short of the next tick, so an unchanged count of 3 shows the two-letter
        // query itself did nothing, not that a tick restored the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, rows(today).size());
        untilTick();
        search.setQuery("pu#ne", true); // '#' is not accepted; "pune" matches the institute name
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // ticks come 30 s apart
        // Only the row whose institute matches "pune" is left once '#' has been dropped from the
        // query.
        assertEquals(Collections.singletonList("NEET Biology Daily Practice: closed"), rows(today));

        // Collapsing the search brings back the full list, so the quiz row can be found again.
        searchItem.collapseActionView();
        idle();
        click(row(today, "Daily Quiz").findViewById(R.id.btnReviewExam));
        // The click only records the intent; reading it here checks the target screen and its
        // extra without launching it. The default of 0 makes a missing exam id fail the assert.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(102, result.getIntExtra(app.getString(R.string.exam_id), 0));
    }

    @Test
    public void anExamIsTakenSectionBySectionAndTheServerMarksThePaper() {
        // This student's id is 32 on the server, as the paper lookup further down shows.
        TodaysExamActivity today = openTodaysExams(logIn("arjun@azadp3", "arjun666"));
        PerformExamAcivity exam = startExam(today, MOCK);
        // The question image has been downloaded to the app's attachment folder by the time the
        // paper is showing.
        assertTrue(new File(ExamApplication.defaultPath + "/Attachment/Images/Download/triangles_2003_2003.png").isFile());
        TabLayout sections = exam.findViewById(R.id.tabLaySections);
        assertEquals("Quantitative Aptitude", sections.getTabAt(0).getText().toString());
        assertEquals("General Intelligence", sections.getTabAt(1).getText().toString());
        // The question tab bar holds all five questions of both sections, as the five-entry
        // answered list below confirms.
        assertEquals(5, ((TabLayout) exam.findViewById(R.id.tabLayQuestions)).getTabCount());
        // The pattern allows for a few seconds of countdown having run before the first read.
        assertTrue(text(exam, R.id.tvTimer).matches("00:(20:00|19:5\\d)")); // 10 + 10 minutes

        assertEquals("What is 15% of 240?", question(exam));
        choose(exam, "36");
        click(exam, R.id.btnNext);
        choose(exam, "22 m/s");
        click(exam, R.id.btnNext);
        assertEquals("Look at the figure. How many triangles does it contain?", question(exam));
        // Tapping the question's picture opens it full screen in MediaPlayerActivity.
        click(page(exam).findViewById(R.id.ivQuestionObjective));
        MediaPlayerActivity picture = followStarted(MediaPlayerActivity.class);
        assertTrue(((ImageView) picture.findViewById(R.id.ivMediaImage)).getDrawable() != null);
        // Choosing the second section's tab jumps to that section's first question.
        sections.getTabAt(1).select();
        idle();
        assertEquals("Find the odd one out.", question(exam));
        choose(exam, "Carrot");
        // Previous from the first question of the second section crosses back into the first
        // section, which the next assert checks.
        click(exam, R.id.btnPrevious);
        assertEquals(0, sections.getSelectedTabPosition());
        TabLayout questions = exam.findViewById(R.id.tabLayQuestions);
        List<Boolean> green = new ArrayList<>();
        // A tab's custom view is activated once its question has an answer.
        for (int i = 0; i < questions.getTabCount(); i++) {
            green.add(questions.getTabAt(i).getCustomView().isActivated());
        }
        assertEquals("the answered tabs, and only they", Arrays.asList(true, true, false, true, false), green);

        ((Spinner) exam.findViewById(R.id.selsize)).setSelection(3); // "12"
        idle();
        assertEquals("12", ((Spinner) exam.findViewById(R.id.selsize)).getSelectedItem());
        // applyDimension turns 12 sp into pixels with this screen's metrics, which is the size the
        // question text must take; the tolerance absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, exam.getResources().getDisplayMetrics()),
                ((TextView) page(exam).findViewById(R.id.tvQuestionObjective)).getTextSize(), 0.01f);

        click(exam, R.id.btnSubmit);
        pressButton(AlertDialog.BUTTON_POSITIVE); // "Do you want to submit the test?" Yes
        // The submit runs off the main thread, so the test polls until the success dialog is
        // showing.
        waitUntil("the server's answer", () -> dialogTexts().contains("Your exam has been submitted successfully."));
        // The server holds question id to letter: 36 as B, 22 m/s as C and Carrot as C. Question
        // 2003, left unanswered, is absent.
        assertEquals(answers(2001, "B", 2002, "C", 2004, "C"), server.paperOf(101, 32).answers);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        // Closing the success dialog finishes the exam screen.
        assertTrue(exam.isFinishing());
        backToToday();
        // The mock's row now offers its result instead of Start.
        assertEquals(Arrays.asList("Daily Quiz: closed", MOCK + ": View Result"), rows(today));
    }

    @Test
    public void whenTheCountdownRunsOutThePaperIsSubmittedByItself() {
        PerformExamAcivity exam = startExam(openTodaysExams(logIn("sneha@azadp3", "sneha777")), MOCK);
        choose(exam, "40");
        // Idling the main looper for 20 minutes of Robolectric time runs the countdown to zero,
        // which hands the paper in without any button press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20)); // the two sections' 10 + 10 minutes
        waitUntil("the server's answer", () -> dialogTexts().contains("Your exam has been submitted successfully."));
        assertEquals("00:00:00", text(exam, R.id.tvTimer));
        // Only the one chosen answer reaches the server, under this student's id 33.
        assertEquals(answers(2001, "C"), server.paperOf(101, 33).answers);
    }

    @Test
    public void turningTheScreenKeepsThePapersClockAndAnsweredTabs() {
        PerformExamAcivity exam = startExam(openTodaysExams(logIn("priya@azadp3", "priya555")), MOCK);
        choose(exam, "36");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // recreate stands in for a screen turn; the returned activity is the new instance, so the
        // old reference is replaced.
        exam = examScreen.recreate().get();
        idle();
        // Five minutes into twenty, the clock must read 15 or 14 minutes and some seconds; the
        // timer text is the failure message.
        assertTrue(text(exam, R.id.tvTimer), text(exam, R.id.tvTimer).matches("00:1[45]:\\d\\d"));
        assertTrue(((TabLayout) exam.findViewById(R.id.tabLayQuestions)).getTabAt(0).getCustomView().isActivated());
    }

    @Test
    public void aPaperDoneOfflineIsKeptAndSynchronizeSendsIt() {
        TodaysExamActivity today = openTodaysExams(logIn("vivek@azadp3", "vivek888"));
        PerformExamAcivity exam = startExam(today, MOCK);
        // The network goes off only after the paper has loaded, so the exam still runs but its
        // submit cannot reach the server.
        network(false);
        choose(exam, "36");
        click(exam, R.id.btnSubmit);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        idle();
        // Without a network, the dialog that follows the Yes is the no-Internet notice, not the
        // success message.
        assertTrue(dialogTexts().get(0).startsWith("You do not have access to the Internet"));
        pressButton(AlertDialog.BUTTON_POSITIVE);
        backToToday();
        // Nothing reached the server for student 34; the paper is kept locally instead.
        assertNull(server.paperOf(101, 34));
        assertEquals(101, OfflineExamDbHelper.getInstance().getExamSyncList(0).get(0).getExam_id());

        network(true);
        // The sync action is fired straight through the toolbar's menu.
        toolbarMenu(today).performIdentifierAction(R.id.action_sync, 0);
        waitUntil("the sync's answer", () -> "Test Submitted Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(answers(2001, "B"), server.paperOf(101, 34).answers);
        // The single answer, 36 as B, counts as one correct in the first section.
        assertEquals(1, server.paperOf(101, 34).sections.get(0).correct);
        // Once every kept paper is sent, the sync list reads back as null, not as an empty list.
        assertNull(OfflineExamDbHelper.getInstance().getExamSyncList(0));
    }

    @Test
    public void upcomingExamsAreListedSoonestFirst() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        // Tapping the upcoming-exam area on Home starts the upcoming list screen.
        click(home, R.id.rvHomeUpcomingExam);
        UpComingExamActivity upcoming = followStarted(UpComingExamActivity.class);
        RecyclerView list = upcoming.findViewById(R.id.test_recycler_view);
        // The list fills asynchronously, so the test waits for both rows.
        waitUntil("upcoming exams", () -> list.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvExamName)).getText().toString());
        }
        assertEquals(Arrays.asList("Banking PO Prelims Mock", "SSC CGL Mock Test 2"), names); // in 2 and in 5 days
    }

    // ---------------------------------------------------------------------------- the rules

    @Test
    public void startOpensAtTheStartTimeAndClosesAtTheEndTime() throws InterruptedException {
        HomeActivity home = logIn("meera@azadp3", "meera789");
        // Being offline makes the list come from the local table filled below rather than from the
        // server.
        network(false); // today's list as last downloaded: one exam, opening in 3 s for 1.5 s
        // The window is on the real clock, which the app reads: it opens 3000 ms from now and
        // lasts 1500 ms.
        long start = System.currentTimeMillis() + 3000, end = start + 1500;
        TodaysExamWrapper soon = new TodaysExamWrapper();
        soon.setExamId(901);
        soon.setExamName("Window");
        soon.setExamStartDateTime(start);
        soon.setExamEndDateTime(end);
        TodaysExamDbHelper.getInstance().insertTodaysExamData(Collections.singletonList(soon));
        TodaysExamActivity today = openTodaysExams(home);

        // The real clock is slept up to each edge, then untilTick advances only Robolectric's
        // clock, so the row state is computed at that real instant. At start minus 400 it is
        // closed, at start open, at end minus 400 open and at end closed, so the start is inside
        // the window and the end outside.
        sleepUntil(start - 400);
        untilTick();
        assertEquals(Collections.singletonList("Window: closed"), rows(today));
        sleepUntil(start);
        untilTick();
        assertEquals(Collections.singletonList("Window: Start"), rows(today));
        sleepUntil(end - 400);
        untilTick();
        assertEquals(Collections.singletonList("Window: Start"), rows(today));
        sleepUntil(end);
        untilTick();
        assertEquals(Collections.singletonList("Window: closed"), rows(today));
    }

    @Test
    public void theServersAnswerCarriesTheMarkingOfEachSection() {
        // The paper is submitted straight through WebServiceCalls as student 35, skipping the exam
        // screen.
        logIn("divya@azadp3", "divya999");
        // Section 1: right, wrong, skipped. Section 2: right, skipped.
        submit(paper(101, 35, 2001, "B", 2002, "A", 2004, "C"));
        // The server's marking comes back as one SectionViewWrapper per section, read from
        // ExamResultDbHelper.
        List<SectionViewWrapper> sections = ExamResultDbHelper.getInstance().getResultList(101, 1);
        assertEquals("1 right, 1 wrong, 1 skipped, 1.75 marks", marking(sections.get(0)));
        assertEquals("1 right, 0 wrong, 1 skipped, 1.0 marks", marking(sections.get(1)));
    }

    @Test
    public void aPaperTheServerCannotTakeIsKeptForSynchronize() throws IOException {
        logIn("meera@azadp3", "meera789");
        // Ending the session on the server makes the app's next call with its stored session id
        // fail.
        endSessionOnServer(); // e.g. logged out from another device during the exam
        CustomExamSubmitWrapper paper = paper(101, 3, 2001, "B");
        // The app reports the server's refusal as the session-expired text instead of a result.
        assertEquals("Session Expired, Please login again!", submit(paper));
        assertNull(server.paperOf(101, 3));
        // Comparing the Gson JSON of the sent and kept papers checks every serialized field, since
        // the wrapper is compared without its equals.
        assertEquals(new Gson().toJson(paper), new Gson().toJson(OfflineExamDbHelper.getInstance().getExamSyncList(0).get(0)));
    }

    @Test
    public void synchronizeSendsEveryPendingPaperOnceOnline() {
        TodaysExamActivity today = openTodaysExams(logIn("kavya@azadp3", "kavya100"));
        // With nothing kept offline, sync only shows a toast.
        toolbarMenu(today).performIdentifierAction(R.id.action_sync, 0);
        assertEquals("No Exam To Sync", ShadowToast.getTextOfLatestToast());

        // Two papers kept offline: the Daily Quiz, done while it was open, and the mock test.
        OfflineExamDbHelper.getInstance().insertExamResultData(paper(102, 36, 2006, "B"));
        OfflineExamDbHelper.getInstance().insertExamResultData(paper(101, 36, 2001, "A"));
        network(false);
        // With papers kept but no network, sync refuses with a different toast and sends nothing.
        toolbarMenu(today).performIdentifierAction(R.id.action_sync, 0);
        assertEquals("No Exam To Submit", ShadowToast.getTextOfLatestToast());

        network(true);
        toolbarMenu(today).performIdentifierAction(R.id.action_sync, 0);
        // The pending list reads back as null only after both papers have been sent.
        waitUntil("both papers synchronized", () -> OfflineExamDbHelper.getInstance().getExamSyncList(0) == null);
        assertEquals(answers(2006, "B"), server.paperOf(102, 36).answers);
        assertEquals(answers(2001, "A"), server.paperOf(101, 36).answers);
    }

    @Test
    public void aSynchronizeTheServerCannotTakeKeepsThePaperPending() throws IOException {
        TodaysExamActivity today = openTodaysExams(logIn("kavya@azadp3", "kavya100"));
        OfflineExamDbHelper.getInstance().insertExamResultData(paper(101, 36, 2001, "A"));
        // The session ends after the paper is stored, so the sync's submit is refused and the
        // paper must stay in the offline list.
        endSessionOnServer();
        toolbarMenu(today).performIdentifierAction(R.id.action_sync, 0);
        waitUntil("the sync's answer", () -> "Session Expired, Please login again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(101, OfflineExamDbHelper.getInstance().getExamSyncList(0).get(0).getExam_id());
    }

    // ---------------------------------------------------------------------------- helpers

    private ActivityController<TodaysExamActivity> todayScreen;
    /**
     * Set by runStartedService and destroyed by startExam when the today screen is covered.
     */
    private ServiceController<BroadcastService> tickService;
    /**
     * Set by startExam; tests that recreate the paper screen go through this controller.
     */
    private ActivityController<PerformExamAcivity> examScreen;

    /** Opens today's exams from Home, runs the service it starts as the system would, and closes the notice. */
    private TodaysExamActivity openTodaysExams(HomeActivity home) {
        // The click only records the start intent, so the activity is built from it and setup runs
        // create, start and resume.
        click(home, R.id.rvHomeTodaysExam);
        todayScreen = Robolectric.buildActivity(TodaysExamActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TodaysExamActivity today = todayScreen.get();
        // Robolectric records started services without running them, so the service is built and
        // started by hand.
        runStartedService();
        // The latest dialog is the notice shown on opening, and it must be closed before the rows
        // can be read.
        pressButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil("today's exams", () -> !rows(today).isEmpty());
        untilTick();
        return today;
    }

    private void runStartedService() {
        // Fails at once if the next started service is anything other than the tick service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BroadcastService.class.getName(), service.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the service as a first plain start.
        tickService = Robolectric.buildService(BroadcastService.class, service).create().startCommand(0, 1);
    }

    /** Start on the exam's row, the instructions, their close button, then the paper. */
    private PerformExamAcivity startExam(TodaysExamActivity today, String examName) {
        click(row(today, examName).findViewById(R.id.btnStartTest));
        PerformTestInstructionActivity instructions = followStarted(PerformTestInstructionActivity.class);
        // Pausing mirrors the instructions covering the list. The screen then stops its service,
        // but Robolectric only records the stop, so the test checks it and destroys the service
        // itself.
        todayScreen.pause(); // covered: it stops its service, which the system then destroys
        assertEquals(BroadcastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        tickService.destroy();
        assertTrue(text(instructions, R.id.tvInstruction).startsWith("This test has two sections."));
        click(instructions, R.id.tvCloseInstruction);
        // The paper is started asynchronously after the instructions close, so the test waits
        // until its intent is recorded.
        waitUntil("the paper", () -> shadowOf(app).peekNextStartedActivity() != null);
        examScreen = Robolectric.buildActivity(PerformExamAcivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return examScreen.get();
    }

    private void backToToday() {
        // Resuming makes the screen start its service again, which must be run and ticked before
        // the rows are current.
        todayScreen.resume();
        runStartedService();
        untilTick();
    }

    /** Runs the main looper until the service's next tick has been handled. */
    private void untilTick() {
        // The counter is registered only for this call and unregistered after, so earlier ticks
        // never count.
        AtomicInteger ticks = new AtomicInteger();
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.incrementAndGet();
            }
        };
        app.registerReceiver(counter, new IntentFilter(BroadcastService.BROADCAST_ACTION));
        for (int step = 0; ticks.get() == 0; step++) {
            // 310 steps of 100 ms give 31 s of Robolectric time, just over the 30 s between ticks,
            // so a missing tick fails instead of looping forever.
            assertTrue("no tick", step < 310);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        app.unregisterReceiver(counter);
        // A short extra idle lets the rows that the tick's broadcast changed be laid out before
        // they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the rows are laid out
    }

    /** Each row of today's list as "exam name: Start|closed|View Result". */
    private static List<String> rows(Activity today) {
        RecyclerView list = today.findViewById(R.id.test_recycler_view);
        List<String> rows = new ArrayList<>();
        // A hidden list gives an empty result, since the loop ends at once.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), start = row.findViewById(R.id.btnStartTest);
            // A visible review area wins; otherwise a row counts as Start only if its button is
            // both enabled and visible.
            String state = row.findViewById(R.id.lnyReviewTest).getVisibility() == View.VISIBLE ? "View Result"
                    : start.isEnabled() && start.getVisibility() == View.VISIBLE ? "Start" : "closed";
            rows.add(((TextView) row.findViewById(R.id.tvExamName)).getText() + ": " + state);
        }
        return rows;
    }

    /**
     * Only laid-out children are searched, which is why the screen is configured tall enough for
     * every row.
     */
    private static View row(Activity today, String examName) {
        RecyclerView list = today.findViewById(R.id.test_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvExamName)).getText().toString().equals(examName)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + examName);
    }

    /** The page of the question showing now. */
    private static View page(PerformExamAcivity exam) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        // Takes the pager's current position, asks the adapter for that position's fragment, and
        // returns its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static String question(PerformExamAcivity exam) {
        return text(page(exam), R.id.tvQuestionObjective);
    }

    /** Clicks the option with this text on the question showing. */
    private static void choose(PerformExamAcivity exam, String option) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the filter keeps only a
        // RadioButton whose text equals the option exactly.
        page(exam).findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        click(found.stream().filter(v -> v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(option))
                .findFirst().orElseThrow(() -> new AssertionError("no option " + option)));
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window from the decor view, so any view of the screen can be read by
        // id.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void pressButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static Menu toolbarMenu(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private void network(boolean on) {
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    private static void sleepUntil(long time) throws InterruptedException {
        // Math.max keeps the sleep at zero for a time already past, since Thread.sleep rejects
        // negative values.
        Thread.sleep(Math.max(0, time - System.currentTimeMillis()));
    }

    private static Map<Integer, String> answers(Object... questionAndLetter) {
        Map<Integer, String> answers = new java.util.LinkedHashMap<>();
        // Arguments come in pairs of question id and letter; a LinkedHashMap keeps them in the
        // order given.
        for (int i = 0; i < questionAndLetter.length; i += 2) answers.put((Integer) questionAndLetter[i], (String) questionAndLetter[i + 1]);
        return answers;
    }

    /**
     * Builds a paper as the exam screen would, one answer entry per pair. It starts one minute ago
     * and ends now.
     */
    private static CustomExamSubmitWrapper paper(int examId, long studentId, Object... questionAndLetter) {
        List<CustomQuestionAnswerSubmitWrapper> list = new ArrayList<>();
        for (Map.Entry<Integer, String> a : answers(questionAndLetter).entrySet()) {
            CustomQuestionAnswerSubmitWrapper answer = new CustomQuestionAnswerSubmitWrapper();
            answer.setQuestion_id(a.getKey());
            answer.setStudentAnswer(a.getValue());
            list.add(answer);
        }
        CustomExamSubmitWrapper paper = new CustomExamSubmitWrapper();
        paper.setExam_id(examId);
        paper.setStudent_id(studentId);
        paper.setStart_date_time(System.currentTimeMillis() - 60_000);
        paper.setEnd_date_time(System.currentTimeMillis());
        paper.setStudentAnswersList(list);
        return paper;
    }

    /** Submits as the exam screen does and returns what the app reports. */
    private static String submit(CustomExamSubmitWrapper paper) {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The callback stores the reported result; a non-null value ends the wait below, and its
        // toString is what the tests compare.
        WebServiceCalls.getInstance().submitTest("exammer-api/studentResults", paper, paper, (result, code, message) -> reply.set(result));
        waitUntil("the server's answer", () -> reply.get() != null);
        return reply.get().toString();
    }

    private static String marking(SectionViewWrapper section) {
        StudentResultWrapper r = section.getStudentResult();
        // Skipped is total minus attempted; the counts are cast to int while the marks keep their
        // decimal form, for example 1.0.
        return (int) r.getTotalCorrectQuestions() + " right, " + (int) r.getTotalWrongQuestions() + " wrong, "
                + (int) (r.getTotalQuestions() - r.getAttemtedQuestions()) + " skipped, " + r.getMarks() + " marks";
    }

    private static void endSessionOnServer() throws IOException {
        HttpURLConnection logout = (HttpURLConnection) new URL(server.baseUrl() + "exammer-auth/logout/student").openConnection();
        logout.setRequestMethod("POST");
        // The app's current session id is sent, so this ends the very session the app is using.
        logout.setRequestProperty("Authorization", RequestHandler.sessionId);
        // Reading the response code forces the request to be sent; the body is not needed.
        logout.getResponseCode();
        logout.disconnect();
    }
}
