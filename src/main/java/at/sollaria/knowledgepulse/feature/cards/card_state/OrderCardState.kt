package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.common.Answer
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.UserAnswer
import at.sollaria.knowledgepulse.feature.cards.model.OrderedAnswerState
import timber.log.Timber

class OrderCardState : CardState {
    internal var orderedAnswerStates: MutableList<OrderedAnswerState> = mutableListOf()
    private var testAnswersWereCorrect = false
    var cardAnswers: ArrayList<Answer> = ArrayList()
    var storedAnswers: List<UserAnswer> = mutableListOf()
    var testResultMode = false

    constructor(statePhase: StatePhase, card: Card) : super(statePhase, card) {
        cardAnswers = ArrayList(card.answers)
        initOrderedAnswerStates()
    }

    /**
     * The delegated constructor leaves the list empty because initialization skips STATE_SECOND;
     * the old state's list object is then shared, not copied.
     */
    constructor(oldState: OrderCardState) : this(StatePhase.STATE_SECOND, oldState.card) {
        orderedAnswerStates =
            oldState.orderedAnswerStates
        cardAnswers = oldState.cardAnswers
        evaluation = oldState.evaluation
    }

    fun getOrderedAnswerStates(): List<OrderedAnswerState> {
        return orderedAnswerStates
    }

    fun getTestAnswersWereCorrect(): Boolean {
        return testAnswersWereCorrect
    }

    fun setTestAnswersWereCorrect(testAnswersWereCorrect: Boolean) {
        this.testAnswersWereCorrect = testAnswersWereCorrect
    }

    override fun refreshState() {
        Timber.d("refreshCardView")
    }


    fun initOrderedAnswerStates() {
        // A second-phase state keeps the list it took over from the state it was cloned from.
        if (statePhase == StatePhase.STATE_SECOND) //do nothing, we already have our states ;)
            return

        // clear() works in place, so a list shared with a cloned state is emptied there too.
        orderedAnswerStates.clear()
        
        // Each answer gets its position in cardAnswers, e.g. answers A, B, C become (A,0), (B,1),
        // (C,2).
        cardAnswers.mapIndexedTo(orderedAnswerStates) { index, answer -> OrderedAnswerState(answer, index) }
    }

    override fun performEvaluation(): CardEvaluation {
        // finish order state, marking each individual as incorrect or correct
        // if any fragment was incorrect, return incorrect
        var ret = CardEvaluation.CORRECT_ALL

        // Every state is evaluated and finished even after a wrong one is found; an empty list
        // yields CORRECT_ALL.
        for (orderedAnswerState in orderedAnswerStates) {
            orderedAnswerState.evaluateAndFinish()
            if (ret != CardEvaluation.WRONG_SOME && !orderedAnswerState.answerEvaluation.isCorrect) {
                ret = CardEvaluation.WRONG_SOME
            }
        }
        return ret
    }

    fun repairState()
    {
        orderedAnswerStates = mutableListOf()
        cardAnswers.mapIndexedTo(orderedAnswerStates) { index, answer -> OrderedAnswerState(answer, index) }
    }

    fun repairStateForTestResult(userAnswers: List<UserAnswer>) {
        storedAnswers = userAnswers
        orderedAnswerStates.clear()

        // Each index comes from the answer's place in the userAnswers list.
        userAnswers.forEachIndexed { index, userAnswer ->
            val fragment = userAnswer.answer
            val selected = userAnswer.isSelected
            val orderState = OrderedAnswerState(fragment, index)
            orderState.evaluateAndFinish()
            orderedAnswerStates.add(orderState)
        }
    }

    fun getUserAnswers(): List<UserAnswer> {
        // Sorting by given index and numbering from 1 gives the answer with given index 0 position
        // 1, index 1 position 2, and so on; isSelected is always false here.
        return orderedAnswerStates
            .sortedBy { it.givenIndex }
            .mapIndexed { index, state ->
                UserAnswer(state.answer, false, index + 1)
            }.toList()
    }

    override fun cloneNextState(): OrderCardState {
        if (statePhase == StatePhase.STATE_SECOND)
            throw IllegalStateException("Wrong state")

        return OrderCardState(this)
    }

    override fun isReadyForSwipe(): Boolean {
        // user has no obligation in ordering to answer the card in any way before swiping.
        // the user either gets it correct or incorrect, and it marked as such, but does not
        // stop the card from being dismissed
        return true
    }
}
