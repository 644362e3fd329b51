/*
 * Learns lesson 21 of course 2 on NeoLearningScreen against the StubServer, answering each shown
 * card right and pressing next until the lesson screen starts with the finish value. When an
 * intervention is started instead, it passes through NeoLessonScreen and back to a new learning
 * screen. The static helpers here are shared with the other card tests. idle steps both real time
 * and the main looper, and openLesson sets the course and lesson active through Koin.
 * currentCardView picks the card view in front, and find walks a view tree. answer answers a card
 * through its views, and next presses the next button.
 */
package at.sollaria.knowledgepulse.feature.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.business.model.domain.FillInAnswerPart;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.feature.cards.card_adapters.OrderItemAdapter;
import at.sollaria.knowledgepulse.feature.cards.card_interactions.AnswerItemView;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardEvaluation;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.FillInCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.MCCardState;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState;
import at.sollaria.knowledgepulse.feature.cards.model.OrderedAnswerState;
import at.sollaria.knowledgepulse.feature.lesson.NeoLessonScreen;
import at.sollaria.knowledgepulse.gui.helpers.FillInQuestionLayout;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/** Learning a lesson's cards on the learning screen against the learning server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LearnLessonTest {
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

    /**
     * Each step sleeps 50 ms so work on other threads can proceed, then runs the main looper tasks
     * due within 250 ms of looper time. idle(8) therefore gives about 400 ms of real time and 2 s
     * of looper time.
     */
    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Makes the course the active course and the lesson its active lesson, as the course screen does. */
    static void openLesson(long courseId, long lessonId) {
        // Loads the subscribed courses with true as argument and throws NoSuchElementException if
        // the course id is not among them.
        Course course = KoinJavaComponent.get(CoursesRepository.class).getSubscribedCourses(true).blockingGet()
                .stream().filter(c -> c.getId() == courseId).findFirst().get();
        // changeActiveCourse must report true; only then is the lesson id set on the app manager.
        assertTrue(KoinJavaComponent.get(CourseUseCase.class).changeActiveCourse(course).blockingGet());
        KoinJavaComponent.get(KnowledgePulseAppManager.class).setActiveLessonId(lessonId);
    }

    static NeoAbstractLearnCardView<?> currentCardView(Activity screen) {
        ViewGroup frame = screen.findViewById(R.id.swipePlaceHolderContainerCurrent);
        // Children are scanned from the last one, so the topmost view wins. A translation of zero
        // skips any card view shifted sideways, and null is returned when no view qualifies.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i) instanceof NeoAbstractLearnCardView && frame.getChildAt(i).getTranslationX() == 0) {
                return (NeoAbstractLearnCardView<?>) frame.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A depth-first walk in pre-order: the root first, then each child's matches in child order,
     * so positions in the result follow the view tree.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Answers the card shown in the view as a user would, right or wrong. */
    static void answer(NeoAbstractLearnCardView<?> view, boolean right) {
        CardState state = view.getCardState();
        switch (state.getType()) {
            case "MCSS":
            case "MCMS": {
                List<AnswerState> answers = ((MCCardState) state).getAnswersStates();
                List<AnswerItemView> items = find(view, AnswerItemView.class);
                for (int i = 0; i < answers.size(); i++) {
                    // Clicks the item at the same position as each answer whose truth equals
                    // right, which requires the AnswerItemView list to follow the order of the
                    // state's answers. For MCSS, a wrong run clicks every false answer.
                    if (answers.get(i).isTrue() == right) {
                        items.get(i).performClick();
                    }
                }
                break;
            }
            case "FILL_IN": {
                // Only the first FillInQuestionLayout in the view is used. Its inputs are matched
                // to the answer parts by position, and a wrong answer is the text Paris.
                List<EditText> inputs = find(view, FillInQuestionLayout.class).get(0).getFillInViews();
                List<FillInAnswerPart> parts = ((FillInCardState) state).getFillInBlock().getAnswerParts();
                for (int i = 0; i < inputs.size(); i++) {
                    inputs.get(i).setText(right ? parts.get(i).getFirstValidAnswer() : "Paris");
                }
                break;
            }
            case "ORDER": {
                RecyclerView list = find(view, RecyclerView.class).get(0);
                OrderItemAdapter adapter = (OrderItemAdapter) list.getAdapter();
                List<OrderedAnswerState> items = ((at.sollaria.knowledgepulse.feature.cards.card_state.OrderCardState) state).getOrderedAnswerStates();
                // drags rows next to each other into the right order, or the right order reversed
                for (int pass = 0; pass < items.size(); pass++) {
                    for (int i = 0; i + 1 < items.size(); i++) {
                        int a = items.get(i).getIndex();
                        int b = items.get(i + 1).getIndex();
                        // Every comparison reads the state list anew, so with onItemMove
                        // reordering that list the passes act as a bubble sort, and size passes
                        // suffice for any starting order. With indexes 2, 0, 1 and right true, the
                        // first pass swaps at 0, giving 0, 2, 1, and then at 1, giving 0, 1, 2.
                        if (right ? a > b : a < b) {
                            adapter.onItemMove(i, i + 1);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    static void next(Activity screen) throws InterruptedException {
        // Pressing next and then stepping three times lets the screen evaluate the card or move on
        // before the caller reads its state.
        screen.findViewById(R.id.bntNextCard).performClick();
        idle(3);
    }

    @Test
    public void learnsTheLessonToTheEnd() throws Exception {
        GeneralApi api = KoinJavaComponent.get(GeneralApi.class);
        openLesson(2L, 21L);
        Activity screen = Robolectric.buildActivity(NeoLearningScreen.class).setup().get();
        idle(6);
        TextView progressText = screen.findViewById(R.id.lessonProgressText);
        // The progress text must start at 0% before any card is answered.
        assertEquals("0%", progressText.getText().toString());

        int answered = 0;
        int interventions = 0;
        Intent started = null;
        // The cap of 200 answers ends the loop if the lesson never finishes; the assertion on 35
        // answers below then fails.
        while (answered < 200) {
            // Each round first checks for a started activity. An intervention is passed through,
            // and anything else ends the loop and is checked below as the finish.
            started = shadowOf(screen).getNextStartedActivity();
            if (started != null) {
                if (!"VALUE_INTERVENTION".equals(started.getStringExtra("EXTRA_FINISH_OR_INTERVENTION"))) {
                    break;
                }
                // the intervention page of the lesson screen leads back to the cards
                interventions++;
                Activity lessonScreen = Robolectric.buildActivity(NeoLessonScreen.class, started).setup().get();
                idle(2);
                lessonScreen.findViewById(R.id.nextButton).performClick();
                idle(2);
                Intent learning = shadowOf(lessonScreen).getNextStartedActivity();
                // the lesson screen starts learning once, from its button
                assertNull(shadowOf(lessonScreen).getNextStartedActivity());
                // A fresh learning screen is built from that intent and replaces screen, whose
                // progress text is read at the end.
                screen = Robolectric.buildActivity(NeoLearningScreen.class, learning).setup().get();
                idle(6);
                continue;
            }
            NeoAbstractLearnCardView<?> view = currentCardView(screen);
            assertNotNull("a card is shown", view);
            answer(view, true);
            next(screen);
            answered++;
            // After next, the model may hold a second state that shows the solution; it must be
            // all correct and needs one more next to move on.
            CardState solved = ((NeoLearningScreen) screen).getModel().getCurrentCardState().getValue();
            if (solved != null && solved.isSecondState()) {
                assertEquals(CardEvaluation.CORRECT_ALL, solved.getEvaluation());
                next(screen);
            }
            idle(2);
        }
        Timber.i("answered %s cards, %s interventions, then %s", answered, interventions, started);
        assertNotNull(started);
        // The loop must have ended on NeoLessonScreen with the finish value. Progress must read
        // 100%, the server's completion for 21 must be 1.0 within 1e-9, and exactly 35 answers
        // must have been given, interventions included.
        assertEquals(NeoLessonScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("VALUE_FINISH", started.getStringExtra("EXTRA_FINISH_OR_INTERVENTION"));
        assertEquals("100%", ((TextView) screen.findViewById(R.id.lessonProgressText)).getText().toString());
        assertEquals(1.0, api.courseProgress(21L).blockingGet().getCompletion(), 1e-9);
        assertEquals(35, answered);
    }
}
