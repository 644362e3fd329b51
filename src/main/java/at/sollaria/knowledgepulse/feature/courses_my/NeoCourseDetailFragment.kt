/*
 * Shows one course's details (title, HTML introduction, intro multimedia, progress, state icon and
 * lesson list) and starts the course or a chosen lesson from a single button or the list. In
 * onResume the fragment takes the selected course from the host activity's model or from
 * MyCoursesViewModel, hands it to the activity-scoped CourseIntroViewModel, and then draws the
 * screen only in response to that view model's LiveData states. Views are bound in onViewCreated,
 * so they exist before onResume registers observers that write to them. Every start request goes
 * through guardOnlineOrAlreadyActive before viewModel.prepareAndStartCourse runs. Observers are
 * removed before being added again, so repeated resumes do not stack duplicates.
 */
package at.sollaria.knowledgepulse.feature.courses_my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.model.dto.DownloadInfo
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.feature.IntentLearningExtras
import at.sollaria.knowledgepulse.feature.courses_further.AvailableCoursesModel
import at.sollaria.knowledgepulse.feature.courses_further.NeoAvailableCoursesScreen
import at.sollaria.knowledgepulse.feature.courses_further.NeoCourseSubscribeDetailFragment
import at.sollaria.knowledgepulse.feature.courses_my.CourseIntroViewModel.State
import at.sollaria.knowledgepulse.feature.lesson.NeoLessonScreen
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaView
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper
import at.sollaria.knowledgepulse.gui.helpers.ToastManager
import at.sollaria.knowledgepulse.gui.interfaces.LessonStarter
import at.sollaria.knowledgepulse.helpers.adapters.NeoLessonAdapter
import at.sollaria.knowledgepulse.rsa_legacy.ArabicUtilities
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.parents.BaseFoxFragment
import kotlin.math.roundToLong
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Loading the chosen Course,
 * Showing the Status of Course(already or not started)
 * Showing the Description of the course
 * Showing the Title of the course
 * Showing the Image of the course
 * Button->Start Lesson or Download_Lesson(information)
 */
open class NeoCourseDetailFragment : BaseFoxFragment(), LessonStarter {

    enum class Mode {
        FURTHER_COURSE_SUBSCRIPTION,
        MY_COURSE_DETAIL
    }

    /**
     * Assigned only in createRecyclerAndAdapter, which displayCourse calls. Reading it before the
     * first display throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: NeoLessonAdapter

    protected val courseViewHelper: NeoCourseViewHelper by inject()
    protected val contextConstantsHelper: ContextConstantsHelper by inject()
    protected val settingsManager: SettingsManager by inject()
    private val neoMultimediaDisplayHelper: NeoMultimediaDisplayHelper by inject()
    private val serverInfoRepository: ServerInfoRepository by inject()

    /**
     * Koin's sharedViewModel scopes these to the host activity, so other fragments of the same
     * activity see the same state.
     */
    internal val viewModel: CourseIntroViewModel by sharedViewModel()
    private val myCoursesViewModel: MyCoursesViewModel by sharedViewModel()
    private val availableCoursesModel: AvailableCoursesModel by sharedViewModel()

    protected lateinit var txtCourseDescription: WebView
    protected lateinit var txtCourseTitle: TextView
    protected lateinit var btnStartCourse: Button
    protected lateinit var courseShortInfoTextView: TextView

    private lateinit var lessonRecyclerView: RecyclerView

    private lateinit var courseProgressText: TextView
    private lateinit var courseProgressBar: ProgressBar
    private lateinit var courseProgressBarFallback: ProgressBar
    private lateinit var downloadProgress: ProgressBar
    private lateinit var ivCourseState: ImageView
    private lateinit var multimediaView: NeoMultimediaView

