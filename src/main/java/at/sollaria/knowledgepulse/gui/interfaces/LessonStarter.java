/*
 * Callback for starting a lesson. The add-to-current-lesson flag may be null, and what null means
 * is left to the implementer.
 */
package at.sollaria.knowledgepulse.gui.interfaces;

import androidx.annotation.Nullable;

import at.sollaria.knowledgepulse.common.Lesson;

public interface LessonStarter {
    void startLesson(Lesson lesson, @Nullable Boolean addCardsToCurrentLesson);
}
