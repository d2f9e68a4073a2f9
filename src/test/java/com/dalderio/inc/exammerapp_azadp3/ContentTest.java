/*
 * Robolectric tests of the content screens, run against the stub server that AppFixture starts
 * once and shares across all tests. Each test logs in through the login screen and opens a screen
 * from a Home tile or the drawer. It then runs the main looper until the server's data shows, and
 * checks the rendered rows, what the local DB helpers stored and what the server recorded.
 * Server-side lists keep growing across tests, so tests compare counts taken before an action
 * rather than fixed totals. Offline cases clear the ConnectivityManager's active network.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.activity.AlbumImagesActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.AllLiveVideoActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.GrievanceActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ImageGalleryActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NotesActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NotificationActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.PlayYoutubeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.VideoLectureActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.ViewNotesActivity;
import com.dalderio.inc.exammerapp_azadp3.db.AlbumImagesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ImageGalleryDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.LiveVideoDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.NotesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.drawer.NavItem;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.ExamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, notes, video lectures, live videos with chat, the gallery and grievances. */
public class ContentTest extends AppFixture {

    /**
     * Checks that a notification row lists its message, institute and date, and that the row's
     * view-more button shows the full message in a dialog.
     */
    @Test
    public void notificationsListTheStudentsMessagesWithDatesAndLogosAndARowOpensItsMessage() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        click(home, R.id.rvHomeNotifications);
        NotificationActivity screen = followStarted(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.test_recycler_view);
        // Waiting for the logos and not just the row count matters because images load after the
        // rows appear. hasImage is true only once a BitmapDrawable replaces the default icon.
        waitUntil("the notifications with their logos", () -> showsTwoLogos(list));
        // Built with the same pattern and the default locale as the row, so the expected date is
        // 30 × 60_000 = 1_800_000 ms before server.startedAt(). If the server started at 10:45 AM,
        // the row should read 10:15 AM.
        String date = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(new Date(server.startedAt() - 30 * 60_000L));
        // texts returns the visible strings in layout order, so this checks the order message,
        // institute, date as well as the values.
        assertEquals(List.of("SSC CGL Mock Test 1 is open today. All the best!", "Sunrise Coaching Centre, Jaipur", date), texts(row(list, 0)));

