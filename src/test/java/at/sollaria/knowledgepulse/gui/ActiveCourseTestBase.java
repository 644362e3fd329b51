package at.sollaria.knowledgepulse.gui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Logged in as anna against the learning server stand-in, with the course "Geography Basics" (2)
 * made the active course the way choosing it in the app does.
 */
abstract class ActiveCourseTestBase {
    static final long GEOGRAPHY = 2L;

    StubServer server;

    @Before
    public void logInAndActivateCourse() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        // logged in as the app's login does it, less the push token that needs Google Play services
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
        Course course = KoinJavaComponent.get(CoursesRepository.class).getSubscribedCourses(true).blockingGet().stream()
                .filter(c -> c.getId() == GEOGRAPHY).findFirst().get();
        KoinJavaComponent.get(CourseUseCase.class).changeActiveCourse(course).blockingGet();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting background work finish, until the condition holds (at most ~10 s). */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 40 && !condition.getAsBoolean(); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
