/*
 * Handles single-select multiple choice cards. Swiping is allowed only once some answer is
 * selected, and cloning moves a first-phase state to the second phase while sharing its answer
 * list and evaluation.
 */
package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.common.Card
import timber.log.Timber

/**
 * Card state for Multiple Choice single select cards.
 */
class MCSSCardState : MCCardState {
    constructor(
        statePhase: StatePhase,
        card: Card
    ): super(statePhase, card) {
        initAnswerStates()
    }

    constructor(oldState: MCSSCardState) : this(StatePhase.STATE_SECOND, oldState.card) {
        answersStates =
            oldState.answersStates
        evaluation = oldState.evaluation
    }

    override fun refreshState() {
        Timber.d("refreshCardView")
    }

    override fun isReadyForSwipe(): Boolean {
        // mandatory single select. you must select an answer.
        var isReady = false
        // Any one selected answer makes the card ready, while an empty list leaves it not ready.
        answersStates.forEach { answerState ->
            if(answerState.isSelected) {
                isReady = true
            }
        }
        return isReady
    }

    override fun cloneNextState(): MCSSCardState {
        // A second-phase state has no further phase to clone into.
        if (statePhase == StatePhase.STATE_SECOND)
            throw IllegalStateException("Wrong state")

        return MCSSCardState(this)
    }
}
