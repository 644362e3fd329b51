package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.common.Card
import timber.log.Timber

/**
 * Card state for Multiple Choice multiple select cards.
 */
class MCMSCardState : MCCardState {
    constructor(
        statePhase: StatePhase,
        card: Card
    ): super(statePhase, card) {
        // The superclass constructor has already filled the list, so this call only logs it.
        initAnswerStates()
    }

    constructor(oldState: MCMSCardState) : this(StatePhase.STATE_SECOND, oldState.card) {
        answersStates =
            oldState.answersStates
        evaluation = oldState.evaluation
    }

    override fun refreshState() {
        Timber.d("refreshCardView")
    }

    override fun cloneNextState(): MCMSCardState {
        // Only a first-phase state can advance; cloning a second-phase state throws.
        if (statePhase == StatePhase.STATE_SECOND)
            throw IllegalStateException("Wrong state")

        return MCMSCardState(this)
    }

    override fun isReadyForSwipe(): Boolean {
        // user has no obligation in multiple select to answer
        // the card in any way before swiping.
        return true
    }

}
