/*
 * Wraps an Answer for ordering, copying text, id and index, and tracks the position the user gave
 * it.
 */
package at.sollaria.knowledgepulse.feature.cards.model

import at.sollaria.knowledgepulse.common.Answer

data class OrderedAnswerState(
    val answer: Answer,
    var givenIndex: Int
) : Answer() {
    var isFinished = false
    var temporaryGivenIndex: Int = -1
    var answerEvaluation: Evaluation = Evaluation.NOTHING_YET

    init {
        text = answer.text
        id = answer.id
        index = answer.index
    }

    /**
     * Correct only when givenIndex equals the copied index (givenIndex 2, index 2); marks finished
     * either way and returns the result.
     */
    fun evaluateAndFinish(): Boolean {
        answerEvaluation = if (givenIndex == index)
            Evaluation.ORDERED_CORRECTLY
        else
            Evaluation.ORDERED_INCORRECTLY
        isFinished = true

        return answerEvaluation.isCorrect
    }

    enum class Evaluation(val isCorrect: Boolean) {
        ORDERED_CORRECTLY(true),
        ORDERED_INCORRECTLY(false),
        NOTHING_YET(true)
    }
}
