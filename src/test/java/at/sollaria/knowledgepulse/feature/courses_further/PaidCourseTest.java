/*
 * Checks that buying a paid course under Robolectric, where the billing flow reports failure,
 * leaves the subscriptions unchanged and starts no screen. A Timber tree planted in setup copies
 * every log message into a list. runLooperUntil waits for a message with a given prefix, because
 * the failed purchase shows up in the log and not in a view. The paid course is found through the
 * repository and put directly into the screen model's selectedCourse.
 */
package at.sollaria.knowledgepulse.feature.courses_further;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import timber.log.Timber;

/** Buying a paid course under the Google Play billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaidCourseTest {
    private StubServer server;
    /**
     * A copy-on-write list, because Timber may log from io threads while the test thread streams
     * over the messages.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            log.add(message);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        // Timber's planted trees are static, so stop uproots this one; otherwise trees from
        // earlier tests would keep collecting messages.
        Timber.plant(tree);
        // logged in as the app's login does it, less the push token that needs Google Play services
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        Timber.uproot(tree);
        server.stop();
    }

    private void runLooperUntil(String logStart) throws InterruptedException {
        // Ends early once any logged message starts with the prefix and gives up after 40 rounds
        // without failing; the test asserts the message afterwards.
        for (int step = 0; step < 40 && log.stream().noneMatch(m -> m.startsWith(logStart)); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void paidCourseEndsNotBought() throws Exception {
        CoursesRepository courses = KoinJavaComponent.get(CoursesRepository.class);
        // Takes the first course with a positive price; get() throws if the server lists no paid
        // course.
        Course paid = courses.getUnfilteredAvailableCourses(true).blockingGet().stream()
                .filter(c -> c.getPrice() > 0).findFirst().get();

        NeoAvailableCoursesScreen screen = Robolectric.buildActivity(NeoAvailableCoursesScreen.class).setup().get();
        FurtherCoursesTest.runLooperUntil(() -> screen.findViewById(R.id.redeemVoucherButton) != null); // the courses are in
        // Selects the paid course through the screen's model instead of clicking its tile.
        screen.getModel().selectedCourse.setValue(paid);
        FurtherCoursesTest.runLooperUntil(() -> screen.findViewById(R.id.course_btnStartCourse) != null);
        TextView buy = screen.findViewById(R.id.course_btnStartCourse);
        // The buy button shows the price in its label.
        assertEquals("Buy for 4.99", buy.getText().toString());
        buy.performClick();
        runLooperUntil("result was no success");

        assertTrue(log.stream().anyMatch(m -> m.startsWith("result was no success")));
        // The user still has two subscribed courses, as before the purchase attempt.
        assertEquals(2, courses.getSubscribedCourses(true).blockingGet().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
