/*
 * Declares the app's course, lesson, card and progress operations. Results that always yield one
 * value or an error come back as RxJava Single. Maybe is used where a course or lesson may be
 * absent, because a Maybe can complete empty. Several reads take a force flag, and three members
 * reset or clear cached and stored data.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.common.ActiveCourseWithData
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Progress

import io.reactivex.Maybe
import io.reactivex.Single

interface CoursesRepository {
    fun getFilteredAvailableCourses(force: Boolean): Single<List<Course>>

    fun getUnfilteredAvailableCourses(force: Boolean): Single<List<Course>>

    fun getSubscribedCourses(force: Boolean): Single<List<Course>>

    fun getSubscribedCourse(courseId: Long): Maybe<Course>

    /**
     * getCourseData and saveCard are the only members marked with
     * HasOfflineMode(OfflineMode.UNIFORM).
     */
    @HasOfflineMode(OfflineMode.UNIFORM)
    fun getCourseData(courseId: Long): Maybe<Course>

    fun getActiveCourse(): Maybe<Course>

    fun getActiveCourseData(): Maybe<ActiveCourseWithData>

    fun getActiveLesson(): Maybe<Lesson>

    fun getLessonOfActiveCourse(lessonId: Long): Maybe<Lesson>

    fun refreshProgress(lesson: Lesson): Single<Progress>

    @HasOfflineMode(OfflineMode.UNIFORM)
    fun saveCard(card: Card): Single<Card>

    /**
     * Takes the active lesson together with its progress and emits a Lesson.
     */
    fun saveProgress(
        activeLesson: Lesson,
        progress: Progress
    ): Single<Lesson>

    fun resetLessonCache()

    fun clearData(): Single<Resource<Boolean>>

    fun resetCache()
}
