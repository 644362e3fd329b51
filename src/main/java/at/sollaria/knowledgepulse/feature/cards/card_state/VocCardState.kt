/*
 * Holds a vocabulary card's solution text, taken from the card's first answer, and whether and how
 * the user answered. setWasCorrect records the outcome, which gates swiping in the second phase
 * and feeds the evaluation. cloneNextState carries these fields into a new second-phase state.
 */
package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.feature.cards.logic.AnswerStateEvaluator
import timber.log.Timber

class VocCardState : CardState {
    internal var solutionText: String = ""
    internal var wasCorrect: Boolean = false
    private var isAnswered = false

    constructor(statePhase: StatePhase, card: Card) : super(statePhase, card) {
        initAnswerStates()
    }

    fun getSolutionText(): String {
        return solutionText
    }

    fun isAnswered(): Boolean {
        return isAnswered
    }

    fun wasCorrect(): Boolean {
        return wasCorrect
    }

    protected fun initAnswerStates() {
        // With no answers, the solution text stays empty.
        if (card.answers.size > 0) {
            val solutionText = ArrayList(card.answers)[0].text
            this.solutionText = sanitizeBreaks(solutionText)
        }
    }

    override fun refreshState() {
        Timber.d("refreshCardView")
    }

    override fun isReadyForSwipe(): Boolean {
        if (statePhase == StatePhase.STATE_FIRST_OR_SOLO)
            return true
        else if (statePhase == StatePhase.STATE_SECOND)
            // In the second phase, the card can be swiped only after setWasCorrect has been
            // called; any other phase throws.
            return isAnswered
        else
            throw IllegalStateException("Wrong state")
    }

    override fun performEvaluation(): CardEvaluation {
        // An unanswered card counts as not correct, even if wasCorrect was set directly.
        return AnswerStateEvaluator.evaluateVocCard(isAnswered && wasCorrect)
    }

    override fun cloneNextState(): VocCardState {
        // Unlike the other card states, this clone has no phase check, so a second-phase state can
        // also be cloned.
        val nextState = VocCardState(StatePhase.STATE_SECOND, card)
        nextState.evaluation = evaluation

        nextState.solutionText = solutionText
        nextState.wasCorrect = wasCorrect
        nextState.isAnswered = isAnswered
        return nextState
    }

    fun setWasCorrect(correct: Boolean) {
        wasCorrect = correct
        this.isAnswered = true
    }
}
