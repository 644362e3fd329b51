/*
 * Single-phase state for info cards: nothing to evaluate, always ready to swipe, and no second
 * state.
 */
package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.common.Card

import timber.log.Timber

class InfoCardState(statePhase: CardState.StatePhase, card: Card) : CardState(statePhase, card) {

    override fun refreshState() {
        Timber.d("refreshCardView")
    }

    override fun performEvaluation(): CardEvaluation {
        return CardEvaluation.NOTHING_TO_DO
    }

    /**
     * hasFollowupState returns false here, so a follow-up request always throws.
     */
    override fun cloneNextState(): InfoCardState {
        throw IllegalStateException("InfoCardState does not support second states!")
    }

    override fun isReadyForSwipe(): Boolean {
        return true
    }

    override fun hasFollowupState(): Boolean {
        return false
    }
}