    /**
     * The interface passes a nullable guard, and the non-null assertion throws
     * NullPointerException on null. Otherwise the call goes to the open startLesson(Lesson,
     * Boolean) overload.
     */
    override fun startLesson(lesson: Lesson, guard: Boolean?) {
        startLesson(lesson, guard!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_neo_course_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidgets()
    }

    /**
     * The course instance last rendered. The liveActiveCourse observer compares against it to
     * decide whether to redraw everything, only the info section, or nothing.
     */
    private var lastDisplayedCourse: Course? = null
    private fun displayCourse(course: Course) {
        lastDisplayedCourse = course
        // Titles longer than 25 characters are swapped for the generic R.string.courseTitle. For
        // example, a 30-character title shows the generic string, while a 12-character title is
        // shown as it is.
        if (course.title.length > 25) {
            activity?.setTitle(R.string.courseTitle)
        } else {
            activity?.setTitle(course.title)
        }
        view?.visibility = View.VISIBLE

        displayCourseInfo(course)

        val innerIntroMultimedia: Multimedia? = NeoCourseViewHelper.getIntroMultimedia(course)
        neoMultimediaDisplayHelper.showMultimediaInWidget(activity, multimediaView, innerIntroMultimedia)

        showCourseStatefulButton()

        // This runs after showCourseStatefulButton, so hiding here overrides whatever label that
        // method chose.
        if (viewModel.mustHideCourse()) {
            btnStartCourse.visibility = View.INVISIBLE
        }

        // The adapter is rebuilt on every display, with an empty Lesson instance as its active
        // lesson.
        createRecyclerAndAdapter(course, Lesson())

        adapter.liveLesson.removeObservers(this)
        // A lesson emitted by the adapter is started with guard false, unlike a list click, which
        // passes true.
        adapter.liveLesson.observe(this, object : Observer<Lesson?> {
            override fun onChanged(lesson: Lesson?) {
                if (lesson != null) {
                    startLesson(lesson, false)
                }
            }
        })
    }

    private fun createRecyclerAndAdapter(course: Course?, activeLesson: Lesson?) {
        // blockingGet waits on the calling thread until the server info is available. Items get a
        // click listener only when fixedLessonOrder is false. Any other value, including null,
        // takes the else branch, and lessons then cannot be started by tapping them.
        if (serverInfoRepository.getCurrentServerInfo().blockingGet().fixedLessonOrder == false) {
            // Both course!! and activeLesson!! throw if null. The list is copied into a new
            // ArrayList before it is handed to the adapter.
            adapter = NeoLessonAdapter(requireContext(), ArrayList(course!!.lessons), activeLesson!!, object : NeoLessonAdapter.OnItemClickedListener {
                override fun onItemClick(lesson: Lesson) {
                    startLesson(lesson, true)
                }

            })
        } else {
            adapter = NeoLessonAdapter(requireContext(), ArrayList(course!!.lessons), activeLesson!!, null)
        }

        // A one-column grid lays the lessons out as a plain vertical list.
        val manager = GridLayoutManager(context, 1)
        lessonRecyclerView.layoutManager = manager
        lessonRecyclerView.adapter = adapter
        lessonRecyclerView.setHasFixedSize(true)
        lessonRecyclerView.setNestedScrollingEnabled(true)
    }

    private fun displayCourseInfo(course: Course) {
        courseShortInfoTextView.text = courseViewHelper.createShortInfoText(course)
        // The introduction is reshaped for Arabic and loaded as HTML with no base URL, and
        // about:blank is used as the history URL.
        txtCourseDescription.loadDataWithBaseURL(null, ArabicUtilities.reshapeHtml(course.introduction),
            "text/html", "utf-8", "about:blank")
        txtCourseTitle.text = ArabicUtilities.reshapeHtml(course.title)
        // calculateProgress gives a fraction. Bars are updated only for values above 0 and at most
        // 1: 0.437 becomes 43 because toInt truncates. A null, zero or out-of-range value leaves
        // the bars as they were.
        var percent = course.calculateProgress()
        if (percent != null && percent > 0 && percent <= 1) {
            displayProgress(course, (percent * 100).toInt())
        }
        // The == true comparison treats null as false. The repeat icon takes precedence over the
        // finished icon, and with neither the icon takes no layout space.
        if (course.isCurrentlyRepeated == true) {
            ivCourseState.setImageDrawable(NeoSkinningHelper.getInstance().getNeoIconDrawable(requireActivity(), NeoIconKey.IC_COURSE_REPEAT, NeoIconColorType.DARK_GREY))
            ivCourseState.visibility = View.VISIBLE
        } else if (course.isCompleted) {
            ivCourseState.setImageDrawable(NeoSkinningHelper.getInstance().getNeoIconDrawable(requireActivity(), NeoIconKey.IC_COURSE_FINISHED, NeoIconColorType.DARK_GREY))
            ivCourseState.visibility = View.VISIBLE
        } else {
            ivCourseState.visibility = View.GONE
        }
    }

    private fun displayProgress(course: Course, percent: Int) {
        // The fallback bar is used when the course has no intro multimedia, and the regular bar is
        // used otherwise. In both cases the text shows the same percent, for example "43%".
        if (NeoCourseViewHelper.getIntroMultimedia(course) == null) {
            courseProgressBarFallback.progress = percent
            courseProgressBarFallback.visibility = View.VISIBLE
        } else {
            courseProgressBar.progress = percent
            courseProgressBar.visibility = View.VISIBLE
        }
        courseProgressText.text = percent.toString() + "%"
    }

    /**
     * Decide Button look
     */
    private fun showCourseStatefulButton() {
        // helper method to setup the button
        if (viewModel.isGenerallyStartable) {
            // For the subscribe-detail subclass, the label is left untouched and only a log line
            // is written.
            if (this is NeoCourseSubscribeDetailFragment) {
                Timber.i("Not this time")
            } else {
                // The label is chosen in order of precedence: an active course shows start, then a
                // completed and repeatable course shows repeat, and anything else shows download.
                if (viewModel.isActiveCourse) {
                    btnStartCourse.setText(R.string.Course_start)
                } else if (viewModel.isCompletedAndRepeatable) {
                    btnStartCourse.setText(R.string.Course_repeat)
                } else {
                    btnStartCourse.setText(R.string.Course_download)
                }
            }
        } else {
            // A course that is not startable keeps the button's layout space but hides it.
            btnStartCourse.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("Viewmodel not ready, init!")
        // A NeoAvailableCoursesScreen host supplies its model's selectedCourse. Any other host
        // uses MyCoursesViewModel.liveSelectedCourse.
        val liveCourse = when (activity) {
            is NeoAvailableCoursesScreen -> (activity as NeoAvailableCoursesScreen).model.selectedCourse
            else -> myCoursesViewModel.liveSelectedCourse
        }
        val course: Course? = liveCourse.value

        // Without a selected course, the view is hidden and the exception then ends the fragment's
        // resume.
        if (course == null) {
            view?.visibility = View.INVISIBLE
            throw IllegalStateException("Course is null, but this fragment depends on it!")
        }
        // The view model is initialised before the observers are attached, so the first emitted
        // state already refers to this course.
        viewModel.init(course, requireActivity())

        //setup observers
        viewModel.liveState.removeObservers(this)
        viewModel.liveState.observe(this, object : Observer<CourseIntroViewModel.State?> {
            override fun onChanged(state: CourseIntroViewModel.State?) {
                if (state != null) {
                    when (state) {
                        // If the selected course is not the active one, it is drawn as it is. If
                        // it is the active one, the active-course LiveData value is drawn instead,
                        // and a refresh of the active course is requested.
                        State.INIT -> if (course.id != myCoursesViewModel.liveActiveCourse.value?.id) {
                            displayCourse(course)
                            return
                        } else {
                            myCoursesViewModel.liveActiveCourse.value?.let {
                                displayCourse(it)
                            }
                            myCoursesViewModel.updateActiveCourse()
                            return
                        }
                        State.LOADING -> {
                            showStateLoading()
                            return
                        }
                        State.CHANGING_COURSE_FAILED -> {
                            showCourseErrorDialog()
                            return
                        }
                        State.CHANGING_COURSE_SUCCESS -> {
                            indicateCourseStarting()
                            onActiveCourseChanged()
                            return
                        }
                        State.START_LESSON -> {
                            startLessonScreen()
                            return
                        }
                        State.START_LEARNING -> {
                            startLearning()
                            return
                        }
                        // Downloading multimedia uses the same disabled-button loading look as
                        // LOADING.
                        State.DOWNLOADING_MULTIMEDIA -> {
                            showStateLoading()
                            return
                        }
                        State.COURSE_NOT_STARTABLE -> {
                            showCourseNotStartableDialog()
                            return
                        }
                        else -> {
                        }
                    }
                }
                // Reached only for a null state or one not matched above, because every handled
                // branch returns first.
                Timber.d("Got state")
            }
        })
        viewModel.liveDownloadProgress.removeObservers(this)
        viewModel.liveDownloadProgress.observe(this, object : Observer<DownloadInfo> {
            override fun onChanged(info: DownloadInfo) {
                // Feeds the button counter. Once a download finishes with problems, a short toast
                // reports the number of problematic items.
                updateProgress(info.processed, info.total)
                if (info.isFinished() && info.hasProblems()) {
                    val context = context
                    Toast.makeText(context,
                        context?.getString(R.string.toastMessageProblems, info.problematic),
                        Toast.LENGTH_SHORT).show()
                }
            }
        })
        viewModel.liveLoadingState.removeObservers(this)
        viewModel.liveLoadingState.observe(this, object : Observer<CourseIntroViewModel.LoadingState> {
            override fun onChanged(loadingState: CourseIntroViewModel.LoadingState) {
                // Any loading state other than LOADING re-enables the button.
                if (loadingState == CourseIntroViewModel.LoadingState.LOADING) {
                    showStateLoading()
                } else {
                    showStateNotLoading()
                }
            }
        })
        viewModel.liveThrowable.removeObservers(this)
        viewModel.liveThrowable.observe(this, object : Observer<Throwable> {
            override fun onChanged(t: Throwable) {
                // Errors from the view model are shown through the shared KP error dialog.
                DialogHelper.showKPError(requireContext(), contextConstantsHelper, t)
            }
        })
        myCoursesViewModel.liveActiveCourse.removeObservers(this)
        myCoursesViewModel.liveActiveCourse.observe(this, object : Observer<Course> {
            override fun onChanged(activeCourse: Course) {
                // Reacts only to a different instance of the course already on screen. A full
                // redraw happens when the rounded percent changes: 0.434 gives 43 and 0.436 gives
                // 44, so they differ. With equal percents, only the info section is refreshed, and
                // only when the card count changed.
                if (lastDisplayedCourse?.id == activeCourse.id && lastDisplayedCourse != activeCourse) {
                    if (lastDisplayedCourse?.calculateProgress()?.times(100)?.roundToLong() !=
                        activeCourse.calculateProgress()?.times(100)?.roundToLong()
                    ) {
                        displayCourse(activeCourse)
                    } else if (lastDisplayedCourse == null || lastDisplayedCourse?.cardCount != activeCourse.cardCount) { // update CardSet
                        displayCourseInfo(activeCourse)
                    }
                }
            }
        })
    }

    /**
     * Subclasses can override this. The base version returns the active course, not the selected
     * one.
     */
    protected open fun getCourse(): Course? {
        return myCoursesViewModel.liveActiveCourse.value
    }

    private fun showCourseNotStartableDialog() {
        Toast.makeText(context, R.string.course_not_startable, Toast.LENGTH_LONG).show()
        // Unlike the other paths, which use INVISIBLE, this one removes the button from the
        // layout.
        btnStartCourse.visibility = View.GONE
        Timber.w("Course does not have a valid lesson")
    }

    /**
     * Display message if user tries to start a lesson of a course that is not subscribed
     */
    private fun showCourseNotSubscribedErrorDialog() {
        val builder: KPAlertDialog.Builder = KPAlertDialog.Builder(context)
        builder.setTitle(R.string.error_dialog_title)
        builder.setMessage(R.string.Error_CourseNotSubscribed)
        builder.setNeutralButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
        // The cast throws ClassCastException unless the SkinDialogHelper singleton implements
        // KPAlertDialog.SkinningHook.
        builder.show(SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook?)
    }

    /**
     * Display message if device is offline and user tries to start a not active course
     */
    private fun showCourseErrorDialog() {
        // Shown when the view model reports CHANGING_COURSE_FAILED. The dialog content matches
        // getCourseOfflineDialogBuilder, but this one is shown at once.
        val builder: KPAlertDialog.Builder = KPAlertDialog.Builder(context)
        builder.setTitle(R.string.error_dialog_title)
        builder.setMessage(R.string.startCourseDeviceOffline)
        builder.setNeutralButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
        builder.show(SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook?)
    }

    override fun onDestroy() {
        // LiveData also drops an owner's observers when that owner is destroyed, so the other
        // observers need no explicit removal.
        viewModel.liveState.removeObservers(this)
        viewModel.liveDownloadProgress.removeObservers(this)
        super.onDestroy()
    }

    /**
     * The condition is evaluated by DialogHelper.guardOnlineWithRestrictedDialog and is true when
     * the device is online or the course is already active. The action and the optional dialog
     * builder are handed over together with it.
     */
    internal fun guardOnlineOrAlreadyActive(func: () -> Unit, overrideAlertDialog: KPAlertDialog.Builder? = null) {
        DialogHelper.guardOnlineWithRestrictedDialog(requireContext(), {
            // True when the device is online or the course is already active
            settingsManager.checkOnline() || viewModel.isActiveCourse
        }, func, overrideAlertDialog)
    }

    /**
     * A new builder is made on each call, to be passed to guardOnlineOrAlreadyActive.
     */
    internal fun getCourseOfflineDialogBuilder(): KPAlertDialog.Builder {
        val builder: KPAlertDialog.Builder = KPAlertDialog.Builder(context)
        builder.setTitle(R.string.error_dialog_title)
        builder.setMessage(R.string.startCourseDeviceOffline)
        builder.setNeutralButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
        return builder
    }

    /*
     *    Helper functions
     */
    protected fun initWidgets() {
        // requireView throws if no view exists, so this must run after onCreateView. Zoom is
        // turned off for the description WebView.
        txtCourseDescription = requireView().findViewById<WebView>(R.id.course_courseDescription)
        txtCourseDescription.getSettings().setSupportZoom(false)
        txtCourseTitle = requireView().findViewById<TextView>(R.id.course_courseTitle)
        ivCourseState = requireView().findViewById<ImageView>(R.id.courseStateImageView)

        multimediaView = requireView().findViewById<NeoMultimediaView>(R.id.multimediaView)

        btnStartCourse = requireView().findViewById<Button>(R.id.course_btnStartCourse)
        courseShortInfoTextView = requireView().findViewById<TextView>(R.id.courseShortInfoTextView)
        lessonRecyclerView = requireView().findViewById<RecyclerView>(R.id.lessonRecyclerView)

        // start the course if the device is online or the course is already active
        btnStartCourse.setOnClickListener {
            // Starting from the button passes guard false to prepareAndStartCourse.
            guardOnlineOrAlreadyActive({ viewModel.prepareAndStartCourse(false) }, getCourseOfflineDialogBuilder())
        }

        courseProgressText = requireView().findViewById<TextView>(R.id.courseProgressText)
        courseProgressBar = requireView().findViewById<ProgressBar>(R.id.courseProgressBar)
        courseProgressBarFallback = requireView().findViewById<ProgressBar>(R.id.courseProgressBarFallback)
        downloadProgress = requireView().findViewById<ProgressBar>(R.id.downloadProgress)
        // Both progress bars are skinned here, once, because displayProgress may show either one.
        NeoSkinningHelper.getInstance().skinNeoProgressBar(courseProgressBar)
        NeoSkinningHelper.getInstance().skinNeoProgressBar(courseProgressBarFallback)
    }

    private fun indicateCourseStarting() {
        // Reached on CHANGING_COURSE_SUCCESS, just before onActiveCourseChanged requests a refresh
        // of the active course.
        btnStartCourse.setText(R.string.Course_start)
    }

    private fun startLearning() {
        // Only the view model is cleaned here. The state and download observers stay attached,
        // unlike in startLessonScreen.
        IntentLearningExtras.startLearning(context)
        viewModel.cleanup()
    }

    private fun startLessonScreen() {
        startActivity(Intent(activity, NeoLessonScreen::class.java))
        // After the lesson screen is launched, the state and download observers are detached, so
        // later states do not reach this fragment until onResume attaches them again.
        cleanup()
    }

    private fun cleanup() {
        viewModel.liveState.removeObservers(this)
        viewModel.liveDownloadProgress.removeObservers(this)
        viewModel.cleanup()
    }

    fun updateProgress(current: Int, total: Int) {
        // The button shows a raw counter, for example "3 / 10".
        btnStartCourse.setText("$current / $total")
        // enable or disable course buttons based on loading state
        if (total > 0) {
            // Any percent up to and including 100 keeps the loading look, so 10 / 10 still shows
            // as loading. Only a current value above the total ends it. A total of 0 or less
            // leaves the state untouched.
            val progress: Double = current * 100.0 / total
            if (progress <= 100.0) {
                showStateLoading()
            } else {
                showStateNotLoading()
            }
        }
    }

    internal fun showStateLoading() {
        Timber.i("still loading")

        // The download bar is shown, and the button is disabled and relabelled, until
        // showStateNotLoading runs.
        downloadProgress.visibility = View.VISIBLE

        btnStartCourse.setEnabled(false)
        btnStartCourse.setText(R.string.loadingText)
    }

    private fun showStateNotLoading() {
        Timber.i("not loading")

        // The button is re-enabled, but the loading label is not replaced here.
        downloadProgress.visibility = View.INVISIBLE
        btnStartCourse.setEnabled(true)
    }

    open fun startLesson(lesson: Lesson, guard: Boolean) {
        // The subscription check applies only to lessons of the course selected in the
        // available-courses model. Only an explicit false blocks the start, so null proceeds.
        if (lesson.courseId == availableCoursesModel.selectedCourse.value?.id) {
            if (availableCoursesModel.selectedCourse.value?.metaSubscribed == false) {
                showCourseNotSubscribedErrorDialog()
            } else {
                // The target lesson is set before the guard runs, so prepareAndStartCourse knows
                // which lesson to open.
                viewModel.targetLesson = lesson
                guardOnlineOrAlreadyActive(
                    { ->
                        val cardCount = viewModel.prepareAndStartCourse(guard)
                        // A card count of 0 means there is nothing left to learn in the lesson, so
                        // an info toast is shown.
                        if (cardCount == 0) {
                            ToastManager.showInfo(requireContext(), R.string.lesson_finished_infoText)
                        }
                    }, getCourseOfflineDialogBuilder())
            }
        } else {
            // Lessons of any other course skip the subscription check and go straight to the
            // online guard.
            viewModel.targetLesson = lesson
            guardOnlineOrAlreadyActive(
                { ->
                    val cardCount = viewModel.prepareAndStartCourse(guard)
                    if (cardCount == 0) {
                        ToastManager.showInfo(requireContext(), R.string.lesson_finished_infoText)
                    }
                }, getCourseOfflineDialogBuilder())
        }
    }

    open fun onActiveCourseChanged() {
        // The refresh leads to a new liveActiveCourse value, which the observer set up in onResume
        // compares against lastDisplayedCourse.
        myCoursesViewModel.updateActiveCourse()
    }
}
