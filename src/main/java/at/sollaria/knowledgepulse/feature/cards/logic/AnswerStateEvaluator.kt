/*
 * Turns an answer's selected and true flags into one of four types, and reduces whole cards to
 * CORRECT_ALL or WRONG_SOME.
 */
package at.sollaria.knowledgepulse.feature.cards.logic

import at.sollaria.knowledgepulse.feature.cards.card_state.CardEvaluation
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState

class AnswerStateEvaluator {
    companion object {
        /**
         * Selected and true gives CHECKED_TRUE, while unselected and false gives UNCHECKED_FALSE.
         */
        fun evaluateAnswerState(answersState: AnswerState): AnswerState.Type {
            return if (answersState.isSelected) {
                if (answersState.isTrue) { AnswerState.Type.CHECKED_TRUE } else { AnswerState.Type.CHECKED_FALSE }
            } else {
                if (answersState.isTrue) { AnswerState.Type.UNCHECKED_TRUE } else { AnswerState.Type.UNCHECKED_FALSE }
            }
        }

        /**
         * Every answer is stamped with its type and marked finished, with no early exit. A single
         * type that is not correct makes the result WRONG_SOME, and an empty list gives
         * CORRECT_ALL.
         */
        fun evaluateMultipleChoiceCard(answersStates: List<AnswerState>): CardEvaluation {
            var result =
                CardEvaluation.CORRECT_ALL

            answersStates.forEach {
                val type = evaluateAnswerState(it)
                it.effect = type
                it.isFinished = true

                if (!type.isCorrect) {
                    result =
                        CardEvaluation.WRONG_SOME
                }
            }

            return result
        }

        /**
         * true gives CORRECT_ALL and false gives WRONG_SOME.
         */
        fun evaluateVocCard(correct: Boolean): CardEvaluation {
            var result = CardEvaluation.WRONG_SOME

            if (correct) {
                result = CardEvaluation.CORRECT_ALL
            }

            return result
        }
    }
}
