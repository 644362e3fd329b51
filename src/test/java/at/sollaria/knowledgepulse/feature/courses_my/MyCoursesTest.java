/*
 * Runs the my courses and lesson screens under Robolectric against a StubServer on port 8099,
 * logged in through the repositories in setup. openCourse builds the screen, waits for the course
 * list, lays out the RecyclerView by hand so its view holders exist, clicks the tile with the
 * wanted title and waits for the detail. Tests then start lessons or courses and follow the
 * started intents. learn creates progress by calling GeneralApi directly, and pullToRefresh calls
 * the refresh listener read by reflection. The last test stops the server and removes the active
 * network to check the cached list and the offline message.
 */
package at.sollaria.knowledgepulse.feature.courses_my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Progress;
import at.sollaria.knowledgepulse.feature.lesson.NeoLessonScreen;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** My courses against the learning server stand-in: the list, a course's detail and lessons, the active course. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        // The offline test stops the server itself and sets the field to null, so it is not
        // stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Same polling as in the other tests, but it asserts at the end, so a timeout fails right at
     * the wait.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 60 && !condition.getAsBoolean(); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects every TextView leaf in pre-order, whether shown or not; buttons are TextViews, so
     * their labels are included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Without measure and layout, a RecyclerView binds no view holders and
     * findViewHolderForAdapterPosition returns null. Here it is measured exactly 1080 px wide with
     * unbounded height and then placed in 1080 by 4000 px.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Opens my courses and the course of the given title; returns the screen showing its detail. */
    private NeoMyCoursesScreen openCourse(String title) throws InterruptedException {
        NeoMyCoursesScreen screen = Robolectric.buildActivity(NeoMyCoursesScreen.class).setup().get();
        RecyclerView courses = screen.findViewById(R.id.coursesRecyclerNew);
        runUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
        laidOut(courses);
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) {
            // Each item must have a bound holder after the layout above; a null holder throws
            // NullPointerException here.
            View tile = courses.findViewHolderForAdapterPosition(i).itemView;
            if (texts(tile).contains(title)) {
                tile.performClick();
            }
        }
        // The detail counts as open only when its title view shows exactly the wanted title.
        runUntil(() -> screen.findViewById(R.id.course_courseTitle) != null
                && title.equals(((TextView) screen.findViewById(R.id.course_courseTitle)).getText().toString()));
        return screen;
    }

    private static void pullToRefresh(NeoMyCoursesScreen screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.fragment_content);
        // Reads SwipeRefreshLayout's private listener field and calls onRefresh directly, which is
        // what a swipe gesture ends in.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private Intent nextStarted(NeoMyCoursesScreen screen) throws InterruptedException {
        // Peeks first so the wait leaves the intent queued for the get below.
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Fetches the lesson's cards and reports the first cards of them as LEARNED with the current
     * time. Asking for more cards than the lesson holds throws IndexOutOfBoundsException.
     */
    private static void learn(long lessonId, int cards) {
        GeneralApi api = KoinJavaComponent.get(GeneralApi.class);
        List<Card> list = api.cardsList(lessonId).blockingGet().getInnerCardsList();
        for (int i = 0; i < cards; i++) {
            api.sendLearntCardFeedback(lessonId, list.get(i).getId(), "LEARNED", System.currentTimeMillis()).blockingGet();
        }
    }

    @Test
    public void listsSubscribedCoursesOpensOneAndStartsALesson() throws Exception {
        NeoMyCoursesScreen screen = openCourse("Geography Basics");
        RecyclerView lessons = laidOut(screen.findViewById(R.id.lessonRecyclerView));
        // The course has two lessons, and the first item is the one clicked.
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertTrue(texts(lessons).containsAll(List.of("Capitals", "Final test")));

        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent lesson = nextStarted(screen);
        assertEquals(NeoLessonScreen.class.getName(), lesson.getComponent().getClassName());

        NeoLessonScreen lessonScreen = Robolectric.buildActivity(NeoLessonScreen.class, lesson).setup().get();
        // Runs the lesson screen's posted work so its title is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Capitals", ((TextView) lessonScreen.findViewById(R.id.lessoninfo_title)).getText().toString());
        // The repeat disclaimer stays hidden on a first pass through the lesson.
        assertEquals(View.GONE, lessonScreen.findViewById(R.id.repeatTestDisclaimer).getVisibility());
        lessonScreen.findViewById(R.id.button_lessonStart).performClick();
        assertNotNull(shadowOf(lessonScreen).getNextStartedActivity());
        // Starting the lesson opens the next screen and closes the lesson info.
        assertTrue(lessonScreen.isFinishing());
    }

    @Test
    public void startingACourseMakesItTheActiveOne() throws Exception {
        NeoMyCoursesScreen screen = openCourse("Welcome");
        Button start = screen.findViewById(R.id.course_btnStartCourse);
        assertEquals(screen.getString(R.string.Course_download), start.getText().toString());
        start.performClick();
        assertEquals(NeoLessonScreen.class.getName(), nextStarted(screen).getComponent().getClassName());

        // Starting a course makes it the active course.
        assertEquals("Welcome", KoinJavaComponent.get(CoursesRepository.class).getActiveCourse().blockingGet().getTitle());
        NeoMyCoursesScreen again = Robolectric.buildActivity(NeoMyCoursesScreen.class).setup().get();
        View active = again.findViewById(R.id.activeCourseContainer);
        // The active course container becomes visible only after loading.
        runUntil(() -> active.getVisibility() == View.VISIBLE);
        assertTrue(texts(active).contains("Welcome"));
        RecyclerView others = laidOut(again.findViewById(R.id.coursesRecyclerNew));
        // The active course leaves the list, so one of the two subscribed courses remains.
        assertEquals(1, others.getAdapter().getItemCount());
        assertFalse(texts(others).contains("Welcome"));
    }

    @Test
    public void onlyAFinishedCourseIsRepeated() throws Exception {
        GeneralApi api = KoinJavaComponent.get(GeneralApi.class);
        NeoMyCoursesScreen screen = openCourse("Geography Basics");
        Button start = screen.findViewById(R.id.course_btnStartCourse);
        // unfinished: no repeat is offered, the start only changes the active course
        assertEquals(screen.getString(R.string.Course_download), start.getText().toString());
        start.performClick();
        nextStarted(screen);
        // A start from an unfinished course leaves its iteration at 0.
        assertEquals(0, api.courseProgress(21L).blockingGet().getCourseIteration());

        // After three cards of lesson 11 are reported learned, the Welcome detail below offers
        // repeat.
        learn(11L, 3);
        screen = openCourse("Welcome");
        Button repeat = screen.findViewById(R.id.course_btnStartCourse);
        assertEquals(screen.getString(R.string.Course_repeat), repeat.getText().toString());
        repeat.performClick();
        nextStarted(screen);
        Progress reset = api.courseProgress(11L).blockingGet();
        // A repeat raises the iteration from 0 to 1 and resets completion to 0.
        assertEquals(1, reset.getCourseIteration());
        assertEquals(0.0, reset.getCompletion(), 1e-9);
        // the course change dropped the cached list, so the next one tells of the repeat
        assertTrue(KoinJavaComponent.get(CoursesRepository.class).getSubscribedCourses(false).blockingGet().stream()
                .filter(c -> c.getId() == 1L).findFirst().get().isCurrentlyRepeated());
    }

    @Test
    public void pullToRefreshReloadsProgressAndOfflineShowsTheCache() throws Exception {
        NeoMyCoursesScreen screen = Robolectric.buildActivity(NeoMyCoursesScreen.class).setup().get();
        RecyclerView courses = screen.findViewById(R.id.coursesRecyclerNew);
        // Waits for exactly the two subscribed courses before any progress changes.
        runUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        // One card is learned after the list has loaded, so the shown progress is stale until the
        // refresh.
        learn(11L, 1);

        pullToRefresh(screen);
        // The list is looked up and laid out again each round because the refresh rebinds it;
        // "33%" is the new progress.
        runUntil(() -> texts(laidOut(screen.findViewById(R.id.coursesRecyclerNew))).contains("33%"));

        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline, and the stopped server cannot answer
        // anyway.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NeoMyCoursesScreen offline = Robolectric.buildActivity(NeoMyCoursesScreen.class).setup().get();
        pullToRefresh(offline);
        RecyclerView cached = offline.findViewById(R.id.coursesRecyclerNew);
        runUntil(() -> cached.getAdapter() != null && cached.getAdapter().getItemCount() == 2);
        laidOut(cached);
        // The offline list still shows both courses and the 33% progress from before the server
        // stopped.
        assertTrue(texts(cached).containsAll(List.of("Welcome", "Geography Basics", "33%")));

        cached.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting a course while offline shows a dialog with the device-offline text.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(offline.getString(R.string.startCourseDeviceOffline)));
        // Tells stop that the server is already stopped.
        server = null;
    }
}
