package at.sollaria.knowledgepulse.logic.interfaces;

import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Progress;

/**
 * Keeps card stages and lesson progress up to date with learning results and the server's card
 * feedback, and tells the registered listeners the completion.
 */
public interface IProgressController {

    /**
     * Stores the learning result of a card locally and updates the lesson progress.
     */
    void updateLocalProgress(boolean isSuccessView, boolean isLearnedStatus, Lesson currentLesson, Card card);

    /**
     * Sends the learning result of a card to the server; when that fails it is buffered.
     */
    void sendCardDoneToServer(boolean isSuccessView, boolean isLearnedStatus, Lesson currentLesson, Card card);

    /**
     * Applies the server's card feedback to the card and the lesson progress.
     */
    void updateProgress(CardFeedback cardFeedback, Lesson currentLesson, Card card);

    /**
     * @return the completion of the progress as a fraction, or -1 if progress is null
     */
    @Deprecated
    double getCompletionForLeitner(Progress progress);

    void addProgressChangeListener(IProgressChangeListener listener);

    void removeProgressChangeListener(IProgressChangeListener listener);

    /**
     * Tells the listeners the completion of the given lesson progress.
     */
    void notifyLessonProgress(Lesson lesson, Progress progress);
}
