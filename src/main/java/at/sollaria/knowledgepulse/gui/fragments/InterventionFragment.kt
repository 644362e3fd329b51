/*
 * Shows a summary screen for a learning intervention: answer counts from an InterventionCounter,
 * the active lesson's position and completion, and a row of animated boxes holding card counts per
 * recall stage. onCreate fetches the counter, onActivityCreated binds the widgets and then
 * calculateProgress reads the active lesson and course synchronously and builds the boxes.
 * onResume fetches the counter again, refreshes the texts and completion label, and starts each
 * box animation. The two listener setters write to lateinit buttons, so they must be called only
 * after initWidgets has run.
 */
package at.sollaria.knowledgepulse.gui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.advancedaspects.InterventionHelper
import at.sollaria.knowledgepulse.aspects.InterventionCounter
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Progress
import at.sollaria.knowledgepulse.gui.helpers.InterventionStatisticWidget
import at.sollaria.knowledgepulse.gui.widgets.NeoInterventionBucketStatisticItem
import at.sollaria.parents.BaseFoxFragment

import org.koin.android.ext.android.inject

import timber.log.Timber

import kotlin.math.max
import kotlin.math.roundToInt

class InterventionFragment : BaseFoxFragment() {
    private lateinit var txtCompletion: TextView
    private var lessonNumber = 0
    private var lessonCount = 0
    private lateinit var nextButton: Button
    private lateinit var pauseButton: Button
    private lateinit var interventionCounter: InterventionCounter
    private lateinit var interventionWidget: InterventionStatisticWidget
    private lateinit var cardsLearned: TextView
    private lateinit var cardsAnswered: TextView
    /**
     * Replaced wholesale by configureBoxes and animated by onResume; it stays empty when
     * calculateProgress finds no progress or no recalls.
     */
    private var boxesViewItems: MutableList<NeoInterventionBucketStatisticItem> = ArrayList()
    private lateinit var boxesView: LinearLayout
    private lateinit var txtCorrect: TextView
    /**
     * Fraction of the lesson done, taken from its Progress; it stays 0 when no progress is found,
     * which hides the completion label.
     */
    private var completion = 0.0
    private lateinit var txtProgressLessonLabel: TextView
    private val coursesRepository: CoursesRepository by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Fetched before super.onCreate; onResume fetches it again so the texts reflect the latest
        // counts.
        interventionCounter = InterventionHelper.getCounter()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intervention, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Widgets must be bound first because calculateProgress ends in configureBoxes, which
        // fills boxesView.
        initWidgets()
        super.onActivityCreated(savedInstanceState)
        calculateProgress()
    }

    private fun calculateProgress() {
        // blockingGet waits on the calling thread until each repository source emits.
        val activeLesson = coursesRepository.getActiveLesson().blockingGet()
        val activeCourse = coursesRepository.getActiveCourseData().blockingGet()
        val lessonList: List<Lesson> = activeCourse.course.lessons ?: ArrayList<Lesson>()
        val currentLessonList = lessonList.filter { lesson -> lesson.id == activeLesson.id }
        lessonCount = lessonList.size
        // One-based position of the active lesson, e.g. third in the list gives index 2 and
        // lessonNumber 3; when it is absent, -1 + 1 yields 0.
        lessonNumber = lessonList.indexOfFirst { lesson -> lesson.id == activeLesson.id } + 1
        if (currentLessonList.isNotEmpty()) {
            val progress: Progress? = currentLessonList[0].progress
            if (progress != null) {
                val learningStrategy = progress.strategy
                completion = progress.completion
                val numberOfRecalls = Lesson.getNumberOfRecalls(learningStrategy)
                // A strategy with zero or fewer recalls builds no boxes, so the row keeps whatever
                // it held.
                if (numberOfRecalls > 0) {
                    calculateBoxes(numberOfRecalls, progress)
                    Timber.w("numberOfRecalls is $numberOfRecalls")
                }
            } else {
                Timber.w("progress is null")
            }
        } else {
            Timber.w("lessonList is empty")
        }
    }

    // One box for unlearned cards, one per recall step below the strategy's count, and one for finished cards
    private fun calculateBoxes(numberOfRecalls: Int, progress: Progress) {
        val boxCounts: MutableList<Int> = ArrayList()
        val learned1Time: Int = progress.numberOfCardsLearned1Time
        val learned2Times = progress.numberOfCardsLearned2Times
        val learned3Times = progress.numberOfCardsLearned3Times
        val learned4Times = progress.numberOfCardsLearned4Times
        // Cards never shown and cards shown but not yet learned share the first box.
        val learnedNotYet: Int = progress.numberOfCardsNotLearnedYet + progress.numberOfCardsNotShownYet
        val finished = progress.numberOfFinishedCards
        boxCounts.add(learnedNotYet)
        // Each threshold adds one recall box, e.g. numberOfRecalls 3 gives [notYet, learned1Time,
        // learned2Times, finished], four boxes; values of 5 or more cap the row at six.
        if (numberOfRecalls >= 2) {
            boxCounts.add(learned1Time)
        }
        if (numberOfRecalls >= 3) {
            boxCounts.add(learned2Times)
        }
        if (numberOfRecalls >= 4) {
            boxCounts.add(learned3Times)
        }
        if (numberOfRecalls >= 5) {
            boxCounts.add(learned4Times)
        }
        boxCounts.add(finished)
        configureBoxes(boxCounts)
    }

    private fun initWidgets() {
        // Throws if called before onCreateView has produced a view.
        val v = view!!
        cardsLearned = v.findViewById(R.id.txtXCardsLearned)
        cardsAnswered = v.findViewById(R.id.txtXCardsAnswered)
        interventionWidget = v.findViewById(R.id.statisticWidget)
        interventionWidget.setModel(interventionCounter)
        txtCompletion = v.findViewById(R.id.txtCompletion)
        nextButton = v.findViewById(R.id.nextButton)
        pauseButton = v.findViewById(R.id.pauseButton)
        boxesView = v.findViewById(R.id.boxesView)
        txtProgressLessonLabel = v.findViewById(R.id.txtProgressLessonLabel)
        txtCorrect = v.findViewById(R.id.txtCorrect)
        nextButton.setText(R.string.continue_learning)
        nextButton.visibility = View.VISIBLE
        pauseButton.setText(R.string.have_a_break)
        pauseButton.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        interventionCounter = InterventionHelper.getCounter()
        refreshText()
        // E.g. completion 0.457 gives (45.7).toInt() = 45 and the text "  45 %"; a value of
        // exactly 0 hides the label.
        if (completion > 0) {
            val displayValue = "  " + (completion * 100).toInt() + " %"
            txtCompletion.text = displayValue
            txtCompletion.visibility = View.VISIBLE
        } else {
            txtCompletion.visibility = View.GONE
        }
        for (item in boxesViewItems) {
            item.startAnimation()
        }
    }

    fun setOnNextButtonClickListener(listener: View.OnClickListener) {
        nextButton.setOnClickListener(listener)
    }

    fun setOnPauseButtonClickListener(listener: View.OnClickListener) {
        pauseButton.setOnClickListener(listener)
    }

    private fun refreshText() {
        val learnedCards: Int = interventionCounter.learningSteps
        val answeredCards: Int = interventionCounter.correct + interventionCounter.incorrect
        cardsLearned.text = getString(R.string.X_cards_learned, learnedCards)
        // Visibility of the learned line is decided by infoCards, not by the learnedCards number
        // it displays.
        if (interventionCounter.infoCards == 0) {
            cardsLearned.visibility = View.GONE
        } else {
            cardsLearned.visibility = View.VISIBLE
        }
        cardsAnswered.text = getString(R.string.X_cards_answered, answeredCards)
        // With nothing answered, the answer count, statistic widget and correct label are hidden
        // and the remaining texts are pushed down, 20 and 100 density-independent units converted
        // to pixels, e.g. density 2.0 gives 40 and 200 px.
        if (answeredCards == 0) {
            val context = context!!
            val displayMetrics = context.resources.displayMetrics
            var lps = cardsLearned.layoutParams as ViewGroup.MarginLayoutParams
            lps.setMargins(lps.leftMargin, (20.0f * displayMetrics.density).roundToInt(), lps.rightMargin, lps.bottomMargin)
            lps = txtProgressLessonLabel.layoutParams as ViewGroup.MarginLayoutParams
            lps.setMargins(lps.leftMargin, (100.0f * displayMetrics.density).roundToInt(), lps.rightMargin, lps.bottomMargin)
            cardsAnswered.visibility = View.GONE
            interventionWidget.visibility = View.GONE
            txtCorrect.visibility = View.GONE
        } else {
            cardsAnswered.visibility = View.VISIBLE
            interventionWidget.visibility = View.VISIBLE
            txtCorrect.visibility = View.VISIBLE
        }
        // Uses the lesson position and count stored by calculateProgress.
        txtProgressLessonLabel.text = getString(R.string.learning_progress_of_lesson, lessonNumber, lessonCount)
    }

    private fun configureBoxes(numberList: MutableList<Int>) {
        boxesViewItems = ArrayList()
        // Largest count, used to scale every box relative to the fullest one.
        val maxValue: Float = numberList.max()!!.toFloat()
        boxesView.removeAllViews()
        val countsLabelText = context?.getText(R.string.aboutCourse_cardsLearned).toString()
        // Integer division shortens each box's animation as the row grows, e.g. 4 boxes give 120/4
        // + 20 = 50 and 6 boxes give 20 + 20 = 40.
        val animDuration = 120 / numberList.size + 20
        var index = 0
        for (item in numberList) {
            val context = context!!
            val box = NeoInterventionBucketStatisticItem(context, null)
            val boxLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            // Equal weight 1 lets the boxes split the row's spare space evenly.
            boxesView.addView(box, boxLayoutParams)
            box.count = item
            // The last box shows a text label, the others their recall count
            box.label = if (index == numberList.size - 1) countsLabelText else index.toString() + "x"
            // Ratio to the largest count with a floor of 0.01 so empty boxes still show, e.g.
            // counts [10, 5, 0, 20] scale to 0.5, 0.25, 0.01 and 1.0.
            box.configureAnimation(max(item / maxValue, 0.01f), animDuration)
            boxesViewItems.add(box)
            index++
        }
    }
}
