/*
 * Wraps an Answer, copying its text, id and isTrue in init, and adds selection, finish and effect
 * state.
 */
package at.sollaria.knowledgepulse.feature.cards.model

import at.sollaria.knowledgepulse.common.Answer

data class AnswerState(
    val answer: Answer,
    var isFinished: Boolean
) : Answer() {
    var effect: Type = Type.NOTHING_YET

    init {
        text = answer.text
        id = answer.id
        isTrue = answer.isTrue
    }

    var isSelected = false

    /**
     * A not yet evaluated answer counts as correct.
     */
    enum class Type(val isCorrect: Boolean) {
        CHECKED_TRUE(true),
        CHECKED_FALSE(false),
        UNCHECKED_TRUE(false),
        UNCHECKED_FALSE(true),
        NOTHING_YET(true)
    }
}
