/*
 * Tracks one AnswerState per answer of a multiple choice card and turns that list into an
 * evaluation or a list of UserAnswers. The phase constructor builds the list through
 * initAnswerStates. The copy constructor then swaps in the old state's list, so both states share
 * one mutable list. The repair methods rebuild the list, either from the card or from saved user
 * answers.
 */
package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.UserAnswer
import at.sollaria.knowledgepulse.feature.cards.logic.AnswerStateEvaluator
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState
import timber.log.Timber

/**
 * Card state for Multiple Choice single and multiple select cards.
 */
abstract class MCCardState : CardState {
    internal var answersStates: MutableList<AnswerState> = mutableListOf()
    var storedAnswers: List<UserAnswer> = mutableListOf()

    constructor(statePhase: StatePhase, card: Card) : super(statePhase, card) {
        initAnswerStates()
    }

    /**
     * Delegating first builds a fresh second-phase list, and the assignment below then replaces it
     * with oldState's own list object.
     */
    constructor(oldState: MCCardState) : this(StatePhase.STATE_SECOND, oldState.card) {
        answersStates =
            oldState.answersStates
    }

    override fun refreshState() {
        Timber.d("refreshCardView")
    }

    override fun performEvaluation(): CardEvaluation {
        return AnswerStateEvaluator.evaluateMultipleChoiceCard(answersStates)
    }


    protected fun initAnswerStates() {
        // The second AnswerState argument is true only when the state is already in the second
        // phase.
        val markAnswersCorrectAtFirstState = statePhase == StatePhase.STATE_SECOND

        // A non-empty list is kept, so the extra initAnswerStates call in subclass constructors
        // only logs and adds no duplicates.
        if (answersStates.isEmpty()) {
            for (answer in card.answers) {
                answersStates.add(AnswerState(answer, markAnswersCorrectAtFirstState))
            }
        } else {
            Timber.d("using old answerState set: ${answersStates}")
        }
    }

    fun getAnswersStates(): List<AnswerState> {
        return answersStates
    }

    fun repairState() {
        // Emptying the list first is required, because initAnswerStates skips a non-empty list.
        answersStates = mutableListOf()
        initAnswerStates()
    }

    fun repairStateForTestResult(userAnswers: List<UserAnswer>) {
        storedAnswers = userAnswers
        answersStates = mutableListOf()
        for (answer in userAnswers) {
            val templateAnswer = answer.answer
            val selected = answer.isSelected
            // Each restored state gets true as its second argument, takes the saved selection, and
            // gets its effect computed from that selection.
            val answerState = AnswerState(templateAnswer, true)
            answerState.isSelected = selected
            answerState.effect = AnswerStateEvaluator.evaluateAnswerState(answerState)
            answersStates.add(answerState)
        }
    }

    fun getUserAnswers(): List<UserAnswer> {
        // Positions are 1-based in list order, so three states give positions 1, 2 and 3.
        var count = 1
        return answersStates.map { UserAnswer(it.answer, it.isSelected, count++) }
    }
}
