/*
 * Declares storage for two kinds of entries, test strategy messages and card feedback records.
 * Each kind is added one entry at a time, read back as a whole list and deleted only all at once.
 */
package at.sollaria.knowledgepulse.dao.interfaces;

import at.sollaria.knowledgepulse.common.AbstractTestStrategyMessage;
import at.sollaria.knowledgepulse.common.UnsentCardFeedback;

import java.util.ArrayList;

public interface ICardFeedbackDAO {
    ArrayList<AbstractTestStrategyMessage> readUnsentTSMessages();

    ArrayList<UnsentCardFeedback> readUnsentCardFeedbacks();

    void addTestStrategyMessage(AbstractTestStrategyMessage tsMessage);

    /**
     * A card feedback entry is added from loose fields and read back as UnsentCardFeedback
     * objects.
     */
    void addUnsentCardFeedbackToBuffer(String cardResponse, Long cardId, Long lessonId, Long courseId, Long timeStamp);

    void deleteUnsentFeedbacks();

    void deleteUnsentTestStrategyMessages();
}
