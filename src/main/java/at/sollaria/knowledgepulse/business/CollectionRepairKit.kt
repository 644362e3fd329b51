/*
 * Fills in derived and back-reference fields on loaded courses, lessons, cards and multimedia,
 * changing them in place. repairCourse passes the course id down through lessons to cards. Lessons
 * and cards pick linked multimedia by location, and cards renumber their answers.
 */
package at.sollaria.knowledgepulse.business

import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy
import at.sollaria.knowledgepulse.gui.helpers.MultimediaObjectsManager

class CollectionRepairKit {
    companion object {
        fun repairCourses(list: List<Course>) = list.forEach { repairCourse(it) }

        fun repairCourse(course: Course) {
            course.lessons?.let {
                // course.id may be null, in which case lessons and cards keep their existing
                // courseId.
                repairLessons(it, course.id)
            }

            // The subscription flag depends only on whether a subscription date is present.
            if (course.subscriptionDate != null) {
                course.metaSubscribed = true
            } else {
                course.metaSubscribed = false
            }
        }

        fun repairLessons(list: List<Lesson>, attachedToId: Long?) =
            list.forEach { repairLesson(it, attachedToId) }

        fun repairLesson(lesson: Lesson, attachedToId: Long?) {
            if (attachedToId != null) {
                lesson.courseId = attachedToId
            }
            // Cards receive the course id, not the lesson id.
            lesson.cards?.forEach { repairCard(it, attachedToId) }
            // Points the progress record back at its owning lesson.
            lesson.progress?.let { progress ->
                progress.lessonId = lesson.id
            }
            // When no lesson-introduction multimedia is found, metaMultimediaId keeps its previous
            // value rather than being cleared.
            lesson.multimedias?.let { multimedias ->
                MultimediaObjectsManager.getMultimedia(
                    multimedias,
                    MultimediaLinkedBy.MultimediaLocation.LESSON_INTRODUCTION
                )?.let {
                    lesson.metaMultimediaId = it.id
                }
            }
        }

        fun repairCard(card: Card, attachedToId: Long?) {
            if (attachedToId != null) {
                card.courseId = attachedToId
            }
            val multimedias = card.multimedias
            // Unlike the lesson case, each of the four slots is overwritten, so a missing location
            // sets it back to null.
            card.metaAnswerMultimedia =
                MultimediaObjectsManager.getMultimedia(
                    multimedias,
                    MultimediaLinkedBy.MultimediaLocation.ANSWER
                )
            card.metaQuestionMultimedia =
                MultimediaObjectsManager.getMultimedia(
                    multimedias,
                    MultimediaLinkedBy.MultimediaLocation.QUESTION
                )

            card.metaAnswerContextMultimedia =
                MultimediaObjectsManager.getMultimedia(
                    multimedias,
                    MultimediaLinkedBy.MultimediaLocation.ANSWER_CONTEXT
                )
            card.metaQuestionContextMultimedia =
                MultimediaObjectsManager.getMultimedia(
                    multimedias,
                    MultimediaLinkedBy.MultimediaLocation.QUESTION_CONTEXT
                )
            // The ids mirror the objects chosen above, so they are null exactly when the object
            // is.
            card.metaAnswerMultimediaId = card.metaAnswerMultimedia?.id
            card.metaQuestionMultimediaId = card.metaQuestionMultimedia?.id
            card.metaAnswerContextMultimediaId = card.metaAnswerContextMultimedia?.id
            card.metaQuestionContextMultimediaId = card.metaQuestionContextMultimedia?.id

            // Answers are renumbered from zero in list order; three answers get indexes 0, 1 and
            // 2.
            card.answers.forEachIndexed { index, e ->
                e.index = index
            }
        }

        fun repairCards(list: List<Card>, attachedToId: Long?) =
            list.forEach { repairCard(it, attachedToId) }

        fun repairMultimedias(list: List<Multimedia>) =
            list.forEach { repairMultimedia(it) }

        fun repairMultimedia(multimedia: Multimedia) {
            // Skipped entirely for multimedia without an id; otherwise every link is pointed back
            // at this multimedia's id.
            multimedia.id?.let { multimediaId ->
                multimedia.linkedBy?.forEach {
                    it.multimediaId = multimediaId
                }
            }
        }
    }
}
