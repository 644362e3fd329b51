/*
 * Runs the course use cases: downloading lesson content, activating an intro course, repeating and
 * subscribing to courses, creating cards and uploading card images, and switching the active
 * course. Each public method does blocking calls to GeneralApi, WebServiceHandler, the repository
 * and the DAOs inside a Single and passes the Single through wrap with an OfflineMode. A course
 * change runs doChangeActiveCourse, then legacyHandleCourseChange, then handleCourseChangeOnline,
 * which deletes the old active course's lessons and cards, stores the new activeCourseId and
 * downloads and saves every lesson; an active lesson is picked afterwards. SettingsManager's
 * active course and lesson ids and the repository cache are shared state, and resetCache after a
 * change forces the next read to fetch data again.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.CollectionRepairKit
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.exceptions.OfflineModeException
import at.sollaria.knowledgepulse.business.exceptions.UseCaseException
import at.sollaria.knowledgepulse.business.model.dto.rest_garbage.CreateCardResponseDto
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.KPImage
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.helpers.Converter
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException
import at.sollaria.knowledgepulse.webservice.exception.KPFailedRequestCourseRepeatCourseUnfinishedErrorException
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Reads and writes local data through the four DAOs and remote data through generalApi; only
 * repeatCourse uses wsHandler.
 */