        // android.R.id.message is where an AlertDialog places its message text. dialogText also
        // asserts that the dialog is showing.
        click(row(list, 0).findViewById(R.id.rvViewMore));
        assertEquals("SSC CGL Mock Test 1 is open today. All the best!", dialogText(android.R.id.message));
    }

    /**
     * The second visit happens after the network is cleared, so it can only get the two logos from
     * what the first, online visit stored.
     */
    @Test
    public void offlineASecondVisitToNotificationsStillShowsTheDownloadedLogos() {
        HomeActivity home = logIn("asha@azadp3", "asha123");
        click(home, R.id.rvHomeNotifications);
        RecyclerView online = followStarted(NotificationActivity.class).findViewById(R.id.test_recycler_view);
        waitUntil("the logos", () -> showsTwoLogos(online));
        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The Home screen from logIn is still alive, so clicking its tile starts a new
        // NotificationActivity.
        click(home, R.id.rvHomeNotifications);
        RecyclerView offline = followStarted(NotificationActivity.class).findViewById(R.id.test_recycler_view);
        waitUntil("the stored logos", () -> showsTwoLogos(offline));
    }

    @Test
    public void aNoteRowDownloadsItsPdfAndTheViewerCountsItsPages() {
        // Checks that a note row downloads its PDF, that the viewer's title shows the page count,
        // and that the note also lands in NotesDbHelper.
        NotesActivity notes = fromDrawer(logIn("asha@azadp3", "asha123"), R.string.notes, NotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.test_recycler_view);
        // count returns -1 while the list is hidden or has no adapter, so this wait ends only when
        // the list is visible with all three notes.
        waitUntil("the notes", () -> count(list) == 3);
        assertEquals("Banking Awareness Capsule", text(row(list, 0), R.id.tvFileName));
        // The list's first row and the stored first note must agree, which shows the rows were
        // saved as well as shown.
        assertEquals("Banking Awareness Capsule", NotesDbHelper.getInstance().getNotesList(3, 1).get(0).getName());

        click(row(list, 0).findViewById(R.id.btnViewNotes));
        ViewNotesActivity viewer = waitForStarted(ViewNotesActivity.class);
        // The title ends in " / 4" only after the PDF is downloaded and its pages are counted, so
        // the wait is for that work.
        waitUntil("the page count", () -> viewer.getTitle().toString().endsWith(" / 4"));
        assertEquals("Banking Awareness Capsule 1 / 4", viewer.getTitle().toString());
    }

    @Test
    public void theVideoFilterNarrowsTheLecturesByCourseAndSubjectAndARowPlaysIt() {
        // Checks that picking a course and then a subject narrows the lectures to one, and that
        // tapping that lecture plays its video id.
        VideoLectureActivity videos = fromDrawer(logIn("meera@azadp3", "meera789"), R.string.video, VideoLectureActivity.class);
        RecyclerView list = videos.findViewById(R.id.test_recycler_view);
        Spinner courses = videos.findViewById(R.id.spinnerSuperCourse), subjects = videos.findViewById(R.id.spinnerSubject);
        // The course spinner fills in separately from the lectures, so both are waited on before
        // any filtering.
        waitUntil("the lectures and the courses", () -> count(list) == 2 && courses.getCount() == 2);
        Toolbar toolbar = videos.findViewById(R.id.toolbar);
        // Opens the filter panel through the toolbar menu, and idle lets it finish showing.
        toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        idle();

        select(courses, "Competitive Exams");
        // The subject spinner is refilled only after a course is picked, so this waits for its
        // four entries before choosing one.
        waitUntil("the subjects of the course", () -> subjects.getCount() == 4);
        select(subjects, "Quantitative Aptitude");
        click(videos, R.id.apply_filter);
        waitUntil("the filtered lectures", () -> count(list) == 1);
        assertEquals("Percentages Made Easy", text(row(list, 0), R.id.tvVideoName));
        assertEquals("Quantitative Aptitude", ((TextView) videos.findViewById(R.id.tvSubjectTag)).getText().toString());

        click(row(list, 0).findViewById(R.id.cvVideo));
        // playedVideo waits for the player's onReady, so the id can be read only once the player
        // exists.
        YouTubePlayer played = playedVideo(followStarted(PlayYoutubeActivity.class));
        // Comparing both values as one list makes a failure report the id and the loaded flag
        // together.
        assertEquals(List.of("pctEasy0001", true), List.of(played.getVideoId(), played.isVideoLoaded()));
    }

    @Test
    public void aFilterThatFindsNoLectureShowsTheEmptyView() {
        // A subject with no lecture must hide the list and show the empty view instead.
        VideoLectureActivity videos = fromDrawer(logIn("meera@azadp3", "meera789"), R.string.video, VideoLectureActivity.class);
        RecyclerView list = videos.findViewById(R.id.test_recycler_view);
        Spinner courses = videos.findViewById(R.id.spinnerSuperCourse), subjects = videos.findViewById(R.id.spinnerSubject);
        waitUntil("the lectures and the courses", () -> count(list) == 2 && courses.getCount() == 2);
        select(courses, "Competitive Exams");
        waitUntil("the subjects of the course", () -> subjects.getCount() == 4);
        select(subjects, "Logical Reasoning");
        click(videos, R.id.apply_filter);
        // Waits on the empty view and not on count, because count gives -1 for a hidden list.
        waitUntil("the empty view", () -> videos.findViewById(R.id.linlayNoTestFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theSortByLabelOrdersTheLecturesByName() {
        // The server's order puts "Percentages Made Easy" first. Sorting by name must move
        // "Current Affairs Weekly Roundup" ahead of it, because C sorts before P.
        VideoLectureActivity videos = fromDrawer(logIn("meera@azadp3", "meera789"), R.string.video, VideoLectureActivity.class);
        RecyclerView list = videos.findViewById(R.id.test_recycler_view);
        waitUntil("the lectures", () -> count(list) == 2);
        assertEquals("Percentages Made Easy", text(row(list, 0), R.id.tvVideoName));

        click(videos, R.id.tvSortBy);
        // The sort choices open as a popup window added to the WindowManager rather than as a
        // dialog, so the newest added view holds them.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(videos.getWindowManager())).getViews();
        click(windows.get(windows.size() - 1).findViewById(R.id.lnySortByName));
        assertEquals("Current Affairs Weekly Roundup", text(row(list, 0), R.id.tvVideoName));
        assertEquals("Percentages Made Easy", text(row(list, 1), R.id.tvVideoName));
    }

    @Test
    public void aLiveVideoPlaysWithItsChatAndAPostedMessageIsStoredAndListed() {
        // Checks that a live video loads its id and stores it locally, that its chat shows the
        // existing messages, and that a posted message reaches both the list and the server.
        PlayYoutubeActivity player = openLiveVideo(logIn("meera@azadp3", "meera789"));
        YouTubePlayer played = playedVideo(player);
        assertEquals(List.of("liveCA00001", true), List.of(played.getVideoId(), played.isVideoLoaded()));
        assertEquals("liveCA00001", LiveVideoDbHelper.getInstance().getVideosList(1, 3).get(0).getVideoId());
        RecyclerView chat = player.findViewById(R.id.test_recycler_view);
        // The chat can hold messages left by earlier tests on the shared server, so the expected
        // starting size is read from the server instead of being fixed.
        int before = (int) server.chatMessages().stream().filter(c -> c.liveVideoId == 1).count();
        waitUntil("the chat", () -> count(chat) == before);

        // The nanoTime suffix makes the text unique, so the stored message cannot be confused with
        // an earlier post.
        String message = "Is the quiz on Friday? " + System.nanoTime();
        ((EditText) player.findViewById(R.id.etComment)).setText(message);
        click(player, R.id.ivSendMessage);
        // The list grows by exactly one row once the post succeeds and the chat is reloaded.
        waitUntil("the posted message in the chat", () -> count(chat) == before + 1);
        assertEquals("Message send successfully.", dialogText(R.id.tvErrorMessage));
        // Brings the new row at index before, now the last one, into view before it is read.
        chat.scrollToPosition(before);
        idle();
        assertEquals(message, text(row(chat, before), R.id.tvCommentsDescription));
        // The newest stored message must carry this text and the logged-in student's id.
        ExamServer.ChatMessage stored = server.chatMessages().get(server.chatMessages().size() - 1);
        assertEquals(message, stored.message);
        assertEquals(3, stored.studentId);
    }

    @Test
    public void anAlbumOpensItsImagesAndAnImageOpensInTheDialog() {
        // Checks that the gallery lists its albums with cover images, that an album opens its
        // images, that an image opens in a dialog, and that both lists are stored locally.
        ImageGalleryActivity gallery = fromDrawer(logIn("asha@azadp3", "asha123"), R.string.gallery, ImageGalleryActivity.class);
        RecyclerView albums = gallery.findViewById(R.id.rvImageGallery);
        // The cover image loads after the rows, so the wait also requires row 0 to show a bitmap.
        waitUntil("the albums", () -> count(albums) == 2 && hasImage(row(albums, 0), R.id.galleryImage));
        // The row's visible texts are the album name and its image count.
        assertEquals(List.of("Annual Day 2024", "3"), texts(row(albums, 0)));

        click(row(albums, 0).findViewById(R.id.rvViewMore));
        AlbumImagesActivity album = followStarted(AlbumImagesActivity.class);
        RecyclerView images = album.findViewById(R.id.test_recycler_view);
        // Waits for the third image's bitmap before tapping it, so the dialog has a loaded picture
        // to show.
        waitUntil("the album's images", () -> count(images) == 3 && hasImage(row(images, 2), R.id.galleryImage));
        click(row(images, 2).findViewById(R.id.rvViewMore));
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.ivProfileImage);
        // A BitmapDrawable can wrap a null bitmap, so the second check confirms a picture is
        // really shown.
        assertTrue(shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
        assertEquals(2, ImageGalleryDbHelper.getInstance().getImageGalleryList(1, 1).size());
        assertEquals(3, AlbumImagesDbHelper.getInstance().getAlbumImagesList(1, 1).size());
    }

    @Test
    public void aGrievanceIsSentWithTheStudentsDetailsAndStoredAndTheAnswerShows() {
        // Checks that the grievance form is prefilled from the logged-in student, and that a
        // submitted grievance reaches the server with the student's and institute's ids.
        GrievanceActivity form = fromDrawer(logIn("karan@azadp3", "karan321"), R.string.complaint, GrievanceActivity.class);
        assertEquals("Karan", ((EditText) form.findViewById(R.id.etFirstName)).getText().toString());
        assertEquals("karan.mehta@example.com", ((TextView) form.findViewById(R.id.tvUserEmailAddress)).getText().toString());
        // This grievance will sit at index before in the server's list, whatever earlier tests
        // added.
        int before = server.grievances().size();
        ((EditText) form.findViewById(R.id.etComplaintSubject)).setText("Fee receipt");
        ((EditText) form.findViewById(R.id.etComplaint)).setText("My March receipt is missing.");
        click(form, R.id.rvSubmitComplain);
        // Only a showing dialog that has tvErrorMessage counts as the answer; any other dialog
        // leaves the wait running.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorMessage) != null);
        assertEquals("Grievance saved successfully", dialogText(R.id.tvErrorMessage));
        ExamServer.Grievance stored = server.grievances().get(before);
        // The boxed types must match for List.equals to pass: 4L boxes to Long and 3 to Integer,
        // and Long 4 never equals Integer 4.
        assertEquals(List.of(4L, 3, "Fee receipt", "My March receipt is missing."),
                List.of(stored.studentId, stored.instituteId, stored.subject, stored.complaint));
    }

    /**
     * Sending an empty chat message must show a toast and make no POST to the chat endpoint.
     */
    @Test
    public void anEmptyChatMessageIsNotSentAndTheAppSaysSo() {
        PlayYoutubeActivity player = openLiveVideo(logIn("asha@azadp3", "asha123"));
        int posts = posts();
        click(player, R.id.ivSendMessage);
        assertEquals(player.getString(R.string.meesage_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        // Gives the app a chance to send a request, if it were going to, before the posts are
        // counted again.
        idle();
        assertEquals(posts, posts());
    }

    @Test
    public void aGrievanceWithAnEmptyFieldIsNotSentAndTheFieldsSaySo() {
        // A subject of spaces only counts as empty. Both fields must show the error, and nothing
        // reaches the server.
        GrievanceActivity form = fromDrawer(logIn("rohit@azadp3", "rohit@456"), R.string.complaint, GrievanceActivity.class);
        int before = server.grievances().size();
        EditText subject = form.findViewById(R.id.etComplaintSubject), complaint = form.findViewById(R.id.etComplaint);
        subject.setText("   ");
        click(form, R.id.rvSubmitComplain);
        assertEquals(List.of("Please Fill the Field", "Please Fill the Field"), List.of(subject.getError().toString(), complaint.getError().toString()));
        idle();
        // The server's grievance list has the same size as before the click.
        assertEquals(before, server.grievances().size());
    }

    @Test
    public void offlineTheStoredNotesStayListedAndATapAsksForTheInternet() {
        // The first, online visit stores the notes. The second visit is made offline and must list
        // them from storage and refuse to open one.
        NotesActivity online = fromDrawer(logIn("rohit@azadp3", "rohit@456"), R.string.notes, NotesActivity.class);
        waitUntil("the notes", () -> count(online.findViewById(R.id.test_recycler_view)) == 3);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Launched directly, with the network already cleared, so the list can come only from the
        // stored notes.
        NotesActivity offline = launch(NotesActivity.class);
        RecyclerView list = offline.findViewById(R.id.test_recycler_view);
        assertEquals("Cell Structure and Function", text(row(list, 0), R.id.tvFileName));
        click(row(list, 0).findViewById(R.id.btnViewNotes));
        assertEquals(offline.getString(R.string.please_connect_to_internet), ShadowToast.getTextOfLatestToast());
        // The tap only shows a toast; no viewer screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionOnAListSendsTheStudentToTheLoginScreen() {
        HomeActivity home = logIn("meera@azadp3", "meera789");
        // A random session id that the server cannot know, so the next list request is answered as
        // expired.
        RequestHandler.sessionId = "expired-" + System.nanoTime();
        fromDrawer(home, R.string.notes, NotesActivity.class);
        // The app's answer to the expired session is to start the login screen and show a toast.
        waitForStarted(NewLoginActivity.class);
        assertEquals("Session Expired, Please login again!", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------------------------------

    private PlayYoutubeActivity openLiveVideo(HomeActivity home) {
        // Opens the live videos from Home and taps the first one, so the caller receives the
        // player screen.
        click(home, R.id.rvHomeLiveVideos);
        RecyclerView list = followStarted(AllLiveVideoActivity.class).findViewById(R.id.test_recycler_view);
        waitUntil("the live videos", () -> count(list) > 0);
        click(row(list, 0).findViewById(R.id.rlyMain));
        return followStarted(PlayYoutubeActivity.class);
    }

    private static int posts() {
        // Counts every POST to the chat endpoint that the shared server has logged, from this test
        // and earlier ones alike.
        return (int) server.requests().stream().filter(r -> r.startsWith("POST /app/exammer-api/liveChats")).count();
    }

    /**
     * Finds the drawer entry whose title equals the string resource, clicks it with a freshly
     * built row view and follows the screen it starts. It fails if no entry matches.
     */
    private <T extends Activity> T fromDrawer(HomeActivity home, int label, Class<T> screen) {
        ListView drawer = home.findViewById(R.id.navList);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((NavItem) drawer.getAdapter().getItem(i)).getmTitle().equals(home.getString(label))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, drawer.getAdapter().getItemId(i));
                return followStarted(screen);
            }
        }
        throw new AssertionError("no drawer item " + home.getString(label));
    }

    private static int count(RecyclerView list) {
        // Gives -1 instead of a size while the list is not visible or has no adapter, so a hidden
        // list never matches an expected count.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : -1;
    }

    /**
     * The && stops at count first, so row, which fails if the row is missing, is called only once
     * both rows exist.
     */
    private static boolean showsTwoLogos(RecyclerView notifications) {
        return count(notifications) == 2 && hasImage(row(notifications, 0), R.id.circleImageView)
                && hasImage(row(notifications, 1), R.id.circleImageView);
    }


    /**
     * Picks the entry whose toString equals the given text, and fails if none does.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i, false); // as a pick in the drop-down: one onItemSelected, from the layout
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static YouTubePlayer playedVideo(PlayYoutubeActivity player) {
        // A one-element array gives the listener a slot it can write to from inside the anonymous
        // class.
        YouTubePlayer[] ready = new YouTubePlayer[1];
        ((YouTubePlayerView) player.findViewById(R.id.youtube_player_view)).addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                ready[0] = youTubePlayer;
            }
        });
        // Runs the looper until onReady has handed over the player, or fails after the fixture's
        // timeout.
        waitUntil("the player", () -> ready[0] != null);
        return ready[0];
    }
}
