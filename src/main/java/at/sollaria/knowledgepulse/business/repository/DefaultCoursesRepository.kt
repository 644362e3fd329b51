/*
 * Serves courses, lessons, cards and progress to callers as RxJava streams, reading from the local
 * DAOs and refreshing from the server through GeneralApi when a timed cache key has expired or a
 * refresh is forced. Subscribed and available course lists are fetched, repaired, saved with their
 * multimedia and lessons, and then read back from the database, so the database is the source of
 * every returned list. The active course and active lesson are also kept in two in-memory fields,
 * each paired with a short-lived timer key. Saving cards or progress resets the lesson field and
 * its timer so that the next getActiveLesson reloads from the database.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.CollectionRepairKit
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.common.ActiveCourseWithData
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy
import at.sollaria.knowledgepulse.common.Progress
import at.sollaria.knowledgepulse.gui.helpers.MultimediaObjectsManager

import io.reactivex.Maybe
import io.reactivex.Single

import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Repository that joins the remote API, the Room-style DAOs and the timer-based cache of
 * CachedRepository; each public stream is passed through wrap with the offline mode named in its
 * annotation.
 */
class DefaultCoursesRepository(
    private val settingsManager: SettingsManager,
    private val generalApi: GeneralApi,
    private val serverInfoRepository: ServerInfoRepository,
    private val courseDao: CourseDao,
    private val multimediaUseCase: MultimediaUseCase,
    private val lessonDao: LessonDao,
    private val cardDao: CardDao,
    private val multimediaDao: MultimediaDao
) : CachedRepository(settingsManager), CoursesRepository {

    /**
     * In-memory copy of the active course, valid together with the VAR_KEY_ACTIVE_COURSE_VAR
     * timer; cleared by resetCache.
     */
    private var activeCourse: Course? = null
    /**
     * In-memory copy of the active lesson, valid together with the VAR_KEY_ACTIVE_LESSON_VAR
     * timer; cleared by resetCache and resetLessonCache.
     */
    private var activeLesson: Lesson? = null


    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getActiveCourseData(): Maybe<ActiveCourseWithData> {
        // Emits nothing when there is no active course, because the mapping only runs on an
        // emitted course.
        return getActiveCourse().map { activeCourse ->
            val courseId = activeCourse.id!!
            val lessons = lessonDao.findLessonsByCourseId(courseId)

            // Groups the cards by lesson id and skips lessons without cards; for example, lesson 1
            // with three cards and lesson 2 with none give {1: [three cards]}, and key 2 is
            // absent.
            val cardLearningStatus: MutableMap<Long, MutableList<Card>> = HashMap()
            lessons.forEach { lesson ->
                val lessonId = lesson.id!!
                val cards = lesson.cards
                if (cards.isNotEmpty()) {
                    if (!cardLearningStatus.containsKey(lessonId)) {
                        cardLearningStatus[lessonId] = mutableListOf()
                    }
                    cardLearningStatus[lessonId]!!.addAll(cards)
                }
            }

            // debugging
            val cards: MutableList<Card> = ArrayList()
            lessons.forEach { l: Lesson ->
                cards.addAll(l.cards)
            }
            val status = cards.map {
                val learningStatus = it.learningStatus
                learningStatus
            }

            ActiveCourseWithData(activeCourse, cardLearningStatus)
        }
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getCourseData(courseId: Long): Maybe<Course> {
        // Completes empty when the course is not among the subscribed courses; otherwise the
        // course's lessons are replaced with those stored for its id.
        return getSubscribedCourse(courseId).map { course ->
            course.lessons = lessonDao.findLessonsByCourseId(course.id!!)
            course
        }
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun clearData() =
        Single.create<Resource<Boolean>> { emitter ->
            try {
                // The deletion order is cards, lessons, courses, then multimedia; success is
                // reported as true only if no subscribed course remains afterwards.
                runBlocking {
                    cardDao.deleteAll()
                    lessonDao.deleteAll()
                    courseDao.deleteAll()
                    multimediaDao.deleteAll()
                    val successful = courseDao.findAllSubscribed().isEmpty()

                    emitter.onSuccess(Resource.success(successful))
                }
            } catch (throwable: Throwable) {
                emitter.onError(throwable)
            }
        }.wrap(OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getSubscribedCourses(force: Boolean): Single<List<Course>> =
        Single.create<List<Course>> { emitter ->
            try {
                emitter.onSuccess(doGetSubscribedCourses(force))
            } catch (throwable: Throwable) {
                emitter.onError(throwable)
            }
        }.wrap(OfflineMode.CACHED)

    @HasOfflineMode(OfflineMode.CACHED)
    private fun doGetSubscribedCourses(force: Boolean): List<Course> {
        // A still-valid subscribed timer skips the network entirely, unless force is set.
        if (!force && !isCacheExpired(CACHE_KEY_SUBSCRIBED)) {
            return coursesSubscribedFromDao()
        }
        try {
            // Network, persist or download failures are only logged, so the method still falls
            // through and returns whatever the database holds.
            val subscribedCourseList = generalApi.coursesSubscribed().blockingGet()
                .innerCourseList
            persistSubscribed(subscribedCourseList)
            mayDownloadMultimedia(subscribedCourseList)
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The returned list always comes from the DAO rather than from the API response, and a DAO
        // failure yields an empty list instead of an error.
        return try {
            coursesSubscribedFromDao()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Best effort only: download errors are logged as warnings and never reach the caller, and
     * blockingLast waits for the final emission of the download stream.
     */
    private fun mayDownloadMultimedia(list: List<Course>) {
        try {
            val downloadInfo = multimediaUseCase.downloadIntroductionMediaOfCourses(list)
                .blockingLast()
            Timber.i("downloadIntroductionMediaOfCourses succeeded: $downloadInfo")
        } catch (e: Throwable) {
            Timber.w(e, "downloadIntroductionMediaOfCourses failed: ${e.message}")
        }
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getSubscribedCourse(courseId: Long): Maybe<Course> {
        // Uses the cached subscribed list. For ids [5, 7] and courseId 7 the filter passes and the
        // first match is emitted; for courseId 9 the Maybe completes empty. onErrorComplete also
        // turns errors into an empty completion.
        return getSubscribedCourses(false).toMaybe()
            .filter { l -> l.any { c -> c.id == courseId } }
            .map { l -> l.filter { c -> c.id == courseId }[0] }
            .onErrorComplete()
            .wrap(OfflineMode.CACHED)
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getLessonOfActiveCourse(lessonId: Long): Maybe<Lesson> {
        // Searches only the lessons held on the active course object; an unknown lessonId or a
        // missing active course completes empty.
        return getActiveCourse()
            .map{ it.lessons }
            .filter { l -> l.any { c -> c.id == lessonId } }
            .map { l -> l.first { c -> c.id == lessonId } }
            .wrap(OfflineMode.CACHED)
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getFilteredAvailableCourses(force: Boolean): Single<List<Course>> =
        getAvailableCourses(force, false)

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getUnfilteredAvailableCourses(force: Boolean): Single<List<Course>> =
        getAvailableCourses(force, true)

    /**
     * includeSubscribedCourses only affects the network branch; the cached branch returns the
     * DAO's available courses as stored.
     */
    private fun getAvailableCourses(
        force: Boolean,
        includeSubscribedCourses: Boolean
    ): Single<List<Course>> {
        val single = if (force || isCacheExpired(CACHE_KEY_AVAILABLE)) {
            serverInfoRepository.getCurrentServerInfo().flatMap { serverInfo ->
                val defaultGroupId = serverInfo.defaultGroupId
                // A server without a default group requests courses for group id 0.
                val id = defaultGroupId ?: 0L
                generalApi.coursesAvailable(id)
                    .map { dto ->
                        var courses = dto.innerCourseList
                        if (!includeSubscribedCourses) {
                            // Blocks inside the map to load the subscribed ids with the same force
                            // flag, which may itself trigger a subscribed refresh, and drops the
                            // matching courses from the result.
                            val subscribedIds =
                                getSubscribedCourses(force).blockingGet().map { it.id }.toSet()
                            courses = courses.filter { !subscribedIds.contains(it.id) }
                        }
                        // persistAvailable drops subscribed ids again before saving, so even the
                        // unfiltered list is stored without the courses already subscribed in the
                        // database.
                        persistAvailable(courses)
                        mayDownloadMultimedia(courses)
                        return@map courses
                    }
            }.doOnSuccess { it.size }
        } else {
            Single.create { it.onSuccess(coursesAvailableFromDao()) }
        }
        return single.wrap(OfflineMode.CACHED)
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getActiveCourse(): Maybe<Course> {
        val activeCourseId = settingsManager.activeCourseId

        if (activeCourseId == null) {
            Timber.w("getActiveCourse has empty activeCourseId")
            // Unlike the other paths of this method, the empty result is wrapped with UNIFORM
            // rather than CACHED.
            return Maybe.empty<Course>().wrap(OfflineMode.UNIFORM)
        }

        val cachedCourse = this.activeCourse
        // A VAR_ key maps to DELAY_VAR in getRefreshDelay, so the in-memory course is reused only
        // briefly before being re-read from the DAO.
        if (cachedCourse == null || isCacheExpired(VAR_KEY_ACTIVE_COURSE_VAR)) {
            return Maybe.create<Course> { emitter ->
                val course = courseFromDao(activeCourseId)
                if (course != null) {
                    activeCourse = course
                    setCacheTime(VAR_KEY_ACTIVE_COURSE_VAR)
                    emitter.onSuccess(course)
                } else {
                    // An id with no stored course completes empty and leaves the cached field
                    // unchanged.
                    emitter.onComplete()
                }
            }.wrap(OfflineMode.CACHED)
        } else {
            Timber.d("getActiveCourse returns cached property activeCourse: $cachedCourse")
            return Maybe.just(cachedCourse).wrap(OfflineMode.CACHED)
        }
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun refreshProgress(lesson: Lesson) = Single.create<Progress> { emitter ->
        try {
            // Blocks for the server's progress of this lesson, stores it locally, then emits it;
            // any failure, including a null lesson id, becomes onError.
            val progress = generalApi.courseProgress(lesson.id!!).blockingGet()
            doSaveProgress(lesson, progress)
            emitter.onSuccess(progress)
        } catch (throwable: Throwable) {
            emitter.onError(throwable)
        }
    }.wrap(OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun saveCard(card: Card): Single<Card> =
        Single.create<Card> { emitter ->
            try {
                cardDao.save(card)
                // Clears the active lesson copy so a later getActiveLesson reads the card change
                // from the DAO.
                resetLessonCache()
                emitter.onSuccess(card)
            } catch (throwable: Throwable) {
                emitter.onError(throwable)
            }
        }.wrap(OfflineMode.UNIFORM)

    private fun doSaveProgress(
        activeLesson: Lesson,
        progress: Progress
    ): Lesson {
        // Prefers the stored row so that its other persisted fields are kept; only the progress is
        // overwritten.
        val stored = lessonDao.findById(activeLesson.id!!)

        // We also try to save a local Lesson version
        if (stored != null) {
            stored.progress = progress
            Timber.i("Updated progress for lesson $stored with $progress")
            lessonDao.save(stored)
            resetLessonCache()
            return stored
        } else {
            // When no row exists, the caller's lesson is saved with the new progress and returned;
            // this branch does not reset the lesson cache.
            activeLesson.progress = progress
            // Lesson does not exist in local DB
            lessonDao.save(activeLesson)
        }
        return activeLesson
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getActiveLesson(): Maybe<Lesson> {
        val activeLessonId = settingsManager.activeLessonId
        if (activeLessonId == null) {
            Timber.w("getActiveLesson has empty activeLessonId")
            return Maybe.empty<Lesson>().wrap(OfflineMode.CACHED)
        }
        val cachedLesson = this.activeLesson
        if (cachedLesson == null || isCacheExpired(VAR_KEY_ACTIVE_LESSON_VAR)) {
            return Maybe.create<Lesson> { emitter ->
                val lesson = lessonDao.findById(activeLessonId)
                if (lesson != null) {
                    activeLesson = lesson
                    setCacheTime(VAR_KEY_ACTIVE_LESSON_VAR)
                    emitter.onSuccess(lesson)
                } else {
                    // Repair path: if the stored active lesson id is gone but an active course is
                    // cached, the course's next uncompleted lesson is loaded and becomes the
                    // active lesson.
                    if (activeCourse != null) {
                        Timber.w("Try to repair activeLesson as activeCourse is existing")
                        val lessonId = activeCourse?.chooseNextUncompletedLesson()
                        if (lessonId != null) {
                            Timber.w("Try to repair activeLesson as activeCourse is existing with id $lessonId")
                            val foundLesson = lessonDao.findById(lessonId)
                            if (foundLesson != null) {
                                activeLesson = foundLesson
                                setCacheTime(VAR_KEY_ACTIVE_LESSON_VAR)
                                emitter.onSuccess(foundLesson)
                                return@create
                            }
                        }
                    }
                    // Completes empty when neither the stored id nor the repair path yields a
                    // lesson.
                    emitter.onComplete()
                }
            }.wrap(OfflineMode.CACHED)
        } else {
            Timber.d("getActiveLesson returns cached property activeLesson:$cachedLesson")
            return Maybe.just(cachedLesson).wrap(OfflineMode.CACHED)
        }
    }

    /**
     * Delays are in milliseconds. For example, "CACHE_KEY_SUBSCRIBED" gets 14400000,
     * "CACHE_KEY_AVAILABLE" matches the "CACHE" prefix and gets 1800000, and
     * "VAR_KEY_ACTIVE_LESSON_VAR" falls through to 1000.
     */
    override fun getRefreshDelay(key: String): Long =
        when {
            key == CACHE_KEY_SUBSCRIBED -> DELAY_VERY_LONG
            key.startsWith("CACHE") -> DELAY_CACHE
            else -> DELAY_VAR
        }


    /**
     * Drops both in-memory objects and every timer, so the next calls reload from the DAO or the
     * network.
     */
    override fun resetCache() {
        activeCourse = null
        activeLesson = null
        resetCacheTimers()
    }

    /**
     * Touches only the lesson field and its timer; the course list timers and the active course
     * stay as they are.
     */
    override fun resetLessonCache() {
        activeLesson = null
        resetCacheTimer(VAR_KEY_ACTIVE_LESSON_VAR)
        // TODO: check if "CACHE_KEY_AVAILABLE" needs to be reset :-(
        timers.remove(VAR_KEY_ACTIVE_LESSON_VAR)
    }

    override fun saveProgress(activeLesson: Lesson, progress: Progress) =
        Single.create<Lesson> { emitter ->
            try {
                val stored = doSaveProgress(activeLesson, progress)
                val cachedLesson = this.activeLesson
                // The cache is reset only when the saved lesson is the one held in memory, so a
                // progress save for another lesson keeps the active lesson cached.
                if (cachedLesson != null && cachedLesson.id == stored.id) {
                    resetLessonCache()
                }
                emitter.onSuccess(stored)
            } catch (throwable: Throwable) {
                emitter.onError(throwable)
            }
        }.wrap(OfflineMode.UNIFORM)

    private fun saveLessonWithData(lesson: Lesson) {
        // Multimedia of the lesson and of its cards is saved before the cards and the lesson, and
        // cards fall back to course id 0 when the lesson has none.
        CollectionRepairKit.repairLesson(lesson, lesson.courseId)
        // TODO: continue here
        multimediaDao.saveAllWithData(lesson.multimedias ?: emptyList())
        val cardMultimedia: MutableList<Multimedia> = mutableListOf()
        lesson.cards.forEach {
            cardMultimedia.addAll(it.multimedias)
        }
        multimediaDao.saveAllWithData(cardMultimedia)
        cardDao.saveAllCards(lesson.cards, lesson.courseId ?: 0L)
        lessonDao.save(lesson)
    }

    private fun persistSubscribed(courseList: List<Course>) {
        // The timer is set before saving, so a failure during saving still marks the subscribed
        // list as fresh.
        CollectionRepairKit.repairCourses(courseList)

        setCacheTime(CACHE_KEY_SUBSCRIBED)
        Timber.i("persistSubscribed: saved ${courseList.size} subscribed")
        saveAllWithData(courseList)
    }

    private fun persistAvailable(availableCourseList: List<Course>) {
        CollectionRepairKit.repairCourses(availableCourseList)
        setCacheTime(CACHE_KEY_AVAILABLE)
        // TODO: rethink if we want to further filter by non-processed courses
        val subscribedIds = coursesSubscribedFromDao().mapNotNull { it.id }
        val subscribableCourseList = availableCourseList.filterNot { subscribedIds.contains(it.id) }
        Timber.i(
            "persistAvailable: saved ${subscribableCourseList.size} subscribable of ${availableCourseList.size}" +
                    " available with skipped subscribed: $subscribedIds"
        )
        saveAllWithData(subscribableCourseList)
    }

    private fun coursesSubscribedFromDao(): List<Course> {
        val courses = courseDao.findAllSubscribed()
        Timber.i("coursesSubscribedFromDao: ${courses.size}")
        return courses
    }

    private fun coursesAvailableFromDao(): List<Course> = courseDao.findAllAvailable()

    private fun courseFromDao(courseId: Long) = courseDao.findById(courseId)

    private fun saveAllWithData(courses: List<Course>) {
        // Collecting into a set removes Multimedia objects that are equal under their equals
        // implementation before the single batch save.
        val multimediasOfCourses = courses.map { it.multimedias }.toList()
        val uniqueMultimedias =
            mutableSetOf<Multimedia>().apply { multimediasOfCourses.forEach { addAll(it) } }

        if (uniqueMultimedias.isNotEmpty()) {
            val multimediaList = uniqueMultimedias.toList()
            multimediaDao.saveAllWithData(multimediaList)
            Timber.i("Saving Multimedias: ${multimediaList.size}")
        }

        // After Multimedia is stored we save the IDs of the introduction Multimedias
        courses.forEach {
            // Runs after the multimedia save so that the introduction media can carry an id;
            // courses without an identified introduction keep their previous
            // metaIntroductionMultimediaId.
            val introductionMedia =
                MultimediaObjectsManager.getMultimedia(
                    it.multimedias,
                    MultimediaLinkedBy.MultimediaLocation.COURSE_INTRODUCTION
                )
            if (introductionMedia?.id != null) {
                it.metaIntroductionMultimediaId = introductionMedia.id!!
            }
        }

        Timber.w("Saving Courses with Lessons and Multimedias: ${courses.size}")
        // Lessons are saved after this call because saveAllLessons is given it.id, which the loop
        // below reads from each course.
        courseDao.saveAllWithData(courses)

        // After the Courses are saved and have an ID, we can also persist
        // their Lessons
        courses.forEach {
            // TODO: Do we want to persist all lessons and mark as "unavailable" or only available
            val lessons = it.lessons
            // Lesson also have the possibility to have an introductionMedia which is stored as Multimedia
            // to have an easy access
            lessons.forEach { lesson ->
                if (lesson.multimedias != null) {
                    // Same rule as for courses: metaMultimediaId is set only when a
                    // LESSON_INTRODUCTION entry with an id is found.
                    val introductionMedia =
                        MultimediaObjectsManager.getMultimedia(
                            lesson.multimedias!!.toList(),
                            MultimediaLinkedBy.MultimediaLocation.LESSON_INTRODUCTION
                        )
                    if (introductionMedia?.id != null) {
                        lesson.metaMultimediaId = introductionMedia.id!!
                    }
                }
            }

            // And persist all lessons
            lessonDao.saveAllLessons(it.id!!, lessons)
            Timber.d("Saving Lessons: ${lessons.size} of Course ${it.id}")
        }
    }

    companion object {

        /**
         * Keys that start with "CACHE" guard the course lists with long delays, while the VAR_
         * keys guard the in-memory active course and lesson with DELAY_VAR.
         */
        private const val CACHE_KEY_SUBSCRIBED = "CACHE_KEY_SUBSCRIBED"
        private const val CACHE_KEY_AVAILABLE = "CACHE_KEY_AVAILABLE"
        private const val VAR_KEY_ACTIVE_COURSE_VAR = "VAR_KEY_ACTIVE_COURSE_VAR"
        private const val VAR_KEY_ACTIVE_LESSON_VAR = "VAR_KEY_ACTIVE_LESSON_VAR"
        private const val DELAY_CACHE: Long = 1800000 // 30min = 30x60x1000 = 1800000
        private const val DELAY_VERY_LONG: Long = 14400000 // 240min = 4hours
        /**
         * One second in milliseconds, used for the VAR_ keys.
         */
        private const val DELAY_VAR: Long = 1000

    }
}
