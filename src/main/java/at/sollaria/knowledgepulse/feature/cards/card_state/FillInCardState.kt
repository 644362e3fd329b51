/*
 * State for fill-in cards. Correctness comes from the attached FillInBlock. The second-phase state
 * receives the same block and the evaluation. repairStateForTestResult puts the state into
 * test-result mode and records the outcome.
 */
package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.business.model.domain.FillInBlock
import at.sollaria.knowledgepulse.common.Card

import timber.log.Timber

class FillInCardState(statePhase: CardState.StatePhase, card: Card) : CardState(statePhase, card) {
    private var fillInBlock: FillInBlock? = null
    var testAnswersWereCorrect = false
    var testResultMode = false
    override fun refreshState() {
        Timber.d("refreshCardView")
    }

    /**
     * Only a block whose isCorrect is true gives CORRECT_ALL. A missing block, or any other
     * isCorrect value, gives WRONG_SOME.
     */
    public override fun performEvaluation(): CardEvaluation {
        if (fillInBlock != null) {
            when (fillInBlock!!.isCorrect) {
                true -> return CardEvaluation.CORRECT_ALL
                else -> return CardEvaluation.WRONG_SOME
            }
        }
        return CardEvaluation.WRONG_SOME
    }

    override fun cloneNextState(): FillInCardState {
        val followupCardState = FillInCardState(CardState.StatePhase.STATE_SECOND, card)
        followupCardState.evaluation = evaluation
        // The second state holds the same block reference, so answers filled in earlier carry
        // over.
        followupCardState.fillInBlock = fillInBlock
        return followupCardState
    }

    /**
     * Sets both test flags together; nothing in this class reads them.
     */
    fun repairStateForTestResult(answeredCorrectly: Boolean) {
        testResultMode = true
        testAnswersWereCorrect = answeredCorrectly
    }

    override fun isReadyForSwipe(): Boolean {
        return true
    }

    fun getFillInBlock(): FillInBlock? {
        return fillInBlock
    }

    fun setFillInBlock(fillInBlock: FillInBlock?) {
        this.fillInBlock = fillInBlock
    }
}
