/*
 * Backs a course introduction screen: it decides whether a course is opened as is, repeated or
 * made the active course, downloads its pictures and audio, then makes the target lesson active
 * and reports which screen should follow. init must run first, because it sets the lateinit course
 * and lifecycle owner and creates fresh LiveData objects. prepareAndStartCourse starts the work,
 * and results reach the UI only through postValue on the LiveData fields. RxJava subscriptions are
 * collected in one CompositeDisposable, which cleanup clears together with the observers.
 */
package at.sollaria.knowledgepulse.feature.courses_my

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.sollaria.knowledgepulse.FeatureSet
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.model.dto.DownloadInfo
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy
import at.sollaria.knowledgepulse.feature.analytics.EventCourseChangeActive
import at.sollaria.knowledgepulse.feature.analytics.EventCourseOpen
import at.sollaria.knowledgepulse.feature.analytics.EventCourseRepeat
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.gui.helpers.MultimediaObjectsManager
import at.sollaria.knowledgepulse.helpers.LessonUtil
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.service.interfaces.KPCardService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class CourseIntroViewModel(
        private val courseUseCase: CourseUseCase,
        private val tracking: KFoxTracking,
        private val appManager: KnowledgePulseAppManager,
        private val multimediaUseCase: MultimediaUseCase,
        private val cardService: KPCardService,
        private val serverInfoRepository: ServerInfoRepository,
        private val settingsManager: SettingsManager
) : ViewModel() {
    private lateinit var course: Course
    private lateinit var lifecycleOwner: LifecycleOwner
    var ready = false
        get() = field
    /**
     * Lesson the caller wants to open; afterDownloadRefreshState makes it the active lesson, and
     * prepareAndStartCourse resets it to null when it is already complete and another uncompleted
     * lesson exists.
     */
    var targetLesson: Lesson? = null
        get() = field

    /**
     * Holds the repeat, change and download subscriptions; clear() in cleanup disposes them but
     * leaves the container usable for a later init.
     */
    private val disposables = CompositeDisposable()

    var liveState = MutableLiveData<State>()
        get() = field
    var liveLoadingState = MutableLiveData<LoadingState>()
        get() = field
    var liveThrowable = MutableLiveData<Throwable>()
        get() = field
    var liveDownloadProgress = MutableLiveData<DownloadInfo>()
        get() = field

    fun init(course: Course, lifecycleOwner: LifecycleOwner) {
        this.course = course
        this.lifecycleOwner = lifecycleOwner

        // Each init swaps in new LiveData instances, so observers attached before init stay on the
        // old objects and receive nothing; observe only after init.
        liveDownloadProgress = MutableLiveData()
        liveThrowable = MutableLiveData()
        liveState = MutableLiveData()
        liveLoadingState = MutableLiveData()

        setLiveState(State.INIT)

        ready = true
    }

    fun cleanup() {
        // Removes only observers registered with the owner passed to init.
        liveState.removeObservers(lifecycleOwner)
        liveDownloadProgress.removeObservers(lifecycleOwner)
        liveThrowable.removeObservers(lifecycleOwner)
        liveLoadingState.removeObservers(lifecycleOwner)

        disposables.clear()

        ready = false
    }

    val isActiveCourse: Boolean
        get() = course.id == appManager.getActiveCourseId()

    val isCompletedAndRepeatable: Boolean
        get() = course.isCompleted && course.isRepeatable

    val isGenerallyStartable: Boolean
        get() = course.isStartable || course.isRepeatable

    /**
     * blockingGet blocks the calling thread until server info is available.
     */
    fun prepareAndStartCourse(guardFixedLessonOrder: Boolean): Int {
        /*
         *   retval 0 = target lesson is already completed, nothing started
         *   retval -1 = fixed lesson order is guarded, nothing started
         *   retval 1 = start handled
         */
        val serverInfo = serverInfoRepository.getCurrentServerInfo().blockingGet()

        // The comparison with true treats a null fixedLessonOrder as not fixed.
        if (guardFixedLessonOrder && serverInfo.fixedLessonOrder == true) {
            return -1
        }

        // Example: the target lesson is complete and lesson 3 is still open, so targetLesson is
        // cleared and 0 is returned; if no uncompleted lesson remains, the start continues with
        // the completed target kept.
        if (targetLesson != null && LessonUtil.isLessonComplete(targetLesson!!)) {
            val nextUncompletedLesson = LessonUtil.getNextUncompletedLesson(course)
            if (nextUncompletedLesson != null) {
                Timber.w("Lesson is completed and should not be started! getNextUncompletedLesson: $nextUncompletedLesson")

                targetLesson = null
                return 0
            }
        }

        val checkOnline = settingsManager.checkOnline()

        // When checkOnline returns false and the course is already active, no server call is made
        // and the state is derived at once from local card data.
        if (!checkOnline && isActiveCourse && (isCompletedAndRepeatable || isGenerallyStartable)) {
            indicateLoading(true)
            tracking.track(EventCourseOpen())

            liveState.postValue(State.CHANGING_COURSE_SUCCESS)

            afterDownloadRefreshState()
        } else if (checkOnline || isActiveCourse) {
            indicateLoading(true)
            tracking.track(EventCourseOpen())

            // Repeating takes precedence over changing the active course when both could apply.
            if (isCompletedAndRepeatable) {
                tracking.track(EventCourseRepeat())

                val disposableRepeat = courseUseCase.repeatCourse(course).subscribe(
                        {
                            indicateLoading(true)
                            liveState.postValue(State.CHANGING_COURSE_SUCCESS)

                            beginMultimediaDownload()
                        },
                        {
                            liveState.postValue(State.CHANGING_COURSE_FAILED)
                            liveThrowable.postValue(it)

                            indicateLoading(false)
                        }
                )
                disposables.add(disposableRepeat)
            } else if (isGenerallyStartable) {
                tracking.track(EventCourseChangeActive())

                // A false result means the change was refused and only posts failure, while an
                // error is handled in the second callback.
                val disposableChange = courseUseCase.changeActiveCourse(course).subscribe(
                        { success ->
                            if (success) {
                                indicateLoading(true)
                                liveState.postValue(State.CHANGING_COURSE_SUCCESS)

                                beginMultimediaDownload()
                            } else {
                                liveState.postValue(State.CHANGING_COURSE_FAILED)
                                indicateLoading(false)
                            }
                        },
                        { throwable ->
                            if (isActiveCourse) {
                                // If the course counts as active despite the error, the failure is
                                // hidden and the user is sent to the current lesson or to
                                // learning.
                                val activeLesson = cardService.getActiveLesson()

                                if (activeLesson != null && !LessonUtil.isLessonComplete(activeLesson)) {
                                    setLiveState(State.START_LESSON)
                                } else {
                                    setLiveState(State.START_LEARNING)
                                }
                            } else {
                                liveState.postValue(State.CHANGING_COURSE_FAILED)
                                liveThrowable.postValue(throwable)
                            }

                            indicateLoading(false)
                        }
                )
                disposables.add(disposableChange)
            } else {
                Timber.w("undefined state!")
            }
        }

        // Also returned when no branch started anything, for example offline with an inactive
        // course.
        return 1
    }

    private fun indicateLoading(isLoading: Boolean) {
        if (isLoading) {
            liveLoadingState.postValue(LoadingState.LOADING)
        } else {
            liveLoadingState.postValue(LoadingState.NOT_LOADING)
        }
    }

    /**
     * Applies targetLesson first so that the lesson lookups below see the new active lesson; a
     * missing course or lesson gives COURSE_NOT_STARTABLE, an incomplete lesson START_LESSON,
     * otherwise START_LEARNING.
     */
    private fun afterDownloadRefreshState() {
        if (targetLesson != null) {
            Timber.i("Old active lesson: " + cardService.getActiveLesson())
            Timber.i("Set target lesson: " + targetLesson!!.id)
            appManager.setActiveLessonId(targetLesson!!.id)
            Timber.i("New active lesson: " + cardService.getActiveLesson())
        }

        val activeCourse = cardService.getActiveCourseData()
        val activeLesson = cardService.getActiveLesson()

        if (activeCourse == null || activeLesson == null) {
            setLiveState(State.COURSE_NOT_STARTABLE)
        } else if (!LessonUtil.isLessonComplete(activeLesson)) {
            setLiveState(State.START_LESSON)
        } else {
            setLiveState(State.START_LEARNING)
        }

        indicateLoading(false)
    }

    private fun setLiveState(state: State) {
        liveState.postValue(state)
    }

    private fun beginMultimediaDownload() {
        // Only picture and audio entries decide whether a download runs; with none, the state is
        // refreshed immediately.
        val list = MultimediaObjectsManager.filterByTypes(course.multimedias, Multimedia.Type.PICTURE, Multimedia.Type.AUDIO)

        if (list != null && list.size > 0) {
             filterMultimediasForStupidStuff(course, list)

            // Callbacks run on an io thread, which is why every update goes through postValue;
            // each progress emission is forwarded, and the state is refreshed on the finished
            // emission or on error, so loading always ends.
            disposables.add(multimediaUseCase.downloadFullMediaOfCourse(course).observeOn(Schedulers.io()).subscribe(
              {
                  indicateLoading(true)
                  Timber.i(it.toString())

                  liveDownloadProgress.postValue(it)

                  if (it.isFinished()) {
                      afterDownloadRefreshState()
                  }
              },
              {
                  Timber.i(it.message, it)

                  afterDownloadRefreshState()
              }
            ))
        } else {
            afterDownloadRefreshState()
        }
    }

    /**
     * Removes at most one entry, the first whose id matches the course introduction multimedia;
     * nothing changes when the course has no such multimedia.
     */
    private fun filterMultimediasForStupidStuff(newCourse: Course, multimedias: MutableList<Multimedia>) {
        val multimedia = MultimediaObjectsManager.getMultimedia(newCourse.multimedias, MultimediaLinkedBy.MultimediaLocation.COURSE_INTRODUCTION)

        if (multimedia != null) {
            val iterator = multimedias.iterator()
            while (iterator.hasNext()) {
                val checkMultimedia = iterator.next()
                if (checkMultimedia.id == multimedia.id) {
                    iterator.remove()
                    Timber.d("Remove Multimedia COURSE_INTRODUCTION%s", multimedia.id)
                    break
                }
            }
        }
    }

    /**
     * Hides the course when the active feature set is KMATCH_ONLY or the course is not learnable;
     * serverInfo!! throws if the repository yields null, and blockingGet blocks the caller.
     */
    fun mustHideCourse(): Boolean {
        val serverInfo = serverInfoRepository.getCurrentServerInfo().blockingGet()
        val notKMatchOnlyMode = SettingsManager.getActiveFeatureSet(serverInfo!!) != FeatureSet.KMATCH_ONLY

        return !notKMatchOnlyMode || !course.isLearnable
    }

    /**
     * Screen states posted through liveState; START_LESSON, START_LEARNING and
     * COURSE_NOT_STARTABLE are the outcomes of a successful start.
     */
    enum class State {
        INIT,
        LOADING,
        CHANGING_COURSE_FAILED,
        CHANGING_COURSE_SUCCESS,
        DOWNLOADING_MULTIMEDIA,
        START_LEARNING,
        START_LESSON,
        COURSE_NOT_STARTABLE,
        FINISH
    }

    /**
     * Toggled by indicateLoading, which is set back to NOT_LOADING once a final state or failure
     * has been posted.
     */
    enum class LoadingState {
        LOADING,
        NOT_LOADING
    }
}
