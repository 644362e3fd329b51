/*
 * A StubServer is started on port 8099 before each test and stopped after it, and the AndroidHost
 * providers are installed so Koin can hand out repositories. The single test runs a session in
 * order: a refused login, a successful login, the subscribed and available course lists, then
 * loading the cards of id 21 and sending feedback for the first card.
 */
package at.sollaria.knowledgepulse.business.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The app's repositories and API, joined by its Koin module, against the learning server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LearningServerTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(8099); // the app's default server URL
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Stopping after each test frees port 8099 for the next @Before.
        server.stop();
    }

    @Test
    public void logsInListsCoursesAndLearnsACard() {
        AuthTokenRepository auth = KoinJavaComponent.get(AuthTokenRepository.class);
        // blockingGet rethrows a failed Single's error as a RuntimeException, wrapping checked
        // errors, so catching RuntimeException covers the refusal.
        try {
            auth.getUsernamePasswordAuthToken("anna", "wrong").blockingGet();
            fail("a wrong password must be refused");
        } catch (RuntimeException refused) {
            // the repository's own error for rejected credentials
        }
        auth.getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();

        CoursesRepository courses = KoinJavaComponent.get(CoursesRepository.class);
        List<Course> subscribed = courses.getSubscribedCourses(true).blockingGet();
        assertEquals(2, subscribed.size());
        List<Course> available = courses.getFilteredAvailableCourses(true).blockingGet();
        // Only the presence of course 3 is checked, not the size of the list.
        assertTrue(available.stream().anyMatch(c -> c.getId() == 3L));

        GeneralApi api = KoinJavaComponent.get(GeneralApi.class);
        List<Card> cards = api.cardsList(21L).blockingGet().getInnerCardsList();
        assertEquals(7, cards.size());
        // Sends status LEARNED with the current time in milliseconds. The reply must echo the card
        // id and report learningStatus 1.
        CardFeedback feedback = api.sendLearntCardFeedback(21L, cards.get(0).getId(), "LEARNED", System.currentTimeMillis()).blockingGet();
        assertEquals(cards.get(0).getId(), feedback.cardId);
        assertEquals(1, feedback.learningStatus);
    }
}
