/*
 * Backs a "my courses" screen. It loads the subscribed courses and the active course on io
 * threads, after first trying to send unsent card feedback, and publishes the results, errors and
 * loading flags through LiveData. liveState and liveSelectedCourse carry a small selection flow.
 * coursesPairs splits the loaded list into recent and older groups for display. init must run
 * before cleanup and before observers attach, because it sets the lifecycle owner and replaces
 * every LiveData instance.
 */
package at.sollaria.knowledgepulse.feature.courses_my

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.model.dto.DownloadInfo
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.business.usecase.tryGet
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.common.KFoxViewModel
import at.sollaria.knowledgepulse.service.interfaces.KPCardService

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import timber.log.Timber

class MyCoursesViewModel(private val courseUseCase: CourseUseCase,
                         internal val sentUnsentCardFeedbackUseCase: SendUnsentCardFeedbackUseCase,
                         private val coursesRepository: CoursesRepository,
                         private val tracking: KFoxTracking,
                         private val settingsManager: SettingsManager,
                         private val multimediaUseCase: MultimediaUseCase,
                         private val cardService: KPCardService) : KFoxViewModel() {
    /**
     * Set only in init, so calling cleanup before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Holds both load subscriptions; cleanup calls clear rather than dispose, so the container
     * still accepts later loads.
     */
    private val disposables = CompositeDisposable()

    var liveSelectedCourse = MutableLiveData<Course>()
    var liveActiveCourse = MutableLiveData<Course>()
    var liveState = MutableLiveData<State>()
    var liveDownloadInfo = MutableLiveData<DownloadInfo>()
    var liveThrowable = MutableLiveData<Throwable>()
    var liveSubscribedCourses = MutableLiveData<List<Course>>()
    var liveLoadingState = MutableLiveData<LoadingState>()
    /**
     * Read by coursesPairs: when true, only matchable courses are kept, otherwise only learnable
     * ones.
     */
    var isMatchTopicMode = false

    /**
     * Each LiveData is replaced with a new instance, so observers attached before init sit on
     * discarded objects and earlier values are lost.
     */
    override fun init(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        liveState = MutableLiveData()
        liveSelectedCourse = MutableLiveData()
        liveThrowable = MutableLiveData()
        liveDownloadInfo = MutableLiveData()
        liveActiveCourse = MutableLiveData()
        liveSubscribedCourses = MutableLiveData()
        liveLoadingState = MutableLiveData()
        // Posted asynchronously, so liveState.value stays null until the main thread handles the
        // post.
        setLiveState(State.INIT)
        Timber.i("INIT")
    }


    override fun cleanup() {
        liveState.removeObservers(lifecycleOwner)
        liveSelectedCourse.removeObservers(lifecycleOwner)
        liveThrowable.removeObservers(lifecycleOwner)
        liveSubscribedCourses.removeObservers(lifecycleOwner)
        liveDownloadInfo.removeObservers(lifecycleOwner)
        liveActiveCourse.removeObservers(lifecycleOwner)
        liveLoadingState.removeObservers(lifecycleOwner)
        disposables.clear()
        Timber.i("Cleanup")
    }

    private fun setLiveState(state: State) {
        Timber.i("Set state to $state")
        liveState.postValue(state)
    }

    /**
     * Both requests run concurrently and each posts NOT_LOADING on its own, so the loading flag
     * can drop while the other request is still running. updateState is false here, so liveState
     * is left unchanged.
     */
    fun loadAndPrepare(force: Boolean = false) {
        Timber.i("load and prepare everything at least once")
        updateSubscribedCoursesIfNecessary(force, false)

        updateActiveCourse()
    }

    /**
     * Returns (recent, older) built from the subscribed courses, skipping the active course and
     * courses that don't fit the mode. For example, a course subscribed 10 days ago goes into the
     * first list, while one subscribed 40 days ago or with no date goes into the second.
     */
    fun coursesPairs(): Pair<List<Course>, List<Course>> {
        val subscribedCourses =
                ArrayList(liveSubscribedCourses.value ?: emptyList())
        val cal = Calendar.getInstance()
        cal.add(Calendar.DATE, -30)
        val date30DaysAgo = cal.time
        val curActive = liveActiveCourse.value
        val recentCourses = ArrayList<Course>()
        val courses = ArrayList<Course>()
        val isMatchTopicMode = isMatchTopicMode

        // With arguments swapped, compareValues sorts newest first and puts null dates last; the
        // later title sort is stable, so this order breaks ties between equal titles.
        if (subscribedCourses.size > 2) {
            // newest subscriptions first
            subscribedCourses.sortWith(Comparator { o1, o2 ->
                compareValues(o2.subscriptionDate, o1.subscriptionDate)
            })
        }

        for (course in subscribedCourses) {
            // Matching is by id, so another instance of the active course is still excluded.
            val removeActive = curActive != null && curActive.id == course.id
            val ignoreCurrentCourse = removeActive ||

                    (isMatchTopicMode && !course.isMatchable) ||
                    (!isMatchTopicMode && !course.isLearnable)
            if (ignoreCurrentCourse) {
            } else {
                val subscriptionDate = course.subscriptionDate
                if (subscriptionDate != null && subscriptionDate.after(date30DaysAgo)) {
                    recentCourses.add(course)
                } else {
                    courses.add(course)
                }
            }
        }

        maybeSort(recentCourses)
        maybeSort(courses)
        return Pair(recentCourses, courses)

    }

    /**
     * Titles are trimmed of characters up to a space and compared case-sensitively, so "Zoo" sorts
     * before "apple".
     */
    private fun maybeSort(courses: ArrayList<Course>) {
        if (courses.size > 2) {
            courses.sortWith(Comparator { o1, o2 ->

                o1.title.trim { it <= ' ' }.compareTo(o2.title.trim { it <= ' ' })
            })
        }
    }

    /**
     * The callbacks run on an io thread, which is why every update uses postValue.
     */
    fun updateActiveCourse() {
        Timber.i("updateActiveCourse ")
        liveLoadingState.postValue(LoadingState.LOADING)
        val disposable = coursesRepository.getActiveCourse()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Timber.i("Loaded updateActiveCourse $it")
                    liveActiveCourse.postValue(it)
                    liveLoadingState.postValue(LoadingState.NOT_LOADING)
                }, {
                    liveThrowable.postValue(it)
                    liveLoadingState.postValue(LoadingState.NOT_LOADING)
                })

        disposables.add(disposable)
    }


    /**
     * force is passed to the repository; updateState decides whether a successful load also moves
     * liveState to RECEIVED_COURSES.
     */
    fun updateSubscribedCoursesIfNecessary(force: Boolean, updateState: Boolean) {
        Timber.i("updateSubscribedCoursesIfNecessary $force")
        // Unsent card feedback is sent on an io thread before the course request starts, so the
        // calling thread does not wait. tryGet catches a failure, so resource may be null and the
        // load still goes on.
        val sendUnsentData = Completable.fromAction {
            // blockingGet is acceptable here because the action already runs on the io scheduler
            // set below.
            val resource = tryGet {
                sentUnsentCardFeedbackUseCase.sendAllUnsentData().blockingGet()
            }

            Timber.i("Performed sendAllUnsentData: ${resource?.data}")
        }
        liveLoadingState.postValue(LoadingState.LOADING)
        // The course request subscribes only after the feedback action completes, and subscribeOn
        // moves the whole chain onto io.
        val disposable = sendUnsentData.andThen(coursesRepository.getSubscribedCourses(force = force))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Timber.i("Loaded courses ${it.size}")
                    setSubscribedCourses(it, updateState = updateState)
                    liveLoadingState.postValue(LoadingState.NOT_LOADING)
                }, {
                    liveThrowable.postValue(it)
                    liveLoadingState.postValue(LoadingState.NOT_LOADING)
                })

        disposables.add(disposable)
    }

    fun clickCourse(course: Course) {
        doSelectCourse(course)
    }

    /**
     * The check reads the last value set, not a pending post, so a second post can still happen
     * before the first lands.
     */
    private fun setSubscribedCourses(list: List<Course>, updateState: Boolean) {
        if (updateState && liveState.value != State.RECEIVED_COURSES) {
            liveState.postValue(State.RECEIVED_COURSES)
        }
        liveSubscribedCourses.postValue(list)
    }

    /**
     * The same as selecting a course except for the state: COURSE_SUBSCRIBED is not undone by
     * handleBackPressedState.
     */
    fun handleGivenCourse(course: Course) {
        liveState.postValue(State.COURSE_SUBSCRIBED)
        liveSelectedCourse.postValue(course)
    }

    private fun doSelectCourse(course: Course) {
        liveState.postValue(State.COURSE_SELECTED)
        liveSelectedCourse.postValue(course)
    }

    /**
     * Returns true when the back press was consumed, by leaving the selection and clearing the
     * selected course; in any other state it returns false so the caller handles the press.
     */
    override fun handleBackPressedState(): Boolean {
        if (liveState.value == State.COURSE_SELECTED) {
            if (liveSelectedCourse.value != null) {
                liveSelectedCourse.postValue(null)
            }

            liveState.postValue(State.RECEIVED_COURSES)
            return true
        }
        return false
    }


    enum class State {
        INIT, RECEIVED_COURSES, COURSE_SELECTED, COURSE_SUBSCRIBED, FINISH
    }

    enum class LoadingState {
        LOADING, NOT_LOADING
    }
}
