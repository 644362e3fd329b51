package at.sollaria.knowledgepulse.advancedaspects

import android.app.Activity
import android.content.Intent
import at.sollaria.knowledgepulse.aspects.InterventionCounter
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.feature.lesson.NeoLessonScreen
import at.sollaria.knowledgepulse.service.exception.InterventionException
import timber.log.Timber

/**
 * Counts the learned cards and interrupts learning with an intervention page (a short
 * statistic and the choice to pause) after a fixed number of cards.
 */
object InterventionHelper {
    /** Number of learned cards after which an intervention is shown. */
    const val INTERVENTION_AFTER_LEARNING_STEPS = 10

    private const val EXTRA_FINISH_OR_INTERVENTION = "EXTRA_FINISH_OR_INTERVENTION"
    private const val VALUE_INTERVENTION = "VALUE_INTERVENTION"

    private val counter = InterventionCounter()
    private var interventionSignalled = false

    @JvmStatic
    fun getCounter(): InterventionCounter = counter

    /**
     * Starts counting from zero again, e.g. after an intervention or when learning stops.
     */
    @JvmStatic
    @Synchronized
    fun restartCounting() {
        Timber.d("Restart intervention counting after $counter")
        counter.reset()
        interventionSignalled = false
    }

    /**
     * Counts the card before its feedback is sent and throws once the intervention limit is
     * reached; the exception is thrown once per counting round.
     *
     * @param suppressIntervention count only, never signal an intervention
     */
    @JvmStatic
    @Synchronized
    @Throws(InterventionException::class)
    fun beforeSendCardFeedback(suppressIntervention: Boolean, isCorrect: Boolean, card: Card) {
        if (Card.TYPE_INFO.equals(card.type, ignoreCase = true)) {
            counter.countInfoCard()
        } else {
            counter.countAnswer(isCorrect)
        }

        if (!suppressIntervention && !interventionSignalled &&
            counter.learningSteps >= INTERVENTION_AFTER_LEARNING_STEPS) {
            interventionSignalled = true
            throw InterventionException("Intervention after ${counter.learningSteps} learning steps")
        }
    }

    /**
     * Opens the lesson screen on its intervention page.
     */
    @JvmStatic
    fun startIntervention(activity: Activity) {
        val intent = Intent(activity, NeoLessonScreen::class.java)
        intent.putExtra(EXTRA_FINISH_OR_INTERVENTION, VALUE_INTERVENTION)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }
}
