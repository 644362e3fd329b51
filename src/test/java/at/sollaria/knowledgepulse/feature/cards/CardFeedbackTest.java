/*
 * Drives CardLearnManager directly, without a screen, against a StubServer on port 8099. Each test
 * logs in, makes lesson 21 of course 2 active, builds a card state from that lesson's card, fills
 * it with right or wrong answers through answered, and has the manager evaluate it. The card's
 * learning status, read back from the server through GeneralApi, shows whether the evaluation's
 * feedback arrived. The offline test stops the server, checks what the feedback DAO buffers, then
 * restarts the server and sends the buffer with SendUnsentCardFeedbackUseCase.
 */
package at.sollaria.knowledgepulse.feature.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.business.model.domain.FillInAnswerPart;
import at.sollaria.knowledgepulse.business.model.domain.FillInBlock;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.TSStartMessage;
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardEvaluation;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.FillInCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.MCCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.OrderCardState;
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager;
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState;
import at.sollaria.knowledgepulse.feature.cards.model.LearnMode;
import at.sollaria.knowledgepulse.feature.cards.model.OrderedAnswerState;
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

/** A card's answer evaluated by the app and its feedback sent to the learning server stand-in, or kept offline. */
@RunWith(RobolectricTestRunner.class)
public class CardFeedbackTest {
    /**
     * The offline test replaces this field with a restarted server, so the After method stops
     * whichever instance is current.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        // Providers are installed after the server starts and before any KoinJavaComponent lookup,
        // because logIn and openLesson fetch their objects from Koin.
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        logIn();
        LearnLessonTest.openLesson(2L, 21L);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void logIn() throws Exception {
        // Both calls block until done, so the token and the profile exist before any later
        // request.
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    private static Card card(long id) {
        // Throws NoSuchElementException if the active lesson has no card with this id.
        return KoinJavaComponent.get(CoursesRepository.class).getActiveLesson().blockingGet().getCards().stream()
                .filter(c -> c.getId() == id).findFirst().get();
    }

    private static int serverStatus(long id) {
        // Asks the server rather than the local store, so the value shows what feedback actually
        // reached it.
        return KoinJavaComponent.get(GeneralApi.class).cardsList(21L).blockingGet().getInnerCardsList().stream()
                .filter(c -> c.getId() == id).findFirst().get().getLearningStatus();
    }

    /** Gives the answers a user gives on the card, right or wrong. */
    private static CardState answered(CardLearnManager manager, long cardId, boolean right) {
        CardState state = manager.createInitialCardState(card(cardId));
        if (state instanceof MCCardState) {
            // For single choice at most one answer may be selected; other multiple-choice types
            // may get several.
            boolean single = "MCSS".equals(state.getType());
            boolean chosen = false;
            for (AnswerState answer : ((MCCardState) state).getAnswersStates()) {
                // An answer is picked when its truth equals right, but for MCSS only the first
                // such answer is picked. With answers false, true, true and right true, only the
                // second is selected; with right false, only the first.
                boolean select = answer.isTrue() == right && !(single && chosen);
                answer.setSelected(select);
                chosen |= select;
            }
        } else if (state instanceof FillInCardState) {
            // The question text is parsed into a new block, its parts get the given answers, and
            // the block then replaces the state's own; null parts are skipped.
            FillInBlock block = FillInBlock.createFromQuestionString(state.getSafeQuestionText());
            for (FillInAnswerPart part : block.getAnswerParts()) {
                if (part != null) {
                    // A wrong answer is the fixed text Paris, which the assertions below expect
                    // never to be valid for these cards.
                    part.setGivenAnswer(right ? part.getFirstValidAnswer() : "Paris");
                }
            }
            ((FillInCardState) state).setFillInBlock(block);
        } else if (state instanceof OrderCardState) {
            List<OrderedAnswerState> items = ((OrderCardState) state).getOrderedAnswerStates();
            for (OrderedAnswerState item : items) {
                // Right keeps each item at its own index, and wrong mirrors it, so with three
                // items the indexes 0, 1, 2 go to 2, 1, 0.
                item.setGivenIndex(right ? item.getIndex() : items.size() - 1 - item.getIndex());
            }
        }
        return state;
    }

    @Test
    public void eachCardTypeIsEvaluatedRightAndWrongAndMovesTheServersProgress() throws Exception {
        CardLearnManager manager = KoinJavaComponent.get(CardLearnManager.class);
        // single choice, multiple choice, fill-in blocks, order of items
        for (long cardId : new long[] {211L, 213L, 215L, 216L}) {
            // Each card is answered wrong first, which must leave its server status at 0.
            // Answering right afterwards must give CORRECT_ALL, a second state that shows the
            // solution, and status 1.
            CardState wrong = manager.answerCardAndCreateNextState(answered(manager, cardId, false), LearnMode.LEARNING);
            assertEquals("card " + cardId, CardEvaluation.WRONG_SOME, wrong.getEvaluation());
            assertEquals("card " + cardId, 0, serverStatus(cardId));

            CardState right = manager.answerCardAndCreateNextState(answered(manager, cardId, true), LearnMode.LEARNING);
            assertEquals("card " + cardId, CardEvaluation.CORRECT_ALL, right.getEvaluation());
            assertTrue("card " + cardId + " shows its solution", right.isSecondState());
            assertEquals("card " + cardId, 1, serverStatus(cardId));
        }
        // The right answers must also raise the completion that courseProgress reports for 21
        // above zero.
        assertTrue(KoinJavaComponent.get(GeneralApi.class).courseProgress(21L).blockingGet().getCompletion() > 0);
    }

    @Test
    public void feedbackMadeOfflineIsSentWhenTheServerIsBack() throws Exception {
        CardLearnManager manager = KoinJavaComponent.get(CardLearnManager.class);
        // The application's DAO holds the buffers of card feedback and test start messages that
        // have not yet been sent.
        ICardFeedbackDAO unsent = ((KnowledgePulseApplication) RuntimeEnvironment.getApplication()).getCardFeedbackDao();
        // With the server down, the answer's feedback cannot be sent and must land in this buffer.
        server.stop();

        manager.answerCardAndCreateNextState(answered(manager, 211L, true), LearnMode.LEARNING);
        assertEquals(1, unsent.readUnsentCardFeedbacks().size());
        // a feedback that can't be written keeps the one stored before
        unsent.addUnsentCardFeedbackToBuffer(null, 212L, 21L, 2L, System.currentTimeMillis());
        assertEquals(1, unsent.readUnsentCardFeedbacks().size());
        // a test start queued as SendTestStartTask queues it offline
        TSStartMessage testStart = new TSStartMessage();
        testStart.lessonId = 22L;
        testStart.timeStamp = System.currentTimeMillis();
        unsent.addTestStrategyMessage(testStart);

        // The new server is stored in the field so that the After method stops it.
        server = StubServer.start(8099);
        // logIn runs again against the new server instance before the buffer is sent.
        logIn();
        // sendAllUnsentData must report true and empty both buffers. The earlier right answer for
        // card 211 must then show on the server as status 1.
        assertTrue(KoinJavaComponent.get(SendUnsentCardFeedbackUseCase.class).sendAllUnsentData().blockingGet().getData());
        assertEquals(0, unsent.readUnsentCardFeedbacks().size());
        assertEquals(0, unsent.readUnsentTSMessages().size());
        assertEquals(1, serverStatus(211L));
    }
}
