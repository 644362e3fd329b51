/*
 * Contract for the card-learning service: it hands out the active course data, lesson and card,
 * reports whether a lesson is unfinished or a test is running, stops a test and looks up a card by
 * id.
 */
package at.sollaria.knowledgepulse.service.interfaces;

import at.sollaria.knowledgepulse.common.ActiveCourseWithData;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.logic.interfaces.IProgressChangeProvider;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

public interface KPCardService extends IProgressChangeProvider {
    ActiveCourseWithData getActiveCourseData();

    Lesson getActiveLesson();

    Card getActiveCard();

    Card getActiveOrNextCard();

    boolean hasUncompletedLesson();

    boolean isTestActive();

    void stopTest(boolean fail);

    Card getCardById(Long cardId) throws KPBaseException;
}
