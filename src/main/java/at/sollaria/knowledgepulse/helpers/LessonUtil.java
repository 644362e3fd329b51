/*
 * Decides lesson completion, judging test-strategy lessons by their progress, and finds the first
 * lesson of a course that should be offered next.
 */
package at.sollaria.knowledgepulse.helpers;

import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Progress;
import at.sollaria.knowledgepulse.common.TestProgress;

public class LessonUtil {
    
    public static boolean isLessonComplete(Lesson lesson) {
        if (lesson.isTestStrategy()) {
            return isTestLessonComplete(lesson);
        } else {
            return lesson.isComplete();
        }
    }
    
    private static boolean isTestLessonComplete(Lesson lesson) {
        Progress progress = lesson.getProgress();
        
        if (progress == null) {
            return false;
        }
    
        // A test lesson counts as complete once its iteration reaches the repeat count, e.g.
        // iteration 3 of 3, or once its current test result equals the PASS string.
        return progress.getIteration() >= lesson.getNumberOfRepeats() ||
                TestProgress.TestResult.PASS.toString().equals(progress.getCurrentTestResult());
    }
    
    public static Lesson getNextUncompletedLesson(Course course) {
        Lesson nextLesson = null;
        
        for (Lesson lesson : course.getLessons()) {
            // Lessons are checked in course order and the first match wins. Lessons without cards
            // are never picked, and null is returned when nothing qualifies.
            if (
                    ((!lesson.isTestStrategy()) && !isLessonComplete(lesson) && lesson.getNumberOfCards() > 0)
                            ||
                            (lesson.isTestStrategy() && lesson.getNumberOfCards() > 0 && lesson.getProgress().isOfferRepeat())
                    ) {
                nextLesson = lesson;
                break;
            }
        }
        return nextLesson;
    }
    
}