class DefaultCourseUseCase(
    private val appManager: KnowledgePulseAppManager,
    private val wsHandler:WebServiceHandler,
    private val coursesRepository: CoursesRepository,
    private val generalApi: GeneralApi,
    private val settingsManager: SettingsManager,
    private val multimediaUseCase: MultimediaUseCase,
    private val lessonDao: LessonDao,
    private val multimediaDao: MultimediaDao,
    private val cardDao: CardDao,
    private val courseDao: CourseDao,
    private val sentUnsentCardFeedbackUseCase: SendUnsentCardFeedbackUseCase
) : KFoxUseCase(), CourseUseCase {

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun downloadAllLessonsOfCourse(course: Course): Single<List<Lesson>> {
        // When offline no API call is made and the caller gets an OfflineModeException error
        // instead.
        return if (settingsManager.checkOnline()) {
                Single.create<List<Lesson>> {
                    try {
                        // Lessons are downloaded one after another in list order by blocking on
                        // each Single; the first failure ends the loop and is reported as the
                        // error, while lessons already downloaded stay saved in the database.
                        it.onSuccess(course.lessons.map {
                            downloadLessonContent(it).blockingGet()
                        })
                    } catch (t: Throwable) {
                        it.onError(t)
                    }
                }.wrap(OfflineMode.ONLINE_ONLY)
            } else {
                Timber.w("Cannot download when  offline")
                Single.error(OfflineModeException(OfflineMode.ONLINE_ONLY, "Must be online"))
            }
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun downloadLessonContent(lesson: Lesson): Single<Lesson> {
        return Single.create<Lesson> {
            try {
                // A null lesson id throws here and reaches onError through the catch; cards and
                // progress are fetched in sequence with the same id.
                val lessonContent = generalApi.cardsList(lesson.id!!).blockingGet()
                val progress = generalApi.courseProgress(lesson.id!!).blockingGet()
                // The passed Lesson is filled in place, so the emitted object is the caller's own
                // instance.
                lesson.cards = lessonContent.innerCardsList
                lesson.progress = progress
                // Saving happens before onSuccess, so subscribers find the lesson, cards and
                // multimedia already in the DAOs.
                saveLessonWithData(lesson)
                it.onSuccess(lesson)
            } catch (t: Throwable) {
                it.onError(t)
            }
        }.wrap(OfflineMode.ONLINE_ONLY)
    }

    /**
     * Outcomes are carried in the Resource rather than as errors: undefined when nothing changed
     * or something failed, success holding changeActiveCourse's result otherwise.
     */
    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun activateIntroCourseIfNecessary(): Single<Resource<Boolean>> {
        // when no active course
        // and onboarding not done
        return Single.create<Resource<Boolean>> { subscriber->
            val activeCourse = coursesRepository.getActiveCourse().subscribeOn(Schedulers.io())
                .blockingGet()
            // An existing active course ends the flow before any network call.
            if (activeCourse != null) {
                Timber.i("ActiveCourse exists, no need for IntroCourse")
                subscriber.onSuccess(
                    Resource.undefined("ActiveCourse exists, no need for IntroCourse")
                )
            } else {
                val needsIntroCourse = !settingsManager.hasDoneIntroCourse
                Timber.i("ActiveCourse empty, needs IntroCourse: $needsIntroCourse")
                if (!needsIntroCourse) {
                    subscriber.onSuccess(Resource.undefined("IntroCourse Done, no need for IntroCourse anymore"))
                } else {
                    try {
                        // The intro course id is looked up per user id from SettingsManager.
                        val introCourseIdDto = generalApi.introCourseId(settingsManager.userId).blockingGet()
                        val introCourseId = introCourseIdDto.introCourseId
                        Timber.i("Retrieved introCourse id $introCourseId")
                        try {
                            // A failed subscription is only logged; the course is still looked up
                            // below and is found only if the user already holds a subscription to
                            // it.
                            generalApi.subscribeCourse(introCourseId).blockingAwait()
                            Timber.i("Subscribed to Introcourse, must refresh my courses")
                        } catch (t: Throwable) {
                            Timber.w("Could not subscribe, dont know why, maybe it does not matter")
                        }

                        // Only the first subscribed course whose id matches the intro course id is
                        // used.
                        val introCourses = coursesRepository.getSubscribedCourses(true)
                            .blockingGet().filter { it.id == introCourseId }

                        if (introCourses.isNotEmpty()) {
                            val introCourse = introCourses[0]
                            Timber.i("Found IntroCourse : ${introCourse.title}")

                            // Blocks on the full course change, including its lesson and media
                            // downloads, before emitting.
                            val success = changeActiveCourse(introCourse)
                                .blockingGet()
                            Timber.i("Set IntroCourse as ActiveCourse: ${introCourse.title}")
                            subscriber.onSuccess(Resource.success(success))
                        } else {
                            subscriber.onSuccess(Resource.undefined("No intro-course set for user"))
                        }
                    } catch (t: Throwable) {
                        // Failures of the id lookup, the course list or the course change all end
                        // here as undefined, so this Single never reports them as an error.
                        subscriber.onSuccess(
                            Resource.undefined("Error happing during subscribe and change to IntroCourse")
                        )
                    }
                }
            }
        }.wrap(OfflineMode.UNIFORM)
    }


    /**
     * Pending feedback is sent at call time, not at subscription; runBlocking waits for the
     * launched IO job, so the caller blocks until sending ends, and legacyHandleCourseChange sends
     * again during the change.
     */
    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun repeatCourse(course: Course): Single<Boolean> {
        // send pending card feedback before the course changes
        runBlocking {
            launch(Dispatchers.IO) {
                val resource = tryGet { sentUnsentCardFeedbackUseCase.sendAllUnsentData().blockingGet() }
                Timber.i("Performed sendAllUnsentData: ${resource?.data}")
            }
        }
        return Single.create<Boolean> { subscriber ->
            try {
                var success: Boolean

                try {
                    // The service's answer decides whether the local active course is switched
                    // below.
                    success = wsHandler.repeatCourse(course)
                } catch (e: KPFailedRequestCourseRepeatCourseUnfinishedErrorException) {
                    // the service reports this also for finished courses, so it counts as success
                    Timber.w("Service is broken, happens also for finished courses")
                    // This service error is treated as a successful repeat, so the course change
                    // still runs.
                    success = true
                }
                if (!success) {
                    Timber.w("Could not repeat course, was false: ${course.title}")
                } else {
                    // The active course is switched only after the service accepted the repeat,
                    // and isCurrentlyRepeated mirrors whether that switch succeeded.
                    success = doChangeActiveCourse(course)
                    course.isCurrentlyRepeated = success
                }

                subscriber.onSuccess(success)
            } catch (t: Throwable) {
                // Any other failure, including the UseCaseException from doChangeActiveCourse, is
                // wrapped with the course title.
                subscriber.onError(
                    UseCaseException("Could not repeat course: ${course.title} ", t)
                )
            }
        }.wrap(OfflineMode.ONLINE_ONLY)
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun subscribeCourse(course: Course): Single<Boolean> {
        return Single.create<Boolean> {
            try {
                // A course without an id yields false without contacting the service.
                if(course.id!=null){
                    generalApi.subscribeCourse(course.id!!).blockingAwait()
                    it.onSuccess(true)
                }else{
                    Timber.w("Course has no id")
                    it.onSuccess(false)
                }
            }catch (e:UseCaseException){
                // Only UseCaseException is turned into false here.
                it.onSuccess(false)
            }
        }.wrap(OfflineMode.ONLINE_ONLY)
    }


    /**
     * Creates a card in the active lesson, then downloads that lesson again and recomputes the
     * course card count from the fresh data before emitting the new card id.
     */
    override fun createCard(request: CreateCardRequest): Single<Long> {
        return Single.create<Long> {
            try {
                val activeLesson = coursesRepository.getActiveLesson().blockingGet()
                if (activeLesson != null) {

                    val dto = createCardResponse(activeLesson.id!!, request).blockingGet()
                    // ensure to refresh the data
                    coursesRepository.resetCache()
                    val updated  = downloadLessonContent(activeLesson).blockingGet()
                    val course = coursesRepository.getActiveCourse().blockingGet()

                    var count = 0
                    // Walks the first lessonCount entries of course.lessons, so the list must hold
                    // at least that many lessons; e.g. lessons with 10, 5 and 7 cards where the
                    // updated second lesson now has 6 give count 10 + 6 + 7 = 23.
                    for(lessonIndex in 0 until course.lessonCount) {
                        val lesson = course.lessons[lessonIndex]
                        if(lesson.id == updated.id) {
                            // A lesson whose downloaded cards list is null counts as 0 cards.
                            lesson.numberOfCards = updated.cards?.size ?: 0
                        }
                        count += lesson.numberOfCards
                    }
                    // necessary to adapt cardcount
                    course.cardCount = count
                    // The recomputed count is persisted so the stored course matches the lessons.
                    courseDao.updateCardCount(course)
                    it.onSuccess(dto.cardId)

                } else {
                    // Without an active lesson there is nowhere to create the card, so the caller
                    // gets an error.
                    it.onError(UseCaseException("No lesson available"))
                }
            } catch (e: Exception) {
                // Only Exception is caught here, not every Throwable.
                it.onError(e)
            }

        }.wrap(OfflineMode.ONLINE_ONLY)
    }

    /**
     * Maps the request onto the flat createCard parameters: each image becomes its multimediaId as
     * a string, or null when the image or its id is missing, and the visibility becomes "SHARED"
     * or "PRIVATE".
     */
    private fun createCardResponse(
        lessonId: Long,
        request: CreateCardRequest
    ): Single<CreateCardResponseDto> {
        return generalApi.createCard(
            lessonId,
            request.title,
            request.typeName,
            request.question,
            request.questionContext,
            request.answerContext,
            request.questionImage?.multimediaId?.toString(),
            request.questionContextImage?.multimediaId?.toString(),
            request.answerImage?.multimediaId?.toString(),
            request.answerContextImage?.multimediaId?.toString(),
            if (request.isShared) "SHARED" else "PRIVATE",
            request.answers.getOrNull(0),
            request.answers.getOrNull(1),
            request.answers.getOrNull(2),
            request.answers.getOrNull(3),
            request.answers.getOrNull(4),
            request.answerCorrectness?.getOrNull(0),
            request.answerCorrectness?.getOrNull(1),
            request.answerCorrectness?.getOrNull(2),
            request.answerCorrectness?.getOrNull(3),
            request.answerCorrectness?.getOrNull(4)
        )
    }


    override fun uploadMultimediaResponse(
        image: KPImage,
        base64: String
    ): Single<KPImage> {
        return Single.create<KPImage> {
            try {
                // ".jpg" is appended to the image filename for every upload, whatever the filename
                // already holds.
                val multimedia = generalApi.uploadMultimedia(
                    image.filename + ".jpg",
                    image.altText,
                    base64
                )
                    .blockingGet()

                // The returned multimediaId is parsed and stored on the caller's KPImage, which is
                // then emitted so it can be passed into a CreateCardRequest.
                image.multimediaId = Converter.parseLong(multimedia.multimediaId)

                it.onSuccess(image)
            } catch (e: Exception) {
                it.onError(e)
            }

        }.wrap(OfflineMode.ONLINE_ONLY)
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun changeActiveCourse(course: Course): Single<Boolean> {
        // send pending card feedback before the course changes
        runBlocking {
            launch(Dispatchers.IO) {
                val resource = tryGet { sentUnsentCardFeedbackUseCase.sendAllUnsentData().blockingGet() }
                Timber.i("Performed sendAllUnsentData: ${resource?.data}")
            }
        }

        // Only UseCaseException is caught, which is what doChangeActiveCourse throws for any
        // failure inside it.
        return Single.create<Boolean> {
            try {
                val handleCourseChangeOnline = doChangeActiveCourse(course)
                it.onSuccess(handleCourseChangeOnline)
            } catch (t: UseCaseException) {
                it.onError(t)
            }
        }.wrap(OfflineMode.ONLINE_ONLY)


    }

    /**
     * Switches the course and saves its lessons first, then blocks until the course media download
     * ends; the return value comes only from the switch, and any failure is rethrown as
     * UseCaseException.
     */
    private fun doChangeActiveCourse(newActiveCourse:Course):Boolean {
        try {
            Timber.i("changeActiveCourse to ${newActiveCourse.title} ")
            val legacyHandleCourseChange = legacyHandleCourseChange(newActiveCourse)

            Timber.i("Download course multimedia in background")
            try {
                // blockingLast waits for the whole progress stream; a failed or empty stream is
                // only logged and does not change the result.
                val downloadInfo = this.multimediaUseCase.downloadFullMediaOfCourse(newActiveCourse).blockingLast()
                Timber.i("Downloaded multimedia for activeCourse: $downloadInfo")
            } catch (t: Throwable) {
                Timber.w("Downloaded multimedia for activeCourse failed")
            }
            if (!legacyHandleCourseChange) {
                Timber.w("Could not change active course, was false: ${newActiveCourse.title}")
            } else {
                Timber.i("Must reset cache after changeCourse")
                // reset cache so next time data is definitely re-retrieved.
                coursesRepository.resetCache()
            }
            return legacyHandleCourseChange

        } catch (t: Throwable) {
            t.printStackTrace()
            throw UseCaseException("Could not change course: ${newActiveCourse.title} ", t)
        }
    }


    private fun saveLessonWithData(lesson: Lesson) {
        // The lesson is repaired with its course id before any of its parts are saved.
        CollectionRepairKit.repairLesson(lesson, lesson.courseId)
        multimediaDao.saveAllWithData(lesson.multimedias ?: emptyList())

        // Collects the multimedia of every card in the lesson into one list for download and
        // saving.
        val lessonMultimedias = lesson.cards.flatMap { it.multimedias }

        // The download is started and not awaited; each emitted progress item is only logged once
        // it reports finished, with an extra warning when it has problems.
        multimediaUseCase.downloadMediaOfList(lessonMultimedias).subscribe {
            if (it.isFinished()) {
                Timber.i(
                    "Download Multimedia of Lesson content in background:%s",
                    it.toString()
                )
                if (it.hasProblems()) {
                    Timber.w(
                        "Download Multimedia of Lesson content in background:%s",
                        it.toString()
                    )
                }
            }
        }

        multimediaDao.saveAllWithData(lessonMultimedias)
        // Cards are saved under the lesson's course id, or 0 when that id is null.
        cardDao.saveAllCards(lesson.cards, lesson.courseId ?: 0L)
        // The lesson itself is saved last, after its multimedia and cards.
        lessonDao.save(lesson)
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    @Throws(KPBaseException::class, InterruptedException::class)
    private fun legacyHandleCourseChange(course: Course): Boolean {
        // send pending card feedback before the course changes
        runBlocking {
            launch(Dispatchers.IO) {
                val resource = tryGet { sentUnsentCardFeedbackUseCase.sendAllUnsentData().blockingGet() }
                Timber.i("Performed sendAllUnsentData: ${resource?.data}")
            }
        }


        // This step changes the active course id and downloads all lessons.
        val handleCourseChangeOnline = handleCourseChangeOnline(course)

        Timber.i("legacyHandleCourseChange for $course: $handleCourseChangeOnline")
        // only now we can change active lesson because active course was changed
        if (handleCourseChangeOnline) {
            // select the next uncompleted lesson as active lesson
            val nextUncompletedLesson = course.chooseNextUncompletedLesson()
            // When no uncompleted lesson is found the previous activeLessonId is kept.
            if (nextUncompletedLesson != null) {
                settingsManager.activeLessonId = nextUncompletedLesson
            }
        }
        return handleCourseChangeOnline

    }


    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    @Throws(KPBaseException::class)
    private fun handleCourseChangeOnline(course: Course): Boolean {

        try {
            val currentActiveCourseId = settingsManager.activeCourseId
            if (currentActiveCourseId != null) {
                // Delete the previous active course data from DB, so there will be no conflict
                // when the lesson download wants to place the new data into the DB under the same
                // primary key (lesson ID)
                try {
                    // The old course's lessons and cards are removed before the new download; any
                    // failure here is only logged and the change goes on.
                    coursesRepository.getSubscribedCourse(currentActiveCourseId)
                        .doOnSuccess { oldCourse ->
                            deleteCourseContent(oldCourse).blockingGet()
                        }.blockingGet()
                } catch (t: Throwable) {
                    Timber.w("Could not delete content of old course")
                }

            }
            Timber.i("Set new activeCourse id to ${course.id}")
            // The new id is stored before the lesson download, so it stays set even if that
            // download fails.
            settingsManager.activeCourseId = course.id

            // load all lessons to prefill the cache
            withTime({ downloadAllLessonsOfCourse(course).blockingGet() })

            return true
        } catch (e: KPNetworkCommunicationException) {
            Timber.w("Could not change to course: ${e.message}")
            return false
        }

    }

    /**
     * Deletes the course's lessons and then its cards; a null course id throws and is reported as
     * the error.
     */
    private fun deleteCourseContent(oldCourse: Course): Single<Resource<Boolean>> {
        return Single.create<Resource<Boolean>> {
            try {
                lessonDao.deleteAllByCourseId(oldCourse.id!!)
                cardDao.deleteAllByCourseId(oldCourse.id!!)
                it.onSuccess(Resource.success(true))
            } catch (e: Throwable) {
                it.onError(e)
            }
        }.wrap(OfflineMode.ONLINE_ONLY)
    }

    /**
     * Logs the wall-clock milliseconds the function took and returns its result; when the function
     * throws, nothing is logged.
     */
    private fun <T> withTime(function: () -> T): T {
        val currentTimeMillis = System.currentTimeMillis()
        val invoke = function()
        val milliesDiff = System.currentTimeMillis() - currentTimeMillis
        Timber.i("Time: $milliesDiff")
        return invoke
    }

    @Deprecated("Offline wont work for course change")
    private fun handleCourseChangeOffline(course: Course): Boolean {
        // Decides success only by whether appManager already reports the course as active.
        val currentActiveCourseId = appManager.activeCourseId
        return checkIfCourseWasActivated(currentActiveCourseId, course)
    }

    private fun checkIfCourseWasActivated(
        currentActiveCourseId: Long?,
        course: Course
    ): Boolean {

        // True only for a non-null id equal to the course id, e.g. current 42 and course id 42
        // give true, while a null current id gives false.
        return if (currentActiveCourseId != null && currentActiveCourseId == course.id) {
            Timber.i("Changed activeCourse to course: $course")
            true
        } else {
            Timber.w("Could not change to course: $course, it is still $currentActiveCourseId")
            false
        }
    }


}
