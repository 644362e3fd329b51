/*
 * Runs lesson 22 of course 2, a test under the test strategy, on NeoLearningScreen. startTest
 * opens it and waits until the countdown bar shows a time starting with 00:04:. answerAll answers
 * cards until the screen starts another activity, and results walks through the complete screen,
 * the result screen and its final dialog. The server's current test result for 22 is polled
 * separately and must read PASS, FAIL or TIMEOUT_FAIL. After a passed test, NeoTestResultScreen is
 * also opened to check its stack of four answered cards.
 */
package at.sollaria.knowledgepulse.feature.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.gui.TSLessonResultScreen;
import at.sollaria.knowledgepulse.gui.TestStrategyCompleteScreen;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A lesson under the test strategy answered against the clock on the learning screen. */
@RunWith(RobolectricTestRunner.class)
public class TestLessonTest {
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
        server.stop();
    }

    /** Starts the test lesson 22; the server has been told and the countdown runs. */
    private Activity startTest() throws InterruptedException {
        LearnLessonTest.openLesson(2L, 22L);
        Activity screen = Robolectric.buildActivity(NeoLearningScreen.class).setup().get();
        LearnLessonTest.idle(8);
        assertTrue(((NeoLearningScreen) screen).getModel().isTestActive());
        // An empty buffer of test start messages shows the start went to the server instead of
        // being queued offline.
        assertTrue(((KnowledgePulseApplication) RuntimeEnvironment.getApplication()).getCardFeedbackDao().readUnsentTSMessages().isEmpty());
        TextView time = screen.findViewById(R.id.ts_topBar).findViewById(R.id.txtTestStrategyTime);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ts_topBar).getVisibility());
        // the bar takes the time left from a timer of its own, once a second
        for (int i = 0; i < 30 && !time.getText().toString().startsWith("00:04:"); i++) {
            // Up to 30 rounds of 100 ms real time each run only the looper tasks already due,
            // until the text starts with 00:04: or the rounds run out.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:04:"));
        return screen;
    }

    private Intent answerAll(Activity screen, boolean right) throws InterruptedException {
        Intent started = null;
        // At most ten cards are answered. The loop stops at the first started activity, which
        // results expects to be the complete screen.
        for (int card = 0; card < 10 && started == null; card++) {
            NeoAbstractLearnCardView<?> view = LearnLessonTest.currentCardView(screen);
            assertNotNull(view);
            LearnLessonTest.answer(view, right);
            LearnLessonTest.next(screen);
            // Three more idle steps on top of next's own three give the screen time to start its
            // next activity.
            LearnLessonTest.idle(3);
            started = shadowOf(screen).getNextStartedActivity();
        }
        return started;
    }

    /** Opens the results from the test's complete screen and returns the message of the result screen's dialog. */
    private String results(Intent complete, String message, String correct) throws InterruptedException {
        assertEquals(TestStrategyCompleteScreen.class.getName(), complete.getComponent().getClassName());
        Activity completeScreen = Robolectric.buildActivity(TestStrategyCompleteScreen.class, complete).setup().get();
        // The message tells a test finished by its answers from one that ran out of time.
        assertEquals(message, ((TextView) completeScreen.findViewById(R.id.txtTSFinishedMsg)).getText().toString());
        completeScreen.findViewById(R.id.btnSeeResults).performClick();
        Intent result = shadowOf(completeScreen).getNextStartedActivity();
        Activity resultScreen = Robolectric.buildActivity(TSLessonResultScreen.class, result).setup().get();
        assertEquals(correct, ((TextView) resultScreen.findViewById(R.id.txtCorrect)).getText().toString());
        // The right button of the bottom bar opens a dialog, and the latest dialog's standard
        // message view holds the pass or fail text.
        resultScreen.findViewById(R.id.buttonbar_bottom_rightbutton).performClick();
        LearnLessonTest.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String serverResult() throws InterruptedException {
        String result = null;
        // The result is polled up to 20 times, one idle step each, and stays null if the server
        // never sets it.
        for (int i = 0; i < 20 && result == null; i++) {
            LearnLessonTest.idle(1);
            result = KoinJavaComponent.get(GeneralApi.class).courseProgress(22L).blockingGet().getCurrentTestResult();
        }
        return result;
    }

    @Test
    public void answeredTestShowsTheServersResultWithEachCardsAnswer() throws Exception {
        Activity screen = startTest();
        Intent complete = answerAll(screen, true);
        assertNotNull(complete);

        String passed = results(complete, "Test finished", "100% correct");
        assertEquals("PASS", serverResult());
        assertEquals("You passed the test.", passed);

        // the details: each card with the answer given
        Intent details = new Intent(RuntimeEnvironment.getApplication(), NeoTestResultScreen.class)
                .putExtra("EXTRA_COURSE_ID", 2L).putExtra("EXTRA_LESSON_ID", 22L);
        NeoTestResultScreen detailScreen = Robolectric.buildActivity(NeoTestResultScreen.class, details).setup().get();
        LearnLessonTest.idle(4);
        List<?> stack = detailScreen.getModel().getCurrentCardStack().getValue();
        assertEquals(4, stack.size()); // the ORDER card among them
        assertEquals(1, LearnLessonTest.find(detailScreen.findViewById(R.id.containerCurrent), NeoAbstractLearnCardView.class).size());
    }

    @Test
    public void wrongAnswersFailTheTest() throws Exception {
        Intent complete = answerAll(startTest(), false);

        String failed = results(complete, "Test finished", "0% correct");
        assertEquals("FAIL", serverResult());
        assertEquals("You did not pass the test. Tries left: 1",
                failed);
    }

    @Test
    public void runningOutOfTimeEndsTheTest() throws Exception {
        Activity screen = startTest();
        LearnLessonTest.answer(LearnLessonTest.currentCardView(screen), true);
        LearnLessonTest.next(screen);
        // Advancing the looper by five minutes runs the countdown past zero without waiting in
        // real time. With one card of four answered right, the result reads 25% correct.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        LearnLessonTest.idle(4);

        Intent complete = shadowOf(screen).getNextStartedActivity();
        assertNotNull(complete);
        results(complete, "Time is up", "25% correct");
        assertEquals("TIMEOUT_FAIL", serverResult());
    }
}
